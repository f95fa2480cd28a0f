/*
 * Pages a fixed array of ImageViews in a ViewPager. The page object for a position is the array's
 * view itself: it is added to the container when instantiated and removed when destroyed, so
 * isViewFromObject can compare by identity.
 */
package com.miterix.milo.milo.widget.other;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

public class ImagePagerAdapter extends PagerAdapter {

    private Context context;

    private ImageView[] images;

    private int size;

    public ImagePagerAdapter(Context context, ImageView[] images) {
        this.context = context;
        this.images = images;
        size = images.length;
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        container.removeView(images[position]);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // An ImageView can have only one parent, so destroyItem must remove it before the pager
        // instantiates the same position again.
        container.addView(images[position], 0);

        return images[position];
    }

}
