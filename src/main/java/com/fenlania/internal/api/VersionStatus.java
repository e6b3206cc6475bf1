package com.fenlania.internal.api;

/**
 * The server's verdict on the SDK version, by its index.
 */
public enum VersionStatus {
    /**
     * The server's index selects the constant, so reordering these changes their meaning.
     */
    TRVersionStatusOK,
    TRVersionStatusUpdateAvailable,
    TRVersionStatusUpdateNow
}
