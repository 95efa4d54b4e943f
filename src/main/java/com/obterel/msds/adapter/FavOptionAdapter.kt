/*
 * Shows favourite SDS options as rows with an icon and a label, and hands each tap to an
 * onFavOptionClick listener. Rows are built straight from the options list, and no other state is
 * kept. The listener receives both the row position and the label text, so the caller can act on
 * either.
 */
package com.obterel.msds.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obterel.msds.R
import com.obterel.msds.interfaces.onFavOptionClick
import com.obterel.msds.model.FavSdsOptionModel

class FavOptionAdapter(internal var options: List<FavSdsOptionModel>, internal var context: Context, var onFavClick: onFavOptionClick) :
    RecyclerView.Adapter<FavOptionAdapter.MyViewHolder>() {


    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view){

        var tvOptionName: TextView      = view.findViewById(R.id.tvOptionName)
        var ivOption: ImageView         = view.findViewById(R.id.ivOption)
        var llItem: LinearLayout        = view.findViewById(R.id.llOption)

    }

    override fun getItemCount(): Int {
        return options.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        val model = options[position]

        holder.tvOptionName.text = model.optionName
        holder.ivOption.setImageDrawable(model.optionImage)

        // The first option's icon is shown upside down; a recycled holder is turned back for the others.
        if(position == 0 ){
            holder.ivOption.rotation = 180F
        } else {
            holder.ivOption.rotation = 0F
        }

        // The listener is attached on every bind and replaces the one from the holder's previous
        // row, so the reported position is the one this bind was given.
        holder.llItem.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // The name passed on is read back from the TextView, which was just set to
                // model.optionName.
                onFavClick.getposition(position,holder.tvOptionName.text.toString())
            }

        })

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_fav_option,parent,false)
        return MyViewHolder(view)
    }
}
