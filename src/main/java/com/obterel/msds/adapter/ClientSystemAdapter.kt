/*
 * Lists client systems as checkable rows and keeps the checked set in the settings fragment's
 * tempSystemList, keyed by each client's databaseId as an Int. Binding reads that list to draw
 * each checkbox. A row tap adds or removes the id, swaps the icon in place and asks the fragment
 * to refresh its save button. setSize switches between the collapsed and full lengths and redraws
 * every row, so the fragment owns the selection state while the adapter only reflects it.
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
import com.obterel.msds.model.SystemClient
import com.obterel.msds.ui.dashboard.menu.settings.SettingsFragment

class ClientSystemAdapter(
    internal var clientList: List<SystemClient>,
    internal var context: Context,
    var settingsFragment: SettingsFragment?
) :
    RecyclerView.Adapter<ClientSystemAdapter.MyViewHolder>() {


    /**
     * False means collapsed, and only setSize changes it.
     */
    private var isShowMore = false


    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view){

        var tvClient: TextView         = view.findViewById(R.id.tvClients)
        var ivCheck: ImageView         = view.findViewById(R.id.ivCheck)
        var llMain: LinearLayout       = view.findViewById(R.id.llMain)
    }

    /**
     * Rebinds all rows because the item count itself changes; for example, five clients go from
     * three rows to five.
     */
    fun setSize(isShowMore: Boolean){
        this.isShowMore = isShowMore
        notifyDataSetChanged()
    }

    // Until expanded, at most three systems are shown.
    override fun getItemCount(): Int {
        // A list of two stays at two rows even when collapsed.
        val size: Int
        if (!isShowMore) {
            size = if (clientList.size <= 3) clientList.size else 3
        } else {
            size = clientList.size
        }
        return size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        val clients = clientList[position]

        holder.tvClient.text = clients.name

        // settingsFragment must be set before rows bind, and the check matches ids only after
        // converting databaseId to Int.
        if (settingsFragment!!.tempSystemList.contains(clients.databaseId.toInt())) {
            holder.ivCheck.setImageResource(R.drawable.ic_checkbox_checked)
        } else {
            holder.ivCheck.setImageResource(R.drawable.ic_checkbox_unchecked)
        }

        holder.llMain.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                if (settingsFragment!!.tempSystemList.contains(clients.databaseId.toInt())) {
                    settingsFragment!!.tempSystemList.remove(clients.databaseId.toInt())
                    holder.ivCheck.setImageResource(R.drawable.ic_checkbox_unchecked)
                } else {
                    settingsFragment!!.tempSystemList.add(clients.databaseId.toInt())
                    holder.ivCheck.setImageResource(R.drawable.ic_checkbox_checked)
                }
                settingsFragment!!.changeSaveBtnBackground()
            }
        })

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_systems,parent,false)
        return MyViewHolder(view)
    }
}
