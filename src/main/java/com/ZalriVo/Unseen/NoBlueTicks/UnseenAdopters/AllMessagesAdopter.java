/*
 * Shows one row per stored message in a RecyclerView. The list given to the constructor is held
 * as-is and read on every bind and click, so code that changes it must notify the adapter. Each
 * bind fills the profile picture, name, text, a relative time parsed from the stored date string,
 * an unread counter and a source icon. Clicks and long clicks are resolved to the current position
 * and row when they happen, then handed to the listeners set through the two setters.
 */
package com.ZalriVo.Unseen.NoBlueTicks.UnseenAdopters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ZalriVo.Unseen.NoBlueTicks.HomeRoomDatabase.UsersData;
import com.ZalriVo.Unseen.NoBlueTicks.R;
import com.ZalriVo.Unseen.NoBlueTicks.UnseenHelpers.MyConverter;
import com.bumptech.glide.Glide;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.ocpsoft.prettytime.PrettyTime;

public class AllMessagesAdopter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<UsersData>userDataList;
    Context context;
    private OnItemClickListener itemClickListener;
    private OnLongItemClickListener longItemClickListener;
    ImageView imgallSocialMediaType;

    public AllMessagesAdopter(Context context, List<UsersData>userDataList) {
        this.context = context;
        this.userDataList=userDataList;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself. Only one view type
        // is used.
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.user_profile_data_layout,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only creates ViewHolder instances, so for holders from this adapter
        // this check always passes.
        if(holder instanceof ViewHolder){
            ViewHolder viewHolder=(ViewHolder)holder;
            UsersData usersData=userDataList.get(position);

            String path=null;
            if(usersData!=null){
                path=usersData.getProfImg();

            }
            // A reused row shows the layout's picture until a stored one is decoded.
            viewHolder.userProfileImg.setImageResource(android.R.drawable.sym_contact_card);
            if(usersData!=null&&path!=null){
                // The stored string is converted back to a bitmap. If the result is null, the
                // layout's picture stays.
                Bitmap bitmap=MyConverter.StrToBitMap(path);

                if(bitmap!=null) {
                    viewHolder.userProfileImg.setImageBitmap(bitmap);
                }
            }
            viewHolder.userName.setText(usersData.getName());
            viewHolder.userText.setText(usersData.getText());

            // A new PrettyTime is built on every bind and turns the parsed Date into text relative
            // to the current time.
            PrettyTime p = new PrettyTime();
            try {
                Date temp = null;
                // The pattern expects a four-digit year, a month and a day separated by spaces,
                // then a comma and 24-hour time with seconds. A string of another shape throws
                // ParseException, which is only printed, so the time text is not set in that bind.
                if (usersData.getDatetime() != null && !usersData.getDatetime().equals("")) {
                    String oldstringFrom = usersData.getDatetime();
                    SimpleDateFormat simpleDateFormatFrom = new SimpleDateFormat("yyyy MM dd, HH:mm:ss");
                    temp = simpleDateFormatFrom.parse(oldstringFrom);
                }
                viewHolder.txtDateTime.setText(p.format(temp));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // For example, a counter of 3 shows the text "3". A counter of 0 or below hides the
            // badge with GONE, so it takes no space in the row.
            if(usersData.getNamescounter()>0){
                viewHolder.txtTotalMsgs.setVisibility(View.VISIBLE);
                viewHolder.txtTotalMsgs.setText(String.valueOf(usersData.getNamescounter()));
            }else {
                viewHolder.txtTotalMsgs.setVisibility(View.GONE);
            }

            // icon of the messaging app the message came from
            switch (usersData.getPackNumber()){
                case 1:{
                    Glide.with(context).load(R.drawable.whatsapp_active).into(viewHolder.imgallSocailType);
                    break;
                }

                case 2:{
                    Glide.with(context).load(R.drawable.insta_active).into(viewHolder.imgallSocailType);
                    break;
                }

                case 3:{
                    Glide.with(context).load(R.drawable.msngr_active).into(viewHolder.imgallSocailType);
                    break;
                }

                case 4:{
                    Glide.with(context).load(R.drawable.telegram_active).into(viewHolder.imgallSocailType);
                    break;
                }

                case 5:{
                    Glide.with(context).load(R.drawable.imo_active).into(viewHolder.imgallSocailType);
                    break;
                }

                case 6:{
                    Glide.with(context).load(R.drawable.viber_active).into(viewHolder.imgallSocailType);
                    break;
                }

                case 7:{
                    Glide.with(context).load(R.drawable.skpe_active).into(viewHolder.imgallSocailType);
                    break;
                }

            }




        }
    }

    @Override
    public int getItemCount() {
        // The size is read on each call, so it follows the current contents of the shared list.
        return userDataList.size();
    }

    /**
     * An inner class rather than a static one, so its click handlers can reach the adapter's list
     * and listeners.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView userProfileImg,imgallSocailType;
        TextView userName,userText,txtDateTime,txtTotalMsgs;

        public ViewHolder(View itemView) {
            super(itemView);
            // The views are looked up once per holder and reused on every later bind of that
            // holder.
            userProfileImg=itemView.findViewById(R.id.userProfileImage);
            userName=itemView.findViewById(R.id.userName);
            userText=itemView.findViewById(R.id.userMessage);
            txtDateTime=itemView.findViewById(R.id.txtDateTime);
            txtTotalMsgs=itemView.findViewById(R.id.txtMsgsCounter);
            imgallSocailType=itemView.findViewById(R.id.imgAllcocialType);


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The position is read at click time, so the item matches the current list. A
                    // listener must be set before the first click. A row being removed or
                    // rebound has no position and is ignored.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    itemClickListener.onItemClicks(itemView,getAdapterPosition(),userDataList.get(getAdapterPosition()));
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Returns true even when there is no position, so the long press is consumed
                    // and no ordinary click follows it.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return true;
                    longItemClickListener.onLongClick(getAdapterPosition(),userDataList.get(getAdapterPosition()));
                    return true;
                }
            });


        }
    }
    /**
     * Receives the clicked row view, its adapter position at click time and the list item at that
     * position.
     */
    public interface OnItemClickListener {
        void onItemClicks(View view, int pos,UsersData usersData);
    }
    /**
     * Only one listener is held, and each call replaces the previous one.
     */
    public void  setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;

    }
    public interface OnLongItemClickListener {
        void onLongClick(int pos,UsersData usersData);

    }
    /**
     * Only one long-click listener is held. The long-click handler calls it without a null check,
     * so it must be set before a row is long-pressed.
     */
    public void setOnLongClickListener(OnLongItemClickListener listener) {
        this.longItemClickListener = listener;

    }

}
