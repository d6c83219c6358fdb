/*
 * Stands in for the sales report endpoints (sales/report/*, supervisor/*, store/*, seller/*, order/*), computed from the state.
 * Every report counts the stored sales (seed and uploaded) from startDate to endDate, both days
 * included, in the stores the token's account sees: a leader the stores inside its areas, a
 * supervisor or seller its own stores. Codes: 401 bad token, 400 bad dates, 403 outside that area.
 */
package stub.server;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ReportApi {

    static final String SUPERVISOR = "督导";
    static final String SELLER = "促销员";
    private static final String[] AREA = {"{platform}", "{province}", "{city}", "{district}"};

    private ReportApi() {
    }

    static void register() {
        Backend.route("GET", "sales/report/home", ReportApi::home);
        Backend.route("GET", "sales/report/product/home", ReportApi::productHome);
        String path = "";
        for (int depth = 0; depth <= AREA.length; depth++) {
            Backend.route("GET", "sales/report/region" + path, ReportApi::region);
            Backend.route("GET", "sales/report/product/region" + path, ReportApi::productRegion);
            path += depth < AREA.length ? "/" + AREA[depth] : "";
        }
        Backend.route("GET", "supervisor/{auid}", ReportApi::supervisorInfo);
        Backend.route("GET", "supervisor/{auid}/report", ReportApi::supervisorReport);
        Backend.route("GET", "supervisor/{auid}/report/product", ReportApi::supervisorProducts);
        Backend.route("GET", "store/{storeId}", ReportApi::storeInfo);
        Backend.route("GET", "store/{storeId}/report/product", ReportApi::storeProducts);
        Backend.route("GET", "seller/{auid}", ReportApi::sellerInfo);
        Backend.route("GET", "seller/{auid}/report/product", ReportApi::sellerProducts);
        Backend.route("GET", "seller/{auid}/product/{modelId}/details", ReportApi::orders);
        Backend.route("GET", "order/{orderId}", ReportApi::order);
    }

    /** One report request: who asks, the stores they see, the inclusive period. */
    private static final class Ask {
        final JSONObject account;
        final List<String> visible;
        final LocalDateTime from;
        final LocalDateTime to;

        Ask(State state, Backend.Request request, boolean period) throws Exception {
            account = state.sessionAccount(request.headerToken, 401, 401);
            visible = state.storesOf(account);
            if (!period) {
                from = to = null;
                return;
            }
            try {
                from = LocalDate.parse(request.query.get("startDate")).atStartOfDay();
                to = LocalDate.parse(request.query.get("endDate")).plusDays(1).atStartOfDay();
            } catch (RuntimeException e) {
                throw new State.Refusal(400, "日期错误");
            }
        }

        /** The sales of the period in these stores, the given ones only when some are asked. */
        List<JSONObject> sales(State state, List<String> storeIds, List<String> asked)
                throws JSONException {
            List<String> stores = new ArrayList<>(storeIds);
            if (asked != null) {
                stores.retainAll(asked);
            }
            return state.salesIn(stores, null, from, to);
        }
    }

    private static List<String> all(Backend.Request request, String name) {
        List<String> values = request.queryAll.get(name);
        return values == null || values.isEmpty() ? null : values;
    }

    /** Whether the area node lies inside (or is) one of the account's areas. */
    private static boolean inside(State state, JSONObject account, String areaId) throws JSONException {
        for (String own : State.strings(account.optJSONArray("areas"))) {
            if (state.areaPaths.get(areaId).contains(own)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The area node of the path segments, checked to be a real path inside the account's areas
     * (403 otherwise); null for no segments, which only a region leader (platform areas) may ask.
     */
    private static String node(State state, Ask ask, Backend.Request request) throws Exception {
        List<String> path = new ArrayList<>();
        for (String segment : AREA) {
            String id = request.params.get(segment.substring(1, segment.length() - 1));
            if (id != null) {
                path.add(id);
            }
        }
        if (path.isEmpty()) {
            if (homeAreas(state, ask.account).isEmpty()
                    || state.areaPaths.get(homeAreas(state, ask.account).get(0)).size() != 1) {
                throw new State.Refusal(403, "无权限");
            }
            return null;
        }
        String id = path.get(path.size() - 1);
        if (!path.equals(state.areaPaths.get(id))) {
            throw new State.Refusal(400, "区域错误");
        }
        if (!inside(state, ask.account, id)) {
            throw new State.Refusal(403, "无权限");
        }
        return id;
    }

    private static List<String> homeAreas(State state, JSONObject account) throws JSONException {
        List<String> areas = new ArrayList<>();
        for (String id : State.strings(account.optJSONArray("areas"))) {
            if (state.areaPaths.containsKey(id)) {
                areas.add(id);
            }
        }
        return areas;
    }

    /** The child nodes of an area (null: the platforms the account leads). */
    static List<String> children(State state, JSONObject account, String areaId) throws JSONException {
        if (areaId == null) {
            return homeAreas(state, account);
        }
        List<String> found = new ArrayList<>();
        int depth = state.areaPaths.get(areaId).size();
        for (Map.Entry<String, List<String>> area : state.areaPaths.entrySet()) {
            if (area.getValue().size() == depth + 1 && area.getValue().get(depth - 1).equals(areaId)) {
                found.add(area.getKey());
            }
        }
        return found;
    }

    /** The stores of the account's view that lie in the area (null: all of them). */
    static List<String> storesIn(State state, List<String> visible, String areaId) throws JSONException {
        List<String> found = new ArrayList<>();
        for (String id : visible) {
            if (areaId == null || state.areaPaths.get(state.stores.get(id).getString("district")).contains(areaId)) {
                found.add(id);
            }
        }
        return found;
    }

    static List<JSONObject> people(State state, String role) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject account : state.accounts.values()) {
            if (role.equals(account.optString("role")) && account.has("stores")) {
                found.add(account);
            }
        }
        return found;
    }

    static JSONObject person(State state, String auid) {
        for (JSONObject account : state.accounts.values()) {
            if (auid.equals(account.optString("auid"))) {
                return account;
            }
        }
        return null;
    }

    private static List<String> shared(List<String> stores, JSONArray others) throws JSONException {
        List<String> found = new ArrayList<>(stores);
        found.retainAll(State.strings(others));
        return found;
    }

    private static JSONObject basic(int count, int sales) throws JSONException {
        return new JSONObject().put("count", String.valueOf(count)).put("sales", String.valueOf(sales));
    }

    /** storeInfo, supervisorInfo and sellerInfo of an area's stores and their sales. */
    private static JSONObject areaRow(State state, List<String> stores, List<JSONObject> sales)
            throws JSONException {
        int supervisors = 0;
        List<String> supervised = new ArrayList<>();
        for (JSONObject one : people(state, SUPERVISOR)) {
            List<String> theirs = shared(stores, one.getJSONArray("stores"));
            supervisors += theirs.isEmpty() ? 0 : 1;
            supervised.addAll(theirs);
        }
        int sellers = 0;
        List<String> sellerIds = new ArrayList<>();
        for (JSONObject one : people(state, SELLER)) {
            if (!shared(stores, one.getJSONArray("stores")).isEmpty()) {
                sellers++;
            }
            sellerIds.add(one.getString("auid"));
        }
        int bySupervised = 0;
        int bySellers = 0;
        for (JSONObject sale : sales) {
            bySupervised += supervised.contains(sale.getString("storeId")) ? 1 : 0;
            bySellers += sellerIds.contains(sale.getString("seller")) ? 1 : 0;
        }
        return new JSONObject().put("storeInfo", basic(stores.size(), sales.size()))
                .put("supervisorInfo", basic(supervisors, bySupervised))
                .put("sellerInfo", basic(sellers, bySellers));
    }

    /** DistrictSales rows of the stores, supervisors or sellers with the area's stores. */
    private static JSONArray districtRows(State state, List<String> stores, List<JSONObject> sales,
            String type) throws Exception {
        JSONArray rows = new JSONArray();
        if ("store".equals(type)) {
            for (String id : stores) {
                JSONObject store = state.stores.get(id);
                rows.put(new JSONObject().put("id", id).put("name", store.getString("shopName"))
                        .put("sales", String.valueOf(count(sales, "storeId", List.of(id))))
                        .put("level", store.optString("level")));
            }
            return rows;
        }
        if (!"supervisor".equals(type) && !"seller".equals(type)) {
            throw new State.Refusal(430, "类型错误");
        }
        boolean supervisor = "supervisor".equals(type);
        for (JSONObject one : people(state, supervisor ? SUPERVISOR : SELLER)) {
            List<String> theirs = shared(stores, one.getJSONArray("stores"));
            if (theirs.isEmpty()) {
                continue;
            }
            int made = 0;
            for (JSONObject sale : sales) {
                made += theirs.contains(sale.getString("storeId"))
                        && (supervisor || one.getString("auid").equals(sale.getString("seller"))) ? 1 : 0;
            }
            rows.put(new JSONObject().put("id", one.getString("auid")).put("name", one.getString("name"))
                    .put("sales", String.valueOf(made)).put("level", one.optString("level")));
        }
        return rows;
    }

    private static int count(List<JSONObject> sales, String key, List<String> values) throws JSONException {
        int n = 0;
        for (JSONObject sale : sales) {
            n += values.contains(sale.getString(key)) ? 1 : 0;
        }
        return n;
    }

    private static int valid(List<JSONObject> sales) {
        int n = 0;
        for (JSONObject sale : sales) {
            n += sale.optBoolean("valid") ? 1 : 0;
        }
        return n;
    }

    private static JSONObject productRow(String id, String name, List<JSONObject> sales) throws JSONException {
        return new JSONObject().put("id", id).put("name", name).put("sales", String.valueOf(sales.size()))
                .put("validNum", String.valueOf(valid(sales)));
    }

    /** The asked series ids; none, "0" or "null" mean every series. */
    private static List<String> series(Backend.Request request) {
        List<String> asked = all(request, "series");
        return asked == null || asked.contains("0") || asked.contains("null") ? null : asked;
    }

    /**
     * The product report of these sales by type: series rows, models by series (ModelSales), or
     * with areamodel the sales of the asked series per area below {@code areaId}.
     */
    private static JSONObject products(State state, Ask ask, Backend.Request request, List<JSONObject> sales,
            String areaId) throws Exception {
        String type = request.query.get("type");
        List<String> wanted = series(request);
        Map<String, List<JSONObject>> bySeries = new LinkedHashMap<>();
        Map<String, List<JSONObject>> byModel = new LinkedHashMap<>();
        for (JSONObject one : State.objects(state.series)) {
            bySeries.put(one.getString("id"), new ArrayList<>());
        }
        for (String model : state.models.keySet()) {
            byModel.put(model, new ArrayList<>());
        }
        List<JSONObject> kept = new ArrayList<>();
        for (JSONObject sale : sales) {
            JSONObject model = state.modelOf(sale);
            if (wanted == null || wanted.contains(model.getString("seriesId"))) {
                bySeries.get(model.getString("seriesId")).add(sale);
                byModel.get(model.getString("id")).add(sale);
                kept.add(sale);
            }
        }
        if ("series".equals(type)) {
            JSONArray rows = new JSONArray();
            for (JSONObject one : State.objects(state.series)) {
                if (!bySeries.get(one.getString("id")).isEmpty()) {
                    rows.put(productRow(one.getString("id"), one.getString("name"), bySeries.get(one.getString("id"))));
                }
            }
            return State.reply(0, "成功").put("result", rows);
        }
        if ("model".equals(type)) {
            JSONObject result = new JSONObject();
            JSONArray list = new JSONArray();
            for (JSONObject one : State.objects(state.series)) {
                if (bySeries.get(one.getString("id")).isEmpty()) {
                    continue;
                }
                list.put(one.getString("id"));
                JSONArray rows = new JSONArray();
                for (JSONObject model : State.objects(one.getJSONArray("models"))) {
                    if (!byModel.get(model.getString("id")).isEmpty()) {
                        rows.put(productRow(model.getString("id"), model.getString("name"),
                                byModel.get(model.getString("id"))));
                    }
                }
                result.put(one.getString("id"), rows);
            }
            return State.reply(0, "成功").put("result", result.put("seriesList", list));
        }
        if ("areamodel".equals(type) && ask != null) {
            JSONArray rows = new JSONArray();
            for (String child : children(state, ask.account, areaId)) {
                List<JSONObject> inChild = new ArrayList<>();
                for (JSONObject sale : kept) {
                    if (state.areaPaths.get(state.stores.get(sale.getString("storeId")).getString("district"))
                            .contains(child)) {
                        inChild.add(sale);
                    }
                }
                rows.put(productRow(child, state.areaNames.get(child), inChild));
            }
            return State.reply(0, "成功").put("result", rows);
        }
        throw new State.Refusal(430, "类型错误");
    }

    /** sales/report/home: the account's own areas (no type), or their stores/people by type. */
    static JSONObject home(State state, Backend.Request request) throws Exception {
        Ask ask = new Ask(state, request, true);
        List<String> areas = homeAreas(state, ask.account);
        if (areas.isEmpty()) {
            throw new State.Refusal(403, "无权限");
        }
        String type = request.query.get("type");
        if (type != null) {
            return State.reply(0, "成功").put("result", districtRows(state, ask.visible,
                    ask.sales(state, ask.visible, null), type));
        }
        JSONArray rows = new JSONArray();
        for (String id : areas) {
            List<String> stores = storesIn(state, ask.visible, id);
            rows.put(areaRow(state, stores, ask.sales(state, stores, null)).put("area", state.areaInfo(id)));
        }
        return State.reply(0, "成功").put("result", rows);
    }

    /** sales/report/region{area}: type=area the child areas, else the area's stores/people. */
    static JSONObject region(State state, Backend.Request request) throws Exception {
        Ask ask = new Ask(state, request, true);
        String areaId = node(state, ask, request);
        String type = request.query.get("type");
        if (!"area".equals(type)) {
            List<String> stores = storesIn(state, ask.visible, areaId);
            return State.reply(0, "成功").put("result", districtRows(state, stores,
                    ask.sales(state, stores, null), type));
        }
        JSONArray rows = new JSONArray();
        for (String child : children(state, ask.account, areaId)) {
            List<String> stores = storesIn(state, ask.visible, child);
            rows.put(areaRow(state, stores, ask.sales(state, stores, null)).put("areaId", child)
                    .put("areaName", state.areaNames.get(child)));
        }
        return State.reply(0, "成功").put("result", rows);
    }

    static JSONObject productHome(State state, Backend.Request request) throws Exception {
        Ask ask = new Ask(state, request, true);
        if (homeAreas(state, ask.account).isEmpty()) {
            throw new State.Refusal(403, "无权限");
        }
        return products(state, ask, request, ask.sales(state, ask.visible, null), null);
    }

    static JSONObject productRegion(State state, Backend.Request request) throws Exception {
        Ask ask = new Ask(state, request, true);
        String areaId = node(state, ask, request);
        return products(state, ask, request, ask.sales(state, storesIn(state, ask.visible, areaId), null), areaId);
    }

    /** The person of {auid} with the role, whose stores the asker sees (403 otherwise); 400 unknown. */
    private static JSONObject seen(State state, Ask ask, String auid, String role) throws Exception {
        JSONObject one = person(state, auid);
        if (one == null || !role.equals(one.optString("role")) || !one.has("stores")) {
            throw new State.Refusal(400, "无此人员");
        }
        if (shared(ask.visible, one.getJSONArray("stores")).isEmpty()) {
            throw new State.Refusal(403, "无权限");
        }
        return one;
    }

    static JSONObject supervisorInfo(State state, Backend.Request request) throws Exception {
        JSONObject one = seen(state, new Ask(state, request, false), request.params.get("auid"), SUPERVISOR);
        List<String> stores = State.strings(one.getJSONArray("stores"));
        JSONArray pairs = new JSONArray();
        for (String id : stores) {
            for (JSONObject seller : people(state, SELLER)) {
                if (State.strings(seller.getJSONArray("stores")).contains(id)) {
                    pairs.put(new JSONObject().put("shopName", state.stores.get(id).getString("shopName"))
                            .put("name", seller.getString("name")));
                }
            }
        }
        JSONObject info = new JSONObject().put("id", one.getString("auid")).put("name", one.getString("name"))
                .put("level", one.optString("level")).put("storesCount", stores.size())
                .put("associationList", pairs);
        return State.reply(0, "成功").put("result", info);
    }

    /** supervisor/{auid}/report: per store of the supervisor, each person's sales there. */
    static JSONObject supervisorReport(State state, Backend.Request request) throws Exception {
        Ask ask = new Ask(state, request, true);
        JSONObject one = seen(state, ask, request.params.get("auid"), SUPERVISOR);
        JSONArray rows = new JSONArray();
        for (String id : shared(ask.visible, one.getJSONArray("stores"))) {
            List<JSONObject> sales = ask.sales(state, List.of(id), null);
            List<String> persons = new ArrayList<>();
            for (JSONObject seller : people(state, SELLER)) {
                if (State.strings(seller.getJSONArray("stores")).contains(id)) {
                    persons.add(seller.getString("auid"));
                }
            }
            for (JSONObject sale : sales) {
                if (!persons.contains(sale.getString("seller"))) {
                    persons.add(sale.getString("seller"));
                }
            }
            for (String auid : persons) {
                List<JSONObject> made = new ArrayList<>();
                for (JSONObject sale : sales) {
                    if (auid.equals(sale.getString("seller"))) {
                        made.add(sale);
                    }
                }
                JSONObject person = person(state, auid);
                rows.put(new JSONObject().put("storeId", id).put("shopName", state.stores.get(id).getString("shopName"))
                        .put("sellerId", auid).put("name", person == null ? auid : person.getString("name"))
                        .put("sales", String.valueOf(made.size())).put("validNum", String.valueOf(valid(made))));
            }
        }
        return State.reply(0, "成功").put("result", rows);
    }

    static JSONObject supervisorProducts(State state, Backend.Request request) throws Exception {
        Ask ask = new Ask(state, request, true);
        JSONObject one = seen(state, ask, request.params.get("auid"), SUPERVISOR);
        return products(state, null, request,
                ask.sales(state, shared(ask.visible, one.getJSONArray("stores")), all(request, "storeId")), null);
    }

    /** A store visible to the asker (403 otherwise, 400 unknown). */
    private static JSONObject store(State state, Ask ask, String storeId) throws Exception {
        JSONObject store = state.stores.get(storeId);
        if (store == null) {
            throw new State.Refusal(400, "无此门店");
        }
        if (!ask.visible.contains(storeId)) {
            throw new State.Refusal(403, "无权限");
        }
        return store;
    }

    /** StoreInfo: the seed store with its area names and the names of its people. */
    static JSONObject storeInfo(State state, String storeId) throws JSONException {
        JSONObject store = state.stores.get(storeId);
        JSONObject info = new JSONObject(store.toString()).put("name", store.getString("shopName"));
        JSONObject area = state.areaInfo(store.getString("district"));
        info.put("province", area.getString("provinceName")).put("city", area.getString("cityName"))
                .put("country", area.getString("districtName"));
        JSONArray supervisors = new JSONArray();
        JSONArray sellers = new JSONArray();
        for (JSONObject account : state.accounts.values()) {
            if (State.strings(account.optJSONArray("stores")).contains(storeId)) {
                (SUPERVISOR.equals(account.optString("role")) ? supervisors : sellers).put(account.getString("name"));
            }
        }
        return info.put("supervisors", supervisors).put("sellers", sellers);
    }

    static JSONObject storeInfo(State state, Backend.Request request) throws Exception {
        store(state, new Ask(state, request, false), request.params.get("storeId"));
        return State.reply(0, "成功").put("result", storeInfo(state, request.params.get("storeId")));
    }

    static JSONObject storeProducts(State state, Backend.Request request) throws Exception {
        Ask ask = new Ask(state, request, true);
        store(state, ask, request.params.get("storeId"));
        return products(state, null, request, ask.sales(state, List.of(request.params.get("storeId")), null), null);
    }

    /** SellerInfo: the person with the names of the supervisors and shops of its stores. */
    static JSONObject sellerInfo(State state, JSONObject one) throws JSONException {
        JSONArray persons = new JSONArray();
        JSONArray shops = new JSONArray();
        List<String> stores = State.strings(one.optJSONArray("stores"));
        for (String id : stores) {
            shops.put(state.stores.get(id).getString("shopName"));
        }
        for (JSONObject supervisor : people(state, SUPERVISOR)) {
            if (!shared(stores, supervisor.getJSONArray("stores")).isEmpty()) {
                persons.put(supervisor.getString("name"));
            }
        }
        return new JSONObject().put("id", one.getString("auid")).put("name", one.getString("name"))
                .put("role", one.optString("role")).put("level", one.optString("level"))
                .put("associationPersons", persons).put("associationStores", shops);
    }

    static JSONObject sellerInfo(State state, Backend.Request request) throws Exception {
        JSONObject one = seen(state, new Ask(state, request, false), request.params.get("auid"), SELLER);
        return State.reply(0, "成功").put("result", sellerInfo(state, one));
    }

    /** The sales the person {auid} made in the stores the asker sees, in the asked stores if any. */
    private static List<JSONObject> made(State state, Ask ask, Backend.Request request) throws Exception {
        String auid = request.params.get("auid");
        JSONObject one = person(state, auid);
        if (one == null || !one.has("stores")) {
            throw new State.Refusal(400, "无此人员");
        }
        if (shared(ask.visible, one.getJSONArray("stores")).isEmpty()) {
            throw new State.Refusal(403, "无权限");
        }
        List<JSONObject> made = new ArrayList<>();
        for (JSONObject sale : ask.sales(state, ask.visible, all(request, "storeId"))) {
            if (auid.equals(sale.getString("seller"))) {
                made.add(sale);
            }
        }
        return made;
    }

    static JSONObject sellerProducts(State state, Backend.Request request) throws Exception {
        Ask ask = new Ask(state, request, true);
        return products(state, null, request, made(state, ask, request), null);
    }

    /** seller/{auid}/product/{modelId}/details: the person's sales of the model, newest first. */
    static JSONObject orders(State state, Backend.Request request) throws Exception {
        Ask ask = new Ask(state, request, true);
        JSONArray rows = new JSONArray();
        for (JSONObject sale : made(state, ask, request)) {
            JSONObject model = state.modelOf(sale);
            if (model.getString("id").equals(request.params.get("modelId"))) {
                rows.put(new JSONObject().put("orderId", sale.getString("id"))
                        .put("createDate", sale.getString("createdate"))
                        .put("series", model.getString("seriesName")).put("model", model.getString("name"))
                        .put("validFlag", sale.optBoolean("valid") ? "1" : "0"));
            }
        }
        return State.reply(0, "成功").put("result", rows);
    }

    /** order/{orderId}: one sale with its product, uploader and store. */
    static JSONObject order(State state, Backend.Request request) throws Exception {
        Ask ask = new Ask(state, request, false);
        JSONObject sale = null;
        for (JSONObject one : state.sales) {
            if (one.getString("id").equals(request.params.get("orderId"))) {
                sale = one;
            }
        }
        if (sale == null) {
            throw new State.Refusal(400, "无此订单");
        }
        store(state, ask, sale.getString("storeId"));
        JSONObject model = state.modelOf(sale);
        JSONObject product = state.products.get(sale.getString("IMEI01"));
        JSONObject seller = person(state, sale.getString("seller"));
        JSONObject customer = sale.optJSONObject("customer");
        JSONObject detail = new JSONObject().put("id", sale.getString("id"))
                .put("createDate", sale.getString("createdate"))
                .put("customer", customer == null ? "" : customer.optString("name"))
                .put("product", new JSONObject().put("id", model.getString("id"))
                        .put("modelName", model.getString("name")).put("productName", model.getString("name"))
                        .put("seriesName", model.getString("seriesName"))
                        .put("imei", product.getString("IMEI01")).put("sn", product.optString("SN")))
                .put("person", seller == null ? new JSONObject().put("id", sale.getString("seller"))
                        : sellerInfo(state, seller))
                .put("store", storeInfo(state, sale.getString("storeId")));
        return State.reply(0, "成功").put("result", detail);
    }
}
