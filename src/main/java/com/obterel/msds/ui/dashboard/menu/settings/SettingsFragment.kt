/*
 * Runs the settings screen: it shows the client's systems for selection, lists the chosen search
 * and offline binders, and drives a file-by-file download of offline documents into the app's
 * "clientsds" folder. initView reads the login values and saved system ids from shared preferences
 * and asks SettingsImpl for the systems. SettingsImpl answers through the SettingsView callbacks,
 * and each callback issues the next request, so the download runs as a chain: hash request, file
 * list, per-file URL, disk write on a background task, confirmation, then the next file or batch.
 * Progress lives in fields such as currentFilePosition, batchFileCount and prevBatchFileCount,
 * which onPause writes to preferences and onResume reconciles. Every step checks the preference
 * "isOfflineBinderListChanged": "0" lets it continue, and "1" hands control to resetAllVariables,
 * which restarts from a new hash request.
 */
package com.obterel.msds.ui.dashboard.menu.settings

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.pedant.SweetAlert.SweetAlertDialog
import com.asael.seoapp.expandablerecyclerview.SystemParent
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.obterel.msds.AbstractFragment
import com.obterel.msds.R
import com.obterel.msds.adapter.ClientSystemAdapter
import com.obterel.msds.adapter.OfflineSystemBinderAdapter
import com.obterel.msds.adapter.SearchSystemBinderAdapter
import com.obterel.msds.common.Const
import com.obterel.msds.expandablerecyclerview.BinderChild
import com.obterel.msds.model.Client
import com.obterel.msds.model.ClientSytemModel
import com.obterel.msds.model.ForgotPasswordModel
import com.obterel.msds.model.GetSyncModel
import com.obterel.msds.model.SystemClient
import com.obterel.msds.tables.Product
import com.obterel.msds.ui.AccountSelectionActivity
import com.obterel.msds.ui.dashboard.NavDrawerActivity
import com.orm.SugarRecord
import com.orm.util.NamingHelper
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import java.math.RoundingMode
import java.net.URLEncoder
import java.text.DecimalFormat
import java.util.ArrayList
import java.util.Collections
import okhttp3.ResponseBody
import org.json.JSONObject
import spencerstudios.com.bungeelib.Bungee

/**
 * Implements SettingsView so that SettingsImpl can report each network reply back here; every
 * on...Success override is one link in the request chain, and most of them read or write the
 * shared progress fields declared below.
 */
class SettingsFragment : AbstractFragment(), SettingsView {

    /**
     * Created in initView before any request is sent; every network call goes through it, and its
     * replies arrive in the on...Success callbacks of this fragment.
     */
    private lateinit var settingImpl: SettingsImpl
    lateinit var tvEmail: TextView
    lateinit var llLogout: LinearLayout
    lateinit var rvSystem: RecyclerView
    lateinit var rvSearchBinder: RecyclerView
    lateinit var rvOfflineBinder: RecyclerView
    lateinit var llSystems: LinearLayout
    lateinit var llShow: LinearLayout
    lateinit var llBinder: LinearLayout
    lateinit var llSave: LinearLayout
    lateinit var tvShow: TextView
    lateinit var tvSaveSystem: TextView
    lateinit var tvSave: TextView
    /**
     * Built in bindAdapter over clientList; onClientSuccess later calls setSize on it, so
     * bindAdapter has to have run before that reply is handled.
     */
    private lateinit var mAdapter: ClientSystemAdapter
    /**
     * Filled from the systems reply in onClientSuccess; the adapter holds the same list instance,
     * so clearing and refilling it here changes what the adapter shows.
     */
    private val clientList = mutableListOf<SystemClient>()
    lateinit var clientModel: Client
    lateinit var clientSystemResponseModel: Client
    lateinit var sweetAlertDialog: SweetAlertDialog
    lateinit var syncDownloadModel: GetSyncModel
    lateinit var syncHashModel: GetSyncModel
    lateinit var dialog: Dialog
    lateinit var downloadFile: File
    lateinit var fileName: String
    /**
     * Saved system selection, parsed from the comma-joined preference "systemIds"; the working
     * copy below takes the user's edits until Save commits them.
     */
    var storedSystemList = mutableListOf<Int>()
    /**
     * Working copy of the system selection; changeSaveBtnBackground compares it with
     * storedSystemList to decide whether Save is shown.
     */
    var tempSystemList = mutableListOf<Int>()
    /**
     * Saved search binder ids, refreshed from the preference "searchBinderIds" while
     * setBinderLayout builds its lists; generateJsonRequestParams reads it when "from" is
     * "searchBinderIds".
     */
    var storedSearchList = mutableListOf<Int>()
    var tempSearchList = mutableListOf<Int>()
    /**
     * Saved offline binder ids from the preference "offlineBinderIds"; generateJsonRequestParams
     * uses it to mark selected binders when "from" is "offlineBinderIds".
     */
    var storedOfflineList = mutableListOf<Int>()
    var tempOfflineList = mutableListOf<Int>()
    lateinit var searchAdapter: SearchSystemBinderAdapter
    lateinit var offlineAdapter: OfflineSystemBinderAdapter
    /**
     * Number of files in the file list of the current batch reply; zero until the first download
     * reply arrives.
     */
    var batchFileCount = 0
    var syncFileCount = 0
    /**
     * Files covered by batches already finished, so currentFilePosition minus this value indexes
     * the current batch. Example: position 25 with 20 files in earlier batches reads entry 5 of
     * the current batch.
     */
    var prevBatchFileCount = 0
    /**
     * Absolute index of the next file in the hash reply's file list; it is advanced only in
     * onConfirmDownloadSuccess, after the server confirms the previous file.
     */
    var currentFilePosition = 0
    /**
     * Upper bound for currentFilePosition; most paths set it from the Product row count, and
     * onPause stores it under "totalFileCount".
     */
    var totalFileCount = 0
    /**
     * Sum of the fileSize values in the cached hash reply, recomputed at the start of
     * downloadTask.
     */
    var totalFileSize: Long = 0
    /**
     * Percentage shown on the offline row; set when a file write ends and written to preferences
     * under "fileProgress".
     */
    var previousProgress = 0
    /**
     * Request bodies rebuilt by generateJsonRequestParams before each sync request; they are
     * fields, so each call replaces the same keys instead of adding new ones.
     */
    var cDataJson = JsonObject()
    var cPrefJson = JsonObject()
    /**
     * Label shown on the first offline row, such as "Downloading" or "Completed"; set by
     * setDownloadDataAccToProgress and stored under "syncStatus".
     */
    var syncStatus = ""
    /**
     * Cleared in onDestroy; while false, downloadTaskForFilesUrl requests no further files and
     * cancels a running write instead.
     */
    var isPlay = true
    var downloadUrl = ""
    var searchAdapterPos = -1
    var offlineAdapterPos = -1
    /**
     * Marks that stored files may exceed what the server now lists, so onSyncHashSuccess runs its
     * deletion pass; resetAllVariables also uses it to decide whether to restart from zero.
     */
    var isDeleteClicked = false
    /**
     * Selects the "Unlinking"/"Updating" labels instead of "Initializing"/"Downloading"; loaded
     * from the one-shot preference "isBinderDeleted" in onResume.
     */
    var isBinderDeleted = false
    /**
     * Free space of the download folder, lowered by the bytes of each written file and shown as
     * totalSize on the first offline row.
     */
    var diskFreeSize: Long = 0
    lateinit var downloadAsyncTask: DownloadAsyncTask
    /**
     * One request code shared by the runtime permission request and the app settings screen, so
     * both onRequestPermissionsResult and onActivityResult react to it.
     */
    var REQUEST_PERMISSION = 101
    var TAG = "SettingsFrgmt"

    var email: String = ""
    var password: String = ""
    var apiKey: String = ""
    var clientId: String = ""

    /**
     * Limits the mdm system merge in onClientSuccess to the first systems reply handled by this
     * fragment instance.
     */
    var isOneTimeSystemUrl = false
    /**
     * Limits the mdm binder merge in onBinderForClientSuccess to the first binders reply handled
     * by this fragment instance.
     */
    var isOneTimeBinder = false
    /**
     * Set before an automatic save so the next onBinderForClientSuccess skips its success dialog;
     * that callback clears it again.
     */
    var isNotDisplaySuccessDialog = false
    /**
     * Database id of the system whose url matched the mdm system url; onSyncSuccess stores it as
     * "selectedSystemId".
     */
    private var mdmDatabaseId: String? = ""
    private var mdmModel: Client? = null

