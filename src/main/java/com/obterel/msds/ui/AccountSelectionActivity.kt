/*
 * Serves as the sign-in landing screen, with links to sign-up and log-in and an optional
 * email-verification dialog. On creation it may start two silent sign-ins: a QR one using the
 * branch API key and client id in Const, and an MDM one using the MDM email and password. Both
 * presenters report back through this activity's view methods. onDataSuccess writes the user,
 * client systems and credentials into sharedPref. The mdmReply flag, raised only while the MDM
 * delegate forwards a reply, tells onDataSuccess which credentials to save. Passing exactly
 * "Success" to showError opens NavDrawerActivity; any other message shows a warning dialog.
 */
package com.obterel.msds.ui

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.View
import android.widget.TextView

import cn.pedant.SweetAlert.SweetAlertDialog

import com.google.gson.Gson
import com.obterel.msds.BaseActivity
import com.obterel.msds.R
import com.obterel.msds.common.Const
import com.obterel.msds.model.Client
import com.obterel.msds.model.LoginModel
import com.obterel.msds.model.SystemClient
import com.obterel.msds.presenterimpl.QrSignInPresenter
import com.obterel.msds.presenterimpl.SignInPresenter
import com.obterel.msds.repositories.QrSignInRepository
import com.obterel.msds.repositories.SignInRepository
import com.obterel.msds.ui.dashboard.NavDrawerActivity
import com.obterel.msds.ui.signInScreen.SignInActivity
import com.obterel.msds.ui.signUpScreen.SignUpActivity
import com.obterel.msds.views.QrSignInView
import com.obterel.msds.views.SignInView

import java.util.ArrayList

import org.json.JSONObject

import spencerstudios.com.bungeelib.Bungee

