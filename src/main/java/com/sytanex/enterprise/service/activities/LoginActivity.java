/*
 * Runs the login screen, where the user enters a phone number and either a 4-character code or a
 * password of at least 6 characters. Nothing is sent until the privacy checkbox is ticked and the
 * phone passes StringUtil.isMobile. A successful login saves id, name and token, then fetches the
 * user's detail, saves the record again and opens HomeActivity; if the detail fetch fails, the
 * saved info is cleared. The isCodeMode flag decides which field the login button reads and which
 * layout changeLoginWay shows.
 */
package com.sytanex.enterprise.service.activities;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.quanoren.tools.dto.FailDto;
import com.quanoren.tools.dto.UserInfoDto;
import com.quanoren.tools.net.BaseNetCallback;
import com.quanoren.tools.utils.EncryptUtil;
import com.quanoren.tools.utils.HdsRetrofitUtil;
import com.quanoren.tools.utils.KeyboardUtil;
import com.quanoren.tools.utils.StatusBarUtil;
import com.quanoren.tools.utils.StorageUtil;
import com.quanoren.tools.utils.StringUtil;
import com.quanoren.tools.utils.UserUtil;
import com.sytanex.enterprise.service.Constants;
import com.sytanex.enterprise.service.R;
import com.sytanex.enterprise.service.activities.base.BasicActivity;
import com.sytanex.enterprise.service.activities.person.PrivacyActivity;
import com.sytanex.enterprise.service.api.BaseInterface;
import com.sytanex.enterprise.service.api.UserInterface;
import com.sytanex.enterprise.service.dto.AuthCodeApiRequestDto;
import com.sytanex.enterprise.service.dto.AuthCodeApiResponseDto;
import com.sytanex.enterprise.service.dto.LoginApiResponseDto;
import com.sytanex.enterprise.service.dto.LoginWithCodeApiRequestDto;
import com.sytanex.enterprise.service.dto.LoginWithPsdApiRequestDto;
import com.sytanex.enterprise.service.dto.UserInfoApiResponseDto;
import com.sytanex.enterprise.service.mimc.UserManager;

import retrofit2.Call;

public class LoginActivity extends BasicActivity {
    /**
     * Request code passed to startActivityForResult for the register screen; onActivityResult
     * matches on it to switch back to code login.
     */
    public static final int CODE_REGISTER_JUMP = 1;

    private TextView tvRegister, tvPrivacy;
    private Button btnSendCode, btnLogin;
    private EditText edtPhone, edtCode, edtPsd;
    private TextView tvLoginWay;
    private CheckBox cbPrivacy;
    /**
     * Holds the running resend countdown so onDestroy can cancel it; replaced each time a code is
     * sent.
     */
    private CountDownTimer countDownTimer;

    private UserInterface userInterface;

    /**
     * True means code login and false means password login; starts true, flipped by tvLoginWay and
     * forced back to true after a successful registration.
     */
    private boolean isCodeMode = true;

    @Override
    protected void initView() {
        StatusBarUtil.setTransparentStatusBar(this);

        setContentView(R.layout.activity_login);

        tvRegister = findViewById(R.id.tv_register);
        // A transparent highlight keeps the clickable spans set later from flashing a background
        // colour when tapped.
        tvRegister.setHighlightColor(ContextCompat.getColor(this, R.color.TRANSPARENT));
        tvPrivacy = findViewById(R.id.tv_privacy);
        tvPrivacy.setHighlightColor(ContextCompat.getColor(this, R.color.TRANSPARENT));

        btnSendCode = findViewById(R.id.btn_send_code);

        edtPhone = findViewById(R.id.edt_phone);
        edtCode = findViewById(R.id.edt_code);
        edtPsd = findViewById(R.id.edt_psd);

        cbPrivacy = findViewById(R.id.cb_privacy);
        tvLoginWay = findViewById(R.id.tv_login_way);
        btnLogin = findViewById(R.id.btn_login);
    }

    @Override
    protected void initData() {
        // Plain client for the login and code endpoints; the detail request in requestUserInfo
        // builds a separate client through getAuthRetro instead.
        userInterface = HdsRetrofitUtil.getInstance().getRetro(Constants.BASE_URL)
                .create(UserInterface.class);

        setWelcomeTxt();
        setRegisterTxt();
        setPrivacyTxt();

        // Restores the checkbox from storage, and initLogic later reads that restored state when
        // deciding whether to skip this screen.
        setPrivacyCb();
    }

