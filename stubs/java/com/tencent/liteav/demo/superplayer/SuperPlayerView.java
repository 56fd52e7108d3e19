/*
 * Stand-in for the video player library (com.tencent.liteav.demo.superplayer), which no registry
 * serves: the player view of VideoDetailActivity, as a renderer stand-in that decodes nothing.
 */
package com.tencent.liteav.demo.superplayer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Takes the model given to playWithModel, keeps its url and shows it as text on a black
 * background, and reports a player state and mode as a real player would: PLAYING once a model
 * with a url is played, PAUSE after onPause, PLAYING again after onResume, END after resetPlayer
 * or release. switchPlayMode changes the mode and tells the callback, which is all the screen
 * sees of full-screen and floating play.
 */
public class SuperPlayerView extends FrameLayout {

    /**
     * The player's requests to the screen that holds it.
     */
    public interface OnSuperPlayerViewCallback {
        void onStartFullScreenPlay();

        void onStopFullScreenPlay();

        void onClickFloatCloseBtn();

        void onClickSmallReturnBtn();

        void onStartFloatWindowPlay();
    }

    private final TextView mUrlView;
    private OnSuperPlayerViewCallback mCallback;
    private String mUrl;
    private SuperPlayerDef.PlayerState mState = SuperPlayerDef.PlayerState.END;
    private SuperPlayerDef.PlayerMode mMode = SuperPlayerDef.PlayerMode.WINDOW;

    public SuperPlayerView(Context context) {
        this(context, null);
    }

    public SuperPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
        mUrlView = new TextView(context);
        mUrlView.setTextColor(Color.WHITE);
        mUrlView.setGravity(Gravity.CENTER);
        addView(mUrlView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPlayerViewCallback(OnSuperPlayerViewCallback callback) {
        mCallback = callback;
    }

    /**
     * Plays the model's url; a model with no url leaves the player stopped.
     */
    public void playWithModel(SuperPlayerModel model) {
        mUrl = model.url;
        mUrlView.setText(mUrl);
        mState = (mUrl == null || mUrl.isEmpty()) ? SuperPlayerDef.PlayerState.END : SuperPlayerDef.PlayerState.PLAYING;
    }

    public SuperPlayerDef.PlayerState getPlayerState() {
        return mState;
    }

    public SuperPlayerDef.PlayerMode getPlayerMode() {
        return mMode;
    }

    /**
     * There is no paid-content overlay in this stand-in.
     */
    public boolean isShowingVipView() {
        return false;
    }

    public void onPause() {
        if (mState == SuperPlayerDef.PlayerState.PLAYING) {
            mState = SuperPlayerDef.PlayerState.PAUSE;
        }
    }

    public void onResume() {
        if (mState == SuperPlayerDef.PlayerState.PAUSE) {
            mState = SuperPlayerDef.PlayerState.PLAYING;
        }
    }

    public void switchPlayMode(SuperPlayerDef.PlayerMode mode) {
        if (mode == mMode) return;
        SuperPlayerDef.PlayerMode old = mMode;
        mMode = mode;
        if (mCallback == null) return;
        if (old == SuperPlayerDef.PlayerMode.FULLSCREEN) {
            mCallback.onStopFullScreenPlay();
        }
        if (mode == SuperPlayerDef.PlayerMode.FULLSCREEN) {
            mCallback.onStartFullScreenPlay();
        } else if (mode == SuperPlayerDef.PlayerMode.FLOAT) {
            mCallback.onStartFloatWindowPlay();
        }
    }

    /**
     * Stops playing and forgets the url; the view is ready for another model.
     */
    public void resetPlayer() {
        mUrl = null;
        mUrlView.setText(null);
        mState = SuperPlayerDef.PlayerState.END;
    }

    /**
     * Stops playing; the stand-in holds no decoder or surface to free.
     */
    public void release() {
        mState = SuperPlayerDef.PlayerState.END;
    }
}
