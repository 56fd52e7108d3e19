/*
 * Holds an application's form items and detail text in static fields behind a lazily created
 * singleton, so every caller shares one list and one string.
 */
package com.sytanex.enterprise.service.util;

import com.sytanex.enterprise.service.entity.FormItemEntity;

import java.util.LinkedList;
import java.util.List;

/**
 * description : 保存申报表单项与详情内容的单例
 */
public class PolicyApplyMsgMgr {


    /**
     * Static, so all callers share one list; getList returns this live list, not a copy.
     */
    private static final List<FormItemEntity> FORM_LIST = new LinkedList<>();
    private static String detail = "";

    private PolicyApplyMsgMgr() {
        // 无需初始化
    }

    private static class SingletonHolder {
        /**
         * Created on the first getInstance() call, when the holder class is initialised.
         */
        private static final PolicyApplyMsgMgr INSTANCE = new PolicyApplyMsgMgr();
    }

    public static PolicyApplyMsgMgr getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void clearList() {
        FORM_LIST.clear();
    }

    /**
     * Appends without clearing, so call clearList() first to replace the items rather than add to
     * them.
     */
    public void addList(List<FormItemEntity> list) {
        FORM_LIST.addAll(list);
    }

    public List<FormItemEntity> getList() {
        return FORM_LIST;
    }

    public void clearDetail() {
        detail = "";
    }


    public void setDetailString(String detailString) {
        detail = detailString;
    }

    public String getDetailString() {
        return detail;
    }


}
