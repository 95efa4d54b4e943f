/*
 * Runs the email/password sign-in screen. The two fields are checked locally, then passed to
 * SignInPresenter, which answers through the SignInView callbacks showLoader, hideLoader,
 * onDataSuccess, onDataFailure and showError. onDataSuccess copies the returned user, and any
 * client systems, into sharedPref. showError opens NavDrawerActivity when its message is exactly
 * "Success" and otherwise shows a warning, clearing both fields either way. Other links open legal
 * pages, the forgot-password or sign-up screens, a corporate-login dialog, or email chooser
 * intents; initView must run before any click because it creates dialog and presenter.
 */
package com.obterel.msds.ui.signInScreen

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import cn.pedant.SweetAlert.SweetAlertDialog
import com.google.gson.Gson
import com.obterel.msds.BaseActivity
import com.obterel.msds.R
import com.obterel.msds.model.Client
import com.obterel.msds.model.LoginModel
import com.obterel.msds.model.SystemClient
import com.obterel.msds.presenterimpl.SignInPresenter
import com.obterel.msds.repositories.SignInRepository
import com.obterel.msds.ui.QrScannerActivity
import com.obterel.msds.ui.dashboard.NavDrawerActivity
import com.obterel.msds.ui.forgotPasswordScreen.ForgotPasswordActivity
import com.obterel.msds.ui.signUpScreen.SignUpActivity
import com.obterel.msds.views.SignInView
import java.text.SimpleDateFormat
import java.util.Calendar
import kotlinx.android.synthetic.main.activity_sign_in.*
import org.json.JSONObject
import spencerstudios.com.bungeelib.Bungee

