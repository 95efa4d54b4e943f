/*
 * Builds the dashboard home screen, a set of tappable tiles that each open one section of the app.
 * The layout is inflated, the tiles are bound, the toolbar's title view is hidden, and then click
 * handlers are attached. Each handler first writes a navItemIndex on the host NavDrawerActivity
 * and then either swaps in a fragment or starts OfflineSdsActivity. The offline tile is visible
 * only when the "clientData" preference parses to a non-empty SystemClient list. Every handler
 * casts activity to NavDrawerActivity, so the fragment must be hosted by that activity.
 */
package com.obterel.msds.ui.dashboard.menu.home

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.google.gson.reflect.TypeToken
import com.obterel.msds.AbstractFragment
import com.obterel.msds.R
import com.obterel.msds.model.SystemClient
import com.obterel.msds.ui.dashboard.NavDrawerActivity
import com.obterel.msds.ui.dashboard.menu.about.AboutFragment
import com.obterel.msds.ui.dashboard.menu.favorite.MyFavoriteSdsFragment
import com.obterel.msds.ui.dashboard.menu.offlinesds.OfflineSdsActivity
import com.obterel.msds.ui.dashboard.menu.searchsds.SearchSdsFragment
import com.obterel.msds.ui.dashboard.menu.settings.SettingsFragment

class HomeFragment : AbstractFragment() {
    lateinit var llSearch : LinearLayout
    lateinit var llFav: LinearLayout
    lateinit var llOffline : LinearLayout
    lateinit var llAbout: LinearLayout
    lateinit var llSettings: LinearLayout
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val rootView = inflater.inflate(R.layout.fragment_home, container, false)
        initview(rootView)

        return rootView
    }

    private fun initview(rootView: View) {
        llSearch = rootView.findViewById(R.id.llSearch)
        llFav = rootView.findViewById(R.id.llFav)
        llAbout = rootView.findViewById(R.id.llAbout)
        llSettings = rootView.findViewById(R.id.llSettings)
        llOffline = rootView.findViewById(R.id.llOffline)
        (activity as NavDrawerActivity).toolbar.findViewById<TextView>(R.id.tvTitle).visibility = View.GONE



        // This call must come after the five findViewById assignments, because the handlers read
        // the lateinit fields and an unassigned one throws UninitializedPropertyAccessException.
        onClick()
        // The offline entry is shown only when stored client data exists
        val clientList = sharedPref.getDataFromPref("clientData")
        val type = object : TypeToken<ArrayList<SystemClient>>() {}.type
        var list = arrayListOf<SystemClient>()
        // An empty stored string skips parsing and leaves the list empty. A stored "[]" also
        // parses to size 0, so in both cases the tile is hidden.
        if(clientList.length>0)
            list = gson.fromJson(clientList, type)
        if(list.size>0){
            llOffline.visibility = View.VISIBLE
        }else{
            llOffline.visibility = View.GONE
        }

    }


    private fun onClick() {
        llSearch.setOnClickListener {
            (activity as NavDrawerActivity).navItemIndex = 1
            loadFragment(SearchSdsFragment())
        }
        llFav.setOnClickListener {
            (activity as NavDrawerActivity).navItemIndex = 2
            loadFragment(MyFavoriteSdsFragment())
        }
        llAbout.setOnClickListener {
            (activity as NavDrawerActivity).navItemIndex = 4
            loadFragment(AboutFragment())
        }

        llSettings.setOnClickListener {
            (activity as NavDrawerActivity).navItemIndex = 5
            loadFragment(SettingsFragment())
        }

        llOffline.setOnClickListener {
            (activity as NavDrawerActivity).navItemIndex = 3
            // Offline opens a separate activity instead of a fragment, so no back-stack entry is
            // added and the drawer adapter is not refreshed.
            startActivity(Intent((activity as NavDrawerActivity), OfflineSdsActivity::class.java))
        }
    }

    private fun loadFragment(fragment: Fragment) {

        // The new fragment replaces container_new, and the transaction is added to the back stack
        // so Back returns to home. The first animation pair plays on entry and the second plays
        // when the stack is popped.
        activity!!.supportFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.enter_from_right, R.anim.exit_to_left,
                R.anim.enter_from_left, R.anim.exit_to_right
            )
            .replace(R.id.container_new, fragment)
            .addToBackStack(null)
            .commit()
        (activity as NavDrawerActivity).navAdapter!!.notifyDataSetChanged()
    }

    override fun onResume() {
        // The title is reset on every resume, including a return here through the back stack.
        super.onResume()
        (activity as NavDrawerActivity).setTitle("Dashboard")
    }
}
