/*
 * Checks the version check that the splash screen runs at launch against the version set on the
 * backend. With the same version the app reaches login with no dialog. With a newer optional
 * version an update dialog offers an APK link and can be closed. With a forced one the close
 * button is gone and the app stays on the splash screen.
 */
package com.sytanex.enterprise.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.sytanex.enterprise.service.activities.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;

import standin.backend.BackendServer;

/** J1: the version check at launch. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = App.backend();
    }

    @Test
    public void sameVersionGoesToLoginAfterCountdown() throws Exception {
        assertTrue(App.launch() instanceof SplashActivity);
        AccountSteps.toLogin();
        assertNull(App.dialog());
    }

    @Test
    public void newerVersionShowsUpdateDialog() throws Exception {
        server.account.setVersion(2, "1.1.0", false);
        App.launch();
        App.waitFor("update dialog", () -> App.dialog() != null);
        assertEquals(View.VISIBLE, App.view(R.id.img_close).getVisibility());
        // performClick is used instead of App.click, so no settle runs, and the ACTION_VIEW intent
        // is then popped straight from the application's started-activity queue and checked.
        App.view(R.id.btn_update).performClick();
        Intent update = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        assertEquals(server.address() + "enterpriseservice/apk/2/保准成_release_1.1.0.apk", update.getDataString());
        App.click(R.id.img_close);
        assertNull(App.dialog());
        AccountSteps.toLogin();
    }

    @Test
    public void forcedUpdateHasNoCloseButton() throws Exception {
        // as the operator changes it (README)
        HttpURLConnection c = (HttpURLConnection) new URL(server.address() + "operator/version?versionCode=3&versionName=2.0.0&isForce=true").openConnection();
        c.setRequestMethod("POST");
        assertEquals(200, c.getResponseCode());
        App.launch();
        App.waitFor("update dialog", () -> App.dialog() != null);
        assertEquals(View.GONE, App.view(R.id.img_close).getVisibility());
        // Runs the app's clock 5 s; a forced update must keep the splash screen on top rather than
        // moving on to login.
        App.advance(5000);
        assertTrue(App.top() instanceof SplashActivity);
    }
}
