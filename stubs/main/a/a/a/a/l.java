/*
 * Stand-in for the callback of the SDK's repackaged OkHttp (a.a.a.a), as okhttp3.Callback.
 */
package a.a.a.a;

import java.io.IOException;

public interface l {

    /** A response came back. */
    void a(k call, k0 response);

    /** The call failed. */
    void a(k call, IOException e);
}
