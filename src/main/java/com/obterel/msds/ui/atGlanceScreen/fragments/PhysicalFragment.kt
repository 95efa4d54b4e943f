/*
 * Shows a product's physical properties: specific gravity, pH, flash point and flash point method.
 * initView binds four rows and their TextViews, decodes the "productData" argument into Physical
 * with Gson and sets each text. It then hides every row whose value is blank. Text is set before
 * visibility, so hidden rows still hold their values.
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
import com.obterel.msds.model.Physical

class PhysicalFragment : AbstractFragment() {

    var TAG = "PhysicalFrgmnt"

    lateinit var tvGravity : TextView
    lateinit var tvPh : TextView
    lateinit var tvPoint : TextView
    lateinit var tvMethod : TextView
    lateinit var llGravity : LinearLayout
    lateinit var llPh : LinearLayout
    lateinit var llPoint : LinearLayout
    lateinit var llMethod : LinearLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_physical, container, false)
        initView(view)

        return view
    }

    fun initView(rootView : View?) {
        llGravity = rootView!!.findViewById(R.id.llGravity)
        llPh = rootView.findViewById(R.id.llPh)
        llPoint = rootView.findViewById(R.id.llPoint)
        llMethod = rootView.findViewById(R.id.llMethod)
        tvGravity = rootView.findViewById(R.id.tvGravity)
        tvPh = rootView.findViewById(R.id.tvPh)
        tvPoint = rootView.findViewById(R.id.tvPoint)
        tvMethod = rootView.findViewById(R.id.tvMethod)

        // spg, pH, flashPoint and flashPointMethod must be non-null or the !! calls throw;
        // flashPointSystem may be null.
        val productData = getGson().fromJson(arguments!!.getString("productData"), Physical::class.java)

        productData.let {
            tvGravity.text = it.spg!!
            tvPh.text = it.pH!!
            // Flash point, the degree symbol resource, a space, then the system. For example "93"
            // and "C" give "93°" plus " C"; a null system prints as nothing.
            val txtPoint = "${it.flashPoint!!}${context!!.resources.getString(R.string.symbol_degree)} ${it.flashPointSystem.orEmpty()}"
            tvPoint.text = txtPoint
            // Unlike the other fields, the method is assigned without !!, and its null check comes
            // only at the llMethod step below.
            tvMethod.text = it.flashPointMethod


            // isNotBlank already implies isNotEmpty, so each row is GONE for an empty or
            // whitespace-only value. For example, spg "  " hides llGravity and "1.02" shows it.
            it.spg!!.let { spg ->
                llGravity.visibility = if (spg.isNotBlank() && spg.isNotEmpty()) View.VISIBLE else View.GONE
            }

            it.pH!!.let { ph ->
                llPh.visibility = if (ph.isNotBlank() && ph.isNotEmpty()) View.VISIBLE else View.GONE
            }

            // Only the raw flashPoint decides this row, because txtPoint always contains the
            // degree symbol and is never blank.
            it.flashPoint!!.let { flashPoint ->
                llPoint.visibility = if (flashPoint.isNotBlank() && flashPoint.isNotEmpty()) View.VISIBLE else View.GONE
            }

            it.flashPointMethod!!.let { flashPointMethod ->
                llMethod.visibility = if (flashPointMethod.isNotBlank() && flashPointMethod.isNotEmpty()) View.VISIBLE else View.GONE
            }
        }
    }


}
