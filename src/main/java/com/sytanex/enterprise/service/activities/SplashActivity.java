/*
 * Runs the launch screen, which sets a custom slogan font, registers a global handler for expired
 * logins, and checks for an app update before moving on to the login screen. If no update is
 * needed, a two-second timer opens the login screen and finishes this one. If one is needed, an
 * update dialog appears. For a forced update its close button is hidden. Otherwise closing it
 * starts the same timer. onDestroy cancels the timer, so leaving early stops the jump.
 */
package com.sytanex.enterprise.service.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quanoren.tools.basic.HdsBaseActivity;
import com.quanoren.tools.utils.HdsRetrofitUtil;
import com.quanoren.tools.utils.StatusBarUtil;
import com.quanoren.tools.utils.UserUtil;
import com.sytanex.enterprise.service.Constants;
import com.sytanex.enterprise.service.R;
import com.sytanex.enterprise.service.api.UpdateCallback;
import com.sytanex.enterprise.service.dto.Info;
import com.sytanex.enterprise.service.util.DialogUtil;
import com.sytanex.enterprise.service.util.UpdateUtil;

public class SplashActivity extends HdsBaseActivity {

    /**
     * Package-private, and read from inside the close-button lambda so that lambda can dismiss the
     * dialog it belongs to.
     */
    AlertDialog dialog;
    private CountDownTimer jumpTimer;

    @Override
    protected void initView() {
        StatusBarUtil.setTransparentStatusBar(this);
        setContentView(R.layout.activity_splash);

        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/1.TTF");
        TextView tvSlogan = findViewById(R.id.tv_slogan);
        tvSlogan.setTypeface(font);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initLogic() {
        // Set on the HdsRetrofitUtil singleton, so it applies to whichever activity the utility
        // reports when a token becomes invalid, not just this one. It shows a toast, clears stored
        // user info and starts the login screen from that activity.
        HdsRetrofitUtil.getInstance().setOnTokenInvalidListener((activity) -> {
            Toast.makeText(activity, "登录信息已过期", Toast.LENGTH_SHORT).show();
            UserUtil.getInstance().clearUserInfo(activity);
            activity.startActivity(new Intent(activity, LoginActivity.class));
        });

        // 开始更新逻辑
        UpdateUtil.getInstance().checkUpdate(this, new UpdateCallback() {
            @Override
            public void lastest() {
                countDownJump();
            }

            @Override
            public void needUpdate(Info info) {
                // 弹出一个对话框
                dialog = DialogUtil.createUpdateDialog(SplashActivity.this, rootView -> {
                    // When info is null the dialog is still shown, but no update or close handler
                    // is wired.
                    if (null != info) {
                        // 如果是强制更新，则隐藏关闭按钮
                        if (info.isForce) {
                            ImageView imgClose = rootView.findViewById(R.id.img_close);
                            imgClose.setVisibility(View.GONE);
                        }

                        Button btnUpdate = rootView.findViewById(R.id.btn_update);
                        btnUpdate.setOnClickListener(v -> {
                            // 去执行更新逻辑
                            String apkUrl = Constants.BASE_URL + "apk/" + info.getVersionCode() + "/保准成_release_" + info.getVersionName() + ".apk";
                            UpdateUtil.goUpdate(SplashActivity.this, apkUrl);
                        });

                        // 关闭
                        ImageView imgClose = rootView.findViewById(R.id.img_close);
                        imgClose.setOnClickListener(v -> {
                            if (null != dialog) {
                                dialog.dismiss();
                            }
                            // Closing an optional update continues to the login screen the same
                            // way as the lastest path.
                            countDownJump();
                        });
                    }
                });
                if (null != dialog) {
                    dialog.show();
                }
            }
        });
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void countDownJump() {
        // Runs 2000 ms with empty ticks. Only onFinish matters: it opens the login screen and then
        // finishes the splash.
        jumpTimer = new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                goToActivity(SplashActivity.this, LoginActivity.class);
                finish();
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Prevents onFinish from opening the login screen after the splash has already been
        // destroyed.
        if (jumpTimer != null) jumpTimer.cancel();
    }
}
