/*
 * Records a purchase announced by a pay message. It parses the JSON extra into a PayBean and
 * reports a purchase event plus a string map to BehaviorTracker. It then splits into two branches.
 * A VIP purchase enables tips and shows a congratulations dialog on the main thread; a user who
 * was not already VIP also gets preference updates and two delayed robot-state events. A diamond
 * purchase disables tips. Both branches end with a shared "all pay" event.
 */
package io.rong.imkit.unuiprovider;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dynamicload.framework.context.AppContextHolder;
import com.google.gson.Gson;
import com.miterix.milo.common.ActivityManagerHelper;
import com.miterix.milo.common.prefs.PrefKeys;
import com.miterix.milo.common.stats.BehaviorTracker;
import com.miterix.milo.common.user.UserManager;
import com.miterix.service.data.EventBusBaseData;
import com.miterix.service.milo.MiloService;
import com.miterix.service.router.ServiceRouter;
import com.dordeno.vivashow.library.commonutils.SpUtils;

import io.rong.imkit.bean.PayBean;
import io.rong.imkit.custommessage.IMPayMessage;
import io.rong.imkit.dialog.CongratulationsDialog;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class IMPayMessageProvider extends UnUIProvider<IMPayMessage> {
    /**
     * Bound to the main looper, so both the delayed robot events and the dialog run on the UI
     * thread, whatever thread getData is called from.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    @Override
    void getData(IMPayMessage content) {
        // Reads the content from this.message instead of the parameter. When dispatched through
        // RongCustomMessageManager these are the same object, because message is set just before
        // getData is called.
        sendPayBehavior((IMPayMessage) this.message.getContent());
    }

    private void sendPayBehavior(IMPayMessage content) {
        PayBean payBean = new Gson().fromJson(content.getExtra(), PayBean.class);
        logSubscribeEvent(payBean);
    }

    public void logSubscribeEvent(PayBean payBean) {
        String orderId = payBean.orderId;
        String currency = payBean.currency;
        double amount = payBean.amount;
        Bundle params = new Bundle();
        // A missing currency, or the literal text "null", falls back to "INR" for both the
        // purchase event and the map.
        if (TextUtils.isEmpty(currency) || ("null").equals(currency)) {
            currency = "INR";
        }
        params.putString("fb_order_id", orderId);
        params.putString("fb_currency", currency);
        BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "fb_mobile_purchase", amount, params);
        HashMap<String, String> map = new HashMap<>();
        map.put("currency", currency);
        // Concatenation uses Double's string form, so an amount of 99 is recorded as "99.0".
        map.put("price", amount + "");
        map.put("orderId", orderId);
        if (payBean.isVip()) {
            // Runs only when UserManager does not yet see the user as VIP, i.e. the first VIP
            // purchase.
            if (!UserManager.isVip()) {
                SpUtils.putInt(AppContextHolder.getContext(), PrefKeys.showHomeTabKey, 0);
                //首次购买VIP，记录购买时间
                SpUtils.putString(AppContextHolder.getContext(), PrefKeys.buyVipTimeKey, String.valueOf(System.currentTimeMillis()));
                //95秒后发送机器人状态更新事件，之后再过124秒再发送一次
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBusBaseData eventBusBaseData = new EventBusBaseData();
                        eventBusBaseData.KEY = EventBusBaseData.RobotStateUpDate;
                        EventBus.getDefault().post(eventBusBaseData);
                        // The second event is scheduled from inside the first. It therefore fires
                        // 95 + 124 = 219 seconds after the message arrives.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                EventBusBaseData eventBusBaseData = new EventBusBaseData();
                                eventBusBaseData.KEY = EventBusBaseData.RobotStateUpDate;
                                EventBus.getDefault().post(eventBusBaseData);
                            }
                        }, 124 * 1000);
                    }
                }, 95 * 1000);


            }
            ServiceRouter.getService(MiloService.class).setTipEnabled(true);
            BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "Milo_pay_vip_success", map);
            // Checks that the most recently created activity exists and is neither finishing nor
            // destroyed before a dialog is attached to it. Any exception while showing the dialog
            // is swallowed.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (ActivityManagerHelper.getInstance().getLastCreatedActivity() == null ||
                                ActivityManagerHelper.getInstance().getLastCreatedActivity().isFinishing()
                                || ActivityManagerHelper.getInstance().getLastCreatedActivity().isDestroyed())
                            return;
                        CongratulationsDialog congratulationsDialog =
                                new CongratulationsDialog(ActivityManagerHelper.getInstance().getLastCreatedActivity(), payBean.presents);
                        congratulationsDialog.show();
                    } catch (Exception e) {
                    }
                }
            });

        } else {
            ServiceRouter.getService(MiloService.class).setTipEnabled(false);
            BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "Milo_pay_diamond_success", map);
        }
        // Logged in both branches with the same currency/price/orderId map.
        BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "Milo_all_pay", map);
    }
}
