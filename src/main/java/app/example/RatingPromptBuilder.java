/*
 * A fluent builder: with creates it, each setter returns this for chaining, and show both records
 * the launch and decides whether to ask. The state lives in the "RatingPrompt" preferences, as the
 * time of the first call under "installed" and a running "launches" count; reset clears both, so
 * counting starts over.
 */
package app.example;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * A rate prompt: each show() counts a launch, and the prompt appears once the stored launch count
 * and the days since the first launch reach their thresholds. The callback gets 1 for "Rate",
 * 0 for "Later" and -1 for "No thanks".
 */
public class RatingPromptBuilder {

    private static final String PREFS = "RatingPrompt";
    /**
     * One day is 86,400,000 ms; the long literal keeps installDays times this value from
     * overflowing int.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private final Context context;
    private int eventTimes;
    private int installDays;
    private int launchTimes;
    private boolean showNegativeButton;
    /**
     * The dialog can be dismissed with back unless setCancelable(false) is called.
     */
    private boolean cancelable = true;
    private IntCallback callback;

    private RatingPromptBuilder(Context context) {
        this.context = context;
    }

    public static RatingPromptBuilder with(Context context) {
        return new RatingPromptBuilder(context);
    }

    public static void reset(Context context) {
        context.getSharedPreferences(PREFS, 0).edit().clear().apply();
    }

    public RatingPromptBuilder setEventTimes(int eventTimes) {
        this.eventTimes = eventTimes;
        return this;
    }

    public RatingPromptBuilder setInstallDays(int installDays) {
        this.installDays = installDays;
        return this;
    }

    public RatingPromptBuilder setLaunchTimes(int launchTimes) {
        this.launchTimes = launchTimes;
        return this;
    }

    public RatingPromptBuilder setShowNegativeButton(boolean showNegativeButton) {
        this.showNegativeButton = showNegativeButton;
        return this;
    }

    public RatingPromptBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public RatingPromptBuilder setCallback(IntCallback callback) {
        this.callback = callback;
        return this;
    }

    public void show() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, 0);
        long now = System.currentTimeMillis();
        // The first call stores now as the install time, and later calls read that time back.
        long installed = prefs.getLong("installed", now);
        int launches = prefs.getInt("launches", 0) + 1;
        // The count is saved before the threshold check, so every call counts even when no dialog
        // appears.
        prefs.edit().putLong("installed", installed).putInt("launches", launches).apply();
        // The launch threshold is the larger of launchTimes and eventTimes. With 5 and 3 and
        // installDays 2, the fifth call made 3 days after install shows the dialog and the fourth
        // does not. Nothing records an answer, so every call after that shows it again, and with
        // all settings at 0 the first call already shows it.
        if (launches < Math.max(launchTimes, eventTimes) || now - installed < installDays * DAY_MILLIS) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage("Enjoying the app? Please rate it.")
                .setCancelable(cancelable)
                .setPositiveButton("Rate", answer(1))
                .setNeutralButton("Later", answer(0));
        if (showNegativeButton) {
            builder.setNegativeButton("No thanks", answer(-1));
        }
        builder.show();
    }

    /**
     * Each button gets a listener tied to a fixed result; the callback is read at click time, and
     * a null callback is skipped.
     */
    private DialogInterface.OnClickListener answer(final int result) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        };
    }
}
