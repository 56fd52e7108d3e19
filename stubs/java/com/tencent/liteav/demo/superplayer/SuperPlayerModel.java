/*
 * Stand-in for the video player library (com.tencent.liteav.demo.superplayer), which no registry
 * serves: what VideoDetailActivity hands to SuperPlayerView.playWithModel.
 */
package com.tencent.liteav.demo.superplayer;

public class SuperPlayerModel {
    /**
     * Address of the video to play.
     */
    public String url;
}
