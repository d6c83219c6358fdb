/*
 * Stands in for the backend's account endpoints (https://api.backend.example/mp_rest/webapi/
 * account/...): SMS code, login with that code, token login (profile refresh) and log off.
 */
package stub.server;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class AccountApi {

    /** A phone gets a new code at most once in this time. */
    static final long SMS_INTERVAL_MS = 60_000;
    /** A code is good for this long after it was sent ("五分钟内有效"). */
    static final long CODE_LIFETIME_MS = 5 * 60_000;

    private static final SecureRandom RANDOM = new SecureRandom();
    /** Profile fields copied as they are from the seed account when it has them. */
    private static final String[] PROFILE = {"avatarId", "name", "companyName", "salesTarget",
            "role", "level", "zenlifeUid", "zenlifeToken", "auid"};

    private AccountApi() {
    }

    static void register() {
        Backend.route("POST", "account/sms", AccountApi::sms);
        Backend.route("POST", "account/login", AccountApi::login);
        Backend.route("POST", "account/tokenlogin", AccountApi::tokenLogin);
        Backend.route("POST", "account/tokenlogoff", AccountApi::tokenLogoff);
    }

    /** {"phone", "imei"}: sends a new 6-digit code to a known phone. */
    static JSONObject sms(State state, Backend.Request request) {
        String phone = request.body.optString("phone");
        if (!state.accounts.containsKey(phone)) {
            return State.reply(400, "账号未注册");
        }
        long now = System.currentTimeMillis();
        Object[] last = state.smsCodes.get(phone);
        if (last != null && now - (Long) last[1] < SMS_INTERVAL_MS) {
            return State.reply(512, "请求过于频繁");
        }
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        state.smsCodes.put(phone, new Object[] {code, now});
        state.lastSms = new String[] {phone, "您的验证码是" + code + "，五分钟内有效。"};
        return State.reply(0, "验证码已发送");
    }

    /** {"account", "password": the SMS code, "imei"}: opens a session and answers the profile. */
    static JSONObject login(State state, Backend.Request request) throws JSONException {
        String phone = request.body.optString("account");
        JSONObject account = state.accounts.get(phone);
        if (account == null) {
            return State.reply(400, "账号未注册");
        }
        Object[] sent = state.smsCodes.get(phone);
        if (sent == null || !sent[0].equals(request.body.optString("password"))
                || System.currentTimeMillis() - (Long) sent[1] > CODE_LIFETIME_MS) {
            return State.reply(403, "验证码错误");
        }
        state.smsCodes.remove(phone);
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        state.sessions.put(token.toString(), phone);
        return profile(state, account, token.toString());
    }

    /** {"token"}: the profile of the session's account. */
    static JSONObject tokenLogin(State state, Backend.Request request) throws Exception {
        String token = request.body.optString("token", null);
        return profile(state, state.sessionAccount(token, 2, 1), token);
    }

    /** {"token"}: ends the session. */
    static JSONObject tokenLogoff(State state, Backend.Request request) throws Exception {
        String token = request.body.optString("token", null);
        state.sessionAccount(token, 2, 1);
        state.sessions.remove(token);
        return State.reply(0, "已退出");
    }

    /** The login answer: the account's profile, its stores or areas, and this month's sales. */
    static JSONObject profile(State state, JSONObject account, String token) throws JSONException {
        JSONObject result = new JSONObject();
        String phone = account.getString("phone");
        result.put("account", phone);
        result.put("mobilephone", phone);
        result.put("active", "1");
        result.put("sessionToken", token);
        for (String key : PROFILE) {
            if (account.has(key)) {
                result.put(key, account.getString(key));
            }
        }
        LocalDate month = LocalDate.now().withDayOfMonth(1);
        List<String> seen = state.storesOf(account);
        result.put("salesMonCount", String.valueOf(state.salesIn(seen, "", month.atStartOfDay(),
                month.plusMonths(1).atStartOfDay()).size()));
        if (account.has("menuAuthList")) {
            result.put("menuAuthList", account.getJSONArray("menuAuthList"));
        }
        if (account.has("stores")) {
            JSONArray storeList = new JSONArray();
            for (String id : seen) {
                storeList.put(storeEntry(state, state.stores.get(id)));
            }
            result.put("storeList", storeList);
        }
        if (account.has("areas")) {
            JSONArray areas = new JSONArray();
            for (String id : State.strings(account.getJSONArray("areas"))) {
                areas.put(state.areaInfo(id));
            }
            result.put("areas", areas);
        }
        return State.reply(0, "成功").put("result", result);
    }

    /** A store as the login answer's storeList has it. */
    static JSONObject storeEntry(State state, JSONObject store) throws JSONException {
        JSONObject area = state.areaInfo(store.getString("district"));
        JSONObject entry = new JSONObject();
        entry.put("id", store.getString("id"));
        entry.put("country", "中国");
        entry.put("province", area.getString("provinceName"));
        entry.put("city", area.getString("cityName"));
        for (String key : new String[] {"address", "addressMemo", "shopName", "companyName", "role",
                "level", "gpsx", "gpsy", "gpsz"}) {
            entry.put(key, store.getString(key));
        }
        return entry;
    }
}
