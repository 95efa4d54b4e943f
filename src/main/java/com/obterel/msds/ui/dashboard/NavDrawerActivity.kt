/*
 * Hosts the main drawer screen. onCreate sets up the toolbar and drawer toggle, fills the drawer
 * header and item list from stored preferences, and shows the fragment picked by navItemIndex. It
 * may then start a sign-in with the Const MDM credentials. When that sign-in succeeds,
 * onDataSuccess writes the user, credentials and client systems back to preferences and rebuilds
 * the header and list, so the keys "user_data" and "clientData" carry state between the sign-in
 * result and the drawer. loadFragment reads navItemIndex, so the index must be set before it is
 * called.
 */
package com.obterel.msds.ui.dashboard

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.obterel.msds.BaseActivity
import com.obterel.msds.R
import com.obterel.msds.adapter.NavItemAdapter
import com.obterel.msds.common.Const
import com.obterel.msds.model.Client
import com.obterel.msds.model.LoginModel
import com.obterel.msds.model.NavItemModel
import com.obterel.msds.model.SystemClient
import com.obterel.msds.presenterimpl.SignInPresenter
import com.obterel.msds.repositories.SignInRepository
import com.obterel.msds.ui.dashboard.menu.about.AboutFragment
import com.obterel.msds.ui.dashboard.menu.favorite.MyFavoriteSdsFragment
import com.obterel.msds.ui.dashboard.menu.home.HomeFragment
import com.obterel.msds.ui.dashboard.menu.offlinesds.OfflineSdsFragment
import com.obterel.msds.ui.dashboard.menu.searchsds.SearchSdsFragment
import com.obterel.msds.ui.dashboard.menu.settings.SettingsFragment
import com.obterel.msds.views.SignInView

import kotlinx.android.synthetic.main.activity_nav_drawer.*

import org.json.JSONObject

import java.lang.reflect.Type

/**
 * Also serves as the SignInView that SignInPresenter reports to, through onDataSuccess and
 * onDataFailure.
 */
class NavDrawerActivity : BaseActivity(), SignInView {

    /**
     * Values 0 to 5 pick the six drawer entries, in the order setUpNavigationView adds them. Any
     * other value falls back to HomeFragment.
     */
    var navItemIndex = 0
    var TAG: String = "NavDrawerActivity"
    lateinit var toolbar: Toolbar
    var navAdapter: NavItemAdapter? = null
    /**
     * Only ever appended to, in onDataSuccess, which then saves the whole list under "clientData".
     * The drawer adapter does not receive this field.
     */
    private var clientList: ArrayList<SystemClient> = ArrayList()

    /**
     * Assigned only in onDataSuccess, when the user's client object has "systems". Reading it
     * before then throws UninitializedPropertyAccessException.
     */
    lateinit var clientSystemResponseModel: Client
    @SuppressLint("RestrictedApi", "SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nav_drawer)
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        // setSupportActionBar has just installed the toolbar, so the non-null assertions here and
        // in later methods rely on this having run first.
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setDefaultDisplayHomeAsUpEnabled(true)
        setTitle("Dashboard")

        // The toggle ties the toolbar's navigation icon to drawer_layout. syncState then matches
        // the icon to the drawer's current open or closed state.
        val toggle = ActionBarDrawerToggle(
            this,
            drawer_layout,
            toolbar,
            R.string.navigation_drawer_open,
            R.string.navigation_drawer_close
        )
        drawer_layout.setDrawerListener(toggle)
        toggle.syncState()
        // A null tint list leaves the menu icons in their own colours.
        nav_view.itemIconTintList = null
        // The header and list are built from stored preferences before mdmLogin may refresh them.
        // onDataSuccess calls both builders again afterwards.
        setNavHeader()
        setUpNavigationView()
        loadFragment()
        mdmLogin()

    }

