/*
 * Provides a decrypt(String) that always fails with UnsupportedOperationException, whatever key
 * the constructor received and whatever line is passed. Since decrypt declares Exception, callers
 * must catch the failure or pass it on.
 */
package com.mimetra.crypto;

/**
 * Stands where the decoder of the encrypted SQL assets (dsin/*.en) was called. Only projects 3
 * and 5 read those files; this build reads plain SQL, so nothing is decoded here and decrypt
 * fails, which makes the import roll back.
 */
public class SqlDecryptor {

    public SqlDecryptor(String key) {
    }

    /**
     * Decodes nothing: always throws.
     */
    public String decrypt(String line) throws Exception {
        throw new UnsupportedOperationException("Encrypted SQL is not supported in this build");
    }
}
