/*
 * Runs a guide screen with three panels. The talking panel has horizontally scrolling image rows
 * and a drifting counter. The search panel opens after the continue button. The match panel then
 * hands off to the host activity's tab 2. Three Handlers share the timing: handler loops the
 * scrolling rows and schedules the match steps, mRepeatHandler keeps the counter drifting, and
 * timehandler ticks the discount countdown each second. The flow runs afterInject, onClick,
 * showSearch, then the match panel's tap or timeout; onHiddenChanged rolls an unfinished flow back
 * to the talking panel, and onDestroy clears all three handlers.
 */
package com.miterix.milo.milo.guide;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.dynamicload.framework.util.FrameworkUtil;
import com.miterix.milo.common.ActivityManagerHelper;
import com.miterix.milo.common.base.BaseFragment;
import com.miterix.milo.common.imageloader.ImageLoadUtils;
import com.miterix.milo.common.imageloader.TimeUtils;
import com.miterix.milo.common.prefs.PrefKeys;
import com.miterix.milo.common.stats.BehaviorTracker;
import com.miterix.milo.common.user.UserManager;
import com.miterix.milo.common.widget.CamdyImageView;
import com.miterix.milo.milo.AppResources;
import com.miterix.milo.milo.dialog.LuckBuyVipDialog;
import com.miterix.milo.milo.home.HomeActivity;
import com.miterix.milo.milo.home.SignInDialog;
import com.miterix.service.data.EventBusBaseData;
import com.dordeno.vivashow.library.commonutils.DisplayUtils;
import com.dordeno.vivashow.library.commonutils.SpUtils;

