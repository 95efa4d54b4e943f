/*
 * Shows the list of actions for one SDS product named in the launching intent and carries out
 * whichever one is tapped. On start it reads the stored credentials and asks two presenters for
 * the user's favourites and for the product's share texts. Their callbacks fill fields that the
 * later actions read. onDataSuccess works out whether the product is already a favourite, loadData
 * builds seven rows, and bindAdapter maps the tapped row's position to an action. A download goes
 * from the presenter to onDownloadSuccess, then through a storage permission check, then to
 * DownloadAsyncTask, which writes a PDF under the app's external files folder and opens it in a
 * viewer.
 */
package com.obterel.msds.ui.sdsProductScreen

import android.Manifest
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.InsetDrawable
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.pedant.SweetAlert.SweetAlertDialog

import com.obterel.msds.BaseActivity
import com.obterel.msds.R
import com.obterel.msds.common.Const
import com.obterel.msds.adapter.FavOptionAdapter
import com.obterel.msds.interfaces.onFavOptionClick
import com.obterel.msds.model.FavAddRemoveModel
import com.obterel.msds.model.FavSdsOptionModel
import com.obterel.msds.model.FavoriteSdsModel
import com.obterel.msds.model.FaxModel
import com.obterel.msds.model.SdsProductModel
import com.obterel.msds.presenterimpl.FavoriteSdsPresenter
import com.obterel.msds.presenterimpl.SdsProductPresenter
import com.obterel.msds.repositories.FavoriteSdsRepository
import com.obterel.msds.repositories.SdsProductRepository
import com.obterel.msds.ui.atGlanceScreen.AtGlanceActivity
import com.obterel.msds.views.FavoriteSdsView
import com.obterel.msds.views.SdsProductView

import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.net.URLEncoder

import kotlinx.android.synthetic.main.activity_fav_sds.*

import okhttp3.ResponseBody

import spencerstudios.com.bungeelib.Bungee

/**
 * Implements both view interfaces, so the favourites presenter and the product presenter each call
 * back into this one activity.
 */
class SdsProductActivity : BaseActivity(), SdsProductView, FavoriteSdsView {
    private lateinit var mAdapter: FavOptionAdapter

    /**
     * Only one credential pair is filled, chosen by the QRLOGIN flag in initView; the other pair
     * stays as empty strings and is sent that way.
     */
    var email = ""
    var password = ""
    var apiKey = ""
    var clientId = ""
    lateinit var dialog: Dialog
    lateinit var presenter: FavoriteSdsPresenter
    lateinit var sdsPresenter: SdsProductPresenter
    /**
     * Rebuilt from scratch by loadData. Row order matters because bindAdapter picks the action by
     * index alone.
     */
    private val optionModel: MutableList<FavSdsOptionModel> = ArrayList()
    /**
     * Product id from the "fId" extra. It is used in every request and as the downloaded PDF's
     * file name; several calls apply !! to it.
     */
    var favId: String? = null
    /**
     * Holds "Add" when onDataSuccess finds the product among the favourites (filled heart in
     * loadData) and "Remove" otherwise (blank heart).
     */
    var favString: String? = null
    var productName: String? = null
    /**
     * Kept between onDownloadSuccess and a later permission grant, so the download can resume from
     * onRequestPermissionsResult or onActivityResult.
     */
    var responseBody: ResponseBody? = null
    /**
     * Assigned in writeResponseBodyToDisk on the background thread and read in onPostExecute only
     * after a successful write.
     */
    lateinit var downloadFile: File

    /**
     * Shared by both fax dialogs; faxDialog_Sec overwrites the reference left by faxDialog.
     */
    var alertDialog: AlertDialog? = null
    var builder: AlertDialog.Builder? = null

    /**
     * These stay null until onShareUrlSuccess runs; the email, SMS and share intents read whatever
     * they hold at tap time.
     */
    var mailSubjext: String? = null
    var mailText: String? = null
    var smsText: String? = null
    var socialText: String? = null
    /**
     * Label for the favourite row. loadData applies !! to it, so it must be set first, which
     * onDataSuccess always does before calling loadData.
     */
    var favAddRemove: String? = null

    /**
     * Used both as the runtime permission request code and as the request code for the settings
     * screen opened by showAlertPermission.
     */
    var REQUEST_PERMISSION = 101

