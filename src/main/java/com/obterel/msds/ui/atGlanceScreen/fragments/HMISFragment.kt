/*
 * Shows a product's HMIS ratings. onCreateView inflates the layout and calls initView, which
 * parses the "productData" argument into an HMIS object. It writes the code of the fire, health,
 * reactivity and PPE ratings into four text views. If the PPE display carries a pictogram,
 * initView turns it into a drawable name and loads that drawable into the image view with Glide.
 * The image view is hidden when no matching drawable exists.
 */
package com.obterel.msds.ui.atGlanceScreen.fragments

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.obterel.msds.AbstractFragment
import com.obterel.msds.R
import com.obterel.msds.model.Display
import com.obterel.msds.model.HMIS
import org.json.JSONObject

class HMISFragment : AbstractFragment() {

    var TAG = "HMISFrgmt"

    //views
    lateinit var tvFlame: TextView
    lateinit var tvHealth: TextView
    lateinit var tvReact: TextView
    lateinit var tvPpe: TextView
    lateinit var ivImage: ImageView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_hmis, container, false)
        initView(v)
        return v
    }


    fun initView(v: View?) {
        //views
        tvFlame   = v!!.findViewById(R.id.tvFlame)
        tvHealth  = v!!.findViewById(R.id.tvHealth)
        tvReact   = v!!.findViewById(R.id.tvReact)
        tvPpe     = v!!.findViewById(R.id.tvPpe)
        ivImage   = v!!.findViewById(R.id.ivImage)

        //local
        val gson = getGson()
        val hmisString = arguments!!.getString("productData")
        val hmis = gson.fromJson(hmisString, HMIS::class.java)

        //update

        tvFlame.text = hmis.fire.code!!
        tvHealth.text = hmis.health.code!!
        tvReact.text = hmis.react.code!!
        tvPpe.text = hmis.PPE.code!!

        //image
        val strDisplayPpe = Gson().toJson(hmis.PPE.display)
        val objDisplayPpe = JSONObject(strDisplayPpe)
        if (objDisplayPpe.has("Pictogram")) {
            // The same JSON is parsed again into a Display to read the pictogram value as a
            // string, with null turned into an empty string.
            val objectPpe = Gson().fromJson(objDisplayPpe.toString(), Display::class.java)
            var drawble = objectPpe.pictogram.orEmpty()
            // Hyphens are dropped and everything from the first dot on is cut. For example,
            // "A-B.png" becomes "AB", and "x.y.png" keeps only "x".
            if (drawble.contains("-"))
                drawble = drawble.replace("-", "")
            if (drawble.contains(".")) {
                val index = drawble.indexOf(".")
                drawble = drawble.substring(0, index)
            }
            // The cleaned name is lowercased and prefixed, so "ab" looks up the drawable
            // "hmis_ab"; a name with no such drawable in this package hides the image.
            val drawableId = activity!!.resources.getIdentifier("hmis_" + drawble.toLowerCase(), "drawable", activity!!.packageName)
            // getIdentifier returns 0 when no drawable has that name. A blank name is rejected as
            // well, so a pictogram that is only hyphens or starts with a dot also hides the image.
            if (!drawble.isBlank() && drawble.length > 0 && drawableId != 0) {
                // The launcher icon acts as the placeholder while Glide loads the resolved
                // drawable.
                Glide.with(activity!!).applyDefaultRequestOptions(RequestOptions().placeholder(R.mipmap.ic_launcher))
                        .load(activity!!.resources.getDrawable(drawableId)).into(ivImage)
                ivImage.visibility = View.VISIBLE
            } else {
                ivImage.visibility = View.GONE
            }

        }


    }
}
