/*
 * Main screen of the app. It starts the notification service, then fills a ViewPager with
 * message-list fragments chosen from per-app flags in SPStore, and keeps the tab icons and the
 * tab, header and status bar colors matched to that set of pages. The toolbar and drawer rows open
 * settings, help, FAQs, direct chat, the store listing, a share sheet and web pages. The delete
 * row clears the stored messages through UserDao on a background thread. When a network is
 * available, a banner and a native ad are loaded, and the native ad is shown in an exit bottom
 * sheet on the first back press. onResume restores the saved tab, rebuilds the pages when
 * AllConstants.isTabRemove is set, and asks once for storage access; onStop and onDestroy switch
 * the listener component off and on and request a rebind.
 */
package com.ZalriVo.Unseen.NoBlueTicks.UnseenAllActivities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.ZalriVo.Unseen.NoBlueTicks.HomeRoomDatabase.UnseenRoomDatabase;
import com.ZalriVo.Unseen.NoBlueTicks.HomeRoomDatabase.UserDao;
import com.ZalriVo.Unseen.NoBlueTicks.R;
import com.ZalriVo.Unseen.NoBlueTicks.UnseenAdopters.ChatViewPagerAdopter;
import com.ZalriVo.Unseen.NoBlueTicks.UnseenAllFragments.GetAllMessages;
import com.ZalriVo.Unseen.NoBlueTicks.UnseenAllFragments.GetImoMessages;
import com.ZalriVo.Unseen.NoBlueTicks.UnseenAllFragments.GetInstaMessages;
import com.ZalriVo.Unseen.NoBlueTicks.UnseenAllFragments.GetMessenger;
import com.ZalriVo.Unseen.NoBlueTicks.UnseenAllFragments.GetSkypeMessages;
import com.ZalriVo.Unseen.NoBlueTicks.UnseenAllFragments.GetTelegramMessages;
import com.ZalriVo.Unseen.NoBlueTicks.UnseenAllFragments.GetViberMessages;
import com.ZalriVo.Unseen.NoBlueTicks.UnseenAllFragments.GetWhatsappMessages;
import com.ZalriVo.Unseen.NoBlueTicks.UnseenHelpers.AllConstants;
import com.ZalriVo.Unseen.NoBlueTicks.UnseenHelpers.SPStore;
import com.ZalriVo.Unseen.NoBlueTicks.UnseenHelpers.UnseenNotificationReader.GetNotificationService;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;
import com.judemanutd.autostarter.AutoStartPermissionHelper;

