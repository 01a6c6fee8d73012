/*
 * Static helpers for packing big-endian ints, wrapping data in a two-entry zip, creating
 * directories, and reading or writing whole files. zip stores a 4-byte length header in entry "1"
 * and the payload in entry "2". unzip reads them back in that order, so the two methods must stay
 * paired. Failures in zip, unzip, readFile and writeFile are printed and reported as null or false
 * rather than thrown.
 */
package com.daldato.contacts.match.core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class IoUtils {
	
	/**
	 * Writes value as four bytes, most significant first, filling from offset+3 back to offset;
	 * for example, 0x01020304 becomes 01 02 03 04. The buffer needs four bytes of room at offset.
	 */
	public final static void writeInt(byte[] buffer, int offset, int value) {
		int cnt = offset + 4;
		while (cnt > offset) {
			buffer[--cnt] = (byte) (value & 0xFF);
			value >>= 8;
		}
	}
	
	/**
	 * Reverses writeInt by shifting in four bytes, most significant first. Masking with 0xff stops
	 * sign extension, so the bytes FF FF FF FE give -2.
	 */
	public final static int readInt(byte[] buffer, int offset) {
		int value = 0;
		int cnt = offset + 4;
		while (offset < cnt) {
			value <<= 8;
			value |= (buffer[offset++] & 0xff);
		}
		return value;
	}
	
	public final static byte[] zip(byte[] data) {
		if (data == null) return null;
		
		try {
			ByteArrayOutputStream arrayOut = new ByteArrayOutputStream();
			ZipOutputStream zipOut = new ZipOutputStream(arrayOut);

			ZipEntry entry = new ZipEntry("1");
			zipOut.putNextEntry(entry);
			// The payload length goes into the first entry so unzip can size its buffer exactly
			// before reading entry "2".
			byte[] header = new byte[4];
			writeInt(header, 0, data.length);
			zipOut.write(header);

			entry = new ZipEntry("2");
			zipOut.putNextEntry(entry);
			int size = data.length;
			zipOut.write(data, 0, size);

			zipOut.close();
			arrayOut.close();
			return arrayOut.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public final static byte[] unzip(byte[] data) {
		if (data == null) return null;

		try {
			ZipInputStream zipIn = new ZipInputStream(new ByteArrayInputStream(data));

			zipIn.getNextEntry();
			byte[] header = new byte[4];
			zipIn.read(header);
			// size comes from the header entry. If the payload stream ends early, the loop stops
			// and the remaining bytes of data stay zero.
			int size = readInt(header, 0);
			
			zipIn.getNextEntry();
			data = new byte[size];
			int total = 0;
			while (total < size) {
				int cnt = zipIn.read(data, total, size - total);
				if (cnt == -1) break;
				total += cnt;
			}
			
			zipIn.close();
			return data;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Recurses up to the first existing ancestor, then creates each missing directory on the way
	 * back down with mkdir. Returns true at once if the path already exists.
	 */
	public final static boolean mkdirs(File file) {
		String parent = file.getParent();
		File parentFile = parent == null ? null : new File(parent);

		if (file.exists()) {
			return true;
		}
		if (parentFile != null && !mkdirs(parentFile)) {
			return false;
		}
		return file.mkdir();
	}
	
	public final static boolean mkdirs(String path) {
		return mkdirs(new File(path));
	}
	
	/**
	 * Returns true when the path has no parent part, such as a bare file name, or when its parent
	 * directories exist or were created.
	 */
	public final static boolean ensureParentDir(File file) {
		return file.getParent() == null || mkdirs(file.getParent());
	}
	
	public final static boolean ensureParentDir(String path) {
		return ensureParentDir(new File(path));
	}

	public final static byte[] readFile(String path) {
		File file = new File(path);
		if (!file.exists()){
			return null;
		}
		
		byte[] data = null;
		try {
			FileInputStream in = new FileInputStream(file);
			try {
			// The buffer is sized once from available(). Data is returned only if that many bytes
			// were read; hitting end of stream first gives null, and a missing file returns null
			// before any stream is opened.
			int size = in.available();
			data = new byte[size];
			
			int total = 0;
			while (total < size) {
				int cnt = in.read(data, total, size - total);
				if (cnt == -1) return null;
				total += cnt;
			}
			
			return total == size ? data : null;
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public static boolean writeFile(String path, byte[] data) {
		if (data == null) return false;
		
		// The result of ensureParentDir is not checked here. If the directory is still missing,
		// the FileOutputStream constructor throws and the method returns false.
		ensureParentDir(path);
		try {
			FileOutputStream out = new FileOutputStream(path);
			try {
				out.write(data);
			} finally {
				out.close();
			}
			
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
