package com.miterix.live.player.core;

import android.content.Context;
import android.view.View;

/**
 * Call init or initWithVolume, then createView, before prepare. After release the instance is done
 * and getPosition returns 0.
 */
public interface VideoPlayer {

    /**
     * initialization
     *
     */
    void init(Context context);
    /**
     * @param volume 是否播放声音
     * initialization
     *
     */
    void initWithVolume(Context context, boolean volume);

    //插入一个视频控制view
    View createView(Context context);

    //准备素材
    void prepare(String url);
    //开始播放
    void resume();
    //暂停
    void pause();
    //显示播放时长
    long getTime();
    //是否在播放
    boolean isPlaying();
    //跳到指定位置
    void seekTo(long position);

    long getPosition();

    //释放
    void release();

    //停止播放
    void onStop();

    //设置事件监听器
    void setListener(PlayerListener listener);

    //获取素材源
    VideoSource getMediaSource();
}
