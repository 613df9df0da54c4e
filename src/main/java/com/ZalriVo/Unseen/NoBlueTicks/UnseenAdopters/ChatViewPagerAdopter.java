package com.ZalriVo.Unseen.NoBlueTicks.UnseenAdopters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat tabs of MainActivity: pages in the order addFrag is called.
 */
public class ChatViewPagerAdopter extends FragmentPagerAdapter {
    private final List<Fragment> fragmentList = new ArrayList<>();
    private final List<String> titleList = new ArrayList<>();

    public ChatViewPagerAdopter(FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void addFrag(Fragment fragment, String title) {
        fragmentList.add(fragment);
        titleList.add(title);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    // Keyed by the page's class, so a rebuilt adapter with fewer tabs does not get back the old
    // fragment that sat at the same position.
    @Override
    public long getItemId(int position) {
        return fragmentList.get(position).getClass().getName().hashCode();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titleList.get(position);
    }
}
