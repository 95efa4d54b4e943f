/*
 * Displays statements in a RecyclerView, one row per item, with each row's single text view
 * showing the statement's code and text.
 */
package com.obterel.msds.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obterel.msds.R
import com.obterel.msds.model.Statement

class StatementAdapter(val context: Context, var data: MutableList<Statement>) :
    RecyclerView.Adapter<StatementAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_statement, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // The code and text are joined with " : ", so code "A1" with text "Keep dry" shows as "A1
        // : Keep dry".
        holder.tvValue.text = data[position].code +  " : " + data[position].text
    }

    override fun getItemCount(): Int {
        return data.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvValue = itemView.findViewById<TextView>(R.id.tvValue)
    }
}
