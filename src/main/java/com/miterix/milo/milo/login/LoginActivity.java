/*
 * Runs the login screen. afterInject binds three clickable text views, logs a page-visit event and
 * registers a receiver that closes the screen on a finish broadcast. Tapping the agreement or
 * privacy view opens a web page. Tapping quick login checks the network, shows the shared
 * LoadingDialog and calls quickLogin. quickLogin either only logs an event, when a login token
 * exists or any LoginAppChecker install check passes, or builds a UserAo and sends it through
 * MineApi.login. On success the callback saves the returned user, navigates home, connects the
 * socket and IM session and logs analytics; each failure path hides the dialog, shows a message
 * and reports the reason.
 */
package com.miterix.milo.milo.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dynamicload.framework.util.AppContextHolder;
import com.miterix.milo.common.base.BaseActivity;
import com.miterix.milo.common.stats.BehaviorTracker;
import com.miterix.milo.common.user.RegisterBean;
import com.miterix.milo.common.user.UserManager;
import com.miterix.milo.common.widget.LoadingDialog;
import com.miterix.milo.milo.AppResources;
import com.miterix.milo.milo.helper.BranchLoginTracker;
import com.miterix.milo.milo.helper.DeviceInfoHelper;
import com.miterix.milo.milo.helper.RongIMLogin;
import com.miterix.milo.milo.mine.data.MineApi;
import com.miterix.milo.milo.mine.data.UserAo;
import com.miterix.milo.milo.other.ActivityNavigator;
import com.miterix.milo.milo.other.FinishActionBroadcaster;
import com.miterix.milo.milo.start.ConnectionManager;
import com.miterix.service.app.IAppInfoService;
import com.miterix.service.router.ServiceRouter;
import com.dordeno.vivashow.library.commonutils.ClickUtils;
import com.dordeno.vivashow.library.commonutils.DeviceUtils;
import com.dordeno.vivashow.library.commonutils.NetworkUtils;
import com.dordeno.vivashow.library.commonutils.SpUtils;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.dordeno.xiaoying.common.MD5;
import com.vidstatus.mobile.common.service.RetrofitCallback;
import com.vivavideo.mobile.xyuserbehavior.UserBehaviorManager;

import io.branch.referral.util.BranchEvent;

import java.util.HashMap;

