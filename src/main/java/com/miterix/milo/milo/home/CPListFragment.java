/*
 * Shows a paged, pull-to-refresh list of users fetched through HomeRequests.queryCpList, with a
 * shared panel for the empty and no-network states and a retry button. afterInject wires the views
 * and listeners and then fires the first request. getData is the single entry point for every
 * request; isRequestList lets only one run at a time, and its callback merges each page into
 * mList, with anchorIds skipping repeated uids. When a request finishes, updateData moves to the
 * main thread to stop the spinner, choose between the panel and the list, and set the footer.
 * EventBus events (payment finished, retry, anchor status) either restart this path or rebind one
 * row.
 */
package com.miterix.milo.milo.home;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dynamicload.framework.util.ContextHolder;
import com.miterix.milo.common.base.BaseFragment;
import com.miterix.milo.common.user.RegisterBean;
import com.miterix.milo.common.user.UserBaseAo;
import com.miterix.milo.common.user.UserInfoBean;
import com.miterix.milo.common.user.UserManager;
import com.miterix.milo.milo.AppResources;
import com.miterix.milo.milo.home.api.HomeRequests;
import com.miterix.milo.milo.home.data.FindSweetiesBean;
import com.miterix.milo.milo.other.ActivityNavigator;
import com.miterix.milo.milo.permission.PermissionConstants;
import com.miterix.milo.milo.values.RankValue;
import com.miterix.milo.milo.widget.other.CustomSwipeRefreshLayout;
import com.miterix.milo.milo.widget.recyclerview.OnLoadMoreListener;
import com.miterix.service.data.EventBusBaseData;
import com.miterix.service.pay.PayInfo;
import com.dordeno.vivashow.library.commonutils.ClickUtils;
import com.dordeno.vivashow.library.commonutils.NetworkUtils;
import com.vidstatus.mobile.common.service.RetrofitCallback;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 用户列表
 */
public class CPListFragment extends BaseFragment {

    //下拉刷新
    public static final int personFefresh = 1;
    /**
     * Used by the AutoRefresh timer: it replaces the list like a manual refresh but does not show
     * the spinner.
     */
    public static final int autoFresh = 2;
    /**
     * Requests pageNo + 1 and appends the results; pageNo itself only advances once that page
     * arrives.
     */
    public static final int loadMore = 3;
    /**
     * Set when a request starts and cleared in every callback; getData and onReachBottom return
     * early while it is set.
     */
    public boolean isRequestList;

    private TextView ivEmpty;
    private TextView ivRetry;
    private RecyclerView mRecyclerView;
    private CustomSwipeRefreshLayout mRefreshLayout;
    /**
     * Becomes false only when a page comes back null or empty; it stops onReachBottom and selects
     * footer state 3.
     */
    private boolean hasMore = true;
    /**
     * Last page loaded, counting from 1; refreshData and the auto-refresh timer reset it to 1.
     */
    private int pageNo = 1;
    private int pageSize = 30;

    /**
     * 30 * 1000 ms, so the auto-refresh runs every 30 seconds.
     */
    private int refreshTime = 30 * 1000;

    /**
     * Backing list handed to the adapter and changed in place, so the adapter shows changes after
     * each notify call.
     */
    private List<FindSweetiesBean> mList = new ArrayList<>();
    /**
     * uids of the users in mList, used to drop repeats across pages; it is always cleared together
     * with mList.
     */
    private List<String> anchorIds = new ArrayList<>();
    private SweetiesAdapter roomListAdapter;
    private String userId;

    private Handler mHandler = new Handler();
    private LinearLayout dotLayout;
    private boolean isPopular;

    UserInfoBean mUserInfoBean = UserManager.loadRegisterBean(ContextHolder.getContext()).userInfo;


    @Override
    protected int getLayoutId() {
        return AppResources.LayoutIds.fragment_room_list;
    }

