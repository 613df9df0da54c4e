/*
 * Shows message pictures as thumbnails in a RecyclerView and forwards taps to an optional
 * PicClickListener. onBindViewHolder loads each entry's path with Glide into the shared
 * MessagesViewHolder layout and sets a click handler on the row's parent view. The handler reports
 * the bound position together with the whole list, so the host gets both the tapped entry and its
 * neighbours.
 */
package com.ZalriVo.Unseen.NoBlueTicks.UnseenAdopters.MessagesAdopter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ZalriVo.Unseen.NoBlueTicks.R;
import com.ZalriVo.Unseen.NoBlueTicks.UnseenHelpers.MessagesHelper.MessageModel;
import com.ZalriVo.Unseen.NoBlueTicks.UnseenHelpers.MessagesViewHolder;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class PicAdopter extends RecyclerView.Adapter<MessagesViewHolder> {
    private final List<MessageModel> picList;
    private Context context;
    /**
     * Null until setOnPicClickListener runs; taps before then are ignored.
     */
    private PicClickListener picClickListener = null;

    public PicAdopter(Context mContext, List<MessageModel> mPicList) {
        picList = mPicList;
        context = mContext;
    }

    @Override
    public MessagesViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.custom_pic_adopter_layout, parent, false);
        return new MessagesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MessagesViewHolder holder, final int position) {
        final MessageModel wappDirectory = getItems(position);
        // The listener field is read when the tap happens, so a listener set after binding still
        // receives it; the position is the one given at bind time.
        holder.relPicParents.setOnClickListener(view -> {
            if (picClickListener == null) {
                return;
            }
            // The list is cast to ArrayList, so the constructor must have been given one, or a tap
            // throws ClassCastException.
            picClickListener.onAdopterClick(view, position, (ArrayList<MessageModel>) picList);
        });
        // Without a file or a context, no image load starts for this row.
        if (wappDirectory.getWappFile() != null) {
            if (context != null) {
                Glide.with(context)
                        .load(wappDirectory.getMessagesPath())
                        .into(holder.picsContainer);
            }
        }


    }


    public MessageModel getItems(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list.
        return picList.get(position);
    }

    public void setOnPicClickListener(PicClickListener picClickListener) {
        this.picClickListener = picClickListener;
    }

    @Override
    public int getItemCount() {
        return picList.size();
    }

    /**
     * Receives the tapped view, its position and the adapter's own list, not a copy.
     */
    public interface PicClickListener {
        void onAdopterClick(View view, int position, ArrayList<MessageModel> picAdopterList);
    }


}
