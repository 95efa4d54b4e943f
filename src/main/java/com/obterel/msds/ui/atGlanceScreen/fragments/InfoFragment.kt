/*
 * Shows a product's basic details: after inflation it binds row containers and text views, decodes
 * the JSON string passed in the arguments under "productData" into BasicInfo, fills each text
 * view, turns the emergency number into an underlined, coloured link that opens the dialer, and
 * hides rows that have no value. Every lateinit field is set in initView, so onCreateView calls it
 * straight after inflating and before anything reads those fields.
 */
package com.obterel.msds.ui.atGlanceScreen.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.obterel.msds.AbstractFragment
import com.obterel.msds.R
import com.obterel.msds.model.BasicInfo

class InfoFragment : AbstractFragment() {
    var TAG = "InfoFrgmt"

    lateinit var llContent : LinearLayout
    /**
     * Row containers; at the end of initView each is shown or hidden according to its matching
     * productData field.
     */
    lateinit var llRevision : LinearLayout
    lateinit var llSynonyms : LinearLayout
    lateinit var llManufacturer : LinearLayout
    lateinit var llProduct : LinearLayout
    lateinit var llPhone : LinearLayout
    lateinit var llCode : LinearLayout

    lateinit var tvRevision : TextView
    lateinit var tvSynonyms : TextView
    lateinit var tvManufacturer : TextView
    lateinit var tvProduct : TextView
    lateinit var tvPhone : TextView
    lateinit var tvCode : TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
       var view = inflater.inflate(R.layout.fragment_info, container, false)
        initView(view)
        return view
    }

    /**
     * rootView must be non-null, and the fragment needs an arguments Bundle and an attached
     * context; otherwise a !! throws.
     */
    fun initView(rootView: View?) {
        llContent= rootView!!.findViewById(R.id.llContent)
        llRevision= rootView.findViewById(R.id.llRevision)
        llSynonyms= rootView.findViewById(R.id.llSynonyms)
        llManufacturer= rootView.findViewById(R.id.llManufacturer)
        llProduct= rootView.findViewById(R.id.llProduct)
        llPhone= rootView.findViewById(R.id.llPhone)
        llCode= rootView.findViewById(R.id.llCode)

        tvRevision = rootView.findViewById(R.id.tvRevision)
        tvSynonyms = rootView.findViewById(R.id.tvSynonyms)
        tvManufacturer = rootView.findViewById(R.id.tvManufacturer)
        tvProduct = rootView.findViewById(R.id.tvProduct)
        tvPhone = rootView.findViewById(R.id.tvPhone)
        tvCode = rootView.findViewById(R.id.tvCode)

        var gson= getGson()
        // The JSON is read from the "productData" argument, so the creator of this fragment must
        // put it there.
        val productData = gson.fromJson(arguments!!.getString("productData"),BasicInfo::class.java)

        // Every field except the two phone numbers must be non-null. A null throws here, before
        // any visibility is set.
        tvRevision.text = productData.revisionDate!!
        tvSynonyms.text = productData.synonyms!!
        tvManufacturer.text = productData.manufacturer!!
        tvProduct.text = productData.productName!!
        // Emergency 1 is used unless it is null or blank; then Emergency 2 is read, and a null
        // Emergency 2 throws.
        tvPhone.text = productData.phoneEmergency1?.ifBlank { null } ?: productData.phoneEmergency2!!
        tvCode.text = productData.productCode!!

        // Show the emergency number as an underlined link
        val content = productData.phoneEmergency1?.ifBlank { null } ?: productData.phoneEmergency2!!
        // The spans cover the whole string: for "112", the range is 0 to 3.
        val spannableContent = SpannableString(content)
        spannableContent.setSpan(UnderlineSpan(), 0, spannableContent.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val color = context!!.resources.getColor(R.color.colorDakBlue)
        spannableContent.setSpan(
            ForegroundColorSpan(color),
            0,
            spannableContent.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // This replaces the plain phone text set above, so the label keeps the same number but is
        // now styled.
        tvPhone.text =spannableContent

        // A tap builds a URI from the displayed text, for example "tel:112". ACTION_DIAL opens the
        // dialer with that number filled in but does not place the call.
        tvPhone.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                context!!.startActivity(
                    Intent(
                        Intent.ACTION_DIAL,
                        Uri.parse("tel:" + tvPhone.text.toString())
                    )
                )

            }

        })


        // A row is hidden when its text is empty or only whitespace. For example, a revisionDate
        // of " " hides llRevision.
        llRevision.visibility= if (productData.revisionDate!!.isBlank() || productData.revisionDate.isEmpty()) View.GONE else  View.VISIBLE
        llSynonyms.visibility= if (productData.synonyms!!.isBlank() || productData.synonyms.isEmpty()) View.GONE else View.VISIBLE
        llManufacturer.visibility= if(productData.manufacturer!!.isBlank() || productData.manufacturer.isEmpty()) View.GONE else  View.VISIBLE
        llProduct.visibility= if (productData.productName!!.isBlank() || productData.productName.isEmpty()) View.GONE else  View.VISIBLE
        // The phone row stays visible if either number has non-blank text, which matches the
        // fallback used for tvPhone.
        llPhone.visibility= if (productData.phoneEmergency1.isNullOrBlank() && productData.phoneEmergency2.isNullOrBlank()) View.GONE else  View.VISIBLE
        llCode.visibility= if (productData.productCode!!.isBlank() || productData.productCode.isEmpty()) View.GONE else View.VISIBLE

    }
}
