package app.example;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The app's HTTP client (loopj's AsyncHttpClient). When baseAddress is set, a URL without a scheme
 * is sent to baseAddress followed by the URL-encoded text.
 */
public class ApiClient extends AsyncHttpClient {

    /** The API base address; empty by default. */
    public static String baseAddress = "";

    /**
     * The URL-encoding flag is read only here, so a client built before baseAddress changes keeps
     * the old setting.
     */
    public ApiClient() {
        // With a base address the address text is encoded here; loopj must not encode it again.
        setURLEncodingEnabled(baseAddress.equals(""));
    }

    /**
     * Returns the URL unchanged when no base address is set or the URL has a scheme. Otherwise the
     * whole text is encoded and appended: "offers?id=1" becomes baseAddress + "offers%3Fid%3D1".
     */
    static String resolve(String url) {
        if (baseAddress.equals("") || url.contains("://")) {
            return url;
        }
        try {
            return baseAddress + URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return url;
        }
    }

    @Override
    public RequestHandle post(String url, RequestParams params, ResponseHandlerInterface responseHandler) {
        return super.post(resolve(url), params, responseHandler);
    }

    @Override
    public RequestHandle get(String url, RequestParams params, ResponseHandlerInterface responseHandler) {
        return super.get(resolve(url), params, responseHandler);
    }

    @Override
    public RequestHandle get(String url, ResponseHandlerInterface responseHandler) {
        // Goes through this class's own get so that resolve runs exactly once.
        return get(url, null, responseHandler);
    }
}
