/*
 * Shows the NFPA fire, health and reactivity ratings and the special hazard codes for one product.
 * initView binds four TextViews, then Gson decodes the "productData" argument into NFPA and its
 * fields are copied across.
 */
package com.obterel.msds.ui.atGlanceScreen.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.obterel.msds.AbstractFragment
import com.obterel.msds.R
import com.obterel.msds.model.NFPA

class NFPAFragment : AbstractFragment() {

    lateinit var tvFire : TextView
    lateinit var tvHealth : TextView
    lateinit var tvReact : TextView
    lateinit var tvHazardCode : TextView
    var TAG = "NFPAFrgmt"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_nfpa, container, false)
        initView(view)

        return view
    }

    fun initView(rootView : View?) {
        tvFire = rootView!!.findViewById(R.id.tvFire)
        tvHealth = rootView.findViewById(R.id.tvHealth)
        tvReact = rootView.findViewById(R.id.tvReact)
        tvHazardCode = rootView.findViewById(R.id.tvHazardCode)

        // Every field read below uses !!, so a missing fire, health, react or
        // specialHazardsSetCodes value throws.
        val productData = getGson().fromJson(arguments!!.getString("productData"), NFPA::class.java)

        productData.let {
            tvFire.text = it.fire!!
            tvHealth.text = it.health!!
            tvReact.text = it.react!!
            // The literal "None" is shown as an empty label, while any other code, such as "W", is
            // shown unchanged.
            val txtHazard = if(it.specialHazardsSetCodes!! == "None") "" else it.specialHazardsSetCodes!!
            tvHazardCode.text = txtHazard
        }

    }

}
