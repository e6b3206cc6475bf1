package app.example;

import cz.msebera.android.httpclient.Header;

/**
 * A response header as the app's handlers receive it.
 */
public class HttpHeader {

    private final String name;
    private final String value;

    private HttpHeader(String name, String value) {
        this.name = name;
        this.value = value;
    }

    static HttpHeader[] of(Header[] headers) {
        if (headers == null) {
            return new HttpHeader[0];
        }
        HttpHeader[] result = new HttpHeader[headers.length];
        for (int i = 0; i < headers.length; i++) {
            result[i] = new HttpHeader(headers[i].getName(), headers[i].getValue());
        }
        return result;
    }
}
