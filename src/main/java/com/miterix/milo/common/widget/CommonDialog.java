/*
 * Builds a confirm/cancel dialog in code, with no layout file: a hidden title, a centred message
 * and a row of two equal buttons inside a white padded column. The setters change the texts of
 * these views, and several are plain aliases of others. Each button runs its own listener when one
 * is set and otherwise dismisses the dialog. Once a listener is set, the dialog closes only if
 * that listener calls dismiss.
 */
package com.miterix.milo.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A confirm/cancel dialog: optional title, a message and two buttons. The listeners decide whether it
 * closes; the cancel button closes it when it has no listener.
 */
public class CommonDialog extends Dialog {
    /**
     * The view fields are final and created in the constructor, so every setter can be called
     * right after construction, before show.
     */
    private final TextView titleView;
    private final TextView messageView;
    private final Button confirmButton;
    private final Button cancelButton;
    private ConfirmListener confirmListener;
    private CancelListener cancelListener;

    public interface ConfirmListener {
        void onClick();
    }

    public interface CancelListener {
        void onClick();
    }

    public CommonDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Converts 16 dp to pixels for the padding; on a density of 3.0 this gives 48 px.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.WHITE);

        titleView = new TextView(context);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setGravity(Gravity.CENTER);
        // The title takes no space until setTitleText makes it visible, so dialogs without a title
        // show only the message and the buttons.
        titleView.setVisibility(View.GONE);
        root.addView(titleView);

        messageView = new TextView(context);
        messageView.setTextColor(Color.DKGRAY);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(0, pad, 0, pad);
        root.addView(messageView);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        cancelButton = new Button(context);
        cancelButton.setText(android.R.string.cancel);
        confirmButton = new Button(context);
        confirmButton.setText(android.R.string.ok);
        // A width of 0 with weight 1 for each button splits the row into two equal halves,
        // whatever the button texts.
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirmButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A set listener replaces the default dismiss, so it must close the dialog itself
                // when it should close.
                if (confirmListener != null) {
                    confirmListener.onClick();
                } else {
                    dismiss();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onClick();
                } else {
                    dismiss();
                }
            }
        });
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    /**
     * Same as setMessage.
     */
    public void setContentText(String text) {
        setMessage(text);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    public void setConfirmText(String text) {
        confirmButton.setText(text);
    }

    /**
     * Same as setConfirmText.
     */
    public void setPositiveText(String text) {
        setConfirmText(text);
    }

    public void setCancelText(String text) {
        cancelButton.setText(text);
    }

    /**
     * Same as setCancelText.
     */
    public void setNegativeText(String text) {
        setCancelText(text);
    }

    /**
     * Passing a null listener brings back the default, where the button only dismisses.
     */
    public void setConfirmButton(int textResId, ConfirmListener listener) {
        confirmButton.setText(textResId);
        confirmListener = listener;
    }

    public void setCancelButton(int textResId, CancelListener listener) {
        cancelButton.setText(textResId);
        cancelListener = listener;
    }
}
