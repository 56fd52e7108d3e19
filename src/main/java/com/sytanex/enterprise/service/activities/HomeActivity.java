/*
 * Runs the app's four-tab home screen and keeps a MIMC chat session alive behind it. initData
 * loads the stored user, builds the tab bar and a non-swiping pager whose pages follow the tab
 * order, creates the Retrofit service and opens the local chat database. initLogic then fetches
 * the user detail, logs in to MIMC and registers one listener. That listener writes incoming,
 * acknowledged and pulled messages to the database and announces changes by a broadcast with
 * action "com.mimc.operation.fxh" and an "operate" extra. Connection status drives reLoginTimer,
 * and onDestroy stops the timer and closes the database.
 */
package com.sytanex.enterprise.service.activities;

import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Base64;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.quanoren.tools.dto.FailDto;
import com.quanoren.tools.dto.UserInfoDto;
import com.quanoren.tools.mgr.ActivityManager;
import com.quanoren.tools.net.BaseNetCallback;
import com.quanoren.tools.utils.HdsRetrofitUtil;
import com.quanoren.tools.utils.StatusBarUtil;
import com.quanoren.tools.utils.UserUtil;
import com.quanoren.tools.views.NoSwipeViewPager;
import com.sytanex.enterprise.service.Constants;
import com.sytanex.enterprise.service.R;
import com.sytanex.enterprise.service.activities.base.BasicActivity;
import com.sytanex.enterprise.service.adapter.MyPagerAdapter;
import com.sytanex.enterprise.service.api.BaseInterface;
import com.sytanex.enterprise.service.db.DBHelperMgr;
import com.sytanex.enterprise.service.dto.ChatHistoryApiDto;
import com.sytanex.enterprise.service.dto.MimcHistoryChatDto;
import com.sytanex.enterprise.service.dto.UserInfoApiResponseDto;
import com.sytanex.enterprise.service.entity.HomeTabEntity;
import com.sytanex.enterprise.service.fragment.MainFragment;
import com.sytanex.enterprise.service.fragment.MineFragment;
import com.sytanex.enterprise.service.fragment.PolicyFragment;
import com.sytanex.enterprise.service.fragment.ResFragment;
import com.sytanex.enterprise.service.mimc.ChatMsg;
import com.sytanex.enterprise.service.mimc.Msg;
import com.sytanex.enterprise.service.mimc.UserManager;
import com.xiaomi.mimc.MIMCMessage;
import com.xiaomi.mimc.MIMCOnlineMessageAck;
import com.xiaomi.mimc.MIMCServerAck;
import com.xiaomi.mimc.common.MIMCConstant;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class HomeActivity extends BasicActivity {

    private NoSwipeViewPager mViewPager;
    private CommonTabLayout mTabLayout;
    /**
     * Index i here matches index i in both icon arrays and the page at index i in initFragments,
     * because a tab position is passed straight to the pager.
     */
    private final String[] TAB_TITLE_STRINGS = {"找政策", "找资源", "首页", "我的"};
    private final int[] TAB_UNSELECTED_ICON_IDS = {R.mipmap.tab_policy_n, R.mipmap.tab_res_n,
            R.mipmap.tab_main_n, R.mipmap.tab_mine_n};
    private final int[] TAB_SELECTED_ICON_IDS = {R.mipmap.tab_policy_s, R.mipmap.tab_res_s,
            R.mipmap.tab_main_s, R.mipmap.tab_mine_s};
    /**
     * Filled once by initTabLyt from the three parallel arrays above.
     */
    private final ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    /**
     * Read from storage in initData, completed and saved back by requestUserInfo; its MIMC id
     * drives login, history pulls and the own-message check.
     */
    private UserInfoDto userInfoDto;
    /**
     * Time of the last back press that showed the exit hint; starting at 0 makes the first press
     * always show it.
     */
    private long mExitTime = 0;
    private BaseInterface baseInterface;

    @Override
    protected void initView() {
        StatusBarUtil.setTransparentStatusBar(this);
        setContentView(R.layout.activity_home);
    }

    @Override
    protected void initData() {
        // The listener and loginMimc in initLogic read this object's MIMC id, so it has to be
        // loaded here first.
        userInfoDto = UserUtil.getInstance().readUserInfo(this);

        initTabLyt();


        initFragments();

        // requestUserInfo in initLogic calls this service, so it must exist before initLogic runs.
        baseInterface = HdsRetrofitUtil.getInstance().getAuthRetro(Constants.BASE_URL, this).create(BaseInterface.class);

        // Every callback of the chat listener reads and writes through this helper, so it is set
        // up before the listener is registered.
        DBHelperMgr.getInstance().createDBHelper(this);
    }

    @Override
    protected void initLogic() {
        requestUserInfo();
        // Creates the MIMC user on the first call and logs in; the status callback below then
        // either pulls history or starts the re-login timer.
        loginMimc();
        UserManager.getInstance().setHandleMIMCMsgListener(new UserManager.OnHandleMIMCMsgListener() {
            @Override
            public void onHandleMessage(ChatMsg chatMsg) {
                // Messages are deduplicated by message id, so a redelivered message is stored and
                // announced at most once.
                if(!DBHelperMgr.getInstance().ifHasRecord(chatMsg.getMsg().getMsgId())) {
                    DBHelperMgr.getInstance().insertRecord(chatMsg);
                    // Only messages from another account trigger the "newMsg" broadcast; those
                    // sent from this user's own MIMC id are stored without one.
                    if (!chatMsg.getFromAccount().equals(userInfoDto.getMimcId())) {
                        Intent intent = new Intent();
                        intent.setAction("com.mimc.operation.fxh");
                        intent.putExtra("operate", "newMsg");
                        intent.putExtra("id", chatMsg.getMsg().getMsgId());
                        sendBroadcast(intent);
                    }
                }
            }

            @Override
            public void onHandleStatusChanged(MIMCConstant.OnlineStatus status) {
                // Any status other than ONLINE (re)starts the 60 s re-login timer. Going online
                // stops it and pulls all P2P history for the current MIMC id.
                if (status == MIMCConstant.OnlineStatus.ONLINE){
                    //请求历史
                    reLoginTimer.cancel();
                    UserManager.getInstance().pullAllP2PHistory(userInfoDto.getMimcId(), "10");
                }else {
                    reLoginTimer.cancel();
                    reLoginTimer.start();
                }
            }

            @Override
            public void onHandleOnlineMessageAck(MIMCOnlineMessageAck onlineMessageAck) {

            }

            @Override
            public void onHandleSendMessageTimeout(MIMCMessage message) {

            }

            @Override
            public void onHandleServerAck(MIMCServerAck serverAck) {
                // Only acknowledgements described as "MSG_CHECK_ACCEPT" mark the record with that
                // packet id as read and emit "sendMsg"; any other ack is ignored.
                if("MSG_CHECK_ACCEPT".equals(serverAck.getDesc())){
                    // escape quotes so the packet id cannot break out of the SQL literal
                    String packetId = serverAck.getPacketId();
                    String safePacketId = packetId == null ? null : packetId.replace("'", "''");
                    DBHelperMgr.getInstance().execSql("UPDATE records SET isRead = 'true' WHERE id = '"+safePacketId+"'");
                    Intent intent = new Intent();
                    intent.setAction("com.mimc.operation.fxh");
                    intent.putExtra("operate", "sendMsg");
                    // The broadcast carries the raw packet id, not the quote-escaped copy used in
                    // the SQL.
                    intent.putExtra("id", serverAck.getPacketId());
                    sendBroadcast(intent);
                }
            }

            @Override
            public void onHandlePullP2PHistory(String response, boolean success) {
                // A failed pull carries the error text, not JSON, so it is not parsed.
                ChatHistoryApiDto chatHistoryApiDto = success ? JSON.parseObject(response,ChatHistoryApiDto.class) : null;
                List<ChatHistoryApiDto.Data.Messages> messagesList = new ArrayList<>();
                // Messages are kept only when the pull succeeded and its message is "success".
                // Otherwise the loop does nothing and only the "loadHistory" broadcast goes out.
                if(chatHistoryApiDto != null && "success".equals(chatHistoryApiDto.getMessage())){
                    messagesList.addAll(chatHistoryApiDto.getData().getMessages());
                }
                for (ChatHistoryApiDto.Data.Messages messages : messagesList) {
                    // Each payload is Base64 text that decodes to a Msg JSON object; the server
                    // sequence then becomes the message's local id.
                    Msg msgData = JSON.parseObject(new String(Base64.decode(messages.getPayload(), Base64.DEFAULT)), Msg.class);
                    msgData.setMsgId(messages.getSequence());
                    msgData.setPayload(msgData.getPayload());
                    // Duplicates are found by sender, receiver and the Msg timestamp as a string,
                    // not by id, so a message matching those three values is skipped even under a
                    // new sequence.
                    if(!DBHelperMgr.getInstance().ifHasP2PRecord(messages.getFromAccount(), messages.getToAccount(), String.valueOf(msgData.getTimestamp()))) {
                        ChatMsg msg = new ChatMsg();
                        msg.setToAccount(messages.getToAccount());
                        // Every pulled message is stored as a single-chat text message, whatever
                        // its payload holds.
                        msg.setBizType(Constants.MIMC_TEXT);
                        msg.setFromAccount(messages.getFromAccount());
                        msg.setSingle(true);
                        msg.setMsg(msgData);

                        DBHelperMgr.getInstance().insertRecord(msg);
                    }
                }
                // Receivers can re-read the database on this signal; after a successful pull it
                // follows all of that pull's inserts.
                Intent intent = new Intent();
                intent.setAction("com.mimc.operation.fxh");
                intent.putExtra("operate", "loadHistory");
                sendBroadcast(intent);
            }

            @Override
            public void onHandlePullAllP2PHistory(String response) {
                // This response is parsed without a success flag; a null result or a missing data
                // list stores nothing.
                MimcHistoryChatDto mimcHistoryChatDto = JSON.parseObject(response, MimcHistoryChatDto.class);
                if(mimcHistoryChatDto != null && mimcHistoryChatDto.getData() != null) {
                    for (MimcHistoryChatDto.Data data : mimcHistoryChatDto.getData()) {
                        // Only each conversation's last message is stored, and unlike the
                        // single-conversation pull no broadcast follows.
                        MimcHistoryChatDto.LastMessage lastMessage = data.getLastMessage();
                        Msg msgData = JSON.parseObject(new String(Base64.decode(lastMessage.getPayload(), Base64.DEFAULT)), Msg.class);
                        msgData.setMsgId(lastMessage.getSequence());
                        msgData.setPayload(msgData.getPayload());
                        // Same sender, receiver and timestamp duplicate check as in
                        // onHandlePullP2PHistory.
                        if(!DBHelperMgr.getInstance().ifHasP2PRecord(lastMessage.getFromAccount(), lastMessage.getToAccount(), String.valueOf(msgData.getTimestamp()))) {
                            ChatMsg msg = new ChatMsg();
                            msg.setToAccount(lastMessage.getToAccount());
                            msg.setBizType(Constants.MIMC_TEXT);
                            msg.setFromAccount(lastMessage.getFromAccount());
                            msg.setSingle(true);
                            msg.setMsg(msgData);
                            DBHelperMgr.getInstance().insertRecord(msg);
                        }
                    }
                }
            }

            @Override
            public void onPullNotification() {

            }

        });
    }
    /**
     * Retries login every 60 s while MIMC is offline. onFinish restarts the timer; going online
     * and onDestroy cancel it. Ticks are ignored. It is a field initializer, so it exists
     * before any status callback can start it.
     */
    CountDownTimer reLoginTimer = new CountDownTimer(60000,1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // loginMimc reuses the MIMC user that already exists, so each retry is just another
            // login call on it.
            loginMimc();
            reLoginTimer.start();
        }
    };

    @Override
    protected void initEvent() {

    }


    private void initTabLyt() {
        mTabLayout = findViewById(R.id.main_tab_layout);
        // Builds one tab entity per title; if either icon array were shorter than the title array
        // this would throw.
        for (int i = 0; i < TAB_TITLE_STRINGS.length; i++) {
            mTabEntities.add(new HomeTabEntity(TAB_TITLE_STRINGS[i], TAB_SELECTED_ICON_IDS[i], TAB_UNSELECTED_ICON_IDS[i]));
        }

        mTabLayout.setTabData(mTabEntities);
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // mViewPager is assigned by initFragments, which initData calls right after this
                // method; the listener reads it only when a tab is tapped.
                mViewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    private void initFragments() {
        // Page order must match TAB_TITLE_STRINGS, since tab and page positions are used
        // interchangeably in both directions.
        List<Fragment> fragments = new ArrayList<>();
        PolicyFragment policyFragment = new PolicyFragment();
        ResFragment resFragment = new ResFragment();
        MainFragment mainFragment = new MainFragment();
        // The main page reports a page position, which goes straight to the pager, so its
        // positions follow the order built below.
        mainFragment.setOnMainFunClickListener(position -> mViewPager.setCurrentItem(position));
        MineFragment mineFragment = new MineFragment();
        fragments.add(policyFragment);
        fragments.add(resFragment);
        fragments.add(mainFragment);
        fragments.add(mineFragment);

        mViewPager = findViewById(R.id.main_vp);
        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), TAB_TITLE_STRINGS, fragments));
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab bar in step whenever the page changes, including changes made
                // through setCurrentItem by the tab bar or the main page.
                mTabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // With swiping off, pages change only through the tab bar or the main page's callback.
        mViewPager.setCanSwipe(false);
        // Opens on index 2, the MainFragment, which pairs with the third title and icon pair.
        mViewPager.setCurrentItem(2);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // A recreated screen gets back the pages it had, not the ones initFragments makes, so a
        // restored main page takes its tab switch here.
        if (fragment instanceof MainFragment) {
            ((MainFragment) fragment).setOnMainFunClickListener(position -> mViewPager.setCurrentItem(position));
        }
    }

    private void requestUserInfo() {
        Call<UserInfoApiResponseDto> call = baseInterface.requestUserInfo();
        HdsRetrofitUtil.getInstance().doRequest(this, call, new BaseNetCallback<UserInfoApiResponseDto>() {
            @Override
            public void onSuccess(UserInfoApiResponseDto userInfoApiResponseDto) {
                // The loading indicator is hidden on both the success and the failure path.
                hideLoading();
                // Only the detail part is set from the response; the rest of the stored user
                // object is kept and the whole object is saved back.
                userInfoDto.setDetail(userInfoApiResponseDto.getData());
                UserUtil.getInstance().saveUserInfo(HomeActivity.this, userInfoDto);
            }

            @Override
            public void onFailed(FailDto status) {
                // The text shown comes from FailDto.getData().
                Toast.makeText(HomeActivity.this, status.getData(), Toast.LENGTH_SHORT).show();
                hideLoading();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Example: with mExitTime 0, a press at 10000 ms is over 2000 ms later, so the hint shows
        // and 10000 is stored; a press at 11500 ms is only 1500 ms later, so all activities are
        // finished.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT)
                        .show();
                mExitTime = System.currentTimeMillis();
            } else {
                ActivityManager.getInstance().finishAllActivity();
            }
            // Both branches return true, so a back press never reaches the default handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void loginMimc(){

        // The MIMC user is created once, with the id read in initData, and reused by later calls
        // such as the timer's retries.
        if (UserManager.getInstance().getMIMCUser() == null) {
            UserManager.getInstance().newMIMCUser(userInfoDto.getMimcId());
        }
        UserManager.getInstance().getMIMCUser().login();
    }

    @Override
    protected void onDestroy() {
        // Stops the re-login loop, which would otherwise keep restarting itself and calling
        // loginMimc after the screen is gone, then closes the database opened in initData.
        reLoginTimer.cancel();
        DBHelperMgr.getInstance().closeConnect();
        super.onDestroy();
    }
}
