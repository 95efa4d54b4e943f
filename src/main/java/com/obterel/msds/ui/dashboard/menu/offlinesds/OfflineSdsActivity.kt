/*
 * Shows the locally stored products whose file also appears in the last saved sync response, with
 * a text box that filters the list. initView reads the cached response JSON from shared
 * preferences and parses it with Gson into syncHashResponse. It then walks every Product row from
 * the Sugar ORM table and collects the matches into data. The adapter is built only when data has
 * entries, and the text listener checks adapter for null before filtering. Back navigation from
 * the toolbar and both settings rows goes through onBackPressed, which adds a slide-right
 * transition.
 */
package com.obterel.msds.ui.dashboard.menu.offlinesds

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.obterel.msds.BaseActivity
import com.obterel.msds.R
import com.obterel.msds.adapter.OfflineSdsAdapter
import com.obterel.msds.model.GetSyncModel
import com.obterel.msds.tables.Product
import com.orm.SugarRecord

import spencerstudios.com.bungeelib.Bungee

class OfflineSdsActivity : BaseActivity() {
    /**
     * Assigned only when the cached preference holds non-blank text, so reading it on the no-data
     * path would throw.
     */
    lateinit var syncHashResponse: GetSyncModel
    var adapter: OfflineSdsAdapter? = null
    /**
     * Filled once during initView and handed to the adapter, so both share this same list.
     */
    var data: MutableList<Product> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_offline_sds)
        initView()
    }

    private fun initView() {
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = "Offline SDS"
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onBackPressed() }

        // A missing or whitespace-only cached response goes straight to the no-data panel without
        // touching the database.
        if (getSharedPref().getDataFromPref("syncHashResponse").isNotEmpty() && getSharedPref().getDataFromPref("syncHashResponse").isNotBlank()) {
            syncHashResponse = Gson().fromJson(getSharedPref().getDataFromPref("syncHashResponse"), GetSyncModel::class.java)
            // Keep only stored products whose file is listed in the last sync response
            val prodList: Iterator<Product> = SugarRecord.findAll(Product::class.java)
            while (prodList.hasNext()) {
                val prod: Product = prodList.next()
                // When the sync lists no files, nothing is added, so the screen falls through to
                // the no-data panel.
                if (syncHashResponse.task.sync.files!!.isNotEmpty()) {
                    // File names must match exactly. A product matched by two listed entries is
                    // still added only once, because only non-emptiness is checked.
                    val filteredProds = syncHashResponse.task.sync.files!!.filter { s -> s.fileName!! == prod.fileName }
                    if (filteredProds.isNotEmpty()) {
                        data.add(prod)
                    }
                }
            }
            // Shows exactly one of the two panels. bindAdapter runs only here, so adapter stays
            // null otherwise.
            if (data.isNotEmpty()) {
                findViewById<LinearLayout>(R.id.llData).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llNoData).visibility = View.GONE
                bindAdapter()
            } else {
                findViewById<LinearLayout>(R.id.llNoData).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llData).visibility = View.GONE
            }
        } else {
            findViewById<LinearLayout>(R.id.llNoData).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llData).visibility = View.GONE
        }

        findViewById<EditText>(R.id.etFilter).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (adapter != null) {
                    // Each change passes the whole current text to the adapter's filter. With no
                    // adapter bound, typing does nothing.
                    adapter!!.filter.filter(s.toString())

                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable) {

            }
        })

        findViewById<LinearLayout>(R.id.llSettings).setOnClickListener { onBackPressed() }
        findViewById<LinearLayout>(R.id.llSettingsNoData).setOnClickListener { onBackPressed() }

    }

    fun bindAdapter() {
        findViewById<RecyclerView>(R.id.rvOfflineSds).layoutManager = LinearLayoutManager(this)
        adapter = OfflineSdsAdapter(data, this)
        findViewById<RecyclerView>(R.id.rvOfflineSds).adapter = adapter
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after super, so the slide animation is applied while the activity is already
        // finishing.
        Bungee.slideRight(this)
    }
}
