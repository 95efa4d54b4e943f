/*
 * Shows a product's GHS hazard data. onCreateView inflates the layout and hands it to initView,
 * which binds the views, parses the JSON string passed under the "productData" argument into a GHS
 * object, and fills the screen from it. The signal word goes into a text view, the pictograms go
 * into a horizontal list, and the statements go into a vertical list. initView needs the arguments
 * bundle to be set and the fragment to be attached to an activity, because both are read with !!.
 */
package com.obterel.msds.ui.atGlanceScreen.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obterel.msds.AbstractFragment
import com.obterel.msds.R
import com.obterel.msds.adapter.HorizontalImageAdapter
import com.obterel.msds.adapter.StatementAdapter
import com.obterel.msds.model.GHS

class GHSFragment : AbstractFragment() {

    var TAG = "GHSFrgmt"

    //views
    lateinit var llContent: LinearLayout
    lateinit var llSignal: LinearLayout
    lateinit var llStatement: LinearLayout
    lateinit var tvSignal: TextView
    lateinit var rvImage: RecyclerView
    lateinit var rvStatement: RecyclerView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_ghs, container, false)
        initView(v)
        return v
    }


    fun initView(v: View?) {
        //views
        llContent = v!!.findViewById(R.id.llContent)
        llSignal = v!!.findViewById(R.id.llSignal)
        llStatement = v!!.findViewById(R.id.llStatement)
        tvSignal = v!!.findViewById(R.id.tvSignal)
        rvImage = v!!.findViewById(R.id.rvImage)
        rvStatement = v!!.findViewById(R.id.rvStatement)

        //local
        val gson = getGson()
        // A missing key leaves Gson nothing to parse, and the field reads below then fail on the
        // null result.
        val ghsString = arguments!!.getString("productData")
        val ghs = gson.fromJson(ghsString, GHS::class.java)

        //update
        tvSignal.text = ghs.signalWords!!
        rvImage.layoutManager = LinearLayoutManager(activity!!, LinearLayoutManager.HORIZONTAL, false)
        // The pictogram array is copied into a mutable list before it is handed to the adapter.
        val adapter = HorizontalImageAdapter(activity!!, ghs.pictograms!!.toMutableList(), null, this)
        rvImage.adapter = adapter


        rvStatement.layoutManager = LinearLayoutManager(activity!!, LinearLayoutManager.VERTICAL, false)
        // Hazard statements come first and precautionary ones are appended after them. For
        // example, 2 hazard and 3 precautionary statements give 5 rows, with the hazards at rows
        // 0–1.
        val list = ghs.hazardStatements!!.toMutableList()
        list.addAll(ghs.precautionaryStatements!!.toMutableList())
        val statementsAdapter = StatementAdapter(activity!!, list)
        rvStatement.adapter = statementsAdapter
    }
}
