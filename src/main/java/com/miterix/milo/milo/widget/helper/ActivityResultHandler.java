package com.miterix.milo.milo.widget.helper;

import android.app.Activity;

/**
 * The photo picker (widget.picker.ActivityResultHandler) under this package's name.
 */
public class ActivityResultHandler extends com.miterix.milo.milo.widget.picker.ActivityResultHandler {

    public ActivityResultHandler(Activity activity) {
        super(activity);
    }
}
