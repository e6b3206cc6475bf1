/*
 * Builds a multipart/form-data body in memory and sends it over one HttpURLConnection. The
 * constructor opens the connection and sets the content type with the boundary. addFormField and
 * addFilePart append parts to a byte buffer, and finish writes the closing boundary, sends the
 * buffer and reads the reply line by line. Header fields must be added before finish, because
 * taking the output stream connects the request.
 */
package app.example;

import android.graphics.Bitmap;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * A multipart/form-data POST: form fields, headers and JPEG parts; finish() sends it and returns
 * the reply's lines.
 */
public class MultipartRequest {

    private static final String LINE = "\r\n";

    /**
     * The boundary includes the current time so that it differs between requests; it marks the
     * edges of the parts.
     */
    private final String boundary = "===" + System.currentTimeMillis() + "===";
    private final String charset;
    private final HttpURLConnection connection;
    /**
     * The whole body, images included, stays in memory until finish sends it.
     */
    private final ByteArrayOutputStream parts = new ByteArrayOutputStream();
    private final StringBuilder fields = new StringBuilder();

    public MultipartRequest(String requestUrl, String charset) throws IOException {
        this.charset = charset;
        connection = (HttpURLConnection) new URL(requestUrl).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
    }

    public void addHeaderField(String name, String value) {
        connection.setRequestProperty(name, value);
    }

    public void addFormField(String name, String value) throws IOException {
        write("--" + boundary + LINE + "Content-Disposition: form-data; name=\"" + name + "\"" + LINE
                + "Content-Type: text/plain; charset=" + charset + LINE + LINE + value + LINE);
        // Each field is also kept URL-encoded in a query string for getBody; the first field gets
        // "?" and later ones get "&", so name "a b" then id 7 gives "?name=a+b&id=7".
        fields.append(fields.length() == 0 ? "?" : "&").append(name).append('=')
                .append(URLEncoder.encode(String.valueOf(value), charset));
    }

    public void addFilePart(String fieldName, String fileName, Bitmap image) throws IOException {
        write("--" + boundary + LINE + "Content-Disposition: form-data; name=\"" + fieldName
                + "\"; filename=\"" + fileName + "\"" + LINE + "Content-Type: image/jpeg" + LINE + LINE);
        // Writes the JPEG bytes at quality 90 straight into the buffer, between the part header
        // and the trailing line break.
        image.compress(Bitmap.CompressFormat.JPEG, 90, parts);
        write(LINE);
    }

    /**
     * The form fields as a query string, for logs and error reports.
     */
    public String getBody() {
        return fields.toString();
    }

    public List<String> finish() throws IOException {
        // The boundary followed by "--" tells the server that no parts follow.
        write("--" + boundary + "--" + LINE);
        OutputStream out = connection.getOutputStream();
        parts.writeTo(out);
        out.close();
        List<String> lines = new ArrayList<>();
        // getInputStream throws an IOException when the server answers with an error status, so
        // finish then returns no lines.
        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), charset));
        for (String line; (line = reader.readLine()) != null; ) {
            lines.add(line);
        }
        reader.close();
        return lines;
    }

    private void write(String text) throws IOException {
        // All text is encoded with the charset given to the constructor.
        parts.write(text.getBytes(charset));
    }
}
