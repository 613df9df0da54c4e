/*
 * Turns notifications posted by a fixed set of messaging packages into stored chat rows, so
 * messages can be listed without opening the source app. Each call to onNotificationPosted drops
 * group summaries and stale repeats, then dispatches on the package name to a branch that checks
 * its SPStore setting and reads the post time, large icon, title and text from the extras. It
 * looks up the name through HomeUnseenViewModel to get a running count and inserts a UsersData row
 * with that count plus one. It may then repost a notification through getComingNotification, which
 * creates the channel first. A local "Msg" broadcast follows so screens can reload.
 */
package com.ZalriVo.Unseen.NoBlueTicks.UnseenHelpers.UnseenNotificationReader;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Base64;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ZalriVo.Unseen.NoBlueTicks.HomeRoomDatabase.UsersData;
import com.ZalriVo.Unseen.NoBlueTicks.R;
import com.ZalriVo.Unseen.NoBlueTicks.RoomDBViewModel.HomeUnseenViewModel;
import com.ZalriVo.Unseen.NoBlueTicks.UnseenAllActivities.UserChatsActivity;
import com.ZalriVo.Unseen.NoBlueTicks.UnseenHelpers.AllConstants;
import com.ZalriVo.Unseen.NoBlueTicks.UnseenHelpers.MyConverter;
import com.ZalriVo.Unseen.NoBlueTicks.UnseenHelpers.SPStore;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

/**
 * The system binds this listener once the user grants it notification access, then delivers each
 * posted notification to onNotificationPosted. Apart from the timestamp map, the fields are
 * rebuilt on every post, so no state here is kept across posts except the latest time seen per
 * package.
 */
