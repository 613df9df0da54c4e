/*
 * Binds a list of UsersData messages to chat-bubble rows in a RecyclerView. Each bind picks a
 * bubble background from the getTBExtra code and shows a check mark when the item is in the shared
 * selection list. It turns an emoji marker in the text into a tappable type icon, and formats the
 * stored "yyyy MM dd, HH:mm:ss" timestamp into a 12-hour time and a day header. The header is
 * hidden when the previous row has the same date part. Taps and long presses pass the row's
 * current position and item to listeners the host sets through the two setters, and updateLayout
 * recomputes junk flags and redraws every row.
 */
package com.ZalriVo.Unseen.NoBlueTicks.UnseenAdopters;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ZalriVo.Unseen.NoBlueTicks.HomeRoomDatabase.UsersData;
import com.ZalriVo.Unseen.NoBlueTicks.MessagesUI.MessageAudioFiles;
import com.ZalriVo.Unseen.NoBlueTicks.MessagesUI.WAPictures;
import com.ZalriVo.Unseen.NoBlueTicks.MessagesUI.WAVideos;
import com.ZalriVo.Unseen.NoBlueTicks.R;
import com.ZalriVo.Unseen.NoBlueTicks.UnseenHelpers.SPStore;
import com.bumptech.glide.Glide;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public class ChatViewAdopter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The caller's list is held by reference, so changes the caller makes to it appear after a
     * notify call.
     */
    public ArrayList<UsersData> userDataList;
    /**
     * The empty list from the initializer is replaced by the caller's list in the constructor, and
     * membership in it is checked on every bind.
     */
    public ArrayList<UsersData> msgsSelectedList = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    private OnLongItemClickListener longItemClickListener;
    Context context;
    SPStore spStore;

    /**
     * Codes 21 to 25 pick specific bubble drawables, with 23 and 24 sharing one, and any other
     * value gets the default bubble.
     */
    int getTBExtra;

    public ChatViewAdopter(Context context, ArrayList<UsersData> userDataList, ArrayList<UsersData> selectedList, int getTBExtra) {
        this.context = context;
        spStore = new SPStore(context);
        this.userDataList = userDataList;
        this.msgsSelectedList = selectedList;
        this.getTBExtra = getTBExtra;

        // This runs before the adapter can be attached to a RecyclerView, so no observer receives
        // it yet.
        notifyDataSetChanged();

    }

    /**
     * Every position returns this same type, so all rows share one view type and the one layout
     * inflated in onCreateViewHolder.
     */
    private int ContentType = 2;

    /**
     * Both instants are cut to the start of their day in the default time zone, so any time on the
     * previous calendar day matches and the time of day is ignored.
     */
    public static boolean ReplaceDateToYesterday(DateTime date) {
        DateTime yesterday = new DateTime().withTimeAtStartOfDay().minusDays(1);
        return date.withTimeAtStartOfDay().isEqual(yesterday);
    }

    /**
     * Converting both sides to LocalDate makes only year, month and day count in the comparison.
     */
    public static boolean NowisToday(DateTime date) { // the date we want to compare to the current date (ie today)
        LocalDate todaysdate = LocalDate.now(); // todays date
        LocalDate givendate = new LocalDate(date); //the given date
        return givendate.equals(todaysdate);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chats_custom_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            UsersData infoItem = getItems(position);
            ViewHolder viewHolder = (ViewHolder) holder;
            // A non-recyclable holder is not handed to another position, so visibility set in only
            // some branches below stays tied to this item.
            viewHolder.setIsRecyclable(false);

            // Any exception is logged and the row keeps whatever was bound before it, so one bad
            // item doesn't stop the rest of the list.
            try {

                // check multi select
                if (msgsSelectedList.contains(infoItem)) {
                    Log.d("loloo", "onBind: " + msgsSelectedList.size());
                    // Membership uses contains, so it depends on UsersData equality with the
                    // entries in the caller's selection list.
                    viewHolder.imgChecked.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.imgChecked.setVisibility(View.GONE);
                    Log.d("loloo", "onBindsss: " + msgsSelectedList.size());
                }

                // The bubble background is set on every bind, so a row always gets exactly one of
                // the six drawables.
                if (getTBExtra == 21) {
                    viewHolder.relChabeBgChat.setBackgroundResource(R.drawable.wapp_bubble_chatview);

                } else if (getTBExtra == 22) {
                    viewHolder.relChabeBgChat.setBackgroundResource(R.drawable.insta_bubble_chatview);

                } else if (getTBExtra == 23) {
                    viewHolder.relChabeBgChat.setBackgroundResource(R.drawable.msgnr_bubble_chatview);

                } else if (getTBExtra == 24) {
                    viewHolder.relChabeBgChat.setBackgroundResource(R.drawable.msgnr_bubble_chatview);

                } else if (getTBExtra == 25) {
                    viewHolder.relChabeBgChat.setBackgroundResource(R.drawable.imo_bubble_chatview);

                } else {
                    viewHolder.relChabeBgChat.setBackgroundResource(R.drawable.bubble_chat_view_drwable);

                }

                final String msgType = infoItem.getText();
                // Only the type icon depends on this view, and the message text below is still set
                // when it is null.
                if (viewHolder.relimgType != null) {

                    // The markers are tested in this order, so a text holding several gets the
                    // icon of the first match. The location marker shows an icon but gets no click
                    // action.
                    if (msgType.contains("📌")) {
                        viewHolder.relimgType.setVisibility(View.VISIBLE);
                        Glide.with(context).load(R.drawable.location_icon).into(viewHolder.img_Packtype);
                    } else if (msgType.contains("🎤")) {
                        viewHolder.relimgType.setVisibility(View.VISIBLE);
                        Glide.with(context).load(R.drawable.audio_icon).into(viewHolder.img_Packtype);

                        viewHolder.relimgType.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context
                                // passed in is not an Activity.
                                context.startActivity(new Intent(context, MessageAudioFiles.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

                            }
                        });

                    } else if (msgType.contains("📷")) {
                        viewHolder.relimgType.setVisibility(View.VISIBLE);
                        Glide.with(context).load(R.drawable.photo_icon).into(viewHolder.img_Packtype);

                        viewHolder.relimgType.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                context.startActivity(new Intent(context, WAPictures.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

                            }
                        });

                    } else if (msgType.contains("🎥")) {
                        viewHolder.relimgType.setVisibility(View.VISIBLE);
                        Glide.with(context).load(R.drawable.vid_icon).into(viewHolder.img_Packtype);

                        viewHolder.relimgType.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                context.startActivity(new Intent(context, WAVideos.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

                            }
                        });

                    } else if (msgType.contains("🎵")) {
                        viewHolder.relimgType.setVisibility(View.VISIBLE);
                        Glide.with(context).load(R.drawable.audio_icon).into(viewHolder.img_Packtype);

                        viewHolder.relimgType.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                context.startActivity(new Intent(context, MessageAudioFiles.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

                            }
                        });

                    } else {
                        viewHolder.relimgType.setVisibility(View.GONE);
                    }

                }

                // The text must match exactly. Context.getColor needs API 23, so below that the
                // deleted styling is skipped entirely.
                if (msgType.equals("This message was deleted") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    viewHolder.my_message.setTextColor(context.getColor(R.color.red));

                    viewHolder.img_delete.setVisibility(View.VISIBLE);
                    viewHolder.img_Packtype.setVisibility(View.GONE);
                }

                // All five markers are removed wherever they appear, so only the message body is
                // shown.
                String fullMsg = msgType.replace("🎵", "")
                        .replace("🎤", "").replace("🎥", "")
                        .replace("📌", "").replace("📷", "");


                if (msgType != null && fullMsg != null) {
                    Log.d("lols", "onBindViewHolder: " + msgType);
                    Log.d("lols", "onBindViewHolders: " + fullMsg);
                    viewHolder.my_message.setText(fullMsg);
                }


                //set time in chat
                String dt = infoItem.getDatetime();
                // A stored value in the "yyyy MM dd, HH:mm:ss" form splits on the comma into a
                // date part and a time part. Without exactly one comma, the whole string goes to
                // getOnlyTime.
                String[] dt2 = dt.split(",");

                String PDt;
                if (dt2.length == 2) {
                    PDt = dt2[1];
                } else {
                    PDt = dt;
                }
                String myTime = getOnlyTime(PDt);
                viewHolder.txtTime.setText(myTime);//set date time

                Date date = null;

                try {
                    // If parsing fails, date stays null, and Joda's DateTime reads a null instant
                    // as the current time, so the header then reads "Today".
                    date = new SimpleDateFormat("yyyy MM dd, HH:mm:ss").parse(infoItem.getDatetime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                DateTime dateTime = new DateTime(date);

                // Yesterday is checked before today, and any older day is reformatted from the
                // date part by DateParseToday.
                if (ReplaceDateToYesterday(dateTime) == true) {
                    viewHolder.txtDate.setText("Yesterday");
                } else {
                    if (NowisToday(dateTime) == true) {
                        viewHolder.txtDate.setText("Today");
                    } else {
                        try {
                            viewHolder.txtDate.setText(DateParseToday(dt2[0]));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // The header shows only on the first row of each day: the text before the comma is
                // compared with the previous item's, and equal parts hide it. Row 0 keeps the
                // visibility from the layout.
                if (position > 0) {
                    String Bdt, Adt;
                    try {
                        Adt = userDataList.get(position).getDatetime();
                        String[] AdtS = Adt.split(",");

                        Bdt = userDataList.get(position - 1).getDatetime();
                        String[] BdtS = Bdt.split(",");

                        if (AdtS[0].equals(BdtS[0])) {
                            viewHolder.txtDate.setVisibility(View.GONE);
                        } else {
                            viewHolder.txtDate.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private UsersData getItems(int position) {
        return userDataList.get(position);
    }


    // convert a 24 hour time to 12 hour format
    public String getOnlyTime(String mTime) {
        //get time in 24 hour format
        SimpleDateFormat timeFormat = new SimpleDateFormat("H:mm");
        // Parsing stops after the minutes, so "18:07:02" reads as 18:07 and formats as "6:07 PM".
        Date time = null;
        try {
            time = timeFormat.parse(mTime);
        } catch (ParseException e) {
            Log.d("ParseException", "getTime_con:   " + e.getMessage());
            e.printStackTrace();
        }
        // The "h:mm a" pattern writes the hour without a leading zero plus an AM or PM marker,
        // both in the default locale.
        SimpleDateFormat timeFormat2 = new SimpleDateFormat("h:mm a");
        String finalTime = timeFormat2.format(time);

        return finalTime;

    }

    // last message date
    public  String DateParseToday(String str) {

        // The "yyyy MM dd" date part is rewritten as day, abbreviated month in the default locale,
        // and year. A parse failure is logged and null is returned.
        SimpleDateFormat inFormat = new SimpleDateFormat("yyyy MM dd");
        SimpleDateFormat outFormat = new SimpleDateFormat("dd MMM yyyy");
        String goal = null;
        try {
            goal = outFormat.format(inFormat.parse(str));
        } catch (ParseException e) {
            Log.d("parseDateToddMMyyyy", "parseDateToddMMyyyy:   " + e);
            e.printStackTrace();
        }
        return goal;
    }

    /**
     * In lists of two or more items, each item whose text is exactly the deleted notice marks the
     * item before it as junk, and every other item is cleared. For [A, deleted, B], A is cleared
     * and then set, the deleted item is left untouched, and B is cleared.
     */
    public void updateLayout() {
        try {
            if (userDataList.size() > 1) {
                for (int i = 0; i < userDataList.size(); i++) {

                    if (userDataList.get(i).getText().equals("This message was deleted")) {

                        // The guard keeps a deleted notice at index 0 from reaching index -1.
                        if (i > 0) userDataList.get(i - 1).setJunks(true);

                    } else {

                        userDataList.get(i).setJunks(false);
                    }

                }
            }

            // Every row is redrawn, even when the list had fewer than two items and no flags
            // changed.
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemViewType(int section) {
        return ContentType;
    }


    @Override
    public int getItemCount() {
        return userDataList.size();
    }


    @Override
    public long getItemId(int position) {
        // The id is the row index, so it follows the position and not the item.
        return position;
    }

    /**
     * Rows call these listeners on every tap and long press, so both must be set before any row
     * can be touched.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnLongClickListener(OnLongItemClickListener longItemClickListener) {
        this.longItemClickListener = longItemClickListener;
    }


    /**
     * Looks up every row view once per holder and routes the row's tap and long press to the
     * adapter's listeners.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img_Packtype, img_delete, imgChecked;
        RelativeLayout relimgType;
        TextView my_message, txtDate, txtTime;
        RelativeLayout relChabeBgChat, cardView;

        public ViewHolder(View itemView) {
            super(itemView);
            txtDate = itemView.findViewById(R.id.txtchatDateTop);
            my_message = itemView.findViewById(R.id.chatText);
            txtTime = itemView.findViewById(R.id.chatTime);
            cardView = itemView.findViewById(R.id.cvRoot);
            relimgType = itemView.findViewById(R.id.imgMsgType);
            img_Packtype = itemView.findViewById(R.id.imgType);
            img_delete = itemView.findViewById(R.id.imgDelete);
            imgChecked = itemView.findViewById(R.id.imgChecked);
            relChabeBgChat = itemView.findViewById(R.id.relMain);


            // click listeners set
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The position is read at click time, so the item passed matches the row's
                    // current place in userDataList. A row being removed or rebound has none.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    itemClickListener.onItemClick(itemView, getAdapterPosition(), userDataList.get(getAdapterPosition()));
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return true;
                    longItemClickListener.onLongClick(getAdapterPosition(), userDataList.get(getAdapterPosition()));

                    // The long press is consumed, so lifting the finger doesn't also click and
                    // toggle the row it just selected.
                    return true;
                }
            });
        }
    }


    /**
     * Receives the tapped row view, its current adapter position and the item at that position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position, UsersData usersData);
    }

    /**
     * Receives the long-pressed row's current adapter position and its item.
     */
    public interface OnLongItemClickListener {
        void onLongClick(int position, UsersData usersData);
    }
}
