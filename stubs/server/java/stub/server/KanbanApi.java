/*
 * Stands in for the kanban information endpoints (information/getInfoCategoryList and
 * information/getInfoList, token in the query), computed from the state: the categories and
 * articles of each infoType (seed/articles.json). The app asks for a category's articles with no
 * page number, each time its tab is shown, so each ask of a session gets the next page of that
 * category, and an empty list once all are read; asking for an infoType's categories (opening its
 * screen) starts its pages over.
 */
package stub.server;

import java.time.LocalDate;

import org.json.JSONArray;
import org.json.JSONObject;

final class KanbanApi {

    /** Articles per page. */
    static final int PAGE = 4;

    private KanbanApi() {
    }

    static void register() {
        Backend.route("GET", "information/getInfoCategoryList", KanbanApi::categoryList);
        Backend.route("GET", "information/getInfoList", KanbanApi::infoList);
    }

    static JSONObject categoryList(State state, Backend.Request request) throws Exception {
        String token = request.query.get("token");
        state.sessionAccount(token, 401, 401);
        String type = request.query.get("infoType");
        state.articlePages.keySet().removeIf(key -> key.startsWith(token + " " + type + " "));
        JSONArray result = new JSONArray();
        for (JSONObject category : State.objects(state.articles)) {
            if (String.valueOf(category.getInt("infoType")).equals(type)) {
                result.put(category.getString("category"));
            }
        }
        return State.reply(0, "成功").put("result", result);
    }

    static JSONObject infoList(State state, Backend.Request request) throws Exception {
        String token = request.query.get("token");
        state.sessionAccount(token, 401, 401);
        String type = request.query.get("infoType");
        String name = request.query.get("category");
        String key = token + " " + type + " " + name;
        int page = state.articlePages.getOrDefault(key, 0);
        JSONArray result = new JSONArray();
        for (JSONObject category : State.objects(state.articles)) {
            if (!String.valueOf(category.getInt("infoType")).equals(type)
                    || !category.getString("category").equals(name)) {
                continue;
            }
            JSONArray articles = category.getJSONArray("articles");
            for (int i = page * PAGE; i < Math.min(articles.length(), (page + 1) * PAGE); i++) {
                JSONObject article = articles.getJSONObject(i);
                int id = article.getInt("id");
                result.put(new JSONObject().put("id", id).put("titleDesc", article.getString("titleDesc"))
                        .put("titlePic", "https://files.example/ads/" + article.getString("pic"))
                        .put("from", article.getString("from"))
                        .put("createTime", LocalDate.now().minusDays(article.getInt("daysAgo")).toString())
                        .put("category", name)
                        .put("contentUrl", "https://api.kanban.example/mp_rest/enterpriseMobile/info.html?id=" + id));
            }
        }
        if (result.length() > 0) {
            state.articlePages.put(key, page + 1);
        }
        return State.reply(0, "成功").put("result", result);
    }
}
