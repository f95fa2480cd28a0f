/*
 * Feeds a list of fragments and matching titles to a pager. FragmentPagerAdapter asks getCount for
 * the page total, getItem for each page's fragment and getPageTitle for its tab text, all by the
 * same position index.
 */
package com.miterix.milo.milo.home;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class HomePagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

    protected List<Fragment> fragments;
    protected List<String> titles;

    public HomePagerAdapter(androidx.fragment.app.FragmentManager fm) {
        this(fm, null, null);
    }

    public HomePagerAdapter(androidx.fragment.app.FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        // A null list becomes an empty one, so getCount returns 0 rather than the list being
        // absent; titles are kept as given.
        this.fragments = fragments == null ? new ArrayList<Fragment>() : fragments;
        this.titles = titles;
    }

    public void addFragment(Fragment fragment) {
        if (isEmpty()) {
            fragments = new ArrayList<>();
        }
        fragments.add(fragment);
    }

    @Override
    public Fragment getItem(int i) {
        return isEmpty() ? null : fragments.get(i);
    }

    @Override
    public int getCount() {
        return isEmpty() ? 0 : fragments.size();
    }

    public boolean isEmpty() {
        return fragments == null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

}
