/*
 * Loads the currency name and offer count for the offer wall and reports them to a callback on the
 * main thread. fetchCurrency builds the offers-count URL and starts a CurrencyTask. The task
 * downloads the JSON in doInBackground and reads both values from the same body. onPostExecute
 * then sends the callback either the pair or an OTException. Network, parse and other failures
 * become a CurrencyResult with a numbered error; they are not thrown.
 */
package app.example;

import android.os.AsyncTask;

import com.offertoro.sdk.exception.ErrorLevel;
import com.offertoro.sdk.exception.OTException;
import com.offertoro.sdk.model.enums.MonetizationToolEnum;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONException;

public class CurrencyFetcher extends BaseNetworkTask {

  public interface CurrencyCallback {
    void onSuccess(String currencyName, int currencyValue);

    void onError(OTException error);
  }

  public CurrencyTask fetchCurrency(CurrencyCallback callback) throws OTException {

    // An OTException from building the URL reaches the caller directly, before any task exists.
    String requestUrl = UrlBuilder.getOffersCountUrl();
    CurrencyTask task = new CurrencyTask(callback);
    task.execute(requestUrl);

    return task;
  }

  class CurrencyTask extends AsyncTask<String, Void, CurrencyTask.CurrencyResult> {
    private CurrencyCallback callback;
    private String requestUrl;
    private String response;

    CurrencyTask(CurrencyCallback callback) {
      this.callback = callback;
    }

    @Override
    protected void onPostExecute(CurrencyResult result) {
      deliverResult(result);
    }

    protected void deliverResult(CurrencyResult result) {
      if (result.getError() == null) {
        // The amount handed to onSuccess is the offer count read by getOffersCount.
        callback.onSuccess(result.getCurrencyName(), result.getAmount());
      } else {
        callback.onError(result.getError());
      }
    }

    @Override
    protected CurrencyResult doInBackground(String... param) {
      return fetchInBackground(param);
    }

    protected CurrencyResult fetchInBackground(String... param) {
      CurrencyResult result;
      try {
        // Never taken; keeps the checked catch clause below legal.
        if (false) {
          throw (OTException) null;
        }

        requestUrl = param[0];
        response = BaseNetworkTask.fetchUrl(requestUrl);

        JsonParser parser = new JsonParser();
        // Both reads use the same body; if either fails with JSONException, no partial result is
        // kept.
        String currencyName = parser.getCurrencyName(response);
        int amount = parser.getOffersCount(response);
        result = new CurrencyResult(currencyName, amount);
      } catch (UnknownHostException e) {

        result =
            new CurrencyResult(
                ErrorFactory.create(
                    1005,
                    "Connection failed. Please check your internet connection.",
                    ErrorLevel.ERROR));

      } catch (SocketTimeoutException e) {

        result =
            new CurrencyResult(
                ErrorFactory.create(
                    1006,
                    "Connection closed due to timeout. Please check your internet connection.",
                    ErrorLevel.ERROR));

      } catch (JSONException e) {
        // Parse errors here are always reported under the offer wall tool, because this fetcher
        // takes no tool argument.
        StatsReporter.getInstance().reportParseError(MonetizationToolEnum.OFFER_WALL, requestUrl, response);
        result =
            new CurrencyResult(
                ErrorFactory.create(
                    1007,
                    "Sorry, there are no offers for your location at the moment, try again later", ErrorLevel.ERROR));
      } catch (OTException e) {
        // An OTException raised in the try keeps its own code instead of taking one of the fixed
        // codes used here.
        result = new CurrencyResult(e);
      } catch (Exception e) {
        // Also covers an HTTP error status, which fetchUrl surfaces as an IOException other than
        // the two caught above.
        Logger.debug(e.getMessage());
        result =
            new CurrencyResult(
                ErrorFactory.create(
                    1000,
                    "Sorry, something went wrong. We've been notified about this issue and we'll take a look at it shortly.",
                    ErrorLevel.ERROR));
      }

      return result;
    }

    /**
     * Holds either the name and count or an error; a null error marks success.
     */
    class CurrencyResult {
      private String currencyName;
      private int amount;
      private OTException error;

      public CurrencyResult(OTException error) {
        this.error = error;
      }

      public CurrencyResult(String currencyName, int amount) {
        this.currencyName = currencyName;
        this.amount = amount;
      }

      public OTException getError() {
        return error;
      }

      public int getAmount() {
        return amount;
      }

      public String getCurrencyName() {
        return currencyName;
      }
    }
  }
}
