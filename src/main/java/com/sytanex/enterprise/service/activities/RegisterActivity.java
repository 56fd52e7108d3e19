/*
 * Runs the registration screen, where a user signs up with a phone number and a four-character
 * verification code. initView binds the views, initData builds the API client and fills the
 * welcome and agreement text, and initEvent wires the buttons. Both the send-code and register
 * buttons first require the agreement checkbox, then validate input, then call the server through
 * HdsRetrofitUtil.doRequest. Sending a code disables its button for a 30-second countdown held in
 * countDownTimer. onDestroy cancels that countdown. A successful registration and a tap on the
 * login link both end the screen with RESULT_OK.
 */
package com.sytanex.enterprise.service.activities;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.quanoren.tools.dto.FailDto;
import com.quanoren.tools.net.BaseNetCallback;
import com.quanoren.tools.utils.HdsRetrofitUtil;
import com.quanoren.tools.utils.KeyboardUtil;
import com.quanoren.tools.utils.StatusBarUtil;
import com.quanoren.tools.utils.StringUtil;
import com.sytanex.enterprise.service.Constants;
import com.sytanex.enterprise.service.R;
import com.sytanex.enterprise.service.activities.base.BasicActivity;
import com.sytanex.enterprise.service.activities.person.PrivacyActivity;
import com.sytanex.enterprise.service.api.UserInterface;
import com.sytanex.enterprise.service.dto.AuthCodeApiRequestDto;
import com.sytanex.enterprise.service.dto.AuthCodeApiResponseDto;
import com.sytanex.enterprise.service.dto.LoginApiResponseDto;
import com.sytanex.enterprise.service.dto.RegisterApiRequestDto;

import retrofit2.Call;

public class RegisterActivity extends BasicActivity {

    private TextView tvPrivacy;
    private Button btnSendCode;
    private EditText edtPhone;
    private EditText edtCode;
    private CheckBox cbPrivacy;
    private TextView tvLoginWay;
    private Button btnRegister;
    private UserInterface userInterface;
    /**
     * Null until the first code request, and kept as a field so onDestroy can cancel a countdown
     * that is still running.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_register);
        StatusBarUtil.setTransparentStatusBar(this);

        tvPrivacy = findViewById(R.id.tv_privacy);
        // Makes the tap highlight transparent, so pressing a clickable span in the agreement text
        // shows no coloured background.
        tvPrivacy.setHighlightColor(ContextCompat.getColor(this, R.color.TRANSPARENT));
        btnSendCode = findViewById(R.id.btn_send_code);
        edtPhone = findViewById(R.id.edt_phone);
        edtCode = findViewById(R.id.edt_code);
        cbPrivacy = findViewById(R.id.cb_privacy);
        tvLoginWay = findViewById(R.id.tv_login_way);
        btnRegister = findViewById(R.id.btn_register);
    }

    @Override
    protected void initData() {
        // Built on getRetro, and shared by requestVerifyCode and requestRegister, so it must be
        // set before either button can send a request.
        userInterface = HdsRetrofitUtil.getInstance().getRetro(Constants.BASE_URL).create(UserInterface.class);

        setWelcomeTxt();
        setPrivacyTxt();
    }

    @Override
    protected void initLogic() {
    }

    @Override
    protected void initEvent() {
        // 获取验证码
        btnSendCode.setOnClickListener(v -> {
            KeyboardUtil.hideInputKeyboad(RegisterActivity.this);
            // The agreement check runs before any field check, so an unchecked box hides phone
            // errors until it is ticked.
            if (!cbPrivacy.isChecked()) {
                Toast.makeText(RegisterActivity.this, "请仔细阅读并同意《用户注册协议》", Toast.LENGTH_SHORT).show();
                return;
            }

            // 检查手机号
            String phone = edtPhone.getText().toString().trim();
            if (StringUtil.isNullOrEmpty(phone)) {
                Toast.makeText(RegisterActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
            } else if (!StringUtil.isMobile(phone)) {
                Toast.makeText(RegisterActivity.this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
            } else {
                // Reached only with a non-empty trimmed phone that passes StringUtil.isMobile,
                // which is why requestVerifyCode reads the field again without rechecking it.
                sendVerifyCode();
            }
        });

        // Returns the same RESULT_OK as a successful registration, so the calling screen cannot
        // tell a switch back to login from a finished sign-up by the result code alone.
        tvLoginWay.setOnClickListener(v -> {
            setResult(RESULT_OK);
            finish();
        });

        btnRegister.setOnClickListener(v -> {
            KeyboardUtil.hideInputKeyboad(RegisterActivity.this);
            if (!cbPrivacy.isChecked()) {
                Toast.makeText(RegisterActivity.this, "请仔细阅读并同意《用户注册协议》", Toast.LENGTH_SHORT).show();
                return;
            }

            KeyboardUtil.hideInputKeyboad(RegisterActivity.this);
            // 检查手机号
            String phone = edtPhone.getText().toString().trim();
            if (StringUtil.isNullOrEmpty(phone)) {
                Toast.makeText(RegisterActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            if (!StringUtil.isMobile(phone)) {
                Toast.makeText(RegisterActivity.this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
                return;
            }
            // 检查验证码
            String verifyCode = edtCode.getText().toString().trim();
            if (StringUtil.isNullOrEmpty(verifyCode)) {
                Toast.makeText(RegisterActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            // The trimmed code must be exactly four characters long. For example, "123" and
            // "12345" are both rejected here. The characters themselves are not checked, so a code
            // such as "ab12" passes.
            if (verifyCode.length() != 4) {
                Toast.makeText(RegisterActivity.this, "请输入正确验证码", Toast.LENGTH_SHORT).show();
                return;
            }

            // 发送 注册 请求
            requestRegister();
        });
    }

    private void setWelcomeTxt() {
        String welcomeTxt = getString(R.string.cn_welcome_register_with_dot) + getString(R.string.app_name);
        TextView tvWelcome = findViewById(R.id.tv_welcome);
        tvWelcome.setText(welcomeTxt);
    }

    /**
     * Joins four string resources into one line and makes two ranges of it clickable. Both ranges
     * open PrivacyActivity, each with a different title extra.
     */
    private void setPrivacyTxt() {
        String privacy = getString(R.string.cn_i_agree)
                + getString(R.string.cn_user_protocal_with_symbol)
                + getString(R.string.cn_and)
                + getString(R.string.cn_privacy_policy_with_symbol);
        SpannableStringBuilder spStr = new SpannableStringBuilder(privacy);

        // 用户注册协议
        ClickableSpan userProtocolSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(RegisterActivity.this, PrivacyActivity.class);
                intent.putExtra("title", "服务协议");
                startActivity(intent);
            }

