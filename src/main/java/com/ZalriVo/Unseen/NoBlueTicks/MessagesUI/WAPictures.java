/*
 * Shows the image files of the messaging app's images folder in a three-column grid, and opens
 * LargeScreenPicture at the tapped position. getMessagePicture picks the source: for the legacy or
 * the scoped folder it lists files with File on the main thread; otherwise readSDK30 lists a
 * document tree on a single background executor and posts the result back to the main thread.
 * Above Q a dialog asks the user to pick the folder. onActivityResult persists that grant, stores
 * the tree in AllConstants.MAIN_URI and sets AllConstants.isonResume, so the next onResume reloads
 * the grid. onPause saves the first visible position, and onResume scrolls back to it on Q and
 * below, where the listing is redone on every resume.
 */
package com.ZalriVo.Unseen.NoBlueTicks.MessagesUI;

import android.app.Activity;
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
import android.provider.DocumentsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ZalriVo.Unseen.NoBlueTicks.R;
import com.ZalriVo.Unseen.NoBlueTicks.UnseenAdopters.MessagesAdopter.PicAdopter;
import com.ZalriVo.Unseen.NoBlueTicks.UnseenHelpers.AllConstants;
import com.ZalriVo.Unseen.NoBlueTicks.UnseenHelpers.MessagesHelper.MessageModel;
import com.ZalriVo.Unseen.NoBlueTicks.UnseenHelpers.MessagesHelper.RealPathUtil;
import com.ZalriVo.Unseen.NoBlueTicks.UnseenHelpers.SPStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WAPictures extends AppCompatActivity {


    RelativeLayout relativeLayoutBack;


    RecyclerView picRecylerView;
    /**
     * getMessagePicture builds a new list here, and readSDK30 later replaces it with its own list,
     * so any reference taken before a tree listing goes stale.
     */
    private List<MessageModel> picList,picListHalf;
    PicAdopter picAdopter;

    RelativeLayout pbAllmessages;
    SPStore spStore;

    /**
     * A single thread runs the readSDK30 listings one after another, in the order they were
     * submitted; after onDestroy shuts it down, new submissions are rejected.
     */
    ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Written on the executor thread for each image that readSDK30 lists, so after a listing each
     * field holds the values of the last image.
     */
    private String path,mainUri,newPath;

    private AlertDialog alertDialog;
    /**
     * Set in onPause and read in onResume; it is 0 until the first pause.
     */
    private int lastFirstVisiblePosition;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_w_a_pictures);

        relativeLayoutBack=findViewById(R.id.relBackIcon);
        picRecylerView=findViewById(R.id.recyclerViewPic);
        pbAllmessages=findViewById(R.id.pbGetPics);


        spStore = new SPStore(WAPictures.this);
        // The folder-grant dialog is offered only above Q, and only when the package named by
        // AllConstants.wtsapp_pckge is installed.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q)
        {
            if (SPStore.checkAppInstallorNot(AllConstants.wtsapp_pckge,WAPictures.this))
            {
                showPermissionDialog();

            } else {
                Toast.makeText(getApplicationContext(), "Your Whatsapp is not installed", Toast.LENGTH_LONG).show();
            }
        }



        // The spinner stays up until a branch fills the grid; if a File listing finds no files at
        // all, it stays visible.
        pbAllmessages.setVisibility(View.VISIBLE);

        getMessagePicture();



        relativeLayoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WAPictures.super.onBackPressed();
            }
        });


    }

    /**
     * Each call builds a new dialog and replaces alertDialog, and the dialog is shown only while
     * SPStore records no grant; onResume dismisses the previous dialog before calling this again.
     */
    private void showPermissionDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.permission_dialog, viewGroup, false);
        Button buttonAllow = dialogView.findViewById(R.id.buttonAllow);
        builder.setView(dialogView);
        alertDialog = builder.create();

        buttonAllow.setOnClickListener(v -> {
            // Allow launches the folder picker, and the dialog closes right away, before any
            // result comes back.
            openDirectory();
            alertDialog.dismiss();

                });
        if (!(spStore.getWAPermission()))
        {
            alertDialog.show();
        }
        else

        {
            alertDialog.dismiss();
        }

    }

    /**
     * Sources in order: the legacy folder if it exists and can be listed; else the scoped folder
     * through File, on exactly Q; else the tree URI stored after a grant; else the persisted
     * grant's tree or a built tree URI, which lists only if a grant for it persists.
     */
    private void getMessagePicture() {

        // GridLayoutManager extends LinearLayoutManager, which is why onPause and onResume can
        // cast the layout manager to LinearLayoutManager.
        picRecylerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));

        picList = new ArrayList<>();
        // getExternalStorageDirectory has no trailing slash, so the separator followed by the
        // leading slash gives a double slash, which File normalizes to one.
        final File AppWADirectory = new File(Environment.getExternalStorageDirectory()+File.separator+"/WhatsApp/Media/WhatsApp Images");
        final File NewAppWADirectory = new File(Environment.getExternalStorageDirectory()+File.separator+"/Android/media/com.whatsapp/WhatsApp/Media/WhatsApp Images");



        // list() returns null when the directory can't be read, so a legacy folder that exists but
        // can't be read falls through to the next source.
        if (AppWADirectory.exists() && AppWADirectory.list() != null) {


           // Called from onCreate or onResume, which already run on the main thread, so this
           // Runnable runs at once and the listing happens on the UI thread.
           runOnUiThread(new Runnable() {
                @Override
                public void run() {

                picList.clear();
                File[] filesOld = AppWADirectory.listFiles();
                if (filesOld != null) {
                    if (filesOld.length>0)
                    {
                        // Files are sorted by path and each match is inserted at index 0, so the
                        // grid shows reverse name order; for example a.jpg, b.png and c.txt give
                        // b.png then a.jpg.
                        Arrays.sort(filesOld);
                        for (final File file:filesOld) {
                            MessageModel messageModel = new MessageModel(file, file.getName(), file.getAbsolutePath());
                            // The suffix test is case-sensitive, so a name ending in .JPG is
                            // skipped.
                            if (messageModel.getName().endsWith(".jpg")||messageModel.getName().endsWith(".png")||messageModel.getName().endsWith(".jpeg")){
                                picList.add(0, messageModel);
                            }
                        }


                        picAdopter = new PicAdopter(WAPictures.this, picList);
                        picRecylerView.setAdapter(picAdopter);


                        picAdopter.notifyItemInserted(0);

                        pbAllmessages.setVisibility(View.GONE);


                        picAdopter.setOnPicClickListener(new PicAdopter.PicClickListener() {
                            @Override
                            public void onAdopterClick(View view, int position, ArrayList<MessageModel> picList) {
                                Intent intent = new Intent(getApplicationContext(), LargeScreenPicture.class);
                                // Only the position is sent; this branch does not set
                                // AllConstants.IMAGE_LIST_NEW, which only the tree listing fills.
                                intent.putExtra(AllConstants.picBigScrnPosition, position);
                                startActivity(intent);
                            }
                        });
                    }


                }
                }
            });


        }

        else if (NewAppWADirectory.exists() && Build.VERSION.SDK_INT == Build.VERSION_CODES.Q)
        {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    picList.clear();
                    File[] filesSDK30 = NewAppWADirectory.listFiles();
                    if (filesSDK30 != null) {
                        if (filesSDK30.length>0)
                        {
                            // Uses the same sort, filter and reverse order as the legacy branch,
                            // but the spinner is hidden before the insert notification.
                            Arrays.sort(filesSDK30);
                            for (final File file:filesSDK30) {
                                MessageModel messageModel = new MessageModel(file, file.getName(), file.getAbsolutePath());
                                if (messageModel.getName().endsWith(".jpg")||messageModel.getName().endsWith(".png")||messageModel.getName().endsWith(".jpeg")){
                                    picList.add(0, messageModel);
                                }
                            }
                            picAdopter = new PicAdopter(WAPictures.this, picList);
                            picRecylerView.setAdapter(picAdopter);
                            pbAllmessages.setVisibility(View.GONE);
                            picAdopter.notifyItemInserted(0);


                            picAdopter.setOnPicClickListener(new PicAdopter.PicClickListener() {
                                @Override
                                public void onAdopterClick(View view, int position, ArrayList<MessageModel> picList) {
                                    Intent intent = new Intent(getApplicationContext(), LargeScreenPicture.class);
                                    intent.putExtra(AllConstants.picBigScrnPosition, position);
                                    startActivity(intent);
                                }
                            });
                        }

                    }
                }
            });

        }

        else if (AllConstants.MAIN_URI!=null)
        {

            // The tree chosen in the picker is kept in this field until a restart; after one the
            // persisted grant below names it.
            readSDK30(AllConstants.MAIN_URI);
        }
        else
        {
            // The folder granted before a restart, else the primary-volume tree for the scoped
            // images folder, which lists only if a persisted grant covers it.
            readSDK30(spStore.getGrantedTree("WhatsApp Images", Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fmedia%2Fcom.whatsapp%2FWhatsApp%2FMedia%2FWhatsApp Images")));
        }


    }

    /**
     * Lists the tree off the main thread and swaps the result into the grid on the main looper; a
     * second call waits behind the first on the single executor thread.
     */
    private void readSDK30(final Uri uri) {

        final Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(
                new Runnable() {
                    @Override
                    public void run() {


                        // If the tree can't be queried, for instance when no persisted grant
                        // covers it, listFiles gives an empty array, and the grid ends up empty
                        // with the spinner hidden.
                        DocumentFile fromTreeUri = DocumentFile.fromTreeUri(WAPictures.this, uri);

                        // A list of its own, handed to picList on the main thread, so a listing
                        // started while this one runs never writes to the same list.
                        List<MessageModel> picList = new ArrayList<>();


                        for (DocumentFile docFile:fromTreeUri.listFiles()) {

                            // Matching is on the end of the URI string, so the document ID itself
                            // must end in the extension; the test is case-sensitive, as in the
                            // File branches.
                            if (docFile.getUri().toString().endsWith(".jpg")||docFile.getUri().toString().endsWith(".png")||docFile.getUri().toString().endsWith(".jpeg"))
                            {
                                path = WAPictures.getRealPath(WAPictures.this, docFile.getUri());

                                mainUri = docFile.getUri().toString();

                                AllConstants.NEW_PATH=newPath;

                                // A File built from a content URI string names no real file; the
                                // model's path argument carries the same URI string.
                                File fileGot=new File(mainUri);

                                MessageModel messageModel = new MessageModel(fileGot,docFile.getName(),mainUri);
                                // Items are inserted at 0 without sorting, so the grid shows the
                                // reverse of the provider's order.
                                picList.add(0,messageModel);

                            }
                        }

                        // Posting to the main looper keeps every write to a view and to picList on
                        // the UI thread.
                        handler.post(
                                new Runnable() {
                                    @Override
                                    public void run() {



                                        WAPictures.this.picList=picList;
                                        // The same list instance is stored globally and given to
                                        // the adapter, so a change to one shows in the other.
                                        AllConstants.IMAGE_LIST_NEW=picList;
                                        picAdopter = new PicAdopter(WAPictures.this, AllConstants.IMAGE_LIST_NEW);






                                        picRecylerView.setHasFixedSize(true);
                                        picRecylerView.setAdapter(picAdopter);
                                        pbAllmessages.setVisibility(View.GONE);
                                        picAdopter.notifyItemInserted(0);


                                        picAdopter.setOnPicClickListener(new PicAdopter.PicClickListener() {
                                            @Override
                                            public void onAdopterClick(View view, int position, ArrayList<MessageModel> picList) {
                                                Intent intent = new Intent(getApplicationContext(), LargeScreenPicture.class);
                                                intent.putExtra(AllConstants.picBigScrnPosition, position);
                                                startActivity(intent);
                                            }
                                        });
                                    }
                                }
                        );
                    }
                }
        );
    }


    /**
     * Chooses a RealPathUtil lookup by API level and returns whatever it yields; readSDK30 stores
     * the result in path for each image.
     */
    public static String getRealPath(Context context, Uri fileUri) {
        String realPath;
        // SDK < API11
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            realPath = RealPathUtil.getRealPathFromURI_BelowAPI11(context, fileUri);

        }
        // SDK >= 11 && SDK < 19
        else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            realPath = RealPathUtil.getRealPathFromURI_API11to18(context, fileUri);

        }
        // SDK >= 19 (Android 4.4)
        else {
            realPath = RealPathUtil.getRealPathFromURI_API19(context, fileUri);
        }


        return realPath;
    }

    @Override
    protected void onResume() {
        // Dismissed before showPermissionDialog replaces alertDialog, so an earlier dialog isn't
        // left on screen with no reference to it.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();

        }
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.Q )
        {
            if (SPStore.checkAppInstallorNot(AllConstants.wtsapp_pckge,WAPictures.this))
            {
                showPermissionDialog();

            }
        }
        // onActivityResult sets this flag after a grant, and it is cleared first so the reload
        // runs once; the adapter and list are emptied so the new tree listing replaces the old
        // grid.
        if(AllConstants.isonResume)
        {
            AllConstants.isonResume = false;
            picRecylerView.setAdapter(null);
            picList.clear();
            pbAllmessages.setVisibility(View.VISIBLE);
            getMessagePicture();

        }

        // On Q and below the grid is rebuilt on every resume, which on first start means right
        // after onCreate's own listing; the catch keeps onResume going when notifyDataSetChanged
        // finds no adapter, as when the listing went to the background tree read.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || Build.VERSION.SDK_INT == Build.VERSION_CODES.Q )
        {
            try
            {
                picRecylerView.setAdapter(null);
                picList.clear();
                pbAllmessages.setVisibility(View.VISIBLE);
                getMessagePicture();
                picAdopter.notifyDataSetChanged();

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // Restores the saved place, and if scrollToPosition throws, the catch tries
            // scrollToPositionWithOffset with offset 0 instead.
            try {
                if(picRecylerView.getLayoutManager()!=null)
                {
                    ((LinearLayoutManager) picRecylerView.getLayoutManager()).scrollToPosition(lastFirstVisiblePosition);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if(picRecylerView.getLayoutManager()!=null)
                    ((LinearLayoutManager) picRecylerView.getLayoutManager()).scrollToPositionWithOffset(lastFirstVisiblePosition, 0);
            }
        }



        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The grid's place, which onResume scrolls back to after listing the folder again.
        if (picRecylerView.getLayoutManager() != null) {
            lastFirstVisiblePosition = ((LinearLayoutManager) picRecylerView.getLayoutManager()).findFirstVisibleItemPosition();
        }
    }

    /**
     * Opens the system folder picker on the primary volume, starting at the scoped folder if it
     * exists and otherwise at the legacy one; the result comes back to onActivityResult with
     * request code 6. createOpenDocumentTreeIntent needs API 29, and this method is reached only
     * through the dialog, which is shown only above Q.
     */
    private void openDirectory() {

        String externalPath = String.valueOf(Environment.getExternalStorageDirectory());
        String folderPath = "";
        File file = new File(externalPath + "/Android/media/com.whatsapp/WhatsApp/Media/WhatsApp Images");
        if (file.exists()) {
            //Newly available directory structure
            folderPath = "Android%2Fmedia%2Fcom.whatsapp%2FWhatsApp%2FMedia%2FWhatsApp Images";
        } else {
            //Old directory structure is used
            folderPath = "WhatsApp%2FMedia%2FWhatsApp Images";
        }
        StorageManager storageManager = (StorageManager)getSystemService(Context.STORAGE_SERVICE);
        Intent intent = storageManager.getPrimaryStorageVolume().createOpenDocumentTreeIntent();


        String scheme = intent.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI).toString();
        Log.d("TAG", "INITIAL_URI scheme: "+scheme);
        // The initial extra is a root URI; replacing /root/ with /document/ and appending an
        // encoded colon and folderPath turns it into a document URI for that folder, so one ending
        // /root/primary ends /document/primary%3A followed by folderPath.
        String uriStr = scheme.replace("/root/", "/document/");
        uriStr = uriStr + "%3A" + folderPath;
        Uri uri = Uri.parse(uriStr);
        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri);
        Log.d("lololo", "uri: " + uri.toString());
            try
            {
                // If no activity can handle the picker intent, the exception is swallowed and
                // nothing is shown.
                startActivityForResult(intent, 6);
            }
        catch (ActivityNotFoundException activityNotFoundException)
            {

            }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 320 with a non-OK result shows a toast; any RESULT_OK, including the
        // picker's request code 6, goes on to the grant branch.
        if(requestCode == 320 && resultCode != Activity.RESULT_OK){
            Toast.makeText(this, "Update Failed", Toast.LENGTH_LONG).show();
        }

        else if (resultCode == Activity.RESULT_OK){

            if (data != null) {
                Uri uri =  data.getData();



                // Only a tree whose path ends in the images folder name is kept; if another folder
                // is picked it is ignored, and the dialog shows again on the next resume.
                if(uri.getPath().endsWith("WhatsApp Images"))
                {
                    // Persisting the grant keeps read access to the tree after the app restarts.
                    WAPictures.this.getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    spStore.setWAPermission(true);
                    AllConstants.MAIN_URI = uri;
                    // MAIN_URI makes getMessagePicture read this tree, and isonResume makes the
                    // onResume that follows this result reload the grid.
                    AllConstants.isonResume=true;

                }

            }

        }
    }

    @Override
    protected void onDestroy() {
        // After shutdown no new listing is accepted, but one already running still finishes and
        // posts its result.
        executor.shutdown();
        super.onDestroy();
    }
}
