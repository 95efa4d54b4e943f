/*
 * Lists locally stored Product SDS entries by product and manufacturer name, and opens the tapped
 * entry's PDF from the app's external "clientsds" directory. data is the list on screen, while
 * filteredData keeps the list given at construction. Each search filters that full list and
 * publishResults swaps the result into data. On a tap, a file with non-zero length is sent to a
 * viewer through an ACTION_VIEW intent of type application/pdf. Otherwise a dialog says the
 * download has not finished.
 */
package com.obterel.msds.adapter

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView

import com.obterel.msds.R
import com.obterel.msds.tables.Product

import java.io.File

class OfflineSdsAdapter(
    internal var data: List<Product>,
    internal var context: Context
) : RecyclerView.Adapter<OfflineSdsAdapter.MyViewHolder>(), Filterable {
    internal var TAG = "OfflineSdsAdpt"
    internal var searchFilter = SearchFilter()
    /**
     * This keeps the construction-time list and is never reassigned, so narrowing a query and then
     * widening it brings back entries that were filtered out.
     */
    internal var filteredData: List<Product> = data

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_search_sds, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, p: Int) {

        holder.tvProduct.text = data[p].productName
        holder.tvManufacturer.text = data[p].manufacturerName

        // The file name is read from data[p] at click time. After a filter, notifyDataSetChanged
        // rebinds the rows, so the positions match the new list.
        holder.llMain.setOnClickListener {
            val file = File(context.getExternalFilesDir("clientsds")
                    , data[p].fileName
            )
            // length() is 0 both for a missing file and for an empty one, so both cases lead to
            // the "Not downloaded" dialog.
            val fileSize = file.length()

            Log.e(
                TAG,
                "Download File Size: length -> ${file.length()}, totalSpace -> ${file.totalSpace}"
            )
            val uri: Uri

            // From Android N on, a content URI comes from FileProvider with the package name as
            // its authority. Older versions use a plain file URI.
            uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                FileProvider.getUriForFile(context, context.packageName, file)
            } else {
                Uri.fromFile(file)
            }

            if (fileSize > 0) {

                val intent = Intent(Intent.ACTION_VIEW)

                intent.setDataAndType(
                    uri,
                    "application/pdf"
                )

                // Without this read grant, the external PDF viewer could not open the FileProvider
                // content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

                context.startActivity(intent)
            } else {
                showFileEmptyDialog(
                    "Not downloaded",
                    "File is not downloaded yet. Please wait for the file to get downloaded"
                )
            }

        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        var tvProduct: TextView
        var tvManufacturer: TextView
        var llMain: LinearLayout

        init {
            tvProduct = view.findViewById(R.id.tvProduct)
            tvManufacturer = view.findViewById(R.id.tvManufacturer)
            llMain = view.findViewById(R.id.llMain)
        }

    }

    override fun getFilter(): Filter {
        return searchFilter
    }

    //================Filter Method==============//
    inner class SearchFilter : Filter() {

        override fun performFiltering(charSequence: CharSequence): FilterResults {

            val filterResults = Filter.FilterResults()
            val filteredSds = ArrayList<Product>()

            // An empty query copies the whole original list, which resets the view.
            if (charSequence.isNotEmpty()) {

                for (flt in filteredData) {
                    // The match is case-insensitive on either field. For example, query "ACE"
                    // becomes "ace" and matches a product "Acetone" or a manufacturer "Pace Labs".
                    // The !! throws if either name is null.
                    if (flt.productName!!.toLowerCase()
                            .contains(charSequence.toString().toLowerCase())
                        || flt.manufacturerName!!.toLowerCase().contains(charSequence.toString()
                            .toLowerCase())
                    ) {
                        filteredSds.add(flt)
                    }
                }

            } else {
                filteredSds.addAll(filteredData)
            }

            filterResults.values = filteredSds
            filterResults.count = filteredSds.size
            return filterResults
        }

        override fun publishResults(charSequence: CharSequence, filterResults: FilterResults) {

            // The filtered list replaces the shown data, and then every row is rebound.
            data = filterResults.values as MutableList<Product>

            notifyDataSetChanged()
        }
    }

    /**
     * Shows a modal message with a single Ok button. setCancelable(false) means back presses and
     * outside taps don't close it, so only Ok dismisses it.
     */
    fun showFileEmptyDialog(title: String, message: String) {
        val dialog = Dialog(context)
        dialog.setContentView(R.layout.dialog_settings_success)

        val window = dialog.window
        // A transparent window background lets the dialog layout's own background shape show
        // through.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // The dialog is 80% of the display width; for example, 1080 px gives 864 px, with the
        // height wrapping the content.
        val width = (window.windowManager.defaultDisplay.width * 0.8).toInt()
        window.setLayout(width, LinearLayout.LayoutParams.WRAP_CONTENT)
        dialog.setCancelable(false)

        dialog.show()
        val tvTitle = dialog.findViewById<TextView>(R.id.tvTitle)
        val tvMessage = dialog.findViewById<TextView>(R.id.tvMessage)
        val tvOk = dialog.findViewById<TextView>(R.id.tvOk)

        tvTitle.text = title
        tvMessage.text = message

        tvOk.setOnClickListener {
            dialog.dismiss()
        }
    }
}
