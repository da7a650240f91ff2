/*
 * Shows an array of image asset paths in a RecyclerView, one card for each path, and reports the
 * path of a tapped card to an ImageListener. Every bind loads its bitmap again through
 * AppData.getBitmapFromAsset, since no bitmaps are kept between binds.
 */
package com.evmeto.tsstudio;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageVH> {

    private static final String TAG = ImageAdapter.class.getSimpleName();
    private Context context;
    /**
     * Asset paths; each array index is an adapter position, and the array length is the item
     * count.
     */
    private String[] images;

    private ImageListener listener;

    public ImageAdapter(Context context, String[] images, ImageListener listener) {
        this.context = context;
        this.images = images;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ImageVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View rootView = LayoutInflater.from(context).inflate(R.layout.card_image, parent, false);
        return new ImageVH(rootView);

    }

    @Override
    public void onBindViewHolder(@NonNull ImageVH holder, int position) {

        String imageResource = images[position];
        Bitmap img = AppData.getBitmapFromAsset(context, imageResource);
        holder.imageViewPhoto.setImageBitmap(img);
        Log.e(TAG,"image loaded");

    }

    @Override
    public int getItemCount() {
        return images.length;
    }

    class ImageVH extends RecyclerView.ViewHolder {

        private ImageView imageViewPhoto;

        public ImageVH(@NonNull View itemView) {
            super(itemView);

            imageViewPhoto = itemView.findViewById(R.id.image_view);

            // Set once per holder, but the position is read at click time, so a recycled holder
            // reports the item it currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    listener.onSelected(images[getAdapterPosition()]);
                }
            });

        }
    }

    /**
     * Receives the asset path of the tapped card.
     */
    public interface ImageListener{
        void onSelected(String imageResourcePath);
    }
}
