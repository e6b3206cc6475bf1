/*
 * Requests the initial offer list for a country, category and monetization tool and passes the
 * checked response text to a callback on the main thread. fetchOfferList builds the URL, sets the
 * tool on a new ListTask and executes it. The task downloads the body, runs it through the
 * parser's status check and returns either that text or a numbered OTException.
 */
package app.example;

import android.os.AsyncTask;

import com.offertoro.sdk.exception.ErrorLevel;
import com.offertoro.sdk.exception.OTException;
import com.offertoro.sdk.model.enums.MonetizationToolEnum;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONException;

public class OfferListFetcher extends BaseNetworkTask {

    public interface ListCallback {
        void onSuccess(String responseData);

        void onError(OTException error);
    }

    public ListTask fetchOfferList(String categoryId, String countryCode, MonetizationToolEnum toolType,
                                   ListCallback callback) throws OTException {

        // The tool contributes its getValue() to the URL, and the same enum is kept on the task
        // for parse-error reports.
        String requestUrl = UrlBuilder.getAppInitUrl(countryCode, categoryId, toolType.getValue());

        ListTask task = new ListTask(callback);
        // Assigned after construction but before execute, because doInBackground can read it as
        // soon as the task starts.
        task.toolType = toolType;
        task.execute(requestUrl);
        return task;
    }

    class ListTask extends AsyncTask<String, Void, ListTask.ListResult> {

        private String response;
        private ListCallback callback;
        private MonetizationToolEnum toolType;
        private String requestUrl;

        ListTask(ListCallback callback) {
            this.callback = callback;
        }

        @Override
        protected void onPostExecute(ListResult result) {
            deliverResult(result);
        }

        protected void deliverResult(ListResult result) {
            if (result.getError() == null) {
                // The status string is whatever checkStatus returned, delivered to the caller as
                // responseData.
                callback.onSuccess(result.getStatus());
            } else {
                callback.onError(result.getError());
            }
        }

        @Override
        protected ListResult doInBackground(String... param) {
            return fetchInBackground(param);
        }

        protected ListResult fetchInBackground(String... param) {
            ListResult result;
            try {

                requestUrl = param[0];
                response = BaseNetworkTask.fetchUrl(requestUrl);

                JsonParser parser = new JsonParser();
                // Whatever checkStatus returns becomes the success payload; the body is not parsed
                // further here.
                String offers = parser.checkStatus(response);
                result = new ListResult(offers);
            } catch (UnknownHostException e) {
                result =
                        new ListResult(
                                ErrorFactory.create(
                                        1005,
                                        "Connection failed. Please check your internet connection.",
                                        ErrorLevel.ERROR));
            } catch (SocketTimeoutException e) {
                result =
                        new ListResult(
                                ErrorFactory.create(
                                        1006,
                                        "Connection closed due to timeout. Please check your internet connection.",
                                        ErrorLevel.ERROR));
            } catch (JSONException e) {
                // toolType is the one the caller passed, so the report is tagged with the
                // requested tool, and response holds the body that failed to parse.
                StatsReporter.getInstance().reportParseError(toolType, requestUrl, response);
                result =
                        new ListResult(
                                ErrorFactory.create(
                                        1007,
                                        "Sorry, there are no offers for your location at the moment, try again later", ErrorLevel.ERROR));
            } catch (OTException e) {
                // An OTException thrown in the try keeps its own code.
                result = new ListResult(e);
            } catch (Exception e) {
                // Covers failures not caught above, including an HTTP error status that fetchUrl
                // surfaces as a plain IOException.
                Logger.debug(e.getMessage());
                result =
                        new ListResult(
                                ErrorFactory.create(
                                        1000,
                                        "Sorry, something went wrong. We've been notified about this issue and we'll take a look at it shortly.",
                                        ErrorLevel.ERROR));
            }

            return result;
        }

        /**
         * Holds the response text or an error, never both; a null error means success.
         */
        class ListResult {
            private String status;
            private OTException error;

            public ListResult(String status) {
                this.status = status;
            }

            public ListResult(OTException error) {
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
