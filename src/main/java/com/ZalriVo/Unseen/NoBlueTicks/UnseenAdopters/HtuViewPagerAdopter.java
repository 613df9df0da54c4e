/*
 * Supplies the four pages of a how-to-use slider for a ViewPager. Every page inflates the same
 * layout, and its position only sets the top image and which of four dots is blue, while the title
 * is the same on all pages. Next moves the static HowToUseSlider.vPager one page ahead, and Skip
 * opens MainActivity. On the last page, Next becomes Finish and opens MainActivity.
 * SPStore.UnseenLauncher(false) is called when each page is built and again on Next and Skip.
 */
package com.ZalriVo.Unseen.NoBlueTicks.UnseenAdopters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.ZalriVo.Unseen.NoBlueTicks.R;
import com.ZalriVo.Unseen.NoBlueTicks.UnseenAllActivities.HowToUseSlider;
import com.ZalriVo.Unseen.NoBlueTicks.UnseenAllActivities.MainActivity;
import com.ZalriVo.Unseen.NoBlueTicks.UnseenHelpers.SPStore;

public class HtuViewPagerAdopter extends PagerAdapter {
    Context cxt;
    /**
     * The count is fixed at 4 and must match cases 0 to 3 of the switch in instantiateItem.
     */
    int screens = 4;
    SPStore spStore;

    public HtuViewPagerAdopter(Context cxt) {
        this.cxt = cxt;
    }


    @Override
    public int getCount() {
        return screens;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as the key object, so identity is the right
        // test.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LayoutInflater layoutInflater = (LayoutInflater) cxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View htuView = layoutInflater.inflate(R.layout.custom_htu_slider_layout, container, false);
        // The field is replaced every time a page is built, and click handlers read it when
        // clicked, so they use the latest instance.
        spStore = new SPStore(cxt);
        spStore.UnseenLauncher(false);


        ImageView htuTopLogo = htuView.findViewById(R.id.htuSliderTopLogo);
        ImageView sliderOne = htuView.findViewById(R.id.htusliderOne);
        ImageView sliderTwo = htuView.findViewById(R.id.htusliderOneTwo);
        ImageView sliderThree = htuView.findViewById(R.id.htusliderOneThree);
        ImageView sliderFour = htuView.findViewById(R.id.htusliderOneFour);
        TextView txtTitle = htuView.findViewById(R.id.txt_title);
        TextView txtSkip = htuView.findViewById(R.id.btnSliderSkip);
        Button btnNxtContinue = htuView.findViewById(R.id.btnSliderNext);

        btnNxtContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Each page captures its own position, so Next on page n asks for page n + 1.
                    // This needs HowToUseSlider.vPager to be set, and any exception is only
                    // logged.
                    HowToUseSlider.vPager.setCurrentItem(position + 1);
                    spStore.UnseenLauncher(false);
                }catch(Exception e){
                    e.printStackTrace();
                }


            }
        });

        txtSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    spStore.UnseenLauncher(false);
                    Intent intent = new Intent(cxt, MainActivity.class);
                    cxt.startActivity(intent);
                }catch(Exception e){
                    e.printStackTrace();
                }

            }
        });


        // Exactly one dot is blue for each of the four cases, and any position outside 0 to 3
        // keeps the layout's defaults.
        switch (position) {
            case 0:
                htuTopLogo.setImageResource(R.drawable.htu_bg_one);
                sliderOne.setImageResource(R.drawable.blue_ball_slider);
                sliderTwo.setImageResource(R.drawable.gray_ball_slider);
                sliderThree.setImageResource(R.drawable.gray_ball_slider);
                sliderFour.setImageResource(R.drawable.gray_ball_slider);
                txtTitle.setText(R.string.titleSlider);
                break;

            case 1:
                htuTopLogo.setImageResource(R.drawable.htu_bg_two);
                sliderOne.setImageResource(R.drawable.gray_ball_slider);
                sliderTwo.setImageResource(R.drawable.blue_ball_slider);
                sliderThree.setImageResource(R.drawable.gray_ball_slider);
                sliderFour.setImageResource(R.drawable.gray_ball_slider);
                txtTitle.setText(R.string.titleSlider);
                break;

            case 2:
                htuTopLogo.setImageResource(R.drawable.htu_bg_three);
                sliderOne.setImageResource(R.drawable.gray_ball_slider);
                sliderTwo.setImageResource(R.drawable.gray_ball_slider);
                sliderThree.setImageResource(R.drawable.blue_ball_slider);
                sliderFour.setImageResource(R.drawable.gray_ball_slider);
                txtTitle.setText(R.string.titleSlider);
                break;

            case 3:
                htuTopLogo.setImageResource(R.drawable.htu_bg_four);
                sliderOne.setImageResource(R.drawable.gray_ball_slider);
                sliderTwo.setImageResource(R.drawable.gray_ball_slider);
                sliderThree.setImageResource(R.drawable.gray_ball_slider);
                sliderFour.setImageResource(R.drawable.blue_ball_slider);
                txtTitle.setText(R.string.titleSlider);
                btnNxtContinue.setText("Finish");
                // This replaces the Next listener set above, so Finish opens MainActivity without
                // calling UnseenLauncher.
                btnNxtContinue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(cxt, MainActivity.class);
                        cxt.startActivity(intent);
                    }
                });
                break;
        }


        // this will add every page of our view pager
        container.addView(htuView);
        return htuView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The ViewPager calls this when a page falls outside its kept range, and instantiateItem
        // builds the page again if it is revisited.
        container.removeView((View) object);
    }


}
