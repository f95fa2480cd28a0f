package com.miterix.milo.milo.dialog;

import android.content.Context;

import com.miterix.milo.milo.AppResources;
import com.miterix.milo.milo.R;
import com.miterix.milo.milo.other.ActivityNavigator;
import com.miterix.milo.milo.widget.other.HomeDialog;
import com.miterix.service.milo.FromSource;

/**
 * Offers VIP membership: subscribe opens the VIP page, cancel closes the offer.
 */
public class VipDialog extends HomeDialog {

    public VipDialog(final Context context) {
        super(context);
        setDescription(R.string.str_vip_buy_message);
        setStartButton(R.string.str_vip_buy_subscribe, new OnStartClickListener() {
            @Override
            public void onClick() {
                dismiss();
                ActivityNavigator.openVipFrom(context, FromSource.POPULAR);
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
