package cross.run.app.tucaoc.manager;

import com.loopj.android.http.AsyncHttpClient;

public class HttpConnect {

    private static AsyncHttpClient connect;

    static {
        connect = new AsyncHttpClient();
    }

    public static AsyncHttpClient getConnection() {
        return connect;
    }
}
