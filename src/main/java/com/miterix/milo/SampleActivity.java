/*
 * Screen with three buttons, where the enter button logs in and opens home through
 * ActivityNavigator using the registration data saved by UserManager.
 */
package com.miterix.milo;

import android.view.View;
import android.widget.Button;

import com.miterix.milo.common.base.BaseActivity;
import com.miterix.milo.common.user.UserManager;
import com.miterix.milo.milo.other.ActivityNavigator;

public class SampleActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_sample;
    }

    @Override
    protected void afterInject() {
        super.afterInject();
        Button play = findViewById(R.id.play);
        Button enter = findViewById(R.id.enter);
        Button guide = findViewById(R.id.guide);

        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The register bean is loaded again on each click, so it reflects whatever
                // UserManager has stored at that moment.
                ActivityNavigator.loginAndGoHome(mActivity, UserManager.loadRegisterBean(mContext));
            }
        });
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }
}
