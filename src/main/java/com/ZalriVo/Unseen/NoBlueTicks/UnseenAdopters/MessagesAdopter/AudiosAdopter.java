/*
 * Lists audio entries in a RecyclerView, one row each with a display name, a play/pause icon and a
 * popup menu to delete, rename or share the entry. All rows share one MediaPlayer, and
 * currentPlayingPosition, playingHolder and isPlaying together record which row owns it and which
 * icon that row shows. A tap on a row's icon goes through AudiosViewHolder.onClick, which either
 * toggles the current player or releases it and calls startMediaPlayer for the new row.
 * releaseMediaPlayer undoes that state on completion, on a failed start, or through stopPlayer.
 * Entries whose audioId starts with "content:" are handled as document URIs through
 * DocumentsContract, and the others as file paths.
 */
package com.ZalriVo.Unseen.NoBlueTicks.UnseenAdopters.MessagesAdopter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.ZalriVo.Unseen.NoBlueTicks.MessagesUI.MessageAudioFiles;
import com.ZalriVo.Unseen.NoBlueTicks.R;
import com.ZalriVo.Unseen.NoBlueTicks.UnseenHelpers.MessagesHelper.MessageModel;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class AudiosAdopter extends RecyclerView.Adapter<AudiosAdopter.AudiosViewHolder> {

    /**
     * Backing list, held by reference and not copied, so removing a document entry in showDelPopup
     * changes the caller's list too.
     */
    private final List<MessageModel> audioList;
    private Context context;
    /**
     * Adapter position of the row that owns mediaPlayer, or -1 when no row does; a tap sets it and
     * releaseMediaPlayer resets it.
     */
    private int currentPlayingPosition;
    /**
     * Holder whose icon reflects the player; rebound in onBindViewHolder when the playing position
     * is bound, and cleared when that view is recycled.
     */
    private AudiosViewHolder playingHolder;
    /**
     * One player for the whole list; null until the first tap, and null again after
     * releaseMediaPlayer.
     */
    MediaPlayer mediaPlayer;
    Context appContext;
    /**
     * Icon state for playingHolder: true shows pause, false shows play.
     */
    boolean isPlaying;
    /**
     * Scratch value for onBindViewHolder: the part of audioId from the last separator on, from
     * which the display name is cut.
     */
    String url;

    public AudiosAdopter(List<MessageModel> itemList, Context itemContext) {
        audioList = itemList;
        context = itemContext;
        currentPlayingPosition = -1;
    }

    @Override
    public AudiosViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        return new AudiosViewHolder(LayoutInflater.from(context).inflate(R.layout.custom_audio_layout_adopter, parent, false));

    }

    @Override
    public void onBindViewHolder(final AudiosViewHolder holder,  int position) {
        final MessageModel audioFile = audioList.get(position);

        String fileNameWithLastSlashRemoved;


        // Default cut at the last "/", keeping the slash; whichever branch below applies
        // overwrites it.
        url = audioFile.audioId.substring(audioFile.audioId.lastIndexOf("/"));
        // Above Q, audioId from the granted tree is a URI string (see startMediaPlayer), where path
        // separators appear as "%2F". The shown name is therefore cut at the last "%2F".
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q && audioFile.audioId.startsWith("content:")) {
            url = audioFile.audioId.substring(audioFile.audioId.lastIndexOf("%2F"));

            try {

                 // Example: a URI ending in "%2Fa.opus" gives url "%2Fa.opus", then " a.opus"
                 // here, shown as " a opus"; the leading space comes from the replaced separator.
                 fileNameWithLastSlashRemoved  = url.replace("%2F", " ");
                if (holder.fileNameText != null) {
                    holder.fileNameText.setText(fileNameWithLastSlashRemoved.replace(".opus", " opus"));



                }

            } catch (Exception e) {
                e.printStackTrace();

            }
        } else {
            url = audioFile.audioId.substring(audioFile.audioId.lastIndexOf("/"));
            try {
                fileNameWithLastSlashRemoved  = url.replace("/", " ");
                // Example: "/dir/voice.1.opus" gives url "/voice.1.opus" and " voice.1.opus". The
                // slash became a single space, so url's last-dot index (8) still fits this string
                // and leaves " voice.1", shown as " voice 1". A name with no dot throws here and
                // is caught, so the text is not set.
                String fileNameWithLastDotRemoved  = fileNameWithLastSlashRemoved.substring(0,url.lastIndexOf("."));


                if (holder.fileNameText != null) {

                    holder.fileNameText.setText(fileNameWithLastDotRemoved.replace('.', ' '));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        if (holder.showMenu != null) {
            holder.showMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    PopupMenu popup = new PopupMenu(context, holder.showMenu);
                    //inflating menu from xml resource
                    popup.inflate(R.menu.audio_menu_layout);
                    //adding click listener
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            int itemId = item.getItemId();
                            // Delete asks for confirmation in showDelPopup, rename builds its
                            // dialog inline, and share hands off to shareAudioFiles.
                            if (itemId == R.id.deleteFile) {
                                showDelPopup(audioFile);
                            } else if (itemId == R.id.renameFile) {
                                Dialog dialog = new Dialog(context);
                                dialog.setContentView(R.layout.audio_edit_dialog);
                                dialog.setCancelable(false);
                                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;


                                // Folder part of audioId, before the last "/"; a file rename
                                // places the new name in it, while a document rename uses only
                                // destFile's name.
                                String dirPath = audioFile.audioId.substring(0, audioFile.audioId.lastIndexOf("/"));
                                Log.d("TAG", "onMenuItemClick: "+dirPath);

                                EditText updateTxt = dialog.findViewById(R.id.edit_txt_dialog);
                                Button btnUpdate = dialog.findViewById(R.id.btn_update_dialog);
                                Button btnCancl = dialog.findViewById(R.id.btn_cancls);

                                // Prefilled with the displayed name, which has spaces in place of
                                // separators and dots, not the raw file name.
                                updateTxt.setText(holder.fileNameText.getText());

                                btnUpdate.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        String newText = updateTxt.getText().toString();
                                        File sourceFile = new File(audioFile.audioId);
                                        // An empty name just closes the dialog with no rename.
                                        if (!newText.isEmpty()) {
                                            // ".opus" is appended when absent, so "memo" becomes
                                            // "memo.opus"; a name that already contains it is used
                                            // as typed.
                                            if (!newText.contains(".opus")) {

                                                String newFileName = newText + ".opus";
                                                File destFile = new File(dirPath, newFileName);
                                                if (renameAudio(audioFile, sourceFile, destFile)) {
                                                    // The row shows the typed text only if renameAudio
                                                    // reports success.
                                                    holder.fileNameText.setText(newText);
                                                }

                                            } else {

                                                File destFile = new File(dirPath, newText);
                                                if (renameAudio(audioFile, sourceFile, destFile)) {
                                                    holder.fileNameText.setText(newText);
                                                }

                                            }
                                            // Only a MessageAudioFiles host reloads its list here; a
                                            // tree row keeps the renamed document's URI instead.
                                            if (context instanceof MessageAudioFiles && !audioFile.audioId.startsWith("content:")){
                                                ((MessageAudioFiles) context).getAudioFromDirectories();
                                            }
                                            dialog.dismiss();
                                        } else {
                                            dialog.dismiss();
                                        }
                                    }
                                });
                                btnCancl.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.cancel();
                                    }
                                });
                                dialog.show();

                            } else if (itemId == R.id.shareFile) {
                                shareAudioFiles(audioFile);
                            }
                            return false;
                        }
                    });
                    //displaying the popup
                    popup.show();

                }
            });
        }

        // Update the view based on whether the media player is playing
        if (position == currentPlayingPosition) {
            // Binding the playing position moves the icon state to whichever holder now shows that
            // row, since the earlier holder may have been recycled.
            playingHolder = holder;
            updatePlayingView();
        } else {
            // Every other row is reset to the play icon, so a reused view does not keep a pause
            // icon from another row.
            updateNonPlayingView(holder);
        }
    }

    @Override
    public void onViewRecycled(AudiosViewHolder holder) {
        super.onViewRecycled(holder);

        // Reset the play icon when the playing view is recycled
        if (currentPlayingPosition == holder.getAdapterPosition()) {
            // Clearing playingHolder stops releaseMediaPlayer and the tap handler from changing an
            // icon that now belongs to another row.
            updateNonPlayingView(holder);
            playingHolder = null;
        }
    }


    @Override
    public int getItemCount() {
        return audioList.size();
    }

    /**
     * Holds one row's views and handles taps on its play icon, reading and writing the adapter's
     * shared player state.
     */
    class AudiosViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView play_voice;
        public TextView fileNameText;
        FrameLayout showMenu;


        public AudiosViewHolder(View cView) {
            super(cView);
            play_voice = cView.findViewById(R.id.iv_play);
            // Only the play icon gets this click listener; the menu frame is wired in
            // onBindViewHolder.
            play_voice.setOnClickListener(this);
            fileNameText = cView.findViewById(R.id.txt_file_name);
            showMenu = cView.findViewById(R.id.popMenuFrame);


        }

        @Override
        public void onClick(View view) {
            // Same row: pause or resume the existing player. isPlaying tracks which icon to show.
            if (getAdapterPosition() == currentPlayingPosition) {
                // Toggling keeps the same player and position; only isPlaying and the icon change.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    isPlaying = false;



                } else {
                    mediaPlayer.start();
                    isPlaying = true;

                }

            } else {
                currentPlayingPosition = getAdapterPosition();
                // The old player is released directly rather than through releaseMediaPlayer,
                // which would reset currentPlayingPosition to -1 just after it was set.
                if (mediaPlayer != null) {
                    // Reset the icon of the previously playing holder
                    if (playingHolder != null) {
                        updateNonPlayingView(playingHolder);
                    }

                    // Release the previous media player
                    mediaPlayer.release();
                }

                // startMediaPlayer draws on playingHolder, so it must be set first.
                playingHolder = this;
                // Start playing the selected item
                String audioUrl = audioList.get(currentPlayingPosition).audioId;
                startMediaPlayer(audioUrl);
            }

            // Update the view based on whether the media player is playing
            updatePlayingView();

        }
    }

    private void shareAudioFiles(MessageModel audioFiles) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);

        // The File is used only for the path case; the authority packageName + ".provider" must
        // match a FileProvider declared in the manifest, or getUriForFile throws.
        File file = new File(audioFiles.audioId);
        // A document of the granted tree is shared by its own URI; a file path through the FileProvider.
        Uri audioUri = audioFiles.audioId.startsWith("content:") ? Uri.parse(audioFiles.audioId)
                : FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        shareIntent.setType("audio/*");

        shareIntent.putExtra(Intent.EXTRA_STREAM, audioUri);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(shareIntent, "Share image"));
    }

    private void updateNonPlayingView(AudiosViewHolder holder) {

        // Shows the play icon on the given row; it changes neither the player nor the shared
        // state.
        holder.play_voice.setImageResource(R.drawable.vid_play_icon);


    }

    /**
     * Callers must have set playingHolder, since it is used without a null check. isPlaying picks
     * pause or play.
     */
    private void updatePlayingView() {
        if (!isPlaying) {
            playingHolder.play_voice.setImageResource(R.drawable.vid_play_icon);
        } else {
            playingHolder.play_voice.setImageResource(R.drawable.pause);

        }

    }

    /**
     * Releases the player only when the context is MessageAudioFiles and a player exists;
     * otherwise it does nothing.
     */
    public void stopPlayer() {
        if (context instanceof MessageAudioFiles) {
            if (mediaPlayer != null) {
                releaseMediaPlayer();
            }

        }
    }

    /**
     * isPlaying is set first, so the updatePlayingView that follows the tap shows the pause icon.
     * Above Q the source is parsed as a URI through the context; older versions pass a file path.
     * A source that can't be opened releases the player, and the row shows play again.
     */
    private void startMediaPlayer(String audioUrl) {
        isPlaying = true;
        // The row shows play until the next updatePlayingView, which the tap handler runs right
        // after this call.
        playingHolder.play_voice.setImageResource(R.drawable.vid_play_icon);
        mediaPlayer = new MediaPlayer();

        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                mediaPlayer.setDataSource(context, Uri.parse(audioUrl));
            } else {
                mediaPlayer.setDataSource(audioUrl);
            }
            // prepare() blocks until the source is ready; an IOException from setDataSource or
            // from prepare lands in the catch.
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            isPlaying = false;
            releaseMediaPlayer();
            return;
        }

        // Playback is started only from this listener; nothing else in this method calls start.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                mediaPlayer.start();
            }
        });

        // On completion the row goes back to play and the position to -1, so the next tap on it
        // creates a new player.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Release the media player and reset the view once playback ends
                releaseMediaPlayer();
            }
        });
    }

    /**
     * A document of the granted tree is renamed through the content resolver, and the row keeps the
     * returned URI; a file path is moved to destFile unless a file of that name is there, which
     * the move would replace. Returns whether the rename took place.
     */
    private boolean renameAudio(MessageModel audio, File sourceFile, File destFile) {
        if (audio.audioId.startsWith("content:")) {
            try {
                // The URI returned by renameDocument replaces audioId, so later plays, shares and
                // deletes of this row use the renamed document.
                audio.audioId = DocumentsContract.renameDocument(context.getContentResolver(), Uri.parse(audio.audioId), destFile.getName()).toString();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            // The exists check runs first, so renameTo is never called with an existing target.
            return !destFile.exists() && sourceFile.renameTo(destFile);
        }
    }

    /**
     * Confirms deletion of one entry in a dialog that can't be cancelled; No only closes it.
     */
    private void showDelPopup(MessageModel audio) {
        final Dialog delDialog = new Dialog(context);
        delDialog.setCancelable(false);
        delDialog.getWindow().getAttributes().windowAnimations= R.style.DialogAnimation;

        delDialog.setContentView(R.layout.del_dialog_layout);
        Button btnYes = delDialog.findViewById(R.id.btnYesDialog);
        Button btnNo = delDialog.findViewById(R.id.btnNoDialog);

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A document of the granted tree is deleted through the content resolver and its
                // row taken out in place, after playback stops (row positions shift).
                if (audio.audioId.startsWith("content:")) {
                    try {
                        DocumentsContract.deleteDocument(context.getContentResolver(), Uri.parse(audio.audioId));
                        stopPlayer();
                        // indexOf finds the entry by MessageModel's equals, and the removal is
                        // then reported by position so that only that row is updated.
                        int index = audioList.indexOf(audio);
                        audioList.remove(index);
                        notifyItemRemoved(index);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The dialog closes whether or not the delete went through.
                    delDialog.dismiss();
                    return;
                }
                // A file entry is deleted from disk, and the list is then rebuilt by the host
                // rather than edited here.
                File delPath = new File(audio.audioId);
                delPath.delete();
                if (context instanceof MessageAudioFiles){
                    ((MessageAudioFiles) context).getAudioFromDirectories();
                }

                 delDialog.dismiss();
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delDialog.dismiss();
            }
        });
        delDialog.show();
    }


    /**
     * Calls release without a null check, so it needs a live player; stopPlayer checks for one,
     * and the other callers run while one exists.
     */
    private void releaseMediaPlayer() {
        if (playingHolder != null) {
            updateNonPlayingView(playingHolder);
        }
        mediaPlayer.release();
        mediaPlayer = null;
        // -1 matches no row, so the next tap on any row starts a fresh player.
        currentPlayingPosition = -1;

    }
}