    @Override
    protected void initEvent() {
        btnLogin.setOnClickListener(v -> {
            // The privacy check comes first, so an unticked box stops the click before any input
            // is read or the keyboard is hidden.
            if (!cbPrivacy.isChecked()) {
                Toast.makeText(this, "请仔细阅读并同意《用户协议》及《隐私政策》", Toast.LENGTH_SHORT).show();
                return;
            }

            KeyboardUtil.hideInputKeyboad(this);

            String phone = edtPhone.getText().toString().trim();
            if (StringUtil.isNullOrEmpty(phone)) {
                Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                return;
            }

            if (!StringUtil.isMobile(phone)) {
                Toast.makeText(this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
                return;
            }

            // Only the field for the active mode is checked, so a leftover value in the hidden
            // field is ignored; changeLoginWay also clears both fields on every switch.
            if (isCodeMode) {
                String code = edtCode.getText().toString().trim();
                if (StringUtil.isNullOrEmpty(code)) {
                    Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The code must be exactly 4 characters after trimming, so "12345" and "123" both
                // get the format toast.
                if (code.length() != 4) {
                    Toast.makeText(this, "请输入正确验证码", Toast.LENGTH_SHORT).show();
                    return;
                }

                requestLoginWithCode();
            } else {
                String psd = edtPsd.getText().toString().trim();
                if (StringUtil.isNullOrEmpty(psd)) {
                    Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Only a lower bound is checked: a 6-character password passes, while 5 characters
                // gets the format toast.
                if (psd.length() < 6) {
                    Toast.makeText(this, "密码格式错误", Toast.LENGTH_SHORT).show();
                    return;
                }

                requestLoginWithPsd();
            }
        });

        // Runs the same privacy and phone checks as the login button, but hides the keyboard
        // before the privacy check rather than after it.
        btnSendCode.setOnClickListener(v -> {
            KeyboardUtil.hideInputKeyboad(this);

            if (!cbPrivacy.isChecked()) {
                Toast.makeText(LoginActivity.this, "请仔细阅读并同意《用户协议》及《隐私政策》", Toast.LENGTH_SHORT).show();
                return;
            }

            String phone = edtPhone.getText().toString().trim();
            if (StringUtil.isNullOrEmpty(phone)) {
                Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                return;
            }

            if (!StringUtil.isMobile(phone)) {
                Toast.makeText(this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
                return;
            }

            sendVerifyCode();
        });

        cbPrivacy.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Writes the new state on every change, so a ticked box is remembered the next time
            // the screen opens.
            StorageUtil.save2Sp(this, Constants.SP_PRIVACY_KEY, cbPrivacy.isChecked());
        });

        tvLoginWay.setOnClickListener(v -> {
            isCodeMode = !isCodeMode;
            changeLoginWay();
        });
    }

    @Override
    protected void initLogic() {
        // Jumps to HomeActivity only when both the restored consent and saved user info are
        // present; with either one missing, the login form stays.
        if (cbPrivacy.isChecked() && UserUtil.getInstance().hasUserInfo(this)) {
            goToActivity(this, HomeActivity.class);
            finish();
        }
    }

    // 发送验证码
    private void sendVerifyCode() {
        // The button is disabled and the countdown starts before the request is made, so the
        // 30-second wait also runs when the send fails.
        btnSendCode.setEnabled(false);
        // Counts down 30000 ms with a tick every 1000 ms.
        countDownTimer = new CountDownTimer(30000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction, so 29998 ms left shows "(29s)".
                long remainSecond = millisUntilFinished / 1000;
                String tip = "(" + remainSecond + "s)";
                btnSendCode.setText(tip);
            }

            @Override
            public void onFinish() {
                // The countdown end is the only place the button gets its label back and is
                // enabled again.
                btnSendCode.setText(getString(R.string.cn_get_verify_code));
                btnSendCode.setEnabled(true);
            }
        };

        countDownTimer.start();

        requestAuthCode();
    }

    // 设置欢迎词
    private void setWelcomeTxt() {
        String tip = getString(R.string.cn_welcome_login) + getString(R.string.app_name);
        TextView tvWelcome = findViewById(R.id.tv_welcome);
        tvWelcome.setText(tip);
    }

    // 设置注册文本
    private void setRegisterTxt() {
        // The clickable range is fixed from the end of the text, so the register resource must end
        // with exactly the two characters meant to be tappable.
        String txt = getString(R.string.cn_not_have_account_and_go) + getString(R.string.cn_register) + "！";
        SpannableStringBuilder sb = new SpannableStringBuilder(txt);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                // Opened for a result so that onActivityResult can react when registration returns
                // RESULT_OK.
                startActivityForResult(intent, CODE_REGISTER_JUMP);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(LoginActivity.this, R.color.yellow_green_primary));
                //去掉下划线
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        };
        // Covers the two characters just before the final "！"; with a text length of 10, the span
        // runs from 7 to 9 and leaves index 9, the "！", plain.
        sb.setSpan(clickableSpan, txt.length() - 3, txt.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置可点击文本

        tvRegister.setText(sb);
        tvRegister.setMovementMethod(LinkMovementMethod.getInstance());
    }

