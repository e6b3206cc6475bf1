/*
 * Fetches the questionnaire for one offer on a background AsyncTask and reports either the parsed
 * result or an OTException to a Callback. fetchQuestionnaire stores the offer id, builds the URL
 * and starts a FetchTask. doInBackground downloads the body and parses it with OffersJsonParser,
 * turning each kind of failure into an error Result, and onPostExecute dispatches that Result. The
 * inner task reads the shared offerId field only when it reports an invalid response, so a second
 * fetch on the same instance changes the id in the first task's report.
 */
package app.example;

import android.os.AsyncTask;

import com.offertoro.sdk.exception.ErrorLevel;
import com.offertoro.sdk.exception.OTException;
import com.offertoro.sdk.model.Questions;
import com.offertoro.sdk.model.enums.MonetizationToolEnum;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.json.JSONException;

public class QuestionnaireFetcher extends BaseNetworkTask {

    private String offerId;

    public FetchTask fetchQuestionnaire(Callback callback, String offerId) throws OTException {
        this.offerId = offerId;
        String url = UrlBuilder.getSurveysUrl(offerId);
        FetchTask task = new FetchTask(callback);
        task.execute(url);
        return task;
    }


    public interface Callback {
        void onSuccess(QuestionnaireResult result);

        void onError(OTException error);
    }

    /**
     * Holds either a question list or a redirect URL; after buildQuestionnaire, the questions are
     * null when only a redirect was returned.
     */
    public static class QuestionnaireResult {

        private String redirectUrl;
        private ArrayList<Questions> questionsList;

        public ArrayList<Questions> getQuestions() {
            return questionsList;
        }

        public void setRedirectUrl(String redirectUrl) {
            this.redirectUrl = redirectUrl;
        }

        public String getRedirectUrl() {
            return redirectUrl;
        }

        public void setQuestions(ArrayList<Questions> questionsList) {
            this.questionsList = questionsList;
        }
    }

    class FetchTask extends AsyncTask<String, Void, FetchTask.Result> {

        private QuestionnaireFetcher.Callback callback;
        private String requestUrl;
        /**
         * requestUrl and response are kept in fields so that the JSONException handler can pass
         * them to the invalid-response report.
         */
        private String response;

        FetchTask(QuestionnaireFetcher.Callback callback) {
            this.callback = callback;
        }

        protected Result fetch(String... params) {
            Result result;
            try {
                requestUrl = params[0];
                response = BaseNetworkTask.fetchUrl(requestUrl);
                OffersJsonParser parser = new OffersJsonParser();
                QuestionnaireResult questionnaireResult = parser.parseQuestionnaireResponse(response);
                result = new Result(questionnaireResult);
            } catch (UnknownHostException e) {
                // Network failures map to fixed codes: 1005 for a host that cannot be resolved,
                // and 1006 for a timeout.
                result = new Result(ErrorFactory.create(1005, "Connection failed. Please check your internet connection.", ErrorLevel.ERROR));
            } catch (SocketTimeoutException e) {
                result = new Result(ErrorFactory.create(1006, "Connection closed due to timeout. Please check your internet connection.", ErrorLevel.ERROR));
            } catch (JSONException e) {
                // Malformed JSON is reported to StatsReporter with the URL, the raw body and the
                // offer id, then surfaces as error 1007 carrying the parser's message.
                StatsReporter.getInstance().reportInvalidResponse(MonetizationToolEnum.SURVEYS, requestUrl, response, offerId);
                result = new Result(ErrorFactory.create(1007, e.getMessage(), ErrorLevel.ERROR));
            } catch (OTException e) {
                // OTExceptions from the parser, such as 1008 or 1010, pass through unchanged.
                result = new Result(e);
            } catch (Exception e) {
                // Anything else becomes the generic error 1000; only its message is logged.
                Logger.debug(e.getMessage());
                result = new Result(ErrorFactory.create(1000, "Sorry, something went wrong. We've been notified about this issue and we'll take a look at it shortly.", ErrorLevel.ERROR));
            }
            return result;
        }

        @Override
        protected Result doInBackground(String... params) {
            return fetch(params);
        }

        @Override
        protected void onPostExecute(Result result) {
            deliverResult(result);
        }

        protected void deliverResult(Result result) {
            // Success is decided only by error being null, since the success constructor leaves
            // error unset.
            if (result.getError() == null) {
                callback.onSuccess(result.getQuestionnaire());
            } else {
                callback.onError(result.getError());
            }
        }

        class Result {

            private QuestionnaireResult questionnaire;
            private OTException error;

            public Result(QuestionnaireResult questionnaire) {
                this.questionnaire = questionnaire;
            }

            public Result(OTException error) {
                this.error = error;
            }

            public QuestionnaireResult getQuestionnaire() {
                return questionnaire;
            }

            public OTException getError() {
                return error;
            }
        }
    }
}
