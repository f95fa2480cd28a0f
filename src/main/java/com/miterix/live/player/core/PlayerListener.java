package com.miterix.live.player.core;

/**
 * Every callback is skipped while no listener is set; onBuffering and onLoaded follow the loading
 * flag.
 */
public interface PlayerListener {
    //开始播放视频
    void onStart();
    //实际准备资源
    void onReady();
    //正在buffer
    void onBuffering();
    //buffer已加载，
    void onLoaded();
    //播放完成，非实时视频时能收到
    void onFinish();
    //播放出错
    void onError(int error,  String errorInfo);
}
