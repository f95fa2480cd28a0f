/*
 * Shows a two-column, pull-to-refresh, paged list of rooms with a horizontal strip of status
 * entries as a list header. On view setup, refreshData loads page 1 and queryStatusList fills the
 * header strip, and scrolling to the end calls loadMore for later pages. listIds, mData and pageNo
 * are state shared by the refresh, paging and event paths: a refresh resets them, and paging
 * appends to them after dropping users already shown. A refresh can also insert one extra row of
 * type 10002 when checkIsUpdate flags the saved user's nickname or avatar and the tip has not been
 * closed today. EventBus events are handled between registration in afterInject and unregistration
 * in onDestroy, to update one row in place or redraw the header strip.
 */
package com.miterix.milo.milo.home;

import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dynamicload.framework.util.AppContextHolder;
import com.miterix.milo.common.base.BaseFragment;
import com.miterix.milo.common.imageloader.ScreenUtils;
import com.miterix.milo.common.prefs.PrefKeys;
import com.miterix.milo.common.user.UserBaseAo;
import com.miterix.milo.common.user.UserInfoBean;
import com.miterix.milo.common.user.UserManager;
import com.miterix.milo.milo.AppResources;
import com.miterix.milo.milo.helper.AppConfigs;
import com.miterix.milo.milo.home.api.HomeRequests;
import com.miterix.milo.milo.home.data.MiloRoomBean;
import com.miterix.milo.milo.home.data.MiloRoomDataWrapper;
import com.miterix.milo.milo.home.data.QueryStatusListBean;
import com.miterix.milo.milo.mine.widget.GridSpacingDecoration;
import com.miterix.service.data.EventBusBaseData;
import com.dordeno.vivashow.library.commonutils.SpUtils;
import com.vidstatus.mobile.common.service.RetrofitCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class AnchorPopularListFragment extends BaseFragment {

    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Maps userId to the bean of every room row loaded so far; a refresh with data rebuilds it,
     * and loadMore reads it to skip users already listed and adds the ones it keeps.
     */
    public HashMap<String, MiloRoomBean> listIds = new HashMap<>();

    /**
     * Backing list for the grid; a refresh with data replaces this reference with the server's
     * list before handing it to the adapter through setNewData.
     */
    public List<MiloRoomBean> mData = new ArrayList<>();
    MiloRoomAdapter adapter = new MiloRoomAdapter(mData, getActivity());

    /**
     * Number of the last page requested; refreshData resets it to 1 and loadMore raises it before
     * each request.
     */
    private int pageNo = 1;

    public View headView;
    public RecyclerView recyclerViewTop;

    public List<QueryStatusListBean> topList;
    public AnchorTopAdapter anchorTopAdapter1;

    @Override
    protected int getLayoutId() {
        return AppResources.LayoutIds.fragment_anchor_popular_list;
    }

    @Override
    protected void afterInject(View inflate) {
        super.afterInject(inflate);
        org.greenrobot.eventbus.EventBus.getDefault().register(this);

        mSwipeRefreshLayout = inflate.findViewById(AppResources.ViewIds.swipeRefresh);
        RecyclerView recyclerView = inflate.findViewById(AppResources.ViewIds.recyclerView);
        recyclerView.setAdapter(adapter);
        // Two-column grid with 6dp spacing on each side of every cell.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        int space = ScreenUtils.dpToPx(AppContextHolder.getContext(), 6);
        recyclerView.addItemDecoration(new GridSpacingDecoration(space, space, space, space));

        refreshData();

        // The spinner color is set after the first refreshData call has already been sent, but
        // before any user pull can happen.
        mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#D35AFF"));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mSwipeRefreshLayout.setRefreshing(true);
                refreshData();
            }
        });

        adapter.bindToRecyclerView(recyclerView);
        adapter.setEmptyView(AppResources.LayoutIds.haya_status_empty);
        adapter.setLoadMoreView(new LoadMoreFooterView());
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, recyclerView);


        // The header is built after the adapter is bound, then attached at once so the strip has a
        // place before queryStatusList decides whether to keep it.
        headView = View.inflate(getActivity(), AppResources.LayoutIds.layout_head_status, null);
        recyclerViewTop = headView.findViewById(AppResources.ViewIds.recyclerView_top);

        topList = new ArrayList<>();
        anchorTopAdapter1 = new AnchorTopAdapter(AppContextHolder.getContext(), topList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(AppContextHolder.getContext(), LinearLayoutManager.HORIZONTAL, false);
        int space1 = ScreenUtils.dpToPx(AppContextHolder.getContext(), 9);
        // Left offset is 0 for the first item and 9dp for the others, and every item gets a 9dp
        // right offset. Two neighbours are therefore 9 + 9 = 18dp apart, while the first item sits
        // flush with the start edge.
        recyclerViewTop.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = 0;
                } else {
                    outRect.left = space1;
                }
                outRect.right = space1;
            }
        });
        recyclerViewTop.setLayoutManager(linearLayoutManager);
        recyclerViewTop.setAdapter(anchorTopAdapter1);
        if (adapter != null) {
            adapter.addHeaderView(headView);
        }

        //查询顶部状态列表
        queryStatusList();
    }

    //查询顶部状态列表，无数据时移除头部
    private void queryStatusList() {
        // Asks for the first 100 entries only; entries past that are never shown, since this list
        // has no paging.
        UserBaseAo userBaseAo = new UserBaseAo();
        userBaseAo.pageNo = 1;
        userBaseAo.pageSize = 100;
        userBaseAo.userId = UserManager.getUserId();
        HomeRequests.queryStatusList(userBaseAo, new RetrofitCallback<List<QueryStatusListBean>>() {
            @Override
            public void onSuccess(List<QueryStatusListBean> listBeanList) {
                // A null body counts as an empty list, so the strip is cleared and the header
                // removed rather than left holding stale entries.
                if (listBeanList == null) {
                    listBeanList = new ArrayList<>();
                }
                topList.clear();
                topList.addAll(listBeanList);
                anchorTopAdapter1.notifyDataSetChanged();

                if (listBeanList.size() == 0) {
                    // getParent tells whether the header is attached right now. Checking it keeps
                    // the header from being removed twice or added twice when this runs again on
                    // each refresh.
                    if (headView.getParent() != null) {
                        adapter.removeHeaderView(headView);
                    }
                } else {
                    if (headView.getParent() == null) {
                        adapter.addHeaderView(headView);
                    }
                }
            }
        });
    }

    //主播列表
    public void refreshData() {
        // Each pull-to-refresh also reloads the header strip, which can add or remove the header
        // independently of the grid result.
        queryStatusList();

        pageNo = 1;

        UserBaseAo userBaseAo = new UserBaseAo();
        userBaseAo.pageNo = pageNo;
        userBaseAo.pageSize = 50;
        userBaseAo.querySign = 1;
        // The stored list-language preference defaults to "ALL", which sends no lang filter; any
        // other value is passed as the lang field.
        String country = SpUtils.getString(mContext, PrefKeys.listLanguageKey, "ALL");
        if (!country.equals("ALL")) {
            userBaseAo.lang = country;
        }

        userBaseAo.userId = UserManager.getUserId();
        HomeRequests.fetchAngleListNew(userBaseAo, new RetrofitCallback<MiloRoomDataWrapper<List<MiloRoomBean>>>() {
            @Override
            public void onSuccess(MiloRoomDataWrapper<List<MiloRoomBean>> listBaseRetBean) {
                // The old rows are cleared before the response is examined. A null or empty
                // response therefore ends with an empty list passed to setNewData, which shows the
                // empty view.
                if (mData != null) {
                    mData.clear();//集合清空
                }

                if (adapter != null) {
                    if (listBaseRetBean != null) {
                        if (listBaseRetBean != null && listBaseRetBean.getData() != null && listBaseRetBean.getData().size() > 0) {

                            // Each row is tagged with item type 10001, and listIds is rebuilt from
                            // this page alone so that paging dedups against the fresh list.
                            mData = listBaseRetBean.getData();
                            listIds.clear();
                            for (int i = 0; i < mData.size(); i++) {
                                listIds.put(mData.get(i).userId, mData.get(i));
                                mData.get(i).setItemType(10001);
                            }

                            //判断头像状态
                            UserInfoBean userInfoBean = UserManager.loadRegisterBean(mContext).userInfo;
                            // The tip path runs only when the saved user's level is at least 2 and
                            // the remote config value "is_show_userinfo_update_tip" is non-empty
                            // and parses to 1.
                            if (userInfoBean.level >= 2 && !TextUtils.isEmpty(AppConfigs.getConfigValue("is_show_userinfo_update_tip")) && Integer.parseInt(AppConfigs.getConfigValue("is_show_userinfo_update_tip")) == 1) {
                                int isVerified = checkIsUpdate(userInfoBean.nickname, userInfoBean.headImg);
                                if (isVerified != 0) {
                                    // Keys are built as year/month/day without zero padding.
                                    // Calendar months are zero-based, so the first month gives 1.
                                    // Yesterday comes from Calendar.add, so day 1 rolls back to
                                    // the last day of the previous month and year.
                                    Calendar calendar = Calendar.getInstance();
                                    int year = calendar.get(Calendar.YEAR);
                                    int month = calendar.get(Calendar.MONTH);
                                    month += 1;
                                    int date = calendar.get(Calendar.DATE);
                                    Calendar yesterdayCalendar = (Calendar) calendar.clone();
                                    yesterdayCalendar.add(Calendar.DATE, -1);
                                    String yesterday = yesterdayCalendar.get(Calendar.YEAR) + "/" + (yesterdayCalendar.get(Calendar.MONTH) + 1) + "/" + yesterdayCalendar.get(Calendar.DATE);
                                    String currentDate = year + "/" + month + "/" + date;
                                    //次日，删除保存的今日不在提示的修改头像按钮保存
                                    if (SpUtils.contains(mContext, "hasCloseTipToday" + yesterday)) {
                                        SpUtils.remove(mContext, "hasCloseTipToday" + yesterday);
                                    }
                                    if (!SpUtils.getBoolean(mContext, "hasCloseTipToday" + currentDate, false)) {
                                        // With exactly two rows the tip row is appended, ending up
                                        // at index 2. With more than two it is inserted at index
                                        // 2, so it is the third row either way. With zero or one
                                        // row no tip row is added.
                                        if (mData.size() == 2) {
                                            //底部添加【修改按钮】
                                            MiloRoomBean bean = new MiloRoomBean();
                                            bean.setItemType(10002);
                                            mData.add(bean);
                                        } else if (mData.size() > 2) {
                                            MiloRoomBean bean = new MiloRoomBean();
                                            bean.setItemType(10002);
                                            mData.add(2, bean);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                adapter.setNewData(mData);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish stops the spinner whether or not onSuccess ran, so a failed request
                // doesn't leave it spinning.
                if (mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });

    }

    private void loadMore() {
        // pageNo is raised before the request so the next page is asked for; onFinish undoes this
        // if the request doesn't succeed.
        pageNo += 1;
        UserBaseAo userBaseAo = new UserBaseAo();
        userBaseAo.pageNo = pageNo;
        userBaseAo.pageSize = 50;
        userBaseAo.querySign = 1;
        userBaseAo.userId = UserManager.getUserId();
        String country = SpUtils.getString(mContext, PrefKeys.listLanguageKey, "ALL");
        if (!country.equals("ALL")) {
            userBaseAo.lang = country;
        }

        HomeRequests.fetchAngleListNew(userBaseAo, new RetrofitCallback<MiloRoomDataWrapper<List<MiloRoomBean>>>() {
            // Set only by onSuccess, so onFinish can tell a request that got a response from one
            // that failed.
            private boolean loaded;

            @Override
            public void onSuccess(MiloRoomDataWrapper<List<MiloRoomBean>> listBaseRetBean) {
                loaded = true;
                if (adapter != null) {
                    if (listBaseRetBean != null && listBaseRetBean.getData() != null && !listBaseRetBean.getData().isEmpty()) {

                        List<MiloRoomBean> arrangeBeans = listBaseRetBean.getData();


                        //去掉已在列表中的主播

                        for (int i = arrangeBeans.size() - 1; i >= 0; i--) {
                            arrangeBeans.get(i).setItemType(10001);
                            if (listIds.containsKey(arrangeBeans.get(i).userId)) {
                                Log.e("OkHttpResult", "  contains   " + arrangeBeans.get(i).userId + "  name " + arrangeBeans.get(i).nickName);
                                arrangeBeans.remove(i);
                            } else {
                                listIds.put(arrangeBeans.get(i).userId, arrangeBeans.get(i));
                            }
                        }

                        adapter.addData(arrangeBeans);
                        adapter.loadMoreComplete();

                        Log.e("OkHttpResult", "  add shuju   " + arrangeBeans.size() + " all " + mData.size());

                    } else {
                        // An empty page goes to loadMoreEnd(true) instead of adding rows.
                        adapter.loadMoreEnd(true);
                        adapter.loadMoreComplete();//加载更多 显示没有数据的布局
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // When onSuccess never ran, the page number is rolled back and the footer shows a
                // failure, so the retry asks for the same page. For example, a failed request for
                // page 3 sets pageNo back to 2.
                if (!loaded) {
                    pageNo -= 1;
                    adapter.loadMoreFail();
                }
            }
        });
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void getPostEvent(EventBusBaseData post) {
        // For a status update, the first row whose userId matches gets a partial rebind with the
        // status string as its payload; an unknown userId is ignored.
        if (post.KEY.equals(EventBusBaseData.anchorStatusUpdate)) {
            if (mData != null) {
                String userId = post.map.get("userId");
                String haveVideo = post.map.get("status");
                int position = -1;
                for (int i = 0; i < mData.size(); i++) {
                    if (TextUtils.equals(mData.get(i).userId, userId)) {
                        position = i;
                        break;
                    }
                }
                if (position < 0) {
                    return;
                }
                //有头部时位置后移一位
                if (headView.getParent() != null) {
                    // Adapter positions count the header as item 0 while it is attached, so the
                    // data index is shifted by one only in that case.
                    adapter.notifyItemChanged(position + 1, haveVideo);
                } else {
                    adapter.notifyItemChanged(position, haveVideo);
                }
            }
        } else if (post.KEY.equals(EventBusBaseData.clickVideo)) {
            // A clickVideo event just redraws the whole header strip from its current topList.
            anchorTopAdapter1.notifyDataSetChanged();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in afterInject so the bus keeps no reference to this
        // fragment after it is destroyed.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    /**
     * Returns 1 at once if either value is empty. Otherwise it counts 0 to 2 matches: one if the
     * nickname equals a name in the preset list, one if headImg equals a URL in the preset list. A
     * preset nickname with a custom image gives 1, and any non-zero result lets refreshData
     * consider adding the tip row.
     */
    public int checkIsUpdate(String nickName, String headImg) {
        if (TextUtils.isEmpty(nickName) || TextUtils.isEmpty(headImg)) {
            return 1;
        }
        int flag = 0;
        String[] nickNames = {"Nicholas", "Charles", "Claire", "Matthew", "Jack", "Richard", "Frankie", "Roger", "Thomas", "David"};
        String[] urls = {"http://media.example/default/head/1.jpg", "http://media.example/default/head/2.jpg", "http://media.example/default/head/3.jpg", "http://media.example/default/head/4.jpg", "http://media.example/default/head/5.jpg", "http://media.example/default/head/6.jpg"};
        for (String name : nickNames) {
            if (name.equals(nickName)) {
                flag++;
                break;
            }
        }
        for (String url : urls) {
            if (url.equals(headImg)) {
                flag++;
                break;
            }
        }
        return flag;
    }
}
