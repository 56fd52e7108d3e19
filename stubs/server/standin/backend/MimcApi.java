package standin.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * MIMC's side: the MIMC tokens the backend hands out (getMicToken), the delivery calls of the
 * stand-in SDK (protocol in stubs/java/com/xiaomi/mimc/MIMCUser.java), MIMC's two REST calls
 * UserManager makes (each contact's last message; a page of history between two accounts), and
 * the operator's call that sends as customer service. Every message is kept for both accounts;
 * the recipient's undelivered ones wait in its inbox. Past messages are seeded from
 * stubs/data/mimc.json. Payloads are Base64 of the bytes sent: the app's JSON Msg.
 */
public class MimcApi {
    static final String MIMC = "/mimc/";

    private static class Message {
        String packetId, sequence, fromAccount, toAccount, bizType, payload;
        long timestamp;

        JSONObject json() {
            JSONObject o = new JSONObject(true);
            o.put("packetId", packetId);
            o.put("sequence", sequence);
            o.put("fromAccount", fromAccount);
            o.put("toAccount", toAccount);
            o.put("bizType", bizType);
            o.put("payload", payload);
            o.put("timestamp", timestamp);
            return o;
        }

        boolean between(String a, String b) {
            return fromAccount.equals(a) && toAccount.equals(b) || fromAccount.equals(b) && toAccount.equals(a);
        }
    }

    /** MIMC token -> account (the user's id). */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** Every message, oldest first. */
    private final List<Message> messages = new ArrayList<>();
    /** Undelivered messages by recipient. */
    private final Map<String, List<Message>> inbox = new HashMap<>();
    private long lastTime;
    private long sequence;

    public MimcApi(BackendServer server) throws IOException {
        for (Object o : BackendServer.seed("mimc").getJSONArray("messages")) {
            JSONObject m = (JSONObject) o;
            keep(m.getString("from"), m.getString("to"), "TEXT", msg(m.getString("text"), m.getLongValue("time")), null, m.getLongValue("time"), false);
        }
        server.route("GET", AccountApi.API + "system/homePage/getMicToken", true, req -> {
            String token = UUID.randomUUID().toString();
            tokens.put(token, req.user.id);
            return BackendServer.ok(token);
        });
        server.route("GET", MIMC + "stub/receive", false, this::receive);
        server.route("POST", MIMC + "stub/send", false, this::send);
        server.route("GET", MIMC + "api/contact/", false, this::contacts);
        server.route("POST", MIMC + "api/msg/p2p/queryOnCount/", false, this::history);
        server.route("POST", "/operator/chat/send", false, this::operatorSend);
    }

    private static JSONObject answer(int code, String message, Object data) {
        JSONObject o = new JSONObject(true);
        o.put("code", code);
        o.put("message", message);
        o.put("data", data);
        return o;
    }

    /** The account of the request's MIMC token, if it is the given one. */
    private boolean owns(BackendServer.Request req, String account) {
        String owner = req.header("token") == null ? null : tokens.get(req.header("token"));
        return owner != null && owner.equals(account);
    }

    /** The Base64 of a JSON Msg carrying a text, as the app sends it. */
    private static String msg(String text, long time) {
        JSONObject m = new JSONObject(true);
        m.put("version", 208);
        m.put("timestamp", time);
        m.put("payload", Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8)));
        return Base64.getEncoder().encodeToString(m.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    /** A new time, later than any before, for a message received now. */
    private synchronized long now() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    /** Keeps a message for both accounts (time 0: now); deliver puts it in the recipient's inbox. */
    private synchronized Message keep(String from, String to, String bizType, String payload, String packetId, long time, boolean deliver) {
        Message m = new Message();
        m.packetId = packetId == null ? UUID.randomUUID().toString() : packetId;
        m.sequence = String.valueOf(++sequence);
        m.fromAccount = from;
        m.toAccount = to;
        m.bizType = bizType;
        m.payload = payload;
        m.timestamp = time == 0 ? now() : time;
        messages.add(m);
        if (deliver) {
            inbox.computeIfAbsent(to, k -> new ArrayList<>()).add(m);
        }
        return m;
    }

    private synchronized Object receive(BackendServer.Request req) {
        if (!owns(req, req.param("account"))) {
            return answer(401, "token invalid", null);
        }
        JSONArray data = new JSONArray();
        List<Message> waiting = inbox.remove(req.param("account"));
        if (waiting != null) {
            waiting.forEach(m -> data.add(m.json()));
        }
        return answer(200, "success", data);
    }

    private Object send(BackendServer.Request req) {
        JSONObject body = req.json();
        String to = body.getString("toAccount");
        if (!owns(req, body.getString("fromAccount"))) {
            return answer(401, "token invalid", null);
        }
        if (to == null || to.isEmpty() || body.getString("payload") == null) {
            return answer(400, "toAccount and payload needed", null);
        }
        Message m = keep(body.getString("fromAccount"), to, body.getString("bizType"), body.getString("payload"), body.getString("packetId"), 0, true);
        JSONObject data = new JSONObject(true);
        data.put("sequence", m.sequence);
        data.put("timestamp", m.timestamp);
        return answer(200, "success", data);
    }

    /** Each contact of the account with the last message between them, newest first, at most size. */
    private synchronized Object contacts(BackendServer.Request req) {
        String account = req.param("account");
        if (!owns(req, account)) {
            return answer(401, "token invalid", null);
        }
        int size = req.param("size") == null ? 10 : Integer.parseInt(req.param("size"));
        Set<String> seen = new LinkedHashSet<>();
        JSONArray data = new JSONArray();
        for (int i = messages.size() - 1; i >= 0 && data.size() < size; i--) {
            Message m = messages.get(i);
            String peer = m.fromAccount.equals(account) ? m.toAccount : m.toAccount.equals(account) ? m.fromAccount : null;
            if (peer != null && seen.add(peer)) {
                JSONObject contact = new JSONObject(true);
                contact.put("name", peer);
                contact.put("timestamp", m.timestamp);
                contact.put("lastMessage", m.json());
                data.add(contact);
            }
        }
        return answer(200, "success", data);
    }

    /** The count messages between the two accounts before utcToTime, oldest first. */
    private synchronized Object history(BackendServer.Request req) {
        JSONObject body = req.json();
        String from = body.getString("fromAccount"), to = body.getString("toAccount");
        if (!owns(req, from) && !owns(req, to)) {
            return answer(401, "token invalid", null);
        }
        long before = body.getLongValue("utcToTime");
        int count = body.getIntValue("count");
        List<JSONObject> page = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0 && page.size() < count; i--) {
            Message m = messages.get(i);
            if (m.between(from, to) && m.timestamp < before) {
                page.add(0, m.json());
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("messages", page);
        return answer(200, "success", data);
    }

    /** The operator sends a text as another account (customer service): ?from=&to=&text= */
    private synchronized Object operatorSend(BackendServer.Request req) {
        String from = req.param("from"), to = req.param("to"), text = req.param("text");
        if (from == null || to == null || text == null) {
            return BackendServer.fail("from, to and text needed");
        }
        long time = now();
        Message m = keep(from, to, "TEXT", msg(text, time), null, time, true);
        return BackendServer.ok(m.json());
    }

    /** The messages between two accounts, oldest first, as texts "from: text" (for the operator). */
    public synchronized List<String> conversation(String a, String b) {
        List<String> out = new ArrayList<>();
        for (Message m : messages) {
            if (m.between(a, b)) {
                JSONObject msg = JSONObject.parseObject(new String(Base64.getDecoder().decode(m.payload), StandardCharsets.UTF_8));
                out.add(m.fromAccount + ": " + new String(Base64.getDecoder().decode(msg.getString("payload")), StandardCharsets.UTF_8));
            }
        }
        return out;
    }
}
