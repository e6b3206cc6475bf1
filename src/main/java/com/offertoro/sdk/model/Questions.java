/*
 * Carries a question's id, text, raw answer-type code, enum answer type and choices. The enum is
 * not derived from the code here; a caller has to set it. For example, code 3 matches
 * AnswerType.SINGLE_PUNCH by its value.
 */
package com.offertoro.sdk.model;

import com.offertoro.sdk.model.enums.AnswerType;

import java.util.ArrayList;

/**
 * A survey question with its answer type and choices (an empty list when it has none).
 */
public class Questions {

    private final String questionId;
    private final String questionText;
    private final int answerTypeCode;
    private final ArrayList<Answer> answers;
    /**
     * Null until setAnswerType is called.
     */
    private AnswerType answerType;

    public Questions(String questionId, String questionText, int answerTypeCode) {
        // A fresh empty list per instance, so questions never share one; the four-argument form
        // keeps the given list by reference.
        this(questionId, questionText, answerTypeCode, new ArrayList<Answer>());
    }

    public Questions(String questionId, String questionText, int answerTypeCode, ArrayList<Answer> answers) {
        this.questionId = questionId;
        this.questionText = questionText;
        this.answerTypeCode = answerTypeCode;
        this.answers = answers;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getQuestionText() {
        return questionText;
    }

    public int getAnswerTypeCode() {
        return answerTypeCode;
    }

    public AnswerType getAnswerType() {
        return answerType;
    }

    public void setAnswerType(AnswerType answerType) {
        this.answerType = answerType;
    }

    public ArrayList<Answer> getAnswers() {
        return answers;
    }
}
