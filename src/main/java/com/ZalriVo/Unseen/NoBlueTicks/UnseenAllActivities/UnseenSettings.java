/*
 * Settings screen that pairs seven notification switches with seven chat switches, each mirrored
 * to its own SPStore preference, plus a version label and a back icon. onCreate binds the views
 * first, then loads every switch from SPStore, then shows the version, and only afterwards
 * attaches listeners, so loading writes nothing back. Every notification switch stores each change
 * in either direction. swwhatsappChat and the next three chat switches store only a switch-on,
 * while swimoChat, swviberChat and swskypeChat store both states and set AllConstants.isTabRemove.
 */
package com.ZalriVo.Unseen.NoBlueTicks.UnseenAllActivities;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ZalriVo.Unseen.NoBlueTicks.R;
import com.ZalriVo.Unseen.NoBlueTicks.UnseenHelpers.AllConstants;
import com.ZalriVo.Unseen.NoBlueTicks.UnseenHelpers.SPStore;

public class UnseenSettings extends AppCompatActivity {

    RelativeLayout relBack;
    TextView txtCurrentVersion;


    /**
     * Chat switches, read from and written to the same SPStore values that SelectAppsActitvity
     * uses.
     */
    Switch swwhatsappChat, swmessengerChat, swinstaChat, swtelegramChat, swimoChat, swskypeChat, swviberChat;

    Switch swwhatsappNotification, swinstaNotification, swtelegramnotification, swmessengerNotification, swimoNotication, swskypeNotification, swviberNotification;

    /**
     * Created in onCreate before initSwitchWithListener reads from it; every listener below writes
     * through it.
     */
    SPStore spStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unseen_settings);

        spStore = new SPStore(this);

        // Must run first: the steps below dereference the view fields it fills, and those fields
        // are null until then.
        initFindViewByIds();

        // Only sets the checked states; no listener is attached yet, so these calls trigger none
        // of the handlers below.
        initSwitchWithListener();

        // Fills txtCurrentVersion; if the lookup fails, the label keeps the text from the layout.
        getCurrentVersion();

        relBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every write happens inside the listeners at the moment of change, so there is
                // nothing to commit on exit.
                finish();
            }
        });

        // Both branches make the same call, so every change, on or off, is written; the other six
        // notification listeners follow the same pattern.
        swwhatsappNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    spStore.SPNotificationWhtsApp(isChecked);
                } else {
                    spStore.SPNotificationWhtsApp(isChecked);
                }

            }
        });

        swinstaNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    spStore.SPNotificationInsta(isChecked);
                } else {
                    spStore.SPNotificationInsta(isChecked);
                }

            }
        });
        swmessengerNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    spStore.SPMsnggerNotification(isChecked);
                } else {
                    spStore.SPMsnggerNotification(isChecked);
                }

            }
        });
        swtelegramnotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    spStore.SPTelegramNotification(isChecked);
                } else {
                    spStore.SPTelegramNotification(isChecked);
                }

            }
        });
        swimoNotication.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    spStore.SPImoNotification(isChecked);
                } else {
                    spStore.SPImoNotification(isChecked);
                }

            }
        });
        swviberNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    spStore.SPViberNotification(isChecked);
                } else {
                    spStore.SPViberNotification(isChecked);
                }

            }
        });
        swskypeNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    spStore.SPSkypeNotification(isChecked);
                } else {
                    spStore.SPSkypeNotification(isChecked);
                }

            }
        });


        // Unlike the notification switches, only turning on is saved. Example: stored false,
        // switch on stores true, switch off writes nothing, and the next visit shows the switch on
        // again.
        swwhatsappChat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    spStore.SPWappChat(isChecked);
                }
            }
        });

        // Same on-only saving as swwhatsappChat; swmessengerChat and swtelegramChat below do
        // likewise.
        swinstaChat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    spStore.SPInstaChat(isChecked);
                }
            }
        });
        swmessengerChat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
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
        // Both states are stored here, and every change also sets AllConstants.isTabRemove to
        // true, which nothing in this class clears. The swviberChat and swskypeChat listeners
        // below match this.
        swimoChat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    spStore.SPImoChat(isChecked);
                } else {
                    spStore.SPImoChat(isChecked);
                }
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
                AllConstants.isTabRemove = true;
            }
        });


    }

    /**
     * Reads this app's own versionName through the PackageManager and puts it in
     * txtCurrentVersion.
     */
    private void getCurrentVersion() {
        try {
            // Flags 0 asks for no extra package data; only versionName is used.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            txtCurrentVersion.setText(version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets all fourteen switches from their stored SPStore values, notification switches first and
     * then chat switches; it only reads from spStore and writes nothing back.
     */
    private void initSwitchWithListener() {
        swwhatsappNotification.setChecked(spStore.getSPNotificationWhtsApp());
        swinstaNotification.setChecked(spStore.getSPNotificationInsta());
        swmessengerNotification.setChecked(spStore.getSPMsnggerNotification());
        swtelegramnotification.setChecked(spStore.getSPTelegramNotification());
        swimoNotication.setChecked(spStore.getSPImoNotification());
        swviberNotification.setChecked(spStore.getSPViberNotification());
        swskypeNotification.setChecked(spStore.getSPSkypeNotification());

        swwhatsappChat.setChecked(spStore.getSPWappChat());
        swinstaChat.setChecked(spStore.getSPInstaChat());
        swmessengerChat.setChecked(spStore.getSPMsngrChat());
        swtelegramChat.setChecked(spStore.getSPTelegramChat());
        swimoChat.setChecked(spStore.getSPImoChat());
        swviberChat.setChecked(spStore.getSPViberChat());
        swskypeChat.setChecked(spStore.getSPSkypeChat());

    }

    /**
     * Binds every view field by id, so it must come before initSwitchWithListener and
     * getCurrentVersion, which use these fields without null checks. If an id is missing from
     * activity_unseen_settings, findViewById returns null and the first use throws a
     * NullPointerException.
     */
    private void initFindViewByIds() {
        txtCurrentVersion = (TextView) findViewById(R.id.txtVersion);

        relBack = (RelativeLayout) findViewById(R.id.relBackIcon);

        swwhatsappNotification = (Switch) findViewById(R.id.switch_wtsapp_notify);

        swinstaNotification = (Switch) findViewById(R.id.switch_insta_notify);
        swtelegramnotification = (Switch) findViewById(R.id.switch_telegram_notify);
        swmessengerNotification = (Switch) findViewById(R.id.switch_msngr_notify);
        swimoNotication = (Switch) findViewById(R.id.switch_imo_notify);
        swskypeNotification = (Switch) findViewById(R.id.switch_skype_notify);
        swviberNotification = (Switch) findViewById(R.id.switch_viber_notify);


        // These chat switch ids are the same ones SelectAppsActitvity binds in its own layout.
        swwhatsappChat = (Switch) findViewById(R.id.switch_chat_wtsapp);

        swmessengerChat = (Switch) findViewById(R.id.switch_chat_msgnr);
        swinstaChat = (Switch) findViewById(R.id.switch_chat_insta);
        swtelegramChat = (Switch) findViewById(R.id.switch_chat_telegram);
        swimoChat = (Switch) findViewById(R.id.switch_chat_imo);
        swskypeChat = (Switch) findViewById(R.id.switch_chat_skype);
        swviberChat = (Switch) findViewById(R.id.switch_chat_viber);


    }
}
