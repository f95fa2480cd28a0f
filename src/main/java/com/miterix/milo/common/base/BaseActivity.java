/*
 * Gives each screen a common startup: onCreate sets up the status bar, inflates the layout that
 * the subclass names through getLayoutId, and runs the afterInject and onDataStart hooks in that
 * order. It then adds FLAG_SECURE, which keeps the window content out of screenshots and
 * recordings. finish also drops the activity from ActivityManagerHelper, and a BackPressListener
 * can claim the back key.
 */
package com.miterix.milo.common.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleOwner;

import com.miterix.milo.common.ActivityManagerHelper;
import com.miterix.milo.common.R;
import com.miterix.milo.common.utils.StatusBarUtils;

public abstract class BaseActivity extends AppCompatActivity implements LifecycleOwner {
    public Activity mActivity;
    /**
     * Assigned only after setContentView succeeds, so it stays null if inflation throws.
     */
    protected Context mContext;
    protected abstract int getLayoutId();

    protected void afterInject() {
    }

    protected void onDataStart() {
    }

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        // Even when init finishes the activity because the layout failed, onCreate still goes on
        // to call both hooks below.
        init();
        afterInject();
        onDataStart();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    private void init() {
        // A subclass that returns false skips StatusBarUtils and gets the fixed status bar colour
        // below instead.
        if (isStatusBarEnabled()) {
            StatusBarUtils.setStatusBar(this);
            StatusBarUtils.setStatusBarMode(this);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//SDK版本>=21才能使用
                getWindow().setStatusBarColor(getResources().getColor(R.color.color_E22A40));
            }
        }
        try{
            setContentView(getLayoutId());
        }catch (Exception e){
            finish();
            return;
        }

        mContext = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    protected boolean isStatusBarEnabled() {
        return true;
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        ActivityManagerHelper.getInstance().removeActivity(this);
        super.finish();
    }

    /**
     * 设置后 Activity顶部会从Status Bar的下方开始
     */
    public void setTransparentStatusBar() {
        // On API 19–20 only the translucent flag applies; from 21 that flag is cleared again and
        // replaced by a full-screen layout under a transparent, system-drawn bar.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * 返回键监听接口类
     */
    public interface BackPressListener {
        boolean interceptBack();
    }

    /**
     * Null by default, which leaves the back key to the normal activity handling.
     */
    public BackPressListener backPressListener;

    public void setBackPressListener(BackPressListener backPressListener) {
        this.backPressListener = backPressListener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //两个条件 1:设置了返回键监听接口；2:监听的是返回键
        if (null != backPressListener && keyCode == KeyEvent.KEYCODE_BACK) {
            // Once a listener is set, its return value becomes the result and super.onKeyDown is
            // not called, whether it returns true or false.
            return backPressListener.interceptBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void exitApp() {
        // Tracked activities are finished first, then the process is killed; System.exit only runs
        // if the process survives the kill.
        ActivityManagerHelper.getInstance().finishAllActivities();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
    /**
     * 显示输入法软键盘
     *
     * @param editText 显示的输入框
     */
    protected void showKeyboard(EditText editText) {
        // Focus is enabled before requestFocus, since a view that is not focusable ignores the
        // request; the keyboard is then requested with no flags.
        editText.setFocusable(true);
        editText.requestFocus();
        editText.setFocusableInTouchMode(true);
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(editText, 0);
        }
    }
}
