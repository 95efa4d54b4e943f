/*
 * Shows a full-screen splash for two seconds, then routes to the dashboard or to account
 * selection, depending on a stored login flag. Each onResume reads managed-configuration
 * restrictions: for every restriction the app declares, it takes the administrator's value when
 * one is set and otherwise the declared default. When all seven values are present, the login
 * values are copied into Const. Each onStart starts a Branch session for the current intent's
 * data. A deep-link path from that session supplies the API key and database id stored in Const,
 * and onNewIntent swaps the intent so a newer link is the one passed.
 */
package com.obterel.msds.ui

import android.content.Context
import android.content.Intent
import android.content.RestrictionEntry
import android.content.RestrictionsManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.Window
import android.view.WindowManager
import androidx.annotation.RequiresApi
import com.obterel.msds.BaseActivity
import com.obterel.msds.R
import com.obterel.msds.common.Const
import com.obterel.msds.ui.dashboard.NavDrawerActivity
import io.branch.referral.Branch
import spencerstudios.com.bungeelib.Bungee

class SplashActivity : BaseActivity() {

    private val TAG = "About Fragment"
    /**
     * Read once in onCreate and used only by the delayed navigation in initView.
     */
    private var hasLogIn: Boolean? = null

    // mdm
    private var mEmail: String? = null
    private var mPassword: String? = null
    private var mSystemUrl: String? = null
    private var mBindersOffline: String? = null
    private var mBindersSearch: String? = null
    private var mNameFirst: String? = null
    private var mNameLast: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_splash)
        hasLogIn = sharedPref.getBoolean("USERLOGIN")
        initView()
        // Branch init
        Branch.getAutoInstance(this)
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so values changed by an administrator while the app was in the
        // background are read again.
        resolveRestrictions()
    }

    private fun resolveRestrictions() {

        Log.e(TAG, "====>> Splash screen ===>> resolveRestrictions: ")

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            val restrictionsManager = getSystemService(Context.RESTRICTIONS_SERVICE) as RestrictionsManager
            // Values set by the administrator; the declared entries in restrictionsList supply
            // defaults for any key the administrator has not set.
            val applicationRestrictions = restrictionsManager.applicationRestrictions

            val restrictionsList = restrictionsManager.getManifestRestrictions(packageName)

            Log.e(TAG, "====>> Splash screen ===>> resolveRestrictions: entry size: " + restrictionsList.size)

            for (entry in restrictionsList) {
                updateRestriction(entry, applicationRestrictions, entry.key)
            }

            // All seven values must be non-empty, but the first and last names are only checked
            // here and are not copied into Const.
            if (
                    (!mEmail.isNullOrEmpty() &&
                            !mPassword.isNullOrEmpty() &&
                            !mSystemUrl.isNullOrEmpty() &&
                            !mNameFirst.isNullOrEmpty() &&
                            !mNameLast.isNullOrEmpty() &&
                            !mBindersSearch.isNullOrEmpty() &&
                            !mBindersOffline.isNullOrEmpty())
            ) {

                Log.e(TAG, "====>> Splash screen ===>> resolveRestrictions: getAllData: ")
                // save values
                Const.isMdmData = true
                Const.mdmEmail = mEmail!!
                Const.mdmPassword = mPassword!!
                Const.mdmSystemUrl = mSystemUrl!!
                Const.mdmBinderOffline = mBindersOffline!!
                Const.mdmBinderSearch = mBindersSearch!!
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private fun updateRestriction(entry: RestrictionEntry, restrictions: Bundle?, key: String) {
        // For each known key, a value in the administrator bundle wins over the entry's declared
        // default (selectedString); keys not listed here are ignored.
        when (key) {
            "email" -> {
                mEmail = if (restrictions != null && restrictions.containsKey(key)) {
                    (restrictions.getString(key)).toString()
                } else {
                    entry.selectedString
                }
                Log.e(TAG, "====>> Splash screen ===>> resolveRestrictions: email: $mEmail")
            }
            "password" -> {
                mPassword = if (restrictions != null && restrictions.containsKey(key)) {
                    (restrictions.getString(key)).toString()
                } else {
                    entry.selectedString
                }
                // Unlike the other keys, the password value is kept out of the log.
                Log.e(TAG, "====>> Splash screen ===>> resolveRestrictions: password: <hidden>")
            }
            "system_url" -> {
                mSystemUrl = if (restrictions != null && restrictions.containsKey(key)) {
                    (restrictions.getString(key)).toString()
                } else {
                    entry.selectedString
                }
                Log.e(TAG, "====>> Splash screen ===>> resolveRestrictions: system url: $mSystemUrl")
            }
            "name_first" -> {
                mNameFirst = if (restrictions != null && restrictions.containsKey(key)) {
                    (restrictions.getString(key)).toString()
                } else {
                    entry.selectedString
                }
                Log.e(TAG, "====>> Splash screen ===>> resolveRestrictions: name first: $mNameFirst")
            }
            "name_last" -> {
                mNameLast = if (restrictions != null && restrictions.containsKey(key)) {
                    (restrictions.getString(key)).toString()
                } else {
                    entry.selectedString
                }
                Log.e(TAG, "====>> Splash screen ===>> resolveRestrictions: name last: $mNameLast")
            }
            "binders_offline" -> {
                mBindersOffline = if (restrictions != null && restrictions.containsKey(key)) {
                    (restrictions.getString(key)).toString()
                } else {
                    entry.selectedString
                }
                Log.e(TAG, "====>> Splash screen ===>> resolveRestrictions: binder offline: $mBindersOffline")
            }
            "binders_search" -> {
                mBindersSearch = if (restrictions != null && restrictions.containsKey(key)) {
                    (restrictions.getString(key)).toString()
                } else {
                    entry.selectedString
                }
                Log.e(TAG, "====>> Splash screen ===>> resolveRestrictions: binder search: $mBindersSearch")
            }
        }
    }

    /**
     * A Branch session is started on every onStart with the current intent's data, which
     * onNewIntent may have replaced.
     */
    override fun onStart() {
        super.onStart()
        // Branch init
        Branch.getInstance(applicationContext).initSession(Branch.BranchReferralInitListener { it, error ->
                    if (error == null) {
                        // the deep link path carries the API key and the database id
                        if (it.has("\$deeplink_path")) {
                            var value = it.getString("\$deeplink_path")
                            Const.BRANCH_API_KEY = value
                                .replace("sdsmobile://api?key=", "")
                                .replaceAfter("&", "")
                                .replace("&", "")
                            // With the same example, replaceBefore leaves "&databaseId=7", and
                            // removing the marker gives "7". If the marker is missing,
                            // replaceBefore returns the path unchanged, so the whole path becomes
                            // the client id.
                            Const.BRANCH_CLIENT_ID = value.replaceBefore("&databaseId=", "").replace("&databaseId=", "")
                            Log.i("MyApp", "onStart: $value")
                        }
                    } else {
                        Log.i("MyApp", "onStart:" + error.message)
                    }
                }, this.intent.data, this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replaces the stored intent so that the next onStart passes the new link's data to Branch
        // instead of the one that first launched the activity.
        this.intent = intent
    }

    private fun initView() {
        // Navigates after a 2000 ms delay; finish removes the splash from the back stack, so Back
        // from the next screen does not return here.
        Handler().postDelayed({
            if (hasLogIn!!) {
                val i = Intent(this, NavDrawerActivity::class.java)
                startActivity(i)
                Bungee.slideLeft(this)
                finish()
            } else {
                val i = Intent(this, AccountSelectionActivity::class.java)
                startActivity(i)
                Bungee.slideLeft(this)
                finish()
            }
        }, 2000)
    }
}
