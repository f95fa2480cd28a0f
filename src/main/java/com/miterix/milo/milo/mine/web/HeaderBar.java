/*
 * Wraps an activity's back button, centre title and save button, each found by id once in the
 * constructor.
 */
package com.miterix.milo.milo.mine.web;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miterix.milo.milo.R;

public class HeaderBar {

    Activity mActivity;
    ImageView backButton;
    TextView centerTitle;
    TextView saveButton;


    /**
     * Must be built after the activity's content view is set; otherwise findViewById returns null
     * and later calls throw NullPointerException.
     */
    public HeaderBar(Activity activity) {
        mActivity = activity;
        backButton = (ImageView) activity.findViewById(R.id.iv_back);
        centerTitle = (TextView) activity.findViewById(R.id.tv_center);
        saveButton = (TextView) activity.findViewById(R.id.tv_save);
    }

    public void setTitle(String s) {
        centerTitle.setText(s);
    }

    public void hideSaveButton() {
        saveButton.setVisibility(View.GONE);
    }

    public void setBackClickListener(View.OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }

}
