/*
 * Decodes a record of big-endian ints from a byte buffer: a length field, a count, then count
 * values. readFrom returns the offset just past the record.
 */
package com.daldato.contacts.match.core;

class IntArrayRecord {
	int[] values;
	int length;

	public IntArrayRecord() {
	}

	public int readFrom(byte[] buffer, int offset) {
		length = IoUtils.readInt(buffer, offset); offset += 4;
		int count = IoUtils.readInt(buffer, offset); offset += 4;
		values = new int[count];
		for (int i = 0; i < count; i++) {
			values[i] = IoUtils.readInt(buffer, offset); offset += 4;
		}
		
		return offset;
	}
}
