/*
 * Lists stored messages whose pack number is 4 as one row per contact name, newest first; a tap
 * opens the chat screen and a long press offers to delete that contact's messages. Each LiveData
 * emission from the view model is processed on a single background worker, which filters, copies,
 * keeps the last entry per name and sorts by parsed time. The worker then posts the list to the
 * main thread. There a new adapter, its click listeners and a layout manager are attached, and the
 * spinner and empty panel are updated.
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
 * Fragment whose view fields and helpers are assigned in onCreateView before the observer is
 * registered, so the observer and click callbacks can use them.
 */
public class GetTelegramMessages extends Fragment {

  RecyclerView rvGetAllmsgs;
  ProgressBar pbAllmessages;
  RelativeLayout relNoDataFounds;
  RoomDatabase roomDatabase;
  /**
   * Cleared and refilled by the worker on each emission; only the one-thread executor keeps
   * concurrent runs from sharing it.
   */
  ArrayList<UsersData> userdataList = new ArrayList<>();
  // One worker, so emissions are handled one after another; shut down in onDestroy.
  ExecutorService executor = Executors.newSingleThreadExecutor();
  /**
   * Swapped for a new adapter on each emission; the delete handler refreshes whichever one is
   * current when it runs.
   */
  AllMessagesAdopter allMessagesAdopter;
  HomeUnseenViewModel homeUnseenViewModel;
  LinearLayoutManager linearLayoutManager;
  SPStore spStore;


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.fragment_get_telegram_messages, container, false);

    rvGetAllmsgs =  view.findViewById(R.id.rviewGetTeleMsgs);
    pbAllmessages = view.findViewById(R.id.pbGetTeleMsgs);
    relNoDataFounds = view.findViewById(R.id.relNoDataFound);

    spStore = new SPStore(requireContext());

    // Visible until a non-null list has been processed; a null emission never hides it.
    pbAllmessages.setVisibility(View.VISIBLE);
    roomDatabase = UnseenRoomDatabase.getInstance(getContext());
    homeUnseenViewModel = ViewModelProviders.of(GetTelegramMessages.this).get(HomeUnseenViewModel.class);
    // Observed with the view lifecycle, so the observer is removed with the view; onChanged itself
    // only schedules the work on the worker.
    homeUnseenViewModel.getAllUserData().observe(getViewLifecycleOwner(), new Observer<List<UsersData>>() {
      @Override
      public void onChanged(List<UsersData> usersDataList) {

        executor.execute(new Runnable() {
          @Override
          public void run() {

            // A null list leaves the screen untouched.
            if(usersDataList !=null)
            {
              userdataList.clear();
              for (UsersData usersData : usersDataList) {
                // Keeps only entries with pack number 4 and stores a fresh copy of each rather
                // than the received object.
                if (usersData.getPackNumber() == 4) {
                  UsersData data = new UsersData(usersData.getProfImg(), usersData.getName(), usersData.getText(), usersData.getDatetime(), usersData.getPckgName(), usersData.getExtraUserName(), usersData.isJunks(), usersData.getNamescounter(), usersData.getPackNumber());
                  userdataList.add(data);
                }
              }

              // One row per name: a later entry with the same name overwrites the value but keeps
              // the name's original slot, and entries with a null name are left out.
              Map<String, UsersData> usersDataMap = new LinkedHashMap<>();
              for(int i =0; i< userdataList.size(); i++)
              {
                if(userdataList.get(i).getName() !=null)
                {
                  usersDataMap.put(userdataList.get(i).getName(), userdataList.get(i));
                }
              }

              // Each run makes its own formatter; the stored time text must contain the literal
              // comma after the day for parsing to succeed.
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
                // Reversed comparison puts the latest time first, so 10:00:09 sorts above 10:00:05
                // on the same day.
                return date2.compareTo(date1);
              });


              // Adapter and view updates must happen on the main thread, so the list is handed
              // back through a main-looper Handler.
              new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {

                  allMessagesAdopter = new AllMessagesAdopter(getActivity(), newList);
                  allMessagesAdopter.setOnItemClickListener(new AllMessagesAdopter.OnItemClickListener() {
                    @Override
                    public void onItemClicks(View view, int position, UsersData data) {


                      // Sends all fields of the tapped row to the chat screen, along with the
                      // fixed value 24 under key_tb_chats.
                      Intent intent = new Intent(getContext(), UserChatsActivity.class);
                      intent.putExtra(AllConstants.key_profile_img, data.getProfImg());
                      intent.putExtra(AllConstants.key_uname, data.getName());
                      intent.putExtra(AllConstants.key_utext, data.getText());
                      intent.putExtra(AllConstants.key_pckgeName, data.getPckgName());
                      intent.putExtra(AllConstants.key_extraUname, data.getExtraUserName());
                      intent.putExtra(AllConstants.key_dtime, data.getDatetime());
                      intent.putExtra(AllConstants.key_packNumber, data.getPackNumber());
                      intent.putExtra(AllConstants.key_tb_chats, 24);
                      // The row's name goes to the view model's setVarCounterNotifyZero and the
                      // tapped position is stored through SPStore before the chat opens.
                      homeUnseenViewModel.setVarCounterNotifyZero(data.getName());
                      spStore.setTelgramScrollView(position);
                      Log.d("TAG", "onItemClick: " + position);
                      startActivity(intent);

                    }
                  });
                  allMessagesAdopter.setOnLongClickListener(new AllMessagesAdopter.OnLongItemClickListener() {
                    @Override
                    public void onLongClick(int position, UsersData datas) {

                      AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                      builder.setCancelable(true);
                      builder.setTitle(getString(R.string.txtAlert))
                              .setMessage(getString(R.string.txtdel))
                              .setPositiveButton(getResources().getString(R.string.txtyes), (dialog, id) ->
                              {
                                // Only rows with a name are deleted, since deletion is by name;
                                // the refresh below runs either way.
                                if(datas.getName() !=null)
                                {
                                  Log.d("lolooo", "onLongClicks"+datas.getName());
                                  homeUnseenViewModel.deleteAllMessageConverstaions(datas.getName());
                                }
                                // The adapter's list is unchanged by this handler; hiding and
                                // showing the RecyclerView forces a new layout pass.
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
                  // Layout manager and adapter are both replaced on every emission.
                  linearLayoutManager = new LinearLayoutManager(getContext());
                  rvGetAllmsgs.setLayoutManager(linearLayoutManager);
                  rvGetAllmsgs.setAdapter(allMessagesAdopter);
                  pbAllmessages.setVisibility(View.GONE);

                  // An empty result, including one where every matching entry lacked a name, shows
                  // the no-data panel instead.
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
    // New tasks are refused after this, while one already queued still finishes.
    executor.shutdown();
    super.onDestroy();
  }

}
