/*
 * Builds an ingredient table from the JSON string passed in the "productData" argument.
 * onCreateView inflates the layout and hands it to initView, which fills llContent. It adds one
 * row_ingredients row with no text set as a heading, then one row for each top-level key, filled
 * from that key's nested object, in the order the JSONObject iterates its keys.
 */
package com.obterel.msds.ui.atGlanceScreen.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.obterel.msds.AbstractFragment
import com.obterel.msds.R
import org.json.JSONObject

class IngredientsFragment : AbstractFragment() {

    lateinit var llContent : LinearLayout
    var TAG = "IngredientsFrgmt"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_ingredients, container, false)
        initView(view)

        return view
    }

    fun initView(rootView : View?) {
        llContent = rootView!!.findViewById(R.id.llContent)

        val json = arguments!!.getString("productData")
        val mainObject = JSONObject(json)

        // The heading reuses the data row layout and gets no text here, so it shows whatever the
        // layout itself holds.
        val headingRow = LayoutInflater.from(activity!!).inflate(R.layout.row_ingredients, null)
        llContent.addView(headingRow)

        for (i in mainObject.keys()) {
            if (!(mainObject.get(i) == null)) {
                val rowView = LayoutInflater.from(activity!!).inflate(R.layout.row_ingredients, null)
                val tvNumber = rowView.findViewById<TextView>(R.id.tvNumber)
                val tvPercent = rowView.findViewById<TextView>(R.id.tvPercent)
                val tvName = rowView.findViewById<TextView>(R.id.tvName)

                // Each value is turned back into a string and parsed again, so it must be a JSON
                // object. Any other value makes JSONObject throw and stops the whole table.
                val textBox = mainObject.get(i).toString()
                val singleData = JSONObject(textBox)
                // Values are mapped by key position: number, percent, name (Cas_No, IngPct,
                // Chemical_Name, as IngredientData writes them)
                for ((index, j) in singleData.keys().withIndex()) {
                    when(index) {
                        0 -> tvNumber.text = singleData.get(j).toString()
                        1 -> tvPercent.text = singleData.get(j).toString()
                        2 -> tvName.text = singleData.get(j).toString()
                    }
                }
                llContent.addView(rowView)
            }
        }
    }

}
