/*
 * Shows one policy text as HTML in a WebView, with a bottom bar for going back, applying, phoning
 * and opening a chat. The HTML is not passed in the Intent. It is read from the shared
 * PolicyApplyMsgMgr, which the launching screen fills first, while the Intent carries the TYPE
 * value that picks the title and the id used by the apply request. Applying sends insertPolicyNeed
 * for that id and shows a success dialog on success or a toast on failure. Phoning goes through
 * EasyPermissions, so the call intent starts only once CALL_PHONE is held or granted.
 */
package com.sytanex.enterprise.service.activities.policy;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quanoren.tools.dto.BaseResponseDto;
import com.quanoren.tools.dto.FailDto;
import com.quanoren.tools.net.BaseNetCallback;
import com.quanoren.tools.utils.HdsRetrofitUtil;
import com.quanoren.tools.utils.StatusBarUtil;
import com.quanoren.tools.utils.UserUtil;
import com.sytanex.enterprise.service.Constants;
import com.sytanex.enterprise.service.R;
import com.sytanex.enterprise.service.activities.base.BasicActivity;
import com.sytanex.enterprise.service.activities.chat.ChatActivity;
import com.sytanex.enterprise.service.api.PolicyInterface;
import com.sytanex.enterprise.service.util.DialogUtil;
import com.sytanex.enterprise.service.util.PolicyApplyMsgMgr;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;

public class PolicyArticleActivity extends BasicActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Request code handed to EasyPermissions; the callbacks below ignore requestCode, so any grant
     * reported to this activity starts a call.
     */
    private static final int RC_CALL = 16;
    /**
     * Intent extra key whose int value selects the action bar title in calcActionBarTitle.
     */
    public static final String TYPE_KEY = "TYPE";
    public static final int TYPE_ARTICLE = 0;
    public static final int TYPE_COMMENT = 1;
    private PolicyInterface policyInterface;
    private String id;
    private WebView webView;
    /**
     * Built in initView and shown only after a successful apply request; both its close icon and
     * confirm button just dismiss it.
     */
    private AlertDialog applySuccessDialog;

    @Override
    protected void initView() {

        Intent intent = getIntent();
        StatusBarUtil.setStatusBarColor(this, R.color.blue_primary);

        setContentView(R.layout.activity_policy_article);

        RelativeLayout lytActionBar = findViewById(R.id.lyt_action_bar);
        setCommonActionBar(lytActionBar, calcActionBarTitle(intent));

        LinearLayout lytBottom = findViewById(R.id.lyt_policy_bottom);
        setBottomFunction(lytBottom);

        webView = findViewById(R.id.webView);

        // The listeners read the field at click time, after this assignment has finished, so they
        // never see it unset.
        applySuccessDialog = DialogUtil.createApplyWorkHouseDialog(this, root -> {
            root.findViewById(R.id.img_close).setOnClickListener(v -> applySuccessDialog.dismiss());

            root.findViewById(R.id.btn_confirm).setOnClickListener(v -> applySuccessDialog.dismiss());
        });
    }

    @Override
    protected void initData() {
        // requestApply depends on this interface and on id, so the apply button only works once
        // this has run.
        policyInterface = HdsRetrofitUtil.getInstance().getAuthRetro(Constants.BASE_URL, this).create(PolicyInterface.class);
        id = getIntent().getStringExtra("id");
        // Read from the shared manager rather than the Intent; a null base URL means relative
        // links in the HTML have no base to resolve against.
        String htmlText = PolicyApplyMsgMgr.getInstance().getDetailString();
        webView.loadDataWithBaseURL(null, htmlText, "text/html", "UTF-8", null);
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initLogic() {

    }


    private void setBottomFunction(LinearLayout lytPolicyBottom) {

        LinearLayout llyBack = lytPolicyBottom.findViewById(R.id.lyt_back);
        LinearLayout llyApply = lytPolicyBottom.findViewById(R.id.lyt_apply);
        LinearLayout llyPhone = lytPolicyBottom.findViewById(R.id.lyt_phone);
        RelativeLayout rlyConsult = lytPolicyBottom.findViewById(R.id.ryt_consult);

        llyBack.setOnClickListener(v -> finish());
        llyApply.setOnClickListener(v -> requestApply());
        llyPhone.setOnClickListener(v -> {
            String[] permissions = new String[]{Manifest.permission.CALL_PHONE};

            if (EasyPermissions.hasPermissions(this, permissions)) {
                call();
            } else {
                // The outcome comes back through onPermissionsGranted or onPermissionsDenied with
                // RC_CALL.
                EasyPermissions.requestPermissions(this, "需要您授予播放权限才能使用该功能", RC_CALL, permissions);
            }
        });

        rlyConsult.setOnClickListener(v -> {
            Intent intent = new Intent(this, ChatActivity.class);
            intent.putExtra("to", Constants.KEFU_ONE);
            startActivity(intent);
        });
    }

    private String calcActionBarTitle(Intent intent){
        // A missing extra gives -1, which yields an empty title; 0 gives the original-text title,
        // and any other non-negative value, such as TYPE_COMMENT (1), gives the interpretation
        // title.
        int type = intent.getIntExtra(TYPE_KEY, -1);

        if(type >= 0){
            if(type == TYPE_ARTICLE){
                return "政策原文";
            } else {
                return "解读详情";
            }
        }
        return "";
    }

    private void requestApply() {
        // Both callbacks hide the loading view, so it is cleared on success and on failure.
        showLoading();

        Call<BaseResponseDto> call = policyInterface.insertPolicyNeed(id);
        HdsRetrofitUtil.getInstance().doRequest(this, call, new BaseNetCallback<BaseResponseDto>() {
            @Override
            public void onSuccess(BaseResponseDto response) {
                applySuccessDialog.show();
                hideLoading();
            }

            @Override
            public void onFailed(FailDto error) {
                Toast.makeText(PolicyArticleActivity.this, error.getData(), Toast.LENGTH_SHORT).show();
                hideLoading();
            }
        });
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        call();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial shows the settings hint and records the never-ask flag; an
        // ordinary denial does nothing, and the user can tap again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            Toast.makeText(this, "您已禁用该功能权限，请前往设置中开启", Toast.LENGTH_SHORT).show();
            UserUtil.getInstance().setNeverShowPermissionAgain(this);
        }
    }

    private void call() {

        // ACTION_CALL dials without user confirmation and needs CALL_PHONE, so it is reached only
        // from the granted branch or the permission callback.
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:00000000000");
        intent.setData(data);

        startActivity(intent);
    }
}
