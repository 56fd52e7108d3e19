/*
 * Keeps one shared list of open activities so they can all be closed together. Activities join
 * with addActivity and leave with removeActivity, and finishAllActivity calls finish on each one
 * that is not already finishing.
 */
package com.quanoren.tools.mgr;

import com.quanoren.tools.basic.HdsBaseActivity;

import java.util.LinkedList;
import java.util.List;

public class ActivityManager {
    private ActivityManager(){
    }
    private static class SingletonHolder{
        private static final ActivityManager INSTANCE = new ActivityManager();
    }
    public static ActivityManager getInstance(){
        return SingletonHolder.INSTANCE;
    }

    /**
     * The list is static, so there is one list no matter how the class is reached. Activities stay
     * in it until removeActivity is called for them.
     */
    private static final List<HdsBaseActivity> ACTIVITY_LIST = new LinkedList<HdsBaseActivity>();
    public void addActivity(HdsBaseActivity activity) {
        ACTIVITY_LIST.add(activity);
    }
    public void removeActivity(HdsBaseActivity activity) {
        ACTIVITY_LIST.remove(activity);
    }
    public void finishAllActivity() {
        for (HdsBaseActivity item : ACTIVITY_LIST) {
            if (!item.isFinishing()) {
                item.finish();
            }
        }
    }
}
