// Stand-in for the Pollfish survey SDK (not served): show() opens a plain survey screen on the
// activity given to init, when the builder is enabled.
package app.example;

import android.app.Activity;
import android.app.AlertDialog;

public class PollfishSurvey {

    private static Activity activity;
    private static Builder params;

    public static class Builder {
        private final String apiKey;
        private boolean enabled;

        public Builder(String apiKey) {
            this.apiKey = apiKey;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder build() {
            return this;
        }
    }

    public static void init(Activity activity, Builder params) {
        PollfishSurvey.activity = activity;
        PollfishSurvey.params = params;
    }

    /**
     * Shows a local dialog each time; no survey is fetched.
     */
    public static void show() {
        if (activity != null && params.enabled) {
            new AlertDialog.Builder(activity).setTitle("Pollfish survey")
                    .setMessage("Survey for app key " + params.apiKey).setPositiveButton("Close", null).show();
        }
    }
}
