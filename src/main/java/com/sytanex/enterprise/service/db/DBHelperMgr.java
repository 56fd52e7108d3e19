/*
 * Stores chat messages in the local records table and reads them back as ChatMessageDto objects.
 * One shared instance holds the open database and the signed-in user's info. createDBHelper must
 * run before any other method, because it alone sets both. After closeConnect, each query sees a
 * closed database and returns its default result without querying. Contact lists, history pages
 * and single-message lookups all come from the same table, matched on fromWho, toWho, id or
 * atWhen.
 */
package com.sytanex.enterprise.service.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quanoren.tools.dto.UserInfoDto;
import com.quanoren.tools.utils.StringUtil;
import com.quanoren.tools.utils.UserUtil;
import com.sytanex.enterprise.service.entity.ChatMessageDto;
import com.sytanex.enterprise.service.mimc.ChatMsg;

import java.util.ArrayList;
import java.util.List;

public class DBHelperMgr {
    ChatHistoryDB dbHelper;
    private SQLiteDatabase db;
    private UserInfoDto userInfoDto;

    private DBHelperMgr() {
    }

    /**
     * Holder idiom: INSTANCE is made when this class is first loaded, on the first getInstance
     * call, and class loading makes that creation thread-safe.
     */
    private static class SingletonHolder {
        private static final DBHelperMgr INSTANCE = new DBHelperMgr();
    }

    public static DBHelperMgr getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void createDBHelper(Context context) {
        // Version 1 with no cursor factory; the helper's onCreate builds the records table only
        // when the database file is new.
        dbHelper = new ChatHistoryDB(context, ChatHistoryDB.DB_NAME, null, 1);
        db = dbHelper.getWritableDatabase();
        // Cached here and read later as the current user's mimcId, so a change of signed-in user
        // needs another createDBHelper call.
        userInfoDto = UserUtil.getInstance().readUserInfo(context);
    }

    public void closeConnect() {
        if (db != null) {
            db.close();
        }
    }

    /**
     * 根据search查询数据库中是否含有指定数据
     */
    public boolean ifHasRecord(String search) {
        // With the database closed it reports true, as if the id were already stored.
        if (!db.isOpen())
            return true;
        //获得查询数据
        Cursor cursor = db.query("records", null, "id = ?", new String[]{search}, null, null, null, null);
        boolean hasRecord = true;
        hasRecord = cursor.getCount() == 0 ? false : true;
        cursor.close();//关闭cursor，以便打开下次查询
        return hasRecord;
    }

    public void execSql(String sql) {
        db.execSQL(sql);
    }

    /**
     * 插入聊天记录
     */
    public void insertRecord(ChatMsg chatMsg) {
        if (!db.isOpen())
            return;
        ContentValues values = new ContentValues();
        values.put("fromWho", chatMsg.getFromAccount());

        // When toAccount is null or empty, the cached user's mimcId is stored as the receiver
        // instead.
        if(StringUtil.isNullOrEmpty(chatMsg.getToAccount())){
            values.put("toWho", userInfoDto.getMimcId());
        }else {
            values.put("toWho", chatMsg.getToAccount());
        }

        // The timestamp is stored as its decimal string, and the payload bytes are decoded with
        // the platform default charset.
        values.put("atWhen", String.valueOf(chatMsg.getMsg().getTimestamp()));
        values.put("withContent", new String(chatMsg.getMsg().getPayload()));
        values.put("id", chatMsg.getMsg().getMsgId());
        values.put("isRead", "false");
        db.insert("records", null, values);
    }

    /**
     * 查询所有每个联系人最后发送的消息
     */
    public List<ChatMessageDto> searchNewest() {
        if (!db.isOpen())
            return new ArrayList<>();
        List<ChatMessageDto> msgList = null;
        String mimcId = String.valueOf(userInfoDto.getMimcId());
        // The first branch takes messages this user sent to others and labels the receiver lxr.
        // The second takes messages others sent to this user and labels the sender lxr. So lxr is
        // always the other party, and self-addressed rows are dropped. Grouping by lxr gives one
        // row per contact, with the most recently active contact first.
        Cursor cursor = db.rawQuery("SELECT * FROM ( \n" +
                "        SELECT toWho as lxr,  * FROM records WHERE \n" +
                "              (fromWho = ?) AND (toWho <> ?) \n" +
                "                        UNION \n" +
                "                              SELECT fromWho as lxr,* FROM records WHERE (fromWho <> ?) AND (toWho = ?)\n" +
                ") GROUP BY lxr ORDER BY max(atWhen) DESC", new String[]{mimcId, mimcId, mimcId, mimcId});
        msgList = new ArrayList<>();
        while (cursor.moveToNext()) {
            ChatMessageDto chatMsg = new ChatMessageDto();
            // Indexes start at 1 because column 0 is the added lxr column; 1 to 6 follow the table
            // order fromWho, toWho, atWhen, withContent, id, isRead.
            String fromWho = cursor.getString(1);
            String toWho = cursor.getString(2);
            String atWhen = cursor.getString(3);
            String withContent = cursor.getString(4);
            String id = cursor.getString(5);
            String isRead = cursor.getString(6);
            chatMsg.setFromWho(fromWho);
            chatMsg.setToWho(toWho);
            chatMsg.setAtWhen(atWhen);
            chatMsg.setWithContent(withContent);
            chatMsg.setId(id);
            chatMsg.setIsRead(isRead);
            msgList.add(chatMsg);
        }
        cursor.close();//关闭cursor，以便打开下次查询
        return msgList;
    }

