/*
 * Drives the chat flows end to end: a user logs in, opens the chat list through the Home tab at
 * index 3, and customer service pushes messages through the backend's operator endpoint. Each test
 * asserts on what the screens show, through App.screenText, and on what the backend or the app's
 * local mimc database recorded. The backend is restarted before each test. Checks that depend on
 * pushed messages poll with runUntil, since delivery happens on other threads.
 */
package com.sytanex.enterprise.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.sytanex.enterprise.service.activities.chat.ChatActivity;
import com.sytanex.enterprise.service.activities.HomeActivity;
import com.sytanex.enterprise.service.activities.chat.ChatListActivity;
import com.sytanex.enterprise.service.db.DBHelperMgr;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;

import standin.backend.BackendServer;

/** J22: MIMC login on Home, chat list, chat with customer service (send, receive, history pages). */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    private static final String KEFU = Constants.KEFU_ONE;
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = App.backend();
    }

    /** Customer service writes to the user through the stand-in's operator call. */
    private void operator(String to, String text) throws Exception {
        // The sender and the text are URL-encoded, and the recipient is passed as given (here a
        // numeric user id); any answer but 200 fails the test before any screen is checked.
        URL url = new URL(server.address() + "operator/chat/send?from=" + URLEncoder.encode(KEFU, "UTF-8")
                + "&to=" + to + "&text=" + URLEncoder.encode(text, "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setRequestMethod("POST");
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }

    private static void see(String text) throws Exception {
        App.runUntil(text, () -> App.screenText().contains(text));
    }

    private static void openChatList() throws Exception {
        // The tab layout's first child holds the tab views, and clicking the one at index 3 makes
        // lyt_msg reachable so it can be clicked to open the chat list.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) App.view(R.id.main_tab_layout)).getChildAt(0);
        tabs.getChildAt(3).performClick();
        App.click(R.id.lyt_msg);
        App.await(ChatListActivity.class);
    }

    /**
     * Reads the RecyclerView's laid-out child rather than an adapter position, so index 0 is the
     * first row currently on screen.
     */
    private static View row(int i) {
        return ((RecyclerView) App.view(R.id.lst_main)).getChildAt(i);
    }

    private static int unreadMark() {
        return row(0).findViewById(R.id.tv_read_status).getVisibility();
    }

    private static int lines() {
        return ((RecyclerView) App.view(R.id.ryt_chat)).getAdapter().getItemCount();
    }

    @Test
    public void receiveOpenSendAndReceiveInChat() throws Exception {
        App.loginAs("13800000002");
        openChatList();
        operator("2", "您好，有什么可以帮您？");
        see("[客服001:您好，有什么可以帮您？]");
        assertEquals(View.VISIBLE, unreadMark());

        row(0).findViewById(R.id.lyt_wrapper).performClick();
        App.await(ChatActivity.class);
        see("[您好，有什么可以帮您？]");
        // Opens the app's own mimc database file read-only and counts the records with that exact
        // content, so a message stored more than once fails the test.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(App.top().getDatabasePath("mimc").getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor stored = db.rawQuery("SELECT * FROM records WHERE withContent = ?", new String[]{"您好，有什么可以帮您？"})) {
            assertEquals("stored once", 1, stored.getCount());
        }
        App.type(R.id.edt_msg, "我想申请补贴");
        App.click(R.id.btn_send);
        App.runUntil("input cleared once sent", () -> App.text(R.id.edt_msg).isEmpty());
        see("[我想申请补贴]");
        operator("2", "请提供营业执照");
        see("[请提供营业执照]");
        // The backend keeps the conversation in order with a sender prefix on each line: the
        // user's line is tagged with its id 2, and the customer service lines with KEFU.
        assertEquals(Arrays.asList(KEFU + ": 您好，有什么可以帮您？", "2: 我想申请补贴", KEFU + ": 请提供营业执照"),
                server.mimc.conversation(KEFU, "2"));

        App.click(R.id.btn_back);
        App.await(ChatListActivity.class);
        see("[客服001:请提供营业执照]");
        App.runUntil("unread mark cleared", () -> unreadMark() == View.INVISIBLE);
    }

    @Test
    public void leftChatListStopsRefreshing() throws Exception {
        App.loginAs("13800000002");
        openChatList();
        ChatListActivity list = App.await(ChatListActivity.class);
        App.click(R.id.btn_back);
        App.await(HomeActivity.class);
        operator("2", "您好");
        // Waits until the pushed message is in the local store, then runs the clock 11 s; the list
        // screen that was left must still show no rows, which shows that it stopped refreshing
        // once back was pressed.
        App.runUntil("stored", () -> DBHelperMgr.getInstance().searchNewest().size() == 1);
        App.advance(11000);
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.lst_main)).getAdapter().getItemCount());
    }

    @Test
    public void historySyncedPagedToItsEndAndReadOnOpening() throws Exception {
        App.loginAs("13800000001");
        openChatList();
        // On ONLINE, Home stored each contact's last message; the name drops "kefu001_webadmin_".
        see("[客服001:如有需要，随时在这里留言，我们会尽快回复。]");
        assertEquals(View.VISIBLE, unreadMark());
        assertFalse(App.screenText().contains("_webadmin_"));

        row(0).findViewById(R.id.lyt_wrapper).performClick();
        App.await(ChatActivity.class);
        // History arrives in pages of 20, and autoRefresh triggers the pull for the older page,
        // which brings the total to 25; because fewer than 20 came, a second autoRefresh returns
        // false.
        App.waitFor("first page", () -> lines() == 20);
        SmartRefreshLayout refresh = (SmartRefreshLayout) App.view(R.id.refreshLayout);
        assertTrue(refresh.autoRefresh());
        App.runUntil("older page", () -> lines() == 25);
        assertFalse("fewer than 20 came: no more pulling", refresh.autoRefresh());
        ((RecyclerView) App.view(R.id.ryt_chat)).scrollToPosition(0);
        see("[您好，我想咨询一下科技型中小企业补贴的申请。]");
        assertFalse(App.screenText().contains("_webadmin_"));

        App.click(R.id.btn_back);
        App.await(ChatListActivity.class);
        App.runUntil("unread mark cleared", () -> unreadMark() == View.INVISIBLE);
    }
}
