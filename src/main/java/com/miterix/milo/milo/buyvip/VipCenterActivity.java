/*
 * Shows the signed-in user's VIP centre: avatar, nickname, VIP due date, current and next level
 * icons, an experience bar and a colour theme that follows the level. afterInject binds the views,
 * wires the back and renew clicks, then calls loadUserInfo. loadUserInfo reads the stored
 * RegisterBean and starts two independent requests, one for the account's VIP expiry and one for
 * the level detail. Each request's onSuccess writes straight into the bound views, so the views
 * must be found before loadUserInfo runs. The renew click opens the VIP purchase screen and writes
 * fixed marker values into the static PayConstants fields.
 */
package com.miterix.milo.milo.buyvip;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.miterix.milo.common.ActivityManagerHelper;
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
import com.miterix.milo.milo.home.data.QueryLevelAo;
import com.miterix.milo.milo.home.data.UserLevelBean;
import com.miterix.milo.milo.network.VivaLiveRequests;
import com.miterix.milo.milo.other.ActivityNavigator;
import com.miterix.service.milo.MiloService;
import com.miterix.service.pay.PayConstants;
import com.miterix.service.router.ServiceRouter;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.vidstatus.mobile.common.service.RetrofitCallback;

public class VipCenterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Highest grade handled. At this grade the next-level icon is made invisible, the progress
     * fill is forced to full width and the EXP label is hidden.
     */
    private static final int maxLevel = 10;

    /**
     * Copies of the profile's avatar URL and nickname; vipExpire is filled only once the account
     * request succeeds with a non-null detail.
     */
    private String avatarUrl;
    private String nickname;
    private String vipExpire;

    private RegisterBean registerBean;
    private UserInfoBean userInfo;

    private ImageView backView;
    private ImageView levelView;
    private ImageView levelView1;
    private ImageView levelView2;
    private ImageView bgTopView;

    private TextView expView;
    private TextView tvName;
    private TextView renewView;
    private TextView dueDateView;

    private View lineView;
    private View dotView;
    /**
     * lineLeftView is the filled part of the experience bar and lineView the full track; only
     * lineLeftView's width is changed, from the experience ratio.
     */
    private View lineLeftView;

    private RadiusImageView avatarView;

    private TextView reachLevelView;

    @Override
    public void onClick(View v) {
        // Clicks are told apart by comparing against the bound views; a click on any other view
        // does nothing.
        if (v.equals(backView)) {
            finish();
        } else if (v.equals(renewView)) {
            // The VIP screen is opened from the activity that ActivityManagerHelper reports as
            // started, not from this one. The three PayConstants statics are then overwritten with
            // fixed values for this entry point; being static, they keep these values until other
            // code assigns them.
            ActivityNavigator.openVip(ActivityManagerHelper.getInstance().getStartedActivity());
            PayConstants.payFrom = "FromVipClubActivity";
            PayConstants.robotUid = "8888";
            PayConstants.robotNickName = "FromVipClubActivity";
        }
    }


    @Override
    protected int getLayoutId() {
        return AppResources.LayoutIds.activity_vipcenter;
    }

    @Override
    protected void afterInject() {
        super.afterInject();

        tvName = findViewById(AppResources.ViewIds.tv_name_vipcenter);
        dueDateView = findViewById(AppResources.ViewIds.tv_due_date_vipcenter);
        backView = findViewById(AppResources.ViewIds.iv_back_vipcenter);
        renewView = findViewById(AppResources.ViewIds.tv_renew_vipcenter);

        avatarView = findViewById(AppResources.ViewIds.iv_avatar_vipcenter);

        levelView = findViewById(AppResources.ViewIds.iv_level);

        levelView1 = findViewById(AppResources.ViewIds.iv_level_1);
        levelView2 = findViewById(AppResources.ViewIds.iv_level_2);

        expView = findViewById(AppResources.ViewIds.tv_exp);
        lineLeftView = findViewById(AppResources.ViewIds.view_line_left);
        lineView = findViewById(AppResources.ViewIds.view_line);

        dotView = findViewById(AppResources.ViewIds.view_dot);

        bgTopView = findViewById(AppResources.ViewIds.iv_bg_top);

        // Mirrors the back arrow in right-to-left layouts so it points the other way.
        if (LayoutDirectionUtils.isRtlLayout(mContext)) {
            backView.setRotation(180);
        }

        backView.setOnClickListener(this);

        renewView.setOnClickListener(this);

        // Runs before reachLevelView is bound; loadUserInfo and its callbacks never touch that
        // view.
        loadUserInfo();

        reachLevelView = findViewById(AppResources.ViewIds.tv_reach_lv);
        // The target level comes from MiloService.formatTitle under the key vip_customer_level. It
        // is shown as "Reach Lv.N" only when it parses as an int, so "07" shows as Reach Lv.7. An
        // empty or non-numeric value leaves the layout's own text in place, because the parse
        // error is swallowed.
        String vipCustomerLevel = ServiceRouter.getService(MiloService.class).formatTitle("vip_customer_level");
        if (!TextUtils.isEmpty(vipCustomerLevel)) {
            try {
                int levelInt = Integer.parseInt(vipCustomerLevel);
                reachLevelView.setText("Reach Lv.".concat(String.valueOf(levelInt)));
            } catch (Exception e) {

            }
        }

    }

    /**
     * Reads the saved RegisterBean; with no bean or no userInfo it returns before any request is
     * made or any view is filled. Otherwise it starts the account and level requests, then sets
     * the avatar and nickname synchronously. The two callbacks may arrive in either order; they
     * write to different views, and only onSuccess is handled for each.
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
                // Only the first 11 characters of vipExpire follow the localized due-date label
                // and a space.
                dueDateView.setText(getText(AppResources.StringResources.str_due_date) + " " + vipExpire.substring(0, 11));
            }
        });

        QueryLevelAo queryLevelAo = new QueryLevelAo();
        queryLevelAo.userId = userInfo.userId;
        VivaLiveRequests.queryUserLevelDetail(queryLevelAo, new RetrofitCallback<UserLevelBean>() {
            @Override
            public void onSuccess(UserLevelBean userLevelBean) {
                // Everything below runs inside one try. Any exception, such as a nextGrade that is
                // not a number, stops the remaining styling and shows the exception's message as a
                // toast.
                try {
                    // Both current-level views get the same grade icon; levelView2 is kept for the
                    // next grade.
                    setLevelIcon(levelView, userLevelBean.grade);
                    setLevelIcon(levelView1, userLevelBean.grade);
                    // At grade 10 the next icon is made INVISIBLE, which keeps its space, while an
                    // empty nextGrade makes it GONE. Otherwise nextGrade, which arrives as a
                    // string, is parsed to pick its icon.
                    if (userLevelBean.grade == maxLevel) {// 最大level 10
                        levelView2.setVisibility(View.INVISIBLE);
                    } else if (TextUtils.isEmpty(userLevelBean.nextGrade)) {
                        levelView2.setVisibility(View.GONE);
                    } else {
                        int grade = Integer.parseInt(userLevelBean.nextGrade);
                        setLevelIcon(levelView2, grade);
                    }

                    // 当前经验值 / (当前经验值 + 升到下一等级所需的经验值)
                    expView.setText(userLevelBean.curExp + "/" + (userLevelBean.curExp + userLevelBean.upgradeExp) + " EXP");

                    // The track width is whatever getWidth reports when the response arrives; if
                    // it is 0, the fill width also ends up 0.
                    View body = findViewById(AppResources.ViewIds.view_line);
                    int length = body.getWidth();

                    // 计算当前经验值 与 从当前点到下次等级的经验值的 比例
                    double exp = userLevelBean.curExp * 1.0 / (userLevelBean.curExp + userLevelBean.upgradeExp);
                    // The fill width is the track width times the ratio, truncated. For example,
                    // width 300 with curExp 30 and upgradeExp 70 gives a ratio of 0.3, a 90px fill
                    // and the label 30/100 EXP. A 0 result is raised to 1 so some fill shows, and
                    // a ratio above 1 or grade 10 clamps it to the full width. If both counts are
                    // 0 the ratio is NaN, which casts to 0 and so also becomes 1.
                    int length2 = (int) (length * exp);
                    if (length2 == 0) {
                        length2 = 1;
                    }
                    if (length2 > length || userLevelBean.grade == maxLevel) {
                        length2 = length;
                    }
                    Log.e("VipCenter", "            length = " + length + "        length2 = " + length2);

                    // The fill view's params are cast to ConstraintLayout.LayoutParams, so it must
                    // sit directly in a ConstraintLayout.
                    ConstraintLayout.LayoutParams lp = ((ConstraintLayout.LayoutParams) lineLeftView.getLayoutParams());
                    lp.width = length2;
                    lineLeftView.setLayoutParams(lp);

                    if (userLevelBean.grade == maxLevel) {// 最大level 10
                        expView.setVisibility(View.GONE);
                    }


                    // Grades map to five colour tiers: 0, 1–2, 3–5, 6–8 and 9–10. Each tier sets
                    // the backgrounds of the top image, both bar parts, the dot, the renew button
                    // and the EXP label; tier 9–10 reuses the renew background of grade 0. A grade
                    // outside 0 to 10 matches no case and keeps the layout's default drawables.
                    switch (userLevelBean.grade) {
                        case 0:
                            bgTopView.setBackground(getResources().getDrawable(AppResources.DrawableIds.shape_vipcenter_bg_top_0));
                            lineView.setBackground(getResources().getDrawable(AppResources.DrawableIds.shape_vipcenter_bg_top_r3_0));
                            lineLeftView.setBackground(getResources().getDrawable(AppResources.DrawableIds.shape_vipcenter_bg_top_r3_0));
                            dotView.setBackground(getResources().getDrawable(AppResources.DrawableIds.iv_dot_1));
                            renewView.setBackground(getResources().getDrawable(AppResources.DrawableIds.shape_vipcenter_renew_bg_1));
                            expView.setBackground(getResources().getDrawable(AppResources.DrawableIds.ic_vipcenter_exp_1));
                            break;
                        case 1:
                        case 2:
                            bgTopView.setBackground(getResources().getDrawable(AppResources.DrawableIds.shape_vipcenter_bg_top_1));
                            lineView.setBackground(getResources().getDrawable(AppResources.DrawableIds.shape_vipcenter_bg_top_r3_1));
                            lineLeftView.setBackground(getResources().getDrawable(AppResources.DrawableIds.shape_vipcenter_bg_top_r3_1));
                            dotView.setBackground(getResources().getDrawable(AppResources.DrawableIds.iv_dot_2));
                            renewView.setBackground(getResources().getDrawable(AppResources.DrawableIds.shape_vipcenter_renew_bg_2));
                            expView.setBackground(getResources().getDrawable(AppResources.DrawableIds.ic_vipcenter_exp_2));
                            break;
                        case 3:
                        case 4:
                        case 5:
                            bgTopView.setBackground(getResources().getDrawable(AppResources.DrawableIds.shape_vipcenter_bg_top_2));
                            lineView.setBackground(getResources().getDrawable(AppResources.DrawableIds.shape_vipcenter_bg_top_r3_2));
                            lineLeftView.setBackground(getResources().getDrawable(AppResources.DrawableIds.shape_vipcenter_bg_top_r3_2));
                            dotView.setBackground(getResources().getDrawable(AppResources.DrawableIds.iv_dot_3));
                            renewView.setBackground(getResources().getDrawable(AppResources.DrawableIds.shape_vipcenter_renew_bg_3));
                            expView.setBackground(getResources().getDrawable(AppResources.DrawableIds.ic_vipcenter_exp_3));
                            break;
                        case 6:
                        case 7:
                        case 8:
                            bgTopView.setBackground(getResources().getDrawable(AppResources.DrawableIds.shape_vipcenter_bg_top_3));
                            lineView.setBackground(getResources().getDrawable(AppResources.DrawableIds.shape_vipcenter_bg_top_r3_3));
                            lineLeftView.setBackground(getResources().getDrawable(AppResources.DrawableIds.shape_vipcenter_bg_top_r3_3));
                            dotView.setBackground(getResources().getDrawable(AppResources.DrawableIds.iv_dot_4));
                            renewView.setBackground(getResources().getDrawable(AppResources.DrawableIds.shape_vipcenter_renew_bg_4));
                            expView.setBackground(getResources().getDrawable(AppResources.DrawableIds.ic_vipcenter_exp_4));
                            break;
                        case 9:
                        case 10:
                            bgTopView.setBackground(getResources().getDrawable(AppResources.DrawableIds.shape_vipcenter_bg_top_4));
                            lineView.setBackground(getResources().getDrawable(AppResources.DrawableIds.shape_vipcenter_bg_top_r3_4));
                            lineLeftView.setBackground(getResources().getDrawable(AppResources.DrawableIds.shape_vipcenter_bg_top_r3_4));
                            dotView.setBackground(getResources().getDrawable(AppResources.DrawableIds.iv_dot_5));
                            renewView.setBackground(getResources().getDrawable(AppResources.DrawableIds.shape_vipcenter_renew_bg_1));
                            expView.setBackground(getResources().getDrawable(AppResources.DrawableIds.ic_vipcenter_exp_5));
                            break;
                    }
                } catch (Exception e) {
                    ToastUtils.show(e.getMessage());
                }
            }
        });

        avatarUrl = userInfo.headImg;
        nickname = userInfo.nickname;
        // The tvName null check guards both the avatar load, which uses headImg through
        // ImageLoadUtils.loadGlideUrl, and the nickname text.
        if (tvName != null) {
            ImageLoadUtils.loadGlideUrl(avatarView, userInfo.headImg);
            tvName.setText(userInfo.nickname);
        }

    }


    /**
     * Puts icon_level_N on the given view for N from 0 to 10; any other level leaves the view's
     * current image unchanged.
     */
    public void setLevelIcon(ImageView levelView, int level) {
        switch (level) {
            case 0:
                levelView.setImageResource(AppResources.DrawableIds.icon_level_0);
                break;
            case 1:
                levelView.setImageResource(AppResources.DrawableIds.icon_level_1);
                break;
            case 2:
                levelView.setImageResource(AppResources.DrawableIds.icon_level_2);
                break;
            case 3:
                levelView.setImageResource(AppResources.DrawableIds.icon_level_3);
                break;
            case 4:
                levelView.setImageResource(AppResources.DrawableIds.icon_level_4);
                break;
            case 5:
                levelView.setImageResource(AppResources.DrawableIds.icon_level_5);
                break;
            case 6:
                levelView.setImageResource(AppResources.DrawableIds.icon_level_6);
                break;
            case 7:
                levelView.setImageResource(AppResources.DrawableIds.icon_level_7);
                break;
            case 8:
                levelView.setImageResource(AppResources.DrawableIds.icon_level_8);
                break;
            case 9:
                levelView.setImageResource(AppResources.DrawableIds.icon_level_9);
                break;
            case 10:
                levelView.setImageResource(AppResources.DrawableIds.icon_level_10);
                break;
        }
    }
}