    /**
     * Copied from Const only when mdm data is present; while they stay empty, the mdm merge steps
     * skip themselves.
     */
    var mdmSystemUrl = ""
    var mdmBinderSearch = ""
    var mdmBinderOffline = ""
    /**
     * Offline binder ids gathered by changeMdmBinderOffline; onSyncSuccess writes them to
     * "offlineBinderIds" whether the sync succeeds or not.
     */
    var mdmStoredBinderList = mutableListOf<Int>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_settings, container, false)
        // The mdm values are copied before initView sends the first request, because the reply
        // handler reads mdmSystemUrl.
        mdmData()
        initView(view)
        return view
    }

    /**
     * get MDM data based on condition
     *
     * */
    private fun mdmData() {
        //Get Mdm data
        if (Const.isMdmData) {
            // Without Const.isMdmData the three fields keep their empty defaults, which turns the
            // later mdm merges into no-ops.
            mdmSystemUrl = Const.mdmSystemUrl
            mdmBinderSearch = Const.mdmBinderSearch
            mdmBinderOffline = Const.mdmBinderOffline
        }
    }

    /**
     * Finds the views, loads credentials and the saved system selection, wires the click handlers,
     * then requests the client systems and binds the system list.
     */
    @SuppressLint("SetTextI18n")
    private fun initView(view: View?) {
        // One loader dialog is created here and reused by showLoader and hideLoader for every
        // request.
        dialog = commonUtils.createCustomLoader(activity!!, false)
        // A QR login keeps the api key and client id, any other login keeps email and password;
        // the unused pair stays empty, and all four are passed to every request.
        if (sharedPref.getBoolean("QRLOGIN")) {
            apiKey = sharedPref.getDataFromPref("uapikey")
            clientId = sharedPref.getDataFromPref("uclientid")
        } else {
            email = sharedPref.getDataFromPref("uemail")
            password = sharedPref.getDataFromPref("upass")
        }

        tvEmail = view!!.findViewById(R.id.tvEmail)
        llLogout = view.findViewById(R.id.llLogout)
        rvSystem = view.findViewById(R.id.rvSystem)
        rvSearchBinder = view.findViewById(R.id.rvSearchBinder)
        rvOfflineBinder = view.findViewById(R.id.rvOfflineBinder)
        llSystems = view.findViewById(R.id.llSystems)
        llShow = view.findViewById(R.id.llShow)
        llBinder = view.findViewById(R.id.llBinder)
        llSave = view.findViewById(R.id.llSave)
        tvShow = view.findViewById(R.id.tvShow)
        tvSaveSystem = view.findViewById(R.id.tvSaveSystem)
        // The Save button sits in the host activity's toolbar, so the host has to be
        // NavDrawerActivity or this cast throws.
        tvSave = (activity!! as NavDrawerActivity).toolbar.findViewById<TextView>(R.id.tvSave)
        tvSave.visibility = View.VISIBLE

        tvEmail.text = " " + sharedPref.getDataFromPref("uemail")
        // Gives the flag a "0" default; every chain step only tests for "0" or "1", so with the
        // flag absent each step would do nothing.
        if (sharedPref.getDataFromPref("isOfflineBinderListChanged").isBlank() || sharedPref.getDataFromPref("isOfflineBinderListChanged").isEmpty()) {
            sharedPref.setDataInPref("isOfflineBinderListChanged", "0")
        }
        totalFileCount = sharedPref.getInt("totalFileCount")
        // "systemIds" holds comma-joined integers, e.g. "3,7" becomes [3, 7]; an empty value gives
        // an empty list, and a part that is not an integer makes toInt throw.
        storedSystemList = if (sharedPref.getDataFromPref("systemIds").isNotBlank() && sharedPref.getDataFromPref("systemIds").isNotEmpty()) sharedPref.getDataFromPref("systemIds").split(",").map { it.toInt() }.toMutableList() else mutableListOf()
        tempSystemList.clear()
        // The working copy starts equal to the saved selection, so the following call hides Save
        // until the user changes something.
        tempSystemList.addAll(storedSystemList)
        changeSaveBtnBackground()

        settingImpl = SettingsImpl(this@SettingsFragment)
        llLogout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Logout clears all preferences and the static mdm values, then opens account
                // selection in a new task with the old task cleared, so nothing from this session
                // stays on the back stack.
                sharedPref.clearAllPref()
                clearMDMData()
                val intent = Intent(activity, AccountSelectionActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(intent)
                Bungee.slideRight(activity)
                activity!!.finish()
            }
        })

        llSave.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                saveSystemAndGetBinders()
            }
        })
        tvSave.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                saveSystemAndGetBinders()
            }
        })

        // Toggles by comparing the label text, which onClientSuccess sets to "Show more" when
        // there are more than three systems.
        llShow.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (tvShow.text.toString() == "Show more") {
                    mAdapter.setSize(true)
                    tvShow.text = "Show less"
                } else {
                    mAdapter.setSize(false)
                    tvShow.text = "Show more"
                }
            }
        })


        // The systems reply arrives in onClientSuccess, which calls setSize on mAdapter created by
        // bindAdapter.
        settingImpl.systemField(email, password, apiKey, clientId)
        bindAdapter()
    }


    /**
     * Resets the static mdm values in Const so a later login in the same process does not merge
     * them again.
     */
    private fun clearMDMData() {
        Const.isMdmData = false
        Const.mdmEmail = ""
        Const.mdmPassword = ""
        Const.mdmSystemUrl = ""
        Const.mdmBinderOffline = ""
        Const.mdmBinderSearch = ""
    }

    override fun onResume() {
        super.onResume()
        (activity!! as NavDrawerActivity).setTitle("Settings")

        //Update sync status
        if (currentFilePosition <= sharedPref.getInt("currentFilePosition")) {
            Log.e(TAG, "onResume: CurPos <= StoredCursPos: curPos -> ${currentFilePosition} & storedCurPos -> ${sharedPref.getInt("currentFilePosition")}")
        } else {
            Log.e(TAG, "onResume: CurPos > StoredCursPos: curPos -> ${currentFilePosition} & storedCurPos -> ${sharedPref.getInt("currentFilePosition")}")
        }
        //CurPos <= StoredCurPos
        totalFileCount = SugarRecord.count<Product>(Product::class.java).toInt()
        // When the in-memory position is not ahead of the stored one, the stored state wins (a
        // recreated fragment has position 0 and stored 14, so it resumes at 14); otherwise the
        // fields are newer and are written back.
        if (currentFilePosition <= sharedPref.getInt("currentFilePosition")) {
            currentFilePosition = sharedPref.getInt("currentFilePosition")
            previousProgress = sharedPref.getInt("fileProgress")
            prevBatchFileCount = sharedPref.getInt("prevBatchFileCount")
            syncStatus = sharedPref.getDataFromPref("syncStatus")
        } else {
            sharedPref.setInt("currentFilePosition", currentFilePosition)
            sharedPref.setInt("fileProgress", previousProgress)
            sharedPref.setInt("prevBatchFileCount", prevBatchFileCount)
            sharedPref.setDataInPref("syncStatus", syncStatus)
        }
        // "isBinderDeleted" is a one-shot flag: when set, it turns on isDeleteClicked for the next
        // hash reply and is cleared here.
        isBinderDeleted = sharedPref.getBoolean("isBinderDeleted")
        if (isBinderDeleted) {
            isDeleteClicked = true
            sharedPref.setBoolean("isBinderDeleted", false)
        }

        Log.e(TAG, "onResume: currentFilePosition -> ${currentFilePosition}, totalFileCount -> ${totalFileCount}, storedFileCount -> ${sharedPref.getInt("totalFileCount")}, previousProgress -> ${previousProgress}, prevBatchFileCount -> ${prevBatchFileCount}, isBinderDeleted -> ${isBinderDeleted}, and syncStatus -> $syncStatus")

        /**
         * Cancel a running download
         * */
        if (this::downloadAsyncTask.isInitialized && downloadAsyncTask.status === AsyncTask.Status.RUNNING) {
            // Any write in progress is cancelled on resume; setBinderLayout below may then restart
            // the chain with a fresh hash request.
            downloadAsyncTask.cancel(true)
        }

        setBinderLayout()
    }

    override fun onPause() {
        super.onPause()
        Log.e(TAG, "onPause")
        // Saves the progress fields so onResume can restore them after the fragment is recreated.
        sharedPref.setInt("totalFileCount", totalFileCount)
        sharedPref.setInt("currentFilePosition", currentFilePosition)
        sharedPref.setInt("fileProgress", previousProgress)
        sharedPref.setInt("prevBatchFileCount", prevBatchFileCount)
        sharedPref.setDataInPref("syncStatus", syncStatus)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops downloadTaskForFilesUrl from requesting further files once the fragment is gone.
        isPlay = false
        Log.e(TAG, "onDestroy")
    }

    /**
     * On versions before Android 10 the write permission has to be granted; a false result makes
     * the callers show warningAlert instead of starting downloadTask.
     */
    fun checkPermission(): Boolean {
        // The files go to the app's own files folders, which need no storage permission from Android 10 on.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || (ContextCompat.checkSelfPermission(context!!, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
    }

    /**
     * The adapter receives this fragment so its rows can change tempSystemList and call
     * changeSaveBtnBackground.
     */
    fun bindAdapter() {
        mAdapter = ClientSystemAdapter(clientList, activity!!, this)
        val linearLayoutManager = LinearLayoutManager(activity!!)
        rvSystem.layoutManager = linearLayoutManager
        rvSystem.setHasFixedSize(true)
        rvSystem.adapter = mAdapter
    }

    /**
     * Commits the working selection, stores it as "systemIds", and asks for the binders of the
     * chosen systems; the reply arrives in onBinderForClientSuccess.
     */
    fun saveSystemAndGetBinders() {
        storedSystemList.clear()
        storedSystemList.addAll(tempSystemList)
        sharedPref.setDataInPref("systemIds", storedSystemList.joinToString(",") { it.toString() })

        val systemsObject = JsonObject()
        val requestBody = JsonObject()
        // Example: systems 3 and 7 give {"3":[],"7":[]}; the same object is sent under both
        // "systems" and "syncSystems".
        storedSystemList.forEach {
            systemsObject.add(it.toString(), JsonArray())
        }
        // With no system chosen, both binder id lists are emptied, so setBinderLayout takes its
        // branch that deletes all offline data.
        if (storedSystemList.isEmpty()) {
            sharedPref.setDataInPref("searchBinderIds", "")
            sharedPref.setDataInPref("offlineBinderIds", "")
        }
        requestBody.add("systems", systemsObject)
        requestBody.add("syncSystems", systemsObject)
        settingImpl.getBindersField(email, password, apiKey, clientId, requestBody)
    }

    /**
     * System save only for  on change data
     * */
    fun changeSaveBtnBackground() {
        // Lists are compared as sorted copies, so [7, 3] against [3, 7] counts as unchanged and
        // keeps Save hidden and disabled.
        if (!isEquals(storedSystemList.toList(), tempSystemList.toList())) {
            tvSave.alpha = 1.0f
            tvSave.isEnabled = true
            llSave.visibility = View.VISIBLE
        } else {
            tvSave.alpha = 0.5f
            tvSave.isEnabled = false
            llSave.visibility = View.GONE
        }

    }

    /**
     * Both null gives true; one null or different sizes gives false; otherwise sorted copies are
     * compared element by element, so duplicates count: [3, 3, 7] and [3, 7, 7] differ.
     */
    fun <T : Comparable<T>> isEquals(list1: List<T>?, list2: List<T>?): Boolean {
        if (list1 == null && list2 == null)
            return true
        if (list1 == null || list2 == null || list1.size != list2.size)
            return false
        val l1Copy = ArrayList(list1)
        val l2Copy = ArrayList(list2)
        Collections.sort(l1Copy)
        Collections.sort(l2Copy)
        return l1Copy == l2Copy
    }

    /**
     * System and binder Layout Change
     *
     * */
    fun setBinderLayout() {
        // Rebuilds the search and offline binder lists from the cached "bindersResponse"; the
        // reply is turned back into JSON to check that "client" is an object with "systems" before
        // the Client model is parsed.
        if (sharedPref.getDataFromPref("bindersResponse").isNotBlank() && sharedPref.getDataFromPref("bindersResponse").isNotBlank()) {
            val systemBindersResponseModel = Gson().fromJson(sharedPref.getDataFromPref("bindersResponse"), ClientSytemModel::class.java)
            val systemBindersResponseObject = JSONObject(Gson().toJson(systemBindersResponseModel))
            if (systemBindersResponseObject.get("client") is JSONObject && (systemBindersResponseObject.get("client") as JSONObject).has("systems")) {
                val systemBindersResponseModel = Gson().fromJson(systemBindersResponseObject.get("client").toString(), Client::class.java)
                val searchSystemList = mutableListOf<SystemParent>()
                val offlineSystemList = mutableListOf<SystemParent>()
                if (storedSystemList.isNotEmpty()) {
                    // Only systems in storedSystemList get a parent row, and each of them gets one
                    // even when none of its binders are selected.
                    llBinder.visibility = View.VISIBLE
                    /**
                     * get selected system for binder selection
                     * */
                    systemBindersResponseModel.systems.forEach { syst ->
                        if (storedSystemList.contains(syst.databaseId.toInt())) {
                            val searchChildItems = mutableListOf<BinderChild>()
                            val offlineChildItems = mutableListOf<BinderChild>()
                            /**
                             * get selected binders for Search binder list
                             * */
                            if (sharedPref.getDataFromPref("searchBinderIds").isNotBlank() && sharedPref.getDataFromPref("searchBinderIds").length > 0) {
                                // The saved list is re-read for each selected system, and the
                                // working copy is reset to match it each time.
                                storedSearchList.clear()
                                storedSearchList = sharedPref.getDataFromPref("searchBinderIds").split(",").map { it.toInt() }.toMutableList()
                                tempSearchList.clear()
                                tempSearchList.addAll(storedSearchList)
                                syst.binders.forEach { bnd ->
                                    if (storedSearchList.contains(bnd.binderId.toInt()))
                                        // A binder is listed only when its id is in the saved
                                        // search list; each child carries its system's database id
                                        // and SDS total.
                                        searchChildItems.add(BinderChild(bnd.binderId, bnd.name, bnd.qty, bnd.nameFullyQualified, syst.databaseId, syst.totalSds.toLong()))
                                }
                            }
                            searchSystemList.add(SystemParent(syst.databaseId, syst.name, syst.url, syst.totalSds, 0L, "", false, "", 0, searchChildItems))

                            /**
                             * get selected binders for offline binder list
                             * */
                            if (sharedPref.getDataFromPref("offlineBinderIds").isNotBlank() && sharedPref.getDataFromPref("offlineBinderIds").length > 0) {
                                // Same pattern for the offline list, read from "offlineBinderIds".
                                storedOfflineList.clear()
                                storedOfflineList = sharedPref.getDataFromPref("offlineBinderIds").split(",").map { it.toInt() }.toMutableList()
                                tempOfflineList.clear()
                                tempOfflineList.addAll(storedOfflineList)
                                syst.binders.forEach { bnd ->
                                    if (storedOfflineList.contains(bnd.binderId.toInt()))
                                        offlineChildItems.add(BinderChild(bnd.binderId, bnd.name, bnd.qty, bnd.nameFullyQualified, syst.databaseId, syst.totalSds.toLong()))
                                }
                            }
                            offlineSystemList.add(SystemParent(syst.databaseId, syst.name, syst.url, syst.totalSds, 0L, "", false, "", 0, offlineChildItems))
                        }
                    }
                    /**
                     * set search binder list
                     * */
                    if (searchSystemList.isNotEmpty()) {
                        // A new adapter replaces the old one whenever there is at least one
                        // selected system.
                        val linearLayoutManager = LinearLayoutManager(activity)
                        rvSearchBinder.layoutManager = linearLayoutManager
                        searchAdapter = SearchSystemBinderAdapter(context!!, searchSystemList, this)
                        rvSearchBinder.adapter = searchAdapter
                    }

                    /**
                     * set offline binder list
                     * */
                    if (offlineSystemList.isNotEmpty()) {
                        // Const.OFFLINE_MANAGE set elsewhere skips rebuilding the offline adapter
                        // for one pass and is then cleared.
                        if (!Const.OFFLINE_MANAGE) {
                            val linearLayoutManager = LinearLayoutManager(activity)
                            rvOfflineBinder.layoutManager = linearLayoutManager
                            offlineAdapter = OfflineSystemBinderAdapter(context!!, offlineSystemList, this)
                            rvOfflineBinder.adapter = offlineAdapter
                        }
                        Const.OFFLINE_MANAGE = false
                    }
                    /**
                     * Expand all groups
                     * */
                    if (this::searchAdapter.isInitialized) for (i in searchAdapter.groups.size - 1 downTo 0) {
                        // Walks groups from last to first and toggles only collapsed ones, so
                        // every group ends expanded and none is closed again.
                        if (!searchAdapter.isGroupExpanded(i)) searchAdapter.toggleGroup(i)
                    }
                    if (this::offlineAdapter.isInitialized) for (i in offlineAdapter.groups.size - 1 downTo 0) {
                        if (!offlineAdapter.isGroupExpanded(i)) offlineAdapter.toggleGroup(i)
                    }

                    /**
                     * start DownloadTask
                     */
                    if (sharedPref.getDataFromPref("from") == "offlineBinderIds" && this::offlineAdapter.isInitialized) {
                        // Starts the chain only after an offline binder edit ("from" is
                        // "offlineBinderIds"), with a stored total above zero and the position not
                        // past it. Row 0 of the offline adapter carries the status and the
                        // folder's free space.
                        if (currentFilePosition <= totalFileCount && totalFileCount > 0) {
                            Log.e(TAG, "setBinderLayout: In IF getSyncTaskHash called")
                            val folder = activity!!.getExternalFilesDir("clientsds")
                            diskFreeSize = folder!!.freeSpace
                            offlineAdapter.data[0].isDownloading = true
                            offlineAdapter.data[0].status = syncStatus
                            offlineAdapter.data[0].totalSize = diskFreeSize
                            offlineAdapter.notifyItemChanged(0)
                            // The hash reply arrives in onSyncHashSuccess, which continues the
                            // chain.
                            getSyncTaskHash()
                        }
                    }

                } else {
                    // No system selected: the binder section is hidden and, below, all offline
                    // files, Product rows and counters are cleared.
                    llBinder.visibility = View.GONE

                    if (storedSystemList.isEmpty()) {
                        //Delete everything Loggedout or Removed all selected systems on online
                        val folder = activity!!.getExternalFilesDir("clientsds")
                        // Every file in the download folder is deleted before the Product rows, so
                        // no row points at a file that is still listed in a later pass.
                        folder!!.listFiles().forEach {
                            it.delete()
                        }
                        SugarRecord.deleteAll(Product::class.java)
                        currentFilePosition = 0
                        // Counted after deleteAll, so the stored total becomes 0 and the chain
                        // cannot start in setBinderLayout until new rows exist.
                        totalFileCount = SugarRecord.count<Product>(Product::class.java).toInt()
                        totalFileSize = 0
                        syncFileCount = 0
                        batchFileCount = 0
                        previousProgress = 0
                        prevBatchFileCount = 0
                        sharedPref.setInt("currentFilePosition", currentFilePosition)
                        sharedPref.setInt("totalFileCount", totalFileCount)
                        sharedPref.setInt("prevBatchFileCount", prevBatchFileCount)
                        sharedPref.setInt("fileProgress", previousProgress)
                        sharedPref.setBoolean("isBinderDeleted", false)
                        sharedPref.setDataInPref("syncStatus", "")
                        if (this::downloadAsyncTask.isInitialized && downloadAsyncTask.status === AsyncTask.Status.RUNNING) {
                            downloadAsyncTask.cancel(true)
                        }
                    }
                }
            }
        }
    }
    /**
     * END =========
     * */

    /**
     * Common methods
     * */
    fun getSyncTaskHash() {
        // First request of the chain; the body is rebuilt from the cached binders so it matches
        // the current selection. The reply arrives in onSyncHashSuccess.
        generateJsonRequestParams()
        settingImpl.getSyncTaskForHashField(email, password, apiKey, clientId, cDataJson, cPrefJson)
    }

    fun getSyncTaskDownload(hash: String?) {
        // Asks for the file list of the given hash; the reply arrives in onSyncDownloadSuccess.
        generateJsonRequestParams()
        val jsonObject = JsonObject()
        jsonObject.addProperty("hash", hash)
        settingImpl.getSyncTaskForDownloadField(email, password, apiKey, clientId, jsonObject, cDataJson, cPrefJson)
    }

    fun getSyncTaskDownloadForBatch() {
        val metadataJson = JsonObject()
        val progressJson = JsonObject()
        val filesJson = JsonObject()

        // Picks the Product rows that already have a download id and reports each of them as
        // {"ErrorAt":"","Retries":"1"} keyed by productId, with the hash of the last row; when no
        // row has one, no request is sent and the chain stops here.
        val downloadedProducts = SugarRecord.find(Product::class.java, NamingHelper.toSQLNameDefault("downloadId") + " != ?", "")
        if (downloadedProducts.isNotEmpty()) {
            downloadedProducts.forEach {
                val fileJson = JsonObject()
                fileJson.addProperty("ErrorAt", "")
                fileJson.addProperty("Retries", "1")
                filesJson.add(it.productId!!, fileJson)
            }
            progressJson.add("files", filesJson)
            metadataJson.addProperty("hash", downloadedProducts[downloadedProducts.size - 1].hash)
            generateJsonRequestParams()
            // The reply arrives in onSyncBatchDownloadSuccess.
            settingImpl.getSyncTaskForBatchDownloadField(email, password, apiKey, clientId, metadataJson, progressJson, cDataJson, cPrefJson)
        }
    }

    fun generateJsonRequestParams() {
        // Needs "bindersResponse" cached by onBinderForClientSuccess. Each selected system maps to
        // all its binder ids in cDataJson, and its syncSystems entry lists only the binders in the
        // search or offline list named by "from".
        val systemBindersResponseModel = Gson().fromJson(sharedPref.getDataFromPref("bindersResponse"), ClientSytemModel::class.java)
        val systemBindersResponseObject = JSONObject(Gson().toJson(systemBindersResponseModel))
        clientModel = Gson().fromJson(systemBindersResponseObject.get("client").toString(), Client::class.java)
        val systemObject = JsonObject()
        val syncSystemArray = JsonArray()
        // Example: system "3" with binders 10, 11 and 12 and offline list [11] gives systems
        // {"3":[10,11,12]} and one syncSystems entry whose binders hold only 11; a system that is
        // not selected maps to an empty array.
        clientModel.systems.forEach { system ->
            val binderArray = JsonArray()
            val binderJsonArray = JsonArray()
            if (storedSystemList.contains(system.databaseId.toInt())) {
                system.binders.forEach { binder ->
                    binderArray.add(binder.binderId.toInt())
                    if (sharedPref.getDataFromPref("from") == "searchBinderIds") {
                        if (storedSearchList.contains(binder.binderId.toInt())) {
                            val binderObj = JsonObject()
                            binderObj.addProperty("binderId", binder.binderId)
                            binderObj.addProperty("selected", true)
                            binderJsonArray.add(binderObj)
                        }
                    } else if (sharedPref.getDataFromPref("from") == "offlineBinderIds") {
                        if (storedOfflineList.contains(binder.binderId.toInt())) {
                            val binderObj = JsonObject()
                            binderObj.addProperty("binderId", binder.binderId)
                            binderObj.addProperty("selected", true)
                            binderJsonArray.add(binderObj)
                        }
                    }
                }
                val syObject = JsonObject()
                syObject.addProperty("databaseId", system.databaseId)
                syObject.addProperty("name", system.name)
                syObject.addProperty("url", system.url)
                syObject.addProperty("selected", true)
                syObject.add("binders", binderJsonArray)
                syncSystemArray.add(syObject)

                if (!sharedPref.getBoolean("isClientSystemMultiple")) systemObject.add(system.databaseId, binderArray)
            }
            systemObject.add(system.databaseId, binderArray)
        }
        // Replaces the previous values under the same keys, so repeated calls do not accumulate
        // entries.
        cDataJson.add("systems", systemObject)
        cPrefJson.add("syncSystems", syncSystemArray)
    }

    /**
     * START : DownloadTask
     * */
    fun downloadTask() {
        // Reads both cached replies, sums the file sizes of the hash reply, and starts the
        // per-file step; a "1" flag restarts the chain through resetAllVariables instead.
        syncHashModel = Gson().fromJson(sharedPref.getDataFromPref("syncHashResponse"), GetSyncModel::class.java)
        syncDownloadModel = Gson().fromJson(sharedPref.getDataFromPref("syncDownloadResponse"), GetSyncModel::class.java)
        totalFileSize = 0
        syncHashModel.task.sync.files!!.forEach { file ->
            if (!file.fileSize.isNullOrBlank()) totalFileSize += file.fileSize!!.toInt()
        }
        Log.e(TAG, "downloadTask: totalFileSize -> $totalFileSize")
        // An empty file list ends the chain here without a request.
        if (syncHashModel.task.sync.files!!.isNotEmpty()) {
            if (sharedPref.getDataFromPref("isOfflineBinderListChanged") == "0") {
                downloadTaskForFilesUrl()
            } else if (sharedPref.getDataFromPref("isOfflineBinderListChanged") == "1") {
                resetAllVariables()
            }
        }
    }

    fun downloadTaskForFilesUrl() {
        // One step of the per-file loop: either ask for the next batch or stamp the current file's
        // Product rows with its download and task ids, then request the URL for that file. The URL
        // reply arrives in onDownloadSuccess.
        if (sharedPref.getDataFromPref("isOfflineBinderListChanged") == "0") {
            if (isPlay) {
                setDownloadDataAccToProgress()
                Log.e(TAG, "downloadTaskForFilesUrl: curPos -> ${currentFilePosition}, curBatchPos -> $batchFileCount, prevBatchPos -> $prevBatchFileCount")
                // Example: position 30, 20 files in earlier batches and a batch of 10 give 10 ≥
                // 10, so the current batch is used up and the next one is requested.
                when {
                //Current File position exceed downloaded file position
                    currentFilePosition - prevBatchFileCount >= batchFileCount -> {
                        getSyncTaskDownloadForBatch()
                    }
                    else -> {
                        // Both branches read the batch entry at currentFilePosition minus
                        // prevBatchFileCount and copy its downloadId and the task id onto every
                        // Product row with that product id.
                        if (currentFilePosition < batchFileCount) {
                            val downloadedFileList = SugarRecord.find(Product::class.java, NamingHelper.toSQLNameDefault("productId") + " = ? ", syncDownloadModel.task.files!!.get(currentFilePosition - prevBatchFileCount).idTblMsdsU!!.toString())
                            downloadedFileList.forEach {
                                it.downloadId = syncDownloadModel.task.files!!.get(currentFilePosition - prevBatchFileCount).downloadId
                                it.taskId = syncDownloadModel.task.taskId
                                it.save()
                            }
                        } else {
                            val curPos = currentFilePosition - prevBatchFileCount
                            val downloadedFileList = SugarRecord.find(Product::class.java, NamingHelper.toSQLNameDefault("productId") + " = ? ", syncDownloadModel.task.files!!.get(curPos).idTblMsdsU!!.toString())
                            downloadedFileList.forEach {
                                it.downloadId = syncDownloadModel.task.files!!.get(curPos).downloadId
                                it.taskId = syncDownloadModel.task.taskId
                                it.save()
                            }
                        }

                        if (syncHashModel.task.sync.files!!.isNotEmpty()) {
                            // fileName is kept in a field because writeResponseBodyToDisk names
                            // the output file with it; the product id comes from the hash list at
                            // the absolute position, while the ids above come from the batch at
                            // the relative position.
                            if (currentFilePosition == 0) {
                                fileName = syncHashModel.task.sync.files!![currentFilePosition].fileName!!
                                settingImpl.downloadFile(Const.BASE_URL + "iPhoneAPI.php?method=generateViewMSDSUrl&userName=" + URLEncoder.encode(email, "UTF-8") + "&apiKey=" + URLEncoder.encode(apiKey, "UTF-8") + "&clientId=" + URLEncoder.encode(clientId, "UTF-8") + "&idTblMsdsU=" + URLEncoder.encode(syncHashModel.task.sync.files!![currentFilePosition].idTblMsdsU!!, "UTF-8"), password)

                            } else {
                                // Past the end of the hash list no URL is requested, so the chain
                                // stops for positions beyond the last file.
                                if (currentFilePosition < syncHashModel.task.sync.files!!.size) {
                                    fileName = syncHashModel.task.sync.files!![currentFilePosition].fileName!!
                                    settingImpl.downloadFile(Const.BASE_URL + "iPhoneAPI.php?method=generateViewMSDSUrl&userName=" + URLEncoder.encode(email, "UTF-8") + "&apiKey=" + URLEncoder.encode(apiKey, "UTF-8") + "&clientId=" + URLEncoder.encode(clientId, "UTF-8") + "&idTblMsdsU=" + URLEncoder.encode(syncHashModel.task.sync.files!![currentFilePosition].idTblMsdsU!!, "UTF-8"), password)
                                }
                            }
                        }
                    }
                }
            } else {
                // When the fragment is destroyed (isPlay false), a running write is cancelled
                // instead of fetching another file.
                if (this::downloadAsyncTask.isInitialized && downloadAsyncTask.status === AsyncTask.Status.RUNNING) {
                    downloadAsyncTask.cancel(true)
                }
            }
        } else if (sharedPref.getDataFromPref("isOfflineBinderListChanged") == "1") {
            resetAllVariables()
        }

    }
    /**
     * END : DownloadTask
     * */

    override fun onClientSuccess(clientSystemModel: ClientSytemModel) {
        // Refreshes the system list from the reply, records whether the client has more than one
        // system, merges the mdm system once, caches the list as "clientData" and sets the
        // show-more state.
        clientList.clear()
        val clientResponseObject = JSONObject(Gson().toJson(clientSystemModel))
        if (clientResponseObject.get("client") is JSONObject && (clientResponseObject.get("client") as JSONObject).has("systems")) {
            clientSystemResponseModel = Gson().fromJson(clientResponseObject.get("client").toString(), Client::class.java)
            if (clientSystemResponseModel.systems.isNotEmpty()) {
                llSystems.visibility = View.VISIBLE
                sharedPref.setBoolean("isClientSystemMultiple", clientSystemResponseModel.systems.size > 1)
                clientList.addAll(clientSystemResponseModel.systems)
                // On the first reply only, any system whose url equals the mdm url is added to the
                // working selection if absent and then saved with the success dialog suppressed.
                if (!isOneTimeSystemUrl) {
                    //Mdm data
                    if (mdmSystemUrl.isNotEmpty()) {
                        var isAnyMatch = false
                        clientList.forEachIndexed { index, systemClient ->
                            if (clientList[index].url == mdmSystemUrl) {
                                isAnyMatch = true
                                //If mdm url found in stored system then create merge data
                                if (tempSystemList.isEmpty()) {
                                    mdmDatabaseId = clientList[index].databaseId
                                    tempSystemList.add(clientList[index].databaseId.toInt())
                                } else {
                                    if (!tempSystemList.contains(clientList[index].databaseId.toInt())) {
                                        mdmDatabaseId = clientList[index].databaseId
                                        tempSystemList.add(clientList[index].databaseId.toInt())
                                    }
                                }
                            }
                        }
                        //call if match url found
                        if (isAnyMatch) {
                            isNotDisplaySuccessDialog = true
                            saveSystemAndGetBinders()
                        }
                    }
                    isOneTimeSystemUrl = true
                }
                val temp_client = Gson().toJson(clientList)
                sharedPref.removeDataInPref("clientData")
                sharedPref.setDataInPref("clientData", temp_client)
                // More than three systems start collapsed with "Show more"; three or fewer are all
                // shown and the toggle is hidden.
                if (clientSystemResponseModel.systems.size > 3) {
                    mAdapter.setSize(false)
                    llShow.visibility = View.VISIBLE
                    tvShow.text = "Show more"
                } else {
                    mAdapter.setSize(true)
                    llShow.visibility = View.GONE
                }
            } else {
                llSystems.visibility = View.GONE
            }
        } else {
            llSystems.visibility = View.GONE
        }
    }

    override fun onBinderForClientSuccess(clientSystemModel: ClientSytemModel) {
        // Runs after the save, when storedSystemList and tempSystemList are equal again, so Save
        // is hidden.
        changeSaveBtnBackground()
        // Reuses the systems handler, since this reply carries the same client structure with
        // binders included.
        onClientSuccess(clientSystemModel)

        val clientResponseObject = JSONObject(Gson().toJson(clientSystemModel))
        // Kept for changeMdmBinderOffline, which needs each system's binders to build the sync
        // body.
        mdmModel = Gson().fromJson(clientResponseObject.get("client").toString(), Client::class.java)
        if (isNotDisplaySuccessDialog) {
            isNotDisplaySuccessDialog = false
        } else {
            val successTitle = activity!!.resources.getString(R.string.settings_success_title)
            val successMessage = activity!!.resources.getString(R.string.settings_success_message)
            showSuccessDialog(successTitle, successMessage)
        }

        // Cached before setBinderLayout and generateJsonRequestParams run, since both read it back
        // from preferences.
        sharedPref.setDataInPref("bindersResponse", Gson().toJson(clientSystemModel))
        /**
         * Call after system and binder save on preference
         * */
        if (!isOneTimeBinder) {
            // Merges the mdm search and offline binders once per fragment instance.
            changeMdmBinderOffline(mdmBinderSearch, "searchBinderIds")
            changeMdmBinderOffline(mdmBinderOffline, "offlineBinderIds")
            isOneTimeBinder = true
        }

        setBinderLayout()
    }

    private fun changeMdmBinderOffline(mBinderId: String, from: String) {
        // Adds the mdm binder id to the list named by from when it is missing, matching by string
        // form, so "12" matches a stored 12. Example: stored "5,9" with "12" becomes [5, 9, 12].
        if (mBinderId.isNotEmpty()) {
            val binderList: MutableList<Int> = if (sharedPref.getDataFromPref(from).isNotBlank() && sharedPref.getDataFromPref(from).length > 0) sharedPref.getDataFromPref(from).split(",").map { it.toInt() }.toMutableList() else mutableListOf()
            var isAnyMatch = false
            binderList.forEachIndexed { index, temp ->
                if (temp.toString() == mBinderId) isAnyMatch = true
            }
            if (!isAnyMatch) {
                binderList.add(mBinderId.toInt())
                // Search ids are written right away; offline ids are written only in
                // onSyncSuccess, from mdmStoredBinderList.
                if (from == "searchBinderIds") sharedPref.setDataInPref(from, binderList.joinToString(",") { it.toString() })
                if (from == "offlineBinderIds") {
                    val clientPrefJson = JsonObject()
                    val syncSystemArray = JsonArray()
                    // Builds the same syncSystems shape as generateJsonRequestParams, for the
                    // selected systems, with only binders in the merged list; the reply arrives in
                    // onSyncSuccess.
                    mdmModel?.systems?.forEach { system ->
                        if (storedSystemList.contains(system.databaseId.toInt())) {
                            val sytemObj = JsonObject()
                            sytemObj.addProperty("databaseId", system.databaseId)
                            sytemObj.addProperty("name", system.name)
                            sytemObj.addProperty("url", system.url)
                            sytemObj.addProperty("selected", true)
                            val binderArray = JsonArray()
                            system.binders.forEach { binder ->
                                if (binderList.contains(binder.binderId.toInt())) {
                                    val binderObj = JsonObject()
                                    binderObj.addProperty("binderId", binder.binderId)
                                    binderObj.addProperty("selected", true)
                                    binderArray.add(binderObj)
                                }
                            }
                            sytemObj.add("binders", binderArray)
                            syncSystemArray.add(sytemObj)
                        }
                    }
                    clientPrefJson.add("syncSystems", syncSystemArray)
                    mdmStoredBinderList.addAll(binderList)
                    settingImpl.getSyncField(email, password, apiKey, clientId, clientPrefJson)
                }
            }
        }
    }

    /**
     * Stores the server's file list as Product rows, then schedules a reload of the screen. Rows
     * are inserted only for product ids not already stored, each with the sync's total size and
     * hash.
     */
    override fun onSyncSuccess(getSyncModel: GetSyncModel) {
        //Add data on offline DB
        if (getSyncModel.success) {
            if (getSyncModel.sync.files!!.isNotEmpty()) {
                getSyncModel.sync.files!!.forEachIndexed { index, file ->
                    val prodList = SugarRecord.find(Product::class.java, NamingHelper.toSQLNameDefault("productId") + " = ? ", file.idTblMsdsU)
                    if (prodList.isEmpty()) {
                        val prod = Product()
                        prod.productId = file.idTblMsdsU
                        prod.productName = file.productName
                        prod.productCode = file.productCode
                        prod.synonyms = file.synonyms
                        prod.manufacturerName = file.manufactuerName
                        prod.createdDate = file.createdDate
                        prod.lastRevDate = file.lastRevDate
                        prod.fileName = file.fileName
                        prod.fileSize = file.fileSize
                        prod.totalSize = getSyncModel.sync.totalSize!!.toLong()
                        prod.hash = getSyncModel.sync.hash!!
                        prod.save()
                    }
                    // After the last file the flag becomes "1", so the next step of a running
                    // chain goes to resetAllVariables and restarts with the new binders.
                    if (index == getSyncModel.sync.files!!.size - 1) {
                        sharedPref.setDataInPref("isOfflineBinderListChanged", "1")
                        sharedPref.setDataInPref("offlineBinderIds", mdmStoredBinderList.joinToString(",") { it.toString() })
                    }
                }
                val fileSize = SugarRecord.count<Product>(Product::class.java).toInt()
                sharedPref.setInt("totalFileCount", fileSize)
            } else {
                // An empty list or a failed sync removes all Product rows but still stores the
                // offline ids and sets the flag.
                SugarRecord.deleteAll(Product::class.java)
                val fileSize = SugarRecord.count<Product>(Product::class.java).toInt()
                sharedPref.setInt("totalFileCount", fileSize)
                sharedPref.setDataInPref("isOfflineBinderListChanged", "1")
                sharedPref.setDataInPref("offlineBinderIds", mdmStoredBinderList.joinToString(",") { it.toString() })
            }
        } else {
            SugarRecord.deleteAll(Product::class.java)
            val fileSize = SugarRecord.count<Product>(Product::class.java).toInt()
            sharedPref.setInt("totalFileCount", fileSize)
            sharedPref.setDataInPref("isOfflineBinderListChanged", "1")
            sharedPref.setDataInPref("offlineBinderIds", mdmStoredBinderList.joinToString(",") { it.toString() })
        }

        // After one second the selected system and "from" are stored, and onResume runs again only
        // while the fragment is attached; that pass reaches setBinderLayout, which may start the
        // chain.
        Handler().postDelayed(object : Runnable {
            override fun run() {
                sharedPref.setDataInPref("selectedSystemId", mdmDatabaseId!!)
                sharedPref.setDataInPref("from", "offlineBinderIds")
                if (isAdded) onResume()
            }
        }, 1000)
    }


    /**
     * Caches the reply for downloadTask and decides between a deletion pass and a direct download
     * request; nothing happens when the reply carries a reason.
     */
    override fun onSyncHashSuccess(getSyncModel: GetSyncModel) {
        Log.e(TAG, "onSyncHashSuccess: Step1")
        sharedPref.setDataInPref("syncHashResponse", Gson().toJson(getSyncModel))
        syncFileCount = getSyncModel.task.sync.files!!.size
        Log.e(TAG, "Step1 : syncFileCount -> $syncFileCount")
        if (getSyncModel.task.reason.isNullOrBlank()) {
            val folder = activity!!.getExternalFilesDir("clientsds")
            val files = folder!!.listFiles()
            /**
             * fewer files to sync than stored: binders were removed
             * */
            if (syncFileCount != 0) {
                // Example: 40 stored rows but 35 files to sync means binders were removed, so the
                // deletion pass runs.
                if (syncFileCount < totalFileCount) isDeleteClicked = true
            }

            if (getSyncModel.task.sync.files!!.isNotEmpty()) {
                sharedPref.setDataInPref("hashString", getSyncModel.task.sync.hash.toString())
                if (isDeleteClicked) {
                    // Files on disk whose names are not in the reply are deleted with their
                    // Product rows. The next request is sent from inside the last iteration of
                    // this loop and the inner one, so it is sent only when both the folder and the
                    // Product table are non-empty.
                    files.forEachIndexed { index, file ->
                        Log.e(TAG, "onSyncHashSuccess: FileName -> ${file.name}")
                        val arr = getSyncModel.task.sync.files!!.filter { it.fileName!! == file.name }
                        if (arr.isEmpty()) {
                            val prodList = SugarRecord.find(Product::class.java, NamingHelper.toSQLNameDefault("fileName") + " = ? ", file.name)
                            if (prodList.isNotEmpty()) {
                                prodList.forEach {
                                    it.delete()
                                }
                            }
                            file.delete()
                        }
                        if (index == files.size - 1) {
                            val products = SugarRecord.findAll(Product::class.java)
                            val prodList = mutableListOf<Product>()
                            while (products.hasNext()) {
                                prodList.add(products.next())
                            }
                            // Drops Product rows whose file name is no longer listed, then resets
                            // the counters to zero and stores them before asking for the download
                            // list.
                            prodList.forEachIndexed { index, product ->
                                val arr = getSyncModel.task.sync.files!!.filter { it.fileName!! == product.fileName }
                                if (arr.isEmpty()) {
                                    prodList[index].delete()
                                }
                                //execute last one
                                if (index == prodList.size - 1) {
                                    currentFilePosition = 0
                                    totalFileCount = SugarRecord.count<Product>(Product::class.java).toInt()
                                    batchFileCount = 0
                                    prevBatchFileCount = 0
                                    previousProgress = 0
                                    sharedPref.setInt("currentFilePosition", currentFilePosition)
                                    sharedPref.setInt("totalFileCount", totalFileCount)
                                    sharedPref.setInt("prevBatchFileCount", prevBatchFileCount)
                                    sharedPref.setInt("fileProgress", previousProgress)

                                    setDownloadDataAccToProgress()
                                    if (sharedPref.getDataFromPref("isOfflineBinderListChanged") == "0") {
                                        getSyncTaskDownload(getSyncModel.task.sync.hash)
                                    } else if (sharedPref.getDataFromPref("isOfflineBinderListChanged") == "1") {
                                        resetAllVariables()
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Without removals the file list is requested directly for this hash.
                    if (sharedPref.getDataFromPref("isOfflineBinderListChanged") == "0") {
                        getSyncTaskDownload(getSyncModel.task.sync.hash)
                    } else if (sharedPref.getDataFromPref("isOfflineBinderListChanged") == "1") {
                        resetAllVariables()
                    }
                }
                //No files to sync: clear the offline data
            } else {
                // No files to sync: the indicator stops, all rows are deleted, and existing files
                // are removed after a reset.
                offlineAdapter.data[0].isDownloading = false
                offlineAdapter.notifyItemChanged(0)
                SugarRecord.deleteAll(Product::class.java)
                if (files.isNotEmpty()) {
                    resetAllVariables()
                    files.forEach { it.delete() }
                }
            }
        }
    }


    /**
     * Caches the file list of the current batch and sets batchFileCount from it; a position
     * already past this batch asks for the next one, otherwise downloading starts once the write
     * permission is present. An empty list ends the chain.
     */
    override fun onSyncDownloadSuccess(getSyncModel: GetSyncModel) {
        Log.e(TAG, "onSyncDownloadSuccess: Step2")
        if (sharedPref.getDataFromPref("isOfflineBinderListChanged") == "0") {
            sharedPref.setDataInPref("syncDownloadResponse", Gson().toJson(getSyncModel))
            batchFileCount = getSyncModel.task.files?.size ?: 0
            Log.e(TAG, "Step2 : batchFileCount -> $batchFileCount, prevBatchFileCount -> $prevBatchFileCount")
            if (batchFileCount != 0) {
                if (currentFilePosition - prevBatchFileCount >= batchFileCount) {
                    getSyncTaskDownloadForBatch()
                } else {
                    if (checkPermission()) {
                        downloadTask()
                    } else {
                        warningAlert()
                    }
                }
            }
        } else if (sharedPref.getDataFromPref("isOfflineBinderListChanged") == "1") {
            resetAllVariables()
        }
    }

    /**
     * A new batch arrived. When the previous one is used up, its size is added to
     * prevBatchFileCount, e.g. 20 + 10 = 30 at position 30, so positions index the new batch from
     * 0.
     */
    override fun onSyncBatchDownloadSuccess(getSyncModel: GetSyncModel) {
        Log.e(TAG, "onSyncBatchDownloadSuccess: Step2 SubPart (Batches)")
        if (sharedPref.getDataFromPref("isOfflineBinderListChanged") == "0") {
            if (currentFilePosition - prevBatchFileCount >= batchFileCount) {
                prevBatchFileCount += batchFileCount
            }

            if (getSyncModel.task.reason.isNullOrEmpty()) {
                Log.e(TAG, "In IF: Reason empty")
                // Only a reply with task files replaces the cached "syncDownloadResponse"; one
                // with sync files updates only the count.
                if (!getSyncModel.task.files.isNullOrEmpty() && getSyncModel.task.totalSDS != null) {
                    Log.e(TAG, "Step2: Task->FileSize --> ${getSyncModel.task.files!!.size}, totalSDS -> ${getSyncModel.task.totalSDS}")
                    batchFileCount = getSyncModel.task.files!!.size
                    sharedPref.setDataInPref("syncDownloadResponse", Gson().toJson(getSyncModel))
                } else if (!getSyncModel.task.sync.files.isNullOrEmpty() && getSyncModel.task.totalSDS != null) {
                    Log.e(TAG, "Step2: Sync->FileSize --> ${getSyncModel.task.sync.files!!.size}, totalSDS -> ${getSyncModel.task.totalSDS}")
                    batchFileCount = getSyncModel.task.sync.files!!.size
                }
                Log.e(TAG, "Batch Success: Step2 : prevBatchFileCount -> $prevBatchFileCount, batchFileCount -> $batchFileCount")
                if (checkPermission()) {
                    downloadTask()
                } else {
                    warningAlert()
                }
            }
        } else if (sharedPref.getDataFromPref("isOfflineBinderListChanged") == "1") {
            resetAllVariables()
        }
    }

    /**
     * The URL reply's body is handed to a background task, which writes it to disk and continues
     * in onPostExecute.
     */
    override fun onDownloadSuccess(body: ResponseBody?, url: String) {
        Log.e(TAG, "onDownloadSuccess: Step3")
        if (sharedPref.getDataFromPref("isOfflineBinderListChanged") == "0") {
            downloadUrl = url
            downloadAsyncTask = DownloadAsyncTask()
            downloadAsyncTask.execute(body)
        } else if (sharedPref.getDataFromPref("isOfflineBinderListChanged") == "1") {
            resetAllVariables()
        }
    }

    /**
     * The server confirmed the current file; the position advances and either the next batch or
     * the next file is requested. Example: position 29, 20 files in earlier batches and a batch of
     * 10: 30 − 20 = 10 ≥ 10, so a batch request follows.
     */
    override fun onConfirmDownloadSuccess(forgotPasswordModel: ForgotPasswordModel) {
        Log.e(TAG, "onConfirmDownloadSuccess: Step4")
        if (sharedPref.getDataFromPref("isOfflineBinderListChanged") == "0") {
            if (currentFilePosition < totalFileCount) {
                currentFilePosition++
                if (currentFilePosition - prevBatchFileCount >= batchFileCount) {
                    getSyncTaskDownloadForBatch()
                } else {
                    downloadTaskForFilesUrl()
                }
            } else {
                // The end of the list is reached: the position is clamped to the total, progress
                // shows 100 and the status label is refreshed.
                currentFilePosition = totalFileCount
                offlineAdapter.data[0].progress = 100
                offlineAdapter.notifyItemChanged(0)
                setDownloadDataAccToProgress()
            }
        } else if (sharedPref.getDataFromPref("isOfflineBinderListChanged") == "1") {
            resetAllVariables()
        }
    }
    /**
     * END : Common methods
     * */

    /**
     * START : Interface methods
     *
     * */

    override fun getContext(): Context {
        // Returns the host activity as the context, which SettingsImpl and the adapters use.
        return activity!!
    }

    override fun showLoader() {
        dialog.show()
    }

    override fun hideLoader() {
        // Dismisses only a showing loader, so repeated calls are harmless.
        if (dialog.isShowing) dialog.dismiss()
    }

    override fun showError(msg: String) {
        // A new non-cancelable warning is built for each call and closes only through its OK
        // button.
        sweetAlertDialog = SweetAlertDialog(activity!!, SweetAlertDialog.WARNING_TYPE)
        sweetAlertDialog.setContentText(msg)
        sweetAlertDialog.setContentTextSize(18)
        sweetAlertDialog.setCancelable(false)
        sweetAlertDialog.setConfirmText("OK")
        sweetAlertDialog.show()
    }

    fun showSuccessDialog(title: String, message: String) {
        // The dialog takes 80% of the display width, e.g. 864 px on a 1080 px screen, and closes
        // only through its OK button.
        val dialog = Dialog(activity!!)
        dialog.setContentView(R.layout.dialog_settings_success)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val width = (dialog.window!!.windowManager.defaultDisplay.width * 0.80).toInt()
        dialog.window!!.setLayout(width, LinearLayout.LayoutParams.WRAP_CONTENT)
        dialog.setCancelable(false)
        dialog.show()
        val tvTitle = dialog.findViewById<TextView>(R.id.tvTitle)
        val tvMessage = dialog.findViewById<TextView>(R.id.tvMessage)
        val tvOk = dialog.findViewById<TextView>(R.id.tvOk)

        tvTitle.text = title
        tvMessage.text = message

        tvOk.setOnClickListener {
            dialog.dismiss()
        }
    }


    /**
     * Streams the body in 4096-byte chunks into fileName inside the download folder and returns
     * false on any exception; it runs on the background thread of DownloadAsyncTask, and the
     * finally block closes both streams.
     */
    fun writeResponseBodyToDisk(body: ResponseBody): Boolean {
        try {
            var inputStream: BufferedInputStream? = null
            var outputStream: OutputStream? = null
            try {
                val fileReader = ByteArray(4096)
                var fileSizeDownloaded: Long = 0
                var progress = 0.0
                val folder = activity!!.getExternalFilesDir("clientsds")
                downloadFile = File(folder, fileName)
                // The separator is appended so a sibling folder such as "clientsds2" fails the
                // prefix test; a name like "../x" resolves outside the folder and is rejected
                // before anything is written.
                if (!downloadFile.canonicalPath.startsWith(folder!!.canonicalPath + File.separator)) {
                    Log.e(TAG, "writeToDisk: file name outside of download folder -> $fileName")
                    return false
                }
                diskFreeSize = folder.freeSpace
                inputStream = BufferedInputStream(body.byteStream())
                outputStream = FileOutputStream(downloadFile)
                while (true) {
                    val read = inputStream.read(fileReader)
                    if (read == -1) {
                        previousProgress = progress.toInt()
                        // Free space is lowered by the bytes written, e.g. 500,000,000 − 200,000 =
                        // 499,800,000.
                        diskFreeSize = (diskFreeSize - fileSizeDownloaded)
                        Log.e(TAG, "writeToDisk: previousProgress: $previousProgress, fileSizeDownloaded: $fileSizeDownloaded, totalFileSize: $totalFileSize  n diskFreeSize : $diskFreeSize")
                        break
                    }
                    outputStream.write(fileReader, 0, read)
                    fileSizeDownloaded += read
                    // The percentage is computed from file positions, so within one file every
                    // chunk gives the same value.
                    progress = calculateProgress(totalFileSize.toDouble(), fileSizeDownloaded.toDouble())
                    outputStream.flush()
                }
                return true
            } catch (e: Exception) {
                Log.e(TAG, "writeToDisk: Inner Excp -> $e")
                return false
            } finally {
                inputStream?.close()
                outputStream?.close()
            }
        } catch (e: Exception) {
            Log.e(TAG, "writeToDisk: Outer Excp -> $e")
            return false
        }
    }

    /**
     * The result comes from currentFilePosition and totalFileCount: position 3 of 12 gives 25.0. A
     * total of zero gives NaN or infinity, which callers then convert with toInt.
     */
    fun calculateProgress(totalSize: Double, downloadSize: Double): Double {
        return ((currentFilePosition.toDouble()/totalFileCount.toDouble())*100)
    }

    fun setDownloadDataAccToProgress() {
        // Needs syncHashModel loaded by downloadTask. With 10 files: position 0 gives
        // "Initializing", 4 gives "Downloading" and 10 gives "Completed"; after a binder removal
        // the first two become "Unlinking" and "Updating".
        if (!isBinderDeleted) {
            syncStatus = if (currentFilePosition == 0) {
                "Initializing"
            } else {
                if (currentFilePosition < syncHashModel.task.sync.files!!.size) {
                    "Downloading"
                } else if (currentFilePosition == syncHashModel.task.sync.files!!.size) {
                    "Completed"
                } else "Downloading"
            }
        } else {
            syncStatus = if (currentFilePosition == 0) {
                "Unlinking"
            } else {
                if (currentFilePosition < syncHashModel.task.sync.files!!.size) {
                    "Updating"
                } else if (currentFilePosition == syncHashModel.task.sync.files!!.size) {
                    "Completed"
                } else "Updating"
            }
        }
        // The status is always shown on the first row of the offline adapter.
        offlineAdapter.data[0].status = syncStatus
        offlineAdapter.notifyItemChanged(0)
    }

    fun bytesToSize(bytes: Long): String {
        val sizes = arrayOf("Bytes", "KB", "MB", "GB", "TB")
        if (bytes == 0.toLong()) return "0 Byte"
        // The unit index is the floor of log base 1024: 1,572,864 bytes gives index 2 and "1.5
        // MB"; values are floored to at most three decimals.
        val i = Math.floor(Math.log(bytes.toDouble()) / Math.log(1024.0)).toInt()
        var df = DecimalFormat("#.###")
        df.roundingMode = RoundingMode.FLOOR
        Log.e(TAG, "bytesToSize: Disk Size -> ${df.format(bytes / Math.pow(1024.0, i.toDouble()))}")
        return df.format(bytes / Math.pow(1024.0, i.toDouble())).toString() + ' ' + sizes[i]
    }

    fun removeAllDownloadedSds() {
        // Stops any write first; files are wiped only when there is no network and no offline
        // group still has binders, and the list is rebuilt in either case.
        if (this::downloadAsyncTask.isInitialized && downloadAsyncTask.status === AsyncTask.Status.RUNNING) {
            downloadAsyncTask.cancel(true)
        }
        Log.e(TAG, "removeAllDownloadedSds: ")
        if (!commonUtils.isNetworkAvailable()) {
            Log.e(TAG, "removeAllDownloadedSds: In Else")
            var isValidate = false
            for (index in 0 until offlineAdapter.data.size) {
                if (offlineAdapter.data[index].childItems.isNotEmpty()) {
                    isValidate = true
                    break
                }
            }
            if (!isValidate) {
                Log.e(TAG, "removeAllDownloadedSds: In Else -> In If")
                val folder = activity!!.getExternalFilesDir("clientsds")
                folder!!.listFiles().forEach { it.delete() }

                SugarRecord.deleteAll(Product::class.java)
                if (isBinderDeleted) isBinderDeleted = false
                if (isDeleteClicked) isDeleteClicked = false
            }
        } else {
            Log.e(TAG, "removeAllDownloadedSds: In If")
        }
        setBinderLayout()
    }

    fun resetAllVariables() {
        // Restarts the chain with a new hash request. When fewer files are to be synced than are
        // stored, the flag stays "1" and a deletion pass is marked.
        Log.e(TAG, "resetAllVariables(): ")
        Log.e(TAG, "All variables --> currentFilePosition: $currentFilePosition, totalFileCount: $totalFileCount, previousProgress: $previousProgress, syncFileCount: $syncFileCount, batchFileCount: $batchFileCount, prevBatchFileCount: $prevBatchFileCount, syncStatus: $syncStatus")
        Log.e(TAG, "All stored variables --> currentFilePosition: ${sharedPref.getInt("currentFilePosition")}, totalFileCount: ${sharedPref.getInt("totalFileCount")}, previousProgress: ${sharedPref.getInt("fileProgress")}, syncFileCount: Not stored, batchFileCount: Not Stored, prevBatchFileCount: ${sharedPref.getInt("prevBatchFileCount")}, syncStatus: ${sharedPref.getDataFromPref("syncStatus")}")
        if (this::downloadAsyncTask.isInitialized && downloadAsyncTask.status === AsyncTask.Status.RUNNING) {
            downloadAsyncTask.cancel(true)
        }
        if (syncFileCount != 0 && syncFileCount < totalFileCount) {
            sharedPref.setDataInPref("isOfflineBinderListChanged", "1")
            isDeleteClicked = true
            getSyncTaskHash()
        } else {
            // Without deletions, stored progress is kept so the download resumes; otherwise it
            // restarts at position 0 with the total taken from the Product table.
            if (!isDeleteClicked && syncFileCount!=0) {
                currentFilePosition = sharedPref.getInt("currentFilePosition")
                totalFileCount = sharedPref.getInt("totalFileCount")
                syncFileCount = 0
                batchFileCount = 0
                previousProgress = 0
                prevBatchFileCount = sharedPref.getInt("prevBatchFileCount")
            } else {
                currentFilePosition = 0
                totalFileCount = SugarRecord.count<Product>(Product::class.java).toInt()
                syncFileCount = 0
                batchFileCount = 0
                previousProgress = 0
                prevBatchFileCount = 0
            }
            Log.e(TAG, "All variables after reset --> currentFilePosition: $currentFilePosition, totalFileCount: $totalFileCount, previousProgress: $previousProgress, syncFileCount: $syncFileCount, batchFileCount: $batchFileCount, prevBatchFileCount: $prevBatchFileCount, syncStatus: $syncStatus")
            // The flag returns to "0" before the new hash request, so the chain's steps proceed
            // again.
            sharedPref.setDataInPref("isOfflineBinderListChanged", "0")
            if (isDeleteClicked) {
                isDeleteClicked = false
            }
            getSyncTaskHash()
        }
    }

    /**
     * Writes one downloaded body on a background thread, then, on the main thread, updates the
     * offline row and asks the server to confirm the file using the task and download ids stored
     * on its Product row.
     */
    inner class DownloadAsyncTask : AsyncTask<ResponseBody, Void, Boolean>() {
        override fun onPreExecute() {
            super.onPreExecute()
        }

        override fun doInBackground(vararg params: ResponseBody?): Boolean {
            Log.e(TAG, "doInBackground: params -> $params")
            // Expects exactly one non-null body, the one passed by onDownloadSuccess.
            return writeResponseBodyToDisk(params[0]!!)
        }

        override fun onPostExecute(result: Boolean?) {
            super.onPostExecute(result)
            Log.e(TAG, "onPostExecute: ")
            offlineAdapter.data[0].progress = previousProgress
            offlineAdapter.data[0].totalSize = diskFreeSize
            offlineAdapter.notifyItemChanged(0)
            if (sharedPref.getDataFromPref("isOfflineBinderListChanged") == "0") {
                if (result != true) {
                    // A failed write shows an error and sends no confirmation, so the chain stops
                    // at this file.
                    showError(resources.getString(R.string.something_went_wrong))
                } else if (syncDownloadModel.task.files!!.isNotEmpty()) {
                    if (currentFilePosition - prevBatchFileCount >= batchFileCount) {
                        getSyncTaskDownloadForBatch()
                    } else {
                        if (currentFilePosition < batchFileCount) {
                            val downloadedFileList = SugarRecord.find(Product::class.java, NamingHelper.toSQLNameDefault("productId") + " = ? ", syncDownloadModel.task.files!!.get(currentFilePosition - prevBatchFileCount).idTblMsdsU!!.toString())
                            // A confirmation is sent only when a Product row exists for the file;
                            // its reply arrives in onConfirmDownloadSuccess.
                            if (downloadedFileList.isNotEmpty()) {
                                Log.e(TAG, "onPostExecute: InIf --> SugarRecord FileSize -> ${downloadedFileList.size}, taskId -> ${downloadedFileList[0].taskId},downloadId -> ${downloadedFileList[0].downloadId},")
                                settingImpl.confirmDownloadField(email, password, apiKey, clientId, downloadedFileList[0].taskId, downloadedFileList[0].downloadId)
                            }

                        } else {
                            val curPos = currentFilePosition - prevBatchFileCount
                            val downloadedFileList = SugarRecord.find(Product::class.java, NamingHelper.toSQLNameDefault("productId") + " = ? ", syncDownloadModel.task.files!!.get(curPos).idTblMsdsU!!.toString())
                            if (downloadedFileList.isNotEmpty()) {
                                Log.e(TAG, "onPostExecute: InElse --> SugarRecord FileSize -> ${downloadedFileList.size}, taskId -> ${downloadedFileList[0].taskId},downloadId -> ${downloadedFileList[0].downloadId},")
                                settingImpl.confirmDownloadField(email, password, apiKey, clientId, downloadedFileList[0].taskId, downloadedFileList[0].downloadId)
                            }
                        }
                    }
                }
            } else if (sharedPref.getDataFromPref("isOfflineBinderListChanged") == "1") {
                resetAllVariables()
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when {
            // A grant for this request code starts downloading; a denial or any other request code
            // shows the dialog leading to app settings.
            requestCode == REQUEST_PERMISSION && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED -> {
                downloadTask()
            }
            else -> showAlertPermission()
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Returning from the app settings screen checks the permission again and either resumes
        // downloading or asks again.
        if (requestCode == REQUEST_PERMISSION) {
            if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                showAlertPermission()
            } else {
                downloadTask()
            }
        }

    }


    /**
     * Permission Dialog
     * */
    private fun showAlertPermission() {

        // Sends the user to this app's details page; the result comes back to onActivityResult
        // under REQUEST_PERMISSION.
        val alertDialog = SweetAlertDialog(requireContext(), SweetAlertDialog.NORMAL_TYPE)
        alertDialog.setTitleText("Application Required Permission")
        alertDialog.setContentText("Photos & Media - Use device storage for offline SDS storage")
        alertDialog.setContentTextSize(18)
        alertDialog.setCancelable(false)
        alertDialog.setConfirmText("Setting")
        alertDialog.setCancelText("Cancel")

        alertDialog.setCancelClickListener { alertDialog.dismissWithAnimation() }

        alertDialog.setConfirmClickListener {
            alertDialog.dismissWithAnimation()
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            val uri = Uri.fromParts("package", requireActivity().packageName, null)
            intent.data = uri
            startActivityForResult(intent, REQUEST_PERMISSION)
        }
        alertDialog.show()
    }


    /*
    * show rationale dialog
    *
    * */

    private fun warningAlert() {
        // On Android 6 and later, confirming requests the write permission, and the answer arrives
        // in onRequestPermissionsResult; on older versions confirming only dismisses the dialog.
        val alertDialog = SweetAlertDialog(requireContext(), SweetAlertDialog.NORMAL_TYPE)
        alertDialog.setTitleText("Application Required Permission")
        alertDialog.setContentText("Photos & Media - Use device storage for offline SDS storage")
        alertDialog.setContentTextSize(18)
        alertDialog.setCancelable(false)
        alertDialog.setConfirmText("OK")

        alertDialog.setConfirmClickListener {
            alertDialog.dismissWithAnimation()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), REQUEST_PERMISSION)
            }
        }
        alertDialog.show()
    }


}
