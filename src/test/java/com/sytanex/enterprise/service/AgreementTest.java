/*
 * Checks from the login screen, and then from the register screen, that each agreement link opens
 * PrivacyActivity with the expected title and a page whose HTML holds an expected phrase. setUp
 * starts a fresh backend, launches the app and walks to login. shows then waits for the page,
 * reads the WebView through its Robolectric shadow and presses back, so that the next link is
 * clicked on the screen it came from.
 */
package com.sytanex.enterprise.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.sytanex.enterprise.service.activities.RegisterActivity;
import com.sytanex.enterprise.service.activities.person.PrivacyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** J6: the privacy (type 0) and service (type 1) texts from the login and register screens (settings: MineTest). */
@RunWith(RobolectricTestRunner.class)
public class AgreementTest {
    @Before
    public void setUp() throws Exception {
        App.backend();
        App.launch();
        AccountSteps.toLogin();
    }

    /** Opens the link, checks the page's title and text, goes back. */
    static void shows(String title, String text) throws Exception {
        PrivacyActivity page = App.await(PrivacyActivity.class);
        assertEquals(title, App.text(R.id.tv_title));
        ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.webView));
        // The text reaches the WebView later than the screen itself, so this waits until
        // loadDataWithBaseURL has been recorded, because reading it earlier gives null.
        App.waitFor("text", () -> web.getLastLoadDataWithBaseURL() != null);
        assertTrue(web.getLastLoadDataWithBaseURL().data, web.getLastLoadDataWithBaseURL().data.contains(text));
        App.click(R.id.btn_back);
    }

    @Test
    public void loginAndRegisterLinksShowTheTexts() throws Exception {
        AccountSteps.link(R.id.tv_privacy, "《隐私政策》");
        shows("隐私协议", "我们只收集提供服务所需的手机号");
        AccountSteps.link(R.id.tv_privacy, "《用户协议》");
        shows("服务协议", "即同意如实填写企业信息");
        AccountSteps.link(R.id.tv_register, "注册");
        App.await(RegisterActivity.class);
        AccountSteps.link(R.id.tv_privacy, "《隐私政策》");
        shows("隐私协议", "不向第三方提供");
        AccountSteps.link(R.id.tv_privacy, "《用户协议》");
        shows("服务协议", "对上传材料的真实性负责");
    }
}
