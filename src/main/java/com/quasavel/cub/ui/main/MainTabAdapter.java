/*
 * Pages the main screen's bottom-tab fragments from a list held by reference, one page per entry,
 * in list order.
 */
package com.quasavel.cub.ui.main;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.quasavel.cub.base.BaseFragment;

import java.util.List;

/** 首页底部tab的viewpager适配器 */
public class MainTabAdapter extends FragmentPagerAdapter {
    private List<BaseFragment> mFragments;

    public MainTabAdapter(List<BaseFragment> fragments, @NonNull FragmentManager fm) {
        // With this behavior only the page on screen is resumed and the others stay started, so a
        // fragment's onResume marks its tab becoming visible.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mFragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
