package com.sytanex.enterprise.service;

import static org.junit.Assert.assertEquals;

import com.quanoren.tools.utils.UserUtil;
import com.sytanex.enterprise.service.activities.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Before
    public void setUp() throws Exception {
        App.backend();
    }

    @Test
    public void codeLoginStoresUserAndOpensHome() throws Exception {
        HomeActivity home = App.loginAs("13800000001");
        App.waitFor("user details", () -> UserUtil.getInstance().readUserInfo(home).getDetail() != null);
        assertEquals("0", UserUtil.getInstance().readUserInfo(home).getDetail().getAuthStatus());
    }
}
