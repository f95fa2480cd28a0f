/*
 * Shows a paged two-column grid of anchors fetched from the star-list query, filtered by the saved
 * list language, and keeps each card's online status current. afterInject wires the grid, the
 * pull-to-refresh and the load-more listener, then runs refreshData for page 1; loadMore appends
 * later pages and drops any userId already listed. mData1, listIds and pageNo are shared between
 * these callbacks. Status changes arrive as EventBus events, which repaint only the status label
 * and dot of the matching card. Registering with EventBus in afterInject is paired with
 * unregistering in onDestroy.
 */
package com.miterix.milo.milo.home;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.miterix.milo.common.ActivityManagerHelper;
import com.miterix.milo.common.base.BaseFragment;
import com.miterix.milo.common.imageloader.ImageLoadUtils;
import com.miterix.milo.common.imageloader.ScreenUtils;
import com.miterix.milo.common.prefs.PrefKeys;
import com.miterix.milo.common.user.UserBaseAo;
import com.miterix.milo.common.user.UserManager;
import com.miterix.milo.milo.AppResources;
import com.miterix.milo.milo.home.api.HomeRequests;
import com.miterix.milo.milo.home.data.MiloRoomBean;
import com.miterix.milo.milo.home.data.QueryStatusListBean;
import com.miterix.milo.milo.mine.widget.GridSpacingDecoration;
import com.miterix.milo.milo.other.ActivityNavigator;
import com.miterix.service.agora.IArgoraService;
import com.miterix.service.data.EventBusBaseData;
import com.miterix.service.router.ServiceRouter;
import com.dordeno.vivashow.library.commonutils.SpUtils;
import com.dynamicload.framework.util.AppContextHolder;
import com.vidstatus.mobile.common.service.RetrofitCallback;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AnchorStarFragment extends BaseFragment {
   private SwipeRefreshLayout mSwipeRefreshLayout;
   /**
    * Adapter for the anchor cards; rows are bound as MiloRoomBean, so the data list given to it
    * must hold only that type.
    */
   BaseQuickAdapter adapter = new BaseQuickAdapter(AppResources.LayoutIds.item_anchor_popular_list,null) {

      @Override
      protected void convert(BaseViewHolder viewHolder, Object miloRoomBean) {
         // Full bind path: RecyclerView reaches convert through the two-argument onBindViewHolder,
         // which updateStatus calls when there is no payload.
         bindItem(viewHolder,(MiloRoomBean) miloRoomBean);
      }

      @Override
      public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, List payloads) {
         // Every bind goes through updateStatus, so a payload-carrying notifyItemChanged skips the
         // full rebind and its image loads.
         updateStatus((BaseViewHolder) holder,position,payloads);
      }
      /**
       * 局部刷新
       */
     public void updateStatus(@NonNull final BaseViewHolder viewHolder, int position, List<Object> payloads) {
             // An empty payload list means a normal bind or full refresh, so the whole card is
             // drawn again.
             if(payloads.isEmpty()){
                onBindViewHolder(viewHolder, position);
             }else {
                // The payload is the status string sent by getPostEvent; it must parse as an int.
                // It is written back into the bean so a later full bind shows the same status.
                MiloRoomBean  miloRoomBean = (MiloRoomBean) adapter.getData().get(position);
                miloRoomBean.status = Integer.parseInt((String) payloads.get(0));
                // Codes 0, 1, 2 and 4 map to online, busy, offline and live, with live reusing the
                // online dot. Any other code leaves the recycled label and dot as they were.
                switch (miloRoomBean.status){
                   case 0:
                      viewHolder.setText(AppResources.ViewIds.tv_online,getContext().getResources().getString(AppResources.StringResources.str_online));
                      viewHolder.getView(AppResources.ViewIds.iv_dot_state).setBackgroundResource(AppResources.DrawableIds.online_dot);
                      break;
                   case 1:
                      viewHolder.setText(AppResources.ViewIds.tv_online,getContext().getResources().getString(AppResources.StringResources.str_busy));
                      viewHolder.getView(AppResources.ViewIds.iv_dot_state).setBackgroundResource(AppResources.DrawableIds.online_dot_busy);
                      break;
                   case 2:
                      viewHolder.setText(AppResources.ViewIds.tv_online,getContext().getResources().getString(AppResources.StringResources.str_offline));
                      viewHolder.getView(AppResources.ViewIds.iv_dot_state).setBackgroundResource(AppResources.DrawableIds.online_dot_off);
                      break;
                   case 4:
                      viewHolder.setText(AppResources.ViewIds.tv_online,getContext().getResources().getString(AppResources.StringResources.str_live));
                      viewHolder.getView(AppResources.ViewIds.iv_dot_state).setBackgroundResource(AppResources.DrawableIds.online_dot);
                      break;
                }
             }
         }


      // Fills one card: cover, name, age, video badge, hot-anchor marks, income, price, click
      // targets, star badge and status.
      protected void bindItem(BaseViewHolder viewHolder, MiloRoomBean miloRoomBean){
         ImageView iv_example_host = (ImageView) viewHolder.getView(AppResources.ViewIds.iv_example_host);
         ImageView iv_head_pic = (ImageView) viewHolder.getView(AppResources.ViewIds.iv_head_pic);
         ImageLoadUtils.loadGlideTransformed(iv_head_pic,miloRoomBean.cover,16);
         viewHolder.setText(AppResources.ViewIds.tv_name,miloRoomBean.nickName);
         viewHolder.setText(AppResources.ViewIds.tv_age,String.valueOf(miloRoomBean.age));
         ImageView iv_head_small = (ImageView) viewHolder.getView(AppResources.ViewIds.iv_head_small);
         // With no videoUrl the video badge is hidden. With a videoUrl the badge shows an animated
         // ring, and the large picture is loaded again from videoCoverUrl, replacing the cover
         // load above.
         if(TextUtils.isEmpty(miloRoomBean.videoUrl)){
            viewHolder.getView(AppResources.ViewIds.iv_simpleview).setVisibility(View.INVISIBLE);
            ImageLoadUtils.loadGlideUrl(iv_head_small,miloRoomBean.cover);
            viewHolder.getView(AppResources.ViewIds.iv_simpleview).setVisibility(View.GONE);
         }else{
            viewHolder.getView(AppResources.ViewIds.iv_simpleview).setVisibility(View.VISIBLE);
            ImageLoadUtils.loadGlideUrl(iv_head_small,miloRoomBean.cover);
            ImageLoadUtils.loadGlideTransformed(iv_head_pic,miloRoomBean.videoCoverUrl,16);
            SimpleDraweeView simpleDraweeView = (SimpleDraweeView) viewHolder.getView(AppResources.ViewIds.iv_simpleview);
            ImageLoadUtils.loadResourceIntoDraweeView(AppResources.DrawableIds.iv_head_quan_small, simpleDraweeView);
         }
//hot anchor
         SimpleDraweeView xiaohuojian = (SimpleDraweeView) viewHolder.getView(AppResources.ViewIds.iv_xiaohuojian);
         ImageLoadUtils.loadResourceIntoDraweeView(AppResources.DrawableIds.iv_xiaohuojian_new, xiaohuojian);
         View view_se_bg = viewHolder.getView(AppResources.ViewIds.view_se_bg);
         if (miloRoomBean.isSuperAnchor) {
            xiaohuojian.setVisibility(View.VISIBLE);
            view_se_bg.setVisibility(View.VISIBLE);
         } else {
            view_se_bg.setVisibility(View.GONE);
            xiaohuojian.setVisibility(View.GONE);
         }
         // The online row is hidden on every card; status is shown through tv_online and the dot.
         viewHolder.getView(AppResources.ViewIds.ll_parent_online).setVisibility(View.GONE);
         // Incomes above 1000 are shown in thousands; with integer arithmetic 2500 shows as "2K",
         // while exactly 1000 stays "1000".
         if(miloRoomBean.income>1000){
            viewHolder.setText(AppResources.ViewIds.tv_coins,String.valueOf(miloRoomBean.income/1000)+"K");
         }else {
            viewHolder.setText(AppResources.ViewIds.tv_coins,String.valueOf(miloRoomBean.income));
         }
         viewHolder.setText(AppResources.ViewIds.tv_link_price,miloRoomBean.price+"/min");
         viewHolder.getView(AppResources.ViewIds.iv_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Starts a video call to this anchor's uid from the most recently created activity,
               // tagged with fixed source strings.
               ServiceRouter.getService(IArgoraService.class).startVideoCall(ActivityManagerHelper.getInstance().getLastCreatedActivity(), miloRoomBean.uid,"FromPerson","FromRecommend");
            }
         });
         viewHolder.getView(AppResources.ViewIds.ll_parent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Without a video cover the tap opens the personal page. With one, a single-item
               // list is built and passed as JSON to VideoViewPagerActivity, so the pager holds
               // only this anchor. Its uid is taken from vsId, not from uid.
               if (TextUtils.isEmpty(miloRoomBean.videoCoverUrl)) {
                  ActivityNavigator.openPersonal(getActivity(), miloRoomBean.userId, false, miloRoomBean.appId,"pupularfragment");
               } else {
                  QueryStatusListBean miloRoomBean1 = new QueryStatusListBean();
                  miloRoomBean1.userId = miloRoomBean.userId;
                  miloRoomBean1.uid = miloRoomBean.vsId;
                  miloRoomBean1.headImg = miloRoomBean.cover;
                  miloRoomBean1.appId = miloRoomBean.appId;
                  List<QueryStatusListBean> totalData = new ArrayList<>();
                  totalData.add(miloRoomBean1);
                  Intent intent = new Intent(ActivityManagerHelper.getInstance().getStartedActivity(), VideoViewPagerActivity.class);
                  intent.putExtra("nowItem", new Gson().toJson(miloRoomBean1));
                  intent.putExtra("list", new Gson().toJson(totalData));
                  ActivityManagerHelper.getInstance().getStartedActivity().startActivity(intent);
               }
            }
         });
         // starFlag 0 shows the top-left block and hides the example-host mark; any other value
         // does the reverse.
         viewHolder.getView(AppResources.ViewIds.ll_top_left).setVisibility(miloRoomBean.starFlag==0?View.VISIBLE:View.GONE);
         iv_example_host.setVisibility(miloRoomBean.starFlag==0?View.GONE:View.VISIBLE);
         // Same code-to-label mapping as updateStatus, here reading the status already stored in
         // the bean.
         switch (miloRoomBean.status){
            case 0:
               viewHolder.setText(AppResources.ViewIds.tv_online,getContext().getResources().getString(AppResources.StringResources.str_online));
               viewHolder.getView(AppResources.ViewIds.iv_dot_state).setBackgroundResource(AppResources.DrawableIds.online_dot);
               break;
            case 1:
               viewHolder.setText(AppResources.ViewIds.tv_online,getContext().getResources().getString(AppResources.StringResources.str_busy));
               viewHolder.getView(AppResources.ViewIds.iv_dot_state).setBackgroundResource(AppResources.DrawableIds.online_dot_busy);
               break;
            case 2:
               viewHolder.setText(AppResources.ViewIds.tv_online,getContext().getResources().getString(AppResources.StringResources.str_offline));
               viewHolder.getView(AppResources.ViewIds.iv_dot_state).setBackgroundResource(AppResources.DrawableIds.online_dot_off);
               break;
            case 4:
               viewHolder.setText(AppResources.ViewIds.tv_online,getContext().getResources().getString(AppResources.StringResources.str_live));
               viewHolder.getView(AppResources.ViewIds.iv_dot_state).setBackgroundResource(AppResources.DrawableIds.online_dot);
               break;
         }
      }

   };

   @Override
   protected int getLayoutId() {
      return AppResources.LayoutIds.fragment_anchor_popular_list;
   }




   /**
    * Rows last given to the adapter by refreshData; getPostEvent searches it to turn a userId into
    * an adapter position.
    */
   public List<MiloRoomBean> mData1;
   /**
    * userIds already shown, rebuilt on refresh and extended by loadMore, used to drop duplicates
    * across pages.
    */
   public List<String> listIds = new ArrayList<>();
   public List<String> topListIds = new ArrayList<>();


   @Override
   protected void afterInject(View rootView) {
      super.afterInject(rootView);
      // Registered here and unregistered in onDestroy, so status events reach only a fragment
      // whose views exist.
      EventBus.getDefault().register(this);
      mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(AppResources.ViewIds.swipeRefresh);
      RecyclerView recyclerview = (RecyclerView) rootView.findViewById(AppResources.ViewIds.recyclerView);
      // Two columns with 6dp spacing on every side of each card.
      recyclerview.setLayoutManager(new GridLayoutManager(mContext, 2));
      recyclerview.setAdapter(adapter);
      int space = ScreenUtils.dpToPx(AppContextHolder.getContext(),6);
      recyclerview.addItemDecoration(new GridSpacingDecoration( space, space, space, space));
      refreshData();
      mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#D35AFF"));
      mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
         @Override
         public void onRefresh() {
            mSwipeRefreshLayout.setRefreshing(true);
            refreshData();
         }
      });
      // Binding the adapter to the RecyclerView before setting the load-more listener lets the
      // adapter trigger loadMore when the list nears its end.
      adapter.bindToRecyclerView(recyclerview);
      adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
         @Override
         public void onLoadMoreRequested() {
            loadMore();
         }
      }, recyclerview);
   }

   /**
    * Reloads page 1 and replaces the grid; both the initial load and pull-to-refresh use this.
    */
   public void refreshData() {
      // Resets paging so the next loadMore asks for page 2.
      pageNo = 1;
      UserBaseAo userBaseAo = new UserBaseAo();
      userBaseAo.pageNo = 1;
      userBaseAo.pageSize = 50;
      userBaseAo.querySign = 1;
      userBaseAo.userId = UserManager.getUserId();
      // The saved language defaults to "ALL", and in that case lang is left unset, so no language
      // filter is sent.
      String currentLanguage = SpUtils.getString(mContext,PrefKeys.listLanguageKey,"ALL");
      if(!currentLanguage.equals("ALL")){
         userBaseAo.lang=currentLanguage;
      }
      HomeRequests.queryStarList(
              userBaseAo,
              new RetrofitCallback<List<MiloRoomBean>>() {
                 @Override
                 public void onSuccess(List<MiloRoomBean> roomBeans) {
                    // Clearing the old list and listIds first keeps duplicate checks from matching
                    // anchors that are no longer shown.
                    if (mData1 != null) {
                       mData1.clear();
                    }
                    listIds.clear();
                    // If the response is null, mData1 stays the cleared old list (or null), so
                    // setNewData empties the grid.
                    if (adapter != null && roomBeans != null) {
                       mData1 = roomBeans;
                       for(int i=0;i<mData1.size();i++){
                          listIds.add(mData1.get(i).userId);
                       }
                    }
                    adapter.setNewData(mData1);
                 }

                 @Override
                 public void onFinish() {
                    super.onFinish();
                    if (mSwipeRefreshLayout != null) {
                       mSwipeRefreshLayout.setRefreshing(false);
                    }
                 }
              });
   }

   /**
    * Last page requested; raised before each load-more request and lowered again if that request
    * fails.
    */
   private int pageNo = 1;
   private void loadMore() {
      // Incremented before the request so the query asks for the next page; onFinish rolls it back
      // on failure.
      pageNo++;
      UserBaseAo userBaseAo = new UserBaseAo();
      userBaseAo.pageNo = pageNo;
      userBaseAo.pageSize = 50;
      userBaseAo.querySign = 1;
      userBaseAo.userId = UserManager.getUserId();
      String currentLanguage = SpUtils.getString(mContext,PrefKeys.listLanguageKey,"ALL");
      if(!currentLanguage.equals("ALL")){
         userBaseAo.lang=currentLanguage;
      }
      HomeRequests.queryStarList(userBaseAo, new RetrofitCallback<List<MiloRoomBean>>() {
         // Set only in onSuccess; onFinish counts the request as failed unless onSuccess ran
         // first.
         private boolean succeeded;

         @Override
         public void onSuccess(List<MiloRoomBean> roomBeans) {
            succeeded = true;
            if (adapter == null) {
               return;
            }
            // A null or empty page ends paging. A page that is not empty but turns out to be all
            // duplicates still calls loadMoreComplete, so paging continues.
            if (roomBeans == null||roomBeans.size()==0) {
               adapter.loadMoreEnd(true);
               adapter.loadMoreComplete();
               return;
            }
            // Walking from the end lets removal happen without shifting the items not yet checked.
            // Within one page the last copy is kept: for [A,B,A] with no known ids, index 2 adds
            // A, index 1 adds B, and index 0 removes A, leaving [B,A].
            for(int i = roomBeans.size()-1;i>=0;i--){
               if(listIds.contains(roomBeans.get(i).userId)){
                  roomBeans.remove(i);
               }else{
                  listIds.add(roomBeans.get(i).userId);
               }
            }
            // mData1 is the adapter's own list (setNewData keeps it), so addData also keeps it
            // matching the rows that status events look up.
            adapter.addData(roomBeans);
            adapter.loadMoreComplete();
         }

         @Override
         public void onFinish() {
            super.onFinish();
            if (!succeeded) {
               // Rolling pageNo back makes a retry request the same page, and loadMoreFail shows
               // the adapter's failed-load state.
               pageNo--;
               adapter.loadMoreFail();
            }
         }
      });
   }

   /**
    * Delivered on the main thread, because the handler changes adapter items.
    */
   @Subscribe(threadMode = ThreadMode.MAIN)
   public void getPostEvent(EventBusBaseData eventBusBaseData){
      // Only anchor status updates are handled; the map carries the anchor's userId and the new
      // status as strings.
      if(eventBusBaseData.KEY.equals(EventBusBaseData.anchorStatusUpdate)){
         if(mData1==null){
            return;
         }
         String userId = eventBusBaseData.map.get("userId");
         String status = eventBusBaseData.map.get("status");
         int index = -1;
         // A linear search for the first row with this userId; its index in mData1 serves as the
         // adapter position. Anchors not in the grid are ignored.
         for (int i=0;i<mData1.size();i++){
            if(mData1.get(i).userId.equals(userId)){
               index = i;
               break;
            }
         }
         if (index >= 0) {
            // Passing the status as a payload makes onBindViewHolder take the updateStatus path,
            // which repaints only the label and dot.
            adapter.notifyItemChanged(index,status);
         }
      }
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      // Matches the registration in afterInject; without it, events would still be delivered to
      // this destroyed fragment.
      EventBus.getDefault().unregister(this);

   }

}
