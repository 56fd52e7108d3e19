/*
 * Shows the installed version name and, when the check button is pressed, asks UpdateUtil whether
 * a newer build exists. If the installed build is the latest, a reusable dialog says so. If not,
 * an update dialog is built for each result, with a button that opens a download path made from
 * the reported version code and name.
 */
package com.sytanex.enterprise.service.activities.person;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quanoren.tools.utils.StatusBarUtil;
import com.sytanex.enterprise.service.Constants;
import com.sytanex.enterprise.service.R;
import com.sytanex.enterprise.service.activities.base.BasicActivity;
import com.sytanex.enterprise.service.api.UpdateCallback;
import com.sytanex.enterprise.service.dto.Info;
import com.sytanex.enterprise.service.util.DialogUtil;
import com.sytanex.enterprise.service.util.UpdateUtil;

public class AboutUsActivity extends BasicActivity {
    private TextView tvVersion;
    private Button btnCheck;
    AlertDialog newestDialog;
    AlertDialog updateDialog;

    @Override
    protected void initView() {
        StatusBarUtil.setStatusBarColor(this, R.color.blue_primary);
        setContentView(R.layout.activity_about_us);
        setCommonActionBar(findViewById(R.id.lyt_action_bar),"关于我们");

        tvVersion = findViewById(R.id.tv_version);
        btnCheck = findViewById(R.id.btn_check);
    }

    @Override
    protected void initData() {
        String version = getVersionName();
        tvVersion.setText("版本号 v" + version);

        // This dialog is built once and then shown again on each check that finds the build is
        // current, and both of its buttons only dismiss it.
        newestDialog = DialogUtil.createNowIsNewestDialog(this, dialogView -> {
            dialogView.findViewById(R.id.img_close).setOnClickListener(v -> newestDialog.dismiss());
            dialogView.findViewById(R.id.btn_confirm).setOnClickListener(v -> newestDialog.dismiss());
        });
    }

    @Override
    protected void initEvent() {
        btnCheck.setOnClickListener(view -> requestUpdate());
    }

    @Override
    protected void initLogic() {

    }

    private void requestUpdate() {
        UpdateUtil.getInstance().checkUpdate(this, new UpdateCallback() {
            @Override
            public void lastest() {
                newestDialog.show();
            }

            @Override
            public void needUpdate(Info info) {
                // A new dialog is built for each result that needs an update and stored in the
                // field, so the close button dismisses the one that is currently shown.
                updateDialog = DialogUtil.createUpdateDialog(AboutUsActivity.this, dialogView -> {
                    if(info != null){
                        // For a forced update the close icon is hidden, which leaves no button in
                        // this dialog that dismisses it.
                        if(info.isForce){
                            dialogView.findViewById(R.id.img_close).setVisibility(View.GONE);
                        }
                        // The file path joins BASE_URL, "apk/", the version code as a folder, and
                        // a file name that ends with the version name and ".apk".
                        dialogView.findViewById(R.id.btn_update).setOnClickListener(v -> UpdateUtil.goUpdate(AboutUsActivity.this, Constants.BASE_URL + "apk/" + info.getVersionCode() + "/保准成_release_" + info.getVersionName() + ".apk"));
                        dialogView.findViewById(R.id.img_close).setOnClickListener(v -> {
                            if(updateDialog != null){
                                updateDialog.dismiss();
                            }
                        });
                    }
                });

                if(updateDialog != null){
                    updateDialog.show();
                }
            }
        });
    }

    /**
     * Returns an empty string if the package cannot be found, so the label shows "v" with no
     * number after it.
     */
    private String getVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
