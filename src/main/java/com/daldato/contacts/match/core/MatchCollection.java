/*
 * Gives Serializable subclasses a round trip through Java serialization as raw bytes, as strings,
 * or wrapped by IoUtils.zip. Strings use ISO-8859-1, which maps each byte to one char and back, so
 * toString/fromString and toZipString/fromZipString carry arbitrary bytes without loss. Every
 * conversion returns null on failure instead of throwing.
 */
package com.daldato.contacts.match.core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class MatchCollection {

	public static class SerializableObject implements Serializable {
		private static final long serialVersionUID = -7630418876097586972L;
		private static final String CHAR_SET = "ISO-8859-1";

		/**
		 * A null string becomes null bytes, which fromBytes turns into null.
		 */
		public final static SerializableObject fromString(String data) {
			try {
				return fromBytes(data == null ? null : data.getBytes(CHAR_SET));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		public final static SerializableObject fromZipString(String data) {
			try {
				return fromZipBytes(data == null ? null : data.getBytes(CHAR_SET));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		public final static SerializableObject fromBytes(byte[] data) {
			if (data == null) return null;
			try {
				ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
				Object obj = in.readObject();
				in.close();
				// If the stream holds a different class, this cast fails and the catch turns the
				// failure into null.
				return (SerializableObject)obj;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		public final static SerializableObject fromZipBytes(byte[] data) {
			return fromBytes(IoUtils.unzip(data));
		}
		
		public int getVersion() {
			return 0;
		}
		
		/**
		 * Overrides Object.toString with the serialized form, so printing or concatenating the
		 * object yields the encoded bytes rather than a readable description.
		 */
		public final String toString() {
			try {
				byte[] bytes = toBytes();
				return bytes == null ? null : new String(bytes, CHAR_SET);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		public final String toZipString() {
			try {
				byte[] bytes = toZipBytes();
				return bytes == null ? null : new String(bytes, CHAR_SET);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		public final byte[] toBytes() {
			try {
				ByteArrayOutputStream arrayOut = new ByteArrayOutputStream();
				ObjectOutputStream out = new ObjectOutputStream(arrayOut);
				// Serializes this instance and everything it references. A non-serializable,
				// non-transient field makes writeObject throw, and the method then returns null.
				out.writeObject(this);
				arrayOut.close();
				out.close();
				return arrayOut.toByteArray();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		public final byte[] toZipBytes() {
			return IoUtils.zip(toBytes());
		}
	}
}
