/*
 * Password-reset screen that asks for an e-mail address plus a six-character code displayed on
 * screen, which the user must type back in. initView, called from onCreate, sets up the loader,
 * the presenter, a tappable contact link and the first code. A submit tap checks the e-mail and
 * then the code, and only when both pass and the network is up does it send the e-mail, without
 * the code, to ForgotPasswordPresenter. Messages reach showError, either directly or through
 * onDataFailure. showError moves on to account selection for one exact confirmation text and
 * otherwise shows a warning. Every showError call clears both inputs and draws a new code.
 */
package com.obterel.msds.ui.forgotPasswordScreen

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import cn.pedant.SweetAlert.SweetAlertDialog
import com.obterel.msds.BaseActivity
import com.obterel.msds.R
import com.obterel.msds.model.ForgotPasswordModel
import com.obterel.msds.presenterimpl.ForgotPasswordPresenter
import com.obterel.msds.repositories.ForgotPasswordRepository
import com.obterel.msds.ui.AccountSelectionActivity
import com.obterel.msds.views.ForgotPasswordView
import kotlinx.android.synthetic.main.activity_forgot_password.*
import spencerstudios.com.bungeelib.Bungee

class ForgotPasswordActivity : BaseActivity(), ForgotPasswordView, View.OnClickListener {
    lateinit var presenter: ForgotPasswordPresenter
    lateinit var sweetAlertDialog: SweetAlertDialog
    lateinit var dialog: Dialog
    var ss: SpannableString? =null
    /**
     * Both hold the trimmed input from the latest submit tap and are overwritten on every tap.
     */
    internal var email = ""
    internal var randomString = ""

