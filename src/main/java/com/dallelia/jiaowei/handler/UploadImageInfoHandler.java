/*
 * Uploads one image with login and site details. uploadFile adds the text fields, and
 * addUriBodyFile decodes the image from its path, re-encodes it and attaches the bytes through
 * addBodyFileByType, which picks a MIME type from the file name. The request starts only if the
 * image was attached, and the boolean result tells the caller whether it was.
 */
package com.dallelia.jiaowei.handler;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.dallelia.jiaowei.constpool.NetWork;
import com.dallelia.jiaowei.http.DataHandler;
import com.dallelia.jiaowei.http.HttpAction;
import com.dallelia.jiaowei.utils.ImageUtils;

import java.io.ByteArrayOutputStream;

public class UploadImageInfoHandler extends DataHandler{

	private static final String IMAGE_MIME_JPG = "image/jpeg";
	private static final String IMAGE_MIME_PNG = "image/png";
	
	private final String API_UPLOAD_IMAGE;

	private Context mContext;
	
	public UploadImageInfoHandler(Context context){
		super();
		mContext = context;
		API_UPLOAD_IMAGE = NetWork.getUrl(context) + "upLoadImage.action";
	}
	
	/**
	 * Returns false and sends nothing when the bitmap comes back null or memory runs out.
	 */
	public boolean uploadFile(String imgUri ,String username,String password,String bsid,String ruleid) {
		boolean r = false;
		HttpAction action = new HttpAction(1);
		
		action.addBodyParam("loginName", username);
		action.addBodyParam("loginPwd", password);
		action.addBodyParam("jzId", bsid);
		action.addBodyParam("rid", ruleid);
		
		action.setUri(API_UPLOAD_IMAGE);
		r = addUriBodyFile(imgUri , action ,"imgFile");
		if (r) {
			startNetwork(action);
		}
		return r;
	}
	
	private boolean addUriBodyFile(String pathName, HttpAction action,String params) {
		boolean result = false;
		String filename = getFileName(pathName);
		try {
			// A null bitmap skips the attach step, so result stays false.
			Bitmap bm = ImageUtils.loadBitmapFromPathLimitSiding(pathName , 1400,1400);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			if (bm != null) {
				// A ".png" or ".PNG" ending keeps PNG, as the declared type does; every other
				// name is encoded as JPEG.
				if (filename.endsWith(".png") || filename.endsWith(".PNG")) {
					bm.compress(Bitmap.CompressFormat.PNG, 90, baos);
				} else {
					bm.compress(Bitmap.CompressFormat.JPEG, 90, baos);
				}
				byte[] filedata = baos.toByteArray();
				addBodyFileByType(filename, filedata, action,params);
				result = true;
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			Toast.makeText(mContext, "您的手机内存过小", Toast.LENGTH_SHORT).show();
			return false;
		}
		return result;
	}

	private void addBodyFileByType(String filename, byte[] filedata, HttpAction action,String typeparams) {
		String type = null;
		// This checks the ending without the dot, so 'a.png' maps to image/png. An ending that
		// fits neither group, such as 'a.gif', passes a null type, while the file's bytes are
		// JPEG.
		if (filename.endsWith("png") || filename.endsWith("PNG") ) {
			type = IMAGE_MIME_PNG;
		} else if (filename.endsWith("jpeg") || 
				filename.endsWith("jpg") ||
				filename.endsWith("JPEG") ||
				filename.endsWith("JPG")) {
			type = IMAGE_MIME_JPG;
		}
		action.addBodyFile(typeparams, filedata, type, filename);
	}
	
	/**
	 * This is read once when the class loads, and '/' is the default when the property is unset.
	 */
	private static char separatorChar = System.getProperty("file.separator", "/").charAt(0);
	private static String separator = String.valueOf(separatorChar);
	
	/**
	 * For '/sdcard/DCIM/a.jpg', lastIndexOf returns 12 and the result is 'a.jpg'. A path with no
	 * separator is returned whole, and a trailing separator gives an empty name.
	 */
	public static String getFileName(String pathname) {
		int index = pathname.lastIndexOf(separator);
		return index >= 0 ? pathname.substring(index+1, pathname.length()) : pathname;
	}
	
}
