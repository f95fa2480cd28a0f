/*
 * Shows a bottom-sheet checkout dialog for one LiveProductItem, treated as a membership
 * subscription or a gem pack according to PayHelper.isSubscriptionType(productType). The
 * constructor binds the views and calls refresh. Refresh looks up SkuDetails and shows either the
 * fixed radio buttons or a RecyclerView of server pay ways taken from the static lists that
 * loadPayWays fills. A confirm tap runs resolvePayChannel to set channelType and payChannel, and
 * startPurchase then creates a server order through PayHelper. Channel 0 hands the order to
 * PayManager.launchPurchase, and any other channel hands it to PayHelper.launchPaytm. Play results
 * first restore purchases through PurchaseSyncHelper and only then close the dialog.
 */
package com.ixronia.pay;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.SkuDetails;
import com.dynamicload.framework.util.AppContextHolder;
import com.ixronia.pay.adapter.PayWayAdapter;
import com.ixronia.pay.requestAo.CreateOrderNewAo;
import com.ixronia.pay.response.GPTokenAndOrderId;
import com.ixronia.pay.response.Order;
import com.ixronia.pay.response.OrderResponseExtra;
import com.ixronia.pay.response.PayWayResponse;
import com.miterix.milo.common.imageloader.JsonUtils;
import com.miterix.milo.common.stats.BehaviorTracker;
import com.miterix.milo.common.user.RegisterBean;
import com.miterix.milo.common.user.UserBaseAo;
import com.miterix.milo.common.user.UserInfoBean;
import com.miterix.milo.common.user.UserManager;
import com.miterix.milo.common.widget.LoadingDialog;
import com.miterix.service.pay.LiveProductItem;
import com.miterix.service.pay.PayConstants;
import com.dordeno.vivashow.library.commonutils.ClickUtils;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.dordeno.xiaoying.vivaiap.payment.PayResult;
import com.vidstatus.mobile.common.service.RetrofitCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PayDialog extends Dialog {

    public View buyBeanParent;
    public TextView buyBeanText;
    public TextView offBeanText;
    private TextView productNameTip;
    private TextView productNameView;
    private TextView tvConfirm;
    private TextView priceView;
    private RadioGroup payWayGroup;
    private RadioButton dokyPayRadio;
    private ImageView dokyPayIcon;
    private RadioButton googlePayRadio;
    private ImageView googlePayIcon;
    private RecyclerView mRecyclerView;
    /**
     * Both pay-way lists are static, so every dialog shares them, and only loadPayWays assigns
     * them. While either list is null or empty, updateContent falls back to the Google radio
     * button. resolvePayChannel reads the first entry flagged isSelect.
     */
    public static List<PayWayResponse> membershipPayWays;
    public static List<PayWayResponse> gemPayWays;
    private LinearLayout examineLayout;
    private SkuDetails skuDetails;
    private LiveProductItem liveProductItem;
    /**
     * This is the raw type passed to PayHelper.isSubscriptionType. startPurchase maps it to 1 for
     * subscriptions and 0 for gems when it creates the order.
     */
    public int productType;
    /**
     * resolvePayChannel sets this before each purchase. A value of 0 sends the created order into
     * the Play Billing flow, and any other value, 4 here, sends it to PayHelper.launchPaytm.
     */
    int channelType;
    /**
     * This is sent with the order. Nothing resets it to "googleplay", so it keeps the last value
     * resolvePayChannel assigned across confirm taps.
     */
    private String payChannel = "googleplay";
    private Context mContext;

    /**
     * The fields are assigned before bindViews because bindViews reads productType and
     * liveProductItem. refresh runs last because updateContent returns early while productNameView
     * is still unbound.
     */
    public PayDialog(Context context, LiveProductItem liveProductItem, int type) {
        super(context, R.style.ActionSheetDialogStyle);
        View view = View.inflate(getContext(), R.layout.dateu_vip_pay_view, null);
        setContentView(view);

        // This anchors the window to the bottom edge at full width with no decor padding, which
        // gives the bottom-sheet layout.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(lp);
        mContext = context;
        this.liveProductItem = liveProductItem;
        productType = type;
        bindViews(view);
        refresh();
    }




    private void bindViews(View view) {
        // Tapping the background dismisses the dialog through the close method that matches the
        // product type. Both close methods end in dismiss().
        view.findViewById(R.id.img_background).setOnClickListener(v -> {
            if (PayHelper.isSubscriptionType(productType)) {
                closeMembershipWithStats();
            } else {
                closeGemWithStats();
            }
        });
        productNameView = view.findViewById(R.id.tv_confirm_product_name);
        tvConfirm = view.findViewById(R.id.tv_confirm);
        priceView = view.findViewById(R.id.tv_confirm_price);
        payWayGroup = view.findViewById(R.id.rg_payway);
        dokyPayRadio = view.findViewById(R.id.rb_dokypay);
        dokyPayIcon = view.findViewById(R.id.iv_dokypay);
        googlePayRadio = view.findViewById(R.id.rb_google);
        googlePayIcon = view.findViewById(R.id.iv_gp);
        mRecyclerView = view.findViewById(R.id.recyclerView);

        productNameTip = view.findViewById(R.id.tv_confirm_product_name_tip);
        examineLayout = view.findViewById(R.id.ll_examine);


        buyBeanParent = view.findViewById(R.id.ll_buy_bean_parent);
        buyBeanText = view.findViewById(R.id.tv_buy_bean);
        offBeanText = view.findViewById(R.id.tv_off_bean);

        if (PayHelper.isSubscriptionType(productType)) {
            productNameTip.setText(mContext.getResources().getString(R.string.str_membership_type));
        } else {
            productNameTip.setText("Gem Type");
        }
        if (PayHelper.isSubscriptionType(productType)) {//membership
            productNameView.setVisibility(View.VISIBLE);
            buyBeanParent.setVisibility(View.GONE);
        } else {//gem
            // Only gem packs show the item count. The pay-way select listener later adds the bonus
            // next to it.
            buyBeanText.setText(String.valueOf(liveProductItem.getItemCount()));
            productNameView.setVisibility(View.GONE);
            buyBeanParent.setVisibility(View.VISIBLE);
        }


        // Dokypay is checked by default. updateContent switches to the Google radio whenever the
        // pay switch is off or the matching pay-way list is missing.
        payWayGroup.check(R.id.rb_dokypay);
        tvConfirm.setOnClickListener(v -> {
            // This drops rapid repeated taps so that one press cannot create two orders.
            if (ClickUtils.isFastClick()) {
                return;
            }
            // This runs before the click logging so that the logged payChannel already reflects
            // the current selection. payChannel is assigned synchronously even when a product
            // reload is still pending.
            resolvePayChannel();
            if (PayHelper.isSubscriptionType(productType)) {
                logMembershipClick();
            } else {
                logGemClick();
            }

        });
    }

    /**
     * Only updateContent calls this, and only when the pay switch is on and the matching list is
     * non-empty. It swaps the radio section for the server pay-way list.
     */
    private void setupPayWays() {
        if (PayManager.getInstance().isPaySwitchOn()) {
            mRecyclerView.setVisibility(View.VISIBLE);
            examineLayout.setVisibility(View.GONE);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            examineLayout.setVisibility(View.VISIBLE);
        }
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        if (PayHelper.isSubscriptionType(productType)) {//membership
            // The membership adapter gets no select listener, so the bonus text below only reacts
            // for gem packs.
            mRecyclerView.setAdapter(new PayWayAdapter(membershipPayWays));
        } else {
            PayWayAdapter adapter = new PayWayAdapter(gemPayWays);
            adapter.setOnSelectListener(new PayWayAdapter.PayWaySelectListener() {
                @Override
                public void onSelect(PayWayResponse item) {
                    // A presentRate of zero hides the bonus label. The text is still set, so it
                    // reads "+0" while hidden.
                    if (item.presentRate == 0) {
                        offBeanText.setVisibility(View.GONE);
                    } else {
                        offBeanText.setVisibility(View.VISIBLE);
                    }

                    // The bonus is the item count multiplied by presentRate and cast to int, which
                    // drops any fraction.
                    offBeanText.setText("+" + ((int) (liveProductItem.getItemCount() * item.presentRate)));
                }
            });
            mRecyclerView.setAdapter(adapter);
        }
    }


    // Loads the pay ways once and splits them into gem (payType 0) and membership lists
    public static void loadPayWays() {
        // The request is skipped once both lists exist. A null or empty server result leaves them
        // null, so a later call asks the server again.
        if (membershipPayWays == null || gemPayWays == null) {
            UserBaseAo userBaseAo = new UserBaseAo();
            // This expects a saved RegisterBean with userInfo already present for the current
            // user.
            userBaseAo.userId = UserManager.loadRegisterBean(AppContextHolder.getContext()).userInfo.userId;
            userBaseAo.flag = 0;
            PayApi.getPayWays(userBaseAo, new RetrofitCallback<List<PayWayResponse>>() {
                @Override
                public void onSuccess(List<PayWayResponse> result) {
                    if (result != null && result.size() > 0) {
                        // Both lists are rebuilt together, so each one is either freshly built or
                        // left untouched.
                        membershipPayWays = new ArrayList<>();
                        gemPayWays = new ArrayList<>();
                        for (int i = 0; i < result.size(); i++) {
                            if (result.get(i).payType == 0) {
                                gemPayWays.add(result.get(i));
                            } else {
                                membershipPayWays.add(result.get(i));
                            }
                        }
                        // The first entry of each list is preselected so that resolvePayChannel
                        // finds a chosen pay way even if the user never taps the list.
                        if (gemPayWays.size() > 0) {
                            gemPayWays.get(0).isSelect = true;
                        }
                        if (membershipPayWays.size() > 0) {
                            membershipPayWays.get(0).isSelect = true;
                        }
                    }
                }
            });
        }
    }


    /**
     * This picks the channel in two passes, first from the visible controls and then from the
     * server pay-way selection. If the Play flow is chosen, it makes sure SkuDetails exist before
     * calling startPurchase.
     */
    private void resolvePayChannel() {
        // A visible pay-way list starts at channel 4 and lets the loop below override it. Without
        // the list, the radio group decides: Dokypay unchecked gives 0, and Dokypay checked gives
        // 4 with payChannel "paytm".
        if (mRecyclerView.getVisibility() == View.VISIBLE) {
            channelType = 4;
        } else {
            if (!dokyPayRadio.isChecked()) {
                channelType = 0;
            } else {
                channelType = 4;
                payChannel = "paytm";
            }
        }

        // With the pay switch on, the first isSelect entry supplies payChannel, and a "googleplay"
        // entry forces channelType 0. An empty list, or no selected entry, keeps the value from
        // the radio pass.
        if (PayHelper.isSubscriptionType(productType)) {//membership
            if (PayManager.getInstance().isPaySwitchOn()) {
                if (membershipPayWays != null && membershipPayWays.size() > 0) {
                    for (int i = 0; i < membershipPayWays.size(); i++) {
                        if (membershipPayWays.get(i).isSelect) {
                            if ("googleplay".equals(membershipPayWays.get(i).payChannel)) {
                                channelType = 0;
                            }
                            payChannel = membershipPayWays.get(i).payChannel;
                            break;
                        }
                    }
                }
            }

        } else {//gem
            if (PayManager.getInstance().isPaySwitchOn()) {
                if (gemPayWays != null && gemPayWays.size() > 0) {
                    for (int i = 0; i < gemPayWays.size(); i++) {
                        if (gemPayWays.get(i).isSelect) {
                            if ("googleplay".equals(gemPayWays.get(i).payChannel)) {
                                channelType = 0;
                            }
                            payChannel = gemPayWays.get(i).payChannel;
                            break;
                        }
                    }
                }
            }
        }
        // Play purchases need SkuDetails. When the lookup made in updateContent found nothing, the
        // product list is reloaded first: fetchProducts for subscriptions, loadProducts for gems.
        // Only their onSuccess starts the purchase.
        if (channelType == 0) {
            if (skuDetails == null) {
                if (PayHelper.isSubscriptionType(productType)) {
                    PayManager.getInstance().fetchProducts(mContext, new RetrofitCallback<List<LiveProductItem>>() {
                        @Override
                        public void onSuccess(List<LiveProductItem> data) {
                            // The retried lookup may still return null. startPurchase repeats the
                            // lookup itself instead of reading this field.
                            skuDetails = PayHelper.findSkuDetails(PayHelper.isSubscriptionType(productType), liveProductItem.getConfigId());
                            startPurchase(liveProductItem);
                        }
                    });

                } else {
                    PayManager.getInstance().loadProducts(mContext, new RetrofitCallback<List<LiveProductItem>>() {
                        @Override
                        public void onSuccess(List<LiveProductItem> data) {
                            skuDetails = PayHelper.findSkuDetails(PayHelper.isSubscriptionType(productType), liveProductItem.getConfigId());
                            startPurchase(liveProductItem);
                        }
                    });
                }

            } else {
                // A channel other than 0 needs no SkuDetails, so the order is created straight
                // away.
                startPurchase(liveProductItem);
            }

        } else {
            startPurchase(liveProductItem);
        }
    }


    /**
     * This fills anchor and source fields from PayConstants, then dismisses. closeGemWithStats
     * below does the same for gem packs.
     */
    private void closeMembershipWithStats() {
        HashMap<String, String> param = new HashMap<>();
        param.put("anchor_id", PayConstants.robotUid);
        param.put("from", PayConstants.payFrom);
        param.put("anchorname", String.valueOf(PayConstants.robotNickName));
        dismiss();
    }

    private void closeGemWithStats() {
        HashMap<String, String> param = new HashMap<>();
        param.put("anchor_id", PayConstants.robotUid);
        param.put("from", PayConstants.payFrom);
        param.put("anchorname", String.valueOf(PayConstants.robotNickName));
        dismiss();
    }

    /**
     * This re-renders the price and pay-way section. The constructor calls it once after the views
     * are bound.
     */
    public void refresh() {
        updateContent();
    }

    private void updateContent() {
        // The lookup comes before the null check, so skuDetails is refreshed even if the views are
        // not bound yet.
        skuDetails = PayHelper.findSkuDetails(PayHelper.isSubscriptionType(productType), liveProductItem.getConfigId());
        if (productNameView == null) {
            return;
        }
        productNameView.setText(liveProductItem.getName());
        // Without a title, the price gets a rupee prefix. Otherwise the title's first character is
        // used as the prefix, so a title starting with "€" and a price "9.99" shows "€9.99".
        if (TextUtils.isEmpty(liveProductItem.getTitle())) {
            priceView.setText("₹" + liveProductItem.getPrice());
        } else {
            priceView.setText(liveProductItem.getTitle().substring(0, 1) + liveProductItem.getPrice());
        }

        // The fallback branches below are identical. Each hides Dokypay and the list, shows the
        // Google radio and checks it. This makes the first pass of resolvePayChannel yield
        // channelType 0.
        if (PayManager.getInstance().isPaySwitchOn()) {
            if (PayHelper.isSubscriptionType(productType)) {
                if (membershipPayWays == null || membershipPayWays.size() <= 0) {
                    dokyPayRadio.setVisibility(View.GONE);
                    dokyPayIcon.setVisibility(View.GONE);
                    googlePayIcon.setVisibility(View.VISIBLE);
                    googlePayRadio.setVisibility(View.VISIBLE);
                    payWayGroup.check(R.id.rb_google);
                    mRecyclerView.setVisibility(View.GONE);
                    examineLayout.setVisibility(View.VISIBLE);
                } else {
                    setupPayWays();
                }
            } else {
                if (gemPayWays == null || gemPayWays.size() <= 0) {
                    dokyPayRadio.setVisibility(View.GONE);
                    dokyPayIcon.setVisibility(View.GONE);
                    googlePayIcon.setVisibility(View.VISIBLE);
                    googlePayRadio.setVisibility(View.VISIBLE);
                    payWayGroup.check(R.id.rb_google);
                    mRecyclerView.setVisibility(View.GONE);
                    examineLayout.setVisibility(View.VISIBLE);
                } else {
                    setupPayWays();
                }
            }

        } else {
            dokyPayRadio.setVisibility(View.GONE);
            dokyPayIcon.setVisibility(View.GONE);
            googlePayIcon.setVisibility(View.VISIBLE);
            googlePayRadio.setVisibility(View.VISIBLE);
            payWayGroup.check(R.id.rb_google);
            mRecyclerView.setVisibility(View.GONE);
            examineLayout.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Every path creates a server order first. The order callback then starts the Play flow for
     * channel 0, or launchPaytm for any other channel.
     */
    public void startPurchase(LiveProductItem item) {
        // This expects a saved RegisterBean with userInfo. userId is captured here for the
        // purchase launch.
        UserInfoBean userInfo = UserManager.loadRegisterBean(mContext).userInfo;
        String productId = item.getConfigId();
        // This local shadows the skuDetails field, so the field only decides in resolvePayChannel
        // whether products are reloaded.
        SkuDetails skuDetails = PayHelper.findSkuDetails(PayHelper.isSubscriptionType(productType), item.getConfigId());
        // This local shadows the field and holds 1 for subscriptions and 0 for gems. The callback
        // below reaches the raw field through PayDialog.this.productType.
        int productType = PayHelper.isSubscriptionType(this.productType) ? 1 : 0;
        PayHelper.createOrder(mContext,skuDetails, productId, channelType, item, productType,0, payChannel, new PayHelper.OrderCreateListener() {
            @Override
            public void onOrderCreated(CreateOrderNewAo orderBody, Order order) {
                if (channelType == 0) {
                    // The order's extra JSON supplies subUpGrade. The old order id and token come
                    // from PurchaseSyncHelper and stay empty strings when no previous subscription
                    // token exists.
                    OrderResponseExtra orderResponseExtra = JsonUtils.fromJson(order.getExtra(), OrderResponseExtra.class);

                    if (PayHelper.isSubscriptionType(PayDialog.this.productType)) {//membership
                        Integer subUpGrade = orderResponseExtra.subUpGrade;
                        String currentSubConfigId = PurchaseSyncHelper.getCurrentId();
                        GPTokenAndOrderId oldSubscriptionToken = PurchaseSyncHelper.getOldSubscriptionToken();
                        String oldOrderId = "";
                        String oldGPToken = "";
                        if (oldSubscriptionToken != null) {
                            oldOrderId = oldSubscriptionToken.oldOrdId;
                            oldGPToken = oldSubscriptionToken.oldPurchaseToken;
                        }
                        // When the ordered product matches the current subscription id, subUpGrade
                        // becomes 2 whatever the server sent. getCurrentId must not return null
                        // here.
                        if (currentSubConfigId.equals(productId)) {
                            subUpGrade = 2;
                        }
                        startSubscription(skuDetails, order.orderId, userInfo.userId, oldOrderId, subUpGrade, oldGPToken);
                    } else {//gem
                        startConsumablePurchase(skuDetails, order.orderId, userInfo.userId, productId);
                    }
                } else {
                    // Other channels are launched and the dialog is dismissed at once, without
                    // waiting for a payment result.
                    PayHelper.launchPaytm(mContext, order);
                    dismiss();
                }
            }
        });
    }

    /**
     * After a successful payment this restores subscription purchases. When the restore succeeds,
     * it marks vipStatus 1 in the saved RegisterBean, refreshes the tracker header, hides the
     * loading dialog and dismisses. Payment failures and restore failures are logged under
     * orderId.
     */
    private void startSubscription(SkuDetails skuDetails, String orderId, String userId, String oldOrderId, Integer subUpGrade, String oldPurchaseToken) {
        com.dordeno.xiaoying.vivaiap.payment.PayResultListener listener = new com.dordeno.xiaoying.vivaiap.payment.PayResultListener() {
            @Override
            public void onPayResult(PayResult payResult) {
                if (payResult.isSuccess()) {
                    HashMap<String, String> params = new HashMap<>();
                    ToastUtils.show(R.string.str_subscribe_success);
                    PurchaseSyncHelper.restoreSubsPurchases(new ResultCallback() {
                        @Override
                        public void onSuccess(Object x) {
                            RegisterBean registerBean = UserManager.loadRegisterBean(AppContextHolder.getContext());
                            // The saved bean is changed and written back, so later
                            // loadRegisterBean calls see the VIP status.
                            registerBean.userInfo.vipStatus = 1;
                            UserManager.saveRegisterBean(AppContextHolder.getContext(), registerBean);
                            BehaviorTracker.getInstance().updateHeadInfo(AppContextHolder.getContext());

                            LoadingDialog.getInstance(mContext).hide();
                            if (isShowing()) {
                                dismiss();
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            // The restore only starts after a successful payment, so this check
                            // always passes and a restore error always shows the purchase-fail
                            // toast.
                            if (payResult.isSuccess()) {
                                ToastUtils.show(R.string.str_purchase_fail);
                            }
                            logPurchaseFailure(t.getMessage(), orderId);
                        }
                    });
                }
                if (!payResult.isSuccess()) {
                    // Result code 6 adds a Play permission toast before the failure is logged.
                    if (payResult.getCode() == 6) {
                        ToastUtils.show(R.string.str_please_check_google_play_permission);
                    }
                    logPurchaseFailure(payResult.getMessage(), orderId);
                }
            }
        };
        PayManager.getInstance().launchPurchase(true, skuDetails, orderId, userId, listener, oldOrderId, subUpGrade, oldPurchaseToken);
        // The loading dialog is hidden as soon as the flow launches, not when the result arrives.
        LoadingDialog.getInstance(mContext).hide();
    }


    /**
     * Unlike the subscription flow, the in-app restore runs for every result, success or not. A
     * restore that succeeds after a failed payment still dismisses the dialog. Failures here are
     * logged under productId instead of orderId.
     */
    private void startConsumablePurchase(SkuDetails skuDetails, String orderId, String userId, String productId) {
        com.dordeno.xiaoying.vivaiap.payment.PayResultListener listener = new com.dordeno.xiaoying.vivaiap.payment.PayResultListener() {
            @Override
            public void onPayResult(PayResult payResult) {
                try {
                    PurchaseSyncHelper.restoreInAppPurchases(new ResultCallback() {
                        @Override
                        public void onSuccess(Object x) {
                            // The success toast depends on the payment result, not on the restore.
                            // Dismissal happens whenever the restore succeeds.
                            if (payResult.isSuccess()) {
                                ToastUtils.show(R.string.str_purchase_success);
                                HashMap<String, String> params = new HashMap<>();
                            }
                            // Any exception thrown by dismiss is swallowed, so the restore
                            // callback always completes.
                            try {
                                if (isShowing()) {
                                    dismiss();
                                }
                            } catch (Exception ignored) {
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            if (payResult.isSuccess()) {
                                ToastUtils.show(R.string.str_purchase_fail);
                            }
                            logPurchaseFailure(t.getMessage(), productId);
                        }
                    });
                    // This runs right after the restore is requested, not after it finishes, so
                    // failure logging does not wait for the restore.
                    if (!payResult.isSuccess()) {
                        if (payResult.getCode() == 6) {
                            ToastUtils.show(R.string.str_please_check_google_play_permission);
                        }
                        logPurchaseFailure(payResult.getMessage(), productId);
                    }
                } catch (StackOverflowError stackOverflowError) {
                }
            }
        };
        // Consumables launch with isSubscription false, an empty old order id, and null upgrade
        // mode and old token.
        PayManager.getInstance().launchPurchase(false, skuDetails, orderId, userId, listener, "", null, null);
    }


    public void logSubscribeEvent(String event, String productId, double revenue) {
    }


    /**
     * The loading dialog is hidden first, so every failure path that reaches here clears it. The
     * parameters then record reason and source, with payment_method fixed to "gpay".
     */
    private void logPurchaseFailure(String reason, String productId) {
        LoadingDialog.getInstance(mContext).hide();
        HashMap<String, String> param = new HashMap<>();
        param.put("product_id", productId);
        param.put("payment_method", "gpay");
        param.put("anchor_id", PayConstants.robotUid);
        param.put("from", PayConstants.payFrom);
        param.put("reason", reason);
        PayHelper.isSubscriptionType(productType);
    }

    /**
     * show() also calls this before any confirm tap, when payChannel still holds its default or a
     * value from an earlier tap.
     */
    private void logMembershipClick() {
        HashMap<String, String> param = new HashMap<>();
        param.put("product_id", liveProductItem.getConfigId());
        param.put("anchor_id", PayConstants.robotUid);
        param.put("from", PayConstants.payFrom);
        param.put("anchorname", String.valueOf(PayConstants.robotNickName));
        // The method is "ptm" when the Dokypay radio is checked and "gpay" otherwise. The pay-way
        // list selection is ignored here.
        param.put("payment_method", dokyPayRadio.isChecked() ? "ptm" : "gpay");
        param.put("payChannel", payChannel);
    }

    private void logGemClick() {
        HashMap<String, String> param = new HashMap<>();
        param.put("product_id", liveProductItem.getConfigId());
        param.put("anchor_id", PayConstants.robotUid);
        param.put("from", PayConstants.payFrom);
        param.put("anchorname", String.valueOf(PayConstants.robotNickName));
        param.put("payment_method", dokyPayRadio.isChecked() ? "ptm" : "gpay");
        param.put("payChannel", payChannel);
    }


    @Override
    public void show() {
        super.show();
        if (PayHelper.isSubscriptionType(productType)) {//membership
            logMembershipClick();
        } else {//gem
            logGemClick();
        }
    }
}
