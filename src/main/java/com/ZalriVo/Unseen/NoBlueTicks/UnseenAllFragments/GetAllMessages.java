/*
 * Shows one row per contact across every messaging package, newest first, from the list the
 * activity-shared HomeUnseenViewModel exposes through getAllMessages. Each emitted list is copied,
 * grouped by contact name and sorted on a single background worker. The result is then posted to
 * the main thread, which builds a fresh AllMessagesAdopter, hides the progress bar and shows the
 * empty view when no rows remain. A tap opens UserChatsActivity with the row's fields as extras
 * and a key_tb_chats number chosen from the package name. A long press asks for confirmation, then
 * deletes by contact name through the ViewModel.
 */
package com.ZalriVo.Unseen.NoBlueTicks.UnseenAllFragments;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ZalriVo.Unseen.NoBlueTicks.HomeRoomDatabase.UsersData;
import com.ZalriVo.Unseen.NoBlueTicks.R;
import com.ZalriVo.Unseen.NoBlueTicks.RoomDBViewModel.HomeUnseenViewModel;
import com.ZalriVo.Unseen.NoBlueTicks.UnseenAdopters.AllMessagesAdopter;
import com.ZalriVo.Unseen.NoBlueTicks.UnseenAllActivities.UserChatsActivity;
import com.ZalriVo.Unseen.NoBlueTicks.UnseenHelpers.AllConstants;
import com.ZalriVo.Unseen.NoBlueTicks.UnseenHelpers.SPStore;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GetAllMessages extends Fragment {
    RecyclerView rvGetAllmsgs;
    AllMessagesAdopter allMessagesAdopter;
    HomeUnseenViewModel homeUnseenViewModel;
    /**
     * Working list used only on the executor thread; it is cleared and refilled on every emission,
     * so rows from two emitted lists never mix.
     */
    ArrayList<UsersData>userdataList = new ArrayList<>();
    // One worker, so emissions are handled one after another; shut down in onDestroy.
    ExecutorService executor = Executors.newSingleThreadExecutor();
    LinearLayoutManager linearLayoutManager;
    ProgressBar pbAllmessages;
    RelativeLayout relNoDataFounds;
    SPStore spStore;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_get_all_messages, container, false);
        rvGetAllmsgs = view.findViewById(R.id.rviewGetAllMsgs);
        pbAllmessages = view.findViewById(R.id.pbGetMsgs);
        relNoDataFounds = view.findViewById(R.id.relNoDataFound);
        // requireNonNull throws if the fragment is not attached; onCreateView runs while it is
        // attached.
        spStore = new SPStore(Objects.requireNonNull(getContext()));
        // The progress bar stays visible until the first non-null list has been processed and
        // posted back to the main thread.
        pbAllmessages.setVisibility(View.VISIBLE);


            // The ViewModel is scoped to the hosting activity, so other fragments of that activity
            // share this instance. The observer uses this fragment's view as owner, so it goes away
            // with the view and a recreated view gets a single new one.
            homeUnseenViewModel = ViewModelProviders.of(requireActivity()).get(HomeUnseenViewModel.class);
            homeUnseenViewModel.getAllMessages().observe(getViewLifecycleOwner(), new Observer<List<UsersData>>() {
                @Override
                public void onChanged(List<UsersData> usersData) {
                    // Copying, grouping and date parsing touch every row, so they run off the main
                    // thread; with one worker, a later list's adapter is always set after an
                    // earlier one's.
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // A null list does nothing: the progress bar and any previous adapter
                            // are left as they are.
                            if(usersData!=null){
                                userdataList.clear();
                                for(UsersData data:usersData){
                                    // Each row is rebuilt from its getters, so the grouping and
                                    // sorting below work on new objects rather than the ones in
                                    // the emitted list.
                                    UsersData rowCopy = new UsersData(data.getProfImg(),data.getName(),data.getText(),data.getDatetime(),data.getPckgName(),data.getExtraUserName(),data.isJunks(),data.getNamescounter(),data.getPackNumber());
                                    userdataList.add(rowCopy);
                                }
                                // one entry per contact name, the last one seen wins
                                Map<String,UsersData> repeated_name = new LinkedHashMap<>();
                                // Example: rows Ann#1, Bob, Ann#2 give keys Ann then Bob, with
                                // Ann's value being Ann#2. Putting an existing key keeps its first
                                // position, and the sort below sets the final order.
                                for(int i=0;i<userdataList.size();i++){
                                    if (userdataList.get(i).getPackNumber()==userdataList.get(i).packNumber){
                                        // Rows with a null name never reach the list shown, and
                                        // the delete below relies on a name.
                                        if(userdataList.get(i).getName()!=null){
                                            repeated_name.put(userdataList.get(i).getName(),userdataList.get(i));
                                        }
                                    }
                                }

                                // Times must be in this pattern: year, month and day separated by
                                // spaces, a comma, then 24-hour time. The formatter is created per
                                // emission and used only on this worker thread, which matters
                                // because SimpleDateFormat is not thread-safe.
                                SimpleDateFormat mySdf = new SimpleDateFormat("yyyy MM dd',' HH:mm:ss");
                                List<UsersData> dateList = new ArrayList<UsersData>(repeated_name.values());
                                // newest first
                                Collections.sort(dateList, (logInfo1, logInfo2) -> {
                                    Date date1 = null;
                                    Date date2 = null;
                                    try {
                                        date1 = mySdf.parse(logInfo1.getDatetime());
                                        date2 = mySdf.parse(logInfo2.getDatetime());
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                        // A time that can't be read leaves the pair in its order.
                                        return 0;
                                    }
                                    // The swapped arguments put later times first. For 10:00 and
                                    // 11:00 on the same day, date2 (11:00) compared with date1
                                    // (10:00) is positive, so the 11:00 row sorts ahead.
                                    return date2.compareTo(date1);
                                });
                                // Views may be touched only on the main thread, so the finished
                                // list is handed to the main looper.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A new adapter is built and set on every emission,
                                        // replacing the previous one; its listeners are attached
                                        // right after setAdapter.
                                        allMessagesAdopter = new AllMessagesAdopter(getActivity(),dateList);
                                        rvGetAllmsgs.setAdapter(allMessagesAdopter);
                                        pbAllmessages.setVisibility(View.GONE);
                                        allMessagesAdopter.setOnItemClickListener(new AllMessagesAdopter.OnItemClickListener() {
                                            @Override
                                            public void onItemClicks(View view, int pos, UsersData usersData) {
                                                // The extras carry the row's own fields, so the chat
                                                // screen gets the contact's image, name, text,
                                                // package, extra name, time and pack number.
                                                Intent intent = new Intent(getContext(), UserChatsActivity.class);
                                                intent.putExtra(AllConstants.key_profile_img, usersData.getProfImg());
                                                intent.putExtra(AllConstants.key_uname, usersData.getName());
                                                intent.putExtra(AllConstants.key_utext, usersData.getText());
                                                intent.putExtra(AllConstants.key_pckgeName, usersData.getPckgName());
                                                intent.putExtra(AllConstants.key_extraUname, usersData.getExtraUserName());
                                                intent.putExtra(AllConstants.key_dtime, usersData.getDatetime());
                                                intent.putExtra(AllConstants.key_packNumber, usersData.getPackNumber());
                                                // getPckgName must not be null here, because
                                                // switching on a null String throws
                                                // NullPointerException. The fblite and fborca
                                                // packages both put 23, and any package not listed
                                                // puts 20.
                                                switch (usersData.getPckgName()) {
                                                    case AllConstants.wtsapp_pckge:
                                                        intent.putExtra(AllConstants.key_tb_chats, 21);
                                                        break;
                                                    case AllConstants.insta_pckge:
                                                        intent.putExtra(AllConstants.key_tb_chats, 22);
                                                        break;
                                                    case AllConstants.fblite_pckge:
                                                        intent.putExtra(AllConstants.key_tb_chats, 23);
                                                        break;
                                                    case AllConstants.telegram_pckge:
                                                        intent.putExtra(AllConstants.key_tb_chats, 24);
                                                        break;
                                                    case AllConstants.imo_pckge:
                                                        intent.putExtra(AllConstants.key_tb_chats, 25);
                                                        break;
                                                    case AllConstants.viber_pckge:
                                                        intent.putExtra(AllConstants.key_tb_chats, 26);
                                                        break;
                                                    case AllConstants.skype_pckge:
                                                        intent.putExtra(AllConstants.key_tb_chats, 27);
                                                        break;
                                                    case AllConstants.fborca_pckge:
                                                        intent.putExtra(AllConstants.key_tb_chats, 23);
                                                        break;
                                                    default:
                                                        intent.putExtra(AllConstants.key_tb_chats, 20);
                                                }
                                                // The contact name goes to setVarCounterNotifyZero,
                                                // and the tapped position is stored through
                                                // setScrollView, before the chat screen starts.
                                                homeUnseenViewModel.setVarCounterNotifyZero(usersData.getName());
                                                spStore.setScrollView(pos);
                                                Log.d("TAG", "onItemClick: "+pos);
                                                startActivity(intent);
                                            }
                                        });
                                        allMessagesAdopter.setOnLongClickListener(new AllMessagesAdopter.OnLongItemClickListener() {
                                            @Override
                                            public void onLongClick(int pos, UsersData usersData) {

                                                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                                                // Cancelable, so back or an outside tap closes the
                                                // dialog without deleting.
                                                builder.setCancelable(true);
                                                builder.setTitle("Deleted")
                                                        .setPositiveButton("yes", (dialog, id) -> {
                                                            // Deletion is requested by contact name alone; a
                                                            // null name skips the delete, but the refresh steps
                                                            // below still run.
                                                            if(usersData.getName()!=null){
                                                                Log.d("lolooo", "onLongClicks"+usersData.getName());
                                                                homeUnseenViewModel.deleteAllMessageConverstaions(usersData.getName());
                                                            }
                                                            // dateList itself is not edited here. The rows shown
                                                            // change when a new list reaches the observer and a
                                                            // fresh adapter is built; this call and the
                                                            // visibility toggle only redraw the current rows.
                                                            allMessagesAdopter.notifyDataSetChanged();
                                                            rvGetAllmsgs.setVisibility(View.GONE);
                                                            rvGetAllmsgs.setVisibility(View.VISIBLE);
                                                            dialog.cancel();
                                                        })
                                                        .setNegativeButton("no", (dialog, id) -> dialog.cancel());
                                                AlertDialog alert11 = builder.create();
                                                alert11.show();
                                            }
                                        });
                                        // The empty view follows the size of the grouped list, so
                                        // it shows when every row lacked a name or no rows came
                                        // in.
                                        if (dateList.size()>0){
                                            relNoDataFounds.setVisibility(View.GONE);
                                        }else {
                                            relNoDataFounds.setVisibility(View.VISIBLE);
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            });
        return view;
    }

    @Override
    public void onDestroy() {
        Log.d("lolo", "onDestroy: ");
        // Stops the worker from accepting new tasks; a task already running still finishes and may
        // still post to the main thread.
        executor.shutdown();
        super.onDestroy();
    }
}
