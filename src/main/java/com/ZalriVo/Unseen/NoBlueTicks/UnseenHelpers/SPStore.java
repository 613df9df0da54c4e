/*
 * Wraps one private SharedPreferences file that holds the app's settings: per-app notification and
 * chat toggles, saved tab and scroll positions, a launcher flag, a power-restriction flag and
 * folder-permission flags. Each setter opens an editor, writes one key and calls apply, so the
 * next getter sees the value at once while the disk write finishes in the background. Each getter
 * supplies its own default when its key is absent. Static helpers test whether a package is
 * installed and turn a Drawable into a Bitmap, and getGrantedTree looks up a folder tree among the
 * app's persisted URI grants.
 */
package com.ZalriVo.Unseen.NoBlueTicks.UnseenHelpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriPermission;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;

public class SPStore {

    /**
     * Name of the preferences file; every SPStore instance opens this same file, so all instances
     * share one set of values.
     */
    public static final String PREF_KEY = "NoLastSeen";
    /**
     * Also supplies the content resolver that getGrantedTree queries.
     */
    Context spCtx;
    SharedPreferences spStoresharedPreference;
    /**
     * These three permission keys are private, so they are read and written only through the WA
     * permission methods below.
     */
    private static final String wapp_permissionKey = "permission_key";
    private static final String wapp_vid_permissionKey = "vid_permission_key";
    private static final String wapp_audio_permissionKey = "audio_permission_key";

    public static final String key_tgram_notification = "TelegrmNotificatonKey";
    public static final String key_messenger_notification = "MsngrNotificatonKey";
    public static final String key_wapps_notification = "WappsNotificatonKey";


    public static final String key_telegram_chat = "TelegramChatKey";
    public static final String key_imo_chat = "ImoChatKey";


    public static String key_tab_pos = "position_tablayout";
    public static final String key_notifycounter = "getval_extra";
    public static final String key_setcounter = "setval_extra";

    /**
     * An in-memory static flag, separate from the value stored under laun_key; it is true again
     * after every process start.
     */
    public static boolean isLauncher = true;

    public static String laun_key = "launchers";

    public static String posFinder = "position_check";
    public static String posTelegramFinder = "telegrm_position_check";
    public static String posImoFinder = "imo_position_check";
    public static String posWappFinder = "wap_position_check";

    public static String powerRestrication = "power_restriction";

