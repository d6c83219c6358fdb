/*
 * Stands in for the attendance management endpoints (area, attendances, attendances/{auid}/...),
 * computed from the state: the area tree, the accounts and their stores, the punches and the store
 * feedback. A leader sees only what lies in or above the areas of the account (403 otherwise); the
 * token comes in the Authorization header (401 when missing or unknown).
 */
package stub.server;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class AttendanceReportApi {

    private AttendanceReportApi() {
    }

    static void register() {
        Backend.route("GET", "area", AttendanceReportApi::area);
        Backend.route("GET", "attendances", AttendanceReportApi::attendances);
        Backend.route("GET", "attendances/{auid}", AttendanceReportApi::person);
        Backend.route("GET", "attendances/{auid}/shopcheck", AttendanceReportApi::shopCheck);
        Backend.route("GET", "attendances/{auid}/details", AttendanceReportApi::details);
    }

    /** The leader's area ids; an account without areas sees nothing. */
    private static List<String> leaderAreas(State state, Backend.Request request) throws Exception {
        JSONObject account = state.sessionAccount(request.headerToken, 401, 401);
        return State.strings(account.optJSONArray("areas"));
    }

    /** Whether the node lies inside one of the areas or above one of them. */
    private static boolean related(State state, String areaId, List<String> areas) {
        for (String area : areas) {
            if (state.areaPaths.get(areaId).contains(area) || state.areaPaths.get(area).contains(areaId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The deepest area the query names (platform, province, city, district, each under the one
     * before), or null for none; 400 for a broken chain, 403 for an area unrelated to the leader's.
     */
    private static String askedArea(State state, Backend.Request request, List<String> areas)
            throws State.Refusal {
        String asked = null;
        for (int level = 0; level < State.LEVELS.length; level++) {
            String id = request.query.get(State.LEVELS[level]);
            if (id == null) {
                break;
            }
            List<String> path = state.areaPaths.get(id);
            if (path == null || path.size() != level + 1 || (asked != null && !path.contains(asked))) {
                throw new State.Refusal(400, "区域错误");
            }
            asked = id;
        }
        if (asked != null && !related(state, asked, areas)) {
            throw new State.Refusal(403, "无权限");
        }
        return asked;
    }

    /** The children of the deepest area given (platforms for none), as far as the leader sees. */
    static JSONObject area(State state, Backend.Request request) throws Exception {
        List<String> areas = leaderAreas(state, request);
        String asked = askedArea(state, request, areas);
        int depth = asked == null ? 1 : state.areaPaths.get(asked).size() + 1;
        JSONArray children = new JSONArray();
        for (String id : state.areaPaths.keySet()) {
            List<String> path = state.areaPaths.get(id);
            if (path.size() == depth && (asked == null || path.contains(asked)) && related(state, id, areas)) {
                children.put(state.areaInfo(id));
            }
        }
        return State.reply(0, "成功").put("result", children);
    }

    /** The date of the query key, or 400. */
    private static LocalDate date(Backend.Request request, String key) throws State.Refusal {
        try {
            return LocalDate.parse(String.valueOf(request.query.get(key)));
        } catch (DateTimeParseException e) {
            throw new State.Refusal(400, "日期错误");
        }
    }

    /** The person's punches from {@code from} up to but not including {@code to}. */
    private static List<JSONObject> punches(State state, String auid, LocalDate from, LocalDate to)
            throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject punch : state.punches) {
            String time = punch.getString("time");
            if (punch.getString("auid").equals(auid) && time.compareTo(from.toString()) >= 0
                    && time.compareTo(to.toString()) < 0) {
                found.add(punch);
            }
        }
        return found;
    }

    /** The stores of a person that lie in the area (any for null) and in the leader's areas. */
    private static List<String> storesIn(State state, JSONObject person, String area, List<String> areas)
            throws JSONException {
        List<String> found = new ArrayList<>();
        for (String id : State.strings(person.optJSONArray("stores"))) {
            List<String> path = state.areaPaths.get(state.stores.get(id).getString("district"));
            if ((area == null || path.contains(area)) && related(state, path.get(path.size() - 1), areas)) {
                found.add(id);
            }
        }
        return found;
    }

    /** The supervisor or seller of the auid whom the leader sees; 403 for anyone else. */
    private static JSONObject person(State state, Backend.Request request, List<String> areas)
            throws Exception {
        for (JSONObject account : state.accounts.values()) {
            if (account.getString("auid").equals(request.params.get("auid"))
                    && !storesIn(state, account, null, areas).isEmpty()) {
                return account;
            }
        }
        throw new State.Refusal(403, "无权限");
    }

    /**
     * startDate, endDate (a month, both days included), role all|supervisor|seller and an area:
     * per person with a store there, the days with punches.
     */
    static JSONObject attendances(State state, Backend.Request request) throws Exception {
        List<String> areas = leaderAreas(state, request);
        String area = askedArea(state, request, areas);
        LocalDate from = date(request, "startDate");
        LocalDate to = date(request, "endDate").plusDays(1);
        String role = request.query.get("role");
        List<String> roles = new ArrayList<>();
        if ("all".equals(role) || "supervisor".equals(role)) {
            roles.add("督导");
        }
        if ("all".equals(role) || "seller".equals(role)) {
            roles.add("促销员");
        }
        if (roles.isEmpty()) {
            return State.reply(400, "角色错误");
        }
        JSONArray rows = new JSONArray();
        for (JSONObject account : state.accounts.values()) {
            List<String> stores = storesIn(state, account, area, areas);
            if (!roles.contains(account.getString("role")) || stores.isEmpty()) {
                continue;
            }
            List<String> days = new ArrayList<>();
            for (JSONObject punch : punches(state, account.getString("auid"), from, to)) {
                if (!days.contains(punch.getString("time").substring(0, 10))) {
                    days.add(punch.getString("time").substring(0, 10));
                }
            }
            rows.put(new JSONObject().put("auid", account.getString("auid"))
                    .put("name", account.getString("name")).put("roleName", account.getString("role"))
                    .put("levelName", account.getString("level")).put("storeId", stores.get(0))
                    .put("storeName", state.stores.get(stores.get(0)).getString("shopName"))
                    .put("total", days.size()));
        }
        return State.reply(0, "成功").put("result", rows);
    }

    /**
     * startDate, endDate (both included): per day up to today, newest first, the punches, the
     * stores checked in at and the stores assigned.
     */
    static JSONObject person(State state, Backend.Request request) throws Exception {
        JSONObject person = person(state, request, leaderAreas(state, request));
        LocalDate start = date(request, "startDate");
        LocalDate end = date(request, "endDate");
        List<String> stores = State.strings(person.getJSONArray("stores"));
        JSONArray rows = new JSONArray();
        for (LocalDate day = end.isAfter(LocalDate.now()) ? LocalDate.now() : end; !day.isBefore(start);
                day = day.minusDays(1)) {
            List<JSONObject> punches = punches(state, person.getString("auid"), day, day.plusDays(1));
            List<String> visited = new ArrayList<>();
            for (JSONObject punch : punches) {
                if (punch.getString("checkFlag").equals("in") && !visited.contains(punch.getString("storeId"))
                        && stores.contains(punch.getString("storeId"))) {
                    visited.add(punch.getString("storeId"));
                }
            }
            rows.put(new JSONObject().put("date", day.toString()).put("total", punches.size())
                    .put("xunDianCnt", visited.size()).put("storeTotal", stores.size()));
        }
        return State.reply(0, "成功").put("result", rows);
    }

    /** startDate, endDate (not included): per assigned store, the punches and what was done there. */
    static JSONObject shopCheck(State state, Backend.Request request) throws Exception {
        JSONObject person = person(state, request, leaderAreas(state, request));
        LocalDate from = date(request, "startDate");
        LocalDate to = date(request, "endDate");
        List<JSONObject> punches = punches(state, person.getString("auid"), from, to);
        JSONArray rows = new JSONArray();
        for (String id : State.strings(person.getJSONArray("stores"))) {
            int total = 0;
            int in = 0;
            int out = 0;
            for (JSONObject punch : punches) {
                if (punch.getString("storeId").equals(id)) {
                    total++;
                    in |= punch.getString("checkFlag").equals("in") ? 1 : 0;
                    out |= punch.getString("checkFlag").equals("out") ? 1 : 0;
                }
            }
            rows.put(new JSONObject().put("id", id).put("shopName", state.stores.get(id).getString("shopName"))
                    .put("total", total).put("inFlag", in).put("outFlag", out)
                    .put("feedbackFlag", feedback(state, person, id, from, to).length() > 0 ? 1 : 0));
        }
        return State.reply(0, "成功").put("result", rows);
    }

    /** The items of the feedback the person left at the store in the period. */
    private static JSONArray feedback(State state, JSONObject person, String storeId, LocalDate from,
            LocalDate to) throws JSONException {
        JSONArray items = new JSONArray();
        for (JSONObject one : state.feedback) {
            String time = one.getString("time");
            if (one.getString("auid").equals(person.getString("auid")) && one.getString("storeId").equals(storeId)
                    && time.compareTo(from.toString()) >= 0 && time.compareTo(to.toString()) < 0) {
                for (JSONObject item : State.objects(one.getJSONArray("content"))) {
                    items.put(item);
                }
            }
        }
        return items;
    }

    /**
     * startDate, endDate (not included), role, storeId (empty: every store): the punch rows, and
     * for a supervisor's store the feedback left there.
     */
    static JSONObject details(State state, Backend.Request request) throws Exception {
        JSONObject person = person(state, request, leaderAreas(state, request));
        LocalDate from = date(request, "startDate");
        LocalDate to = date(request, "endDate");
        String storeId = request.query.getOrDefault("storeId", "");
        JSONArray rows = new JSONArray();
        for (JSONObject punch : punches(state, person.getString("auid"), from, to)) {
            if (storeId.isEmpty() || punch.getString("storeId").equals(storeId)) {
                rows.put(new JSONObject().put("time", punch.getString("time"))
                        .put("checkFlag", punch.getString("checkFlag")).put("address", punch.optString("address")));
            }
        }
        JSONArray feedback = "supervisor".equals(request.query.get("role")) && !storeId.isEmpty()
                ? feedback(state, person, storeId, from, to) : new JSONArray();
        return State.reply(0, "成功").put("result",
                new JSONObject().put("dataList", rows).put("feedbackList", feedback));
    }
}
