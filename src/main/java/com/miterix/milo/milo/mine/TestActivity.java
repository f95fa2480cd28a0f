/*
 * Shows a fixed test layout and does no setup; its click handler only filters rapid repeat taps
 * and otherwise does nothing.
 */
package com.miterix.milo.milo.mine;

import android.view.View;

import com.miterix.milo.common.base.BaseActivity;
import com.miterix.milo.milo.R;
import com.dordeno.vivashow.library.commonutils.ClickUtils;

public class TestActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_test;
    }

    @Override
    protected void afterInject() {

    }

    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
    }
}
