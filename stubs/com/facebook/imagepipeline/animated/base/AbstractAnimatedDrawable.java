/*
 * Stand-in for Fresco 1.x's com.facebook.imagepipeline.animated.base.AbstractAnimatedDrawable, which is in
 * no usable served Fresco version (2.6.0 is used, without its animated modules). The app reads its loop
 * count field by reflection; with no animated module, Fresco hands the app no animation to set it on.
 */
package com.facebook.imagepipeline.animated.base;

public abstract class AbstractAnimatedDrawable {
    private int mLoopCount;
}
