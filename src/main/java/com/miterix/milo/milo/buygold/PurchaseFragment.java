/*
 * Shows a product grid for buying diamonds, with the user's stored gold balance and a confirm
 * button that starts a purchase through the pay service. afterInject reads the anchor and source
 * arguments, builds the grid from the pay service's product list, and falls back to fetching
 * products through showVipDialog when that list is empty. A grid click updates selectPosition,
 * which the inner adapter reads when binding and onClick reads when confirming. The fragment
 * registers with EventBus in afterInject and unregisters in onDestroy. It pops itself off the back
 * stack on close, on a background tap, or when a PayInfo event arrives.
 */
package com.miterix.milo.milo.buygold;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.android.billingclient.api.SkuDetails;
import com.dynamicload.framework.context.AppContextHolder;
import com.miterix.milo.common.base.BaseFragment;
import com.miterix.milo.common.stats.BehaviorTracker;
import com.miterix.milo.common.user.UserInfoBean;
import com.miterix.milo.common.user.UserManager;
import com.miterix.milo.milo.AppResources;
import com.miterix.service.router.ServiceRouter;
import com.miterix.service.milo.FromSource;
import com.miterix.service.pay.IPayService;
import com.miterix.service.pay.LiveProductItem;
import com.miterix.service.pay.PayInfo;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.dordeno.vivashow.library.commonutils.DisplayUtils;
import com.dordeno.vivashow.library.commonutils.DensityUtils;
import com.dordeno.vivashow.library.commonutils.ClickUtils;
import com.dordeno.vivashow.library.commonutils.NetworkUtils;
import com.vidstatus.mobile.common.service.RetrofitCallback;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 充值界面
 */
public class PurchaseFragment extends BaseFragment implements View.OnClickListener {

    private ImageView mBtnClose;
    private TextView tvConfirm;
    private TextView tvRemain;
    private RecyclerView recyclerView;
    /**
     * The selected product index. It is written by the grid click listener and read by
     * ProductAdapter.convert and by the confirm handler.
     */
    private int selectPosition = 0;
    private ProductAdapter adapter;
    private List<SkuDetails> skuList;
    private List<LiveProductItem> productList;
    private LiveProductItem liveProductItem;
    private String anchorUserId,anchorname;
    /**
     * Column count of the grid. ProductAdapter also divides the width by it, so it must be 2 or 3
     * before any cell is created.
     */
    private int count;
    private GridLayoutManager layoutManager;
    private int from;

    @Override
    protected int getLayoutId() {
        return AppResources.LayoutIds.popview_purchase;
    }

