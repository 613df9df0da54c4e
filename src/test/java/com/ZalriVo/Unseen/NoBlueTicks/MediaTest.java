/*
 * Drives the app's picture, video and voice-note screens under Robolectric, using files created on
 * emulated shared storage and an external-storage documents provider that resolves tree URIs to
 * those files. Each test builds its folders with make. The screen then either reads a legacy
 * folder at the storage root directly or goes through grant, which taps Allow, answers the folder
 * picker with a tree URI and checks that one permission was persisted. Listing runs off the main
 * thread, so await pumps the main looper until the expected adapter or rows appear. Row menus and
 * their dialogs are reached through menu, edit and change.
 */
package com.ZalriVo.Unseen.NoBlueTicks;

import static com.ZalriVo.Unseen.NoBlueTicks.ScreensTest.assertStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ZalriVo.Unseen.NoBlueTicks.MessagesUI.LargeScreenPicture;
import com.ZalriVo.Unseen.NoBlueTicks.MessagesUI.LargeScreenVideos;
import com.ZalriVo.Unseen.NoBlueTicks.MessagesUI.MessageAudioFiles;
import com.ZalriVo.Unseen.NoBlueTicks.MessagesUI.StartVideoPlay;
import com.ZalriVo.Unseen.NoBlueTicks.MessagesUI.WAPictures;
import com.ZalriVo.Unseen.NoBlueTicks.MessagesUI.WAVideos;
import com.ZalriVo.Unseen.NoBlueTicks.UnseenAdopters.MessagesAdopter.PicAdopter;
import com.ZalriVo.Unseen.NoBlueTicks.UnseenHelpers.AllConstants;
import com.ZalriVo.Unseen.NoBlueTicks.UnseenHelpers.MessagesHelper.MessageModel;
import com.android.externalstorage.ExternalStorageProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** Jobs 18, 19 and 20: the chat app's pictures, videos and voice notes. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {

    /**
     * Prefix, relative to shared storage, of the scoped media folders. Legacy tests instead use a
     * WhatsApp/Media folder directly at the storage root.
     */
    private static final String MEDIA = "Android/media/com.whatsapp/WhatsApp/Media/";
    /**
     * Authority of the platform's external storage documents provider. setUp registers the
     * provider under it and grant builds tree URIs with it, so the two must match.
     */
    private static final String AUTHORITY = "com.android.externalstorage.documents";

    @Before
    public void setUp() {
        // The app keeps grants and lists in statics, which outlive one test here.
        AllConstants.MAIN_URI = AllConstants.VID_MAIN_URI = AllConstants.AUDIO_MAIN_URI = null;
        // Registering the provider lets document queries on tree URIs built with AUTHORITY reach
        // the files that make creates.
        Robolectric.setupContentProvider(ExternalStorageProvider.class, AUTHORITY);
        // The device's primary shared storage, which the folder picker opens on.
        StorageManager storage = RuntimeEnvironment.getApplication().getSystemService(StorageManager.class);
        // The volume is rooted at the directory make writes into and is mounted and primary. This
        // matches the primary: document ids the tests build.
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("emulated", Environment.getExternalStorageDirectory(),
                "Internal storage", Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(true).setIsEmulated(true).build());
    }

    /**
     * With the chat app's package installed and the Images folder granted, the screen should list
     * three images in a three-column grid, keep the grant, and open and share from the large view.
     */
    @Test
    public void picturesOfTheGrantedTreeOpenLargeAndShare() throws Exception {
        installWhatsApp();
        // notes.txt is among the four files, but only three names are expected, so non-images must
        // not be listed.
        make(MEDIA + "WhatsApp Images", "IMG-1.jpg", "IMG-2.png", "IMG-3.jpeg", "notes.txt");
        WAPictures pictures = grant(Robolectric.buildActivity(WAPictures.class), MEDIA + "WhatsApp Images");
        RecyclerView grid = pictures.findViewById(R.id.recyclerViewPic);
        await(() -> grid.getAdapter() != null);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // IMAGE_LIST_NEW is the app's static list. The expected order is descending by name:
        // IMG-3, IMG-2, IMG-1.
        assertEquals("IMG-3.jpeg IMG-2.png IMG-1.jpg", names(AllConstants.IMAGE_LIST_NEW));

        // The grant is kept: the next visit lists the tree without asking.
        ShadowDialog.reset();
        WAPictures again = Robolectric.buildActivity(WAPictures.class).setup().get();
        // This can be null only because the latest dialog was reset just before this launch. A
        // dialog here would mean the grant was asked for again.
        assertNull(ShadowDialog.getLatestDialog());
        RecyclerView againGrid = again.findViewById(R.id.recyclerViewPic);
        // Waits for the rows themselves, not only the adapter, because the click below needs the
        // child at index 1.
        await(() -> againGrid.getAdapter() != null && againGrid.getChildCount() == 3);

        // The middle row is IMG-2.png, so the large view should open at position 1 of 3.
        againGrid.getChildAt(1).performClick();
        Intent large = shadowOf(again).getNextStartedActivity();
        assertStarted(LargeScreenPicture.class, large);
        Activity picture = Robolectric.buildActivity(LargeScreenPicture.class, large).setup().get();
        ViewPager pager = picture.findViewById(R.id.largePicViewPager);
        await(() -> pager.getAdapter() != null);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        picture.findViewById(R.id.relShareNow).performClick();
        // The started intent carries the real send intent in EXTRA_INTENT, as a chooser does.
        Intent share = shadowOf(picture).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // For tree-granted pictures, the shared stream should be a media store content URI rather
        // than the document URI.
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().startsWith("content://media/"));
    }

    @Test
    public void legacyPictureFolderListsImagesNewestNameFirstAndSharesTheOneOnScreen() throws Exception {
        // Five files are created but three rows are expected. d.JPG and e.gif are left out, so
        // only lower-case .jpg, .png and .jpeg are listed.
        make("WhatsApp/Media/WhatsApp Images", "a.jpg", "b.png", "c.jpeg", "d.JPG", "e.gif");
        WAPictures pictures = Robolectric.buildActivity(WAPictures.class).setup().get();
        RecyclerView grid = pictures.findViewById(R.id.recyclerViewPic);
        // Without the package installed, the screen toasts and still reads the legacy folder,
        // showing no permission dialog.
        assertEquals("Your Whatsapp is not installed", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        await(() -> grid.getChildCount() == 3);
        // c.jpeg at index 0 and a.jpg at index 2 give a descending name order of c, b, a.
        assertEquals("c.jpeg", ((PicAdopter) grid.getAdapter()).getItems(0).getName());
        assertEquals("a.jpg", ((PicAdopter) grid.getAdapter()).getItems(2).getName());
        grid.getChildAt(1).performClick();
        Intent large = shadowOf(pictures).getNextStartedActivity();
        // The large view receives the tapped index as an int extra.
        assertEquals(1, large.getIntExtra(AllConstants.picBigScrnPosition, -1));
        Activity picture = Robolectric.buildActivity(LargeScreenPicture.class, large).setup().get();
        ViewPager pager = picture.findViewById(R.id.largePicViewPager);
        await(() -> pager.getAdapter() != null);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        // Swiped to the last picture, Share sends that one, through the app's FileProvider.
        pager.setCurrentItem(2);
        // After setCurrentItem(2) the pager shows a.jpg, the last in c, b, a order. Share must
        // therefore stream a.jpg rather than the tapped b.png.
        picture.findViewById(R.id.relShareNow).performClick();
        Intent share = shadowOf(picture).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The provider URI keeps the path below the storage root after an external segment and
        // encodes the space in the folder name as %20.
        assertEquals("content://com.ZalriVo.Unseen.NoBlueTicks.provider/external/WhatsApp/Media/WhatsApp%20Images/a.jpg",
                share.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        // Opened with no picture to show, Share does nothing.
        Activity empty = Robolectric.buildActivity(LargeScreenPicture.class).setup().get();
        // Built with no intent, the large view has no picture, and a Share tap must start nothing.
        empty.findViewById(R.id.relShareNow).performClick();
        assertNull(shadowOf(empty).getNextStartedActivity());
    }

    /**
     * With the package installed and the Video folder granted, a tapped video should go through
     * the large preview, its share action and the full-screen player.
     */
    @Test
    public void videosOfTheGrantedTreeOpenLargeShareAndPlay() throws Exception {
        installWhatsApp();
        // Six files are created and five are expected. VID-6.mov is the one left out of the VID-1
        // to VID-5 list below.
        make(MEDIA + "WhatsApp Video", "VID-1.mp4", "VID-2.3gp", "VID-3.mkv", "VID-4.webm", "VID-5.avi", "VID-6.mov");
        WAVideos videos = grant(Robolectric.buildActivity(WAVideos.class), MEDIA + "WhatsApp Video");
        RecyclerView grid = videos.findViewById(R.id.recyclerViewVids);
        await(() -> grid.getChildCount() == 5);
        assertEquals("VID-5.avi VID-4.webm VID-3.mkv VID-2.3gp VID-1.mp4", names(AllConstants.VIDEO_LIST_NEW));

        // Child 4 is the last row, which is VID-1.mp4 in descending name order.
        grid.getChildAt(4).performClick();
        Intent large = shadowOf(videos).getNextStartedActivity();
        assertStarted(LargeScreenVideos.class, large);
        // The preview receives the video as a string extra holding its document URI on the granted
        // tree, not as an index.
        String video = DocumentsContract.buildDocumentUriUsingTree(AllConstants.VID_MAIN_URI,
                "primary:" + MEDIA + "WhatsApp Video/VID-1.mp4").toString();
        assertEquals(video, large.getStringExtra(AllConstants.vidsBigScrnPosition));
        Activity preview = Robolectric.buildActivity(LargeScreenVideos.class, large).setup().get();
        preview.findViewById(R.id.relShareNow).performClick();
        Intent share = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Unlike pictures, the video share intent is started directly, with no EXTRA_INTENT
        // wrapper, and streams the same document URI.
        assertEquals(Uri.parse(video), share.getParcelableExtra(Intent.EXTRA_STREAM));

        ((ViewGroup) preview.findViewById(R.id.largevidContainers).getParent()).getChildAt(1).performClick();
        // The control tapped just above is the second child of the parent of largevidContainers.
        // It must start the player with the same URI string.
        Intent play = shadowOf(preview).getNextStartedActivity();
        assertStarted(StartVideoPlay.class, play);
        Activity player = Robolectric.buildActivity(StartVideoPlay.class, play).setup().get();
        VideoView view = player.findViewById(R.id.vidPlayer);
        ShadowVideoView shadow = Shadow.extract(view);
        assertEquals(video, shadow.getVideoURIString());
        // The listeners the player registered on the VideoView are invoked through the shadow.
        // After preparing, the view must be playing; after completion, the activity must be
        // finishing.
        shadow.getOnPreparedListener().onPrepared(new MediaPlayer());
        assertTrue(view.isPlaying());
        shadow.getOnCompletionListener().onCompletion(new MediaPlayer());
        assertTrue(player.isFinishing());
    }

    @Test
    public void legacyVideoFolderListsOnlyMp4NewestNameFirst() throws Exception {
        // Of a.mp4, b.3gp, c.MP4 and d.mp4, only two rows are expected. The legacy video listing
        // therefore takes only lower-case .mp4 files.
        make("WhatsApp/Media/WhatsApp Video", "a.mp4", "b.3gp", "c.MP4", "d.mp4");
        WAVideos videos = Robolectric.buildActivity(WAVideos.class).setup().get();
        RecyclerView grid = videos.findViewById(R.id.recyclerViewVids);
        await(() -> grid.getChildCount() == 2);
        // Row 0 must be d.mp4, the later name, passed as a file path string.
        grid.getChildAt(0).performClick();
        assertTrue(shadowOf(videos).getNextStartedActivity().getStringExtra(AllConstants.vidsBigScrnPosition)
                .endsWith("WhatsApp Video/d.mp4"));

        // Opened with no video, Share does nothing.
        Activity empty = Robolectric.buildActivity(LargeScreenVideos.class).setup().get();
        // As with pictures, a preview built without an intent has nothing to share.
        empty.findViewById(R.id.relShareNow).performClick();
        assertNull(shadowOf(empty).getNextStartedActivity());
    }

    /**
     * The notes sit in week subfolders under the granted Voice Notes tree. All three should be
     * listed together, newest name first, with play, pause, share, delete and rename driven from
     * each row.
     */
    @Test
    public void voiceNotesOfTheGrantedTreePlayPauseAndShare() throws Exception {
        // .nomedia is created beside the notes, but only three rows are expected, so it is not
        // listed.
        make(MEDIA + "WhatsApp Voice Notes/202401", "PTT-20240101-WA0001.opus", "PTT-20240102-WA0002.opus", ".nomedia");
        make(MEDIA + "WhatsApp Voice Notes/202405", "PTT-20240201-WA0003.opus");
        ActivityController<MessageAudioFiles> controller = Robolectric.buildActivity(MessageAudioFiles.class);
        MessageAudioFiles audios = grant(controller, MEDIA + "WhatsApp Voice Notes");
        RecyclerView list = audios.findViewById(R.id.rvAudios);
        await(() -> list.getChildCount() == 3);
        // Newest first across the week folders.
        assertTrue(ScreensTest.shownText(list.getChildAt(0)).contains("PTT-20240201-WA0003 opus"));
        View row = list.getChildAt(1);
        // The row shows the name with its extension dot replaced by a space. trim drops padding
        // around it.
        assertEquals("PTT-20240102-WA0002 opus", ((TextView) row.findViewById(R.id.txt_file_name)).getText().toString().trim());
        assertTrue(ScreensTest.shownText(list.getChildAt(2)).contains("PTT-20240101-WA0001 opus"));

        // A one-element array lets the lambda hand out the MediaPlayer the app creates. Each newly
        // created player overwrites the previous one.
        final MediaPlayer[] player = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = created);
        String note = DocumentsContract.buildDocumentUriUsingTree(AllConstants.AUDIO_MAIN_URI,
                "primary:" + MEDIA + "WhatsApp Voice Notes/202401/PTT-20240102-WA0002.opus").toString();
        // ShadowMediaPlayer needs media info registered for a data source before it can prepare:
        // here a 5000 ms duration with no preparation delay. The source must be built from a
        // context and the note's document URI to match what the app sets.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audios, Uri.parse(note)), new ShadowMediaPlayer.MediaInfo(5000, 0));
        ImageView play = row.findViewById(R.id.iv_play);
        play.performClick();
        // Calling the prepared listener completes preparation. Only then must the player be
        // playing and the icon switch to pause.
        shadowOf(player[0]).invokePreparedListener();
        assertTrue(player[0].isPlaying());
        assertEquals(R.drawable.pause, shadowOf(play.getDrawable()).getCreatedFromResId());
        // A second tap on the same icon pauses playback and restores the play drawable.
        play.performClick();
        assertFalse(player[0].isPlaying());
        assertEquals(R.drawable.vid_play_icon, shadowOf(play.getDrawable()).getCreatedFromResId());

        // Share from the row's popup wraps the send intent in EXTRA_INTENT and streams the note's
        // document URI.
        menu(row, R.id.shareFile);
        Intent share = shadowOf(audios).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.parse(note), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // Delete and Rename act on the notes in their week folders, and the rows follow in place.
        File notes = new File(Environment.getExternalStorageDirectory(), MEDIA + "WhatsApp Voice Notes");
        // Deleting row 0, the only note in 202405, must empty that folder and move the 202401
        // notes up.
        edit(list, 0, null);
        await(() -> list.getChildCount() == 2);
        assertEquals("[]", Arrays.toString(new File(notes, "202405").list()));
        assertTrue(ScreensTest.shownText(list.getChildAt(0)).contains("PTT-20240102-WA0002 opus"));
        // Row 1 is now PTT-20240101-WA0001. Renaming it to Dentist keeps the .opus extension and
        // leaves .nomedia and the other note untouched.
        edit(list, 1, "Dentist");
        assertEquals("[.nomedia, Dentist.opus, PTT-20240102-WA0002.opus]", Arrays.toString(sorted(new File(notes, "202401").list())));
        // The row is fetched again from the list. Its label is the new base name without the
        // extension.
        row = list.getChildAt(1);
        assertEquals("Dentist", ((TextView) row.findViewById(R.id.txt_file_name)).getText().toString());
        Uri dentist = DocumentsContract.buildDocumentUriUsingTree(AllConstants.AUDIO_MAIN_URI, "primary:" + MEDIA + "WhatsApp Voice Notes/202401/Dentist.opus");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audios, dentist), new ShadowMediaPlayer.MediaInfo(5000, 0));
        // Playing the renamed row must use the new document URI. This shows that the row's item
        // was updated, not only its text.
        row.findViewById(R.id.iv_play).performClick();
        assertEquals(DataSource.toDataSource(audios, dentist), shadowOf(player[0]).getDataSource());

        // A rename onto a taken name changes nothing, and the row keeps its name.
        edit(list, 0, "Dentist");
        // Row 0 keeps its old name because Dentist.opus already exists in the same folder.
        assertTrue(ScreensTest.shownText(list.getChildAt(0)).contains("PTT-20240102-WA0002 opus"));
        // A note that can't be opened leaves the row showing play.
        ShadowMediaPlayer.addException(DataSource.toDataSource(audios, Uri.parse(note)), new IOException("unreadable"));
        ImageView first = list.getChildAt(0).findViewById(R.id.iv_play);
        first.performClick();
        // The exception registered for this URI makes setting the data source fail. The icon must
        // then stay on play.
        assertEquals(R.drawable.vid_play_icon, shadowOf(first.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void voiceNotesOfAGrantedLegacyFolderListAgainAfterARestart() throws Exception {
        make("WhatsApp/Media/WhatsApp Voice Notes/202401", "PTT-20240101-WA0001.opus");
        // A legacy folder at the storage root can also be granted as a tree. Its primary: id then
        // has no media prefix.
        grant(Robolectric.buildActivity(MessageAudioFiles.class), "WhatsApp/Media/WhatsApp Voice Notes");
        // After a restart only the persisted grant names the folder.
        AllConstants.AUDIO_MAIN_URI = null;
        // With the static URI cleared, a fresh screen must find the one note from the persisted
        // permission alone.
        RecyclerView list = Robolectric.buildActivity(MessageAudioFiles.class).setup().get().findViewById(R.id.rvAudios);
        await(() -> list.getChildCount() == 1);
    }

    @Test
    public void voiceNotesAtFilePathsAreRenamedWithOneSuffixAndDeleted() throws Exception {
        // notes.txt is not an .opus note. It must never be listed and must survive every rename
        // and delete below.
        File folder = make("WhatsApp/Media/WhatsApp Voice Notes/202401", "PTT-1.opus", "PTT-2.opus", "notes.txt");
        // PTT-1 is given the later modification time and is expected first even though its name
        // sorts lower, so rows here follow modification time.
        new File(folder, "PTT-1.opus").setLastModified(2000000000000L);
        MessageAudioFiles audios = Robolectric.buildActivity(MessageAudioFiles.class).setup().get();
        RecyclerView list = audios.findViewById(R.id.rvAudios);
        audios.getAudioFromDirectories();
        await(() -> list.getChildCount() == 2);
        // Removing spaces leaves one name per line, so whole-list contents can be compared as one
        // string.
        assertEquals("PTT-1\nPTT-2\n", ScreensTest.shownText(list).replace(" ", ""));

        // A bare name gets .opus added. A name already ending in .opus is not given a second one,
        // as the folder listing below confirms.
        change(list, 0, "first");
        assertEquals("first\nPTT-2\n", ScreensTest.shownText(list).replace(" ", ""));
        change(list, 1, "second.opus");
        assertEquals("first\nsecond\n", ScreensTest.shownText(list).replace(" ", ""));
        assertEquals("[first.opus, notes.txt, second.opus]", Arrays.toString(sorted(folder.list())));
        // A name that is taken doesn't replace the other note.
        change(list, 0, "second");
        // Renaming first onto the taken name second changes neither the rows nor the files on
        // disk.
        assertEquals("first\nsecond\n", ScreensTest.shownText(list).replace(" ", ""));
        assertEquals("[first.opus, notes.txt, second.opus]", Arrays.toString(sorted(folder.list())));

        // Deleting row 0 removes first.opus. A second delete leaves the adapter empty while
        // notes.txt stays.
        change(list, 0, null);
        assertEquals("second\n", ScreensTest.shownText(list).replace(" ", ""));
        assertEquals("[notes.txt, second.opus]", Arrays.toString(sorted(folder.list())));
        change(list, 0, null);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /** Renames the row's file to the name through the edit dialog, or with no name deletes it, and waits for the reload. */
    private static void change(RecyclerView list, int row, String name) throws Exception {
        // The reload is detected by a different adapter instance replacing this one.
        RecyclerView.Adapter<?> shown = list.getAdapter();
        edit(list, row, name);
        await(() -> list.getAdapter() != shown);
    }

    /** Renames the row's file to the name through the edit dialog, or with no name deletes it. */
    private static void edit(RecyclerView list, int row, String name) {
        // A null name picks Delete and confirms with the yes button. Otherwise it picks Rename,
        // types the name into the dialog's field and presses update.
        menu(list.getChildAt(row), name == null ? R.id.deleteFile : R.id.renameFile);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (name != null) {
            ((TextView) dialog.findViewById(R.id.edit_txt_dialog)).setText(name);
        }
        dialog.findViewById(name == null ? R.id.btnYesDialog : R.id.btn_update_dialog).performClick();
    }

    /**
     * Sorts in place and returns the same array, because File.list gives no guaranteed order.
     */
    private static String[] sorted(String[] names) {
        Arrays.sort(names);
        return names;
    }

    /**
     * Opens the row's popup and calls its item listener with the chosen item, as tapping that item
     * would.
     */
    private static void menu(View row, int item) {
        row.findViewById(R.id.popMenuFrame).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    /** Shows the permission dialog, taps Allow and returns the picked folder as the picker would. */
    private static <T extends Activity> T grant(ActivityController<T> controller, String folder) {
        // setup runs the activity through create, start and resume, after which the permission
        // dialog must be showing.
        T activity = controller.setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.buttonAllow).performClick();
        assertFalse(dialog.isShowing());
        // Allow must launch the tree picker for a result. Its initial URI must end in the document
        // id primary:folder, with the colon and slashes percent-encoded.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        assertTrue(picker.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI).toString()
                .endsWith("primary%3A" + folder.replace("/", "%2F")));
        // Pausing before the result arrives and resuming after it mirrors an activity returning
        // from the picker.
        controller.pause();
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(DocumentsContract.buildTreeDocumentUri(AUTHORITY, "primary:" + folder)));
        controller.resume();
        // Exactly one persisted URI permission must exist afterwards, so later launches can reuse
        // the grant.
        assertEquals(1, activity.getContentResolver().getPersistedUriPermissions().size());
        return activity;
    }

    private static void installWhatsApp() {
        // Registering a package under the chat app's name makes the screens see it as installed.
        // The legacy tests leave it out and get the not-installed toast.
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsapp);
    }

    private static File make(String folder, String... names) throws Exception {
        // Paths are relative to the external storage directory, the root of the primary volume
        // added in setUp. createNewFile leaves existing files alone.
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        for (String name : names) {
            new File(dir, name).createNewFile();
        }
        return dir;
    }

    /**
     * Joins the item names with single spaces so a whole list order can be compared as one string.
     */
    private static String names(List<MessageModel> list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            names.append(i > 0 ? " " : "").append(list.get(i).getName());
        }
        return names.toString();
    }

    /** Runs the main looper until the app's background listing has shown (bounded). */
    private static void await(Callable<Boolean> condition) throws Exception {
        // Runs up to 500 rounds, each idling the main looper and sleeping 10 ms, for about five
        // seconds in all. The final assert fails the test if the condition never held.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }
}
