/*
 * Lets the user pick binders for one system and either save that choice locally or send it as a
 * sync request. initView reads the flow key, the selected system, the saved system and binder ids
 * and the stored binders response from shared preferences, then fills the list through
 * bindAdapter. The working selection lives in tempBinderList, and the save button is enabled only
 * while it differs from storedBinderList. On save, the "searchBinderIds" flow just confirms and
 * stores the ids. Every other flow builds a JSON request for SelectBinderImpl, and onSyncSuccess
 * then writes the returned files as Product rows before a confirmation dialog stores the
 * selection.
 */
package com.obterel.msds.ui.selectBindersScreen

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.obterel.msds.BaseActivity
import com.obterel.msds.R
import com.obterel.msds.adapter.SelectedBinderAdapter
import com.obterel.msds.model.Binder
import com.obterel.msds.model.Client
import com.obterel.msds.model.ClientSytemModel
import com.obterel.msds.model.GetSyncModel
import com.obterel.msds.tables.Product
import com.orm.SugarRecord
import com.orm.util.NamingHelper
import java.util.Collections
import kotlinx.android.synthetic.main.activity_select_binders.*
import org.json.JSONObject
import spencerstudios.com.bungeelib.Bungee

class SelectBindersActivity : BaseActivity(), SelectBinderView {