public class GetNotificationService extends NotificationListenerService {
    private static final String REBIND_ACTION = "REBIND";
    private static final int NOTIFICATION_ID = 123;
    /**
     * Maps a package name to the largest Notification.when seen from it so far. It lives only in
     * this instance's memory. There is one entry per package and not per chat, so a message from a
     * second chat in the same package that carries an equal or earlier timestamp is dropped as a
     * repeat.
     */
    private final Map<String, Long> whenNotifyPackageLast = new HashMap<>();
    public static final String TAG = GetNotificationService.class.getSimpleName();
    /**
     * Set to the service itself at the start of every onNotificationPosted call. loadDrawable,
     * getComingNotification and createNotificationChannel all read it, so they rely on that
     * assignment having run first; before the first post it is null.
     */
    Context mcontext;
    /**
     * Holds "201" and is used both as the channel id in createNotificationChannel and as the
     * channel of the NotificationCompat builder on API 26 and later. The two must stay equal, or
     * the posted notification lands on a channel that was never created.
     */
    private String CHANNEID = Integer.toString(201);
    SPStore spStore;
    /**
     * Package name of the notification being handled. It is written into every stored row, so rows
     * can be told apart by source package.
     */
    String getNotifyPackageName;
    HomeUnseenViewModel viewModel;
    /**
     * Seeded on each post from SPStore.getComingNotificationValue() and replaced by the stored
     * count for the name whenever that name is already known. Rows are written with this value
     * plus one, so a stored count of 4 produces a row carrying 5, and a new name uses the seeded
     * preference value plus one.
     */
    private int countTotalNotify;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * No setup is done when the listener connects; everything the callbacks need is built at the
     * top of each onNotificationPosted call.
     */
    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
    }

    /**
     * Handles one posted notification from start to finish on the calling thread: filter, parse,
     * store, optionally repost, then broadcast. Any exception inside the package branches reaches
     * the outer catch, is printed, and ends the call without the "Msg" broadcast.
     */
    @SuppressLint("WrongThread")
    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        super.onNotificationPosted(sbn);
        // A fresh SPStore is built per post, so each setting read below reflects the latest stored
        // preference rather than a cached copy.
        spStore = new SPStore(this);
        mcontext = this;
        countTotalNotify = spStore.getComingNotificationValue();
        // The view model is constructed directly from the Application instead of through a
        // ViewModelProvider, because a service has no ViewModelStoreOwner; a new instance is made
        // for each post.
        viewModel = new HomeUnseenViewModel((Application) getApplicationContext());
        // A group summary stands in for the notifications grouped under it, and those arrive as
        // their own posts. Skipping summaries keeps one message from being stored twice.
        if ((sbn.getNotification().flags & android.app.Notification.FLAG_GROUP_SUMMARY) != 0)
            return;
        Long whenNotifyInList = whenNotifyPackageLast.get(sbn.getPackageName());
        // Drops a post whose timestamp is not newer than the last one accepted from the same
        // package. With a stored time of 1000, a repost at 1000 or an update at 990 returns here,
        // while a post at 1005 goes on. A null entry means the package has not been seen since
        // this instance started.
        if (whenNotifyInList != null && whenNotifyInList >= sbn.getNotification().when) {
            return;
        }
        // The timestamp is recorded before any parsing. If the branch below later throws, a repost
        // with the same time is still treated as a repeat and is not retried.
        whenNotifyPackageLast.put(sbn.getPackageName(), sbn.getNotification().when);
        getNotifyPackageName = sbn.getPackageName();
        try {
            // Only the package constants tested in this chain are handled. Any other package falls
            // through to the broadcast with nothing stored.
            if (getNotifyPackageName.equals(AllConstants.wtsapp_pckge) ||
                    getNotifyPackageName.equals(AllConstants.bwtsapp_pckge)) {
                // Each branch is gated by its own chat setting in SPStore. When the setting is
                // off, nothing is stored for that package, but the broadcast at the end still
                // fires.
                if (spStore.getSPWappChat()) {
                    Bundle extras = sbn.getNotification().extras;
                    Bitmap imgPfp = null;
                    String userName = null;
                    String getText = null;
                    Date date = new Date(sbn.getNotification().when);
                    // The pattern gives year, month and day separated by spaces, then a 24-hour
                    // time, so a post at 2:05:09 pm shows its time as 14:05:09. A SimpleDateFormat
                    // instance is not thread-safe, and a new one is built here each time.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy MM dd, HH:mm:ss");
                    sdf.setTimeZone(TimeZone.getDefault());
                    String formattedDate = sdf.format(date);
                    Log.d("lolo", "onNotificationPosted" + formattedDate);
                    android.app.Notification not = sbn.getNotification();
                    // The icon is loaded only when EXTRA_LARGE_ICON is present and the device runs
                    // API 23 or later, since Notification.getLargeIcon and Icon.loadDrawable exist
                    // only from that level. Below it, imgPfp stays null. Every insert in this
                    // branch requires an image, so on such devices nothing is stored.
                    if (extras != null && extras.getParcelable(
                            Objects.requireNonNull(android.app.Notification.EXTRA_LARGE_ICON)) != null) {
                        if (android.os.Build.VERSION.SDK_INT >=
                                android.os.Build.VERSION_CODES.M) {
                            Icon largeIcon = not.getLargeIcon();
                            @SuppressLint("UseCompatLoadingForDrawables") Drawable largeIconDrawble =
                                    largeIcon.loadDrawable(mcontext);
                            // SPStore.convertDrawbleToBitmap turns the loaded drawable into the
                            // Bitmap that is later compressed through MyConverter and stored as
                            // Base64.
                            imgPfp = SPStore.convertDrawbleToBitmap(largeIconDrawble);
                        }
                    }
                    if (extras != null) {
                        // Bundle.getString returns null when the title was stored as a non-String
                        // CharSequence, such as styled text. In that case userName stays null, and
                        // only the image-only insert below can still run.
                        userName = extras.getString(android.app.Notification.EXTRA_TITLE);
                    }
                    if (extras != null && extras.getCharSequence(android.app.Notification.EXTRA_TEXT) != null) {
                        getText = extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString();

                    }
                    // The text lines are used only when EXTRA_TEXT is missing, and only their last
                    // entry is taken. Lines ["hi", "see you soon"] give "see you soon"; an empty
                    // array leaves getText null.
                    if (getText == null && extras != null && extras.get(android.app.Notification.EXTRA_TEXT_LINES) != null) {
                        CharSequence[] charSeq = (CharSequence[]) extras.get(android.app.Notification.EXTRA_TEXT_LINES);
                        if (charSeq != null && charSeq.length > 0) {
                            getText = charSeq[charSeq.length - 1].toString();
                        }
                    }
                    // Only titles holding both "(" and ":" are treated as group titles here. A
                    // title that has ":" but no "(" skips this block and may still match the "@"
                    // case below.
                    if (userName != null && getText != null && userName.contains("(") && userName.contains(":")) {

                        //Operations on Group msg

                        try {
                            // Group titles are rebuilt from the text before the first "(" plus the
                            // text between the first and second ")". For example, "Family (3
                            // messages): Alice" splits into "Family " and ": Alice", giving
                            // "Family : Alice". A title with "(" but no ")" makes closeParts one
                            // element long, so the index throws and both name and text end up
                            // null. A title without ":", such as a contact saved as "Mom (Work)",
                            // is no group title and is kept as the chat name.
                            String[] openParts = userName.split("\\(");
                            String[] closeParts = userName.split("\\)");
                            userName = openParts[0] + closeParts[1];
                        } catch (Exception e) {
                            e.printStackTrace();
                            userName = null;
                        }
                        // If the rebuild above failed, the text is cleared too, so the row and the
                        // reposted notification are not attributed to a wrong name.
                        if (userName == null) {
                            getText = null;
                        } else {
                            try {
                                Log.d("lolo", "splitUserName:" + userName);
                                // The rebuilt title is split at ":". The first part becomes the
                                // chat name and the second part becomes the sender prefix. "Family
                                // : Alice" with text "hi" gives name "Family " and text " Alice:
                                // hi". For "Family :", the split leaves one element, the index
                                // throws, and the text becomes null while the name stays "Family
                                // ".
                                if (userName.contains(":")) {
                                    String[] colonParts = userName.split(":");
                                    userName = colonParts[0];
                                    getText = colonParts[1] + ": " + getText;
                                } else {
                                    // When the rebuilt title has lost its ":", the text is
                                    // cleared. "Chat (10:30) now" rebuilds to "Chat  now" because
                                    // the only colon sat inside the parentheses, so no sender can
                                    // be taken from it.
                                    getText = null;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                getText = null;
                            }
                        }
                    } else if (userName != null && getText != null && userName.contains("@")) {
                        //Operations on Group msg
                        try {
                            // For "@" titles the chat name is the second "@" segment, and the
                            // sender before it is prefixed to the text. "Alice @ Family" gives name
                            // " Family" and text "Alice: " plus the message. A title ending in "@"
                            // leaves one segment after split, so the index throws and both values
                            // become null.
                            String[] atParts = userName.split("@");
                            userName = atParts[1];
                            getText = atParts[0].trim() + ": " + getText;
                        } catch (Exception e) {
                            e.printStackTrace();
                            userName = null;
                            getText = null;
                        }
                    }
                    // Storing has four cases, and all of them need an image. A known name with
                    // text inserts and then updates. A known name without text only inserts. An
                    // unknown name with text inserts. Anything else with an image still inserts,
                    // even when the name or text is null.
                    if (userName != null && viewModel.findByUserName(userName)) {
                        // The count is reloaded from the database for a known name, replacing the
                        // preference seed read at the top of the call.
                        countTotalNotify = viewModel.findCountByName(userName);
                        if (imgPfp != null && userName != null && getText != null) {
                            byte[] imgByteArr = MyConverter.bitmapToByte(imgPfp);
                            // Base64.DEFAULT inserts line breaks into the output. Anything that
                            // decodes this string must use a decoder that tolerates them, as
                            // android.util.Base64.decode does.
                            String base64Image = Base64.encodeToString(imgByteArr, Base64.DEFAULT);
                            UsersData ud = new UsersData(base64Image, userName, getText,
                                    formattedDate, getNotifyPackageName, userName, true,
                                    (countTotalNotify + 1), 1);
                            viewModel.insertData(ud);
                            // The same UsersData object is given to insertData and then to
                            // updateData. Both go through the view model, so the final stored
                            // state depends on how those two calls are carried out there.
                            viewModel.updateData(ud);
                        } else if (imgPfp != null) {
                            byte[] imgByteArr = MyConverter.bitmapToByte(imgPfp);
                            String base64Image = Base64.encodeToString(imgByteArr, Base64.DEFAULT);
                            UsersData ud = new UsersData(base64Image, userName, getText,
                                    formattedDate, getNotifyPackageName, userName, true,
                                    (countTotalNotify + 1), 1);
                            // This path stores a row for a known name even when getText is null,
                            // for example after a group title whose text was cleared by the
                            // parsing above.
                            viewModel.insertData(ud);
                        }
                    } else if (imgPfp != null && userName != null && getText != null) {
                        byte[] imgByteArr = MyConverter.bitmapToByte(imgPfp);
                        String base64Image = Base64.encodeToString(imgByteArr, Base64.DEFAULT);
                        UsersData ud = new UsersData(base64Image, userName, getText,
                                formattedDate, getNotifyPackageName, userName, true,
                                (countTotalNotify + 1), 1);
                        // A name not yet stored gets its first row, counted from the SPStore seed
                        // plus one, not from the database.
                        viewModel.insertData(ud);
                    } else if (imgPfp != null) {
                        byte[] imgByteArr = MyConverter.bitmapToByte(imgPfp);
                        String base64Image = Base64.encodeToString(imgByteArr, Base64.DEFAULT);
                        UsersData ud = new UsersData(base64Image, userName, getText,
                                formattedDate, getNotifyPackageName, userName, true,
                                (countTotalNotify + 1), 1);
                        // Reached when the name or text is null but an icon exists. A row is still
                        // inserted, possibly with a null name, and no lookup count is applied.
                        viewModel.insertData(ud);
                    }
                    try {
                        // A notification is reposted only when the per-package setting is on and
                        // both name and text survived parsing. getComingNotification checks a
                        // further app-wide setting before posting anything.
                        if (spStore.getSPNotificationWhtsApp() && userName != null && getText != null) {
                            // The pair 21 and 1 is forwarded into the tap intent as allMsgKey and
                            // the package type. Each branch below passes its own pair, and the
                            // second number always matches that branch's last UsersData argument.
                            getComingNotification(userName, getText, imgPfp,
                                    21, 1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (getNotifyPackageName.equals(AllConstants.fborca_pckge) ||
                    getNotifyPackageName.equals(AllConstants.fblite_pckge)) {
                // In this branch and the four that follow it, the text starts as "hey". That value
                // is stored and shown whenever neither EXTRA_TEXT nor the text lines supply
                // something else. Titles are used as names exactly as they appear, with no group
                // parsing.
                if (spStore.getSPMsngrChat()) {
                    Bundle extras = sbn.getNotification().extras;
                    String getText = "hey";
                    Bitmap imgPfp = null;
                    String userName = null;
                    // A post whose title contains "Chat heads active" is ignored entirely, with no
                    // time, icon or row. Only a non-null title is required here; missing text
                    // falls back to "hey".
                    if (extras != null && extras.get(android.app.Notification.EXTRA_TITLE) != null
                            && !extras.get(android.app.Notification.EXTRA_TITLE).toString()
                            .contains("Chat heads active")) {
                        Date date = new Date(sbn.getNotification().when);
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy MM dd, HH:mm:ss");
                        sdf.setTimeZone(TimeZone.getDefault());
                        String formattedDate = sdf.format(date);
                        Log.d("lolo", "onNotificationPosted" + formattedDate);
                        android.app.Notification not = sbn.getNotification();
                        // The extras null check above already passed, so extras is dereferenced
                        // directly from here on.
                        if (extras.getParcelable(Objects.requireNonNull(Notification.EXTRA_LARGE_ICON)) != null) {
                            if (android.os.Build.VERSION.SDK_INT >=
                                    android.os.Build.VERSION_CODES.M) {
                                Icon largeIcon = not.getLargeIcon();
                                Drawable largeIconDrawble =
                                        largeIcon.loadDrawable(mcontext);
                                imgPfp = SPStore.convertDrawbleToBitmap(largeIconDrawble);
                            }
                        }
                        if (extras != null) {
                            userName = extras.getString(android.app.Notification.EXTRA_TITLE);
                        }
                        // Unlike the first branch, the text lines replace EXTRA_TEXT whenever they
                        // are present and non-empty. Text "x" with lines ["a", "b"] ends as "b".
                        if (extras.getCharSequence(Notification.EXTRA_TEXT) != null) {
                            getText = extras.getCharSequence(Notification.EXTRA_TEXT).toString();
                        }
                        if (extras.get(Notification.EXTRA_TEXT_LINES) != null) {
                            CharSequence[] charSeq = (CharSequence[]) extras.get(Notification.EXTRA_TEXT_LINES);

                            if (charSeq.length > 0) {
                                getText = charSeq[charSeq.length - 1].toString();
                            }
                        }
                        // The looked-up name is the raw title and may be null if the title was not
                        // a String. getText is never null in this branch, so the paths below
                        // differ only by whether the name is known and non-null.
                        if (viewModel.findByUserName(userName)) {
                            countTotalNotify = viewModel.findCountByName(userName);
                            if (imgPfp != null && userName != null) {
                                byte[] imgByteArr = MyConverter.bitmapToByte(imgPfp);
                                String base64Image = Base64.encodeToString(imgByteArr, Base64.DEFAULT);
                                UsersData ud = new UsersData(base64Image, userName, getText,
                                        formattedDate, getNotifyPackageName, userName, true,
                                        (countTotalNotify + 1), 3);
                                viewModel.insertData(ud);
                                viewModel.updateData(ud);
                            } else if (imgPfp != null) {
                                byte[] imgByteArr = MyConverter.bitmapToByte(imgPfp);
                                String base64Image = Base64.encodeToString(imgByteArr, Base64.DEFAULT);
                                UsersData ud = new UsersData(base64Image, userName, getText,
                                        formattedDate, getNotifyPackageName, userName, true,
                                        (countTotalNotify + 1), 3);
                                viewModel.insertData(ud);
                            }
                        } else if (imgPfp != null && userName != null) {
                            byte[] imgByteArr = MyConverter.bitmapToByte(imgPfp);
                            String base64Image = Base64.encodeToString(imgByteArr, Base64.DEFAULT);
                            UsersData ud = new UsersData(base64Image, userName, getText,
                                    formattedDate, getNotifyPackageName, userName, true,
                                    (countTotalNotify + 1), 3);
                            viewModel.insertData(ud);
                        } else if (imgPfp != null) {
                            byte[] imgByteArr = MyConverter.bitmapToByte(imgPfp);
                            String base64Image = Base64.encodeToString(imgByteArr, Base64.DEFAULT);
                            UsersData ud = new UsersData(base64Image, userName, getText,
                                    formattedDate, getNotifyPackageName, userName, true,
                                    (countTotalNotify + 1), 3);
                            viewModel.insertData(ud);
                        }
                        try {
                            // Only a non-null name is required here, because getText cannot be
                            // null in this branch.
                            if (spStore.getSPMsnggerNotification() && userName != null) {
                                getComingNotification(userName, getText, imgPfp,
                                        23, 3);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (getNotifyPackageName.equals(AllConstants.telegram_pckge)) {
                // This branch follows the same flow as the one above, with type 4 and repost keys
                // 24 and 4. There is no check on title content here.
                if (spStore.getSPTelegramChat()) {
                    Bundle extras = sbn.getNotification().extras;
                    String getText = "hey";
                    Bitmap imgPfp = null;
                    String userName = null;
                    // Both the title and EXTRA_TEXT must be present before anything is read.
                    // Without text, the post is skipped rather than stored as "hey", so the
                    // default only matters when the text is present but is not a CharSequence.
                    if (extras != null && extras.get(android.app.Notification.EXTRA_TITLE) != null
                            && extras.get(android.app.Notification.EXTRA_TITLE) != null &&
                            extras.get(android.app.Notification.EXTRA_TEXT) != null) {
                        Date date = new Date(sbn.getNotification().when);
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy MM dd, HH:mm:ss");
                        sdf.setTimeZone(TimeZone.getDefault());
                        String formattedDate = sdf.format(date);
                        Log.d("lolo", "onNotificationPosted" + formattedDate);
                        android.app.Notification not = sbn.getNotification();
                        if (extras.getParcelable(Objects.requireNonNull(Notification.EXTRA_LARGE_ICON)) != null) {
                            if (android.os.Build.VERSION.SDK_INT >=
                                    android.os.Build.VERSION_CODES.M) {
                                Icon largeIcon = not.getLargeIcon();
                                Drawable largeIconDrawble =
                                        largeIcon.loadDrawable(mcontext);
                                imgPfp = SPStore.convertDrawbleToBitmap(largeIconDrawble);
                            }
                        }
                        if (extras != null) {
                            userName = extras.getString(android.app.Notification.EXTRA_TITLE);
                        }
                        if (extras.getCharSequence(Notification.EXTRA_TEXT) != null) {
                            getText = extras.getCharSequence(Notification.EXTRA_TEXT).toString();
                        }
                        // As in the branch above, the last text line overrides EXTRA_TEXT whenever
                        // lines exist, even if EXTRA_TEXT was already read.
                        if (extras.get(Notification.EXTRA_TEXT_LINES) != null) {
                            CharSequence[] charSeq = (CharSequence[]) extras.get(Notification.EXTRA_TEXT_LINES);
                            if (charSeq.length > 0) {
                                getText = charSeq[charSeq.length - 1].toString();
                            }
                        }
                        // Count lookup and the four storing cases mirror the branch above, with 4
                        // as the last UsersData argument.
                        if (viewModel.findByUserName(userName)) {
                            countTotalNotify = viewModel.findCountByName(userName);
                            if (imgPfp != null && userName != null) {
                                byte[] imgByteArr = MyConverter.bitmapToByte(imgPfp);
                                String base64Image = Base64.encodeToString(imgByteArr, Base64.DEFAULT);
                                UsersData ud = new UsersData(base64Image, userName, getText,
                                        formattedDate, getNotifyPackageName, userName, true,
                                        (countTotalNotify + 1), 4);
                                viewModel.insertData(ud);
                                viewModel.updateData(ud);
                            } else if (imgPfp != null) {
                                byte[] imgByteArr = MyConverter.bitmapToByte(imgPfp);
                                String base64Image = Base64.encodeToString(imgByteArr, Base64.DEFAULT);
                                UsersData ud = new UsersData(base64Image, userName, getText,
                                        formattedDate, getNotifyPackageName, userName, true,
                                        (countTotalNotify + 1), 4);
                                viewModel.insertData(ud);
                            }
                        } else if (imgPfp != null && userName != null) {
                            byte[] imgByteArr = MyConverter.bitmapToByte(imgPfp);
                            String base64Image = Base64.encodeToString(imgByteArr, Base64.DEFAULT);
                            UsersData ud = new UsersData(base64Image, userName, getText,
                                    formattedDate, getNotifyPackageName, userName, true,
                                    (countTotalNotify + 1), 4);
                            viewModel.insertData(ud);
                        } else if (imgPfp != null) {
                            byte[] imgByteArr = MyConverter.bitmapToByte(imgPfp);
                            String base64Image = Base64.encodeToString(imgByteArr, Base64.DEFAULT);
                            UsersData ud = new UsersData(base64Image, userName, getText,
                                    formattedDate, getNotifyPackageName, userName, true,
                                    (countTotalNotify + 1), 4);
                            viewModel.insertData(ud);
                        }
                        try {
                            // A repost needs only the setting and a non-null name; without an
                            // image, getComingNotification posts nothing.
                            if (spStore.getSPTelegramNotification() && userName != null) {
                                getComingNotification(userName, getText, imgPfp,
                                        24, 4);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (getNotifyPackageName.equals(AllConstants.imo_pckge)) {
                // This branch has the same structure as the two above, with type 5 and repost keys
                // 25 and 5. It is gated by the SPStore chat setting for this package.
                if (spStore.getSPImoChat()) {
                    Bundle extras = sbn.getNotification().extras;
                    String getText = "hey";
                    Bitmap imgPfp = null;
                    String userName = null;
                    // Title and EXTRA_TEXT must both be present before the post is processed.
                    if (extras != null && extras.get(android.app.Notification.EXTRA_TITLE) != null
                            && extras.get(android.app.Notification.EXTRA_TITLE) != null &&
                            extras.get(android.app.Notification.EXTRA_TEXT) != null) {
                        Date date = new Date(sbn.getNotification().when);
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy MM dd, HH:mm:ss");
                        sdf.setTimeZone(TimeZone.getDefault());
                        String formattedDate = sdf.format(date);
                        Log.d("lolo", "onNotificationPosted" + formattedDate);
                        android.app.Notification not = sbn.getNotification();
                        if (extras.getParcelable(Objects.requireNonNull(Notification.EXTRA_LARGE_ICON)) != null) {
                            if (android.os.Build.VERSION.SDK_INT >=
                                    android.os.Build.VERSION_CODES.M) {
                                Icon largeIcon = not.getLargeIcon();
                                Drawable largeIconDrawble =
                                        largeIcon.loadDrawable(mcontext);
                                imgPfp = SPStore.convertDrawbleToBitmap(largeIconDrawble);
                            }
                        }
                        if (extras != null) {
                            userName = extras.getString(android.app.Notification.EXTRA_TITLE);
                        }
                        if (extras.getCharSequence(Notification.EXTRA_TEXT) != null) {
                            getText = extras.getCharSequence(Notification.EXTRA_TEXT).toString();
                        }
                        if (extras.get(Notification.EXTRA_TEXT_LINES) != null) {
                            CharSequence[] charSeq = (CharSequence[]) extras.get(Notification.EXTRA_TEXT_LINES);
                            if (charSeq.length > 0) {
                                getText = charSeq[charSeq.length - 1].toString();
                            }
                        }
                        // Count lookup and storing follow the shared pattern, tagging rows with 5.
                        if (viewModel.findByUserName(userName)) {
                            countTotalNotify = viewModel.findCountByName(userName);
                            if (imgPfp != null && userName != null) {
                                byte[] imgByteArr = MyConverter.bitmapToByte(imgPfp);
                                String base64Image = Base64.encodeToString(imgByteArr, Base64.DEFAULT);
                                UsersData ud = new UsersData(base64Image, userName, getText,
                                        formattedDate, getNotifyPackageName, userName, true,
                                        (countTotalNotify + 1), 5);
                                viewModel.insertData(ud);
                                viewModel.updateData(ud);
                            } else if (imgPfp != null) {
                                byte[] imgByteArr = MyConverter.bitmapToByte(imgPfp);
                                String base64Image = Base64.encodeToString(imgByteArr, Base64.DEFAULT);
                                UsersData ud = new UsersData(base64Image, userName, getText,
                                        formattedDate, getNotifyPackageName, userName, true,
                                        (countTotalNotify + 1), 5);
                                viewModel.insertData(ud);
                            }
                        } else if (imgPfp != null && userName != null) {
                            byte[] imgByteArr = MyConverter.bitmapToByte(imgPfp);
                            String base64Image = Base64.encodeToString(imgByteArr, Base64.DEFAULT);
                            UsersData ud = new UsersData(base64Image, userName, getText,
                                    formattedDate, getNotifyPackageName, userName, true,
                                    (countTotalNotify + 1), 5);
                            viewModel.insertData(ud);
                        } else if (imgPfp != null) {
                            byte[] imgByteArr = MyConverter.bitmapToByte(imgPfp);
                            String base64Image = Base64.encodeToString(imgByteArr, Base64.DEFAULT);
                            UsersData ud = new UsersData(base64Image, userName, getText,
                                    formattedDate, getNotifyPackageName, userName, true,
                                    (countTotalNotify + 1), 5);
                            viewModel.insertData(ud);
                        }
                        try {
                            // A repost requires the notification setting and a name. Image
                            // presence is checked later inside getComingNotification.
                            if (spStore.getSPImoNotification() && userName != null) {
                                getComingNotification(userName, getText, imgPfp,
                                        25, 5);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (getNotifyPackageName.equals(AllConstants.viber_pckge)) {
                // This branch has the same structure again, with type 6 and repost keys 26 and 6.
                if (spStore.getSPViberChat()) {
                    Bundle extras = sbn.getNotification().extras;
                    String getText = "hey";
                    Bitmap imgPfp = null;
                    String userName = null;
                    // Title and EXTRA_TEXT must both be present before the post is processed.
                    if (extras != null && extras.get(android.app.Notification.EXTRA_TITLE) != null
                            && extras.get(android.app.Notification.EXTRA_TITLE) != null &&
                            extras.get(android.app.Notification.EXTRA_TEXT) != null) {
                        Date date = new Date(sbn.getNotification().when);
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy MM dd, HH:mm:ss");
                        sdf.setTimeZone(TimeZone.getDefault());
                        String formattedDate = sdf.format(date);
                        Log.d("lolo", "onNotificationPosted" + formattedDate);
                        android.app.Notification not = sbn.getNotification();
                        if (extras.getParcelable(Objects.requireNonNull(Notification.EXTRA_LARGE_ICON)) != null) {
                            if (android.os.Build.VERSION.SDK_INT >=
                                    android.os.Build.VERSION_CODES.M) {
                                Icon largeIcon = not.getLargeIcon();
                                Drawable largeIconDrawble =
                                        largeIcon.loadDrawable(mcontext);
                                imgPfp = SPStore.convertDrawbleToBitmap(largeIconDrawble);
                            }
                        }
                        if (extras != null) {
                            userName = extras.getString(android.app.Notification.EXTRA_TITLE);
                        }
                        if (extras.getCharSequence(android.app.Notification.EXTRA_TEXT) != null) {
                            getText = extras.getCharSequence(Notification.EXTRA_TEXT).toString();
                        }
                        if (extras.get(android.app.Notification.EXTRA_TEXT_LINES) != null) {
                            CharSequence[] charSeq = (CharSequence[]) extras.get(Notification.EXTRA_TEXT_LINES);
                            if (charSeq.length > 0) {
                                getText = charSeq[charSeq.length - 1].toString();
                            }
                        }
                        // Count lookup and storing follow the shared pattern, tagging rows with 6.
                        if (viewModel.findByUserName(userName)) {
                            countTotalNotify = viewModel.findCountByName(userName);
                            if (imgPfp != null && userName != null) {
                                byte[] imgByteArr = MyConverter.bitmapToByte(imgPfp);
                                String base64Image = Base64.encodeToString(imgByteArr, Base64.DEFAULT);
                                UsersData ud = new UsersData(base64Image, userName, getText,
                                        formattedDate, getNotifyPackageName, userName, true,
                                        (countTotalNotify + 1), 6);
                                viewModel.insertData(ud);
                                viewModel.updateData(ud);
                            } else if (imgPfp != null) {
                                byte[] imgByteArr = MyConverter.bitmapToByte(imgPfp);
                                String base64Image = Base64.encodeToString(imgByteArr, Base64.DEFAULT);
                                UsersData ud = new UsersData(base64Image, userName, getText,
                                        formattedDate, getNotifyPackageName, userName, true,
                                        (countTotalNotify + 1), 6);
                                viewModel.insertData(ud);
                            }
                        } else if (imgPfp != null && userName != null) {
                            byte[] imgByteArr = MyConverter.bitmapToByte(imgPfp);
                            String base64Image = Base64.encodeToString(imgByteArr, Base64.DEFAULT);
                            UsersData ud = new UsersData(base64Image, userName, getText,
                                    formattedDate, getNotifyPackageName, userName, true,
                                    (countTotalNotify + 1), 6);
                            viewModel.insertData(ud);
                        } else if (imgPfp != null) {
                            byte[] imgByteArr = MyConverter.bitmapToByte(imgPfp);
                            String base64Image = Base64.encodeToString(imgByteArr, Base64.DEFAULT);
                            UsersData ud = new UsersData(base64Image, userName, getText,
                                    formattedDate, getNotifyPackageName, userName, true,
                                    (countTotalNotify + 1), 6);
                            viewModel.insertData(ud);
                        }
                        try {
                            // Here the repost also requires an image. getComingNotification makes
                            // the same check itself, so the result is the same as leaving the
                            // image test to it.
                            if (spStore.getSPViberNotification() && userName != null &&
                                    imgPfp != null) {
                                getComingNotification(userName, getText, imgPfp,
                                        26, 6);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (getNotifyPackageName.equals(AllConstants.skype_pckge) ||
                    getNotifyPackageName.equals(AllConstants.skype_pckge_raider)) {
                // Two package constants share this branch, and rows from both carry type 7 and
                // repost keys 27 and 7. Both packages are distinguished only by the package name
                // stored in the row.
                if (spStore.getSPSkypeChat()) {
                    Bundle extras = sbn.getNotification().extras;
                    String getText = "hey";
                    Bitmap imgPfp = null;
                    String userName = null;
                    // Title and EXTRA_TEXT must both be present before the post is processed.
                    if (extras != null && extras.get(android.app.Notification.EXTRA_TITLE) != null
                            && extras.get(android.app.Notification.EXTRA_TITLE) != null &&
                            extras.get(android.app.Notification.EXTRA_TEXT) != null) {
                        Date date = new Date(sbn.getNotification().when);
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy MM dd, HH:mm:ss");
                        sdf.setTimeZone(TimeZone.getDefault());
                        String formattedDate = sdf.format(date);
                        Log.d("lolo", "onNotificationPosted" + formattedDate);
                        android.app.Notification not = sbn.getNotification();
                        if (extras.getParcelable(Objects.requireNonNull(Notification.EXTRA_LARGE_ICON)) != null) {
                            if (android.os.Build.VERSION.SDK_INT >=
                                    android.os.Build.VERSION_CODES.M) {
                                Icon largeIcon = not.getLargeIcon();
                                Drawable largeIconDrawble =
                                        largeIcon.loadDrawable(mcontext);
                                imgPfp = SPStore.convertDrawbleToBitmap(largeIconDrawble);
                            }
                        }
                        if (extras != null) {
                            userName = extras.getString(android.app.Notification.EXTRA_TITLE);
                        }
                        if (extras.getCharSequence(Notification.EXTRA_TEXT) != null) {
                            getText = extras.getCharSequence(Notification.EXTRA_TEXT).toString();
                        }
                        if (extras.get(Notification.EXTRA_TEXT_LINES) != null) {
                            CharSequence[] charSeq = (CharSequence[]) extras.get(Notification.EXTRA_TEXT_LINES);
                            if (charSeq.length > 0) {
                                getText = charSeq[charSeq.length - 1].toString();
                            }
                        }
                        // Count lookup and storing follow the shared pattern, tagging rows with 7.
                        if (viewModel.findByUserName(userName)) {
                            countTotalNotify = viewModel.findCountByName(userName);
                            if (imgPfp != null && userName != null) {
                                byte[] imgByteArr = MyConverter.bitmapToByte(imgPfp);
                                String base64Image = Base64.encodeToString(imgByteArr, Base64.DEFAULT);
                                UsersData ud = new UsersData(base64Image, userName, getText,
                                        formattedDate, getNotifyPackageName, userName, true,
                                        (countTotalNotify + 1), 7);
                                viewModel.insertData(ud);
                                viewModel.updateData(ud);
                            } else if (imgPfp != null) {
                                byte[] imgByteArr = MyConverter.bitmapToByte(imgPfp);
                                String base64Image = Base64.encodeToString(imgByteArr, Base64.DEFAULT);
                                UsersData ud = new UsersData(base64Image, userName, getText,
                                        formattedDate, getNotifyPackageName, userName, true,
                                        (countTotalNotify + 1), 7);
                                viewModel.insertData(ud);
                            }
                        } else if (imgPfp != null && userName != null) {
                            byte[] imgByteArr = MyConverter.bitmapToByte(imgPfp);
                            String base64Image = Base64.encodeToString(imgByteArr, Base64.DEFAULT);
                            UsersData ud = new UsersData(base64Image, userName, getText,
                                    formattedDate, getNotifyPackageName, userName, true,
                                    (countTotalNotify + 1), 7);
                            viewModel.insertData(ud);
                        } else if (imgPfp != null) {
                            byte[] imgByteArr = MyConverter.bitmapToByte(imgPfp);
                            String base64Image = Base64.encodeToString(imgByteArr, Base64.DEFAULT);
                            UsersData ud = new UsersData(base64Image, userName, getText,
                                    formattedDate, getNotifyPackageName, userName, true,
                                    (countTotalNotify + 1), 7);
                            viewModel.insertData(ud);
                        }
                        try {
                            // As in the branch above, a repost needs the setting, a name and an
                            // image.
                            if (spStore.getSPSkypeNotification() && userName != null &&
                                    imgPfp != null) {
                                getComingNotification(userName, getText, imgPfp,
                                        27, 7);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (getNotifyPackageName.equals(AllConstants.insta_pckge)) {
                // In this branch the text starts as null instead of "hey", and it follows the
                // first branch in using text lines only as a fallback. Rows carry type 2, and
                // repost keys are 22 and 2.
                if (spStore.getSPInstaChat()) {
                    Bundle extras = sbn.getNotification().extras;
                    String getText = null;
                    Bitmap imgPfp = null;
                    String userName = null;
                    if (extras != null && extras.get(android.app.Notification.EXTRA_TITLE) != null
                            && extras.get(android.app.Notification.EXTRA_TITLE) != null &&
                            extras.get(android.app.Notification.EXTRA_TEXT) != null) {

                        // A post is skipped when its text contains "started a live video", or when
                        // it contains all three of "added to their stories", "Follow" and
                        // "Instagram". Text holding "added to their stories" without "Follow" is
                        // still stored as a chat message.
                        if (extras.get(android.app.Notification.EXTRA_TEXT).toString()
                                .contains("started a live video") ||
                                (extras.get(android.app.Notification.EXTRA_TEXT).toString()
                                        .contains("added to their stories") &&
                                        extras.get(android.app.Notification.EXTRA_TEXT).toString()
                                                .contains("Follow")
                                        && extras.get(android.app.Notification.EXTRA_TEXT).toString()
                                        .contains("Instagram"))) {
                            // live video and story notifications are not chat messages

                        } else {

                            Date date = new Date(sbn.getNotification().when);
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy MM dd, HH:mm:ss");
                            sdf.setTimeZone(TimeZone.getDefault());
                            String formattedDate = sdf.format(date);
                            Log.d("lolo", "onNotificationPosted" + formattedDate);
                            android.app.Notification not = sbn.getNotification();
                            if (extras.getParcelable(Objects.requireNonNull(Notification.EXTRA_LARGE_ICON)) != null) {
                                if (android.os.Build.VERSION.SDK_INT >=
                                        android.os.Build.VERSION_CODES.M) {
                                    Icon largeIcon = not.getLargeIcon();
                                    Drawable largeIconDrawble =
                                            largeIcon.loadDrawable(mcontext);
                                    imgPfp = SPStore.convertDrawbleToBitmap(largeIconDrawble);
                                }
                            }
                            if (extras != null) {
                                userName = extras.getString(android.app.Notification.EXTRA_TITLE);
                            }
                            if (extras.getCharSequence(Notification.EXTRA_TEXT) != null) {
                                getText = extras.getCharSequence(Notification.EXTRA_TEXT).toString();
                            }
                            // The lines are read only when EXTRA_TEXT gave nothing. Because the
                            // branch already required EXTRA_TEXT to exist, this fallback applies
                            // only when that value is not a CharSequence.
                            if (getText == null && extras.get(Notification.EXTRA_TEXT_LINES) != null) {
                                CharSequence[] charSeq = (CharSequence[]) extras.get(Notification.EXTRA_TEXT_LINES);
                                if (charSeq != null && charSeq.length > 0) {
                                    getText = charSeq[charSeq.length - 1].toString();
                                }
                            }
                            if (viewModel.findByUserName(userName)) {
                                countTotalNotify = viewModel.findCountByName(userName);
                                // A known name with text inserts and then updates; the other image
                                // paths insert even with a null name or null text, as in the first
                                // branch.
                                if (imgPfp != null && userName != null && getText != null) {
                                    byte[] imgByteArr = MyConverter.bitmapToByte(imgPfp);
                                    String base64Image = Base64.encodeToString(imgByteArr, Base64.DEFAULT);
                                    UsersData ud = new UsersData(base64Image, userName, getText,
                                            formattedDate, getNotifyPackageName, userName, true,
                                            (countTotalNotify + 1), 2);
                                    viewModel.insertData(ud);
                                    viewModel.updateData(ud);
                                } else if (imgPfp != null) {
                                    byte[] imgByteArr = MyConverter.bitmapToByte(imgPfp);
                                    String base64Image = Base64.encodeToString(imgByteArr, Base64.DEFAULT);
                                    UsersData ud = new UsersData(base64Image, userName, getText,
                                            formattedDate, getNotifyPackageName, userName, true,
                                            (countTotalNotify + 1), 2);
                                    viewModel.insertData(ud);
                                }
                            } else if (imgPfp != null && userName != null && getText != null) {
                                byte[] imgByteArr = MyConverter.bitmapToByte(imgPfp);
                                String base64Image = Base64.encodeToString(imgByteArr, Base64.DEFAULT);
                                UsersData ud = new UsersData(base64Image, userName, getText,
                                        formattedDate, getNotifyPackageName, userName, true,
                                        (countTotalNotify + 1), 2);
                                viewModel.insertData(ud);
                            } else if (imgPfp != null) {
                                byte[] imgByteArr = MyConverter.bitmapToByte(imgPfp);
                                String base64Image = Base64.encodeToString(imgByteArr, Base64.DEFAULT);
                                UsersData ud = new UsersData(base64Image, userName, getText,
                                        formattedDate, getNotifyPackageName, userName, true,
                                        (countTotalNotify + 1), 2);
                                viewModel.insertData(ud);
                            }
                            try {
                                // A repost requires the setting, a name and non-null text,
                                // matching the first branch's rule.
                                if (spStore.getSPNotificationInsta() && userName != null &&
                                        getText != null) {
                                    getComingNotification(userName, getText, imgPfp,
                                            22, 2);

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        }
                    }
                }
            }
            // The "Msg" broadcast goes out for every post that passed the summary and timestamp
            // checks and reached this point without an exception. This includes posts from
            // unhandled packages or with a setting switched off, so receivers must tolerate
            // broadcasts where nothing changed.
            Intent intent = new Intent("Msg");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removals are ignored, so stored rows stay when the user or the source app dismisses the
     * original notification.
     */
    @Override
    public void onNotificationRemoved(StatusBarNotification sbn, RankingMap rankingMap, int reason) {
    }

    /**
     * Posts this app's own notification for a stored message. Tapping it opens UserChatsActivity
     * with the name, the Base64 icon, the package type and allMsgKey as extras. Nothing is posted
     * unless the app-wide setting is on and an image is supplied.
     */
    private void getComingNotification(String titleNotify, String textNotify,
                                       Bitmap imgNotify, int allMsgKey, int typeNotify) {
        // This app-wide switch is checked on top of the per-package notification setting the
        // caller has already tested, so both must be on.
        if (spStore.getSPAppNotication()) {
            Log.d(TAG, "titleNotify: " + titleNotify);
            Log.d(TAG, "textNotify: " + textNotify);
            Log.d(TAG, "imgNotify: " + imgNotify);
            Log.d(TAG, "typeNotify: " + typeNotify);
            // The title is handed to SPStore.set_CounterNotificationVal before anything is posted,
            // so it is recorded even when no image is present and nothing is shown.
            spStore.set_CounterNotificationVal(titleNotify);
            // The channel is created before posting, because on API 26 and later a notification
            // sent to a channel that does not exist is not shown.
            createNotificationChannel();
            // Without an image no notification is built at all. The Base64 string made here goes
            // into the tap intent, and the pre-26 path uses the raw bytes directly.
            if (imgNotify != null) {
                byte[] imgByteArr = MyConverter.bitmapToByte(imgNotify);
                String base64Image = Base64.encodeToString(imgByteArr, Base64.DEFAULT);
                NotificationManager manager = (NotificationManager)
                        mcontext.getSystemService(Context.NOTIFICATION_SERVICE);

                Notification notification;
                RemoteViews expandedView;
                // On API 26 and later a standard NotificationCompat layout is used. Below that, a
                // custom RemoteViews layout shows the name, text and icon.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    Intent resultIntent1 = new Intent(mcontext.getApplicationContext(),
                            UserChatsActivity.class);
                    // NEW_TASK together with CLEAR_TASK makes the chat screen start in a fresh
                    // task, clearing whatever was previously in that task.
                    resultIntent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    resultIntent1.putExtra(AllConstants.key_uname, titleNotify);
                    resultIntent1.putExtra(AllConstants.key_profile_img, base64Image);
                    resultIntent1.putExtra(AllConstants.key_packNumber, typeNotify);
                    resultIntent1.putExtra(AllConstants.key_tb_chats, allMsgKey);
                    // addNextIntentWithParentStack puts any parent activities declared for
                    // UserChatsActivity beneath it, so Back from the chat leads to them instead of
                    // leaving the app.
                    TaskStackBuilder stackBuilder1 = TaskStackBuilder.create(mcontext);
                    stackBuilder1.addNextIntentWithParentStack(resultIntent1);
                    // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every
                    // post and replaces its extras with the newest ones. Any still-visible
                    // notification built on it therefore opens the latest chat.
                    PendingIntent resultPendingIntent1 =
                            stackBuilder1.getPendingIntent(0,
                                    PendingIntent.FLAG_UPDATE_CURRENT);
                    NotificationCompat.Builder mBuilder =
                            new NotificationCompat.Builder(mcontext, CHANNEID)
                                    .setSmallIcon(R.drawable.all_msg_active)
                                    .setContentTitle(titleNotify)
                                    .setAutoCancel(true)
                                    .setContentText(textNotify)
                                    .setContentIntent(resultPendingIntent1)
                                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                                    .setPriority(NotificationCompat.PRIORITY_HIGH);
                    NotificationManagerCompat notificationManager =
                            NotificationManagerCompat.from(mcontext);
                    // Id 0 is used for every post, so each new message replaces the previous one
                    // and at most one of these notifications is visible at a time.
                    notificationManager.notify(0, mBuilder.build());
                } else {
                    // The Notification.Builder(Context) constructor is used on this path, where
                    // channels do not exist. Only the small icon is set on the builder, and the
                    // content comes from the RemoteViews attached after build.
                    notification = new Notification.Builder(mcontext)
                            .setSmallIcon(R.drawable.all_msg_active)
                            .build();
                    expandedView = new RemoteViews(mcontext.getPackageName(),
                            R.layout.notification_custom_layout);
                    expandedView.setTextViewText(R.id.txtNotifyName, titleNotify);
                    expandedView.setTextViewText(R.id.txtNotify, textNotify);
                    // The icon is decoded back from the compressed bytes instead of using the
                    // Bitmap passed in, so it shows the image as stored after compression.
                    expandedView.setImageViewBitmap(R.id.notifyImage,
                            MyConverter.byteToBitmap(imgByteArr));
                    Intent resultIntent = new Intent(mcontext, UserChatsActivity.class);
                    resultIntent.putExtra(AllConstants.key_uname, titleNotify);
                    resultIntent.putExtra(AllConstants.key_profile_img, base64Image);
                    resultIntent.putExtra(AllConstants.key_packNumber, typeNotify);
                    resultIntent.putExtra(AllConstants.key_tb_chats, allMsgKey);
                    TaskStackBuilder stackBuilder = TaskStackBuilder.create(mcontext);
                    stackBuilder.addNextIntentWithParentStack(resultIntent);
                    PendingIntent resultPendingIntent =
                            stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
                    // The custom view and tap intent are set directly on the built Notification's
                    // public fields, which is how content is supplied on this older path.
                    notification.contentView = expandedView;
                    notification.contentIntent = resultPendingIntent;
                    // FLAG_AUTO_CANCEL removes the notification once it is tapped, matching
                    // setAutoCancel(true) on the newer path.
                    notification.flags |= Notification.FLAG_AUTO_CANCEL;
                    if (manager != null) {
                        // This path also posts with id 0, so on older devices too each new message
                        // replaces the last one.
                        manager.notify(0, notification);
                    }
                }
            }
        }
    }

    /**
     * This is called before every repost. On API 26 and later, creating a channel with an id that
     * already exists leaves the user's importance settings in place and only updates its name and
     * description. Below API 26 it does nothing.
     */
    private void createNotificationChannel() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            CharSequence name = "WhatsToolsChannel";
            String description = "WhatsTools Notification Channel";
            // IMPORTANCE_HIGH applies only when the channel is first created. After that, changes
            // the user makes in system settings take precedence.
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(CHANNEID, name, importance);
            channel.setDescription(description);
            NotificationManager notificationManager = mcontext.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Logs explicit start requests and asks the system to restart the service after it is killed.
     * Notification delivery itself depends on the listener binding, not on this method.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The "id" and "msg" extras are only logged. An intent without "id", or a null intent
        // after a sticky restart, is passed straight to super.
        if (intent != null && intent.hasExtra("id")) {
            Log.i("NLService", "Requested to start explicitly - id : " +
                    intent.getIntExtra("id", 0) + " message : "
                    + intent.getStringExtra("msg"));
        }
        super.onStartCommand(intent, flags, startId);
        // START_STICKY asks the system to recreate the service after it kills the process. On a
        // restart, the intent delivered may be null, which the check above allows for.
        return START_STICKY;
    }
}
