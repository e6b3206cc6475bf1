/*
 * Shows one survey question as a column of checkboxes, one per answer, and turns the checked boxes
 * into an OfferResponse. Every instance reads the question from the static field set by
 * newInstance, so that call must come before the fragment's views are built; the argument bundle
 * carries only the question text. onCreateView creates the response and keeps the container,
 * onViewCreated fills the checkboxes, and collectAnswer is valid only after both.
 */
package app.example;

import com.weltalor.earn.money.R;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.offertoro.sdk.model.Questions;

import java.util.ArrayList;
import java.util.List;

public class MultiSelectFragment extends BaseQuestionFragment {
    public static String QUESTION_KEY = "multi_question_key";

    private LinearLayout checkboxLayout;
    private ViewGroup container;
    private OfferResponse response;
    /**
     * Shared by all instances of this class; each newInstance call replaces it.
     */
    static Questions questions = null;

    public static MultiSelectFragment newInstance(Questions questions) {
        MultiSelectFragment.questions = questions;
        MultiSelectFragment fragment = new MultiSelectFragment();
        Bundle args = new Bundle();
        args.putString(QUESTION_KEY, questions.getQuestionText());
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("InflateParams")
    private void populateCheckboxes(View root) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Five dp converted to pixels becomes the top margin of every checkbox, spacing them
        // vertically.
        int margin = ViewUtils.dipToPixels(getActivity(), 5);
        CheckBox view;
        // Boxes are added in answer order, so child index i corresponds to answer i, which
        // collectAnswer relies on.
        for (int i = 0; i < questions.getAnswers().size(); i++) {
            // The container serves only as the parent for inflation, with attach set to false;
            // each box is then added to checkboxLayout.
            view = (CheckBox) inflater.inflate(R.layout.ot_checkbox, container, false);
            view.setText(questions.getAnswers().get(i).getAnswerText());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, margin, 0, 0);
            view.setLayoutParams(params);
            checkboxLayout.addView(view);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        response = new OfferResponse(questions.getQuestionId(), questions.getAnswerType());
        this.container = container;
        return inflater.inflate(R.layout.ot_multiselect_fragment,
                container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        checkboxLayout = (LinearLayout) view.findViewById(R.id.checkbox_layout);
        TextView txt = (TextView) view.findViewById(R.id.multiselect_question_txt);
        txt.setText(questions.getQuestionText());

        populateCheckboxes(view);
    }

    @Override
    public OfferResponse collectAnswer() {
        List<String> answersId = new ArrayList<>();
        int count = checkboxLayout.getChildCount();

        // Collects the ids of checked boxes by index; with answers A, B and C and only C checked,
        // the list holds just C's id.
        for (int i = 0; i < count; i++) {
            CheckBox cb = (CheckBox) checkboxLayout.getChildAt(i);
            if (cb.isChecked()) {
                answersId.add(questions.getAnswers().get(i).getAnswerId());
            }
        }
        response.setAnswerIds(answersId);
        // Answered is set only when at least one box is checked. With none checked, the empty id
        // list is stored and the answered flag is left as it was.
        if (answersId.size()>0) {
            response.setAnswered(true);
        }
        return response;
    }
}
