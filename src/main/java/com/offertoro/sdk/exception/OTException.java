package com.offertoro.sdk.exception;

/**
 * An error of the offer-wall SDK: its id, description (the message) and level.
 */
public class OTException extends Exception {

    private final int errorId;
    private final ErrorLevel errorLevel;

    public OTException(int errorId, String description, ErrorLevel errorLevel) {
        super(description);
        this.errorId = errorId;
        this.errorLevel = errorLevel;
    }

    public int getErrorId() {
        return errorId;
    }

    public ErrorLevel getErrorLevel() {
        return errorLevel;
    }
}