    @Override
    public void onClick(View view) {
        // Drops rapid repeated taps.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        if (view.equals(tvConfirm)) {
            if (!NetworkUtils.isNetworkConnected(mContext)) {
                ToastUtils.show(mContext, getContext().getString(AppResources.StringResources.str_network_error), Toast.LENGTH_SHORT);
                return;
            }
            // Guards against a selection past the end of the list, for example after setNewData
            // swaps in a shorter list.
            if (adapter.getItemCount() <= selectPosition) return;
            liveProductItem = (LiveProductItem) adapter.getItem(selectPosition);
            if (liveProductItem == null) {
                return;
            }
            HashMap<String, String> map = new HashMap<>();
            map.put("product_id", liveProductItem.getConfigId());
            map.put("from", FromSource.getSourceName(from));
            map.put("anchor_id", String.valueOf(anchorUserId));
            map.put("anchorname", String.valueOf(anchorname));
            // Logs the chosen product, the source name and the anchor fields before handing off to
            // the pay service.
            BehaviorTracker.getInstance().onKVEvent(mContext, "Milo_Diamonds_continue_click", map);
            ServiceRouter.getService(IPayService.class).startPurchase(mContext, liveProductItem, from, anchorUserId,anchorname,null, 2);
        } else if (view.equals(mBtnClose)) {
            reportExit();
            getFragmentManager().popBackStack();
        }
    }

    // 提示页面退出
    private void reportExit() {
        HashMap<String, String> map = new HashMap<>();
        map.put("from", FromSource.getSourceName(from));
        BehaviorTracker.getInstance().onKVEvent(mContext, "Milo_Diamonds_out_success", map);
    }

    // 充值提示页面打开
    private void reportEvent() {
        HashMap<String, String> map = new HashMap<>();
        map.put("from", FromSource.getSourceName(from));
        map.put("anchor_id", String.valueOf(anchorUserId));
        map.put("anchorname", String.valueOf(anchorname));
        BehaviorTracker.getInstance().onKVEvent(mContext, "Milo_Diamonds_open_success", map);
    }

    /**
     * Inner, non-static adapter, so it reads the fragment's selectPosition and count directly.
     */
    public class ProductAdapter extends BaseQuickAdapter<LiveProductItem, BaseViewHolder> {

        public ProductAdapter(List<LiveProductItem> data) {
            super(AppResources.LayoutIds.home_purchase_item, data);
        }

        @Override
        protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(AppResources.LayoutIds.home_purchase_item, parent, false);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // Width is the screen minus 84dp. With a 1080px screen at density 3, that is 1080-252
            // = 828px. Three columns give 276px cells and two give 414px. The height is always
            // 828/4 = 207px, whatever the column count.
            int width = DisplayUtils.getScreenWidth(PurchaseFragment.this.getContext()) - DensityUtils.dp2px(PurchaseFragment.this.getContext(),84);
            params.width = width/count;
            params.height = width /4;
            view.setLayoutParams(params);
            return new BaseViewHolder(view);
        }

        @Override
        protected void convert(BaseViewHolder holder, LiveProductItem item) {

            TextView tvOrgCount = (TextView) holder.getView(AppResources.ViewIds.tv_amount_fake);
            tvOrgCount.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            holder.setText(AppResources.ViewIds.tv_amount, item.getItemCount() + "");
            holder.setText(AppResources.ViewIds.tv_price,item.getTitle() + item.getPrice());
            // setGone's second argument means visible. A non-zero original count is shown struck
            // through, and zero hides it.
            if(item.getItemOrigCount() != 0){
                holder.setGone(AppResources.ViewIds.tv_amount_fake,true);
                holder.setText(AppResources.ViewIds.tv_amount_fake,item.getItemOrigCount() + "");
            } else {
                holder.setGone(AppResources.ViewIds.tv_amount_fake,false);
            }

            // Matches by indexOf, so among equal items only the first can appear selected.
            holder.itemView.setSelected(selectPosition == mData.indexOf(item));
            holder.getView(AppResources.ViewIds.tv_price).setSelected(selectPosition == mData.indexOf(item));
            holder.getView(AppResources.ViewIds.tv_amount).setSelected(selectPosition == mData.indexOf(item));
        }

    }

    @Override
    protected void afterInject(View view) {
        super.afterInject(view);

        // The fragment needs arguments holding the anchor keys. from defaults to 0 when it is
        // absent.
        Bundle arguments = getArguments();
        anchorUserId = arguments.getString("anchorUserId");
        anchorname = arguments.getString("anchorname");
        from = arguments.getInt("from", 0);
        // The check avoids registering twice, because EventBus rejects a second registration of
        // the same subscriber.
        if ( !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Tapping the background closes the fragment in the same way as the close button,
        // including the exit event.
        view.findViewById(AppResources.ViewIds.img_background).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reportExit();
                getFragmentManager().popBackStack();
            }
        });
        recyclerView = view.findViewById(AppResources.ViewIds.rv_pop_purchase);
        tvConfirm = view.findViewById(AppResources.ViewIds.tv_confirm);
        tvConfirm.setOnClickListener(this);
        tvRemain = view.findViewById(AppResources.ViewIds.tv_balance);
        mBtnClose=view.findViewById(AppResources.ViewIds.iv_close);
        mBtnClose.setOnClickListener(this);
        skuList = ServiceRouter.getService(IPayService.class).getPayChannels();
        productList = ServiceRouter.getService(IPayService.class).getProductList();
        adapter = new ProductAdapter(productList);
        // Same move as PurchaseAdapter: clear the old cell, mark the new one, then store the index
        // used at confirm time.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (selectPosition >= 0) {
                    itemSwitch(selectPosition, false);
                }
                itemSwitch(position, true);
                selectPosition = position;
            }

        });
        // 商品多于4个时每行显示3个，否则2个
        count = 2;
        if(productList !=null){
            // For example, 5 products give 3 columns and 4 products give 2.
            count =  productList.size() > 4 ? 3:2;
        }

        layoutManager = new GridLayoutManager(mContext, count);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds 5dp to each side of every cell, so neighbouring cells sit 10dp apart, plus
                // 10dp above each cell.
                outRect.left = DensityUtils.dp2px(mContext, 5);
                outRect.right = DensityUtils.dp2px(mContext, 5);
                outRect.top = DensityUtils.dp2px(mContext, 10);
            }

        });
        // With no cached products, the list is fetched through the pay service. On success, the
        // column count is worked out again from the new size.
        if (productList == null || productList.isEmpty()) {
            ServiceRouter.getService(IPayService.class).showVipDialog(mContext,new RetrofitCallback<List<LiveProductItem>>() {
                @Override
                public void onSuccess(List<LiveProductItem> productItems) {
                    if (adapter != null) {
                        if(productItems !=null){
                            count =  productItems.size() > 4 ? 3:2;
                        }
                        // The span count is set before the new data so that cells created for it
                        // divide the width by the updated count.
                        layoutManager.setSpanCount(count);
                        adapter.setNewData(productItems);
                    }
                }
            });
        }
        // Fills the balance and then logs that the page opened.
        requestRemain();
        reportEvent();
    }

    /**
     * Any PayInfo event closes the fragment on the main thread. Its content is not checked.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void payFinish(PayInfo info) {
        getFragmentManager().popBackStack();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in afterInject, so the finished fragment gets no more
        // PayInfo events.
        EventBus.getDefault().unregister(this);
    }

    public void logSubscribeEvent(String itemId, String itemName, double price) {
    }

    private void itemSwitch(int position, boolean select) {
        if (null != recyclerView) {
            // Only a laid-out holder is updated. Off-screen cells get their state from convert
            // when they are bound.
            BaseViewHolder holder = (BaseViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
            if (holder != null) {
                holder.itemView.setSelected(select);
                holder.getView(AppResources.ViewIds.tv_price).setSelected(select);
                holder.getView(AppResources.ViewIds.tv_amount).setSelected(select);
            }
        }
    }

    private void requestRemain() {
        // The balance comes from the stored registration data, not from a network call. If that
        // data has no userInfo, nothing is shown or posted.
        UserInfoBean userInfo = UserManager.loadRegisterBean(AppContextHolder.getContext()).userInfo;
        if (tvRemain != null && null != userInfo) {
            tvRemain.setText(userInfo.gold + "");
            // Posts the user info on the default bus so that other subscribers can refresh with
            // the same data.
            EventBus.getDefault().post(userInfo);
        }
    }

}
