/*
 * Holds values shared across the app's helpers: key strings, relative media folder paths,
 * messaging-app package names, and mutable static state that screens assign and read, such as
 * media lists, folder URIs and resume flags. Its one method reports whether a connected default
 * network exists.
 */
package com.ZalriVo.Unseen.NoBlueTicks.UnseenHelpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.ZalriVo.Unseen.NoBlueTicks.UnseenHelpers.MessagesHelper.MessageModel;

import java.util.ArrayList;
import java.util.List;

public class AllConstants {
    public static String DB_NAME = "database";


    /**
     * Key strings for the fields of one stored message entry.
     */
    public static final String key_uname = "user_name";
    public static final String key_dtime = "user_date_time";
    public static final String key_profile_img = "user_profile";
    public static final String key_utext = "user_messages";
    public static final String key_extraUname = "user_extra_col";
    public static final String key_packNumber = "user_pack_number";
    public static final String key_pckgeName = "user_pckgeName";

    public static final String key_tb_chats = "all_msg_key";


    /**
     * Relative folder paths in two layouts: directly under a top-level folder, and under
     * /Android/media/<package>/.
     */
    public static final String wap_img_path_name = "/WhatsApp/Media/WhatsApp Images";
    public static final String wap_vids_path_name = "/WhatsApp/Media/WhatsApp Video";
    public static final String myaudiosfolder_name = "/WhatsApp/Media/WhatsApp Voice Notes";
    public static String new_myaudiosfolder_name = "/Android/media/com.whatsapp/WhatsApp/Media/WhatsApp Voice Notes";
    public static final String new_wap_img_path_name = "/Android/media/com.whatsapp/WhatsApp/Media/WhatsApp Images";
    public static String wap_vids_new_path_name = "/Android/media/com.whatsapp/WhatsApp/Media/WhatsApp Video";


    public static String vidsBigScrnPosition = "big_screen_videos";
    public static String picBigScrnPosition = "big_screen_picture";

    public static String goToPlayvid = "start_screen_videos";

    public static boolean isTabRemove = false;

    /**
     * Null until assigned, so readers must check before use; constantPicList instead starts empty.
     */
    public static List<MessageModel> VIDEO_LIST_NEW;
    public static List<MessageModel> IMAGE_LIST_NEW;
    public static List<MessageModel> constantPicList = new ArrayList<>();

    public static Uri MAIN_URI;
    public static Uri VID_MAIN_URI;
    public static Uri AUDIO_MAIN_URI;
    public static String NEW_PATH;


    /**
     * Package names that can be passed to SPStore.checkAppInstallorNot to test whether each app is
     * installed.
     */
    public static final String wtsapp_pckge = "com.whatsapp";
    public static final String bwtsapp_pckge = "com.whatsapp.w4b";
    public static final String fborca_pckge = "com.facebook.orca";
    public static final String fblite_pckge = "com.facebook.mlite";
    public static final String insta_pckge = "com.instagram.android";
    public static final String skype_pckge = "com.skype.android";
    public static final String skype_pckge_raider = "com.skype.raider";
    public static final String imo_pckge = "com.imo.android.imoim";
    public static final String viber_pckge = "com.viber.voip";
    public static final String telegram_pckge = "org.telegram.messenger";

    /**
     * True only when an active network exists and reports itself connected; no active network
     * yields null and so false.
     */
    public static boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    /**
     * Static, so these flags start false and keep their values across screens for the life of the
     * process.
     */
    public static boolean isonResume = false;
    public static boolean isonVidResume = false;
    public static boolean isonAudResume = false;
}
