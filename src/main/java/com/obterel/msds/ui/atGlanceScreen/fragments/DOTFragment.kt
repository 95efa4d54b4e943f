/*
 * Shows the DOT section of a product. It parses the "productData" argument into a DOT model and
 * lists its pictograms in a horizontal RecyclerView. It then fills the ID, hazard class and
 * packing group rows, hiding any row whose text is blank. All of this happens in initView, called
 * from onCreateView, so the argument must be set before the view is created.
 */
package com.obterel.msds.ui.atGlanceScreen.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obterel.msds.AbstractFragment
import com.obterel.msds.R
import com.obterel.msds.adapter.HorizontalImageAdapter
import com.obterel.msds.model.DOT

class DOTFragment : AbstractFragment() {

    lateinit var llId: LinearLayout
    lateinit var llClass: LinearLayout
    lateinit var llGroup: LinearLayout
    lateinit var tvId: TextView
    lateinit var tvClass: TextView
    lateinit var tvGroup: TextView
    lateinit var rvImage: RecyclerView
    lateinit var ivImage: ImageView
    var TAG = "DOTFrgmt"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_dot, container, false)

        initView(view)

        return view
    }

    /**
     * Each value is force-unwrapped, so a missing argument, pictogram list, DOT ID, hazard class
     * or pack group throws a NullPointerException instead of hiding a row.
     */
    fun initView(rootView: View?) {
        llId = rootView!!.findViewById(R.id.llId)
        llClass = rootView!!.findViewById(R.id.llClass)
        llGroup = rootView!!.findViewById(R.id.llGroup)
        tvId = rootView!!.findViewById(R.id.tvId)
        tvClass = rootView!!.findViewById(R.id.tvClass)
        tvGroup = rootView!!.findViewById(R.id.tvGroup)
        rvImage = rootView!!.findViewById(R.id.rvImage)

        // The JSON is written by the activity from the model's DOT section under this same key.
        val data = gson.fromJson(arguments!!.getString("productData"), DOT::class.java)

        rvImage.layoutManager = LinearLayoutManager(activity!!, RecyclerView.HORIZONTAL, false)
        // The pictograms are copied into a new mutable list before they are handed to the adapter.
        rvImage.adapter = HorizontalImageAdapter(activity!!, null, data.pictograms!!.toMutableList(), this)

        val dotId = data.DOTID!!
        tvId.text = dotId
        val hazardClass = data.hazardClass!!
        tvClass.text = hazardClass
        val packGroup = data.packGroup!!
        tvGroup.text = packGroup

        // Hide rows whose value is blank
        llId.visibility = if (dotId.isNotBlank()) View.VISIBLE else View.GONE
        // As with the ID row, a value made only of whitespace, such as "  ", counts as blank and
        // hides the row.
        llClass.visibility = if (hazardClass.isNotBlank()) View.VISIBLE else View.GONE
        llGroup.visibility = if (packGroup.isNotBlank()) View.VISIBLE else View.GONE
    }

}
