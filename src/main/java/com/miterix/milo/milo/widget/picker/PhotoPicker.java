package com.miterix.milo.milo.widget.picker;

import android.app.Activity;

/**
 * The photo picker under the feedback screen's names: init, pick and OnPhotoPickedListener.
 */
public class PhotoPicker extends ActivityResultHandler {

    public PhotoPicker(Activity activity) {
        super(activity);
    }

    public void setOnPhotoPickedListener(OnPhotoPickedListener listener) {
        setCallback(listener);
    }

    /**
     * Prepares the folder the picked items are copied into.
     */
    public void init() {
        pickDir();
    }

    public void pick(int type) {
        openPicker(type);
    }

    public interface OnPhotoPickedListener extends PhotoPickerCallback {
    }
}
