/*
 * Shows a paged, two-column grid of rooms fetched with HomeRequests.fetchAngleList, filtered by
 * the querySign passed in the fragment arguments. afterInject wires the views, swipe-to-refresh
 * and a scroll listener, then issues the first request. Every load goes through getData, which is
 * guarded by isRequestList so a second call is ignored while a request is in flight. Results
 * accumulate in mList, which RoomListAdapter also reads, while anchorIds removes duplicates across
 * pages, and the finish callback hands off to updateData to redraw the footer, empty and
 * no-network views. EventBus events trigger a retry, a reload after payment, or an in-place status
 * update of one room.
 */
package com.miterix.milo.milo.home;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dynamicload.framework.util.AppContextHolder;
import com.miterix.milo.common.base.BaseFragment;
import com.miterix.milo.common.user.AppConfig;
import com.miterix.milo.common.user.RegisterBean;
import com.miterix.milo.common.user.UserInfoBean;
import com.miterix.milo.common.user.UserManager;
import com.miterix.milo.common.user.UserSession;
import com.miterix.milo.milo.AppResources;
import com.miterix.milo.milo.helper.AppConfigs;
import com.miterix.milo.milo.home.api.HomeRequests;
import com.miterix.milo.milo.home.data.MiloMemberAo;
import com.miterix.milo.milo.home.data.MiloRoomBean;
import com.miterix.milo.milo.home.data.MiloRoomDataWrapper;
import com.miterix.milo.milo.mine.PersonalActivity;
import com.miterix.milo.milo.permission.PermissionConstants;
import com.miterix.milo.milo.values.RankValue;
import com.miterix.milo.milo.widget.GameWebPage;
import com.miterix.milo.milo.widget.other.CustomSwipeRefreshLayout;
import com.miterix.milo.milo.widget.recyclerview.OnLoadMoreListener;
import com.miterix.service.agora.IArgoraService;
import com.miterix.service.data.EventBusBaseData;
import com.miterix.service.pay.PayInfo;
import com.miterix.service.router.ServiceRouter;
import com.dordeno.vivashow.library.commonutils.ClickUtils;
import com.dordeno.vivashow.library.commonutils.DensityUtils;
import com.dordeno.vivashow.library.commonutils.NetworkUtils;
import com.vidstatus.mobile.common.service.RetrofitCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

public class ViewPageAnchorListFragment extends BaseFragment {
    GameWebPage gameWebPage;
    /**
     * Request modes passed to getData: personFefresh and autoFresh replace the list on success,
     * loadMore appends to it, and only personFefresh turns on the refresh spinner.
     */
    public static final int personFefresh = 1;
    public static final int autoFresh = 2;
    public static final int loadMore = 3;
    /**
     * Set just before a request is sent and cleared in every callback; getData and onReachBottom
     * both return early while it is true, so pages are never requested twice at once.
     */
    public boolean isRequestList;
    private CustomSwipeRefreshLayout mRefreshLayout;
    private TextView ivEmpty;
    private TextView ivRetry;
    private RoomListAdapter roomListAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Stays true until a page comes back empty or null; it gates load-more and picks footer state
     * 3 instead of 2 in updateData.
     */
    private boolean hasMore = true;
    private String userId;
    private int querySign;
    private String tabName;
    /**
     * One-based page index: reset to 1 by refreshData, advanced before a loadMore request, and
     * stepped back when that request fails.
     */
    private int pageNo = 1;
    private int pageSize = 50;
    private int refreshTime = 30 * 1000;
    private boolean isPopular = true;
    /**
     * Backing list handed to RoomListAdapter and changed in place, so every change here must be
     * followed by a notify call on the adapter.
     */
    private List<MiloRoomBean> mList = new ArrayList<>();
    /**
     * Holds the userId of every entry in mList and is cleared together with it; it lets a new page
     * skip anchors already shown.
     */
    private List<String> anchorIds = new ArrayList<>();
    private Handler mHandler = new Handler();
    UserInfoBean mUserInfoBean = UserManager.loadRegisterBean(AppContextHolder.getContext()) != null ? UserManager.loadRegisterBean(AppContextHolder.getContext()).userInfo : null;
    private LinearLayout dotLayout;
    boolean isStop = false;

    @Override
    protected int getLayoutId() {
        return AppResources.LayoutIds.fragment_room_list;
    }

