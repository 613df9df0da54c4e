/*
 * Shows the stored messages of one sender in a RecyclerView and lets the user select, copy or
 * delete them through the view model. onCreate reads the intent extras: a toolbar code that picks
 * the status bar color and toolbar background, and the sender name that keys every view model
 * call. onResume clears that sender's counter and subscribes to the sender's rows; each emission
 * rebuilds the list copy, the adapter and its click handlers. A long press starts a selection mode
 * whose state, isMultiSelected and multipleSelectedUserList, is shared by the click handlers,
 * enableSelection, RefreshAdopter and the dialog buttons, which reset it when the mode ends.
 */
package com.ZalriVo.Unseen.NoBlueTicks.UnseenAllActivities;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ZalriVo.Unseen.NoBlueTicks.HomeRoomDatabase.UsersData;
import com.ZalriVo.Unseen.NoBlueTicks.R;
import com.ZalriVo.Unseen.NoBlueTicks.RoomDBViewModel.HomeUnseenViewModel;
import com.ZalriVo.Unseen.NoBlueTicks.UnseenAdopters.ChatViewAdopter;
import com.ZalriVo.Unseen.NoBlueTicks.UnseenHelpers.AllConstants;
import com.ZalriVo.Unseen.NoBlueTicks.UnseenHelpers.MyConverter;
import com.ZalriVo.Unseen.NoBlueTicks.UnseenHelpers.SPStore;

import java.util.ArrayList;
import java.util.List;

public class UserChatsActivity extends AppCompatActivity {

    ImageView userProfileImg, imgwhenSeletedDelete, imgallmsgDelete;
    TextView userName, sponseredAds, txtMsgsCounter;
    RelativeLayout relProfileToolbar, relProfDelete, relBackIcons, relToolbarBgReplacement;
    RecyclerView rvChatMessages;
    HomeUnseenViewModel homeUnseenViewModel;
    LiveData<List<UsersData>> userChats;
    ChatViewAdopter chatViewAdopter;
    SPStore spStore;
    LinearLayoutManager linearLayoutManager;
    Parcelable state;

    /**
     * getTBExtra holds the toolbar code from the intent and is also passed to the adapter, so the
     * rows can follow the same style as the toolbar.
     */
    int getTBExtra, getExtra_packNumber, packType;

    /**
     * getExtra_userName is the key for the counter reset, the row query and the delete-all
     * request, so it must be set before onResume runs.
     */
    String getExtra_userName, getExtra_extraUname, getExtra_userProfileImg;
    ArrayList<UsersData> userTextList = new ArrayList<UsersData>();
    /**
     * Holds the selected rows in the order they were picked. Leaving selection mode replaces it
     * with a new list instead of clearing it, so RefreshAdopter must pass the new reference to the
     * adapter.
     */
    ArrayList<UsersData> multipleSelectedUserList = new ArrayList<UsersData>();
    /**
     * True while a long press has started selection mode; while it is set, a plain tap toggles a
     * row instead of being ignored.
     */
    boolean isMultiSelected;

