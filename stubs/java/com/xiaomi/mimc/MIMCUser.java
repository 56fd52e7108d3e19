/*
 * Stand-in for the MIMC messaging SDK (com.xiaomi.mimc), which no registry serves: the chat user
 * that UserManager creates, logs in and sends through. It talks plain HTTP to the backend
 * stand-in instead of the real messaging service.
 */
package com.xiaomi.mimc;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.xiaomi.mimc.common.MIMCConstant;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One chat account. Its work runs on one background thread of its own; every callback into the
 * app (status listener and message handler) is posted to the main thread, so it runs after
 * whatever the main thread is doing when it is posted (UserManager stores a sent message right
 * after sendMessage returns, before its ack can arrive).
 *
 * <p>Protocol with the backend stand-in. base = System.getProperty("enterprise.server") + "mimc/"
 * (read when the user is created); with no such property login() reports OFFLINE and nothing is
 * ever sent. "token" is the string the registered MIMCTokenFetcher returned. All bodies are
 * UTF-8 JSON; payloads travel as Base64 (no line breaks) of the raw payload bytes.
 * <ul>
 * <li>login(): on the background thread, calls fetchToken(). null or empty: statusChange(OFFLINE).
 * Otherwise keeps the token, statusChange(ONLINE), and starts polling (a login while online does
 * nothing).</li>
 * <li>Polling, every 500 ms while online:
 * <pre>
 * GET {base}stub/receive?account={appAccount, URL-encoded}
 * header  token: {token}
 * answer  {"code":200,"data":[{"packetId":"...","sequence":"...","fromAccount":"...",
 *          "toAccount":"...","bizType":"TEXT","payload":"{Base64}","timestamp":1700000000000}]}
 * </pre>
 * The server returns the messages addressed to the account and removes them. A non-empty list
 * goes to handler.handleMessage as MIMCMessages (packetId, fromAccount, bizType, decoded payload;
 * sequence, toAccount and timestamp are not read). A failed poll or any other answer is skipped
 * and the next poll goes on.</li>
 * <li>sendMessage(to, payload, bizType): when not online returns null and sends nothing. Otherwise
 * returns a new packet id (a random UUID) at once and, on the background thread:
 * <pre>
 * POST {base}stub/send
 * header  token: {token}
 * header  Content-Type: application/json;charset=UTF-8
 * body    {"packetId":"...","fromAccount":"{appAccount}","toAccount":"{to}","bizType":"...",
 *          "payload":"{Base64}"}
 * answer  {"code":200,"data":{"sequence":"...","timestamp":1700000000000}}
 * </pre>
 * HTTP 2xx with "code":200: handler.handleServerAck(ack with the packet id and desc
 * "MSG_CHECK_ACCEPT"). Anything else (no answer, another HTTP status or code):
 * handler.handleSendMessageTimeout(the message, from this account, with that packet id).</li>
 * <li>logout(): stops polling, forgets the token and, if it was online, statusChange(OFFLINE); a
 * login still under way, and a status report not yet delivered, from before it come to nothing.
 * destroy(): ends the background thread once the queued work is done.</li>
 * </ul>
 */
public class MIMCUser {

    private static final String SERVER_PROPERTY = "enterprise.server";
    private static final long POLL_INTERVAL_MS = 500;
    private static final MediaType JSON_TYPE = MediaType.parse("application/json;charset=UTF-8");

    private final String appAccount;
    private final String baseUrl;
    private final OkHttpClient client = new OkHttpClient();
    private final ScheduledExecutorService worker = new ScheduledThreadPoolExecutor(1);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private MIMCTokenFetcher tokenFetcher;
    private MIMCMessageHandler messageHandler;
    private MIMCOnlineStatusListener statusListener;

    private volatile String token;
    private volatile boolean online;
    private volatile ScheduledFuture<?> pollTask;
    /** Counts logouts; work and reports begun before the latest one are dropped. */
    private volatile int session;

    private MIMCUser(String appAccount) {
        this.appAccount = appAccount;
        String server = System.getProperty(SERVER_PROPERTY);
        this.baseUrl = server == null ? null : server + "mimc/";
    }

    /**
     * appId and the two cache paths are accepted as the app passes them; this stand-in caches
     * nothing and has no app id to check.
     */
    public static MIMCUser newInstance(long appId, String appAccount, String cachePath, String relativeCachePath) {
        return new MIMCUser(appAccount);
    }

    public void registerTokenFetcher(MIMCTokenFetcher fetcher) {
        this.tokenFetcher = fetcher;
    }

    public void registerMessageHandler(MIMCMessageHandler handler) {
        this.messageHandler = handler;
    }

    public void registerOnlineStatusListener(MIMCOnlineStatusListener listener) {
        this.statusListener = listener;
    }

    public String getAppAccount() {
        return appAccount;
    }

    public String getToken() {
        return token;
    }

