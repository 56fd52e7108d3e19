package com.tencent.liteav.demo.superplayer;

/**
 * 播放器状态回调
 */
public interface OnStateChangeListener {

    /**
     * 全屏状态改变
     */
    void onFullScreenChanged(boolean fullScreen);
}
