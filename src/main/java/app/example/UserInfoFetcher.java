/*
 * Fetches a user's currency name and click history in the background and returns them through a
 * UserInfoCallback. fetch calls cancelTask, builds the user-info URL on the calling thread, and
 * starts a UserInfoTask with it; the task downloads the reply with fetchUrl and parses both values
 * from the same string. Any exception in the background step becomes an OTException in the result,
 * and onPostExecute passes either the data or the error to the callback.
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

public class UserInfoFetcher extends BaseNetworkTask {

    /**
     * Set by each fetch call and read by a running task only when parsing fails, to tag the
     * report; a newer fetch replaces it.
     */
    private MonetizationToolEnum monetizationTool;

    public void fetch(UserInfoCallback callback, String appId, String secretKey, String userId,
            MonetizationToolEnum monetizationTool) throws OTException {
        cancelTask();

        this.monetizationTool = monetizationTool;
        // Built before the task starts, so missing credentials throw OTException from fetch itself
        // and never reach the callback.
        String url = UrlBuilder.getUserInfoUrl(appId, secretKey, userId);
        task = new UserInfoTask(callback);
        ((UserInfoTask) task).execute(url);
    }

    public interface UserInfoCallback {

        void onSuccess(String currency, ArrayList<ClickRecord> clicks);

        void onError(OTException error);
    }

    public class UserInfoTask extends AsyncTask<String, Void, UserInfoTask.UserInfoResult> {

        private UserInfoCallback callback;
        private String response;
        private String requestBody;

        public UserInfoTask(UserInfoCallback callback) {
            this.callback = callback;
        }

        protected UserInfoResult runRequest(String... params) {
            UserInfoResult result;
            try {
                String url = params[0];
                // The URL alone is recorded as the request for the parse-failure report.
                requestBody = url;
                response = fetchUrl(url);
                ClickHistoryParser clicksParser = new ClickHistoryParser();
                String currency = clicksParser.getCurrencyName(response);
                ArrayList<ClickRecord> clicks = clicksParser.parseClicksJson(response);
                result = new UserInfoResult(currency, clicks);
            } catch (UnknownHostException e) {
                result = new UserInfoResult(ErrorFactory.create(1005,
                        "Connection failed. Please check your internet connection.", ErrorLevel.ERROR));
            } catch (SocketTimeoutException e) {
                result = new UserInfoResult(ErrorFactory.create(1006,
                        "Connection closed due to timeout. Please check your internet connection.", ErrorLevel.ERROR));
            } catch (JSONException e1) {
                // A parse failure reports the tool, the URL and the raw reply before returning
                // code 1007.
                StatsReporter.getInstance().report(monetizationTool, requestBody, response);
                result = new UserInfoResult(ErrorFactory.create(1007,
                        "The request did not succeed, unable to parse the response", ErrorLevel.ERROR));
            } catch (Exception e1) {
                Logger.debug(e1.getMessage());
                result = new UserInfoResult(ErrorFactory.create(1000,
                        "Sorry, something went wrong. We've been notified about this issue and" +
                                " we'll take a look at it shortly.", ErrorLevel.ERROR));
            }

            return result;
        }

        /**
         * A null error selects onSuccess with the parsed currency and clicks; otherwise onError
         * gets the error, so one callback method runs per task.
         */
        protected void handleResult(UserInfoResult result) {
            if (result.getError() == null) {
                callback.onSuccess(result.getCurrencyName(), result.getItems());
            } else {
                callback.onError(result.getError());
            }
        }

        @Override
        protected UserInfoResult doInBackground(String... params) {
            return runRequest(params);
        }

        @Override
        protected void onPostExecute(UserInfoResult result) {
            handleResult(result);
        }

        /**
         * Each constructor fills only its own fields, so an error result has null items and
         * currency.
         */
        public class UserInfoResult {

            private ArrayList<ClickRecord> items;
            private String currencyName;
            private OTException error;

            public UserInfoResult(OTException error) {
                this.error = error;
            }

            public UserInfoResult(String currencyName, ArrayList<ClickRecord> items) {
                this.currencyName = currencyName;
                this.items = items;
            }

            public OTException getError() {
                return error;
            }

            public ArrayList<ClickRecord> getItems() {
                return items;
            }

            public String getCurrencyName() {
                return currencyName;
            }
        }

    }
}
