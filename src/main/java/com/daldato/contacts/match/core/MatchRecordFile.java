/*
 * Keeps a file of serialized records, each framed as a 4-byte length, the bytes, and the same
 * length again, so the last record can be found by reading backward from the end. openFile yields
 * null if the parent directory or the read-write file cannot be made. append, clear and readLast
 * all use the file that openFile opens.
 */
package com.daldato.contacts.match.core;

import com.daldato.contacts.match.core.MatchCollection.SerializableObject;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class MatchRecordFile extends FileBase {
	private MatchRecordFile() {
		super();
	}

	public static MatchRecordFile openFile(String name) {
		MatchRecordFile mf = new MatchRecordFile();
		if (!IoUtils.ensureParentDir(name)) {
			mf = null;
		} else {
			try {
				mf.file = new RandomAccessFile(name, "rw");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				mf = null;
			}
		}
		
		return mf;
	}
	
	public void append(SerializableObject record) {
		if (record == null) return;
		
		byte[] bytes = record.toBytes();
		if (bytes == null) return;
		
		long start = -1;
		try {
			start = file.length();
			file.seek(start);
			// RandomAccessFile.writeInt is big-endian, which matches the readInt calls in
			// readRecord.
			file.writeInt(bytes.length);
			file.write(bytes);
			file.writeInt(bytes.length);
		} catch (IOException e) {
			e.printStackTrace();
			// Drop any partially written record so the log tail stays readable.
			if (start >= 0) {
				try {
					file.setLength(start);
				} catch (IOException e2) {
					e2.printStackTrace();
				}
			}
		}
	}
	
	public void clear() {
		try {
			file.setLength(0);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public SerializableObject readLast() {
		return readRecord(false);
	}
	
	/**
	 * Steps back from the end: the trailing length sits at end-4, the payload comes before it, and
	 * the leading length comes before that and must match. For example, one 10-byte record in an
	 * 18-byte file puts the payload at 4 and the leading length at 0. With delete, the file is cut
	 * at the leading length.
	 */
	private SerializableObject readRecord(boolean delete) {
		try {
			int size = (int)file.length();
			if (size < 4) return null;
			
			size -= 4;
			file.seek(size);
			
			int recordSize = file.readInt();
			if (recordSize <= 0 || size < recordSize) return null;
			
			size -= recordSize;
			file.seek(size);
			byte[] bytes = readBytes(recordSize);
			if (bytes == null) return null;
			
			if (size < 4) return null;
			size -= 4;
			file.seek(size);
			if (file.readInt() != recordSize) return null;
			
			if (delete) file.setLength(size); 
			return SerializableObject.fromBytes(bytes);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
