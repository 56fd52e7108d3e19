/*
 * Reads and writes key-value pairs in a single private SharedPreferences file named by SP_NAME,
 * which every caller shares.
 */
package com.quanoren.tools.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class StorageUtil {
    private static final String SP_NAME="SP_NAME";
    /**
     * Only Boolean and String values are stored. Any other type, or null, leaves the key as it
     * was, although commit still runs.
     */
    public static void save2Sp(Context mContext, String key, Object value) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if(value instanceof Boolean){
            editor.putBoolean(key, (boolean) value);
        }else if(value instanceof String){
            editor.putString(key,(String)value);
        }
        // commit writes synchronously, so the calling thread waits until the file is saved.
        editor.commit();
    }
    /**
     * A missing key reads as an empty string. A key that was saved as a Boolean throws
     * ClassCastException here.
     */
    public static String readStringFromSp(Context mContext,String key){
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, "");
    }
    /**
     * A missing key reads as false.
     */
    public static Boolean readBooleanFromSp(Context mContext,String key){
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key,false);
    }
}
