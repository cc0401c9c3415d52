/*
 * Stand-in for a call of the SDK's repackaged OkHttp (a.a.a.a), which can't be had under these
 * names: a thin layer over okhttp3.Call.
 */
package a.a.a.a;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class k {

    private final Call call;

    public k(Call call) {
        this.call = call;
    }

    /**
     * Enqueues the call; the callback runs on OkHttp's threads.
     */
    public void a(final l callback) {
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                callback.a(k.this, e);
            }

            @Override
            public void onResponse(Call c, Response response) {
                callback.a(k.this, new k0(response));
            }
        });
    }
}
