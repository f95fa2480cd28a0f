/*
 * Shows a swipeable page of one person's videos inside a pager that is driven by EventBus. The
 * arguments supply a user JSON, a Gson list of MiloSecretPicBean and an id that picks the entry to
 * play. With no user JSON, the profile is built from the logged-in user's stored registration
 * data. Loading can start from afterInject or from setUserVisibleHint, since the visibility hint
 * may arrive before or after the view exists. If there are no entries, the page asks the pager to
 * move to the next position.
 */
package com.miterix.milo.milo.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.dynamicload.framework.core.AppContextHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.miterix.milo.common.imageloader.ImageLoadUtils;
import com.miterix.milo.common.imageloader.JsonUtils;
import com.miterix.milo.common.imageloader.ScreenUtils;
import com.miterix.milo.common.user.UserInfoBean;
import com.miterix.milo.common.user.UserManager;
import com.miterix.milo.milo.AppResources;
import com.miterix.milo.milo.mine.data.MiloGoddessDetail;
import com.miterix.milo.milo.mine.data.MiloSecretPicBean;
import com.miterix.service.data.EventBusBaseData;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PersonalVideoFragment extends VideoBaseFragment {

    /**
     * Matched against each entry's id in playVideoAndShowUI to choose which one plays first.
     */
    public String id = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(Tag, "onCreate position  " + myPosition + "   setUserVisibleHint  " + isVisible);
    }

    @Override
    protected int getLayoutId( ) {
        return AppResources.LayoutIds.fragment_video;
    }

    @Override
    protected void afterInject(View rootView) {
        super.afterInject(rootView);
        this.rootView = rootView;
        videoParent = rootView.findViewById(AppResources.ViewIds.parent);

        String userInfoStr = getArguments().getString("userinfo");
        String datalist = getArguments().getString("datalist");

        id = getArguments().getString("id");

        // A TypeToken is needed because Gson cannot infer the element type of a generic ArrayList
        // from the class alone.
        Type type = new TypeToken<ArrayList<MiloSecretPicBean>>( ) {
        }.getType();

        secretPicBeanList = new Gson().fromJson(datalist, type);

        // An empty userinfo argument means the page shows the logged-in user's own profile, copied
        // field by field from the registration data.
        if (TextUtils.isEmpty(userInfoStr)) {
            UserInfoBean miloData = UserManager.loadRegisterBean(AppContextHolder.getContext()).userInfo;
            goddessDetail = new MiloGoddessDetail();
            goddessDetail.setUserId( miloData.userId);
            goddessDetail.setDescription(miloData.extendInfo);
            goddessDetail.setNickName(miloData.nickname);
            goddessDetail.setAge(Integer.parseInt(miloData.getAge()));
            goddessDetail.setGender(miloData.sex);
            goddessDetail.setCover(miloData.headImg);
            goddessDetail.grade = miloData.level;
            goddessDetail.vsId = miloData.id + "";
        } else {
            goddessDetail = JsonUtils.fromJson(userInfoStr, MiloGoddessDetail.class);
        }

        Log.e(Tag, "afterInject position  " + myPosition + "   setUserVisibleHint  " + isVisible);


        // isVisible is set by setUserVisibleHint; if the hint came before the view existed,
        // loading starts here instead.
        if (isVisible)
            getAnleInfo();

    }

    /**
     * A non-empty list builds progress bars and plays; an empty list shows the UI and posts
     * videoPlayerSetCurrentItem with pos = myPosition + 1 to skip this page.
     */
    private void getAnleInfo( ) {
        if (null != secretPicBeanList && secretPicBeanList.size() > 0) {
            playVideoAndShowUI();
        } else {
            showUI();
            // When allSize is 1, no event is sent, so the pager is not asked to move past the last
            // page.
            if(allSize == 1)
                return;
            //切下一个
            EventBusBaseData eventBusBaseData = new EventBusBaseData();
            eventBusBaseData.KEY = EventBusBaseData.videoPlayerSetCurrentItem;
            eventBusBaseData.map = new HashMap<>();
            eventBusBaseData.map.put("pos", String.valueOf(myPosition + 1));
            EventBus.getDefault().post(eventBusBaseData);
        }
    }

    private void playVideoAndShowUI( ) {
        // Returns early when called from setUserVisibleHint before afterInject has stored
        // rootView; afterInject then runs the load itself.
        if (null == rootView)
            return;
        if (secretPicBeanList == null || secretPicBeanList.size() == 0)
            return;
        llParent = rootView.findViewById(AppResources.ViewIds.ll_parent);
        llParent.removeAllViews();

        viewList.clear();
        // Splits the screen width, less 32 dp of side padding and a 4 dp gap between bars, evenly
        // among the entries. For example, on a 1080 px screen where 32 dp is 96 px and 4 dp is 12
        // px, three entries give (1080 - 96 - 24) / 3 = 320 px each.
        viewWidth = (ScreenUtils.getScreenWidth(AppContextHolder.getContext()) - ScreenUtils.dpToPx(AppContextHolder.getContext(), 32) - ScreenUtils.dpToPx(AppContextHolder.getContext(), 4) * (secretPicBeanList.size() - 1)) / secretPicBeanList.size();
        for (int i = 0; i < secretPicBeanList.size(); i++) {
            View borrowProgress = View.inflate(getContext(), AppResources.LayoutIds.layout_video_progress, null);
            // Only bars after the first get the 4 dp left margin, which matches the (size - 1)
            // gaps counted in viewWidth.
            if (i == 0) {
                borrowProgress.setLayoutParams(new LinearLayout.LayoutParams(
                        viewWidth
                        , ScreenUtils.dpToPx(AppContextHolder.getContext(), 2)
                ));
            } else {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        viewWidth
                        , ScreenUtils.dpToPx(AppContextHolder.getContext(), 2)
                );
                layoutParams.leftMargin = ScreenUtils.dpToPx(AppContextHolder.getContext(), 4);
                borrowProgress.setLayoutParams(layoutParams);
            }
            llParent.addView(borrowProgress);
            viewList.add(borrowProgress);
        }
        // Clamps a leftover position back to 0 first; the id match below then overrides it, and
        // when several entries share the id the last one wins.
        if (secretPicBeanList.size() <= playerPosition)
            playerPosition = 0;
        for (int i = 0; i < secretPicBeanList.size(); i++) {
            if (secretPicBeanList.get(i).id.equals(id)) {
                playerPosition = i;
            }
        }


        // Starts the chosen video and, if the base view has iv_big_image, loads that entry's url
        // into it and shows it.
        if (playerPosition >= 0 && playerPosition < secretPicBeanList.size()) {
            createVideoViewThenAdd(secretPicBeanList.get(playerPosition).videoAddress);
            if (iv_big_image != null) {
                iv_big_image.setVisibility(View.VISIBLE);
                ImageLoadUtils.loadGlideUrl(iv_big_image, secretPicBeanList.get(playerPosition).url);
            }
        }

        showUI();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (this.getUserVisibleHint()) {
            isVisible = true;
        } else {
            isVisible = false;
            // fragment不可见

            //防止之前播放的视频  再播放
            playerPosition = 0;
            handler.removeCallbacksAndMessages(null);
        }

        if (isVisible) {
            // A null goddessDetail means afterInject has not run, so the arguments are parsed
            // here. This branch also sets a one-item covers list from headImg.
            if (goddessDetail == null) {
                String userInfoStr = getArguments().getString("userinfo");
                String datalist = getArguments().getString("datalist");
                id = getArguments().getString("id");

                Type type = new TypeToken<ArrayList<MiloSecretPicBean>>( ) {
                }.getType();

                secretPicBeanList = new Gson().fromJson(datalist, type);
                if (TextUtils.isEmpty(userInfoStr)) {
                    UserInfoBean miloData = UserManager.loadRegisterBean(AppContextHolder.getContext()).userInfo;
                    goddessDetail = new MiloGoddessDetail();
                    List<String> list = new ArrayList<>();
                    list.add(miloData.headImg);
                    goddessDetail.setUserId( miloData.userId);
                    goddessDetail.setDescription(miloData.extendInfo);
                    goddessDetail.setNickName(miloData.nickname);
                    goddessDetail.setAge(Integer.parseInt(miloData.getAge()));
                    goddessDetail.setGender(miloData.sex);
                    goddessDetail.setCover(miloData.headImg);
                    goddessDetail.setCovers(list);
                    goddessDetail.grade = miloData.level;
                    goddessDetail.vsId = miloData.id + "";
                } else {
                    goddessDetail = JsonUtils.fromJson(userInfoStr, MiloGoddessDetail.class);
                }

                getAnleInfo();
            } else {
                getAnleInfo();
            }
        }
    }

    @Override
    public void onResume( ) {
        super.onResume();
    }

    @Override
    public void onDestroy( ) {
        super.onDestroy();
        // Clears whatever is still queued on the inherited handler so nothing runs after the
        // fragment is gone.
        handler.removeCallbacksAndMessages(null);
    }

}
