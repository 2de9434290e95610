package com.dallelia.jiaowei.utils;

import android.graphics.Bitmap;

/**
 * Loads the small bitmaps shown in the photo grids.
 */
public class ImageLoaderWithRecyle {
	/**
	 * Grid bitmaps are decoded to at most 200 by 200 pixels.
	 */
	private static final int CELL_SIZE = 200;

	public Bitmap loadBitmapImage(String path) {
		return ImageUtils.loadBitmapFromPathLimitSiding(path, CELL_SIZE, CELL_SIZE);
	}
}
