/*
 * Checks in one Robolectric run three things: the launcher activity is the slider, the application
 * creates the Unseen notification channel, and the application's crash handler passes exceptions
 * on to the one installed before it.
 */
package com.ZalriVo.Unseen.NoBlueTicks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.NotificationManager;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ZalriVo.Unseen.NoBlueTicks.UnseenAdopters.MDexApplication;
import com.ZalriVo.Unseen.NoBlueTicks.UnseenAllActivities.HowToUseSlider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 1: the manifest's launcher starts under MDexApplication, with its channel and the slider. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherStartsTheSliderUnderTheApplication() throws Exception {
        assertEquals(HowToUseSlider.class, Start.launcher());
        // setup() drives the activity through create, start and resume, so its views and pager are
        // laid out.
        Activity slider = Robolectric.buildActivity(Start.launcher()).setup().get();

        assertTrue(slider.getApplication() instanceof MDexApplication);
        NotificationManager manager = slider.getSystemService(NotificationManager.class);
        assertNotNull(manager.getNotificationChannel("Unseen"));

        ViewPager pager = slider.findViewById(R.id.viewpagerSlider);
        assertEquals(0, pager.getCurrentItem());
        // The first page's title must match the slider title string and be visible.
        TextView title = pager.getChildAt(0).findViewById(R.id.txt_title);
        assertEquals(slider.getString(R.string.titleSlider), title.getText().toString());
        assertTrue(title.isShown());

        // An uncaught exception is logged and handed on to the handler that was there before.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // A one-element array lets the lambda record the exception it receives.
        Throwable[] handed = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handed[0] = e);
        // Calling onCreate again makes the application install its handler over the test's
        // recording handler.
        slider.getApplication().onCreate();
        RuntimeException crash = new RuntimeException("crash");
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        // Restored before asserting so that a failed check does not leave the test handler
        // installed.
        Thread.setDefaultUncaughtExceptionHandler(before);
        // The very same exception object must reach the earlier handler.
        assertSame(crash, handed[0]);
    }
}
