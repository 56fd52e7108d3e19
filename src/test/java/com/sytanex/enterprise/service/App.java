package com.sytanex.enterprise.service;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.sytanex.enterprise.service.activities.HomeActivity;
import com.sytanex.enterprise.service.activities.LoginActivity;
import com.sytanex.enterprise.service.mimc.UserManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import standin.backend.BackendServer;

/**
 * Runs the app as a user does: from the launcher's activity, following each screen the app starts,
 * against the backend stand-in.
 */
public final class App {
    private static BackendServer server;
    private static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    /** Screens another one covers (paused and stopped). */
    private static final Set<ActivityController<? extends Activity>> stopped = new HashSet<>();
    /** Screens started for a result, with the screen that asked. */
    private static final Map<ActivityController<? extends Activity>, Activity> askedBy = new HashMap<>();

    private App() {
    }

    /**
     * A fresh backend stand-in, on the same port for the whole run, since the app reads its
     * address once.
     */
    public static BackendServer backend() throws Exception {
        int port = 0;
        if (server != null) {
            port = server.port();
            server.stop();
        }
        server = BackendServer.start(port);
        System.setProperty("enterprise.server", server.address());
        return server;
    }

    /** Starts the activity the manifest names for MAIN/LAUNCHER and lets it settle. */
    public static Activity launch() throws Exception {
        // A new start is a new process: the last run's Home hears nothing more from MIMC.
        UserManager.getInstance().setHandleMIMCMsgListener((UserManager.OnHandleMIMCMsgListener) Proxy.newProxyInstance(
                App.class.getClassLoader(), new Class<?>[]{UserManager.OnHandleMIMCMsgListener.class}, (proxy, method, args) -> null));
        UserManager.getInstance().logout();
        screens.clear();
        stopped.clear();
        askedBy.clear();
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        assertNotNull("no launcher activity", info);
        intent.setClassName(context, info.activityInfo.name);
        open(intent);
        settle();
        return top();
    }

    @SuppressWarnings("unchecked")
    private static void open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> below = screens.isEmpty() ? null : screens.get(screens.size() - 1);
        Activity asker = null;
        if (below != null) {
            ShadowActivity.IntentForResult asked = shadowOf(below.get()).peekNextStartedActivityForResult();
            if (asked != null && asked.intent.filterEquals(intent) && asked.requestCode >= 0) {
                shadowOf(below.get()).getNextStartedActivityForResult();
                asker = below.get();
            }
            if (stopped.add(below)) {
                below.pause().stop();
            }
        }
        ActivityController<? extends Activity> opened = Robolectric.buildActivity(type, intent).setup();
        screens.add(opened);
        if (asker != null) {
            askedBy.put(opened, asker);
        }
    }

    /** Closes a finished screen; a result it was asked for goes back to the screen that asked. */
    private static void close(ActivityController<? extends Activity> c) {
        if (!stopped.remove(c)) {
            c.pause().stop();
        }
        c.destroy();
        Activity asker = askedBy.remove(c);
        if (asker != null && !asker.isFinishing()) {
            shadowOf(asker).receiveResult(c.get().getIntent(), shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
        }
    }

    /**
     * Logs in through the app's screens with an SMS code, as a user does: launcher, login screen,
     * agreement, code, Home. Returns the Home screen.
     */
    public static HomeActivity loginAs(String phone) throws Exception {
        launch();
        runUntil("login screen", () -> top() instanceof LoginActivity);
        CheckBox agree = (CheckBox) view(R.id.cb_privacy);
        if (!agree.isChecked()) {
            agree.performClick();
        }
        type(R.id.edt_phone, phone);
        click(R.id.btn_send_code);
        waitFor("SMS code", () -> server.account.lastCode(phone, "3") != null);
        type(R.id.edt_code, server.account.lastCode(phone, "3"));
        click(R.id.btn_login);
        return await(HomeActivity.class);
    }

    /** Recreates the screen on top, as a rotation does, and returns the new one. */
    public static Activity recreate() throws Exception {
        screens.get(screens.size() - 1).recreate();
        settle();
        return top();
    }

    /** Runs what is due on the main thread, opens started screens and drops finished ones. */
    public static void settle() throws Exception {
        for (int round = 0; round < 50; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            boolean changed = started != null;
            if (started != null && started.getComponent() != null) {
                open(started);
            }
            for (int i = screens.size() - 1; i >= 0; i--) {
                Activity a = screens.get(i).get();
                if (a.isFinishing() && !a.isDestroyed()) {
                    close(screens.remove(i));
                    changed = true;
                } else if (a.isDestroyed()) {
                    stopped.remove(screens.remove(i));
                }
            }
            ActivityController<? extends Activity> c = screens.isEmpty() ? null : screens.get(screens.size() - 1);
            if (c != null && stopped.remove(c)) {
                c.restart().resume().windowFocusChanged(true);
            }
            if (!changed) {
                return;
            }
        }
    }

    /** Settles until the condition holds, for up to 10 s of real time (the backend answers on its own threads). */
    public static void waitFor(String what, BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            settle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what + "; screen: " + screenText());
            }
            Thread.sleep(20);
        }
    }

    /**
     * Lets the app's clock run on, half a second a step, until the condition holds (count-downs
     * that start when an answer arrives, timers), for up to 10 s of real time.
     */
    public static void runUntil(String what, BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what + "; screen: " + screenText());
            }
            advance(500);
            Thread.sleep(20);
        }
    }

    /** Lets the app's clock run on (count-downs, timers). */
    public static void advance(long millis) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        settle();
    }

    public static Activity top() {
        return screens.isEmpty() ? null : screens.get(screens.size() - 1).get();
    }

    /** Waits until the screen on top is of the given type. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T await(Class<T> type) throws Exception {
        waitFor(type.getSimpleName(), () -> type.isInstance(top()));
        return (T) top();
    }

    /** The view of that id on the dialog in front, else on the screen on top. */
    public static View view(int id) {
        Dialog dialog = dialog();
        View v = dialog != null ? dialog.findViewById(id) : null;
        return v != null ? v : top().findViewById(id);
    }

    public static void click(int id) throws Exception {
        View v = view(id);
        assertNotNull("no view " + id, v);
        v.performClick();
        settle();
    }

    public static void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    /** Waits until the view of that id shows the text (answers fill views when they arrive). */
    public static void waitText(int id, String expected) throws Exception {
        waitFor("\"" + expected + "\" in view " + id, () -> view(id) != null && expected.equals(text(id)));
    }

    public static String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The dialog showing in front of the screen on top, if any. */
    public static Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && activity(shown.get(i).getContext()) == top()) {
                return shown.get(i);
            }
        }
        return null;
    }

    private static Context activity(Context c) {
        while (!(c instanceof Activity) && c instanceof ContextWrapper) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c;
    }

    /** The texts a user sees: the screen on top, then the dialog in front of it. */
    public static String screenText() {
        StringBuilder sb = new StringBuilder();
        if (top() != null) {
            sb.append(top().getClass().getSimpleName()).append(":");
            collect(top().getWindow().getDecorView(), sb);
        }
        if (dialog() != null) {
            sb.append(" | dialog:");
            collect(dialog().getWindow().getDecorView(), sb);
        }
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            CharSequence s = t.getText().length() > 0 ? t.getText() : t.getHint();
            if (s != null && s.length() > 0) {
                sb.append(" [").append(s).append("]");
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), sb);
            }
        }
    }
}
