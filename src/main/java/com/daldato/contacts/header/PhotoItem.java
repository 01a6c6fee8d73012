/*
 * Describes one photo source: its id, rank, type, optional key, url and date, plus a load state
 * that the cache manager sets and click handling reads. The type decides the derived values.
 * getFullUrl appends the id, or the date and id, to the base url; getFilePath builds a path under
 * external storage; getSortKey gives the cache key. Items order by rank.
 */
package com.daldato.contacts.header;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

/**
 * 联系人头像项目，一个头像资源的封装
 *
 */
public class PhotoItem implements Comparable {

	/**
	 * 图片状态
	 */
	public static final int PROCESSING = 1;
	public static final int FAILED = 2;
	public static final int DONE = 3;
	public static final int ORIGIN = 4;

	/**
	 * 图片类型
	 */
	public static final int TYPE_DEFAULT = 0;
	public static final int TYPE_RECOMMEND = 1;
	public static final int TYPE_JP = 2;

	public String url;
	public int rank;
	public long id;
	public int type;
	public String key;
	public long date;
	private ArrayList dependents;
	private int state;

	/**
	 * 构造函数
	 */
	public PhotoItem() {

	}

	/**
	 * 构造函数
	 */
	public PhotoItem(long id, int rank, String key, int type) {
		this.id = id;
		this.rank = rank;
		this.type = type;
		this.key = key;
		this.state = ORIGIN;
	}

	/**
	 * 构造函数
	 */
	public PhotoItem(long id, int rank, int type) {
		this.id = id;
		this.rank = rank;
		this.type = type;
		this.state = ORIGIN;
	}

	/**
	 * 构造函数
	 */
	public PhotoItem(long id, int rank, long date,int type) {
		this.id = id;
		this.rank = rank;
		this.date = date;
		this.type = type;
		this.state = ORIGIN;
	}

	/**
	 * 添加从属的头像
	 */
	public void addDependent(PhotoItem photoItem) {

		if (dependents == null) {
			dependents = new ArrayList();
		}

		// Only the dependent's id is stored, not the item itself.
		dependents.add(photoItem.id);
	}

	public ArrayList getDependents() {
		// Null until the first addDependent call.
		return this.dependents;
	}

	/**
	 * set origin photo path
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * get the full url of bitmap
	 */
	public String getFullUrl() {
		// Example with base url u/ and id 7: a recommend item gives u/7, and a JP item with date
		// 20 gives u/20/7. An empty or null url is returned unchanged.
		String url = this.url;
		if(!TextUtils.isEmpty(url)) {
			if(type == TYPE_RECOMMEND) {
				url = url + id;
			}
			if(type == TYPE_JP) {
				url = url + date + "/" + id;
			}
		}
		return url;
	}

	public boolean isDone() {
		return state == DONE;
	}

	public void setState(int newState) {
		state = newState;
	}

	/**
	 * get the bitmap path
	 */
	public String getFilePath() {
		// Example with id 7: a JP item with date 20 gives the root plus
		// dx_contacts_jp_photo_20_7.jpg, and a recommend item gives the root plus
		// dx_contacts_classification_photo_7.jpg.
		final String root = Environment.getExternalStorageDirectory() + "/dx_contacts_photo/";
		String initPart = root;

		/**
		 * JP file path
		 */
		if (type == TYPE_JP) {
			initPart = root + "dx_contacts_jp_photo_" + date + "_" + id;
		}

		/**
		 * recommend file path
		 */
		if (type == TYPE_RECOMMEND) {
			initPart = initPart + "dx_contacts_classification_photo_" + id;
		}

		String filePath = initPart + ".jpg";
		Log.i(" headerpotto"," file path is " + filePath);
		return filePath;
	}

	/**
	 * 获取排序权值
	 */
	public long getSortKey() {
		// Keeps types apart in the cache. Id 5 gives -5 for default, 1000005 for recommend, and 5
		// for JP or any other type.
		return type == TYPE_DEFAULT ? -id : (type == TYPE_RECOMMEND ? 1000000 + id : id);
	}

	/**
	 * 排序比较函数
	 */
	public int compareTo(Object another) {

		// Compares ranks directly instead of subtracting them, so extreme ranks cannot overflow; a
		// non-PhotoItem argument throws ClassCastException.
		PhotoItem anotherPhotoItem = (PhotoItem)another;
		// Equal ranks return 0.
		return (this.rank < anotherPhotoItem.rank) ? -1 : ((this.rank == anotherPhotoItem.rank) ? 0 : 1);

	}

}
