package com.offertoro.sdk.exception;

/**
 * An error of the offer-wall SDK: its id and description (the message), raised at a level.
 */
public class OTException extends Exception {

    /**
     * Code that callers compare against, e.g. 1008 for a refused app id or secret key.
     */
    private final int errorId;

    public OTException(int errorId, String description, ErrorLevel errorLevel) {
        super(description);
        this.errorId = errorId;
    }

    public int getErrorId() {
        return errorId;
    }
}
