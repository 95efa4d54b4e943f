/*
 * Shows favourite products as cards with manufacturer and product name, and each card opens the
 * product screen when tapped. Binding fills the two labels and wires a click that builds an Intent
 * from the adapter's context, so that context must be able to start activities.
 */
package com.obterel.msds.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.obterel.msds.R
import com.obterel.msds.model.Favorites
import com.obterel.msds.ui.sdsProductScreen.SdsProductActivity

import spencerstudios.com.bungeelib.Bungee

class FavoriteSdsAdapter(
        val context: Context,
        var favList: List<Favorites>
) :
        RecyclerView.Adapter<FavoriteSdsAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_fav, parent, false)
        return ViewHolder(view)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val favModel = favList[position]
        holder.tvManufacureName.text = favModel.manufacturer
        holder.tvProductName.text = favModel.productName

        holder.cvFav.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The product screen receives the favourite's idtblMsdsU under the key fId and its
                // product name under fPro, and both keys must match what SdsProductActivity reads.
                val intent = Intent(context, SdsProductActivity::class.java)
                intent.putExtra("fId", favModel.idtblMsdsU)
                intent.putExtra("fPro", favModel.productName)
                context.startActivity(intent)
                // Applies the Bungee slide-left transition right after the launch.
                Bungee.slideLeft(context)

            }
        })

    }

    override fun getItemCount(): Int {
        return favList.size
    }

    /**
     * Nested rather than inner, so holders keep no reference to the adapter.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val tvManufacureName = itemView.findViewById<TextView>(R.id.tvManufacture)
        val tvProductName = itemView.findViewById<TextView>(R.id.tvProduct)
        val cvFav = itemView.findViewById<CardView>(R.id.cvFav)


    }


}
