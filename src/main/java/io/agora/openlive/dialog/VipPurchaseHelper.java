/*
 * Static helpers that decide which purchase prompt to show. checkVipAndGold shows the router
 * service's VIP dialog for a non-VIP user, or its coin dialog for a VIP user whose gold is below
 * the cost, and shows nothing otherwise. showSubscribeDialog opens a VipDialog on the started
 * activity and logs a view event. Cancel dismisses the dialog; ensure dismisses it and opens the
 * service's popup for the anchor. Each tap is logged with the same anchor map.
 */
package io.agora.openlive.dialog;

import android.app.Activity;

import com.dynamicload.framework.context.AppContextHolder;
import com.miterix.milo.common.ActivityManagerHelper;
import com.miterix.milo.common.stats.BehaviorTracker;
import com.miterix.milo.common.user.UserInfoBean;
import com.miterix.milo.common.user.UserManager;
import com.miterix.service.router.ServiceRouter;
import com.miterix.service.milo.MiloService;

import io.agora.openlive.AppResources;

import java.util.HashMap;

public class VipPurchaseHelper {
    public static void checkVipAndGold(boolean presentVip, long cost, Activity activity, String source, SubscribeCallback subscribeCallback){

        // Reads the stored user for the given activity, and the VIP and gold checks below use it.
        UserInfoBean user = UserManager.loadRegisterBean(activity).userInfo;

        // non-VIP users get the VIP dialog, VIP users short of gold get the coin dialog
        if (!user.isVip()) {
            ServiceRouter.getService(MiloService.class).createVipDialog().show();
            return;
        }

        // The test is strict: with 50 gold and a cost of 80 the coin dialog appears, but with 80
        // gold and a cost of 80 nothing is shown.
        if (user.gold < cost) {
            ServiceRouter.getService(MiloService.class).createCoinDialog().show();
        }

    }

    public static void showSubscribeDialog(String anchorId,String anchorName) {

        Activity activity = ActivityManagerHelper.getInstance().getStartedActivity();

        // One map is shared by the view, cancel and subscribe events, so all three carry the same
        // anchor id and name.
        final HashMap<String, String> hashMap1 = new HashMap<>();
        hashMap1.put("anchor_id", anchorId);
        hashMap1.put("anchorname", anchorName);


        // Returns without a dialog when no activity is started or when it is finishing or
        // destroyed.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

            final VipDialog dialog = new VipDialog(activity);
            dialog.setEnsureText(activity.getResources().getString(AppResources.string.str_vip_buy_subscribe))
                    .setVipPicResource(AppResources.drawable.dateu_purchase_coins)
                    .setContentText(activity.getResources().getString(AppResources.string.str_vip_buy_message)).show();

            BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(),"Milo_IM_vipwindow_view",hashMap1);


            dialog.setCancelListener(new VipDialog.VipCancelListener() {
                @Override
                public void onClick() {
                    dialog.dismiss();

                    BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(),"Milo_IM_vipwindow_cancel_click",hashMap1);
                }
            });
            dialog.setEnsureListener(new VipDialog.VipEnsureListener() {
                @Override
                public void onClick() {
                    BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(),"Milo_IM_vipwindow_subscribe_click",hashMap1);
                    dialog.dismiss();
                    // The ensure path dismisses first and then opens the service's popup on the
                    // same activity with the anchor id and name.
                    ServiceRouter.getService(MiloService.class).showPopup(activity,anchorId, 10,"",anchorName);


                }
            });

    }

    public interface SubscribeCallback{
        void onConfirm();
        void onCancel();
    }
}
