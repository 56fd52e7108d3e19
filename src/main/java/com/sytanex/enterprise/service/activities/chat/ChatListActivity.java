/*
 * Lists the records returned by DBHelperMgr.searchNewest and reloads them every ten seconds while
 * the screen is in front, or on pull-to-refresh. Tapping a row opens ChatActivity with the row's
 * id as the "to" extra. refreshHistoryList is the one place that reloads: it refills mList in
 * place, tells the adapter, restarts the countdown and ends any refresh animation.
 */
package com.sytanex.enterprise.service.activities.chat;

import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanoren.tools.utils.StatusBarUtil;
import com.sytanex.enterprise.service.R;
import com.sytanex.enterprise.service.activities.base.BasicActivity;
import com.sytanex.enterprise.service.adapter.ChatHistoryAdapter;
import com.sytanex.enterprise.service.db.DBHelperMgr;
import com.sytanex.enterprise.service.entity.ChatMessageDto;
import com.sytanex.enterprise.service.listener.OnRecyclerItemClickedListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class ChatListActivity extends BasicActivity {
    private RecyclerView lstMain;

    /**
     * The adapter holds this same list, so it is cleared and refilled instead of being replaced.
     */
    private List<ChatMessageDto> mList = new ArrayList<>();
    private ChatHistoryAdapter chatHistoryAdapter;
    private RefreshLayout lytPull2Refresh;

    /**
     * A ten-second countdown used as a repeating poll; the one-second ticks do nothing.
     */
    private CountDownTimer timer = new CountDownTimer(10000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // refreshHistoryList restarts the timer itself, so the next reload comes about ten
            // seconds after this one.
            refreshHistoryList();
            timer.start();
        }
    };

    /**
     * Needs chatHistoryAdapter from initData, since onResume calls this on every return to the
     * screen.
     */
    private void refreshHistoryList() {
        List<ChatMessageDto> historyMsgs = DBHelperMgr.getInstance().searchNewest();
        mList.clear();
        mList.addAll(historyMsgs);
        chatHistoryAdapter.notifyDataSetChanged();
        timer.start();
        resetRefreshView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshHistoryList();
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusBarColor(this, R.color.blue_primary);
        setContentView(R.layout.activity_chat_list);
        View actionBarView = findViewById(R.id.lyt_action_bar);
        setCommonActionBar(actionBarView, "我的消息");
        lytPull2Refresh = findViewById(R.id.refreshLayout);
        lytPull2Refresh.setEnableLoadMore(false);
        lstMain = findViewById(R.id.lst_main);
        lstMain.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initData() {
        chatHistoryAdapter = new ChatHistoryAdapter(this, mList, new OnRecyclerItemClickedListener() {
            @Override
            public void onItemClick(int pos, String id) {
                //进入对应的聊天界面
                Intent intent = new Intent(ChatListActivity.this, ChatActivity.class);
                intent.putExtra("to", id);
                startActivity(intent);
            }
        });
        lstMain.setAdapter(chatHistoryAdapter);
    }

    @Override
    protected void initLogic() {

    }

    @Override
    protected void initEvent() {
        lytPull2Refresh.setOnRefreshListener(refreshlayout -> {
            // Cancelling first makes the countdown start over from the full ten seconds after a
            // manual refresh.
            timer.cancel();
            refreshHistoryList();
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onResume starts it again.
        timer.cancel();
    }

    /**
     * 复位界面
     */
    public void resetRefreshView() {
        // Ends whichever animation is running; nothing happens when neither is, as after a timed
        // reload.
        if (lytPull2Refresh.isLoading()) {
            lytPull2Refresh.finishLoadMore();
        } else if (lytPull2Refresh.isRefreshing()) {
            lytPull2Refresh.finishRefresh();
        }
    }
}
