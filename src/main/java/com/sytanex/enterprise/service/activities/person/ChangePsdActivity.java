/*
 * Lets a user reset their password through phone verification. The send-code button checks the
 * phone number, locks itself behind a 30-second countdown and requests a code. The modify button
 * checks all four fields before sending the phone, the code and the hashed new password. Both
 * requests use the authenticated Retrofit service built in initData and report their results as
 * toasts. The countdown timer is the only state kept between calls, and onDestroy cancels it.
 */
package com.sytanex.enterprise.service.activities.person;

import android.os.CountDownTimer;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.quanoren.tools.dto.FailDto;
import com.quanoren.tools.net.BaseNetCallback;
import com.quanoren.tools.utils.EncryptUtil;
import com.quanoren.tools.utils.HdsRetrofitUtil;
import com.quanoren.tools.utils.KeyboardUtil;
import com.quanoren.tools.utils.StatusBarUtil;
import com.quanoren.tools.utils.StringUtil;
import com.sytanex.enterprise.service.Constants;
import com.sytanex.enterprise.service.R;
import com.sytanex.enterprise.service.activities.base.BasicActivity;
import com.sytanex.enterprise.service.api.UserInterface;
import com.sytanex.enterprise.service.dto.AuthCodeApiRequestDto;
import com.sytanex.enterprise.service.dto.AuthCodeApiResponseDto;
import com.sytanex.enterprise.service.dto.ResultResponseDto;
import com.sytanex.enterprise.service.dto.UpdatePsdApiRequestDto;

import retrofit2.Call;

public class ChangePsdActivity extends BasicActivity {
    private Button btnSendCode;
    private EditText edtPhone;
    private EditText edtVerifyCode;
    private EditText edtNewPsd;
    private EditText edtConfirmPsd;
    private Button btnModifyPsd;

    private UserInterface userInterface;

    /**
     * Holds the latest countdown so onDestroy can cancel it; a new one is created only after the
     * previous one finishes, because the send button stays disabled until then.
     */
    private CountDownTimer timer;

    @Override
    protected void initView() {
        StatusBarUtil.setStatusBarColor(this, R.color.blue_primary);
        setContentView(R.layout.activity_change_psd);
        setCommonActionBar(findViewById(R.id.lyt_action_bar), "修改密码");

        btnSendCode = findViewById(R.id.btn_send_code);
        edtPhone = findViewById(R.id.edt_phone);
        edtVerifyCode = findViewById(R.id.edt_verify_code);
        edtNewPsd = findViewById(R.id.edt_new_psd);
        edtConfirmPsd = findViewById(R.id.edt_confirm_psd);
        btnModifyPsd = findViewById(R.id.btn_modify_psd);
    }

    @Override
    protected void initData() {
        // Shared by requestAuthCode and modifyPsd, created from the authenticated Retrofit
        // instance for Constants.BASE_URL.
        userInterface = HdsRetrofitUtil.getInstance()
                .getAuthRetro(Constants.BASE_URL, ChangePsdActivity.this)
                .create(UserInterface.class);
    }

