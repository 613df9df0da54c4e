/*
 * Caches the views of one list cell, looking each up once by id in the inflated item layout, so an
 * adapter can bind the image, checkbox, video and picture containers without searching again.
 */
package com.ZalriVo.Unseen.NoBlueTicks.UnseenHelpers;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.ZalriVo.Unseen.NoBlueTicks.R;

public class MessagesViewHolder extends RecyclerView.ViewHolder {
    public ImageView imageView, cb_img, vidContainer,picsContainer;
    public RelativeLayout relPicParents;
    public MessagesViewHolder(View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.image);
        vidContainer = itemView.findViewById(R.id.vidContainer);
        cb_img = itemView.findViewById(R.id.checkbox);
        picsContainer = itemView.findViewById(R.id.picContainer);
        relPicParents = itemView.findViewById(R.id.relPicParent);

    }
}
