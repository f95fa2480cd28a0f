/*
 * Drives the free-time stage of a one-to-one call screen, working on views of the given Activity
 * and on the OneToOneCallPanel host. showUI reveals the free-link panel and binds its buttons,
 * whose clicks start, decline or stop the link, send a gift or post a recharge-remind request;
 * accepting swaps in the in-call buttons. startFreeCountdown then shows a 60-second timer and,
 * through resetProgress, starts two self-rescheduling Handler loops for the progress ring and the
 * seconds text. Every seconds tick runs checkRechargeReminders, and onDestroy cancels everything
 * still pending on the Handler.
 */
package io.agora.openlive.helper;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.dynamicload.framework.util.AppContextHolder;
import com.miterix.milo.common.stats.BehaviorTracker;
import com.miterix.milo.common.user.UserInfoBean;
import com.miterix.milo.common.user.UserManager;
import com.miterix.service.agora.IArgoraService;
import com.miterix.service.gift.IGiftService;
import com.miterix.service.rongim.IRongIMService;
import com.miterix.service.router.ServiceRouter;
import com.vidstatus.mobile.common.service.RetrofitCallback;

import io.agora.openlive.AppResources;
import io.agora.openlive.activities.OneToOneCallPanel;
import io.agora.openlive.api.LiveApiCalls;
import io.agora.openlive.data.HuntCallRechargeRemindAo;
import io.agora.openlive.dialog.ChatMyGirlDialog;
import io.agora.openlive.dialog.HelperMyGirlDialog;
import io.agora.openlive.dialog.RemainTimeDialog;
import io.agora.openlive.service.ArgoraServiceImpl;
import io.agora.openlive.ui.RoundnessProgressBar;

public class FreeCallController {

    private Activity mActivity;
    /**
     * Found once in the constructor; accept, decline and the help button are looked up inside it,
     * while the cut, gift and countdown views are looked up on the whole Activity.
     */
    public final View freeLinkView;
    public View acceptView;
    public View declineView;

    OneToOneCallPanel callPageHost;
    RoundnessProgressBar progressBar;
    TextView countdownText;
    /**
     * message.what codes for the two Handler loops; each handled message reposts one of the same
     * code.
     */
    private final static int MSG_PROGRESS_UPDATE = 0x110;
    private final static int MSG_COUNTDOWN_UPDATE = 0x120;

    /**
     * Loaded once when the controller is built and used for the local appId and userId in remind
     * requests; the balance checks reload the register bean instead, reading gold afresh at each
     * tick.
     */
    UserInfoBean userInfo = UserManager.loadRegisterBean(AppContextHolder.getContext()).userInfo;
    /**
     * Created lazily by the help button or the 30-second reminder and then shared by both;
     * lowBalanceDialog is replaced by a new instance whenever the 10-second reminder fires.
     */
    public HelperMyGirlDialog rechargeDialog;
    public RemainTimeDialog lowBalanceDialog;

    /**
     * Seconds of free time left, starting at 60; the countdown decrements before displaying, so
     * the first text shown is "59s".
     */
    private int time = 1 * 60;

    public FreeCallController(final Activity mActivity, OneToOneCallPanel callPageHost) {
        this.callPageHost = callPageHost;
        this.mActivity = mActivity;
        // The Activity layout must contain view_freelinkparent, otherwise freeLinkView is null and
        // showUI fails on it.
        freeLinkView = mActivity.findViewById(AppResources.id.view_freelinkparent);
    }


    /**
     * Hides the host's normal bottom bar and binds every click listener, replacing any bound
     * earlier.
     */
    public void showUI(){
        freeLinkView.setVisibility(View.VISIBLE);
        callPageHost.hideNormalBottom();
        bindButtons();
    }