            // Paints the span in the clickable_span colour with no underline and no shadow. It
            // starts from the default link style set by super.
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(RegisterActivity.this, R.color.clickable_span));
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        };
        // Hard-coded range covering characters 3 to 8, since the end index 9 is exclusive. It only
        // lines up with the protocol text while the resource strings keep their current lengths.
        // With EXCLUSIVE_EXCLUSIVE, text inserted at either edge is not added to the span.
        spStr.setSpan(userProtocolSpan, 3, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 隐私政策
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(RegisterActivity.this, PrivacyActivity.class);
                intent.putExtra("title", "隐私协议");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(RegisterActivity.this, R.color.clickable_span));
                ds.setUnderlineText(false);
                ds.clearShadowLayer();

            }
        };
        // Runs from index 10 to the end of the joined text, leaving character 9 unlinked between
        // the two spans. If the joined string were shorter than 10 characters, setSpan would
        // throw.
        spStr.setSpan(privacySpan, 10, privacy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvPrivacy.setText(spStr);
        // Without LinkMovementMethod the TextView does not pass touches to its ClickableSpans, so
        // neither link would respond.
        tvPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Disables the button and starts the countdown before the request goes out. The countdown runs
     * its full 30 seconds whether the request succeeds or fails. While the button is disabled, no
     * second timer can be started from it.
     */
    private void sendVerifyCode() {
        btnSendCode.setEnabled(false);
        countDownTimer = new CountDownTimer(30 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates the remaining time. For example, 29,400 ms gives 29,
                // and the button shows "(29s)".
                btnSendCode.setText("(" + millisUntilFinished / 1000 + "s)");
            }

            @Override
            public void onFinish() {
                btnSendCode.setText(getString(R.string.cn_get_verify_code));
                btnSendCode.setEnabled(true);
            }
        };
        countDownTimer.start();
        // 发送验证码请求
        requestVerifyCode();
    }

    private void requestVerifyCode() {
        AuthCodeApiRequestDto requestDto = new AuthCodeApiRequestDto();
        requestDto.setPhone(edtPhone.getText().toString().trim());
        // Sets the request's register mode, the one difference from a plain code request built
        // from the same DTO.
        requestDto.setModeRegister();
        Call<AuthCodeApiResponseDto> call = userInterface.requestAuthCode(requestDto);
        HdsRetrofitUtil.getInstance().doRequest(this, call, new BaseNetCallback<AuthCodeApiResponseDto>() {
            @Override
            public void onSuccess(AuthCodeApiResponseDto responseDto) {
                Toast.makeText(RegisterActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailed(FailDto failDto) {
                Toast.makeText(RegisterActivity.this, failDto.getMsg(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 发送 注册 请求
     */
    private void requestRegister() {
        // The loading indicator is hidden in both callbacks, so each server outcome clears it.
        showLoading();
        RegisterApiRequestDto requestDto = new RegisterApiRequestDto();
        requestDto.setPhone(edtPhone.getText().toString().trim());
        requestDto.setAuthCode(edtCode.getText().toString().trim());
        Call<LoginApiResponseDto> call = userInterface.register(requestDto);
        HdsRetrofitUtil.getInstance().doRequest(this, call, new BaseNetCallback<LoginApiResponseDto>() {
            @Override
            public void onSuccess(LoginApiResponseDto responseDto) {
                Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
                hideLoading();
                // The LoginApiResponseDto body is not read. The caller only receives RESULT_OK
                // before this screen finishes.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailed(FailDto failDto) {
                Toast.makeText(RegisterActivity.this, failDto.getMsg(), Toast.LENGTH_SHORT).show();
                hideLoading();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick and onFinish from touching btnSendCode after the activity is
        // gone.
        if (countDownTimer != null) countDownTimer.cancel();
    }
}
