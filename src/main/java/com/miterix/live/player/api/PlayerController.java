package com.miterix.live.player.api;

/**
 * The control side of the shared player that screens hold without knowing its kind: closing the video
 * pager pauses it through this type.
 */
public interface PlayerController {

    //暂停
    void pause();
}
