package com.dallelia.jiaowei.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageUtils {

	/**
	 * Decodes the file with a power-of-two sample size so that neither side passes the limits;
	 * null when the file can't be decoded.
	 */
	public static Bitmap loadBitmapFromPathLimitSiding(String path, int maxWidth, int maxHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// This bounds-only pass reads the size without allocating any pixels.
		BitmapFactory.decodeFile(path, options);
		// A size of zero or less means no image could be read from the path.
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sampleSize = 1;
		// Example: a 640x480 image with 200x200 limits gets sample size 4, giving a 160x120
		// bitmap.
		while (options.outWidth / sampleSize > maxWidth || options.outHeight / sampleSize > maxHeight) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}
}
