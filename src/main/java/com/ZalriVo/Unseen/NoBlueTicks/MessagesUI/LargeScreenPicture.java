package com.ZalriVo.Unseen.NoBlueTicks.MessagesUI;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.ZalriVo.Unseen.NoBlueTicks.R;
import com.ZalriVo.Unseen.NoBlueTicks.UnseenAdopters.MessagesAdopter.MessageViewPagerAdopter;
import com.ZalriVo.Unseen.NoBlueTicks.UnseenHelpers.AllConstants;
import com.ZalriVo.Unseen.NoBlueTicks.UnseenHelpers.MessagesHelper.MessageModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Full-screen pager over the received pictures. It opens at the index passed in the intent and
 * shares the picture on screen.
 */
public class LargeScreenPicture extends AppCompatActivity {

    RelativeLayout relBack, relShare;
    ViewPager largePicViewPagers;

    int picPosition;
    private final Handler handlerSplash = new Handler();
    // setting up a new list
    private List<MessageModel> pictureList = new ArrayList<>();
    MessageViewPagerAdopter messageViewPagerAdopter;
    /**
     * Picture on screen, assigned once the list is built and again on share. The share button
     * reads its path.
     */
    MessageModel messageModelUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_large_screen_picture);

        largePicViewPagers = findViewById(R.id.largePicViewPager);
        relShare = findViewById(R.id.relShareNow);
        relBack = findViewById(R.id.relBackIcon);
        relBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });



        // Without extras no adapter is set and the pager stays empty.
        if (getIntent().getExtras() != null) {
            // Index into the list as ordered below. It defaults to 0 when the extra is absent.
            picPosition = getIntent().getIntExtra(AllConstants.picBigScrnPosition, 0);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            // The screen size in pixels is handed to the adapter.
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int height = displayMetrics.heightPixels;
            int width = displayMetrics.widthPixels;

            getPicFromDirectory(height, width);
        }

        relShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is shared until the pager shows a picture.
                if (largePicViewPagers.getAdapter() == null || pictureList.isEmpty()) return;
                messageModelUri = pictureList.get(largePicViewPagers.getCurrentItem());
                File fileUri = new File(messageModelUri.path);
                // A document of the granted tree goes out as a copy; a file path through the FileProvider.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q && messageModelUri.path.startsWith("content:")) {
                    try {
                        // Any failure is only logged.
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(LargeScreenPicture.this.getApplicationContext().getContentResolver(), Uri.parse(messageModelUri.getMessagesPath()));
                        shareImage(LargeScreenPicture.this, bitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(LargeScreenPicture.this, getPackageName() + ".provider", fileUri));
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(shareIntent, "Share image"));

                }
            }
        });
    }

    private void shareImage(Context context, Bitmap bitmap) {
        try {
            // create a new intent
            Intent intent = new Intent(Intent.ACTION_SEND);

            // start the chooser in a new task
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            intent.setType("image/*");

            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

            // putting uri of image to be shared
            if(android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.Q){
                // insertImage stores a new copy in the shared image collection on every share. If
                // it returns null, Uri.parse throws and the catch only logs it.
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "IMG_" + Calendar.getInstance().getTime(), null)));
            }else{
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "Share",null)));
            }
            context.startActivity(Intent.createChooser(intent, "Select"));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("lolo", "Error : " + e.getMessage());
        }
    }

    /**
     * Fills pictureList from the first source that applies: the legacy folder if it can be
     * listed, then the scoped folder on API 29 only, otherwise the list kept in
     * AllConstants.IMAGE_LIST_NEW.
     */
    private void getPicFromDirectory(int height, int width) {
        File normalFileDir = new File(Environment.getExternalStorageDirectory() + File.separator + "/WhatsApp/Media/WhatsApp Images");
        File files11WhatsAppPicDir = new File(Environment.getExternalStorageDirectory() + File.separator + "/Android/media/com.whatsapp/WhatsApp/Media/WhatsApp Images");

        if (normalFileDir.exists() && normalFileDir.list() != null) {
            new Thread(() -> {
                // The list is rebuilt from scratch on each call.
                pictureList.clear();
                File[] imagePics = normalFileDir.listFiles();
                if (imagePics != null && imagePics.length > 0) {
                    // arranging array in name order
                    Arrays.sort(imagePics);
                    // setting up the image array
                    for (File aFileIn : imagePics) {
                        MessageModel message = new MessageModel(aFileIn, aFileIn.getName(), aFileIn.getAbsolutePath());
                        String fileName = message.getName();
                        if (fileName.endsWith(".jpg") || fileName.endsWith(".png") || fileName.endsWith(".jpeg")) {
                            // Inserting at 0 reverses the name order, so the last name comes
                            // first, and picPosition indexes that reversed order. The names kept
                            // are those WAPictures lists.
                            pictureList.add(0, message);
                        }

                    }
                    messageViewPagerAdopter = new MessageViewPagerAdopter(this, pictureList, height, width);
                    // views may only be touched on the main thread
                    runOnUiThread(() -> {
                        largePicViewPagers.setAdapter(messageViewPagerAdopter);
                        largePicViewPagers.setCurrentItem(picPosition);
                    });
                    // picPosition must be below the number of .jpg files. Otherwise this throws on
                    // the worker thread.
                    messageModelUri = pictureList.get(picPosition);
                }
            }).start();
        } else if (files11WhatsAppPicDir.exists() && Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            new Thread(() -> {
                pictureList.clear();

                File[] imagePics = files11WhatsAppPicDir.listFiles();
                if (imagePics != null && imagePics.length > 0) {
                    // arranging array in name order
                    Arrays.sort(imagePics);
                    // setting up the image array
                    for (File aFileIn : imagePics) {
                        MessageModel message = new MessageModel(aFileIn, aFileIn.getName(), aFileIn.getAbsolutePath());
                        String fileName = message.getName();
                        if (fileName.endsWith(".jpg") || fileName.endsWith(".png") || fileName.endsWith(".jpeg")) {
                            pictureList.add(0, message);
                        }

                    }
                    messageViewPagerAdopter = new MessageViewPagerAdopter(this, pictureList, height, width);
                    // views may only be touched on the main thread
                    runOnUiThread(() -> {
                        largePicViewPagers.setAdapter(messageViewPagerAdopter);
                        largePicViewPagers.setCurrentItem(picPosition);
                    });
                    messageModelUri = pictureList.get(picPosition);
                }

            }).start();
        } else {
            // For >10 OS Level set the images
            new Thread(() -> {
                // All work is posted to the main thread, because it touches views.
                handlerSplash.post(() -> {
                    try {
                        pictureList.clear();
                        // clear() empties the previous list. After this assignment the field
                        // refers to the AllConstants list itself, so both names see the same
                        // entries.
                        pictureList = AllConstants.IMAGE_LIST_NEW;
                        // Setting up the new pic array for ViewPager
                        messageViewPagerAdopter = new MessageViewPagerAdopter(this, pictureList, height, width);
                        largePicViewPagers.setAdapter(messageViewPagerAdopter);
                        largePicViewPagers.setCurrentItem(picPosition);
                        // An out-of-range index is caught and only logged, leaving messageModelUri
                        // null.
                        messageModelUri = pictureList.get(picPosition);
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                });
            }).start();

        }

    }

}
