/*
 * Shows one survey question as a radio group with one button per answer, the first preselected,
 * and returns the chosen answer id in an OfferResponse. Every instance reads the question from the
 * static field set by newInstance, so that call must precede building the views. The response is
 * created in onCreateView, the buttons are added in onViewCreated, and collectAnswer reads the
 * group afterwards.
 */
package app.example;

import com.weltalor.earn.money.R;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.offertoro.sdk.model.Questions;

public class RadioFragment extends BaseQuestionFragment {
    public static String QUESTION_KEY = "switch_question_key";

    private RadioGroup radioGroup;
    
    private ViewGroup container;

    private OfferResponse response;

    /**
     * Shared by all instances; each newInstance call replaces it.
     */
    static Questions questions = null;

    public static RadioFragment newInstance(Questions questions) {
        RadioFragment.questions = questions;
        RadioFragment fragment = new RadioFragment();
        Bundle args = new Bundle();
        args.putString(QUESTION_KEY, questions.getQuestionText());
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("InflateParams")
    private void populateRadioButtons(View root) {
        int margin = ViewUtils.dipToPixels(getActivity(), 5);
        // The group is found here rather than in onViewCreated, so collectAnswer depends on this
        // method having run.
        radioGroup = (RadioGroup) root.findViewById(R.id.radio_group);
        LayoutInflater inflater = (LayoutInflater) getActivity().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RadioButton btnView;
        // Buttons are added in answer order, so child index i maps to answer i when the selection
        // is read.
        for (int i = 0; i < questions.getAnswers().size(); i++) {
            btnView = (RadioButton) inflater.inflate(R.layout.ot_radio_button, container, false);
            btnView.setText(questions.getAnswers().get(i).getAnswerText());
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, margin, 0, 0);
            btnView.setLayoutParams(params);
            radioGroup.addView(btnView);
        }
        // Set first element as selected
        if (questions.getAnswers().size() > 0) {
            ((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        response = new OfferResponse(questions.getQuestionId(), questions.getAnswerType());
        this.container = container;
        return inflater.inflate(R.layout.ot_switch_fragment,
                container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView txt = (TextView) view.findViewById(R.id.switch_question_txt);
        txt.setText(questions.getQuestionText());

        populateRadioButtons(view);
    }

    @Override
    public OfferResponse collectAnswer() {
        // Scans every button and takes the id of the checked one; because the first starts
        // checked, an untouched group reports the first answer.
        int count = radioGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            RadioButton rb = (RadioButton) radioGroup.getChildAt(i);
            if (rb.isChecked()) {
                response.setAnswerId(questions.getAnswers().get(i).getAnswerId());
            }
        }

        // Marked as answered in every case, including when no answers exist and so nothing was
        // checked.
        response.setAnswered( true);
        return response;
    }
}
