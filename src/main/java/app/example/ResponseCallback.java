package app.example;

import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * String-body response handler (loopj's TextHttpResponseHandler) that hands on HttpHeader[].
 */
public abstract class ResponseCallback extends TextHttpResponseHandler {

    public abstract void onSuccess(int statusCode, HttpHeader[] headers, String responseString);

    public abstract void onFailure(int statusCode, HttpHeader[] headers, String responseString, Throwable throwable);

    @Override
    public final void onSuccess(int statusCode, Header[] headers, String responseString) {
        onSuccess(statusCode, HttpHeader.of(headers), responseString);
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        onFailure(statusCode, HttpHeader.of(headers), responseString, throwable);
    }
}
