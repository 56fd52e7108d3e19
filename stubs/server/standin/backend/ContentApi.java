package standin.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import standin.backend.BackendServer.Request;

import static standin.backend.BackendServer.fail;
import static standin.backend.BackendServer.ok;
import static standin.backend.BackendServer.page;

/**
 * The content calls: home and resource pages, policies (search, money, detail, self-check
 * conditions), workshops (search with the all-then-similar fallback, detail), videos, and the
 * user's workshop and policy needs. Seeded from stubs/data/content.json; needs are kept in memory.
 * Pictures are named after the items (seed/...png); BackendServer serves them as placeholders.
 */
public class ContentApi {
    static final String API = "/enterpriseservice/app/system/";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final BackendServer server;
    private final JSONObject seed;
    private final JSONArray policies;
    private final JSONArray workshops;
    private final JSONArray videos;
    /** Needs: id, userId, workShopId or policyId, createTime, status ("0" not yet visited, "1" visited). */
    private final List<JSONObject> workshopNeeds = new CopyOnWriteArrayList<>();
    private final List<JSONObject> policyNeeds = new CopyOnWriteArrayList<>();

    public ContentApi(BackendServer server) throws IOException {
        this.server = server;
        seed = BackendServer.seed("content");
        policies = seed.getJSONArray("policies");
        workshops = seed.getJSONArray("workshops");
        videos = seed.getJSONArray("videos");
        for (Object o : seed.getJSONArray("workshopNeeds")) {
            workshopNeeds.add(need((JSONObject) o));
        }
        for (Object o : seed.getJSONArray("policyNeeds")) {
            policyNeeds.add(need((JSONObject) o));
        }
        server.route("GET", API + "homePage/findAll", false, this::home);
        server.route("GET", API + "appResource/findCarousel", false, req -> ok(paged(seed.getJSONArray("resourceCarousel"), req)));
        server.route("GET", API + "appResource/findAdvert", false, req -> ok(paged(seed.getJSONArray("adverts"), req)));
        server.route("GET", API + "appResource/recommendResource", false, this::recommend);
        server.route("GET", API + "appResource/findWorkShopAll", false, this::findWorkshops);
        server.route("GET", API + "appResource/findWorkShopById", false, this::workshop);
        server.route("GET", API + "appResource/insertWorkShopNeed", true, req -> addNeed(req, workshopNeeds, "workShopId", workshops, "厂房"));
        server.route("GET", API + "appPolicy/getHomePageInfo", false, this::policyHome);
        server.route("GET", API + "appPolicy/findBaseCondition", false, req -> ok(seed.getJSONArray("baseConditions")));
        server.route("GET", API + "appPolicy/findPolicyType", false, req -> ok(seed.getJSONArray("policyTypes")));
        server.route("GET", API + "appPolicy/findPolicy", false, this::findPolicies);
        server.route("GET", API + "appPolicy/findMaxMoney", false, this::maxMoney);
        server.route("GET", API + "appPolicy/findPolicyById", false, this::policy);
        server.route("GET", API + "appPolicy/findConditionDetail", false, this::conditions);
        server.route("GET", API + "appPolicy/insertPolicyNeed", true, req -> addNeed(req, policyNeeds, "policyId", policies, "政策"));
        server.route("GET", API + "appPolicy/findVideoList", false, this::videoList);
        server.route("GET", API + "appPolicy/findVideoDetail", false, this::video);
        server.route("GET", API + "appUser/findWorkShopNeed", true, req -> ok(page(needs(req, workshopNeeds, this::workshopNeed), req.param("page"), null)));
        server.route("GET", API + "appUser/findPolicyNeed", true, req -> ok(page(needs(req, policyNeeds, this::policyNeed), req.param("page"), null)));
        server.route("DELETE", API + "appUser/deleteWorkShopNeed", true, req -> deleteNeed(req, workshopNeeds));
        server.route("DELETE", API + "appUser/deletePolicyNeed", true, req -> deleteNeed(req, policyNeeds));
    }

    /** Operator: adds a policy type (it lists no policies until some are given it). */
    public void addPolicyType(String id, String name) {
        seed.getJSONArray("policyTypes").add(new JSONObject(true).fluentPut("id", id).fluentPut("name", name).fluentPut("image", "seed/type-" + id + ".png"));
    }

    private static JSONObject paged(List<?> all, Request req) {
        return page(all, req.param("page"), req.param("size"));
    }

