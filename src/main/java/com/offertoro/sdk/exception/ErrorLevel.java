package com.offertoro.sdk.exception;

/**
 * Whether an error comes from missing settings or from a failed request.
 */
public enum ErrorLevel {
    /**
     * Used when settings are missing; ERROR covers a request that failed.
     */
    CONFIGURATION,
    ERROR
}
