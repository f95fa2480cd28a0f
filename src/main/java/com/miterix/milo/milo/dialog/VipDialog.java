/*
 * Sets the calls' VIP dialog up with the app's message and subscribe text; subscribe closes the
 * dialog and opens the VIP page with POPULAR as the source, and cancel only closes it.
 */
package com.miterix.milo.milo.dialog;

import android.content.Context;

import com.miterix.milo.milo.R;
import com.miterix.milo.milo.other.ActivityNavigator;
import com.miterix.service.milo.FromSource;

/**
 * Offers VIP membership in the calls' VIP dialog: subscribe opens the VIP page, cancel closes the offer.
 */
public class VipDialog extends io.agora.openlive.dialog.VipDialog {

    public VipDialog(final Context context) {
        super(context);
        setContentText(context.getString(R.string.str_vip_buy_message));
        setEnsureText(context.getString(R.string.str_vip_buy_subscribe));
        setEnsureListener(new VipEnsureListener() {
            @Override
            public void onClick() {
                // Dismissing first means the dialog is gone by the time the VIP page opens on top.
                dismiss();
                ActivityNavigator.openVipFrom(context, FromSource.POPULAR);
            }
        });
        setCancelListener(new VipCancelListener() {
            @Override
            public void onClick() {
                dismiss();
            }
        });
    }
}
