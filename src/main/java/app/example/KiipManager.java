/*
 * Tracks the activity between onStart and onStop so that the inner presenter can show a poptart on
 * it. Outside that window the presenter reports an error to the listener instead of showing
 * anything.
 */
package app.example;

import android.app.Activity;

import me.kiip.sdk.Poptart;

/**
 * Ties Kiip to an activity's lifecycle: poptarts are shown while the activity is started.
 */
public class KiipManager {

    public interface KiipListener {
        void onKiipError(KiipManager manager, Exception e);

        void onKiipPoptartError(KiipManager manager, Poptart poptart, Exception e);
    }

    private final KiipListener listener;
    /**
     * Null before onStart and after onStop; the presenter checks it before each show.
     */
    private Activity startedActivity;
    private final PoptartPresenter presenter = new PoptartPresenter();

    public KiipManager(Activity activity, KiipListener listener) {
        this.listener = listener;
    }

    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
        startedActivity = activity;
    }

    public void onStop(Activity activity) {
        startedActivity = null;
    }

    public PoptartPresenter getKiipFragment() {
        return presenter;
    }

    /**
     * An inner class, so it reads this manager's startedActivity and listener.
     */
    public class PoptartPresenter {
        public void showPoptart(Poptart poptart) {
            if (startedActivity == null) {
                // The poptart is reported through the listener with an IllegalStateException and
                // then dropped; it is not kept for the next start.
                listener.onKiipPoptartError(KiipManager.this, poptart, new IllegalStateException("Activity not started"));
                return;
            }
            poptart.show(startedActivity);
        }
    }
}
