/*
 * Shows a non-cancelable seven-day sign-in dialog. The constructor inflates the layout and asks
 * the server for the sign-in state. The success callback builds signList, marks each day's state,
 * fills a three-column grid with days one to six and sets up a separate day-7 tile. Tapping claim
 * joins the activity, opens TomorrowSignDialog with the next reward, dismisses this dialog and
 * posts a signSuccess event on EventBus. signInData, signList and days are shared between the
 * query callback and the click handler, so a claim is ignored until a valid reply has arrived.
 * show and dismiss both run 200 ms scale-and-fade animations, and the window is removed only when
 * the fade ends.
 */
package com.miterix.milo.milo.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dynamicload.framework.util.AppContextHolder;
import com.miterix.milo.common.imageloader.ScreenUtils;
import com.miterix.milo.common.user.UserManager;
import com.miterix.milo.common.widget.CommonListAdapter;
import com.miterix.milo.common.widget.ItemViewHolder;
import com.miterix.milo.milo.AppResources;
import com.miterix.milo.milo.home.data.QueryDailySignInAo;
import com.miterix.milo.milo.home.data.QueryDailySignInBean;
import com.miterix.milo.milo.home.data.SignBean;
import com.miterix.milo.milo.network.VivaLiveRequests;
import com.miterix.service.data.EventBusBaseData;
import com.dordeno.vivashow.library.commonutils.ClickUtils;
import com.vidstatus.mobile.common.service.RetrofitCallback;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SignInDialog extends Dialog implements View.OnClickListener {

    private ClaimListener claimListener;
    private CloseListener closeListener;

    public void setClaimListener(ClaimListener claimListener) {
        this.claimListener = claimListener;
    }

    public void setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    private View mContentView;
    private View dialogView;
    /**
     * Set for the length of the closing animation so that repeated dismiss calls do nothing.
     */
    private boolean isDismissing;
    /**
     * Set only by the one-argument constructor when init throws; show checks it.
     */
    private boolean initFailed;


    /**
     * Only this constructor inflates the views and starts the query. Any exception from init is
     * logged and the dialog is still created, but show() then does nothing.
     */
    public SignInDialog(@NonNull Context context) {
        super(context);
        try {
            init();
        } catch (Exception e) {
            initFailed = true;
            Log.e("SignInDialog", "init failed", e);
        }
    }

    /**
     * This constructor and the protected one skip init, so no views are inflated and no query is
     * sent.
     */
    public SignInDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected SignInDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private void init() {

        // Inflated without a parent, so the layout's root size comes from setContentView and the
        // dialog window.
        mContentView = LayoutInflater.from(getContext()).inflate(AppResources.LayoutIds.signin_dialog, null, false);
        setContentView(mContentView);
        // The window background is made transparent so that only the layout's own drawn shape is
        // visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back and outside touches do not close the dialog; it closes only through iv_close, a
        // rejected query reply or a successful claim.
        setCancelable(false);
        dialogView = mContentView.findViewById(AppResources.ViewIds.ll_dialog);
        mContentView.findViewById(AppResources.ViewIds.iv_close).setOnClickListener(this);
        mContentView.findViewById(AppResources.ViewIds.tv_claim).setOnClickListener(this);

        QueryDailySignInAo queryDailySignInAo = new QueryDailySignInAo();
        // The same activityType and userId are sent again by the claim request in onClick.
        queryDailySignInAo.activityType = "19";
        queryDailySignInAo.userId = UserManager.loadRegisterBean(AppContextHolder.getContext()).userInfo.userId;
        VivaLiveRequests.queryDailySignIn(queryDailySignInAo, new RetrofitCallback<QueryDailySignInBean>() {
            @Override
            public void onSuccess(QueryDailySignInBean queryDailySignInBean) {
                // Exactly seven awards are required, because the grid takes six of them and index
                // 6 is read for the day-7 tile; any other reply closes the dialog through the
                // animated dismiss.
                if (queryDailySignInBean == null || queryDailySignInBean.awards == null || queryDailySignInBean.awards.size() != 7) {
                    dismiss();
                    return;
                }
                // Stored only after validation, so the null check in onClick blocks claims until a
                // reply with seven awards has been handled.
                signInData = queryDailySignInBean;
                for (int i = 0; i < queryDailySignInBean.awards.size(); i++) {
                    QueryDailySignInBean.AwardsBean awardsBean = queryDailySignInBean.awards.get(i);
                    SignBean bean = new SignBean();
                    // For example, goodsValue 50 at index 0 gives num "+50" and dayName "DAY 1".
                    bean.num = "+" + awardsBean.goodsValue;
                    bean.dayName = "DAY " + (i + 1);
                    signList.add(bean);
                }

                // Kept in a field so the joinActivity callback can pick tomorrow's reward.
                days = queryDailySignInBean.days;

                // state "0": already claimed, "1": claimable today, "2": not yet reachable
                for (int i = 0; i < signList.size(); i++) {
                    // For example, days 2 with flag false gives indices 0 and 1 state "0", index 2
                    // state "1" and indices 3 to 6 state "2". With flag true, no day becomes "1",
                    // which matches onClick refusing to claim when flag is set.
                    if (!queryDailySignInBean.flag) {
                        if (i < queryDailySignInBean.days) {
                            signList.get(i).state = "0";
                        } else if (i == queryDailySignInBean.days) {
                            signList.get(i).state = "1";
                        } else {
                            signList.get(i).state = "2";
                        }
                    } else {
                        if (i < queryDailySignInBean.days) {
                            signList.get(i).state = "0";
                        } else {
                            signList.get(i).state = "2";
                        }
                    }
                }

                ((TextView) mContentView.findViewById(AppResources.ViewIds.tv_signdays)).setText(AppContextHolder.getContext().getString(AppResources.StringResources.str_signed_days, String.valueOf(queryDailySignInBean.days)));
                ((TextView) mContentView.findViewById(AppResources.ViewIds.tv_day7_num)).setText(signList.get(6).num);

                RecyclerView recyclerView = mContentView.findViewById(AppResources.ViewIds.recyclerView);
                // Three columns lay the six grid days out as two rows.
                GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
                recyclerView.setLayoutManager(layoutManager);

                // the seventh day is shown separately, the grid holds the first six
                List<SignBean> signBeans = new ArrayList<>();
                for (int i = 0; i < signList.size(); i++) {
                    if (i != signList.size() - 1) {
                        signBeans.add(signList.get(i));
                    }
                }
                // The adapter gets a new list that holds the same SignBean objects as signList.
                SignAdapter adapter = new SignAdapter(getContext(), signBeans);
                recyclerView.setAdapter(adapter);

                ImageView et_day7_bgView = mContentView.findViewById(AppResources.ViewIds.iv_day7_bg);
                // Six signed days with today unclaimed means day 7 is the claimable one, so its
                // tile gets the selected image.
                if (queryDailySignInBean.days == 6 && !queryDailySignInBean.flag) {
                    et_day7_bgView.setImageResource(AppResources.DrawableIds.iv_sign_day7_select);
                }
                // After all seven days, the tile shows the done image and the amount is hidden.
                if (queryDailySignInBean.days == 7) {
                    et_day7_bgView.setImageResource(AppResources.DrawableIds.iv_sign_day7_done);
                    ((TextView) mContentView.findViewById(AppResources.ViewIds.tv_day7_num)).setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Stays null until a reply with exactly seven awards arrives.
     */
    private QueryDailySignInBean signInData;

    /**
     * Index i holds day i + 1; it is filled once by the query callback and read by the claim
     * callback.
     */
    final List<SignBean> signList = new ArrayList<>();

    /**
     * Inner, non-static class; it only binds the beans it is given and does not read the dialog's
     * fields.
     */
    public class SignAdapter extends CommonListAdapter<SignBean> {

        public SignAdapter(Context ctx, List<SignBean> items) {
            super(ctx, AppResources.LayoutIds.layout_item_sign, items);
        }

        @Override
        public void bindItem(ItemViewHolder holder, int pos, SignBean SignBean) {
            final ImageView et_day1_bgView = (ImageView) holder.getView(AppResources.ViewIds.iv_day1_bg);
            ImageView et_day1_hadgetView = (ImageView) holder.getView(AppResources.ViewIds.iv_day1_hadget);
            TextView et_priceView = (TextView) holder.getView(AppResources.ViewIds.tv_price);
            et_priceView.setText(SignBean.num);
            holder.setText(AppResources.ViewIds.tv_day1, SignBean.dayName);

            // The claimable day gets a larger 68 x 78 dp tile, and the other states get 60 x 72
            // dp. Every branch sets size, image and visibilities because holders are reused
            // between rows.
            if (TextUtils.equals(SignBean.state, "1")) {
                ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(ScreenUtils.dpToPx(AppContextHolder.getContext(), 68),
                        ScreenUtils.dpToPx(AppContextHolder.getContext(), 78));
                et_day1_bgView.setLayoutParams(lp);
                et_day1_bgView.setImageResource(AppResources.DrawableIds.iv_sign_get_today);
                et_priceView.setVisibility(View.VISIBLE);
                et_priceView.setTextColor(Color.WHITE);
                et_day1_hadgetView.setVisibility(View.GONE);
            } else if (TextUtils.equals(SignBean.state, "0")) {
                ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(ScreenUtils.dpToPx(AppContextHolder.getContext(), 60),
                        ScreenUtils.dpToPx(AppContextHolder.getContext(), 72));
                et_day1_bgView.setLayoutParams(lp);
                et_day1_bgView.setImageResource(AppResources.DrawableIds.iv_sign_had_get_bg);
                et_priceView.setVisibility(View.GONE);
                et_day1_hadgetView.setVisibility(View.VISIBLE);
            } else {
                ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(ScreenUtils.dpToPx(AppContextHolder.getContext(), 60),
                        ScreenUtils.dpToPx(AppContextHolder.getContext(), 72));
                et_day1_bgView.setLayoutParams(lp);
                et_day1_bgView.setImageResource(AppResources.DrawableIds.iv_sing_get_not_get_bg);
                et_priceView.setVisibility(View.VISIBLE);
                et_day1_hadgetView.setVisibility(View.GONE);
            }
        }
    }


    int days;

    @Override
    public void onClick(View v) {
        // Taps that ClickUtils reports as fast repeats are dropped before either button is
        // handled.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }

        if (v.getId() == AppResources.ViewIds.iv_close) {
            dismiss();
        } else if (v.getId() == AppResources.ViewIds.tv_claim) {
            if (signInData == null) {
                return;
            }

            // flag set means today cannot be claimed, which is the case where no day was given
            // state "1".
            if (signInData.flag) {
                return;
            }

            QueryDailySignInAo queryDailySignInAo = new QueryDailySignInAo();
            queryDailySignInAo.activityType = "19";
            queryDailySignInAo.userId = UserManager.loadRegisterBean(AppContextHolder.getContext()).userInfo.userId;
            // Only onSuccess is overridden here, so the dialog stays open and unchanged unless the
            // request succeeds.
            VivaLiveRequests.joinActivity(queryDailySignInAo, new RetrofitCallback<Object>() {
                @Override
                public void onSuccess(Object o) {
                    // reward of the next day; after the seventh day the cycle starts over
                    String price = "";
                    // days is the count from before this claim, so today is index days and
                    // tomorrow is index days + 1. For example, days 2 shows signList.get(3) ("DAY
                    // 4"), and days 6, which claims day 7, shows DAY 1's reward.
                    if (days == 6) {
                        price = signList.get(0).num;
                    } else if (days == 7) {
                        // With days 7 this returns before the tomorrow dialog, the dismiss and the
                        // event, so this dialog stays open.
                        return;
                    } else {
                        price = signList.get(days + 1).num;
                    }

                    // The new dialog is shown before this one starts its closing animation, and
                    // both use the same context.
                    new TomorrowSignDialog(getContext(), price).show();
                    dismiss();

                    EventBusBaseData eventBase = new EventBusBaseData();
                    eventBase.KEY = EventBusBaseData.signSuccess;
                    EventBus.getDefault().post(eventBase);
                }
            });

        }
    }

    @Override
    public void show() {
        // An init failure leaves dialogView null, so showing is skipped instead of animating a
        // missing view.
        if (isShowing() || initFailed) {
            return;
        }
        // The cast assumes the dialog's context is a ContextWrapper whose base is the host; if
        // that base is not an Activity, both lifecycle checks below are skipped.
        Context host = ((ContextWrapper) getContext()).getBaseContext();
        if (host instanceof Activity) {
            if (((Activity) host).isFinishing()) {
                return;
            }
        }

        // Activity.isDestroyed exists only from API 17, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && host instanceof Activity) {
            if (((Activity) host).isDestroyed()) {
                return;
            }
        }

        super.show();
        // The panel grows from 80% to full size around its centre while the whole content fades
        // in, and both animations take 200 ms.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        dialogView.startAnimation(scaleAnimation);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(200);
        mContentView.startAnimation(alphaAnimation);
    }

    @Override
    public void dismiss() {
        dismiss(null);
    }

    public void dismiss(final Runnable callback) {
        // A second call during the 200 ms fade returns here, and the Runnable passed to that
        // second call is never run.
        if (isDismissing) {
            return;
        }
        isDismissing = true;
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        dialogView.startAnimation(scaleAnimation);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(200);
        mContentView.startAnimation(alphaAnimation);

        // The listener is attached to the fade because it lasts as long as the scale, so its end
        // marks the end of the whole exit.
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isDismissing = false;
                // Calls Dialog's own dismiss to remove the window; calling this.dismiss would go
                // back into the animated override.
                SignInDialog.super.dismiss();
                if (callback != null) {
                    callback.run();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public interface ClaimListener {
        void onClick();
    }

    public interface CloseListener {
        void onClick();
    }
}
