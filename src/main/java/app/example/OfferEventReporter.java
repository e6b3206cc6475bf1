/*
 * Sends a named event for one offer, with the current session's app and user ids, and reports the
 * outcome to a callback on the main thread. sendEvent reads the ids from SessionManager, packs
 * them into an OfferRequest and starts an EventTask. The task posts the fields as a multipart form
 * and inspects error_desc in the JSON reply. Failures are mapped to numbered OTExceptions, and
 * parse errors are reported with the offer id.
 */
package app.example;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.offertoro.sdk.exception.ErrorLevel;
import com.offertoro.sdk.exception.OTException;
import com.offertoro.sdk.model.enums.MonetizationToolEnum;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OfferEventReporter extends BaseNetworkTask {

  public interface EventCallback {
    void onSuccess(String status);

    void onError(OTException error);
  }

  public EventTask sendEvent(long offerId, String eventName, EventCallback callback) {
    // The ids are read on the calling thread at send time, so the event carries the session values
    // current at that moment.
    SessionManager sessionManager = SessionManager.getInstance();

    String appId = sessionManager.getAppId();
    String userId = sessionManager.getUserId();

    OfferRequest request = new OfferRequest(offerId, appId, userId, eventName);

    EventTask task = new EventTask(callback);

    task.execute(request);
    return task;
  }

  public class EventTask extends AsyncTask<OfferRequest, Void, EventTask.EventResult> {

    private EventCallback callback;
    private String response;
    private String requestUrl;
    /**
     * Kept as text so that the parse-error report below can name the offer.
     */
    private String offerId;

    public EventTask(EventCallback callback) {
      this.callback = callback;
    }

    @Override
    protected void onPostExecute(EventResult result) {
      deliverResult(result);
    }

    @Override
    protected EventResult doInBackground(OfferRequest... param) {
      return sendInBackground(param);
    }

    protected EventResult sendInBackground(OfferRequest... param) {
      EventResult result;
      try {

        OfferRequest offerRequest = param[0];

        requestUrl = UrlBuilder.getLogEventUrl();
        // Set before any network work, so the report has the offer id even when the reply fails to
        // parse.
        offerId = String.valueOf(offerRequest.getOfferId());
        MultipartRequest multipart = new MultipartRequest(requestUrl, "UTF-8");
        multipart.addHeaderField("User-Agent", "OfferToroAndroidSdk");

        multipart.addFormField("offer_id", Long.toString(offerRequest.getOfferId()));
        multipart.addFormField("app_id", offerRequest.getAppId());
        multipart.addFormField("pub_id", offerRequest.getPublisherId());
        multipart.addFormField("pub_user_id", offerRequest.getPublisherUserId());
        multipart.addFormField("event_name", offerRequest.getEventName());

        // Because requestUrl is a separate String from the one MultipartRequest received,
        // appending here only changes the URL text used in the report.
        requestUrl += multipart.getBody();

        List<String> resultRequest = multipart.finish();

        // An empty reply has no error_desc.
        if (resultRequest != null && resultRequest.size() > 0) {
          response = resultRequest.get(0);
          JSONObject j = new JSONObject(resultRequest.get(0));
          String err_desc = j.optString("error_desc");
          // optString returns an empty string for a missing key, so a reply like {} falls through;
          // a non-empty error_desc goes to onSuccess as the status.
          if (!TextUtils.isEmpty(err_desc)) {
            return new EventResult(err_desc);
          }
        }

        // A null or empty reply list, or a reply without error_desc, counts as success with an
        // empty status.
        result = new EventResult("");

      } catch (UnknownHostException e) {
        result =
            new EventResult(
                ErrorFactory.create(
                    1005,
                    "Connection failed. Please check your internet connection.",
                    ErrorLevel.ERROR));
      } catch (SocketTimeoutException e) {
        result =
            new EventResult(
                ErrorFactory.create(
                    1006,
                    "Connection closed due to timeout. Please check your internet connection.",
                    ErrorLevel.ERROR));
      } catch (JSONException e) {
        // Unlike the other fetchers, this uses the offer-specific report, which adds offerId to
        // the tool, URL and body.
        StatsReporter.getInstance().reportOfferParseError(MonetizationToolEnum.REWARDED_VIDEO, requestUrl, response, offerId);
        result =
            new EventResult(
                ErrorFactory.create(
                    1007,
                    "The request did not succeed, unable to parse the response",
                    ErrorLevel.ERROR));
      } catch (Exception e) {
        Logger.debug(e.getMessage());
        result =
            new EventResult(
                ErrorFactory.create(
                    1000,
                    "Sorry, something went wrong. We've been notified about this issue and we'll take a look at it shortly.",
                    ErrorLevel.ERROR));
      }

      return result;
    }

    /**
     * Called on the main thread from onPostExecute; a null error selects onSuccess.
     */
    protected void deliverResult(EventResult result) {
      if (result.getError() == null) {
        callback.onSuccess(result.getStatus());
      } else {
        callback.onError(result.getError());
      }
    }

    class EventResult {
      private String status;
      private OTException error;

      public EventResult(String status) {
        this.status = status;
      }

      public EventResult(OTException error) {
        this.error = error;
      }

      public OTException getError() {
        return error;
      }

      public String getStatus() {
        return status;
      }
    }
  }
}
