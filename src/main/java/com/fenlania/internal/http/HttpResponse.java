/*
 * Holds a reply's status code, header map and body text exactly as given, with no parsing.
 */
package com.fenlania.internal.http;

import java.util.Map;

/**
 * A server reply: status, headers and body; valid for a 2xx status.
 */
public class HttpResponse {

    private final int statusCode;
    private final Map headers;
    private final String body;

    public HttpResponse(int statusCode, Map headers, String body) {
        this.statusCode = statusCode;
        this.headers = headers;
        this.body = body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public Map getHeaders() {
        return headers;
    }

    public String getBody() {
        return body;
    }

    /**
     * Example: 200 and 299 are valid; 199, 304 and 404 are not.
     */
    public boolean isValid() {
        return statusCode >= 200 && statusCode < 300;
    }
}
