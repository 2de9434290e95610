/*
 * Reports whether external storage is mounted and gives its root path.
 */
package com.dallelia.jiaowei.utils;

import android.os.Environment;

public class SDcardUtils {

	public static boolean isSdPresent() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String SdPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
}
