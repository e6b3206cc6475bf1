package com.fenlania.internal.crypto;

/**
 * Password-based encryption of the SDK's payloads.
 */
public interface Cryptor {
    byte[] encrypt(byte[] plaintext, char[] password) throws CryptorException;

    byte[] decrypt(byte[] ciphertext, char[] password) throws CryptorException;
}
