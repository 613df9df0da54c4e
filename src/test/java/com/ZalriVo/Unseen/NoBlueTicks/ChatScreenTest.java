/*
 * Drives UserChatsActivity under Robolectric against a fresh Room database, storing rows through
 * HomeScreenTest's helpers and opening the chat either by clicking the home list or with an intent
 * built the same way. The tests cover the conversation's order, day headers, times, deleted
 * markers and media launches, then theming per key, then long-press selection with its copy,
 * cancel, delete and delete-all dialogs. Every read of the list waits first, because rows arrive
 * from DAO work on worker threads and reach the screen only once the main looper is idled.
 */
package com.ZalriVo.Unseen.NoBlueTicks;

import static com.ZalriVo.Unseen.NoBlueTicks.HomeScreenTest.await;
import static com.ZalriVo.Unseen.NoBlueTicks.HomeScreenTest.count;
import static com.ZalriVo.Unseen.NoBlueTicks.HomeScreenTest.dao;
import static com.ZalriVo.Unseen.NoBlueTicks.HomeScreenTest.insert;
import static com.ZalriVo.Unseen.NoBlueTicks.HomeScreenTest.list;
import static com.ZalriVo.Unseen.NoBlueTicks.HomeScreenTest.name;
import static com.ZalriVo.Unseen.NoBlueTicks.HomeScreenTest.resOf;
import static com.ZalriVo.Unseen.NoBlueTicks.HomeScreenTest.row;
import static com.ZalriVo.Unseen.NoBlueTicks.HomeScreenTest.text;
import static com.ZalriVo.Unseen.NoBlueTicks.HomeScreenTest.userDao;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ZalriVo.Unseen.NoBlueTicks.HomeRoomDatabase.UnseenRoomDatabase;
import com.ZalriVo.Unseen.NoBlueTicks.MessagesUI.MessageAudioFiles;
import com.ZalriVo.Unseen.NoBlueTicks.MessagesUI.WAPictures;
import com.ZalriVo.Unseen.NoBlueTicks.UnseenAllActivities.MainActivity;
import com.ZalriVo.Unseen.NoBlueTicks.UnseenAllActivities.UserChatsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** Jobs 13 and 14: UserChatsActivity shows, selects, copies and deletes one sender's messages. */
@RunWith(RobolectricTestRunner.class)
public class ChatScreenTest {

    @Before
    public void fresh() {
        // The tests assert exact row counts and the helpers reach the database only through
        // getInstance, so the shared static reference is dropped before each test.
        UnseenRoomDatabase.database = null;
    }

    /** The stored time of the given day offset (0 today, -1 yesterday) at hour:minute. */
    static Calendar at(int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        // Days are shifted before hour and minute are set, so at(-1, 12, 30) is yesterday at
        // 12:30; seconds and milliseconds keep the current clock's values.
        c.add(Calendar.DATE, day);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        return c;
    }

    static String stamp(Calendar c) {
        // Year-first layout, the same one the other tests store, so string order follows time
        // order; the seconds come from the clock, which cannot reorder messages set a minute
        // apart.
        return new SimpleDateFormat("yyyy MM dd, HH:mm:ss").format(c.getTime());
    }

    static void say(String text, Calendar when) {
        // Every message is Ann's, with no picture, pack 1, counter 0 and the package the home
        // tests pair with key 21, so the chat opened for Ann lists it.
        insert(null, "Ann", text, stamp(when), "com.whatsapp", 1, 0);
    }

    /** The chat screen as the lists open it. */
    static UserChatsActivity chat(int key) {
        // Extras mirror what HomeScreenTest checks the home list sends: sender name, theme key and
        // pack number; the theme test varies only the key.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserChatsActivity.class)
                .putExtra("user_name", "Ann").putExtra("all_msg_key", key).putExtra("user_pack_number", 1);
        // setup() runs create, start and resume, so the returned screen has already begun loading
        // its rows.
        return Robolectric.buildActivity(UserChatsActivity.class, intent).setup().get();
    }

