/*
 * Builds a list with one row per conversation name from the user data that HomeUnseenViewModel
 * exposes, keeping only entries whose pack number is 2. Each time getAllUserData emits, a single
 * worker thread filters the entries, keeps the last entry for each name and sorts those rows
 * newest first by their time string. It then posts to the main thread, which builds a fresh
 * AllMessagesAdopter, attaches it and switches the progress bar and the empty view. A tap opens
 * UserChatsActivity with the row's fields as extras, and a long press asks for confirmation before
 * deleting by that row's name through the view model. The worker is shut down in onDestroy.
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

public class GetInstaMessages extends Fragment {
    RecyclerView rvGetAllmsgs;
    ProgressBar pbAllmessages;
    LinearLayoutManager linearLayoutManager;
    AllMessagesAdopter allMessagesAdopter;
    /**
     * Filled and read only inside the worker task, so the single-thread executor keeps two
     * emissions from clearing and refilling it at the same time.
     */
    ArrayList<UsersData> userdataList = new ArrayList<>();
    // One worker, so emissions are handled one after another; shut down in onDestroy.
    ExecutorService executor = Executors.newSingleThreadExecutor();
    RoomDatabase roomDatabase;
    HomeUnseenViewModel homeUnseenViewModel;
    RelativeLayout relNoDataFounds;
    SPStore spStore;

    public GetInstaMessages() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_get_insta_messages, container, false);

        rvGetAllmsgs = view.findViewById(R.id.rviewGetInstaMsgs);
        pbAllmessages = view.findViewById(R.id.pbGetInstaMsgs);
        relNoDataFounds = view.findViewById(R.id.relNoDataFound);

        // Used by the tap handler to save the tapped position.
        spStore = new SPStore(requireContext());


        // Stays visible until the first non-null list has been processed and posted back; if the
        // view model emits null, nothing below runs and it stays up.
        pbAllmessages.setVisibility(View.VISIBLE);

        roomDatabase = UnseenRoomDatabase.getInstance(requireContext());

        // ViewModelProviders.of with this fragment scopes the view model to the fragment rather
        // than to its activity.
        homeUnseenViewModel = ViewModelProviders.of(GetInstaMessages.this).get(HomeUnseenViewModel.class);
        // Observing with the view lifecycle owner stops delivery once the view is destroyed, so
        // each recreated view registers its own observer.
        homeUnseenViewModel.getAllUserData().observe(getViewLifecycleOwner(), new Observer<List<UsersData>>() {
            @Override
            public void onChanged(List<UsersData> usersData) {
                // Filtering, grouping and date parsing run off the main thread; each task works on
                // the list captured from its own emission.
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        //data nullcheck
                        if (usersData != null) {

                            // Cleared first so entries from an earlier emission don't carry into
                            // this one.
                            userdataList.clear();


                            for (UsersData data : usersData) {
                                if (data.getPackNumber() == 2) {
                                    // Each matching entry is rebuilt as a new UsersData from its
                                    // nine fields, so the steps below work on these new objects
                                    // rather than the ones the view model emitted.
                                    UsersData userFilterd = new UsersData(data.getProfImg(), data.getName(), data.getText(), data.getDatetime(), data.getPckgName(), data.getExtraUserName(), data.isJunks(), data.getNamescounter(), data.getPackNumber());
                                    userdataList.add(userFilterd);
                                }

                            }

                            // one entry per name, the last one seen wins
                            Map<String, UsersData> map = new LinkedHashMap<>();
                            for (int i = 0; i < userdataList.size(); i++) {
                                if (userdataList.get(i).getName() != null) {
                                    // A LinkedHashMap keeps a key where it was first put, so a
                                    // repeat replaces only the value: for names A, B, A the order
                                    // is A then B, with A mapped to the third entry. Entries with
                                    // a null name are dropped.
                                    map.put(userdataList.get(i).getName(), userdataList.get(i));
                                }
                            }
                            // The pattern has to match the stored time strings; the formatter is
                            // local to this task, so only the worker thread uses it.
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy MM dd',' HH:mm:ss");

                            // newest first
                            ArrayList<UsersData> userall = new ArrayList<>(map.values());
                            // Comparing date2 to date1 reverses natural order, so a later time
                            // sorts before an earlier one; Collections.sort is stable, so equal
                            // times keep their map order.
                            Collections.sort(userall, (o1, o2) -> {
                                Date date1 = null;
                                Date date2 = null;
                                try {
                                    date1 = simpleDateFormat.parse(o1.getDatetime());
                                    date2 = simpleDateFormat.parse(o2.getDatetime());
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                    // A time that can't be read leaves the pair in its order.
                                    return 0;
                                }
                                return date2.compareTo(date1);
                            });

                            // Views and the adapter may only be touched on the main thread, so the
                            // rest runs there through a Handler on the main looper.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {


                                    // A new adapter is built on every emission and replaces the
                                    // old one, which is why both listeners are attached again
                                    // here.
                                    allMessagesAdopter = new AllMessagesAdopter(getActivity(), userall);
                                    allMessagesAdopter.setOnItemClickListener(new AllMessagesAdopter.OnItemClickListener() {
                                        @Override
                                        public void onItemClicks(View view, int position, UsersData usersData) {
                                            Intent intent = new Intent(getContext(), UserChatsActivity.class);
                                            intent.putExtra(AllConstants.key_profile_img, usersData.getProfImg());
                                            intent.putExtra(AllConstants.key_uname, usersData.getName());
                                            intent.putExtra(AllConstants.key_utext, usersData.getText());
                                            intent.putExtra(AllConstants.key_pckgeName, usersData.getPckgName());
                                            intent.putExtra(AllConstants.key_extraUname, usersData.getExtraUserName());
                                            intent.putExtra(AllConstants.key_dtime, usersData.getDatetime());
                                            intent.putExtra(AllConstants.key_packNumber, usersData.getPackNumber());

                                            // Rows from this list always pass 22 under
                                            // key_tb_chats.
                                            intent.putExtra(AllConstants.key_tb_chats, 22);

                                            // The view model resets the counter for this name, and
                                            // the tapped position is saved in SPStore before the
                                            // activity starts.
                                            homeUnseenViewModel.setVarCounterNotifyZero(usersData.getName());
                                            spStore.setInstaScrollView(position);
                                            Log.d("TAG", "onItemClick: " + position);
                                            startActivity(intent);
                                        }
                                    });

                                    allMessagesAdopter.setOnLongClickListener(new AllMessagesAdopter.OnLongItemClickListener() {
                                        @Override
                                        public void onLongClick(int position, UsersData usersData) {
                                            // The dialog can be dismissed with back or an outside
                                            // touch; only the positive button deletes.
                                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                                            builder.setCancelable(true);
                                            builder.setTitle(getString(R.string.txtAlert))
                                                    .setMessage(getString(R.string.txtdel))
                                                    .setPositiveButton(getResources().getString(R.string.txtyes), (dialog, which) -> {
                                                        // The delete call takes only the name, not the row;
                                                        // with a null name it is skipped and the dialog
                                                        // still closes.
                                                        if (usersData.getName() != null) {
                                                            Log.d("lolooo", "onLongClicks" + usersData.getName());
                                                            homeUnseenViewModel.deleteAllMessageConverstaions(usersData.getName());
                                                        }
                                                        // This code doesn't remove the row from userall, so
                                                        // the list shown changes only when getAllUserData
                                                        // emits again and a new adapter is built.
                                                        allMessagesAdopter.notifyDataSetChanged();

                                                        rvGetAllmsgs.setVisibility(View.GONE);
                                                        rvGetAllmsgs.setVisibility(View.VISIBLE);
                                                        dialog.cancel();
                                                    }).setNegativeButton(getString(R.string.txtno), (dialog, which) -> {
                                                dialog.cancel();
                                            });
                                            AlertDialog alertDialog = builder.create();
                                            alertDialog.show();
                                        }
                                    });

                                    // A new layout manager comes with each adapter, so this code
                                    // does not carry the scroll position over between emissions.
                                    linearLayoutManager = new LinearLayoutManager(getContext());
                                    rvGetAllmsgs.setLayoutManager(linearLayoutManager);
                                    rvGetAllmsgs.setAdapter(allMessagesAdopter);

                                    pbAllmessages.setVisibility(View.GONE);
                                    // The count is taken after duplicate and unnamed entries are
                                    // dropped: an empty result shows relNoDataFounds, any row
                                    // hides it.
                                    if (userall.size() > 0) {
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
        // shutdown lets a task already queued finish but rejects new ones; the view-lifecycle
        // observer has stopped by this point, since the view is destroyed before onDestroy.
        executor.shutdown();
        super.onDestroy();
    }

}