    // 设置隐私文本
    private void setPrivacyTxt() {
        // The span offsets below are fixed numbers, so editing the lengths of these string
        // resources moves what is clickable.
        String txt = getString(R.string.cn_i_agree) + getString(R.string.cn_user_protocal_with_symbol) + getString(R.string.cn_and) + getString(R.string.cn_privacy_policy_with_symbol);
        SpannableStringBuilder sb = new SpannableStringBuilder(txt);
        ClickableSpan userProtocalSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(LoginActivity.this, PrivacyActivity.class);
                // The title extra is the only difference between the two spans, so PrivacyActivity
                // receives one of two titles.
                intent.putExtra("title", "服务协议");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(LoginActivity.this, R.color.clickable_span));
                //去掉下划线
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        };
        // Characters 3 to 8 become the agreement link; this assumes the agree prefix takes exactly
        // 3 characters and the agreement text takes the next 6.
        sb.setSpan(userProtocalSpan, 3, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置可点击文本

        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(LoginActivity.this, PrivacyActivity.class);
                intent.putExtra("title", "隐私协议");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(LoginActivity.this, R.color.clickable_span));
                //去掉下划线
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        };
        // Index 9 is left plain, for the connector, and the privacy link runs from 10 to the end
        // of the text.
        sb.setSpan(privacySpan, 10, txt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置可点击文本

        tvPrivacy.setText(sb);
        tvPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
    }

    // 设置复选框
    private void setPrivacyCb() {
        cbPrivacy.setChecked(StorageUtil.readBooleanFromSp(this, Constants.SP_PRIVACY_KEY));
    }

    // 清空验证码和密码
    private void clearCodeAndPsd() {
        edtCode.setText("");
        edtPsd.setText("");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, for example the user backing out of registration,
        // leaves the current mode unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case CODE_REGISTER_JUMP:
                isCodeMode = true;
                changeLoginWay();
                break;
        }
    }

    // 切换登录方式
    private void changeLoginWay() {
        if (isCodeMode) {
            tvLoginWay.setText(getString(R.string.cn_login_with_psd));
            findViewById(R.id.lyt_code).setVisibility(View.VISIBLE);
            findViewById(R.id.lyt_psd).setVisibility(View.GONE);
        } else {
            tvLoginWay.setText(getString(R.string.cn_login_with_code));
            findViewById(R.id.lyt_psd).setVisibility(View.VISIBLE);
            findViewById(R.id.lyt_code).setVisibility(View.GONE);
        }

        // Both inputs are emptied whichever mode is chosen, so switching never carries a typed
        // code or password across.
        clearCodeAndPsd();
    }

    // 密码登陆
    private void requestLoginWithPsd() {
        showLoading();

        LoginWithPsdApiRequestDto loginWithPsdApiRequestDto = new LoginWithPsdApiRequestDto();
        loginWithPsdApiRequestDto.setPhone(edtPhone.getText().toString().trim());
        // The trimmed password goes through EncryptUtil.String2MD5 before it is placed in the
        // request, so the typed text itself is not what is sent.
        loginWithPsdApiRequestDto.setPassword(EncryptUtil.String2MD5(edtPsd.getText().toString().trim()));

        Call<LoginApiResponseDto> call = userInterface.loginWithPsd(loginWithPsdApiRequestDto);
        HdsRetrofitUtil.getInstance().doRequest(this, call, new BaseNetCallback<LoginApiResponseDto>() {
            @Override
            public void onSuccess(LoginApiResponseDto data) {
                UserInfoDto userInfoDto = new UserInfoDto();
                // Assumes the response carries a non-null data object; only id, name and token are
                // copied at this stage.
                userInfoDto.setId(data.getData().getId());
                userInfoDto.setName(data.getData().getName());
                userInfoDto.setToken(data.getData().getToken());

                // The partial record is saved before the detail request is issued; if that request
                // fails, requestUserInfo calls clearUserInfo to remove it.
                UserUtil.getInstance().saveUserInfo(LoginActivity.this, userInfoDto);

                requestUserInfo(userInfoDto);
            }

            @Override
            public void onFailed(FailDto data) {
                Toast.makeText(LoginActivity.this, data.getMsg(), Toast.LENGTH_SHORT).show();
                // The loading indicator stays up through both requests on success and is hidden
                // here only when the login itself fails.
                hideLoading();
            }
        });
    }

    // 验证码登陆
    private void requestLoginWithCode() {
        showLoading();

        LoginWithCodeApiRequestDto loginWithCodeApiRequestDto = new LoginWithCodeApiRequestDto();
        loginWithCodeApiRequestDto.setPhone(edtPhone.getText().toString().trim());
        // The code is sent as typed after trimming, unlike the password path, which transforms its
        // input.
        loginWithCodeApiRequestDto.setCode(edtCode.getText().toString().trim());

        Call<LoginApiResponseDto> call = userInterface.loginWithCode(loginWithCodeApiRequestDto);
        HdsRetrofitUtil.getInstance().doRequest(this, call, new BaseNetCallback<LoginApiResponseDto>() {
            @Override
            public void onSuccess(LoginApiResponseDto data) {
                UserInfoDto userInfoDto = new UserInfoDto();
                userInfoDto.setId(data.getData().getId());
                userInfoDto.setName(data.getData().getName());
                userInfoDto.setToken(data.getData().getToken());

                UserUtil.getInstance().saveUserInfo(LoginActivity.this, userInfoDto);

                requestUserInfo(userInfoDto);
            }

            @Override
            public void onFailed(FailDto data) {
                Toast.makeText(LoginActivity.this, data.getMsg(), Toast.LENGTH_SHORT).show();
                hideLoading();
            }
        });
    }

    // 获取用户详情，失败时清除已保存的登录信息
    private void requestUserInfo(UserInfoDto userInfoDto) {
        // Builds a fresh client from getAuthRetro with this activity on each call rather than
        // reusing userInterface.
        BaseInterface baseInterface = HdsRetrofitUtil.getInstance().getAuthRetro(Constants.BASE_URL, this)
                .create(BaseInterface.class);
        Call<UserInfoApiResponseDto> call = baseInterface.requestUserInfo();
        HdsRetrofitUtil.getInstance().doRequest(this, call, new BaseNetCallback<UserInfoApiResponseDto>() {
            @Override
            public void onSuccess(UserInfoApiResponseDto data) {
                hideLoading();

                // Adds the detail to the same object that was saved after login, then saves it
                // again so the stored record holds the token and the detail together.
                userInfoDto.setDetail(data.getData());
                UserUtil.getInstance().saveUserInfo(LoginActivity.this, userInfoDto);

                goToActivity(LoginActivity.this, HomeActivity.class);
                // Finishing removes the login screen from the back stack, so pressing back from
                // HomeActivity does not return here.
                finish();
            }

            @Override
            public void onFailed(FailDto data) {
                Toast.makeText(LoginActivity.this, data.getMsg(), Toast.LENGTH_SHORT).show();
                hideLoading();

                UserUtil.getInstance().clearUserInfo(LoginActivity.this);
            }
        });
    }

    // 请求验证码
    private void requestAuthCode() {
        AuthCodeApiRequestDto authCodeApiRequestDto = new AuthCodeApiRequestDto();
        authCodeApiRequestDto.setPhone(edtPhone.getText().toString().trim());
        // Marks the request as a login code, which keeps it apart from other uses of the same code
        // endpoint.
        authCodeApiRequestDto.setModeLogin();

        Call<AuthCodeApiResponseDto> call = userInterface.requestAuthCode(authCodeApiRequestDto);
        HdsRetrofitUtil.getInstance().doRequest(this, call, new BaseNetCallback<AuthCodeApiResponseDto>() {
            @Override
            public void onSuccess(AuthCodeApiResponseDto data) {
                // On success only a toast is shown; the countdown started in sendVerifyCode keeps
                // its own schedule.
                Toast.makeText(LoginActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailed(FailDto data) {
                Toast.makeText(LoginActivity.this, data.getMsg(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (countDownTimer != null) {
            // Cancelling stops onTick and onFinish from touching btnSendCode after the activity is
            // gone, and nulling the field lets a later destroy skip the cancel.
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs out of UserManager every time this screen comes to the front, including when the
        // user returns from the register or agreement pages.
        UserManager.getInstance().logout();
    }
}
