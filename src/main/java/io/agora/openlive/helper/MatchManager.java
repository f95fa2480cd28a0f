/*
 * Runs a one-to-one matching screen inside LiveActivity. resetState shows the searching overlay
 * and starts requestMatch after 2 s; requestMatch retries every 3 s on empty results and on
 * failures. A match that has a video address goes through startLinking, which plays the video and
 * then calls startLikeCountdown. A match that has a channel name goes to the activity's
 * link-request path and starts a price fetch. startLikeCountdown runs a 15 s countdown on mHandler
 * whose end calls endMatch, which reports the end and calls resetState to search again. Six
 * Handlers, each bound to the creating thread's Looper, hold all pending work, and gold checks
 * finish the activity with result 101 when the balance is short.
 */
package io.agora.openlive.helper;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.dynamicload.framework.context.AppContextHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.miterix.milo.common.ActivityManagerHelper;
import com.miterix.milo.common.imageloader.ImageLoadUtils;
import com.miterix.milo.common.user.UserBaseAo;
import com.miterix.milo.common.user.UserInfoBean;
import com.miterix.milo.common.user.UserManager;
import com.miterix.milo.common.user.UserSession;
import com.miterix.milo.common.widget.CamdyImageView;
import com.miterix.milo.common.widget.RadiusImageView;
import com.miterix.service.agora.IArgoraService;
import com.miterix.service.data.EventBusBaseData;
import com.miterix.service.milo.MiloService;
import com.miterix.service.router.ServiceRouter;
import com.vidstatus.mobile.common.service.RetrofitCallback;

import io.agora.openlive.R;
import io.agora.openlive.activities.LiveActivity;
import io.agora.openlive.activities.OneToOneCallPanel;
import io.agora.openlive.api.LiveApiCalls;
import io.agora.openlive.data.AppCallBackAo;
import io.agora.openlive.data.FainLinkAo;
import io.agora.openlive.data.LinkRequestAo;
import io.agora.openlive.data.MatchAnchorBean;
import io.agora.openlive.data.PriceBean;
import io.agora.openlive.dialog.MatchDialog;
import io.agora.openlive.dialog.MatchWaitDialog;
import io.agora.openlive.service.ArgoraService;
import io.agora.openlive.ui.RoundnessProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * One instance serves one LiveActivity. Most view fields are looked up in resetState,
 * startLikeCountdown or showInLineState rather than in the constructor, so methods that use them
 * assume the matching lookup has already run.
 */
public class MatchManager {

    /**
     * Passed to NumberAnimHelper for the search and in-line count texts. startLikeCountdown, the
     * wait-dialog dismiss and destroy clear it, which stops whatever those helpers posted.
     */
    private Handler mRepeatHandler = new Handler();
    View mParentMatch;
    LiveActivity liveActivity;
    OneToOneCallPanel liveCallback;
    TextView searchNumberText, countdownText;
    /**
     * Holds the three staggered avatar-reveal runnables posted by resetState.
     */
    private Handler animationHandler = new Handler();
    /**
     * Holds the 3000 ms retries of requestMatch. startLikeCountdown clears it, so no new match
     * request fires once the like panel is up.
     */
    private Handler requestHandler = new Handler();
    /**
     * Holds the 1000 ms retries of sendFainLink. In this class only endMatch and destroy clear it.
     */
    private Handler fainLinkHandler = new Handler();
    private List<ImageView> girlImages = new ArrayList<>();
    /**
     * Counts requestMatch calls since the last resetState. From the sixth call on, requestMatch
     * may show matchDialog.
     */
    public int requestCount = 0;
    int inLineState = 0;
    /**
     * Becomes true when the delayed anchor-heart animation has played. The heart click uses it to
     * choose which click animation to show.
     */
    private boolean anchorHeartReady = false;
    Handler heartHandler = new Handler();
    /**
     * Per-minute link price shown in the price texts and compared with the user's gold on a heart
     * click. It stays 200 until fetchLinkPrice succeeds.
     */
    long price = 200;
    /**
     * Seconds left in the like countdown. startLikeCountdown resets it to 15, and each
     * MSG_COUNTDOWN message lowers it by one.
     */
    private int time = 15;
    RoundnessProgressBar likeProgressBar;
    /**
     * Set by showInLineState and never set back to false in this class. Once set, it suppresses
     * the later avatar reveals and matchDialog, including after later resetState calls.
     */
    private boolean matchExhausted;

    public TextView inLineNumberText;
    public MatchDialog matchDialog;
    public SimpleDraweeView cameraView;
    /**
     * Match data from the last startLikeCountdown call. showBeforeLikeWait reads its "headImg"
     * entry, so it is null until that call.
     */
    private HashMap<String, String> hashMap;
    /**
     * Remote party id taken from "otherUid". endMatch sends it to the server and parses it to
     * remove the remote view.
     */
    private String uid;
    public String channel;
    public TextView matchPriceText;
    public TextView beforePriceText;
    CamdyImageView webpBackground;

