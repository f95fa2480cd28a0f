package com.miterix.milo.milo.widget;

import android.content.Context;

/**
 * The object a game page reaches as "mobilejs". The page scripts it serves are not part of the
 * app, so it offers no calls of its own.
 */
public class MobileJsInterface {

    public MobileJsInterface(Context context) {
    }
}
