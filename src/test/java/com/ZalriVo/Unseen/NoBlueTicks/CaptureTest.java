/*
 * Drives GetNotificationService directly with built notifications, then checks three things: what
 * it stored, read back through HomeUnseenViewModel's LiveData; the alert it posts; and the
 * broadcasts it sends. post builds and delivers one notification and idles the main looper, and
 * rows waits for pending writes before reading. texts flattens rows into name=text-counter
 * strings, so a whole table compares in one assertion. Each test starts from a cleared database
 * singleton, so rows and counts do not carry over between tests.
 */
package com.ZalriVo.Unseen.NoBlueTicks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ZalriVo.Unseen.NoBlueTicks.HomeRoomDatabase.UnseenRoomDatabase;
import com.ZalriVo.Unseen.NoBlueTicks.HomeRoomDatabase.UsersData;
import com.ZalriVo.Unseen.NoBlueTicks.RoomDBViewModel.HomeUnseenViewModel;
import com.ZalriVo.Unseen.NoBlueTicks.UnseenAllActivities.UserChatsActivity;
import com.ZalriVo.Unseen.NoBlueTicks.UnseenHelpers.MyConverter;
import com.ZalriVo.Unseen.NoBlueTicks.UnseenHelpers.SPStore;
import com.ZalriVo.Unseen.NoBlueTicks.UnseenHelpers.UnseenNotificationReader.GetNotificationService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationListenerService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** Jobs 4-6: the listener stores messages, posts its own alert and stays bound. */
@RunWith(RobolectricTestRunner.class)
public class CaptureTest {
    /**
     * A fixed local time; GregorianCalendar months count from 0, and
     * storesAPostedMessageAndBroadcastsMsg checks the stored form of this time.
     */
    static final long T = new GregorianCalendar(2024, 0, 2, 3, 4, 5).getTimeInMillis();
    /**
     * Order matters: the alert test expects pack numbers 1 to 7 and theme keys 21 to 27 in this
     * order.
     */
    static final String[] PACKAGES = {"com.whatsapp", "com.instagram.android", "com.facebook.orca",
            "org.telegram.messenger", "com.imo.android.imoim", "com.viber.voip", "com.skype.android"};

    Application app;
    SPStore sp;
    GetNotificationService service;
    NotificationManager manager;
    /**
     * Counts the Msg broadcasts seen by the local receiver registered in setUp.
     */
    int broadcasts;