    /**
     * Holds 34 characters, and randomAlphaNumeric picks from it by index.
     */
    private val ALPHA_NUMERIC_STRING = "abcdefghijklmnpqrstuvwxyz123456789"
    val TAG = "ForgotPasswordAct"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setBackgroundDrawableResource(R.drawable.bg_image_white)
        setContentView(R.layout.activity_forgot_password)
        initView()
    }

    private fun initView() {
        // dialog and presenter are lateinit, so showLoader, hideLoader and submit depend on this
        // having run from onCreate first.
        dialog = commonUtils.createCustomLoader(this, false)
        presenter = ForgotPasswordPresenter()
        tvChnageChar.setOnClickListener(this)
        btnSubmit.setOnClickListener(this)

        ss = SpannableString("If you no longer use the email address associated with your XYZ account, please Contact Us for assistance restoring access to your account.")
        // "Contact Us" (characters 80..90) opens the contact e-mail
        val clickableSpan1 = object : ClickableSpan() {
            override fun onClick(widget: View) {
                sendSdsContactEmail()
            }
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = true
                ds.color = resources.getColor(R.color.colorBluePass)
            }
        }
        // The offsets are fixed numbers, so any change to the sentence's wording must move them
        // too, or the link will cover the wrong words.
        ss!!.setSpan(clickableSpan1, 80, 90, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
        tvEmailInst.movementMethod = LinkMovementMethod.getInstance()


        tvEmailInst.text = ss
        tvRandom.text = randomAlphaNumeric(6)


    }

    fun sendSdsContactEmail(){
        val emailIntent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "info@support.example", null))
        emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf("info@support.example"))
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "")
        emailIntent.putExtra(Intent.EXTRA_TEXT, "")
        startActivity(Intent.createChooser(emailIntent, "Send Email..."))
    }


    override fun onClick(p0: View?) {

        when (p0!!.id) {
            R.id.btnSubmit -> {
                email = etEmail.text.toString().trim()
                randomString = etChar.text.toString().trim()
                // Only the first failing check shows its error, and later checks are skipped.
                when {
                    // checkpoint start for validity
                    validation.emailEmpty(email) -> {
                        val errorMsg = getString(R.string.email_is_mandatory)
                        errorDialog(errorMsg)
                    }
                        //  validate email address
                    !validation.emailValidator(email) -> {
                        val errorMsg = getString(R.string.email_is_invalid)
                        errorDialog(errorMsg)
                    }
                    validation.randomStringEmpty(randomString)-> {
                        val errorMsg = getString(R.string.randomError)
                        errorDialog(errorMsg)
                    }
                    // The comparison is exact and case-sensitive against the currently displayed
                    // code.
                    randomString !=  tvRandom.text.toString()-> {
                        val errorMsg = getString(R.string.randomErrorNotMatch)
                        errorDialog(errorMsg)
                    }


            else -> // checkpoint end for validity
                    if (commonUtils.isNetworkAvailable())
                        // Only the e-mail goes to the presenter, because the code is checked
                        // locally.
                        presenter.forgotPasswordField(ForgotPasswordRepository(), this, email)
                    else
                        showError(resources.getString(R.string.internet_connection_error))
                }
            }

            // Replaces the displayed code, so text already typed into etChar no longer matches.
            R.id.tvChnageChar->{
            tvRandom.text = randomAlphaNumeric(6)
        }
        }
    }

    /**
     * Because the dialog is not cancelable, it closes only through OK. Each call replaces the
     * previous sweetAlertDialog reference.
     */
    private fun errorDialog(errorMsg: String) {
        sweetAlertDialog = SweetAlertDialog(this,SweetAlertDialog.ERROR_TYPE)
        sweetAlertDialog.contentText=errorMsg
        sweetAlertDialog.contentTextSize=18
        sweetAlertDialog.setCancelable(false)
        sweetAlertDialog.confirmText="OK"
        sweetAlertDialog.show()

    }

    override fun onDataSuccess(model: ForgotPasswordModel) {
    }

    /**
     * An empty message is swapped for the generic error text. Routing through showError also
     * resets the form.
     */
    override fun onDataFailure(msg: String) {
        var message = msg
        if (msg == "")
            message = getString(R.string.something_went_wrong)
        showError(message)
    }

    override fun getContext(): Context {
        return this
    }

    override fun showLoader() {
        dialog.show()
    }

    override fun hideLoader() {
        // Checking isShowing first keeps a hide with no prior show from dismissing a dialog that
        // isn't visible.
        if (dialog.isShowing)
            dialog.dismiss()
    }

    override fun showError(msg: String) {
        // Only this exact text counts as success. It opens AccountSelectionActivity with the
        // message under "verifyEmail" and closes this screen.
        if(msg=="Your password request has been submitted. Please check your mail.") {
            val intent = Intent(this, AccountSelectionActivity::class.java)
            intent.putExtra("verifyEmail",msg)
            startActivity(intent)
            finish()
        }else{
            sweetAlertDialog = SweetAlertDialog(this,SweetAlertDialog.WARNING_TYPE)
            sweetAlertDialog.contentText=msg
            sweetAlertDialog.contentTextSize=18
            sweetAlertDialog.setCancelable(false)
            sweetAlertDialog.confirmText="OK"
            sweetAlertDialog.show()
        }
        // This runs on both branches, so every error also wipes both inputs and issues a fresh
        // code.
        etEmail.setText("")
        etChar.setText("")
        etEmail.requestFocus()
        tvRandom.text = randomAlphaNumeric(6)
    }
    fun randomAlphaNumeric(count: Int): String? {
        var count = count
        val builder = StringBuilder()
        // The post-decrement runs the loop exactly count times, for example 6, 5, … 1 for count 6.
        while (count-- != 0) {
            // Math.random() returns a value in [0, 1), so the index falls in 0..33. For example,
            // 0.5 × 34 = 17.
            val character = (Math.random() * ALPHA_NUMERIC_STRING.length).toInt()
            builder.append(ALPHA_NUMERIC_STRING[character])
        }
        return builder.toString()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        Bungee.slideRight(this)
    }
}
