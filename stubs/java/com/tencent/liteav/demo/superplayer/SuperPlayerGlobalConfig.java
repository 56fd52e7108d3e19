/*
 * Stand-in for the video player library (com.tencent.liteav.demo.superplayer), which no registry
 * serves: the shared player settings VideoDetailActivity fills in. The stand-in renderer keeps
 * them but does not act on them (it decodes nothing and opens no floating window).
 */
package com.tencent.liteav.demo.superplayer;

public class SuperPlayerGlobalConfig {

    private static final SuperPlayerGlobalConfig INSTANCE = new SuperPlayerGlobalConfig();

    public static SuperPlayerGlobalConfig getInstance() {
        return INSTANCE;
    }

    public boolean enableFloatWindow;
    public TXRect floatViewRect;
    public int maxCacheItem;
    public boolean enableHWAcceleration;
    public int renderMode;

    /**
     * Position and size of the floating window, in pixels.
     */
    public static class TXRect {
        public int x;
        public int y;
        public int width;
        public int height;
    }
}
