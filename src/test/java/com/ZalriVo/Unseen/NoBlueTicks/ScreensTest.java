/*
 * Checks the app's smaller screens under Robolectric: the onboarding slider, the app-selection and
 * settings switches, the FAQ text and the direct-chat form. Switch tests read the
 * SharedPreferences file named by SPStore.PREF_KEY, so each assertion sees what a tap just stored.
 * Helpers find a slider page by its on-screen position, gather the visible text under a view, and
 * compare a started intent's target class. MediaTest reuses shownText and assertStarted.
 */
package com.ZalriVo.Unseen.NoBlueTicks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ZalriVo.Unseen.NoBlueTicks.UnseenAllActivities.HowToUseSlider;
import com.ZalriVo.Unseen.NoBlueTicks.UnseenAllActivities.MainActivity;
import com.ZalriVo.Unseen.NoBlueTicks.UnseenAllActivities.SelectAppsActitvity;
import com.ZalriVo.Unseen.NoBlueTicks.UnseenAllActivities.UnseenFaqsActivity;
import com.ZalriVo.Unseen.NoBlueTicks.UnseenAllActivities.UnseenSettings;
import com.ZalriVo.Unseen.NoBlueTicks.UnseenAllActivities.WhatsappDchat;
import com.ZalriVo.Unseen.NoBlueTicks.UnseenHelpers.AllConstants;
import com.ZalriVo.Unseen.NoBlueTicks.UnseenHelpers.SPStore;
import com.hbb20.CountryCodePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2, 3, 15, 16 and 17: slider, select apps, settings, FAQs and direct chat. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Mode 0 is MODE_PRIVATE. The file is the one the app's screens store their switches in.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences(SPStore.PREF_KEY, 0);

    @Test
    public void sliderPagesOnceThenHowToUseShowsItAgain() {
        Activity slider = Robolectric.buildActivity(HowToUseSlider.class).setup().get();
        ViewPager pager = slider.findViewById(R.id.viewpagerSlider);
        // There are four pages, so Next is tapped on pages 0 to 2, and each tap must advance by
        // exactly one page.
        assertEquals(4, pager.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            page(pager, i).findViewById(R.id.btnSliderNext).performClick();
            assertEquals(i + 1, pager.getCurrentItem());
        }
        // On the last page the same button reads Finish and opens the main screen. Skip on that
        // page does the same.
        Button finish = page(pager, 3).findViewById(R.id.btnSliderNext);
        assertEquals("Finish", finish.getText().toString());
        finish.performClick();
        assertStarted(MainActivity.class, shadowOf(slider).getNextStartedActivity());
        page(pager, 3).findViewById(R.id.btnSliderSkip).performClick();
        assertStarted(MainActivity.class, shadowOf(slider).getNextStartedActivity());

        // A later launch hands off to MainActivity and closes the slider.
        Activity again = Robolectric.buildActivity(HowToUseSlider.class).setup().get();
        // After Finish, a fresh plain launch of the slider must finish straight away and hand off
        // to the main screen.
        assertTrue(again.isFinishing());
        assertStarted(MainActivity.class, shadowOf(again).getNextStartedActivity());

        // The drawer's how-to-use opens the slider, which shows again.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Built with the drawer's intent, the slider must stay open and show its pager.
        main.findViewById(R.id.htuRelative).performClick();
        Intent howTo = shadowOf(main).getNextStartedActivity();
        assertStarted(HowToUseSlider.class, howTo);
        Activity shown = Robolectric.buildActivity(HowToUseSlider.class, howTo).setup().get();
        assertFalse(shown.isFinishing());
        assertTrue(shown.findViewById(R.id.viewpagerSlider).isShown());
    }

    @Test
    public void selectAppsLoadsSwitchesAndContinues() {
        // The second and third switches follow the stored values. The first and fourth have no
        // stored value and show their defaults, on and off.
        prefs.edit().putBoolean(SPStore.key_insta_chat, false).putBoolean(SPStore.key_imo_chat, true).commit();
        Activity select = Robolectric.buildActivity(SelectAppsActitvity.class).setup().get();
        assertChecked(select, R.id.switch_chat_wtsapp, true);
        assertChecked(select, R.id.switch_chat_insta, false);
        assertChecked(select, R.id.switch_chat_imo, true);
        assertChecked(select, R.id.switch_chat_viber, false);

        select.findViewById(R.id.relGoToMain).performClick();
        Intent main = shadowOf(select).getNextStartedActivity();
        assertStarted(MainActivity.class, main);
        // NEW_TASK together with CLEAR_TASK starts the main screen as a fresh task in place of the
        // existing one.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags());
        assertTrue(select.isFinishing());
    }

    @Test
    public void settingsShowVersionAndStoredSwitchesAndBackFinishes() {
        // Stored values are shown as given. Keys never stored, the first and fourth here, show on
        // and off.
        prefs.edit().putBoolean(SPStore.key_insta_notification, false).putBoolean(SPStore.key_skype_chat, true).commit();
        Activity settings = Robolectric.buildActivity(UnseenSettings.class).setup().get();
        assertEquals("1.0.3", ((TextView) settings.findViewById(R.id.txtVersion)).getText().toString());
        assertChecked(settings, R.id.switch_wtsapp_notify, true);
        assertChecked(settings, R.id.switch_insta_notify, false);
        assertChecked(settings, R.id.switch_chat_skype, true);
        assertChecked(settings, R.id.switch_chat_imo, false);

        settings.findViewById(R.id.relBackIcon).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void settingsNotificationSwitchesStoreEveryChange() {
        Activity settings = Robolectric.buildActivity(UnseenSettings.class).setup().get();
        // ids and keys are parallel arrays. For each switch, the first tap must store false and
        // the second true.
        int[] ids = {R.id.switch_wtsapp_notify, R.id.switch_insta_notify, R.id.switch_msngr_notify,
                R.id.switch_telegram_notify, R.id.switch_imo_notify, R.id.switch_viber_notify, R.id.switch_skype_notify};
        String[] keys = {SPStore.key_wapps_notification, SPStore.key_insta_notification,
                SPStore.key_messenger_notification, SPStore.key_tgram_notification,
                SPStore.key_imo_notification, SPStore.key_viber_notification, SPStore.key_skype_notification};
        for (int i = 0; i < ids.length; i++) {
            settings.findViewById(ids[i]).performClick();
            assertFalse(keys[i], prefs.getBoolean(keys[i], true));
            settings.findViewById(ids[i]).performClick();
            assertTrue(keys[i], prefs.getBoolean(keys[i], false));
        }
    }

    @Test
    public void chatSwitchesStoreOnlyOnExceptImoViberSkype() {
        // Runs first on settings, then on the select screen after clearing prefs. On the select
        // screen, turning the first switch back on stores nothing, and the latest toast must be
        // the must-be-enabled message.
        checkChatSwitches(Robolectric.buildActivity(UnseenSettings.class).setup().get(), true);
        prefs.edit().clear().commit();
        checkChatSwitches(Robolectric.buildActivity(SelectAppsActitvity.class).setup().get(), false);
        assertEquals("Must be enable", ShadowToast.getTextOfLatestToast());
    }

    /** WhatsApp, Instagram, Messenger, Telegram keep "on" when switched off; Imo, Viber, Skype store both. */
    private void checkChatSwitches(Activity screen, boolean wappStored) {
        int[] onOnly = {R.id.switch_chat_wtsapp, R.id.switch_chat_insta, R.id.switch_chat_msgnr, R.id.switch_chat_telegram};
        String[] onOnlyKeys = {SPStore.key_wapp_chat, SPStore.key_insta_chat, SPStore.key_msgnr_chat, SPStore.key_telegram_chat};
        for (int i = 0; i < onOnly.length; i++) {
            screen.findViewById(onOnly[i]).performClick();
            // After turning off, the key must be absent rather than stored as false.
            assertFalse(onOnlyKeys[i], prefs.contains(onOnlyKeys[i]));
            screen.findViewById(onOnly[i]).performClick();
            // After turning back on, the key must be present, except at i 0 when wappStored is
            // false.
            assertEquals(onOnlyKeys[i], i > 0 || wappStored, prefs.contains(onOnlyKeys[i]));
        }
        int[] both = {R.id.switch_chat_imo, R.id.switch_chat_viber, R.id.switch_chat_skype};
        String[] bothKeys = {SPStore.key_imo_chat, SPStore.key_viber_chat, SPStore.key_skype_chat};
        for (int i = 0; i < both.length; i++) {
            // The flag is reset before each tap, so the assertion shows this particular switch set
            // it.
            AllConstants.isTabRemove = false;
            screen.findViewById(both[i]).performClick();
            assertTrue(bothKeys[i], prefs.getBoolean(bothKeys[i], false));
            assertTrue(AllConstants.isTabRemove);
            screen.findViewById(both[i]).performClick();
            assertFalse(bothKeys[i], prefs.getBoolean(bothKeys[i], true));
        }
    }

    @Test
    public void faqsShowTextAndBackFinishes() {
        Activity faqs = Robolectric.buildActivity(UnseenFaqsActivity.class).setup().get();
        // Every visible text view in the whole window is searched.
        assertTrue(shownText(faqs.getWindow().getDecorView()).contains("Q: Why does it need notification access?"));
        faqs.findViewById(R.id.relBackIcon).performClick();
        assertTrue(faqs.isFinishing());
    }

    @Test
    public void directChatOpensTheSendLinkOnlyWhenInstalled() {
        Activity chat = Robolectric.buildActivity(WhatsappDchat.class).setup().get();
        EditText phone = chat.findViewById(R.id.edtPhone);
        EditText message = chat.findViewById(R.id.edtMessage);
        View send = chat.findViewById(R.id.button_send);
        send.performClick();
        // With an empty phone field, send only shows the phone-number toast.
        assertEquals(chat.getString(R.string.toastMblNo), ShadowToast.getTextOfLatestToast());

        ((CountryCodePicker) chat.findViewById(R.id.unseenCountryCodePicker)).setCountryForPhoneCode(44);
        phone.setText("7911123456");
        message.setText("hi & bye #1");
        send.performClick();
        // Without the chat app's package, send toasts, starts nothing and keeps the typed message.
        assertEquals("Whatsapp is not Installed", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(chat).getNextStartedActivity());
        assertEquals("hi & bye #1", message.getText().toString());

        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // Installing the package on the activity's PackageManager lets the same tap through.
        shadowOf(chat.getPackageManager()).installPackage(whatsapp);
        send.performClick();
        Intent link = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // Country code 44 is prefixed to the digits without a plus, and the message is
        // percent-encoded: space as %20, & as %26, # as %23. Both fields are then cleared.
        assertEquals(Uri.parse("http://api.whatsapp.com/send?phone=447911123456&text=hi%20%26%20bye%20%231"), link.getData());
        assertEquals("", phone.getText().toString());
        assertEquals("", message.getText().toString());

        chat.findViewById(R.id.relBackIcon).performClick();
        assertTrue(chat.isFinishing());
    }

    /** The slider page at a position: pages are laid out side by side, one pager width apart. */
    private static View page(ViewPager pager, int position) {
        // Idling first lets the pager lay out its pages before their positions are read.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Pages are matched by left edge, so page 3 sits at three pager widths, because child
            // order need not follow page order.
            if (pager.getChildAt(i).getLeft() == position * pager.getWidth()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page " + position);
    }

    /** The text of the shown text views under a view. */
    static String shownText(View view) {
        // A view contributes its text only if it is a TextView that is shown, meaning it and its
        // ancestors are visible. Groups are walked depth-first, giving one line per view in layout
        // order.
        String text = view instanceof TextView && view.isShown() ? ((TextView) view).getText() + "\n" : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text += shownText(((ViewGroup) view).getChildAt(i));
        }
        return text;
    }

    private static void assertChecked(Activity screen, int id, boolean checked) {
        assertEquals(checked, ((CompoundButton) screen.findViewById(id)).isChecked());
    }

    static void assertStarted(Class<? extends Activity> expected, Intent intent) {
        // The intent must name an explicit component. Only its class name is compared, not its
        // package or extras.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }
}
