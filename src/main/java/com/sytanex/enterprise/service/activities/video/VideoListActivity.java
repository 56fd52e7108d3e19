/*
 * Lists videos in a two-column grid whose first item spans both columns, with two tabs choosing
 * between recommended and all videos and a text box filtering by name. Tab selection,
 * pull-to-refresh and the search button each reset page, videoList and load-more before calling
 * requestList, while load-more increments page and appends the next ten items. Every request sends
 * the current recommand, page and name together, so results combine the active tab with the last
 * searched name. The latest call is kept in listCall so that responses from superseded requests
 * are ignored.
 */
package com.sytanex.enterprise.service.activities.video;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.quanoren.tools.dto.FailDto;
import com.quanoren.tools.net.BaseNetCallback;
import com.quanoren.tools.utils.HdsRetrofitUtil;
import com.sytanex.enterprise.service.Constants;
import com.sytanex.enterprise.service.R;
import com.sytanex.enterprise.service.activities.base.BasicActivity;
import com.sytanex.enterprise.service.adapter.VideoListAdapter;
import com.sytanex.enterprise.service.api.PolicyInterface;
import com.sytanex.enterprise.service.dto.VideoListApiResponseDto;
import com.sytanex.enterprise.service.entity.HomeTabEntity;
import com.sytanex.enterprise.service.entity.VideoListItemEntity;
import com.sytanex.enterprise.service.views.VideoListItemDecoration;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class VideoListActivity extends BasicActivity {

    /**
     * Tab order matters: onTabSelect maps index 0 to the recommended filter, and any other index
     * clears it.
     */
    private final String[] TAB_TITLE_STRINGS = {"推荐", "全部"};
    private final ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private RecyclerView rytMain;
    private VideoListAdapter videoListAdapter;
    private PolicyInterface policyInterface;
    private final List<VideoListItemEntity> videoList = new ArrayList<>();
    private RefreshLayout lytPull2Refresh;
    private Call<VideoListApiResponseDto> listCall;

    private int page = 1;

    /**
     * Filter sent with each request: "1" for the first tab and null for the second. It starts as
     * "1", the value that tab 0 sets.
     */
    private String recommand = "1";
    private ImageView imgBack;
    private ImageView imgSearch;
    private EditText edtName;
    /**
     * Trimmed search text. It is null until the search button is first pressed, and it persists
     * across tab switches and refreshes.
     */
    private String name;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_video_list);
        initTabLyt();
        initRecyclerView();
        lytPull2Refresh = findViewById(R.id.refreshLayout);
        imgBack = findViewById(R.id.img_back);
        imgSearch = findViewById(R.id.img_search);
        edtName = findViewById(R.id.edt_name);
    }

    private void initRecyclerView() {
        rytMain = findViewById(R.id.ryt_main);
        final GridLayoutManager gridLayoutManager =
                new GridLayoutManager(this, 2);
        // With two columns, position 0 gets span 2 and every other position span 1, so items 1 and
        // 2 share the second row.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 第一项占满整行
                return position == 0 ? 2 : 1;
            }
        });
        rytMain.setLayoutManager(gridLayoutManager);
        rytMain.addItemDecoration(new VideoListItemDecoration(this));
    }

    private void initTabLyt() {
        CommonTabLayout commonTabLayout = findViewById(R.id.main_tab_layout);
        for (String title : TAB_TITLE_STRINGS) {
            mTabEntities.add(new HomeTabEntity(title, R.drawable.ic_house_tab1, R.drawable.ic_house_tab1));
        }

        commonTabLayout.setTabData(mTabEntities);
        commonTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                if (position == 0) {
                    recommand = "1";
                } else {
                    recommand = null;
                }
                // Starts over from page 1 with an empty list and load-more re-enabled, since a
                // short last page in the other tab may have disabled it.
                page = 1;
                videoList.clear();
                videoListAdapter.notifyDataSetChanged();
                lytPull2Refresh.setEnableLoadMore(true);
                requestList();
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
    }

    @Override
    protected void initData() {
        policyInterface = HdsRetrofitUtil.getInstance().getAuthRetro(Constants.BASE_URL, this).create(PolicyInterface.class);

        // The adapter shares videoList, so requestList's appends appear after each
        // notifyDataSetChanged.
        videoListAdapter = new VideoListAdapter(this, videoList);

        rytMain.setAdapter(videoListAdapter);
    }

    @Override
    protected void initEvent() {
        // A pull-down reloads page 1 from scratch, keeping the current tab and name filters.
        lytPull2Refresh.setOnRefreshListener((RefreshLayout refreshlayout) -> {
            page = 1;
            videoList.clear();
            videoListAdapter.notifyDataSetChanged();
            lytPull2Refresh.setEnableLoadMore(true);
            requestList();
        });
        lytPull2Refresh.setOnLoadMoreListener((RefreshLayout refreshlayout) -> {
            page++;
            requestList();
        });
        imgBack.setOnClickListener((View v) -> {
            finish();
        });
        imgSearch.setOnClickListener((View v) -> {
            // The search button applies the typed name to this and later requests, including later
            // load-more and tab switches. An empty box sends an empty name.
            name = edtName.getText().toString().trim();
            page = 1;
            videoList.clear();
            videoListAdapter.notifyDataSetChanged();
            lytPull2Refresh.setEnableLoadMore(true);
            requestList();
        });
    }

    @Override
    protected void initLogic() {
        // The first load uses page 1, recommand "1" and a null name.
        requestList();
    }

    private void requestList() {
        // The id argument is empty for this screen, and recommand and name may be null.
        Call<VideoListApiResponseDto> call = policyInterface.getVideoList("", recommand, String.valueOf(page), String.valueOf(10), name);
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
                        videoListItemEntity.setUrl(Constants.BASE_URL + content.getImage());
                        videoListItemEntity.setName(content.getName());
                        videoListItemEntity.setId(content.getId());
                        videoListItemEntity.setVideo(content.getVideo());
                        videoList.add(videoListItemEntity);
                    }
                    // Fewer than 10 items marks the end of the list: a toast is shown and
                    // load-more is disabled. This also happens when the very first page is short,
                    // for example a search with 3 matches.
                    if (videoListApiResponseDto.getData().getContent().size() < 10) {
                        Toast.makeText(VideoListActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
                        lytPull2Refresh.setEnableLoadMore(false);
                    }
                }
                videoListAdapter.notifyDataSetChanged();
                resetRefreshView();
            }

            @Override
            public void onFailed(FailDto failDto) {
                if (call != listCall) {
                    return;
                }
                Toast.makeText(VideoListActivity.this, failDto.getData(), Toast.LENGTH_SHORT).show();
                // Undoes the load-more increment so the failed page is requested again next time.
                page--;
                resetRefreshView();
            }
        });
    }

    /**
     * Ends the refresh header when a pull-down triggered the request, or the load-more footer when
     * load-more did.
     */
    public void resetRefreshView() {
        if (lytPull2Refresh.isLoading()) {
            lytPull2Refresh.finishLoadMore();
        } else if (lytPull2Refresh.isRefreshing()) {
            lytPull2Refresh.finishRefresh();
        }
    }
}