    private void bindButtons() {

        acceptView = freeLinkView.findViewById(AppResources.id.iv_free_accpet);
        declineView = freeLinkView.findViewById(AppResources.id.iv_decline);

        acceptView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callPageHost != null && callPageHost.vs != null) {
                    // The callback ignores the result, so the buttons below switch at once
                    // whatever the outcome of starting the link.
                    LiveLinkHelper.startLink(callPageHost.vs.userId, callPageHost.vs.appId, new ResultCallback() {
                        @Override
                        public void onResult(String responseBody, String reqBody, String reqUrl) {
                        }
                    });

                    onCallAccepted();
                }
            }
        });

        freeLinkView.findViewById(AppResources.id.iv_helpmygirl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same request shape as the timed reminders: anchor ids come from callPageHost.vs,
                // user ids from the userInfo snapshot.
                HuntCallRechargeRemindAo ao = new HuntCallRechargeRemindAo();
                ao.anchorAppId = callPageHost.vs.appId;
                ao.anchorUid = String.valueOf(callPageHost.vs.id);
                ao.anchorUserId = callPageHost.vs.userId;
                ao.userAppId = userInfo.appId;
                ao.userUserId = userInfo.userId;
                LiveApiCalls.huntCallRechargeRemind(ao, new RetrofitCallback<Object>() {
                    @Override
                    public void onSuccess(Object result) {

                    }
                });


                // Built on first use and reused, so later taps re-show the same dialog the
                // 30-second reminder may show.
                if (rechargeDialog == null) {
                    rechargeDialog = new HelperMyGirlDialog(mActivity, callPageHost.getRemoteUser().headImg);
                }
                rechargeDialog.show();
            }
        });

        declineView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callPageHost != null && callPageHost.vs != null) {
                    // Reports the decline with source "click" and inserts a rejection message for
                    // anchorId before closing; without vs the Activity just finishes.
                    LiveLinkHelper.reportLinkFrom(callPageHost.vs.userId, callPageHost.vs.appId, "click");
                    ServiceRouter.getService(IRongIMService.class).insertLinkMessage(false, callPageHost.anchorId, AppContextHolder.getContext().getString(AppResources.string.milo_rejected));
                    mActivity.finish();
                } else {
                    mActivity.finish();
                }
            }
        });

        // Looked up on the Activity, not freeLinkView; onCallAccepted makes it visible.
        mActivity.findViewById(AppResources.id.free_bottom_cut).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callPageHost.vs != null) {
                    LiveLinkHelper.stopLink(callPageHost.vs.userId, callPageHost.vs.appId);
                    mActivity.finish();
                } else {
                    mActivity.finish();
                }
            }
        });

        mActivity.findViewById(AppResources.id.iv_free_gift).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "Milo_videocall_gift_click",null);

                // Requires callPageHost.vs to be set, since its nickname, userId, appId and id are
                // read directly, with "videocall" as the last argument.
                ServiceRouter.getService(IGiftService.class).sendGift(callPageHost.vs.nickname, callPageHost.vs.userId,
                        callPageHost.vs.appId, String.valueOf(callPageHost.vs.id), "videocall");
            }
        });
    }

    /**
     * Switches from the incoming buttons to the in-call ones: hides accept, decline and their
     * labels, then shows help, cut and gift.
     */
    private void onCallAccepted() {

        acceptView.setVisibility(View.GONE);
        declineView.setVisibility(View.GONE);
        mActivity.findViewById(AppResources.id.tv_free_accpet).setVisibility(View.GONE);
        mActivity.findViewById(AppResources.id.tv_free_decline).setVisibility(View.GONE);

        mActivity.findViewById(AppResources.id.iv_helpmygirl).setVisibility(View.VISIBLE);
        mActivity.findViewById(AppResources.id.free_bottom_cut).setVisibility(View.VISIBLE);
        mActivity.findViewById(AppResources.id.iv_free_gift).setVisibility(View.VISIBLE);

    }

    /**
     * Assigns progressBar and countdownText, which resetProgress needs, and calls resetProgress
     * itself; the tv_dear hint is hidden 8000 ms later through mHandler, so onDestroy cancels that
     * too.
     */
    public void startFreeCountdown() {

        mActivity.findViewById(AppResources.id.iv_freetime_bg).setVisibility(View.VISIBLE);
        progressBar = (RoundnessProgressBar) mActivity.findViewById(AppResources.id.rounProgressBar);
        progressBar.setVisibility(View.VISIBLE);
        countdownText = (TextView) mActivity.findViewById(AppResources.id.tv_countdowntime);
        countdownText.setVisibility(View.VISIBLE);
        mActivity.findViewById(AppResources.id.tv_free_time).setVisibility(View.VISIBLE);
        resetProgress();

        mActivity.findViewById(AppResources.id.tv_dear).setVisibility(View.VISIBLE);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mActivity.findViewById(AppResources.id.tv_dear).setVisibility(View.GONE);
            }
        }, 8000);

    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the controller; the view work below needs that thread to be the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case MSG_PROGRESS_UPDATE:
                    // Adds 1 per message and reposts every 600 ms until 100; the first step runs
                    // at once, so 100 is reached after 99 × 600 ms = 59.4 s, close to the
                    // 60-second free time.
                    int progress = progressBar.getProgress();
                    progressBar.setProgress(progress);
                    progressBar.setProgress(progress + 1);
                    if (progressBar.getProgress() < 100) {
                        mHandler.sendEmptyMessageDelayed(MSG_PROGRESS_UPDATE, 600);
                    }
                    break;
                case MSG_COUNTDOWN_UPDATE:
                    // Decremented before display, e.g. 60 becomes "59s" on the first message; each
                    // later tick follows 1000 ms after the previous one, so 0 arrives about 59 s
                    // after resetProgress.
                    time--;

                    countdownText.setText(time + "s");

                    if (time > 0) {
                        mHandler.sendEmptyMessageDelayed(MSG_COUNTDOWN_UPDATE, 1000);
                    } else {
                        // At 0 the loop stops, and with any gold left the free-time views are
                        // hidden; this overlaps the under-200 check in checkRechargeReminders, so
                        // a balance of 150 both hides the views and leaves the channel.
                        if (UserManager.loadRegisterBean(AppContextHolder.getContext()).userInfo.gold > 0) {
                            mActivity.findViewById(AppResources.id.iv_freetime_bg).setVisibility(View.GONE);
                            progressBar = (RoundnessProgressBar) mActivity.findViewById(AppResources.id.rounProgressBar);
                            progressBar.setVisibility(View.GONE);
                            countdownText = (TextView) mActivity.findViewById(AppResources.id.tv_countdowntime);
                            countdownText.setVisibility(View.GONE);
                            mActivity.findViewById(AppResources.id.tv_free_time).setVisibility(View.GONE);
                        }

                    }
                    checkRechargeReminders();
                    break;
                default:
                    break;
            }
        }
    };

    // Reminds about low balance at 30, 10 and 0 seconds of the free time
    private void checkRechargeReminders() {
        // Fires once per countdown, about 30 s after it starts, and only if gold is under 200 at
        // that moment.
        if (time == 30) {
            if (UserManager.loadRegisterBean(AppContextHolder.getContext()).userInfo.gold < 200) {
                if (rechargeDialog == null) {
                    rechargeDialog = new HelperMyGirlDialog(mActivity, callPageHost.getRemoteUser().headImg);
                }

                if (!rechargeDialog.isShowing())
                    rechargeDialog.show();

                HuntCallRechargeRemindAo ao = new HuntCallRechargeRemindAo();
                ao.anchorAppId = callPageHost.vs.appId;
                ao.anchorUid = String.valueOf( callPageHost.vs.id);
                ao.anchorUserId = callPageHost.vs.userId;
                ao.userAppId = userInfo.appId;
                ao.userUserId = userInfo.userId;
                LiveApiCalls.huntCallRechargeRemind(ao, new RetrofitCallback<Object>() {
                    @Override
                    public void onSuccess(Object result) {

                    }
                });

            }
        }

        if (time == 10) {
            if (UserManager.loadRegisterBean(AppContextHolder.getContext()).userInfo.gold < 200) {
                // Closes the 30-second dialog, if open, before showing a fresh RemainTimeDialog.
                if (rechargeDialog != null && rechargeDialog.isShowing())
                    rechargeDialog.dismiss();

                lowBalanceDialog = new RemainTimeDialog(mActivity, callPageHost.getRemoteUser().headImg);
                lowBalanceDialog.show();

                HuntCallRechargeRemindAo ao = new HuntCallRechargeRemindAo();
                ao.anchorAppId = callPageHost.vs.appId;
                ao.anchorUid = String.valueOf( callPageHost.vs.id);
                ao.anchorUserId = callPageHost.vs.userId;
                ao.userAppId = userInfo.appId;
                ao.userUserId = userInfo.userId;
                LiveApiCalls.huntCallRechargeRemind(ao, new RetrofitCallback<Object>() {
                    @Override
                    public void onSuccess(Object result) {

                    }
                });

            }
        }

        if (time == 0) {
            // Closes both earlier dialogs, leaves the RTC channel through the shared engine, then
            // shows the timeout dialog; the Activity itself stays open.
            if (UserManager.loadRegisterBean(AppContextHolder.getContext()).userInfo.gold < 200) {
                if (rechargeDialog != null && rechargeDialog.isShowing())
                    rechargeDialog.dismiss();

                if (lowBalanceDialog != null && lowBalanceDialog.isShowing())
                    lowBalanceDialog.dismiss();

                ((ArgoraServiceImpl) ServiceRouter.getService(IArgoraService.class)).getRtcEngine().leaveChannel();
                final ChatMyGirlDialog timeoutDialog = new ChatMyGirlDialog(mActivity, callPageHost.getRemoteUser().headImg);
                timeoutDialog.show();
                timeoutDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                    }
                });

                HuntCallRechargeRemindAo ao = new HuntCallRechargeRemindAo();
                ao.anchorAppId = callPageHost.vs.appId;
                ao.anchorUid = String.valueOf( callPageHost.vs.id);
                ao.anchorUserId = callPageHost.vs.userId;
                ao.userAppId = userInfo.appId;
                ao.userUserId = userInfo.userId;
                LiveApiCalls.huntCallRechargeRemind(ao, new RetrofitCallback<Object>() {
                    @Override
                    public void onSuccess(Object result) {

                    }
                });

            }
        }

    }


    /**
     * Needs progressBar from startFreeCountdown; it sets the ring to 0 and posts one message to
     * each loop without restoring time to 60, so calling it while the loops run adds a second
     * chain of each and both advance twice as fast.
     */
    public void resetProgress() {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(0);
        mHandler.sendEmptyMessage(MSG_PROGRESS_UPDATE);

        mHandler.sendEmptyMessage(MSG_COUNTDOWN_UPDATE);
    }

    /**
     * Removes every pending message and runnable on mHandler, stopping both loops and the delayed
     * tv_dear hide; call it when the Activity goes away so no later tick touches its views.
     */
    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
    }

}