    private ClipData clipData = null;
    private ClipboardManager clipboardManager = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_chats);

        relBackIcons = findViewById(R.id.relBackIcon);
        spStore = new SPStore(UserChatsActivity.this);

        userProfileImg = findViewById(R.id.chatUserprofImg);
        userName = findViewById(R.id.txtuserChatsName);
        relProfileToolbar = findViewById(R.id.relTopBg);

        relProfDelete = findViewById(R.id.relLongPressDelete);
        imgwhenSeletedDelete = findViewById(R.id.img_multi_del);
        imgallmsgDelete = findViewById(R.id.img_toolbar_alldel);

        rvChatMessages = findViewById(R.id.rvUserChats);
        txtMsgsCounter = findViewById(R.id.txtSeletedCounter);

        relToolbarBgReplacement = findViewById(R.id.relToolbars);
        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            // When the extras exist but lack this key the code falls back to 20. With no extras at
            // all the field keeps its default of 0. Both values reach the final else branch below.
            getTBExtra = intent.getIntExtra(AllConstants.key_tb_chats, 20);
        }

        // Each known code sets a status bar color and a toolbar drawable. Codes 23 and 26 share
        // one style, and so do 24 and 27. Any other code, for example 20 or 0, gets the default
        // all-messages style.
        if (getTBExtra == 21) {

            // setStatusBarColor exists only from API 21, so older devices keep the toolbar
            // background change but not the status bar color.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = UserChatsActivity.this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor("#00A651"));
            }
            relToolbarBgReplacement.setBackgroundResource(R.drawable.tb_bg_whatsapp);

        } else if (getTBExtra == 22) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = UserChatsActivity.this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor("#EE3F8C"));
            }
            relToolbarBgReplacement.setBackgroundResource(R.drawable.tb_bg_insta);
        } else if (getTBExtra == 23) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = UserChatsActivity.this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor("#407BBE"));
            }
            relToolbarBgReplacement.setBackgroundResource(R.drawable.tb_bg_msngr);
        } else if (getTBExtra == 24) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = UserChatsActivity.this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor("#1B9BD1"));
            }
            relToolbarBgReplacement.setBackgroundResource(R.drawable.tb_bg_telegram);
        } else if (getTBExtra == 25) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = UserChatsActivity.this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor("#2E60AD"));
            }
            relToolbarBgReplacement.setBackgroundResource(R.drawable.tb_bg_imo);

        }else if (getTBExtra == 26) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = UserChatsActivity.this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor("#407BBE"));
            }
            relToolbarBgReplacement.setBackgroundResource(R.drawable.tb_bg_msngr);
        } else if (getTBExtra == 27) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = UserChatsActivity.this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor("#1B9BD1"));
            }
            relToolbarBgReplacement.setBackgroundResource(R.drawable.tb_bg_telegram);
        } else {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = UserChatsActivity.this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor("#5ACBEE"));
            }
            relToolbarBgReplacement.setBackgroundResource(R.drawable.tb_bg_all_msgs);
        }

        // This brings back the MainActivity below this screen, or starts one, and then runs the
        // base back handling. That bypasses the overridden onBackPressed, so finishAffinity is
        // not called on this path.
        relBackIcons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(UserChatsActivity.this.getApplicationContext(), MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                UserChatsActivity.super.onBackPressed();
            }
        });

        // The view model is scoped to this activity, so it is shared by the onResume observer and
        // the dialog handlers.
        homeUnseenViewModel = ViewModelProviders.of(UserChatsActivity.this).get(HomeUnseenViewModel.class);

        if (intent.getExtras() != null) {
            if (intent != null) {

                if (intent != null && intent.getStringExtra(AllConstants.key_uname) != null) {

                    try {
                        getExtra_userName = intent.getStringExtra(AllConstants.key_uname);
                        // A blank name, either a single space or an empty string, leaves the name
                        // view as the layout set it, but the value is still kept as the query key.
                        if (getExtra_userName != null && !getExtra_userName.equals(" ") && !getExtra_userName.isEmpty()) {
                            userName.setText(getExtra_userName);
                        }

                        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

                        try {
                            if (intent != null && intent.getStringExtra(AllConstants.key_profile_img) != null) {
                                getExtra_userProfileImg = intent.getStringExtra(AllConstants.key_profile_img);
                                // The image extra is a string that MyConverter turns into a
                                // bitmap. The view is only updated when that conversion gives a
                                // bitmap, so the layout's image stays otherwise.
                                Bitmap bmap = MyConverter.StrToBitMap(getExtra_userProfileImg);
                                if (bmap != null) {
                                    userProfileImg.setImageBitmap(bmap);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            if (intent != null && intent.getStringExtra(AllConstants.key_extraUname) != null) {
                                getExtra_extraUname = intent.getStringExtra(AllConstants.key_extraUname);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            if (intent != null) {
                                // Falls back to pack 1 when the extra is absent.
                                getExtra_packNumber = intent.getIntExtra(AllConstants.key_packNumber, 1);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // With no name extra, a single space is used as the key, so the counter reset
                    // and the row query below still receive a non-null name.
                    getExtra_userName = " ";
                }
            }
        }

        //  ------------ Set counter zero every time the user enters this activity ------------- \\
        homeUnseenViewModel.setVarCounterNotifyZero(getExtra_userName);

        imgallmsgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAllMsgsDeleteDialog();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Running the reset on every resume clears the counter again when the user comes back to
        // this screen, not only on first creation.
        homeUnseenViewModel.setVarCounterNotifyZero(getExtra_userName);

        // The observer is bound to this activity's lifecycle. It receives changes only while
        // started; the one of the previous visit is removed, so a single observer serves.
        if (userChats != null) userChats.removeObservers(UserChatsActivity.this);
        // A new LiveData for this sender is taken on each resume, and the reference is kept so
        // that the next resume can detach this observer.
        userChats = homeUnseenViewModel.getUser(getExtra_userName);
        userChats.observe(UserChatsActivity.this, new Observer<List<UsersData>>() {
            @Override
            public void onChanged(List<UsersData> RefreshUsersData) {

                if (RefreshUsersData != null) {
                    // The shared list is emptied and refilled with fresh copies of the rows, so
                    // positions used by enableSelection match what the adapter draws.
                    userTextList.clear();
                    for (UsersData ud : RefreshUsersData) {
                        UsersData usersData = new UsersData(ud.getProfImg(), ud.getName(), ud.getText(),
                                ud.getDatetime(), ud.getPckgName(), ud.getExtraUserName(), ud.getNamescounter(), ud.getPackNumber());
                        userTextList.add(usersData);
                    }
                }

                rvChatMessages.setHasFixedSize(true);

                // The layout manager and adapter are rebuilt on each emission. The adapter is
                // given the current selection list, so a database change during selection keeps
                // the selected rows highlighted.
                linearLayoutManager = new LinearLayoutManager(getApplicationContext());
                rvChatMessages.setLayoutManager(linearLayoutManager);

                chatViewAdopter = new ChatViewAdopter(getApplicationContext(), userTextList, multipleSelectedUserList, getTBExtra);

                //put a click listener manually
                chatViewAdopter.setOnItemClickListener(new ChatViewAdopter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, int position, UsersData userData) {
                        // Outside selection mode a plain tap does nothing. Inside it, the tap
                        // toggles the row like a long press.
                        if (isMultiSelected) {
                            enableSelection(position);
                        }
                    }
                });

                //put a single long click listener manually
                chatViewAdopter.setOnLongClickListener(new ChatViewAdopter.OnLongItemClickListener() {
                    @Override
                    public void onLongClick(int pos, UsersData userData) {
                        // Only the first long press opens the mode, with an empty selection and
                        // the delete bar in place of the profile toolbar. Later long presses only
                        // toggle rows.
                        if (!isMultiSelected) {
                            multipleSelectedUserList = new ArrayList<>();
                            isMultiSelected = true;
                            relProfileToolbar.setVisibility(View.GONE);
                            relProfDelete.setVisibility(View.VISIBLE);
                        }
                        enableSelection(pos);
                    }
                });

                chatViewAdopter.updateLayout();
                rvChatMessages.setAdapter(chatViewAdopter);

                // delete all selected chats in list
                imgwhenSeletedDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShowMultiDeleteDialog();
                    }
                });

                // Applies the saved layout state to the new layout manager. The scroll to the last
                // index that follows then shows the newest row.
                rvChatMessages.getLayoutManager().onRestoreInstanceState(state);

                rvChatMessages.scrollToPosition(userTextList.size() - 1);
            }
        });
    }

    //--------------- Multi Delete Code --------------\\
    private void enableSelection(int position) {
        // The row is taken from userTextList, so the position must be an index into the list the
        // adapter was built from.
        if (multipleSelectedUserList.contains(userTextList.get(position))) {
            multipleSelectedUserList.remove(userTextList.get(position));
        } else {
            // it is Added in list.
            multipleSelectedUserList.add(userTextList.get(position));
        }
        if (multipleSelectedUserList.size() > 0) {
            txtMsgsCounter.setText("" + multipleSelectedUserList.size());
            relProfileToolbar.setVisibility(View.GONE);
        } else {
            isMultiSelected = false;
            multipleSelectedUserList = new ArrayList<>();
            relProfileToolbar.setVisibility(View.VISIBLE);
            RefreshAdopter();
            relProfDelete.setVisibility(View.GONE);
        }

        RefreshAdopter();
    }

    /**
     * Because the selection field is replaced by new lists in several places, the adapter is given
     * the current references before it redraws, so its highlights match the selection.
     */
    private void RefreshAdopter() {
        chatViewAdopter.msgsSelectedList = multipleSelectedUserList;
        chatViewAdopter.userDataList = userTextList;
        chatViewAdopter.notifyDataSetChanged();
    }

    /**
     * Offers three actions on the selected rows: delete, copy or cancel. Every button ends
     * selection mode the same way, with a new empty list, the profile toolbar shown, the adapter
     * refreshed and the delete bar hidden.
     */
    private void ShowMultiDeleteDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(UserChatsActivity.this);
        alertDialog.setCancelable(true);
        alertDialog.setTitle("Alert")
                .setMessage("Are You sure you want to delete this Conversation ?")
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        for (UsersData data : multipleSelectedUserList) {
                            // Sends one delete request per selected row. The list on screen
                            // changes when the observed LiveData emits again.
                            homeUnseenViewModel.deleteAllChat(data);
                        }
                        Toast.makeText(UserChatsActivity.this.getApplicationContext(), "Delete Messages Successfully", Toast.LENGTH_LONG).show();
                        isMultiSelected = false;
                        multipleSelectedUserList = new ArrayList<>();
                        relProfileToolbar.setVisibility(View.VISIBLE);
                        RefreshAdopter();
                        relProfDelete.setVisibility(View.GONE);
                    } //End of Method

                }).setNegativeButton("Copy Text", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The clipboard gets the texts of all selected messages, one per line, in
                        // selection order.
                        StringBuilder copiedText = new StringBuilder();
                        for (UsersData data : multipleSelectedUserList) {
                            // A newline goes before every text except the first. Picking "hi" and
                            // then "ok" copies "hi\nok".
                            copiedText.append(copiedText.length() > 0 ? "\n" : "").append(data.getText());
                        }
                        clipData = ClipData.newPlainText("From Source", copiedText);

                        // Uses the clipboard service fetched in onCreate. That fetch only happens
                        // when a name extra was present.
                        clipboardManager.setPrimaryClip(clipData);
                        Toast.makeText(UserChatsActivity.this.getApplicationContext(), "Message Copied Successfully", Toast.LENGTH_LONG).show();
                        isMultiSelected = false;
                        multipleSelectedUserList = new ArrayList<>();
                        relProfileToolbar.setVisibility(View.VISIBLE);
                        RefreshAdopter();
                        relProfDelete.setVisibility(View.GONE);
                    } //End of Method

                }).setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isMultiSelected = false;
                        multipleSelectedUserList = new ArrayList<>();
                        relProfileToolbar.setVisibility(View.VISIBLE);
                        RefreshAdopter();
                        relProfDelete.setVisibility(View.GONE);
                        dialog.cancel();
                    }
                });
        AlertDialog dialog = alertDialog.create();
        dialog.show();
    }

    //  ----------- Function to show delete chat dialog box for clear all chats in list -----------\\
    private void showAllMsgsDeleteDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(UserChatsActivity.this);
        alertDialog.setCancelable(true);
        alertDialog.setTitle("Alert")
                .setMessage("Are You sure you want to delete this Conversation ?")
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // clear messages and go back to the main screen
                        homeUnseenViewModel.deleteAllMessageConverstaions(getExtra_userName);
                        // After the delete request, this brings back MainActivity and closes this
                        // screen through the base back handling.
                        startActivity(new Intent(UserChatsActivity.this.getApplicationContext(), MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                        UserChatsActivity.super.onBackPressed();
                    } //End of Method

                }).setNegativeButton("NO", (dialog, which) -> dialog.dismiss());

        AlertDialog dialog = alertDialog.create();
        dialog.show();
    }

    /**
     * Starts MainActivity as a new entry and closes every activity of this task below this one,
     * unlike the toolbar back icon, which reuses an existing MainActivity.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(UserChatsActivity.this.getApplicationContext(), MainActivity.class));
        finishAffinity();
    }
}
