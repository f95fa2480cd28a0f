/*
 * Shows banner images in a ViewPager. When looping, it fakes an endless strip by reporting
 * Integer.MAX_VALUE pages and mapping each page to infos by modulo. setBannerData fills the list,
 * installs a fresh adapter, jumps to the start page and schedules the auto-play Runnable on a
 * main-thread handler. Attaching restarts that schedule and detaching stops it. A page-change
 * listener keeps the dot at the real position highlighted, and a tap passes the page's
 * MiloBannerInfo to the click listener.
 */
package com.miterix.milo.milo.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.miterix.milo.common.imageloader.ImageLoadUtils;
import com.miterix.milo.milo.home.data.MiloBannerInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Image banner: one page per MiloBannerInfo (its configUrl), optionally looping and auto playing,
 * with a dot per page and a click listener that gets the tapped info.
 */
public class LoopViewPager extends ViewPager {

    /**
     * Milliseconds between automatic page moves.
     */
    private static final long DELAY = 3000;

    private final List<MiloBannerInfo> infos = new ArrayList<>();
    private final BannerHandler handler = new BannerHandler();
    private boolean loop;
    private boolean autoPlay;
    private OnBannerClickListener clickListener;
    private LinearLayout dotLayout;
    /**
     * Drawable resource ids for the selected dot and the other dots.
     */
    private int focusDot, normalDot;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // With one item or none, the Runnable does not reschedule itself, so auto play stops.
            if (infos.size() > 1) {
                // A looping banner steps forward one virtual page. A plain one wraps to 0 after
                // the last page; for example, with 3 items page 2 goes to (2+1)%3 = 0.
                setCurrentItem(loop ? getCurrentItem() + 1 : (getCurrentItem() + 1) % infos.size());
                // Each run schedules the next, so removeCallbacks is called before any new post to
                // keep a single chain.
                handler.postDelayed(this, DELAY);
            }
        }
    };

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateDots();
            }
        });
    }

    public void setBannerData(List<MiloBannerInfo> data, boolean loop, boolean autoPlay) {
        infos.clear();
        infos.addAll(data);
        // Looping needs at least two items, so a single item is shown as one non-looping page.
        this.loop = loop && infos.size() > 1;
        setAdapter(new BannerAdapter());
        // A looping banner starts in the middle so it can be swiped both ways.
        int start = this.loop ? (Integer.MAX_VALUE / 2) - (Integer.MAX_VALUE / 2) % infos.size() : 0;
        setCurrentItem(start, false);
        // Drops any chain posted earlier, so repeated calls do not speed up auto play.
        handler.removeCallbacks(next);
        this.autoPlay = autoPlay;
        if (autoPlay) {
            handler.postDelayed(next, DELAY);
        }
        updateDots();
    }

    public void setDotIndicator(int focusRes, int normalRes, LinearLayout layout) {
        this.focusDot = focusRes;
        this.normalDot = normalRes;
        this.dotLayout = layout;
        layout.removeAllViews();
        // Each dot is 6 dp square with 3 dp of margin on either side, converted to pixels by the
        // display density.
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        // Dots are created from the items held now, so calling this after setBannerData gives one
        // dot per item.
        for (int i = 0; i < infos.size(); i++) {
            ImageView dot = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            layout.addView(dot, params);
        }
        updateDots();
    }

    public void setClickListener(OnBannerClickListener listener) {
        this.clickListener = listener;
    }

    private int realPosition(int position) {
        // For example, with 4 items the start page 1073741820 maps to 0. An empty list maps to 0.
        return infos.isEmpty() ? 0 : position % infos.size();
    }

    private void updateDots() {
        if (dotLayout == null || infos.isEmpty()) {
            return;
        }
        // Dot i is lit when i equals the real index of the current page.
        int selected = realPosition(getCurrentItem());
        for (int i = 0; i < dotLayout.getChildCount(); i++) {
            ((ImageView) dotLayout.getChildAt(i)).setImageResource(i == selected ? focusDot : normalDot);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-attaching restarts auto play with a full delay, after removing any existing chain.
        handler.removeCallbacks(next);
        if (autoPlay) {
            handler.postDelayed(next, DELAY);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the Runnable from posting again while the view is detached.
        handler.removeCallbacks(next);
        super.onDetachedFromWindow();
    }

    public interface OnBannerClickListener {
        void onBannerClick(MiloBannerInfo bannerInfo);
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // In loop mode the page count is effectively unbounded, and realPosition turns any
            // position back into a list index.
            return loop ? Integer.MAX_VALUE : infos.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            final MiloBannerInfo info = infos.get(realPosition(position));
            ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Each page is a new ImageView loading the item's configUrl. destroyItem removes it
            // again, so page views are not reused.
            ImageLoadUtils.loadGlideUrl(image, info.configUrl);
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onBannerClick(info);
                    }
                }
            });
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
