/*
 * Builds an ExoVideoPlayer for every request, using only resizeMode and ignoring playerType.
 */
package com.miterix.live.player.api;

import com.miterix.live.player.core.PlayerFactory;
import com.miterix.live.player.core.VideoPlayer;

public class PlayerFactoryImpl implements PlayerFactory {


    @Override
    public VideoPlayer createPlayer(int playerType, int resizeMode) {
        return new ExoVideoPlayer(resizeMode);
    }
}
