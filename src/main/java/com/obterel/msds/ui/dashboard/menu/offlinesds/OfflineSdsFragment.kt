/*
 * Shows the stored products whose file names appear in the last saved sync response, as a
 * filterable list, or a no-data panel when none match. initView runs from onCreateView and parses
 * the sync JSON from shared preferences. It keeps every stored Product whose fileName equals a
 * synced file name in data, and bindAdapter then hands data to the adapter. Typing in the filter
 * box passes the text to the adapter's filter, and both settings panels lead to the same
 * navigation call.
 */
package com.obterel.msds.ui.dashboard.menu.offlinesds

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.obterel.msds.AbstractFragment
import com.obterel.msds.R
import com.obterel.msds.adapter.OfflineSdsAdapter
import com.obterel.msds.model.GetSyncModel
import com.obterel.msds.tables.Product
import com.obterel.msds.ui.dashboard.NavDrawerActivity
import com.orm.SugarRecord

class OfflineSdsFragment : AbstractFragment() {

    lateinit var llData: LinearLayout         // List with Data
    lateinit var llSettings: LinearLayout     // to open Settings
    lateinit var llNoData: LinearLayout       // No Data Image
    lateinit var llSettingsNoData: LinearLayout      //  No Data Settings
    lateinit var etFilter: EditText      //  edit text for searching
    lateinit var rvOfflineSds: RecyclerView // list of offline sds data

    /**
     * Assigned only when the stored sync JSON is non-blank, so reading it in any other case throws
     * because it is lateinit.
     */
    lateinit var syncHashResponse: GetSyncModel
    /**
     * Nothing clears this list, so each initView call appends to whatever it already holds.
     */
    var data: MutableList<Product> = mutableListOf()

    /**
     * Stays null when no product matched, which makes the filter listener a no-op.
     */
    var adapter: OfflineSdsAdapter? = null // initial adapter

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View?
    {
        val root = inflater.inflate(R.layout.fragment_offline_sds, container, false)

        initView(root)
        return root
    }

    fun initView(root: View?) {
        // A null root throws here, since every later lookup depends on it.
        llData = root!!.findViewById(R.id.llData)
        llSettings = root.findViewById(R.id.llSettings)
        llNoData = root.findViewById(R.id.llNoData)
        llSettingsNoData = root.findViewById(R.id.llSettingsNoData)
        etFilter = root.findViewById(R.id.etFilter)
        rvOfflineSds = root.findViewById(R.id.rvOfflineSds)

        // hide sync button on the toolbar
        val tvSync = (activity!! as NavDrawerActivity).toolbar.findViewById<TextView>(R.id.tvSync)
        // Hidden again on each view creation.
        tvSync.visibility = View.GONE

        // show list or no data image initially
        if(getSharedPref().getDataFromPref("syncHashResponse").isNotEmpty() && getSharedPref().getDataFromPref(
                "syncHashResponse").isNotBlank())
        {
            val gson = Gson()
            // The parse result replaces any earlier response held by this fragment.
            syncHashResponse = gson.fromJson(getSharedPref().getDataFromPref("syncHashResponse"), GetSyncModel::class.java)

            // keep only products whose file is part of the synced file list
            val products = SugarRecord.findAll<Product>(Product::class.java)
            while (products.hasNext()) {
                val product = products.next()
                // A null files list throws; an empty one adds nothing, so the no-data panel ends
                // up shown.
                if(syncHashResponse.task.sync.files!!.isNotEmpty()) {
                    // Exact string match, e.g. files A and B with products A and C keeps only A; a
                    // null fileName in the file list throws.
                    val result = syncHashResponse.task.sync.files!!.filter { it.fileName!! == product.fileName }
                    if (result.isNotEmpty()) {
                        data.add(product)
                    }
                }
            }

            // Both panels are set explicitly so only one is ever visible after this step.
            if(data.isNotEmpty()) {
                llData.visibility = View.VISIBLE
                llNoData.visibility = View.GONE
                bindAdapter()
            }
            else {
                llNoData.visibility = View.VISIBLE
                llData.visibility = View.GONE
            }
        }
        else {
            llNoData.visibility = View.VISIBLE
            llData.visibility = View.GONE
        }

            // Attached whether or not data was found; without an adapter, typing does nothing.
            etFilter.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(p0: Editable?) {
                }

                override fun beforeTextChanged(p0: CharSequence?, p1: Int,
                                               p2: Int, p3: Int) {
                }

                override fun onTextChanged(s: CharSequence?,
                                           start: Int, before: Int, count: Int) {
                    if(adapter != null) {
                        adapter!!.getFilter().filter(s.toString())
                    }
                }
            })
            llSettings.setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View?) {
                    openSettingsFragment()
                }
            })
            llSettingsNoData.setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View?) {
                    openSettingsFragment()
                }
            })

    }

    override fun onResume() {
        // Set on every resume so the toolbar title follows this screen when returning to it.
        super.onResume()
        (activity!! as NavDrawerActivity).setTitle("Offline SDS")
    }

    fun bindAdapter() {
        // Requires the fragment to be attached, since context!! throws otherwise.
        rvOfflineSds.layoutManager = LinearLayoutManager(context!!)
        adapter = OfflineSdsAdapter(data,context!!)
        rvOfflineSds.adapter = adapter
    }

    /**
     * navItemIndex is set before loadFragment is called on the same activity.
     */
    fun openSettingsFragment() {
        (activity as NavDrawerActivity).navItemIndex = 5
        (activity as NavDrawerActivity).loadFragment()
    }
}
