/*
 * Abstract description of a video item: its duration, size, url and offset.
 */
package com.miterix.live.player.core;

/**
 * 素材参数
 * 代表一个视频素材
 */
public abstract class VideoSource {

    public abstract long getDurationUs();

    /**
     * 文件大小
     */
    public abstract long size();

    public abstract String getUrl();

    public abstract long getOffset();
}
