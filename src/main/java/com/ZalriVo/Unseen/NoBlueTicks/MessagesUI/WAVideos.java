/*
 * Lists video files from the messaging app's media folder in a three-column grid and opens
 * LargeScreenVideos with the tapped file. getMessageVideos picks one source by API level and by
 * which folders exist: either it lists a File directory on a new thread, or readSDK30 lists a
 * granted tree URI on the single-thread executor. Each route builds its own list off the main
 * thread and then, on the main thread, installs it as vidsList with a new VidsAdopter and hides
 * the progress view. On APIs above Q, showPermissionDialog offers the folder picker while
 * spStore.getWAVIDPermission() is false. onActivityResult stores an accepted grant in AllConstants
 * and sets isonVidResume, so the next onResume lists the folder again.
 */
package com.ZalriVo.Unseen.NoBlueTicks.MessagesUI;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.DocumentsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ZalriVo.Unseen.NoBlueTicks.R;
import com.ZalriVo.Unseen.NoBlueTicks.UnseenAdopters.MessagesAdopter.VidsAdopter;
import com.ZalriVo.Unseen.NoBlueTicks.UnseenHelpers.AllConstants;
import com.ZalriVo.Unseen.NoBlueTicks.UnseenHelpers.MessagesHelper.MessageModel;
import com.ZalriVo.Unseen.NoBlueTicks.UnseenHelpers.SPStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WAVideos extends AppCompatActivity {
    /**
     * Replaced by a new instance after each listing finishes, and null until the first one does,
     * which is why onResume wraps its notifyDataSetChanged call in a try.
     */
    VidsAdopter vidsAdopter;
    RelativeLayout relativeLayoutBack,pbAllmessages;
    RecyclerView vidRecylerView;
    /**
     * Swapped for the worker's list on the main thread rather than filled in place; onResume
     * clears it before starting a new listing.
     */
    List<MessageModel> vidsList;
    SPStore spStore;
    /**
     * A single thread, so listings started through readSDK30 run one after another; onDestroy
     * shuts it down.
     */
    ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Written by the readSDK30 worker for every matching document, so it keeps only the last one's
     * edited URI string.
     */
    private String newPath;
    private String path;
    private String mainUri;
    private AlertDialog alertDialog;
    /**
     * Set in onPause and read in onResume to restore the grid's scroll place.
     */
    private int lastFirstVisiblePosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_w_a_videos);
        relativeLayoutBack = findViewById(R.id.relBackIcon);
        vidRecylerView = findViewById(R.id.recyclerViewVids);
        pbAllmessages = findViewById(R.id.pbGetVid);
        spStore = new SPStore(this);

        // Above Q, the grant prompt is offered only when the package in AllConstants.wtsapp_pckge
        // is installed; otherwise the user only gets a toast, and the listing below still runs.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            if (SPStore.checkAppInstallorNot(AllConstants.wtsapp_pckge, WAVideos.this)) {
                    showPermissionDialog();
            } else {
                Toast.makeText(getApplicationContext(),"Your Whatsapp is not installed",Toast.LENGTH_LONG).show();
            }
        }
        // Shown before every listing starts; only a listing that posts results back hides it
        // again.
        pbAllmessages.setVisibility(View.VISIBLE);
        getMessageVideos();
        relativeLayoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WAVideos.super.onBackPressed();
            }
        });
    }

    /**
     * Each listing fills a list of its own and hands it to vidsList on the main thread, so
     * listings started close together never write to the same list.
     */
    private void getMessageVideos() {
        // GridLayoutManager extends LinearLayoutManager, which is what lets onPause and onResume
        // cast it to LinearLayoutManager.
        vidRecylerView.setLayoutManager(new GridLayoutManager(getApplicationContext(),3));
        vidsList = new ArrayList<>();
        // Used only on API Q exactly, by the second branch below.
        File videsDirNew = new File(Environment.getExternalStorageDirectory() + File.separator + AllConstants.wap_vids_new_path_name);
        File vidDir = new File(Environment.getExternalStorageDirectory() + File.separator + "/WhatsApp/Media/WhatsApp Video");

        // The branch order matters: the legacy path wins even on newer APIs whenever it still
        // exists and can be listed.
        if (vidDir.exists() && vidDir.list() != null){
            new Thread(()->{
                List<MessageModel> vidsList = new ArrayList<>();

                File[] listOfFiles = vidDir.listFiles();
                // For an empty folder, nothing is posted back, so the progress view stays visible.
                if (listOfFiles != null && listOfFiles.length > 0) {
                    // File sorts by abstract pathname, and add(0, …) then reverses that order:
                    // a.mp4, b.mp4, c.mp4 end up as c, b, a.
                    Arrays.sort(listOfFiles);
                    for (File value : listOfFiles) {
                        MessageModel modal = new MessageModel(value,value.getName(), value.getAbsolutePath());
                        // Only files that MessageModel reports as videos are kept, so a folder
                        // with no videos posts an empty grid.
                        if (modal.isVids()) {
                            vidsList.add(0,modal);
                        }
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            WAVideos.this.vidsList = vidsList;
                            // A new adapter is built for each listing instead of updating the old
                            // one, so it always holds this listing's list.
                            vidsAdopter = new VidsAdopter(WAVideos.this,vidsList);
                            vidRecylerView.setAdapter(vidsAdopter);
                            vidsAdopter.notifyItemInserted(0);
                            pbAllmessages.setVisibility(View.GONE);
                            vidsAdopter.setOnVideoClickListener(new VidsAdopter.VideoClickListener() {
                                @Override
                                public void onAdopterClick(View v, int position, ArrayList<MessageModel> vidAdopterList) {
                                    // The position is looked up in the list captured by this
                                    // listing, not in the adapter's vidAdopterList argument.
                                    MessageModel messageModel = vidsList.get(position);
                                    Intent intent = new Intent(getApplicationContext(),LargeScreenVideos.class);
                                    // This File-based route passes an absolute file path, while
                                    // the URI route in readSDK30 passes getMessagesPath() under
                                    // the same key.
                                    intent.putExtra(AllConstants.vidsBigScrnPosition,messageModel.getWappFile().getAbsolutePath());
                                    startActivity(intent);
                                }
                            });
                        }
                    });
                }
            }).start();
        }
        else
            if (videsDirNew.exists() && Build.VERSION.SDK_INT==Build.VERSION_CODES.Q){
                new Thread(()->{
                    List<MessageModel> vidsList = new ArrayList<>();
                    File[] listOfFiles = videsDirNew.listFiles();
                    if (listOfFiles != null && listOfFiles.length > 0) {
                        Arrays.sort(listOfFiles);
                        for (File value : listOfFiles) {
                            MessageModel modal = new MessageModel(value,value.getName(), value.getAbsolutePath());
                            if (modal.isVids()) {
                                vidsList.add(0,modal);
                            }
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                WAVideos.this.vidsList = vidsList;
                                vidsAdopter = new VidsAdopter(WAVideos.this,vidsList);
                                vidRecylerView.setAdapter(vidsAdopter);
                                vidsAdopter.notifyItemInserted(0);
                                pbAllmessages.setVisibility(View.GONE);
                                vidsAdopter.setOnVideoClickListener(new VidsAdopter.VideoClickListener() {
                                    @Override
                                    public void onAdopterClick(View v, int position, ArrayList<MessageModel> vidAdopterList) {
                                        MessageModel messageModel = vidsList.get(position);
                                        Intent intent = new Intent(getApplicationContext(),LargeScreenVideos.class);
                                        intent.putExtra(AllConstants.vidsBigScrnPosition,messageModel.getWappFile().getAbsolutePath());
                                        startActivity(intent);
                                    }
                                });
                            }
                        });
                    }
                }).start();
            }
            else
                if (AllConstants.VID_MAIN_URI!=null){
                    readSDK30(AllConstants.VID_MAIN_URI);
                } else {
                    // The folder granted before a restart, else a tree URI on the primary volume
                    // with the folder path percent-encoded, apart from the space.
                    Uri getUri = spStore.getGrantedTree("WhatsApp Video", Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fmedia%2Fcom.whatsapp%2FWhatsApp%2FMedia%2FWhatsApp Video"));
                    readSDK30(getUri);
                }
    }
    /**
     * Lists the documents in a granted tree URI on the executor and posts the result through a
     * main-looper Handler.
     */
    private void readSDK30(Uri uri) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                List<MessageModel> vidsList = new ArrayList<>();
                // The children come from the storage access framework. Unlike the File routes,
                // they are not sorted, so the displayed order is listFiles' order reversed by
                // add(0, …).
                DocumentFile documentFile = DocumentFile.fromTreeUri(WAVideos.this, uri);
                DocumentFile[] files = documentFile.listFiles();
                for (DocumentFile file : files){
                    // The match is on the end of the URI string and is case-sensitive: ".3GPP" and
                    // ".3gp" are separate checks, and "clip.MP4" would be skipped.
                    if (file.getUri().toString().endsWith(".mp4") || file.getUri().toString().endsWith(".3GPP") || file.getUri().toString().endsWith(".3gp") || file.getUri().toString().endsWith(".mkv") || file.getUri().toString().endsWith(".webm") || file.getUri().toString().endsWith(".avi")){
                        path = file.getUri().toString();
                        // Drops the app-scoped media segment from the URI string, and the File on
                        // the next line wraps that edited string; the click handler here reads
                        // getMessagesPath rather than this File.
                        newPath = path.replace("/Android/media/com.whatsapp","");
                        // Overwritten for each match, so after the loop it holds the last matching
                        // document's edited path.
                        AllConstants.NEW_PATH = newPath;
                        File getFile = new File(newPath);
                        MessageModel modal = new MessageModel(getFile, file.getName(), path);
                        vidsList.add(0,modal);
                    }
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        WAVideos.this.vidsList = vidsList;
                        // Also published statically through AllConstants, replacing any list
                        // stored there by an earlier listing.
                        AllConstants.VIDEO_LIST_NEW = vidsList;
                        vidsAdopter = new VidsAdopter(WAVideos.this,vidsList);
                        vidRecylerView.setAdapter(vidsAdopter);
                        vidsAdopter.notifyItemInserted(0);
                        pbAllmessages.setVisibility(View.GONE);
                        vidsAdopter.setOnVideoClickListener(new VidsAdopter.VideoClickListener() {
                            @Override
                            public void onAdopterClick(View v, int position, ArrayList<MessageModel> vidAdopterList) {
                                MessageModel messageModel = vidsList.get(position);
                                Intent intent = new Intent(getApplicationContext(),LargeScreenVideos.class);
                                intent.putExtra(AllConstants.vidsBigScrnPosition,messageModel.getMessagesPath());
                                startActivity(intent);
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        // Drops a dialog left open, for example when coming back from the picker, before deciding
        // again whether to show one.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            if (SPStore.checkAppInstallorNot(AllConstants.wtsapp_pckge, this)) {

                    // Builds a fresh dialog, which shows itself only while the stored permission
                    // flag is still false.
                    showPermissionDialog();
            }
        }
        // A one-shot flag from onActivityResult, cleared here so a grant triggers exactly one
        // extra listing.
        if (AllConstants.isonVidResume) {
            AllConstants.isonVidResume = false;
            vidRecylerView.setAdapter(null);
            vidsList.clear();
            pbAllmessages.setVisibility(View.VISIBLE);
            getMessageVideos();
        }
            // On Q and below, the folder is listed again on every resume, so files added while the
            // screen was away appear.
            if (Build.VERSION.SDK_INT<Build.VERSION_CODES.Q || Build.VERSION.SDK_INT==Build.VERSION_CODES.Q){
                try {
                    vidRecylerView.setAdapter(null);
                    vidsList.clear();
                    pbAllmessages.setVisibility(View.VISIBLE);
                    getMessageVideos();
                    // Throws when no listing has finished yet and vidsAdopter is still null; the
                    // catch keeps onResume going.
                    vidsAdopter.notifyDataSetChanged();
                }catch (Exception e){
                    e.printStackTrace();
                }

                try {
                    // The cast holds because of the GridLayoutManager set in getMessageVideos; the
                    // catch retries with scrollToPositionWithOffset at offset 0.
                    if (vidRecylerView.getLayoutManager() != null) {
                        ((LinearLayoutManager) vidRecylerView.getLayoutManager()).scrollToPosition(lastFirstVisiblePosition);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    if (vidRecylerView.getLayoutManager() != null) {
                        ((LinearLayoutManager) vidRecylerView.getLayoutManager()).scrollToPositionWithOffset(lastFirstVisiblePosition, 0);
                    }
                }
            }
            super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The grid's place, which onResume scrolls back to after listing the folder again.
        if (vidRecylerView.getLayoutManager() != null) {
            // findFirstVisibleItemPosition returns RecyclerView.NO_POSITION (-1) when no item is
            // laid out.
            lastFirstVisiblePosition = ((LinearLayoutManager) vidRecylerView.getLayoutManager()).findFirstVisibleItemPosition();
        }
    }


    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(WAVideos.this);
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(WAVideos.this).inflate(R.layout.permission_dialog, viewGroup, false);
        Button allowbutton = dialogView.findViewById(R.id.buttonAllow);
        builder.setView(dialogView);
        // A new dialog is built and stored in alertDialog on every call, so onResume can dismiss
        // only the most recent one.
        alertDialog = builder.create();
        allowbutton.setOnClickListener(v -> {
            openDirectory();
            // Launches the picker and then dismisses the dialog that held the button.
            alertDialog.dismiss();
        });
        if (!spStore.getWAVIDPermission()) {
            alertDialog.show();
        } else {
            alertDialog.dismiss();
        }

    }

    private void openDirectory() {
        // Picks the app-scoped media folder when it exists on disk, and otherwise the legacy
        // folder under the storage root, both percent-encoded for a document ID.
        String externalPath = String.valueOf(Environment.getExternalStorageDirectory());
        String scopedPath = externalPath+"/Android/media/com.whatsapp/WhatsApp/Media/WhatsApp Video";
        File directory = new File(scopedPath);
        String path;
        if (directory.exists()){
            path = "Android%2Fmedia%2Fcom.whatsapp%2FWhatsApp%2FMedia%2FWhatsApp Video";
        } else {
            path = "WhatsApp%2FMedia%2FWhatsApp Video";
        }
        StorageManager storageManager = (StorageManager) getSystemService(Context.STORAGE_SERVICE);
        StorageVolume volume = storageManager.getPrimaryStorageVolume();
        // createOpenDocumentTreeIntent fills EXTRA_INITIAL_URI with the volume's root URI, which
        // is rewritten below.
        Intent intent = volume.createOpenDocumentTreeIntent();

        String getInitialUri = intent.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI).toString();
        Log.d("TAG", "INITIAL_URI scheme: " + getInitialUri);
        // Point the picker at the WhatsApp Video folder by turning the root URI into a document URI
        Uri initialUri = Uri.parse(getInitialUri.replace("/root/", "/document/") + "%3A" + path);
        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, initialUri);
        Log.d("lololo", "uri: " + initialUri.toString());
        try {
            // Request code 6. When no activity can handle the intent, the catch swallows the error
            // and nothing further happens.
            startActivityForResult(intent,6);
        }catch (ActivityNotFoundException ex){
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Checks request code 320, which openDirectory does not use. Any other successful result
        // with data, including the picker's code 6, goes to the branch below.
        if (requestCode == 320 && resultCode != RESULT_OK) {
            Toast.makeText(this,"Update Failed",Toast.LENGTH_LONG).show();
        }else if (resultCode==RESULT_OK && data!=null){
                Uri uri = data.getData();
                // Only a chosen folder whose path ends with the video folder name is accepted; any
                // other choice leaves the flag false, so the dialog appears again on the next
                // resume.
                if (uri.getPath().endsWith("WhatsApp Video")) {
                    // Taking a persistable grant keeps access across restarts; the flags must
                    // match those the picker granted.
                    getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    spStore.setWAVIDPermission(true);
                    AllConstants.VID_MAIN_URI = uri;
                    // Makes the next onResume clear the grid and list the newly granted folder.
                    AllConstants.isonVidResume = true;
                }

        }
    }

    @Override
    protected void onDestroy() {
        // shutdown lets a listing that is already running finish but accepts no new ones, so a
        // later readSDK30 call would be rejected.
        executor.shutdown();
        super.onDestroy();
    }
}
