/*
 * Stands in for the backend's data: accounts, the area tree, stores, the product catalogue,
 * sales, ads (read from the seed files in stubs/server/seed), plus what the app has done since:
 * SMS codes sent, sessions opened, and later sales, punches and feedback. Endpoints read and change
 * it only through the Backend's lock.
 */
package stub.server;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class State {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** Area levels from the top of the tree down, as the app's AreaInfo names them. */
    static final String[] LEVELS = {"platform", "province", "city", "district"};

    /** Seed accounts by phone. */
    final Map<String, JSONObject> accounts = new LinkedHashMap<>();
    /** Area nodes by id; each node knows its path of ids from the platform down. */
    final Map<String, List<String>> areaPaths = new LinkedHashMap<>();
    final Map<String, String> areaNames = new HashMap<>();
    final Map<String, JSONObject> stores = new LinkedHashMap<>();
    /** Series in catalogue order; each with its models. */
    final JSONArray series;
    /** Models by id, each with its series' id and name added. */
    final Map<String, JSONObject> models = new LinkedHashMap<>();
    /** Products by IMEI01. */
    final Map<String, JSONObject> products = new LinkedHashMap<>();
    /** Sales in upload order; each has "createdate" (yyyy-MM-dd HH:mm:ss). */
    final List<JSONObject> sales = new ArrayList<>();
    final JSONArray ads;
    /**
     * The app's releases, oldest first (releases.json, then Backend.release): each {"name",
     * "versionName", "changeLog"}.
     */
    final JSONArray releases;
    /**
     * Punches in time order, seeded (punches.json, dated like the sales) and sent: each
     * {"auid", "storeId", "checkFlag": "in" (attendance/record) or "out" (attendance/checkout),
     * "time": yyyy-MM-dd HH:mm:ss, "address", "province", "city", "gpsX", "gpsY", "gpsZ",
     * "message", and "photo" (a file name) when one came}.
     */
    final List<JSONObject> punches = new ArrayList<>();
    /**
     * Store feedback in time order, seeded (feedback.json, dated like the punches) and sent: each
     * {"auid", "storeId", "time", "content": [items]}.
     */
    final List<JSONObject> feedback = new ArrayList<>();
    /** Kanban categories in order, each {"infoType", "category", "articles": [newest first]}. */
    final JSONArray articles;
    /** Pages of a category's articles each session has read: "token infoType category" -> pages. */
    final Map<String, Integer> articlePages = new HashMap<>();

    /** Last code sent per phone: {code, sent at ms}. */
    final Map<String, Object[]> smsCodes = new HashMap<>();
    /** {phone, body} of the last SMS sent. */
    String[] lastSms;
    /** Open sessions: token -> phone. */
    final Map<String, String> sessions = new HashMap<>();
    /** The Easy rewards' seed (easy.json): reward per action, users besides the accounts, articles. */
    final JSONObject easy;
    /**
     * Easy actions, seeded, then as sent (userBehavior): each {"uid", "action", "time",
     * and "infoId" (a share, 301) or "title" and "points" (a seeded action of another kind)}.
     */
    final List<JSONObject> easyActions = new ArrayList<>();
    /** Potential partners (addTempPartner.do) in time order: each {"uid", "imei", "imei2", "time"}. */
    final List<JSONObject> tempPartners = new ArrayList<>();

    State(Path seed) throws Exception {
        for (JSONObject account : objects(new JSONArray(read(seed, "accounts.json")))) {
            accounts.put(account.getString("phone"), account);
        }
        addAreas(new JSONArray(read(seed, "areas.json")), new ArrayList<String>());
        for (JSONObject store : objects(new JSONArray(read(seed, "stores.json")))) {
            stores.put(store.getString("id"), store);
        }
        JSONObject catalogue = new JSONObject(read(seed, "products.json"));
        series = catalogue.getJSONArray("series");
        for (JSONObject one : objects(series)) {
            for (JSONObject model : objects(one.getJSONArray("models"))) {
                model.put("seriesId", one.getString("id"));
                model.put("seriesName", one.getString("name"));
                models.put(model.getString("id"), model);
            }
        }
        for (JSONObject product : objects(catalogue.getJSONArray("products"))) {
            products.put(product.getString("IMEI01"), product);
        }
        // Seed sales, punches, feedback and Easy actions are dated relative to today, so this
        // month and this year always have some.
        dated(new JSONArray(read(seed, "sales.json")), "createdate", sales);
        ads = new JSONArray(read(seed, "ads.json"));
        releases = new JSONArray(read(seed, "releases.json"));
        dated(new JSONArray(read(seed, "punches.json")), "time", punches);
        dated(new JSONArray(read(seed, "feedback.json")), "time", feedback);
        articles = new JSONArray(read(seed, "articles.json"));
        easy = new JSONObject(read(seed, "easy.json"));
        dated(easy.getJSONArray("actions"), "time", easyActions);
        dated(easy.getJSONArray("tempPartners"), "time", tempPartners);
    }

    /** Adds each seed entry to the list, with KEY set to its "daysAgo" day before today at its "time". */
    private static void dated(JSONArray entries, String key, List<JSONObject> into) throws JSONException {
        LocalDate today = LocalDate.now();
        for (JSONObject one : objects(entries)) {
            one.put(key, today.minusDays(one.getInt("daysAgo")) + " " + one.getString("time"));
            into.add(one);
        }
    }

    private static String read(Path dir, String name) throws Exception {
        return new String(Files.readAllBytes(dir.resolve(name)), StandardCharsets.UTF_8);
    }

    static List<JSONObject> objects(JSONArray array) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    static List<String> strings(JSONArray array) throws JSONException {
        List<String> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.getString(i));
        }
        return list;
    }

    private void addAreas(JSONArray nodes, List<String> above) throws JSONException {
        for (JSONObject node : objects(nodes)) {
            List<String> path = new ArrayList<>(above);
            path.add(node.getString("id"));
            areaPaths.put(node.getString("id"), path);
            areaNames.put(node.getString("id"), node.getString("name"));
            if (node.has("children")) {
                addAreas(node.getJSONArray("children"), path);
            }
        }
    }

    /** {"code": code, "message": message}, the envelope of every mp_rest answer. */
    static JSONObject reply(int code, String message) {
        try {
            return new JSONObject().put("code", code).put("message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The account of an open session. A missing token (absent, empty, or the text "null" of a null
     * field) is refused with code {@code missing}, a token of no open session with {@code unknown}.
     */
    JSONObject sessionAccount(String token, int missing, int unknown) throws Refusal {
        if (token == null || token.isEmpty() || token.equals("null")) {
            throw new Refusal(missing, "缺少token");
        }
        String phone = sessions.get(token);
        if (phone == null) {
            throw new Refusal(unknown, "token无效");
        }
        return accounts.get(phone);
    }

    /** Ends an endpoint with an error answer {"code", "message"}. */
    static final class Refusal extends Exception {
        final JSONObject reply;

        Refusal(int code, String message) {
            super(message);
            reply = reply(code, message);
        }
    }

    /**
     * An area node with its ancestry in the app's AreaInfo keys; the levels below the node are
     * "-1" with empty names.
     */
    JSONObject areaInfo(String areaId) throws JSONException {
        List<String> path = areaPaths.get(areaId);
        JSONObject info = new JSONObject();
        for (int level = 0; level < LEVELS.length; level++) {
            String id = level < path.size() ? path.get(level) : "-1";
            info.put(LEVELS[level] + "Id", id);
            info.put(LEVELS[level] + "Name", level < path.size() ? areaNames.get(id) : "");
        }
        return info;
    }

    /** The stores an account sees: its own store list, or every store inside its areas. */
    List<String> storesOf(JSONObject account) throws JSONException {
        if (account.has("stores")) {
            return strings(account.getJSONArray("stores"));
        }
        List<String> areas = strings(account.optJSONArray("areas"));
        List<String> seen = new ArrayList<>();
        for (JSONObject store : stores.values()) {
            for (String areaId : areaPaths.get(store.getString("district"))) {
                if (areas.contains(areaId)) {
                    seen.add(store.getString("id"));
                    break;
                }
            }
        }
        return seen;
    }

    /**
     * Sales made in the given stores from {@code from} up to but not including {@code to}; an
     * empty or null series name means every series.
     */
    List<JSONObject> salesIn(List<String> storeIds, String seriesName, LocalDateTime from,
            LocalDateTime to) throws JSONException {
        String start = from.format(TIME);
        String end = to.format(TIME);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject sale : sales) {
            String date = sale.getString("createdate");
            if (storeIds.contains(sale.getString("storeId")) && date.compareTo(start) >= 0
                    && date.compareTo(end) < 0
                    && (seriesName == null || seriesName.isEmpty()
                    || seriesName.equals(modelOf(sale).getString("seriesName")))) {
                found.add(sale);
            }
        }
        return found;
    }

    JSONObject modelOf(JSONObject sale) throws JSONException {
        return models.get(products.get(sale.getString("IMEI01")).getString("model"));
    }
}