    static View header(RecyclerView rv, int pos) {
        // Every row carries a date header view; shown and hidden headers differ only by
        // visibility.
        return row(rv, pos).findViewById(R.id.txtchatDateTop);
    }

    /**
     * The 240dp height is too short for four rows laid out at full height, so the check that row 3
     * is fully visible shows the list moved to the newest message.
     */
    @Test
    @Config(qualifiers = "h240dp")
    public void job13_conversationOldestFirstWithHeadersTimesAndMarkers() throws Exception {
        Calendar old = at(-3, 9, 5);
        say("📷 Photo", old);
        say("hello", at(-1, 12, 30));
        // Bob's message falls between Ann's in time but must not appear, so five inserts give four
        // chat rows.
        insert(null, "Bob", "not Ann's", stamp(at(0, 0, 1)), "com.whatsapp", 1, 0);
        say("This message was deleted", at(0, 0, 5));
        // This row carries the picture and counter 3; its width of 7 identifies the toolbar avatar
        // below.
        insert(HomeScreenTest.picture(), "Ann", "🎤 voice", stamp(at(0, 0, 6)), "com.whatsapp", 1, 3);

        MainActivity main = HomeScreenTest.start();
        // Clicking the home row yields the intent the list really sends, and that click alone
        // already zeroes Ann's count.
        HomeScreenTest.row(list(main, R.id.rviewGetAllMsgs, 2), 0).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        await(() -> count("Ann") == 0);
        dao(() -> {
            // Raising the count again after the click means the next await passes only if opening
            // UserChatsActivity clears it itself.
            userDao().updateCounter("Ann", 5);
            return null;
        });
        UserChatsActivity chat = Robolectric.buildActivity(UserChatsActivity.class, open).setup().get();
        await(() -> count("Ann") == 0);

        assertEquals("Ann", ((TextView) chat.findViewById(R.id.txtuserChatsName)).getText().toString());
        // Width 7 matches picture(), showing the avatar is decoded from the stored Base64.
        assertEquals(7, ((BitmapDrawable) ((ImageView) chat.findViewById(R.id.chatUserprofImg)).getDrawable()).getBitmap().getWidth());
        assertEquals(R.drawable.tb_bg_whatsapp, resOf(chat.findViewById(R.id.relToolbars).getBackground()));
        assertEquals(Color.parseColor("#00A651"), chat.getWindow().getStatusBarColor());

        // Waits for both four rows and the move to the last one; the move can land after the
        // adapter is set, so the count alone would race.
        await(() -> {
            RecyclerView rv = chat.findViewById(R.id.rvUserChats);
            return rv.getAdapter() != null && rv.getAdapter().getItemCount() == 4
                    && ((LinearLayoutManager) rv.getLayoutManager()).findLastCompletelyVisibleItemPosition() == 3;
        });
        // Re-laid out at full height so every position has a view holder to read.
        RecyclerView rv = list(chat, R.id.rvUserChats, 4);
        // The leading emoji is dropped and the space after it kept, so "📷 Photo" shows as "
        // Photo".
        assertEquals(" Photo", text(row(rv, 0), R.id.chatText));
        assertEquals("hello", text(row(rv, 1), R.id.chatText));
        assertEquals(" voice", text(row(rv, 3), R.id.chatText));
        assertEquals(R.drawable.wapp_bubble_chatview, resOf(row(rv, 0).findViewById(R.id.relMain).getBackground()));

        // A day older than yesterday shows as dd MMM yyyy, built from the same Calendar so the
        // expectation follows the test's clock.
        assertEquals(new SimpleDateFormat("dd MMM yyyy").format(old.getTime()), text(row(rv, 0), R.id.txtchatDateTop));
        assertEquals("Yesterday", text(row(rv, 1), R.id.txtchatDateTop));
        assertEquals("Today", text(row(rv, 2), R.id.txtchatDateTop));
        assertEquals(View.VISIBLE, header(rv, 2).getVisibility());
        // Row 3 falls on the same day as row 2, so its header is hidden: a header shows only where
        // the day changes from the row above.
        assertEquals(View.GONE, header(rv, 3).getVisibility());
        assertEquals("9:05 AM", text(row(rv, 0), R.id.chatTime));
        assertEquals("12:30 PM", text(row(rv, 1), R.id.chatTime));
        // 00:05 in 12-hour form is 12:05 AM; together the three rows cover morning, just after
        // noon and just after midnight.
        assertEquals("12:05 AM", text(row(rv, 2), R.id.chatTime));

        View deleted = row(rv, 2);
        // The exact text "This message was deleted" turns the row's text red and shows the delete
        // icon.
        assertEquals(chat.getColor(R.color.red), ((TextView) deleted.findViewById(R.id.chatText)).getCurrentTextColor());
        assertEquals(View.VISIBLE, deleted.findViewById(R.id.imgDelete).getVisibility());
        assertEquals(View.GONE, row(rv, 1).findViewById(R.id.imgDelete).getVisibility());
        // A plain text row shows no type icon, so it has nothing to tap.
        assertEquals(View.GONE, row(rv, 1).findViewById(R.id.imgMsgType).getVisibility());

        // Type icons open a viewer by kind: the photo row starts WAPictures, and the voice row,
        // stored with counter 3 and a picture, starts MessageAudioFiles.
        row(rv, 0).findViewById(R.id.imgMsgType).performClick();
        assertEquals(WAPictures.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        row(rv, 3).findViewById(R.id.imgMsgType).performClick();
        assertEquals(MessageAudioFiles.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void themeKeyPicksColoursToolbarAndBubble() throws Exception {
        say("hi", at(0, 10, 0));
        // Each row is key, status bar colour, toolbar drawable and bubble drawable; 26 and 27
        // reuse the toolbars and colours of 23 and 24 with the plain bubble, and 20 uses the
        // all-messages toolbar.
        Object[][] cases = {
                {22, "#EE3F8C", R.drawable.tb_bg_insta, R.drawable.insta_bubble_chatview},
                {23, "#407BBE", R.drawable.tb_bg_msngr, R.drawable.msgnr_bubble_chatview},
                {24, "#1B9BD1", R.drawable.tb_bg_telegram, R.drawable.msgnr_bubble_chatview},
                {25, "#2E60AD", R.drawable.tb_bg_imo, R.drawable.imo_bubble_chatview},
                {26, "#407BBE", R.drawable.tb_bg_msngr, R.drawable.bubble_chat_view_drwable},
                {27, "#1B9BD1", R.drawable.tb_bg_telegram, R.drawable.bubble_chat_view_drwable},
                {20, "#5ACBEE", R.drawable.tb_bg_all_msgs, R.drawable.bubble_chat_view_drwable},
        };
        for (Object[] c : cases) {
            UserChatsActivity chat = chat((Integer) c[0]);
            assertEquals(Color.parseColor((String) c[1]), chat.getWindow().getStatusBarColor());
            assertEquals(c[2], resOf(chat.findViewById(R.id.relToolbars).getBackground()));
            // Each pass builds a new screen, so list waits for that screen's own adapter before
            // reading its single row.
            assertEquals(c[3], resOf(row(list(chat, R.id.rvUserChats, 1), 0).findViewById(R.id.relMain).getBackground()));
        }
    }

    @Test
    public void job14_selectThenCopyDeleteCancelAndDeleteAll() throws Exception {
        say("one", at(0, 10, 0));
        say("two", at(0, 10, 1));
        say("three", at(0, 10, 2));
        // 21 is the key the home list sends for this package.
        UserChatsActivity chat = chat(21);
        View profileBar = chat.findViewById(R.id.relTopBg);
        View selectBar = chat.findViewById(R.id.relLongPressDelete);

        // The long press is consumed, so lifting the finger doesn't also toggle the row.
        assertTrue(row(list(chat, R.id.rvUserChats, 3), 0).performLongClick());
        // The long-pressed row starts out selected: one more tap below brings the counter to 2.
        assertEquals(View.GONE, profileBar.getVisibility());
        assertEquals(View.VISIBLE, selectBar.getVisibility());
        row(list(chat, R.id.rvUserChats, 3), 2).performClick();
        assertEquals("2", ((TextView) chat.findViewById(R.id.txtSeletedCounter)).getText().toString());
        chat.findViewById(R.id.img_multi_del).performClick();
        // In this dialog the negative button copies: the selected texts, joined by newlines in
        // list order, go to the clipboard, and selection ends.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = chat.getSystemService(ClipboardManager.class);
        assertEquals("one\nthree", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(View.VISIBLE, profileBar.getVisibility());
        assertEquals(View.GONE, selectBar.getVisibility());

        row(list(chat, R.id.rvUserChats, 3), 1).performLongClick();
        chat.findViewById(R.id.img_multi_del).performClick();
        // The neutral button cancels, ending selection with nothing copied or deleted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, profileBar.getVisibility());

        row(list(chat, R.id.rvUserChats, 3), 1).performLongClick();
        chat.findViewById(R.id.img_multi_del).performClick();
        // The positive button deletes only the selected middle row, so two rows remain with
        // "three" second.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Delete Messages Successfully", ShadowToast.getTextOfLatestToast());
        RecyclerView rv = list(chat, R.id.rvUserChats, 2);
        assertEquals("three", text(row(rv, 1), R.id.chatText));

        // Delete-all removes every one of Ann's rows, then returns to MainActivity and finishes.
        chat.findViewById(R.id.img_toolbar_alldel).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The deletion runs off the main thread, so the test polls for it before checking the
        // launch.
        await(() -> name("Ann") == null);
        assertEquals(MainActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        assertTrue(chat.isFinishing());

        UserChatsActivity back = chat(21);
        // Back starts MainActivity explicitly and finishes, rather than only closing the chat.
        back.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(back).getNextStartedActivity().getComponent().getClassName());
        assertTrue(back.isFinishing());
    }

    @Test
    public void tapsToggleOnlyWhileSelecting() throws Exception {
        say("one", at(0, 10, 0));
        say("two", at(0, 10, 1));
        UserChatsActivity chat = chat(21);
        TextView counter = chat.findViewById(R.id.txtSeletedCounter);
        View selectBar = chat.findViewById(R.id.relLongPressDelete);

        // Before any long press, a tap leaves selection mode off.
        row(list(chat, R.id.rvUserChats, 2), 1).performClick();
        assertEquals(View.GONE, selectBar.getVisibility());
        row(list(chat, R.id.rvUserChats, 2), 0).performLongClick();
        row(list(chat, R.id.rvUserChats, 2), 1).performClick();
        assertEquals("2", counter.getText().toString());
        // A second tap on a selected row clears it, so the counter drops from 2 to 1.
        row(list(chat, R.id.rvUserChats, 2), 1).performClick();
        assertEquals("1", counter.getText().toString());
        RecyclerView rv = list(chat, R.id.rvUserChats, 2);
        assertEquals(View.VISIBLE, row(rv, 0).findViewById(R.id.imgChecked).getVisibility());
        assertEquals(View.GONE, row(rv, 1).findViewById(R.id.imgChecked).getVisibility());

        // Deselecting the last one ends selection; later taps select nothing.
        row(rv, 0).performClick();
        assertEquals(View.GONE, selectBar.getVisibility());
        assertEquals(View.VISIBLE, chat.findViewById(R.id.relTopBg).getVisibility());
        // Once selection has ended, taps tick nothing until the next long press.
        row(list(chat, R.id.rvUserChats, 2), 0).performClick();
        assertEquals(View.GONE, selectBar.getVisibility());
        assertEquals(View.GONE, row(list(chat, R.id.rvUserChats, 2), 0).findViewById(R.id.imgChecked).getVisibility());
    }
}
