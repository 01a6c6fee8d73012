package com.api.crypto;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HmacSignerTest {

    @Test
    public void signsWithBase64OfHmacSha1() throws Exception {
        // RFC 2104 style known answer: HMAC-SHA1("key", "The quick brown fox jumps over the lazy dog").
        assertEquals("3nybhbi3iqa8ino29wqQcBydtNk=",
                HmacSigner.sign("The quick brown fox jumps over the lazy dog", "key"));
    }
}
