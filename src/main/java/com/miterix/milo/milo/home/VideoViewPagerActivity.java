/*
 * Hosts a ViewPager of video pages built from intent extras in one of two modes: a non-empty
 * "datalist" yields a single PersonalVideoFragment, otherwise each entry of the "list" JSON
 * becomes a VideoFragment and the pager starts at the entry matching "nowItem". While registered
 * on EventBus it receives the page-skip events VideoFragment posts and applies them to the pager.
 * It also owns the static goddessDetailCache those fragments read and fill, and pauses the shared
 * player when it finishes.
 */
package com.miterix.milo.milo.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.miterix.live.player.api.PlayerController;
import com.miterix.milo.common.base.BaseActivity;
import com.miterix.milo.common.imageloader.JsonUtils;
import com.miterix.milo.milo.AppResources;
import com.miterix.milo.milo.home.data.QueryStatusListBean;
import com.miterix.milo.milo.mine.data.MiloGoddessDetail;
import com.miterix.milo.milo.mine.data.MiloSecretPicBean;
import com.miterix.service.data.EventBusBaseData;
import com.miterix.service.manager.ServiceManager;
import com.miterix.service.milo.MiloService;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoViewPagerActivity extends BaseActivity {

    public ViewPager viewPager;

    @Override
    protected int getLayoutId() {
        return AppResources.LayoutIds.activity_videoviewpager;
    }

    @Override
    protected void afterInject() {
        super.afterInject();
        // Receives page-change requests from VideoFragment. The registration is dropped in finish or onDestroy.
        EventBus.getDefault().register(this);
        String itemBean = getIntent().getStringExtra("nowItem");
        String userId = getIntent().getStringExtra("userinfo");
        String itemList = getIntent().getStringExtra("list");
        String datalist = getIntent().getStringExtra("datalist");
        String id = getIntent().getStringExtra("id");
        viewPager = findViewById(AppResources.ViewIds.viewPager);
        List<Fragment> fragments = new ArrayList<>();
        //当前fragment的位置
        int nowFragmentPos = 0;
        // When datalist parses to an empty list no fragment is added, so the pager is given an
        // adapter with no pages.
        if (!TextUtils.isEmpty(datalist)) {
            Type type = new TypeToken<ArrayList<MiloSecretPicBean>>() {
            }.getType();
            List<MiloSecretPicBean> dataBeans = new Gson().fromJson(datalist, type);
            if (dataBeans != null && dataBeans.size() > 0) {
                PersonalVideoFragment personalVideoFragment = new PersonalVideoFragment();
                Bundle bundle = new Bundle();
                bundle.putString("datalist", datalist);
                bundle.putString("userinfo", userId);
                bundle.putString("id", id);
                personalVideoFragment.setArguments(bundle);
                fragments.add(personalVideoFragment);
                nowFragmentPos = 0;
            }
        } else {
            QueryStatusListBean mainBean = JsonUtils.fromJson(itemBean, QueryStatusListBean.class);
            Type type = new TypeToken<ArrayList<QueryStatusListBean>>() {
            }.getType();
            // Each fragment gets its own entry re-serialised as JSON plus its index and the list
            // size, which VideoFragment uses for skipping and for the single-page exit.
            List<QueryStatusListBean> dataBeans = new Gson().fromJson(itemList, type);
            for (int i = 0; i < dataBeans.size(); i++) {
                VideoFragment bytesFragment = new VideoFragment();
                Bundle bundle = new Bundle();
                bundle.putString("myItem", new Gson().toJson(dataBeans.get(i)));
                bundle.putInt("myPosition", i);
                bundle.putInt("allSize", dataBeans.size());
                bytesFragment.setArguments(bundle);
                fragments.add(bytesFragment);

                // The loop does not stop at a match, so if several entries share nowItem's userId
                // the last one becomes the starting page; with no match it stays 0.
                if (TextUtils.equals(dataBeans.get(i).userId, mainBean.userId)) {
                    nowFragmentPos = i;
                }
            }
        }

        ArrayList<String> titles = new ArrayList<>();

        HomeFragmentPagerAdapter viewPagerAdapter = new HomeFragmentPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(viewPagerAdapter);

        //初始化CurrentItem
        viewPager.setCurrentItem(nowFragmentPos);

        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setCurrentItem(EventBusBaseData data) {
        // Events with other keys are ignored; pos is the target index VideoFragment built with
        // String.valueOf.
        if (TextUtils.equals(data.KEY, EventBusBaseData.videoPlayerSetCurrentItem)) {
            String pos = data.map.get("pos");
            viewPager.setCurrentItem(Integer.parseInt(pos));
            Log.e("OkHttpResult", "getPos  " + pos);
        }
    }

    @Override
    public void finish() {
        // The shared player comes from MiloService's pending data, cast to PlayerController, and
        // is paused so playback stops once the activity closes.
        super.finish();
        // Unregisters here as well as in onDestroy, so events posted after finish are not
        // delivered.
        EventBus.getDefault().unregister(this);
        ((PlayerController) ServiceManager.getService(MiloService.class).getPendingData()).pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check avoids unregistering twice when finish has already done it.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    /**
     * User detail by user id, shared by every VideoFragment page through this static field, so it
     * outlives this activity instance; the fragments read it before requesting and write each
     * response into it.
     */
    public static HashMap<String, MiloGoddessDetail> goddessDetailCache = new HashMap<>();
}
