/*
 * Two static bitmap helpers that share no state. maskBitmap clips an image to the alpha shape of a
 * mask bitmap. saveBitmap writes a bitmap as a full-quality JPEG to a path and reports the outcome
 * in a CardInfo: subscription holds a status code and type holds the file path.
 */
package com.daldato.contacts.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

	/**
	 * 图片合成处理
	 */
	public static Bitmap maskBitmap(Bitmap badBitmap, Bitmap firstMaskBitmap) {
		// The source is scaled to the mask's exact size so that both draws cover the same pixels.
		Bitmap bitmap = Bitmap.createScaledBitmap(badBitmap, firstMaskBitmap.getWidth(),
				firstMaskBitmap.getHeight(), true);

		Bitmap outputBitmap = Bitmap.createBitmap(firstMaskBitmap.getWidth(),
				firstMaskBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(outputBitmap);
		Paint paint = new Paint();
		paint.setFilterBitmap(false);
		canvas.drawBitmap(firstMaskBitmap, 0, 0, paint);
		// With SRC_IN, the second draw keeps source pixels only where the mask drawn first has
		// alpha; for example, a fully transparent mask corner leaves that corner transparent in
		// the output.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		paint.setXfermode(null);

		// The scaled copy is recycled only when createScaledBitmap returned a new object, so the
		// caller's bitmap is never recycled here.
		if (bitmap != null && bitmap != badBitmap) {
			bitmap.recycle();
		}
		return outputBitmap;
	}

	/**
	 * 保存bitmap，并url保存到本地
	 */
	public static CardInfo saveBitmap(Bitmap bitmap, String bitName) {
		CardInfo mfileInfo = new CardInfo();
		// 3 means saved; each failure below replaces it with its own code.
		mfileInfo.subscription = 3;

		if (!Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			// Unmounted storage records 0, but the write is still attempted, and a later step can
			// replace the 0 with another code.
			mfileInfo.subscription = 0;
		}

		File file = new File(bitName);
		File parent = file.getParentFile();
		if (null != parent && !parent.exists()) {
			parent.mkdirs();
		}
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			// An existing file records 1 and is then overwritten by the stream below.
			mfileInfo.subscription = 1;
		}

		FileOutputStream fileOutputStream = null;
		try {
			fileOutputStream = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// If the stream cannot be opened, 2 is returned at once and type is left unset.
			mfileInfo.subscription = 2;
			return mfileInfo;
		}

		if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)) {
		} else {
			mfileInfo.subscription = 2;
		}

		// type is filled even when compress reported failure.
		mfileInfo.type = file.getPath();
		try {
			fileOutputStream.flush();
			fileOutputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return mfileInfo;
	}

}
