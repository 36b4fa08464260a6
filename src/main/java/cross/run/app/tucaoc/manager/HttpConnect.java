/*
 * Shares one AsyncHttpClient, created once when the class loads.
 */
package cross.run.app.tucaoc.manager;

import com.loopj.android.http.AsyncHttpClient;

public class HttpConnect {

    private static AsyncHttpClient connect;

    static {
        connect = new AsyncHttpClient();
        // Uses the JVM proxy properties when set; the port falls back to 80 if http.proxyPort is
        // absent or not an integer.
        String proxyHost = System.getProperty("http.proxyHost");
        if (proxyHost != null) {
            connect.setProxy(proxyHost, Integer.getInteger("http.proxyPort", 80));
        }
    }

    public static AsyncHttpClient getConnection() {
        return connect;
    }
}