    private static JSONObject byId(JSONArray items, String id) {
        for (Object o : items) {
            if (((JSONObject) o).getString("id").equals(id)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static <T> List<T> filter(List<T> all, Predicate<T> keep) {
        List<T> out = new ArrayList<>();
        for (T t : all) {
            if (keep.test(t)) {
                out.add(t);
            }
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private static List<JSONObject> list(JSONArray array) {
        return (List<JSONObject>) (List<?>) array;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    // ---- home and resource pages

    private Object home(Request req) {
        JSONObject data = new JSONObject(true);
        data.put("carousel", page(seed.getJSONArray("homeCarousel"), "1", "10"));
        data.put("advert", page(seed.getJSONArray("adverts"), "1", "10"));
        data.put("policyType", seed.getJSONArray("policyTypes"));
        return ok(data);
    }

    private Object recommend(Request req) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject w : filter(list(workshops), w -> w.getBooleanValue("recommend"))) {
            JSONObject row = new JSONObject(true);
            row.put("resourceId", w.getString("id"));
            row.put("resourceName", w.getString("name"));
            row.put("conciseDesc", String.join(" · ", w.getJSONArray("concise").toJavaList(String.class)));
            row.put("image", images(w).get(0));
            rows.add(row);
        }
        return ok(paged(rows, req));
    }

    // ---- policies

    private Object policyHome(Request req) {
        JSONObject data = new JSONObject(true);
        data.put("carousel", page(seed.getJSONArray("policyCarousel"), "1", "10"));
        data.put("typeList", seed.getJSONArray("policyTypes"));
        for (JSONObject p : list(policies)) {
            if (p.getBooleanValue("topping")) {
                JSONObject topping = new JSONObject(true);
                topping.put("id", p.getString("id"));
                topping.put("title", p.getString("title"));
                topping.put("image", "seed/policy-" + p.getString("id") + ".png");
                data.put("topping", topping);
            }
        }
        List<JSONObject> recommended = filter(list(videos), v -> v.getBooleanValue("recommend"));
        JSONObject video = new JSONObject();
        video.put("content", videoRows(recommended.subList(0, Math.min(2, recommended.size()))));
        data.put("video", video);
        return ok(data);
    }

    /*
     * baseConditions is the text PolicyFragment builds from the search form: each item's result
     * (a single choice's option, a multiple choice's options joined by commas, a drop-down's
     * option; "不限" and unanswered items give nothing), the non-empty ones joined by commas. So it
     * is a flat list of option labels, e.g. "内资企业,高新技术企业,专精特新企业,智能制造". The
     * stand-in splits it at the commas and finds for each label the base condition that offers it
     * (labels are unique across the seed's base conditions). A policy matches when, for every base
     * condition with a chosen label, the policy's "fits" names none for it (open to all) or names
     * at least one of the chosen labels. Absent or empty: every policy matches; a label that no
     * base condition offers matches no policy.
     */
    private List<JSONObject> matching(String baseConditions) {
        Map<String, Set<String>> chosen = new HashMap<>();
        if (!empty(baseConditions)) {
            for (String label : baseConditions.split(",")) {
                String condition = null;
                for (Object o : seed.getJSONArray("baseConditions")) {
                    JSONObject c = (JSONObject) o;
                    if (Arrays.asList(c.getString("detail").split(",")).contains(label)) {
                        condition = c.getString("name");
                    }
                }
                if (condition == null) {
                    return new ArrayList<>();
                }
                chosen.computeIfAbsent(condition, k -> new HashSet<>()).add(label);
            }
        }
        return filter(list(policies), p -> {
            JSONObject fits = p.getJSONObject("fits");
            for (Map.Entry<String, Set<String>> e : chosen.entrySet()) {
                JSONArray accepted = fits.getJSONArray(e.getKey());
                if (accepted != null && e.getValue().stream().noneMatch(accepted::contains)) {
                    return false;
                }
            }
            return true;
        });
    }

    private Object findPolicies(Request req) {
        String typeId = req.param("typeId");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject p : matching(req.param("baseConditions"))) {
            if (empty(typeId) || typeId.equals(p.getString("typeId"))) {
                JSONObject row = new JSONObject(true);
                row.put("id", p.getString("id"));
                row.put("title", p.getString("title"));
                row.put("simpleDesc", p.getString("simpleDesc"));
                row.put("updateTime", seed.getJSONObject("policyText").getString("updateTime"));
                row.put("num", String.valueOf(p.getIntValue("num") + filter(policyNeeds, n -> n.getString("policyId").equals(p.getString("id"))).size()));
                rows.add(row);
            }
        }
        return ok(paged(rows, req));
    }

    private Object maxMoney(Request req) {
        List<JSONObject> found = matching(req.param("baseConditions"));
        int max = 0;
        for (JSONObject p : found) {
            max = Math.max(max, p.getIntValue("money"));
        }
        JSONObject data = new JSONObject(true);
        data.put("money", String.valueOf(max));
        data.put("totalNum", String.valueOf(found.size()));
        return ok(data);
    }

    private Object policy(Request req) {
        JSONObject p = byId(policies, req.param("id"));
        if (p == null) {
            return fail("政策不存在");
        }
        JSONObject text = seed.getJSONObject("policyText");
        JSONObject policy = new JSONObject(true);
        policy.put("title", p.getString("title"));
        policy.put("reportTime", text.getString("reportTime"));
        policy.put("agency", text.getString("agency"));
        policy.put("codes", text.getString("codes") + p.getString("id") + "号");
        policy.put("detail", String.format(text.getString("detail"), p.getString("simpleDesc")));
        JSONObject interpretation = new JSONObject();
        interpretation.put("detail", String.format(text.getString("interpretation"), p.getString("title")));
        JSONObject data = new JSONObject(true);
        data.put("policy", policy);
        data.put("policyInterpretation", interpretation);
        return ok(data);
    }

    private Object conditions(Request req) {
        JSONObject p = byId(policies, req.param("id"));
        if (p == null) {
            return fail("政策不存在");
        }
        JSONArray out = new JSONArray();
        for (Object i : p.getJSONArray("checks")) {
            out.add(seed.getJSONArray("checks").get((Integer) i));
        }
        return ok(out);
    }

    // ---- workshops

    private static List<String> images(JSONObject w) {
        return Arrays.asList("seed/ws-" + w.getString("id") + "-1.png", "seed/ws-" + w.getString("id") + "-2.png");
    }

    /** Which of the four search conditions (borough, area, rental style, height) a workshop meets; null for one not given. */
    private static Boolean[] meets(JSONObject w, Request req) {
        String st = req.param("stArea"), ed = req.param("edArea");
        int area = w.getIntValue("area");
        return new Boolean[]{
                empty(req.param("borough")) ? null : req.param("borough").equals(w.getString("borough")),
                empty(st) && empty(ed) ? null : (empty(st) || area >= Integer.parseInt(st)) && (empty(ed) || area <= Integer.parseInt(ed)),
                empty(req.param("rentalStyle")) ? null : req.param("rentalStyle").equals(w.getString("rentalStyle")),
                empty(req.param("fHigh")) ? null : req.param("fHigh").equals(w.getString("fHigh"))};
    }

    /** All given conditions met, and every facility asked for offered. */
    private static boolean matchesAll(JSONObject w, Request req) {
        for (Boolean b : meets(w, req)) {
            if (Boolean.FALSE.equals(b)) {
                return false;
            }
        }
        String facility = req.param("facility");
        return empty(facility) || w.getJSONArray("facility").containsAll(Arrays.asList(facility.split(",")));
    }

    /**
     * findType "0": the workshops that meet every given condition (allList); "1": the others that
     * meet at least two of the four conditions (otherList). The name, when given, narrows both.
     */
    private Object findWorkshops(Request req) {
        String name = req.param("name");
        boolean similar = "1".equals(req.param("findType"));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject w : list(workshops)) {
            if (!empty(name) && !w.getString("name").contains(name)) {
                continue;
            }
            int met = 0;
            for (Boolean b : meets(w, req)) {
                met += Boolean.TRUE.equals(b) ? 1 : 0;
            }
            if (similar ? !matchesAll(w, req) && met >= 2 : matchesAll(w, req)) {
                JSONObject row = new JSONObject(true);
                row.put("id", w.getString("id"));
                row.put("name", w.getString("name"));
                row.put("image", String.join(",", images(w)));
                row.put("conciseDesc", w.getJSONArray("concise").toJSONString());
                rows.add(row);
            }
        }
        JSONObject data = new JSONObject(true);
        data.put(similar ? "otherList" : "allList", paged(rows, req));
        data.put("findType", similar ? "1" : "0");
        return ok(data);
    }

    private Object workshop(Request req) {
        JSONObject w = byId(workshops, req.param("id"));
        if (w == null) {
            return fail("厂房不存在");
        }
        JSONObject text = seed.getJSONObject("workshopText");
        JSONObject data = new JSONObject(true);
        data.putAll(text);
        data.put("name", w.getString("name"));
        data.put("infoDesc", String.format(text.getString("infoDesc"), w.getString("name"), w.getString("borough"), w.getString("area")));
        data.put("image", JSON.toJSONString(images(w)));
        data.put("conciseDesc", w.getJSONArray("concise").toJSONString());
        data.put("borough", w.getString("borough"));
        data.put("area", w.getString("area"));
        data.put("price", w.getString("price"));
        data.put("rentalStyle", w.getString("rentalStyle"));
        data.put("fHigh", w.getString("fHigh"));
        data.put("facility", String.join(",", w.getJSONArray("facility").toJavaList(String.class)));
        return ok(data);
    }

    // ---- videos

    private List<JSONObject> videoRows(List<JSONObject> list) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject v : list) {
            JSONObject row = new JSONObject(true);
            row.put("id", v.getString("id"));
            row.put("name", v.getString("name"));
            row.put("image", "seed/video-" + v.getString("id") + ".png");
            row.put("video", address(v));
            rows.add(row);
        }
        return rows;
    }