    /**
     * Set once any favourite matches in onDataSuccess, so later non-matching entries cannot
     * overwrite the "remove" label; onAddRemoveSuccess resets it before refetching.
     */
    var flag =  false

    var TAG="SdsProductAct"

    var maskFaxNo:String? = null
    /**
     * Created in showProgressDialog together with tvProgress and progressBar. calculateProgress
     * writes to those two views.
     */
    var downloadDialog: Dialog? =null
    lateinit var tvProgress: TextView
    lateinit var progressBar: ProgressBar
    lateinit var downloadTask: DownloadAsyncTask
    lateinit var sweetAlertDialog: SweetAlertDialog
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fav_sds)
        initView()
    }

    private fun initView() {
        // The loader and both presenters must exist before the requests below, because their
        // callbacks use them.
        dialog = commonUtils.createCustomLoader(this@SdsProductActivity, false)
        sdsPresenter = SdsProductPresenter()
        presenter = FavoriteSdsPresenter()
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        favId = intent.getStringExtra("fId")
        productName = intent.getStringExtra("fPro")
        // Credentials are read only when online; offline, the fields stay empty and no data loads,
        // so the option list is never built.
        if (commonUtils.isNetworkAvailable()) {
        if (sharedPref.getBoolean("QRLOGIN")) {
            apiKey = sharedPref.getDataFromPref("uapikey")!!
            clientId = sharedPref.getDataFromPref("uclientid")!!

        }
        else
        {
            email = sharedPref.getDataFromPref("uemail")!!
            password = sharedPref.getDataFromPref("upass")!!
        }
            // Both requests are sent back to back. Their results arrive separately through
            // onDataSuccess, which builds the list, and onShareUrlSuccess, which fills the share
            // texts.
            presenter.favField(FavoriteSdsRepository(),this, email!!,password!!,apiKey!!,clientId!!)
            sdsPresenter.shareUrlField(SdsProductRepository(),this,email!!,password!!,apiKey!!,clientId!!,favId)
        } else {
            showError(resources.getString(R.string.internet_connection_error))
        }
    }

    override fun onResume() {
        super.onResume()
        // Set on every resume, not only on create. If the "fPro" extra was missing, the title
        // reads "SDS: null".
        tvTitle.text = "SDS: " + productName
    }

    /**
     * Builds seven rows whose indices 0 to 6 match the cases in bindAdapter: glance, download,
     * favourite, email, fax, text, social.
     */
    private fun loadData(favs: String?) {
        optionModel.clear()
        optionModel.add(
            FavSdsOptionModel(
                getString(R.string.atagalnce),
                resources.getDrawable(R.drawable.ic_at_a_glance)
            )
        )
        optionModel.add(
            FavSdsOptionModel(
                getString(R.string.download),
                resources.getDrawable(R.drawable.ic_download)
            )
        )
        // Calling equals on a null favs returns false, so a null value gets the blank heart just
        // like "Remove".
        if(favs.equals("Add")){
            optionModel.add(
                FavSdsOptionModel(
                    favAddRemove!!,
                    resources.getDrawable(R.drawable.ic_heart_ffill)
                )
            )
        }
        else {
            optionModel.add(
                FavSdsOptionModel(
                    favAddRemove!!,
                    resources.getDrawable(R.drawable.ic_heart_blank)
                )
            )
        }
        optionModel.add(
            FavSdsOptionModel(
                getString(R.string.sendsdsemail),
                resources.getDrawable(R.drawable.ic_send_sds_email)
            )
        )
        optionModel.add(
            FavSdsOptionModel(
                getString(R.string.sendsdsfax),
                resources.getDrawable(R.drawable.ic_send_sds_fax)
            )
        )
        optionModel.add(
            FavSdsOptionModel(
                getString(R.string.sendsdstext),
                resources.getDrawable(R.drawable.ic_send_sds_text_message)
            )
        )
        optionModel.add(
            FavSdsOptionModel(
                getString(R.string.sendsdssocial),
                resources.getDrawable(R.drawable.ic_send_sds_social_share)
            )
        )
        bindAdapter()
    }

    /**
     * Creates a new adapter on each call, so a refresh after add or remove replaces the old one
     * instead of updating it.
     */
    private fun bindAdapter() {
        mAdapter = FavOptionAdapter(optionModel, this,
            object : onFavOptionClick {
                override fun getposition(position: Int, title:String) {
                    // These position values must stay in step with the order of rows in loadData.
                    when (position) {
                        0 -> {
                            val iA_atglance = Intent(this@SdsProductActivity, AtGlanceActivity::class.java)
                            iA_atglance.putExtra("productId", favId)
                            iA_atglance.putExtra("productName", productName)
                            startActivity(iA_atglance)
                            Bungee.slideLeft(this@SdsProductActivity)
                        }
                        1 -> {
                            if(commonUtils.isNetworkAvailable())
                                // The download URL carries the URL-encoded email, apiKey, clientId
                                // and favId as query values, and the password goes to the
                                // presenter separately. In QR login the userName value is empty;
                                // in email login apiKey and clientId are empty.
                                sdsPresenter.downloadFile(
                                SdsProductRepository(),this@SdsProductActivity,
                                Const.BASE_URL + "iPhoneAPI.php?method=generateViewMSDSUrl&userName=" + URLEncoder.encode(email, "UTF-8") + "&apiKey=" + URLEncoder.encode(
                                    apiKey,
                                    "UTF-8"
                                ) + "&clientId=" + URLEncoder.encode(clientId, "UTF-8") + "&idTblMsdsU=" + URLEncoder.encode(
                                    favId,
                                    "UTF-8"
                                ), password
                            )
                            else
                                showError(resources.getString(R.string.internet_connection_error))

                        }
                        2 -> {
                            if(commonUtils.isNetworkAvailable()) {
                                // Credentials are read again from preferences here instead of
                                // reusing the fields set in initView.
                                var e=""
                                var p=""
                                var a=""
                                var c=""
                                if (sharedPref.getBoolean("QRLOGIN")) {
                                    a = sharedPref.getDataFromPref("uapikey")!!
                                    c = sharedPref.getDataFromPref("uclientid")!!

                                } else {
                                    e = sharedPref.getDataFromPref("uemail")!!
                                     p = sharedPref.getDataFromPref("upass")!!
                                }
                                    // Compares the row title against this exact literal. Any other
                                    // title, including a translated addtofav label, takes the
                                    // remove branch.
                                    if (title == "Add to Favorites") {
                                        sdsPresenter.addRemoveField(
                                            SdsProductRepository(),
                                            this@SdsProductActivity,
                                            e!!,p!!,a!!,c!!, favId, "add"
                                        )
                                    } else {
                                        sdsPresenter.addRemoveField(
                                            SdsProductRepository(),
                                            this@SdsProductActivity,
                                            e!!,p!!,a!!,c!!, favId, "remove"
                                        )
                                    }

                            }
                            else
                                showError(resources.getString(R.string.internet_connection_error))
                        }
                        3 -> sendSdsEmail()
                        4 -> faxDialog()
                        5 -> sendSdsTextMsg()
                        6 -> sendSdsSocial()
                    }
                }
            })
        val linearLayoutManager = LinearLayoutManager(this)
        rvOptions.layoutManager = linearLayoutManager
        rvOptions.setHasFixedSize(true)
        rvOptions.adapter = mAdapter
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after super.onBackPressed has started finishing the activity, so the slide-out
        // animation applies to the exit.
        Bungee.slideRight(this)
    }

    /**
     * Example: with favourites [A, B] and favId B, the first pass does not match and, since flag
     * is false, sets the add label with "Remove". The second pass matches and switches to the
     * remove label with "Add". With favId A, the first pass matches and sets flag, so B cannot
     * undo it.
     */
    override fun onDataSuccess(ldata: FavoriteSdsModel) {
        favAddRemove = resources.getString(R.string.addtofav)
        // An empty list skips the loop and always shows the add label.
        if(ldata.favorites.isEmpty()){

            favAddRemove = resources.getString(R.string.addtofav)
            favString = "Remove"
        }
        else {
            for (it in 0..ldata.favorites.size -1) {
                if (favId.equals(ldata.favorites.get(it).idtblMsdsU)) {
                    favAddRemove = resources.getString(R.string.removefromfav)
                    flag = true
                    favString = "Add"
                } else if (!flag) {
                    favAddRemove = resources.getString(R.string.addtofav)
                    favString = "Remove"
                }


            }
        }
        loadData(favString)

    }

    override fun onDataFailure(msg: String) {
        // An empty message is replaced by the generic error string.
        showError(if (msg == "") getString(R.string.something_went_wrong) else msg)
    }

    override fun onShareUrlSuccess(lData: SdsProductModel) {
        // emailShare and smsShare are asserted non-null; if either is missing from the response, a
        // NullPointerException is thrown here.
        mailText = lData.shareData.emailShare!!.text
        mailSubjext = lData.shareData.emailShare!!.subject
        smsText= lData.shareData.smsShare!!.text
        socialText =lData.shareData.urlData.shortUrlFull
    }

    override fun getContext(): Context {
       return this
    }

    override fun showLoader() {
        dialog!!.show()
    }

    override fun hideLoader() {
        // Checks isShowing first so a hide call without a matching show does nothing.
        if (dialog!!.isShowing()) dialog!!.dismiss()
    }

    override fun showError(error: String) {

        // Builds a new dialog on each error and keeps only the latest in the field. Because it is
        // not cancelable, the user must tap OK.
        sweetAlertDialog = SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
            .setContentText(error)
            .setContentTextSize(18)
        sweetAlertDialog.setCancelable(false)
        sweetAlertDialog.setConfirmText("OK")
        sweetAlertDialog.show()
    }
