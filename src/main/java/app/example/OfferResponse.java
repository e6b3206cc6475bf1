/*
 * Collects one question's answer. setAnswer and setAnswerId both fill the single answer string,
 * while setAnswerIds replaces the list used for several chosen ids; the answered flag is set on
 * its own.
 */
package app.example;

import com.offertoro.sdk.model.enums.AnswerType;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's answer to one question: a text, one chosen answer id, or several (multi-punch).
 */
public class OfferResponse {

    private final String questionId;
    private final AnswerType answerType;
    private String answer;
    /**
     * Starts as an empty list, so getAnswers is not null before setAnswerIds; setAnswerIds then
     * keeps the caller's list itself.
     */
    private List<String> answers = new ArrayList<>();
    private boolean answered;

    public OfferResponse(String questionId, AnswerType answerType) {
        this.questionId = questionId;
        this.answerType = answerType;
    }

    public String getQuestionId() {
        return questionId;
    }

    public AnswerType getAnswerType() {
        return answerType;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    /**
     * Writes the same field as setAnswer, so whichever of the two is called last wins.
     */
    public void setAnswerId(String answerId) {
        answer = answerId;
    }

    public List<String> getAnswers() {
        return answers;
    }

    public void setAnswerIds(List<String> answerIds) {
        answers = answerIds;
    }


    public void setAnswered(boolean answered) {
        this.answered = answered;
    }
}
