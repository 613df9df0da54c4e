/*
 * Shows stored messages whose pack number is 7 as one row per contact name, newest first, in a
 * list where a tap opens the chat screen and a long press offers to delete that contact's
 * messages. The view model's user-data LiveData drives everything: each emission goes to a single
 * background worker that filters, copies, de-duplicates by name and sorts by time. The worker then
 * posts the finished list back to the main thread, which builds a fresh adapter and wires its
 * listeners. Deleting goes through the view model, and the rows on screen are rebuilt only from a
 * later emission.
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

/**
 * Fragment whose fields hold the views found in onCreateView and the helpers shared by the
 * observer and the click callbacks; all of them are assigned before the observer is registered, so
 * callbacks can rely on them.
 */
public class GetSkypeMessages extends Fragment {

    RecyclerView rvGetAllmsgs;
    ProgressBar pbAllmessages;
    RelativeLayout relNoDataFounds;
    RoomDatabase roomDatabase;
    /**
     * Scratch list reused by the worker for every emission; it is cleared first, so rows never
     * carry over from an earlier list, and the one-thread executor keeps two runs from filling it
     * at once.
     */
    ArrayList<UsersData> userdataList = new ArrayList<>();
    // One worker, so emissions are handled one after another; shut down in onDestroy.
    ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Replaced by a new adapter on every emission; the long-press handler reads this field when
     * the dialog is confirmed, so it refreshes whichever adapter is current then.
     */
    AllMessagesAdopter allMessagesAdopter;
    HomeUnseenViewModel homeUnseenViewModel;
    LinearLayoutManager linearLayoutManager;
    SPStore spStore;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_get_skype_messages, container, false);
        rvGetAllmsgs =  view.findViewById(R.id.rviewGetSkypeMsgs);
        pbAllmessages = view.findViewById(R.id.pbGetSkypeMsgs);
        relNoDataFounds = view.findViewById(R.id.relNoDataFound);
        spStore = new SPStore(requireContext());
        // The spinner stays up until the first non-null list has been processed and posted back to
        // the main thread.
        pbAllmessages.setVisibility(View.VISIBLE);
        roomDatabase = UnseenRoomDatabase.getInstance(getContext());
        // Scoped to this fragment, so the observer and both click handlers share one view model
        // instance, which outlives configuration changes.
        homeUnseenViewModel = ViewModelProviders.of(GetSkypeMessages.this).get(HomeUnseenViewModel.class);
        // Tied to the view lifecycle, so this observer stops when the view is destroyed and a
        // recreated view registers a new one; onChanged runs on the main thread and only hands the
        // work to the worker.
        homeUnseenViewModel.getAllUserData().observe(getViewLifecycleOwner(), new Observer<List<UsersData>>() {
            @Override
            public void onChanged(List<UsersData> usersDataList) {

                executor.execute(new Runnable() {
                    @Override
                    public void run() {

                        // A null emission is skipped entirely, leaving the current list, spinner
                        // and empty panel as they are.
                        if(usersDataList !=null)
                        {
                            userdataList.clear();
                            for (UsersData usersData : usersDataList) {
                                // Only entries with pack number 7 are kept, and each is copied
                                // into a new UsersData built from its nine getter values rather
                                // than stored as received.
                                if (usersData.getPackNumber() == 7) {
                                    UsersData data = new UsersData(usersData.getProfImg(), usersData.getName(), usersData.getText(), usersData.getDatetime(), usersData.getPckgName(), usersData.getExtraUserName(), usersData.isJunks(), usersData.getNamescounter(), usersData.getPackNumber());
                                    userdataList.add(data);
                                }
                            }

                            // A repeated name keeps its first position in the LinkedHashMap but
                            // its value is replaced, so each name ends with its last entry in
                            // input order; for names A, B, A the map holds A (the second A entry)
                            // then B. Null names are dropped.
                            Map<String, UsersData> usersDataMap = new LinkedHashMap<>();
                            for(int i =0; i< userdataList.size(); i++)
                            {
                                if(userdataList.get(i).getName() !=null)
                                {
                                    usersDataMap.put(userdataList.get(i).getName(), userdataList.get(i));
                                }
                            }

                            // Created inside the task, so each run has its own formatter. The
                            // quoted comma is literal, so stored times must read as four-digit
                            // year, month, day, a comma, then hours:minutes:seconds.
                            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy MM dd',' HH:mm:ss");
                            List<UsersData> newList = new ArrayList<>(usersDataMap.values());

                            Collections.sort(newList, (usersData, usersData2) -> {

                                Date date1 = null;
                                Date date2 = null;
                                try
                                {
                                    date1 = sdf.parse(usersData.getDatetime());
                                    date2 = sdf.parse(usersData2.getDatetime());
                                } catch (ParseException e)
                                {
                                    e.printStackTrace();
                                    // A time that can't be read leaves the pair in its order.
                                    return 0;

                                }
                                // The arguments are swapped to sort newest first: on the same day
                                // a row at 10:00:09 comes before one at 10:00:05.
                                return date2.compareTo(date1);
                            });


                            // Views and the adapter may only be touched on the main thread, so the
                            // sorted list is posted there.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {

                                    // A new adapter is built on each emission, and setAdapter
                                    // below discards the previous one together with its listeners.
                                    allMessagesAdopter = new AllMessagesAdopter(getActivity(), newList);
                                    allMessagesAdopter.setOnItemClickListener(new AllMessagesAdopter.OnItemClickListener() {
                                        @Override
                                        public void onItemClicks(View view, int position, UsersData data) {


                                            // Carries every field of the tapped row to the chat
                                            // screen, plus the fixed value 27 under key_tb_chats.
                                            Intent intent = new Intent(getContext(), UserChatsActivity.class);
                                            intent.putExtra(AllConstants.key_profile_img, data.getProfImg());
                                            intent.putExtra(AllConstants.key_uname, data.getName());
                                            intent.putExtra(AllConstants.key_utext, data.getText());
                                            intent.putExtra(AllConstants.key_pckgeName, data.getPckgName());
                                            intent.putExtra(AllConstants.key_extraUname, data.getExtraUserName());
                                            intent.putExtra(AllConstants.key_dtime, data.getDatetime());
                                            intent.putExtra(AllConstants.key_packNumber, data.getPackNumber());
                                            intent.putExtra(AllConstants.key_tb_chats, 27);
                                            // Before the chat opens, the row's name is passed to
                                            // the view model's setVarCounterNotifyZero and the
                                            // tapped position is saved through SPStore.
                                            homeUnseenViewModel.setVarCounterNotifyZero(data.getName());
                                            spStore.setSkypeScrollView(position);
                                            Log.d("TAG", "onItemClick: " + position);
                                            startActivity(intent);

                                        }
                                    });
                                    allMessagesAdopter.setOnLongClickListener(new AllMessagesAdopter.OnLongItemClickListener() {
                                        @Override
                                        public void onLongClick(int position, UsersData datas) {

                                            // Asks for confirmation first; cancelling or pressing
                                            // no only closes the dialog.
                                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                                            builder.setCancelable(true);
                                            builder.setTitle(getString(R.string.txtAlert))
                                                    .setMessage(getString(R.string.txtdel))
                                                    .setPositiveButton(getResources().getString(R.string.txtyes), (dialog, id) ->
                                                    {
                                                        // Deletion is keyed by name, so a row without a name
                                                        // is not deleted, though the refresh below still
                                                        // runs.
                                                        if(datas.getName() !=null)
                                                        {
                                                            Log.d("lolooo", "onLongClicks"+datas.getName());
                                                            homeUnseenViewModel.deleteAllMessageConverstaions(datas.getName());
                                                        }
                                                        // Redraws from the adapter's current list, which
                                                        // this handler does not change; hiding and then
                                                        // showing the RecyclerView makes it lay out again.
                                                        allMessagesAdopter.notifyDataSetChanged();
                                                        rvGetAllmsgs.setVisibility(View.GONE);
                                                        rvGetAllmsgs.setVisibility(View.VISIBLE);
                                                        dialog.cancel();
                                                    })
                                                    .setNegativeButton(getString(R.string.txtno), (dialog, id) -> dialog.cancel());

                                            AlertDialog alertDialog = builder.create();
                                            alertDialog.show();

                                        }
                                    });
                                    // A new layout manager is attached on each emission together
                                    // with the new adapter.
                                    linearLayoutManager = new LinearLayoutManager(getContext());
                                    rvGetAllmsgs.setLayoutManager(linearLayoutManager);
                                    rvGetAllmsgs.setAdapter(allMessagesAdopter);
                                    pbAllmessages.setVisibility(View.GONE);

                                    // The no-data panel shows when filtering and de-duplication
                                    // leave nothing, including when every matching entry had a
                                    // null name.
                                    if (newList.size() > 0) {
                                        relNoDataFounds.setVisibility(View.GONE);
                                    } else {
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
        // Stops the worker from accepting new tasks; a task already queued still runs to
        // completion.
        executor.shutdown();
        super.onDestroy();
    }
}
