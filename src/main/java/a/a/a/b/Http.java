package a.a.a.b;

import android.content.Context;

import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * HTTP requests. When the system property "mobtune.server" is set (e.g. http://127.0.0.1:8099),
 * its scheme, host and port replace those of every URL.
 */
public class Http {

    private static final OkHttpClient client = new OkHttpClient();

    /**
     * GETs the URL when params is null, else POSTs the params as a form.
     */
    public static Call request(Context context, String url, Map params) {
        Request.Builder request = new Request.Builder().url(server(url));
        if (params != null) {
            FormBody.Builder form = new FormBody.Builder();
            for (Object key : params.keySet()) {
                form.add(String.valueOf(key), String.valueOf(params.get(key)));
            }
            request.post(form.build());
        }
        return client.newCall(request.build());
    }

    /**
     * POSTs the params as one JSON object.
     */
    public static Call post(String url, Map params, String type) {
        RequestBody body = RequestBody.create(new JSONObject(params).toString(), MediaType.get("application/" + type));
        return client.newCall(new Request.Builder().url(server(url)).post(body).build());
    }

    private static HttpUrl server(String url) {
        HttpUrl target = HttpUrl.get(url);
        String server = System.getProperty("mobtune.server");
        if (server == null || server.isEmpty()) {
            return target;
        }
        HttpUrl base = HttpUrl.get(server);
        return target.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
    }
}
