/*
 * Stand-in for a response of the SDK's repackaged OkHttp (a.a.a.a): a thin layer over
 * okhttp3.Response.
 */
package a.a.a.a;

import okhttp3.Response;

public class k0 {

    private final Response response;

    public k0(Response response) {
        this.response = response;
    }

    /** Whether the status is 2xx. */
    public boolean n() {
        return response.isSuccessful();
    }

    /** The body, or null. */
    public l0 i() {
        return response.body() == null ? null : new l0(response.body());
    }

    /** The status message. */
    public String o() {
        return response.message();
    }

    public void close() {
        response.close();
    }

    @Override
    public String toString() {
        return response.toString();
    }
}
