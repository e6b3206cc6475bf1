/*
 * Fetches a tool's impression URL and passes the raw response text to a callback, with every
 * failure collapsed to the string "error". fetchRaw builds the URL and starts a RawTask, and
 * fetchRawSilently runs the same request with callbacks that ignore the result. It reuses
 * BaseNetworkTask.fetchUrl without extending that class.
 */
package app.example;

import android.os.AsyncTask;
import android.util.Log;

import com.offertoro.sdk.exception.OTException;
import com.offertoro.sdk.model.enums.MonetizationToolEnum;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONException;

public class RawResponseLoader {

  /**
   * RawTask reads this only when it reports a parse error, and it uses the value set by the latest
   * fetch call.
   */
  private MonetizationToolEnum toolType;

  public interface RawCallback {
    void onSuccess(String responseJson);

    void onError(String responseJson);
  }

  public RawTask fetchRaw(RawCallback callback, String customParams, MonetizationToolEnum toolType)
      throws OTException {

    String requestUrl = UrlBuilder.getImpressionUrl(customParams, toolType);
    // Set after the URL is built, so if getImpressionUrl throws, the field keeps its previous
    // value.
    this.toolType = toolType;
    RawTask task = new RawTask(callback);
    task.execute(requestUrl);
    return task;
  }

  public void fetchRawSilently(String customParams, MonetizationToolEnum toolType){
    this.toolType = toolType;
    try {
      fetchRaw(new RawCallback() {
        @Override
        public void onSuccess(String responseJson) {

        }

        @Override
        public void onError(String responseJson) {

        }
      },customParams, toolType);
    } catch (OTException e) {
      // A URL-building failure is only printed; the caller is not told.
      e.printStackTrace();
    }

  }

  class RawTask extends AsyncTask<String, Void, String> {
    private RawCallback callback;
    private String requestUrl;
    private String response;

    RawTask(RawCallback callback) {
      this.callback = callback;
    }

    @Override
    protected void onPostExecute(String result) {
      // "error" is the failure marker, so a body that is exactly the text error is also sent to
      // onError.
      if (!result.equals("error")) {
        callback.onSuccess(result);
      } else {
        callback.onError(result);
      }
    }

    @Override
    protected String doInBackground(String... param) {
      return fetchInBackground(param);
    }

    protected String fetchInBackground(String... param) {
      String result;

      try {
        // Never taken; keeps the checked catch clauses below legal.
        if (false) {
          throw (JSONException) null;
        }
        if (false) {
          throw (OTException) null;
        }
        requestUrl = param[0];
        response = BaseNetworkTask.fetchUrl(requestUrl);
        // Logs the whole body at verbose level on every successful fetch.
        Log.v("responseJson", "responseJson: " + response);
        result = response;

      }catch (UnknownHostException e) {

        // Every failure branch yields the same marker, so the callback cannot tell network,
        // timeout and other errors apart.
        result = "error";

      } catch (SocketTimeoutException e) {

        result = "error";

      } catch (JSONException e) {
        StatsReporter.getInstance().reportParseError(toolType, requestUrl, response);
        result = "error";
      } catch (OTException e) {

        result = "error";
      } catch (Exception e) {
        Logger.debug(e.getMessage());

        result = "error";
      }

      return result;
    }
  }
}