    /**
     * Binders of the system whose databaseId matches selectedSystemId; bindAdapter fills it and
     * the adapter shows it.
     */
    var data: MutableList<Binder> = ArrayList()
    /**
     * System ids parsed from the "systemIds" preference; only these systems go into the sync
     * request.
     */
    var storedSystemList: MutableList<Int> = ArrayList()
    /**
     * The committed selection, read from the preference whose key is the value of from, so each
     * flow keeps its own list.
     */
    var storedBinderList: MutableList<Int> = ArrayList()
    /**
     * Working copy of the selection; the save handler copies it into storedBinderList.
     */
    var tempBinderList: MutableList<Int> = ArrayList()
    var TAG: String = "SelectBinderAct"
    lateinit var mAdapter: SelectedBinderAdapter
    lateinit var binderImpl: SelectBinderImpl
    lateinit var dialog: Dialog
    lateinit var model: Client
    lateinit var bindersJsonStr: String
    lateinit var from: String
    lateinit var selectedSystemId: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_binders)
        initView()
    }

    private fun initView() {
        setSupportActionBar(toolbar as Toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        tvTitle.text = "Select Binders"
        tvSave.visibility = View.VISIBLE

        from = getSharedPref().getDataFromPref("from")
        selectedSystemId = getSharedPref().getDataFromPref("selectedSystemId")
        // A value like "3,7" becomes [3, 7]; any piece that is not an integer makes toInt throw
        // NumberFormatException.
        storedSystemList =
            if (getSharedPref().getDataFromPref("systemIds").isNullOrBlank() || getSharedPref().getDataFromPref(
                    "systemIds"
                ).length <= 0
            ) {
                ArrayList()
            } else {
                getSharedPref().getDataFromPref("systemIds").split(",").map { it.toInt() }
                    .toMutableList()
            }

        bindersJsonStr = getSharedPref().getDataFromPref("bindersResponse")
        val storedResponse = getSharedPref().getDataFromPref("bindersResponse")
        // The stored response is parsed, written back to JSON and its "client" member parsed again
        // into a Client.
        val clientSytemModel = Gson().fromJson(storedResponse, ClientSytemModel::class.java)
        val jsonObject = JSONObject(Gson().toJson(clientSytemModel))
        model = Gson().fromJson(jsonObject.get("client").toString(), Client::class.java)

        storedBinderList =
            if (getSharedPref().getDataFromPref(from).isNullOrBlank() || getSharedPref().getDataFromPref(
                    from
                ).length <= 0
            ) {
                ArrayList()
            } else {
                getSharedPref().getDataFromPref(from).split(",").map { it.toInt() }
                    .toMutableList()
            }

        // Starting equal to storedBinderList keeps the save button disabled until the selection
        // changes.
        tempBinderList.clear()
        tempBinderList.addAll(storedBinderList)

        // The loader must exist before binderImpl is used, because showLoader and hideLoader act
        // on it.
        dialog = getCommonUtils().createCustomLoader(this, false)
        binderImpl = SelectBinderImpl(this)
        bindAdapter()
        changeSaveBtnBackground()
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        tvSave.setOnClickListener {
            // Copying first means both dialogs later persist the new selection from
            // storedBinderList.
            storedBinderList.clear()
            storedBinderList.addAll(tempBinderList)
            // This flow makes no network call; the ids are written to preferences only when OK is
            // tapped in the success dialog.
            if (from == "searchBinderIds") {
                showSuccessDialog(
                    resources.getString(R.string.settings_success_title),
                    resources.getString(R.string.settings_success_message)
                )
            } else {
                // Builds
                // {"syncSystems":[{databaseId,name,url,selected:true,binders:[{binderId,selected:true}]}]}.
                // A stored system with no selected binders is still sent, with an empty binders
                // array.
                val rootObj = JsonObject()

                val systemArr = JsonArray()
                for (systemIn in model.systems) {
                    if ((storedSystemList.contains(
                            systemIn.databaseId.toInt()
                        ) )
                    ) {
                        val systemObj = JsonObject()
                        systemObj.addProperty("databaseId", systemIn.databaseId)
                        systemObj.addProperty("name", systemIn.name)
                        systemObj.addProperty("url", systemIn.url)
                        systemObj.addProperty("selected", true)

                        val binderArr = JsonArray()

                        for (binderIn in systemIn.binders) {
                            if (storedBinderList.contains(binderIn.binderId.toInt())) {
                                val binderObj = JsonObject()
                                binderObj.addProperty("binderId", binderIn.binderId)
                                binderObj.addProperty("selected", true)

                                binderArr.add(binderObj)
                            }
                        }
                        systemObj.add("binders", binderArr)
                        systemArr.add(systemObj)
                    }
                }
                rootObj.add("syncSystems", systemArr)

                val email: String
                val pass: String
                val apikey: String
                val clientId: String

                // QR login sends the api key and client id; otherwise email and password are sent,
                // and the unused pair stays empty strings.
                if (getSharedPref().getBoolean("QRLOGIN")) {
                    apikey = getSharedPref().getDataFromPref("uapikey")
                    clientId = getSharedPref().getDataFromPref("uclientid")
                    email = ""
                    pass = ""
                } else {
                    email = getSharedPref().getDataFromPref("uemail")
                    pass = getSharedPref().getDataFromPref("upass")
                    apikey = ""
                    clientId = ""
                }
                binderImpl.getSyncField(email, pass, apikey, clientId, rootObj)
            }
        }

        etFilter!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The adapter is created only when data is not empty, so without this check
                // filtering an empty screen would hit an uninitialized lateinit.
                if (::mAdapter.isInitialized) mAdapter.filter.filter(s.toString())
            }
        })
    }

    /**
     * Compares ids as strings; if no system matches, no adapter is attached and the list stays
     * empty.
     */
    fun bindAdapter() {
        for (systemIn in model.systems) {
            if (systemIn.databaseId == selectedSystemId) {
                data.addAll(systemIn.binders)
            }
        }

        if (data.isNotEmpty()) {
            mAdapter = SelectedBinderAdapter(data, this)
            val llm = LinearLayoutManager(this)
            rvBinders.layoutManager = llm
            rvBinders.setHasFixedSize(true)
            rvBinders.adapter = mAdapter
        }
    }

    fun changeSaveBtnBackground() {
        // The button is full opacity and enabled only when the two lists differ as unordered
        // collections.
        if (!isEquals(storedBinderList.toList(), tempBinderList.toList())) {
            tvSave.alpha = 1F
            tvSave.isEnabled = true
        } else {
            tvSave.alpha = 0.5F
            tvSave.isEnabled = false
        }
    }

    /**
     * Order does not matter, but repeats do: [3,1] vs [1,3] gives true, while [1,1,2] vs [1,2,2]
     * sort to different lists and gives false. Two nulls count as equal, and one null as unequal.
     * Sorting happens on copies, so the callers' lists are not reordered.
     */
    fun <T : Comparable<T>> isEquals(list1: List<T>?, list2: List<T>?): Boolean {
        return if (list1 == null && list2 == null) {
            true
        } else if (list1 != null && list2 != null) {
            if (list1.size != list2.size) return false
            val first: MutableList<T> = ArrayList<T>(list1)
            val second: MutableList<T> = ArrayList<T>(list2)
            Collections.sort(first)
            Collections.sort(second)
            first == second
        } else {
            false
        }
    }

    /**
     * On success with files, each file becomes a Product unless a row with the same productId
     * exists; existing rows are neither updated nor removed. An empty file list or a failed sync
     * deletes every Product. In every case the remaining count is stored as "totalFileCount".
     */
    override fun onSyncSuccess(getSyncModel: GetSyncModel) {
        if (getSyncModel.success) {
            if (getSyncModel.sync.files!!.isNotEmpty()) {
                getSyncModel.sync.files!!.forEachIndexed { index, file ->
                    val existingProduct = SugarRecord.find(
                        Product::class.java,
                        NamingHelper.toSQLNameDefault("productId") + " = ? ",
                        file.idTblMsdsU
                    )
                    if (existingProduct.isEmpty()) {
                        val product = Product()
                        product.productId = file.idTblMsdsU
                        product.productName = file.productName
                        product.productCode = file.productCode
                        product.synonyms = file.synonyms
                        product.manufacturerName = file.manufactuerName
                        product.createdDate = file.createdDate
                        product.lastRevDate = file.lastRevDate
                        product.fileName = file.fileName
                        product.fileSize = file.fileSize
                        // The sync-wide totalSize and hash are copied onto each new product.
                        product.totalSize = getSyncModel.sync.totalSize!!.toLong()
                        product.hash = getSyncModel.sync.hash!!
                        product.save()
                    }
                    // Shows the dialog only once, after the last file; the dialog does not block,
                    // so the count below is still written.
                    if (index == getSyncModel.sync.files!!.size - 1) {
                        showDownloadDialog(getSyncModel.title, getSyncModel.message)
                    }
                }

                val count = SugarRecord.count<Product>(Product::class.java)
                getSharedPref().setInt("totalFileCount", count.toInt())
            } else {
                SugarRecord.deleteAll(Product::class.java)
                val count = SugarRecord.count<Product>(Product::class.java)
                getSharedPref().setInt("totalFileCount", count.toInt())
                showDownloadDialog(getSyncModel.title, getSyncModel.message)
            }
        } else {
            SugarRecord.deleteAll(Product::class.java)
            val count = SugarRecord.count<Product>(Product::class.java)
            getSharedPref().setInt("totalFileCount", count.toInt())

            showDownloadDialog(getSyncModel.title, getSyncModel.message)
        }
    }

    /**
     * Exposes the activity as the Context for the view interface.
     */
    override fun getContext(): Context {
        return this
    }

    override fun showLoader() {
        dialog.show()

    }

    override fun hideLoader() {
        // The check prevents dismissing a loader that was never shown.
        if (dialog.isShowing) {

            dialog.dismiss()
        }
    }

    /**
     * Uses a non-cancelable dialog 80% of the display width, so the user can leave only through
     * OK.
     */
    fun showSuccessDialog(title: String, message: String) {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.dialog_settings_success)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.setLayout(
            (dialog.window!!.windowManager.defaultDisplay.width * .8).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        dialog.setCancelable(false)
        dialog.show()
        val tvTitle: TextView = dialog.findViewById(R.id.tvTitle)
        val tvMessage: TextView = dialog.findViewById(R.id.tvMessage)
        val tvOk: TextView = dialog.findViewById(R.id.tvOk)

        tvTitle.text = title
        tvMessage.text = message
        tvOk.setOnClickListener {
            // Stores the selection as a comma-joined string, e.g. [3, 7] becomes "3,7", which
            // initView parses back on the next open.
            getSharedPref().setDataInPref(from, storedBinderList.joinToString(",") { it.toString() })
            dialog.dismiss()
            finish()
        }
    }

    fun showDownloadDialog(title: String, message: String) {
        // Hides the loader first, because a sync reply ends the wait.
        hideLoader()
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.dialog_remove_binder)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.setLayout(
            (dialog.window!!.windowManager.defaultDisplay.width * .8).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        dialog.setCancelable(false)
        dialog.show()
        val tvTitle: TextView = dialog.findViewById(R.id.tvTitle)
        val tvMessage: TextView = dialog.findViewById(R.id.tvMessage)
        val tvOk: TextView = dialog.findViewById(R.id.tvOk)
        val tvCancel: TextView = dialog.findViewById(R.id.tvCancel)

        tvTitle.text = title
        tvMessage.text = message
        tvOk.text = "ok"
        tvOk.setOnClickListener {
            // Marks the offline binder list as changed, then stores the selection and closes the
            // screen.
            getSharedPref().setDataInPref("isOfflineBinderListChanged", "1")
            getSharedPref().setDataInPref(from, storedBinderList.joinToString(",") { it.toString() })
            dialog.dismiss()
            finish()
        }
        tvCancel.setOnClickListener {
            // Cancel clears the flag and stays on the screen without writing the selection to
            // preferences.
            getSharedPref().setDataInPref("isOfflineBinderListChanged", "0")
            dialog.dismiss()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Leaving by back clears the flag, and the slide animation plays after the activity
        // finishes.
        getSharedPref().setDataInPref("isOfflineBinderListChanged", "0")
        Bungee.slideRight(this)
    }
}
