/*
 * Lists voice-note files in a one-column RecyclerView through AudiosAdopter, choosing the source
 * by OS release. On API 30 and later it reads a document tree the user granted through the system
 * folder picker, which is reached from a dialog while the stored permission flag is unset, and
 * walks that tree on a single-thread executor. Below API 30 it scans file-system folders for .opus
 * files. Both loaders fill the shared audioList off the main thread, then build a fresh adapter on
 * the main thread and hide the progress overlay. Playback held by the adapter is stopped in
 * onPause, and the executor is shut down in onDestroy.
 */
package com.ZalriVo.Unseen.NoBlueTicks.MessagesUI;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.storage.StorageManager;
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
import androidx.recyclerview.widget.RecyclerView;

import com.ZalriVo.Unseen.NoBlueTicks.R;
import com.ZalriVo.Unseen.NoBlueTicks.UnseenAdopters.MessagesAdopter.AudiosAdopter;
import com.ZalriVo.Unseen.NoBlueTicks.UnseenHelpers.AllConstants;
import com.ZalriVo.Unseen.NoBlueTicks.UnseenHelpers.MessagesHelper.MessageModel;
import com.ZalriVo.Unseen.NoBlueTicks.UnseenHelpers.SPStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MessageAudioFiles extends AppCompatActivity {

    RelativeLayout relativeLayoutBack;
    RecyclerView rvAudioFiles;
    RelativeLayout pbAllmessages;
    /**
     * Working lists of the file-system loader: the .opus files found, and then their absolute
     * paths in date order.
     */
    private List<File> fileList = null;
    private List<String> audioPaths = null;
    /**
     * Document URI strings gathered by the tree loader before they become MessageModel entries.
     */
    private ArrayList<String> uriFileList = null;
    AudiosAdopter audiosAdopter;
    /**
     * Filled on a background thread and read by the adapter on the main thread. The file loader
     * replaces the entries whenever its folder is there; the tree loader appends.
     */
    final List<MessageModel> audioList = new ArrayList<>();
    /**
     * Created while the activity is constructed on the main thread, so its posts run on the UI
     * thread.
     */
    private final Handler handler = new Handler();
    private AlertDialog alertDialog;
    /**
     * A single worker thread, so tree loads queue and run one after another instead of
     * overlapping.
     */
    ExecutorService executorService = Executors.newSingleThreadExecutor();
    SPStore spStore;
    /**
     * Replaced by a new list on each gerRealUriList11 call. The caller copies it with addAll
     * before the next call.
     */
    private ArrayList<String> arrStringList = null;
    private String path;
    private String mainUri;
    private String newPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_audio_files);

        relativeLayoutBack = findViewById(R.id.relBackIcon);
        rvAudioFiles = findViewById(R.id.rvAudios);
        pbAllmessages = findViewById(R.id.pbGetAudios);
        spStore = new SPStore(this);

        relativeLayoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The overlay stays up until a loader's UI step hides it. When the dialog is shown
        // instead, it remains until a tree has been picked and loaded.
        pbAllmessages.setVisibility(View.VISIBLE);
        // Checks for >11 OS
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // This flag is set only in onActivityResult, after a tree whose path ends with the
            // Voice Notes folder name has been granted.
            if (spStore.getWAAudioPermission()){
                // AUDIO_MAIN_URI is set only in onActivityResult. After a restart the persisted
                // grant names the folder, the fixed tree URI below only when none matches.
                if (AllConstants.AUDIO_MAIN_URI != null) {
                    setAudioListFor11(AllConstants.AUDIO_MAIN_URI);
                }else {
                    // getting WhatsApp Audios folder
                    setAudioListFor11(spStore.getGrantedTree("WhatsApp Voice Notes", Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fmedia%2Fcom.whatsapp%2FWhatsApp%2FMedia%2FWhatsApp%20Voice%20Notes")));
                }
            }else {
                showPermissionDialog();
            }
        } else {
            // The folder checks, the recursive walk and the sort run here on the main thread; only
            // the model building moves to a thread.
            getAudioFromDirectories();
        }

        rvAudioFiles.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1));
        rvAudioFiles.setHasFixedSize(true);

    }

    /**
     * The legacy folder wins whenever it exists. The folder named by
     * AllConstants.new_myaudiosfolder_name is used only when the legacy one is absent and the
     * release is API 29 or lower.
     */
    public void getAudioFromDirectories() {
        File WAVoice = new File(Environment.getExternalStorageDirectory().toString() + "/WhatsApp/Media/WhatsApp Voice Notes");
        File myWAVoice = new File(Environment.getExternalStorageDirectory().toString() + AllConstants.new_myaudiosfolder_name);

        if (WAVoice.isDirectory()) {
            fileList = getAudioFilesList(WAVoice);

            // Sorts oldest first. The thread below reverses that order by prepending.
            sortByDate(fileList);

            audioPaths = new ArrayList<>();
            if (fileList != null && fileList.size() > 0) {
                for (File fileres : fileList) {
                    // audio File Name
                    String path = fileres.getAbsolutePath();
                    // Keeps every path that contains a dot anywhere, so every .opus file found
                    // passes.
                    if (path.contains(".")) {
                        audioPaths.add(path);
                    }
                }
            }
        } else if (myWAVoice.isDirectory() && Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            fileList = getAudioFilesList(myWAVoice);

            sortByDate(fileList);

            audioPaths = new ArrayList<>();
            if (fileList != null && fileList.size() > 0) {
                for (File fileres : fileList) {
                    // audio File Name
                    String path = fileres.getAbsolutePath();
                    if (path.contains(".")) {
                        audioPaths.add(path);
                    }
                }
            }
        }

        // Prepending reverses the oldest-first order, so the newest file is shown first. A folder
        // that holds none, as after its last note is deleted, shows an empty list.
        new Thread(() -> {
            // audioPaths is null when neither folder matched. Then nothing touches the UI, and the
            // progress overlay stays shown.
            if (audioPaths != null) {
                audioList.clear();
                for (String audioPath : audioPaths) {
                    // Example: sorted files a (t=1), b (t=2), c (t=3) are prepended in turn and
                    // end up as c, b, a.
                    audioList.add(0, new MessageModel(audioPath));
                }
                // Update the list on the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        audiosAdopter = new AudiosAdopter(audioList, MessageAudioFiles.this);
                        rvAudioFiles.setAdapter(audiosAdopter);
                        audiosAdopter.notifyItemInserted(0);
                        pbAllmessages.setVisibility(View.GONE);
                    }
                });
            }

        }).start();

    }

    // Sort the array by date modified
    private void sortByDate(List<File> fileList) {
        Collections.sort(fileList, new Comparator<File>() {
            @Override
            public int compare(File file, File file2) {
                // Maps the long difference to its sign instead of casting it to int. For example,
                // a gap of 5,000,000,000 ms would wrap as an int but yields 1 here.
                long k = file.lastModified() - file2.lastModified();
                if (k > 0) {
                    return 1;
                } else if (k == 0) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });
    }

    /**
     * Walks the folder breadth first with a queue: subfolders are queued and listed in turn, and
     * .opus files at any depth are collected in the order they are visited.
     */
    private List<File> getAudioFilesList(File parentDir) {
        ArrayList<File> inFiles = new ArrayList<>();
        Queue<File> files = new LinkedList<>();
        files.addAll(Arrays.asList(parentDir.listFiles()));
        while (!files.isEmpty()) {
            File file = files.remove();
            if (file.isDirectory()) {
                files.addAll(Arrays.asList(file.listFiles()));
            } else if (file.getName().endsWith(".opus")) {
                inFiles.add(file);
            }
        }
        return inFiles;
    }

    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.permission_dialog, viewGroup, false);
        Button allow = dialogView.findViewById(R.id.buttonAllow);
        builder.setView(dialogView);
        alertDialog = builder.create();
        // A failure to dismiss is only logged, and the folder picker opens anyway.
        allow.setOnClickListener(view -> {
            try {
                alertDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            openAudioDirectory();
        });

        // alert dialog shows up
        if (!spStore.getWAAudioPermission()) {
            alertDialog.show();
        } else {
            alertDialog.dismiss();
        }
    }

    // Open the Audio directory when permission given
    private void openAudioDirectory() {
        // Builds an initial URI so that the system picker opens at the Voice Notes folder rather
        // than at the volume root.
        String directory_path = String.valueOf(Environment.getExternalStorageDirectory());
        String main_Path;

        File sandboxWhatsAppAudio = new File(directory_path + "/Android/media/com.whatsapp/WhatsApp/Media/WhatsApp Voice Notes");
        // Prefers the scoped media folder and falls back to the legacy path when the scoped one is
        // missing.
        if (sandboxWhatsAppAudio.exists()) {
            main_Path = "Android%2Fmedia%2Fcom.whatsapp%2FWhatsApp%2FMedia%2FWhatsApp Voice Notes";
        } else {
            main_Path = "WhatsApp%2FMedia%2FWhatsApp Voice Notes";
        }

        StorageManager sm = (StorageManager) this.getSystemService(Context.STORAGE_SERVICE);
        Intent intent = sm.getPrimaryStorageVolume().createOpenDocumentTreeIntent();
        String scheme = intent.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI).toString();
        Log.d("TAG", "INITIAL_URI scheme: " + scheme);

        // Turns the volume's root URI into a document URI. A ".../root/primary" value would become
        // ".../document/primary%3A" followed by the chosen folder path.
        scheme = scheme.replace("/root/", "/document/");
        scheme += "%3A" + main_Path;

        Uri uri = Uri.parse(scheme);

        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri);
        Log.d("lololo", "uri: " + uri.toString());
        try {
            // Request code 6 identifies this pick. If no picker activity exists, nothing happens
            // and the overlay stays shown.
            startActivityForResult(intent, 6);
        } catch (ActivityNotFoundException e) {

        }

    }

    // gives us the results
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // A cancelled pick for request 6 matches neither branch, so it is ignored without a
        // message.
        if (requestCode == 320 && (resultCode != Activity.RESULT_OK)) {
            Toast.makeText(MessageAudioFiles.this, "Update Failed", Toast.LENGTH_LONG).show();
        } else if (resultCode == Activity.RESULT_OK && resultData != null) {
            // set the Audio Main Uri every time
            Uri treeUri = resultData.getData();
            // Any other chosen folder is ignored silently. The persisted read and write grant
            // keeps the tree usable after a restart, where onCreate finds it through
            // spStore.getGrantedTree.
            if (treeUri.getPath().endsWith("WhatsApp Voice Notes")) {
                getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                spStore.setWAAudioPermission(true);
                // Save the folder uri for future use
                AllConstants.AUDIO_MAIN_URI = treeUri;
                // get WhatsApp Voice Notes folder
                setAudioListFor11(AllConstants.AUDIO_MAIN_URI);
            }
        }

    }

    // onPause stop the audio when activity tab closes
    @Override
    protected void onPause() {
        super.onPause();
        // The adapter is null until one of the loaders has posted its UI step.
        if (audiosAdopter != null) {
            audiosAdopter.stopPlayer();
        }

    }

    /**
     * Treats each child of the granted tree as a folder and lists the documents of all of them in
     * descending URI-string order, newest first.
     */
    private void setAudioListFor11(Uri uris) {
        try {
            // Initializing executor
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    // Each child of the granted tree is passed on as a folder URI, and its own
                    // documents are queried in gerRealUriList11.
                    DocumentFile storageFile = DocumentFile.fromTreeUri(MessageAudioFiles.this, uris);
                    DocumentFile[] audioFiles = storageFile.listFiles();

                    uriFileList = new ArrayList<>();
                    for (DocumentFile miniFiles : audioFiles) {
                        uriFileList.addAll(gerRealUriList11(miniFiles.getUri()));
                    }
                    // Ordering is by the whole URI string, so the folder part dominates. For
                    // example, a/x1, a/x2 and b/y1 come out as b/y1, a/x2, a/x1.
                    Collections.sort(uriFileList);
                    Collections.reverse(uriFileList);

                    if (uriFileList != null && uriFileList.size() > 0) {
                        for (String uripath : uriFileList) {
                            audioList.add(new MessageModel(uripath));
                        }
                    }
                    // Bringing to the UI
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            audiosAdopter = new AudiosAdopter(audioList, MessageAudioFiles.this);
                            rvAudioFiles.setAdapter(audiosAdopter);
                            pbAllmessages.setVisibility(View.GONE);
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Lists the direct children of the document mainUri within its tree and returns their document
     * URIs, skipping .nomedia. A failing query is only logged, and the URIs gathered so far are
     * returned, possibly none.
     */
    private ArrayList<String> gerRealUriList11(Uri mainUri) {

        ContentResolver contentResolver = getContentResolver();
        // The children URI is built from the tree and the document ID of mainUri itself, so the
        // query lists that document's contents.
        Uri specialUri = DocumentsContract.buildChildDocumentsUriUsingTree(mainUri, DocumentsContract.getDocumentId(mainUri));

        arrStringList = new ArrayList<>();
        Cursor cursor = null;

        try {
            // Only the document ID is requested, because it is all that is needed to rebuild each
            // child's tree-based URI.
            cursor = contentResolver.query(specialUri, new String[]{DocumentsContract.Document.COLUMN_DOCUMENT_ID}, null, null, null);

            while (cursor.moveToNext()) {
                String u = DocumentsContract.buildDocumentUriUsingTree(mainUri, cursor.getString(0)).toString();
                // Drops the media scanner's .nomedia marker so it is not listed as a recording.
                if (!u.endsWith(".nomedia")) {
                    arrStringList.add(DocumentsContract.buildDocumentUriUsingTree(mainUri, cursor.getString(0)).toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return arrStringList;

    }

    @Override
    protected void onDestroy() {
        // shutdown accepts no new tasks, but a load already queued or running still finishes.
        executorService.shutdown();
        super.onDestroy();
    }
}
