/*
 * Collects the photos held in Const's ten image slots, shows them in a three-column grid, and on
 * the button sends the notes text and then uploads each photo in turn. loadImages fills
 * uploadQueue off the main thread and copies it into imageList once done. The notes request
 * answers in onDataSuccess with a submission id and ticket, after which callImageUploadApi and the
 * upload callbacks walk uploadQueue with selectPosition, one request at a time, until the success
 * dialog. Failures open errorImageUploadDialog, whose Retry either resends the notes or resumes
 * uploading. onDestroy empties the shared image slots.
 */
package com.obterel.msds.ui.barcodeScanner

import android.annotation.SuppressLint
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.AsyncTask
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.pedant.SweetAlert.SweetAlertDialog
import com.obterel.msds.BaseActivity
import com.obterel.msds.R
import com.obterel.msds.adapter.ShowPhotoAdapter
import com.obterel.msds.common.Const
import com.obterel.msds.model.AddUpcResponse
import com.obterel.msds.presenterimpl.NotesSdsPresenter
import com.obterel.msds.repositories.NotesSdsRepository
import com.obterel.msds.views.NotesSdsView
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Calendar

class NotesActivity : BaseActivity(), NotesSdsView {
  lateinit var dialog: Dialog
  private lateinit var presenter: NotesSdsPresenter
  lateinit var sweetAlertDialog: SweetAlertDialog
  /**
   * Read from the launching intent with a non-null assertion, so callers must supply the extra; it
   * is sent with the notes request.
   */
  private var qrScanValue = ""
  /**
   * Filled only by onDataSuccess and passed with every image upload of that submission.
   */
  private var submissionId = ""
  private var ticket = ""
  /**
   * Only one credential pair is read per click, chosen by the QRLOGIN flag; the other pair keeps
   * its empty default or whatever an earlier click stored.
   */
  var email : String = ""
  var password : String = ""
  var apiKey : String = ""
  var clientId : String = ""
  /**
   * Index in uploadQueue of the file being uploaded; onDataSuccess resets it to 0 and the success
   * callbacks advance it.
   */
  private var selectPosition = 0
  private lateinit var progressDialog: ProgressDialog
  private lateinit var uploadQueue: ArrayList<File>
  private lateinit var imageList: ArrayList<File>


  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_notes)
    dialog = commonUtils.createCustomLoader(this, false)
    qrScanValue = intent.getStringExtra("qrScanValue")!!
    val copyright = "©1985" + "–" + Calendar.getInstance().get(Calendar.YEAR) + " Acme Labs Corp. All rights reserved."
    val txtPatent = findViewById<TextView>(R.id.patent_text)
    txtPatent.text = copyright

    progressDialog = ProgressDialog(this)
    progressDialog.setTitle("")
    progressDialog.setMessage("Loading")
    progressDialog.setCancelable(false)
    presenter = NotesSdsPresenter()

    findViewById<ImageView>(R.id.left_option).setImageResource(R.drawable.ic_arrow_back)


    findViewById<ImageView>(R.id.left_option).setOnClickListener {
      onBackPressed()
    }

    findViewById<TextView>(R.id.right_option).visibility = View.GONE
    findViewById<TextView>(R.id.center_name).text = getString(R.string.submit_photos)
    // The progress dialog is not cancelable, so the screen stays blocked until onPostExecute binds
    // the grid.
    loadImages().execute()

    findViewById<AppCompatButton>(R.id.next_button_notes).setOnClickListener {
      if (sharedPref.getBoolean("QRLOGIN")) {
        apiKey = sharedPref.getDataFromPref("uapikey")
        clientId = sharedPref.getDataFromPref("uclientid")
      } else {
        email = sharedPref.getDataFromPref("uemail")
        password = sharedPref.getDataFromPref("upass")
      }
      if (commonUtils.isNetworkAvailable()) {
        // The answer comes back through onDataSuccess or onDataFailure.
        presenter.notesField(NotesSdsRepository(), this, email, password,apiKey,clientId,Const.idTblMsdsU, qrScanValue, findViewById<EditText>(R.id.notes_edit_text).text.toString())
      } else {
        val message = resources.getString(R.string.internet_connection_error)
        showError(message)
      }
    }
  }



  /**
   * Builds uploadQueue from the slots in the background, then binds the grid on the main thread.
   */
  @SuppressLint("StaticFieldLeak")
  inner class loadImages : AsyncTask<Void, Void, Void>() {

    override fun onPreExecute() {
      super.onPreExecute()

      progressDialog.show()
    }

    override fun doInBackground(vararg params: Void?): Void? {
      // uploadQueue may be reordered on failure; imageList is the copy
      // bound to the grid, so the display keeps the original order.
      uploadQueue = ArrayList()
      imageList = ArrayList()
      // An empty string marks an unused slot, and slots are read 1 to 10 in order, so filled slots
      // 1 and 3 give a two-file queue in that order.
      if (Const.image1 != "") {
        uploadQueue.add(File(Const.image1))
      }
      if (Const.image2 != "") {
        uploadQueue.add(File(Const.image2))
      }
      if (Const.image3 != "") {
        uploadQueue.add(File(Const.image3))
      }
      if (Const.image4 != "") {
        uploadQueue.add(File(Const.image4))
      }
      if (Const.image5 != "") {
        uploadQueue.add(File(Const.image5))
      }
      if (Const.image6 != "") {
        uploadQueue.add(File(Const.image6))
      }
      if (Const.image7 != "") {
        uploadQueue.add(File(Const.image7))
      }
      if (Const.image8 != "") {
        uploadQueue.add(File(Const.image8))
      }
      if (Const.image9 != "") {
        uploadQueue.add(File(Const.image9))
      }
      if (Const.image10 != "") {
        uploadQueue.add(File(Const.image10))
      }
      return null
    }

    override fun onPostExecute(result: Void?) {
      super.onPostExecute(result)

      progressDialog.dismiss()
      imageList.addAll(uploadQueue)
      val adapterSdsNumbers = ShowPhotoAdapter(this@NotesActivity, imageList)
      // Three columns, so five photos lay out as rows of three and two.
      val layoutManager = GridLayoutManager(this@NotesActivity, 3)
      layoutManager.orientation = RecyclerView.VERTICAL
      findViewById<RecyclerView>(R.id.images_fetched).layoutManager = layoutManager
      findViewById<RecyclerView>(R.id.images_fetched).isNestedScrollingEnabled = false
      findViewById<RecyclerView>(R.id.images_fetched).adapter = adapterSdsNumbers
    }
  }

  /**
   * Returns the file's MD5 as 32 lowercase hex characters, or null when the algorithm is missing
   * or the file cannot be opened.
   */
  private fun calculateMD5(updateFile: File): String? {
    val digest: MessageDigest = try {
      MessageDigest.getInstance("MD5")
    } catch (e1: NoSuchAlgorithmException) {
      return null
    }

    val `is`: InputStream = try {
      FileInputStream(updateFile)
    } catch (e: FileNotFoundException) {
      return null
    }

    val buffer = ByteArray(8192)
    var read = 0
    try {
      // read returns -1 at end of stream, which ends the loop; only the bytes actually read are
      // fed to the digest.
      while (`is`.read(buffer).also { read = it } > 0) {
        digest.update(buffer, 0, read)
      }
      val md5sum = digest.digest()
      // Signum 1 keeps the digest positive, and toString(16) drops leading zeros, so a digest
      // starting with byte 0x0a yields 31 characters that the next line left-pads back to 32.
      val bigInt = BigInteger(1, md5sum)
      var output = bigInt.toString(16)
      output = String.format("%32s", output).replace(' ', '0')
      return output
    } catch (e: IOException) {
      // Read errors surface as an unchecked exception, unlike open errors, which return null.
      throw RuntimeException("Unable to process file for MD5", e)
    } finally {
      try {
        `is`.close()
      } catch (e: IOException) {
      }
    }
  }

  private fun moveToHomePage() {
    onBackPressed()
  }

  /**
   * The slots are global, so they are cleared here to keep a later visit from showing these photos
   * again.
   */
  override fun onDestroy() {
    super.onDestroy()
    Const.image1 = ""
    Const.image2 = ""
    Const.image3 = ""
    Const.image4 = ""
    Const.image5 = ""
    Const.image6 = ""
    Const.image7 = ""
    Const.image8 = ""
    Const.image9 = ""
    Const.image10 = ""
  }

  /**
   * Checks run in order: failed flag, existing UPC, missing submission, missing ticket; only a
   * response passing all four starts the uploads.
   */
  override fun onDataSuccess(model: AddUpcResponse) {
    if (!model.success!!) {
      errorImageUploadDialog("","Something went wrong", isAddUpcError = true, isOneButton = false)

    }else if (model.status=="exists"){
      errorImageUploadDialog("","This UPC is already present in Acme Labs system and It's associated with that particular SDS", isAddUpcError = true, isOneButton = true)

    } else if (model.submission == null || model.submission.toString().length == 0) {
      val message = if (model.message.isNullOrEmpty()) "Submission ID not found" else model.message!!
      errorImageUploadDialog("",message, isAddUpcError = true, isOneButton = false)
    } else {
      if (model.hd_ticket.isNullOrEmpty()) {
        val message = if (model.message.isNullOrEmpty()) "Ticket number not found" else model.message!!
        errorImageUploadDialog("",message, isAddUpcError = true, isOneButton = false)
      } else {
        submissionId = model.submission.toString()
        // Each new submission restarts at the first queued file.
        selectPosition = 0
        ticket = model.hd_ticket.toString()
        callImageUploadApi()
      }
    }
  }

  private fun callImageUploadApi() {
    // Uploads run one file at a time: each success callback advances selectPosition and calls this
    // again, and once it passes the end of uploadQueue the ticket-based success dialog is shown.
    if (selectPosition < uploadQueue.size) {
      if (commonUtils.isNetworkAvailable()) {
        // The total comes from imageList, which always holds the same files as uploadQueue, so it
        // reads e.g. "2/5 Images uploading...".
        val message = (selectPosition + 1).toString() + "/" + imageList.size + " Images uploading..."
        findViewById<AppCompatButton>(R.id.next_button_notes).text = message
        // Path, name, byte length as text and MD5 of the current file are sent together with the
        // submission id.
        val imgFile = uploadQueue[selectPosition].path
        val imgName = uploadQueue[selectPosition].name
        val imgSize = uploadQueue[selectPosition].length().toString()
        val imgMd5 = calculateMD5(uploadQueue[selectPosition])
        presenter.uploadImage(
          NotesSdsRepository(), this, email, password,apiKey,clientId, imgFile, imgName, imgMd5, imgSize, submissionId
        )
      } else {
        errorImageUploadDialog("","Internet connectivity lost. Please retry!", isAddUpcError = false, isOneButton = false)
      }
    } else {
      // The ticket number is placed between two string resources to form the final message.
      val message = getString(R.string.success_upload_image_message) + ticket + getString(R.string.other_success_upload_image_message)
      val title = getString(R.string.settings_success_title)
      showSuccessResultDialog(title, message)
    }
  }

  /**
   * Advances to the next file; past the last one, callImageUploadApi shows the success dialog.
   */
  override fun onDataUploadImageSuccess(model: AddUpcResponse) {
    selectPosition++
    callImageUploadApi()
  }

  override fun onDataFailure(msg: String) {
    // An empty message falls back to a generic resource string.
    val message = if (msg == "") getString(R.string.something_went_wrong) else msg
    errorImageUploadDialog("",message, isAddUpcError = true, isOneButton = false)
  }

  /**
   * An empty message keeps the position, so Retry resends the same file; "Already exists" is
   * treated like a success and moves on.
   */
  override fun onDataUploadImageFailure(msg: String) {
    if (msg.isEmpty()) {
      val message = getString(R.string.something_went_wrong_please_try_again)
      errorImageUploadDialog("",message, isAddUpcError = false, isOneButton = false)
    } else if (msg == "Already exists") {
      selectPosition++
      callImageUploadApi()
    } else {
      // Move the failed image to the end so a retry continues with the next one
      val file = uploadQueue[selectPosition]
      uploadQueue.removeAt(selectPosition)
      uploadQueue.add(file)
      val message = "$msg. Do you want to retry with other images?"
      errorImageUploadDialog("",message, isAddUpcError = false, isOneButton = false)
    }
  }

  override fun getContext(): Context {
    return this
  }

  override fun showLoader() {
    dialog.show()
  }

  /**
   * Guarded so it can be called from every dialog path even when no loader is showing.
   */
  override fun hideLoader() {
    if (dialog.isShowing) {
      dialog.dismiss()
    }
  }

  /**
   * Both branches show a non-cancelable warning; only the first sets a confirm listener that
   * dismisses it.
   */
  override fun showError(msg: String) {
    if (msg == "Please check your internet connection.") {
      sweetAlertDialog = SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
      sweetAlertDialog.contentText = msg
      sweetAlertDialog.setContentTextSize(18)
      sweetAlertDialog.setCancelable(false)
      sweetAlertDialog.setConfirmClickListener {
        sweetAlertDialog.dismissWithAnimation()
      }
      sweetAlertDialog.confirmText = "OK"
      sweetAlertDialog.show()
    } else {
      sweetAlertDialog = SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
      sweetAlertDialog.contentText = msg
      sweetAlertDialog.setContentTextSize(18)
      sweetAlertDialog.setCancelable(false)
      sweetAlertDialog.confirmText = "OK"
      sweetAlertDialog.show()
    }
  }

  /**
   * isOneButton shows only Done, which leaves the screen; otherwise Retry and Cancel are shown,
   * and isAddUpcError decides whether Retry resends the notes or resumes the image uploads.
   */
  private fun errorImageUploadDialog(title: String, message: String,isAddUpcError : Boolean, isOneButton : Boolean) {
    hideLoader()
    val dialog = Dialog(this)
    dialog.setContentView(R.layout.dialog_upload_image)
    dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    // The dialog takes three quarters of the display width, e.g. 810 px on a 1080 px wide display,
    // with height fitting its content.
    dialog.window!!.setLayout((dialog.window!!.windowManager.defaultDisplay.width * 0.75).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    dialog.setCancelable(false)
    dialog.show()

    val txtTitle = dialog.findViewById<TextView>(R.id.tvTitle)
    val txtMessage = dialog.findViewById<TextView>(R.id.tvMessage)
    val txtRetry = dialog.findViewById<TextView>(R.id.tvOk)
    val txtCancel = dialog.findViewById<TextView>(R.id.tvMoreInfo)
    val txtDone = dialog.findViewById<TextView>(R.id.tvDone)
    val llOneBtn = dialog.findViewById<LinearLayout>(R.id.llOneBtn)
    val llTwoBtn = dialog.findViewById<LinearLayout>(R.id.llTwoBtn)

    txtTitle.text = title
    txtMessage.text = message
    txtRetry.text = "Retry"
    txtCancel.text = "Cancel"

    if(isOneButton){
      llTwoBtn.visibility = View.GONE
      llOneBtn.visibility = View.VISIBLE
    } else {
      llTwoBtn.visibility = View.VISIBLE
      llOneBtn.visibility = View.GONE

    }

    // Resending the notes goes through a click on the submit button, so credentials are read again
    // and a new submission starts at position 0; resuming uploads keeps submissionId and
    // selectPosition.
    txtRetry.setOnClickListener {
      dialog.dismiss()
      if (isAddUpcError) {
        findViewById<AppCompatButton>(R.id.next_button_notes).performClick()
      } else {
        showLoader()
        callImageUploadApi()
      }
    }

    txtCancel.setOnClickListener {
      dialog.dismiss()
      onBackPressed()
    }

    txtDone.setOnClickListener {
      dialog.dismiss()
      onBackPressed()
    }
  }

  /**
   * Shown once every queued file has uploaded; its only button closes the dialog and leaves the
   * screen.
   */
  fun showSuccessResultDialog(title: String, message: String) {
    hideLoader()
    val dialog = Dialog(this)
    dialog.setContentView(R.layout.dialog_no_results)
    dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    dialog.window!!.setLayout((dialog.window!!.windowManager.defaultDisplay.width * 0.75).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    dialog.setCancelable(false)
    dialog.show()

    val txtTitle = dialog.findViewById<TextView>(R.id.tvTitle)
    val txtMessage = dialog.findViewById<TextView>(R.id.tvMessage)
    val txCancel = dialog.findViewById<TextView>(R.id.tvOk)

    txtTitle.text = title
    txtMessage.text = message

    txCancel.setOnClickListener {
      dialog.dismiss()
      onBackPressed()
    }
  }
}
