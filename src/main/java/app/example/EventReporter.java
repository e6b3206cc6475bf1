/*
 * Posts a diagnostic report, made of a request string, a response string and an offer id, to the
 * error-log URL of a given monetization tool. report stores its arguments in fields and then
 * builds a ReportTask, whose background step sends them as three multipart form fields and reads
 * "status" from the first response string. onPostExecute then calls onSuccess only when that
 * status is "success", calls onError for any caught exception, and calls nothing for any other
 * status.
 */
package app.example;

import android.os.AsyncTask;
import android.util.Log;

import com.offertoro.sdk.exception.ErrorLevel;
import com.offertoro.sdk.exception.OTException;
import com.offertoro.sdk.model.enums.MonetizationToolEnum;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;

import org.json.JSONException;

/**
 * Sends a request/response pair and an offer id to the error-log endpoint on a background thread.
 * Each task keeps the values of the report() call that started it.
 */
public class EventReporter extends BaseNetworkTask {

    /**
     * Staging fields filled by report just before a task is built; the running task reads its own
     * copies.
     */
    public String request;
    public String response;
    private MonetizationToolEnum monetizationTool;
    public String offerId;

    public ReportTask report(MonetizationToolEnum monetizationTool,
                             String request, String response, String offerId,
                             ReportCallback callback) {
        this.offerId = offerId;
        this.request = request;
        this.response = response;
        this.monetizationTool = monetizationTool;

        // The task must be built after the fields are set, since its field initializers copy them
        // when it is constructed.
        ReportTask task = new ReportTask(callback);
        task.execute();

        return task;
    }

    public interface ReportCallback {

        void onSuccess();

        void onError(OTException error);
    }

    class ReportTask extends AsyncTask<Void, Void, ReportTask.ReportResult> {

        private ReportCallback callback;
        /**
         * Copied from the outer fields at construction, so a later report call that overwrites
         * them does not change this task's request.
         */
        private final String request = EventReporter.this.request, response = EventReporter.this.response, offerId = EventReporter.this.offerId;
        private final MonetizationToolEnum monetizationTool = EventReporter.this.monetizationTool;

        public ReportTask(ReportCallback callback) {
            this.callback = callback;
        }

        /**
         * Runs on the background thread and catches every exception, mapping it to a ReportResult
         * with an error code and message instead of throwing.
         */
        protected ReportResult runRequest(Void... args) {
            String url;
            String status;
            ReportResult result;
            try {
                url = UrlBuilder.getErrorLogUrl(monetizationTool);
                MultipartRequest r = new MultipartRequest(url, "UTF-8");
                r.addFormField("request", request);
                r.addFormField("response", response);
                r.addFormField("offer_id", offerId);
                Log.d("1111", " response = " + response);

                List<String> json = r.finish();
                // A null or empty reply throws a bare Exception, which the catch-all turns into
                // code 1010 with its default text.
                if (json != null && json.size() > 0) {
                    JsonUtils jo = new JsonUtils();
                    status = jo.getStringFromJson(json.get(0), "status");
                    result = new ReportResult(status);
                } else {
                    throw new Exception();
                }
            } catch (UnknownHostException e1) {
                result = new ReportResult(ErrorFactory.create(1005,
                        "Connection failed. Please check your internet connection.", ErrorLevel.ERROR));
            } catch (SocketTimeoutException e1) {
                result = new ReportResult(ErrorFactory.create(1006,
                        "Connection closed due to timeout. Please check your internet connection.", ErrorLevel.ERROR));
            } catch (JSONException e1) {
                result = new ReportResult(ErrorFactory.create(1007,
                        "The request did not succeed, unable to parse the response", ErrorLevel.ERROR));
            } catch (Exception e1) {
                Logger.debug(e1.getMessage());
                String error = e1.getMessage();
                if (error == null) {
                    error = "Sorry, something went wrong. We've been notified about this issue and" +
                            " we'll take a look at it shortly.";
                }
                result = new ReportResult(ErrorFactory.create(1010, error,
                        ErrorLevel.ERROR));
            }

            return result;
        }

        /**
         * With no error, onSuccess fires only for the exact status "success"; any other status,
         * null included, calls neither callback method.
         */
        protected void handleResult(ReportResult result) {
            if (result.getError() == null) {
                if ("success".equals(result.getStatus())) {
                    callback.onSuccess();
                }
            } else {
                callback.onError(result.getError());
            }
        }

        @Override
        protected ReportResult doInBackground(Void... params) {
            return runRequest(params);
        }

        @Override
        protected void onPostExecute(ReportResult result) {
            handleResult(result);
        }

        /**
         * Holds either an error or a status string; each constructor sets one and leaves the other
         * null.
         */
        class ReportResult {

            private OTException error;
            private String status;

            public ReportResult(OTException error) {
                this.error = error;
            }

            public ReportResult(String status) {
                this.status = status;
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
