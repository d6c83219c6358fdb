/*
 * Stands in for the backend's banner ads (https://backend.example/mp_rest/webapi/advertisement/
 * getAdList): the seed's ads by position, each with the address and MD5 of its image under
 * stubs/server/files/ads, which the Backend serves at https://files.example/ads/.
 */
package stub.server;

import java.nio.file.Files;
import java.security.MessageDigest;

import org.json.JSONArray;
import org.json.JSONObject;

final class AdApi {

    private AdApi() {
    }

    static void register() {
        Backend.route("GET", "advertisement/getAdList", AdApi::adList);
    }

    static JSONObject adList(State state, Backend.Request request) throws Exception {
        JSONArray result = new JSONArray();
        for (JSONObject ad : State.objects(state.ads)) {
            String name = ad.getString("name");
            StringBuilder md5 = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(
                    Files.readAllBytes(Backend.DIR.resolve("files/ads").resolve(name)))) {
                md5.append(String.format("%02x", b));
            }
            result.put(new JSONObject().put("name", name).put("position", ad.getInt("position"))
                    .put("md5sum", md5.toString()).put("url", "https://files.example/ads/" + name));
        }
        return State.reply(0, "成功").put("result", result);
    }
}
