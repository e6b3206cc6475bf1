package app.example;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * Byte-body response handler (loopj's AsyncHttpResponseHandler) that hands on HttpHeader[].
 */
public abstract class ResponseHandler extends AsyncHttpResponseHandler {

    public abstract void onSuccess(int statusCode, HttpHeader[] headers, byte[] responseBody);

    public abstract void onFailure(int statusCode, HttpHeader[] headers, byte[] responseBody, Throwable error);

    @Override
    public final void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        onSuccess(statusCode, HttpHeader.of(headers), responseBody);
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        onFailure(statusCode, HttpHeader.of(headers), responseBody, error);
    }
}