    @Override
    protected void afterInject(View view) {
        // The guard stops a second afterInject from registering twice, which EventBus rejects with
        // an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The fragment must be created with arguments; a missing key reads as false and selects
        // the joined-room empty texts.
        isPopular = getArguments().getBoolean("isPopular");

        // userId is kept only when both the registration and its user info exist; requests read
        // UserManager.getUserId() instead.
        RegisterBean registerBean = UserManager.loadRegisterBean(getContext());
        if (registerBean != null && registerBean.userInfo != null) {
            this.userId = registerBean.userInfo.userId;
        }
        ivEmpty = view.findViewById(AppResources.ViewIds.tv_empty);
        ivRetry = view.findViewById(AppResources.ViewIds.tv_retry);
        ivRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry goes through EventBus instead of calling getData directly; onNetRetry
                // below receives the RankValue.
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }
                EventBus.getDefault().post(new RankValue(0));
            }
        });
        mRefreshLayout = view.findViewById(AppResources.ViewIds.swipeRefreshLayout);
        mRefreshLayout.setColorSchemeColors(Color.parseColor("#6D28FF"));

        mRecyclerView = view.findViewById(AppResources.ViewIds.rv_room_list);
        initRecyclerView();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        initRoomListAdapter();

        //下拉刷新
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
               refreshData();
            }
        });

        mRecyclerView.addOnScrollListener(new OnLoadMoreListener() {

            @Override
            public void onReachBottom() {
                Log.e("OkHttpResult", "onLoadMore  " + hasMore);
                if (hasMore) {
                    if(isRequestList){
                        return;
                    }
                    // A page is only fetched once at least 10 distinct users are held; pageNo
                    // advances when the next page has loaded.
                    if(anchorIds.size() < 10){
                        return;
                    }
                    // Footer state 1 shows while the next page loads; updateData later replaces it
                    // with 2 or 3.
                    roomListAdapter.setFooterState(1);
                    getData(loadMore);
                    Log.e("queryCpList","loadMore  ");
                }
            }

            @Override
            public void onScrollDelta(RecyclerView recyclerView, int dx, int dy) {
                // Swipe refresh is switched off on each scroll step and switched back on at the
                // top, so a pull in mid-list scrolls instead of refreshing.
                mRefreshLayout.setEnabled(false);
                //子项少于12个时允许下拉刷新
                if (recyclerView.getChildCount() < 12) {
                    mRefreshLayout.setEnabled(true);
                }
            }

            @Override
            public void onReachTop() {
                Log.e("OkHttpResult", "mRefreshLayout true");
                mRefreshLayout.setEnabled(true);
            }
        });
        mRecyclerView.setAdapter(roomListAdapter);

        // On first load, with a network, page 1 is requested with the spinner; without one, the
        // no-network panel and the retry button show.
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            getData(personFefresh);
        } else {
            refreshNetwork(false);
        }
    }

    /**
     * Runs only for anchors. The Runnable reposts itself every 30 s, so the loop keeps going until
     * onDestroy clears the handler.
     */
    private void AutoRefresh() {
        if (UserManager.isAnchor()) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pageNo = 1;
                    // While stopped, the tick still reposts itself but skips the request, so
                    // refreshing resumes after onResume.
                    if (!isStop) {
                        getData(autoFresh);
                    }
                    mHandler.postDelayed(this, refreshTime);
                }
            }, refreshTime);
        }
    }


    private void initRoomListAdapter() {
        roomListAdapter = new SweetiesAdapter(mList, new SweetiesAdapter.OnSweetieActionListener() {
            @Override
            public void onLoadMoreRequested() {
                // The adapter's load-more callback scrolls back to the first item instead of
                // fetching a page.
                mRecyclerView.smoothScrollToPosition(0);
            }

            @Override
            public void onSweetieClicked(int position, FindSweetiesBean bean) {
                // Clicks made while offline are ignored, so no profile is opened.
                if (!NetworkUtils.isNetworkAvailable(getContext())) {
                    return;
                }
                ActivityNavigator.openPersonal(getActivity(), bean.userId, false, bean.appId,"pupularfragment");
            }
        });
    }

    /**
     * Set in onStop and cleared in onResume; only the auto-refresh timer reads it.
     */
    boolean isStop = false;

    @Override
    public void onResume() {
        super.onResume();
        isStop = false;
    }

    @Override
    public void onStop() {
        isStop = true;
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void payFinish(PayInfo item) {
        // A finished payment reloads the list from page 1.
        refreshData();
    }
    private void refreshData() {
        roomListAdapter.setFooterStateOnly(2);
        pageNo = 1;
        getData(personFefresh);
        Log.e("queryCpList","refreshData  ");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetRetry(RankValue item) {
        // Offline retries do nothing; otherwise the panel is hidden before page 1 is requested
        // again.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            return;
        }
        refreshNetwork(true);
        getData(personFefresh);
    }

    private void initRecyclerView() {
    }


    private boolean hasLocationPermission() {
        return EasyPermissions.hasPermissions(mContext, PermissionConstants.LOCATION_PERMISSIONS);
    }


    @SuppressLint("MissingPermission")
    private void getLocationInfo() {
        // The location update needs the permission and runs before every request, even one that
        // then returns because the device is offline.
        if (hasLocationPermission()) {
            LocationHelper helper = new LocationHelper();
            helper.updateLocation(mContext);
        }
    }

    private void getData(final int freshType) {
        getLocationInfo();
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            refreshNetwork(false);
            mRefreshLayout.setRefreshing(false);
            return;
        }
        if(isRequestList){
            return;
        }
        isRequestList = true;
        // Fake mode is shown only while the list is empty, and onSuccess turns it off.
        if (mList.size()== 0) {
            roomListAdapter.setFakeMode(true);
        }
        if (personFefresh == freshType) {
            mRefreshLayout.setRefreshing(true);
        }

        final UserBaseAo ao = new UserBaseAo();
        // Example: after two load-mores pageNo is 3, so a loadMore asks for 4, and pageNo becomes
        // 4 only in onSuccess; a failed request leaves it at 3.
        ao.pageNo = freshType == loadMore ? pageNo + 1 : pageNo;
        ao.pageSize = 30;
        ao.userId = UserManager.getUserId();
        ao.scene = 0;

        HomeRequests.queryCpList(ao, new RetrofitCallback<List<FindSweetiesBean>>() {
            @Override
            public void onSuccess(final List<FindSweetiesBean> sweetieBeans) {
                isRequestList = false;
                if (freshType == loadMore) {
                    pageNo = ao.pageNo;
                }
                if (sweetieBeans != null && sweetieBeans.size() > 0) {
                    // Both refresh types replace the list, and the adapter is notified at once so
                    // it never holds positions from the cleared data.
                    if (freshType == autoFresh || freshType == personFefresh) {
                        mList.clear();
                        anchorIds.clear();
                        roomListAdapter.notifyDataSetChanged();
                    }
                    // The page is non-empty in this branch, so hasMore becomes true; only a null
                    // or empty page ends paging.
                    hasMore = sweetieBeans.size() > 0;
                    for (int i =0;i<sweetieBeans.size();i++) {
                        FindSweetiesBean bean = sweetieBeans.get(i);
                        // Repeated uids are skipped: a page of 30 with 5 uids already shown adds
                        // 25. onReachBottom counts anchorIds toward its threshold of 10.
                        if(!anchorIds.contains(bean.uid)){
                            anchorIds.add(bean.uid);
                            mList.add(bean);
                        }
                    }
                }else {
                    hasMore = false;
                    Map<String, String> map = new HashMap<>();
                }
                roomListAdapter.setFakeMode(false);
            }

            @Override
            public void onException(Throwable throwable) {
                // Every failure path clears the flag so the next request can start.
                isRequestList = false;
                super.onException(throwable);
            }

            @Override
            public void onNoNetWork() {
                super.onNoNetWork();
                isRequestList = false;
            }

            @Override
            public void onError(int code, String info) {
                super.onError(code, info);
                isRequestList = false;
                refreshNetwork(false);
            }
            @Override
            public void onFinish() {
                // After the request ends, the UI is refreshed whatever the outcome was.
                super.onFinish();
                isRequestList = false;
                updateData();
            }
        });
    }



    private void updateData() {
        // observeOn moves the UI work to the main thread, whatever thread onFinish runs on.
        Observable.just(true)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) throws Exception {
                    mRefreshLayout.setRefreshing(false);
                    // Order matters: refreshNetwork(true) hides the panel first, then
                    // refreshEmptyUI shows it again when the list is empty.
                    refreshNetwork(true);
                    refreshEmptyUI();
                    // Footer state 2 means more pages may follow; state 3 marks the end of the
                    // list.
                    if (hasMore) {
                        roomListAdapter.setFooterStateOnly(2);
                    } else {
                        roomListAdapter.setFooterStateOnly(3);
                    }
                    roomListAdapter.notifyDataSetChanged();
                }
            });
    }

    private void refreshEmptyUI() {
        // The text and icon of the empty message depend on isPopular.
        if (mList.size() == 0) {
            ivEmpty.setVisibility(View.VISIBLE);
            ivEmpty.setText(isPopular ? AppResources.StringIds.str_no_popular_room : AppResources.StringIds.str_no_joined_room);
            ivEmpty.setCompoundDrawablesRelativeWithIntrinsicBounds(0, isPopular ? AppResources.DrawableIds.live_no_popular_room : AppResources.DrawableIds.live_no_joined_room, 0, 0);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            ivEmpty.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }


    private void refreshNetwork(boolean hasNetWork) {
        // The retry button is visible only in this no-network state.
        if (!hasNetWork) {
            ivEmpty.setVisibility(View.VISIBLE);
            ivEmpty.setText(AppResources.StringIds.str_no_network_room);
            ivEmpty.setCompoundDrawablesRelativeWithIntrinsicBounds(0, AppResources.DrawableIds.live_no_network_room, 0, 0);
            mRecyclerView.setVisibility(View.GONE);
            ivRetry.setVisibility(View.VISIBLE);
        } else {
            ivEmpty.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            ivRetry.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getPostEvent(EventBusBaseData eventBusBaseData) {

        // For an anchor status update, the status is passed as a payload so the adapter can rebind
        // just that row.
        if (eventBusBaseData.KEY.equals(EventBusBaseData.anchorStatusUpdate)) {
            if (mList == null) {
                return;
            }
            String anchorId = eventBusBaseData.map.get("userId");
            String status = eventBusBaseData.map.get("status");

            int pos = -1;
            for (int i = 0; i < mList.size(); i++) {
                // Rows are matched by userId here, while getData removes repeats by uid; the first
                // match wins.
                if (mList.get(i).userId.equals(anchorId)) {
                    pos = i;
                    break;
                }
            }
            roomListAdapter.notifyItemChanged(pos, status);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing all handler callbacks ends the AutoRefresh loop together with the EventBus
        // subscription.
        EventBus.getDefault().unregister(this);
        mHandler.removeCallbacksAndMessages(null);
    }

}
