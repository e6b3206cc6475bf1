package com.fenlania.internal.crypto;

/**
 * Encryption or decryption failed.
 */
public class CryptorException extends Exception {

    public CryptorException(Throwable cause) {
        super(cause);
    }
}
