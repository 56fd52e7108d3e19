/*
 * Tests SMS-code and password login, a stored login surviving a relaunch, token expiry after a
 * backend restart, and the login screen's input checks. refused presses login and waits for a
 * given toast while the login screen stays on top, which is how each rejection is asserted. Codes
 * are read from the backend's record of sent codes through AccountSteps.code, so the tests never
 * need to know a code's value in advance.
 */
package com.sytanex.enterprise.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.quanoren.tools.dto.UserInfoDto;
import com.quanoren.tools.utils.UserUtil;
import com.sytanex.enterprise.service.activities.HomeActivity;
import com.sytanex.enterprise.service.activities.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.backend.BackendServer;

/** J3, J4, J5: logging in by SMS code or password, staying logged in, an expired token. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private static final String PHONE = "13800000001";
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = App.backend();
    }

    private void refused(String toast) throws Exception {
        App.click(R.id.btn_login);
        App.waitFor("toast " + toast, () -> toast.equals(App.toast()));
        assertTrue(App.top() instanceof LoginActivity);
    }

    @Test
    public void codeLoginStoresUserAndOpensHome() throws Exception {
        HomeActivity home = App.loginAs(PHONE);
        UserInfoDto user = UserUtil.getInstance().readUserInfo(home);
        assertEquals("1", user.getId());
        // The backend's token map ties the token saved on the device to user id 1, showing that
        // the saved token is the one issued at login.
        assertEquals("1", server.tokens.get(user.getToken()));
        assertEquals("王经理", user.getDetail().getContactsName());
        assertEquals("0", user.getDetail().getAuthStatus());
    }

    @Test
    public void passwordLoginOpensHome() throws Exception {
        App.launch();
        AccountSteps.toLogin();
        AccountSteps.agree(true);
        App.click(R.id.tv_login_way);
        assertEquals(View.VISIBLE, App.view(R.id.lyt_psd).getVisibility());
        App.type(R.id.edt_phone, PHONE);
        App.type(R.id.edt_psd, "123456");
        App.click(R.id.btn_login);
        HomeActivity home = App.await(HomeActivity.class);
        assertEquals("天津海河制造有限公司", UserUtil.getInstance().readUserInfo(home).getDetail().getName());
    }

    @Test
    public void storedLoginGoesStraightHomeUntilTheTokenExpires() throws Exception {
        App.loginAs(PHONE);
        App.launch();
        AccountSteps.until(HomeActivity.class);

        // App.backend reuses the same port, so the relaunched app reaches the new backend without
        // being given a new address.
        App.backend(); // a restarted backend knows no token: 401
        App.launch();
        LoginActivity login = AccountSteps.until(LoginActivity.class);
        // Home's other calls may toast after it
        App.waitFor("expiry toast", () -> ShadowToast.showedToast("登录信息已过期"));
        assertFalse(UserUtil.getInstance().hasUserInfo(login));
    }

    @Test
    public void loginScreenRefusesBadInputAndWrongOrStaleCodes() throws Exception {
        App.launch();
        AccountSteps.toLogin();
        AccountSteps.agree(false);
        App.type(R.id.edt_phone, PHONE);
        refused("请仔细阅读并同意《用户协议》及《隐私政策》");
        AccountSteps.agree(true);
        App.type(R.id.edt_phone, "");
        refused("手机号不能为空");
        App.type(R.id.edt_phone, "1380000");
        refused("请输入正确手机号");
        App.type(R.id.edt_phone, "13900000000");
        App.click(R.id.btn_send_code);
        App.waitFor("unknown phone", () -> "该手机号未注册".equals(App.toast()));

        // The 30 s advance lets the send-code count-down run out before the next code is
        // requested.
        App.advance(30000);
        App.type(R.id.edt_phone, PHONE);
        refused("验证码不能为空");
        App.type(R.id.edt_code, "123");
        refused("请输入正确验证码");
        String first = AccountSteps.code(server, PHONE, "3", null);
        // Types a code that is sure to differ from the real one: if the sent code is 0000 it types
        // 1111, otherwise 0000.
        App.type(R.id.edt_code, first.equals("0000") ? "1111" : "0000");
        refused("验证码错误");
        // After another 30 s a second code is requested; the first one, now replaced, must be
        // refused, and only the newest one logs in.
        App.advance(30000);
        String second = AccountSteps.code(server, PHONE, "3", first);
        App.type(R.id.edt_code, first);
        refused("验证码错误");
        App.type(R.id.edt_code, second);
        App.click(R.id.btn_login);
        App.await(HomeActivity.class);
    }

    @Test
    public void passwordLoginRefusesShortOrWrongPassword() throws Exception {
        App.launch();
        AccountSteps.toLogin();
        AccountSteps.agree(true);
        App.click(R.id.tv_login_way);
        App.type(R.id.edt_phone, PHONE);
        refused("密码不能为空");
        // 12345 fails the check made on the screen, while 1234567 passes it and is refused as a
        // wrong phone or password, unlike the 123456 that logs in in passwordLoginOpensHome.
        App.type(R.id.edt_psd, "12345");
        refused("密码格式错误");
        App.type(R.id.edt_psd, "1234567");
        refused("手机号或密码错误");
    }
}
