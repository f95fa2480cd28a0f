/*
 * A popup with two share buttons, each of which sends a plain-text share intent to one fixed app
 * package. A tap closes the popup and builds a download link from one of two base addresses,
 * picked at random, with the current time in milliseconds appended. It then either opens the
 * target app's send screen or shows a toast when that package is not installed.
 */
package com.miterix.milo.milo.widget.other;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.miterix.milo.common.widget.BasePopView;
import com.miterix.milo.milo.AppResources;
import com.dordeno.vivashow.library.commonutils.ClickUtils;

import java.util.Random;

public class SharePopView extends BasePopView implements View.OnClickListener {
    private TextView facebookButton, whatsappButton;
    private FragmentActivity activity;
    private static final String FACEBOOK_PACKAGE = "com.facebook.katana";
    private static final String WHATSAPP_PACKAGE = "com.whatsapp";
    private static final String SHARE_URL_V1="https://share.example/web/download/v1/index.html?=";
    private static final String SHARE_URL_V2="https://share.example/web/download/v2/index.html?=";

    public SharePopView(FragmentActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected int getLayoutId() {
        return AppResources.LayoutIds.popview_mine_share;
    }

    @Override
    protected void afterInject(View contentView) {
        facebookButton = contentView.findViewById(AppResources.ViewIds.iv_facebook);
        whatsappButton = contentView.findViewById(AppResources.ViewIds.iv_whatsapp);
        facebookButton.setOnClickListener(this);
        whatsappButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        // The base class handles the tap only after the double-click guard, so it never sees a tap
        // that the guard dropped.
        super.onClick(view);
        // The millisecond timestamp is appended directly after the base address's trailing query
        // marker.
        long refer = System.currentTimeMillis();
        // one of the two download pages is picked at random
        if (view.equals(facebookButton)) {
            dismissPop(true);
            shareToApp(FACEBOOK_PACKAGE, (new Random().nextBoolean()?SHARE_URL_V1:SHARE_URL_V2)+ refer);
        } else if (view.equals(whatsappButton)) {
            dismissPop(true);
            shareToApp(WHATSAPP_PACKAGE, (new Random().nextBoolean()?SHARE_URL_V1:SHARE_URL_V2) + refer);
        }
    }

    /**
     * Checks for the package first, so startActivity is called only when the target app exists.
     * setPackage sends the intent straight to that app instead of offering a chooser.
     * FLAG_ACTIVITY_NEW_TASK starts the target in its own task.
     */
    private void shareToApp(String targetApp, String uri) {
        boolean isInstall = isAppInstalled(activity, targetApp);
        if (isInstall) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, uri);
            intent.setType("text/plain");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage(targetApp);
            activity.startActivity(intent);
        } else {
            Toast.makeText(activity, AppResources.StringResources.str_no_install_app, Toast.LENGTH_SHORT).show();
        }
    }




    /**
     * Returns true only when getPackageInfo finds the package. An unknown package throws
     * NameNotFoundException, which is logged and gives false. The method is synchronized on the
     * class, so concurrent callers run one at a time.
     */
    public static synchronized boolean isAppInstalled(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            packageInfo = (info != null) ? info : packageInfo;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }
}
