/*
 * Gives a pager its pages from a fragment list and its tab titles from a parallel array; the page
 * count follows the array, so the list needs at least title.length entries or getItem throws
 * IndexOutOfBoundsException.
 */
package com.almevel.mumuclass.lib_common;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.almevel.mumuclass.lib_common.base.BaseFragment;

import java.util.List;

public class MyViewPagerAdapter extends FragmentPagerAdapter {

    private String[] title;
    private List<BaseFragment> fragments;

    public MyViewPagerAdapter(FragmentManager fm, String[] title, List<BaseFragment> fragments) {
        super(fm);
        this.title = title;
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return title.length;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return title[position];
    }

}
