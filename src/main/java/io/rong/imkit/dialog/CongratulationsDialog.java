/*
 * Shows a VIP congratulation in a styled dialog whose text depends on the presents string given at
 * construction; tapping OK dismisses it.
 */
package io.rong.imkit.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import io.rong.imkit.R;

/**
 * Congratulates on a VIP purchase and names what came with it.
 */
public class CongratulationsDialog extends Dialog {
    private final String presents;

    public CongratulationsDialog(Activity activity, String presents) {
        super(activity, R.style.MyDialogStyle);
        this.presents = presents;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_congratulations);
        TextView tvPresents = findViewById(R.id.tv_presents);
        // A null or empty presents string shows the plain VIP text. Any other value is filled into
        // the presents format string; for example, "100 coins" is placed into that sentence.
        if (TextUtils.isEmpty(presents)) {
            tvPresents.setText(R.string.str_congratulations_vip);
        } else {
            tvPresents.setText(getContext().getString(R.string.str_congratulations_presents, presents));
        }
        findViewById(R.id.tv_ok).setOnClickListener(v -> dismiss());
    }
}
