/*
 * Loads the default survey offers and delivers them as one OffersData object to a callback on the
 * main thread. fetchOffers builds the URL and starts a FetchTask, whose background step downloads
 * the body and parses it with OffersJsonParser. onPostExecute then sends either the parsed data or
 * a numbered OTException.
 */
package app.example;

import android.os.AsyncTask;

import com.offertoro.sdk.exception.ErrorLevel;
import com.offertoro.sdk.exception.OTException;
import com.offertoro.sdk.model.enums.MonetizationToolEnum;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONException;

public class OffersFetcher extends BaseNetworkTask {

  public interface OffersCallback {
    void onSuccess(OffersData offerInfos);

    void onError(OTException error);
  }

  public FetchTask fetchOffers(OffersCallback callback) throws OTException {
    // An OTException from building the URL reaches the caller before any task starts.
    String requestUrl = UrlBuilder.getDefaultSurveysUrl();
    FetchTask task = new FetchTask(callback);
    task.execute(requestUrl);
    return task;
  }

  public class FetchTask extends AsyncTask<String, Void, FetchTask.OffersResult> {

    private String response;
    private OffersCallback callback;
    private String requestUrl;

    FetchTask(OffersCallback callback) {
      this.callback = callback;
    }

    @Override
    protected void onPostExecute(OffersResult result) {
      deliverResult(result);
    }

    protected void deliverResult(OffersResult result) {
      if (result.getError() == null) {
        callback.onSuccess(result.getOffers());
      } else {
        callback.onError(result.getError());
      }
    }

    @Override
    protected OffersResult doInBackground(String... param) {
      return fetchInBackground(param);
    }

    protected OffersResult fetchInBackground(String... param) {
      OffersResult result;
      try {

        requestUrl = param[0];
        response = BaseNetworkTask.fetchUrl(requestUrl);

        OffersJsonParser parser = new OffersJsonParser();
        // Parsing uses OffersJsonParser rather than the JsonParser used by the other fetchers.
        OffersData offers = parser.parseSurveyResponse(response);
        result = new OffersResult(offers);
      } catch (UnknownHostException e) {
        result =
            new OffersResult(
                ErrorFactory.create(
                    1005,
                    "Connection failed. Please check your internet connection.",
                    ErrorLevel.ERROR));
      } catch (SocketTimeoutException e) {
        result =
            new OffersResult(
                ErrorFactory.create(
                    1006,
                    "Connection closed due to timeout. Please check your internet connection.",
                    ErrorLevel.ERROR));
      } catch (JSONException e) {
        // Parse errors here are always reported under the surveys tool.
        StatsReporter.getInstance().reportParseError(MonetizationToolEnum.SURVEYS, requestUrl, response);
        // Unlike the fixed texts elsewhere, the error message is the JSONException's own message,
        // so its wording depends on the parser.
        result =
            new OffersResult(
                ErrorFactory.create(
                    1007, e.getMessage(), ErrorLevel.ERROR));
      } catch (OTException e) {
        // An OTException raised while fetching or parsing keeps its own code.
        result = new OffersResult(e);
      } catch (Exception e) {
        // Covers anything else, including an HTTP error status that fetchUrl surfaces as an
        // IOException.
        Logger.debug(e.getMessage());
        result =
            new OffersResult(
                ErrorFactory.create(
                    1000,
                    "Sorry, something went wrong. We've been notified about this issue and we'll take a look at it shortly.",
                    ErrorLevel.ERROR));
      }

      return result;
    }

    /**
     * Holds the parsed data or an error; deliverResult checks the error first, so a null error
     * delivers the offers even if the parser returned null.
     */
    class OffersResult {
      private OffersData offers;
      private OTException error;

      public OffersResult(OffersData offers) {
        this.offers = offers;
      }

      public OffersResult(OTException error) {
        this.error = error;
      }

      public OTException getError() {
        return error;
      }

      public OffersData getOffers() {
        return offers;
      }
    }
  }
}
