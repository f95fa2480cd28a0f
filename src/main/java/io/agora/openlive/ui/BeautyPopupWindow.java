/*
 * Builds a full-width popup from the beauty layout and binds two seek bars, each to one beauty
 * option and one preference key. A bar starts at its stored level, or 0 when none is stored. Every
 * change is applied to the camera through BeautyHelper and written back to the app's preferences,
 * so the popup and the next call read the same value.
 */
package io.agora.openlive.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import io.agora.openlive.BeautyPrefKeys;
import io.agora.openlive.BeautyValueKeys;
import io.agora.openlive.R;
import io.agora.openlive.helper.BeautyHelper;
import io.agora.openlive.util.PrefsUtil;

/**
 * The beauty panel of the call screen: whitening and smoothing levels (0-100), applied to the camera as they
 * move and kept for the next call.
 */
public class BeautyPopupWindow extends PopupWindow {

    public BeautyPopupWindow(Activity activity) {
        // The last argument makes the popup focusable, so it takes touch and key input while
        // shown.
        super(LayoutInflater.from(activity).inflate(R.layout.popup_beauty, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        SharedPreferences prefs = PrefsUtil.getAppPrefs(activity);
        bind(R.id.sb_beauty_lightening, BeautyValueKeys.lightening, BeautyPrefKeys.whiteNumKey, prefs);
        bind(R.id.sb_beauty_smoothness, BeautyValueKeys.smoothness, BeautyPrefKeys.smoothNumKey, prefs);
    }

    private void bind(int seekBarId, final String beautyKey, final String prefKey, final SharedPreferences prefs) {
        SeekBar seekBar = (SeekBar) getContentView().findViewById(seekBarId);
        // The stored level is set before the listener is attached, so restoring it neither
        // re-applies it through BeautyHelper nor rewrites the preference.
        seekBar.setProgress(prefs.getInt(prefKey, 0));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                BeautyHelper.setBeautyOption(beautyKey, progress);
                // apply() writes asynchronously, so each step of a drag does not block the UI
                // thread on disk.
                prefs.edit().putInt(prefKey, progress).apply();
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }
}
