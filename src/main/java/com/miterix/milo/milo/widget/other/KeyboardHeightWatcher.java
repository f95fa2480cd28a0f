/*
 * Detects the soft keyboard opening and closing by reading the visible display frame of an
 * Activity's window on every global layout. The first layout records a baseline height. After
 * that, a drop of more than 200 px reports the keyboard as shown and a rise of more than 200 px
 * reports it as hidden; each report passes the difference to the listener and moves the baseline.
 * Smaller changes leave the baseline unchanged.
 */
package com.miterix.milo.milo.widget.other;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardHeightWatcher {


    /**
     * Zero means no layout has been measured yet.
     */
    int previousHeight;
    private View rootView;
    private KeyboardListener listener;

    public KeyboardHeightWatcher(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        ViewTreeObserver observer = rootView.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int currentHeight = r.height();
                System.out.println("" + currentHeight);
                // For example, with a baseline of 1800 and a new frame height of 1100, the
                // difference is 700, so 700 is passed to onKeyboardShown and the baseline becomes
                // 1100.
                if (previousHeight == 0) {
                    //第一次布局的时候记录一下height
                    previousHeight = currentHeight;
                } else if (previousHeight == currentHeight) {
                    //这时说明没有什么变化
                } else if (previousHeight - currentHeight > 200) {
                    //当高度减少超过200时说明出现了键盘并且高度已经和之前不一样
                    if (listener != null) {
                        listener.onKeyboardShown(previousHeight - currentHeight);
                    }
                    previousHeight = currentHeight;//更新previousHeight
                } else if (currentHeight - previousHeight > 200) {
                    //当高度增加超过200时说明键盘已经收起
                    if (listener != null) {
                        listener.onKeyboardHidden(currentHeight - previousHeight);
                    }
                    previousHeight = currentHeight;//更新previousHeight
                }
            }
        });
    }

    private void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    /**
     * The new watcher is reachable only through the layout callback it registered, which holds a
     * reference to it.
     */
    public static void attachListener(Activity activity, KeyboardListener listener) {
        new KeyboardHeightWatcher(activity).setListener(listener);
    }


    public interface KeyboardListener {
        void onKeyboardShown(int height);

        void onKeyboardHidden(int height);
    }

}
