/*
 * Plays one video in the player view and shows a two-column grid of related videos below it,
 * loaded ten at a time from the policy API. The id from the launching intent drives both requests:
 * requestDetail builds a player model from the detail response, and requestList appends pages into
 * videoList, which the adapter displays. Tapping a grid item swaps videoId and resets the player,
 * the list, the page counter and load-more, then repeats both requests. The lifecycle callbacks
 * pause, resume and release the player, leaving it running only in floating-window mode, and
 * returning from the small player turns a playing video into a floating window.
 */
package com.sytanex.enterprise.service.activities.video;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanoren.tools.dto.FailDto;
import com.quanoren.tools.net.BaseNetCallback;
import com.quanoren.tools.utils.HdsRetrofitUtil;
import com.quanoren.tools.utils.StatusBarUtil;
import com.quanoren.tools.utils.StringUtil;
import com.sytanex.enterprise.service.Constants;
import com.sytanex.enterprise.service.R;
import com.sytanex.enterprise.service.activities.base.BasicActivity;
import com.sytanex.enterprise.service.adapter.VideoDetailAdapter;
import com.sytanex.enterprise.service.api.PolicyInterface;
import com.sytanex.enterprise.service.dto.VideoDetailApiResponseDto;
import com.sytanex.enterprise.service.dto.VideoListApiResponseDto;
import com.sytanex.enterprise.service.entity.VideoListItemEntity;
import com.sytanex.enterprise.service.views.VideoDetailItemDecoration;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.tencent.liteav.demo.superplayer.SuperPlayerDef;
import com.tencent.liteav.demo.superplayer.SuperPlayerGlobalConfig;
import com.tencent.liteav.demo.superplayer.SuperPlayerModel;
import com.tencent.liteav.demo.superplayer.SuperPlayerView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class VideoDetailActivity extends BasicActivity implements SuperPlayerView.OnSuperPlayerViewCallback {
    private SuperPlayerView mSuperPlayerView;
    private RelativeLayout mLayoutTitle;
    private PolicyInterface policyInterface;

    private String videoId;
    private RecyclerView rytMain;
    private VideoDetailAdapter videoListAdapter;
    private RefreshLayout lytPull2Refresh;
    /**
     * 1-based page number sent by requestList. It is incremented before each load-more and
     * decremented again when that request fails, so the failed page is asked for again on the next
     * load-more.
     */
    private int page = 1;
    /**
     * The most recent list request. Callbacks from any earlier call compare themselves against it
     * and return without touching the list, so a page requested before a grid tap cannot be
     * appended to the new video's list.
     */
    private Call<VideoListApiResponseDto> listCall;
    /**
     * Backing list shared with the adapter. requestList appends to it and the item-click handler
     * clears it, and each change is followed by notifyDataSetChanged.
     */
    private final List<VideoListItemEntity> videoList = new ArrayList<>();

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void initView() {
        StatusBarUtil.setStatusBarColor(this, R.color.blue_primary);
        // 设置activity显示的布局
        setContentView(R.layout.activity_video_detail);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mLayoutTitle = findViewById(R.id.lyt_action_bar);
        setCommonActionBar(mLayoutTitle, "视频详情");
        mSuperPlayerView = findViewById(R.id.main_super_player_view);
        // Makes full-screen, float-close, small-return and float-start events from the player
        // reach this activity's callback methods.
        mSuperPlayerView.setPlayerViewCallback(this);
        lytPull2Refresh = findViewById(R.id.refreshLayout);
        // Pull-down refresh is turned off, so only load-more at the bottom is used, and initEvent
        // wires it to fetch the next page.
        lytPull2Refresh.setEnableRefresh(false);
        initRecyclerView();
    }

    private void initRecyclerView() {
        rytMain = findViewById(R.id.lst_recommend);
        rytMain.setLayoutManager(new GridLayoutManager(this, 2));
        rytMain.addItemDecoration(new VideoDetailItemDecoration(this));
    }

    @Override
    public void initData() {
        // requestDetail and requestList both dereference policyInterface, so the requests in
        // initLogic depend on this having run first.
        policyInterface = HdsRetrofitUtil.getInstance().getAuthRetro(Constants.BASE_URL, this).create(PolicyInterface.class);
        initSuperVodGlobalSetting();
        // May be null or empty, and initLogic checks this before requesting anything.
        videoId = getIntent().getStringExtra("videoId");
        // The click handler receives an index into videoList. It reads the new id before clearing
        // the list, because the clear would make that index invalid. It then goes back to page 1
        // and re-enables load-more, which a short earlier page may have turned off.
        videoListAdapter = new VideoDetailAdapter(this, videoList, index -> {
            videoId = videoList.get(index).getId();
            mSuperPlayerView.resetPlayer();
            videoList.clear();
            videoListAdapter.notifyDataSetChanged();
            page = 1;
            lytPull2Refresh.setEnableLoadMore(true);
            requestDetail();
            requestList();
        });
        // rytMain is assigned in initView, so this step needs initView to have run already.
        rytMain.setAdapter(videoListAdapter);
    }

    @Override
    protected void initEvent() {
        // Each load-more asks for the next page, and requestList's failure path undoes this
        // increment.
        lytPull2Refresh.setOnLoadMoreListener((RefreshLayout refreshlayout) -> {
            page++;
            requestList();
        });
    }

    @Override
    protected void initLogic() {
        // Without an id neither request is made, and the player and grid stay empty.
        if (StringUtil.isNullOrEmpty(videoId)) {
            Toast.makeText(this, "video id 缺失", Toast.LENGTH_SHORT).show();
        } else {
            requestDetail();
            requestList();
        }
    }

    private void initSuperVodGlobalSetting() {
        SuperPlayerGlobalConfig prefs = SuperPlayerGlobalConfig.getInstance();
        // 开启悬浮窗播放
        prefs.enableFloatWindow = true;
        // 设置悬浮窗的初始位置和宽高
        SuperPlayerGlobalConfig.TXRect rect = new SuperPlayerGlobalConfig.TXRect();
        rect.x = 0;
        rect.y = 0;
        rect.width = 810;
        rect.height = 540;
        prefs.floatViewRect = rect;

        // 设置最多缓存5个视频
        prefs.maxCacheItem = 5;

        // 开启硬件加速
        prefs.enableHWAcceleration = true;

        // 设置渲染方式
        prefs.renderMode = 1;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a started player (playing or paused) is resumed. If it was floating, it is also
        // moved back into the in-page window.
        if (mSuperPlayerView.getPlayerState() == SuperPlayerDef.PlayerState.PLAYING
                || mSuperPlayerView.getPlayerState() == SuperPlayerDef.PlayerState.PAUSE) {
            if (!mSuperPlayerView.isShowingVipView()) {
                mSuperPlayerView.onResume();
            }
            if (mSuperPlayerView.getPlayerMode() == SuperPlayerDef.PlayerMode.FLOAT) {
                mSuperPlayerView.switchPlayMode(SuperPlayerDef.PlayerMode.WINDOW);
            }
        }
        // The full-screen system UI flags are applied again on each resume so the status and
        // navigation bars stay hidden. The immersive-sticky flag needs API 19 (KitKat), so older
        // versions get no change here.
        if (mSuperPlayerView.getPlayerMode() == SuperPlayerDef.PlayerMode.FULLSCREEN) {
            View decorView = this.getWindow().getDecorView();
            if (decorView == null) {
                return;
            }
            int uiOptions;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                decorView.setSystemUiVisibility(uiOptions);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A floating player keeps going after the activity leaves the screen, so it is paused only
        // in window or full-screen mode.
        if (mSuperPlayerView.getPlayerMode() != SuperPlayerDef.PlayerMode.FLOAT) {
            mSuperPlayerView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        mSuperPlayerView.release();
        // After release, the player is also reset unless it is in floating mode.
        if (mSuperPlayerView.getPlayerMode() != SuperPlayerDef.PlayerMode.FLOAT) {
            mSuperPlayerView.resetPlayer();
        }
    }

    /**
     * 悬浮窗播放
     */
    private void showFloatWindow() {
        // A playing video moves into a floating window. Any other state (paused, stopped, not
        // started) resets the player and closes the activity.
        if (mSuperPlayerView.getPlayerState() == SuperPlayerDef.PlayerState.PLAYING) {
            mSuperPlayerView.switchPlayMode(SuperPlayerDef.PlayerMode.FLOAT);
        } else {
            mSuperPlayerView.resetPlayer();
            finish();
        }
    }

    @Override
    public void onStartFullScreenPlay() {
        mLayoutTitle.setVisibility(View.GONE);
    }

    @Override
    public void onStopFullScreenPlay() {
        mLayoutTitle.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClickFloatCloseBtn() {
        mSuperPlayerView.resetPlayer();
        finish();
    }

    @Override
    public void onClickSmallReturnBtn() {
        showFloatWindow();
    }

    @Override
    public void onStartFloatWindowPlay() {
        // 悬浮窗播放时回到桌面
        Intent home = new Intent(Intent.ACTION_MAIN);
        // NEW_TASK together with the HOME category opens the launcher, which moves this activity
        // to the background.
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        home.addCategory(Intent.CATEGORY_HOME);
        startActivity(home);
    }

    private void requestDetail() {
        Call<VideoDetailApiResponseDto> call = policyInterface.getVideoDetail(videoId);
        HdsRetrofitUtil.getInstance().doRequest(this, call, new BaseNetCallback<VideoDetailApiResponseDto>() {
            @Override
            public void onSuccess(VideoDetailApiResponseDto videoDetailApiResponseDto) {
                if (videoDetailApiResponseDto != null && videoDetailApiResponseDto.getData() != null) {
                    SuperPlayerModel model = new SuperPlayerModel();
                    // The type field decides how the video path is used. "0" is treated as
                    // relative and gets BASE_URL prefixed, and "1" is used as returned. Any other
                    // value leaves model.url at its default, and the model is still passed to
                    // playWithModel.
                    if ("0".equals(videoDetailApiResponseDto.getData().getType())) {
                        model.url = Constants.BASE_URL + videoDetailApiResponseDto.getData().getVideo();
                    } else if ("1".equals(videoDetailApiResponseDto.getData().getType())) {
                        model.url = videoDetailApiResponseDto.getData().getVideo();
                    }
                    mSuperPlayerView.playWithModel(model);
                }
            }

            @Override
            public void onFailed(FailDto failDto) {
                Toast.makeText(VideoDetailActivity.this, failDto.getData(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void requestList() {
        // Requests page number page with a page size of 10 for the current videoId. The second
        // argument is fixed at "1" here and the name argument is empty.
        Call<VideoListApiResponseDto> call = policyInterface.getVideoList(videoId, "1", String.valueOf(page), String.valueOf(10), "");
        // Stored before the request starts so both callbacks can tell whether a newer request has
        // replaced this one.
        listCall = call;
        HdsRetrofitUtil.getInstance().doRequest(this, call, new BaseNetCallback<VideoListApiResponseDto>() {
            @Override
            public void onSuccess(VideoListApiResponseDto videoListApiResponseDto) {
                if (call != listCall) {
                    return;
                }
                if (videoListApiResponseDto != null && videoListApiResponseDto.getData() != null && videoListApiResponseDto.getData().getContent() != null) {
                    for (VideoListApiResponseDto.Data.Content content : videoListApiResponseDto.getData().getContent()) {
                        VideoListItemEntity videoListItemEntity = new VideoListItemEntity();
                        // Cover images get BASE_URL prefixed, while the video path is stored
                        // exactly as returned.
                        videoListItemEntity.setUrl(Constants.BASE_URL + content.getImage());
                        videoListItemEntity.setName(content.getName());
                        videoListItemEntity.setId(content.getId());
                        videoListItemEntity.setVideo(content.getVideo());
                        videoList.add(videoListItemEntity);
                    }
                    // A page shorter than the page size is taken as the last one. For example, 7
                    // items on page 3 turns load-more off, while exactly 10 items leaves it on, so
                    // one more request returning fewer items may follow.
                    if (videoListApiResponseDto.getData().getContent().size() < 10) {
                        lytPull2Refresh.setEnableLoadMore(false);
                    }
                }
                // Notified even when the response had no content, and the loading indicator is
                // always stopped afterwards.
                videoListAdapter.notifyDataSetChanged();
                resetRefreshView();
            }

            @Override
            public void onFailed(FailDto failDto) {
                if (call != listCall) {
                    return;
                }
                Toast.makeText(VideoDetailActivity.this, failDto.getData(), Toast.LENGTH_SHORT).show();
                // Rolls back the load-more increment so the same page is requested next time.
                page--;
                resetRefreshView();
            }
        });
    }

    /**
     * Stops whichever indicator is active, checking load-more first. When neither is running,
     * nothing happens.
     */
    public void resetRefreshView() {
        if (lytPull2Refresh.isLoading()) {
            lytPull2Refresh.finishLoadMore();
        } else if (lytPull2Refresh.isRefreshing()) {
            lytPull2Refresh.finishRefresh();
        }
    }
}
