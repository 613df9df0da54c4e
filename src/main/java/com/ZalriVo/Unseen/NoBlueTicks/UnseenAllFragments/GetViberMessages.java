/*
 * Lists conversations with one row per contact name, built from the rows the view model's LiveData
 * emits whose pack number is 6. Each emission goes to a single background worker, which filters
 * and copies the rows, keeps the last row for each name and sorts them newest first. The result is
 * posted to the main thread, where a new adapter is built and attached. A tap opens
 * UserChatsActivity with the row's fields, clears that name's counter and stores the tapped
 * position in SPStore. A long press asks for confirmation, then deletes that name's conversations
 * through the view model.
 */
package com.ZalriVo.Unseen.NoBlueTicks.UnseenAllFragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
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
import androidx.annotation.RequiresApi;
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
 * Lint flags any use of this fragment on API levels below 26 (O).
 */
@RequiresApi(api = Build.VERSION_CODES.O)
public class GetViberMessages extends Fragment {

    RecyclerView rvGetAllmsgs;
    LinearLayoutManager linearLayoutManager;
    /**
     * Set in onCreateView; no shown code in this class reads it again.
     */
    RoomDatabase roomDatabase;
    HomeUnseenViewModel homeUnseenViewModel;
    ProgressBar pbAllmessages;
    RelativeLayout relNoDataFounds;
    /**
     * Replaced by a new adapter on every emission, so the delete dialog refreshes whichever
     * adapter is current when it is confirmed.
     */
    AllMessagesAdopter allMessagesAdopter;
    SPStore spStore;
    /**
     * Every emission clears and refills this list on the worker thread, so it holds only the rows
     * from the latest emission.
     */
    ArrayList<UsersData> userdataList = new ArrayList<>();
    // One worker, so emissions are handled one after another; shut down in onDestroy.
    ExecutorService executor = Executors.newSingleThreadExecutor();

