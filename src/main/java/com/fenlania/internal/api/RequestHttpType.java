package com.fenlania.internal.api;

/**
 * How a request is sent.
 */
public enum RequestHttpType {
    TRRequestHTTPTypePOST,
    /**
     * GET sends the payload as the URL query; POST sends it as a form body.
     */
    TRRequestHTTPTypeGET
}