    @Override
    protected void afterInject(View pageview) {
        // EventBus throws if the same subscriber is registered twice, so registration is checked
        // first.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        // Both arguments are read without a null check; tabName must be present, because
        // onCallClick calls equals on it.
        querySign = getArguments().getInt("querySign");
        tabName = getArguments().getString("tabName");
        RegisterBean loadRegisterBean = UserManager.loadRegisterBean(getContext());
        // With no stored registration, userId stays null and is sent that way in every request.
        if (loadRegisterBean!=null && loadRegisterBean.userInfo!=null){
            userId = loadRegisterBean.userInfo.userId;
        }

        ivEmpty = pageview.findViewById(AppResources.ViewIds.tv_empty);
        ivRetry = pageview.findViewById(AppResources.ViewIds.tv_retry);

        ivRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastClick()) {
                    return;
                }
                // The RankValue event comes back to onNetRetry in this fragment, and to any other
                // subscriber of that type.
                EventBus.getDefault().post(new RankValue(0));
            }
        });

        mRefreshLayout = pageview.findViewById(AppResources.ViewIds.swipeRefreshLayout);
        mRefreshLayout.setColorSchemeColors(Color.parseColor("#6D28FF"));
        mRecyclerView = pageview.findViewById(AppResources.ViewIds.rv_room_list);
        initRecyclerView();
        // Two spans per row, matching the even/odd column split in the item decoration.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        initRoomListAdapter();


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
                // Footer state 1 is shown and pageNo advanced before the request, so the request
                // asks for the next page; the failure callbacks in getData undo the increment.
                if (hasMore) {
                    if (isRequestList){
                        return;
                    }
                    roomListAdapter.updateFooterState(1);
                    pageNo ++;
                    getData(loadMore);
                }
            }

            @Override
            public void onScrollDelta(RecyclerView recyclerView, int dx, int dy) {
                Log.e("OkHttpResult", "getChildCount  " + recyclerView.getChildCount() + "   " + recyclerView.getChildAt(0).getTop());
                // Pull-to-refresh stays off during scrolling unless fewer than five child views
                // are laid out, as in a short list; onReachTop turns it back on.
                mRefreshLayout.setEnabled(false);
                if (recyclerView.getChildCount() < 5) {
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
        // When offline at start, the no-network view with its retry button is shown and nothing is
        // requested.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            refreshNetwork(false);
        } else {
            getData(personFefresh);
            AutoRefresh();
        }
    }

    private void initRecyclerView() {
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Even positions are the left column: 10dp outside and 5dp inside, the mirror for
                // odd positions, so two neighbouring items sit 5 + 5 = 10dp apart.
                int position = parent.getChildAdapterPosition(view);
                // Two columns: wider outer margin, narrower gap between the columns
                if (position % 2 == 0) {
                    outRect.right = DensityUtils.dp2px(mContext, 5.0f);
                    outRect.left = DensityUtils.dp2px(mContext, 10.0f);
                } else {
                    outRect.right = DensityUtils.dp2px(mContext, 10.0f);
                    outRect.left = DensityUtils.dp2px(mContext, 5.0f);
                }
                // Every item, including the first row, gets 10dp above it.
                outRect.top = DensityUtils.dp2px(mContext, 10.0f);
            }
        });
    }
    private void initRoomListAdapter() {
        roomListAdapter = new RoomListAdapter(mList, new RoomListAdapter.OnRoomClickListener() {
            @Override
            public void onRoomClick(int position, MiloRoomBean miloRoomBean) {
                // Taps are ignored while offline.
                if (!NetworkUtils.isNetworkAvailable(getContext())){
                    return;
                }
                // Opens the anchor's profile read-only for the tapped room's userId and appId.
                Intent intent = new Intent(getActivity(), PersonalActivity.class);
                intent.putExtra("userId",miloRoomBean.userId);
                intent.putExtra("canEdit",false);
                intent.putExtra("targetAppId",miloRoomBean.appId);
                getActivity().startActivity(intent);
            }

            @Override
            public void onCallClick(int position, MiloRoomBean miloRoomBean) {
                // Only the Recommend and NEW tabs set lastPageTag; other tabs leave the previous
                // value, and the video page is always told "FromPerson".
                if (tabName.equals("Recommend")){
                    UserSession.lastPageTag = "FromRecommend";
                }else if (tabName.equals("NEW")){
                    UserSession.lastPageTag =  "FromNew";
                }
                ServiceRouter.getService(IArgoraService.class).openVideoPage(getActivity(), miloRoomBean.vsId,"FromPerson");
            }

            @Override
            public void onLoadMore() {
                // The adapter's load-more callback only scrolls back to the top; paging itself is
                // driven by the scroll listener.
                mRecyclerView.smoothScrollToPosition(0);
            }
        });
    }

    private void AutoRefresh() {
    }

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
    public void payFinish(PayInfo payInfo) {
        refreshData();
    }

    private void refreshData(){
        // Footer state 2 and pageNo 1 are set before getData, so a successful personFefresh clears
        // the list and refills it from page 1.
        roomListAdapter.setFooterState(2);
        pageNo = 1;
        getData(personFefresh);
    }

    private void showGreedy() {
        Locale locale ;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = AppContextHolder.getContext().getResources().getConfiguration().getLocales().get(0);
        }else {
            locale =  AppContextHolder.getContext().getResources().getConfiguration().locale;
        }

        String gifts_url = AppConfigs.getConfigValue("uri_game_greedy");
        if (TextUtils.isEmpty(gifts_url)) return;
        String divider = "?";
        if (gifts_url.contains(divider)) {
            divider = "&";
        }
        gifts_url = gifts_url
                + divider + "appId=" + AppConfig.getAppId()
                + "&userId=" + UserManager.loadRegisterBean(AppContextHolder.getContext()).userInfo.userId
                + "&roomId=" + "0"
                + "&token=" + UserManager.loadRegisterBean(AppContextHolder.getContext()).token
                + "&version=" + "10010"
                + "&lang=" + locale.getLanguage();
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        gameWebPage = (GameWebPage) fragmentManager.findFragmentByTag("gameWebPage");
        if (gameWebPage == null) {
            gameWebPage = new GameWebPage(gifts_url);
        }
        try {
            gameWebPage.show(fragmentManager, "gameWebPage");
        } catch (Exception e) {
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetRetry(RankValue rankValue){
        // Nothing happens while still offline; otherwise the list view is restored before the
        // first page is requested again.
        if (!NetworkUtils.isNetworkAvailable(getContext())){
            return;
        }
        refreshNetwork(true);
        getData(personFefresh);
    }

    private boolean hasLocationPermission() {
        return EasyPermissions.hasPermissions(mContext, PermissionConstants.LOCATION_PERMISSIONS);
    }

    private void getData(int i) {
        // Offline requests never reach the network: the no-network view is shown and any running
        // spinner stopped.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            refreshNetwork(false);
            mRefreshLayout.setRefreshing(false);
            return;
        }
        if (isRequestList){
            return;
        }
        isRequestList = true;
        boolean showFake = false;
        // With nothing to show yet, the adapter is put in fake mode until the first success turns
        // it off.
        if (mList.size() == 0) {
            showFake = true;
            roomListAdapter.setFakeMode(showFake);
        }
        if (personFefresh == i){
            mRefreshLayout.setRefreshing(true);
        }
        // The request carries a snapshot of pageNo; the failure callbacks compute the rollback
        // from this snapshot, e.g. a failed load of page 3 sets pageNo back to 2, so the next
        // reach-bottom asks for page 3 again.
        MiloMemberAo miloMemberAo = new MiloMemberAo();
        miloMemberAo.pageNo = pageNo;
        miloMemberAo.pageSize = pageSize;
        miloMemberAo.userId = userId;
        miloMemberAo.querySign = querySign;
        new HomeRequests().fetchAngleList(miloMemberAo, new RetrofitCallback<MiloRoomDataWrapper<List<MiloRoomBean>>>() {
            @Override
            public void onSuccess(MiloRoomDataWrapper<List<MiloRoomBean>> listMiloRoomDataWrapper) {
                isRequestList = false;
                if (listMiloRoomDataWrapper!=null&& listMiloRoomDataWrapper.getData()!=null){
                    // Replacing modes clear both lists and notify at once, before the new page is
                    // appended; loadMore keeps existing entries.
                    if (i == autoFresh || i == personFefresh) {
                        mList.clear();
                        anchorIds.clear();
                        roomListAdapter.notifyDataSetChanged();
                    }
                    // hasMore is judged from the raw page size before duplicates are dropped, so a
                    // page of 50 rooms that are all already listed still counts as more data.
                    hasMore = listMiloRoomDataWrapper.getData().size() > 0;
                    for (int index = 0; index < listMiloRoomDataWrapper.getData().size(); index ++){
                        MiloRoomBean roomBean = listMiloRoomDataWrapper.getData().get(index);
                        // Skip anchors that are already in the list
                        if (!anchorIds.contains(roomBean.userId)) {
                            anchorIds.add(roomBean.userId);
                            mList.add(roomBean);
                        }
                    }
                }else {
                    // A null wrapper or null data ends paging, just as an empty page does.
                    hasMore = false;
                }
                roomListAdapter.setFakeMode(false);
            }

            @Override
            public void onException(Throwable throwable) {
                super.onException(throwable);
                isRequestList = false;
                // Only load-more requests roll back pageNo; a failed refresh keeps page 1.
                if (i == loadMore) {
                    pageNo = miloMemberAo.pageNo - 1;
                }
            }

            @Override
            public void onNoNetWork() {
                super.onNoNetWork();
                isRequestList = false;
                if (i == loadMore) {
                    pageNo = miloMemberAo.pageNo - 1;
                }
            }

            @Override
            public void onError(int errCode, String msg) {
                super.onError(errCode, msg);
                isRequestList = false;
                if (i == loadMore) {
                    pageNo = miloMemberAo.pageNo - 1;
                }
                // Unlike the other failure paths, a server error also switches to the no-network
                // view with the retry button.
                refreshNetwork(false);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The flag is cleared once more here before the view updates are queued.
                isRequestList = false;
                updateData();
            }
        });
    }

    private void updateData() {
        // The work is scheduled on the Android main thread, so the view updates run there
        // whichever thread calls onFinish.
        Observable.just(true)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                            mRefreshLayout.setRefreshing(false);
                            // Order matters: refreshNetwork(true) hides the empty view and shows
                            // the list, then refreshEmptyUI shows the empty view again if mList
                            // has no entries.
                            refreshNetwork(true);
                            refreshEmptyUI();
                            if (hasMore) {
                                // Footer state 2 when more pages may follow, state 3 when the last
                                // request brought no data.
                                roomListAdapter.setFooterState(2);
                            } else {
                                roomListAdapter.setFooterState(3);
                            }
                            roomListAdapter.notifyDataSetChanged();
                    }
                });
    }

    private void refreshEmptyUI() {
        // An empty list hides the grid and shows a message and icon chosen by isPopular.
        if (mList.size() == 0) {
            ivEmpty.setVisibility(View.VISIBLE);
            ivEmpty.setText(isPopular ? AppResources.StringResources.str_no_popular_room : AppResources.StringResources.str_no_joined_room);
            ivEmpty.setCompoundDrawablesRelativeWithIntrinsicBounds(0, isPopular ?
                            AppResources.DrawableIds.live_no_popular_room : AppResources.DrawableIds.live_no_joined_room,
                    0, 0);
            mRecyclerView.setVisibility(View.GONE);


        } else {
            ivEmpty.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);

        }
    }

    /**
     * 根据是否有网络显示不同ui
     *
     * @param hasNet true 有网络
     */
    private void refreshNetwork(boolean hasNet) {
        // Offline shows the no-network message, icon and retry button over the hidden grid; online
        // hides both labels, which is why updateData calls refreshEmptyUI afterwards.
        if (!hasNet) {
            ivEmpty.setVisibility(View.VISIBLE);
            ivEmpty.setText(AppResources.StringResources.str_no_network_room);
            ivEmpty.setCompoundDrawablesRelativeWithIntrinsicBounds(0,
                    AppResources.DrawableIds.live_no_network_room,
                    0, 0);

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
        // Only anchorStatusUpdate events are handled; the status string from the map is parsed
        // with Integer.parseInt, which throws NumberFormatException if it is missing or not
        // numeric.
        if (eventBusBaseData.KEY.equals(EventBusBaseData.anchorStatusUpdate)) {
            String userId = eventBusBaseData.map.get("userId");
            String status = eventBusBaseData.map.get("status");
            int inDex = -1;
            // Only the first room whose userId matches is updated, since mList holds each userId
            // at most once through anchorIds.
            for (int i = 0; i < mList.size(); i ++){
                if (mList.get(i).userId.equals(userId)){
                    mList.get(i).status = Integer.parseInt(status);
                    inDex= i;
                    break;
                }
            }
            Log.e("parseObject", "notifyItemChanged  " + status + "  inDex  " + inDex);
            if (inDex >= 0) {
                // The status is passed as a payload, letting the adapter rebind just that item
                // instead of the whole list.
                roomListAdapter.notifyItemChanged(inDex,status);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleExitGame(String dd) {
        // Acts only on the exact string "handleExitGame" while a game page is held;
        // dismissAllowingStateLoss does not throw if the activity state has already been saved.
        if (gameWebPage != null && "handleExitGame".equals(dd)) {
            gameWebPage.dismissAllowingStateLoss();
            gameWebPage = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in afterInject and drops any callbacks still queued on
        // mHandler.
        EventBus.getDefault().unregister(this);
        mHandler.removeCallbacksAndMessages(null);
    }

}
