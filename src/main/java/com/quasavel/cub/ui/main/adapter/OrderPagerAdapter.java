/*
 * Supplies the order-category pages of a ViewPager: page i is fragments[i] and its tab title is
 * the state label of categories[i].
 */
package com.quasavel.cub.ui.main.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.braletec.dialogui.bean.OrderState;
import com.quasavel.cub.ui.main.fragment.OrderListFragment;

import java.util.ArrayList;
import java.util.List;

/** 订单分类viewpager适配器 */
public class OrderPagerAdapter extends FragmentStatePagerAdapter {
    private List<OrderListFragment> mFragments;
    private List<OrderState> mOrderCategories;

    public OrderPagerAdapter(List<OrderListFragment> fragments, List<OrderState> categories,
                             @NonNull FragmentManager fm, int behavior) {
        super(fm, behavior);
        // Null lists become empty ones, so a null fragment list yields zero pages instead of a
        // crash in getCount.
        mFragments = fragments != null ? fragments : new ArrayList<OrderListFragment>();
        mOrderCategories = categories != null ? categories : new ArrayList<OrderState>();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Indexes categories by the fragment position, so the category list needs at least as many
        // entries as the fragment list.
        return mOrderCategories.get(position).getOrderState();
    }
}
