/*
 * One-to-one chat screen with the peer whose id arrives as the "to" extra. Sending and history
 * pulls go out through UserManager, and results come back as broadcasts. ChatMsgReceiver passes
 * each broadcast to a listener, which reads the stored message from DBHelperMgr and updates mList,
 * the list the adapter draws. mList stays oldest-first: new messages append at the end, history
 * pages are inserted at the front, and the oldest entry's atWhen marks where the next page ends.
 * initView must run before initData, which attaches the adapter to the RecyclerView found there,
 * and the receiver registered in initData is unregistered in onDestroy.
 */
package com.sytanex.enterprise.service.activities.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanoren.tools.dto.UserInfoDto;
import com.quanoren.tools.utils.StatusBarUtil;
import com.quanoren.tools.utils.StringUtil;
import com.quanoren.tools.utils.UserUtil;
import com.sytanex.enterprise.service.Constants;
import com.sytanex.enterprise.service.R;
import com.sytanex.enterprise.service.activities.base.BasicActivity;
import com.sytanex.enterprise.service.adapter.ChatAdapter;
import com.sytanex.enterprise.service.db.DBHelperMgr;
import com.sytanex.enterprise.service.entity.ChatMessageDto;
import com.sytanex.enterprise.service.listener.OnBroadcastReceiveListener;
import com.sytanex.enterprise.service.mimc.UserManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class ChatActivity extends BasicActivity {
    private String mTo;

    private Button btnSend;
    private EditText edtMsg;
    private RecyclerView rytChat;

    private ChatAdapter chatAdapter;
    /**
     * Shared by the adapter and the receiver; index 0 holds the oldest loaded message.
     */
    private final List<ChatMessageDto> mList = new ArrayList<>();
    private SmartRefreshLayout lytPull2Refresh;
    private ChatMsgReceiver receiver;
    private UserInfoDto userInfoDto;

    @Override
    protected void initView() {
        StatusBarUtil.setStatusBarColor(this, R.color.blue_primary);
        setContentView(R.layout.activity_chat);
        View actionBarView = findViewById(R.id.lyt_action_bar);
        setCommonActionBar(actionBarView, "客服");

        btnSend = findViewById(R.id.btn_send);
        edtMsg = findViewById(R.id.edt_msg);
        rytChat = findViewById(R.id.ryt_chat);
        rytChat.setLayoutManager(new LinearLayoutManager(this));
        lytPull2Refresh = findViewById(R.id.refreshLayout);
        lytPull2Refresh.setEnableLoadMore(false);
    }

    @Override
    protected void initData() {
        mTo = getIntent().getStringExtra("to");
        if (StringUtil.isNullOrEmpty(mTo)) {
            Toast.makeText(this, "客服id缺失", Toast.LENGTH_SHORT).show();
            finish();
        }
        userInfoDto = UserUtil.getInstance().readUserInfo(this);
        chatAdapter = new ChatAdapter(this, mList);
        rytChat.setAdapter(chatAdapter);
        // Each broadcast carries an "operate" value and a message "id"; any other operate value is
        // ignored.
        receiver = new ChatMsgReceiver(intent -> {
            if ("newMsg".equals(intent.getStringExtra("operate"))) {
                // The peer id and own id are passed in the reverse order of the sendMsg branch,
                // matching a message that comes in from the peer.
                ChatMessageDto chatMessageDto = DBHelperMgr.getInstance().getChatMsg(mTo, userInfoDto.getMimcId(), intent.getStringExtra("id"));
                if (chatMessageDto != null) {
                    mList.add(chatMessageDto);
                    // Single quotes in the id are doubled so the value stays inside the quoted SQL
                    // literal.
                    DBHelperMgr.getInstance().execSql("UPDATE records SET isRead = 'true' WHERE id = '" + String.valueOf(chatMessageDto.getId()).replace("'", "''") + "'");
                    chatAdapter.notifyDataSetChanged();
                    rytChat.scrollToPosition(mList.size() - 1);
                }
            } else if ("sendMsg".equals(intent.getStringExtra("operate"))) {
                ChatMessageDto chatMessageDto = DBHelperMgr.getInstance().getChatMsg(userInfoDto.getMimcId(), mTo, intent.getStringExtra("id"));
                if (chatMessageDto != null) {
                    mList.add(chatMessageDto);
                    chatAdapter.notifyDataSetChanged();
                    // The input box is cleared only once the sent message is found in the store,
                    // so the text stays if the lookup returns null.
                    edtMsg.setText("");
                    rytChat.scrollToPosition(mList.size() - 1);
                }
            } else if ("loadHistory".equals(intent.getStringExtra("operate"))) {
                boolean firstLoad = false;
                // An empty list means this is the first page, which ends at the current time;
                // later pages end at the oldest loaded message's atWhen.
                if (mList.size() < 1) {
                    firstLoad = true;
                }
                String endWhen = "";
                if (firstLoad) {
                    endWhen = String.valueOf(System.currentTimeMillis());
                } else {
                    endWhen = mList.get(0).atWhen;
                }
                List<ChatMessageDto> rets = DBHelperMgr.getInstance().getHistoryRecord(mTo, userInfoDto.getMimcId(), endWhen);
                // Each record is inserted at index 0, so rets [a, b, c] becomes [c, b, a,
                // ...existing], the reverse of the order getHistoryRecord returned.
                for (int i = 0; i < rets.size(); i++) {
                    mList.add(0, rets.get(i));
                }
                chatAdapter.notifyDataSetChanged();
                // Only on the first page does the view jump to the bottom, and only the newest
                // loaded message is marked read.
                if (firstLoad && mList.size() > 0) {
                    rytChat.scrollToPosition(mList.size() - 1);
                    DBHelperMgr.getInstance().execSql("UPDATE records SET isRead = 'true' WHERE id = '" + String.valueOf(mList.get(mList.size() - 1).getId()).replace("'", "''") + "'");
                }
                // A page shorter than the 20 asked for in fetchMsg is taken as the end of history,
                // and nothing here turns pull-to-refresh back on.
                if (rets.size() < 20) {
                    lytPull2Refresh.setEnableRefresh(false);
                }
                // Stops the spinner started by a pull, whether or not any rows came back.
                resetRefreshView();
            }
        });
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.mimc.operation.fxh");
        this.registerReceiver(receiver, filter);
    }

    @Override
    protected void initEvent() {
        btnSend.setOnClickListener(v -> {
            String msgTxt = edtMsg.getText().toString().trim();
            if (StringUtil.isNullOrEmpty(msgTxt)) {
                Toast.makeText(this, "不能发送空白消息！", Toast.LENGTH_SHORT).show();
                return;
            }
            UserManager userManager = UserManager.getInstance();
            // Nothing is sent while no MIMC user exists, and the click then has no visible effect.
            if (userManager.getMIMCUser() != null) {
                // The message is not added to the list here; it appears once the sendMsg broadcast
                // comes back.
                userManager.sendMsg(mTo, msgTxt.getBytes(), Constants.MIMC_TEXT);
            }
        });
        lytPull2Refresh.setOnRefreshListener(refreshlayout -> fetchMsg());
    }

    @Override
    protected void initLogic() {
        fetchMsg();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 抓取消息
     */
    private void fetchMsg() {
        // Same paging rule as loadHistory: 20 messages ending now for the first page, otherwise
        // ending at the oldest loaded atWhen.
        if (mList.size() < 1) {
            UserManager.getInstance().pullP2PHistory(mTo, userInfoDto.getMimcId(), "20", String.valueOf(System.currentTimeMillis()));
        } else {
            UserManager.getInstance().pullP2PHistory(mTo, userInfoDto.getMimcId(), "20", mList.get(0).atWhen);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in initData.
        this.unregisterReceiver(receiver);
    }

    public class ChatMsgReceiver extends BroadcastReceiver {
        private final OnBroadcastReceiveListener listener;

        public ChatMsgReceiver(OnBroadcastReceiveListener listener) {
            this.listener = listener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // With a null listener, broadcasts are received and dropped.
            if (listener != null) {
                listener.onReceive(intent);
            }
        }
    }

    public void resetRefreshView() {
        // Ends whichever of the two animations is running and does nothing when neither is.
        if (lytPull2Refresh.isLoading()) {
            lytPull2Refresh.finishLoadMore();
        } else if (lytPull2Refresh.isRefreshing()) {
            lytPull2Refresh.finishRefresh();
        }
    }
}
