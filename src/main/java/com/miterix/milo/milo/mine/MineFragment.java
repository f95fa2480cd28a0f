/*
 * Drives the profile tab. It loads the locally stored registration record to fill the avatar,
 * nickname and ID, refreshes that record from the server, and routes row taps to the about page,
 * membership centre, profile editor, coin purchase, or a flow that sends a delete request and then
 * signs out. The stored record is the shared state: server callbacks write it back, and event
 * handlers read it again to update the header or the coin row. Events arrive through EventBus,
 * which is registered in afterInject and unregistered in onDestroy. A user-update event only sets
 * a flag, and the header reloads on the next onResume.
 */
package com.miterix.milo.milo.mine;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dynamicload.framework.context.AppContextHolder;
import com.miterix.milo.common.base.BaseFragment;
import com.miterix.milo.common.imageloader.ImageLoadUtils;
import com.miterix.milo.common.user.AppConfig;
import com.miterix.milo.common.user.RegisterBean;
import com.miterix.milo.common.user.UserInfoBean;
import com.miterix.milo.common.user.UserManager;
import com.miterix.milo.common.user.UserSession;
import com.miterix.milo.milo.R;
import com.miterix.milo.milo.helper.AccountSync;
import com.miterix.milo.milo.helper.AccountSync.AccountSyncListener;
import com.miterix.milo.milo.home.HomeActivity;
import com.miterix.milo.milo.home.data.QueryLevelAo;
import com.miterix.milo.milo.home.data.UserLevelBean;
import com.miterix.milo.milo.mine.data.MiloEditAo;
import com.miterix.milo.milo.mine.data.MineApi;
import com.miterix.milo.milo.network.VivaLiveRequests;
import com.miterix.milo.milo.network.data.VsUserAo;
import com.miterix.milo.milo.other.ActivityNavigator;
import com.miterix.milo.milo.values.ValueWrapper;
import com.miterix.service.data.EventBusBaseData;
import com.miterix.service.milo.FromSource;
import com.miterix.service.pay.PayConstants;
import com.miterix.service.pay.PayInfo;
import com.miterix.service.rongim.IRongIMService;
import com.miterix.service.router.ServiceRouter;
import com.dordeno.vivashow.library.commonutils.ClickUtils;
import com.dordeno.vivashow.library.commonutils.SpUtils;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.vidstatus.mobile.common.service.RetrofitCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragment extends BaseFragment implements View.OnClickListener {

    private TextView tvNickname;
    private ImageView ivAvatar;
    private TextView tvUserId;
    private RelativeLayout rlVipCenter;
    private RelativeLayout rlAbout;
    private RelativeLayout rlSecret;
    private RelativeLayout rl_coin;
    /**
     * These cached copies of the stored record and its user info are filled by refreshUserInfoUI.
     * While userInfoBean is null, any tap closes the host activity.
     */
    private UserInfoBean userInfoBean;
    private RegisterBean registerBean;
    private LinearLayout mIvEdit;
    /**
     * Set by a user-update event and cleared in onResume, so the header reloads once when the
     * fragment returns to the front.
     */
    private boolean bNeedRefreshUserInfo = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine_new;
    }

    @Override
    protected void afterInject(View view) {
        EventBus.getDefault().register(this);
        ivAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
        tvNickname = (TextView) view.findViewById(R.id.tv_nickname);
        tvUserId = (TextView) view.findViewById(R.id.tv_id);

        rlVipCenter = (RelativeLayout) view.findViewById(R.id.rl_vip_center);
        rlAbout = (RelativeLayout) view.findViewById(R.id.rl_about);
        rlSecret = (RelativeLayout) view.findViewById(R.id.rl_secret);
        rl_coin = (RelativeLayout) view.findViewById(R.id.rl_coin);

        mIvEdit = (LinearLayout) view.findViewById(R.id.iv_edit);
        mIvEdit.setOnClickListener(this);
        rlVipCenter.setOnClickListener(this);
        rlAbout.setOnClickListener(this);
        rlSecret.setOnClickListener(this);
        rl_coin.setOnClickListener(this);
        // The row is wired for clicks but starts hidden.
        rlSecret.setVisibility(View.GONE);

        // Must run before getUserInfo, which returns at once unless this call has loaded both the
        // record and its user info.
        refreshUserInfoUI();
        initCopyRel(view);
        getUserInfo();
    }

    /**
     * Chains three steps. It fetches the user by ID and stores the result in the cached record. It
     * then refreshes the account. Finally it reads the stored record again to set the coin row
     * from VIP status and fetch the level, which is saved to the session and to storage.
     */
    private void getUserInfo() {
        if (registerBean == null || userInfoBean == null) {
            return;
        }
        VsUserAo ao = new VsUserAo();
        ao.vsId = String.valueOf(userInfoBean.id);
        VivaLiveRequests.queryUserVsid(ao, new RetrofitCallback<UserInfoBean>() {
            @Override
            public void onSuccess(final UserInfoBean userInfo) {
                // The fetched user is dropped if the host activity is gone or closing, so nothing
                // is saved in that case.
                if (getActivity() == null
                        || getActivity().isDestroyed()
                        || getActivity().isFinishing()) {
                    return;
                }
                registerBean.userInfo = userInfo;
                UserManager.saveRegisterBean(AppContextHolder.getContext(), registerBean);
                AccountSync.refreshAccount(new AccountSyncListener() {
                            @Override
                            public void onSuccess() {
                                // Reads the record back from storage instead of using the cached
                                // registerBean.
                                final RegisterBean user = UserManager.loadRegisterBean(AppContextHolder.getContext());
                                final UserInfoBean currentUserInfo = user.userInfo;
                                // Only VIP members see the coin row, and this is the only place
                                // the row is hidden again.
                                if (currentUserInfo.isVip()) {
                                    rl_coin.setVisibility(View.VISIBLE);
                                }else {
                                    rl_coin.setVisibility(View.GONE);
                                }
                                QueryLevelAo levelAo = new QueryLevelAo();
                                levelAo.userId = currentUserInfo.userId;
                                VivaLiveRequests.queryUserLevelDetail(levelAo, new RetrofitCallback<UserLevelBean>() {
                                    @Override
                                    public void onSuccess(final UserLevelBean userLevelBean) {
                                        if (getActivity() == null
                                                || getActivity().isDestroyed()
                                                || getActivity().isFinishing()) {
                                            return;
                                        }
                                        // Only the level changes here. The same object becomes the
                                        // in-memory session user and is written to storage.
                                        currentUserInfo.level = userLevelBean.grade;
                                        UserSession.mUserInfoBean = currentUserInfo;
                                        user.userInfo = currentUserInfo;
                                        UserManager.saveRegisterBean(AppContextHolder.getContext(), user);
                                    }
                                });
                            }
                        }
                );
            }
        });


    }

    /**
     * The copy row is always hidden, and nothing else here touches it.
     */
    private void initCopyRel(View view) {
        view.findViewById(R.id.rl_copy).setVisibility(View.GONE);
    }

    /**
     * With no stored record, registerBean becomes null while userInfoBean keeps its previous
     * value. With a record but no user info, the header views keep whatever they showed before.
     */
    private void refreshUserInfoUI() {
        registerBean = UserManager.loadRegisterBean(getContext());
        if(registerBean != null) {
            userInfoBean = registerBean.userInfo;
            if(userInfoBean != null) {
                ImageLoadUtils.loadGlideAvatar(ivAvatar, userInfoBean.headImg, userInfoBean.sex);
                tvNickname.setText(userInfoBean.nickname);
                tvUserId.setText("ID: " + userInfoBean.id);
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Without loaded user info, every tap closes the host activity, and this check runs before
        // the double-click filter.
        if (userInfoBean == null) {
            getActivity().finish();
            return;
        }

        if (ClickUtils.isFastDoubleClick()) {
            return;
        } else if (v.equals(rlAbout)) {
            startActivity(new Intent(getActivity(), AboutActivity.class));

        } else if (v.equals(rlVipCenter)) {
            // VIP status is read fresh from storage, not from the cached userInfoBean. Members go
            // to the VIP centre; others go to the purchase page after the pay source fields are
            // reset.
            RegisterBean user = UserManager.loadRegisterBean(AppContextHolder.getContext());
            UserInfoBean currentUserInfo = user.userInfo;
            if (currentUserInfo.isVip()) {
                ActivityNavigator.openVipCenter();
            } else {
                PayConstants.robotUid = "";
                PayConstants.robotNickName = "";
                PayConstants.payFrom = "From_Membership_Center";
                ActivityNavigator.openVipFrom(getActivity(),FromSource.MINE);
            }
        } else if (v.equals(mIvEdit)) {
            ActivityNavigator.openPersonal(getActivity(), userInfoBean.userId,
                    true, AppConfig.getAppId(), "");
        } else if (v.equals(rlSecret)) {
            // Sends the user ID and the stored device ID. Everything that follows runs only on a
            // successful response.
            MiloEditAo ao = new MiloEditAo();
            ao.userId = userInfoBean.userId;
            final String device_id = ao.device = String.valueOf(SpUtils.getValue(mContext,"device_id",""));
            MineApi.deletePhoto(ao, new RetrofitCallback<Object>() {
                @Override
                public void onSuccess(Object o) {
                    HomeActivity.useTamiStyle = false;
                    String newDeviceId;
                    // The device ID is rotated by keeping the part before the first underscore and
                    // appending the current time in milliseconds. For example, abc_123 becomes
                    // abc_ followed by the time, and plain abc gets the same suffix.
                    if (device_id.contains("_")){
                        String[] ss = device_id.split("_");
                        newDeviceId = ss[0] +"_"+System.currentTimeMillis();
                        SpUtils.putString(AppContextHolder.getContext(), "device_id", ss[0] +"_"+System.currentTimeMillis());
                    }else {
                        newDeviceId = device_id+"_" +System.currentTimeMillis();
                        SpUtils.putString(AppContextHolder.getContext(), "device_id", device_id+"_" +System.currentTimeMillis());
                    }

                    ToastUtils.show(mContext,"ok",0);
                    // Local login data, chat service state and pending user IDs are cleared, and
                    // the app moves to the login screen, before the preferences are wiped.
                    UserManager.clearRegisterBean(mContext);
                    ActivityNavigator.logoutToLogin(mContext);
                    ServiceRouter.getService(IRongIMService.class).clear();
                    UserSession.pendingUserIds.clear();

                    SpUtils.putBoolean(getActivity(), "first_login_success_show_recommend", false);
                    SpUtils.putString(AppContextHolder.getContext(), "appEventInform","");
                    SpUtils.putBoolean(AppContextHolder.getContext(), "firstClickLike",false);
                    // wipes the stored preferences, then the new device id is written back
                    SpUtils.clearAll(AppContextHolder.getContext());
                    SpUtils.putString(AppContextHolder.getContext(), "device_id", newDeviceId);
                    if (getActivity()!=null){
                            getActivity().finish();
                    }
                }
            });
        } else if (v.equals(rl_coin)){
            // robotUid and robotNickName are cleared before the purchase page opens with fixed
            // arguments.
            PayConstants.robotUid = "";
            PayConstants.robotNickName = "";
            ActivityNavigator.openPurchase(getActivity(),"11",0);
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in afterInject, so the destroyed fragment stops receiving
        // events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads at most once, however many update events arrived while the fragment was away.
        if (bNeedRefreshUserInfo) {
            refreshUserInfoUI();
            bNeedRefreshUserInfo = false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userInfoChange(EventBusBaseData eventBusBaseData) {
        // Only events whose key matches userInfoChange are handled. The avatar and nickname
        // refresh, but the ID text does not.
        if (EventBusBaseData.userInfoChange.equals(eventBusBaseData.KEY)) {
            final RegisterBean user = UserManager.loadRegisterBean(AppContextHolder.getContext());
            final UserInfoBean currentUserInfo = user.userInfo;
            ImageLoadUtils.loadGlideAvatar(ivAvatar, currentUserInfo.headImg, currentUserInfo.sex);
            tvNickname.setText(currentUserInfo.nickname);
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void payFinish(PayInfo payInfo){
        RegisterBean user = UserManager.loadRegisterBean(AppContextHolder.getContext());
        UserInfoBean currentUserInfo = user.userInfo;
        // A payment can only show the coin row; only getUserInfo hides it.
        if (currentUserInfo.isVip())
            rl_coin.setVisibility(View.VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userUpdateEvent(ValueWrapper valueWrapper) {
        // No views are touched here; the reload is deferred to onResume.
        bNeedRefreshUserInfo = true;
    }
}
