/*
 * Downloads the offer wall or the non-incent wall and hands the currency name, offer count and
 * offer list to a callback on the main thread. Both entry points record the tool on the fetcher,
 * build their URL and start an OfferWallTask. The task copies the tool when it is constructed,
 * fetches and parses the body in the background, and delivers either the three values or a
 * numbered OTException. The copied tool only decides which tool a parse failure is reported under.
 */
package app.example;

import android.os.AsyncTask;

import com.offertoro.sdk.exception.ErrorLevel;
import com.offertoro.sdk.exception.OTException;
import com.offertoro.sdk.model.Offer;
import com.offertoro.sdk.model.enums.MonetizationToolEnum;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.json.JSONException;

public class OfferWallFetcher extends BaseNetworkTask {

  /**
   * Shared by both entry points; each task keeps the tool it was started for, for its parse-error
   * report.
   */
  private MonetizationToolEnum toolType;

  public interface OfferWallCallback {
    void onSuccess(String currencyName, int amount, ArrayList<Offer> offers);

    void onError(OTException error);
  }

  public OfferWallTask fetchOfferWall(OfferWallCallback callback) throws OTException {

    // Must come before new OfferWallTask, because the task's field initializer reads this value
    // during construction.
    toolType = MonetizationToolEnum.OFFER_WALL;
    String requestUrl = UrlBuilder.getOfferListUrl(false);
    OfferWallTask task = new OfferWallTask(callback);
    task.execute(requestUrl);

    return task;
  }

  public OfferWallTask fetchNonIncentWall(OfferWallCallback callback) throws OTException {

    toolType = MonetizationToolEnum.NON_INCENT_WALL;
    String requestUrl = UrlBuilder.getNonIncentWallUrl();
    OfferWallTask task = new OfferWallTask(callback);
    task.execute(requestUrl);

    return task;
  }

  public class OfferWallTask extends AsyncTask<String, Void, OfferWallTask.OfferWallResult> {

    private OfferWallCallback callback;
    /**
     * Captured when the task is created, after the calling method has set the fetcher field.
     */
    private final MonetizationToolEnum toolType = OfferWallFetcher.this.toolType;
    private String requestUrl;
    private String response;

    OfferWallTask(OfferWallCallback callback) {
      this.callback = callback;
    }

    @Override
    protected void onPostExecute(OfferWallResult result) {
      deliverResult(result);
    }

    protected void deliverResult(OfferWallResult result) {
      if (result.getError() == null) {
        // Runs on the main thread after doInBackground returns.
        callback.onSuccess(result.getCurrencyName(), result.getAmount(), result.getOffers());
      } else {
        callback.onError(result.getError());
      }
    }

    @Override
    protected OfferWallResult doInBackground(String... param) {
      return fetchInBackground(param);
    }

    protected OfferWallResult fetchInBackground(String... param) {
      OfferWallResult result;
      try {

        requestUrl = param[0];
        response = BaseNetworkTask.fetchUrl(requestUrl);

        JsonParser parser = new JsonParser();
        // The offers, currency name and count are all read from the same body; a JSONException
        // from any of them discards the others and yields code 1007.
        ArrayList<Offer> arrayListOffers = parser.parseOffersJson(response);
        String currencyName = parser.getCurrencyName(response);
        int amount = parser.getOffersCount(response);
        result = new OfferWallResult(currencyName, amount, arrayListOffers);
      } catch (UnknownHostException e) {

        result =
            new OfferWallResult(
                ErrorFactory.create(
                    1005,
                    "Connection failed. Please check your internet connection.",
                    ErrorLevel.ERROR));

      } catch (SocketTimeoutException e) {

        result =
            new OfferWallResult(
                ErrorFactory.create(
                    1006,
                    "Connection closed due to timeout. Please check your internet connection.",
                    ErrorLevel.ERROR));

      } catch (JSONException e) {
        // Uses the task's own copy of toolType, so a wall fetched with fetchNonIncentWall is
        // reported under that tool even if fetchOfferWall ran in the meantime.
        StatsReporter.getInstance().reportParseError(toolType, requestUrl, response);
        result =
            new OfferWallResult(
                ErrorFactory.create(
                    1007,
                    "Sorry, there are no offers for your location at the moment, try again later", ErrorLevel.ERROR));
      } catch (OTException e) {
        // An OTException from inside the try keeps its own code.
        result = new OfferWallResult(e);
      } catch (Exception e) {
        // Reached for other failures, such as an HTTP error status that fetchUrl surfaces as an
        // IOException.
        Logger.debug(e.getMessage());
        result =
            new OfferWallResult(
                ErrorFactory.create(
                    1000,
                    "Sorry, something went wrong. We've been notified about this issue and we'll take a look at it shortly.",
                    ErrorLevel.ERROR));
      }

      return result;
    }

    /**
     * Holds the three wall values or an error; a null error tells deliverResult to call onSuccess.
     */
    class OfferWallResult {
      private String currencyName;
      private int amount;
      private ArrayList<Offer> offers;
      private OTException error;

      public OfferWallResult(OTException error) {
        this.error = error;
      }

      public OfferWallResult(String currencyName, int amount, ArrayList<Offer> offers) {
        this.currencyName = currencyName;
        this.amount = amount;
        this.offers = offers;
      }

      public OTException getError() {
        return error;
      }

      public int getAmount() {
        return amount;
      }

      public ArrayList<Offer> getOffers() {
        return offers;
      }

      public String getCurrencyName() {
        return currencyName;
      }
    }
  }
}
