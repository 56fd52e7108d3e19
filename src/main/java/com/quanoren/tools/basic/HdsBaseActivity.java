/*
 * Puts every screen into ActivityManager when it is created and takes it out when it is destroyed.
 * Subclasses supply the four init hooks, and goToActivity opens a screen by class.
 */
package com.quanoren.tools.basic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.quanoren.tools.mgr.ActivityManager;

/**
 * Base of every screen. onCreate runs initView, initData, initEvent and initLogic in that order.
 */
public abstract class HdsBaseActivity extends AppCompatActivity {

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initEvent();

    protected abstract void initLogic();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before initView, so the screen is already in ActivityManager while
        // the subclass hooks run.
        ActivityManager.getInstance().addActivity(this);
        initView();
        initData();
        initEvent();
        initLogic();
    }

    public void goToActivity(Context context, Class<?> clz) {
        context.startActivity(new Intent(context, clz));
    }

    @Override
    protected void onDestroy() {
        // Removal comes before super.onDestroy, while the activity is still whole.
        ActivityManager.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
