/*
 * Loads the stored on/off state of seven chat switches from SPStore, then attaches their listeners
 * so later changes by the user are written back. The relGoToMain row opens MainActivity in a fresh
 * task. The listeners differ: swwhatsappChat only shows a toast, the next three store a change
 * only when the switch is turned on, and swimoChat, swviberChat and swskypeChat store either state
 * and also set AllConstants.isTabRemove.
 */
package com.ZalriVo.Unseen.NoBlueTicks.UnseenAllActivities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ZalriVo.Unseen.NoBlueTicks.R;
import com.ZalriVo.Unseen.NoBlueTicks.UnseenHelpers.AllConstants;
import com.ZalriVo.Unseen.NoBlueTicks.UnseenHelpers.SPStore;

public class SelectAppsActitvity extends AppCompatActivity {

    SPStore spStore;
    RelativeLayout GoToMain;
    Switch swwhatsappChat, swmessengerChat, swinstaChat, swtelegramChat, swimoChat, swskypeChat,
            swviberChat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_apps_actitvity);

        spStore = new SPStore(this);
        GoToMain = (RelativeLayout) findViewById(R.id.relGoToMain);


        swwhatsappChat = (Switch) findViewById(R.id.switch_chat_wtsapp);

        swmessengerChat = (Switch) findViewById(R.id.switch_chat_msgnr);
        swinstaChat = (Switch) findViewById(R.id.switch_chat_insta);
        swtelegramChat = (Switch) findViewById(R.id.switch_chat_telegram);
        swimoChat = (Switch) findViewById(R.id.switch_chat_imo);
        swskypeChat = (Switch) findViewById(R.id.switch_chat_skype);
        swviberChat = (Switch) findViewById(R.id.switch_chat_viber);

        // The switches are set here, before GetSwitchListener runs, so these setChecked calls fire
        // no listener: no toast, no store write and no isTabRemove flag.
        swwhatsappChat.setChecked(spStore.getSPWappChat());

        swinstaChat.setChecked(spStore.getSPInstaChat());
        swmessengerChat.setChecked(spStore.getSPMsngrChat());
        swtelegramChat.setChecked(spStore.getSPTelegramChat());
        swimoChat.setChecked(spStore.getSPImoChat());
        swviberChat.setChecked(spStore.getSPViberChat());
        swskypeChat.setChecked(spStore.getSPSkypeChat());


        GoToMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NEW_TASK with CLEAR_TASK clears the existing task, so Back from MainActivity
                // does not return to this screen.
                startActivity(new Intent(getApplicationContext(), MainActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                finish();
            }
        });


        // Must stay after the setChecked calls above; attaching the listeners first would make the
        // initial load write values and show the toast.
        GetSwitchListener();
    }

    /**
     * Attaches one OnCheckedChangeListener per switch; each writes through the spStore field set
     * in onCreate.
     */
    private void GetSwitchListener() {

        swwhatsappChat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Shown on every change in either direction; nothing is stored, so this screen
                // never changes the saved value loaded into this switch.
                Toast.makeText(getApplicationContext(), "Must be enable", Toast.LENGTH_SHORT).show();
            }
        });

        swinstaChat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only turning on is saved. Example: stored false, switch on stores true, switch
                // off writes nothing, so the next load shows the switch on again.
                if (isChecked) {
                    spStore.SPInstaChat(isChecked);
                }
            }
        });
        swmessengerChat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same on-only saving as the switch above.
                if (isChecked) {
                    spStore.SPMsngrChat(isChecked);
                }
            }
        });
        swtelegramChat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    spStore.SPTelegramChat(isChecked);
                }
            }
        });
        swimoChat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both branches pass isChecked, so every change, on or off, is stored.
                if (isChecked) {
                    spStore.SPImoChat(isChecked);
                } else {
                    spStore.SPImoChat(isChecked);
                }
                // Set to true on every change, on or off; nothing in this class resets it.
                AllConstants.isTabRemove = true;
            }
        });
        swviberChat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    spStore.SPViberChat(isChecked);
                } else {
                    spStore.SPViberChat(isChecked);
                }
                // Same store-both-states and flag rule as swimoChat.
                AllConstants.isTabRemove = true;
            }
        });
        swskypeChat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    spStore.SPSkypeChat(isChecked);
                } else {
                    spStore.SPSkypeChat(isChecked);
                }
                // Same store-both-states and flag rule as swimoChat.
                AllConstants.isTabRemove = true;
            }
        });



    }
}
