/*
 * Feeds a FragmentPagerAdapter from fragments and tab titles held in two plain lists. Pages are
 * appended with addFragment, and the page count is the fragment list's size. Titles are read by
 * the same position, so titles must hold an entry for every fragment position.
 */
package com.miterix.milo.milo.home;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

public class HomeFragmentPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

    protected List<Fragment> fragments;
    protected List<String> titles;

    public HomeFragmentPagerAdapter(FragmentManager fragmentManager) {
        this(fragmentManager, null, null);
    }

    public HomeFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        // A null fragment list becomes an empty one, so after construction fragments is non-null
        // and getCount starts at 0.
        this.fragments = fragments == null ? new ArrayList<Fragment>() : fragments;
        this.titles = titles;
    }

    public void addFragment(Fragment f) {
        if (isEmpty()) {
            this.fragments = new ArrayList<>();
        }
        fragments.add(f);
    }

    @Override
    public Fragment getItem(int position) {
        return isEmpty() ? null : this.fragments.get(position);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return isEmpty() ? 0 : fragments.size();
    }

    /**
     * This reports only whether the list reference is null, not whether it has entries, so an
     * empty list counts as not empty.
     */
    public boolean isEmpty() {
        return fragments == null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
