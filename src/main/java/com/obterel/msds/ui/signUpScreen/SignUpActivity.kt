/*
 * Collects a first name, an email and two password fields, checks them in a fixed order and, when
 * the network is available, passes them to a presenter for registration. It also opens the terms
 * and privacy pages in an external viewer and switches to sign-in. The activity serves as the
 * presenter's view, so results come back through the SignUpView overrides: loader show and hide, a
 * success callback that stores the returned id in shared preferences, and failure messages routed
 * through showError. initView must run before any click, because it sets the lateinit dialog and
 * presenter.
 */
package com.obterel.msds.ui.signUpScreen

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View

import cn.pedant.SweetAlert.SweetAlertDialog

import com.obterel.msds.BaseActivity
import com.obterel.msds.R
import com.obterel.msds.model.RegisterModel
import com.obterel.msds.presenterimpl.SignUpPresenter
import com.obterel.msds.repositories.SignUpRepository
import com.obterel.msds.ui.signInScreen.SignInActivity
import com.obterel.msds.views.SignUpView

import kotlinx.android.synthetic.main.activity_sign_up.*

import spencerstudios.com.bungeelib.Bungee

class SignUpActivity : BaseActivity(), SignUpView, View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Loader from getCommonUtils, created once in initView and reused by showLoader and
     * hideLoader.
     */
    lateinit var dialog: Dialog
    lateinit var presenter: SignUpPresenter
    /**
     * Holds the most recent alert, and each errorDialog or showError call replaces it. The confirm
     * listeners dismiss whichever instance is stored here at the moment OK is clicked.
     */
    lateinit var sweetAlertDialog: SweetAlertDialog

    var TAG = "SignUpActivity"
    /**
     * Trimmed form values captured on each create-account click; they start as empty strings.
     */
    internal var fname = ""
    internal var lname = ""
    internal var password = ""
    internal var rePassword = ""
    internal var email = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_up)

        initView()
    }

    /**
     * Wires all four text links to onClick and both password fields to onFocusChange. Reading
     * dialog or presenter before this runs throws, since both are lateinit.
     */
    private fun initView() {
        dialog = getCommonUtils().createCustomLoader(this, false)
        presenter = SignUpPresenter()
        tvTerms.setOnClickListener(this)
        tvPrivacy.setOnClickListener(this)
        tvLogin.setOnClickListener(this)
        tvCreateAcc.setOnClickListener(this)
        etPass.onFocusChangeListener = this
        etRePass.onFocusChangeListener = this
    }

    /**
     * Dispatches by view id; any other id falls through with no action.
     */
    override fun onClick(p0: View?) {
        when (p0!!.id) {
            R.id.tvTerms -> {
                val url = "https://www.vendor.example/terms-of-service/"
                val i = Intent(Intent.ACTION_VIEW)
                i.data = Uri.parse(url)
                startActivity(i)
            }

            R.id.tvPrivacy -> {
                val url = "https://www.vendor.example/privacy-policy/"
                val i = Intent(Intent.ACTION_VIEW)
                i.data = Uri.parse(url)
                startActivity(i)
            }

            // Opens sign-in with a slide animation and finishes this screen, so Back does not
            // return to it.
            R.id.tvLogin -> {
                startActivity(Intent(this, SignInActivity::class.java))
                Bungee.slideLeft(this)
                finish()
            }

            R.id.tvCreateAcc -> {
                // The trim predicate strips every leading and trailing character up to and
                // including a space, control characters too; for example "\t Ann \n" becomes
                // "Ann".
                fname = etFirstName.text.toString().trim { it <= ' ' }
                email = etEmail.text.toString().trim { it <= ' ' }
                password = etPass.text.toString().trim { it <= ' ' }
                rePassword = etRePass.text.toString().trim { it <= ' ' }

                // Checks run in this order and stop at the first failure, showing one error
                // dialog. For example, an empty first name with a bad email reports only the first
                // name. Password length is checked before the confirmation field, and the match is
                // an exact, case-sensitive comparison of the trimmed values.
                if (getValidation().firstNameEmpty(fname)) {
                    errorDialog(getString(R.string.fname_is_mandatory))
                    return
                } else if (!getValidation().firstNameLength(fname)) {
                    errorDialog(getString(R.string.fname_err))
                    return
                } else if (getValidation().emailEmpty(email)) {
                    errorDialog(getString(R.string.email_is_mandatory))
                    return
                } else if (!getValidation().emailValidator(email)) {
                    errorDialog(getString(R.string.email_is_invalid))
                    return
                } else if (getValidation().passwordEmpty(password)) {
                    errorDialog(getString(R.string.pass_is_mandatory))
                    return
                } else if (!getValidation().passwordSignUpLength(password)) {
                    errorDialog(getString(R.string.pass_sign_up_length_err))
                    return
                } else if (getValidation().passwordEmpty(rePassword)) {
                    errorDialog(getString(R.string.re_pass_is_mandatory))
                    return
                } else if (!password.equals(rePassword)) {
                    errorDialog(getString(R.string.pass_match))
                    return
                }

                // Reached only after every check passes; the last name is sent as an empty string.
                if (getCommonUtils().isNetworkAvailable()) {
                    presenter.registerField(SignUpRepository(), this, fname, "", email, password)
                } else {
                    val msg = resources.getString(R.string.internet_connection_error)
                    showError(msg)
                }
            }
        }
    }

    /**
     * Shows the visibility toggle only while the field has focus; p1 is the new focus state.
     */
    override fun onFocusChange(p0: View?, p1: Boolean) {
        when (p0!!.id) {
            R.id.etPass -> {
                textlayout_password.isPasswordVisibilityToggleEnabled = p1
            }
            R.id.etRePass -> {
                textlayout_re_password.isPasswordVisibilityToggleEnabled = p1
            }
        }
    }

    /**
     * Builds a fresh non-cancelable error alert each time, so the user must press OK to close it.
     */
    private fun errorDialog(errorMsg: String) {
        sweetAlertDialog = SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
        sweetAlertDialog.setContentText(errorMsg)
        sweetAlertDialog.setContentTextSize(18)
        sweetAlertDialog.setCancelable(false)
        sweetAlertDialog.setConfirmText("OK")
        sweetAlertDialog.show()
    }

    override fun getContext(): Context {
        return this
    }

    override fun showLoader() {
        dialog.show()
    }

    override fun hideLoader() {
        // The guard makes hideLoader harmless when the loader is not showing.
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }

    override fun onDataSuccess(model: RegisterModel) {
        // Stores the id as text under the key "userId"; for example, an id of 42 is saved as "42".
        getSharedPref().setDataInPref("userId", model.id.toString())
    }


    override fun onDataFailure(msg: String) {
        // An empty failure message is replaced with a generic string resource; any other text is
        // shown as is.
        val msgError = if (msg.equals("")) getString(R.string.something_went_wrong) else msg
        showError(msgError)
    }

    override fun showError(msg: String) {
        // An exact match on this message picks the branch whose OK button opens sign-in and
        // finishes this screen; any other text gets an OK that only closes the alert.
        if (msg == "Please click the link in your email to verify your account.") {
            sweetAlertDialog = SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
            sweetAlertDialog.setContentText(msg)
            sweetAlertDialog.setContentTextSize(18)
            sweetAlertDialog.setCancelable(false)
            sweetAlertDialog.setConfirmText("OK")
            sweetAlertDialog.setConfirmClickListener(
                    SweetAlertDialog.OnSweetClickListener {
                        sweetAlertDialog.dismissWithAnimation()
                        val intent = Intent(this, SignInActivity::class.java)
                        startActivity(intent)
                        finish()
                    })
            sweetAlertDialog.show()
        } else {
            sweetAlertDialog = SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
            sweetAlertDialog.setContentText(msg)
            sweetAlertDialog.setContentTextSize(18)
            sweetAlertDialog.setCancelable(false)
            sweetAlertDialog.setConfirmText("OK")
            sweetAlertDialog.show()
            sweetAlertDialog.setConfirmClickListener(
                    SweetAlertDialog.OnSweetClickListener {
                        sweetAlertDialog.dismissWithAnimation()
                    })
        }

        // Both branches then clear every form field and return focus to the first name, so after
        // any error the user re-enters everything.
        etFirstName.setText("")
        etLastName.setText("")
        etEmail.setText("")
        etPass.setText("")
        etRePass.setText("")
        etFirstName.requestFocus()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The slide-right animation plays after the default back handling.
        Bungee.slideRight(this)
    }
}
