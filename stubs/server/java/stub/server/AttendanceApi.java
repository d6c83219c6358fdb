/*
 * Stands in for the field attendance endpoints (attendance/record, checkout, query, getshopcheckitem, savefeedback, supervisor/getstorelist), computed from the state.
 * Punches and feedback go into State.punches and State.feedback in the format State documents;
 * a clock-in's photo is kept under target/stub-server/photos. Check items come from
 * seed/checkitems.json, by the store's kind (its "role").
 */
package stub.server;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class AttendanceApi {

    /** Where the photos of clock-ins are kept. */
    static final Path PHOTOS = Paths.get("target", "stub-server", "photos");
    /** Punch fields taken as they are from the app's param JSON. */
    private static final String[] PUNCH = {"address", "province", "city", "gpsX", "gpsY", "gpsZ", "message"};
    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");

    private AttendanceApi() {
    }

    static void register() {
        Backend.route("POST", "attendance/record", AttendanceApi::record);
        Backend.route("POST", "attendance/checkout", AttendanceApi::checkout);
        Backend.route("GET", "supervisor/getstorelist", AttendanceApi::storeList);
        Backend.route("GET", "attendance/getshopcheckitem", AttendanceApi::checkItems);
        Backend.route("POST", "attendance/savefeedback", AttendanceApi::saveFeedback);
        Backend.route("POST", "attendance/query", AttendanceApi::query);
    }

    /** Multipart: field "param" (the punch as JSON) and an optional photo in "file": a check-in. */
    static JSONObject record(State state, Backend.Request request) throws Exception {
        Map<String, byte[]> parts = parts(request);
        if (!parts.containsKey("param")) {
            return State.reply(400, "缺少param");
        }
        return punch(state, new JSONObject(new String(parts.get("param"), StandardCharsets.UTF_8)),
                "in", parts.get("file"));
    }

    /** The punch as JSON, no photo: a check-out. */
    static JSONObject checkout(State state, Backend.Request request) throws Exception {
        return punch(state, request.body, "out", null);
    }

    /** Adds a punch of the token's user at one of the user's stores, at the server's time. */
    private static JSONObject punch(State state, JSONObject param, String checkFlag, byte[] photo)
            throws Exception {
        JSONObject account = state.sessionAccount(param.optString("sessionToken", null), 403, 403);
        String storeId = param.optString("storeId");
        if (!state.storesOf(account).contains(storeId)) {
            return State.reply(400, "门店不属于该用户");
        }
        String time = LocalDateTime.now().format(State.TIME);
        JSONObject punch = new JSONObject().put("auid", account.getString("auid"))
                .put("storeId", storeId).put("checkFlag", checkFlag).put("time", time);
        for (String key : PUNCH) {
            punch.put(key, param.optString(key));
        }
        if (photo != null && photo.length > 0) {
            String name = account.getString("auid") + "-" + storeId + "-"
                    + time.replaceAll("\\D", "") + "-" + state.punches.size() + ".jpg";
            Files.createDirectories(PHOTOS);
            Files.write(PHOTOS.resolve(name), photo);
            punch.put("photo", name);
        }
        state.punches.add(punch);
        return State.reply(0, "打卡成功");
    }

    /** The user's stores with today's check-in, check-out and feedback flags. */
    static JSONObject storeList(State state, Backend.Request request) throws Exception {
        JSONObject account = state.sessionAccount(request.headerToken, 401, 401);
        JSONArray result = new JSONArray();
        for (String id : state.storesOf(account)) {
            result.put(new JSONObject().put("id", id)
                    .put("shopName", state.stores.get(id).getString("shopName"))
                    .put("inFlag", punchedToday(state, account, id, "in") ? 1 : 0)
                    .put("outFlag", punchedToday(state, account, id, "out") ? 1 : 0)
                    .put("feedbackFlag", today(state.feedback, account, id, null) ? 1 : 0));
        }
        return State.reply(0, "ok").put("result", result);
    }

    /** ?storeId: the check items of one of the user's stores, unanswered. */
    static JSONObject checkItems(State state, Backend.Request request) throws Exception {
        JSONObject account = state.sessionAccount(request.headerToken, 401, 401);
        String storeId = request.query.get("storeId");
        if (!state.storesOf(account).contains(storeId)) {
            return State.reply(400, "门店不属于该用户");
        }
        return State.reply(0, "ok").put("result", itemsOf(state, storeId));
    }

    /**
     * {"token", "storeId", "content": the item list as JSON text}: the answers of a store visit,
     * taken once the user has checked in there today and has answered at least one known item.
     */
    static JSONObject saveFeedback(State state, Backend.Request request) throws Exception {
        JSONObject account = state.sessionAccount(request.body.optString("token", null), 403, 403);
        String storeId = request.body.optString("storeId");
        if (!state.storesOf(account).contains(storeId)) {
            return State.reply(400, "门店不属于该用户");
        }
        if (!punchedToday(state, account, storeId, "in")) {
            return State.reply(400, "请先签到");
        }
        JSONArray items;
        try {
            items = new JSONArray(request.body.optString("content"));
        } catch (JSONException e) {
            return State.reply(400, "反馈内容无效");
        }
        JSONArray known = itemsOf(state, storeId);
        boolean answered = false;
        for (JSONObject item : State.objects(items)) {
            boolean isKnown = false;
            for (JSONObject one : State.objects(known)) {
                isKnown |= one.getString("id").equals(item.optString("id"));
            }
            if (!isKnown) {
                return State.reply(400, "检查项无效");
            }
            answered |= !item.optString("content").trim().isEmpty();
        }
        if (!answered) {
            return State.reply(400, "反馈内容为空");
        }
        state.feedback.add(new JSONObject().put("auid", account.getString("auid")).put("storeId", storeId)
                .put("time", LocalDateTime.now().format(State.TIME)).put("content", items));
        return State.reply(0, "反馈成功");
    }

    /** {"sessionToken", "queryBeginTime", "queryEndTime", "whichPage"}: the user's own punches. */
    static JSONObject query(State state, Backend.Request request) throws Exception {
        JSONObject account = state.sessionAccount(request.body.optString("sessionToken", null), 403, 403);
        String begin = request.body.optString("queryBeginTime");
        String end = request.body.optString("queryEndTime");
        try {
            LocalDateTime.parse(begin, State.TIME);
            LocalDateTime.parse(end, State.TIME);
        } catch (RuntimeException e) {
            return State.reply(400, "时间格式错误");
        }
        JSONArray records = new JSONArray();
        for (JSONObject punch : state.punches) {
            String time = punch.getString("time");
            if (punch.getString("auid").equals(account.getString("auid"))
                    && time.compareTo(begin) >= 0 && time.compareTo(end) <= 0) {
                records.put(new JSONObject().put("auid", punch.getString("auid"))
                        .put("store_id", punch.getString("storeId"))
                        .put("GPS_X", punch.optString("gpsX")).put("GPS_Y", punch.optString("gpsY"))
                        .put("address", punch.optString("address")).put("memo", punch.optString("message"))
                        .put("create_date", time));
            }
        }
        return State.reply(0, "ok").put("result",
                new JSONObject().put("recordSum", records.length()).put("recordList", records));
    }

    private static boolean punchedToday(State state, JSONObject account, String storeId, String checkFlag)
            throws JSONException {
        return today(state.punches, account, storeId, checkFlag);
    }

    /** Whether a record of the account at the store (and with that checkFlag, unless null) is from today. */
    private static boolean today(Iterable<JSONObject> records, JSONObject account, String storeId,
            String checkFlag) throws JSONException {
        String day = LocalDate.now().toString();
        for (JSONObject record : records) {
            if (record.getString("auid").equals(account.getString("auid"))
                    && record.getString("storeId").equals(storeId)
                    && record.getString("time").startsWith(day)
                    && (checkFlag == null || checkFlag.equals(record.optString("checkFlag")))) {
                return true;
            }
        }
        return false;
    }

    /** The check items of the store's kind. */
    private static JSONArray itemsOf(State state, String storeId) throws Exception {
        JSONObject byKind = new JSONObject(new String(Files.readAllBytes(
                Backend.DIR.resolve("seed").resolve("checkitems.json")), StandardCharsets.UTF_8));
        JSONArray items = byKind.optJSONArray(state.stores.get(storeId).getString("role"));
        return items != null ? items : new JSONArray();
    }

    /** The parts of a multipart/form-data body by their names. */
    private static Map<String, byte[]> parts(Backend.Request request) {
        Map<String, byte[]> parts = new HashMap<>();
        String type = request.headers.getOrDefault("content-type", "");
        int at = type.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        byte[] delimiter = ("--" + type.substring(at + 9).replace("\"", "").trim())
                .getBytes(StandardCharsets.ISO_8859_1);
        byte[] raw = request.raw;
        int start = indexOf(raw, delimiter, 0);
        while (start >= 0) {
            int next = indexOf(raw, delimiter, start + delimiter.length);
            if (next < 0) {
                break;
            }
            // A part: CRLF, its headers, an empty line, its bytes, CRLF before the next delimiter.
            int from = start + delimiter.length + 2;
            int body = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), from);
            if (body > 0 && body < next) {
                String headers = new String(raw, from, body - from, StandardCharsets.UTF_8);
                Matcher name = NAME.matcher(headers);
                if (name.find()) {
                    byte[] data = new byte[Math.max(next - 2 - (body + 4), 0)];
                    System.arraycopy(raw, body + 4, data, 0, data.length);
                    parts.put(name.group(1), data);
                }
            }
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        for (int i = Math.max(from, 0); i <= data.length - part.length; i++) {
            int j = 0;
            while (j < part.length && data[i + j] == part[j]) {
                j++;
            }
            if (j == part.length) {
                return i;
            }
        }
        return -1;
    }
}