class AccountSelectionActivity : BaseActivity(), QrSignInView, SignInView {
    lateinit var dialog: Dialog
    lateinit var presenter: QrSignInPresenter
    /**
     * Read from the launching intent; a non-null value, even an empty one, makes initView open the
     * verification dialog.
     */
    internal var verifyEmail: String? = ""
    lateinit var sweetAlertDialog: SweetAlertDialog
    /**
     * builder and alertDialog stay null until verifyDialog runs.
     */
    var builder: android.app.AlertDialog.Builder? = null
    var alertDialog: android.app.AlertDialog? = null
    var ss: SpannableString? = null
    /**
     * Kept as a field and reused across replies, which is why onDataSuccess clears it before
     * filling it.
     */
    private var clientList = ArrayList<SystemClient>()
    /**
     * Assigned only when a reply's user has a client object with systems; it is never read before
     * that assignment in this class.
     */
    lateinit var clientSystemResponseModel: Client
    /**
     * Defaults to false, so any call to onDataSuccess made outside the MDM delegate is treated as
     * a QR reply.
     */
    private var mdmReply = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_selection)
        initView()

        // The QR sign-in runs only when both branch credentials are set. Its onDataSuccess clears
        // them afterwards, so a later onCreate skips this call.
        if (Const.BRANCH_API_KEY.isNotEmpty() && Const.BRANCH_CLIENT_ID.isNotEmpty()) {
            callApi()
        }
        // Runs whether or not the QR call ran. If both replies succeed, the later onDataSuccess
        // overwrites QRLOGIN and the shared user fields.
        mdmLogin()
    }

    private fun mdmLogin() {
        // Unlike callApi, nothing is shown when MDM data is absent or the network is down.
        if (Const.isMdmData && commonUtils.isNetworkAvailable()) {
            SignInPresenter().loginField(
                SignInRepository(),
                // Its own view, so that onDataSuccess saves this reply as an MDM sign-in, not a QR one.
                object : SignInView by this@AccountSelectionActivity {
                    override fun onDataSuccess(model: LoginModel) {
                        mdmReply = true
                        this@AccountSelectionActivity.onDataSuccess(model)
                        // Lowered right after the forwarded call so that a later QR reply is not
                        // saved as an MDM one.
                        mdmReply = false
                    }
                },
                Const.mdmEmail,
                Const.mdmPassword,
                "",
                ""
            )
        }
    }

    private fun callApi() {
        // presenter is assigned only here, so it stays uninitialized whenever onCreate skips
        // callApi.
        presenter = QrSignInPresenter()
        if (commonUtils.isNetworkAvailable()) {
            presenter.loginField(
                QrSignInRepository(),
                this,
                "",
                "",
                Const.BRANCH_API_KEY,
                Const.BRANCH_CLIENT_ID
            )
        } else {
            val msg = resources.getString(R.string.internet_connection_error)
            // Goes through showError, which shows the warning dialog because this message is not
            // "Success".
            showError(msg)
        }
    }

    private fun initView() {
        // Built once with false as its second argument; showLoader and hideLoader reuse this same
        // instance.
        dialog = commonUtils.createCustomLoader(this, false)
        verifyEmail = intent.getStringExtra("verifyEmail")
        if (verifyEmail != null) {
            verifyDialog()
        }

        findViewById<TextView>(R.id.tvSignUp).setOnClickListener {
            val intent =
                Intent(this, SignUpActivity::class.java)
            startActivity(intent)
            // Each link leaves this activity on the back stack and plays a slide-left transition.
            Bungee.slideLeft(this)
        }

        findViewById<TextView>(R.id.tvLogIn).setOnClickListener {
            val intent =
                Intent(this, SignInActivity::class.java)
            startActivity(intent)
            Bungee.slideLeft(this)

        }

    }

    private fun verifyDialog() {
        builder = android.app.AlertDialog.Builder(this)
        val view = layoutInflater.inflate(R.layout.dialog_verify_email, null)
        builder!!.setView(view)
        builder!!.setCancelable(true)
        val tvEmailin = view.findViewById<TextView>(R.id.tvEmialIn)
        alertDialog = builder!!.create()
        // Shown before its text is set; tvEmailin is then filled on the already visible view.
        alertDialog!!.show()

        ss =
            SpannableString("You will receive an email form us with instructions for resetting your password. If you don`t receive this email, Please check your junk mail folder or Contact Us for assistance.")


        val span3 = object : ClickableSpan() {
            override fun onClick(textView: View) {
                sendSdsContactEmail()
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = true
                ds.color = resources.getColor(R.color.colorBluePass)
            }
        }
        // 152..162 covers "Contact Us" in the message
        ss!!.setSpan(span3, 152, 162, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Without LinkMovementMethod the ClickableSpan would not receive taps.
        tvEmailin.movementMethod = LinkMovementMethod.getInstance()
        tvEmailin.text = ss
    }

    fun sendSdsContactEmail() {
        // Opens a mailto chooser with an empty subject and body, so the user picks the mail app.
        val emailIntent =
            Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "support@contact.example", null))
        emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf("support@contact.example"))
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "")
        emailIntent.putExtra(Intent.EXTRA_TEXT, "")
        startActivity(Intent.createChooser(emailIntent, "Send Email..."))
    }

    override fun onBackPressed() {
        // Non-cancelable, so the user must choose: Yes finishes this activity and No only
        // dismisses the dialog.
        AlertDialog.Builder(this)
            .setMessage("Are you sure you want to exit the app?")
            .setCancelable(false)
            .setPositiveButton("Yes") { dialogInterface: DialogInterface, i: Int ->

                val intent = intent
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                finish()
            }
            .setNegativeButton("No", null)
            .show()
    }

    override fun onDataSuccess(model: LoginModel) {
        // Converts the user to a JSONObject to test the shape of client before parsing it into
        // Client. Gson omits null fields by default, so a null client makes has return false.
        val jsonObject = JSONObject(Gson().toJson(model.user))
        if (jsonObject.has("client") && jsonObject.get("client") is JSONObject) {
            if ((jsonObject.get("client") as JSONObject).has("systems")) {
                clientSystemResponseModel =
                    Gson().fromJson<Client>(jsonObject.get("client").toString(), Client::class.java)
                // With an empty systems list, any clientData saved earlier is left unchanged.
                if (clientSystemResponseModel.systems.isNotEmpty()) {
                    // clientList is a field: it is emptied first, so only this reply's systems are saved.
                    clientList.clear()
                    clientList.addAll(clientSystemResponseModel.systems)
                    val jsonClientList = Gson().toJson(clientList)
                    sharedPref.setDataInPref("clientData", jsonClientList)
                }
            }
        }
        // QRLOGIN becomes true for a QR reply and false for an MDM one, while USERLOGIN is always
        // set.
        sharedPref.setBoolean("QRLOGIN", !mdmReply)
        sharedPref.setBoolean("USERLOGIN", true)
        // An MDM reply signs in with email and password; the QR key and client id are the QR reply's.
        if (mdmReply) {
            sharedPref.setDataInPref("upass", Const.mdmPassword)
        } else {
            sharedPref.setDataInPref("uapikey", Const.BRANCH_API_KEY)
            sharedPref.setDataInPref("uclientid", Const.BRANCH_CLIENT_ID)
        }
        // These user fields and the full reply JSON are saved for both kinds of sign-in.
        sharedPref.setDataInPref("userId", model.user.id)
        sharedPref.setDataInPref("fname", model.user.firstName)
        sharedPref.setDataInPref("lname", model.user.lastName)
        sharedPref.setDataInPref("uemail", model.user.email)
        sharedPref.setDataInPref("user_data", Gson().toJson(model))
        // The QR reply clears the credentials only after they are copied into preferences as uapikey
        // and uclientid. This keeps onCreate from repeating the QR login.
        if (!mdmReply) {
            Const.BRANCH_API_KEY = ""
            Const.BRANCH_CLIENT_ID = ""
        }

        val errorMessage = "GOOD0"
        Log.e("TAG", "onDataSuccess: $errorMessage")
    }

    override fun onDataFailure(msg: String) {
        var msg = msg
        // An empty message is replaced with the generic error string before it is shown.
        msg = if (msg == "") getString(R.string.something_went_wrong) else msg
        showError(msg)
        val errorMessage = "GOOD1"
        Log.e("TAG", "onDataSuccess: $errorMessage")
    }

    override fun showLoader() {
        dialog.show()
    }

    override fun hideLoader() {
        // Dismisses only a showing loader, so a hideLoader call without a prior showLoader does
        // nothing.
        if (dialog.isShowing)
            dialog.dismiss()
    }

    override fun showError(msg: String) {
        // The exact text "Success" acts as the navigation signal. CLEAR_TASK together with
        // NEW_TASK empties the task, so Back cannot return here.
        if (msg == "Success") {
            val context = this@AccountSelectionActivity
            val intent = Intent(context, NavDrawerActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
            Bungee.slideLeft(context)
            finish()
        } else {
            sweetAlertDialog = SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
            sweetAlertDialog.contentText = msg
            sweetAlertDialog.contentTextSize = 18
            // Not cancelable, so the warning closes only through its OK button.
            sweetAlertDialog.setCancelable(false)
            sweetAlertDialog.confirmText = "OK"

            sweetAlertDialog.show()
        }
    }
}
