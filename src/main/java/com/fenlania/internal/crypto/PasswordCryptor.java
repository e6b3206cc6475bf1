package com.fenlania.internal.crypto;

import org.cryptonode.jncryptor.AES256JNCryptor;
import org.cryptonode.jncryptor.JNCryptor;

/**
 * AES-256 with a PBKDF2 key from the password (JNCryptor's v3 format).
 */
public class PasswordCryptor implements Cryptor {

    private final JNCryptor cryptor;

    public PasswordCryptor(int iterations) {
        cryptor = new AES256JNCryptor(iterations);
    }

    @Override
    public byte[] encrypt(byte[] plaintext, char[] password) throws CryptorException {
        Preconditions.checkNotNull(password, "%s cannot be null.", "Password");
        try {
            return cryptor.encryptData(plaintext, password);
        } catch (org.cryptonode.jncryptor.CryptorException e) {
            throw new CryptorException(e);
        }
    }

    @Override
    public byte[] decrypt(byte[] ciphertext, char[] password) throws CryptorException {
        Preconditions.checkNotNull(password, "%s cannot be null.", "Password");
        try {
            return cryptor.decryptData(ciphertext, password);
        } catch (org.cryptonode.jncryptor.CryptorException e) {
            throw new CryptorException(e);
        }
    }
}