/**
 * @Description: 登录页面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Receiver currently registered with FinishActionBroadcaster, or null once unregistered;
     * registerFinishReceiver, its own onReceive and onDestroy each unregister it and then null it,
     * so a receiver is not unregistered twice.
     */
    private BroadcastReceiver finishReceiver;

    /**
     * Read by getAccountType to choose the account type sent with login; values other than 28 and
     * 25, including the default 0, map to 7.
     */
    private int loginSource;

    private TextView userAgreementView; //用户协议
    private TextView privacyView; //隐私政策
    private TextView quickLoginView; // 快速登录

    /**
     * Looks up the three views before attaching this activity as their click listener, so onClick
     * can compare the clicked view against these fields.
     */
    @Override
    protected void afterInject() {
        userAgreementView = findViewById(AppResources.ViewIds.tv_user_agree);
        privacyView = findViewById(AppResources.ViewIds.tv_privacy);
        quickLoginView = findViewById(AppResources.ViewIds.tv_quick_login);

        userAgreementView.setOnClickListener(this);
        privacyView.setOnClickListener(this);
        quickLoginView.setOnClickListener(this);

        // Logs the page visit with an empty parameter map each time afterInject runs.
        BehaviorTracker.getInstance().onKVEvent(this, "Milo_loginpage_visit", new HashMap<>());
        registerFinishReceiver();

    }

    @Override
    public void onClick(View v) {
        // Drops the tap whenever ClickUtils.isFastClick() returns true; the check comes before any
        // branch, so it covers all three views.
        if (ClickUtils.isFastClick()) {
            return;
        }

        // Views are matched by equals against the fields set in afterInject; a view not among them
        // does nothing.
        if (v.equals(userAgreementView)) {
            // open web page intent
            ActivityNavigator.openWebPage(this, ServiceRouter.getService(IAppInfoService.class).getOsVersion(),
                    getString(AppResources.StringResources.str_user_agreement));
        } else if (v.equals(privacyView)) {
            // open web page intent
            ActivityNavigator.openWebPage(this, ServiceRouter.getService(IAppInfoService.class).getImei(),
                    getString(AppResources.StringResources.str_privacy_policy));
        } else if (v.equals(quickLoginView)) {
            // Without network the method stops before the dialog is shown, so no hide is needed on
            // this path.
            if (!NetworkUtils.isNetworkAvailable(mContext)) {
                ToastUtils.show(AppResources.StringResources.str_network_error);
                return;
            }
            LoadingDialog.getInstance(mContext).show();

            trackQuickLoginClick(quickLoginView);

            // The bundle carries fixed text that quickLogin reads back under the same
            // "accesstoken" key and sends as UserAo.accessToken.
            Bundle mBundle = new Bundle();
            mBundle.putString("accesstoken", "quick login");

            quickLogin(mBundle);
            return;

        }

    }

    private void quickLogin(Bundle bundle) {
        // If a login token is present or any listed install check passes, the method only logs
        // Milo_Login_HadThreeApp and returns; MineApi.login is reached only when the token is
        // empty and every check is false.
        if (!TextUtils.isEmpty(LoginAppChecker.getInstance().getLoginToken()) ||
                LoginAppChecker.isAliPayInstalled(AppContextHolder.getContext()) ||
                LoginAppChecker.isQQInstalled(AppContextHolder.getContext()) ||
                LoginAppChecker.isDouyinInstalled(AppContextHolder.getContext()) ||
                LoginAppChecker.isDaZongInstalled(AppContextHolder.getContext())
                || LoginAppChecker.isTaoBaoInstalled(AppContextHolder.getContext()) || LoginAppChecker.isMeiTuanInstalled(AppContextHolder.getContext())) {
            HashMap<String, String> map = new HashMap<>();
            map.put("NetType", LoginAppChecker.getInstance().getNetworkOperator());
            // Collects the name of each installed app, each followed by "|", so two matches give
            // two names, each with a trailing pipe.
            StringBuffer stringBuffer = new StringBuffer();
            if (LoginAppChecker.isAliPayInstalled(AppContextHolder.getContext())) {
                stringBuffer.append("AliPay|");
            }
            if (LoginAppChecker.isQQInstalled(AppContextHolder.getContext())) {
                stringBuffer.append("QQ|");
            }
            if (LoginAppChecker.isDouyinInstalled(AppContextHolder.getContext())) {
                stringBuffer.append("Douyin|");
            }
            if (LoginAppChecker.isDaZongInstalled(AppContextHolder.getContext())) {
                stringBuffer.append("DaZong|");
            }
            if (LoginAppChecker.isTaoBaoInstalled(AppContextHolder.getContext())) {
                stringBuffer.append("TaoBao|");
            }
            if (LoginAppChecker.isMeiTuanInstalled(AppContextHolder.getContext())) {
                stringBuffer.append("MeiTuan|");
            }

            // The threeApp key is added only when at least one app matched; when only the token
            // caused this branch, the event carries just NetType.
            if (!TextUtils.isEmpty(stringBuffer.toString())) {
                map.put("threeApp", stringBuffer.toString());
            }
            BehaviorTracker.getInstance().onKVEvent(
                    AppContextHolder.getContext(),
                    "Milo_Login_HadThreeApp",
                    map);

            return;
        }

        //登录
        IAppInfoService service = ServiceRouter.getService(IAppInfoService.class);
        String ManeagerId = service.getAppId();
        String managerSecret = service.getAppSecret();
        String t = bundle.getString("accesstoken");

        UserAo ao = new UserAo();
        // The sign is the result of MD5.md5 over the app id followed by the app secret,
        // upper-cased.
        ao.sign = MD5.md5(ManeagerId + managerSecret)
                .toUpperCase();
        ao.accountType = getAccountType();
        ao.accessToken = t;
        // device_id is read from SpUtils with an empty default and converted to a string; the same
        // read feeds the analytics maps below.
        ao.device = String.valueOf(SpUtils.get(getApplicationContext(), "device_id", ""));
        MineApi.login(ao, new RetrofitCallback<RegisterBean>() {
            @Override
            public void onSuccess(RegisterBean registerBean) {
                // The dialog is hidden before the null check, so a null response still clears it;
                // a null bean stops here without saving or navigating.
                LoadingDialog.getInstance(mContext).hide();
                if (registerBean == null) {
                    return;
                }
                // The bean is stored before the success event, navigation and connections run.
                UserManager.saveRegisterBean(mContext, registerBean);
                //log
                trackLoginSuccess(registerBean);
                //quick login succ
                ActivityNavigator.loginAndGoHome(LoginActivity.this, registerBean);
                ConnectionManager.getInstance().connectSocket();
                RongIMLogin.connectIm();

                // Writes the current epoch milliseconds under this key on every successful login,
                // not only the first.
                SpUtils.put(mContext, "first_login_success_timsamp", System.currentTimeMillis());

                UserBehaviorManager.get()
                        .setUserUniqueID(mContext, String.valueOf(registerBean.userInfo.id));
                BranchLoginTracker.trackLogin();

                // 注册完成事件----fb记录
                Bundle bundle = new Bundle();
                // This Bundle shadows the outer bundle parameter. Together with trackRegistration,
                // the success path logs fb_mobile_complete_registration twice: once with a string
                // map and once with value 1.0 and this Bundle.
                bundle.putString("fb_currency", "INR");
                bundle.putString("fb_registration_method", "moblie");
                BehaviorTracker.getInstance()
                        .onKVEvent(AppContextHolder.getContext(), "fb_mobile_complete_registration", 1.0, bundle);
            }

            @Override
            public void onError(int code, String body) {
                // Each failure callback calls super first, then shows a message, hides the dialog
                // and reports the reason.
                super.onError(code, body);
                Toast.makeText(mContext, AppResources.StringResources.str_login_failed, Toast.LENGTH_SHORT).show();
                LoadingDialog.getInstance(mContext).hide();

                reportLoginFailure(code, body);
            }

            @Override
            public void onException(Throwable e) {
                super.onException(e);
                ToastUtils.show(AppResources.StringResources.str_network_error);
                LoadingDialog.getInstance(mContext).hide();
                // No code is available for an exception, so 0 is reported with the exception
                // message, e.g. a message "timeout" gives reason "0_timeout".
                reportLoginFailure(0, e.getMessage());
            }

            @Override
            public void onNoNetWork() {
                super.onNoNetWork();
                ToastUtils.show(AppResources.StringResources.str_network_error);
                LoadingDialog.getInstance(mContext).hide();
                // Reports the reason "0_Network error" through reportLoginFailure.
                reportLoginFailure(0, "Network error");
            }

            @Override
            public void onFinish() {
                // Hides the dialog once more in the finish callback, before delegating to super.
                LoadingDialog.getInstance(mContext).hide();
                super.onFinish();
            }

        });
    }


    /**
     * Logs one Branch custom event with two fixed properties. It then reads the advertising id,
     * Android id and IP address on a new thread and writes the advertising id and IP to the error
     * log. Any exception there is printed and swallowed, so the thread ends without rethrowing.
     */
    private void initBranchTracking() {
        new BranchEvent("Some_Custom_Event")
                .addCustomDataProperty("Custom_Event_Property_Key11", "Custom_Event_Property_val11").addCustomDataProperty("Custom_Event_Property_Key22", "Custom_Event_Property_val22").logEvent(this);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String aaid = DeviceInfoHelper.getAdvertisingId(AppContextHolder.getContext());
                    String androidId = DeviceUtils.getAndroidId(mContext);
                    String ip = DeviceUtils.getIpAddress(mContext);
                    Log.e("Branch", "Branch aaid " + aaid + "  ip  " + ip);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    private void reportLoginFailure(int code, String body) {
        HashMap<String, String> pageMap = new HashMap<>();
        pageMap.put("device", String.valueOf(SpUtils.get(mContext, "device_id", "")));
        // The reason is the code, an underscore and the body, e.g. code 500 with body "busy" gives
        // "500_busy"; a null body yields "500_null".
        pageMap.put("reason", code + "" + "_" + body);
        BehaviorTracker.getInstance().onKVEvent(mContext, "Milo_login_login_failure", pageMap);
    }

    @Override
    protected int getLayoutId() {
        return AppResources.LayoutIds.activity_login;
    }


    @Override
    protected void onPause() {
        // Hides the shared dialog whenever the activity pauses, so a dialog shown by a quick-login
        // tap does not stay up while this screen is paused.
        LoadingDialog.getInstance(mContext).hide();
        super.onPause();
    }

    private int getAccountType() {
        // Maps loginSource to the accountType sent in UserAo: 28 gives 1, 25 gives 4, and anything
        // else, e.g. 0, gives 7.
        if (loginSource == 28) {
            return 1;
        } else if (loginSource == 25) {
            return 4;
        } else {
            return 7;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoadingDialog.getInstance(mContext).hide();

        // Skips unregistering when onReceive has already done it and cleared the field.
        if (finishReceiver != null) {
            FinishActionBroadcaster.unregisterFinishReceiver(this, finishReceiver);
            finishReceiver = null;
        }


    }

    private void registerFinishReceiver() {
        // Drops any earlier receiver first, so repeated calls leave at most one registered.
        if (finishReceiver != null) {
            FinishActionBroadcaster.unregisterFinishReceiver(this, finishReceiver);
            finishReceiver = null;
        }

        finishReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the login-finish action closes the screen. The receiver unregisters itself
                // and clears the field before finishing, so onDestroy finds null and does not
                // unregister again.
                if ("intent.action.finish.login.activity".equals(intent.getAction())) {
                    if (finishReceiver != null) {
                        FinishActionBroadcaster.unregisterFinishReceiver(LoginActivity.this, finishReceiver);
                        finishReceiver = null;
                    }

                    // isFinishing prevents calling finish on an activity that is already closing.
                    if (!isFinishing()) {
                        finish();
                    }
                }
            }
        };

        FinishActionBroadcaster.registerFinishLoginReceiver(this, finishReceiver);
    }

    private void trackQuickLoginClick(View view) {
        String event = "";
        // onClick passes quickLoginView here, so the event name is set for that call.
        if (view.equals(quickLoginView)) {
            event = "Milo_login_quicklogin_click";
        }
        BehaviorTracker.getInstance().onKVEvent(this, event, new HashMap<>());
    }


    private void trackLoginSuccess(RegisterBean registerBean) {
        // Returns without logging when the bean or its userInfo is null.
        if (registerBean == null || registerBean.userInfo == null) {
            return;
        }
        HashMap<String, String> pageMap = new HashMap<>();
        // isRegister 0 maps to "first", and any other value maps to "active".
        pageMap.put("behavior", registerBean.userInfo.isRegister == 0 ? "first" : "active");
        pageMap.put("source", registerBean.userInfo.source);
        pageMap.put("device", String.valueOf(SpUtils.get(mContext, "device_id", "")));
        BehaviorTracker.getInstance().onKVEvent(this, "Milo_login_login_success", pageMap);
        // Follows the success event with a registration event whose method is "device".
        trackRegistration("device");
    }

    public void trackRegistration(String regMethod) {
        HashMap<String, String> reg = new HashMap<>();
        reg.put("fb_registration_method", regMethod);
        BehaviorTracker.getInstance().onKVEvent(mContext, "fb_mobile_complete_registration", reg);
    }

    /**
     * Builds the same map and success event as trackLoginSuccess, without its null check and
     * without the follow-up registration event.
     */
    private void logLoginSuccess(RegisterBean registerBean) {
        HashMap<String, String> pageMap = new HashMap<>();
        pageMap.put("behavior", registerBean.userInfo.isRegister == 0 ? "first" : "active");
        pageMap.put("source", registerBean.userInfo.source);
        pageMap.put("device", String.valueOf(SpUtils.get(mContext, "device_id", "")));
        BehaviorTracker.getInstance().onKVEvent(this, "Milo_login_login_success", pageMap);
    }

}