    @Before
    public void setUp() {
        // Clearing the singleton makes getInstance build a database for this test's application
        // instead of reusing one from an earlier test.
        UnseenRoomDatabase.database = null;
        app = RuntimeEnvironment.getApplication();
        sp = new SPStore(app);
        // The service is created but not bound; tests call onNotificationPosted on it directly.
        service = Robolectric.buildService(GetNotificationService.class).create().get();
        manager = app.getSystemService(NotificationManager.class);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts++;
            }
        }, new IntentFilter("Msg"));
    }

    void post(String pkg, long when, String title, String text, boolean icon, String... lines) {
        Notification.Builder b = new Notification.Builder(app, "c").setWhen(when)
                .setSmallIcon(android.R.drawable.sym_def_app_icon).setContentTitle(title);
        if (text != null) b.setContentText(text);
        if (icon) b.setLargeIcon(Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888));
        if (lines.length > 0) {
            Notification.InboxStyle style = new Notification.InboxStyle();
            for (String line : lines) style.addLine(line);
            b.setStyle(style);
        }
        // A title of exactly summary also marks the notification as a group summary.
        if (title.equals("summary")) b.setGroup("g").setGroupSummary(true);
        // when is also used as the post time, so checks on stale posts can compare against it.
        service.onNotificationPosted(new StatusBarNotification(pkg, pkg, 1, null, 0, 0, b.build(),
                Process.myUserHandle(), null, when));
        // Idling runs anything the service posted to the main thread before the test continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the queued writes, then reads the table back through a fresh LiveData. */
    List<UsersData> rows(String name) throws Exception {
        // AsyncTask's default executor runs tasks one at a time in order, so this empty task
        // completes only after the tasks queued before it.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                return null;
            }
        }.execute().get(5, TimeUnit.SECONDS);
        HomeUnseenViewModel vm = new HomeUnseenViewModel(app);
        LiveData<List<UsersData>> live = name == null ? vm.getAllUserData() : vm.getUser(name);
        // Adding an observer makes the LiveData active, which is what starts its query.
        live.observeForever(new Observer<List<UsersData>>() {
            @Override
            public void onChanged(List<UsersData> list) {
            }
        });
        // Polls for up to about five seconds, idling the main looper so the posted value is
        // delivered; on timeout the method returns null.
        for (int i = 0; i < 500 && live.getValue() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return live.getValue();
    }

    String texts(List<UsersData> rows) {
        StringBuilder s = new StringBuilder();
        // For example, name Alice, text Hi and counter 1 give Alice=Hi1;.
        for (UsersData row : rows) s.append(row.getName()).append('=').append(row.getText()).append(row.getNamescounter()).append(';');
        return s.toString();
    }

    Intent alertIntent() {
        Intent[] saved = shadowOf(shadowOf(manager).getNotification(0).contentIntent).getSavedIntents();
        // The last saved intent is the one the pending intent opens; any earlier ones form its
        // back stack.
        return saved[saved.length - 1];
    }

    @Test
    public void storesAPostedMessageAndBroadcastsMsg() throws Exception {
        post("com.whatsapp", T, "Alice", "Hi", true);

        List<UsersData> rows = rows(null);
        assertEquals(1, rows.size());
        UsersData row = rows.get(0);
        assertEquals("Alice=Hi1;", texts(rows));
        assertEquals("2024 01 02, 03:04:05", row.getDatetime());
        assertEquals("com.whatsapp", row.getPckgName());
        assertEquals(1, row.getPackNumber());
        // The stored profile picture decodes back to the 6-pixel-wide icon built in post.
        assertEquals(6, MyConverter.StrToBitMap(row.getProfImg()).getWidth());
        assertEquals(1, broadcasts);
    }

    @Test
    public void everyEnabledAppStoresWithItsPackNumber() throws Exception {
        // Turns on the switches for these three apps so that all ten packages are stored.
        sp.SPImoChat(true);
        sp.SPViberChat(true);
        sp.SPSkypeChat(true);
        String[] packages = {"com.whatsapp", "com.whatsapp.w4b", "com.instagram.android",
                "com.facebook.orca", "com.facebook.mlite", "org.telegram.messenger",
                "com.imo.android.imoim", "com.viber.voip", "com.skype.android", "com.skype.raider"};
        // An app's alternate packages share its number.
        int[] packs = {1, 1, 2, 3, 3, 4, 5, 6, 7, 7};
        for (int i = 0; i < packages.length; i++) post(packages[i], T, "U" + i, "t", true);

        List<UsersData> rows = rows(null);
        assertEquals(packages.length, rows.size());
        for (int i = 0; i < packages.length; i++) {
            assertEquals(packages[i], rows.get(i).getPckgName());
            assertEquals("U" + i, rows.get(i).getName());
            assertEquals(packs[i], rows.get(i).getPackNumber());
        }
    }

    @Test
    public void secondMessageRaisesTheSendersCounterUntilReset() throws Exception {
        post("org.telegram.messenger", T, "Bob", "one", true);
        // Waiting here lets the first insert land before the second post reads the sender's count.
        rows(null);
        post("org.telegram.messenger", T + 1000, "Bob", "two", true);
        // The second message sets counter 2 on both of Bob's rows, not only on the new one.
        assertEquals("Bob=one2;Bob=two2;", texts(rows("Bob")));

        // Resetting zeroes the counter on every row of the sender.
        new HomeUnseenViewModel(app).setVarCounterNotifyZero("Bob");
        assertEquals("Bob=one0;Bob=two0;", texts(rows("Bob")));
    }

    @Test
    public void groupTitlesAreSplitAsWritten() throws Exception {
        post("com.whatsapp", T, "Family (2 messages): Alice", "Hi", true);
        post("com.whatsapp", T + 1, "Alice @ Family", "Yo", true);
        // A contact whose saved name has brackets is no group.
        post("com.whatsapp", T + 2, "Mom (Work)", "Call me", true);
        // The bracket form keeps the space before the bracket in the name and the space after the
        // colon in the text. The @ form stores the group as the name and joins sender and text
        // with a colon.
        assertEquals("Family = Alice: Hi1; Family=Alice: Yo1;Mom (Work)=Call me1;", texts(rows(null)));
    }

    @Test
    public void summariesStalePostsDisabledAppsAndIconlessPostsAreNotStored() throws Exception {
        post("com.whatsapp", T + 5000, "summary", "x", true);
        post("com.whatsapp", T, "A", "1", true);
        post("com.whatsapp", T, "B", "2", true);
        post("com.whatsapp", T - 1, "B", "3", true);
        // Only A is stored: the summary is dropped, and both B posts, one at A's time and one
        // before it, count as stale.
        assertEquals(1, broadcasts);
        // Turning this switch off also blocks the same app's second package.
        sp.SPWappChat(false);
        post("com.whatsapp.w4b", T, "C", "4", true);
        post("com.instagram.android", T, "D", "5", false);

        assertEquals("A=11;", texts(rows(null)));
        // The iconless post is not stored, yet its title is still written to this preference.
        assertEquals("D", app.getSharedPreferences(SPStore.PREF_KEY, 0).getString(SPStore.key_setcounter, null));
        // Only A's alert was posted.
        assertEquals(1, shadowOf(manager).size());
    }

    @Test
    public void textLinesAndSkippedKindsFollowEachApp() throws Exception {
        // Each package treats text and lines its own way. M's package stores the last line, and
        // with no text N's stores hey. W's package keeps the text over its lines, and V's falls
        // back on the last line. The chat-heads title, T's line-only post and the two status texts
        // are all skipped.
        post("com.facebook.orca", T, "M", "a", true, "x", "y");
        post("com.facebook.orca", T + 1, "N", null, true);
        post("com.facebook.mlite", T, "Chat heads active", "z", true);
        post("com.whatsapp", T, "W", "a", true, "x", "y");
        post("com.whatsapp", T + 1, "V", null, true, "x", "z");
        post("org.telegram.messenger", T, "T", null, true, "x");
        post("com.instagram.android", T, "I", "Ann started a live video.", true);
        post("com.instagram.android", T + 1, "J", "Ann added to their stories. Follow on Instagram", true);
        assertEquals("M=y1;N=hey1;W=a1;V=z1;", texts(rows(null)));
    }

    @Test
    public void postsTheOwnAlertThatOpensTheSendersChat() throws Exception {
        post("com.whatsapp", T, "Alice", "Hi", true);

        Notification alert = shadowOf(manager).getNotification(0);
        // Alerts go on channel 201, which posting creates.
        assertEquals("201", alert.getChannelId());
        assertNotNull(manager.getNotificationChannel("201"));
        assertEquals("Alice", alert.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Hi", alert.extras.getString(Notification.EXTRA_TEXT));
        Intent open = alertIntent();
        assertEquals(UserChatsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Alice", open.getStringExtra("user_name"));
        assertNotNull(MyConverter.StrToBitMap(open.getStringExtra("user_profile")));
        assertEquals(1, open.getIntExtra("user_pack_number", 0));
        // 21 is the theme key of the first package in PACKAGES.
        assertEquals(21, open.getIntExtra("all_msg_key", 0));
    }

    @Test
    public void alertCarriesEachAppsThemeKeyAndNeedsBothSwitches() throws Exception {
        sp.SPImoChat(true);
        sp.SPViberChat(true);
        sp.SPSkypeChat(true);
        for (int i = 0; i < PACKAGES.length; i++) {
            post(PACKAGES[i], T, "U" + i, "t", true);
            // Each package gets its own key and pack number, stepping by one along PACKAGES.
            assertEquals(21 + i, alertIntent().getIntExtra("all_msg_key", 0));
            assertEquals(1 + i, alertIntent().getIntExtra("user_pack_number", 0));
        }
        manager.cancelAll();
        // With the per-app alert switch off, the message posts no alert. With the general switch
        // off, another app's message posts none either.
        sp.SPNotificationWhtsApp(false);
        post("com.whatsapp", T + 1, "X", "t", true);
        sp.SPAppNotication(false);
        post("com.instagram.android", T + 1, "Y", "t", true);
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void bootAndReplaceRebindTheListenerAndTheServiceIsSticky() {
        ComponentName listener = new ComponentName(app, GetNotificationService.class);
        PackageManager pm = app.getPackageManager();
        int rebinds = ShadowNotificationListenerService.getRebindRequestCount();
        // A disabled listener stays disabled after an unrelated broadcast, and no rebind is
        // requested.
        pm.setComponentEnabledSetting(listener, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(listener));
        assertEquals(rebinds, ShadowNotificationListenerService.getRebindRequestCount());

        // Boot re-enables the listener component.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(listener));
        // Robolectric registers manifest receivers by action only, so this is sent without data.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REPLACED));
        shadowOf(Looper.getMainLooper()).idle();
        // One rebind request comes from boot and one from the package replace.
        assertEquals(rebinds + 2, ShadowNotificationListenerService.getRebindRequestCount());

        // START_STICKY asks the system to restart the service after it is killed.
        assertEquals(Service.START_STICKY, service.onStartCommand(new Intent().putExtra("id", 101), 0, 1));
    }

    @Test
    public void daoDeletesByTextNameAgeAndClearsAll() throws Exception {
        final HomeUnseenViewModel vm = new HomeUnseenViewModel(app);
        String now = new SimpleDateFormat("yyyy MM dd, HH:mm:ss").format(new Date());
        // Rows are inserted directly with junks true; only this one is older than 30 days.
        vm.insertData(new UsersData("", "a", "hello", "2000 01 01, 00:00:00", "p", "a", true, 1, 1));
        vm.insertData(new UsersData("", "a", "bye", now, "p", "a", true, 1, 1));
        vm.insertData(new UsersData("", "b", "hello", now, "p", "b", true, 1, 1));
        vm.insertData(new UsersData("", "c", "keep", now, "p", "c", true, 1, 1));
        rows(null);
        // The blocking read runs on another thread because Room refuses main-thread queries unless
        // they are allowed.
        List<UsersData> old = Executors.newSingleThreadExecutor().submit(new Callable<List<UsersData>>() {
            @Override
            public List<UsersData> call() {
                return vm.deleteThirthyDaysData();
            }
        }).get();
        assertEquals("a=hello1;", texts(old));
        // Unknown names give false and 0 rather than throwing.
        assertFalse(vm.findByUserName("z"));
        assertEquals(0, vm.findCountByName("z"));

        // Deleting by the old row's text removes every hello row, b's included.
        vm.deleteAllChat(old.get(0));
        assertEquals("a=bye1;c=keep1;", texts(rows(null)));
        vm.deleteAllMessageConverstaions("a");
        assertEquals("c=keep1;", texts(rows(null)));
        // The one remaining row is junk, so clearing junk empties the table.
        Executors.newSingleThreadExecutor().submit(new Runnable() {
            @Override
            public void run() {
                UnseenRoomDatabase.getInstance(app).UserDao().ClearAllJunks();
            }
        }).get();
        assertTrue(rows(null).isEmpty());
    }
}
