package com.obterel.msds.ui.dashboard.menu.about

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.RestrictionEntry
import android.content.RestrictionsManager
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.util.Linkify
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

import androidx.annotation.RequiresApi

import cn.pedant.SweetAlert.SweetAlertDialog

import com.google.gson.Gson
import com.obterel.msds.AbstractFragment
import com.obterel.msds.R
import com.obterel.msds.common.Const
import com.obterel.msds.model.Client
import com.obterel.msds.model.LoginModel
import com.obterel.msds.model.SystemClient
import com.obterel.msds.presenterimpl.SignInPresenter
import com.obterel.msds.repositories.SignInRepository
import com.obterel.msds.ui.dashboard.NavDrawerActivity
import com.obterel.msds.views.SignInView

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar

import me.saket.bettermovementmethod.BetterLinkMovementMethod

import org.json.JSONObject

/**
 * Acts as its own SignInView so the login started by mdmLogin reports back here; the loader and
 * error callbacks do nothing.
 */
class AboutFragment : AbstractFragment(), SignInView {
    private val TAG = "About Fragment"
    /**
     * Non-null only between onStart and onStop; onStop relies on that to know whether there is a
     * receiver to unregister.
     */
    private var mBroadcastReceiver: BroadcastReceiver? = null
    /**
     * These seven fields are never reset, so a key missing from the manifest entries on a later
     * run keeps the value from an earlier run.
     */
    private var mEmail: String? = null
    private var mPassword: String? = null
    private var mSystemUrl: String? = null
    private var mNameFirst: String? = null
    private var mNameLast: String? = null
    private var mBindersSearch: String? = null
    private var mBindersOffline: String? = null
    lateinit var tvGetValue: TextView
    lateinit var patent_text: TextView
    lateinit var tvEmailData: TextView
    lateinit var tvVersion: TextView
    /**
     * Replaced wholesale in onDataSuccess whenever the response carries a non-empty systems list.
     */
    private var clientList: MutableList<SystemClient> = ArrayList()
    /**
     * Assigned only when the login response has a client object with systems; reading it before
     * that throws UninitializedPropertyAccessException.
     */
    lateinit var clientSystemResponseModel: Client

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.fragment_about, container, false)
        // Makes links in the layout's text clickable before the views are bound; the cast requires
        // the layout root to be a ViewGroup, otherwise it throws ClassCastException.
        BetterLinkMovementMethod.linkify(Linkify.ALL, v as ViewGroup)
        initView(v)
        return v
    }

    private fun initView(rootView: View?) {
        tvVersion = rootView!!.findViewById(R.id.tvVersion)
        tvGetValue = rootView.findViewById(R.id.tvGetValue)
        patent_text = rootView.findViewById(R.id.patent_text)
        tvEmailData = rootView.findViewById(R.id.tvEmailData)
        (activity as NavDrawerActivity).toolbar.findViewById<TextView>(R.id.tvBreadCrumb).visibility =
            View.GONE
        // If the package lookup fails, tvVersion keeps whatever text the layout gives it.
        try {
            val pInfo = activity!!.packageManager.getPackageInfo(activity!!.packageName, 0)
            val version = pInfo.versionName
            tvVersion.text = "Version $version"
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        tvGetValue.setOnClickListener {
            resolveRestrictions()
        }
        tvEmailData.setOnClickListener {
            sendDataMail()
        }
        // The range ends at the device clock's current year, so the notice moves forward each year
        // without any code change.
        var settingsText: String = "\u00A91985\u2013"+Calendar.getInstance().get(Calendar.YEAR)+" Example Associates, Inc. All rights reserved."
        patent_text.text = settingsText
    }

    private fun sendDataMail() {
        var gson = Gson()
        // Reads the LoginModel JSON stored under "user_data", the same key onDataSuccess writes
        // after an MDM login.
        val user = gson.fromJson(getSharedPref().getDataFromPref("user_data"), LoginModel::class.java)
        var cName = user.user.firstName
        var dName = android.os.Build.MODEL
        val date = Calendar.getInstance().time
        // The ZZZZ pattern writes the zone as an RFC 822 offset such as -0500, so support can see
        // the device's local offset.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss ZZZZ")
        var osVer = android.os.Build.VERSION.RELEASE
        val deviceSize = getScreenResolution(requireContext())
        var userName: String?
        if (getSharedPref().getBoolean("QRLOGIN")) {
            userName = getSharedPref().getDataFromPref("uclientid")
        } else {
            userName = getSharedPref().getDataFromPref("uemail")
        }
        // trimIndent removes the shared leading whitespace, so each "Label : value" line starts at
        // column zero in the email body.
        val msg: String = """
            App Version : ${activity!!.packageManager.getPackageInfo(activity!!.packageName, 0).versionName}
            Client Name : $cName
            Date/Time/TimeZone : ${sdf.format(date)}
            Device Name : $dName
            Device OS Version : $osVer
            Device Size : $deviceSize
            Username/Email : $userName
            """.trimIndent()
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        // EXTRA_EMAIL takes an array of recipients; the chooser lets the user pick which app sends
        // the message.
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("support@vendor.example"))
        intent.putExtra(Intent.EXTRA_SUBJECT, "HazMat Inventory App Diagnostic Request")
        intent.putExtra(Intent.EXTRA_TEXT, msg)
        startActivity(Intent.createChooser(intent, "Send Email..."))
    }

    override fun onResume() {
        super.onResume()
        (activity as NavDrawerActivity).setTitle("About")
    }

    override fun onStart() {
        super.onStart()
        // Re-runs resolveRestrictions whenever managed settings change while the screen is
        // started, not just when the user taps tvGetValue.
        mBroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) = resolveRestrictions()
        }
        requireActivity().registerReceiver(
            mBroadcastReceiver,
            IntentFilter(Intent.ACTION_APPLICATION_RESTRICTIONS_CHANGED)
        )
    }

    override fun onStop() {
        super.onStop()
        // Clearing the field after unregistering stops a second unregister, and the next onStart
        // creates a fresh receiver.
        if (mBroadcastReceiver != null) {
            requireActivity().unregisterReceiver(mBroadcastReceiver)
            mBroadcastReceiver = null
        }
    }


    /**
     * Collects the managed login values and either starts an MDM login or, if any value is
     * missing, shows a warning that offers to email support.
     */
    private fun resolveRestrictions() {

        Log.e(TAG, "====>> About screen ===>> resolveRestrictions: ")
        // RestrictionsManager needs API 21, so on older devices this method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {


            val myRestrictionsMgr =
                requireActivity().getSystemService(Context.RESTRICTIONS_SERVICE) as RestrictionsManager

            // applicationRestrictions holds the values set by the device admin, while the manifest
            // entries list every declared key with its default. Iterating the manifest entries
            // means only declared keys are ever read.
            val restrictions = myRestrictionsMgr.applicationRestrictions
            val appRestrictions = myRestrictionsMgr.getManifestRestrictions(requireActivity().packageName)

            Log.e(
                TAG,
                "====>> About screen ===>> resolveRestrictions: entry size: " + appRestrictions.size
            )
            for (entry: RestrictionEntry in appRestrictions) {
                val key: String = entry.key
                Log.d(TAG, "key: $key")
                updateRestriction(entry, restrictions, key)

            }
            // Every managed value must be present before the MDM login is attempted
            if (mEmail.isNullOrEmpty() || mPassword.isNullOrEmpty() || mSystemUrl.isNullOrEmpty() || mNameFirst.isNullOrEmpty() || mNameLast.isNullOrEmpty() || mBindersSearch.isNullOrEmpty() || mBindersOffline.isNullOrEmpty()) {
                // The warning cannot be dismissed by tapping outside it. "Contact" closes it and
                // opens the same diagnostic email as tvEmailData.
                val errorMessage = getString(R.string.contact_us_support)
                val pDialog = SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                pDialog.setContentText(errorMessage)
                pDialog.setContentTextSize(18)
                pDialog.setCancelable(false)
                pDialog.setConfirmClickListener {
                    pDialog.dismissWithAnimation()
                    sendDataMail()
                }
                pDialog.setCancelClickListener { pDialog.dismissWithAnimation() }
                pDialog.setConfirmText("Contact")
                pDialog.setCancelText("Cancel")
                pDialog.show()
            } else {
                Log.e(
                    TAG,
                    "====>> About screen ===>> resolveRestrictions: getAllData: "
                )
                // The dialog only displays the values. The Const assignments below must run before
                // mdmLogin, because it reads the credentials from Const rather than from these
                // fields. The first and last names are shown but not copied into Const.
                showDialog(mEmail!!, mPassword!!,mSystemUrl!!,mNameFirst!!,mNameLast!!,mBindersSearch!!,mBindersOffline!!)

                Const.isMdmData = true
                Const.mdmEmail = mEmail!!
                Const.mdmPassword = mPassword!!
                Const.mdmSystemUrl = mSystemUrl!!
                Const.mdmBinderOffline = mBindersOffline!!
                Const.mdmBinderSearch = mBindersSearch!!
                mdmLogin()
            }

        }
    }

    /**
     * Handles each of the seven known keys the same way: an admin-set value wins, otherwise the
     * manifest default (selectedString) is used. Any other key falls through the when and is
     * ignored. For example, if the admin sets "email" but leaves "password" unset with an empty
     * default, mPassword becomes "" and resolveRestrictions shows the warning.
     */
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private fun updateRestriction(entry: RestrictionEntry, restrictions: Bundle?, key: String) {
        when (key) {
            "name_first" -> {
                mNameFirst = if (restrictions != null && restrictions.containsKey(key)) {
                    restrictions.getString(key).toString()
                } else {
                    entry.selectedString
                }
                Log.e(
                    TAG,
                    "====>> About screen ===>> resolveRestrictions: name first: " + mNameFirst
                )
            }
            "name_last" -> {
                mNameLast = if (restrictions != null && restrictions.containsKey(key)) {
                    restrictions.getString(key).toString()
                } else {
                    entry.selectedString
                }
                Log.e(
                    TAG,
                    "====>> About screen ===>> resolveRestrictions: name last: " + mNameLast
                )
            }
            "system_url" -> {
                mSystemUrl = if (restrictions != null && restrictions.containsKey(key)) {
                    restrictions.getString(key).toString()
                } else {
                    entry.selectedString
                }
                Log.e(
                    TAG,
                    "====>> About screen ===>> resolveRestrictions: system url: " + mSystemUrl
                )
            }
            "binders_search" -> {
                mBindersSearch = if (restrictions != null && restrictions.containsKey(key)) {
                    restrictions.getString(key).toString()
                } else {
                    entry.selectedString
                }
                Log.e(
                    TAG,
                    "====>> About screen ===>> resolveRestrictions: binder search: " + mBindersSearch
                )
            }
            "binders_offline" -> {
                mBindersOffline = if (restrictions != null && restrictions.containsKey(key)) {
                    restrictions.getString(key).toString()
                } else {
                    entry.selectedString
                }
                Log.e(
                    TAG,
                    "====>> About screen ===>> resolveRestrictions: binder offline: " + mBindersOffline
                )
            }
            "email" -> {
                mEmail = if (restrictions != null && restrictions.containsKey(key)) {
                    restrictions.getString(key).toString()
                } else {
                    entry.selectedString
                }
                Log.e(
                    TAG,
                    "====>> About screen ===>> resolveRestrictions: email: " + mEmail
                )
            }
            "password" -> {
                mPassword = if (restrictions != null && restrictions.containsKey(key)) {
                    restrictions.getString(key).toString()
                } else {
                    entry.selectedString
                }

                // Only the password is kept out of the log; the other six values are logged in
                // full.
                Log.e(
                    TAG,
                    "====>> About screen ===>> resolveRestrictions: password: ***"
                )
            }
        }
    }

    /**
     * The parameters shadow the fields of the same names, so this method sees only the values
     * passed in.
     */
    private fun showDialog(
        mEmail: String,
        mPassword: String,
        mSystemUrl: String,
        mNameFirst: String,
        mNameLast: String,
        mBindersSearch: String,
        mBindersOffline: String
    ) {
        val builder = AlertDialog.Builder(requireContext())
        // The mask is capped at three stars: a 10-character password shows "***" and a 2-character
        // one shows "**", so longer lengths are not revealed.
        builder.setMessage(
            "Email: $mEmail" +
                    "\nPassword: " + "*".repeat(mPassword.length.coerceAtMost(3)) +
                    "\nSystem url: $mSystemUrl" +
                    "\nName first: $mNameFirst" +
                    "\nName last: $mNameLast" +
                    "\nBinder search: $mBindersSearch" +
                    "\nBinder offline: $mBindersOffline"
        )

        builder.setPositiveButton(
            getString(R.string.ok)) { dialog, which -> // Do nothing but close the dialog
            dialog.dismiss()
        }

        val alertDialog = builder.create()
        // With cancel disabled, the OK button is the only way to close the dialog.
        alertDialog.setCancelable(false)
        alertDialog.show()
    }

    /**
     * Returns the display size in pixels as "width*height", for example "1080*2340", for the
     * diagnostic email.
     */
    private fun getScreenResolution(context: Context): String {

        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        val displayMetrics = DisplayMetrics()
        display.getMetrics(displayMetrics)

        val width = displayMetrics.widthPixels
        val height = displayMetrics.heightPixels

        return "$width*$height"
    }

    private fun mdmLogin(){
        // With no network, or without MDM data, no login starts and nothing tells the user.
        if (Const.isMdmData && getCommonUtils().isNetworkAvailable()) {
            SignInPresenter().loginField(SignInRepository(), this, Const.mdmEmail, Const.mdmPassword, "", "")
        }
    }
    override fun showLoader() {

    }

    override fun hideLoader() {
    }

    override fun onDataSuccess(model: LoginModel) {
        // The user is turned into a JSONObject so the shape of "client" can be checked before Gson
        // parses it as a Client. A missing client, a non-object client, or a client without
        // systems skips that parsing.
        var jsonObject = JSONObject(Gson().toJson(model.user))
        if (jsonObject.has("client")) {
            if (jsonObject["client"] is JSONObject) {
                if ((jsonObject["client"] as JSONObject).has("systems")) {
                    clientSystemResponseModel = Gson().fromJson(
                        jsonObject["client"].toString(),
                        Client::class.java
                    )
                    // Systems replace clientList and are saved under "clientData" only when
                    // the list is non-empty. An empty list leaves any earlier "clientData"
                    // untouched.
                    if (!clientSystemResponseModel.systems.isEmpty()) {
                        clientList.clear()
                        clientList.addAll(clientSystemResponseModel.systems)
                        getSharedPref().setDataInPref("clientData", Gson().toJson(clientList))
                    }
                }
            }
        }

        // Records the MDM credentials as the current login and clears the API key and client id
        // left by any QR login. QRLOGIN false and USERLOGIN true make later code, including
        // sendDataMail, treat this as an email login.
        getSharedPref().setDataInPref("uemail", Const.mdmEmail)
        getSharedPref().setDataInPref("upass", Const.mdmPassword)
        getSharedPref().setDataInPref("uapikey", "")
        getSharedPref().setDataInPref("uclientid", "")
        getSharedPref().setBoolean("QRLOGIN", false)
        getSharedPref().setBoolean("USERLOGIN", true)
        getSharedPref().setDataInPref("userId", model.user.id)
        getSharedPref().setDataInPref("fname", model.user.firstName)
        getSharedPref().setDataInPref("lname", model.user.lastName)
        getSharedPref().setDataInPref("user_data", Gson().toJson(model))
    }

    /**
     * Errors are ignored here, so a failed MDM login shows nothing and leaves the stored
     * preferences as they were.
     */
    override fun showError(msg: String) {
    }

    /**
     * Like showError, a failure leaves the preferences untouched and gives the user no feedback.
     */
    override fun onDataFailure(msg: String) {
    }
}
