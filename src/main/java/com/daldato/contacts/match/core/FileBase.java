/*
 * Base for classes that read from a RandomAccessFile a subclass opens. readBytes loops until size
 * bytes arrive, and returns null on end of file or IOException.
 */
package com.daldato.contacts.match.core;

import java.io.IOException;
import java.io.RandomAccessFile;

class FileBase {
	protected RandomAccessFile file;
	
	protected byte[] readBytes(int size) {
		byte[] bytes = new byte[size];
		int total = 0;
		try {
			while (total < size) {
				int readSize = file.read(bytes, total, size - total);
				if (readSize <= 0) return null;
				total += readSize;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return bytes;
	}
}
