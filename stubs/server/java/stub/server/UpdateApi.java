/*
 * Stands in for the service's app-check (https://api.portal.example/zenlife_origin/app/check,
 * body {"version": "<name>_<versionName>"}, signed: X-Signature = MD5 of the body followed by
 * X-Signature-Nonce) and its downloads: it answers {"code": 0, "msg": {name, versionName,
 * changeLog, downloadUrl}} with the state's newest release of that app when it is newer than the
 * asked version, else {"code": 1, "msg": text}; and serves that release's APK at
 * https://files.example/apk/<name>_<versionName>.apk, made when asked, a little over the 2 MB the
 * app wants of a download.
 */
package stub.server;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import org.json.JSONObject;

final class UpdateApi {

    /** The app's least download size (2 MB) and 4 KB more. */
    static final int APK_SIZE = 2 * 1024 * 1024 + 4096;

    private UpdateApi() {
    }

    static void register() {
        Backend.route("POST", "zenlife_origin/app/check", UpdateApi::check);
        Backend.route("GET", "apk/{file}", UpdateApi::download);
    }

    static JSONObject check(State state, Backend.Request request) throws Exception {
        String signed = new String(request.raw, StandardCharsets.UTF_8)
                + request.headers.get("x-signature-nonce");
        String signature = String.format("%032x", new BigInteger(1,
                MessageDigest.getInstance("MD5").digest(signed.getBytes(StandardCharsets.UTF_8))));
        if (!signature.equals(request.headers.get("x-signature"))) {
            return answer(403, "签名错误");
        }
        String[] tag = request.body.optString("version").split("_", 2);
        JSONObject newest = tag.length < 2 ? null : newest(state, tag[0]);
        if (newest == null) {
            return answer(404, "未知的应用");
        }
        if (compare(newest.getString("versionName"), tag[1]) <= 0) {
            return answer(1, "已是最新版本");
        }
        return new JSONObject().put("code", 0).put("msg", new JSONObject(newest.toString())
                .put("downloadUrl", "https://files.example/apk/" + fileName(newest)));
    }

    /** The APK of a release: its name and version over and over, APK_SIZE bytes. */
    static JSONObject download(State state, Backend.Request request) throws Exception {
        for (int i = 0; i < state.releases.length(); i++) {
            JSONObject release = state.releases.getJSONObject(i);
            if (fileName(release).equals(request.params.get("file"))) {
                byte[] line = (fileName(release) + "\n").getBytes(StandardCharsets.UTF_8);
                byte[] apk = new byte[APK_SIZE];
                for (int at = 0; at < apk.length; at += line.length) {
                    System.arraycopy(line, 0, apk, at, Math.min(line.length, apk.length - at));
                }
                return new Backend.Raw(200, apk);
            }
        }
        return new Backend.Raw(404, "not found".getBytes(StandardCharsets.UTF_8));
    }

    /** Publishes VERSION as the newest release of the app of the newest release. */
    static void release(State state, String version) throws Exception {
        JSONObject newest = state.releases.getJSONObject(state.releases.length() - 1);
        state.releases.put(new JSONObject().put("name", newest.getString("name"))
                .put("versionName", version).put("changeLog", "版本 " + version));
    }

    private static JSONObject newest(State state, String name) throws Exception {
        JSONObject newest = null;
        for (int i = 0; i < state.releases.length(); i++) {
            JSONObject release = state.releases.getJSONObject(i);
            if (release.getString("name").equals(name)) {
                newest = release;
            }
        }
        return newest;
    }

    private static String fileName(JSONObject release) throws Exception {
        return release.getString("name") + "_" + release.getString("versionName") + ".apk";
    }

    /** Dotted version numbers compared part by part; a missing part counts as 0. */
    private static int compare(String a, String b) {
        int[] x = Arrays.stream(a.split("\\.")).mapToInt(Integer::parseInt).toArray();
        int[] y = Arrays.stream(b.split("\\.")).mapToInt(Integer::parseInt).toArray();
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = (i < x.length ? x[i] : 0) - (i < y.length ? y[i] : 0);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static JSONObject answer(int code, String msg) throws Exception {
        return new JSONObject().put("code", code).put("msg", msg);
    }
}
