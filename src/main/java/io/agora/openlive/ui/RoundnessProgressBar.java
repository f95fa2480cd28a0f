package io.agora.openlive.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The round progress bar of the call screens: the app's widget of the same name.
 */
public class RoundnessProgressBar extends com.miterix.milo.milo.widget.other.RoundnessProgressBar {

    public RoundnessProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
