/*
 * Base fragment that ties a KiipManager to its own lifecycle. The manager is built in onCreate
 * with the activity and this fragment as listener, started in onStart and stopped in onStop.
 * Subclasses show poptarts through it.
 */
package app.example;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import me.kiip.sdk.Poptart;

/**
 * Base fragment that drives a Kiip session through KiipManager
 *
 */
public abstract class KiipFragment extends Fragment implements KiipManager.KiipListener {

    private KiipManager kiipManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         kiipManager = new KiipManager(getActivity(), this);
         kiipManager.onCreate(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        if (kiipManager != null) {
            kiipManager.onStart(getActivity());
        }
    }

    @Override
    public void onStop() {
        if (kiipManager != null) {
             kiipManager.onStop(getActivity());
        }
        super.onStop();
    }

    /**
     * @param poptart
     *            The poptart to show
     */
    public void showPoptart(Poptart poptart) {
        // The manager is null until onCreate runs, so a poptart passed in earlier is dropped.
        if (kiipManager != null) {
            kiipManager.getKiipFragment().showPoptart(poptart);
        }
    }
}
