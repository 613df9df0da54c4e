/*
 * Lists imo contacts only, one row per contact name, newest first, from the full list a
 * fragment-scoped HomeUnseenViewModel exposes through getAllUserData. On a single worker thread,
 * each emission is filtered to pack number 5, copied, grouped by name and sorted by time. The
 * result is posted to the main thread. There a new AllMessagesAdopter gets its tap and long-press
 * listeners, and a new LinearLayoutManager and the adapter are set on the RecyclerView. A tap
 * opens UserChatsActivity with key_tb_chats fixed at 25 and stores the position with
 * setImoScrollView; a long press confirms, then deletes by contact name.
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
import androidx.room.RoomDatabase;

import com.ZalriVo.Unseen.NoBlueTicks.HomeRoomDatabase.UnseenRoomDatabase;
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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GetImoMessages extends Fragment {
    RecyclerView rvGetAllmsgs;
    AllMessagesAdopter allMessagesAdopter;
    HomeUnseenViewModel homeUnseenViewModel;
    /**
     * Working list used only on the executor thread; it is cleared on each emission, so it holds
     * just the current list's imo rows.
     */
    ArrayList<UsersData> userdataList = new ArrayList<>();
    // One worker, so emissions are handled one after another; shut down in onDestroy.
    ExecutorService executor = Executors.newSingleThreadExecutor();
    LinearLayoutManager linearLayoutManager;
    ProgressBar pbAllmessages;
    RelativeLayout relNoDataFounds;
    RoomDatabase roomDatabase;
    SPStore spStore;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_get_imo_messages, container, false);
        rvGetAllmsgs = view.findViewById(R.id.rviewGetImoMsgs);
        pbAllmessages = view.findViewById(R.id.pbGetImoMsgs);
        relNoDataFounds = view.findViewById(R.id.relNoDataFound);
        // requireContext throws IllegalStateException if the fragment is not attached.
        spStore = new SPStore(requireContext());
        // The progress bar stays visible until a non-null list has been processed and posted to
        // the main thread.
        pbAllmessages.setVisibility(View.VISIBLE);
        roomDatabase = UnseenRoomDatabase.getInstance(getContext());
        // The ViewModel is scoped to this fragment, while the observer below uses the fragment's
        // view as lifecycle owner. So the observer stays registered for as long as the view lives.
        homeUnseenViewModel = ViewModelProviders.of(this).get(HomeUnseenViewModel.class);
        // getAllUserData brings rows from every package; the imo filter is applied here, not in
        // the query.
        homeUnseenViewModel.getAllUserData().observe(getViewLifecycleOwner(), new Observer<List<UsersData>>() {
                @Override
                public void onChanged(List<UsersData> usersData) {
                    // Filtering, copying and date parsing run off the main thread, and the single
                    // worker keeps emissions in arrival order.
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // A null list changes nothing: no adapter is set and the progress bar
                            // stays.
                            if(usersData!=null){
                                userdataList.clear();
                                // pack number 5 is imo
                                for(UsersData data:usersData){
                                    if (data.getPackNumber()==5){
                                        // Each kept row is rebuilt from its getters, so grouping
                                        // and sorting work on new objects.
                                        UsersData rowCopy = new UsersData(data.getProfImg(),data.getName(),data.getText(),data.getDatetime(),data.getPckgName(),data.getExtraUserName(),data.isJunks(),data.getNamescounter(),data.getPackNumber());
                                        userdataList.add(rowCopy);
                                    }
                                }
                                // one entry per contact name, the last one seen wins
                                Map<String,UsersData> repeated_name = new LinkedHashMap<>();
                                // Example: rows Ann#1, Bob, Ann#2 give keys Ann then Bob, with
                                // Ann's value being Ann#2; a repeated put keeps the first
                                // position.
                                for(int i=0;i<userdataList.size();i++){
                                        // Rows with no name are left out, since deletion below is
                                        // keyed by name.
                                        if(userdataList.get(i).getName()!=null){
                                            repeated_name.put(userdataList.get(i).getName(),userdataList.get(i));
                                        }
                                }
                                // Times must be in this pattern: year, month, day, a comma, then
                                // 24-hour time. The formatter lives only on this worker thread,
                                // which matters because SimpleDateFormat is not thread-safe.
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
                                    // 11:00 on one day the result is positive, so 11:00 sorts
                                    // ahead.
                                    return date2.compareTo(date1);
                                });
                                // Views may be changed only on the main thread, so the sorted list
                                // is posted to its looper.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A fresh adapter is built per emission; the listeners are
                                        // attached before it is set on the RecyclerView.
                                        allMessagesAdopter = new AllMessagesAdopter(getActivity(),dateList);
                                        allMessagesAdopter.setOnItemClickListener(new AllMessagesAdopter.OnItemClickListener() {
                                            @Override
                                            public void onItemClicks(View view, int pos, UsersData usersData) {
                                                Intent intent = new Intent(getContext(), UserChatsActivity.class);
                                                intent.putExtra(AllConstants.key_profile_img, usersData.getProfImg());
                                                intent.putExtra(AllConstants.key_uname, usersData.getName());
                                                intent.putExtra(AllConstants.key_utext, usersData.getText());
                                                intent.putExtra(AllConstants.key_pckgeName, usersData.getPckgName());
                                                intent.putExtra(AllConstants.key_extraUname, usersData.getExtraUserName());
                                                intent.putExtra(AllConstants.key_dtime, usersData.getDatetime());
                                                intent.putExtra(AllConstants.key_packNumber, usersData.getPackNumber());
                                                // Fixed at 25 regardless of the row's package, since
                                                // every row here passed the pack number 5 filter.
                                                intent.putExtra(AllConstants.key_tb_chats, 25);
                                                // The contact name goes to setVarCounterNotifyZero,
                                                // and the tapped position is stored with
                                                // setImoScrollView, before the chat screen opens.
                                                homeUnseenViewModel.setVarCounterNotifyZero(usersData.getName());
                                                spStore.setImoScrollView(pos);
                                                Log.d("TAG", "onItemClick: "+pos);
                                                startActivity(intent);
                                            }
                                        });
                                        allMessagesAdopter.setOnLongClickListener(new AllMessagesAdopter.OnLongItemClickListener() {
                                            @Override
                                            public void onLongClick(int pos, UsersData usersData) {
                                                // Title, message and button labels come from string
                                                // resources; the dialog is cancelable, so dismissing
                                                // it never deletes.
                                                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                                                builder.setCancelable(true);
                                                builder.setTitle(getString(R.string.txtAlert))
                                                        .setMessage(getString(R.string.txtdel))
                                                        .setPositiveButton(getResources().getString(R.string.txtyes), (dialog, id) -> {
                                                            // Deletion is requested by contact name; a null name
                                                            // skips it, but the refresh below still runs.
                                                            if(usersData.getName()!=null){
                                                                Log.d("lolooo", "onLongClicks"+usersData.getName());
                                                                homeUnseenViewModel.deleteAllMessageConverstaions(usersData.getName());
                                                            }
                                                            // dateList is not edited here, so the rows shown
                                                            // change only when a new list reaches the observer
                                                            // and a new adapter is built; these calls redraw the
                                                            // current rows.
                                                            allMessagesAdopter.notifyDataSetChanged();
                                                            rvGetAllmsgs.setVisibility(View.GONE);
                                                            rvGetAllmsgs.setVisibility(View.VISIBLE);
                                                            dialog.cancel();
                                                        })
                                                        .setNegativeButton(getString(R.string.txtno), (dialog, id) -> dialog.cancel());
                                                AlertDialog alert11 = builder.create();
                                                alert11.show();
                                            }
                                        });
                                        // A new layout manager is created per emission and set
                                        // before the adapter, so the list always lays out
                                        // vertically.
                                        linearLayoutManager = new LinearLayoutManager(getContext());
                                        rvGetAllmsgs.setLayoutManager(linearLayoutManager);
                                        rvGetAllmsgs.setAdapter(allMessagesAdopter);
                                        pbAllmessages.setVisibility(View.GONE);
                                        // The empty view shows when no named imo row was found.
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
        // Stops the worker from taking new tasks; a task already running still finishes and may
        // post to the main thread.
        executor.shutdown();
        super.onDestroy();
    }
}
