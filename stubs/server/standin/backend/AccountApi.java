/*
 * Serves the account endpoints from memory: the constructor registers every handler with
 * BackendServer, and each handler reads the JSON body, checks it against the users, files and
 * tokens BackendServer holds and the codes and contact changes kept here, then updates that shared
 * state and answers through BackendServer.ok or fail.
 */
package standin.backend;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.backend.BackendServer.User;

/**
 * The account calls: SMS codes, register, log in, the user's details, real-name check and contact
 * changes, password change, feedback, account log-off, both uploads, the public texts, the
 * version file and the MIMC token. Seeded from stubs/data/account.json (users, version, texts).
 * Operator calls, outside the app's: POST /operator/approve?phone= passes the user's real-name
 * check and pending contact changes; POST /operator/version?versionCode=&versionName=&isForce=
 * changes the version served.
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
    /** Contact changes (type 2), newest first, by user id. */
    private final Map<String, List<JSONObject>> audits = new ConcurrentHashMap<>();
    /** Feedback as received, with the sender's id. */
    public final List<JSONObject> feedback = Collections.synchronizedList(new ArrayList<>());
    private final JSONObject publicInfo;
    /** What apk/lastest_version.json answers. */
    private volatile JSONObject version;

    public AccountApi(BackendServer server) throws IOException {
        this.server = server;
        JSONObject seed = BackendServer.seed("account");
        for (Object o : seed.getJSONArray("users")) {
            User user = ((JSONObject) o).toJavaObject(User.class);
            server.users.put(user.id, user);
            for (String file : new String[]{user.qualification, user.portrait}) {
                if (file != null) {
                    // Seeded qualification and portrait paths get a generated placeholder image
                    // derived from the path's hash, so stored() finds them and a download returns
                    // something.
                    server.files.put(file, BackendServer.placeholderPng(file.hashCode() & 0xFFFFFF));
                }
            }
        }
        version = seed.getJSONObject("version");
        publicInfo = seed.getJSONObject("publicInfo");
        server.route("POST", API + "sms/authCodeRel", false, this::sendCode);
        server.route("POST", API + "system/appUser/insert", false, this::register);
        server.route("POST", API + "system/appUser/signInByAuthCode", false, this::signInByCode);
        server.route("POST", API + "system/appUser/signIn", false, this::signIn);
        server.route("GET", API + "system/appUser/findUserInfo", true, req -> BackendServer.ok(detail(req.user)));
        server.route("PUT", API + "system/appUser/certificationAudit", true, this::audit);
        server.route("GET", API + "system/appUser/findAuditList", true,
                req -> BackendServer.ok(BackendServer.page(audits.getOrDefault(req.user.id, new ArrayList<>()), req.param("page"), "10")));
        server.route("PUT", API + "system/appUser/updatePsdByMsg", false, this::updatePassword);
        server.route("POST", API + "system/appUser/insertFeedback", true, this::insertFeedback);
        server.route("DELETE", API + "system/appUser/deleteAppUser", true, this::deleteUser);
        server.route("POST", API + "system/appUser/uploadResource", true, this::upload);
        server.route("POST", "/enterpriseservice/webadmin/system/resource/uploadResource", true, this::upload);
        server.route("GET", API + "system/appUser/findPublicInfo", false, req -> {
            String text = publicInfo.getString(String.valueOf(req.param("type")));
            return text == null ? BackendServer.fail("没有这项内容") : BackendServer.ok(new JSONObject().fluentPut("detail", text));
        });
        server.route("GET", "/enterpriseservice/apk/lastest_version.json", false, req -> version);
        server.route("POST", "/operator/approve", false, req -> {
            User user = approve(req.param("phone"));
            return user == null ? BackendServer.fail("该手机号未注册") : BackendServer.ok(detail(user));
        });
        server.route("POST", "/operator/version", false, req -> {
            if (req.param("versionCode") == null || !req.param("versionCode").matches("\\d+") || req.param("versionName") == null) {
                return BackendServer.fail("versionCode and versionName needed");
            }
            setVersion(Integer.parseInt(req.param("versionCode")), req.param("versionName"), "true".equals(req.param("isForce")));
            return BackendServer.ok(version);
        });
    }

    /** Operator: passes the user's real-name check and applies its pending contact changes. */
    public synchronized User approve(String phone) {
        User user = phone == null ? null : userByPhone(phone);
        if (user == null) {
            return null;
        }
        user.authStatus = "0";
        List<JSONObject> list = audits.getOrDefault(user.id, new ArrayList<>());
        for (int i = list.size() - 1; i >= 0; i--) {
            JSONObject change = list.get(i);
            if ("2".equals(change.getString("status"))) {
                change.put("status", "0");
                user.contactsName = change.getString("contactsName");
                user.phone = change.getString("userPhone");
            }
        }
        return user;
    }

    /** Operator: the version apk/lastest_version.json serves. */
    public void setVersion(int versionCode, String versionName, boolean isForce) {
        version = new JSONObject(true).fluentPut("versionCode", versionCode).fluentPut("versionName", versionName).fluentPut("isForce", isForce);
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
        SmsCode before = codes.get(phone + "/" + model);
        String code;
        do {
            code = String.format("%04d", random.nextInt(10000));
        } while (before != null && before.code.equals(code));
        codes.put(phone + "/" + model, new SmsCode(code, System.currentTimeMillis()));
        // The code is only printed to the server's console and nothing is sent to the phone; a
        // tester reads it from the log or through lastCode.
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

    /** Type 1: real-name check, goes into review. Type 2: contact change, checked by an SMS code (model 4), recorded. */
    private synchronized Object audit(BackendServer.Request req) {
        JSONObject body = req.json();
        User user = req.user;
        String contact = body.getString("contactsName");
        if (isEmpty(contact)) {
            return BackendServer.fail("企业联系人不能为空");
        }
        if ("1".equals(body.getString("type"))) {
            if (isEmpty(body.getString("userName"))) {
                return BackendServer.fail("企业名称不能为空");
            }
            if (!stored(body.getString("qualification")) || !stored(body.getString("incumbency"))) {
                return BackendServer.fail("请先上传营业执照和在职证明");
            }
            user.name = body.getString("userName");
            user.contactsName = contact;
            user.qualification = body.getString("qualification");
            user.incumbency = body.getString("incumbency");
            user.authStatus = "2";
            return BackendServer.ok(null);
        }
        if (!"2".equals(body.getString("type"))) {
            return BackendServer.fail("未知的审核类型");
        }
        String phone = body.getString("userPhone");
        User owner = phone == null ? null : userByPhone(phone);
        if (owner != null && owner != user) {
            return BackendServer.fail("该手机号已注册");
        }
        if (!stored(body.getString("incumbency"))) {
            return BackendServer.fail("请先上传证明");
        }
        if (!useCode(phone, "4", body.getString("authCode"))) {
            return BackendServer.fail("验证码错误");
        }
        JSONObject change = new JSONObject(true);
        change.put("id", server.newId());
        change.put("contactsName", contact);
        change.put("userPhone", phone);
        change.put("incumbency", body.getString("incumbency"));
        change.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        change.put("status", "2");
        audits.computeIfAbsent(user.id, k -> Collections.synchronizedList(new ArrayList<>())).add(0, change);
        return BackendServer.ok(null);
    }

    private Object updatePassword(BackendServer.Request req) {
        JSONObject body = req.json();
        User user = userByPhone(String.valueOf(body.getString("phone")));
        if (user == null) {
            return BackendServer.fail("该手机号未注册");
        }
        String password = body.getString("password");
        if (password == null || !password.matches("[0-9a-fA-F]{32}")) {
            return BackendServer.fail("密码格式错误");
        }
        if (!useCode(user.phone, "2", body.getString("authCode"))) {
            return BackendServer.fail("验证码错误");
        }
        user.password = password;
        return BackendServer.ok(null);
    }

    private Object insertFeedback(BackendServer.Request req) {
        JSONObject body = req.json();
        if (isEmpty(body.getString("title"))) {
            return BackendServer.fail("请输入反馈问题");
        }
        String image = body.getString("image");
        if (!isEmpty(image) && !stored(image)) {
            return BackendServer.fail("截图不存在");
        }
        body.put("userId", req.user.id);
        feedback.add(body);
        return BackendServer.ok(null);
    }

    private Object deleteUser(BackendServer.Request req) {
        server.users.remove(req.user.id);
        server.tokens.values().removeIf(req.user.id::equals);
        audits.remove(req.user.id);
        return BackendServer.ok(null);
    }

    /** Multipart upload, part "file": stored under upload/, answered with its path (no code/msg wrapper, as the app reads it). */
    private Object upload(BackendServer.Request req) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(String.valueOf(req.contentType));
        if (!m.find()) {
            return new BackendServer.Reply(400, "text/plain", "not multipart".getBytes(StandardCharsets.UTF_8));
        }
        // ISO-8859-1 maps each byte to one char, so the file's bytes survive the split.
        String body = new String(req.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split("--" + Pattern.quote(m.group(1)))) {
            int end = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"file\"; filename=\"([^\"]*)\"").matcher(end < 0 ? "" : part.substring(0, end));
            if (name.find() && part.endsWith("\r\n")) {
                String file = new String(name.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8).replaceAll("[^\\w.-]", "_");
                String path = "upload/" + server.newId() + "-" + file;
                server.files.put(path, part.substring(end + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
                if (req.path.endsWith("appUser/uploadResource")) {
                    req.user.portrait = path;
                }
                return new JSONObject().fluentPut("fileDownloadUri", path);
            }
        }
        return new BackendServer.Reply(400, "text/plain", "no part \"file\"".getBytes(StandardCharsets.UTF_8));
    }

    /** A path the app got from an upload (or a seeded file). */
    private boolean stored(String path) {
        return !isEmpty(path) && server.files.containsKey(path);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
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
