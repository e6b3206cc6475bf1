/*
 * Keeps an optional AsyncTask that can be cancelled, and a blocking GET helper that the fetchers
 * call from their background threads.
 */
package app.example;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class BaseNetworkTask {
  protected AsyncTask task;

  public void cancelTask() {
    if (task != null && !task.isCancelled()) {
      // Passing true interrupts the worker thread; once cancelled, AsyncTask calls onCancelled
      // instead of onPostExecute, so the fetchers' callbacks are not invoked.
      task.cancel(true);
    }
  }

  protected static String fetchUrl(String urlString) throws IOException {
    URL obj = new URL(urlString);
    HttpURLConnection con = (HttpURLConnection) obj.openConnection();

    con.setRequestMethod("GET");

    int responseCode = con.getResponseCode();
    Logger.debug("Response Code : " + responseCode);

    BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
    String inputLine;
    StringBuffer response = new StringBuffer();

    // readLine drops line breaks, so a body "a\nb" comes back as "ab".
    while ((inputLine = in.readLine()) != null) {
      response.append(inputLine);
    }

    in.close();
    Logger.debug(response.toString());

    return response.toString();
  }
}
