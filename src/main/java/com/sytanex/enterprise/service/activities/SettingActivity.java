/*
 * Runs the settings screen, which shows the app version and cache size, opens the about and
 * agreement pages, clears the cache, and deletes the account. initData builds an authenticated API
 * client and creates two cache dialogs up front. The clear dialog's button empties the cache,
 * refreshes the size label and then shows the success dialog. Account deletion goes through a
 * confirm dialog. On success it clears stored user info, finishes every activity in
 * ActivityManager and opens the login screen.
 */
package com.sytanex.enterprise.service.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quanoren.tools.dto.FailDto;
import com.quanoren.tools.mgr.ActivityManager;
import com.quanoren.tools.net.BaseNetCallback;
import com.quanoren.tools.utils.CacheDataUtil;
import com.quanoren.tools.utils.HdsRetrofitUtil;
import com.quanoren.tools.utils.StatusBarUtil;
import com.quanoren.tools.utils.UserUtil;
import com.sytanex.enterprise.service.Constants;
import com.sytanex.enterprise.service.R;
import com.sytanex.enterprise.service.activities.base.BasicActivity;
import com.sytanex.enterprise.service.activities.person.AboutUsActivity;
import com.sytanex.enterprise.service.activities.person.PrivacyActivity;
import com.sytanex.enterprise.service.api.UserInterface;
import com.sytanex.enterprise.service.dto.ResultResponseDto;
import com.sytanex.enterprise.service.listener.DialogClickListener;
import com.sytanex.enterprise.service.util.AlertDialogUtil;
import com.sytanex.enterprise.service.util.DialogUtil;

import retrofit2.Call;

public class SettingActivity extends BasicActivity {

    private TextView tvVersion;
    private LinearLayout lytCache;
    private LinearLayout lytAboutUs;
    private LinearLayout lytPrivacy;
    private LinearLayout lytService;
    private LinearLayout lytLogoffUser;
    private TextView tvCache;
    private AlertDialog cacheDialog;
    private AlertDialog successDialog;
    private UserInterface userInterface;

    @Override
    protected void initView() {
        StatusBarUtil.setStatusBarColor(this, R.color.blue_primary);
        setContentView(R.layout.activity_setting);
        setCommonActionBar(findViewById(R.id.lyt_action_bar), "设置中心");

        tvVersion = findViewById(R.id.tv_version);
        tvCache = findViewById(R.id.tv_cache);
        lytCache = findViewById(R.id.lyt_cache);
        lytAboutUs = findViewById(R.id.lyt_about_us);
        lytPrivacy = findViewById(R.id.lyt_privacy);
        lytService = findViewById(R.id.lyt_service);
        lytLogoffUser = findViewById(R.id.lyt_logoff_user);
    }

