/*
 * Sends a user's feedback form with attached photos as a multipart request and reports the outcome
 * to a callback on the main thread. submitFeedback starts a FeedbackTask with the request. The
 * task adds the form fields, loads and shrinks each image, sends the body and reads error_desc
 * from the JSON reply. onPostExecute passes the callback either a status string or an OTException.
 */
package app.example;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.offertoro.sdk.exception.ErrorLevel;
import com.offertoro.sdk.exception.OTException;
import com.offertoro.sdk.model.enums.MonetizationToolEnum;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackSubmitter extends BaseNetworkTask {

  public interface FeedbackCallback {
    void onSuccess(String status);

    void onError(OTException error);
  }

  public FeedbackTask submitFeedback(FeedbackRequest request, FeedbackCallback callback) {
    FeedbackTask task = new FeedbackTask(callback);

    // The request object is the single execute argument; sendInBackground reads only param[0].
    task.execute(request);
    return task;
  }

  public class FeedbackTask extends AsyncTask<FeedbackRequest, Void, FeedbackTask.FeedbackResult> {

    private FeedbackCallback callback;
    private String requestUrl;
    private String response;

    public FeedbackTask(FeedbackCallback callback) {
      this.callback = callback;
    }

    @Override
    protected void onPostExecute(FeedbackResult result) {
      deliverResult(result);
    }

    @Override
    protected FeedbackResult doInBackground(FeedbackRequest... param) {
      return sendInBackground(param);
    }

    protected FeedbackResult sendInBackground(FeedbackRequest... param) {
      FeedbackResult result;

      try {

        FeedbackRequest feedbackRequest = param[0];

        // Unlike the other fetchers, the URL is built on the worker thread, so a failure here
        // becomes a task error rather than an exception thrown to the caller.
        requestUrl = UrlBuilder.getMissingUrl();
        MultipartRequest multipart = new MultipartRequest(requestUrl, "UTF-8");
        multipart.addHeaderField("User-Agent", "OfferToroAndroidSdk");

        multipart.addFormField("wU", feedbackRequest.getWuParam());
        multipart.addFormField("app_id", feedbackRequest.getAppId());
        multipart.addFormField("offer_id", Long.toString(feedbackRequest.getOfferId()));
        multipart.addFormField("username", feedbackRequest.getUsername());
        multipart.addFormField("email", feedbackRequest.getEmail());
        multipart.addFormField("description", feedbackRequest.getDescription());

        // requestUrl is a separate String from the one given to MultipartRequest, so this only
        // changes the URL text used in the parse-error report.
        requestUrl += multipart.getBody();

        ArrayList<String> attachedImagePathList = feedbackRequest.getImagePaths();
        for (int i = 0; i < attachedImagePathList.size(); i++) {
          String imagePath = attachedImagePathList.get(i);
          // A path whose bitmap cannot be loaded is skipped, but i still advances.
          Bitmap image = ImageLoader.getInstance().loadBitmap(imagePath);
          if (image != null) {
            // Either side above 1200 pixels triggers scaling, so a 1600x900 photo is scaled while
            // a 1200x1200 one is sent as loaded.
            if (image.getHeight() > 1200 || image.getWidth() > 1200)
              image = ImageUtils.scaleBitmap(1200, image);

            // Part names follow list positions: for paths a, b, c where b fails to load, the parts
            // are photo_file+0 and photo_file+2.
            multipart.addFilePart("photo_files[]", "photo_file+" + i, image);
          }
        }
        List<String> resultRequest = multipart.finish();

        if (resultRequest != null && resultRequest.size() >= 0) {
          response = resultRequest.get(0);
          JSONObject j = new JSONObject(resultRequest.get(0));
          // optString yields an empty string when the key is absent, so only a reply with a
          // non-empty error_desc returns here, and that text goes to onSuccess as the status.
          String err_desc = j.optString("error_desc");
          if (!TextUtils.isEmpty(err_desc)) {
            return new FeedbackResult(err_desc);
          }
        }
        // Any reply without a non-empty error_desc reaches this throw and ends as the generic 1000
        // error.
        throw new Exception();

      } catch (UnknownHostException e) {
        result =
            new FeedbackResult(
                ErrorFactory.create(
                    1005,
                    "Connection failed. Please check your internet connection.",
                    ErrorLevel.ERROR));
      } catch (SocketTimeoutException e) {
        result =
            new FeedbackResult(
                ErrorFactory.create(
                    1006,
                    "Connection closed due to timeout. Please check your internet connection.",
                    ErrorLevel.ERROR));
      } catch (JSONException e) {
        StatsReporter.getInstance().reportParseError(MonetizationToolEnum.REWARDED_VIDEO, requestUrl, response);
        result =
            new FeedbackResult(
                ErrorFactory.create(
                    1007,
                    "The request did not succeed, unable to parse the response", ErrorLevel.ERROR));
      } catch (Exception e) {
        Logger.debug(e.getMessage());
        result =
            new FeedbackResult(
                ErrorFactory.create(
                    1000,
                    "Sorry, something went wrong. We've been notified about this issue and we'll take a look at it shortly.",
                    ErrorLevel.ERROR));
      }

      return result;
    }

    protected void deliverResult(FeedbackResult result) {
      if (result.getError() == null) {
        callback.onSuccess(result.getStatus());
      } else {
        callback.onError(result.getError());
      }
    }

    /**
     * Carries either the status text or an error; deliverResult checks the error first.
     */
    class FeedbackResult {
      private String status;
      private OTException error;

      public FeedbackResult(String status) {
        this.status = status;
      }

      public FeedbackResult(OTException error) {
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
