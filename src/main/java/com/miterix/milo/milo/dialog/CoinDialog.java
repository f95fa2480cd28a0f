package com.miterix.milo.milo.dialog;

import android.app.Activity;

import io.agora.openlive.dialog.ProductDialog;

/**
 * The coin dialog: the user's diamonds and the diamond products; a tap on one buys it (the product dialog of the
 * calls, which IArgoraService.createDialog hands out as MiloService.createDialog hands out this one).
 */
public class CoinDialog extends ProductDialog {

    public CoinDialog(Activity activity) {
        super(activity);
    }
}
