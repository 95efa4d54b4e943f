/*
 * Lets the user look up SDS records by typed text or by a scanned QR code, lists any matches and
 * answers empty or failed lookups with dialogs. initView binds the views, reads the stored system
 * ids from preferences and wires the text watcher and click handlers. Both the search button and a
 * scanner result go through callSearchApi, which builds a JSON body from those ids and hands it
 * and the stored credentials to the presenter, passing this fragment as the view. The results
 * arrive in onDataSuccess or onDataFailure, where the isQrScan flag decides between the
 * image-upload dialog and the ordinary no-result or error dialog.
 */
package com.obterel.msds.ui.dashboard.menu.searchsds

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.pedant.SweetAlert.SweetAlertDialog
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.obterel.msds.AbstractFragment
import com.obterel.msds.R
import com.obterel.msds.adapter.SearchSdsAdapter
import com.obterel.msds.model.Records
import com.obterel.msds.model.SearchSdsModel
import com.obterel.msds.presenterimpl.SearchSdsPresenter
import com.obterel.msds.repositories.SearchSdsRepository
import com.obterel.msds.ui.barcodeScanner.ClickImagesActivity
import com.obterel.msds.ui.barcodeScanner.QRCodeScannerActivity
import com.obterel.msds.ui.dashboard.NavDrawerActivity
import com.obterel.msds.views.SearchSdsView

class SearchSdsFragment : AbstractFragment(), SearchSdsView, View.OnClickListener {