    public void login() {
        if (worker.isShutdown()) return;
        int started = session;
        worker.execute(() -> {
            if (online) return;
            if (baseUrl == null) {
                reportStatus(MIMCConstant.OnlineStatus.OFFLINE, "NO_SERVER", "no " + SERVER_PROPERTY + " property", started);
                return;
            }
            String fetched = tokenFetcher == null ? null : tokenFetcher.fetchToken();
            if (fetched == null || fetched.isEmpty()) {
                reportStatus(MIMCConstant.OnlineStatus.OFFLINE, "TOKEN", "no token", started);
                return;
            }
            synchronized (this) {
                if (started != session) return;
                token = fetched;
                online = true;
                reportStatus(MIMCConstant.OnlineStatus.ONLINE, null, null, started);
                pollTask = worker.scheduleWithFixedDelay(this::poll, 0, POLL_INTERVAL_MS, TimeUnit.MILLISECONDS);
            }
        });
    }

    public void logout() {
        boolean wasOnline;
        synchronized (this) {
            session++;
            wasOnline = online;
            online = false;
            token = null;
            ScheduledFuture<?> task = pollTask;
            if (task != null) {
                task.cancel(false);
                pollTask = null;
            }
        }
        if (wasOnline) {
            reportStatus(MIMCConstant.OnlineStatus.OFFLINE, "LOGOUT", "logged out", session);
        }
    }

    public void destroy() {
        if (worker.isShutdown()) return;
        worker.execute(() -> client.connectionPool().evictAll());
        worker.shutdown();
    }

    /**
     * Returns the new message's packet id, or null when the user is not online.
     */
    public String sendMessage(String toAppAccount, byte[] payload, String bizType) {
        String currentToken = token;
        if (!online || currentToken == null || worker.isShutdown()) return null;
        String packetId = UUID.randomUUID().toString();
        worker.execute(() -> {
            JSONObject body = new JSONObject();
            body.put("packetId", packetId);
            body.put("fromAccount", appAccount);
            body.put("toAccount", toAppAccount);
            body.put("bizType", bizType);
            body.put("payload", Base64.encodeToString(payload, Base64.NO_WRAP));
            Request request = new Request.Builder()
                    .url(baseUrl + "stub/send")
                    .addHeader("token", currentToken)
                    .post(RequestBody.create(JSON_TYPE, body.toJSONString()))
                    .build();
            boolean accepted = false;
            try (Response response = client.newCall(request).execute()) {
                if (response.isSuccessful() && response.body() != null) {
                    JSONObject answer = JSON.parseObject(response.body().string());
                    accepted = answer != null && answer.getIntValue("code") == 200;
                }
            } catch (Exception e) {
                // no answer: reported as a timeout below
            }
            MIMCMessageHandler handler = messageHandler;
            if (handler == null) return;
            if (accepted) {
                MIMCServerAck ack = new MIMCServerAck(packetId, "MSG_CHECK_ACCEPT");
                mainHandler.post(() -> handler.handleServerAck(ack));
            } else {
                MIMCMessage message = new MIMCMessage(packetId, appAccount, bizType, payload);
                mainHandler.post(() -> handler.handleSendMessageTimeout(message));
            }
        });
        return packetId;
    }

    private void poll() {
        String currentToken = token;
        if (!online || currentToken == null) return;
        HttpUrl url = HttpUrl.get(baseUrl + "stub/receive").newBuilder()
                .addQueryParameter("account", appAccount)
                .build();
        Request request = new Request.Builder()
                .url(url)
                .addHeader("token", currentToken)
                .get()
                .build();
        List<MIMCMessage> messages = new ArrayList<>();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) return;
            JSONObject answer = JSON.parseObject(response.body().string());
            if (answer == null || answer.getIntValue("code") != 200) return;
            JSONArray data = answer.getJSONArray("data");
            if (data == null) return;
            for (int i = 0; i < data.size(); i++) {
                JSONObject item = data.getJSONObject(i);
                String payload = item.getString("payload");
                messages.add(new MIMCMessage(item.getString("packetId"), item.getString("fromAccount"),
                        item.getString("bizType"),
                        payload == null ? new byte[0] : Base64.decode(payload, Base64.DEFAULT)));
            }
        } catch (Exception e) {
            return;
        }
        MIMCMessageHandler handler = messageHandler;
        if (!messages.isEmpty() && handler != null) {
            mainHandler.post(() -> handler.handleMessage(messages));
        }
    }

    /** Delivers the report unless a logout has come since the session it belongs to began. */
    private void reportStatus(MIMCConstant.OnlineStatus status, String errType, String errReason, int from) {
        MIMCOnlineStatusListener listener = statusListener;
        if (listener == null) return;
        mainHandler.post(() -> {
            if (from == session) listener.statusChange(status, errType, errReason, null);
        });
    }
}
