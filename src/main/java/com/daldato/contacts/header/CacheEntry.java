/*
 * Holds one cache slot: a softly referenced bitmap, plus a load state that is one of NONE,
 * WAITING, DONE or FAIL.
 */
package com.daldato.contacts.header;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;

/**
 * 管理器包含的缓冲项
 *
 */
public class CacheEntry {
	/**
	 * 缓冲应该有状态的不同的值,序列
	 */
	final static int NONE = 0;
	final static int WAITING = 1;
	final static int DONE = 2;
	final static int FAIL = 3;

	/**
	 * 该状态对象包含的位图信息
	 */
	SoftReference<Bitmap> bitmap;

	/**
	 * 这个缓冲对象目前的状态
	 */
	int state;
}
