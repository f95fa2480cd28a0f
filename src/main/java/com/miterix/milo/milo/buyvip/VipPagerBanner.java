/*
 * A banner that shows each entry in the list as a page of a ViewPager, built in code: a picture
 * filling the space above a bold white title and white text. The adapter reads the banners list
 * the view owns. setBannerList replaces that list and makes the pager rebuild its pages, and
 * setStartPosition then jumps to a page.
 */
package com.miterix.milo.milo.buyvip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.miterix.milo.milo.home.data.MiloBannerInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The VIP page's banner: one swipeable page per entry, its picture (configDrawable) above its title and text.
 */
public class VipPagerBanner extends FrameLayout {

    private final ViewPager viewPager;
    /**
     * The adapter reads this list directly, so it must change only through setBannerList, which
     * also notifies the adapter.
     */
    private final List<MiloBannerInfo> banners = new ArrayList<>();

    public VipPagerBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return banners.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page is its own key object, as returned by instantiateItem.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Pages are created anew each time and never reused; destroyItem only removes them
                // from the container.
                View page = createPage(banners.get(position));
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                // Returning POSITION_NONE makes notifyDataSetChanged drop and rebuild every page,
                // so new banner contents show even at the same positions.
                return POSITION_NONE;
            }
        });
    }

    /**
     * The entries are copied into the view's own list, so later changes to the caller's list do
     * not show until this is called again; list must not be null.
     */
    public VipPagerBanner setBannerList(List<MiloBannerInfo> list) {
        banners.clear();
        banners.addAll(list);
        viewPager.getAdapter().notifyDataSetChanged();
        return this;
    }

    public void setStartPosition(int position) {
        // Jumps straight to the page without the scroll animation.
        viewPager.setCurrentItem(position, false);
    }

    private View createPage(MiloBannerInfo info) {
        Context context = getContext();
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER_HORIZONTAL);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // configDrawable may be null, in which case the picture stays empty.
        if (info.configDrawable != null) {
            image.setImageResource(info.configDrawable);
        }
        // A height of 0 with weight 1 lets the picture take all the height left over by the two
        // texts.
        page.addView(image, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        TextView title = new TextView(context);
        title.setText(info.configTitle);
        title.setTextColor(Color.WHITE);
        // Without a unit this size is in sp.
        title.setTextSize(18);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        page.addView(title);
        TextView desc = new TextView(context);
        desc.setText(info.configDesc);
        desc.setTextColor(Color.WHITE);
        page.addView(desc);
        return page;
    }
}
