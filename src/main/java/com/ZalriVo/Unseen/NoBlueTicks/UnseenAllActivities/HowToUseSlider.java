/*
 * Shows a full-screen slider of how-to pages from HtuViewPagerAdopter or, when SPStore's launcher
 * flag is false, opens MainActivity and finishes. The pager is shared through the static vPager.
 */
package com.ZalriVo.Unseen.NoBlueTicks.UnseenAllActivities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.ZalriVo.Unseen.NoBlueTicks.R;
import com.ZalriVo.Unseen.NoBlueTicks.UnseenAdopters.HtuViewPagerAdopter;
import com.ZalriVo.Unseen.NoBlueTicks.UnseenHelpers.SPStore;

public class HowToUseSlider extends AppCompatActivity {

    HtuViewPagerAdopter htuViewPagerAdopter;
    /**
     * Public and static, so it holds the pager of the most recently created instance; it is
     * dropped when that instance is destroyed.
     */
    public static ViewPager vPager;
    SPStore spStore;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        spStore = new SPStore(this);
        // finish() does not end onCreate, so the setup below still runs even after MainActivity
        // has been started.
        if (!spStore.getUnseenLauncher()) {
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            finish();
        }
        // Window features must be requested before setContentView, so this order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_how_to_use_slider);

        vPager = (ViewPager) findViewById(R.id.viewpagerSlider);
        htuViewPagerAdopter = new HtuViewPagerAdopter(this);
        vPager.setAdapter(htuViewPagerAdopter);
    }

    @Override
    protected void onDestroy() {
        // findViewById returns this instance's pager; if a newer instance has already replaced
        // vPager, the check fails and that pager is kept.
        if (vPager == findViewById(R.id.viewpagerSlider)) {
            vPager = null;
        }
        super.onDestroy();
    }
}