    @Override
    protected void initEvent() {
        // Checks run in order: an empty phone shows the empty-number toast, a non-empty one that
        // fails StringUtil.isMobile shows the invalid-number toast, and only a number passing both
        // reaches sendVerifyCode.
        btnSendCode.setOnClickListener(v -> {
            KeyboardUtil.hideInputKeyboad(ChangePsdActivity.this);
            String phone = edtPhone.getText().toString().trim();
            if (StringUtil.isNullOrEmpty(phone)) {
                Toast.makeText(ChangePsdActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
            } else {
                if (StringUtil.isMobile(phone)) {
                    sendVerifyCode();
                } else {
                    Toast.makeText(ChangePsdActivity.this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
                }
            }

        });

        btnModifyPsd.setOnClickListener(v -> modifyPsd());
    }

    @Override
    protected void initLogic() {

    }

    private void sendVerifyCode() {
        // Disabling first blocks repeat presses for the whole countdown; only onFinish re-enables
        // the button, whether or not the code request succeeded.
        btnSendCode.setEnabled(false);

        timer = new CountDownTimer(30000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 29,400 ms remaining shows (29s); with a 1000 ms
                // interval the label counts down once per second.
                String strTime = "(" + millisUntilFinished / 1000 + "s)";
                btnSendCode.setText(strTime);
            }

            @Override
            public void onFinish() {
                btnSendCode.setText(getString(R.string.cn_get_verify_code));
                btnSendCode.setEnabled(true);
            }
        };
        timer.start();

        // The request is sent after the timer starts, so the lockout is already in place while the
        // call is pending.
        requestAuthCode();
    }

    private void requestAuthCode() {
        AuthCodeApiRequestDto authCodeApiRequestDto = new AuthCodeApiRequestDto();
        authCodeApiRequestDto.setPhone(edtPhone.getText().toString().trim());
        authCodeApiRequestDto.setModeChangePsd();

        Call call = userInterface.requestAuthCode(authCodeApiRequestDto);
        HdsRetrofitUtil.getInstance().doRequest(ChangePsdActivity.this, call, new BaseNetCallback<AuthCodeApiResponseDto>() {
            @Override
            public void onSuccess(AuthCodeApiResponseDto data) {
                Toast.makeText(ChangePsdActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailed(FailDto failObj) {
                Toast.makeText(ChangePsdActivity.this, failObj.getMsg(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void modifyPsd() {
        String phone = edtPhone.getText().toString().trim();
        String verifyCode = edtVerifyCode.getText().toString().trim();
        String newPsd = edtNewPsd.getText().toString().trim();
        String confirmPsd = edtConfirmPsd.getText().toString().trim();

        // An empty errMsg means every check passed; the else-if chain keeps only the first
        // failure, so with a filled phone, an empty code and mismatched passwords the user sees
        // only the empty-code message.
        String errMsg = "";
        if (StringUtil.isNullOrEmpty(phone)) {
            errMsg = "手机号不能为空";
        } else if (StringUtil.isNullOrEmpty(verifyCode)) {
            errMsg = "验证码不能为空";
        } else if (StringUtil.isNullOrEmpty(newPsd)) {
            errMsg = "请输入新密码";
        } else if (StringUtil.isNullOrEmpty(confirmPsd)) {
            errMsg = "请再次输入新密码";
        } else if (!newPsd.equals(confirmPsd)) {
            errMsg = "两次输入的密码不一致";
        }

        if (StringUtil.isNullOrEmpty(errMsg)) {
            UpdatePsdApiRequestDto updatePsdApiRequestDto = new UpdatePsdApiRequestDto();
            updatePsdApiRequestDto.setPhone(edtPhone.getText().toString().trim());
            // The password goes through EncryptUtil.String2MD5 and the server receives that
            // result, not the typed text; here the phone is checked only for emptiness, not with
            // isMobile.
            updatePsdApiRequestDto.setPassword(EncryptUtil.String2MD5(edtNewPsd.getText().toString().trim()));
            updatePsdApiRequestDto.setAuthCode(edtVerifyCode.getText().toString().trim());

            Call call = userInterface.updatePsdByMsg(updatePsdApiRequestDto);
            HdsRetrofitUtil.getInstance().doRequest(ChangePsdActivity.this, call, new BaseNetCallback<ResultResponseDto>() {
                @Override
                public void onSuccess(ResultResponseDto data) {
                    Toast.makeText(ChangePsdActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                    // The screen closes only on success, so after a failure the form stays filled
                    // for another try.
                    finish();
                }

                @Override
                public void onFailed(FailDto failObj) {
                    Toast.makeText(ChangePsdActivity.this, failObj.getMsg(), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(ChangePsdActivity.this, errMsg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick and onFinish from updating the button of a destroyed activity;
        // timer is null if no code was ever requested.
        if (timer != null) {
            timer.cancel();
        }
    }
}
