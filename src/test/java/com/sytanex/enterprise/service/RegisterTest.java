/*
 * Registers a new phone from the login screen's link and checks the refusals on the way. setUp
 * starts the app and reaches the login screen before each test. PHONE is unregistered at the
 * start, while 13800000001 already has an account.
 */
package com.sytanex.enterprise.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.sytanex.enterprise.service.activities.LoginActivity;
import com.sytanex.enterprise.service.activities.RegisterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackendServer;

/** J2: register from the login screen's link. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    private static final String PHONE = "13900000009";
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = App.backend();
        App.launch();
        AccountSteps.toLogin();
    }

    private RegisterActivity openRegister() throws Exception {
        AccountSteps.link(R.id.tv_register, "注册");
        return App.await(RegisterActivity.class);
    }

    /**
     * Clicks register, waits for the given toast and requires the register screen to still be on
     * top.
     */
    private void refused(String toast) throws Exception {
        App.click(R.id.btn_register);
        App.waitFor("toast " + toast, () -> toast.equals(App.toast()));
        assertTrue(App.top() instanceof RegisterActivity);
    }

    @Test
    public void registerReturnsToLoginInCodeMode() throws Exception {
        App.click(R.id.tv_login_way); // password mode before leaving
        RegisterActivity register = openRegister();
        AccountSteps.agree(true);
        App.type(R.id.edt_phone, PHONE);
        App.type(R.id.edt_code, AccountSteps.code(server, PHONE, "1", null));
        App.click(R.id.btn_register);
        // Success finishes the register screen, the backend gains the user and login shows the
        // code fields, although password mode was chosen before.
        App.waitFor("registered", register::isFinishing);
        assertEquals("注册成功", App.toast());
        assertNotNull(server.account.userByPhone(PHONE));
        App.await(LoginActivity.class);
        assertEquals(View.VISIBLE, App.view(R.id.lyt_code).getVisibility());
        assertEquals(View.GONE, App.view(R.id.lyt_psd).getVisibility());
    }

    @Test
    public void registerRefusesBadPhoneUntickedAgreementAndWrongCode() throws Exception {
        openRegister();
        App.type(R.id.edt_phone, PHONE);
        // The agreement is checked first: with a phone typed but the box unticked the agreement
        // toast shows.
        refused("请仔细阅读并同意《用户注册协议》");
        AccountSteps.agree(true);
        App.type(R.id.edt_phone, "");
        refused("手机号不能为空");
        // Ten digits starting with 2 fail the phone format check.
        App.type(R.id.edt_phone, "2390000000");
        refused("请输入正确手机号");
        App.type(R.id.edt_phone, "13800000001");
        App.click(R.id.btn_send_code);
        App.waitFor("taken phone", () -> "该手机号已注册".equals(App.toast()));

        // 30 s pass before a code is requested for the other phone.
        App.advance(30000);
        App.type(R.id.edt_phone, PHONE);
        String code = AccountSteps.code(server, PHONE, "1", null);
        App.type(R.id.edt_code, "");
        refused("验证码不能为空");
        // A code differing from the real one is refused by the server, and no user is created.
        App.type(R.id.edt_code, code.equals("0000") ? "1111" : "0000");
        refused("验证码错误");
        assertNull(server.account.userByPhone(PHONE));
    }
}
