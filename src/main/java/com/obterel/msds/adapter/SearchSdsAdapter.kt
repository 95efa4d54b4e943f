/*
 * Shows search result Records with their manufacturer and product name, plus a star when the
 * record's isLocal value is 1. A tap opens SdsProductActivity for that record, passing its
 * idtblMsdsU and product name as extras. It then plays a Bungee slide-left transition.
 */
package com.obterel.msds.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obterel.msds.R
import com.obterel.msds.model.Records
import com.obterel.msds.ui.sdsProductScreen.SdsProductActivity

import spencerstudios.com.bungeelib.Bungee

class SearchSdsAdapter(val context: Context, var data: List<Records>) : RecyclerView.Adapter<SearchSdsAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_search_sds, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val favModel = data[position]

        holder.tvManufacureName.text = favModel.manufacturer
        holder.tvProductName.text = favModel.productName

        // isLocal may be null, and null hides the star. Both branches set visibility, so a
        // recycled row never keeps a star from an earlier record.
        if (favModel.isLocal?.toInt() == 1) {
            holder.ivStar.visibility = VISIBLE
        } else {
            holder.ivStar.visibility = GONE
        }

        holder.llMain.setOnClickListener {
            val intent = Intent(context, SdsProductActivity::class.java)

            // The extra keys "fId" and "fPro" must stay in step with whatever reads them in
            // SdsProductActivity.
            intent.putExtra("fId", favModel.idtblMsdsU)
            intent.putExtra("fPro", favModel.productName)

            context.startActivity(intent)
            // This is called straight after startActivity so the slide animation applies to this
            // launch.
            Bungee.slideLeft(context)

        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvManufacureName = itemView.findViewById<TextView>(R.id.tvManufacturer)
        val tvProductName = itemView.findViewById<TextView>(R.id.tvProduct)
        val ivStar = itemView.findViewById<ImageView>(R.id.ivStar)
        val llMain = itemView.findViewById<LinearLayout>(R.id.llMain)
    }
}
