package com.miterix.milo.milo.home;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/**
 * Tells the user why storage and location access are asked for. The confirm button hands over to
 * the listener, which requests the permissions.
 */
public class PermissionTipDialog extends Dialog {

    private OnConfirmListener onConfirmListener;

    public PermissionTipDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.dialog_permission_tip);
        findViewById(R.id.tv_permission_allow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onConfirmListener != null) {
                    onConfirmListener.onClick();
                } else {
                    dismiss();
                }
            }
        });
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.onConfirmListener = listener;
    }

    public interface OnConfirmListener {
        void onClick();
    }
}
