/*
 * Encrypts a byte array with a given key, using a new Cipher on each call, so the shared instance
 * keeps no cipher state between calls.
 */
package com.daldato.dc2dm.crypto;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;

/**
 * Encrypts packet payloads with the key the connection was given.
 */
public class CipherProvider {
    private static final CipherProvider INSTANCE = new CipherProvider();

    public static CipherProvider getInstance() {
        return INSTANCE;
    }

    public byte[] encrypt(byte[] data, SecretKey key) throws InvalidKeyException,
            BadPaddingException, IllegalBlockSizeException {
        Cipher cipher;
        try {
            // The transformation is only the key's algorithm name, so the provider's default mode
            // and padding apply; a failed lookup is rethrown as InvalidKeyException.
            cipher = Cipher.getInstance(key.getAlgorithm());
        } catch (GeneralSecurityException e) {
            throw new InvalidKeyException(e);
        }
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(data);
    }
}
