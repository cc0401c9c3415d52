/*
 * Stand-in for a response body of the SDK's repackaged OkHttp (a.a.a.a): a thin layer over
 * okhttp3.ResponseBody.
 */
package a.a.a.a;

import java.io.IOException;
import java.io.UncheckedIOException;

import okhttp3.ResponseBody;

public class l0 {

    private final ResponseBody body;

    l0(ResponseBody body) {
        this.body = body;
    }

    /** The body's text. */
    public String l() {
        try {
            return body.string();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
