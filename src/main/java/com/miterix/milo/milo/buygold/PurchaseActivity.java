/*
 * Shows purchasable coin products in a two-column grid, displays the user's balance and starts a
 * purchase through IPayService for the selected product. afterInject reads the launch extras,
 * registers with EventBus, wires the views and loads products; the balance comes from stored user
 * data and is rewritten after AccountSync refreshes and after each PayInfo event. The selection
 * lives in PurchaseAdapter and is read when the confirm button is clicked or purchaseSelected is
 * called. Open, exit and continue events go to BehaviorTracker with the source and anchor details.
 */
package com.miterix.milo.milo.buygold;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.android.billingclient.api.SkuDetails;
import com.dynamicload.framework.util.AppContextHolder;
import com.miterix.milo.common.base.BaseActivity;
import com.miterix.milo.common.stats.BehaviorTracker;
import com.miterix.milo.common.user.RegisterBean;
import com.miterix.milo.common.user.UserInfoBean;
import com.miterix.milo.common.user.UserManager;
import com.miterix.milo.common.widget.LoadingDialog;
import com.miterix.milo.milo.AppResources;
import com.miterix.milo.milo.helper.AccountSync;
import com.miterix.service.milo.FromSource;
import com.miterix.service.pay.IPayService;
import com.miterix.service.pay.LiveProductItem;
import com.miterix.service.pay.PayInfo;
import com.miterix.service.router.ServiceRouter;
import com.dordeno.vivashow.library.commonutils.DensityUtils;
import com.dordeno.vivashow.library.commonutils.NetworkUtils;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.vidstatus.mobile.common.service.RetrofitCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PurchaseActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    /**
     * Replaced in afterInject by IPayService's pay channels; only checked to decide whether
     * products must be fetched.
     */
    private List<SkuDetails> skuList = new ArrayList<>();
    private String anchorUserId;
    private TextView tvConfirm;
    private PurchaseAdapter adapter;
    private ImageView backButton;
    /**
     * Copied from the adapter on confirm; the adapter holds the selection itself.
     */
    private int selectPosition = 0;
    private TextView tvRemain;
    private LiveProductItem liveProductItem;
    /**
     * Source code from the "from" extra, mapped to a name by FromSource for events and passed on
     * to startPurchase.
     */
    private int from = 0;
    private String anchorname;

    @Override
    protected int getLayoutId() {
        return AppResources.LayoutIds.activity_purchase_ab;
    }

    @Override
    protected void afterInject() {
        anchorUserId = getIntent().getStringExtra("anchorUserId");
        anchorname = getIntent().getStringExtra("anchorname");
        from = getIntent().getIntExtra("from", 0);
        // Paired with the unregister in onDestroy; keeps payFinish receiving PayInfo events while
        // the activity lives.
        EventBus.getDefault().register(this);
        tvRemain = findViewById(AppResources.ViewIds.tv_balance);
        backButton = findViewById(AppResources.ViewIds.iv_back);
        tvConfirm = findViewById(AppResources.ViewIds.tv_confirm);
        backButton.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);

        recyclerView = findViewById(AppResources.ViewIds.recyclerView);
        skuList = ServiceRouter.getService(IPayService.class).getPayChannels();

        List<LiveProductItem> dataList = ServiceRouter.getService(IPayService.class).getProductList();

        // The adapter starts with IPayService's current product list.
        adapter = new PurchaseAdapter(dataList, recyclerView, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every item gets 5dp on each side plus 16dp on top, so two neighbors in a row end
                // up 10dp apart.
                outRect.left = DensityUtils.dp2px(mContext, 5);
                outRect.right = DensityUtils.dp2px(mContext, 5);
                outRect.top = DensityUtils.dp2px(mContext, 16);
            }
        });
        // With no pay channels, products are requested through showVipDialog and the grid is
        // replaced with whatever list it returns.
        if (skuList == null || skuList.isEmpty()) {
            ServiceRouter.getService(IPayService.class).showVipDialog(mContext, new RetrofitCallback<List<LiveProductItem>>() {
                @Override
                public void onSuccess(List<LiveProductItem> liveProductItems) {
                    if (adapter != null) {
                        adapter.setNewData(liveProductItems);
                    }
                }
            });
        }

        // Shows the stored balance immediately; AccountSync's success then reloads stored data and
        // rewrites the same text.
        RegisterBean user = UserManager.loadRegisterBean(AppContextHolder.getContext());
        UserInfoBean userInfo;
        userInfo = user.userInfo;
        tvRemain.setText(String.valueOf(userInfo.gold));

        reportEvent();

        AccountSync.refreshAccount(new AccountSync.AccountSyncListener() {
            @Override
            public void onSuccess() {
                UserInfoBean userInfo = UserManager.loadRegisterBean(AppContextHolder.getContext()).userInfo;
                tvRemain.setText(String.valueOf(userInfo.gold));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Exit is reported after the default back handling; the back button in onClick reports
        // exit the same way.
        super.onBackPressed();
        reportExit();
    }

    private void reportExit() {
        HashMap<String, String> params = new HashMap<>();
        params.put("from", FromSource.getSourceName(from));
        BehaviorTracker.getInstance().onKVEvent(mContext, "Milo_Diamonds_out_success", params);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void reportEvent() {
        HashMap<String, String> params = new HashMap<>();
        params.put("from", FromSource.getSourceName(from));
        // String.valueOf turns a missing extra into the text "null" rather than failing.
        params.put("anchor_id", String.valueOf(anchorUserId));
        params.put("anchorname", String.valueOf(anchorname));
        BehaviorTracker.getInstance().onKVEvent(mContext, "Milo_Diamonds_open_success", params);
    }


    /**
     * Sets the selected state on a visible item and its price and amount views; items off screen
     * have no holder and are left as they are.
     */
    private void itemSwitch(int position, boolean select) {
        if (recyclerView != null) {
            BaseViewHolder viewHolder = (BaseViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
            if (viewHolder != null) {
                viewHolder.itemView.setSelected(select);
                viewHolder.getView(AppResources.ViewIds.tv_price).setSelected(select);
                viewHolder.getView(AppResources.ViewIds.tv_amount).setSelected(select);
            }
        }
    }


    public void logSubscribeEvent(String currency, String priceType, double price) {

    }

    /**
     * Runs on the main thread for each posted PayInfo and reloads the balance from stored user
     * data; the event contents are not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void payFinish(PayInfo payInfo) {
        RegisterBean user = UserManager.loadRegisterBean(AppContextHolder.getContext());
        UserInfoBean userInfo;
        userInfo = user.userInfo;
        if (tvRemain != null && userInfo != null) {
            tvRemain.setText("" + userInfo.gold);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(backButton)) {
            reportExit();
            finish();
        } else if (v.equals(tvConfirm)) {
            // Connectivity is checked first, showing the network error toast and stopping when
            // offline.
            if (!NetworkUtils.isConnected(mContext)) {
                ToastUtils.show(mContext, getString(AppResources.StringResources.str_network_error), 0);
                return;
            }
            selectPosition = adapter.getSelectPosition();
            // Stops silently when the selection is past the data, e.g. position 3 with only 2
            // items.
            if (adapter.getData().size() <= selectPosition) {
                return;
            }
            liveProductItem = (LiveProductItem) adapter.getItem(selectPosition);
            if (liveProductItem == null) {
                return;
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("product_id", liveProductItem.getConfigId());
            params.put("from", FromSource.getSourceName(from));
            params.put("anchor_id", String.valueOf(anchorUserId));
            params.put("anchorname", String.valueOf(anchorname));
            BehaviorTracker.getInstance().onKVEvent(mContext, "Milo_Diamonds_continue_click", params);
            // Same purchase call as purchaseSelected, made after the continue-click event is
            // logged.
            ServiceRouter.getService(IPayService.class).startPurchase(mContext, liveProductItem, from, anchorUserId,anchorname, null, 2);
        }
    }

    @Override
    protected void onDestroy() {
        // The loading dialog is hidden before the activity tears down.
        LoadingDialog.getInstance(mContext).hide();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Same purchase path as the confirm button but without logging the continue click; also
     * returns when the adapter has not been built yet.
     */
    public void purchaseSelected() {

        if (!NetworkUtils.isConnected(mContext)) {
            ToastUtils.show(mContext, getString(AppResources.StringResources.str_network_error), 0);
            return;
        }
        if (adapter == null) {
            return;
        }
        if (adapter.getData().size() <= adapter.getSelectPosition()) {
            return;
        }
        liveProductItem = (LiveProductItem) adapter.getItem(adapter.getSelectPosition());
        if (liveProductItem == null) {
            return;
        }

        ServiceRouter.getService(IPayService.class).startPurchase(mContext, liveProductItem, from, anchorUserId,anchorname, null, 2);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 999 the "response" extra is handed to IPayService as the order id; a
        // null Intent is ignored.
        if (requestCode == 999) {
            if (data != null) {
                String orderId = data.getStringExtra("response");
                ServiceRouter.getService(IPayService.class).setOrderId(orderId);
            }
        }
    }
}
