/*
 * Shows the about screen: the installed app version, a fixed app name, and rows that open in-app
 * web pages or close the screen. afterInject binds the views and registers this activity as the
 * click listener for both rows and the back icon. onClick then dispatches on which view was
 * tapped. The two rows open web pages whose address is read from IAppInfoService through
 * ServiceRouter.
 */
package com.miterix.milo.milo.mine;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miterix.milo.common.base.BaseActivity;
import com.miterix.milo.milo.AppResources;
import com.miterix.milo.milo.mine.web.HeaderBar;
import com.miterix.milo.milo.other.ActivityNavigator;
import com.miterix.service.app.IAppInfoService;
import com.miterix.service.router.ServiceRouter;
import com.dordeno.vivashow.library.commonutils.ClickUtils;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout userAgreementLayout;
    private RelativeLayout privacyPolicyLayout;
    private TextView versionText;
    private ImageView backButton;

    @Override
    protected int getLayoutId() {
        return AppResources.LayoutIds.activity_about;
    }

    @Override
    protected void afterInject() {

        userAgreementLayout = (RelativeLayout) findViewById(AppResources.ViewIds.rl_user_agreement);
        privacyPolicyLayout = (RelativeLayout) findViewById(AppResources.ViewIds.rl_user_privacy);
        versionText = (TextView) findViewById(AppResources.ViewIds.tv_version);
        backButton = (ImageView) findViewById(AppResources.ViewIds.iv_back);
        // getVersionName returns an empty string when the version is unknown, so the label then
        // reads "Current Version " with nothing after it; for versionName 2.1.0 it reads "Current
        // Version 2.1.0".
        versionText.setText("Current Version " + getVersionName(this));

        userAgreementLayout.setOnClickListener(this);
        privacyPolicyLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);

        // The header title comes from a string resource, and its save button is hidden because
        // nothing on this screen is editable.
        HeaderBar headerBar = new HeaderBar(this);
        headerBar.setTitle(getResources().getString(AppResources.StringResources.str_about));
        headerBar.hideSaveButton();

        findViewById(AppResources.ViewIds.button_test).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AboutActivity.this, TestActivity.class));
            }
        });

        TextView appNameTextView = findViewById(AppResources.ViewIds.tv_appname);
        appNameTextView.setText("Milo");
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped so one double tap cannot open two web pages or finish
        // twice.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }

        if (v.equals(userAgreementLayout)) {
            String url = ServiceRouter.getService(IAppInfoService.class).getOsVersion();
            ActivityNavigator.openWebPage(this, url, getString(AppResources.StringResources.str_user_agreement));
        } else if (v.equals(privacyPolicyLayout)) {
            String url = ServiceRouter.getService(IAppInfoService.class).getImei();
            ActivityNavigator.openWebPage(this, url, getString(AppResources.StringResources.str_privacy_policy));
        } else if (v.equals(backButton)) {
            finish();
        }
    }

    /**
     * Reads versionName for this app's own package with flags 0. A null or empty name, or any
     * exception from the lookup, yields "", so callers never receive null.
     */
    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            String packageName = context.getPackageName();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            versionName = packageInfo.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
        }
        return versionName;
    }
}
