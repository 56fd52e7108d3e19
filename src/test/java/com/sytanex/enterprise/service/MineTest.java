/*
 * Drives the mine tab of a logged-in home screen through Robolectric against the BackendServer
 * that setUp takes from App.backend(). A verified and an unverified account see different status,
 * hint and portrait. Each entry screen opens and comes back home. A password change is proved by
 * logging in with the old and new passwords, and the settings screen clears the cache, shows both
 * agreements, checks versions and deletes the account. Tests read the backend's account and token
 * stores directly to confirm what the app sent.
 */
package com.sytanex.enterprise.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import com.quanoren.tools.utils.UserUtil;
import com.sytanex.enterprise.service.activities.HomeActivity;
import com.sytanex.enterprise.service.activities.LoginActivity;
import com.sytanex.enterprise.service.activities.SettingActivity;
import com.sytanex.enterprise.service.activities.chat.ChatListActivity;
import com.sytanex.enterprise.service.activities.person.AboutUsActivity;
import com.sytanex.enterprise.service.activities.person.ChangePsdActivity;
import com.sytanex.enterprise.service.activities.person.CompanyInfoActivity;
import com.sytanex.enterprise.service.activities.person.FeedbackActivity;
import com.sytanex.enterprise.service.activities.person.MyDemandActivity;
import com.sytanex.enterprise.service.activities.person.RealNameActivity;
import com.sytanex.enterprise.service.mimc.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import standin.backend.BackendServer;

