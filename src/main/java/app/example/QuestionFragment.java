/*
 * Shows one free-text or numeric survey question and returns what the user typed as an
 * OfferResponse. newInstance stores the question in a static field and puts the question text and
 * numeric flag in the fragment's arguments; onCreateView creates an empty response for that
 * question, and onViewCreated sets the input type and question text. collectAnswer depends on both
 * of those having run, since it reads the response and the edit field they set.
 */
package app.example;

import com.weltalor.earn.money.R;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.offertoro.sdk.model.Questions;

public class QuestionFragment extends BaseQuestionFragment {

    public static String questionKey = "input_question_key";
    public static String numericKey = "input_question_key";
    /**
     * Static, so it holds the question from the latest newInstance call, and the view callbacks
     * read it from here.
     */
    static Questions question;
    private OfferResponse answer;
    private EditText answerEdit;

    public static QuestionFragment newInstance(Questions q, boolean isNumericInput) {
        question = q;
        QuestionFragment fragment = new QuestionFragment();
        Bundle args = new Bundle();
        args.putString(questionKey, q.getQuestionText());
        args.putBoolean(numericKey, isNumericInput);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public OfferResponse collectAnswer() {
        // The keyboard is hidden only when some view has focus; with none there is no window token
        // to pass.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        String a = answerEdit.getText().toString().trim();
        // The trimmed text is always stored, even when empty, but the answered flag is only ever
        // set to true here, never cleared.
        answer.setAnswer(a);

        if (!a.isEmpty()) {
            answer.setAnswered(true);
        }

        return answer;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle b) {
        // A fresh response is made each time the view is created, so it starts unanswered.
        answer = new OfferResponse(question.getQuestionId(), question.getAnswerType());
        View v = inflater.inflate(R.layout.ot_input_fragment, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle b = getArguments();
        boolean isNumericInput = b.getBoolean(QuestionFragment.numericKey);

        TextView txtView = (TextView) view.findViewById(R.id.input_question_txt);
        answerEdit = (EditText) view.findViewById(R.id.input_answer_edit);

        if (isNumericInput) {
            answerEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            answerEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        }

        txtView.setText(question.getQuestionText());
    }
}
