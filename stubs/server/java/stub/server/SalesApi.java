/*
 * Stands in for the backend's sales endpoints (https://api.salesrecord.example/mp_rest/webapi/
 * SalesRecords/... and product/...): the series list and the sales counts of a month, all from the
 * sales in the state.
 */
package stub.server;

import java.time.LocalDate;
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
