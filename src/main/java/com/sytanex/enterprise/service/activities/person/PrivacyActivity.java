/*
 * Shows an agreement text from the server as HTML in a WebView, with the screen title taken from
 * the intent's "title" extra. initData reads the title and builds the API service. initLogic then
 * either warns that the parameter is missing or requests the text, choosing the document by
 * comparing the title.
 */
package com.sytanex.enterprise.service.activities.person;

import android.webkit.WebView;
import android.widget.Toast;

import com.quanoren.tools.dto.FailDto;
import com.quanoren.tools.net.BaseNetCallback;
import com.quanoren.tools.utils.HdsRetrofitUtil;
import com.quanoren.tools.utils.StatusBarUtil;
import com.quanoren.tools.utils.StringUtil;
import com.sytanex.enterprise.service.Constants;
import com.sytanex.enterprise.service.R;
import com.sytanex.enterprise.service.activities.base.BasicActivity;
import com.sytanex.enterprise.service.api.BaseInterface;
import com.sytanex.enterprise.service.dto.AgreementApiResponseDto;

import retrofit2.Call;

public class PrivacyActivity extends BasicActivity {

    private BaseInterface baseInterface;

    private WebView webView;

    private String title;

    @Override
    protected void initView() {
        StatusBarUtil.setStatusBarColor(this, R.color.blue_primary);
        setContentView(R.layout.activity_privacy);
        webView = findViewById(R.id.webView);
    }

    @Override
    protected void initData() {
        // getStringExtra returns null when the extra is absent, so title can still end up null;
        // initLogic checks for that.
        title = "";
        if (getIntent() != null) {
            title = getIntent().getStringExtra("title");
        }
        setCommonActionBar(findViewById(R.id.lyt_action_bar), title);
        baseInterface = HdsRetrofitUtil.getInstance().getAuthRetro(Constants.BASE_URL, this).create(BaseInterface.class);
    }

    @Override
    protected void initEvent() {
        webView.getSettings().setSupportZoom(false);
    }

    @Override
    protected void initLogic() {
        if (StringUtil.isNullOrEmpty(title)) {
            Toast.makeText(this, "参数缺失", Toast.LENGTH_SHORT).show();
        } else {
            requestDetail();
        }
    }


    private void requestDetail() {
        showLoading();
        // The privacy-agreement title selects document "0", and any other title selects "1".
        String param = "隐私协议".equals(title) ? "0" : "1";
        Call<AgreementApiResponseDto> call = baseInterface.findPublicInfo(param);
        HdsRetrofitUtil.getInstance().doRequest(this, call, new BaseNetCallback<AgreementApiResponseDto>() {
            @Override
            public void onSuccess(AgreementApiResponseDto data) {
                if (data != null && data.getData() != null) {
                    // The detail string is rendered as UTF-8 HTML markup with a null base URL
                    // rather than loaded as an address.
                    webView.loadDataWithBaseURL(null, data.getData().getDetail(), "text/html", "utf-8", null);
                } else {
                    Toast.makeText(PrivacyActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                }
                // The loading shown in requestDetail is hidden on success, on an empty response
                // and on failure.
                hideLoading();
            }

            @Override
            public void onFailed(FailDto data) {
                Toast.makeText(PrivacyActivity.this, data.getData(), Toast.LENGTH_SHORT).show();
                hideLoading();
            }
        });
    }
}
