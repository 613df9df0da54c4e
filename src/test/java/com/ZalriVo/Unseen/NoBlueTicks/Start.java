/*
 * Resolves the launcher activity with launcher() and builds it through Robolectric, which runs its
 * lifecycle. It then prints the activity's class and its Application's class. print then walks the
 * window's view tree depth-first from the decor view.
 */
package com.ZalriVo.Unseen.NoBlueTicks;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in Robolectric, its host here: the manifest's launcher activity under the
 * manifest's Application, then prints the text of the visible views.
 * Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // setup() runs create, start, post-create, resume and visible, so the layout is attached
        // before printing.
        Activity activity = Robolectric.buildActivity(launcher()).setup().get();
        System.out.println(activity.getClass().getSimpleName() + " under "
                + activity.getApplication().getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    /** The activity the manifest names for MAIN/LAUNCHER. */
    @SuppressWarnings("unchecked")
    static Class<? extends Activity> launcher() throws ClassNotFoundException {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(BuildConfig.APPLICATION_ID);
        // get(0) takes the first matching activity and throws IndexOutOfBoundsException if none
        // resolves.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0).get(0);
        // The unchecked cast holds only when the manifest's class extends Activity.
        return (Class<? extends Activity>) Class.forName(info.activityInfo.name);
    }

    private static void print(View view) {
        // isShown also checks ancestors, and returning here skips the whole hidden subtree.
        if (!view.isShown()) return;
        // The Rect is only scratch output; getGlobalVisibleRect returns false for a view with no
        // on-screen area.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0
                && view.getGlobalVisibleRect(new Rect())) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children are visited in index order, so text prints parent first, then children.
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
