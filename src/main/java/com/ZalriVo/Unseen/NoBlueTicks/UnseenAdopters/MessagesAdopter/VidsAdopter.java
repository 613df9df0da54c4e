/*
 * Shows message videos as thumbnails in a RecyclerView and forwards taps to an optional
 * VideoClickListener. onBindViewHolder loads each entry's path with Glide into the vidContainer
 * view of the shared MessagesViewHolder layout and sets a click handler on the row's parent view.
 * That handler reports the bound position and the whole list, so the host gets both the tapped
 * video and the others.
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

public class VidsAdopter extends RecyclerView.Adapter<MessagesViewHolder> {
    private final List<MessageModel> vidsList;
    private Context context;
    /**
     * Null until setOnVideoClickListener runs; taps before then are ignored.
     */
    private VideoClickListener videoClickListener = null;

    public VidsAdopter(Context mContext, List<MessageModel> mVidsList) {
        vidsList = mVidsList;
        context = mContext;
    }

    @Override
    public MessagesViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.custom_vids_adopter_layout, parent, false);
        return new MessagesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MessagesViewHolder holder, final int position) {
        final MessageModel wappDirectory = getVidItems(position);
        // The listener field is read at tap time, so a listener set after binding still receives
        // taps; the position is the one given when the row was bound.
        holder.relPicParents.setOnClickListener(view -> {
            if (videoClickListener == null) {
                return;
            }
            // The list is cast to ArrayList, so the constructor must have been given one, or a tap
            // throws ClassCastException.
            videoClickListener.onAdopterClick(view, position, (ArrayList<MessageModel>) vidsList);
        });
        // Without a file or a context, no thumbnail load starts for this row.
        if (wappDirectory.getWappFile() != null) {
            if (context != null) {
                Glide.with(context)
                        .load(wappDirectory.getMessagesPath())
                        .into(holder.vidContainer);
            }
        }


    }


    public MessageModel getVidItems(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list.
        return vidsList.get(position);
    }

    public void setOnVideoClickListener(VideoClickListener videoClickListener) {
        this.videoClickListener = videoClickListener;
    }

    @Override
    public int getItemCount() {
        return vidsList.size();
    }

    /**
     * Receives the tapped view, its position and the adapter's own list, not a copy.
     */
    public interface VideoClickListener {
        void onAdopterClick(View view, int position, ArrayList<MessageModel> vidAdopterList);
    }


}
