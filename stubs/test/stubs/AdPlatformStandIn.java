/*
 * Stand-in for the ad platform's servers, which can't be had here: the URL list
 * (/media/sdkScriptInfo/mbot.json), the AUID server (/servlet/auid) and the tracking API
 * (/api/v2/tracking/advers/apps/<media code>, and under /dev). It runs on the JDK's HTTP server;
 * the SDK reaches it through the "mobtune.server" setting of a.a.a.b.Http.
 * Alone: mvn -q test-compile exec:java -Dexec.mainClass=stubs.AdPlatformStandIn
 *        -Dexec.classpathScope=test -Dexec.args="PORT [KEY [AUID_PERIOD [REFRESH_Y_OR_N]]]"
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdPlatformStandIn {

    private final String secretKey;
    private final int auidPeriod;
    private final boolean refresh;
    private HttpServer server;

    /** Each request as "METHOD path". */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** Each tracking POST: its JSON with "path" added and "trackingDatas" as an array. */
    public final List<JSONObject> posts = new CopyOnWriteArrayList<>();

    /** A null secret key answers the URL list with resultCode 404. */
    public AdPlatformStandIn(String secretKey, int auidPeriod, boolean refresh) {
        this.secretKey = secretKey;
        this.auidPeriod = auidPeriod;
        this.refresh = refresh;
    }

    /** Starts on 127.0.0.1 (port 0 takes a free one) and returns the base URL. */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.add(exchange.getRequestMethod() + " " + path);
        int status = 200;
        String answer;
        try {
            if (path.equals("/media/sdkScriptInfo/mbot.json")) {
                answer = urlList();
            } else if (path.equals("/servlet/auid")) {
                answer = auid(form(body.isEmpty() ? exchange.getRequestURI().getRawQuery() : body));
            } else if (path.matches("(/dev)?/api/v2/tracking/advers/apps/.+")) {
                answer = track(path, new JSONObject(body));
            } else {
                status = 404;
                answer = "{}";
            }
        } catch (JSONException e) {
            status = 400;
            answer = "{}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private String urlList() throws JSONException {
        if (secretKey == null) {
            return new JSONObject().put("resultCode", 404).toString();
        }
        String domain = "https://www.adplatform.example/?key=" + secretKey + "&refresh=" + (refresh ? "Y" : "N");
        JSONObject result = new JSONObject().put("auid_fq", auidPeriod).put("domain", domain);
        return new JSONObject().put("resultCode", 200).put("result", result).toString();
    }

    /** Decrypts mb_secret to "adid=..." and answers an au_id made from mcid and adid. */
    private String auid(Map<String, String> params) throws JSONException {
        JSONObject data = new JSONObject();
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "AES"));
            String plain = new String(cipher.doFinal(Base64.getDecoder().decode(params.get("mb_secret"))), StandardCharsets.UTF_8);
            if (plain.startsWith("adid=")) {
                String seed = params.get("mcid") + "|" + plain.substring(5);
                data.put("au_id", UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString());
            }
        } catch (Exception e) {
            System.out.println("stand-in: mb_secret not decrypted: " + e);
        }
        return new JSONObject().put("data", data).toString();
    }

    private String track(String path, JSONObject post) throws JSONException {
        JSONArray events = new JSONArray(post.get("trackingDatas").toString());
        post.put("trackingDatas", events).put("path", path);
        posts.add(post);
        for (int i = 0; i < events.length(); i++) {
            System.out.println("stand-in: " + path + " auid=" + post.optString("auid") + " " + events.get(i));
        }
        return new JSONObject().put("resultCode", 200).toString();
    }

    private static Map<String, String> form(String text) {
        Map<String, String> params = new HashMap<>();
        for (String pair : text == null ? new String[0] : text.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return params;
    }

    public static void main(String[] args) throws IOException {
        String key = args.length > 1 ? args[1] : "mobtune-secret-k";
        int period = args.length > 2 ? Integer.parseInt(args[2]) : 7;
        boolean refresh = args.length > 3 && args[3].equals("Y");
        System.out.println("stand-in ad platform on " + new AdPlatformStandIn(key, period, refresh).start(Integer.parseInt(args[0])));
    }
}
