package com.miterix.milo.milo.dialog;

import android.app.Activity;

import com.miterix.milo.milo.AppResources;
import com.miterix.milo.milo.R;
import com.miterix.milo.milo.other.ActivityNavigator;
import com.miterix.milo.milo.widget.other.HomeDialog;
import com.miterix.service.milo.FromSource;

/**
 * Tells the user the diamonds are not enough: top up opens the diamond page, cancel closes.
 */
public class CoinDialog extends HomeDialog {

    public CoinDialog(final Activity activity) {
        super(activity);
        setDescription(R.string.str_bean_not_enough);
        setStartButton(AppResources.StringResources.str_top_up, new OnStartClickListener() {
            @Override
            public void onClick() {
                dismiss();
                ActivityNavigator.openPurchase(activity, "", FromSource.MINE);
            }
        });
        setEndButton(AppResources.StringResources.str_cancel, new OnEndClickListener() {
            @Override
            public void onClick() {
                dismiss();
            }
        });
    }
}