    /**
     * 查询两人之间指定时间之前的最近20条聊天记录
     */
    public List<ChatMessageDto> getHistoryRecord(String fromWho, String toWho,String atWhen) {
        if (!db.isOpen()) {
            return new ArrayList<>();
        }
        List<ChatMessageDto> msgList = null;
        String from = String.valueOf(fromWho);
        String to = String.valueOf(toWho);
        String time = String.valueOf(atWhen);
        String sql = "SELECT * FROM ( SELECT * FROM records WHERE (fromWho = ? ) AND (toWho = ?)  AND (atWhen < ?) UNION SELECT  * FROM records WHERE (fromWho = ? ) AND (toWho = ?) AND (atWhen < ?)) order by atWhen desc limit 20";
        // The arguments fill the two branches in opposite directions. For fromWho A and toWho B,
        // the first branch selects A to B and the second B to A, both with atWhen before the given
        // one. The union is sorted newest first and cut to 20, so the first item is the newest of
        // the page.
        Cursor cursor = db.rawQuery(sql, new String[]{from, to, time, to, from, time});
        msgList = new ArrayList<>();
        while (cursor.moveToNext()) {
            ChatMessageDto chatMsg = new ChatMessageDto();
            // There is no extra column here, so indexes 0 to 5 map straight onto the table's six
            // columns.
            String fromWhoT = cursor.getString(0);
            String toWhoT = cursor.getString(1);
            String atWhenT = cursor.getString(2);
            String withContent = cursor.getString(3);
            String id = cursor.getString(4);
            String isRead = cursor.getString(5);
            chatMsg.setFromWho(fromWhoT);
            chatMsg.setToWho(toWhoT);
            chatMsg.setAtWhen(atWhenT);
            chatMsg.setWithContent(withContent);
            chatMsg.setId(id);
            chatMsg.setIsRead(isRead);
            msgList.add(chatMsg);
        }
        cursor.close();//关闭cursor，以便打开下次查询
        return msgList;
    }

    /**
     * 根据消息id查询消息
     */
    public ChatMessageDto getChatMsg(String fromWho, String toWho, String msgId) {
        // Returns an empty ChatMessageDto when the database is closed but null when no row
        // matches, so callers must handle both.
        if (!db.isOpen())
            return new ChatMessageDto();
        Cursor cursor = db.rawQuery("select * from records where fromWho = ? and toWho  = ? and id = ?",
                new String[]{String.valueOf(fromWho), String.valueOf(toWho), String.valueOf(msgId)});
        if (cursor.moveToFirst()) {
            ChatMessageDto chatMsg = new ChatMessageDto();
            String fromWhoT = cursor.getString(0);
            String toWhoT = cursor.getString(1);
            String atWhenT = cursor.getString(2);
            String withContent = cursor.getString(3);
            String id = cursor.getString(4);
            String isRead = cursor.getString(5);
            chatMsg.setFromWho(fromWhoT);
            chatMsg.setToWho(toWhoT);
            chatMsg.setAtWhen(atWhenT);
            chatMsg.setWithContent(withContent);
            chatMsg.setId(id);
            chatMsg.setIsRead(isRead);
            cursor.close();
            return chatMsg;
        } else {
            cursor.close();
            return null;
        }
    }

    /**
     * 查询P2P消息
     */
    public boolean ifHasP2PRecord(String fromWho, String toWho, String when) {
        if (!db.isOpen())
            return false;
        // Matches on sender, receiver and the exact timestamp text, not on message id.
        String sql = "select * from records where fromWho = ? and toWho  = ? and atWhen = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(fromWho), String.valueOf(toWho), String.valueOf(when)});
        if (cursor.getCount() > 0) {
            cursor.close();
            return true;
        } else {
            cursor.close();
            return false;
        }
    }
}
