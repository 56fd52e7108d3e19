package com.sytanex.enterprise.service;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: starts the backend stand-in and the app under Robolectric from the
 * manifest's launcher activity, lets it run to the screen it reaches, and prints what that screen
 * shows. Not a test: surefire runs it only when named (-Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        System.out.println("backend stand-in: " + App.backend().address());
        App.launch();
        System.out.println("started: " + App.screenText());
        App.runUntil("a screen past the splash", () -> !App.top().getClass().getSimpleName().equals("SplashActivity") || App.dialog() != null);
        System.out.println("reached: " + App.screenText());
    }
}
