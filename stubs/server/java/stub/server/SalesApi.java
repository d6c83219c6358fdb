/*
 * Stands in for the backend's sales endpoints (https://api.salesrecord.example/mp_rest/webapi/
 * SalesRecords/... and product/...): the series list, the upload of one sale, and the sales counts
 * of a month, all from the catalogue and the sales in the state.
 */
package stub.server;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class SalesApi {

    private SalesApi() {
    }

    static void register() {
        Backend.route("GET", "product/category/series", SalesApi::series);
        Backend.route("POST", "SalesRecords/upload/", SalesApi::upload);
        Backend.route("POST", "SalesRecords/querymonthcount/", SalesApi::monthCount);
    }

    /** The series names of the catalogue. */
    static JSONObject series(State state, Backend.Request request) throws JSONException {
        JSONArray names = new JSONArray();
        for (JSONObject one : State.objects(state.series)) {
            names.put(one.getString("name"));
        }
        return State.reply(0, "成功").put("result", names);
    }

    /**
     * {"sessionToken", "imei" (IMEI or MEID) | "sn" + "checkNo", "storeid", "customer": {"name",
     * "age", "sex", "phone"}, "gps_x", "gps_y", "gps_z", "address", "province", "city"}: one sale
     * of a catalogue product at one of the user's stores, stored with the server's time. Refused
     * with 2/1 (token), 6 (no product key, or a sex or age group the form doesn't offer), 11 (not
     * the user's store), 5 (no such product), 8 (already sold). Answers the product's IMEIs.
     */
    static JSONObject upload(State state, Backend.Request request) throws Exception {
        JSONObject body = request.body;
        JSONObject account = state.sessionAccount(body.optString("sessionToken", null), 2, 1);
        String imei = body.optString("imei");
        String sn = body.optString("sn");
        String checkNo = body.optString("checkNo");
        JSONObject customer = body.optJSONObject("customer");
        if ((imei.isEmpty() && (sn.isEmpty() || checkNo.isEmpty())) || customer == null
                || !Arrays.asList("male", "female").contains(customer.optString("sex"))
                || !Arrays.asList("20以下", "20~40", "40~55", "55以上").contains(customer.optString("age"))) {
            return State.reply(6, "信息有误");
        }
        String storeId = body.optString("storeid");
        if (!state.storesOf(account).contains(storeId)) {
            return State.reply(11, "手机号与门店不匹配");
        }
        JSONObject product = null;
        for (JSONObject one : state.products.values()) {
            if (imei.isEmpty() ? sn.equals(one.optString("SN")) && checkNo.equals(one.optString("checkNo"))
                    : imei.equals(one.optString("IMEI01")) || imei.equals(one.optString("IMEI02"))
                    || imei.equals(one.optString("MEID"))) {
                product = one;
            }
        }
        if (product == null) {
            return State.reply(5, "产品信息错误");
        }
        for (JSONObject sale : state.sales) {
            if (sale.getString("IMEI01").equals(product.getString("IMEI01"))) {
                return State.reply(8, "该产品已经被销售");
            }
        }
        JSONObject sale = new JSONObject().put("id", String.valueOf(50001 + state.sales.size()))
                .put("IMEI01", product.getString("IMEI01")).put("storeId", storeId)
                .put("seller", account.getString("auid")).put("uploader", account.getString("name"))
                .put("phone", account.getString("phone")).put("valid", true)
                .put("createdate", LocalDateTime.now().format(State.TIME)).put("customer", customer);
        for (String key : new String[] {"gps_x", "gps_y", "gps_z", "address", "province", "city"}) {
            sale.put(key, body.opt(key));
        }
        state.sales.add(sale);
        JSONObject imeis = new JSONObject().put("IMEI01", product.getString("IMEI01"))
                .put("IMEI02", product.optString("IMEI02"));
        return State.reply(0, "上传成功").put("result", imeis);
    }

    /**
     * The stores a sales query asks for; refused with 2 (no token), 1 (unknown token) or 7 (a
     * store the token's account doesn't see).
     */
    static List<String> queriedStores(State state, Backend.Request request) throws Exception {
        JSONObject account = state.sessionAccount(request.body.optString("token", null), 2, 1);
        List<String> asked = State.strings(request.body.optJSONArray("store_id"));
        if (!state.storesOf(account).containsAll(asked)) {
            throw new State.Refusal(7, "无权限");
        }
        return asked;
    }

    /** {"token", "store_id": [...], "seriesname", "year", "month"}: sales per day of the month. */
    static JSONObject monthCount(State state, Backend.Request request) throws Exception {
        List<String> stores = queriedStores(state, request);
        LocalDate first;
        try {
            first = LocalDate.of(Integer.parseInt(request.body.getString("year")),
                    Integer.parseInt(request.body.getString("month")), 1);
        } catch (RuntimeException | JSONException e) {
            return State.reply(9, "请求错误");
        }
        List<JSONObject> sales = state.salesIn(stores,
                request.body.optString("seriesname"), first.atStartOfDay(),
                first.plusMonths(1).atStartOfDay());
        Map<String, Integer> perDay = new TreeMap<>();
        for (JSONObject sale : sales) {
            perDay.merge(sale.getString("createdate").substring(0, 10), 1, Integer::sum);
        }
        JSONArray detail = new JSONArray();
        for (Map.Entry<String, Integer> day : perDay.entrySet()) {
            detail.put(new JSONObject().put("date", day.getKey()).put("count", day.getValue()));
        }
        JSONObject result = new JSONObject().put("allCount", sales.size()).put("detail", detail);
        return State.reply(0, "成功").put("result", result);
    }
}