class SignInActivity : BaseActivity(), SignInView, View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Assigned in initView; the login branch of onClick calls loginField on it.
     */
    lateinit var presenter: SignInPresenter

    var TAG = "SignInActivity"
    private var mBroadcastReceiver: BroadcastReceiver? = null

    /**
     * Collects the systems parsed from a login response; it is serialized as a whole to the
     * "clientData" preference.
     */
    private val clientList = mutableListOf<SystemClient>()
    /**
     * Loader from commonUtils, toggled by showLoader and hideLoader; reading it before initView
     * throws UninitializedPropertyAccessException.
     */
    lateinit var dialog: Dialog
    /**
     * Set only when the response's client object contains a "systems" key.
     */
    lateinit var clientSystemResponseModel: Client
    /**
     * Replaced by a new alert on every errorDialog or warning in showError; the corporate dialog
     * uses a local of the same name instead.
     */
    lateinit var sweetAlertDialog: SweetAlertDialog
    /**
     * Filled from the trimmed text fields when the login button is tapped.
     */
    internal var password: String = ""
    internal var email: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_in)
        initView()
    }

    /**
     * The !! calls throw if commonUtils, its returned loader or any synthetic view is null.
     */
    private fun initView() {
        dialog = commonUtils!!.createCustomLoader(this, false)!!
        presenter = SignInPresenter()

        tvCorporateLogin!!.setOnClickListener(this)
        tvSignUp!!.setOnClickListener(this)
        tvForgotPass!!.setOnClickListener(this)
        tvTerms!!.setOnClickListener(this)
        tvPrivacy!!.setOnClickListener(this)
        tvContactUs!!.setOnClickListener(this)
        tvLogin!!.setOnClickListener(this)
        etPass!!.onFocusChangeListener = this
    }

    /**
     * Dispatches on the view id; ids not listed fall through with no action.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {

            R.id.tvPrivacy -> {
                val i = Intent(Intent.ACTION_VIEW)
                i.data = Uri.parse("https://www.company.example/privacy-policy/")
                startActivity(i)
            }

            R.id.tvTerms -> {
                val i = Intent(Intent.ACTION_VIEW)
                i.data = Uri.parse("https://www.company.example/terms-of-service/")
                startActivity(i)
            }

            R.id.tvCorporateLogin -> showCorporateLoginDialog()

            R.id.tvContactUs -> sendSdsContactEmail()
            R.id.tvForgotPass -> {
                startActivity(Intent(this, ForgotPasswordActivity::class.java))
                Bungee.slideLeft(this)
            }

            // Sign-up finishes this activity, while forgot-password keeps it on the back stack so
            // Back returns here.
            R.id.tvSignUp -> {
                startActivity(Intent(this, SignUpActivity::class.java))
                Bungee.slideLeft(this)
                finish()
            }


            R.id.tvLogin -> {

                email = etEmail!!.text.toString().trim()
                password = etPass!!.text.toString().trim()

                //                Validation Check
                if (validation!!.emailEmpty(email)) {
                    // The checks run in a fixed order and return on the first failure, so an empty
                    // email with an empty password reports only the email message.
                    val err = getString(R.string.email_is_mandatory)
                    errorDialog(err)
                    return
                }

                if (!validation!!.emailValidator(email)) {
                    val err = getString(R.string.email_is_invalid)
                    errorDialog(err)
                    return
                }

                if (validation!!.passwordEmpty(password)) {
                    val err = getString(R.string.pass_is_mandatory)
                    errorDialog(err)
                    return
                }

                if (!validation!!.passwordLength(password)) {
                    val err = getString(R.string.pass_length_err)
                    errorDialog(err)
                    return
                }



                // Offline, the message goes to showError, which also clears both fields because it
                // is not "Success".
                if (commonUtils!!.isNetworkAvailable()) {
                    // Only email and password carry values; the last two arguments are passed as
                    // empty strings.
                    presenter.loginField(
                            SignInRepository(),
                            this,
                            email,
                            password,
                            "",
                            "")
                } else {
                    val msg = resources.getString(R.string.internet_connection_error)
                    showError(msg)
                }
            }
        }
    }

    //  Corporate Login Dialog Code
    private fun showCorporateLoginDialog() {
        val loginDialog = Dialog(this)
        loginDialog.setContentView(R.layout.dialog_corporate_login)
        val window = loginDialog.window
        // Width fills the screen, while height wraps the dialog content.
        window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)

        val btnSingleSignOn: TextView = loginDialog.findViewById(R.id.tvCorporateSingleOn)
        // This button does not sign in: it closes the dialog and shows a non-cancelable warning
        // whose Contact button runs sendDataMail and whose Cancel button only dismisses.
        btnSingleSignOn.setOnClickListener {
            loginDialog.dismiss()

            var msg=getString(R.string.contact_us_support)
            // This local shadows the sweetAlertDialog field, so the field keeps whatever alert it
            // held before.
            val sweetAlertDialog = SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
            sweetAlertDialog!!.contentText = msg
            sweetAlertDialog!!.setContentTextSize(18)
            sweetAlertDialog!!.setCancelable(false)
            sweetAlertDialog!!.setConfirmClickListener { d ->
                sweetAlertDialog!!.dismissWithAnimation()
                sendDataMail()
            }
            sweetAlertDialog!!.setCancelClickListener { d ->

                sweetAlertDialog!!.dismissWithAnimation()
            }
            sweetAlertDialog!!.confirmText = "Contact"
            sweetAlertDialog!!.cancelText = "Cancel"
            sweetAlertDialog!!.show()

        }

        val btnQrCode: TextView = loginDialog.findViewById(R.id.tvQrCode)
        // Dismisses the dialog before opening the scanner, so it is not left showing behind the
        // new activity.
        btnQrCode.setOnClickListener {
            loginDialog.dismiss()
            startActivity(Intent(this, QrScannerActivity::class.java))
        }

        loginDialog.show()
    }


    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        when (v!!.id) {
            // The visibility toggle is shown only while the password field has focus.
            R.id.etPass -> textlayout_password!!.isPasswordVisibilityToggleEnabled = hasFocus
        }
    }

    fun sendSdsContactEmail() {
        // ACTION_SENDTO with a mailto URI limits the chooser to email apps; the recipient comes
        // from EXTRA_EMAIL, and the subject and body are blank.
        val emailIntent = Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", "", null))
        emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf("support@contact.example"))
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "")
        emailIntent.putExtra(Intent.EXTRA_TEXT, "")
        startActivity(Intent.createChooser(emailIntent, "Send Email..."))
    }


    /**
     * Non-cancelable, so the user must tap OK; unlike showError, it leaves the typed fields
     * intact.
     */
    private fun errorDialog(errorMsg: String) {
        sweetAlertDialog = SweetAlertDialog(this@SignInActivity, SweetAlertDialog.ERROR_TYPE)
        sweetAlertDialog!!.contentText = errorMsg
        sweetAlertDialog!!.setContentTextSize(18)
        sweetAlertDialog!!.setCancelable(false)
        sweetAlertDialog!!.confirmText = "OK"
        sweetAlertDialog!!.show()
    }

    override fun onDataSuccess(model: LoginModel) {
        // model.user is round-tripped through Gson into a JSONObject, so its "client" entry can be
        // type-checked before parsing into Client.
        val clientDataStr = JSONObject(Gson().toJson(model.user))

        // A missing client, or one that is not an object, skips the block and leaves "clientData"
        // unwritten.
        if (clientDataStr.has("client") && clientDataStr.get("client") is JSONObject) {
            if ((clientDataStr.get("client") as JSONObject).has("systems")) {
                clientSystemResponseModel = Gson().fromJson(clientDataStr.get("client").toString(), Client::class.java)

                // An empty systems list also leaves any earlier "clientData" value in place.
                if (!clientSystemResponseModel.systems.isEmpty()) {
                    clientList.addAll(clientSystemResponseModel.systems)
                    val typeSystem = Gson().toJson(clientList)
                    sharedPref!!.setDataInPref("clientData", typeSystem)
                }
            }
        }

        // Re-reads the fields, trimmed as on submit, rather than using the email and password
        // properties.
        sharedPref!!.setDataInPref("uemail", etEmail!!.text.toString().trim())
        sharedPref!!.setDataInPref("upass", etPass!!.text.toString().trim())

        // Marks this as a non-QR login; sendDataMail reads QRLOGIN to choose which identifier to
        // report.
        sharedPref!!.setDataInPref("uapikey", "")
        sharedPref!!.setDataInPref("uclientid", "")
        sharedPref!!.setBoolean("QRLOGIN", false)
        sharedPref!!.setBoolean("USERLOGIN", true)
        sharedPref!!.setDataInPref("userId", model.user.id)
        sharedPref!!.setDataInPref("fname", model.user.firstName)
        sharedPref!!.setDataInPref("lname", model.user.lastName)

        // The full response is kept as JSON under "user_data".
        val model2 = Gson().toJson(model)
        sharedPref!!.setDataInPref("user_data", model2)

    }

    override fun onDataFailure(msg: String) {
        // An empty message is replaced by the generic error string.
        val message = if (msg == "") getString(R.string.something_went_wrong) else msg
        showError(message)
    }

    /**
     * Doubles as the success path: only the exact text "Success" navigates, and the two task flags
     * make the dashboard the sole activity in a fresh task.
     */
    override fun showError(msg: String) {
        if (msg == "Success") {
            var intent = Intent(this, NavDrawerActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
            Bungee.slideLeft(this)
            finish()
        }else {
            sweetAlertDialog = SweetAlertDialog(this@SignInActivity, SweetAlertDialog.WARNING_TYPE)
            sweetAlertDialog!!.contentText = msg
            sweetAlertDialog!!.setContentTextSize(18)
            sweetAlertDialog!!.setCancelable(false)
            sweetAlertDialog!!.confirmText = "OK"
            sweetAlertDialog!!.show()

        }
        // Runs on both branches, so every failure message also wipes the email and password the
        // user typed.
        etEmail!!.setText("")
        etPass!!.setText("")
        etEmail!!.requestFocus()


    }

    override fun showLoader() {
        dialog!!.show()
    }

    override fun hideLoader() {
        // The isShowing check makes a repeated call, or one before showLoader, do nothing.
        if (dialog!!.isShowing) {
            dialog!!.dismiss()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        Bungee.slideRight(this)
    }


    /**
     * Builds a plain-text diagnostic report of device model, OS release, screen size, formatted
     * time and login identifier, then offers it through a share chooser.
     */
    private fun sendDataMail() {

        val phoneModel = Build.MODEL
        val c = Calendar.getInstance()
        val date = c.time
        // The Z letters produce an RFC 822 offset such as "-0800"; the default locale is used.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss ZZZZ")
        var androidVersion = Build.VERSION.RELEASE

        var deviceSize = getScreenResolution(this)
        val userName: String
        // A QR login reports the stored client id, and any other login reports the stored email.
        if (sharedPref!!.getBoolean("QRLOGIN")) {
            userName = sharedPref!!.getDataFromPref("uclientid")
        } else {
            userName = sharedPref!!.getDataFromPref("uemail")
        }
        var infoDevice = "App Version : 5.0.3.1\nClient Name : \nDate/Time/TimeZone : ${sdf.format(date)}\nDevice Name : ${phoneModel}\nDevice OS Version : ${androidVersion}\nDevice Size : ${deviceSize}\nUsername/Email : ${userName}"

        // ACTION_SEND with text/plain can match any app that accepts plain text, not only email
        // clients.
        var i = Intent(Intent.ACTION_SEND)
        i.type = "text/plain"
        i.putExtra(Intent.EXTRA_EMAIL, arrayOf("support@company.example"))
        i.putExtra(Intent.EXTRA_SUBJECT, "HazMat Inventory App Diagnostic Request")
        i.putExtra(Intent.EXTRA_TEXT, infoDevice)
        startActivity(Intent.createChooser(i, "Send Email..."))


    }

    /**
     * Reads the default display's pixel metrics and joins them with "*", e.g. widthPixels 1080 and
     * heightPixels 2220 give "1080*2220".
     */
    private fun getScreenResolution(context: Context): String {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val metrics = DisplayMetrics()
        display.getMetrics(metrics)

        val width = metrics.widthPixels
        val height = metrics.heightPixels
        return "$width*$height"
    }
}
