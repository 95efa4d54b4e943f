/*
 * Shows a horizontal strip of hazard pictograms and loads each one from a bundled drawable through
 * Glide. The host fragment's type picks the source: a DOTFragment reads plain file names from
 * list, a GHSFragment reads Pictogram objects from data, and any other fragment gets an empty
 * strip. getItemCount and onBindViewHolder make the same choice, so the list that matches the
 * fragment must be non-null before the strip is laid out.
 */
package com.obterel.msds.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.obterel.msds.R
import com.obterel.msds.model.Pictogram
import com.obterel.msds.ui.atGlanceScreen.fragments.DOTFragment
import com.obterel.msds.ui.atGlanceScreen.fragments.GHSFragment

class HorizontalImageAdapter(
    val context: Context,
    var data: List<Pictogram>?,
    var list: List<String>?,
    var fragment: Fragment
) :
    RecyclerView.Adapter<HorizontalImageAdapter.ViewHolder>() {
    var TAG = "HorizontalAdpt"
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.row_horizontal_image, parent, false)
        return ViewHolder(view)
    }

    // The drawable name is the file name without dashes and extension, lower-cased, with a "dot_" or "ghs_" prefix.
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // For example, a file name of flame-1.png becomes flame1 and then the drawable dot_flame1.
        if (fragment is DOTFragment) {
            var imageName = list!![position]
            if (imageName.contains("-")) {
                imageName = imageName.replace("-", "")
            }
            // The name must contain a dot, since only the text before the first dot is kept.
            var ends = imageName.indexOf(".")
            imageName = imageName.substring(0, ends)
            // The launcher icon is set as Glide's placeholder while the drawable loads, and
            // getIdentifier looks the name up in this app's package.
            Glide.with(context)
                .applyDefaultRequestOptions(RequestOptions().placeholder(R.mipmap.ic_launcher))
                .load(
                    context.resources.getDrawable(context.resources.getIdentifier("dot_${imageName.toLowerCase()}",
                        "drawable",
                        context.packageName))
                ).into(holder.ivImage)
        } else if (fragment is GHSFragment) {
            // Here the name comes from the pictogram's fileName, which must be non-null; the same
            // dash and extension stripping then gives a ghs_ name.
            val pictogram = data!![position]
            var imageName =
                if (pictogram!!.fileName!!.contains("-")) pictogram!!.fileName!!.replace(
                    "-",
                    ""
                ) else pictogram!!.fileName

            var ends = imageName!!.indexOf(".")

            imageName = imageName!!.substring(0, ends)

            Glide.with(context)
                .applyDefaultRequestOptions(RequestOptions().placeholder(R.mipmap.ic_launcher))
                .load(
                    context.resources.getDrawable(context.resources.getIdentifier("ghs_${imageName.toLowerCase()}",
                        "drawable",
                        context.packageName))
                ).into(holder.ivImage)
        }
    }

    override fun getItemCount(): Int {
        var count = 0
        if (fragment is DOTFragment) {
            count = list!!.size
        } else if (fragment is GHSFragment) {
            count = data!!.size
        }

        return count
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivImage = itemView.findViewById<ImageView>(R.id.ivImage)


    }

}
