/*
 * Shows a list of image files in a RecyclerView: each row is inflated from one item layout, and
 * binding hands the file at that position to Glide, which loads it into the row's image view. The
 * item count and each bound position both read the same list passed to the constructor.
 */
package com.obterel.msds.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obterel.msds.R;

import java.io.File;
import java.util.ArrayList;

public class ShowPhotoAdapter extends RecyclerView.Adapter<ShowPhotoAdapter.viewHolderAdapter>{

    private LayoutInflater inflater;
    /**
     * Kept by reference, so changes the caller makes to this list are what binding and counting
     * see.
     */
    private ArrayList<File> imageList;
    private Context context;

    public ShowPhotoAdapter(Context context, ArrayList<File> imageList) {
        this.context = context;
        this.imageList = imageList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    @NonNull
    public viewHolderAdapter onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false leaves attaching the row to RecyclerView, while parent still supplies
        // layout parameters.
        View view = inflater.inflate(R.layout.custom_photo_item, parent, false);
        viewHolderAdapter holder = new viewHolderAdapter(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull viewHolderAdapter holder, final int position) {
        // Glide decodes the file at 250 by 300 pixels instead of full size and shows the
        // placeholder until it is ready.
        Glide.with(context).load(imageList.get(position))
                .apply(RequestOptions.overrideOf(250, 300).placeholder(R.drawable.back_image)).into(holder.photoItem);
    }

    @Override
    public int getItemCount() {
        return imageList.size();
    }

    class viewHolderAdapter extends RecyclerView.ViewHolder {
        ImageView photoItem;
        viewHolderAdapter(View itemView) {
            super(itemView);
            // The view with this id in the item layout must be an ImageView, or this cast throws.
            this.photoItem = (ImageView) itemView.findViewById(R.id.photo_item);
        }
    }
}