    /**
     * Opens the file in private mode, so only this app can read it; ctx must be non-null.
     */
    public SPStore(Context ctx) {
        this.spCtx = ctx;
        spStoresharedPreference = spCtx.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);
    }




    /**
     * Stores the value as a string under key_setcounter; because apply is asynchronous, a failed
     * disk write is not reported.
     */
    public void set_CounterNotificationVal(String val) {
        SharedPreferences.Editor editor = spStoresharedPreference.edit();
        editor.putString(key_setcounter, val);
        editor.apply();
    }

    /**
     * Reads an int under key_notifycounter, giving 0 until one is stored; a non-int value under
     * that key makes getInt throw ClassCastException.
     */
    public int getComingNotificationValue() {
        return spStoresharedPreference.getInt(key_notifycounter, 0);
    }




    /**
     * The getter defaults to false, so the restriction counts as unset until true is saved here.
     */
    public void setPowerRestrication(boolean isSet) {
        SharedPreferences.Editor editor = spStoresharedPreference.edit();
        editor.putBoolean(powerRestrication, isSet);
        editor.apply();
    }

    public boolean getPowerRestrictions() {
        return spStoresharedPreference.getBoolean(powerRestrication, false);
    }


    /**
     * Saves the selected tab index; the getter returns 0, the first tab, until one is saved.
     */
    public void SetTabSaveState(int position) {
        SharedPreferences.Editor editor = spStoresharedPreference.edit();
        editor.putInt(key_tab_pos, position);
        editor.apply();
    }


    public int getTabSaveState() {
        return spStoresharedPreference.getInt(key_tab_pos, 0);
    }


    /**
     * Each scroll-position pair below stores an int under its own key and reads it back with a
     * default of 0, so a list with no saved position starts at the top.
     */
    public void setScrollView(int pos) {
        SharedPreferences.Editor editor = spStoresharedPreference.edit();
        editor.putInt(posFinder, pos);
        editor.apply();
    }

    public int getScrollView() {
        return spStoresharedPreference.getInt(posFinder, 0);
    }


    public static String posInstaFinder = "insta_position_check";
    public void setWappScrollView(int pos) {
        SharedPreferences.Editor editor = spStoresharedPreference.edit();
        editor.putInt(posWappFinder, pos);
        editor.apply();
    }
    public int getWappScrollView() {
            return spStoresharedPreference.getInt(posWappFinder, 0);
        }


        public void setInstaScrollView(int pos) {
            SharedPreferences.Editor editor = spStoresharedPreference.edit();
            editor.putInt(posInstaFinder, pos);
            editor.apply();
        }

        public int getInstaScrollView() {
            return spStoresharedPreference.getInt(posInstaFinder, 0);
        }


    public static String posMsgnrFinder = "msgnr_position_check";
    public void setMsgnrScrollView(int pos) {
        SharedPreferences.Editor editor = spStoresharedPreference.edit();
        editor.putInt(posMsgnrFinder, pos);
        editor.apply();
    }

    public int getMsgnrScrollView() {
        return spStoresharedPreference.getInt(posMsgnrFinder, 0);
    }


    public static String posviberFinder = "viber_position_check";
    public void setViberScrollView(int pos) {
        SharedPreferences.Editor editor = spStoresharedPreference.edit();
        editor.putInt(posviberFinder, pos);
        editor.apply();
    }

    public int getViberScrollView() {
        return spStoresharedPreference.getInt(posviberFinder, 0);
    }


    public static String posskypeFinder = "skype_position_check";
    public void setSkypeScrollView(int pos) {
        SharedPreferences.Editor editor = spStoresharedPreference.edit();
        editor.putInt(posskypeFinder, pos);
        editor.apply();
    }

    public int getSkypeScrollView() {
        return spStoresharedPreference.getInt(posskypeFinder, 0);
    }



    public void setTelgramScrollView(int pos) {
        SharedPreferences.Editor editor = spStoresharedPreference.edit();
        editor.putInt(posTelegramFinder, pos);
        editor.apply();
    }

    /**
     * Unlike the other position getters, this one falls back to 1 rather than 0 when nothing is
     * saved.
     */
    public int getTelgramScrollView() {
        return spStoresharedPreference.getInt(posTelegramFinder, 1);
    }

    public void setImoScrollView(int pos) {
        SharedPreferences.Editor editor = spStoresharedPreference.edit();
        editor.putInt(posImoFinder, pos);
        editor.apply();
    }

    public int getImoScrollView() {
        return spStoresharedPreference.getInt(posImoFinder, 0);
    }



        /**
         * Asks the package manager for the package's info: success means installed, and
         * NameNotFoundException means not installed. GET_ACTIVITIES also loads the activity list,
         * which the result ignores.
         */
        public static boolean isWappPackageInstalled(String pckName, PackageManager pm) {
            try {
                pm.getPackageInfo(pckName, PackageManager.GET_ACTIVITIES);
                return true;
            }
            catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }


    /**
     * Saves the launcher choice; getUnseenLauncher defaults to true, so it counts as enabled until
     * false is stored.
     */
    public void UnseenLauncher(boolean isPressed) {
        SharedPreferences.Editor editor = spStoresharedPreference.edit();
        editor.putBoolean(laun_key, isPressed);
        editor.apply();
    }

    public boolean getUnseenLauncher() {
        return spStoresharedPreference.getBoolean(laun_key, true);
    }


    public static final String key_app_notification = "AppNotificatonKey";
    /**
     * This toggle and every notification toggle after it default to true, so each app's
     * notifications count as on until a false is saved.
     */
    public void SPAppNotication(boolean isPressed) {
        SharedPreferences.Editor editor = spStoresharedPreference.edit();
        editor.putBoolean(key_app_notification, isPressed);
        editor.apply();
    }

    public boolean getSPAppNotication() {
        return spStoresharedPreference.getBoolean(key_app_notification, true);
    }



    public static final String key_insta_notification = "InstaNotificatonKey";
    public void SPNotificationInsta(boolean isPressed) {
        SharedPreferences.Editor editor = spStoresharedPreference.edit();
        editor.putBoolean(key_insta_notification, isPressed);
        editor.apply();
    }

    public boolean getSPNotificationInsta() {
        return spStoresharedPreference.getBoolean(key_insta_notification, true);
    }


    public void SPNotificationWhtsApp(boolean isPressed) {
        SharedPreferences.Editor editor = spStoresharedPreference.edit();
        editor.putBoolean(key_wapps_notification, isPressed);
        editor.apply();
    }

    public boolean getSPNotificationWhtsApp() {
        return spStoresharedPreference.getBoolean(key_wapps_notification, true);
    }


    public void SPMsnggerNotification(boolean isPressed) {
        SharedPreferences.Editor editor = spStoresharedPreference.edit();
        editor.putBoolean(key_messenger_notification, isPressed);
        editor.apply();
    }


    public boolean getSPMsnggerNotification() {
        return spStoresharedPreference.getBoolean(key_messenger_notification, true);
    }


    public void SPTelegramNotification(boolean isPressed) {
        SharedPreferences.Editor editor = spStoresharedPreference.edit();
        editor.putBoolean(key_tgram_notification, isPressed);
        editor.apply();
    }

    public boolean getSPTelegramNotification() {
        return spStoresharedPreference.getBoolean(key_tgram_notification, true);
    }




    public static final String key_imo_notification = "ImoNotificatonKey";
    public void SPImoNotification(boolean isPressed) {
        SharedPreferences.Editor editor = spStoresharedPreference.edit();
        editor.putBoolean(key_imo_notification, isPressed);
        editor.apply();
    }

    public boolean getSPImoNotification() {
        return spStoresharedPreference.getBoolean(key_imo_notification, true);
    }



    public static final String key_viber_notification = "ViberNotificatonKey";
    public void SPViberNotification(boolean isPressed) {
        SharedPreferences.Editor editor = spStoresharedPreference.edit();
        editor.putBoolean(key_viber_notification, isPressed);
        editor.apply();
    }

    public boolean getSPViberNotification() {
        return spStoresharedPreference.getBoolean(key_viber_notification, true);
    }



    public static final String key_skype_notification = "SkypeNotificatonKey";
    public void SPSkypeNotification(boolean isPressed) {
        SharedPreferences.Editor editor = spStoresharedPreference.edit();
        editor.putBoolean(key_skype_notification, isPressed);
        editor.apply();
    }

    public boolean getSPSkypeNotification() {
        return spStoresharedPreference.getBoolean(key_skype_notification, true);
    }



    /**
     * Chat toggles default to true for this one and the next three, but to false for the last
     * three, so those start off until enabled.
     */
    public static final String key_wapp_chat = "WappChatKey";
    public void SPWappChat(boolean isPressed) {
        SharedPreferences.Editor editor = spStoresharedPreference.edit();
        editor.putBoolean(key_wapp_chat, isPressed);
        editor.apply();
    }

    public boolean getSPWappChat() {
        return spStoresharedPreference.getBoolean(key_wapp_chat, true);
    }




    public static final String key_insta_chat = "InstaChatKey";
    public void SPInstaChat(boolean isPressed) {
        SharedPreferences.Editor editor = spStoresharedPreference.edit();
        editor.putBoolean(key_insta_chat, isPressed);
        editor.apply();
    }

    public boolean getSPInstaChat() {
        return spStoresharedPreference.getBoolean(key_insta_chat, true);
    }




    public static final String key_msgnr_chat = "MsgnrChatKey";
    public void SPMsngrChat(boolean isPressed) {
        SharedPreferences.Editor editor = spStoresharedPreference.edit();
        editor.putBoolean(key_msgnr_chat, isPressed);
        editor.apply();
    }

    public boolean getSPMsngrChat() {
        return spStoresharedPreference.getBoolean(key_msgnr_chat, true);
    }


    public void SPTelegramChat(boolean isPressed) {
        SharedPreferences.Editor editor = spStoresharedPreference.edit();
        editor.putBoolean(key_telegram_chat, isPressed);
        editor.apply();
    }


    public boolean getSPTelegramChat() {
        return spStoresharedPreference.getBoolean(key_telegram_chat, true);
    }



    public void SPImoChat(boolean isPressed) {
        SharedPreferences.Editor editor = spStoresharedPreference.edit();
        editor.putBoolean(key_imo_chat, isPressed);
        editor.apply();
    }

    public boolean getSPImoChat() {
        return spStoresharedPreference.getBoolean(key_imo_chat, false);
    }



    public static final String key_viber_chat = "ViberChatKey";
    public void SPViberChat(boolean isPressed) {
        SharedPreferences.Editor editor = spStoresharedPreference.edit();
        editor.putBoolean(key_viber_chat, isPressed);
        editor.apply();
    }

    public boolean getSPViberChat() {
        return spStoresharedPreference.getBoolean(key_viber_chat, false);
    }




    public static final String key_skype_chat = "SkypeChatKey";
    public void SPSkypeChat(boolean isPressed) {
        SharedPreferences.Editor editor = spStoresharedPreference.edit();
        editor.putBoolean(key_skype_chat, isPressed);
        editor.apply();
    }

    public boolean getSPSkypeChat() {
        return spStoresharedPreference.getBoolean(key_skype_chat, false);
    }



    /**
     * When the drawable is a BitmapDrawable holding a bitmap, it returns that same bitmap without
     * copying it, so changes to the result show in the drawable. Otherwise it renders the drawable
     * into a new ARGB_8888 bitmap.
     */
    public static Bitmap convertDrawbleToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }

        Bitmap bitmap;
        // A drawable with no intrinsic size, such as a ColorDrawable reporting -1, gets a 1x1
        // bitmap; a 48x32 vector drawable gets a 48x32 bitmap.
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        // Stretching the bounds to the canvas makes the drawable fill the bitmap; the drawable
        // keeps these bounds after the call returns.
        drawable.setBounds(0,0,canvas.getWidth(),canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The three permission flags default to false, so each folder counts as not granted until its
     * setter stores true.
     */
    public Boolean getWAPermission(){
        return spStoresharedPreference.getBoolean(wapp_permissionKey, false);
    }
    /**
     * The parameter is a boxed Boolean; passing null throws NullPointerException when it is
     * unboxed for putBoolean.
     */
    public void setWAPermission(Boolean Permission){
        SharedPreferences.Editor editor = spStoresharedPreference.edit();
        editor.putBoolean(wapp_permissionKey,Permission);
        editor.apply();
    }

    public Boolean getWAVIDPermission() {
        return spStoresharedPreference.getBoolean(wapp_vid_permissionKey, false);
    }

    public void setWAVIDPermission(Boolean video_Permission) {
        SharedPreferences.Editor editor = spStoresharedPreference.edit();
        editor.putBoolean(wapp_vid_permissionKey, video_Permission);
        editor.apply();
    }

    public Boolean getWAAudioPermission() {
        return spStoresharedPreference.getBoolean(wapp_audio_permissionKey, false);
    }

    public void setWAAudioPermission(Boolean audio_Permission) {
        SharedPreferences.Editor editor = spStoresharedPreference.edit();
        editor.putBoolean(wapp_audio_permissionKey, audio_Permission);
        editor.apply();
    }

    /**
     * The tree of a persisted grant whose path ends in the folder name, so the folder granted
     * before a restart is read again; the fallback when no grant matches.
     */
    public Uri getGrantedTree(String folderName, Uri fallback) {
        // Walks the grants this app has persisted, in the order the resolver returns them, and
        // returns the first whose URI path ends with folderName. The test matches a suffix only,
        // so a folderName of Images also matches any granted tree whose path ends that way. With
        // no persisted grants the loop never runs, and fallback, which may be null, is returned.
        for (UriPermission permission : spCtx.getContentResolver().getPersistedUriPermissions()) {
            if (permission.getUri().getPath().endsWith(folderName)) {
                return permission.getUri();
            }
        }
        return fallback;
    }

    /**
     * Performs the same check as isWappPackageInstalled, but takes a Context and logs the outcome
     * at debug level under the tag check before returning it.
     */
    public static boolean checkAppInstallorNot(String packname, Context ctx) {
        PackageManager pm = ctx.getPackageManager();
        boolean checkAppInstallOrNot;
        try {
            pm.getPackageInfo(packname, PackageManager.GET_ACTIVITIES);
            checkAppInstallOrNot = true;
            Log.d("check", "checkAppTry" + checkAppInstallOrNot);
        } catch (PackageManager.NameNotFoundException e) {
            checkAppInstallOrNot = false;
            Log.d("check", "checkAppCatch" + checkAppInstallOrNot);

        }
        Log.d("check", "checkAppInstallorNot:" + checkAppInstallOrNot);
        return checkAppInstallOrNot;
    }
}
