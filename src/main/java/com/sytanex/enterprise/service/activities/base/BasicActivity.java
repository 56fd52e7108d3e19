/*
 * Shared base for the app's screens. It keeps one lazily built loading dialog per activity and
 * wires a common action bar's title and back button. It hides the soft keyboard when a touch lands
 * outside the focused input, and forwards permission results to EasyPermissions. onCreate runs the
 * parent setup before the mockData hook, so a subclass overriding mockData sees that setup already
 * done.
 */
package com.sytanex.enterprise.service.activities.base;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanoren.tools.basic.HdsBaseActivity;
import com.quanoren.tools.utils.KeyboardUtil;
import com.sytanex.enterprise.service.R;
import com.sytanex.enterprise.service.util.DialogUtil;

import pub.devrel.easypermissions.EasyPermissions;

public abstract class BasicActivity extends HdsBaseActivity {
    private AlertDialog loadingDialog;

    /**
     * 展示网络请求加载框
     */
    public void showLoading() {
        // The dialog is built on first use and reused afterwards, so repeated calls show the same
        // instance instead of stacking new ones.
        if (loadingDialog == null) {
            loadingDialog = DialogUtil.createNetLoadingDialog(this);
        }
        loadingDialog.show();
    }

    /**
     * 隐藏网络请求加载框
     */
    public void hideLoading() {
        // Calling this before showLoading ever ran does nothing, because the dialog is still null.
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * 设置公共的ActionBar
     *
     * @param actionBarView ActionBar的View对象
     * @param title         ActionBar的标题
     */
    public void setCommonActionBar(View actionBarView, String title) {
        // The view passed in must contain btn_back and tv_title; findViewById returns null
        // otherwise and the lines below would throw.
        ImageView btnBack = actionBarView.findViewById(R.id.btn_back);
        TextView tvTitle = actionBarView.findViewById(R.id.tv_title);
        tvTitle.setText(title);
        // Clicks go through onActionBarBackClicked, so a subclass can override that hook instead
        // of always finishing.
        btnBack.setOnClickListener(v -> onActionBarBackClicked());
    }

    /**
     * 点击ActionBar上的返回按钮
     */
    public void onActionBarBackClicked() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mockData();
    }

    public void mockData() {

    }

    /**
     * 用户在屏幕上有任何触屏动作，都会被监听到。如果是键盘在显示状态下，可以自行隐藏。
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the first touch of a gesture is checked; move and up events pass straight through.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (KeyboardUtil.isSoftShowing(this)) {
                if (KeyboardUtil.isShouldHideInput(v, ev)) {
                    KeyboardUtil.hideInputKeyboad(this);
                }
            }
        }
        // The event is always passed on, so hiding the keyboard never swallows the touch itself.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handing the results to EasyPermissions lets it call this activity's permission
        // callbacks.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