    /**
     * Writes the text to the custom tvTitle view inside the toolbar and to the action bar title,
     * so both show the same string.
     */
    fun setTitle(title: String) {
        val titleToolbar = toolbar.findViewById<TextView>(R.id.tvTitle)
        titleToolbar.text = title
        supportActionBar!!.title = title
    }

    fun setNavHeader() {
        val userName: TextView = findViewById<View>(R.id.navHeader).findViewById(R.id.userNameTv)
        // Parses the whole LoginModel JSON that onDataSuccess saves under "user_data", so this
        // needs that key to hold a stored login.
        val loginModel = Gson().fromJson(sharedPref.getDataFromPref("user_data"), LoginModel::class.java)
        userName.text = loginModel.user.firstName+" "+loginModel.user.lastName
    }


    fun setUpNavigationView() {
        val navItems: ArrayList<NavItemModel> =
            ArrayList<NavItemModel>()
        val dashboardItem = resources.getString(R.string.nav_dashboard)
        navItems.add(NavItemModel(R.drawable.ic_dashboard, dashboardItem))
        val searchItem = resources.getString(R.string.nav_search)
        navItems.add(NavItemModel(R.drawable.ic_search_for_sds, searchItem))
        val favItem = resources.getString(R.string.nav_favorite)
        navItems.add(NavItemModel(R.drawable.ic_my_favourite_sds, favItem))
        val offlineItem = resources.getString(R.string.nav_offline)
        navItems.add(NavItemModel(R.drawable.ic_offline_sds, offlineItem))
        val aboutItem = resources.getString(R.string.nav_about)
        navItems.add(NavItemModel(R.drawable.ic_about, aboutItem))
        val settingsItem = resources.getString(R.string.nav_settings)
        navItems.add(NavItemModel(R.drawable.ic_settings, settingsItem))
        val clientData: String = sharedPref.getDataFromPref("clientData")
        val type: Type = object : TypeToken<ArrayList<SystemClient>>() {}.type
        // This local list shadows the clientList field, so the adapter gets a freshly parsed copy
        // of the stored systems.
        var clientList: ArrayList<SystemClient> = ArrayList()
        // An empty stored string means no systems were saved, and the adapter gets an empty list.
        // The TypeToken is needed because the ArrayList's element type is erased at runtime.
        if (clientData.isNotEmpty()) {
            clientList = gson.fromJson(clientData, type)
        }
        rvNav.layoutManager = LinearLayoutManager(this)
        navAdapter = NavItemAdapter(
            this,
            navItems,
            clientList
        )
        rvNav.adapter = navAdapter
    }


    fun loadFragment() {
        drawer_layout.closeDrawers()
        // For example, navItemIndex 3 shows OfflineSdsFragment with the title "Offline SDS". The
        // else branch leaves the previous title in place.
        val fragment: Fragment = when (navItemIndex) {
            0 -> {
                supportActionBar!!.title = "Dashboard"
                HomeFragment()
            }
            1 -> {
                supportActionBar!!.title = "Search for SDSs"
                SearchSdsFragment()
            }
            2 -> {
                supportActionBar!!.title = "My Favorites SDS"
                MyFavoriteSdsFragment()
            }
            3 -> {
                supportActionBar!!.title = "Offline SDS"
                OfflineSdsFragment()
            }
            4 -> {
                supportActionBar!!.title = "About"
                AboutFragment()
            }
            5 -> {
                supportActionBar!!.title = "Settings"
                SettingsFragment()
            }
            else -> HomeFragment()
        }
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(
            R.anim.enter_from_right,
            R.anim.exit_to_left,
            R.anim.enter_from_left,
            R.anim.exit_to_right
        )
        transaction.replace(R.id.container_new, fragment)
        // Every load pushes a back-stack entry. onBackPressed is overridden, though, so pressing
        // back shows the exit dialog instead of popping these entries.
        transaction.addToBackStack(null)
        transaction.commit()
        // Runs after commit to close any soft keyboard left open by a field in the fragment being
        // replaced.
        hideKeyboard(this)

    }

