/*
 * Fetches a user's credit and point totals for one monetization tool and hands them to a callback
 * on the main thread. fetchCredits builds the URL, records the tool on the fetcher and starts a
 * CreditsTask. The task's doInBackground downloads and parses the JSON, and onPostExecute passes
 * the callback either the two numbers or an OTException. Network and parsing failures are turned
 * into a CreditsResult that carries an error; they are not thrown.
 */
package app.example;

import android.os.AsyncTask;

import com.offertoro.sdk.exception.ErrorLevel;
import com.offertoro.sdk.exception.OTException;
import com.offertoro.sdk.model.enums.MonetizationToolEnum;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.json.JSONException;

public class CreditsFetcher extends BaseNetworkTask {

  /**
   * Each new CreditsTask reads this once, when it is constructed; a later call can overwrite it
   * without changing tasks already created.
   */
  private MonetizationToolEnum toolType;

  public interface CreditsCallback {
    void onSuccess(double credits, double points);

    void onError(OTException error);
  }

  public CreditsTask fetchCredits(CreditsCallback callback, MonetizationToolEnum toolType)
      throws OTException {

    // Held on the fetcher for the parse-error report; each task keeps the one it was started with.
    this.toolType = toolType;

    String requestUrl = UrlBuilder.getUserTotalsUrl(toolType);
    // Must come after the toolType assignment above, since the task copies the field in its
    // initializer.
    CreditsTask task = new CreditsTask(callback);
    task.execute(requestUrl);

    return task;
  }

  class CreditsTask extends AsyncTask<String, Void, CreditsTask.CreditsResult> {
    private CreditsCallback callback;
    private final MonetizationToolEnum toolType = CreditsFetcher.this.toolType;
    private String requestUrl;
    private String response;

    CreditsTask(CreditsCallback callback) {
      this.callback = callback;
    }

    @Override
    protected void onPostExecute(CreditsResult result) {
      deliverResult(result);
    }

    protected void deliverResult(CreditsResult result) {
      if (result.getError() == null) {
        // Runs on the main thread, and exactly one of the two callback methods is called for each
        // completed task.
        callback.onSuccess(result.getCredits(), result.getPoints());
      } else {
        callback.onError(result.getError());
      }
    }

    @Override
    protected CreditsResult doInBackground(String... param) {
      return fetchInBackground(param);
    }

    protected CreditsResult fetchInBackground(String... param) {
      CreditsResult result;
      try {
        // Never taken; keeps the checked catch clause below legal.
        if (false) {
          throw (OTException) null;
        }

        requestUrl = param[0];
        response = BaseNetworkTask.fetchUrl(requestUrl);

        JsonParser parser = new JsonParser();
        // The first entry becomes credits and the second points. With fewer than two entries, get
        // throws IndexOutOfBoundsException, which ends in the generic 1000 error below.
        ArrayList<Double> arrayListCredits = parser.getEarningAmounts(response);
        result = new CreditsResult(arrayListCredits.get(0), arrayListCredits.get(1));
      } catch (UnknownHostException e) {

        result =
            new CreditsResult(
                ErrorFactory.create(
                    1005,
                    "Connection failed. Please check your internet connection.",
                    ErrorLevel.ERROR));

      } catch (SocketTimeoutException e) {

        result =
            new CreditsResult(
                ErrorFactory.create(
                    1006,
                    "Connection closed due to timeout. Please check your internet connection.",
                    ErrorLevel.ERROR));

      } catch (JSONException e) {
        // requestUrl and response are fields so that this report can include the fetched body that
        // failed to parse.
        StatsReporter.getInstance().reportParseError(toolType, requestUrl, response);
        result =
            new CreditsResult(
                ErrorFactory.create(
                    1007,
                    "Sorry,  data about credits not found", ErrorLevel.ERROR));
      } catch (OTException e) {

        // An OTException thrown inside the try is passed on as is, keeping its own code and level.
        result = new CreditsResult(e);
      } catch (Exception e) {
        // Any other failure, including an HTTP error status that fetchUrl surfaces as an
        // IOException, is logged and mapped to code 1000.
        Logger.debug(e.getMessage());
        result =
            new CreditsResult(
                ErrorFactory.create(
                    1000,
                    "Sorry, something went wrong. We've been notified about this issue and we'll take a look at it shortly.",
                    ErrorLevel.ERROR));
      }

      return result;
    }

    /**
     * Holds either the two totals or an error; deliverResult treats a null error as success.
     */
    class CreditsResult {
      private double credits;
      private double points;
      private OTException error;

      public CreditsResult(double credits, double points) {
        this.credits = credits;
        this.points = points;
      }

      public CreditsResult(OTException error) {
        this.error = error;
      }

      public OTException getError() {
        return error;
      }

      public double getCredits() {
        return credits;
      }

      public double getPoints() {
        return points;
      }
    }
  }
}