    private String address(JSONObject v) {
        return String.format(seed.getJSONObject("videoAddress").getString(v.getString("type")), v.getString("id"));
    }

    /** recommend "1": recommended ones only; name: part of the name; id: the video being shown, left out. */
    private Object videoList(Request req) {
        String id = req.param("id"), name = req.param("name");
        boolean recommended = "1".equals(req.param("recommend"));
        return ok(paged(videoRows(filter(list(videos), v -> !v.getString("id").equals(id)
                && (!recommended || v.getBooleanValue("recommend"))
                && (empty(name) || v.getString("name").contains(name)))), req));
    }

    private Object video(Request req) {
        JSONObject v = byId(videos, req.param("id"));
        if (v == null) {
            return fail("视频不存在");
        }
        JSONObject data = new JSONObject(true);
        data.put("type", v.getString("type"));
        data.put("video", address(v));
        return ok(data);
    }

    // ---- the user's needs

    private JSONObject need(JSONObject seeded) {
        JSONObject n = new JSONObject(true);
        n.putAll(seeded);
        n.put("id", server.newId());
        return n;
    }

    /** Records a need for the item of that id; one open need per user and item. */
    private Object addNeed(Request req, List<JSONObject> needs, String key, JSONArray items, String what) {
        String id = req.param("id");
        if (byId(items, id) == null) {
            return fail(what + "不存在");
        }
        if (!filter(needs, n -> n.getString("userId").equals(req.user.id) && n.getString(key).equals(id)).isEmpty()) {
            return fail("您已申请过该" + what);
        }
        JSONObject n = new JSONObject(true);
        n.put("userId", req.user.id);
        n.put(key, id);
        n.put("createTime", LocalDateTime.now().format(TIME));
        n.put("status", "0");
        needs.add(need(n));
        return ok(null);
    }

