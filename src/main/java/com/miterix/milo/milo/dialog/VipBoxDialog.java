package com.miterix.milo.milo.dialog;

import android.content.Context;

/**
 * The VIP offer shown from the VIP box of the room list.
 */
public class VipBoxDialog extends VipDialog {

    public VipBoxDialog(Context context) {
        super(context);
    }
}
