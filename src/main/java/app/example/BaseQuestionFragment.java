/*
 * Base for question screens that each return the user's answer from collectAnswer.
 */
package app.example;

import android.app.Fragment;

public abstract class BaseQuestionFragment extends Fragment {

    public abstract OfferResponse collectAnswer();

}