    private interface Row {
        JSONObject of(JSONObject need);
    }

    /** The user's needs, newest first, as rows. */
    private List<JSONObject> needs(Request req, List<JSONObject> needs, Row row) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject n : needs) {
            if (n.getString("userId").equals(req.user.id)) {
                rows.add(0, row.of(n));
            }
        }
        return rows;
    }

    private JSONObject workshopNeed(JSONObject n) {
        JSONObject w = byId(workshops, n.getString("workShopId"));
        JSONObject row = new JSONObject(true);
        row.put("id", n.getString("id"));
        row.put("workShopId", w.getString("id"));
        row.put("name", w.getString("name"));
        row.put("image", JSON.toJSONString(images(w)));
        row.put("conciseDesc", w.getJSONArray("concise").toJSONString());
        row.put("createTime", n.getString("createTime"));
        row.put("status", n.getString("status"));
        return row;
    }

    private JSONObject policyNeed(JSONObject n) {
        JSONObject p = byId(policies, n.getString("policyId"));
        JSONObject text = seed.getJSONObject("policyText");
        JSONObject row = new JSONObject(true);
        row.put("id", n.getString("id"));
        row.put("policyId", p.getString("id"));
        row.put("title", p.getString("title"));
        row.put("agency", text.getString("agency"));
        row.put("reportTime", text.getString("reportTime").substring(0, 10));
        row.put("createTime", n.getString("createTime"));
        row.put("status", n.getString("status"));
        return row;
    }

    private Object deleteNeed(Request req, List<JSONObject> needs) {
        for (JSONObject n : needs) {
            if (n.getString("id").equals(req.param("id")) && n.getString("userId").equals(req.user.id)) {
                needs.remove(n);
                return ok(null);
            }
        }
        return fail("需求不存在");
    }
}