    private static final int MSG_PROGRESS_UPDATE = 0x110;
    private static final int MSG_COUNTDOWN = 0x120;
    /**
     * Last bean whose response carried a video address. resetState and endMatch do not clear it,
     * so the heart click keeps taking its finish branch after any video match.
     */
    MatchAnchorBean matchAnchor;


    /**
     * Must be constructed on a thread with a Looper, because every Handler field is created with
     * the no-argument constructor. The activity's layout must already hold parent_match, or the
     * listener call throws.
     */
    public MatchManager(LiveActivity liveActivity, OneToOneCallPanel window) {
        this.liveActivity = liveActivity;
        this.liveCallback = window;
        this.mParentMatch = liveActivity.findViewById(R.id.parent_match);
        mParentMatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
//                 防止点击到他处
            }
        });
    }


    /**
     * Returns the screen to the searching state. endMatch calls it from every outcome of its
     * server callback. The avatar setup runs only when the user has a head image, but requestMatch
     * is scheduled either way.
     */
    public void resetState() {

        // Stops any view animation left on the count texts from an earlier search before they are
        // looked up and restarted below.
        if (searchNumberText != null){
            Animation animation = searchNumberText.getAnimation();
            if(animation != null) {
                animation.cancel();
            }
            searchNumberText.clearAnimation();
        }
        if (inLineNumberText != null){
            Animation animation = inLineNumberText.getAnimation();
            if(animation != null) {
                animation.cancel();
            }
            inLineNumberText.clearAnimation();
        }
        // Resetting here means the matchDialog threshold counts again from zero for each new
        // search.
        requestCount = 0;
        mParentMatch.setVisibility(View.VISIBLE);
        ImageView girlImage1 = (ImageView) liveActivity.findViewById(R.id.iv_matching_girl_1);
        ImageView girlImage2 = (ImageView) liveActivity.findViewById(R.id.iv_matching_girl_2);
        ImageView girlImage3 = (ImageView) liveActivity.findViewById(R.id.iv_matching_girl_3);
        ImageView girlImage4 = (ImageView) liveActivity.findViewById(R.id.iv_matching_girl_4);
        ImageView girlImage5 = (ImageView) liveActivity.findViewById(R.id.iv_matching_girl_5);
        ImageView girlImage6 = (ImageView) liveActivity.findViewById(R.id.iv_matching_girl_6);
        // Hides the video container and the preview background that startLinking and requestMatch
        // may have made visible in an earlier round.
        liveActivity.findViewById(R.id.video_parent).setVisibility(View.GONE);
        liveActivity.findViewById(R.id.robot_live_wait_bg).setVisibility(View.GONE);
        searchNumberText = (TextView) liveActivity.findViewById(R.id.tv_search_number);
        webpBackground = (CamdyImageView) liveActivity.findViewById(R.id.iv_webp_bg);
        matchPriceText = (TextView) liveActivity.findViewById(R.id.tv_price_match);
        beforePriceText = (TextView) liveActivity.findViewById(R.id.tv_before_price);
        RadiusImageView avatarView = (RadiusImageView) liveActivity.findViewById(R.id.iv_avatar);
        if (!TextUtils.isEmpty(UserManager.loadRegisterBean(AppContextHolder.getContext()).userInfo.headImg)) {
            ImageLoadUtils.loadGlideUrl(avatarView, UserManager.loadRegisterBean(AppContextHolder.getContext()).userInfo.headImg);
            // Each call appends the same six views again. showRandomGirls reads only indices 0 to
            // 5, so the growth does not change which views get images.
            girlImages.add(girlImage1);
            girlImages.add(girlImage2);
            girlImages.add(girlImage3);
            girlImages.add(girlImage4);
            girlImages.add(girlImage5);
            girlImages.add(girlImage6);
            girlImage1.setVisibility(View.GONE);
            girlImage2.setVisibility(View.GONE);
            girlImage3.setVisibility(View.GONE);
            girlImage4.setVisibility(View.GONE);
            girlImage5.setVisibility(View.GONE);
            girlImage6.setVisibility(View.GONE);
            // The searching animation plays three loops, and the staggered reveals below run on
            // their own delays.
            ImageLoadUtils.loadResourceWithLoopCount(R.drawable.animation_searching, webpBackground, 3);
            showRandomGirls();
            NumberAnimHelper.startRandomCount(mRepeatHandler, searchNumberText);
            // Reveal schedule measured from this call: avatars 1 and 5 at 800 ms, avatar 2 at 2400
            // ms, then avatars 6, 3 and 4. The last three are skipped if showInLineState has run
            // by then.
            animationHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    girlImage1.setVisibility(View.VISIBLE);
                    girlImage5.setVisibility(View.VISIBLE);
                }
            }, 800);
            animationHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    girlImage2.setVisibility(View.VISIBLE);
                    if (!matchExhausted) {
                        girlImage6.setVisibility(View.VISIBLE);
                    }
                }
            }, 2400);
            animationHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!matchExhausted) {
                        girlImage3.setVisibility(View.VISIBLE);
                        girlImage4.setVisibility(View.VISIBLE);
                    }
                }
            }, 4000);
        }
        // Posted on mHandler rather than requestHandler. requestMatch clears both, so a queued
        // duplicate run on either handler is dropped.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestMatch();
            }
        }, 2000);
    }

    /**
     * Picks six distinct drawables from the seventeen. The array is permuted in place and then
     * read from the front.
     */
    private void showRandomGirls() {
        Integer[] in = {1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17};
        int len = in.length;
        Random rand = new Random();
        int randomNum;
        // Each position swaps with a random index anywhere in the array. For example, if i = 0
        // draws 4, in[0] and in[4] become 5 and 1. The array stays a permutation, so no value
        // repeats.
        for(int i=0; i<len; i++){
            randomNum = rand.nextInt(len);
            int temp = in[i];
            in[i] = in[randomNum];
            in[randomNum] = temp;
        }
        // Needs girlImages to hold at least six views. resetState fills it before calling here.
        for (int j = 0; j < 6; j++) {
            setGirlImage(girlImages.get(j), in[j]);
        }
    }

    /**
     * Maps the values 1 to 17 to their drawables. Any other value leaves the view's current image
     * unchanged.
     */
    private void setGirlImage(ImageView imageView, Integer in) {
        switch (in) {
            case 1:
                imageView.setImageDrawable(AppContextHolder.getContext().getResources().getDrawable(R.drawable.girl_1));
                break;
            case 2:
                imageView.setImageDrawable(AppContextHolder.getContext().getResources().getDrawable(R.drawable.girl_2));
                break;
            case 3:
                imageView.setImageDrawable(AppContextHolder.getContext().getResources().getDrawable(R.drawable.girl_3));
                break;
            case 4:
                imageView.setImageDrawable(AppContextHolder.getContext().getResources().getDrawable(R.drawable.girl_4));
                break;
            case 5:
                imageView.setImageDrawable(AppContextHolder.getContext().getResources().getDrawable(R.drawable.girl_5));
                break;
            case 6:
                imageView.setImageDrawable(AppContextHolder.getContext().getResources().getDrawable(R.drawable.girl_6));
                break;
            case 7:
                imageView.setImageDrawable(AppContextHolder.getContext().getResources().getDrawable(R.drawable.girl_7));
                break;
            case 8:
                imageView.setImageDrawable(AppContextHolder.getContext().getResources().getDrawable(R.drawable.girl_8));
                break;
            case 9:
                imageView.setImageDrawable(AppContextHolder.getContext().getResources().getDrawable(R.drawable.girl_9));
                break;
            case 10:
                imageView.setImageDrawable(AppContextHolder.getContext().getResources().getDrawable(R.drawable.girl_10));
                break;
            case 11:
                imageView.setImageDrawable(AppContextHolder.getContext().getResources().getDrawable(R.drawable.girl_11));
                break;
            case 12:
                imageView.setImageDrawable(AppContextHolder.getContext().getResources().getDrawable(R.drawable.girl_12));
                break;
            case 13:
                imageView.setImageDrawable(AppContextHolder.getContext().getResources().getDrawable(R.drawable.girl_13));
                break;
            case 14:
                imageView.setImageDrawable(AppContextHolder.getContext().getResources().getDrawable(R.drawable.girl_14));
                break;
            case 15:
                imageView.setImageDrawable(AppContextHolder.getContext().getResources().getDrawable(R.drawable.girl_15));
                break;
            case 16:
                imageView.setImageDrawable(AppContextHolder.getContext().getResources().getDrawable(R.drawable.girl_16));
                break;
            case 17:
                imageView.setImageDrawable(AppContextHolder.getContext().getResources().getDrawable(R.drawable.girl_17));
                break;
        }
    }

    /**
     * Handles a match that carries a video address. It shows a blurred portrait with a camera
     * overlay while the video loads. Once playback starts, it passes the match to the panel and
     * opens the like countdown.
     */
    private void startLinking(final MatchAnchorBean anchor) {
        liveActivity.findViewById(R.id.robot_live_wait_bg).setVisibility(View.VISIBLE);
        CamdyImageView waitBg = (CamdyImageView) liveActivity.findViewById(R.id.robot_iv_live_wait_bg);
        SimpleDraweeView waitCa = (SimpleDraweeView) liveActivity.findViewById(R.id.robot_iv_live_wait_camera);
        ImageLoadUtils.blurImage(anchor.linKPortraitUrl, waitBg, 3, 10);
        ImageLoadUtils.loadResourceIntoDraweeView(R.drawable.iv_match_cemara_en, waitCa);

        // destroy() clears every handler, which ends the retry chain, the count helpers and the
        // pending avatar reveals before the video path takes over.
        hideMatchView();
        destroy();
        liveCallback.hideNormalBottom();
        liveCallback.playVideo(anchor.linkVideoAddress, new OneToOneCallPanel.VideoStartListener() {
            @Override
            public void start() {
                // The map is built from the matchAnchor field, not from the anchor parameter.
                // requestMatch sets that field to the same bean just before calling here.
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("appId", matchAnchor.linkAppId);
                hashMap.put("headImg", matchAnchor.linKPortraitUrl);
                hashMap.put("nickname", matchAnchor.linkName);
                hashMap.put("userId", matchAnchor.linkUserId);
                hashMap.put("age", String.valueOf(matchAnchor.linkAge));
                hashMap.put("otherUid", matchAnchor.linkUid);
                liveActivity.findViewById(R.id.robot_live_wait_bg).setVisibility(View.GONE);
                liveCallback.onMatchUserFetched(hashMap);
                startLikeCountdown(hashMap);
            }
        });
    }

    /**
     * Sends one match request and decides what happens next from its result. The request runs only
     * for guests; a non-guest with less than 200 gold goes to the in-line state. A closing or
     * destroyed activity ends the chain at once.
     */
    private void requestMatch() {
        if (liveActivity == null || liveActivity.isFinishing() || liveActivity.isDestroyed()) {
            return;
        }
        // Clears any other pending run, so a late post from resetState and a retry cannot both
        // fire. This also removes the like timers that share mHandler.
        mHandler.removeCallbacksAndMessages(null);
        requestHandler.removeCallbacksAndMessages(null);
        UserBaseAo userBaseAo = new UserBaseAo();
        UserInfoBean user = UserManager.loadRegisterBean(AppContextHolder.getContext()).userInfo;
        userBaseAo.userId = user.userId;
        requestCount++;
        if (requestCount > 5) {
            // These early returns skip the request and schedule no retry, so the chain stops while
            // the like panel is visible or the dialog is already up.
            if (liveActivity.findViewById(R.id.parent_match_like).getVisibility() == View.VISIBLE) {
                return;
            }
            if (matchDialog != null && matchDialog.isShowing()) {
                return;
            }
            // The dialog appears on the sixth call. It does not block the request that follows in
            // the same call.
            if (!matchExhausted) {
                matchDialog = new MatchDialog(liveActivity);
                matchDialog.show();
            }
        }
        if (UserSession.isGuest) {
            HashMap<String, String> r = new HashMap<>();
            r.put("requestMatchNum", String.valueOf(requestCount));
            LiveApiCalls.matchAnchor(userBaseAo, new RetrofitCallback<MatchAnchorBean>() {
                @Override
                public void onSuccess(MatchAnchorBean v) {
                    // A non-empty video address wins over a channel name: the bean is kept in
                    // matchAnchor and the video path starts.
                    if (v != null && !TextUtils.isEmpty(v.linkVideoAddress)) {
                        matchAnchor = v;
                        liveActivity.findViewById(R.id.video_parent).setVisibility(View.VISIBLE);
                        startLinking(v);
                        return;
                    }
                    // A bean without a video address is usable only if it has a channel name.
                    // Otherwise, like a null bean, it is retried after 3000 ms.
                    if (v != null) {
                        MatchManager.this.channel = v.cname;
                        if (!TextUtils.isEmpty(v.cname)) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("cname", v.cname);
                            map.put("linkId", v.linkUid);
                            UserSession.deviceToken = v.cname;
                            UserSession.nickNameCache = v.liveId;
                            EventBusBaseData eventBusBaseData = new EventBusBaseData();
                            eventBusBaseData.map = new HashMap<>();
                            // The "uid" entry is the logged-in user's own id, and "messagefrom"
                            // marks this link request as coming from matching.
                            eventBusBaseData.map.put("token", v.token);
                            eventBusBaseData.map.put("channel", v.cname);
                            eventBusBaseData.map.put("uid", UserManager.loadRegisterBean(AppContextHolder.getContext()).userInfo.id + "");
                            eventBusBaseData.map.put("liveId", v.liveId);
                            eventBusBaseData.map.put("age", v.linkAge);
                            eventBusBaseData.map.put("nickname", v.linkName);
                            eventBusBaseData.map.put("otherUid", v.linkUid);
                            eventBusBaseData.map.put("userId", v.linkUserId);
                            eventBusBaseData.map.put("appId", v.linkAppId);
                            eventBusBaseData.map.put("headImg", v.linKPortraitUrl);
                            eventBusBaseData.map.put("messagefrom", "match");
                            // Hands the channel data to the activity's link-request handling, then
                            // fetches the partner's per-minute price for the price texts.
                            liveActivity.onLinkRequest(eventBusBaseData);
                            fetchLinkPrice(v.linkAppId, v.linkUserId);
                        } else {
                            requestHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    requestMatch();
                                }
                            }, 3000);
                        }
                    } else {
                        requestHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                requestMatch();
                            }
                        }, 3000);
                    }
                }

                @Override
                public void onError(int i, String s) {
                    super.onError(i, s);
                    // Error code 30090020 stops retrying and switches to the in-line view. Every
                    // other error retries after 3000 ms.
                    if (i == 30090020) {
                        showInLineState();
                    } else {
                        requestHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                requestMatch();
                            }
                        }, 3000);
                    }
                }

                @Override
                public void onNoNetWork() {
                    super.onNoNetWork();
                    requestHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            requestMatch();
                        }
                    }, 3000);
                }

                @Override
                public void onException(Throwable e) {
                    super.onException(e);
                    requestHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            requestMatch();
                        }
                    }, 3000);
                }
            });
        } else if (UserManager.loadRegisterBean(AppContextHolder.getContext()).userInfo.gold < 200) {
            // No request is sent on this branch, so there is no retry either; showInLineState is
            // the end state.
            showInLineState();
        }
    }


    /**
     * Looks up the link price for the matched app and user. Only success is handled, so on any
     * failure price keeps its previous value.
     */
    private void fetchLinkPrice(String appId, String userId) {
        LinkRequestAo linkRequestAo = new LinkRequestAo();
        linkRequestAo.appId = appId;
        linkRequestAo.userId = userId;
        LiveApiCalls.getLinkPrice(linkRequestAo, new RetrofitCallback<PriceBean>() {
            @Override
            public void onSuccess(PriceBean priceBean) {
                if (liveActivity == null || liveActivity.isFinishing() || liveActivity.isDestroyed()) {
                    return;
                }
                // The same value feeds both texts and the gold check on the heart click. For
                // example, a returned price of 300 shows as "300 /min".
                price = priceBean.price;
                if (matchPriceText != null) {
                    matchPriceText.setText(price + " /min");
                }
                if (beforePriceText != null) {
                    beforePriceText.setText(price + " /min");
                }
            }
        });
    }

    /**
     * Switches the search view to the in-line view, starts its count text, and shows the buy
     * entry. matchExhausted is set first, so any avatar reveals still pending skip their gated
     * views.
     */
    private void showInLineState() {
        matchExhausted = true;
        if (inLineState == 0) {
            liveActivity.findViewById(R.id.ll_searchParent).setVisibility(View.GONE);
            liveActivity.findViewById(R.id.ll_InLineParent).setVisibility(View.VISIBLE);
            CamdyImageView camdyImageView = (CamdyImageView) liveActivity.findViewById(R.id.iv_online);
            // The empty listener consumes taps on the image so they do not reach the views behind
            // it.
            camdyImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            ImageLoadUtils.loadResourceIntoDraweeView(R.drawable.iv_person_online, camdyImageView);
            inLineNumberText = (TextView) liveActivity.findViewById(R.id.tv_number_inLine);
            NumberAnimHelper.startSimpleCount(mRepeatHandler, inLineNumberText);
        }
        // This block runs on every call, so the buy entry's listener is re-bound each time.
        View view = liveActivity.findViewById(R.id.tv_buy_line_parent);
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is created only when the currently started activity exists and is
                // neither destroyed nor finishing.
                if (ActivityManagerHelper.getInstance().getStartedActivity() != null && !ActivityManagerHelper.getInstance().getStartedActivity().isDestroyed() &&
                        !ActivityManagerHelper.getInstance().getStartedActivity().isFinishing()) {
                    ServiceRouter.getService(MiloService.class).createDialog(ActivityManagerHelper.getInstance().getStartedActivity()).show();
                }
            }
        });
    }

    public void hideMatchView() {
        mParentMatch.setVisibility(View.GONE);
    }


    /**
     * Opens the like panel for one match and starts its timers. All handlers except
     * fainLinkHandler are cleared first, so search retries, count helpers, reveals and any earlier
     * countdown stop. The map must hold "headImg", "nickname" and "otherUid", and bindLikeButtons
     * reads "channel", "appId" and "userId" on a heart click.
     */
    public void startLikeCountdown(final HashMap<String, String> hashMap) {
        this.hashMap = hashMap;
        time = 15;
        requestHandler.removeCallbacksAndMessages(null);
        mRepeatHandler.removeCallbacksAndMessages(null);
        animationHandler.removeCallbacksAndMessages(null);
        mHandler.removeCallbacksAndMessages(null);
        heartHandler.removeCallbacksAndMessages(null);
        anchorHeartReady = false;

        liveActivity.findViewById(R.id.parent_match_like).setVisibility(View.VISIBLE);
        liveActivity.findViewById(R.id.parent_match_top_price).setVisibility(View.GONE);
        likeProgressBar = (RoundnessProgressBar) liveActivity.findViewById(R.id.rounProgressBarlike);
        countdownText = (TextView) liveActivity.findViewById(R.id.tv_like_countdowntime);
        countdownText.setVisibility(View.VISIBLE);
        liveActivity.findViewById(R.id.parent_live_top_z).setVisibility(View.GONE);
        liveCallback.hideNormalBottom();
        // Must run after likeProgressBar and countdownText are assigned just above, because the
        // mHandler messages dereference both.
        startLikeTimers();
        final String headImg = hashMap.get("headImg");
        final String nickname = hashMap.get("nickname");
        uid = hashMap.get("otherUid");
        // The left side shows the matched party from the map, and the right side shows the
        // logged-in user.
        ImageView leftImage = (ImageView) liveActivity.findViewById(R.id.iv_like_left);
        ImageView rightImage = (ImageView) liveActivity.findViewById(R.id.iv_like_right);
        TextView leftName = (TextView) liveActivity.findViewById(R.id.tv_like_left);
        TextView rightName = (TextView) liveActivity.findViewById(R.id.tv_like_right);
        ImageLoadUtils.loadGlideUrl(leftImage, headImg);
        leftName.setText(nickname);
        UserInfoBean userInfoBean = UserManager.loadRegisterBean(AppContextHolder.getContext()).userInfo;
        ImageLoadUtils.loadGlideUrl(rightImage, userInfoBean.headImg);
        rightName.setText(userInfoBean.nickname);
        final SimpleDraweeView heartImage = (SimpleDraweeView) liveActivity.findViewById(R.id.iv_like_heart);
        ImageLoadUtils.loadResourceIntoDraweeView(R.drawable.iv_heart_like, heartImage);
        SimpleDraweeView heartGo = (SimpleDraweeView) liveActivity.findViewById(R.id.iv_like_heart_go);
        ImageLoadUtils.loadResourceIntoDraweeView(R.drawable.iv_heart_like_go, heartGo);
        bindLikeButtons(hashMap, headImg, nickname);
        // Delay of 3000 to 6000 ms in whole seconds. For example, nextInt returning 2 gives (2 +
        // 3) * 1000 = 5000 ms before the anchor heart plays.
        int randomRequestTime = (new Random().nextInt(4) + 3) * 1000;
        heartHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                anchorHeartReady = true;
                ImageLoadUtils.loadResourceWithLoopCount(R.drawable.iv_heart_like_anchor, heartImage, 1);
            }
        }, randomRequestTime);
    }


    /**
     * Wires the heart and the two skip controls for the current match. Each call sets new
     * listeners, replacing those from the previous match.
     */
    private void bindLikeButtons(final HashMap<String, String> hashMap, final String headImg, final String nickname) {
        liveActivity.findViewById(R.id.iv_like_heart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A video match always leaves the activity on a heart click, before any gold check
                // or link request.
                if (matchAnchor != null && !TextUtils.isEmpty(matchAnchor.linkVideoAddress)) {
                    liveActivity.leavingPreview = true;
                    liveActivity.setResult(101);
                    liveActivity.finish();
                    return;
                }
                // The heart is checked against the fetched per-minute price, while the skip
                // controls check getMatchPrice. The two can differ.
                if (UserManager.loadRegisterBean(AppContextHolder.getContext()).userInfo.gold < price) {
                    liveActivity.leavingPreview = true;
                    liveActivity.setResult(101);
                    liveActivity.finish();
                    return;
                }
                // The request is sent first. Clearing mHandler then stops the countdown, so
                // endMatch will not fire on its own while the wait dialog is pending.
                sendFainLink(hashMap);
                mHandler.removeCallbacksAndMessages(null);
                heartHandler.removeCallbacksAndMessages(null);
                SimpleDraweeView heartImage = (SimpleDraweeView) liveActivity.findViewById(R.id.iv_like_heart);
                // Clearing heartHandler cancels the anchor heart if it has not played yet. The
                // click animation then shows whether it had already played.
                if (anchorHeartReady) {
                    ImageLoadUtils.loadResourceWithLoopCount(R.drawable.iv_hear_like_clickdone, heartImage, 1);
                } else {
                    ImageLoadUtils.loadResourceWithLoopCount(R.drawable.iv_heart_like_only_right, heartImage, 1);
                }
                // The wait dialog opens 1700 ms after the click, which gives the one-loop click
                // animation time to show.
                heartHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MatchWaitDialog matchWaitDialog = new MatchWaitDialog(liveActivity, headImg, nickname);
                        matchWaitDialog.show();
                        matchWaitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // Dismissing the dialog leaves the call screen showing the normal
                                // top and bottom bars and the price. It does not end the match or
                                // reset the search.
                                requestHandler.removeCallbacksAndMessages(null);
                                mRepeatHandler.removeCallbacksAndMessages(null);
                                animationHandler.removeCallbacksAndMessages(null);
                                mHandler.removeCallbacksAndMessages(null);
                                liveActivity.findViewById(R.id.parent_match_like).setVisibility(View.GONE);
                                liveActivity.findViewById(R.id.parent_live_top_z).setVisibility(View.VISIBLE);
                                liveCallback.showNormalBottom();
                                liveActivity.findViewById(R.id.parent_match_top_price).setVisibility(View.VISIBLE);
                                matchPriceText.setText(price + " /min");
                                beforePriceText.setText(price + " /min");
                            }
                        });
                    }
                }, 1700);
            }
        });

        // Skip ends the match only if gold covers getMatchPrice. Otherwise the activity finishes
        // with result 101, the same result code as the heart's exits.
        liveActivity.findViewById(R.id.tv_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserManager.loadRegisterBean(AppContextHolder.getContext()).userInfo.gold < getMatchPrice()) {
                    liveActivity.leavingPreview = true;
                    liveActivity.setResult(101);
                    liveActivity.finish();
                    return;
                }
                endMatch();
            }
        });
        // Same rule as tv_skip: the configured match price decides between endMatch and finishing
        // the activity.
        liveActivity.findViewById(R.id.iv_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int matchPrice = getMatchPrice();
                if (UserManager.loadRegisterBean(AppContextHolder.getContext()).userInfo.gold < matchPrice) {
                    liveActivity.leavingPreview = true;
                    liveActivity.setResult(101);
                    liveActivity.finish();
                    return;
                }
                endMatch();
            }
        });
    }

    /**
     * Retries every 1000 ms on error, exception or lost network until a success or until the
     * activity is finishing. destroy() and endMatch() clear these retries.
     */
    private void sendFainLink(final HashMap<String, String> hashMap) {
        // This guard is the only end to the retry chain besides clearing fainLinkHandler, because
        // each failure posts another call with the same map.
        if (liveActivity == null || liveActivity.isDestroyed() || liveActivity.isFinishing()) {
            return;
        }
        // The request carries the channel and the partner's app and user ids from the map, plus
        // the logged-in user's id.
        String cname = hashMap.get("channel");
        String appId = hashMap.get("appId");
        String userIdFainLink = hashMap.get("userId");
        FainLinkAo fainLinkAo = new FainLinkAo();
        fainLinkAo.cname = cname;
        UserInfoBean loginUserInfo = UserManager.loadRegisterBean(AppContextHolder.getContext()).userInfo;
        fainLinkAo.userId = loginUserInfo.userId;
        fainLinkAo.linkAppId = appId;
        fainLinkAo.linkUserId = userIdFainLink;
        LiveApiCalls.fainLink(fainLinkAo, new RetrofitCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
            }

            @Override
            public void onError(int i, String s) {
                super.onError(i, s);
                // All three failure callbacks retry after 1000 ms. Success does nothing further.
                fainLinkHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (hashMap != null) {
                            sendFainLink(hashMap);
                        }
                    }
                }, 1000);
            }

            @Override
            public void onException(Throwable e) {
                super.onException(e);
                fainLinkHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (hashMap != null) {
                            sendFainLink(hashMap);
                        }
                    }
                }, 1000);
            }

            @Override
            public void onNoNetWork() {
                super.onNoNetWork();
                fainLinkHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (hashMap != null) {
                            sendFainLink(hashMap);
                        }
                    }
                }, 1000);
            }
        });
    }


    /**
     * Leaves the RTC channel, stops fain-link retries, reports the end to the server and hides the
     * like panel. resetState runs whatever the report's outcome, which starts a new search.
     */
    public void endMatch() {
        ((ArgoraService) ServiceRouter.getService(IArgoraService.class)).getRtcEngine().leaveChannel();
        fainLinkHandler.removeCallbacksAndMessages(null);
        UserInfoBean userInfoBean = UserManager.loadRegisterBean(AppContextHolder.getContext()).userInfo;
        AppCallBackAo appCallBackAo = new AppCallBackAo();
        appCallBackAo.userId = userInfoBean.userId;
        // If the activity has no channel name, cname is left at whatever AppCallBackAo starts
        // with.
        if (!TextUtils.isEmpty(liveActivity.channel)) {
            appCallBackAo.cname = liveActivity.channel;
        }
        appCallBackAo.uid = uid;
        appCallBackAo.eventType = String.valueOf(2);
        // resetState runs from the callback, after the lines below have already run synchronously.
        // If the activity finishes below, the scheduled requestMatch still returns early because
        // it checks isFinishing.
        LiveApiCalls.appCallBackOneToOne(appCallBackAo, new RetrofitCallback<Object>() {
            @Override
            public void onSuccess(Object s) {
                resetState();
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                resetState();
            }

            @Override
            public void onNoNetWork() {
                super.onNoNetWork();
                resetState();
            }

            @Override
            public void onException(Throwable e) {
                super.onException(e);
                resetState();
            }
        });
        // Clears the activity's join and link-message flags so the next match's link request is
        // handled from a clean state.
        liveActivity.joinRequested = false;
        liveActivity.linkMessageHandled = false;
        liveActivity.findViewById(R.id.parent_match_like).setVisibility(View.GONE);
        // A uid that fails integer parsing is ignored, and no remote view is removed.
        if (!TextUtils.isEmpty(uid)) {
            try {
                liveActivity.removeRemoteView(Integer.parseInt(uid));
            } catch (Exception e) {
            }
        }

        // Leaves the activity when gold is below the configured match price, so no new search is
        // useful. For example, with the default of 200, a balance of 150 finishes with result 101.
        int price = getMatchPrice();
        if (UserManager.loadRegisterBean(AppContextHolder.getContext()).userInfo.gold < price) {
            liveActivity.leavingPreview = true;
            liveActivity.setResult(101);
            liveActivity.finish();
            return;
        }
    }

    /**
     * Reads the configured match price as an integer string. Any parse failure, including a null
     * string, falls back to 200. For example, "300" gives 300 and "abc" gives 200.
     */
    private int getMatchPrice() {
        int price;
        String defString = ServiceRouter.getService(MiloService.class).formatTitle("matchPrice");
        try {
            price = Integer.parseInt(defString);
        } catch (Exception e) {
            price = 200;
        }
        return price;
    }

    /**
     * Starts both timer chains at once on mHandler. likeProgressBar and countdownText must already
     * be set, as startLikeCountdown does.
     */
    public void startLikeTimers() {
        likeProgressBar.setVisibility(View.VISIBLE);
        likeProgressBar.setProgress(0);
        mHandler.sendEmptyMessage(MSG_PROGRESS_UPDATE);
        mHandler.sendEmptyMessage(MSG_COUNTDOWN);
    }

    /**
     * Runs the like timers and also carries the delayed requestMatch from resetState. Any
     * removeCallbacksAndMessages(null) on it stops both.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PROGRESS_UPDATE:
                    // Adds 1 per tick, every 150 ms, until the bar reaches 100. Starting from 0,
                    // the first tick runs at once and 99 more take 14.85 s, close to the 15 s
                    // countdown.
                    int progressbar = likeProgressBar.getProgress();
                    likeProgressBar.setProgress(progressbar);
                    likeProgressBar.setProgress(progressbar + 1);
                    if (likeProgressBar.getProgress() < 100) {
                        mHandler.sendEmptyMessageDelayed(MSG_PROGRESS_UPDATE, 150);
                    }
                    break;
                case MSG_COUNTDOWN:
                    // The first message runs at once and shows "14s". The text reaches "0s" 14 s
                    // later, and that same tick calls endMatch instead of posting again.
                    time--;
                    countdownText.setText(time + "s");
                    if (time > 0) {
                        mHandler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
                    } else {
                        endMatch();
                    }
                    break;
            }
        }
    };

    /**
     * Stops everything scheduled by this class. endMatch also clears fainLinkHandler.
     */
    public void destroy() {
        // Uses the same animation cleanup as resetState before the handlers are cleared.
        if (searchNumberText != null){
            Animation animation = searchNumberText.getAnimation();
            if(animation != null) {
                animation.cancel();
            }
            searchNumberText.clearAnimation();
        }
        if (inLineNumberText != null){
            Animation animation = inLineNumberText.getAnimation();
            if(animation != null) {
                animation.cancel();
            }
            inLineNumberText.clearAnimation();
        }
        heartHandler.removeCallbacksAndMessages(null);
        requestHandler.removeCallbacksAndMessages(null);
        mRepeatHandler.removeCallbacksAndMessages(null);
        animationHandler.removeCallbacksAndMessages(null);
        mHandler.removeCallbacksAndMessages(null);
        fainLinkHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Reads hashMap, so startLikeCountdown must have run first or this throws. The background is
     * the matched party's head image, blurred.
     */
    public void showBeforeLikeWait() {
        liveActivity.findViewById(R.id.live_beforelike_wait_bg).setVisibility(View.VISIBLE);
        cameraView = (SimpleDraweeView) liveActivity.findViewById(R.id.iv_live_beforelike_wait_camera);
        ImageLoadUtils.loadResourceIntoDraweeView(R.drawable.iv_match_cemara_en, cameraView);
        CamdyImageView matchBg = (CamdyImageView) liveActivity.findViewById(R.id.iv_live_beforelike_wait_bg);
        ImageLoadUtils.blurImage(hashMap.get("headImg"), matchBg, 3, 10);
    }

    /**
     * Also dismisses matchDialog if it is showing, along with hiding the wait layer. The camera
     * view's animation is cleared only if showBeforeLikeWait has assigned it.
     */
    public void hideBeforeLikeWait() {
        if (matchDialog != null && matchDialog.isShowing()) {
            matchDialog.dismiss();
        }
        liveActivity.findViewById(R.id.live_beforelike_wait_bg).setVisibility(View.GONE);
        if (cameraView != null) {
            cameraView.clearAnimation();
        }
    }

}