    @Override
    protected void initData() {
        // Built with getAuthRetro, which takes this activity, unlike the plain client on the
        // register screen. The deleteAppUser call in showLogoffDialog uses it.
        userInterface = HdsRetrofitUtil.getInstance().getAuthRetro(Constants.BASE_URL, this).create(UserInterface.class);
        StringBuilder builder = new StringBuilder().append("v").append(getVersionName());
        tvVersion.setText(builder);

        String cacheSize;
        try {
            // Any exception while measuring the cache leaves the label empty instead of stopping
            // the screen from opening.
            cacheSize = CacheDataUtil.getTotalCacheSize(this);
        } catch (Exception e) {
            e.printStackTrace();
            cacheSize = "";
        }
        tvCache.setText(cacheSize);

        // 创建清理 成功 对话框
        successDialog = DialogUtil.createClearCacheSuccessDialog(this, rootView -> {
            ImageView imgClose = rootView.findViewById(R.id.img_close);
            imgClose.setOnClickListener(v -> {
                // The lambda reads the field when tapped, not when it is set up, so it sees the
                // dialog once createClearCacheSuccessDialog has returned.
                if (null != successDialog) {
                    successDialog.dismiss();
                }
            });
        });

        // 创建清理缓存对话框
        cacheDialog = DialogUtil.createClearCacheDialog(this, rootView -> {
            ImageView imgClose = rootView.findViewById(R.id.img_close);
            imgClose.setOnClickListener(v -> {
                if (null != cacheDialog) {
                    cacheDialog.dismiss();
                }
            });

            Button btnClear = rootView.findViewById(R.id.btn_clear);
            btnClear.setOnClickListener(v -> {
                // The steps run in order: dismiss, clear, measure again, show success. The label
                // therefore shows the size after clearing, or is empty if measuring throws.
                cacheDialog.dismiss();
                // 删除全部缓存
                CacheDataUtil.clearAllCache(SettingActivity.this);
                String cacheSizeAfterClear;
                try {
                    cacheSizeAfterClear = CacheDataUtil.getTotalCacheSize(SettingActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                    cacheSizeAfterClear = "";
                }
                tvCache.setText(cacheSizeAfterClear);

                // 显示成功对话框
                if (null != successDialog) {
                    successDialog.show();
                }
            });
        });
    }

    @Override
    protected void initLogic() {
    }

    @Override
    protected void initEvent() {
        lytCache.setOnClickListener(v -> {
            if (null != cacheDialog) {
                cacheDialog.show();
            }
        });

        lytAboutUs.setOnClickListener(v -> goToActivity(SettingActivity.this, AboutUsActivity.class));
        lytPrivacy.setOnClickListener(v -> {
            Intent intent = new Intent(SettingActivity.this, PrivacyActivity.class);
            intent.putExtra("title", "隐私协议");
            startActivity(intent);
        });
        lytService.setOnClickListener(v -> {
            Intent intent = new Intent(SettingActivity.this, PrivacyActivity.class);
            intent.putExtra("title", "服务协议");
            startActivity(intent);
        });
        // Nothing is deleted here. The server call happens only after the user confirms in the
        // dialog.
        lytLogoffUser.setOnClickListener(v -> {
            showLogoffDialog();
        });
    }

    /**
     * Reads versionName from this app's own package info. On NameNotFoundException it returns an
     * empty string, and the label then reads just "v".
     */
    private String getVersionName() {
        PackageManager pm = getPackageManager();
        String versionName;
        try {
            versionName = pm.getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = "";
        }
        return versionName;
    }

    /**
     * 显示注销提示框
     */
    private void showLogoffDialog() {
        // The title, message and two button labels are fixed here. The cancel and confirm labels
        // map to onCancel and onConfirm in the listener below.
        AlertDialogUtil.Builder builder = new AlertDialogUtil.Builder(this)
                .setTitle("提示")
                .setMessage("注销账户将清除所有账户信息且不可逆转，是否确认注销？")
                .setCancel("取消")
                .setConfirm("确认注销");
        AlertDialog alertDialog = builder.build();
        alertDialog.show();

        // The listener is added after build and show. Both callbacks close alertDialog through the
        // captured local variable.
        builder.addListener(new DialogClickListener() {
            @Override
            public void onCancel() {
                alertDialog.dismiss();
            }

            @Override
            public void onConfirm() {
                alertDialog.dismiss();
                // The loading indicator is shown only after the dialog closes, and each callback
                // hides it again.
                showLoading();
                Call<ResultResponseDto> call = userInterface.deleteAppUser();
                HdsRetrofitUtil.getInstance().doRequest(SettingActivity.this, call, new BaseNetCallback<ResultResponseDto>() {
                    @Override
                    public void onSuccess(ResultResponseDto responseDto) {
                        hideLoading();
                        // Stored user info is cleared before activities are finished and the login
                        // screen opens, so the login screen starts with no saved user.
                        UserUtil.getInstance().clearUserInfo(SettingActivity.this);
                        ActivityManager.getInstance().finishAllActivity();

                        // 去登录页面
                        goToActivity(SettingActivity.this, LoginActivity.class);
                    }

                    @Override
                    public void onFailed(FailDto failDto) {
                        hideLoading();
                        // Shows the text from failDto.getData as the toast message.
                        Toast.makeText(SettingActivity.this, failDto.getData(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
}