/** J15 the mine tab and logout, J18 change password, J21 settings. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
    /**
     * Backend whose account and token stores are read for assertions and whose version is raised
     * to steer the update check.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = App.backend();
    }

    /**
     * Logs in and switches the main tab layout to index 3, the mine tab; the home screen returned
     * is the one the later awaits come back to.
     */
    private HomeActivity mine(String phone) throws Exception {
        HomeActivity home = App.loginAs(phone);
        Screen.tab(R.id.main_tab_layout, 3);
        return home;
    }

    /**
     * Clicks an entry, waits for the given screen, presses back on it and waits for HomeActivity
     * again, so the next call starts from the mine tab; a screen that fails to open or to return
     * makes the await fail.
     */
    private void opens(int entry, Class<? extends Activity> screen) throws Exception {
        App.click(entry);
        App.await(screen).onBackPressed();
        App.await(HomeActivity.class);
    }

    @Test
    public void mineShowsTheUserOpensEachEntryAndLogsOut() throws Exception {
        // The first phone belongs to a verified account: the status shows without its hint and a
        // real portrait loads.
        mine("13800000001");
        App.waitText(R.id.tv_name, "天津海河制造有限公司");
        App.waitText(R.id.tv_status, "已认证");
        assertEquals(View.GONE, App.view(R.id.tv_status_hint).getVisibility());
        ImageView portrait = (ImageView) App.view(R.id.img_profile);
        // The portrait counts as loaded only once its drawable is neither null nor a
        // ColorDrawable, the placeholder type the unverified test expects.
        App.waitFor("portrait", () -> portrait.getDrawable() != null && !(portrait.getDrawable() instanceof ColorDrawable));
        opens(R.id.img_info, CompanyInfoActivity.class);
        opens(R.id.lyt_change_psd, ChangePsdActivity.class);
        opens(R.id.lyt_setting, SettingActivity.class);
        opens(R.id.lyt_feedback, FeedbackActivity.class);
        opens(R.id.lyt_demand, MyDemandActivity.class);
        opens(R.id.lyt_msg, ChatListActivity.class);
        UserManager.getInstance().getMIMCUser().logout(); // MIMC drops offline: Home retries in 60 s
        // The drop is settled before logout, so the home screen's 60 s retry is already pending
        // when the home screen closes.
        App.settle();
        App.click(R.id.btn_logout);
        LoginActivity login = App.await(LoginActivity.class);
        // Logout must clear the stored user info as well as open the login screen.
        assertFalse(UserUtil.getInstance().hasUserInfo(login));
        // 61000 ms runs one second past the 60 s retry, so the assertion below shows the closed
        // home screen did not reconnect.
        App.advance(61000);
        assertNull("the closed home logs no one in to MIMC again", UserManager.getInstance().getMIMCUser());
    }

    @Test
    public void unverifiedUserIsOfferedTheCheck() throws Exception {
        // The second phone is an unverified account: the status hint shows, the company-info entry
        // is hidden and the portrait stays a ColorDrawable placeholder.
        mine("13800000002");
        App.waitText(R.id.tv_status, "未认证");
        assertEquals(View.VISIBLE, App.view(R.id.tv_status_hint).getVisibility());
        assertEquals(View.GONE, App.view(R.id.img_info).getVisibility());
        assertTrue("placeholder portrait", ((ImageView) App.view(R.id.img_profile)).getDrawable() instanceof ColorDrawable);
        // For an unverified user the status text is the way into the real-name check.
        App.click(R.id.tv_status);
        App.await(RealNameActivity.class);
    }

    @Test
    public void changedPasswordLogsIn() throws Exception {
        String phone = "13800000002";
        mine(phone);
        App.click(R.id.lyt_change_psd);
        ChangePsdActivity screen = App.await(ChangePsdActivity.class);
        App.type(R.id.edt_phone, phone);
        // Requests a code of type "2" from the backend and keeps it for the final attempt.
        String code = AccountSteps.code(server, phone, "2", null);
        App.click(R.id.btn_modify_psd);
        // The form is sent incomplete step by step to check its validation order: code, then
        // confirmation, then match, then the server's code check.
        assertEquals("验证码不能为空", App.toast());
        // Types a code that differs from the real one: "1111" when the real code is "0000",
        // otherwise "0000", so the server must reject it.
        App.type(R.id.edt_verify_code, code.equals("0000") ? "1111" : "0000");
        App.type(R.id.edt_new_psd, "abc7788");
        App.click(R.id.btn_modify_psd);
        assertEquals("请再次输入新密码", App.toast());
        App.type(R.id.edt_confirm_psd, "abc7789");
        App.click(R.id.btn_modify_psd);
        assertEquals("两次输入的密码不一致", App.toast());
        App.type(R.id.edt_confirm_psd, "abc7788");
        App.click(R.id.btn_modify_psd);
        // A wrong code passes the local checks and is refused by the server, so the toast is
        // waited for instead of read at once.
        App.waitFor("wrong code", () -> "验证码错误".equals(App.toast()));
        App.type(R.id.edt_verify_code, code);
        App.click(R.id.btn_modify_psd);
        // Success finishes the password screen, which is what the wait watches.
        App.waitFor("changed", screen::isFinishing);
        assertEquals("修改成功", App.toast());

        // Logging out and back in proves the backend stored the new password.
        App.click(R.id.btn_logout);
        App.await(LoginActivity.class);
        // Login opens in code mode, so the mode link is tapped to reach the password fields.
        App.click(R.id.tv_login_way);
        App.type(R.id.edt_phone, phone);
        // The old password must now be refused.
        App.type(R.id.edt_psd, "123456");
        App.click(R.id.btn_login);
        App.waitFor("old password", () -> "手机号或密码错误".equals(App.toast()));
        App.type(R.id.edt_psd, "abc7788");
        App.click(R.id.btn_login);
        App.await(HomeActivity.class);
    }

    @Test
    public void settingsShowVersionClearCacheCheckUpdateAndLogOff() throws Exception {
        // File in the app cache directory that the clear-cache action must delete.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pictures.tmp");
        mine("13800000001");
        // Written after login so the size read before clearing includes its 3000 bytes.
        Files.write(cached.toPath(), new byte[3000]);
        App.click(R.id.lyt_setting);
        App.await(SettingActivity.class);
        App.waitText(R.id.tv_version, "v1.0.0");
        // Only the change of the size text is checked, not its value.
        String before = App.text(R.id.tv_cache);
        App.click(R.id.lyt_cache);
        App.click(R.id.btn_clear);
        assertFalse(cached.exists());
        assertNotEquals(before, App.text(R.id.tv_cache));
        App.click(R.id.img_close); // the "cleared" dialog
        assertNull(App.dialog());

        App.click(R.id.lyt_privacy);
        AgreementTest.shows("隐私协议", "不向第三方提供");
        App.click(R.id.lyt_service);
        AgreementTest.shows("服务协议", "对上传材料的真实性负责");

        App.click(R.id.lyt_about_us);
        App.await(AboutUsActivity.class);
        App.click(R.id.btn_check);
        // With the served version unchanged the check shows a dialog that its confirm button
        // closes.
        App.waitFor("newest", () -> App.dialog() != null);
        App.click(R.id.btn_confirm);
        // Raises the backend's version to "1.1.0" with the last argument false, so the next check
        // offers an update that is not forced.
        server.account.setVersion(2, "1.1.0", false);
        App.click(R.id.btn_check);
        // The update dialog is told apart from the first one by having a btn_update view.
        App.waitFor("update dialog", () -> App.dialog() != null && App.dialog().findViewById(R.id.btn_update) != null);
        App.click(R.id.img_close); // not forced: closing only dismisses it
        assertNull(App.dialog());
        assertTrue(App.top() instanceof AboutUsActivity);
        App.top().onBackPressed();
        App.await(SettingActivity.class);

        // Deleting the account must remove the user from the backend, clear the local user info
        // and empty the backend's token store.
        App.click(R.id.lyt_logoff_user);
        App.click(R.id.tv_confirm);
        LoginActivity login = App.await(LoginActivity.class);
        assertNull(server.account.userByPhone("13800000001"));
        assertFalse(UserUtil.getInstance().hasUserInfo(login));
        assertTrue(server.tokens.isEmpty());
    }
}
