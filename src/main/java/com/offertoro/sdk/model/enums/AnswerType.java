package com.offertoro.sdk.model.enums;

/**
 * How a survey question is answered; the value is the server's answerType code.
 */
public enum AnswerType {
    /**
     * The numbers must match the server's answerType codes, so do not change them.
     */
    NUMERIC(1),
    MULTI_PUNCH(2),
    SINGLE_PUNCH(3),
    TEXT(4);

    private final int value;

    AnswerType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
