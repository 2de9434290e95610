package com.dallelia.jiaowei.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stamps photos with the location text and writes them out.
 */
public class PictureUtils {
	private static final String TAG = "PictureUtils";

	/**
	 * Returns a copy of the bitmap with the text drawn along its bottom edge; a null text gives a
	 * plain copy.
	 */
	public static Bitmap createBitmap(Context context, Bitmap bitmap, String text) {
		// This mutable ARGB_8888 copy leaves the source bitmap untouched, even when the source is
		// immutable.
		Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		if (text != null) {
			Canvas canvas = new Canvas(result);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.RED);
			// Text size is a thirtieth of the width, but at least 12: a 640-wide photo gets 21.
			paint.setTextSize(Math.max(12, result.getWidth() / 30));
			// The baseline sits 10px above the bottom edge, starting 10px from the left.
			canvas.drawText(text, 10, result.getHeight() - 10, paint);
		}
		return result;
	}

	/**
	 * Writes the bitmap to path as a JPEG.
	 */
	public static void saveBitmap(Bitmap bitmap, String path) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path);
			// JPEG at quality 90. A path that can't be opened is only logged, and the caller gets
			// no sign of it.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			Log.e(TAG, "can't write " + path, e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
