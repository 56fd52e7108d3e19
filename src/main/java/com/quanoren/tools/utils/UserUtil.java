/*
 * Stores the logged-in user and two consent flags through StorageUtil. The user is kept as a
 * fastjson string under SP_USER_DATA. readUserInfo parses it back, and getAuthRetro takes its
 * token from there. hasUserInfo counts a user as present only when the token is non-empty.
 * clearUserInfo overwrites the entry with "{}" instead of removing the key.
 */
package com.quanoren.tools.utils;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.quanoren.tools.dto.UserInfoDto;

public class UserUtil {
    private UserUtil() {
    }
    private static class SingletonHolder{
        private static final UserUtil INSTANCE = new UserUtil();
    }
    public static UserUtil getInstance(){
        return SingletonHolder.INSTANCE;
    }

    public static final String SP_USER_DATA = "SP_USER_DATA";
    public static final String SP_AGREE_PROTOCOL = "SP_AGREE_PROTOCOL";
    public static final String SP_NEVER_SHOW_PERM = "SP_NEVER_SHOW_PERM";

    public void setNeverShowPermissionAgain(Context context) {
        StorageUtil.save2Sp(context, SP_NEVER_SHOW_PERM, true);
    }

    public boolean ifNeverShowPermissionAgain(Context context) {
        return StorageUtil.readBooleanFromSp(context, SP_NEVER_SHOW_PERM);
    }

    public void saveUserInfo(Context context, UserInfoDto dto) {
        StorageUtil.save2Sp(context, SP_USER_DATA, JSON.toJSONString(dto));
    }

    /**
     * Returns null when nothing was ever saved, because fastjson parses the empty default string
     * to null. After clearUserInfo it returns a non-null object built from "{}" instead.
     */
    public UserInfoDto readUserInfo(Context context) {
        return JSON.parseObject(StorageUtil.readStringFromSp(context, SP_USER_DATA), UserInfoDto.class);
    }

    public Boolean hasUserInfo(Context context) {
        // Reads the stored string the same way readUserInfo does. It then checks the token, so a
        // cleared "{}" entry is judged by its token field rather than by whether it is null.
        UserInfoDto dto = JSON.parseObject(StorageUtil.readStringFromSp(context, SP_USER_DATA), UserInfoDto.class);
        if (dto == null) {
            return false;
        }
        return !StringUtil.isNullOrEmpty(dto.getToken());
    }

    public void clearUserInfo(Context context) {
        StorageUtil.save2Sp(context, SP_USER_DATA, "{}");
    }

    /**
     * A null flag writes nothing, because save2Sp ignores values that are neither Boolean nor
     * String.
     */
    public void changeAgreeProtocol(Context context, Boolean flag) {
        StorageUtil.save2Sp(context, SP_AGREE_PROTOCOL, flag);
    }

    public Boolean isAgreeProtocol(Context context) {
        return StorageUtil.readBooleanFromSp(context, SP_AGREE_PROTOCOL);
    }
}
