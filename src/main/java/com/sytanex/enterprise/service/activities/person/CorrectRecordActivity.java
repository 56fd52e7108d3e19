/*
 * Lists the account's change records page by page, with pull-to-refresh and load-more. The adapter
 * is bound to mList, so each request appends to that list and then notifies the adapter. page is
 * the shared cursor: initLogic loads page 1, refresh resets it to 1 and clears the list, load-more
 * advances it, and a failure steps it back.
 */
package com.sytanex.enterprise.service.activities.person;

import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanoren.tools.dto.FailDto;
import com.quanoren.tools.net.BaseNetCallback;
import com.quanoren.tools.utils.HdsRetrofitUtil;
import com.quanoren.tools.utils.StatusBarUtil;
import com.sytanex.enterprise.service.Constants;
import com.sytanex.enterprise.service.R;
import com.sytanex.enterprise.service.activities.base.BasicActivity;
import com.sytanex.enterprise.service.adapter.CorrectRecordAdapter;
import com.sytanex.enterprise.service.api.BaseInterface;
import com.sytanex.enterprise.service.dto.AuditListApiResponseDto;
import com.sytanex.enterprise.service.entity.CorrectRecordEntity;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class CorrectRecordActivity extends BasicActivity {
    private RecyclerView lstMain;
    private RefreshLayout lytPull2Refresh;
    private CorrectRecordAdapter correctRecordAdapter;
    /**
     * Final because the adapter holds this same list; it is cleared and refilled in place, never
     * replaced.
     */
    private final List<CorrectRecordEntity> mList = new ArrayList<>();
    /**
     * Page number of the most recent request, starting at 1 and sent as a string.
     */
    private int page = 1;

    private BaseInterface baseInterface;

    @Override
    protected void initView() {
        StatusBarUtil.setStatusBarColor(this,R.color.blue_primary);
        setContentView(R.layout.activity_correct_record);
        setCommonActionBar(findViewById(R.id.lyt_action_bar), "修改记录");

        lstMain = findViewById(R.id.lst_main);
        lstMain.setLayoutManager(new LinearLayoutManager(CorrectRecordActivity.this));

        lytPull2Refresh = findViewById(R.id.refreshLayout);
    }

    @Override
    protected void initData() {
        baseInterface = HdsRetrofitUtil.getInstance()
                .getAuthRetro(Constants.BASE_URL, CorrectRecordActivity.this)
                .create(BaseInterface.class);

        correctRecordAdapter = new CorrectRecordAdapter(CorrectRecordActivity.this, mList);
        lstMain.setAdapter(correctRecordAdapter);
    }

    @Override
    protected void initEvent() {
        lytPull2Refresh.setOnRefreshListener(refreshlayout -> {
            page = 1;
            mList.clear();
            // Notifying right after clear empties the shown list before the new page arrives;
            // load-more is re-enabled because an earlier short page may have turned it off.
            correctRecordAdapter.notifyDataSetChanged();
            lytPull2Refresh.setEnableLoadMore(true);
            requestChangeLog();
        });

        lytPull2Refresh.setOnLoadMoreListener(refreshlayout -> {
            page++;
            requestChangeLog();
        });
    }

    @Override
    protected void initLogic() {
        requestChangeLog();
    }

    private void requestChangeLog() {
        Call call = baseInterface.findAuditList(String.valueOf(page));
        HdsRetrofitUtil.getInstance().doRequest(CorrectRecordActivity.this, call, new BaseNetCallback<AuditListApiResponseDto>() {
            @Override
            public void onSuccess(AuditListApiResponseDto data) {
                // A null body or content adds nothing but still notifies the adapter and calls
                // resetRefreshView, so the refresh or load-more indicator does not keep running.
                if (data != null) {
                    if (data.getData() != null && data.getData().getContent() != null) {
                        mList.addAll(data.getData().getContent());

                        // fewer than a full page of 10 means there is nothing more to load
                        if(data.getData().getContent().size() < 10){
                            Toast.makeText(CorrectRecordActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
                            lytPull2Refresh.setEnableLoadMore(false);
                        }
                    }
                }
                correctRecordAdapter.notifyDataSetChanged();
                resetRefreshView();
            }

            @Override
            public void onFailed(FailDto failObj) {
                // Stepping back lets the next load-more ask for the same page again: a failed
                // request for page 3 sets page to 2, and the next pull requests 3 once more. Page
                // 1 is not lowered.
                if (page > 1) {
                    page--;
                }
                Toast.makeText(CorrectRecordActivity.this, failObj.getData(), Toast.LENGTH_SHORT).show();
                resetRefreshView();
            }
        });
    }

    public void resetRefreshView() {
        // Finishes whichever indicator is active, checking load-more first; when neither is
        // running, as after the first load from initLogic, it does nothing.
        if (lytPull2Refresh.isLoading()) {
            lytPull2Refresh.finishLoadMore();
        } else if (lytPull2Refresh.isRefreshing()) {
            lytPull2Refresh.finishRefresh();
        }
    }
}
