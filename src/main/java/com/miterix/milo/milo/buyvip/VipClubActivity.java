/*
 * Shows the membership club screen with the user's avatar, nickname and VIP due date, plus three
 * actions. afterInject sets the header title, hides the save view, binds the views, wires the
 * clicks, then calls loadUserInfo. loadUserInfo fills the avatar and name at once and the due date
 * when the account request succeeds. Back finishes the activity, renew opens the VIP screen from
 * this activity, and match opens the purchase screen.
 */
package com.miterix.milo.milo.buyvip;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miterix.milo.common.base.BaseActivity;
import com.miterix.milo.common.imageloader.ImageLoadUtils;
import com.miterix.milo.common.imageloader.LayoutDirectionUtils;
import com.miterix.milo.common.user.RegisterBean;
import com.miterix.milo.common.user.UserInfoBean;
import com.miterix.milo.common.user.UserManager;
import com.miterix.milo.common.widget.RadiusImageView;
import com.miterix.milo.milo.AppResources;
import com.miterix.milo.milo.buygold.data.AccountAo;
import com.miterix.milo.milo.buygold.data.AccountDetail;
import com.miterix.milo.milo.buygold.data.BuyGoldApi;
import com.miterix.milo.milo.other.ActivityNavigator;
import com.miterix.service.pay.PayConstants;
import com.vidstatus.mobile.common.service.RetrofitCallback;

public class VipClubActivity extends BaseActivity implements View.OnClickListener {

    private String avatarUrl;
    private String nickname;
    private String vipExpire;

    private RegisterBean registerBean;
    private UserInfoBean userInfo;

    private ImageView backView;
    private ImageView renewView;

    private TextView tvName;
    private TextView matchView;
    private TextView dueDateView;

    private RadiusImageView avatarView;
    private TextView saveView;


    @Override
    public void onClick(View v) {
        if (v.equals(backView)) {
            finish();
        } else if (v.equals(renewView)) {
            // Renew launches from this activity and blanks the robot fields of PayConstants rather
            // than setting marker values; payFrom is left as it was.
            ActivityNavigator.openVip(this);
            PayConstants.robotNickName = "";
            PayConstants.robotUid = "";
        } else if (v.equals(matchView)) {
            // The purchase screen is opened with an empty string and 0 as its extra arguments.
            ActivityNavigator.openPurchase(this, "", 0);
        }
    }


    @Override
    protected int getLayoutId() {
        return AppResources.LayoutIds.activity_vipclub;
    }

    @Override
    protected void afterInject() {
        super.afterInject();
        TextView tvCenter = findViewById(AppResources.ViewIds.tv_center);
        tvCenter.setText(getString(AppResources.StringResources.str_membership_center));

        saveView = findViewById(AppResources.ViewIds.tv_save);
        // The save view is hidden on every start of this screen.
        saveView.setVisibility(View.GONE);
        tvName = findViewById(AppResources.ViewIds.tv_name_vipclub);
        dueDateView = findViewById(AppResources.ViewIds.tv_due_date_vipclub);
        matchView = findViewById(AppResources.ViewIds.tv_match_instantly_vipclub);
        backView = findViewById(AppResources.ViewIds.iv_back);
        renewView = findViewById(AppResources.ViewIds.iv_renew_vipclub);

        avatarView = findViewById(AppResources.ViewIds.iv_avatar_vipclub);
        // Mirrors the back arrow in right-to-left layouts.
        if (LayoutDirectionUtils.isRtlLayout(mContext)) {
            backView.setRotation(180);
        }

        matchView.setOnClickListener(this);
        backView.setOnClickListener(this);
        renewView.setOnClickListener(this);

        loadUserInfo();
    }

    /**
     * Follows the same flow as VipCenterActivity.loadUserInfo but without the level request. A
     * missing bean or userInfo returns early with nothing filled; otherwise the expiry request
     * starts, and the avatar and name are set before it answers.
     */
    private void loadUserInfo() {
        registerBean = UserManager.loadRegisterBean(this);
        if (registerBean == null) {
            return;
        }
        userInfo = registerBean.userInfo;
        if (userInfo == null) {
            return;
        }

        AccountAo accountAo = new AccountAo();
        accountAo.userId = userInfo.userId;
        BuyGoldApi.getAccountDetail(accountAo, new RetrofitCallback<AccountDetail>() {
            @Override
            public void onSuccess(AccountDetail accountDetail) {
                if (accountDetail == null) {
                    return;
                }
                vipExpire = accountDetail.vipExpire;
                if (vipExpire == null) {
                    return;
                }
                // Only the first 11 characters of the expiry string follow the localized label and
                // a space.
                dueDateView.setText(getText(AppResources.StringResources.str_due_date) + " " + vipExpire.substring(0, 11));
            }
        });

        avatarUrl = userInfo.headImg;
        nickname = userInfo.nickname;
        if (tvName != null) {
            ImageLoadUtils.loadGlideUrl(avatarView, userInfo.headImg);
            tvName.setText(userInfo.nickname);
        }

    }
}
