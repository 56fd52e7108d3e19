package standin.backend;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import standin.backend.BackendServer.User;

/**
 * The account calls: SMS codes, register, log in, the user's details. Users are seeded from
 * stubs/data/account.json.
 */
public class AccountApi {
    /** How long an SMS code can be used. */
    static final long CODE_LIFETIME_MS = 5 * 60 * 1000;
    static final String API = "/enterpriseservice/app/";

    private static class SmsCode {
        final String code;
        final long sentAt;

        SmsCode(String code, long sentAt) {
            this.code = code;
            this.sentAt = sentAt;
        }
    }

    private final BackendServer server;
    private final Random random = new Random();
    /** Last code sent, by phone and model ("13800000001/3"). */
    private final Map<String, SmsCode> codes = new ConcurrentHashMap<>();

    public AccountApi(BackendServer server) throws IOException {
        this.server = server;
        for (Object o : BackendServer.seed("account").getJSONArray("users")) {
            User user = ((JSONObject) o).toJavaObject(User.class);
            server.users.put(user.id, user);
        }
        server.route("POST", API + "sms/authCodeRel", false, this::sendCode);
        server.route("POST", API + "system/appUser/insert", false, this::register);
        server.route("POST", API + "system/appUser/signInByAuthCode", false, this::signInByCode);
        server.route("POST", API + "system/appUser/signIn", false, this::signIn);
        server.route("GET", API + "system/appUser/findUserInfo", true, req -> BackendServer.ok(detail(req.user)));
    }

    /** The code last sent to this phone for this model (1 register, 2 password, 3 login, 4 info), as the phone shows it. */
    public String lastCode(String phone, String model) {
        SmsCode sent = codes.get(phone + "/" + model);
        return sent == null ? null : sent.code;
    }

    public User userByPhone(String phone) {
        for (User user : server.users.values()) {
            if (user.phone.equals(phone)) {
                return user;
            }
        }
        return null;
    }

    /** Checks a code against the last one sent for that phone and model; a used or stale code fails. */
    boolean useCode(String phone, String model, String code) {
        SmsCode sent = codes.get(phone + "/" + model);
        if (sent == null || !sent.code.equals(code) || System.currentTimeMillis() - sent.sentAt > CODE_LIFETIME_MS) {
            return false;
        }
        codes.remove(phone + "/" + model);
        return true;
    }

    private Object sendCode(BackendServer.Request req) {
        JSONObject body = req.json();
        String phone = body.getString("phone");
        String model = body.getString("model");
        if (phone == null || !phone.matches("1[3-9]\\d{9}")) {
            return BackendServer.fail("手机号格式错误");
        }
        if ("1".equals(model) && userByPhone(phone) != null) {
            return BackendServer.fail("该手机号已注册");
        }
        if (("2".equals(model) || "3".equals(model)) && userByPhone(phone) == null) {
            return BackendServer.fail("该手机号未注册");
        }
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(phone + "/" + model, new SmsCode(code, System.currentTimeMillis()));
        System.out.println("SMS to " + phone + " (model " + model + "): " + code);
        return BackendServer.ok(null);
    }

    private Object register(BackendServer.Request req) {
        JSONObject body = req.json();
        String phone = body.getString("phone");
        if (userByPhone(phone) != null) {
            return BackendServer.fail("该手机号已注册");
        }
        if (!useCode(phone, "1", body.getString("authCode"))) {
            return BackendServer.fail("验证码错误");
        }
        User user = new User();
        user.id = server.newId();
        user.phone = phone;
        user.name = phone;
        server.users.put(user.id, user);
        return BackendServer.ok(login(user, false));
    }

    private Object signInByCode(BackendServer.Request req) {
        JSONObject body = req.json();
        User user = userByPhone(body.getString("phone"));
        if (user == null) {
            return BackendServer.fail("该手机号未注册");
        }
        if (!useCode(user.phone, "3", body.getString("code"))) {
            return BackendServer.fail("验证码错误");
        }
        return BackendServer.ok(login(user, true));
    }

    private Object signIn(BackendServer.Request req) {
        JSONObject body = req.json();
        User user = userByPhone(body.getString("phone"));
        if (user == null || user.password == null || !user.password.equalsIgnoreCase(body.getString("password"))) {
            return BackendServer.fail("手机号或密码错误");
        }
        return BackendServer.ok(login(user, true));
    }

    /** What the login calls answer: the user's id and name, with a new token when it logs in. */
    private JSONObject login(User user, boolean withToken) {
        JSONObject data = new JSONObject(true);
        data.put("id", user.id);
        data.put("name", user.name);
        if (withToken) {
            String token = UUID.randomUUID().toString().replace("-", "");
            server.tokens.put(token, user.id);
            data.put("token", token);
        }
        return data;
    }

    static JSONObject detail(User user) {
        JSONObject data = new JSONObject(true);
        data.put("name", user.name);
        data.put("authStatus", user.authStatus);
        data.put("portrait", user.portrait);
        data.put("contactsName", user.contactsName);
        data.put("phone", user.phone);
        data.put("qualification", user.qualification);
        return data;
    }
}