    fun hideKeyboard(activity: Activity) {
        // Any exception is swallowed, so a failure to hide the keyboard passes silently.
        try {
            //Find the currently focused view, so we can grab the correct window token from it.
            val view: View? = activity.currentFocus
            // With no focused view there is no window token, and nothing is hidden.
            if (view != null) {
                val inputMethodManager: InputMethodManager =
                    getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.hideSoftInputFromWindow(
                    view.windowToken,
                    InputMethodManager.HIDE_NOT_ALWAYS
                )
            }
        } catch (e: Exception) {
        }

    }

    /**
     * Replaces the default back behaviour with a non-cancelable prompt. "Yes" finishes this
     * activity, and "No" only dismisses the dialog.
     */
    override fun onBackPressed() {
        val builder = AlertDialog.Builder(this)

        // Set the message show for the Alert time
        builder.setMessage("Are you sure you want to exit the app?")

        // Set Cancelable false for when the user clicks on the outside the Dialog Box then it will remain show
        builder.setCancelable(false)

        // Set the positive button with yes name OnClickListener method is use of DialogInterface interface.
        builder.setPositiveButton(
            "Yes"
        ) { dialog, which -> // If user click yes then app will close
           finish()
        }

        // Set the Negative button with No name; the dialog just closes.
        builder.setNegativeButton("No", null)

        // Create the Alert dialog
        val alertDialog = builder.create()
        // Show the Alert Dialog box
        alertDialog.show()
    }

    private fun mdmLogin() {

        // Runs only when Const.isMdmData is set and the network is available. Otherwise the screen
        // keeps whatever data is already stored.
        if (Const.isMdmData && commonUtils.isNetworkAvailable()) {
            SignInPresenter().loginField(
                SignInRepository(),
                this,
                Const.mdmEmail,
                Const.mdmPassword,
                "",
                ""
            )
        }
    }

    /**
     * Converting the user to a JSONObject lets the code check that "client" is an object with
     * "systems" before parsing it as a Client. A user without one leaves "clientData" unchanged.
     */
    override fun onDataSuccess(model: LoginModel) {
        val userData =
            JSONObject(Gson().toJson(model.user))
        if (userData.has("client") && userData["client"] is JSONObject) {
            if ((userData["client"] as JSONObject).has("systems")) {
                clientSystemResponseModel = Gson().fromJson(
                    userData["client"].toString(),
                    Client::class.java
                )
                // For example, a client with two systems adds both to clientList and saves the
                // full list as JSON under "clientData", which setUpNavigationView later reads.
                if (clientSystemResponseModel.systems.isNotEmpty()) {
                    clientList.addAll(clientSystemResponseModel.systems)
                    val clientModelSting = Gson().toJson(clientList)
                    sharedPref.setDataInPref("clientData", clientModelSting)
                }
            }
        }

        // Stores the MDM email and password as the user's credentials and sets the API key and
        // client id to empty strings.
        sharedPref.setDataInPref("uemail", Const.mdmEmail)
        sharedPref.setDataInPref("upass", Const.mdmPassword)
        sharedPref.setDataInPref("uapikey", "")
        sharedPref.setDataInPref("uclientid", "")

        // Marks the session as a user login, not a QR login.
        getSharedPref().setBoolean("QRLOGIN", false)
        getSharedPref().setBoolean("USERLOGIN", true)
        getSharedPref().setDataInPref("userId", model.user.id)
        getSharedPref().setDataInPref("fname", model.user.firstName)
        getSharedPref().setDataInPref("lname", model.user.lastName)
        sharedPref.setDataInPref("user_data", Gson().toJson(model))
        // Both builders read preferences, so they must run after "user_data" and "clientData" are
        // written above.
        setNavHeader()
        setUpNavigationView()
    }

    /**
     * A failed sign-in is ignored, and the screen keeps the preference data it loaded in onCreate.
     */
    override fun onDataFailure(msg: String) {
    }


}
