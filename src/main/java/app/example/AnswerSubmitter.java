/*
 * Sends a list of survey answers for one offer to the set-answers endpoint and hands back the
 * parsed reply. submit records the offer id, then starts a SubmitTask whose background step turns
 * the answers into a JSON object, posts it as the multipart form field "data" and parses the first
 * response string into OffersData. Any exception becomes a SubmitResult holding an OTException,
 * and onPostExecute passes either the data or the error to the SubmitCallback on the main thread.
 */
package app.example;

import android.os.AsyncTask;

import com.offertoro.sdk.exception.ErrorLevel;
import com.offertoro.sdk.exception.OTException;
import com.offertoro.sdk.model.enums.AnswerType;
import com.offertoro.sdk.model.enums.MonetizationToolEnum;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AnswerSubmitter extends BaseNetworkTask {

    /**
     * Read by the running task when it builds the URL, so it holds the value from the latest
     * submit call at that moment.
     */
    public String offerId;

    /**
     * Builds the answers object by hand: each question id maps to an array of quoted strings. For
     * example, "yes" for question 7 plus multi-punch "a" and "b" for question 9 gives
     * {"7":["yes"], "9":["a","b"]}. Answer values pass through JSONObject.quote; ids are wrapped
     * in quotes as they stand. No answers give {}.
     */
    private String buildAnswersJson(List<OfferResponse> answers) {
        // An empty list returns "{}" because the loop never runs; otherwise the brace is closed
        // after the last entry inside the loop.
        String resultJson = answers.isEmpty() ? "{}" : "{";

        for (int i = 0; i < answers.size(); i++) {
            OfferResponse answer = answers.get(i);
            String ans = "\"" + answer.getQuestionId() + "\":[";
            if (answer.getAnswerType() == AnswerType.MULTI_PUNCH) {
                String multi = "";
                for (int j = 0; j < answer.getAnswers().size(); j++) {
                    String quest = answer.getAnswers().get(j);
                    String q = JSONObject.quote(quest);
                    // Commas go between values only, so values a and b give "a","b" with no
                    // trailing comma.
                    if (j + 1 != answer.getAnswers().size()) {
                        q += ",";
                    }
                    multi += q;
                }
                resultJson += ans + multi + "]";

            } else {
                resultJson += ans + JSONObject.quote(answer.getAnswer()) + "]";
            }

            // Entries are joined with ", " and the last one closes the object.
            if (i + 1 == answers.size()) {
                resultJson += "}";
            } else {
                resultJson += ", ";
            }
        }

        return resultJson;
    }

    /**
     * Returns the started task to the caller; as with any AsyncTask, execute must be called from
     * the main thread.
     */
    public SubmitTask submit(List<OfferResponse> answers, String offerId, SubmitCallback callback) {
        this.offerId = offerId;
        SubmitTask task = new SubmitTask(callback);
        task.execute(answers);

        return task;
    }

    public interface SubmitCallback {

        void onSuccess(OffersData surveyResponse);

        void onError(OTException error);
    }

    class SubmitTask extends AsyncTask<List<OfferResponse>, Void, SubmitTask.SubmitResult> {

        private String requestBody;
        private String response;
        private SubmitCallback callback;

        public SubmitTask(SubmitCallback callback) {
            this.callback = callback;
        }

        /**
         * Runs on the background thread and uses only args[0]. It never throws: every exception is
         * caught and turned into a SubmitResult with an error code and message.
         */
        @SafeVarargs
        protected final SubmitResult runRequest(List<OfferResponse>... args) {
            String url;
            SubmitResult result;
            try {
                List<OfferResponse> answers = args[0];
                String answersJson = buildAnswersJson(answers);
                url = UrlBuilder.getSetAnswersUrl(offerId);
                // requestBody and response live in fields so the JSON-parse handler can pass them
                // to StatsReporter; this first value is replaced by url plus the full multipart
                // body once the form field is added.
                requestBody = url + answersJson;

                MultipartRequest r = new MultipartRequest(url, "UTF-8");
                r.addFormField("data", answersJson);

                requestBody = url + r.getBody();

                List<String> json = r.finish();
                // Only the first returned string is parsed. A null or empty list throws a bare
                // Exception, whose null message makes the catch-all use its default text with code
                // 1010.
                if (json != null && json.size() > 0) {
                    response = json.get(0);
                    OffersJsonParser op = new OffersJsonParser();
                    OffersData surveyResponse = op.parseSurveyResponse(json.get(0));
                    result = new SubmitResult(surveyResponse);
                } else {
                    throw new Exception();
                }
            } catch (UnknownHostException e1) {
                result = new SubmitResult(ErrorFactory.create(1005,
                        "Connection failed. Please check your internet connection.", ErrorLevel.ERROR));
            } catch (SocketTimeoutException e1) {
                result = new SubmitResult(ErrorFactory.create(1006,
                        "Connection closed due to timeout. Please check your internet connection.", ErrorLevel.ERROR));
            } catch (JSONException e1) {
                StatsReporter.getInstance().report(MonetizationToolEnum.SURVEYS, requestBody,
                        response, offerId);
                result = new SubmitResult(ErrorFactory.create(1007,
                        "The request did not succeed, unable to parse the response", ErrorLevel.ERROR));
            } catch (Exception e1) {
                Logger.debug(e1.getMessage());
                // The exception's own message is shown to the caller when it has one.
                String error = e1.getMessage();
                if (error == null) {
                    error = "Sorry, something went wrong. We've been notified about this issue and" +
                            " we'll take a look at it shortly.";
                }
                result = new SubmitResult(ErrorFactory.create(1010, error,
                        ErrorLevel.ERROR));
            }

            return result;
        }

        /**
         * A result built from OffersData has a null error, which selects onSuccess; an error
         * result selects onError, so each run calls exactly one callback method.
         */
        protected void handleResult(SubmitResult result) {
            if (result.getError() == null) {
                callback.onSuccess(result.getSurveyResponse());
            } else {
                callback.onError(result.getError());
            }
        }

        @SafeVarargs
        @Override
        protected final SubmitResult doInBackground(List<OfferResponse>... params) {
            return runRequest(params);
        }

        @Override
        protected void onPostExecute(SubmitResult result) {
            handleResult(result);
        }

        /**
         * Each constructor sets only one of the two fields, leaving the other null.
         */
        class SubmitResult {

            private OTException error;
            private OffersData surveyResponse;

            public SubmitResult(OffersData surveyResponse) {
                this.surveyResponse = surveyResponse;
            }

            public SubmitResult(OTException error) {
                this.error = error;
            }

            public OTException getError() {
                return error;
            }

            public OffersData getSurveyResponse() {
                return surveyResponse;
            }
        }

    }
}