import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MainActivity extends AppCompatActivity {
    /**
     * Request code sent with the storage permission request in getStoragePermission; it only tags
     * that request.
     */
    private static final int PERMISSION_REQUEST_CODE = 101;
    /**
     * Array handed to ActivityCompat.requestPermissions; being static, it is shared by every
     * instance of this activity.
     */
    public static String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Array checked by isAnyPermissionMissing before any request is made; it lists the same two
     * storage permissions as the static array above.
     */
    public String[] permissionsList = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    TabLayout tabLayoutChatapps;
    UserDao userDao;
    /**
     * Rows of the drawer and toolbar, wired in onCreate and PolicyRelativeDrawer. relFrame is the
     * outer ad area that the network check shows or hides. relSponsered is the layout inflated
     * into the banner frame until a banner loads.
     */
    RelativeLayout relDrawerSettings, relDrawerShare, relDrawerMore, relDrawerPolicy, relDrawerRate,
            relDrawerDChat, relRestartService, relDeleteAll, relFaqs, relSponsered, relFrame, relativeHowtoUse, relSettingsToolbar;
    ViewPager viewPagerChatApps;
    DrawerLayout myDrawerLayout;
    LinearLayout changeTopBg;
    Switch switch_appNotification;
    RelativeLayout relOpenDrawer;
    SPStore spStore;
    /**
     * Filled from Build.MANUFACTURER in onCreate and compared in onActivityResult to decide
     * whether the power and autostart dialog may appear.
     */
    String manufacturer = null;
    /**
     * Most recently loaded native ad. It is destroyed when a newer one replaces it and again in
     * onDestroy, so at most one is held at a time.
     */
    private NativeAd nativeAd;
    /**
     * Inflated native ad layout bound to nativeAd. A non-null value is what makes onBackPressed
     * show the exit sheet instead of leaving at once.
     */
    private NativeAdView adView;
    /**
     * Set by the first back press that opens the exit sheet. While it is true, the next back press
     * calls finishAffinity.
     */
    private boolean isBack = false;
    /**
     * Limits the storage permission request to once per instance. A recreated activity starts with
     * false and may ask again.
     */
    private boolean isStoragePermissionAsked = false;
    /**
     * Exit sheet dialog. A new one is built on each showBottomSheetDialog call, and the field goes
     * back to null when that dialog is dismissed.
     */
    private BottomSheetDialog mBottomSheetDialog;
    private View bottom_sheet;
    /**
     * Behavior of the bottom_sheet view in the activity layout. It is only read and collapsed in
     * showBottomSheetDialog.
     */
    private BottomSheetBehavior mBehavior;
    /**
     * Adaptive banner built in loadNewBanner. It is added to adViewFrame only after its onAdLoaded
     * callback fires.
     */
    private AdView adViewBanner;
    /**
     * Holds the sponsored placeholder first, then the banner once it loads; removeAllViews keeps
     * exactly one child in it.
     */
    FrameLayout adViewFrame;

    /**
     * Six active tab drawables, in the same order as the first five icons tosetTabIcons places,
     * followed by imo_active.
     */
    private int[] activeIconsTab = {R.drawable.all_msg_active, R.drawable.whatsapp_active,
            R.drawable.insta_active, R.drawable.msngr_active,
            R.drawable.telegram_active, R.drawable.imo_active};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, otherwise every lookup returns
        // null.
        setContentView(R.layout.activity_main);

        //Starting Service For Unseen Incomming Notifications
        Intent serviceIntent = new Intent(getApplicationContext(), GetNotificationService.class);
        // The two extras travel with the start intent. The service is started on every onCreate,
        // whether or not listener access has been granted yet.
        serviceIntent.putExtra("id", 101);
        serviceIntent.putExtra("msg", "hi");
        startService(serviceIntent);
        // bottom_sheet must exist in activity_main, and BottomSheetBehavior.from throws
        // IllegalArgumentException if that view has no BottomSheetBehavior in its
        // CoordinatorLayout params.
        bottom_sheet = findViewById(R.id.bottom_sheet);
        relFrame = findViewById(R.id.adFrame);
        // The behavior is looked up once here and reused by showBottomSheetDialog to collapse the
        // layout sheet before the exit sheet opens.
        mBehavior = BottomSheetBehavior.from(bottom_sheet);

        // Read once per onCreate. onActivityResult compares it, ignoring case, with a single
        // manufacturer string.
        manufacturer = Build.MANUFACTURER;
        // SPStore holds the per-app tab flags, the saved tab and scroll positions, the
        // notification switch state and the power-dialog flag that this activity reads and writes.
        spStore = new SPStore(MainActivity.this);


        viewPagerChatApps = findViewById(R.id.vpagerChatApps);
        tabLayoutChatapps = findViewById(R.id.itstabLayout);
        changeTopBg = findViewById(R.id.lin_top_bg);
        relOpenDrawer = findViewById(R.id.relOpenDrawer);
        myDrawerLayout = findViewById(R.id.unseenDrawerLayout);
        relSettingsToolbar = findViewById(R.id.reltolbarSettings);
        relativeHowtoUse = findViewById(R.id.htuRelative);
        switch_appNotification = findViewById(R.id.switch_app_notify);
        relDrawerSettings = findViewById(R.id.rel_drawer_settings);
        relDrawerShare = findViewById(R.id.rel_drawer_share);
        relDrawerMore = findViewById(R.id.rel_drawer_more);
        relDrawerPolicy = findViewById(R.id.rel_drawer_privacy);
        relDrawerRate = findViewById(R.id.rel_drawer_rate);
        relDrawerDChat = findViewById(R.id.rel_drawer_directchat);
        relRestartService = findViewById(R.id.unseenRestartService);
        relDeleteAll = findViewById(R.id.unseenDeleteAll);
        relFaqs = findViewById(R.id.faqRelative);


        //getting db instances
        userDao = UnseenRoomDatabase.getInstance(MainActivity.this).UserDao();

        //Initializing StatusBar Colors
        tabLayoutChatapps.setSelectedTabIndicatorColor(Color.parseColor("#5ACBEE"));
        // These starting colors match position 0 in setTabPositions, because the pager opens on
        // page 0 and selecting that tab on launch does not run the listener.
        changeTopBg.setBackgroundResource(R.drawable.tb_bg_all_msgs);
        // Window.setStatusBarColor exists from API 21, so older devices keep the theme's status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // setStatusBarColor only takes effect once the window draws system bar backgrounds, so
            // the flag is added first.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#5ACBEE"));
        }

        //Setting Up ViewPager And TabLayouts

        //To Add Fragments Into ViewPager
        tosetViewPager(viewPagerChatApps);

        //setup With View Pager Here
        viewPagerChatApps.setOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayoutChatapps));
        // setupWithViewPager builds one tab per adapter page, so the adapter from tosetViewPager
        // must be set first. tosetTabIcons runs after this because it calls getTabAt on these
        // tabs.
        tabLayoutChatapps.setupWithViewPager(viewPagerChatApps);

        //Calling Here Tab Icons Handler
        tosetTabIcons();

        //Tab Select Listener To Get Which Tab Is Selected
        tabLayoutChatapps.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // The tab index matches the pager page index, because the tabs were built from the
                // adapter pages.
                int position = tab.getPosition();
                // Recolors the indicator, header and status bar for this position and saves it to
                // SPStore, so onResume can reopen the same tab.
                setTabPositions(position);

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        //Onclick for Drawer Open
        relOpenDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the drawer from the start edge. Gravity.START follows the layout
                // direction, so in right-to-left locales it opens from the right.
                myDrawerLayout.openDrawer(Gravity.START);
            }
        });
        //Onclick for Settings Open
        relSettingsToolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same UnseenSettings screen opens from the toolbar and from the drawer row
                // below.
                Intent intent = new Intent(getApplicationContext(), UnseenSettings.class);
                startActivity(intent);
            }
        });
        //Onclick for Settings Open
        relDrawerSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), UnseenSettings.class);
                startActivity(intent);
            }
        });
        //Onclick for Open How To Use Application
        relativeHowtoUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the UnseenLauncher flag in SPStore to true before the slider screen opens.
                spStore.UnseenLauncher(true);
                Intent intent = new Intent(getApplicationContext(), HowToUseSlider.class);
                startActivity(intent);
            }
        });
        //Onclick for Open How To faqs
        relFaqs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the FAQ screen. Nothing is passed with the intent.
                Intent intent = new Intent(getApplicationContext(), UnseenFaqsActivity.class);
                startActivity(intent);
            }
        });
        //Onclick for Open  Direct Chat
        relDrawerDChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the WhatsappDchat screen, which is reached only from this drawer row.
                Intent intent = new Intent(getApplicationContext(), WhatsappDchat.class);
                startActivity(intent);
            }
        });
        //This Switch Will Check If Notification Is Enable Or Not
        switch_appNotification.setChecked(spStore.getSPAppNotication());
        switch_appNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both branches store isChecked, so the saved value always matches the switch,
                // true or false.
                if (isChecked) {
                    spStore.SPAppNotication(isChecked);
                } else {
                    spStore.SPAppNotication(isChecked);
                }
            }
        });
        //Onclick for Restarting Notification Service
        relRestartService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system listener settings with request code 444, so coming back runs
                // the power and autostart path in onActivityResult.
                GetNotificationListenerPermission();
            }
        });
        //Onclick  For Deleting All Notifications
        relDeleteAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for confirmation first; nothing is deleted unless the yes button is tapped.
                ClearNowDialog();
            }
        });

        //Drawers Relative Items Click LIstener Here
        PolicyRelativeDrawer();


        //To Get Notification Permission If Not Allowed
        if (!isServiceEnabled()) {
            // With listener access missing, a dialog that cannot be cancelled leads to the system
            // settings, and no toggle or rebind happens in this onCreate.
            showNotificationPermisionDialog();
        } else {
            //Notification Listener Permission Here
            toggleNotificationListenerService();
            // NotificationListenerService.requestRebind exists from API 24, so older devices rely
            // on the component toggle alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Asks the system to bind GetNotificationService again after the toggle above
                // changed its enabled state.
                NotificationListenerService.requestRebind(new ComponentName(getApplicationContext(), GetNotificationService.class));
            }
        }

        // Looked up before the network check, because the placeholder and the banner both go into
        // this frame.
        adViewFrame = findViewById(R.id.adViewContainer);
        //To Check that if there is internet with network class
        if (AllConstants.isNetworkAvailable(MainActivity.this)) {
            // The ad area is shown only while a network is available, and loading happens only in
            // this branch. When offline, adView stays null, so back presses skip the exit sheet.
            relFrame.setVisibility(View.VISIBLE);
            LayoutInflater lfi = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so the root's layout params come from addView instead of
            // the XML.
            relSponsered = (RelativeLayout) lfi.inflate(R.layout.sponserd_ad_layout, null);
            // Clears any earlier child so the frame holds only the placeholder until the banner's
            // onAdLoaded swaps it out.
            adViewFrame.removeAllViews();
            adViewFrame.addView(relSponsered);
            //for banner ad
            loadNewBanner();
            //for native Ad
            loadNewNativeExit();
        } else {
            relFrame.setVisibility(View.GONE);
        }
    }

    /**
     * Each call creates a new AdView sized to the screen width. It waits for onAdLoaded before
     * taking over the frame, and on failure the placeholder stays in place.
     */
    private void loadNewBanner() {
        adViewBanner = new AdView(MainActivity.this);
        // The ad unit id comes from the BannerAd string resource, so it can differ per build
        // without changing this code.
        adViewBanner.setAdUnitId(getResources().getString(R.string.BannerAd));
        AdRequest adRequest = new AdRequest.Builder().build();
        // Adaptive banners need an explicit width in dp, which getAdSize derives from the display.
        AdSize adSize = getAdSize();
        // The size must be set before loadAd; an AdView without a size cannot load.
        adViewBanner.setAdSize(adSize);
        adViewBanner.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Replaces the placeholder, so the frame never shows both the placeholder and the
                // banner.
                adViewFrame.removeAllViews();
                adViewFrame.addView(adViewBanner);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        });
        // Loading runs asynchronously; the listener above handles the result on the main thread.
        adViewBanner.loadAd(adRequest);
    }

    /**
     * Converts the display width from pixels to dp for the adaptive banner. For example, 1080 px
     * at density 2.75 gives 392.7, and the int cast truncates that to 392 dp.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        // Display.getMetrics fills outMetrics with the display size and density.
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // The int cast drops the fraction instead of rounding, so the banner width never exceeds
        // the screen.
        int adWidth = (int) (widthPixels / density);

        // Returns an anchored adaptive size for the current orientation; its height is chosen by
        // the ads SDK for this width.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Builds a native ad loader. On success it swaps in the new ad, inflates a fresh NativeAdView
     * and fills it, ready for the exit sheet. The loaded view is not attached anywhere here.
     */
    private void loadNewNativeExit() {
        AdLoader.Builder builderNative = new AdLoader.Builder(MainActivity.this, getString(R.string.nativeAd));
        builderNative.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // Destroys the ad being replaced, so only the newest one stays alive and
                        // gets destroyed in onDestroy.
                        if (MainActivity.this.nativeAd != null) {
                            MainActivity.this.nativeAd.destroy();
                        }
                        // Stored before the view is filled, so nativeAd and adView always describe
                        // the same ad once this callback returns.
                        MainActivity.this.nativeAd = nativeAd;
                        // A new view is inflated for each ad. The parent is null, so the view
                        // stays detached until showBottomSheetDialog adds it.
                        adView =
                                (NativeAdView) getLayoutInflater().inflate(R.layout.custom_native_admob_layout, null);
                        // Fills the view's text, media, icon and button from the ad and binds it.
                        populateUnifiedNativeAdExitView(nativeAd, adView);
                    }
                });
        builderNative.build();
        builderNative.withNativeAdOptions(new NativeAdOptions.Builder().build());
        // The loader used below is the one built here, with the listener and the options from the
        // line above.
        AdLoader adLoaderNative = builderNative.withAdListener(new AdListener() {
            public void onAdFailedToLoad(int i) {

            }
        }).build();
        // Starts the asynchronous request; onNativeAdLoaded above receives the result.
        adLoaderNative.loadAd(new AdRequest.Builder().build());
    }

    /**
     * The asset views must be registered on the NativeAdView before setNativeAd, which comes last
     * so the SDK binds the ad to fully populated views. Every id below must exist in
     * custom_native_admob_layout. Objects.requireNonNull throws NullPointerException when a view
     * is missing; an ad without media content hides the media view below.
     */
    private void populateUnifiedNativeAdExitView(NativeAd nativeAd, NativeAdView adView) {
        // The cast to MediaView needs media_view_ad to be a MediaView in
        // custom_native_admob_layout, otherwise a ClassCastException is thrown here.
        adView.setMediaView((MediaView) adView.findViewById(R.id.media_view_ad));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline_txt));
        adView.setBodyView(adView.findViewById(R.id.ad_body_txt));
        adView.setCallToActionView(adView.findViewById(R.id.btn_ad_call_toaction));
        adView.setIconView(adView.findViewById(R.id.nat_Ad_icon));
        adView.setAdvertiserView(adView.findViewById(R.id.advatisor_ad_txt));

        ((TextView) Objects.requireNonNull(adView.getHeadlineView())).setText(nativeAd.getHeadline());
        // Media content is set here and set again below when it is not null.
        Objects.requireNonNull(adView.getMediaView()).setMediaContent(nativeAd.getMediaContent());

        // A missing body is hidden with INVISIBLE, which keeps its space so the layout does not
        // shift.
        if (nativeAd.getBody() == null) {
            Objects.requireNonNull(adView.getBodyView()).setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        // The call-to-action button follows the same rule: INVISIBLE when the ad gives no text,
        // VISIBLE with the text otherwise.
        if (nativeAd.getCallToAction() == null) {
            Objects.requireNonNull(adView.getCallToActionView()).setVisibility(View.INVISIBLE);
        } else {
            Objects.requireNonNull(adView.getCallToActionView()).setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getMediaContent() == null) {
            adView.getMediaView().setVisibility(View.INVISIBLE);
        } else {
            adView.getMediaView().setMediaContent(nativeAd.getMediaContent());
            // CENTER_CROP fills the media view and crops the image instead of letting it leave
            // empty bands.
            adView.getMediaView().setImageScaleType(ImageView.ScaleType.CENTER_CROP);
            adView.getMediaView().setVisibility(View.VISIBLE);
        }

        // The icon uses GONE, unlike the other fields, so its space collapses when the ad has no
        // icon.
        if (nativeAd.getIcon() == null) {
            Objects.requireNonNull(adView.getIconView()).setVisibility(View.GONE);
        } else {
            ((ImageView) Objects.requireNonNull(adView.getIconView())).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // The advertiser line is hidden with INVISIBLE when the ad gives no advertiser name.
        if (nativeAd.getAdvertiser() == null) {
            Objects.requireNonNull(adView.getAdvertiserView()).setVisibility(View.INVISIBLE);
        } else {
            ((TextView) Objects.requireNonNull(adView.getAdvertiserView())).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(nativeAd);
    }

    //Dialog for Notification Permission
    private void showNotificationPermisionDialog() {
        // A Dialog that cannot be cancelled, so back and outside taps cannot close it; only the
        // yes button does.
        Dialog dialog = new Dialog(MainActivity.this);
        dialog.setCancelable(false);
        // getWindow is not null for a Dialog that has been constructed; the style sets its enter
        // and exit animation.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.setContentView(R.layout.notify_listener_layout);
        // The button id must exist in notify_listener_layout, or the click listener below throws a
        // NullPointerException.
        Button btnYesDialog = dialog.findViewById(R.id.btnYesDialog);

        btnYesDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A failure while dismissing is printed, and the code still goes on to open the
                // listener settings.
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //Get Permission From Here
                GetNotificationListenerPermission();
            }
        });
        dialog.show();
    }

    /**
     * Uses the same pixel-to-dp width calculation as getAdSize and returns an anchored adaptive
     * size for that width.
     */
    private AdSize getFullWidthAdaptiveSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }


    //To Set Tab Colours According To Enabled Chat Apps
    private void setTabPositions(int position) {
        // All seven flags true: eight tabs, positions 0 to 7, matching the eight pages
        // tosetViewPager adds.
        if (spStore.getSPWappChat() && spStore.getSPInstaChat()
                && spStore.getSPMsngrChat() && spStore.getSPTelegramChat() && spStore.getSPImoChat() && spStore.getSPViberChat() && spStore.getSPSkypeChat()) {
            if (position == 0) {
                // Positions 0 and 1 also log the index under the "TAG" tag. The other positions do
                // not log.
                Log.d("TAG", "onTabSelected: " + position);
                tabLayoutChatapps.setSelectedTabIndicatorColor(Color.parseColor("#5ACBEE"));
                changeTopBg.setBackgroundResource(R.drawable.tb_bg_all_msgs);
                // Every position repeats this version check. addFlags only adds bits, so adding
                // the same flag again changes nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(Color.parseColor("#5ACBEE"));
                }
            }
            if (position == 1) {
                Log.d("TAG", "onTabSelected: " + position);
                tabLayoutChatapps.setSelectedTabIndicatorColor(Color.parseColor("#00A651"));
                changeTopBg.setBackgroundResource(R.drawable.tb_bg_whatsapp);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(Color.parseColor("#00A651"));
                }
            }
            if (position == 2) {
                tabLayoutChatapps.setSelectedTabIndicatorColor(Color.parseColor("#EE3F8C"));
                changeTopBg.setBackgroundResource(R.drawable.tb_bg_insta);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(Color.parseColor("#EE3F8C"));
                }
            }
            if (position == 3) {
                tabLayoutChatapps.setSelectedTabIndicatorColor(Color.parseColor("#407BBE"));
                changeTopBg.setBackgroundResource(R.drawable.tb_bg_msngr);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(Color.parseColor("#407BBE"));
                }
            }
            if (position == 4) {
                tabLayoutChatapps.setSelectedTabIndicatorColor(Color.parseColor("#1B9BD1"));
                changeTopBg.setBackgroundResource(R.drawable.tb_bg_telegram);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(Color.parseColor("#1B9BD1"));
                }
            }
            // Position 5 in this branch uses the tb_bg_imo drawable and its color.
            if (position == 5) {
                tabLayoutChatapps.setSelectedTabIndicatorColor(Color.parseColor("#2E60AD"));
                changeTopBg.setBackgroundResource(R.drawable.tb_bg_imo);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(Color.parseColor("#2E60AD"));
                }
            }
            // In this branch, position 6 reuses the tb_bg_msngr drawable and color, and position 7
            // reuses tb_bg_telegram.
            if (position == 6) {
                tabLayoutChatapps.setSelectedTabIndicatorColor(Color.parseColor("#407BBE"));
                changeTopBg.setBackgroundResource(R.drawable.tb_bg_msngr);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(Color.parseColor("#407BBE"));
                }
            }
            if (position == 7) {
                tabLayoutChatapps.setSelectedTabIndicatorColor(Color.parseColor("#1B9BD1"));
                changeTopBg.setBackgroundResource(R.drawable.tb_bg_telegram);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(Color.parseColor("#1B9BD1"));
                }
            }
        }
        // imo off, viber and skype on: seven tabs, so positions 0 to 6 are handled.
        if (spStore.getSPWappChat() && spStore.getSPInstaChat()
                && spStore.getSPMsngrChat() && spStore.getSPTelegramChat() && !spStore.getSPImoChat() && spStore.getSPViberChat() && spStore.getSPSkypeChat()) {
            if (position == 0) {
                Log.d("TAG", "onTabSelected: " + position);
                tabLayoutChatapps.setSelectedTabIndicatorColor(Color.parseColor("#5ACBEE"));
                changeTopBg.setBackgroundResource(R.drawable.tb_bg_all_msgs);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(Color.parseColor("#5ACBEE"));
                }
            }
            if (position == 1) {
                Log.d("TAG", "onTabSelected: " + position);
                tabLayoutChatapps.setSelectedTabIndicatorColor(Color.parseColor("#00A651"));
                changeTopBg.setBackgroundResource(R.drawable.tb_bg_whatsapp);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(Color.parseColor("#00A651"));
                }
            }
            if (position == 2) {
                tabLayoutChatapps.setSelectedTabIndicatorColor(Color.parseColor("#EE3F8C"));
                changeTopBg.setBackgroundResource(R.drawable.tb_bg_insta);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(Color.parseColor("#EE3F8C"));
                }
            }
            if (position == 3) {
                tabLayoutChatapps.setSelectedTabIndicatorColor(Color.parseColor("#407BBE"));
                changeTopBg.setBackgroundResource(R.drawable.tb_bg_msngr);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(Color.parseColor("#407BBE"));
                }
            }
            if (position == 4) {
                tabLayoutChatapps.setSelectedTabIndicatorColor(Color.parseColor("#1B9BD1"));
                changeTopBg.setBackgroundResource(R.drawable.tb_bg_telegram);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(Color.parseColor("#1B9BD1"));
                }
            }
            // With imo off, position 5 here reuses the tb_bg_msngr drawable, and position 6 reuses
            // tb_bg_telegram.
            if (position == 5) {
                tabLayoutChatapps.setSelectedTabIndicatorColor(Color.parseColor("#407BBE"));
                changeTopBg.setBackgroundResource(R.drawable.tb_bg_msngr);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(Color.parseColor("#407BBE"));
                }
            }
            if (position == 6) {
                tabLayoutChatapps.setSelectedTabIndicatorColor(Color.parseColor("#1B9BD1"));
                changeTopBg.setBackgroundResource(R.drawable.tb_bg_telegram);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(Color.parseColor("#1B9BD1"));
                }
            }
        }
        // viber off, imo and skype on: seven tabs. Position 5 uses tb_bg_imo and position 6 reuses
        // tb_bg_telegram.
        if (spStore.getSPWappChat() && spStore.getSPInstaChat()
                && spStore.getSPMsngrChat() && spStore.getSPTelegramChat() && spStore.getSPImoChat() && !spStore.getSPViberChat() && spStore.getSPSkypeChat()) {
            if (position == 0) {
                Log.d("TAG", "onTabSelected: " + position);
                tabLayoutChatapps.setSelectedTabIndicatorColor(Color.parseColor("#5ACBEE"));
                changeTopBg.setBackgroundResource(R.drawable.tb_bg_all_msgs);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(Color.parseColor("#5ACBEE"));
                }
            }
            if (position == 1) {
                Log.d("TAG", "onTabSelected: " + position);
                tabLayoutChatapps.setSelectedTabIndicatorColor(Color.parseColor("#00A651"));
                changeTopBg.setBackgroundResource(R.drawable.tb_bg_whatsapp);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(Color.parseColor("#00A651"));
                }
            }
            if (position == 2) {
                tabLayoutChatapps.setSelectedTabIndicatorColor(Color.parseColor("#EE3F8C"));
                changeTopBg.setBackgroundResource(R.drawable.tb_bg_insta);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(Color.parseColor("#EE3F8C"));
                }
            }
            if (position == 3) {
                tabLayoutChatapps.setSelectedTabIndicatorColor(Color.parseColor("#407BBE"));
                changeTopBg.setBackgroundResource(R.drawable.tb_bg_msngr);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(Color.parseColor("#407BBE"));
                }
            }
            if (position == 4) {
                tabLayoutChatapps.setSelectedTabIndicatorColor(Color.parseColor("#1B9BD1"));
                changeTopBg.setBackgroundResource(R.drawable.tb_bg_telegram);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(Color.parseColor("#1B9BD1"));
                }
            }
            if (position == 5) {
                tabLayoutChatapps.setSelectedTabIndicatorColor(Color.parseColor("#2E60AD"));
                changeTopBg.setBackgroundResource(R.drawable.tb_bg_imo);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(Color.parseColor("#2E60AD"));
                }
            }
            if (position == 6) {
                tabLayoutChatapps.setSelectedTabIndicatorColor(Color.parseColor("#1B9BD1"));
                changeTopBg.setBackgroundResource(R.drawable.tb_bg_telegram);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(Color.parseColor("#1B9BD1"));
                }
            }
        }
        // skype off, imo and viber on: seven tabs. Position 5 uses tb_bg_imo and position 6 reuses
        // tb_bg_msngr.
        if (spStore.getSPWappChat() && spStore.getSPInstaChat()
                && spStore.getSPMsngrChat() && spStore.getSPTelegramChat() && spStore.getSPImoChat() && spStore.getSPViberChat() && !spStore.getSPSkypeChat()) {
            if (position == 0) {
                Log.d("TAG", "onTabSelected: " + position);
                tabLayoutChatapps.setSelectedTabIndicatorColor(Color.parseColor("#5ACBEE"));
                changeTopBg.setBackgroundResource(R.drawable.tb_bg_all_msgs);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(Color.parseColor("#5ACBEE"));
                }
            }
            if (position == 1) {
                Log.d("TAG", "onTabSelected: " + position);
                tabLayoutChatapps.setSelectedTabIndicatorColor(Color.parseColor("#00A651"));
                changeTopBg.setBackgroundResource(R.drawable.tb_bg_whatsapp);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(Color.parseColor("#00A651"));
                }
            }
            if (position == 2) {
                tabLayoutChatapps.setSelectedTabIndicatorColor(Color.parseColor("#EE3F8C"));
                changeTopBg.setBackgroundResource(R.drawable.tb_bg_insta);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(Color.parseColor("#EE3F8C"));
                }
            }
            if (position == 3) {
                tabLayoutChatapps.setSelectedTabIndicatorColor(Color.parseColor("#407BBE"));
                changeTopBg.setBackgroundResource(R.drawable.tb_bg_msngr);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(Color.parseColor("#407BBE"));
                }
            }
            if (position == 4) {
                tabLayoutChatapps.setSelectedTabIndicatorColor(Color.parseColor("#1B9BD1"));
                changeTopBg.setBackgroundResource(R.drawable.tb_bg_telegram);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(Color.parseColor("#1B9BD1"));
                }
            }
            if (position == 5) {
                tabLayoutChatapps.setSelectedTabIndicatorColor(Color.parseColor("#2E60AD"));
                changeTopBg.setBackgroundResource(R.drawable.tb_bg_imo);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(Color.parseColor("#2E60AD"));
                }
            }
            if (position == 6) {
                tabLayoutChatapps.setSelectedTabIndicatorColor(Color.parseColor("#407BBE"));
                changeTopBg.setBackgroundResource(R.drawable.tb_bg_msngr);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(Color.parseColor("#407BBE"));
                }
            }
        }
        // imo and skype off, viber on: six tabs, positions 0 to 5. Position 5 reuses tb_bg_msngr.
        if (spStore.getSPWappChat() && spStore.getSPInstaChat()
                && spStore.getSPMsngrChat() && spStore.getSPTelegramChat() && !spStore.getSPImoChat() && spStore.getSPViberChat() && !spStore.getSPSkypeChat()) {
            if (position == 0) {
                Log.d("TAG", "onTabSelected: " + position);
                tabLayoutChatapps.setSelectedTabIndicatorColor(Color.parseColor("#5ACBEE"));
                changeTopBg.setBackgroundResource(R.drawable.tb_bg_all_msgs);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(Color.parseColor("#5ACBEE"));
                }
            }
            if (position == 1) {
                Log.d("TAG", "onTabSelected: " + position);
                tabLayoutChatapps.setSelectedTabIndicatorColor(Color.parseColor("#00A651"));
                changeTopBg.setBackgroundResource(R.drawable.tb_bg_whatsapp);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(Color.parseColor("#00A651"));
                }
            }
            if (position == 2) {
                tabLayoutChatapps.setSelectedTabIndicatorColor(Color.parseColor("#EE3F8C"));
                changeTopBg.setBackgroundResource(R.drawable.tb_bg_insta);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(Color.parseColor("#EE3F8C"));
                }
            }
            if (position == 3) {
                tabLayoutChatapps.setSelectedTabIndicatorColor(Color.parseColor("#407BBE"));
                changeTopBg.setBackgroundResource(R.drawable.tb_bg_msngr);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(Color.parseColor("#407BBE"));
                }
            }
            if (position == 4) {
                tabLayoutChatapps.setSelectedTabIndicatorColor(Color.parseColor("#1B9BD1"));
                changeTopBg.setBackgroundResource(R.drawable.tb_bg_telegram);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(Color.parseColor("#1B9BD1"));
                }
            }
            if (position == 5) {
                tabLayoutChatapps.setSelectedTabIndicatorColor(Color.parseColor("#407BBE"));
                changeTopBg.setBackgroundResource(R.drawable.tb_bg_msngr);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(Color.parseColor("#407BBE"));
                }
            }
        }
        // viber and skype off, imo on: six tabs. Position 5 uses tb_bg_imo.
        if (spStore.getSPWappChat() && spStore.getSPInstaChat()
                && spStore.getSPMsngrChat() && spStore.getSPTelegramChat() && spStore.getSPImoChat() && !spStore.getSPViberChat() && !spStore.getSPSkypeChat()) {
            if (position == 0) {
                Log.d("TAG", "onTabSelected: " + position);
                tabLayoutChatapps.setSelectedTabIndicatorColor(Color.parseColor("#5ACBEE"));
                changeTopBg.setBackgroundResource(R.drawable.tb_bg_all_msgs);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(Color.parseColor("#5ACBEE"));
                }
            }
            if (position == 1) {
                Log.d("TAG", "onTabSelected: " + position);
                tabLayoutChatapps.setSelectedTabIndicatorColor(Color.parseColor("#00A651"));
                changeTopBg.setBackgroundResource(R.drawable.tb_bg_whatsapp);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(Color.parseColor("#00A651"));
                }
            }
            if (position == 2) {
                tabLayoutChatapps.setSelectedTabIndicatorColor(Color.parseColor("#EE3F8C"));
                changeTopBg.setBackgroundResource(R.drawable.tb_bg_insta);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(Color.parseColor("#EE3F8C"));
                }
            }
            if (position == 3) {
                tabLayoutChatapps.setSelectedTabIndicatorColor(Color.parseColor("#407BBE"));
                changeTopBg.setBackgroundResource(R.drawable.tb_bg_msngr);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(Color.parseColor("#407BBE"));
                }
            }
            if (position == 4) {
                tabLayoutChatapps.setSelectedTabIndicatorColor(Color.parseColor("#1B9BD1"));
                changeTopBg.setBackgroundResource(R.drawable.tb_bg_telegram);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(Color.parseColor("#1B9BD1"));
                }
            }
            if (position == 5) {
                tabLayoutChatapps.setSelectedTabIndicatorColor(Color.parseColor("#2E60AD"));
                changeTopBg.setBackgroundResource(R.drawable.tb_bg_imo);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(Color.parseColor("#2E60AD"));
                }
            }
        }
        // imo and viber off, skype on: six tabs. Position 5 reuses tb_bg_telegram.
        if (spStore.getSPWappChat() && spStore.getSPInstaChat() && spStore.getSPMsngrChat() && spStore.getSPTelegramChat() && !spStore.getSPImoChat() && !spStore.getSPViberChat() && spStore.getSPSkypeChat()) {
            if (position == 0) {
                Log.d("TAG", "onTabSelected: " + position);
                tabLayoutChatapps.setSelectedTabIndicatorColor(Color.parseColor("#5ACBEE"));
                changeTopBg.setBackgroundResource(R.drawable.tb_bg_all_msgs);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(Color.parseColor("#5ACBEE"));
                }
            }
            if (position == 1) {
                Log.d("TAG", "onTabSelected: " + position);
                tabLayoutChatapps.setSelectedTabIndicatorColor(Color.parseColor("#00A651"));
                changeTopBg.setBackgroundResource(R.drawable.tb_bg_whatsapp);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(Color.parseColor("#00A651"));
                }
            }
            if (position == 2) {
                tabLayoutChatapps.setSelectedTabIndicatorColor(Color.parseColor("#EE3F8C"));
                changeTopBg.setBackgroundResource(R.drawable.tb_bg_insta);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(Color.parseColor("#EE3F8C"));
                }
            }
            if (position == 3) {
                tabLayoutChatapps.setSelectedTabIndicatorColor(Color.parseColor("#407BBE"));
                changeTopBg.setBackgroundResource(R.drawable.tb_bg_msngr);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(Color.parseColor("#407BBE"));
                }
            }
            if (position == 4) {
                tabLayoutChatapps.setSelectedTabIndicatorColor(Color.parseColor("#1B9BD1"));
                changeTopBg.setBackgroundResource(R.drawable.tb_bg_telegram);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(Color.parseColor("#1B9BD1"));
                }
            }
            if (position == 5) {
                tabLayoutChatapps.setSelectedTabIndicatorColor(Color.parseColor("#1B9BD1"));
                changeTopBg.setBackgroundResource(R.drawable.tb_bg_telegram);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(Color.parseColor("#1B9BD1"));
                }
            }
        }
        // Only the first four flags on: five tabs, positions 0 to 4, so this branch handles no
        // position above 4.
        if (spStore.getSPWappChat() && spStore.getSPInstaChat() && spStore.getSPMsngrChat() && spStore.getSPTelegramChat() && !spStore.getSPImoChat() && !spStore.getSPViberChat() && !spStore.getSPSkypeChat()) {
            if (position == 0) {
                Log.d("TAG", "onTabSelected: " + position);
                tabLayoutChatapps.setSelectedTabIndicatorColor(Color.parseColor("#5ACBEE"));
                changeTopBg.setBackgroundResource(R.drawable.tb_bg_all_msgs);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(Color.parseColor("#5ACBEE"));
                }
            }
            if (position == 1) {
                Log.d("TAG", "onTabSelected: " + position);
                tabLayoutChatapps.setSelectedTabIndicatorColor(Color.parseColor("#00A651"));
                changeTopBg.setBackgroundResource(R.drawable.tb_bg_whatsapp);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(Color.parseColor("#00A651"));
                }
            }
            if (position == 2) {
                tabLayoutChatapps.setSelectedTabIndicatorColor(Color.parseColor("#EE3F8C"));
                changeTopBg.setBackgroundResource(R.drawable.tb_bg_insta);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(Color.parseColor("#EE3F8C"));
                }
            }
            if (position == 3) {
                tabLayoutChatapps.setSelectedTabIndicatorColor(Color.parseColor("#407BBE"));
                changeTopBg.setBackgroundResource(R.drawable.tb_bg_msngr);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(Color.parseColor("#407BBE"));
                }
            }
            if (position == 4) {
                tabLayoutChatapps.setSelectedTabIndicatorColor(Color.parseColor("#1B9BD1"));
                changeTopBg.setBackgroundResource(R.drawable.tb_bg_telegram);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(Color.parseColor("#1B9BD1"));
                }
            }
        }
        // Saved for every position, even when no branch matched. onResume reads it back, and
        // onBackPressed resets it to 0.
        spStore.SetTabSaveState(position);
    }

    //To Show Delete All Notification Alert
    private void ClearNowDialog() {
        // A confirmation dialog that cannot be cancelled. Yes deletes everything and No only
        // closes it; nothing else closes it.
        Dialog dialog = new Dialog(MainActivity.this);
        dialog.setCancelable(false);
        // Uses the same animation style as the notification permission dialog.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.setContentView(R.layout.del_dialog_layout);
        Button btnYesDialog, btnNoDialog;

        // Both button ids must exist in del_dialog_layout, or the listener setup below throws a
        // NullPointerException.
        btnYesDialog = dialog.findViewById(R.id.btnYesDialog);
        btnNoDialog = dialog.findViewById(R.id.btnNoDialog);

        btnYesDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Room rejects queries on the main thread by default, so the delete runs on a
                // background thread. Each confirmation creates a new single-thread executor, shut
                // down once the delete is handed over, so its thread ends after it. The toast and
                // the dismiss below run at once and do not wait for the delete to finish.
                ExecutorService clearExecutor = Executors.newSingleThreadExecutor();
                clearExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        userDao.ClearAllJunks();
                    }
                });
                clearExecutor.shutdown();
                Toast.makeText(getApplicationContext(), "Successfully all messages deleted", Toast.LENGTH_LONG).show();
                dialog.dismiss();
            }
        });

        btnNoDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog without touching the database.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Opens the system screen where notification listener access is granted, with request code
     * 444, so onActivityResult runs when the user comes back. The result code from that screen is
     * only logged.
     */
    private void GetNotificationListenerPermission() {
        //Open Notification Listener Settings
        Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
        // onActivityResult reacts only to 444.
        startActivityForResult(intent, 444);

    }

    /**
     * Sets the click listeners for four drawer rows: rate, share, privacy policy and more apps.
     * Each one opens an external screen, and any exception, such as no app to handle the intent,
     * is printed and ignored.
     */
    private void PolicyRelativeDrawer() {
        //Initializing Rate Us Items
        relDrawerRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // The market scheme opens the store app at this package's listing. If no app
                    // handles that scheme, ActivityNotFoundException is caught below and the tap
                    // does nothing.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        //Initializing Share Items
        relDrawerShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    // The share text ends with a store web URL built from getPackageName(), so it
                    // keeps pointing at this app's own listing under any package id.
                    String shareBody = "\nLet me recommend you this application\n\n" + "Unseen \n\n" + "https://play.google.com/store/apps/details?id=" + getPackageName() + " \n\n";
                    // The same text goes in both the subject and the body, so targets that show
                    // only one of them still get the link.
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, shareBody);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    // The chooser shows the app list on every tap instead of reusing a default
                    // share target.
                    startActivity(Intent.createChooser(sendIntent, "Share using"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        //Initializing PolicyRelative Items
        relDrawerPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opens the privacy policy page in any app that handles the http URI.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://developer-site.example/unseen-privacy-policy.html"));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        //Initializing More Items
        relDrawerMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opens a store search page for the publisher's apps.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=pub%3AExample%20Studio&c=apps"));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    //To Handle TabIcons
    //--------------------------//
    private void tosetTabIcons() {
        // All seven flags true: eight icons at tabs 0 to 7.
        if (spStore.getSPWappChat() && spStore.getSPInstaChat() && spStore.getSPMsngrChat() && spStore.getSPTelegramChat() && spStore.getSPImoChat() && spStore.getSPViberChat() && spStore.getSPSkypeChat()) {
            // Each tab gets its own inflated view, because one view cannot be the custom view of
            // two tabs.
            View view_all = LayoutInflater.from(this).inflate(R.layout.custom_tab_icons, null);
            ImageView imageId_tabIcon = view_all.findViewById(R.id.imageId_tabIcon);
            imageId_tabIcon.setImageResource(R.drawable.all_msg_active);
            tabLayoutChatapps.getTabAt(0).setCustomView(view_all);

            View view_whatsapp = LayoutInflater.from(this).inflate(R.layout.custom_tab_icons, null);
            ImageView imageId_tabIcon_whatsapp = view_whatsapp.findViewById(R.id.imageId_tabIcon);
            imageId_tabIcon_whatsapp.setImageResource(R.drawable.whatsapp_active);
            tabLayoutChatapps.getTabAt(1).setCustomView(view_whatsapp);

            View view_insta = LayoutInflater.from(this).inflate(R.layout.custom_tab_icons, null);
            ImageView imageId_tabIcon_insta = view_insta.findViewById(R.id.imageId_tabIcon);
            imageId_tabIcon_insta.setImageResource(R.drawable.insta_active);
            tabLayoutChatapps.getTabAt(2).setCustomView(view_insta);

            View view_msngr = LayoutInflater.from(this).inflate(R.layout.custom_tab_icons, null);
            ImageView imageId_tabIcon_msngr = view_msngr.findViewById(R.id.imageId_tabIcon);
            imageId_tabIcon_msngr.setImageResource(R.drawable.msngr_active);
            tabLayoutChatapps.getTabAt(3).setCustomView(view_msngr);

            View view_telegram = LayoutInflater.from(this).inflate(R.layout.custom_tab_icons, null);
            ImageView imageId_tabIcon_telegram = view_telegram.findViewById(R.id.imageId_tabIcon);
            imageId_tabIcon_telegram.setImageResource(R.drawable.telegram_active);
            tabLayoutChatapps.getTabAt(4).setCustomView(view_telegram);

            View view_imo = LayoutInflater.from(this).inflate(R.layout.custom_tab_icons, null);
            ImageView imageId_tabIcon_imo = view_imo.findViewById(R.id.imageId_tabIcon);
            imageId_tabIcon_imo.setImageResource(R.drawable.imo_active);
            tabLayoutChatapps.getTabAt(5).setCustomView(view_imo);

            View view_viber = LayoutInflater.from(this).inflate(R.layout.custom_tab_icons, null);
            ImageView imageId_tabIcon_viber = view_viber.findViewById(R.id.imageId_tabIcon);
            imageId_tabIcon_viber.setImageResource(R.drawable.viber_active);
            tabLayoutChatapps.getTabAt(6).setCustomView(view_viber);

            View view_skype = LayoutInflater.from(this).inflate(R.layout.custom_tab_icons, null);
            ImageView imageId_tabIcon_skype = view_skype.findViewById(R.id.imageId_tabIcon);
            imageId_tabIcon_skype.setImageResource(R.drawable.skpe_active);
            tabLayoutChatapps.getTabAt(7).setCustomView(view_skype);
        }
        // imo off: seven icons, so viber moves to tab 5 and skype to tab 6.
        if (spStore.getSPWappChat() && spStore.getSPInstaChat() && spStore.getSPMsngrChat() && spStore.getSPTelegramChat() && !spStore.getSPImoChat() && spStore.getSPViberChat() && spStore.getSPSkypeChat()) {
            View view_all = LayoutInflater.from(this).inflate(R.layout.custom_tab_icons, null);
            ImageView imageId_tabIcon = view_all.findViewById(R.id.imageId_tabIcon);
            imageId_tabIcon.setImageResource(R.drawable.all_msg_active);
            tabLayoutChatapps.getTabAt(0).setCustomView(view_all);

            View view_whatsapp = LayoutInflater.from(this).inflate(R.layout.custom_tab_icons, null);
            ImageView imageId_tabIcon_whatsapp = view_whatsapp.findViewById(R.id.imageId_tabIcon);
            imageId_tabIcon_whatsapp.setImageResource(R.drawable.whatsapp_active);
            tabLayoutChatapps.getTabAt(1).setCustomView(view_whatsapp);

            View view_insta = LayoutInflater.from(this).inflate(R.layout.custom_tab_icons, null);
            ImageView imageId_tabIcon_insta = view_insta.findViewById(R.id.imageId_tabIcon);
            imageId_tabIcon_insta.setImageResource(R.drawable.insta_active);
            tabLayoutChatapps.getTabAt(2).setCustomView(view_insta);

            View view_msngr = LayoutInflater.from(this).inflate(R.layout.custom_tab_icons, null);
            ImageView imageId_tabIcon_msngr = view_msngr.findViewById(R.id.imageId_tabIcon);
            imageId_tabIcon_msngr.setImageResource(R.drawable.msngr_active);
            tabLayoutChatapps.getTabAt(3).setCustomView(view_msngr);

            View view_telegram = LayoutInflater.from(this).inflate(R.layout.custom_tab_icons, null);
            ImageView imageId_tabIcon_telegram = view_telegram.findViewById(R.id.imageId_tabIcon);
            imageId_tabIcon_telegram.setImageResource(R.drawable.telegram_active);
            tabLayoutChatapps.getTabAt(4).setCustomView(view_telegram);

            View view_viber = LayoutInflater.from(this).inflate(R.layout.custom_tab_icons, null);
            ImageView imageId_tabIcon_viber = view_viber.findViewById(R.id.imageId_tabIcon);
            imageId_tabIcon_viber.setImageResource(R.drawable.viber_active);
            tabLayoutChatapps.getTabAt(5).setCustomView(view_viber);

            View view_skype = LayoutInflater.from(this).inflate(R.layout.custom_tab_icons, null);
            ImageView imageId_tabIcon_skype = view_skype.findViewById(R.id.imageId_tabIcon);
            imageId_tabIcon_skype.setImageResource(R.drawable.skpe_active);
            tabLayoutChatapps.getTabAt(6).setCustomView(view_skype);
        }
        // skype off: seven icons, with imo at tab 5 and viber at tab 6.
        if (spStore.getSPWappChat() && spStore.getSPInstaChat() && spStore.getSPMsngrChat() && spStore.getSPTelegramChat() && spStore.getSPImoChat() && spStore.getSPViberChat() && !spStore.getSPSkypeChat()) {
            View view_all = LayoutInflater.from(this).inflate(R.layout.custom_tab_icons, null);
            ImageView imageId_tabIcon = view_all.findViewById(R.id.imageId_tabIcon);
            imageId_tabIcon.setImageResource(R.drawable.all_msg_active);
            tabLayoutChatapps.getTabAt(0).setCustomView(view_all);

            View view_whatsapp = LayoutInflater.from(this).inflate(R.layout.custom_tab_icons, null);
            ImageView imageId_tabIcon_whatsapp = view_whatsapp.findViewById(R.id.imageId_tabIcon);
            imageId_tabIcon_whatsapp.setImageResource(R.drawable.whatsapp_active);
            tabLayoutChatapps.getTabAt(1).setCustomView(view_whatsapp);

            View view_insta = LayoutInflater.from(this).inflate(R.layout.custom_tab_icons, null);
            ImageView imageId_tabIcon_insta = view_insta.findViewById(R.id.imageId_tabIcon);
            imageId_tabIcon_insta.setImageResource(R.drawable.insta_active);
            tabLayoutChatapps.getTabAt(2).setCustomView(view_insta);

            View view_msngr = LayoutInflater.from(this).inflate(R.layout.custom_tab_icons, null);
            ImageView imageId_tabIcon_msngr = view_msngr.findViewById(R.id.imageId_tabIcon);
            imageId_tabIcon_msngr.setImageResource(R.drawable.msngr_active);
            tabLayoutChatapps.getTabAt(3).setCustomView(view_msngr);

            View view_telegram = LayoutInflater.from(this).inflate(R.layout.custom_tab_icons, null);
            ImageView imageId_tabIcon_telegram = view_telegram.findViewById(R.id.imageId_tabIcon);
            imageId_tabIcon_telegram.setImageResource(R.drawable.telegram_active);
            tabLayoutChatapps.getTabAt(4).setCustomView(view_telegram);

            View view_imo = LayoutInflater.from(this).inflate(R.layout.custom_tab_icons, null);
            ImageView imageId_tabIcon_imo = view_imo.findViewById(R.id.imageId_tabIcon);
            imageId_tabIcon_imo.setImageResource(R.drawable.imo_active);
            tabLayoutChatapps.getTabAt(5).setCustomView(view_imo);

            View view_viber = LayoutInflater.from(this).inflate(R.layout.custom_tab_icons, null);
            ImageView imageId_tabIcon_viber = view_viber.findViewById(R.id.imageId_tabIcon);
            imageId_tabIcon_viber.setImageResource(R.drawable.viber_active);
            tabLayoutChatapps.getTabAt(6).setCustomView(view_viber);
        }
        // viber off: seven icons, with imo at tab 5 and skype at tab 6.
        if (spStore.getSPWappChat() && spStore.getSPInstaChat() && spStore.getSPMsngrChat() && spStore.getSPTelegramChat() && spStore.getSPImoChat() && !spStore.getSPViberChat() && spStore.getSPSkypeChat()) {
            View view_all = LayoutInflater.from(this).inflate(R.layout.custom_tab_icons, null);
            ImageView imageId_tabIcon = view_all.findViewById(R.id.imageId_tabIcon);
            imageId_tabIcon.setImageResource(R.drawable.all_msg_active);
            tabLayoutChatapps.getTabAt(0).setCustomView(view_all);

            View view_whatsapp = LayoutInflater.from(this).inflate(R.layout.custom_tab_icons, null);
            ImageView imageId_tabIcon_whatsapp = view_whatsapp.findViewById(R.id.imageId_tabIcon);
            imageId_tabIcon_whatsapp.setImageResource(R.drawable.whatsapp_active);
            tabLayoutChatapps.getTabAt(1).setCustomView(view_whatsapp);

            View view_insta = LayoutInflater.from(this).inflate(R.layout.custom_tab_icons, null);
            ImageView imageId_tabIcon_insta = view_insta.findViewById(R.id.imageId_tabIcon);
            imageId_tabIcon_insta.setImageResource(R.drawable.insta_active);
            tabLayoutChatapps.getTabAt(2).setCustomView(view_insta);

            View view_msngr = LayoutInflater.from(this).inflate(R.layout.custom_tab_icons, null);
            ImageView imageId_tabIcon_msngr = view_msngr.findViewById(R.id.imageId_tabIcon);
            imageId_tabIcon_msngr.setImageResource(R.drawable.msngr_active);
            tabLayoutChatapps.getTabAt(3).setCustomView(view_msngr);

            View view_telegram = LayoutInflater.from(this).inflate(R.layout.custom_tab_icons, null);
            ImageView imageId_tabIcon_telegram = view_telegram.findViewById(R.id.imageId_tabIcon);
            imageId_tabIcon_telegram.setImageResource(R.drawable.telegram_active);
            tabLayoutChatapps.getTabAt(4).setCustomView(view_telegram);

            View view_imo = LayoutInflater.from(this).inflate(R.layout.custom_tab_icons, null);
            ImageView imageId_tabIcon_imo = view_imo.findViewById(R.id.imageId_tabIcon);
            imageId_tabIcon_imo.setImageResource(R.drawable.imo_active);
            tabLayoutChatapps.getTabAt(5).setCustomView(view_imo);

            View view_skype = LayoutInflater.from(this).inflate(R.layout.custom_tab_icons, null);
            ImageView imageId_tabIcon_skype = view_skype.findViewById(R.id.imageId_tabIcon);
            imageId_tabIcon_skype.setImageResource(R.drawable.skpe_active);
            tabLayoutChatapps.getTabAt(6).setCustomView(view_skype);
        }
        // imo and viber off: six icons, with skype at tab 5.
        if (spStore.getSPWappChat() && spStore.getSPInstaChat() && spStore.getSPMsngrChat() && spStore.getSPTelegramChat() && !spStore.getSPImoChat() && !spStore.getSPViberChat() && spStore.getSPSkypeChat()) {
            View view_all = LayoutInflater.from(this).inflate(R.layout.custom_tab_icons, null);
            ImageView imageId_tabIcon = view_all.findViewById(R.id.imageId_tabIcon);
            imageId_tabIcon.setImageResource(R.drawable.all_msg_active);
            tabLayoutChatapps.getTabAt(0).setCustomView(view_all);

            View view_whatsapp = LayoutInflater.from(this).inflate(R.layout.custom_tab_icons, null);
            ImageView imageId_tabIcon_whatsapp = view_whatsapp.findViewById(R.id.imageId_tabIcon);
            imageId_tabIcon_whatsapp.setImageResource(R.drawable.whatsapp_active);
            tabLayoutChatapps.getTabAt(1).setCustomView(view_whatsapp);

            View view_insta = LayoutInflater.from(this).inflate(R.layout.custom_tab_icons, null);
            ImageView imageId_tabIcon_insta = view_insta.findViewById(R.id.imageId_tabIcon);
            imageId_tabIcon_insta.setImageResource(R.drawable.insta_active);
            tabLayoutChatapps.getTabAt(2).setCustomView(view_insta);

            View view_msngr = LayoutInflater.from(this).inflate(R.layout.custom_tab_icons, null);
            ImageView imageId_tabIcon_msngr = view_msngr.findViewById(R.id.imageId_tabIcon);
            imageId_tabIcon_msngr.setImageResource(R.drawable.msngr_active);
            tabLayoutChatapps.getTabAt(3).setCustomView(view_msngr);

            View view_telegram = LayoutInflater.from(this).inflate(R.layout.custom_tab_icons, null);
            ImageView imageId_tabIcon_telegram = view_telegram.findViewById(R.id.imageId_tabIcon);
            imageId_tabIcon_telegram.setImageResource(R.drawable.telegram_active);
            tabLayoutChatapps.getTabAt(4).setCustomView(view_telegram);

            View view_skype = LayoutInflater.from(this).inflate(R.layout.custom_tab_icons, null);
            ImageView imageId_tabIcon_skype = view_skype.findViewById(R.id.imageId_tabIcon);
            imageId_tabIcon_skype.setImageResource(R.drawable.skpe_active);
            tabLayoutChatapps.getTabAt(5).setCustomView(view_skype);

        }
        // imo and skype off: six icons, with viber at tab 5.
        if (spStore.getSPWappChat() && spStore.getSPInstaChat() && spStore.getSPMsngrChat() && spStore.getSPTelegramChat() && !spStore.getSPImoChat() && spStore.getSPViberChat() && !spStore.getSPSkypeChat()) {
            View view_all = LayoutInflater.from(this).inflate(R.layout.custom_tab_icons, null);
            ImageView imageId_tabIcon = view_all.findViewById(R.id.imageId_tabIcon);
            imageId_tabIcon.setImageResource(R.drawable.all_msg_active);
            tabLayoutChatapps.getTabAt(0).setCustomView(view_all);

            View view_whatsapp = LayoutInflater.from(this).inflate(R.layout.custom_tab_icons, null);
            ImageView imageId_tabIcon_whatsapp = view_whatsapp.findViewById(R.id.imageId_tabIcon);
            imageId_tabIcon_whatsapp.setImageResource(R.drawable.whatsapp_active);
            tabLayoutChatapps.getTabAt(1).setCustomView(view_whatsapp);

            View view_insta = LayoutInflater.from(this).inflate(R.layout.custom_tab_icons, null);
            ImageView imageId_tabIcon_insta = view_insta.findViewById(R.id.imageId_tabIcon);
            imageId_tabIcon_insta.setImageResource(R.drawable.insta_active);
            tabLayoutChatapps.getTabAt(2).setCustomView(view_insta);

            View view_msngr = LayoutInflater.from(this).inflate(R.layout.custom_tab_icons, null);
            ImageView imageId_tabIcon_msngr = view_msngr.findViewById(R.id.imageId_tabIcon);
            imageId_tabIcon_msngr.setImageResource(R.drawable.msngr_active);
            tabLayoutChatapps.getTabAt(3).setCustomView(view_msngr);

            View view_telegram = LayoutInflater.from(this).inflate(R.layout.custom_tab_icons, null);
            ImageView imageId_tabIcon_telegram = view_telegram.findViewById(R.id.imageId_tabIcon);
            imageId_tabIcon_telegram.setImageResource(R.drawable.telegram_active);
            tabLayoutChatapps.getTabAt(4).setCustomView(view_telegram);

            View view_viber = LayoutInflater.from(this).inflate(R.layout.custom_tab_icons, null);
            ImageView imageId_tabIcon_viber = view_viber.findViewById(R.id.imageId_tabIcon);
            imageId_tabIcon_viber.setImageResource(R.drawable.viber_active);
            tabLayoutChatapps.getTabAt(5).setCustomView(view_viber);
        }
        // viber and skype off: six icons, with imo at tab 5.
        if (spStore.getSPWappChat() && spStore.getSPInstaChat() && spStore.getSPMsngrChat() && spStore.getSPTelegramChat() && spStore.getSPImoChat() && !spStore.getSPViberChat() && !spStore.getSPSkypeChat()) {
            View view_all = LayoutInflater.from(this).inflate(R.layout.custom_tab_icons, null);
            ImageView imageId_tabIcon = view_all.findViewById(R.id.imageId_tabIcon);
            imageId_tabIcon.setImageResource(R.drawable.all_msg_active);
            tabLayoutChatapps.getTabAt(0).setCustomView(view_all);

            View view_whatsapp = LayoutInflater.from(this).inflate(R.layout.custom_tab_icons, null);
            ImageView imageId_tabIcon_whatsapp = view_whatsapp.findViewById(R.id.imageId_tabIcon);
            imageId_tabIcon_whatsapp.setImageResource(R.drawable.whatsapp_active);
            tabLayoutChatapps.getTabAt(1).setCustomView(view_whatsapp);

            View view_insta = LayoutInflater.from(this).inflate(R.layout.custom_tab_icons, null);
            ImageView imageId_tabIcon_insta = view_insta.findViewById(R.id.imageId_tabIcon);
            imageId_tabIcon_insta.setImageResource(R.drawable.insta_active);
            tabLayoutChatapps.getTabAt(2).setCustomView(view_insta);

            View view_msngr = LayoutInflater.from(this).inflate(R.layout.custom_tab_icons, null);
            ImageView imageId_tabIcon_msngr = view_msngr.findViewById(R.id.imageId_tabIcon);
            imageId_tabIcon_msngr.setImageResource(R.drawable.msngr_active);
            tabLayoutChatapps.getTabAt(3).setCustomView(view_msngr);

            View view_telegram = LayoutInflater.from(this).inflate(R.layout.custom_tab_icons, null);
            ImageView imageId_tabIcon_telegram = view_telegram.findViewById(R.id.imageId_tabIcon);
            imageId_tabIcon_telegram.setImageResource(R.drawable.telegram_active);
            tabLayoutChatapps.getTabAt(4).setCustomView(view_telegram);

            View view_imo = LayoutInflater.from(this).inflate(R.layout.custom_tab_icons, null);
            ImageView imageId_tabIcon_imo = view_imo.findViewById(R.id.imageId_tabIcon);
            imageId_tabIcon_imo.setImageResource(R.drawable.imo_active);
            tabLayoutChatapps.getTabAt(5).setCustomView(view_imo);
        }
        // Only the first four flags on: five icons at tabs 0 to 4.
        if (spStore.getSPWappChat() && spStore.getSPInstaChat() && spStore.getSPMsngrChat() && spStore.getSPTelegramChat() && !spStore.getSPImoChat() && !spStore.getSPViberChat() && !spStore.getSPSkypeChat()) {
            View view_all = LayoutInflater.from(this).inflate(R.layout.custom_tab_icons, null);
            ImageView imageId_tabIcon = view_all.findViewById(R.id.imageId_tabIcon);
            imageId_tabIcon.setImageResource(R.drawable.all_msg_active);
            tabLayoutChatapps.getTabAt(0).setCustomView(view_all);

            View view_whatsapp = LayoutInflater.from(this).inflate(R.layout.custom_tab_icons, null);
            ImageView imageId_tabIcon_whatsapp = view_whatsapp.findViewById(R.id.imageId_tabIcon);
            imageId_tabIcon_whatsapp.setImageResource(R.drawable.whatsapp_active);
            tabLayoutChatapps.getTabAt(1).setCustomView(view_whatsapp);

            View view_insta = LayoutInflater.from(this).inflate(R.layout.custom_tab_icons, null);
            ImageView imageId_tabIcon_insta = view_insta.findViewById(R.id.imageId_tabIcon);
            imageId_tabIcon_insta.setImageResource(R.drawable.insta_active);
            tabLayoutChatapps.getTabAt(2).setCustomView(view_insta);

            View view_msngr = LayoutInflater.from(this).inflate(R.layout.custom_tab_icons, null);
            ImageView imageId_tabIcon_msngr = view_msngr.findViewById(R.id.imageId_tabIcon);
            imageId_tabIcon_msngr.setImageResource(R.drawable.msngr_active);
            tabLayoutChatapps.getTabAt(3).setCustomView(view_msngr);

            View view_telegram = LayoutInflater.from(this).inflate(R.layout.custom_tab_icons, null);
            ImageView imageId_tabIcon_telegram = view_telegram.findViewById(R.id.imageId_tabIcon);
            imageId_tabIcon_telegram.setImageResource(R.drawable.telegram_active);
            tabLayoutChatapps.getTabAt(4).setCustomView(view_telegram);
        }
    }

    /**
     * Builds a new adapter on each call and puts GetAllMessages first, then one fragment for each
     * true flag in a fixed order. For example, with only the imo flag false there are seven pages:
     * all, whatsapp, insta, messenger, telegram, viber, skype.
     */
    private void tosetViewPager(ViewPager viewPager) {
        ChatViewPagerAdopter adopter = new ChatViewPagerAdopter(getSupportFragmentManager());
        // Every page title is empty, so the tabs show only the custom icon views set by
        // tosetTabIcons.
        adopter.addFrag(new GetAllMessages(), "");
        if (spStore.getSPWappChat()) {
            adopter.addFrag(new GetWhatsappMessages(), "");
        }
        if (spStore.getSPInstaChat()) {
            adopter.addFrag(new GetInstaMessages(), "");
        }
        if (spStore.getSPMsngrChat()) {
            adopter.addFrag(new GetMessenger(), "");
        }
        if (spStore.getSPTelegramChat()) {
            adopter.addFrag(new GetTelegramMessages(), "");
        }
        if (spStore.getSPImoChat()) {
            adopter.addFrag(new GetImoMessages(), "");
        }
        if (spStore.getSPViberChat()) {
            adopter.addFrag(new GetViberMessages(), "");
        }
        if (spStore.getSPSkypeChat()) {
            adopter.addFrag(new GetSkypeMessages(), "");
        }
        // Setting a new adapter replaces the old page set. This is how onResume applies changed
        // flags after AllConstants.isTabRemove is set.
        viewPager.setAdapter(adopter);
    }

    /**
     * Clears the saved tab and scroll positions first, then chooses among closing the drawer,
     * leaving, or showing the exit sheet. The resets happen on every back press, even when the
     * press only closes the drawer.
     */
    @Override
    public void onBackPressed() {
        //To reset selected tab position
        if (spStore.getTabSaveState() >= 0) {
            // After this reset, onResume selects tab 0.
            spStore.SetTabSaveState(0);
        }
        //To reset saved scroll position of the current Fragment
        if (spStore.getScrollView() >= 0) {
            // Sets the saved scroll position in SPStore to 0.
            spStore.setScrollView(0);
        }


        // An open drawer takes the back press: the drawer closes and the app stays.
        if (myDrawerLayout.isDrawerOpen(Gravity.START) && myDrawerLayout != null) {
            myDrawerLayout.closeDrawer(Gravity.START);
        } else if (myDrawerLayout.isDrawerOpen(Gravity.START) && myDrawerLayout == null) {
            finishAffinity();
        } else if (isBack) {
            finishAffinity();
            isBack = false;
        } else if (adView != null) {
            isBack = true;
            showBottomSheetDialog();
        } else {
            // No ad is ready, for example offline or after a failed load, so the app leaves at
            // once.
            finishAffinity();
        }
    }

    /**
     * Shows an exit sheet with the native ad, if there is one, and an exit text that closes the
     * app. A new dialog and content view are built on each call.
     */
    private void showBottomSheetDialog() {
        // The layout's own sheet is collapsed so it does not sit expanded behind the exit dialog.
        if (mBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            mBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }

        View view = getLayoutInflater().inflate(R.layout.admob_bottom_sheets, null);
        // ad_frame must exist in admob_bottom_sheets, or adding the ad view below throws a
        // NullPointerException.
        FrameLayout adFrameLayout = view.findViewById(R.id.ad_frame);

        if (adView != null) {
            // A view can have only one parent, so adView is detached from an earlier sheet's frame
            // when it still has one. It is added to the new frame only in the branch where it had
            // no parent.
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            } else {
                adFrameLayout.addView(adView);
            }
        } else {
            // Without an ad view, a new native ad is requested and this sheet opens without one.
            loadNewNativeExit();
        }

        view.findViewById(R.id.txt_exit).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clears the flag before leaving, although the activity is finishing.
                isBack = false;
                // Dismissing fires the listener set below, which nulls the field after this use.
                mBottomSheetDialog.dismiss();
                finishAffinity();
            }
        });

        // The dialog is created after the content view is inflated and wired, so the click
        // listener above refers to this new dialog.
        mBottomSheetDialog = new BottomSheetDialog(this);
        mBottomSheetDialog.setContentView(view);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // FLAG_TRANSLUCENT_STATUS is added to the sheet's window.
            mBottomSheetDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        mBottomSheetDialog.show();
        mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                // Clearing the reference lets the dialog be collected. The next call builds a new
                // one.
                mBottomSheetDialog = null;
            }
        });
    }

    /**
     * Checks whether GetNotificationService has listener access by reading the secure setting that
     * lists enabled listeners. A null setting, when no listener is enabled, counts as not enabled.
     */
    private boolean isServiceEnabled() {
        String flat = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
        ComponentName cn = new ComponentName(this, GetNotificationService.class);

        // The setting holds flattened "package/class" names joined by colons, so a substring match
        // on this component's flattened name finds it, for example "pkg/pkg.Svc:other/other.X"
        // contains "pkg/pkg.Svc".
        boolean enabled = (flat != null && flat.contains(cn.flattenToString()));

        if (!enabled) {
            return false;
        }
        return true;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Logs every result, including request codes this method does not handle.
        Log.d("onActivityResult", "onActivityResult:        " + requestCode + "            " + resultCode);
        // Only the return from the listener settings, opened with 444, is handled.
        // super.onActivityResult also runs only in this branch.
        if (requestCode == 444) {
            // Devices whose manufacturer matches the compared string, ignoring case, never see the
            // power and autostart dialog.
            if (!"samsung".equalsIgnoreCase(manufacturer)) {
                // The flag is set only on YES, so choosing NO, or cancelling, brings the dialog
                // back after the next return from the listener settings.
                if (!spStore.getPowerRestrictions()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    // Cancelable, so back or an outside tap closes it without setting the flag,
                    // like NO.
                    builder.setCancelable(true);
                    builder.setTitle("Alert")
                            .setMessage("We need power running autostart permission to make this app function. Kindly remove this app from battery optimization restrictions and enable autostart.")
                            .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Opens this app's system details page, where battery settings
                                    // can be changed.
                                    startApplicationDetails();
                                    // Also asks AutoStartPermissionHelper to open the device's
                                    // autostart screen for this activity.
                                    AutoStartPermissionHelper.getInstance().getAutoStartPermission(MainActivity.this);
                                    // Saved so the dialog is not shown again after this YES.
                                    spStore.setPowerRestrication(true);
                                }
                            })
                            .setNegativeButton("NO", (dialog, which) -> {
                                // NO only shows a short warning toast; nothing is stored.
                                Toast.makeText(this, "Warning:" + "  App will not work properly without battery optimization disabled", Toast.LENGTH_SHORT).show();
                            });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Opens this app's details page in system settings. If no activity handles that, it falls back
     * to the general list of installed apps.
     */
    private void startApplicationDetails() {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // FLAG_ACTIVITY_NEW_TASK starts the settings page in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // A "package" URI with this app's name makes the details screen open for this app and
            // not a chooser.
            intent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Open manage all applications settings
            startActivity(new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS));
        }
    }

    @Override
    protected void onResume() {
        // super.onResume must come first, as the framework requires.
        super.onResume();

        if (viewPagerChatApps != null) {
            // Restores the tab saved by setTabPositions. getTabAt returns null for an index beyond
            // the current tab count, for example a saved 7 when only six tabs exist, and then the
            // pager stays where it is.
            if (spStore.getTabSaveState() >= 0) {
                if (tabLayoutChatapps.getTabAt(spStore.getTabSaveState()) != null) {
                    viewPagerChatApps.setCurrentItem(spStore.getTabSaveState());
                }
            }
        }
        // A static flag set elsewhere asks for the pages to be rebuilt. It is cleared first, so
        // the rebuild happens once for each time it is set.
        if (AllConstants.isTabRemove) {
            AllConstants.isTabRemove = false;
            // Rebuilds the pages from the current flags. tosetTabIcons must follow because
            // setupWithViewPager recreates the tabs when the adapter changes, which drops the old
            // custom views.
            tosetViewPager(viewPagerChatApps);
            tosetTabIcons();
        }
        // Runs on every resume, but the system permission prompt is shown once per visit of this
        // screen, so a denial doesn't bring it straight back.
        getStoragePermission();
    }

    /**
     * The request is made only when isAnyPermissionMissing reports that a permission is missing.
     * permissionsList is the array checked and permissions is the array requested, and both hold
     * the same two storage permissions.
     */
    private void getStoragePermission() {
        // Checks permissionsList, which lists the same storage permissions that are requested
        // below.
        boolean permissionMissing = isAnyPermissionMissing(this, permissionsList);
        if (permissionMissing && !isStoragePermissionAsked) {
            // Set before the request, because closing the system prompt resumes this activity and
            // would otherwise ask again at once.
            isStoragePermissionAsked = true;
            ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Returns true if any listed permission is not granted. A null or empty list returns false.
     * The loop checks every entry even after one is missing; for example, with read granted and
     * write denied the result is true.
     */
    public boolean isAnyPermissionMissing(Context context, String... permissions) {
        boolean anyMissing = false;
        if (permissions != null) {
            for (String permission : permissions) {
                // checkSelfPermission compares against PERMISSION_GRANTED, so both denied and
                // never-asked permissions count as missing.
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    anyMissing = true;
                }
            }
        }
        return anyMissing;
    }

    @Override
    protected void onStop() {
        // Each time the screen stops being visible, the listener component is toggled and a rebind
        // is requested, the same as onCreate does when access is granted.
        super.onStop();
        //Toggling Notification Listener
        toggleNotificationListenerService();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationListenerService.requestRebind(new ComponentName(getApplicationContext(), GetNotificationService.class));
        }
    }

    @Override
    protected void onDestroy() {
        // Repeats the toggle and rebind when the activity is destroyed, then releases the native
        // ad.
        super.onDestroy();
        //Toggling Notification Listener
        toggleNotificationListenerService();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationListenerService.requestRebind(new ComponentName(getApplicationContext(), GetNotificationService.class));
        }
        // Releases the ad held at this point. Ads replaced earlier were already destroyed in
        // onNativeAdLoaded.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    /**
     * Switches the listener component off and then on with DONT_KILL_APP, so the app process keeps
     * running while the enabled state changes. The component always ends up enabled.
     */
    private void toggleNotificationListenerService() {
        PackageManager pm = getPackageManager();
        // Disabling comes first, so the following enable is an actual change of state for the
        // package manager.
        pm.setComponentEnabledSetting(new ComponentName(this, GetNotificationService.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

        pm.setComponentEnabledSetting(new ComponentName(this, GetNotificationService.class), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }
}
