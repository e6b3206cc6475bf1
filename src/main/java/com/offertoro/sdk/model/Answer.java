/*
 * Pairs an answer id with its display text; both are fixed at construction.
 */
package com.offertoro.sdk.model;

/**
 * One choice of a survey question.
 */
public class Answer {

    private final String answerId;
    private final String answerText;

    public Answer(String answerId, String answerText) {
        this.answerId = answerId;
        this.answerText = answerText;
    }

    public String getAnswerId() {
        return answerId;
    }

    public String getAnswerText() {
        return answerText;
    }
}
