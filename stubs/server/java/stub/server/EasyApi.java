/*
 * Stands in for the Easy rewards endpoints (zenlife_origin/wx/*, partner/terminalApi/*.do), computed from the state.
 * Coins come from the users' actions (a sale uploaded, an article shared, the seeded others), influence
 * from the coins earned and the partners, rank and share percentages across every Easy user: the
 * accounts with an Easy login and the seed's other users.
 */
package stub.server;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class EasyApi {

    private static final String WX = "zenlife_origin/wx/";
    private static final String PARTNER = "partner/terminalApi/";
    /** The salt the app puts into the partner calls' sign, as the app has it. */
    private static final String SALT = "SIGN_SALT_PLACEHOLDER";
    /** Influence: the coins earned, and this much for each quality and each potential partner. */
    private static final int EFFECT_QUALITY = 20;
    private static final int EFFECT_POTENTIAL = 5;
    private static final String SHARE = "301";

    private EasyApi() {
    }

    static void register() {
        Backend.route("POST", WX + "userProperty/figure", EasyApi::figure);
        Backend.route("POST", WX + "userProperty/record", EasyApi::record);
        Backend.route("POST", WX + "userProperty/effectNRank", EasyApi::effectNRank);
        Backend.route("POST", WX + "userBehavior", EasyApi::userBehavior);
        Backend.route("POST", WX + "shareInfo", EasyApi::shareInfo);
        Backend.route("POST", WX + "shareInfo/info", EasyApi::shareList);
        Backend.route("POST", WX + "duiba/getAutoLoginUrl", EasyApi::mallUrl);
        Backend.route("GET", PARTNER + "loadUserRanking.do", EasyApi::ranking);
        Backend.route("GET", PARTNER + "addTempPartner.do", EasyApi::addTempPartner);
    }

    static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    /** {"code": 0, "msg": msg}, the envelope of the wx answers. */
    private static JSONObject ok(Object msg) throws JSONException {
        return new JSONObject().put("code", 0).put("msg", msg);
    }

    /**
     * The uid of a wx call: A-Sign must be the MD5 of each of A-Common-Param, A-Channel and
     * A-Timestamp's name followed by its value (1001 when not), and A-Common-Param's uid and token
     * an Easy login of an account (1002 when not).
     */
    private static String user(State state, Backend.Request request) throws Exception {
        StringBuilder signed = new StringBuilder();
        for (String name : new String[] {"A-Common-Param", "A-Channel", "A-Timestamp"}) {
            signed.append(name).append(request.headers.get(name.toLowerCase(Locale.ROOT)));
        }
        if (!md5(signed.toString()).equals(request.headers.get("a-sign"))) {
            throw new State.Refusal(1001, "签名错误");
        }
        JSONObject common;
        try {
            common = new JSONObject(request.headers.get("a-common-param"));
        } catch (JSONException e) {
            throw new State.Refusal(1002, "用户未登录");
        }
        return login(state, common.optString("uid"), common.optString("token"), 1002);
    }

    /** The uid when uid and token are an account's Easy login; refused with code otherwise. */
    private static String login(State state, String uid, String token, int code) throws State.Refusal {
        for (JSONObject account : state.accounts.values()) {
            if (!uid.isEmpty() && uid.equals(account.optString("zenlifeUid"))
                    && token.equals(account.optString("zenlifeToken"))) {
                return uid;
            }
        }
        throw new State.Refusal(code, "用户未登录");
    }

    /**
     * Every action that moved coins, in time order: {"uid", "title", "points", "time"}. A sale
     * uploaded earns the reward of 1205, a share its article's points the first time that user
     * shares it; a seeded action of another kind carries its own title and points.
     */
    private static List<JSONObject> coins(State state) throws JSONException {
        JSONObject rewards = state.easy.getJSONObject("rewards");
        Set<String> shared = new HashSet<>();
        List<JSONObject> coins = new ArrayList<>();
        for (JSONObject action : state.easyActions) {
            String kind = action.getString("action");
            JSONObject reward = rewards.optJSONObject(kind);
            String title = action.optString("title", reward == null ? "" : reward.getString("title"));
            int points = action.optInt("points", reward == null ? 0 : reward.optInt("points"));
            if (kind.equals(SHARE)) {
                JSONObject article = article(state, action.getString("infoId"));
                title += "：" + article.getString("title");
                points = shared.add(action.getString("uid") + action.getString("infoId"))
                        ? article.getInt("points") : 0;
            }
            if (points != 0) {
                coins.add(new JSONObject().put("uid", action.getString("uid")).put("title", title)
                        .put("points", points).put("time", action.getString("time"))
                        .put("share", kind.equals(SHARE)));
            }
        }
        return coins;
    }

    /** The article of an infoId "info#<id>", or null. */
    private static JSONObject article(State state, String infoId) throws JSONException {
        for (JSONObject article : State.objects(state.easy.getJSONArray("articles"))) {
            if (infoId.equals("info#" + article.getInt("id"))) {
                return article;
            }
        }
        return null;
    }

    /** Every Easy user's uid: the accounts with an Easy login, then the seed's other users. */
    private static List<String> users(State state) throws JSONException {
        List<String> uids = new ArrayList<>();
        for (JSONObject account : state.accounts.values()) {
            if (account.has("zenlifeUid")) {
                uids.add(account.getString("zenlifeUid"));
            }
        }
        for (JSONObject user : State.objects(state.easy.getJSONArray("users"))) {
            uids.add(user.getString("uid"));
        }
        return uids;
    }

    /** The seed's users whose quality partner uid is. */
    private static List<JSONObject> qualityPartners(State state, String uid) throws JSONException {
        List<JSONObject> partners = new ArrayList<>();
        for (JSONObject user : State.objects(state.easy.getJSONArray("users"))) {
            if (uid.equals(user.optString("partnerOf"))) {
                partners.add(user);
            }
        }
        return partners;
    }

    private static List<JSONObject> potentialPartners(State state, String uid) throws JSONException {
        List<JSONObject> partners = new ArrayList<>();
        for (JSONObject partner : state.tempPartners) {
            if (uid.equals(partner.getString("uid"))) {
                partners.add(partner);
            }
        }
        return partners;
    }

    /** {available, spent (negative), earned, shared}: the sums of a user's coins. */
    private static int[] sums(List<JSONObject> coins, String uid) throws JSONException {
        int[] sums = new int[4];
        for (JSONObject coin : coins) {
            if (uid.equals(coin.getString("uid"))) {
                int points = coin.getInt("points");
                sums[0] += points;
                sums[points < 0 ? 1 : 2] += points;
                sums[3] += coin.getBoolean("share") ? points : 0;
            }
        }
        return sums;
    }

    /** Influence per Easy user, in the order of users(). */
    private static Map<String, Integer> effects(State state, List<JSONObject> coins) throws JSONException {
        Map<String, Integer> effects = new LinkedHashMap<>();
        for (String uid : users(state)) {
            effects.put(uid, sums(coins, uid)[2] + EFFECT_QUALITY * qualityPartners(state, uid).size()
                    + EFFECT_POTENTIAL * potentialPartners(state, uid).size());
        }
        return effects;
    }

    /** 1 + the number of users with a higher value. */
    private static int rank(Map<String, Integer> values, String uid) {
        int rank = 1;
        for (int value : values.values()) {
            rank += value > values.get(uid) ? 1 : 0;
        }
        return rank;
    }

    /** {}: {"available", "spent"}. */
    static JSONObject figure(State state, Backend.Request request) throws Exception {
        int[] sums = sums(coins(state), user(state, request));
        return ok(new JSONObject().put("available", sums[0]).put("spent", sums[1]));
    }

    /** {"start", "limit"}: that page of the user's coin history, newest first. */
    static JSONObject record(State state, Backend.Request request) throws Exception {
        String uid = user(state, request);
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject coin : coins(state)) {
            if (uid.equals(coin.getString("uid"))) {
                mine.add(coin);
            }
        }
        mine.sort(Comparator.comparing((JSONObject coin) -> coin.optString("time")).reversed());
        int start = Math.max(request.body.optInt("start"), 0);
        int end = Math.min(start + Math.max(request.body.optInt("limit"), 0), mine.size());
        JSONArray list = new JSONArray();
        for (JSONObject coin : mine.subList(Math.min(start, end), end)) {
            int points = coin.getInt("points");
            list.put(new JSONObject().put("title", coin.getString("title"))
                    .put("date", coin.getString("time").substring(0, 16))
                    .put("points", (points > 0 ? "+" : "") + points));
        }
        return ok(new JSONObject().put("list", list));
    }

    /** {}: the user's influence and its rank among the Easy users. */
    static JSONObject effectNRank(State state, Backend.Request request) throws Exception {
        String uid = user(state, request);
        Map<String, Integer> effects = effects(state, coins(state));
        return ok(new JSONObject().put("effect", effects.get(uid)).put("rank", rank(effects, uid)));
    }

    /**
     * {"device", "model", "imei", "records": [{"time", "ip", "uid", ..., "action", "data"}]}: each
     * record is an action of the signed-in user; a share (301) names its article in data.infoId
     * "info#<id>" (1003 when it names none).
     */
    static JSONObject userBehavior(State state, Backend.Request request) throws Exception {
        String uid = user(state, request);
        JSONArray records = request.body.optJSONArray("records");
        if (records == null || records.length() == 0) {
            throw new State.Refusal(1003, "缺少记录");
        }
        List<JSONObject> actions = new ArrayList<>();
        for (JSONObject record : State.objects(records)) {
            JSONObject action = new JSONObject().put("uid", uid).put("action", record.optString("action"))
                    .put("time", LocalDateTime.now().format(State.TIME));
            if (action.getString("action").equals(SHARE)) {
                JSONObject data = record.optJSONObject("data");
                String infoId = data == null ? "" : data.optString("infoId");
                if (article(state, infoId) == null) {
                    throw new State.Refusal(1003, "资讯不存在");
                }
                action.put("infoId", infoId);
            }
            actions.add(action);
        }
        state.easyActions.addAll(actions);
        return new JSONObject().put("code", 0);
    }

    /** {"platform"}: the coins the user earned by sharing, and the share of users who earned less. */
    static JSONObject shareInfo(State state, Backend.Request request) throws Exception {
        String uid = user(state, request);
        List<JSONObject> coins = coins(state);
        List<String> users = users(state);
        int mine = sums(coins, uid)[3];
        int beaten = 0;
        for (String other : users) {
            beaten += sums(coins, other)[3] < mine ? 1 : 0;
        }
        return ok(new JSONObject().put("sharePoints", mine)
                .put("beatPercent", beaten * 100 / Math.max(users.size() - 1, 1) + "%"));
    }

    /** {"clientType", "platform"}: the articles, newest first, with how many users shared each. */
    static JSONObject shareList(State state, Backend.Request request) throws Exception {
        user(state, request);
        JSONArray list = new JSONArray();
        for (JSONObject article : State.objects(state.easy.getJSONArray("articles"))) {
            Set<String> sharers = new HashSet<>();
            for (JSONObject action : state.easyActions) {
                if (("info#" + article.getInt("id")).equals(action.optString("infoId"))) {
                    sharers.add(action.getString("uid"));
                }
            }
            list.put(new JSONObject(article.toString()).put("shareCount", sharers.size())
                    .put("createDateTime", LocalDate.now().minusDays(article.getInt("daysAgo")).toString()));
        }
        return ok(new JSONObject().put("list", list));
    }

    /** {}: the exchange mall's page, logged in as the user with the coins available. */
    static JSONObject mallUrl(State state, Backend.Request request) throws Exception {
        String uid = user(state, request);
        return ok("https://api.portal.example/zenlife_origin/wx/duiba/mall?uid=" + uid
                + "&credits=" + sums(coins(state), uid)[0]);
    }

    /**
     * ?uid&sign&token, sign = MD5(uid + token + salt): the user's quality partners (firstObj) and
     * potential partners (tempPartnerList); ajaxBackMsg.code "1" for a wrong sign, "2" for a
     * user not logged in.
     */
    static JSONObject ranking(State state, Backend.Request request) throws Exception {
        String uid = request.query.getOrDefault("uid", "");
        String token = request.query.getOrDefault("token", "");
        JSONObject back = new JSONObject().put("code", "0").put("message", "成功").put("objs", "");
        JSONObject reply = new JSONObject().put("ajaxBackMsg", back);
        try {
            if (!md5(uid + token + SALT).equals(request.query.get("sign"))) {
                throw new State.Refusal(1, "签名错误");
            }
            login(state, uid, token, 2);
        } catch (State.Refusal refusal) {
            back.put("code", refusal.reply.get("code").toString()).put("message", refusal.getMessage());
            return reply;
        }
        List<JSONObject> coins = coins(state);
        Map<String, Integer> effects = effects(state, coins);
        JSONArray first = new JSONArray();
        for (JSONObject partner : qualityPartners(state, uid)) {
            String id = partner.getString("uid");
            first.put(new JSONArray().put(id).put(partner.getString("avatar"))
                    .put(partner.getString("nickname")).put("" + effects.get(id))
                    .put("" + rank(effects, id)).put("" + qualityPartners(state, id).size())
                    .put("" + sums(coins, id)[0])
                    .put(LocalDate.now().minusDays(partner.getInt("daysAgo")).toString()));
        }
        JSONArray temp = new JSONArray();
        for (JSONObject partner : potentialPartners(state, uid)) {
            temp.put(new JSONArray().put(partner.getString("imei")).put(partner.getString("imei2"))
                    .put(partner.getString("time")));
        }
        return reply.put("curUserInfo", new JSONArray().put(uid).put("" + effects.get(uid))
                .put("" + rank(effects, uid))).put("firstObj", first).put("tempPartnerList", temp);
    }

    /**
     * ?imei&imei2&uid&sign&token, sign = MD5(uid + token + imei + imei2 + salt): the sold device
     * becomes a potential partner of the user. {"code": "0"}; "1" for a wrong sign, "2" for a
     * user not logged in, "3" without an IMEI.
     */
    static JSONObject addTempPartner(State state, Backend.Request request) throws Exception {
        String uid = request.query.getOrDefault("uid", "");
        String token = request.query.getOrDefault("token", "");
        String imei = request.query.getOrDefault("imei", "null");
        String imei2 = request.query.getOrDefault("imei2", "null");
        try {
            if (!md5(uid + token + imei + imei2 + SALT).equals(request.query.get("sign"))) {
                throw new State.Refusal(1, "签名错误");
            }
            login(state, uid, token, 2);
            if ((imei + imei2).replace("null", "").isEmpty()) {
                throw new State.Refusal(3, "缺少IMEI");
            }
        } catch (State.Refusal refusal) {
            return new JSONObject().put("code", refusal.reply.get("code").toString())
                    .put("message", refusal.getMessage());
        }
        state.tempPartners.add(new JSONObject().put("uid", uid)
                .put("imei", imei.equals("null") ? "" : imei).put("imei2", imei2.equals("null") ? "" : imei2)
                .put("time", LocalDateTime.now().format(State.TIME)));
        return new JSONObject().put("code", "0");
    }
}
