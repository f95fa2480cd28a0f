/*
 * Shows toasts on the application context. The int and String overloads fetch that context from
 * AppContextHolder and use the short duration. showMessage, showText and showToast(String) are
 * more names for show(String), and makeIconToast builds a centred custom-view toast.
 */
package com.dordeno.vivashow.library.commonutils;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dynamicload.framework.util.AppContextHolder;

/**
 * Short toasts over the application context.
 */
public class ToastUtils {

    public static void show(int resId) {
        Context context = AppContextHolder.getContext();
        // The id is turned into text first, and an unknown id makes getString throw
        // Resources.NotFoundException.
        show(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void show(String text) {
        show(AppContextHolder.getContext(), text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, CharSequence text, int duration) {
        Toast.makeText(context.getApplicationContext(), text, duration).show();
    }

    public static void showMessage(String text) {
        show(text);
    }

    public static void showText(String text) {
        show(text);
    }

    public static void showToast(String text) {
        show(text);
    }

    public static void showToast(Context context, String text, int duration) {
        show(context, text, duration);
    }

    /** A toast showing an icon above the text; the caller shows it. */
    public static Toast makeIconToast(Context context, String text, int iconRes) {
        Context app = context.getApplicationContext();
        LinearLayout layout = new LinearLayout(app);
        layout.setOrientation(LinearLayout.VERTICAL);
        // A vertical, centre-gravity layout stacks the icon above the text, both centred.
        layout.setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(app);
        icon.setImageResource(iconRes);
        layout.addView(icon);
        TextView textView = new TextView(app);
        textView.setText(text);
        layout.addView(textView);
        Toast toast = new Toast(app);
        toast.setView(layout);
        // Gravity.CENTER with zero offsets places the toast mid-screen instead of at its default
        // position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        return toast;
    }
}
