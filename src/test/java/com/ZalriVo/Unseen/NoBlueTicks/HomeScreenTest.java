/*
 * Exercises MainActivity under Robolectric: the app tabs and the saved tab, the all-messages and
 * per-app sender lists fed from Room, drawer links and switches, the listener-access and storage
 * prompts, the battery prompt after restarting the service, and the sponsored frame and back
 * handling. It also holds the static helpers ChatScreenTest imports: DAO calls run on a worker
 * thread, await polls a condition while stepping the main looper, and list waits for a
 * RecyclerView's item count and then forces a tall layout so every row has a view holder.
 * Preferences written through SPStore before start() decide which tabs onCreate builds.
 */
package com.ZalriVo.Unseen.NoBlueTicks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ZalriVo.Unseen.NoBlueTicks.HomeRoomDatabase.UnseenRoomDatabase;
import com.ZalriVo.Unseen.NoBlueTicks.HomeRoomDatabase.UserDao;
import com.ZalriVo.Unseen.NoBlueTicks.HomeRoomDatabase.UsersData;
import com.ZalriVo.Unseen.NoBlueTicks.UnseenAllActivities.HowToUseSlider;
import com.ZalriVo.Unseen.NoBlueTicks.UnseenAllActivities.MainActivity;
import com.ZalriVo.Unseen.NoBlueTicks.UnseenAllActivities.UnseenFaqsActivity;
import com.ZalriVo.Unseen.NoBlueTicks.UnseenAllActivities.UnseenSettings;
import com.ZalriVo.Unseen.NoBlueTicks.UnseenAllActivities.UserChatsActivity;
import com.ZalriVo.Unseen.NoBlueTicks.UnseenAllActivities.WhatsappDchat;
import com.ZalriVo.Unseen.NoBlueTicks.UnseenHelpers.AllConstants;
import com.ZalriVo.Unseen.NoBlueTicks.UnseenHelpers.MyConverter;
import com.ZalriVo.Unseen.NoBlueTicks.UnseenHelpers.SPStore;
import com.ZalriVo.Unseen.NoBlueTicks.UnseenHelpers.UnseenNotificationReader.GetNotificationService;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/** Jobs 7 to 12: MainActivity's tabs, lists, drawer, permission checks, ads and back. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * The app's own package, used to build the store and settings URIs asserted in the drawer and
     * battery tests.
     */
    static final String PKG = "com.ZalriVo.Unseen.NoBlueTicks";

    @Before
    public void fresh() {
        UnseenRoomDatabase.database = null;
        // The tab flag is static, so it would carry over between tests in the same JVM unless
        // reset here.
        AllConstants.isTabRemove = false;
    }

    /** Runs a DAO call off the main thread, as Room requires. */
    static <T> T dao(Callable<T> call) {
        try {
            // A new single-thread executor per call keeps DAO work off the main thread; get()
            // blocks until it finishes, and any failure comes back wrapped and unchecked so
            // callers need no throws clause.
            return Executors.newSingleThreadExecutor().submit(call).get();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static int count(String name) {
        // Returns findTotalUsersByName; the tests await it reaching 0 once a sender's chat is
        // opened.
        return dao(() -> userDao().findTotalUsersByName(name));
    }

    static String name(String name) {
        // Returns findByNames; the tests treat null as proof that every row of that sender is
        // gone.
        return dao(() -> userDao().findByNames(name));
    }

    static UserDao userDao() {
        // Looked up on every call rather than kept, so it follows whatever database getInstance
        // holds after fresh() clears the static field.
        return UnseenRoomDatabase.getInstance(RuntimeEnvironment.getApplication()).UserDao();
    }

    /** Stores a row the way the capture service does (junk flag set). */
    static void insert(String img, String name, String text, String time, String pckg, int pack, int counter) {
        dao(() -> {
            // The name is passed twice, the second time as the sixth argument, and counter comes
            // before pack, the reverse of this helper's parameters.
            userDao().insertData(new UsersData(img, name, text, time, pckg, name, true, counter, pack));
            return null;
        });
    }

    static void await(BooleanSupplier cond) throws Exception {
        // Up to 500 rounds, each advancing the main looper 10ms and sleeping 10ms so worker-thread
        // results can post back: roughly a ten-second limit.
        for (int i = 0; i < 500 && !cond.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // Checking once more after the loop makes a timeout fail here, at the wait, not at a later
        // assertion.
        assertTrue(cond.getAsBoolean());
    }

    /** The list with this id once it shows count rows, laid out tall enough for all of them. */
    static RecyclerView list(Activity a, int id, int count) throws Exception {
        await(() -> {
            RecyclerView rv = a.findViewById(id);
            return rv != null && rv.getAdapter() != null && rv.getAdapter().getItemCount() == count;
        });
        RecyclerView rv = a.findViewById(id);
        // A fixed 480 by 3000 exact layout leaves room for every row, so each position the tests
        // read gets a view holder.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 3000);
        return rv;
    }

    static View row(RecyclerView rv, int pos) {
        // The position must already be laid out, which list() ensures; otherwise
        // findViewHolderForAdapterPosition returns null.
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static int resOf(android.graphics.drawable.Drawable d) {
        // Robolectric's drawable shadow keeps the resource id a drawable was loaded from, so
        // backgrounds and icons are compared by R.drawable id.
        return shadowOf(d).getCreatedFromResId();
    }

    /** A 7x5 picture as the capture service stores it: Base64 of its PNG bytes. */
    static String picture() {
        // Flag 0 is Base64.DEFAULT; the blank bitmap is later recognised only by its width of 7.
        return Base64.encodeToString(MyConverter.bitmapToByte(Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888)), 0);
    }

    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static SPStore store() {
        // A new SPStore per call; the tests rely on a value written through one instance being
        // read through another.
        return new SPStore(RuntimeEnvironment.getApplication());
    }

    static List<Integer> tabIcons(MainActivity main) {
        TabLayout tabs = main.findViewById(R.id.itstabLayout);
        List<Integer> icons = new ArrayList<>();
        // One drawable id per tab in tab order, read from each tab's custom view as an ImageView.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            icons.add(resOf(((ImageView) tabs.getTabAt(i).getCustomView()).getDrawable()));
        }
        return icons;
    }

    @Test
    public void job7_tabsRecolourSaveRestoreAndRebuild() throws Exception {
        // The controller is kept so this same activity can be paused and resumed after the
        // settings change below.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Storage access is asked for once per visit, so a denial doesn't bring the prompt back.
        Object asked = shadowOf(main).getLastRequestedPermission();
        assertNotNull(asked);
        // With no optional switch on, exactly five tabs show, all messages first.
        assertEquals(Arrays.asList(R.drawable.all_msg_active, R.drawable.whatsapp_active, R.drawable.insta_active,
                R.drawable.msngr_active, R.drawable.telegram_active), tabIcons(main));

        TabLayout tabs = main.findViewById(R.id.itstabLayout);
        // Selecting tab 2 recolours the top bar and status bar and saves index 2 in preferences.
        tabs.getTabAt(2).select();
        assertEquals(R.drawable.tb_bg_insta, resOf(main.findViewById(R.id.lin_top_bg).getBackground()));
        assertEquals(Color.parseColor("#EE3F8C"), main.getWindow().getStatusBarColor());
        assertEquals(2, store().getTabSaveState());

        // A second MainActivity opens on the saved page.
        ViewPager restored = start().findViewById(R.id.vpagerChatApps);
        assertEquals(2, restored.getCurrentItem());

        // Turning Imo on in Settings rebuilds pages and icons when the home screen resumes.
        UnseenSettings settings = Robolectric.buildActivity(UnseenSettings.class).setup().get();
        // The switch is written from another activity; main notices only when it resumes.
        settings.findViewById(R.id.switch_chat_imo).performClick();
        controller.pause().resume();
        // The same request object proves resuming asked for storage access no second time.
        assertSame(asked, shadowOf(main).getLastRequestedPermission());
        // One more page and icon: six in all, the new icon at index 5.
        assertEquals(6, ((ViewPager) main.findViewById(R.id.vpagerChatApps)).getAdapter().getCount());
        assertEquals(R.drawable.imo_active, (int) tabIcons(main).get(5));
    }

    @Test
    public void tabSetFollowsEachSwitchCombination() throws Exception {
        int all = R.drawable.all_msg_active, w = R.drawable.whatsapp_active, i = R.drawable.insta_active,
                m = R.drawable.msngr_active, t = R.drawable.telegram_active, imo = R.drawable.imo_active,
                v = R.drawable.viber_active, s = R.drawable.skpe_active;
        // Each case is three switch values, then the expected icons; the first five never change
        // and each enabled optional tab is appended in fixed order, so turning one off removes
        // just its icon.
        Object[][] cases = {
                {true, true, true, Arrays.asList(all, w, i, m, t, imo, v, s)},
                {false, true, true, Arrays.asList(all, w, i, m, t, v, s)},
                {true, false, true, Arrays.asList(all, w, i, m, t, imo, s)},
                {true, true, false, Arrays.asList(all, w, i, m, t, imo, v)},
        };
        for (Object[] c : cases) {
            // Written before start() so that onCreate builds the tabs from them.
            store().SPImoChat((Boolean) c[0]);
            store().SPViberChat((Boolean) c[1]);
            store().SPSkypeChat((Boolean) c[2]);
            MainActivity main = start();
            assertEquals(c[3], tabIcons(main));
            // The last tab takes its app's colours (Skype, else Viber's Messenger look).
            TabLayout tabs = main.findViewById(R.id.itstabLayout);
            tabs.getTabAt(tabs.getTabCount() - 1).select();
            // The last tab's status bar colour depends only on the third switch.
            assertEquals(Color.parseColor((Boolean) c[2] ? "#1B9BD1" : "#407BBE"), main.getWindow().getStatusBarColor());
        }
    }

    @Test
    public void job8_allMessagesLatestPerSenderNewestFirst() throws Exception {
        // Ann has two rows; only her newest, the third insert with a picture and counter 2, should
        // stand for her, giving the order Ann, Bob, Cat, newest first.
        insert(null, "Ann", "hi", "2024 01 01, 10:00:00", "com.whatsapp", 1, 1);
        insert(null, "Bob", "yo", "2024 01 02, 10:00:00", "com.instagram.android", 2, 0);
        insert(picture(), "Ann", "again", "2024 01 03, 10:00:00", "com.whatsapp", 1, 2);
        insert(null, "Cat", "hey", "2023 12 31, 10:00:00", "org.telegram.messenger", 4, 0);
        MainActivity main = start();
        // Four inserts but three senders, so three rows.
        RecyclerView rv = list(main, R.id.rviewGetAllMsgs, 3);
        View ann = row(rv, 0);
        assertEquals("Ann", text(ann, R.id.userName));
        assertEquals("again", text(ann, R.id.userMessage));
        // A time well in the past shows relative to now, ending in "ago".
        assertTrue(text(ann, R.id.txtDateTime).endsWith("ago"));
        assertEquals("2", text(ann, R.id.txtMsgsCounter));
        assertEquals(7, ((BitmapDrawable) ((ImageView) ann.findViewById(R.id.userProfileImage)).getDrawable()).getBitmap().getWidth());
        // The app-type icon is set later than the rest of the row, so it is polled for.
        await(() -> ((ImageView) ann.findViewById(R.id.imgAllcocialType)).getDrawable() != null);
        assertEquals("Bob", text(row(rv, 1), R.id.userName));
        assertEquals("Cat", text(row(rv, 2), R.id.userName));
        // Counter 0 hides the badge rather than showing zero.
        assertEquals(View.GONE, row(rv, 2).findViewById(R.id.txtMsgsCounter).getVisibility());
        assertEquals(View.GONE, ((View) rv.getParent()).findViewById(R.id.relNoDataFound).getVisibility());
        // A row reused for a sender without a picture shows the plain one, not Ann's.
        RecyclerView.ViewHolder reused = rv.findViewHolderForAdapterPosition(2);
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) rv.getAdapter()).bindViewHolder(reused, 0);
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) rv.getAdapter()).bindViewHolder(reused, 2);
        // After Ann's picture was bound into this holder, a sender with no picture must get the
        // platform contact-card image back.
        assertEquals(android.R.drawable.sym_contact_card, resOf(((ImageView) reused.itemView.findViewById(R.id.userProfileImage)).getDrawable()));

        ann.performClick();
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(UserChatsActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("Ann", chat.getStringExtra("user_name"));
        // 21 and pack 1 come from Ann's stored package and pack.
        assertEquals(21, chat.getIntExtra("all_msg_key", 0));
        assertEquals(1, chat.getIntExtra("user_pack_number", 0));
        // Opening a chat from the list resets that sender's count.
        await(() -> count("Ann") == 0);

        // The long press is consumed, so lifting the finger does not also open the chat.
        assertTrue(row(rv, 1).performLongClick());
        // Confirming deletes every row of the sender, so the list drops to two and Bob is gone.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        rv = list(main, R.id.rviewGetAllMsgs, 2);
        assertNull(name("Bob"));
        // A tap while the list is being rebuilt finds no row and does nothing.
        View first = row(rv, 0);
        // Emptied first, so any start from the tap below would show up.
        shadowOf(main).clearNextStartedActivities();
        // After notifyDataSetChanged, holder positions are unknown until the next layout, so the
        // row's click cannot resolve a sender.
        rv.getAdapter().notifyDataSetChanged();
        first.performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void themeKeyFollowsThePackage() throws Exception {
        String[] pkgs = {"com.whatsapp", "com.instagram.android", "com.facebook.mlite", "com.facebook.orca",
                "org.telegram.messenger", "com.imo.android.imoim", "com.viber.voip", "com.skype.android", "com.other"};
        // Paired by index with pkgs: two packages share 23, and a package not in the list gets 20.
        int[] keys = {21, 22, 23, 23, 24, 25, 26, 27, 20};
        for (int i = 0; i < pkgs.length; i++) {
            // The seconds digit gives each row its own time, so rows come newest first; the
            // package is read back from the intent instead of assumed from the row position.
            insert(null, "n" + i, "t", "2024 01 01, 10:00:0" + i, pkgs[i], 1, 0);
        }
        MainActivity main = start();
        RecyclerView rv = list(main, R.id.rviewGetAllMsgs, pkgs.length);
        for (int i = 0; i < pkgs.length; i++) {
            row(rv, i).performClick();
            Intent chat = shadowOf(main).getNextStartedActivity();
            int k = Arrays.asList(pkgs).indexOf(chat.getStringExtra("user_pckgeName"));
            assertEquals(pkgs[k], keys[k], chat.getIntExtra("all_msg_key", 0));
        }
    }

    @Test
    public void job9_eachAppTabListsOnlyItsSenders() throws Exception {
        // With all three optional tabs on, the pager has eight pages: all messages at 0, then
        // packs 1 to 7.
        store().SPImoChat(true);
        store().SPViberChat(true);
        store().SPSkypeChat(true);
        String[] pkgs = {"com.whatsapp", "com.instagram.android", "com.facebook.orca", "org.telegram.messenger",
                "com.imo.android.imoim", "com.viber.voip", "com.skype.android"};
        for (int pack = 1; pack <= 7; pack++) {
            // Pack 4 is left without rows to exercise the empty-state view.
            if (pack != 4) {
                insert(null, "p" + pack, "t", "2024 01 01, 10:00:00", pkgs[pack - 1], pack, 0);
            }
        }
        // A time that can't be read still lists the sender.
        insert(null, "q3", "t", "", pkgs[2], 3, 0);
        // List ids in pack order, indexed by pack minus one.
        int[] lists = {R.id.rviewGetWappMsgs, R.id.rviewGetInstaMsgs, R.id.rviewGetMsgnrMsgs, R.id.rviewGetTeleMsgs,
                R.id.rviewGetImoMsgs, R.id.rviewGetViberMsgs, R.id.rviewGetSkypeMsgs};
        MainActivity main = start();
        ViewPager pager = main.findViewById(R.id.vpagerChatApps);
        for (int pack = 1; pack <= 7; pack++) {
            // Page index equals pack because page 0 holds the all-messages list.
            pager.setCurrentItem(pack);
            // Expected rows: none for pack 4, two for pack 3 (p3 and q3, whose time is empty), one
            // for each other pack.
            RecyclerView rv = list(main, lists[pack - 1], pack == 4 ? 0 : pack == 3 ? 2 : 1);
            View empty = ((View) rv.getParent()).findViewById(R.id.relNoDataFound);
            assertEquals(pack == 4 ? View.VISIBLE : View.GONE, empty.getVisibility());
            if (pack == 4) {
                continue;
            }
            assertEquals("p" + pack, text(row(rv, 0), R.id.userName));
            row(rv, 0).performClick();
            Intent chat = shadowOf(main).getNextStartedActivity();
            // The key each per-app list sends is 20 plus the pack.
            assertEquals(20 + pack, chat.getIntExtra("all_msg_key", 0));
            assertEquals("p" + pack, chat.getStringExtra("user_name"));
        }

        pager.setCurrentItem(1);
        RecyclerView rv = list(main, R.id.rviewGetWappMsgs, 1);
        row(rv, 0).performLongClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The delete prompt takes its title and message from string resources.
        assertEquals(main.getString(R.string.txtAlert), shadowOf(ask).getTitle().toString());
        assertEquals(main.getString(R.string.txtdel), shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        list(main, R.id.rviewGetWappMsgs, 0);
        // Deleting from an app tab removes the sender from the database too.
        assertNull(name("p1"));
    }

    @Test
    public void job10_drawerRowsOpenWhatTheyName() throws Exception {
        insert(null, "Ann", "hi", "2024 01 01, 10:00:00", "com.whatsapp", 1, 0);
        insert(null, "Bob", "yo", "2024 01 01, 10:00:00", "com.viber.voip", 6, 0);
        // Stored false first so the assertion after the loop shows one of the row clicks sets it.
        store().UnseenLauncher(false);
        MainActivity main = start();
        Object[][] rows = {
                {R.id.reltolbarSettings, UnseenSettings.class},
                {R.id.rel_drawer_settings, UnseenSettings.class},
                {R.id.htuRelative, HowToUseSlider.class},
                {R.id.faqRelative, UnseenFaqsActivity.class},
                {R.id.rel_drawer_directchat, WhatsappDchat.class},
        };
        for (Object[] r : rows) {
            main.findViewById((Integer) r[0]).performClick();
            // Each click must start exactly the activity its row names.
            assertEquals(((Class<?>) r[1]).getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        assertTrue(store().getUnseenLauncher());

        main.findViewById(R.id.rel_drawer_share).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // Share wraps a send intent in a chooser, and the text carries the app's store link.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=" + PKG));
        main.findViewById(R.id.rel_drawer_rate).performClick();
        // Rate opens the store by market URI for this package.
        assertEquals("market://details?id=" + PKG, shadowOf(main).getNextStartedActivity().getDataString());
        main.findViewById(R.id.rel_drawer_privacy).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().startsWith("https://"));
        main.findViewById(R.id.rel_drawer_more).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().startsWith("https://play.google.com/store/search"));

        main.findViewById(R.id.switch_app_notify).performClick();
        // The notification switch writes its preference straight away.
        assertFalse(store().getSPAppNotication());

        main.findViewById(R.id.unseenDeleteAll).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm dialog cannot be dismissed by back or by an outside tap.
        assertFalse(shadowOf(confirm).isCancelable());
        confirm.findViewById(R.id.btnYesDialog).performClick();
        assertEquals("Successfully all messages deleted", ShadowToast.getTextOfLatestToast());
        // Deleting runs in the background, so the test waits until both senders are gone before
        // expecting an empty list.
        await(() -> name("Ann") == null && name("Bob") == null);
        list(main, R.id.rviewGetAllMsgs, 0);
    }

    @Test
    public void restartServiceThenBatteryPromptOffSamsung() throws Exception {
        MainActivity main = start();
        // Opens the notification-listener settings for a result, so the activity can react when
        // the user comes back.
        main.findViewById(R.id.unseenRestartService).performClick();
        // Peeked, not taken, so the next call still returns the same entry with its request code.
        Intent settings = shadowOf(main).peekNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, settings.getAction());
        assertEquals(444, shadowOf(main).getNextStartedActivityForResult().requestCode);

        // Sending the result back shows the battery prompt; NO gives a toast that starts with
        // "Warning:".
        shadowOf(main).receiveResult(settings, Activity.RESULT_OK, null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Warning:"));

        // NO did not store anything, so the next result prompts again.
        shadowOf(main).receiveResult(settings, Activity.RESULT_OK, null);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:" + PKG, details.getDataString());
        // YES opens the app's details settings and records the choice.
        assertTrue(store().getPowerRestrictions());

        // Once YES was chosen, and on Samsung, no prompt follows.
        shadowOf(main).receiveResult(settings, Activity.RESULT_OK, null);
        // The latest dialog is still the earlier prompt, so no new one appeared.
        assertEquals(prompt, ShadowAlertDialog.getLatestAlertDialog());
        // Cleared so that only the manufacturer set below can be what suppresses the prompt.
        store().setPowerRestrication(false);
        ShadowBuild.setManufacturer("samsung");
        MainActivity samsung = start();
        samsung.findViewById(R.id.unseenRestartService).performClick();
        shadowOf(samsung).receiveResult(settings, Activity.RESULT_OK, null);
        // With this manufacturer, the prompt stays away even though the stored choice is cleared.
        assertEquals(prompt, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void job11_withoutListenerAccessTheStartAsksForIt() throws Exception {
        MainActivity main = start();
        // By default no listener is enabled, so the start shows a dialog that cannot be cancelled.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertFalse(shadowOf(ask).isCancelable());
        ask.findViewById(R.id.btnYesDialog).performClick();
        assertFalse(ask.isShowing());
        // Yes closes the dialog and opens listener settings for a result, and storage access is
        // requested too.
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
        assertTrue(Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.READ_EXTERNAL_STORAGE));

        // Reset so that a dialog from the next start would be seen as new.
        ShadowDialog.reset();
        Context app = RuntimeEnvironment.getApplication();
        // The activity sees listener access as granted once the service's component is listed in
        // this secure setting.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, GetNotificationService.class).flattenToString());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity granted = start();
        assertNull(ShadowDialog.getLatestDialog());
        // With access and both storage permissions granted, the start asks for nothing.
        assertNull(shadowOf(granted).getLastRequestedPermission());
    }

    @Test
    public void job12_sponsoredFrameAndBack() throws Exception {
        MainActivity main = start();
        View frame = main.findViewById(R.id.adFrame);
        ViewGroup container = main.findViewById(R.id.adViewContainer);
        assertEquals(View.VISIBLE, frame.getVisibility());
        assertEquals(1, container.getChildCount());
        // The frame holds one child whose first child reads "Sponsored".
        assertEquals("Sponsored", ((TextView) ((ViewGroup) container.getChildAt(0)).getChildAt(0)).getText().toString());

        DrawerLayout drawer = main.findViewById(R.id.unseenDrawerLayout);
        main.findViewById(R.id.relOpenDrawer).performClick();
        // Robolectric draws no frames, so the drawer's slide is stepped here as a frame would.
        await(() -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(Gravity.START);
        });
        // The first back closes the open drawer and leaves the activity running.
        main.onBackPressed();
        await(() -> {
            drawer.computeScroll();
            return !drawer.isDrawerOpen(Gravity.START);
        });
        assertFalse(main.isFinishing());
        // With the drawer closed, back finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network: the next start hides the sponsored frame.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(View.GONE, start().findViewById(R.id.adFrame).getVisibility());
    }
}
