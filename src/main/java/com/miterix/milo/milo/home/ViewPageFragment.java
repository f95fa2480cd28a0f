/*
 * Hosts the home screen's three tabs, Popular, Star and CP, in a ViewPager tied to a TabLayout,
 * plus a language selector, a rank button that opens a web page and a random-match button.
 * onCreateView creates the tab fragments only on its first call and reuses the same instances on
 * later calls, then restyles the tabs so the selected one is larger and recolored and the CP tab
 * shows an image instead of text. The language choice lives in a preference read by setLanguageUi;
 * closing the language popup refreshes the visible Popular or Star list. The free badge iv_free
 * shows when the user's gold covers the configured match price or the server grants a random-match
 * right, and its visibility is read when the match button is tapped. EventBus registration happens
 * in onCreateView and is undone in onDestroy.
 */
package com.miterix.milo.milo.home;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dynamicload.framework.util.AppContextHolder;
import com.google.android.material.tabs.TabLayout;
import com.miterix.milo.common.base.BaseFragment;
import com.miterix.milo.common.imageloader.ImageLoadUtils;
import com.miterix.milo.common.imageloader.ScreenUtils;
import com.miterix.milo.common.prefs.PrefKeys;
import com.miterix.milo.common.user.RegisterBean;
import com.miterix.milo.common.user.UserBaseAo;
import com.miterix.milo.common.user.UserInfoBean;
import com.miterix.milo.common.user.UserManager;
import com.miterix.milo.common.user.UserSession;
import com.miterix.milo.common.widget.CamdyImageView;
import com.miterix.milo.milo.AppResources;
import com.miterix.milo.milo.helper.AppConfigs;
import com.miterix.milo.milo.home.api.HomeRequests;
import com.miterix.milo.milo.mine.web.FamilyUrls;
import com.miterix.milo.milo.other.ActivityNavigator;
import com.miterix.service.agora.IArgoraService;
import com.miterix.service.data.EventBusBaseData;
import com.miterix.service.router.ServiceRouter;
import com.dordeno.vivashow.library.commonutils.SpUtils;
import com.vidstatus.mobile.common.service.RetrofitCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ViewPageFragment extends BaseFragment {

    /**
     * These lists outlive the view, so they keep their contents when onCreateView runs again; the
     * isEmpty checks there prevent duplicate entries.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    private List<String> titleStr = new ArrayList<>();
    private ViewPager mViewPager;

    public TabLayout tabLayout;
    /**
     * Tab to select when the view is built; setCurrent0 and setCurrent2 store it here while the
     * pager doesn't exist yet.
     */
    int pos = 0;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * True between onResume and onPause.
     */
    private boolean resume = false ;

    /**
     * Free badge; its visibility sets the guest flag when the match button is tapped.
     */
    public ImageView iv_free;
    public View iv_rank;
    private TextView tv_language;
    private ImageView iv_language;
    /**
     * Acronym read from preferences, "ALL" when none is stored.
     */
    private String language;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = LayoutInflater.from(getActivity()).inflate(AppResources.LayoutIds.fragment_square, container, false);

        // The isRegistered check matters because onCreateView can run several times while
        // onDestroy, which unregisters, runs once; EventBus throws when the same subscriber
        // registers twice.
        if (!EventBus.getDefault().isRegistered(ViewPageFragment.this)) {
            EventBus.getDefault().register(ViewPageFragment.this);
        }
        // The spacer is sized to the status bar height so content starts below it;
        // ConstraintLayout params are built, so its parent must be a ConstraintLayout.
        int statusBarHeight = ScreenUtils.getStatusBarHeight(getActivity());

        View view = root.findViewById(AppResources.ViewIds.statusBarHeight);
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
        view.setLayoutParams(params);

        if (titleStr.isEmpty()) {
            titleStr.add("Popular");
            titleStr.add("Star");
            titleStr.add("CP");
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("isPopular", false);

        // On a recreated view the fragments are taken back from mFragments in fixed order, 0
        // Popular, 1 Star, 2 CP, so that order and these casts must stay in step.
        boolean firstCreate = mFragments.isEmpty();
        AnchorPopularListFragment anchorPopularListFragment = firstCreate ? new AnchorPopularListFragment() : (AnchorPopularListFragment) mFragments.get(0);
        AnchorStarFragment anchorStarFragment = firstCreate ? new AnchorStarFragment() : (AnchorStarFragment) mFragments.get(1);
        CPListFragment cpListFragment = firstCreate ? new CPListFragment() : (CPListFragment) mFragments.get(2);
        if (firstCreate) {
            // Only the CP fragment gets arguments, with isPopular false.
            Bundle cpBundle = new Bundle();
            cpBundle.putBoolean("isPopular", false);
            cpListFragment.setArguments(cpBundle);
            mFragments.add( anchorPopularListFragment);
            mFragments.add(anchorStarFragment);
            mFragments.add(cpListFragment);
        }
        tabLayout = root.findViewById(AppResources.ViewIds.home_tl_topic);
        mViewPager = root.findViewById(AppResources.ViewIds.view_pager);
        // The child fragment manager ties the tab fragments to this fragment's lifecycle.
        HomeFragmentPagerAdapter homeFragmentPagerAdapter = new HomeFragmentPagerAdapter(getChildFragmentManager(), mFragments, titleStr);

        // Called before setAdapter; the TabLayout follows adapter changes, so one tab per page,
        // titled from titleStr, appears once the adapter is set.
        tabLayout.setupWithViewPager(mViewPager);
        //设置VIewPager和适配器
        mViewPager.setAdapter(homeFragmentPagerAdapter);
        // A limit of 3 keeps all three pages alive offscreen, so switching tabs doesn't rebuild
        // their views.
        mViewPager.setOffscreenPageLimit(3);

        setViewPageListener();
        iv_language = root.findViewById(AppResources.ViewIds.iv_language_select);
        tv_language = root.findViewById(AppResources.ViewIds.tv_language_select);

        // Must run after iv_language and tv_language are found, since it changes both.
        setLanguageUi();
        iv_language.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both language controls open the same popup; once it closes the label is
                // refreshed and only the visible Popular or Star list reloads, never the CP tab.
                LanguagePopup languagePopup = new LanguagePopup(getActivity());
                languagePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        setLanguageUi();
                        if (anchorPopularListFragment != null && anchorStarFragment != null) {
                            if (mViewPager.getCurrentItem() == 0) {
                                anchorPopularListFragment.refreshData();
                            } else if (mViewPager.getCurrentItem() == 1) {
                                anchorStarFragment.refreshData();
                            }
                        }
                    }
                });
                // The popup drops 10 dp below iv_rank; iv_rank is assigned further down in
                // onCreateView, before any click can occur.
                languagePopup.showAsDropDown(iv_rank, 0, ScreenUtils.dpToPx(AppContextHolder.getContext(), 10), 0);
            }
        });
        tv_language.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LanguagePopup languagePopup = new LanguagePopup(getActivity());
                languagePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        setLanguageUi();
                        if (anchorPopularListFragment != null && anchorStarFragment != null) {
                            if (mViewPager.getCurrentItem() == 0) {
                                anchorPopularListFragment.refreshData();
                            } else if (mViewPager.getCurrentItem() == 1) {
                                anchorStarFragment.refreshData();
                            }
                        }
                    }
                });
                languagePopup.showAsDropDown(iv_rank, 0, ScreenUtils.dpToPx(AppContextHolder.getContext(), 10), 0);
            }
        });
        iv_rank = root.findViewById(AppResources.ViewIds.iv_rank);
        iv_rank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RegisterBean loginedRegisterBean = UserManager.loadRegisterBean(AppContextHolder.getContext());
                String anchorRankUrl = FamilyUrls.getAnchorRankUrl();
                // The user's userId, id, token and appId are appended as query values; the first
                // key has no separator, so the base URL must already end in one such as "?" or
                // "&".
                anchorRankUrl += "userId=" + loginedRegisterBean.userInfo.userId + "&uid=" + loginedRegisterBean.userInfo.id + "&token=" + loginedRegisterBean.token + "&appId=" + loginedRegisterBean.userInfo.appId;

                ActivityNavigator.openWebPage(getActivity(), anchorRankUrl, "NO_TITLE");
            }
        });
        // Runs after setupWithViewPager has created the tabs, since getTabAt(0) is read inside.
        tabLayoutTextChange(getActivity(), tabLayout);

        // Applies a tab chosen by setCurrent0 or setCurrent2 before the view existed.
        mViewPager.setCurrentItem(pos);

        iv_free = root.findViewById(AppResources.ViewIds.iv_free);

        // Runs after iv_free is found, since the badge may be shown inside.
        showRadomUI(root);

        return root;
    }

    private void setLanguageUi(){
        // A missing key means "ALL", which shows the icon; any other value is shown as text in
        // place of the icon.
        language = SpUtils.getString(getActivity(), PrefKeys.listLanguageAcronymKey, "ALL");

        if (language.equals("ALL")) {
            iv_language.setVisibility(View.VISIBLE);
            tv_language.setVisibility(View.GONE);
        } else {
            iv_language.setVisibility(View.GONE);
            tv_language.setVisibility(View.VISIBLE);
            tv_language. setText(language);
        }
    }
    private void showRadomUI(View root) {
        root.findViewById(AppResources.ViewIds.radomParent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String price = AppConfigs.getConfigValue("matchPrice");
                int gold = 200;
                try{
                    gold = Integer.parseInt(price);
                }catch (Exception e){

                }

                // Visible badge sets UserSession.isGuest to true and hidden sets it to false; both
                // branches then start the match call.
                if(iv_free.getVisibility() == View.VISIBLE ){
                    UserSession.isGuest = true;
                    goMatch();
                } else {
                    UserSession.isGuest = false;
                    goMatch();
                }
            }
        });
        CamdyImageView  iv_match_se = root.findViewById(AppResources.ViewIds.iv_match_se);
        ImageLoadUtils.loadResourceIntoDraweeView(AppResources.DrawableIds.iv_like_match_se, iv_match_se);

        // The price comes from app config; if it is missing or not a number the parse throws and
        // the default 200 stays. Example: "150" gives 150, while "abc" or null keeps 200.
        String price = AppConfigs.getConfigValue("matchPrice");
        int gold = 200;
        try{
            gold = Integer.parseInt(price);
        }catch (Exception e){

        }

        RegisterBean loginedRegisterBean = UserManager.loadRegisterBean(AppContextHolder.getContext());
        UserInfoBean userInfo = loginedRegisterBean.userInfo;
        // Gold at or above the price shows the badge; this method never hides it, which is left to
        // the error path of queryUserMatchRight.
        if(userInfo.gold >= gold) {
            if (iv_free != null) {
                iv_free.setVisibility(View.VISIBLE);

            }
        }

        // Asked after the local gold check, so a server answer can show the badge even when gold
        // is short.
        queryUserMatchRight();
    }

    private void queryUserMatchRight() {
        RegisterBean registerBean = UserManager.loadRegisterBean(AppContextHolder.getContext());
        UserBaseAo userBaseAo = new UserBaseAo();
        userBaseAo.userId = registerBean.userInfo.userId;
        HomeRequests.queryUserRandomRight(userBaseAo, new RetrofitCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                // Any success shows the badge, whatever the response body holds.
                if (iv_free != null) {
                    iv_free.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(int code, String error) {
                // On error the badge is hidden only when gold is below the price. Example: with
                // price 200, gold 150 hides it, while gold 250 leaves it as it was.
                super.onError(code, error);
                String price = AppConfigs.getConfigValue("matchPrice");
                int gold = 200;
                try{
                    gold = Integer.parseInt(price);
                }catch (Exception e){

                }

                RegisterBean loginedRegisterBean = UserManager.loadRegisterBean(AppContextHolder.getContext());
                UserInfoBean userInfo = loginedRegisterBean.userInfo;
                if(userInfo.gold < gold) {
                    if (iv_free != null) {
                        iv_free.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Stores "fromMyPrevivew" as UserSession.lastPageTag and starts a video call through the
     * IArgoraService found by ServiceRouter, passing userInfo.id converted to a string.
     */
    private void goMatch() {
        HashMap<String, String> map = new HashMap<>();
        map.put("from", "recommend");

        RegisterBean loginedRegisterBean = UserManager.loadRegisterBean(AppContextHolder.getContext());
        UserInfoBean userInfo = loginedRegisterBean.userInfo;

        map = new HashMap<>();
        map.put("from", "fromMyPrevivew");
        UserSession.lastPageTag = "fromMyPrevivew";
        ServiceRouter.getService(IArgoraService.class).startVideoCall(getActivity(), userInfo.id + "", "FromMyPrevivew", "FromRandom");
    }

    @Override
    protected int getLayoutId() {
        return AppResources.LayoutIds.fragment_square;
    }
    //美化关键代码
    private void tabLayoutTextChange(final Activity context, final TabLayout tabLayout) {
        // onTabSelected and onTabUnselected both give a tab its custom view on first use, then
        // restyle it with isSelect true in the first and false in the second.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getCustomView() == null) {
                    tab.setCustomView(AppResources.LayoutIds.home_custom_tab_layout_text);
                }
                TextView text1 = tab.getCustomView().findViewById(android.R.id.text1);
                updateTabTextView(tab, context, text1, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() == null) {
                    tab.setCustomView(AppResources.LayoutIds.home_custom_tab_layout_text);
                }
                TextView text1 = tab.getCustomView().findViewById(android.R.id.text1);
                updateTabTextView(tab, context, text1, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Tab 0 is styled as selected up front because the listener only fires on later changes;
        // getTabAt(0) needs at least one tab, so this must run after the tabs exist.
        TabLayout.Tab firstTab = tabLayout.getTabAt(0);
        if (firstTab.getCustomView() == null) {
            firstTab.setCustomView(AppResources.LayoutIds.home_custom_tab_layout_text);
        }
        TextView firstTab_TextView = firstTab.getCustomView().findViewById(android.R.id.text1);
        updateTabTextView(firstTab, context, firstTab_TextView, true);
    }

    //改变字体大小及颜色的方法
    private static void updateTabTextView(TabLayout.Tab tab, Activity context, TextView tabTextView, boolean isSelect) {
        // Position 2 (CP) shows an image in place of text, switching between its selected and
        // unselected drawables; other positions show text at 20 sp when selected and 16 sp
        // otherwise.
        if (tab.getPosition() == 2) {
            tabTextView.setVisibility(View.GONE);
            tab.getCustomView().findViewById(AppResources.ViewIds.iv_select).setVisibility(View.VISIBLE);
            ImageView tabImageView = tab.getCustomView().findViewById(AppResources.ViewIds.iv_select);
            if (isSelect) {
                tabImageView.setImageResource(AppResources.DrawableIds.iv_cp_select);
            } else {
                tabImageView.setImageResource(AppResources.DrawableIds.iv_cp_not_select);
            }
        } else {
            tab.getCustomView().findViewById(AppResources.ViewIds.iv_select).setVisibility(View.GONE);
            tabTextView.setVisibility(View.VISIBLE);
            // The appearance is applied before color and size, since a text appearance can set
            // both and the later calls must win.
            tabTextView.setTextAppearance(context, AppResources.StyleIds.MediumTextView);
            tabTextView.setTextColor(isSelect ? context.getResources().getColor(AppResources.ColorIds.color_2a2a2a) : context.getResources().getColor(AppResources.ColorIds.color_919191));
            tabTextView.setTextSize(isSelect ? 20 : 16);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resume = true ;
    }

    @Override
    public void onPause() {
        super.onPause();
        resume = false ;
    }


    private void setViewPageListener() {
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {

            }
        });
    }

    /**
     * Selects the Popular tab if the pager exists, otherwise stores 0 in pos for onCreateView to
     * apply.
     */
    public void setCurrent0() {
        try {
            if (mViewPager != null) {
                mViewPager.setCurrentItem(0);
            } else {
                pos = 0;
            }
        } catch (Exception e) {

        }

    }
    /**
     * Same as setCurrent0, for the CP tab at index 2.
     */
    public void setCurrent2() {
        try {
            if (mViewPager != null) {
                mViewPager.setCurrentItem(2);
            } else {
                pos = 2;
            }
        } catch (Exception e) {

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onCreateView; it runs once per fragment, not once per
        // view.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventBus(EventBusBaseData event) {
    }
}
