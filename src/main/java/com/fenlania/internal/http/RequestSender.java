/*
 * Runs on EventBus's single worker thread, so each call blocks there and requests go one at a
 * time. The steps are the skip check, the payload, the URL-encoded form and the connection, then
 * reading the whole body, wrapping it in RequestResponse and finally calling handleResponse.
 */
package com.fenlania.internal.http;

import android.util.Log;

import com.fenlania.internal.SdkManager;
import com.fenlania.internal.api.BaseRequest;
import com.fenlania.internal.api.RequestHttpType;
import com.fenlania.internal.api.RequestResponse;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Sends one request to the SDK's server: skipped when the request says so, else its encrypted
 * payload goes to base + endpoint (form POST, or GET query) and a JSON reply goes back to it.
 */
public class RequestSender {

    public static void send(BaseRequest request) {
        try {
            // Checked before buildPayload, so a skipped request builds nothing and sends nothing.
            if (request.shouldSkip()) {
                Log.d("TRLogTag", "Skipped " + request.title);
                return;
            }
            Map payload = request.buildPayload();
            // A null payload ends the call with no network traffic and no log line.
            if (payload == null) {
                return;
            }
            // Keys are appended raw, values URL-encoded, and pairs joined by "&": {a: "x y", b: 2}
            // gives "a=x+y&b=2", in the map's iteration order.
            StringBuilder form = new StringBuilder();
            for (Object key : payload.keySet()) {
                form.append(form.length() == 0 ? "" : "&").append(key).append('=')
                        .append(URLEncoder.encode(String.valueOf(payload.get(key)), "UTF-8"));
            }
            String url = SdkManager.getInstance().baseUrl + request.endpoint;
            boolean get = request.httpMethod == RequestHttpType.TRRequestHTTPTypeGET;
            // For GET the form follows "?", which leaves a trailing "?" when the payload is empty.
            HttpURLConnection connection = (HttpURLConnection) new URL(get ? url + "?" + form : url).openConnection();
            if (!get) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(form.toString().getBytes("UTF-8"));
                out.close();
            }
            int status = connection.getResponseCode();
            // A status of 400 or above is read from the error stream, which may be null; the loop
            // then reads nothing and the body stays empty.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            RequestResponse response = new RequestResponse(request,
                    new HttpResponse(status, connection.getHeaderFields(), body.toString("UTF-8")));
            // Only a reply that RequestResponse marks valid and that carries data reaches
            // handleResponse; any other reply is dropped without a callback.
            if (response.valid && response.data != null) {
                request.handleResponse(response.data);
            }
        } catch (Exception e) {
            // Every exception, including any thrown by handleResponse, is logged here and not
            // rethrown.
            Log.e("TRLogTag", request.title + " failed", e);
        }
    }
}