    @SuppressLint("ClickableViewAccessibility")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_get_viber_messages, container, false);

        rvGetAllmsgs = v.findViewById(R.id.rviewGetViberMsgs);
        pbAllmessages = v.findViewById(R.id.pbGetViberMsgs);
        relNoDataFounds = v.findViewById(R.id.relNoDataFound);

        // requireContext throws if the fragment is detached, but the fragment is attached during
        // onCreateView.
        spStore = new SPStore(requireContext());
        // The spinner stays visible until the first non-null emission has been sorted and posted
        // back.
        pbAllmessages.setVisibility(View.VISIBLE);
        roomDatabase = UnseenRoomDatabase.getInstance(getContext());
        // ViewModelProviders.of(this) scopes the view model to this fragment, so other fragments
        // get their own instance.
        homeUnseenViewModel = ViewModelProviders.of(GetViberMessages.this).get(HomeUnseenViewModel.class);

        // Tying the observer to the view's lifecycle stops callbacks once the view is destroyed.
        // LiveData also sends its current value when the view starts, which fills the list on
        // first display.
        homeUnseenViewModel.getAllUserData().observe(getViewLifecycleOwner(), new Observer<List<UsersData>>() {
            @Override
            public void onChanged(List<UsersData> usersData) {
                // onChanged runs on the main thread; the filtering, grouping and sorting run on
                // the worker instead.
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // A null emission changes nothing on screen, so the spinner stays up if no
                        // data has arrived yet.
                        if (usersData != null) {
                            userdataList.clear();
                            // Only rows with pack number 6 belong on this screen.
                            int PackageNumber = 6;
                            for (UsersData udata : usersData) {
                                if (udata.getPackNumber() == PackageNumber) {
                                    // Each matching row is rebuilt as a new UsersData with the
                                    // same nine fields, so the list holds its own objects rather
                                    // than the emitted ones.
                                    UsersData rowCopy = new UsersData(udata.getProfImg(), udata.getName(), udata.getText(), udata.getDatetime(), udata.getPckgName(), udata.getExtraUserName(),
                                            udata.isJunks(), udata.getNamescounter(), udata.getPackNumber());
                                    userdataList.add(rowCopy);
                                }
                            }

                            // One entry per contact name; later entries replace earlier ones
                            Map<String, UsersData> usersDataMap = new LinkedHashMap<>();
                            // Rows with a null name are dropped. For the rows A(10:00), B,
                            // A(10:05), the map holds A with its 10:05 row, then B. A re-put keeps
                            // the key's first position.
                            for (int i = 0; i < userdataList.size(); i++) {
                                if (userdataList.get(i).getName() != null) {
                                    usersDataMap.put(userdataList.get(i).getName(), userdataList.get(i));
                                }
                            }

                            // Times must read as year, month and day separated by spaces, then a
                            // literal comma and 24-hour time. A new formatter is made for each run
                            // and used only on this worker.
                            @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("yyyy MM dd',' HH:mm:ss");

                            // Newest conversations first
                            ArrayList<UsersData> totalUsers = new ArrayList<>(usersDataMap.values());
                            // Reversing the arguments puts later times first. With o1 at 10:05 and
                            // o2 at 09:00 on the same day, date2.compareTo(date1) is negative, so
                            // o1 comes first. Collections.sort is stable, so equal times keep
                            // their map order.
                            Collections.sort(totalUsers, (o1, o2) -> {
                                Date date1 = null;
                                Date date2 = null;
                                try {
                                    date1 = format.parse(o1.getDatetime());
                                    date2 = format.parse(o2.getDatetime());
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                    // A time that can't be read leaves the pair in its order.
                                    return 0;
                                }
                                return date2.compareTo(date1);

                            });

                            // Views may only be touched on the main thread, so all adapter and
                            // visibility work is posted to the main looper.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    // The adapter gets the sorted list and the activity as its
                                    // context.
                                    allMessagesAdopter = new AllMessagesAdopter(getActivity(), totalUsers);

                                    allMessagesAdopter.setOnItemClickListener(new AllMessagesAdopter.OnItemClickListener() {
                                        @Override
                                        public void onItemClicks(View view, int position, UsersData usersData) {
                                            // The tapped row's fields travel as extras;
                                            // key_tb_chats is set to the fixed value 26 on this
                                            // screen.
                                            Intent i = new Intent(getContext(), UserChatsActivity.class);
                                            i.putExtra(AllConstants.key_profile_img, usersData.getProfImg());
                                            i.putExtra(AllConstants.key_uname, usersData.getName());
                                            i.putExtra(AllConstants.key_utext, usersData.getText());
                                            i.putExtra(AllConstants.key_pckgeName, usersData.getPckgName());
                                            i.putExtra(AllConstants.key_extraUname, usersData.getExtraUserName());
                                            i.putExtra(AllConstants.key_dtime, usersData.getDatetime());
                                            i.putExtra(AllConstants.key_packNumber, usersData.getPackNumber());
                                            i.putExtra(AllConstants.key_tb_chats, 26);

                                            // The name's counter is reset before the chat screen
                                            // opens.
                                            homeUnseenViewModel.setVarCounterNotifyZero(usersData.getName());
                                            // The tapped position is saved through
                                            // setViberScrollView.
                                            spStore.setViberScrollView(position);
                                            Log.d("TAG", "onItemClick: " + position);
                                            startActivity(i);
                                        }
                                    });

                                    allMessagesAdopter.setOnLongClickListener(new AllMessagesAdopter.OnLongItemClickListener() {
                                        @Override
                                        public void onLongClick(int po, UsersData usersData) {

                                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                                            builder.setCancelable(true);
                                            builder.setTitle(getString(R.string.txtAlert))
                                                    .setMessage(getString(R.string.txtdel))
                                                    .setPositiveButton(getResources().getString(R.string.txtyes), (dialog, which) -> {
                                                        // When the name is null, nothing is deleted, but the
                                                        // adapter is still refreshed and the dialog closed.
                                                        if (usersData.getName() != null) {
                                                            Log.d("lolooo", "onLongClicks" + usersData.getName());
                                                            homeUnseenViewModel.deleteAllMessageConverstaions(usersData.getName());
                                                        }
                                                        // This redraws the current adapter; the list it
                                                        // holds is not changed here.
                                                        allMessagesAdopter.notifyDataSetChanged();
                                                        rvGetAllmsgs.setVisibility(View.GONE);
                                                        rvGetAllmsgs.setVisibility(View.VISIBLE);
                                                        dialog.cancel();
                                                    })
                                                    .setNegativeButton(getString(R.string.txtno), (dialog, which) -> dialog.cancel());
                                            AlertDialog alertDialog = builder.create();
                                            alertDialog.show();
                                        }
                                    });

                                    // The layout manager and adapter are both replaced each time
                                    // new data is posted.
                                    linearLayoutManager = new LinearLayoutManager(getContext());
                                    rvGetAllmsgs.setLayoutManager(linearLayoutManager);
                                    rvGetAllmsgs.setAdapter(allMessagesAdopter);
                                    pbAllmessages.setVisibility(View.GONE);
                                    // The empty-state layout shows when no row has pack number 6,
                                    // or every such row has a null name.
                                    if (totalUsers.size() > 0) {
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

        return v;
    }

    @Override
    public void onDestroy() {
        // shutdown lets already queued tasks finish but rejects new ones. The observer is already
        // detached at this point because the view is destroyed before onDestroy.
        executor.shutdown();
        super.onDestroy();
    }
}
