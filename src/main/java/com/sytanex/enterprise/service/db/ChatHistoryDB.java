/*
 * SQLite helper that creates the chat records table when the database file is first made.
 */
package com.sytanex.enterprise.service.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ChatHistoryDB extends SQLiteOpenHelper {
    public static final String DB_NAME = "mimc";
    public static final String RECORD_TABLE_NAME = "records";
    public static final String SENDER_TABLE_NAME = "senders";
    /**
     * Every column is text, including atWhen, so DBHelperMgr compares and orders times as stored
     * strings; the table has no key or unique constraint.
     */
    final String CREATE_TABLE_RECORD_SQL = "create table records(fromWho varchar,toWho varchar, atWhen varchar,  withContent varchar(500),  id varchar ,isRead varchar)";

    public ChatHistoryDB(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_RECORD_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
