package com.sytanex.enterprise.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sytanex.enterprise.service.activities.LoginActivity;
import com.sytanex.enterprise.service.activities.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Before
    public void setUp() throws Exception {
        App.backend();
    }

    @Test
    public void launcherReachesLoginAfterCountdown() throws Exception {
        assertTrue(App.launch() instanceof SplashActivity);
        App.waitFor("version check", () -> App.top() instanceof SplashActivity);
        App.advance(2500);
        LoginActivity login = App.await(LoginActivity.class);
        assertEquals(login, App.top());
    }
}
