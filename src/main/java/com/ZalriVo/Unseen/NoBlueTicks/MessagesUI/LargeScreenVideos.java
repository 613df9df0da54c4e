/*
 * Shows one video, whose path or content URI arrives in the intent extras, in an ImageView through
 * Glide, and lets the user share it or open it for playback. The value in vidUrl is read once in
 * onCreate and then used both by the share button and by StartNowVid, which hands it on to
 * StartVideoPlay. On releases above API 29 a content URI is shared as it is; anything else is
 * treated as a file path and wrapped by the app's FileProvider.
 */
package com.ZalriVo.Unseen.NoBlueTicks.MessagesUI;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.ZalriVo.Unseen.NoBlueTicks.R;
import com.ZalriVo.Unseen.NoBlueTicks.UnseenHelpers.AllConstants;
import com.ZalriVo.Unseen.NoBlueTicks.UnseenHelpers.SPStore;
import com.bumptech.glide.Glide;

import java.io.File;

public class LargeScreenVideos extends AppCompatActivity {

    RelativeLayout relativeLayoutBack;
    ImageView largeVidContainer;
    RelativeLayout vidShare;
    Bundle getVidBundle;
    SPStore spStore;
    /**
     * Path or content URI of the video. It stays null when the intent has no extras, so the share
     * button does nothing while StartNowVid still forwards null.
     */
    String vidUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_large_screen_videos);

        spStore = new SPStore(this);

        relativeLayoutBack = findViewById(R.id.relBackIcon);
        largeVidContainer = findViewById(R.id.largevidContainers);
        vidShare = findViewById(R.id.relShareNow);

        relativeLayoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        Intent intent = getIntent();
        getVidBundle = intent.getExtras();

        if (intent.getExtras() != null) {
            vidUrl = getVidBundle.getString(AllConstants.vidsBigScrnPosition);

        }
        Glide.with(LargeScreenVideos.this).load(vidUrl).into(largeVidContainer);

        vidShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Share the vid; nothing is shared without one.
                if (vidUrl == null) return;
                // A document of the granted tree goes out by its own URI; a file path through the FileProvider.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q && vidUrl.startsWith("content:")) {
                    // The inner catch turns a missing receiver into a toast, and the outer one
                    // only logs anything else thrown while the intent is built or sent.
                    try {
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(vidUrl));
                        shareIntent.setType("video/*");
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        try {
                            // Sent straight to startActivity rather than through a chooser as in
                            // the file branch, so the system picks the receiver or shows its own
                            // resolver.
                            startActivity(shareIntent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(getApplicationContext(), "Error.", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("video/*");
                    // The authority must match the provider declared as the package name plus
                    // ".provider", and the file must lie under one of that provider's configured
                    // paths, or getUriForFile throws IllegalArgumentException.
                    shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(LargeScreenVideos.this, getPackageName() + ".provider", new File(vidUrl)));
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(shareIntent, "Share Video"));
                }
            }
        });

    }

    /**
     * Takes a View, the signature that android:onClick in a layout requires, and passes the same
     * vidUrl to StartVideoPlay under AllConstants.goToPlayvid.
     */
    public void StartNowVid(View view) {
        Intent vidIntents = new Intent(this, StartVideoPlay.class).putExtra(AllConstants.goToPlayvid,vidUrl);
        startActivity(vidIntents);
    }
}
