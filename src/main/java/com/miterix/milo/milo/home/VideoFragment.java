/*
 * Shows one page of a swipeable video feed: each page reads its user entry from the arguments,
 * gets that user's detail (from the activity's shared static cache or by request) once the page is
 * visible, and then either plays the current secret's video under a row of segment progress bars
 * or, when the user has no secrets, skips ahead. Visibility comes from setUserVisibleHint, which
 * may arrive before or after afterInject; both paths call getAnleInfo, and playVideoAndShowUI
 * returns early until the root view exists. Skipping posts an EventBus event that
 * VideoViewPagerActivity turns into a page change, while a one-page feed opens the personal page
 * and finishes instead.
 */
package com.miterix.milo.milo.home;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.dynamicload.framework.util.FrameworkUtil;
import com.google.gson.Gson;
import com.miterix.milo.common.ActivityManagerHelper;
import com.miterix.milo.common.user.AppConfig;
import com.miterix.milo.common.user.UserManager;
import com.miterix.milo.common.imageloader.ImageLoadUtils;
import com.miterix.milo.common.imageloader.JsonUtils;
import com.miterix.milo.common.imageloader.ScreenUtils;
import com.miterix.milo.milo.AppResources;
import com.miterix.milo.milo.home.data.QueryStatusListBean;
import com.miterix.milo.milo.mine.data.MineApi;
import com.miterix.milo.milo.mine.data.MiloEditAo;
import com.miterix.milo.milo.mine.data.MiloGoddessDetail;
import com.miterix.milo.milo.mine.data.MiloSecretPicBean;
import com.miterix.milo.milo.other.ActivityNavigator;
import com.miterix.service.data.EventBusBaseData;
import com.vidstatus.mobile.common.service.RetrofitCallback;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

public class VideoFragment extends VideoBaseFragment {

