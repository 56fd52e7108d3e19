/*
 * Stand-in for the video player library (com.tencent.liteav.demo.superplayer), which no registry
 * serves: the state and mode constants VideoDetailActivity compares against.
 */
package com.tencent.liteav.demo.superplayer;

public class SuperPlayerDef {

    /**
     * PLAYING after playWithModel, PAUSE after onPause, END before anything is played and after
     * resetPlayer or release.
     */
    public enum PlayerState {
        PLAYING,
        PAUSE,
        END
    }

    /**
     * How the player is shown: in its place in the layout, full screen, or in a floating window.
     */
    public enum PlayerMode {
        WINDOW,
        FULLSCREEN,
        FLOAT
    }
}