import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MiloGuideTalkingFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Duration in milliseconds of each scroll pass; each scroll runnable also reposts itself after
     * this same delay, so a new pass starts as the previous one ends.
     */
    public static final int time = 20000;

    private ImageView mImageViewOne0, mImageViewOne1;
    private ImageView mImageViewTwo0, mImageViewTwo1;
    private ImageView mImageViewThree0, mImageViewThree1;
    private TextView mTvNumber;
    private TextView mTvContinue;

    /**
     * Only one of these three panels is visible at a time; onClick, the match step in showSearch
     * and onHiddenChanged switch between them.
     */
    View mParentTalking, mParentSearch, mParentMatch;
    private TextView mTvMatchNum;
    private View rootView;

    /**
     * Holds only the search counter animator from showSearch, so onHiddenChanged can cancel it;
     * the counter in setNum uses its own local animator.
     */
    public ValueAnimator valueAnimator;
    /**
     * Drives the discount countdown tick on the main looper; onDestroy clears its pending
     * callbacks.
     */
    Handler timehandler = new Handler(Looper.getMainLooper());
    /**
     * Set once the user leaves through the match panel; after that, hiding the fragment no longer
     * resets the panels.
     */
    private boolean hadDown;

    @Override
    protected int getLayoutId() {
        return AppResources.LayoutIds.guide_talking;
    }

    @Override
    protected void afterInject(final View view) {
        // Paired with the unregister in onDestroy; getEventBus needs it to receive purchase-button
        // refreshes.
        EventBus.getDefault().register(this);
        rootView = view;
        mImageViewOne0 = view.findViewById(AppResources.ViewIds.iv_one0);
        mImageViewOne1 = view.findViewById(AppResources.ViewIds.iv_one1);
        mImageViewTwo0 = view.findViewById(AppResources.ViewIds.iv_two0);
        mImageViewTwo1 = view.findViewById(AppResources.ViewIds.iv_two1);
        mImageViewThree0 = view.findViewById(AppResources.ViewIds.iv_three0);
        mImageViewThree1 = view.findViewById(AppResources.ViewIds.iv_three1);
        mTvNumber = view.findViewById(AppResources.ViewIds.tv_number);
        mTvContinue = view.findViewById(AppResources.ViewIds.tv_continue);
        mTvMatchNum = view.findViewById(AppResources.ViewIds.tv_match_num);
        mParentTalking = view.findViewById(AppResources.ViewIds.parent_talking);
        mParentSearch = view.findViewById(AppResources.ViewIds.parent_search);
        mParentMatch = view.findViewById(AppResources.ViewIds.parent_perfect_match);
        // Starts the three scroll loops at once; each keeps reposting itself on handler until that
        // handler's callbacks are removed.
        handler.post(runnable);
        handler.post(runnable1);
        handler.post(runnable2);
        setNum();
        mTvContinue.setOnClickListener(this);
        // Only VIP users get the sign-in button shown here; for others it keeps the visibility the
        // layout gives it.
        if (UserManager.isVip()) {
            view.findViewById(AppResources.ViewIds.iv_sign_in).setVisibility(View.VISIBLE);
        }

        view.findViewById(AppResources.ViewIds.iv_sign_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                // The button hides itself before the dialog opens, so it stays hidden until the
                // view is rebuilt.
                view.findViewById(AppResources.ViewIds.iv_sign_in).setVisibility(View.GONE);
                new SignInDialog(ActivityManagerHelper.getInstance().getStartedActivity()).show();
            }
        });

        iv_buy_svip = view.findViewById(AppResources.ViewIds.iv_buy_svip);
        tv_time = view.findViewById(AppResources.ViewIds.tv_time);
        iv_buy_svip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                new LuckBuyVipDialog(getActivity()).show();
            }
        });
        // The result only decides an early return with nothing after it, so the call matters for
        // its effects on the purchase button and countdown.
        if (showBaoXiangBuy()) {
            return;
        }
    }

    /**
     * Shows or hides the purchase button and countdown from the stored clickBaoNum value, and
     * returns true when it hid them. A stored "0", "1" or "2" picks the matching image; any other
     * non-empty value keeps the current image. When the button is shown, the countdown starts
     * through initDiscountTime.
     */
    private boolean showBaoXiangBuy() {
        String clickBaoNum = SpUtils.getString(FrameworkUtil.getContext(), PrefKeys.clickBaoNum, "");
        // With no stored value, neither the image nor the countdown is set up.
        if (TextUtils.isEmpty(clickBaoNum)) {
            iv_buy_svip.setVisibility(View.GONE);
            tv_time.setVisibility(View.GONE);
            return true;
        }
        iv_buy_svip.setVisibility(View.VISIBLE);
        tv_time.setVisibility(View.VISIBLE);
        String num_bao = SpUtils.getString(FrameworkUtil.getContext(), PrefKeys.clickBaoNum, "0");
        switch (num_bao) {
            case "0":
                iv_buy_svip.setImageResource(AppResources.DrawableIds.iv_baotop_0);
                break;
            case "1":
                iv_buy_svip.setImageResource(AppResources.DrawableIds.iv_baotop_1);
                break;
            case "2":
                iv_buy_svip.setImageResource(AppResources.DrawableIds.iv_baotop_2);
                break;
        }
        initDiscountTime();
        return false;
    }

    /**
     * Start time, in epoch milliseconds, of the current one-hour discount window; it mirrors the
     * baoVipStartTimeKey preference.
     */
    public long aLong;
    public TextView tv_time;
    public ImageView iv_buy_svip;
    /**
     * Loads or creates the window start, restarts it after one hour, and shows the elapsed time
     * through TimeUtils.formatWithinHour. A stored 0 means no window exists yet, so now is saved
     * as the start. For example, a start 50 minutes ago is kept and the label is built from those
     * 50 minutes, while a start 70 minutes ago is replaced by now.
     */
    private void initDiscountTime() {
        aLong = SpUtils.getLong(FrameworkUtil.getContext(), PrefKeys.baoVipStartTimeKey, 0L);
        if (aLong == 0) {
            aLong = System.currentTimeMillis();
            SpUtils.putLong(FrameworkUtil.getContext(), PrefKeys.baoVipStartTimeKey, System.currentTimeMillis());
        }
        // Restart the one-hour discount window once it has run out
        if (System.currentTimeMillis() - aLong > 3600000L) {
            aLong = System.currentTimeMillis();
            SpUtils.putLong(FrameworkUtil.getContext(), PrefKeys.baoVipStartTimeKey, System.currentTimeMillis());
        }
        // After the restart above, the elapsed time is at most one hour, so normally the else
        // branch runs and the label is shown.
        if (System.currentTimeMillis() - aLong > 3600000L) {
            tv_time.setVisibility(View.GONE);
        } else {
            tv_time.setVisibility(View.VISIBLE);
            String whitinHour = TimeUtils.formatWithinHour(aLong, System.currentTimeMillis());
            tv_time.setText(whitinHour);
            // Ticks once per second. It restarts an expired window the same way as above, so the
            // countdown wraps around instead of ending.
            timehandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (System.currentTimeMillis() - aLong > 3600000L) {
                        aLong = System.currentTimeMillis();
                        SpUtils.putLong(FrameworkUtil.getContext(), PrefKeys.baoVipStartTimeKey, System.currentTimeMillis());
                    }
                    String whitinHour = TimeUtils.formatWithinHour(aLong, System.currentTimeMillis());
                    tv_time.setText(whitinHour);
                    // The tick loop stops only when the user becomes VIP, which also hides both
                    // the label and the button; onDestroy clears any pending tick.
                    if (!UserManager.isVip())
                        timehandler.postDelayed(this, 1000);
                    else {
                        tv_time.setVisibility(View.GONE);
                        iv_buy_svip.setVisibility(View.GONE);
                    }
                }
            }, 1000);
        }
    }

    /**
     * Hiding the fragment before the user has left through the match panel puts it back on the
     * talking panel. Cancelling the search animator sets isAnimationCancel in its listener.
     * Android still calls onAnimationEnd after a cancel, and that flag stops the match step from
     * running.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden && !hadDown) {
            mParentTalking.setVisibility(View.VISIBLE);
            mParentSearch.setVisibility(View.GONE);
            mParentMatch.setVisibility(View.GONE);
            if (valueAnimator != null) valueAnimator.cancel();
        }
    }


    /**
     * Counts the talking panel number up from 0 to a random target over 5 seconds, then hands off
     * to startAnimationRepeat for small drifts.
     */
    private void setNum() {
        Random random = new Random();
        int i = random.nextInt(4953);
        // i is 0..4952 and the modulus is 2608, so the target lies in 2346..4953; for example, i =
        // 3000 gives 3000 % 2608 + 2346 = 2738.
        int t = i % (4954 - 2346) + 2346;
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, t);
        valueAnimator.setDuration(5000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (mTvNumber != null)
                    mTvNumber.setText((animation.getAnimatedValue()).toString());
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The drift loop starts only after the count-up ends, so its first read of
                // mTvNumber gets a final integer.
                startAnimationRepeat();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        valueAnimator.start();
    }

    private Handler mRepeatHandler = new Handler();
    /**
     * Each run ends by scheduling the next one, so the drift keeps looping until mRepeatHandler is
     * cleared when the match screen is left or the fragment is destroyed.
     */
    private void startAnimationRepeat() {
        mRepeatHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Random random = new Random();
                // i is 0..19, so the modulo leaves it unchanged. Even values are negated, giving a
                // step from -18 to +19: 4 becomes -4, 7 stays +7, and 0 makes no change.
                int i = random.nextInt(20);
                int t = i % 21;
                if (t % 2 == 0) t = -t;
                // Reads the current value back from the text, which only ever holds integers
                // written by these animators.
                int anInt = Integer.parseInt(mTvNumber.getText().toString());
                ValueAnimator valueAnimator = ValueAnimator.ofInt(anInt, anInt + t);
                valueAnimator.setDuration(1000);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        if (mTvNumber != null)
                            mTvNumber.setText((animation.getAnimatedValue()).toString());
                    }
                });
                valueAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        startAnimationRepeat();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

                valueAnimator.start();
            }
        }, 1500);
    }

    @Override
    public void onClick(View view) {
        // The continue button is the only view registered with this listener.
        if (view.equals(mTvContinue)) {
            mParentTalking.setVisibility(View.GONE);
            mParentSearch.setVisibility(View.VISIBLE);
            showSearch();
            // Records the tap as the Milo_home_starttalking_click event.
            clickBehavior();
        }
    }

    private void clickBehavior() {
        BehaviorTracker.getInstance().onKVEvent(FrameworkUtil.getContext(), "Milo_home_starttalking_click", null);
    }

    /**
     * Runs the search panel: a square background animation, three images fading in one after
     * another, and a counter to a random match number over 5 seconds. One second after the counter
     * ends, the match panel shows that number. It then waits for a tap or a random timeout to open
     * tab 2.
     */
    private void showSearch() {
        // Clears a cancel left by an earlier run, so this run can reach the match step.
        isAnimationCancel = false;
        TextView tvSearchNumber = rootView.findViewById(AppResources.ViewIds.tv_search_number);
        CamdyImageView bg_webp = rootView.findViewById(AppResources.ViewIds.iv_webp_bg);
        ImageView webp1 = rootView.findViewById(AppResources.ViewIds.iv_webp_1);
        ImageView webp2 = rootView.findViewById(AppResources.ViewIds.iv_webp_2);
        ImageView webp3 = rootView.findViewById(AppResources.ViewIds.iv_webp_3);
        ViewGroup.LayoutParams layoutParams = bg_webp.getLayoutParams();
        // Width and height both take the screen width, which makes the background square.
        layoutParams.width = DisplayUtils.getScreenWidth(mContext);
        layoutParams.height = DisplayUtils.getScreenWidth(mContext);
        bg_webp.setLayoutParams(layoutParams);
        // The searching animation is loaded with a loop count of 3.
        ImageLoadUtils.loadResourceWithLoopCount(AppResources.DrawableIds.animation_searching, bg_webp, 3);

        // Delays of 800, 2400 and 4000 ms reveal the images in the order three, two, one.
        webp3.postDelayed(new Runnable() {
            @Override
            public void run() {
                showWebP(webp3);
            }
        }, 800);
        webp2.postDelayed(new Runnable() {
            @Override
            public void run() {
                showWebP(webp2);
            }
        }, 2400);
        webp1.postDelayed(new Runnable() {
            @Override
            public void run() {
                showWebP(webp1);
            }
        }, 4000);

        Random random = new Random();
        int i = random.nextInt(899);
        // i is 0..898 and the modulus is 499, so the match number lies in 402..900; for example, i
        // = 600 gives 600 % 499 + 402 = 503.
        int matchNumber = i % (901 - 402) + 402;

        valueAnimator = ValueAnimator.ofInt(0, matchNumber);
        valueAnimator.setDuration(5000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (tvSearchNumber != null)
                    tvSearchNumber.setText((animation.getAnimatedValue()).toString());
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Returns when the animator was cancelled, because Android still calls
                // onAnimationEnd after a cancel.
                if (isAnimationCancel) return;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The match panel shows the same number the search counter ended on.
                        mTvMatchNum.setText(String.valueOf(matchNumber));
                        mParentSearch.setVisibility(View.GONE);
                        mParentMatch.setVisibility(View.VISIBLE);
                        Random random = new Random();
                        // This lands in 200..299 and is multiplied by 10 below, so the panel
                        // leaves on its own after 2000 to 2990 ms.
                        final int nextInt = random.nextInt(100) + 200;
                        mParentMatch.setClickable(true);
                        mParentMatch.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Ignores taps once the panel is hidden, for example after
                                // onHiddenChanged has reset the flow.
                                if (mParentMatch.getVisibility() != View.VISIBLE) {
                                    return;
                                }
                                hadDown = true;
                                mParentMatch.setClickable(false);
                                HomeActivity.useTamiStyle = true;
                                if (getActivity() != null)
                                    ((HomeActivity) getActivity()).showTab(2);
                                mRepeatHandler.removeCallbacksAndMessages(null);
                                // Clearing handler drops the pending timeout below, so tab 2 opens
                                // only once; it also stops the scroll loops. Clearing
                                // mRepeatHandler stops the counter drift.
                                handler.removeCallbacksAndMessages(null);

                            }
                        });
                        // Leave the match screen on its own after a short random delay
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Does nothing if onHiddenChanged has already hidden the panel;
                                // otherwise it takes the same steps as a tap.
                                if (mParentMatch.getVisibility() != View.VISIBLE) {
                                    return;
                                }
                                mParentMatch.setClickable(false);
                                hadDown = true;
                                HomeActivity.useTamiStyle = true;
                                if (getActivity() != null)
                                    ((HomeActivity) getActivity()).showTab(2);
                                mRepeatHandler.removeCallbacksAndMessages(null);
                                handler.removeCallbacksAndMessages(null);
                            }
                        }, nextInt * 10);


                    }
                }, 1000);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isAnimationCancel = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        valueAnimator.start();
    }

    /**
     * Set by the search animator's onAnimationCancel and read in its onAnimationEnd, to tell a
     * cancel apart from a normal finish.
     */
    private boolean isAnimationCancel = false;

    /**
     * Delivered on the main thread, which the view updates in showBaoXiangBuy need.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventBus(EventBusBaseData event) {
        String key_ = event.KEY;
        // Only the clickBaoNum key triggers a refresh; other events are ignored.
        if(TextUtils.equals(key_, EventBusBaseData.clickBaoNum)){
            showBaoXiangBuy();
        }
    }


    /**
     * Makes the view visible and fades it in from transparent to opaque over 200 ms.
     */
    private void showWebP(View webp) {
        webp.setVisibility(View.VISIBLE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(200);
        webp.startAnimation(alphaAnimation);
    }

    /**
     * Shared by the three scroll loops and the match-step timers, so clearing it stops all of them
     * at once.
     */
    public Handler handler = new Handler();

    public Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Each row has two images that move right by two of their own widths per pass. The
            // first goes from -0.5 to 1.5 widths and the second from -2.5 to -0.5, so the second
            // ends where the first started and the restart looks seamless. The Y offsets stay 0.
            TranslateAnimation translateLeftOne0 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -0.5f,
                    Animation.RELATIVE_TO_SELF, 1.5f, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0);
            translateLeftOne0.setInterpolator(new LinearInterpolator());
            translateLeftOne0.setDuration(time);
            TranslateAnimation translateLeftOne1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -2.5f,
                    Animation.RELATIVE_TO_SELF, -0.5f, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0);
            translateLeftOne1.setInterpolator(new LinearInterpolator());
            translateLeftOne1.setDuration(time);
            mImageViewOne0.startAnimation(translateLeftOne0);
            mImageViewOne1.startAnimation(translateLeftOne1);
            // Reposting after time, which equals the duration, starts the next pass just as this
            // one ends.
            handler.postDelayed(runnable, time);
        }
    };
    public Runnable runnable1 = new Runnable() {
        @Override
        public void run() {
            // The second row moves the opposite way: 0.5 to -1.5 and 2.5 to 0.5 widths. It still
            // covers two widths per pass, with the trailing image ending where the leading one
            // began.
            TranslateAnimation translateLeftTwo0 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, -1.5f, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0);
            translateLeftTwo0.setInterpolator(new LinearInterpolator());
            translateLeftTwo0.setDuration(time);
            TranslateAnimation translateLeftTwo1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 2.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0);
            translateLeftTwo1.setInterpolator(new LinearInterpolator());
            translateLeftTwo1.setDuration(time);
            mImageViewTwo0.startAnimation(translateLeftTwo0);
            mImageViewTwo1.startAnimation(translateLeftTwo1);
            handler.postDelayed(runnable1, time);
        }
    };
    public Runnable runnable2 = new Runnable() {
        @Override
        public void run() {
            // The third row repeats the first row's rightward motion.
            TranslateAnimation translateLeftThree0 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -0.5f,
                    Animation.RELATIVE_TO_SELF, 1.5f, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0);
            translateLeftThree0.setInterpolator(new LinearInterpolator());
            translateLeftThree0.setDuration(time);
            TranslateAnimation translateLeftThree1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -2.5f,
                    Animation.RELATIVE_TO_SELF, -0.5f, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0);
            translateLeftThree1.setInterpolator(new LinearInterpolator());
            translateLeftThree1.setDuration(time);
            mImageViewThree0.startAnimation(translateLeftThree0);
            mImageViewThree1.startAnimation(translateLeftThree1);
            handler.postDelayed(runnable2, time);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears every pending tick, scroll pass, match timer and drift, so none of them touch
        // views after destruction; the unregister pairs with the registration in afterInject.
        timehandler.removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null);
        mRepeatHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }
}