    /**
     * Parsed from the "myItem" argument; null until afterInject or the first visible hint fills
     * it, and supplies the userId and appId used for the detail request.
     */
    public QueryStatusListBean roomBean;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(Tag, "onCreate position  " + myPosition + "   setUserVisibleHint  " + isVisible);
    }

    @Override
    protected int getLayoutId() {
        return AppResources.LayoutIds.fragment_video;
    }

    @Override
    protected void afterInject(View rootView) {
        super.afterInject(rootView);
        this.rootView = rootView;
        videoParent = rootView.findViewById(AppResources.ViewIds.parent);
        // These three arguments are put by VideoViewPagerActivity; allSize is the feed length and
        // decides below whether a user without secrets skips to the next page or leaves the
        // screen.
        String itemBean = getArguments().getString("myItem");
        myPosition = getArguments().getInt("myPosition");
        allSize = getArguments().getInt("allSize");
        roomBean = JsonUtils.fromJson(itemBean, QueryStatusListBean.class);
        Log.e(Tag, "afterInject position  " + myPosition + "   setUserVisibleHint  " + isVisible);
        // Only a page that is already visible loads here; other pages load when setUserVisibleHint
        // later reports them visible.
        if (isVisible) {
            getAnleInfo(roomBean.userId, roomBean.appId);
        }
    }

    /**
     * Resolves the user's detail and hands it to the display path: a cache hit goes straight to
     * playVideoAndShowUI, a miss requests it from MineApi with the viewer's app id, user id and
     * token taken from the stored registration.
     */
    private void getAnleInfo(String userId, String appId) {
        Log.e(Tag, "  1111111111");
        // The cache is keyed by user id and shared by every page, so swiping back to a page reuses
        // the detail without another request.
        if (VideoViewPagerActivity.goddessDetailCache.containsKey(userId)) {
            goddessDetail = VideoViewPagerActivity.goddessDetailCache.get(userId);
            playVideoAndShowUI(goddessDetail);
        } else {
            MiloEditAo ao = new MiloEditAo();
            ao.userId = userId;
            ao.appId = appId;
            ao.consumerAppId = AppConfig.getAppId();
            ao.consumerUserId = UserManager
                    .loadRegisterBean(FrameworkUtil.getContext()).userInfo.userId;
            ao.token = UserManager.loadRegisterBean(FrameworkUtil.getContext()).token;
            MineApi.getGoddessDetail(ao, new RetrofitCallback<MiloGoddessDetail>() {

                @Override
                public void onSuccess(MiloGoddessDetail response) {
                    // The response can arrive after the activity is gone; touching views or
                    // finishing is then skipped.
                    if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()) {
                        return;
                    }
                    if (response != null) {
                        // With secrets the detail goes through playVideoAndShowUI, which stores it
                        // in goddessDetail itself; without them it is stored and cached here, so a
                        // later revisit takes the empty branch of playVideoAndShowUI.
                        if (response.getSecrets() != null && response.getSecrets().size() > 0) {
                            VideoViewPagerActivity.goddessDetailCache.put(response.getUserId(), response);
                            playVideoAndShowUI(response);
                        } else {
                            goddessDetail = response;
                            VideoViewPagerActivity.goddessDetailCache.put(goddessDetail.getUserId(), goddessDetail);
                            showUI();
                            // A single-page feed has nowhere to skip to, so the user's personal
                            // page is opened from the started activity and this one is closed.
                            if (allSize == 1) {
                                ActivityNavigator.openPersonal(ActivityManagerHelper.getInstance().getStartedActivity(), goddessDetail.getUserId(), false, goddessDetail.appId, "VideoFragment");
                                getActivity().finish();
                            } else {
                                //发送信号 切换到下一页
                                EventBusBaseData data = new EventBusBaseData();
                                data.KEY = EventBusBaseData.videoPlayerSetCurrentItem;
                                data.map = new HashMap<>();
                                // Asks the activity to move one page forward; the activity parses
                                // this string back to an int.
                                data.map.put("pos", String.valueOf(myPosition + 1));
                                EventBus.getDefault().post(data);
                            }

                        }
                    }
                }
            });
        }
    }

    private void playVideoAndShowUI(MiloGoddessDetail response) {
        // Before afterInject sets rootView there are no views to fill, so the call is dropped and
        // afterInject repeats the load when the page is visible.
        if (rootView == null) return;
        goddessDetail = response;
        ArrayList<MiloSecretPicBean> bList = goddessDetail.getSecrets();

        // With no secrets and several pages this shows the UI and asks for the next page. Only a
        // lone page redirects to the personal page.
        if (bList == null || bList.size() == 0) {
            if (allSize == 1) {
                ActivityNavigator.openPersonal(ActivityManagerHelper.getInstance().getStartedActivity(), goddessDetail.getUserId(), false, goddessDetail.appId, "VideoFragment");
                getActivity().finish();
            } else {
                showUI();
                //发送信号 切换到下一页
                EventBusBaseData data = new EventBusBaseData();
                data.KEY = EventBusBaseData.videoPlayerSetCurrentItem;
                data.map = new HashMap<>();
                data.map.put("pos", String.valueOf(myPosition + 1));
                EventBus.getDefault().post(data);
            }
            return;
        }
        Log.e(Tag, new Gson().toJson(bList));

        // The bars are rebuilt from scratch on each call, so repeated calls for the same page do
        // not stack extra bars.
        llParent = (LinearLayout) rootView.findViewById(AppResources.ViewIds.ll_parent);
        llParent.removeAllViews();
        viewList.clear();
        // Splits the screen width, less 32dp of padding and a 4dp gap between neighbours, evenly
        // across the secrets; for example, if dpToPx gives 96px for 32dp and 12px for 4dp, a
        // 1080px screen with three secrets gives (1080 - 96 - 2*12) / 3 = 320px per bar, with
        // integer division dropping any remainder.
        viewWidth = (ScreenUtils.getScreenWidth(FrameworkUtil.getContext()) - ScreenUtils.dpToPx(FrameworkUtil.getContext(), 32) -
                ScreenUtils.dpToPx(FrameworkUtil.getContext(), 4) * (bList.size() - 1)) / bList.size();
        //渲染进度条
        for (int i = 0; i < bList.size(); i++) {
            View view = View.inflate(getContext(), AppResources.LayoutIds.layout_video_progress, null);
            // Only bars after the first get the 4dp left margin, matching the gaps counted in
            // viewWidth.
            if (i == 0) {
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(viewWidth,
                        ScreenUtils.dpToPx(FrameworkUtil.getContext(), 2));
                view.setLayoutParams(p);
            } else {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(viewWidth,
                        ScreenUtils.dpToPx(FrameworkUtil.getContext(), 2));
                params.leftMargin = ScreenUtils.dpToPx(FrameworkUtil.getContext(), 4);
                view.setLayoutParams(params);
            }
            llParent.addView(view);
            viewList.add(view);
        }
        // An index left over from a longer list is reset to the first secret, so the get calls
        // below stay in range.
        if (bList.size() <= playerPosition) {
            playerPosition = 0;
        }
        if (playerPosition >= 0 && playerPosition < bList.size()) {
            if (iv_big_image != null) {
                iv_big_image.setVisibility(View.VISIBLE);
                // The still image of the current secret is shown as a cover alongside the video
                // view created next.
                ImageLoadUtils.loadGlideUrl(iv_big_image, bList.get(playerPosition).url);
            }
            //创建视频播放View
            createVideoViewThenAdd(bList.get(playerPosition).videoAddress);
        }
        showUI();
    }

    // 通过这个来判断当前Fragment  是否可见
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Leaving view resets playback to the first secret and drops every pending handler
        // message, so a page swiped back to starts over.
        if (getUserVisibleHint()) {
            isVisible = true;
        } else {
            isVisible = false;
            playerPosition = 0;
            handler.removeCallbacksAndMessages(null);
        }
        if (isVisible) {
            // The hint can come before afterInject has parsed the arguments, so they are read here
            // as well.
            if (roomBean == null) {
                String itemBean = getArguments().getString("myItem");
                myPosition = getArguments().getInt("myPosition");
                allSize = getArguments().getInt("allSize");
                roomBean = JsonUtils.fromJson(itemBean, QueryStatusListBean.class);
                getAnleInfo(roomBean.userId, roomBean.appId);
            } else {
                getAnleInfo(roomBean.userId, roomBean.appId);
            }
        }

        Log.e(Tag, "setUserVisibleHint position  " + myPosition + "   setUserVisibleHint  " + isVisible + " playPosition  " + playerPosition);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears queued handler work so no callback runs against a destroyed fragment.
        handler.removeCallbacksAndMessages(null);
    }
}