/**
 * ACTION_SENDTO with a mailto URI that has no recipient limits the chooser to mail apps and leaves
 * the address for the user to enter.
 */
fun sendSdsEmail(){
    val emailIntent = Intent(
        Intent.ACTION_SENDTO, Uri.fromParts(
            "mailto", "", null
        )
    )
    emailIntent.putExtra(Intent.EXTRA_EMAIL, "address")
    emailIntent.putExtra(Intent.EXTRA_SUBJECT, mailSubjext)
    emailIntent.putExtra(Intent.EXTRA_TEXT, mailText)
    startActivity(Intent.createChooser(emailIntent, "Send Email..."))
}
    fun sendSdsTextMsg(){
        // An sms URI with an empty number opens the messaging app with no recipient, so the user
        // picks one.
        val sendIntent = Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", "", null))

        // Add the message (sms) with the key ("sms_body")
        sendIntent.putExtra("sms_body", smsText)

        startActivity(sendIntent)
    }
    fun sendSdsSocial(){
        val sharingIntent = Intent(Intent.ACTION_SEND)
        sharingIntent.setType("text/plain")
        // Combines the SMS text and the short URL, separated by a blank line, into one plain-text
        // share.
        sharingIntent.putExtra(Intent.EXTRA_TEXT, smsText + "\n\n" + socialText)
        startActivity(Intent.createChooser(sharingIntent, "Sharing"))
    }

    /**
     * Asks for a fax number and checks it with validation.faxNo. Only a number that passes closes
     * this dialog and opens the confirmation step with the trimmed text.
     */
    fun faxDialog() {
        builder = AlertDialog.Builder(this)
        val inflater = layoutInflater
        val dialogLayout: View = inflater.inflate(R.layout.dialog_fax, null)
        builder!!.setView(dialogLayout)
        builder!!.setCancelable(true)
        val btnYes: Button = dialogLayout.findViewById(R.id.tvSend)
        val btnNo: Button = dialogLayout.findViewById(R.id.tvCancel)
        val etFax: EditText = dialogLayout.findViewById(R.id.etFaxNo)
        alertDialog = builder!!.create()
        // The transparent InsetDrawable adds an 80-pixel margin on every side, so the custom
        // layout appears to float inside the dialog window.
        val inset: Drawable = InsetDrawable(ColorDrawable(Color.TRANSPARENT), 80)
        alertDialog!!.window!!.setBackgroundDrawable(inset)
        alertDialog!!.show()
        btnYes.setOnClickListener(View.OnClickListener {
            if (validation.faxNo(etFax.text.toString())) {
                alertDialog!!.dismiss()

                faxDialog_Sec(etFax.text.trim().toString())
            } else {

                SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                    .setContentText(this.getString(R.string.valid_fax_no))
                    .setContentTextSize(18)
                    .show()
            }
        })
        btnNo.setOnClickListener(View.OnClickListener {
            // Action for "Cancel".
            alertDialog!!.dismiss()
        })
    }

    /**
     * Shows the number formatted for confirmation and sends the fax request only when the user
     * confirms.
     */
    fun faxDialog_Sec(faxNo:String) {
        builder = AlertDialog.Builder(this)
        val inflater = layoutInflater
        val dialogLayout: View = inflater.inflate(R.layout.dialog_fax_sec, null)
        builder!!.setView(dialogLayout)
        builder!!.setCancelable(true)
        val btnYes: Button = dialogLayout.findViewById(R.id.tvSend)
        val btnNo: Button = dialogLayout.findViewById(R.id.tvCancel)
        val tvFaxNo: TextView = dialogLayout.findViewById(R.id.tvFaxNo)
        alertDialog = builder!!.create()
        val inset: Drawable = InsetDrawable(ColorDrawable(Color.TRANSPARENT), 80)
        alertDialog!!.window!!.setBackgroundDrawable(inset)
        alertDialog!!.show()
        // Assumes at least six characters, or substring throws. Example: "1234567890" gives "(123)
        // 456-7890".
        val areaCode: String = faxNo.substring(0, 3)
        val pre: String = faxNo.substring(3, 6)
        val post: String = faxNo.substring(6)
        tvFaxNo.text = "($areaCode) $pre-$post"

        btnYes.setOnClickListener(View.OnClickListener {
            if (commonUtils.isNetworkAvailable()) {
                var e=""
                var p=""
                var a=""
                var c=""
                if (sharedPref.getBoolean("QRLOGIN")) {
                    a = sharedPref.getDataFromPref("uapikey")!!
                    c = sharedPref.getDataFromPref("uclientid")!!

                } else {
                    e = sharedPref.getDataFromPref("uemail")!!
                    p = sharedPref.getDataFromPref("upass")!!
                }
                // The fax request includes favId and the raw, unformatted number. Its result
                // arrives in onFaxSuccess.
                sdsPresenter.faxField(
                    SdsProductRepository(),
                    this@SdsProductActivity,
                    e!!, p!!, a!!, c!!, favId, faxNo
                )
            } else
                showError(resources.getString(R.string.internet_connection_error))
            // The dialog closes after Send whether or not the request was sent.
            alertDialog!!.dismiss()
        })
        btnNo.setOnClickListener(View.OnClickListener {
            // Action for "Cancel".
            alertDialog!!.dismiss()
        })
    }

    override fun onAddRemoveSuccess(ldata: FavAddRemoveModel) {
        // flag must be cleared first. Otherwise a match from the previous onDataSuccess would keep
        // the remove label after the product was removed.
        flag = false
        if (commonUtils.isNetworkAvailable()) {
            var e=""
            var p=""
            var a=""
            var c=""
            if (sharedPref.getBoolean("QRLOGIN")) {
                a = sharedPref.getDataFromPref("uapikey")!!
                c = sharedPref.getDataFromPref("uclientid")!!

            } else {
                e = sharedPref.getDataFromPref("uemail")!!
                p = sharedPref.getDataFromPref("upass")!!
            }
            // Refetches favourites instead of updating the row locally. onDataSuccess then
            // rebuilds the whole list with the new heart state.
            presenter.favField(
                FavoriteSdsRepository(),
                this@SdsProductActivity,
                e!!, p!!, a!!, c!!
            )
        } else
            showError(resources.getString(R.string.internet_connection_error))
    }

    override fun onFaxSuccess(lData: FaxModel) {

    }

    /**
     * Stores the body first so the same body can be written later if permission has to be
     * requested.
     */
    override fun onDownloadSuccess(lData: ResponseBody?) {
        responseBody = lData
        if (checkPermission()) {
            downloadFile()
        }
        else {
            warningAlert()
        }
    }

    fun checkPermission(): Boolean {
        val result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The PDF goes to the app's own files folder, which needs no storage permission from Android 10 on.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || result == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Only the first grant result is checked. A denial, an empty result or any other request code
     * leads to the settings prompt.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_PERMISSION && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            downloadFile()
        } else {
            showAlertPermission() //Alert Box for Storage permission user should grant
        }
    }

    /**
     * Runs when the user returns from the settings screen opened by showAlertPermission and checks
     * the storage permission again.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_PERMISSION) {
            if (ContextCompat.checkSelfPermission( this, Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                != PackageManager.PERMISSION_GRANTED
            ) {
                showAlertPermission()
            }
            else {
                downloadFile()
            }
        }

    }

    /**
     * Sends the user to this app's details page with startActivityForResult, so onActivityResult
     * rechecks the permission on return.
     */
    private fun showAlertPermission() {

        val sweetAlertDialog = SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE)
        sweetAlertDialog.setTitleText("Application Required Permission")
        sweetAlertDialog.setContentText("Photos & Media - Use device storage for offline SDS storage")
        sweetAlertDialog.setContentTextSize(18)
        sweetAlertDialog.setCancelable(false)
        sweetAlertDialog.setConfirmText("Setting")
        sweetAlertDialog.setCancelText("Cancel")
        sweetAlertDialog.setCancelClickListener(SweetAlertDialog.OnSweetClickListener {
            sweetAlertDialog.dismissWithAnimation()
        })
        sweetAlertDialog.setConfirmClickListener(SweetAlertDialog.OnSweetClickListener {
            sweetAlertDialog.dismissWithAnimation()
            val i = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            val uri = Uri.fromParts("package", getPackageName(), null)
            i.data = uri
            startActivityForResult(i, REQUEST_PERMISSION)
        })
        sweetAlertDialog.show()
    }
    /**
     * Explains the need first and asks for the runtime permission only after OK. Before Android M,
     * storage permission is granted at install, so checkPermission has already returned true
     * there.
     */
    private fun warningAlert(){
        val sweetAlertDialog = SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE)
        sweetAlertDialog.setTitleText("Application Required Permission")
        sweetAlertDialog.setContentText("Photos & Media - Use device storage for offline SDS storage")
        sweetAlertDialog.setContentTextSize(18)
        sweetAlertDialog.setCancelable(false)
        sweetAlertDialog.setConfirmText("OK")
        sweetAlertDialog.setConfirmClickListener(SweetAlertDialog.OnSweetClickListener {
            sweetAlertDialog.dismissWithAnimation()

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    REQUEST_PERMISSION
                )

            }
        })
        sweetAlertDialog.show()
    }
    /**
     * AsyncTask instances run only once, so a new task is created for each download. responseBody
     * must be non-null, or the !! in doInBackground throws.
     */
    fun downloadFile(){
        downloadTask = DownloadAsyncTask()
        downloadTask!!.execute(responseBody)
    }

    /**
     * An inner class, so it reads and writes the activity's fields and views directly.
     * onPreExecute and onPostExecute run on the main thread.
     */
    inner class DownloadAsyncTask : AsyncTask<ResponseBody?, Void?, Boolean>() {
        override fun onPreExecute() {
            super.onPreExecute()

            showProgressDialog()

        }
        /**
         * Only the first parameter is used; downloadFile always passes exactly one body.
         */
        protected override fun doInBackground(vararg params: ResponseBody?): Boolean {
            Log.e(TAG, "doInBackground: params -> $params")
            return writeResponseBodyToDisk(params[0]!!)
        }

        override fun onPostExecute(result: Boolean) {
            super.onPostExecute(result)
            Log.e(TAG, "onPostExecute: ")

            // Once the task is cancelled from the dialog, onPostExecute is not called, so this
            // dismissal and the failure dialog below apply only to finished tasks.
            if(downloadDialog != null)
                downloadDialog!!.dismiss()
            if (!result) {
                showNoResultDialog(resources.getString(R.string.title_download_fail),resources.getString(R.string.msg_download_fail))
                return
            }

            val path: Uri
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                path = FileProvider.getUriForFile(
                    this@SdsProductActivity,
                    packageName,
                    downloadFile
                )
            } else {
                path = Uri.fromFile(downloadFile)
            }
            val sdsIntent = Intent(Intent.ACTION_VIEW)
            sdsIntent.setDataAndType(path, "application/pdf")
            // Lets the receiving PDF viewer read the content URI for as long as it handles this
            // intent.
            sdsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            startActivity(sdsIntent)
        }
    }

    /**
     * Writes to <external files>/sds/<favId>.pdf, overwriting any earlier download of the same
     * product. It returns false on any exception.
     */
    fun writeResponseBodyToDisk(body: ResponseBody): Boolean {
        val fileName = "${favId!!}.pdf"
        val directory = getExternalFilesDir("sds")
        this.downloadFile = File(directory, fileName)
        Log.e(TAG, "writeToDisk: downloadFile Path -> " + downloadFile.path)
        try {
            var inputStream: InputStream? = null
            var outputStream: OutputStream? = null
            try {
                // Copies in 4096-byte chunks and updates progress after each chunk. Example: a
                // 10000-byte body reads 4096, 4096 and 1808 bytes, giving 40.96, 81.92 and 100
                // percent.
                val fileReader = ByteArray(4096)
                // OkHttp reports -1 when the length is unknown; the percentages computed from it
                // are then negative.
                val fileSize = body.contentLength()
                var fileSizeDownloaded: Long = 0
                inputStream = body.byteStream()

                outputStream = FileOutputStream(this.downloadFile)
                while (true) {
                    val read: Int = inputStream!!.read(fileReader)
                    // read returns -1 only at end of stream, which is the one normal way out of
                    // the loop.
                    if (read == -1) {
                        break
                    }
                    outputStream!!.write(fileReader, 0, read)
                    fileSizeDownloaded += read.toLong()
                    val progress = calculateProgress(fileSize.toDouble(), fileSizeDownloaded.toDouble())
                    Log.e(
                        TAG,
                        "writeToDisk: progress: $progress out of 100"
                    )
                    println("writeToDisk: file downloading $fileSizeDownloaded of $fileSize")
                    Log.e(
                        TAG,
                        "writeToDisk: file downloading $fileSizeDownloaded of $fileSize"
                    )
                    outputStream.flush()
                }
                return true
            } catch (e: Exception) {
                println("writeToDisk: Inner Excp -> $e, Msg -> ${e.message}")
                Log.e(TAG, "writeToDisk: Inner Excp -> $e")
                return false
            } finally {
                inputStream?.close()
                outputStream?.close()
            }
        } catch (e: Exception) {
            println("writeToDisk: Outer Excp -> $e, Msg -> ${e.message}")
            Log.e(TAG, "writeToDisk: Outer Excp -> $e")
            return false
        }
    }

    fun calculateProgress(fileSize: Double, fileSizeDownloaded: Double): Double {
        // Returns the exact percentage but shows a truncated whole number. Example: 4096 of 10000
        // returns 40.96 and displays "40% loaded".
        val progress = (fileSizeDownloaded / fileSize) * 100
        var i: Int = progress.toInt()
        // Called from the download thread; views must be updated on the main thread
        runOnUiThread {
            progressBar.setProgress(i)
            tvProgress.text = "$i% loaded"
        }

        return progress
    }

    /**
     * Called from onPreExecute on the main thread, so tvProgress and progressBar are assigned
     * before doInBackground reaches calculateProgress, which would otherwise throw on the
     * uninitialised lateinit views.
     */
    private fun showProgressDialog(){
        downloadDialog = Dialog(this)
        downloadDialog!!.setContentView(R.layout.dialog_download_progress)
        downloadDialog!!.getWindow()!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Sets the dialog width to 75% of the display width; the height wraps its content.
        downloadDialog!!.getWindow()!!
            .setLayout((downloadDialog!!.getWindow()!!.getWindowManager().getDefaultDisplay().getWidth() * .75).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        downloadDialog!!.setCancelable(false)
        downloadDialog!!.show()

        val tvTitle = downloadDialog!!.findViewById<TextView>(R.id.tvTitle)
        tvProgress = downloadDialog!!.findViewById<TextView>(R.id.tvProgress)
        progressBar = downloadDialog!!.findViewById<ProgressBar>(R.id.progressBar)
        val tvCancel = downloadDialog!!.findViewById<TextView>(R.id.tvCancel)
       tvTitle.setText("Downloading ${favId!!}")

        tvCancel!!.setOnClickListener {

            // cancel(true) interrupts the background thread. Because onPostExecute is then
            // skipped, the failure dialog is shown here instead.
            downloadTask!!.cancel(true)
            downloadDialog!!.dismiss()

            showNoResultDialog(resources.getString(R.string.title_download_fail),resources.getString(R.string.msg_download_fail))
        }

    }

    /**
     * Uses a local, non-cancelable dialog that closes only through its OK view.
     */
    fun showNoResultDialog(title:String,message:String){
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.dialog_no_results)
        dialog.getWindow()!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.getWindow()!!
            .setLayout((dialog.getWindow()!!.getWindowManager().getDefaultDisplay().getWidth() * .75).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.setCancelable(false)
        dialog.show()

        val tvTitle  = dialog.findViewById<TextView>(R.id.tvTitle)
        val tvMessage  = dialog.findViewById<TextView>(R.id.tvMessage)
        val tvOk  = dialog.findViewById<TextView>(R.id.tvOk)
        tvTitle!!.setText(title)
        tvMessage!!.setText(message)
        tvOk!!.setOnClickListener {
            dialog.dismiss()
        }
    }
}
