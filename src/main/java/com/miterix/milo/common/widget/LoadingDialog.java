package com.miterix.milo.common.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The shared progress dialog: one per context, so a later getInstance/create(context).hide() hides
 * the one shown earlier for that context.
 */
public class LoadingDialog extends Dialog {
    private static final Map<Context, WeakReference<LoadingDialog>> INSTANCES = new WeakHashMap<>();

    private final Context mContext;

    private LoadingDialog(Context context) {
        super(context);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
        setCancelable(false);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public static synchronized LoadingDialog getInstance(Context context) {
        WeakReference<LoadingDialog> ref = INSTANCES.get(context);
        LoadingDialog dialog = ref != null ? ref.get() : null;
        if (dialog == null) {
            dialog = new LoadingDialog(context);
            INSTANCES.put(context, new WeakReference<>(dialog));
        }
        return dialog;
    }

    public static LoadingDialog create(Context context) {
        return getInstance(context);
    }

    /** Shows the dialog unless its activity is going away (or it is not an activity's). */
    @Override
    public void show() {
        if (!(mContext instanceof Activity) || ((Activity) mContext).isFinishing()
                || ((Activity) mContext).isDestroyed() || isShowing()) {
            return;
        }
        super.show();
    }

    /** Dismisses the dialog if it shows; safe when it never showed. */
    @Override
    public void hide() {
        if (isShowing()) {
            try {
                dismiss();
            } catch (IllegalArgumentException ignored) {
                // its window is already gone with the activity
            }
        }
    }
}