    lateinit var llMain: LinearLayout
    lateinit var llSearch: LinearLayout
    lateinit var imgClose: ImageView
    lateinit var etSearch: EditText
    lateinit var tvSearch: TextView
    lateinit var ivSearch: ImageView
    lateinit var dialog: Dialog
    lateinit var rvSearch: RecyclerView
    lateinit var relBarcode: RelativeLayout
    lateinit var searchAdapter: SearchSdsAdapter
    lateinit var presenter: SearchSdsPresenter
    lateinit var llNoData: LinearLayout
    /**
     * Last value read from the scanner; it becomes the upload dialog's title and is sent on to
     * ClickImagesActivity.
     */
    private var qrScanValue: String = ""
    /**
     * Set from the scanner result and cleared when the next response arrives, or when the request
     * is skipped offline, so a later typed search takes the normal result path.
     */
    private var isQrScan: Boolean = false
    /**
     * Matched against requestCode in onActivityResult to recognise the scanner's reply.
     */
    private val QR_SCAN_REQUEST_CODE: Int = 2
    /**
     * The same list instance is given to the adapter in initView and is only cleared and refilled
     * in place, never reassigned, before notifyDataSetChanged.
     */
    var data: MutableList<Records> = mutableListOf()
    /**
     * Parsed in initView from the comma-separated "systemIds" preference; an empty list means no
     * systems are sent with a search.
     */
    var storedSystemList: MutableList<Int> = mutableListOf()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_search_sds, container, false)
        initView(rootView)
        return rootView
    }

    fun initView(rootView: View?) {
        // The !! throws if rootView is null; onCreateView always passes the freshly inflated
        // layout.
        llMain = rootView!!.findViewById(R.id.llMain)
        llSearch = rootView.findViewById(R.id.llSearch)
        imgClose = rootView.findViewById(R.id.imgClose)
        llNoData = rootView.findViewById(R.id.llNoData)
        etSearch = rootView.findViewById(R.id.etSearch)
        tvSearch = rootView.findViewById(R.id.tvSearch)
        ivSearch = rootView.findViewById(R.id.ivSearch)
        rvSearch = rootView.findViewById(R.id.rvSearch)
        relBarcode = rootView.findViewById(R.id.relBarcode)
        // Hide the toolbar's text view while this screen is shown
        (activity!! as NavDrawerActivity).toolbar.findViewById<TextView>(R.id.tvTitle)
            .visibility = View.GONE
        // Created once here and reused by showLoader and hideLoader.
        dialog = commonUtils.createCustomLoader(activity!!, false)
        presenter = SearchSdsPresenter()
        val storedSystemIds = sharedPref.getDataFromPref("systemIds")
        storedSystemList =
            if (storedSystemIds.isNotBlank() && storedSystemIds.length > 0) {
                // For example "3,7" gives [3, 7]; any piece that is not a plain integer, such as "
                // 7" with a leading space, makes toInt throw NumberFormatException.
                storedSystemIds.split(",").map { it.toInt() }.toMutableList()
            } else {
                mutableListOf()
            }

        // The field starts empty, so the search button starts tinted grey and disabled.
        changeBackground(false)

        rvSearch.visibility = View.GONE
        llNoData.visibility = View.VISIBLE
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun afterTextChanged(p0: Editable?) {

                // Text that has at least one non-whitespace character enables the button; "   "
                // keeps it disabled and hides the clear icon.
                changeBackground(!(p0.isNullOrBlank() || p0.isEmpty()))
            }
        })
        llSearch.setOnClickListener(this)
        imgClose.setOnClickListener(this)
        relBarcode.setOnClickListener(this)

        rvSearch.layoutManager = LinearLayoutManager(
            activity!!,
            LinearLayoutManager.VERTICAL,
            false
        )
        searchAdapter = SearchSdsAdapter(activity!!, data)
        rvSearch.setHasFixedSize(true)
        rvSearch.adapter = searchAdapter

        // The scanner entry is shown or hidden only here, when the view is created, and is not
        // rechecked if connectivity changes later.
        if (commonUtils.isNetworkAvailable()) {
            relBarcode.visibility = View.VISIBLE
        } else {
            relBarcode.visibility = View.GONE
        }
    }

    override fun onClick(p0: View?) {
        when (p0!!.id) {
            R.id.llSearch -> {
                // The search is skipped when validation.randomStringEmpty returns true for the text.
                if (!validation.randomStringEmpty(etSearch.text.toString())) {
                    // true marks a typed search; a scan passes false.
                    callSearchApi(etSearch.text.toString(), true)
                }
            }
            R.id.imgClose -> {
                etSearch.setText("")
            }
            R.id.relBarcode -> {
                val intent = Intent(requireContext(), QRCodeScannerActivity::class.java)
                // The scanner's reply comes back through onActivityResult with this request code.
                startActivityForResult(intent, QR_SCAN_REQUEST_CODE)
            }
        }

    }

    private fun callSearchApi(searchValue: String, isSearchField: Boolean) {
        val systemsObject = JsonObject()
        val requestBody = JsonObject()
        // With ids [3, 7] the body becomes
        // {"systems":{"3":[],"7":[]},"syncSystems":{"3":[],"7":[]}}, the same object under both
        // keys; with no ids the body stays an empty object.
        if (!storedSystemList.isNullOrEmpty()) {
            storedSystemList.forEachIndexed { _, systemId ->
                systemsObject.add(systemId.toString(), JsonArray())
            }
            requestBody.add("systems", systemsObject)
            requestBody.add("syncSystems", systemsObject)
        }

        if (commonUtils.isNetworkAvailable()) {
            var uemail: String = ""
            var upass: String = ""
            var uapikey: String = ""
            var uclientid: String = ""
            // The QRLOGIN flag picks which credential pair is read; the other pair is sent as
            // empty strings.
            if (sharedPref.getBoolean("QRLOGIN")) {
                uapikey = sharedPref.getDataFromPref("uapikey").toString()
                uclientid = sharedPref.getDataFromPref("uclientid").toString()
            } else {
                uemail = sharedPref.getDataFromPref("uemail").toString()
                upass = sharedPref.getDataFromPref("upass").toString()
            }
            presenter.searchSdsField(
                SearchSdsRepository(),
                this@SearchSdsFragment,
                uemail,
                upass,
                uapikey,
                uclientid,
                searchValue,
                requestBody,
                isSearchField
            )
        } else {
            // Offline, no request is made and the loader is not involved; a scan's flag is dropped
            // since no response will clear it.
            isQrScan = false
            showError(activity!!.resources.getString(R.string.internet_connection_error))
        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == QR_SCAN_REQUEST_CODE) {
            // Only result code 2 is handled; any other code, a cancelled scan included, is
            // ignored.
            if (resultCode == 2) {
                Log.e("TAG", "==>> onActivityResult: " + resultCode)
                // Both !! operators throw if the reply has no intent or no "qrScanValue" extra.
                qrScanValue = data!!.getStringExtra("qrScanValue")!!
                isQrScan = data.getBooleanExtra("isQrScan", false)
                // A search runs only when the value is non-empty and the reply also set isQrScan.
                if (qrScanValue.isNotEmpty() && isQrScan) {
                    callSearchApi(qrScanValue, false)
                }
            }
        }
    }


    @SuppressLint("NewApi")
    fun changeBackground(value: Boolean) {
        // true gives the active look (maroon background, white icon and text, button enabled,
        // clear icon visible); false gives the grey, disabled look with the clear icon hidden.
        if (value) {
            llSearch.backgroundTintList =
                ColorStateList.valueOf(activity!!.resources.getColor(R.color.colorMaroon))
            ivSearch.imageTintList =
                ColorStateList.valueOf(activity!!.resources.getColor(R.color.white))
            tvSearch.setTextColor(activity!!.resources.getColor(R.color.white))
            llSearch.isEnabled = true
            imgClose.visibility = View.VISIBLE
        } else {
            llSearch.backgroundTintList =
                ColorStateList.valueOf(activity!!.resources.getColor(R.color.colorSnowWhite))
            ivSearch.imageTintList =
                ColorStateList.valueOf(activity!!.resources.getColor(R.color.colorSearchTxtUnselected))
            tvSearch.setTextColor(activity!!.resources.getColor(R.color.colorSearchTxtUnselected))
            llSearch.isEnabled = false
            imgClose.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        (activity!! as NavDrawerActivity).setTitle("Search for SDSs")
    }

    override fun onDataSuccess(model: SearchSdsModel) {

        if (isQrScan) {
            // Cleared first, so whatever the outcome, the next response is treated as a typed
            // search unless a new scan sets it again.
            isQrScan = false
            if (model.records.isNotEmpty()) {
                rvSearch.visibility = View.VISIBLE
                llNoData.visibility = View.GONE
                data.clear()
                data.addAll(model.records)
                searchAdapter.notifyDataSetChanged()
            } else {
                rvSearch.visibility = View.GONE
                llNoData.visibility = View.VISIBLE
                val message = getString(R.string.dialog_image_upload_message)
                // An empty scan result offers the upload dialog titled with the scanned value
                // instead of the no-result dialog.
                imageUploadDialog(qrScanValue, message)
            }
        } else {
            if (model.records.isNotEmpty()) {
                rvSearch.visibility = View.VISIBLE
                llNoData.visibility = View.GONE
                data.clear()
                data.addAll(model.records)
                searchAdapter.notifyDataSetChanged()
            } else {
                rvSearch.visibility = View.GONE
                llNoData.visibility = View.VISIBLE
                // The no-result dialog is titled with whatever is currently in the search field.
                showNoResultDialog(
                    etSearch.text.toString(),
                    getContext().resources.getString(R.string.no_results_for_search)
                )
            }
        }
    }

    override fun onDataFailure(msg: String) {
        if (isQrScan) {
            isQrScan = false
            // A failed scan lookup also leads to the upload dialog, and the error message is not
            // shown.
            imageUploadDialog(
                qrScanValue,
                getString(R.string.dialog_image_upload_message)
            )
        } else {
            // An empty failure message falls back to the generic something_went_wrong text.
            showError(msg.ifEmpty { getString(R.string.something_went_wrong) })
        }
    }

    override fun getContext(): Context {
        // The !! throws if the fragment is not attached; every dialog and resource lookup here
        // that calls getContext depends on this.
        return activity!!
    }

    override fun showLoader() {
        dialog.show()
    }

    override fun hideLoader() {
        // The isShowing check makes a hide call harmless when the loader is not on screen.
        if (dialog.isShowing) dialog.dismiss()

    }

    private fun imageUploadDialog(title: String, message: String) {
        val uploadDialog = Dialog(activity!!)
        uploadDialog.setContentView(R.layout.dialog_upload_image)
        uploadDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The dialog is 75% of the display width, e.g. 1080 px gives 810 px, with its height
        // wrapping its content.
        uploadDialog.window!!.setLayout(
            (.75 * uploadDialog.window!!.windowManager.defaultDisplay.width).toInt(),
            WindowManager.LayoutParams.WRAP_CONTENT
        )

        // Not cancelable, so only the OK or more-info buttons close it.
        uploadDialog.setCancelable(false)
        uploadDialog.show()

        val tvTitle = uploadDialog.findViewById<TextView>(R.id.tvTitle)
        val tvMessage = uploadDialog.findViewById<TextView>(R.id.tvMessage)
        val tvOk = uploadDialog.findViewById<TextView>(R.id.tvOk)
        val tvMoreInfo = uploadDialog.findViewById<TextView>(R.id.tvMoreInfo)
        tvTitle.text = title
        tvMessage.text = message
        tvOk.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                uploadDialog.dismiss()
                // The dialog is dismissed before ClickImagesActivity starts, which receives the
                // scanned value as the "qrScanValue" extra.
                val intent = Intent(requireContext(), ClickImagesActivity::class.java)
                intent.putExtra("qrScanValue", qrScanValue)
                startActivity(intent)
            }
        })

        tvMoreInfo.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                uploadDialog.dismiss()
                val browserIntent =
                    Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example/"))
                startActivity(browserIntent)
            }
        })
    }

    override fun showError(msg: String) {
        // Warning-style alert that cannot be cancelled by tapping outside; only its OK button
        // closes it.
        val succDialog = SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
        succDialog.setContentText(msg)
        succDialog.setContentTextSize(18)
        succDialog.setCancelable(false)
        succDialog.setConfirmText("OK")
        succDialog.show()
    }

    fun showNoResultDialog(title: String, message: String) {
        val noResultDialog = Dialog(activity!!)
        noResultDialog.setContentView(R.layout.dialog_no_results)
        noResultDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        noResultDialog.window!!.setLayout(
            (.75 * noResultDialog.window!!.windowManager.defaultDisplay.width).toInt(),
            WindowManager.LayoutParams.WRAP_CONTENT
        )

        noResultDialog.setCancelable(false)
        noResultDialog.show()

        val tvTitle = noResultDialog.findViewById<TextView>(R.id.tvTitle)
        val tvMessage = noResultDialog.findViewById<TextView>(R.id.tvMessage)
        val tvOk = noResultDialog.findViewById<TextView>(R.id.tvOk)
        tvTitle.text = title
        tvMessage.text = message
        tvOk.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Clearing the text fires the watcher, which sets the search button back to its
                // disabled look before the dialog closes.
                etSearch.setText("")
                noResultDialog.dismiss()
            }
        })

    }
}
