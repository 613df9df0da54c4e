/*
 * Plays one video from the URI string passed in the launching intent under
 * AllConstants.goToPlayvid, with a MediaController for playback controls. Playback starts in the
 * prepared listener, and the activity finishes itself when the video completes, which returns to
 * the caller. On API 21 and above the status bar is painted black first.
 */
package com.ZalriVo.Unseen.NoBlueTicks.MessagesUI;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.ZalriVo.Unseen.NoBlueTicks.R;
import com.ZalriVo.Unseen.NoBlueTicks.UnseenHelpers.AllConstants;

public class StartVideoPlay extends AppCompatActivity {


    VideoView videoPlayer;
    MediaController mediaController;

    Context vidCtx;

    AudioManager audManager;


    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor needs API 21, and it only takes effect when
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set on the window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.black));
        }

        setContentView(R.layout.activity_start_video_play);
        vidCtx = this;
        videoPlayer = (VideoView)findViewById(R.id.vidPlayer);


        audManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);

        // Uri.parse throws on a null string, so the launcher must always put this extra.
        String getPlayUri= getIntent().getStringExtra(AllConstants.goToPlayvid);


        videoPlayer.setVideoURI(Uri.parse(getPlayUri));

        mediaController = new MediaController(vidCtx);
        // The anchor places the controls over the player; setMediaPlayer works because VideoView
        // implements MediaController.MediaPlayerControl.
        mediaController.setAnchorView(videoPlayer);
        mediaController.setMediaPlayer(videoPlayer);

        videoPlayer.setMediaController(mediaController);
        videoPlayer.requestFocus();

        videoPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mediaPlayer)
            {
                // start is called only once the media is prepared; the size-change listener set
                // below does nothing.
                videoPlayer.start();

                mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                    @Override
                    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                    }
                });
            }
        });

        videoPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Ends this screen as soon as playback reaches the end, with no replay.
                StartVideoPlay.this.finish();
            }
        });

    }
}
