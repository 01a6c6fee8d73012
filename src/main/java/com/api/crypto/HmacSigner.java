/*
 * Computes an HMAC-SHA1 signature of a string under a text key and returns it as Base64 text.
 */
package com.api.crypto;

import org.apache.commons.codec.binary.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class HmacSigner
{
	private HmacSigner()
	{
	}

	/**
	 * Both the key and the input are UTF-8 encoded before hashing, so equal text always gives the
	 * same signature; a null argument throws NullPointerException at getBytes.
	 */
	public static String sign(String str, String secretKey)
			throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException
	{
		byte[] key = secretKey.getBytes("UTF-8");
		SecretKeySpec signingKey = new SecretKeySpec(key, "HmacSHA1");
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(signingKey);
		byte[] data = str.getBytes("UTF-8");
		byte[] rawHmac = mac.doFinal(data);
		// The 20-byte digest is Base64-encoded; new String uses the platform default
		// charset.
		return new String(Base64.encodeBase64(rawHmac));
	}
}
