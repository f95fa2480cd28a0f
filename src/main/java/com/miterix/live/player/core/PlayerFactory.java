/*
 * Interface for creating VideoPlayer instances from a player type and a resize mode.
 */
package com.miterix.live.player.core;

/**
 * 创建播放器的工厂类
 */
public interface PlayerFactory {

    //播放模式对应的值
    int defaultResizeMode = 0;

    VideoPlayer createPlayer(int playerType, int playResize);

}
