/*
 * Runs a home preview screen with three rows of endlessly scrolling images, a live-looking counter
 * that climbs from zero to a random target and then keeps drifting, and an image that swaps at
 * random every five seconds. It also shows the user's gold, a free-match badge and buttons for
 * matching, sign-in, the diamonds dialog and the popular page. The loops run on three Handlers
 * (handler, randomGirl, mRepeatHandler) plus the ValueAnimator kept in valueAnimator, and
 * onDestroyView stops all of them. EventBus is registered when the view is built and unregistered
 * when it is destroyed. Sign-in and payment events reload the stored user and refresh the gold
 * label.
 */
package com.miterix.milo.milo.home;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.dynamicload.framework.core.AppContextHolder;
import com.miterix.milo.common.ActivityManagerHelper;
import com.miterix.milo.common.stats.BehaviorTracker;
import com.miterix.milo.common.base.BaseFragment;
import com.miterix.milo.common.imageloader.ImageLoadUtils;
import com.miterix.milo.common.user.UserBaseAo;
import com.miterix.milo.common.user.UserInfoBean;
import com.miterix.milo.common.user.UserManager;
import com.miterix.milo.common.user.UserSession;
import com.miterix.milo.common.widget.CamdyImageView;
import com.miterix.milo.milo.AppResources;
import com.miterix.milo.milo.helper.AccountSync;
import com.miterix.milo.milo.helper.AccountSync.AccountSyncListener;
import com.miterix.milo.milo.helper.AppConfigs;
import com.miterix.milo.milo.home.api.HomeRequests;
import com.miterix.service.agora.IArgoraService;
import com.miterix.service.data.EventBusBaseData;
import com.miterix.service.milo.MiloService;
import com.miterix.service.pay.PayInfo;
import com.miterix.service.router.ServiceRouter;
import com.vidstatus.mobile.common.service.RetrofitCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyPreviewFragment extends BaseFragment {


    /**
     * 平移动画时长（毫秒）
     */
    public static final int time = 20000;
    /**
     * The six views form three pairs, one pair per row; each pair is moved together by one of the
     * runnables below so the two views follow each other across the row.
     */
    private ImageView mImageViewOne0;
    private ImageView mImageViewOne1;
    private ImageView mImageViewTwo0;
    private ImageView mImageViewTwo1;
    private ImageView mImageViewThree0;
    private ImageView mImageViewThree1;
    private TextView mTvNumber;
    private TextView mTvContinue;
    private View rootView;

    private TextView mTvBeanNum;

    /**
     * Read only in onHiddenChanged; while false, hiding the fragment reveals mParentTalking and
     * cancels the counter animation.
     */
    private boolean hadDown;
    View mParentTalking;

    @Override
    protected int getLayoutId( ) {
        return AppResources.LayoutIds.fragment_mypreview;
    }

    @Override
    protected void afterInject(View rootView) {
        // Paired with the unregister in onDestroyView; EventBus throws if the same subscriber
        // registers twice, so the two calls must stay balanced across view re-creation.
        EventBus.getDefault().register(this);
        this.rootView = rootView;
        mImageViewOne0 = rootView.findViewById(AppResources.ViewIds.iv_one0);
        mImageViewOne1 = rootView.findViewById(AppResources.ViewIds.iv_one1);
        mImageViewTwo0 = rootView.findViewById(AppResources.ViewIds.iv_two0);
        mImageViewTwo1 = rootView.findViewById(AppResources.ViewIds.iv_two1);
        mImageViewThree0 = rootView.findViewById(AppResources.ViewIds.iv_three0);
        mImageViewThree1 = rootView.findViewById(AppResources.ViewIds.iv_three1);

        mTvNumber = rootView.findViewById(AppResources.ViewIds.tv_number);
        mTvContinue = rootView.findViewById(AppResources.ViewIds.tv_continue);
        mParentTalking = rootView.findViewById(AppResources.ViewIds.parent_talking);

        // Each runnable starts its row immediately and then reposts itself every `time` ms, so the
        // rows keep scrolling until onDestroyView clears handler.
        handler.post(runnable);
        handler.post(runnable1);
        handler.post(runnable2);
        mTvBeanNum = rootView.findViewById(AppResources.ViewIds.tv_diamonds_num);
        // Needs mTvNumber, which is assigned above, because the counter writes into it on every
        // frame.
        setNum();
        UserInfoBean userBean = UserManager.loadRegisterBean(AppContextHolder.getContext()).userInfo;
        // The config price parsed below falls back to 200 when matchPrice is missing or not a
        // number.
        rootView.findViewById(AppResources.ViewIds.radomParent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String matchPrice = AppConfigs.getConfigValue("matchPrice"); //200金币
                int price = 200;
                try {
                    price = Integer.parseInt(matchPrice);
                } catch (Exception e) {
                }

                // The badge's visibility picks the path: if shown, the user is marked as guest and
                // matching opens at once; otherwise the guest flag is cleared and a
                // milo_click_random event tagged from=home is logged before matching.
                if (iv_free.getVisibility() == View.VISIBLE) {
                    UserSession.isGuest = true;
                    goMatch();
                } else {
                    UserSession.isGuest = false;
                    HashMap<String, String> content = new HashMap<>();
                    content.put("from", "home");
                    BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "milo_click_random", content);
                    goMatch();
                }
            }
        });
        rootView.findViewById(AppResources.ViewIds.iv_sign_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 签到
                new SignInDialog(ActivityManagerHelper.getInstance().getStartedActivity()).show();
            }
        });
        // The click listener above reads iv_free only when tapped, by which time this assignment
        // has run.
        iv_free = rootView.findViewById(AppResources.ViewIds.iv_free);
        String matchPrice = AppConfigs.getConfigValue("matchPrice"); //200金币
        int price = 200;
        try {
            price = Integer.parseInt(matchPrice);
        } catch (Exception e) {
        }

        UserInfoBean userData = UserManager.loadRegisterBean(AppContextHolder.getContext()).userInfo;
        // Shows the badge at once when the cached gold covers the price, e.g. 250 gold against the
        // default 200; queryUserMatchRight may later show it or hide it based on the server reply.
        if (userData.gold >= price) {
            iv_free.setVisibility(View.VISIBLE);
        }

        CamdyImageView camdyImageView = rootView.findViewById(AppResources.ViewIds.iv_match_se);
        ImageLoadUtils.loadResourceIntoDraweeView(AppResources.DrawableIds.iv_like_match_se, camdyImageView);
        queryUserMatchRight();


        rootView.findViewById(AppResources.ViewIds.ll_diamonds).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ServiceRouter.getService(MiloService.class).createDialog(getActivity()).show();
            }
        });


        ImageView iv_random_girl = rootView.findViewById(AppResources.ViewIds.iv_random_girl);

        // Fifteen ids, one for each value nextInt(15) in randomGirl can return (0 to 14).
        List<Integer> resIds = new ArrayList<Integer>();
        resIds.add(AppResources.DrawableIds.iv_random_girl0);
        resIds.add(AppResources.DrawableIds.iv_random_girl1);
        resIds.add(AppResources.DrawableIds.iv_random_girl2);
        resIds.add(AppResources.DrawableIds.iv_random_girl3);
        resIds.add(AppResources.DrawableIds.iv_random_girl4);
        resIds.add(AppResources.DrawableIds.iv_random_girl5);
        resIds.add(AppResources.DrawableIds.iv_random_girl6);
        resIds.add(AppResources.DrawableIds.iv_random_girl7);
        resIds.add(AppResources.DrawableIds.iv_random_girl8);
        resIds.add(AppResources.DrawableIds.iv_random_girl9);
        resIds.add(AppResources.DrawableIds.iv_random_girl10);
        resIds.add(AppResources.DrawableIds.iv_random_girl11);
        resIds.add(AppResources.DrawableIds.iv_random_girl12);
        resIds.add(AppResources.DrawableIds.iv_random_girl13);
        resIds.add(AppResources.DrawableIds.iv_random_girl14);
        randomGirl(iv_random_girl, resIds);

        ImageView popular = (ImageView) rootView.findViewById(AppResources.ViewIds.iv_tamiclub);
        popular.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBusBaseData eventBusBaseData = new EventBusBaseData();
                eventBusBaseData.KEY = EventBusBaseData.goPopularFragment;
                // Posts a goPopularFragment event for a subscriber elsewhere to act on; this
                // fragment opens nothing itself.
                EventBus.getDefault().post(eventBusBaseData);
            }
        });
    }

    /**
     * Starts at 0, so the first random pick can never be index 0.
     */
    private int lastRandom = 0;

    /**
     * 最新连接美女
     * @param imageView
     * @param resIds
     */
    private void randomGirl(ImageView imageView, List<Integer> resIds) {
        // Shows one image now and then swaps it every 5000 ms on the randomGirl handler. Each pick
        // differs from the one before; onDestroyView stops the cycle.
        Random random = new Random();
        int next = 0;
        // Draws again until the index differs from lastRandom, so the same image is never shown
        // twice in a row.
        do {
            next = random.nextInt(15);
        } while (next == lastRandom);
        lastRandom = next;
        if (next < resIds.size())
            imageView.setImageResource(resIds.get(next));

        randomGirl.postDelayed(new Runnable() {
            @Override
            public void run() {

                Random random = new Random();
                int next = 0;
                do {
                    next = random.nextInt(15);
                } while (next == lastRandom);
                lastRandom = next;

                if (next < resIds.size())
                    imageView.setImageResource(resIds.get(next));
                if (next < resIds.size())
                    imageView.setImageResource(resIds.get(next));
                // Reposts this same runnable, giving a new image every five seconds until
                // randomGirl's callbacks are removed.
                randomGirl.postDelayed(this, 5000);
            }
        }, 5000);

    }

    private void goMatch() {
        // Set before opening the page so the video page can tell it was opened from the random
        // match.
        UserSession.lastPageTag = "FromRandom";
        // .... 跳转到随机视频的界面
        ServiceRouter.getService(IArgoraService.class).openVideoPage(getActivity(), "" + userInfo.id, "FromMyPrevivew");
    }

    /**
     * Bound to the main looper, so setImageResource in its runnables runs on the UI thread.
     */
    Handler randomGirl = new Handler(Looper.getMainLooper());

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            if (!hadDown) {
                mParentTalking.setVisibility(View.VISIBLE);
                // Cancelling a ValueAnimator also calls onAnimationEnd, which here schedules
                // another repeat step on mRepeatHandler.
                if (valueAnimator != null)
                    valueAnimator.cancel();
            }
        }
    }


    /**
     * Created with no Looper, so it uses the looper of the thread that builds the fragment; it
     * drives the three scrolling rows.
     */
    public Handler handler = new Handler();
    /**
     * Loaded when the fragment is constructed and reloaded in onResume and both event handlers;
     * goMatch reads its id.
     */
    UserInfoBean userInfo = UserManager.loadRegisterBean(AppContextHolder.getContext()).userInfo;


    @Override
    public void onResume( ) {
        super.onResume();
        userInfo = UserManager.loadRegisterBean(AppContextHolder.getContext()).userInfo;
        if (null != mTvBeanNum)
            mTvBeanNum.setText(String.valueOf(userInfo.gold));

        // Repeated on every resume so the free badge follows changes in gold or match rights made
        // on other screens.
        queryUserMatchRight();
    }

    @Override
    public void onDestroyView( ) {
        // The cancel comes before clearing mRepeatHandler because cancel triggers onAnimationEnd,
        // which posts a repeat step; the removeCallbacksAndMessages that follows drops that post.
        if (valueAnimator != null) valueAnimator.cancel();
        mRepeatHandler.removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null);
        randomGirl.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Scrolls row one to the right. Offsets are fractions of each view's own width: view0 goes
     * from -0.5 to 1.5 and view1 from -2.5 to -0.5. Both move 2 widths in `time` ms, with view1
     * always 2 widths behind view0.
     */
    public Runnable runnable = new Runnable( ) {
        @Override
        public void run( ) {
            TranslateAnimation translateAnimation0 = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, -0.5f,
                    TranslateAnimation.RELATIVE_TO_SELF, 1.5f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0f);
            translateAnimation0.setInterpolator(new LinearInterpolator());
            translateAnimation0.setDuration(time);

            TranslateAnimation translateAnimation1 = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, -2.5f,
                    TranslateAnimation.RELATIVE_TO_SELF, -0.5f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0f);
            translateAnimation1.setInterpolator(new LinearInterpolator());
            translateAnimation1.setDuration(time);

            mImageViewOne0.startAnimation(translateAnimation0);
            mImageViewOne1.startAnimation(translateAnimation1);

            // Reposts after exactly one animation length, so a new pass starts as the last one
            // finishes.
            handler.postDelayed(runnable, time);
        }
    };
    /**
     * Mirror of runnable: the signs are flipped (0.5 to -1.5 and 2.5 to 0.5), so row two scrolls
     * to the left.
     */
    public Runnable runnable1 = new Runnable( ) {
        @Override
        public void run( ) {
            TranslateAnimation translateAnimation0 = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.5f,
                    TranslateAnimation.RELATIVE_TO_SELF, -1.5f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0f);
            translateAnimation0.setInterpolator(new LinearInterpolator());
            translateAnimation0.setDuration(time);

            TranslateAnimation translateAnimation1 = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 2.5f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.5f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0f);
            translateAnimation1.setInterpolator(new LinearInterpolator());
            translateAnimation1.setDuration(time);

            mImageViewTwo0.startAnimation(translateAnimation0);
            mImageViewTwo1.startAnimation(translateAnimation1);

            handler.postDelayed(runnable1, time);
        }
    };
    /**
     * Same offsets as runnable, so row three scrolls right, in step with row one.
     */
    public Runnable runnable2 = new Runnable( ) {
        @Override
        public void run( ) {
            TranslateAnimation translateAnimation0 = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, -0.5f,
                    TranslateAnimation.RELATIVE_TO_SELF, 1.5f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0f);
            translateAnimation0.setInterpolator(new LinearInterpolator());
            translateAnimation0.setDuration(time);

            TranslateAnimation translateAnimation1 = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, -2.5f,
                    TranslateAnimation.RELATIVE_TO_SELF, -0.5f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0f);
            translateAnimation1.setInterpolator(new LinearInterpolator());
            translateAnimation1.setDuration(time);

            mImageViewThree0.startAnimation(translateAnimation0);
            mImageViewThree1.startAnimation(translateAnimation1);
            handler.postDelayed(runnable2, time);
        }
    };

    /**
     * Always holds the animator that is running now, first the count-up and then each repeat step,
     * so only the latest one can be cancelled.
     */
    public ValueAnimator valueAnimator;
    public ImageView iv_free;

    private void setNum( ) {
        // nextInt(4953) gives 0 to 4952; % 2608 makes that 0 to 2607; + 2346 makes the target 2346
        // to 4953. For example, a draw of 3000 gives 392 + 2346 = 2738.
        ValueAnimator animator = ValueAnimator.ofInt(0, new Random().nextInt(4953) % 2608 + 2346);//设置动画效果
        animator.setDuration(5000);
        valueAnimator = animator;
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener( ) {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (null != mTvNumber) mTvNumber.setText(animation.getAnimatedValue().toString());
            }
        });
        animator.addListener(new Animator.AnimatorListener( ) {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            // Starts the repeat loop once the count-up ends, including when it was cancelled.
            @Override
            public void onAnimationEnd(Animator animator) {
                // 开始重复执行动画
                startAnimationRepeat();
            }
        });
        animator.start();
    }


    //重复执行动画
    private void startAnimationRepeat( ) {

        // Each step waits 1500 ms and then animates for 1000 ms, so the number changes about every
        // 2.5 seconds.
        mRepeatHandler.postDelayed(new Runnable( ) {
            @Override
            public void run( ) {
                // nextInt(20) gives 0 to 19, and % 21 leaves it unchanged. Even values become
                // negative, so the step is one of 0, -2 … -18 or 1, 3 … 19. For example, 7 adds 7
                // and 8 subtracts 8.
                int c = new Random().nextInt(20) % 21;
                if (c % 2 == 0) {
                    c = -c;
                }
                // Starts from the text on screen, which always holds an integer written by one of
                // these animators.
                int currCount = Integer.parseInt(mTvNumber.getText().toString());
                ValueAnimator tempValueAnimator = ValueAnimator.ofInt(currCount, currCount + c);
                tempValueAnimator.setDuration(1000);
                valueAnimator = tempValueAnimator;
                tempValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener( ) {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        if (null != mTvNumber) {//判断是否与动画关联界面绑定
                            mTvNumber.setText(animator.getAnimatedValue().toString());

                        }
                    }
                });
                tempValueAnimator.addListener(new Animator.AnimatorListener( ) {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    // Ending, or being cancelled, schedules the next step, so the drift never
                    // stops on its own; only clearing mRepeatHandler breaks the chain.
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // 重复执行动画
                        startAnimationRepeat();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                tempValueAnimator.start();

            }
        }, 1500);
    }

    /**
     * Holds only the counter's repeat steps, so onDestroyView can clear them separately from the
     * scrolling rows.
     */
    private Handler mRepeatHandler = new Handler();


    /**
     * Asks the server whether the stored user has a random-match right. Success shows the badge.
     * An error hides it only when gold is below the config price, so a user who can pay keeps the
     * badge set in afterInject.
     */
    private void queryUserMatchRight() {
        UserBaseAo userBaseAo = new UserBaseAo();
        userBaseAo.userId = UserManager.loadRegisterBean(AppContextHolder.getContext()).userInfo.userId;
        HomeRequests.queryUserRandomRight(
                userBaseAo, new RetrofitCallback<Object>() {
                    @Override
                    public void onSuccess(Object object) {
                        if (iv_free != null) iv_free.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(int errCode, String message) {
                        super.onError(errCode, message);
                        String matchPrice = AppConfigs.getConfigValue("matchPrice"); //200金币
                        int price = 200;
                        try {
                            price = Integer.parseInt(matchPrice);
                        } catch (Exception e) {
                        }
                        UserInfoBean userData = UserManager.loadRegisterBean(AppContextHolder.getContext()).userInfo;
                        if (userData.gold < price) {
                            if (iv_free != null) iv_free.setVisibility(View.GONE);
                        }
                    }
                }
        );
    }

    /**
     * Delivered on the main thread, so the gold label can be set directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventBus(EventBusBaseData eventBusBaseData) {
        if (eventBusBaseData.KEY.equals(EventBusBaseData.signSuccess)) {
            // Pulls the account again before reading the stored user, so the label shows gold that
            // includes the sign-in reward.
            AccountSync.refreshAccount(new AccountSyncListener( ) {
                @Override
                public void onSuccess() {
                    userInfo = UserManager.loadRegisterBean(AppContextHolder.getContext()).userInfo;
                    mTvBeanNum.setText(String.valueOf(userInfo.gold));
                }
            });
        }
    }

    /**
     * Any PayInfo event causes a reload of the stored user; the gold label then shows the balance
     * after payment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void payFinish(PayInfo payInfo) {
        userInfo = UserManager.loadRegisterBean(AppContextHolder.getContext()).userInfo;
        mTvBeanNum.setText(String.valueOf(userInfo.gold));
    }

}
