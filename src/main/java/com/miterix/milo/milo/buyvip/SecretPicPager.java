/*
 * Shows a list of secret pictures and videos as a looping, swipeable pager with optional
 * auto-advance, dot indicators and an "Album/Secrets (n/total)" counter. setImages stores the real
 * items and their count, and startAt pads them into displayImages (last item in front, first item
 * behind), builds the dots, binds PageAdapter and starts the auto-play timer. The page-change
 * callbacks, the auto-play runnable and the touch handler all share currentPosition, which is an
 * index into the padded list. When the pager settles on or is dragged from a padded edge, it jumps
 * without animation to the matching real page. Click listeners get real indexes via
 * toRealPosition.
 */
package com.miterix.milo.milo.buyvip;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.miterix.milo.common.imageloader.ImageLoadUtils;
import com.miterix.milo.common.widget.CamdyImageView;
import com.miterix.milo.milo.AppResources;
import com.miterix.milo.milo.mine.data.MiloSecretPicBean;
import com.miterix.milo.milo.widget.banner.BannerHandler;
import com.miterix.milo.milo.widget.banner.BannerViewPager;
import com.miterix.milo.milo.widget.banner.FixedSpeedScroller;
import com.miterix.milo.milo.widget.banner.OnUnlockClickListener;
import com.miterix.milo.milo.widget.banner.OnVideoClickListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class SecretPicPager extends FrameLayout implements ViewPager.OnPageChangeListener {
	public String tag = "banner";
	
	private List<String> titles;
	private List<MiloSecretPicBean> images;
	/**
	 * Padded copy of images with count + 2 entries; each adapter position indexes into this list,
	 * not into images.
	 */
	private List<MiloSecretPicBean> displayImages;
	/**
	 * One dot per real image, indexed by real position (0..count-1), kept in step with the
	 * selected page by onPageSelected.
	 */
	private List<ImageView> indicatorViews;

    private LinearLayout indicatorLayout;
	
	private PageAdapter adapter;
	private BannerViewPager viewPager;
	private FixedSpeedScroller scroller;
	
	private Context context;
    private DisplayMetrics displayMetrics;
    private int dotSize;
    private int indicatorWidth;
    private int indicatorHeight;
	private int indicatorMargin = 5;
	private int indicatorMode = 1;
	private int delayTime = 2000;
	private int scrollTime = 800;
    private boolean autoPlay = true;
    private boolean scrollable = true;
    private int selectedDrawableRes = AppResources.DrawableIds.live_onetoone_gray_radius;
    private int unselectedDrawableRes = AppResources.DrawableIds.live_onetoone_white_radius;
    private int mLayoutResId = AppResources.LayoutIds.item_secret_pic_pager;
    /**
     * Number of real images, set by setImages; all padded-position arithmetic here divides or
     * wraps by it.
     */
    private int count = 0;
	/**
	 * Adapter position in the padded list (0..count+1), written by onPageSelected and by the
	 * auto-play runnable.
	 */
	private int currentPosition;
    /**
     * -1 leaves the indicator layout's gravity as inflated.
     */
    private int gravity = -1;
    /**
     * Padded position of the previously selected page, starting at 1 (the first real image), so
     * onPageSelected can reset its dot.
     */
    private int lastPosition = 1;
    private int scaleType = 6;
    private TextView mTextView;
    private FrameLayout contentLayout;
    
    private OnUnlockClickListener unlockClickListener;
    
    private OnVideoClickListener videoClickListener;

	private BannerHandler handler = new BannerHandler();
	/**
	 * Advances one page per delayTime while there is more than one image; it re-posts itself, so
	 * stopAutoPlay's removeCallbacks is what ends the loop.
	 */
	private final Runnable autoPlayRunnable = new Runnable() {
        @Override
        public void run() {
            if (count > 1 && autoPlay) {
            	// Steps through 1..count+1: with count = 3, 3 -> 3 % 4 + 1 = 4 (the padded copy of
            	// the first image), then 4 -> 4 % 4 + 1 = 1.
            	currentPosition = currentPosition % (count + 1) + 1;
                if (currentPosition == 1) {
                	// Landing on 1 is the jump from the trailing copy back to the real first page,
                	// done without animation and re-posted at once so the next step animates to
                	// page 2 without a second wait.
                	viewPager.setCurrentItem(currentPosition, false);
                	handler.post(autoPlayRunnable);
                } else {
                	viewPager.setCurrentItem(currentPosition);
                    handler.postDelayed(autoPlayRunnable, delayTime);
                }
            }
        }
    };

	public SecretPicPager(Context context) {
		this(context, null);
	}

	public SecretPicPager(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SecretPicPager(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		titles = new ArrayList<>();
		images = new ArrayList();
		displayImages = new ArrayList<>();
		indicatorViews = new ArrayList();
        displayMetrics = context.getResources().getDisplayMetrics();
        // Default dot size is 1/80 of the screen width, e.g. 1080 px -> 13 px; it is only applied
        // in parseAttributes, so with no attributes the dot width and height stay 0.
        dotSize = displayMetrics.widthPixels / 80;
		initView(context, attrs);
	}
	
	
    private void initView(Context context, AttributeSet attrs) {
    	displayImages.clear();
        // Attributes must be read before inflating because they can replace mLayoutResId.
        parseAttributes(context, attrs);
        View view = LayoutInflater.from(context).inflate(mLayoutResId, this, true);
        viewPager = view.findViewById(AppResources.ViewIds.bannerViewPager);
        indicatorLayout = view.findViewById(AppResources.ViewIds.circleIndicator);
        mTextView = view.findViewById(AppResources.ViewIds.tv_number);
        contentLayout = view.findViewById(AppResources.ViewIds.fl_content);
        // Needs viewPager to be found and scrollTime to be parsed, so it runs last.
        replaceScroller();
    }
    
    private void parseAttributes(Context context, AttributeSet attrs) {
        // Without attributes every field keeps its declared default.
        if (attrs == null) return;
        TypedArray a = context.obtainStyledAttributes(attrs, AppResources.StyleableIds.Banner);
        indicatorWidth = a.getDimensionPixelSize(AppResources.StyleableIds.Banner_indicator_width, dotSize);
        indicatorHeight = a.getDimensionPixelSize(AppResources.StyleableIds.Banner_indicator_height, dotSize);
        indicatorMargin = a.getDimensionPixelSize(AppResources.StyleableIds.Banner_indicator_margin, 5);
        selectedDrawableRes = a.getResourceId(AppResources.StyleableIds.Banner_indicator_drawable_selected, selectedDrawableRes);
        unselectedDrawableRes = a.getResourceId(AppResources.StyleableIds.Banner_indicator_drawable_unselected, unselectedDrawableRes);
        scaleType = a.getInt(AppResources.StyleableIds.Banner_image_scale_type, scaleType);
        delayTime = a.getInt(AppResources.StyleableIds.Banner_delay_time, 2000);
        scrollTime = a.getInt(AppResources.StyleableIds.Banner_scroll_time, 800);
        autoPlay = a.getBoolean(AppResources.StyleableIds.Banner_is_auto_play, true);
        mLayoutResId = a.getResourceId(AppResources.StyleableIds.Banner_banner_layout, mLayoutResId);
        a.recycle();
    }
    
    // Swaps the ViewPager's private scroller to control the page scroll duration
    private void replaceScroller() {
        try {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            scroller = new FixedSpeedScroller(viewPager.getContext());
            scroller.setDuration(scrollTime);
            mScroller.set(viewPager, scroller);
        } catch (Exception e) {
            // On failure the ViewPager keeps its default scroller, so page animations ignore
            // scrollTime.
            Log.e(tag, e.getMessage());
        }
    }

	/**
	 * Copies the elements into a new list, so later adds or removes on the caller's list do not
	 * change the pager; nothing is drawn until start or startAt.
	 */
	public SecretPicPager setImages(List<MiloSecretPicBean> images) {
		List<MiloSecretPicBean> ls = new ArrayList();
		for(int i = 0; i < images.size(); ++i) {
			ls.add(images.get(i));
		}

		this.images = ls;
		// A null list throws here; an empty one leaves count at 0.
		count = images.size();
		return this;
	}

	public SecretPicPager start() {
		return this.startAt(0);
	}

	/**
	 * index is a real position; adding 1 turns it into the padded position, e.g. index 2 -> page
	 * 3.
	 */
	public SecretPicPager startAt(int index) {
		// Order matters: the mode check, then the padded list and dots, then the adapter that
		// reads them.
		validateIndicatorMode();
		setImageList(images);
		setData(index + 1);
		return this;
	}
	
	
	private void checkTitlesMatch() {
        if (titles.size() != images.size()) {
            throw new RuntimeException("[Banner] --> The number of titles and images is different");
        }
    }
	
	private void validateIndicatorMode() {
        switch (indicatorMode) {
            case 1:
            	indicatorLayout.setVisibility(GONE);
            	break;
            case 3:
            	checkTitlesMatch();
            	break;
            case 4:
            	indicatorLayout.setVisibility(GONE);
            	checkTitlesMatch();
            	break;
            case 5:
            	checkTitlesMatch();
            	break;
            default:
            	break;
        }
    }
	
    private void refreshIndicator() {
        // Clearing here keeps a repeated startAt from appending a second padded set onto the old
        // pages.
        displayImages.clear();
        if (indicatorMode == 1
                || indicatorMode == 4
                || indicatorMode == 5
                ) {
            createIndicators();
        }
    }
    
    private void createIndicators() {
    	indicatorViews.clear();
        indicatorLayout.removeAllViews();
        LinearLayout.LayoutParams params;
        ImageView imageView;
        for (int i = 0; i < count; i++) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            params = new LinearLayout.LayoutParams(indicatorWidth, indicatorHeight);
            params.leftMargin = indicatorMargin;
            params.rightMargin = indicatorMargin;
            // The first dot starts selected, matching lastPosition = 1.
            if (i == 0) imageView.setImageResource(selectedDrawableRes);
            else imageView.setImageResource(unselectedDrawableRes);
            indicatorViews.add(imageView);
            // In mode 5 the dots are created and tracked but never attached to the layout.
            if (indicatorMode == 1 || indicatorMode == 4) {
                indicatorLayout.addView(imageView, params);
            }
        }
    }
    
	/**
	 * For an empty or null list a log is written and displayImages is emptied, so no stale pages
	 * remain.
	 */
	private void setImageList(List<MiloSecretPicBean> imagesUrl) {
		if(imagesUrl != null && imagesUrl.size() > 0) {
			this.refreshIndicator();

			// Pads the list with the last item in front and the first item behind for endless looping
			for(int index = 0; index <= count + 1; ++index) {
				ImageView view = new ImageView(context);
				MiloSecretPicBean url;
				if(index == 0) {
					url = (MiloSecretPicBean)imagesUrl.get(count - 1);
				} else if(index == count + 1) {
					url = (MiloSecretPicBean)imagesUrl.get(0);
				} else {
					url = (MiloSecretPicBean)imagesUrl.get(index - 1);
				}

				this.displayImages.add(url);
			}
		} else {
			Log.e(this.tag, "The image data set is empty.");
			this.displayImages.clear();
		}
	}
	
	/**
	 * position is a padded adapter position; the padded list holds the same bean objects at both
	 * copies, so an edge page and its real counterpart share the bean.
	 */
	public void unlockItem(int position) {
		if(displayImages != null && displayImages.size() > position && adapter != null) {
			MiloSecretPicBean bean = displayImages.get(position);
			bean.unLock();
			// Because getItemPosition returns POSITION_NONE, this rebuilds every page, redrawing
			// the unlocked state.
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Maps a padded position to a real index: with count 3, 0 -> -1 % 3 = -1 -> 2, 4 -> 0, 2 -> 1;
	 * count must be non-zero or the modulo throws ArithmeticException.
	 */
	public int toRealPosition(int position) {
		int realPosition = (position - 1) % this.count;
		if(realPosition < 0) {
			realPosition += this.count;
		}

		return realPosition;
	}

	private void setData(int position) {
		// The adapter and the page listener are created once, so repeated startAt calls do not
		// register duplicate listeners.
		if(this.adapter == null) {
			this.adapter = new SecretPicPager.PageAdapter();
			this.viewPager.addOnPageChangeListener(this);
		}

		this.viewPager.setAdapter(this.adapter);
		this.viewPager.setFocusable(true);
		this.viewPager.setCurrentItem(position);
		if(this.gravity != -1) {
			this.indicatorLayout.setGravity(this.gravity);
		}

		// Swiping is enabled only with two or more images.
		if(this.scrollable && this.count > 1) {
			this.viewPager.setScrollable(true);
		} else {
			this.viewPager.setScrollable(false);
		}

		if(this.autoPlay) {
			this.startAutoPlay();
		}

	}

	public void startAutoPlay() {
		// Removing first keeps at most one pending runnable, so repeated calls do not speed up the
		// cycle.
		this.handler.removeCallbacks(this.autoPlayRunnable);
		this.handler.postDelayed(this.autoPlayRunnable, (long)this.delayTime);
	}

	public void stopAutoPlay() {
		this.handler.removeCallbacks(this.autoPlayRunnable);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if(this.autoPlay) {
			switch(ev.getAction()) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
				this.startAutoPlay();
				break;
			case MotionEvent.ACTION_MOVE:
			default:
				break;
			case MotionEvent.ACTION_DOWN:
				this.stopAutoPlay();
			}
		}

		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onPageScrolled(int i, float v, int i1) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// State 0 is ViewPager's idle state and 1 its dragging state; both snap a padded edge to
		// its real twin, e.g. with count 3, 4 -> 1 and 0 -> 3.
		switch(state) {
		case 0:
            if(this.currentPosition == 0) {
            	this.viewPager.setCurrentItem(this.count, false);
            } else if(this.currentPosition == this.count + 1) {
            	this.viewPager.setCurrentItem(1, false);
            }
            break;
        case 1:
            if (currentPosition == count + 1) {
            	this.viewPager.setCurrentItem(1, false);
            } else if (currentPosition == 0) {
            	this.viewPager.setCurrentItem(count, false);
            }
            break;
        default:
            break;
		}

	}

	@Override
	public void onPageSelected(int position) {
		this.currentPosition = position;
		MiloSecretPicBean bean = displayImages.get(position);
		if (indicatorMode == 1
				|| indicatorMode == 4
				|| indicatorMode == 5
                ) {
			// Wraps padded positions onto dot indexes: with count 3, lastPosition 4 -> (4 - 1 + 3)
			// % 3 = 0 and position 0 -> 2.
			this.indicatorViews.get((this.lastPosition - 1 + this.count) % this.count).setImageResource(unselectedDrawableRes);
            this.indicatorViews.get((position - 1 + this.count) % this.count).setImageResource(selectedDrawableRes);
            this.lastPosition = position;
        }

        // The counter uses 1..count, so the padded edges are shown as their real pages: 0 -> count
        // and count + 1 -> 1.
        if(position == 0) {
        	position = this.count;
        }

        if(position > this.count) {
        	position = 1;
        }

        if(position <= this.count) {
        	// A bean without a price is labelled as an album, e.g. "Album(2/3)", otherwise
        	// "Secrets(2/3)".
        	if(bean.price== null){
				this.mTextView.setText("Album(" + position + "/" + this.count + ")");
			}else {
				this.mTextView.setText("Secrets(" + position + "/" + this.count + ")");
			}
        }

	}

	@Deprecated
	public SecretPicPager setVideoClickListener(OnVideoClickListener videoClickListener) {
		this.videoClickListener = videoClickListener;
		return this;
	}

	public SecretPicPager setUnlockClickListener(OnUnlockClickListener unlockClickListener) {
		this.unlockClickListener = unlockClickListener;
		return this;
	}
	
    class PageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
        	return displayImages.size();
        }

        @Override
        public boolean isViewFromObject(View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            // Inflated without a parent and added to the container below, which destroyItem later
            // removes.
            View view = LayoutInflater.from(context).inflate(AppResources.LayoutIds.item_secret_pic, null);
            CamdyImageView imageView = view.findViewById(AppResources.ViewIds.secretImageView);
            RelativeLayout layout = view.findViewById(AppResources.ViewIds.rl_unlock);
            TextView textView = view.findViewById(AppResources.ViewIds.tv_unlock);
            MiloSecretPicBean bean = displayImages.get(position);
			textView.setText(bean.price + " Diamonds Unlock");
			// Locked items show a blurred image under the unlock overlay; unlocked ones load the
			// full image and hide the overlay.
			if(bean.isUnlock()) {
				layout.setVisibility(GONE);
				ImageLoadUtils.loadCamdyWebpUrl(imageView, bean.url);
			} else {
				layout.setVisibility(VISIBLE);
				ImageLoadUtils.blurImageDefault(bean.url, imageView);
			}
			view.findViewById(AppResources.ViewIds.iv_play).setVisibility(bean.isVideo() ? VISIBLE : GONE);
            container.addView(view);
			if (videoClickListener != null) {
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Listeners receive real indexes into the list given to setImages, not
						// padded positions.
						videoClickListener.onItemClick(toRealPosition(position));
					}
				});
			}
            if (unlockClickListener != null)
				textView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						unlockClickListener.onItemClick(toRealPosition(position));
					}
				});
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
        
        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    }

}
