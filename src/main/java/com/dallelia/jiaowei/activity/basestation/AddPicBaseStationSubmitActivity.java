/*
 * Lets the user re-shoot photos for one check item of a station. It loads the item and station
 * info from ApplicationInstance using the bs_id and rule_id extras, shows the item's uploaded URLs
 * and local photo paths in a grid, and opens the camera only when the stored location fix is less
 * than 20 minutes old. A fix from the Baidu LocationClient is saved in SharedPreferences and then
 * opens the camera. The captured file is reloaded and combined with the stored location text into
 * a new file, which is added to the item. The item is then written back to ApplicationInstance and
 * persisted through DMLManager, while cameraOutput carries the pending photo path across
 * startToCamarer, onActivityResult and saved instance state.
 */
package com.dallelia.jiaowei.activity.basestation;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.dallelia.gridview.PhotoGridView;
import com.dallelia.jiaowei.ApplicationInstance;
import com.dallelia.jiaowei.R;
import com.dallelia.jiaowei.adapter.AddPicSubmitImageGridAdapter;
import com.dallelia.jiaowei.dml.AddPicSetCheckItemAction;
import com.dallelia.jiaowei.dml.DMLManager;
import com.dallelia.jiaowei.handler.GetItemCommentsHandler;
import com.dallelia.jiaowei.handler.SubmitCheckItemHandler;
import com.dallelia.jiaowei.handler.UploadImageInfoHandler;
import com.dallelia.jiaowei.http.DataHandler;
import com.dallelia.jiaowei.http.OnDataRetrieveListener;
import com.dallelia.jiaowei.model.AddPicBaseStationItem;
import com.dallelia.jiaowei.model.AddPicStationInfo;
import com.dallelia.jiaowei.utils.ImageUtils;
import com.dallelia.jiaowei.utils.PictureUtils;
import com.dallelia.jiaowei.utils.SDcardUtils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 补拍的子项拍照的Activity
 *
 */
public class AddPicBaseStationSubmitActivity extends Activity implements
		View.OnClickListener, OnDataRetrieveListener {
	/**
	 * Log tag; its text names another activity, so log lines from here appear under that name.
	 */
	private static final String TAG = "BaseStationListActivity";
	/**
	 * Request code for the camera intent; onActivityResult handles every result as a capture
	 * without comparing against it.
	 */
	public static final int REQUEST_CODE_IMAGE_CPATURE = 101;
	/**
	 * Bundle key under which cameraOutput survives activity recreation while the camera app is in
	 * front.
	 */
	private static final String CAMERA_OUTPUT_SAVE = "camera_output_save";
	/**
	 * Photo folder relative to the SD card root, e.g. /JiaoWei/PhotoGragh where the separator is
	 * '/'.
	 */
	public static final String PHOTO_GRAGH_STORGE = File.separatorChar
			+ "JiaoWei" + File.separatorChar + "PhotoGragh";
	/**
	 * Size limit handed to the camera as EXTRA_SIZE_LIMIT: 2 × 1024 × 1024 = 2,097,152 bytes.
	 */
	public static final int MAX_SIZE = 2 * 1024 * 1024;
	private Context context;
	String locText;
	String mylocation = "";// 位置

	/**
	 * Grid data, rebuilt by AddImageData from the item; its size is what the 20 photo limit in
	 * onClick checks.
	 */
	ArrayList<String> ImageUrls;// 适配器数据源
	ProgressDialog progressDialog;

	SharedPreferences preferences;
	/**
	 * Epoch millis of the last successful fix, read from preferences in initView and updated by
	 * the listener; onClick compares it with the current time.
	 */
	private long locationTime = 0;

	private LocationClient mLocationClient;
	/**
	 * Mode used by the next InitLocation; the listener switches it to Device_Sensors when a fix
	 * has neither network nor GPS type, and back to Hight_Accuracy after a GPS fix.
	 */
	private LocationClientOption.LocationMode tempMode = LocationMode.Hight_Accuracy;
	/**
	 * Whether InitLocation asks for address info; toggled together with tempMode.
	 */
	private Boolean fandili = true;
	private MyLocationListener myLocationListener = new MyLocationListener();
	// 保存基站相关信息
	private AddPicBaseStationItem baseStationItem;
	private String bs_id;
	// 按钮
	private ImageView picture, submitStatusImageView;
	private ImageButton uploadBtn;
	/**
	 * Absolute path of the file the camera writes to, set before the capture intent is sent and
	 * cleared to null when the capture is discarded.
	 */
	private String cameraOutput;
	private EditText commentsEditText;
	/**
	 * Status and comment held until the submit response arrives; onDataRetrieve copies them into
	 * baseStationItem only on success.
	 */
	private int tempCheckStatus;
	private String tempCommentsText;
	private GetItemCommentsHandler getCommentsHandler;
	private SubmitCheckItemHandler submitCheckItemHandler;
	// 基站相关信息
	private AddPicStationInfo currentStationInfo;

	// 底部图片适配器
	AddPicSubmitImageGridAdapter myAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.base_station_submit_layout);
		Intent intent = getIntent();
		bs_id = intent.getStringExtra("bs_id");
		String rule_id = intent.getStringExtra("rule_id");
		// Concatenation gives a non-null String; a missing extra becomes the text "null".
		String strRuleID = rule_id + "";
		Log.e("INTENT-----", "bs_id=" + bs_id + ";rule_id:" + rule_id);
		// Both lookups read what startActivity stored in ApplicationInstance before launching,
		// keyed by these ids.
		baseStationItem = ((ApplicationInstance) getApplication())
				.getAddPicBaseStationItem(bs_id, strRuleID);
		currentStationInfo = ((ApplicationInstance) getApplication())
				.getsetAddPicStationInfo(bs_id);
		initView(savedInstanceState);
	}

	private void initView(Bundle savedInstanceState) {
		findViewById(R.id.imageViewBack).setOnClickListener(this);

		findViewById(R.id.base_submit_qualified).setOnClickListener(this);
		findViewById(R.id.base_submit_unqualified).setOnClickListener(this);
		findViewById(R.id.base_submit_cancel).setOnClickListener(this);
		findViewById(R.id.photo_camera_bt).setOnClickListener(this);
		findViewById(R.id.button_get_loc).setOnClickListener(this);
		preferences = getSharedPreferences("jiaowei_userinfo",
				MODE_PRIVATE);
		// Kept across visits, so a fix taken under 20 minutes ago in an earlier session still lets
		// the camera open directly.
		locationTime = preferences.getLong("locationTime", 0);
		findViewById(R.id.headView).setVisibility(View.GONE);
		submitStatusImageView = (ImageView) findViewById(R.id.base_submit_status);
		commentsEditText = (EditText) findViewById(R.id.base_submit_comment_et);
		((TextView) (findViewById(R.id.titleName))).setText(baseStationItem
				.getPro_name());
		((TextView) findViewById(R.id.base_submit_title))
				.setText(baseStationItem.getPro_sub_name());
		ImageUrls = new ArrayList<String>();
		// Runs before the adapter is built; the adapter gets this same list instance, so later
		// rebuilds show through notifyDataSetChanged.
		AddImageData(baseStationItem);

		PhotoGridView gridview = (PhotoGridView) findViewById(R.id.imageGridview);
		myAdapter = new AddPicSubmitImageGridAdapter(this, baseStationItem,
				bs_id, ImageUrls);

		gridview.setAdapter(myAdapter);

		// Only created and given the listener here; options are set and the client started from
		// onClick when a new fix is needed.
		mLocationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
		mLocationClient.registerLocationListener(myLocationListener); // 注册监听函数
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Leaving pushes the current item back into ApplicationInstance and persists it before
		// finishing, so photos added here are kept.
		case R.id.imageViewBack:
			((ApplicationInstance) getApplication())
					.setAddPicBaseStationItem(baseStationItem);
			DMLManager.getIntance(this).executeAction(
					new AddPicSetCheckItemAction(this, baseStationItem, bs_id));
			finish();
			break;
		case R.id.photo_camera_bt:

			// The count covers both uploaded URLs and local paths, so the limit is 20 in total.
			if (ImageUrls.size() < 20) {
				if (SDcardUtils.isSdPresent()) {

					// 1,200,000 ms is 20 minutes; e.g. a fix stored 25 minutes ago (1,500,000 ms)
					// forces a new fix before the camera opens.
					if (System.currentTimeMillis() - locationTime > 1200000) {
						// With GPS off the dialog only offers the settings screen; the user must
						// tap the camera button again afterwards.
						if (!BaseStationSubmitActivity.isOPenGPS(context)) {

							AlertDialog.Builder builder = new AlertDialog.Builder(context);
							builder.setTitle("提示").setMessage("请先打开GPS，然后定位。")
									.setCancelable(false)
									.setPositiveButton("打开GPS", new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											Intent callGPSSettingIntent = new Intent();
											callGPSSettingIntent
													.setAction(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
											callGPSSettingIntent
													.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											try {
												context.startActivity(callGPSSettingIntent);
											} catch (ActivityNotFoundException ex) {
												callGPSSettingIntent
														.setAction(android.provider.Settings.ACTION_SETTINGS);
												try {
													context.startActivity(callGPSSettingIntent);
												} catch (Exception e) {
												}
											}

											dialog.dismiss();
										}
									}).setNegativeButton("取消", null).create()
									.show();

							break;
						} else {
							// Options are re-applied before each start so the mode left by the
							// listener on the previous attempt takes effect.
							InitLocation();
							mLocationClient.start(); // 开始定位
							progressDialog = new ProgressDialog(context);
							progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							progressDialog.setMessage("定位中，请稍后。。。");
							progressDialog.setCancelable(false);
							// Cancelling stops the client and re-enables the camera button;
							// otherwise the listener dismisses this dialog on a fix or when GPS is
							// off.
							progressDialog.setButton("取消定位", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											progressDialog.dismiss();
											mLocationClient.stop();
											findViewById(R.id.photo_camera_bt)
													.setEnabled(true);
										}
									});
							progressDialog.show();
							// Disabled so repeated taps cannot start another location round; the
							// listener's success and GPS-off paths and the cancel button re-enable
							// it.
							findViewById(R.id.photo_camera_bt).setEnabled(false);
							break;

						}

					} else {
						startToCamarer();
						break;
					}
				} else {
					Toast.makeText(this, "SD卡不存在", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context, "子项图片补录限制20张",
									Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Entry point for callers: stores the item and station info in ApplicationInstance and
	 * persists the item before launching, because onCreate reads both back from there by id rather
	 * than from the intent.
	 */
	public static void startActivity(Context context, String bs_id,
			AddPicBaseStationItem baseStationItem,
			AddPicStationInfo currentStationInfo) {
		((ApplicationInstance) context.getApplicationContext())
				.setAddPicBaseStationItem(baseStationItem);
		DMLManager.getIntance(context).executeAction(
				new AddPicSetCheckItemAction(context, baseStationItem, bs_id));
		((ApplicationInstance) context.getApplicationContext())
				.setAddPicStationInfo(currentStationInfo);
		Intent intent = new Intent(context,
				AddPicBaseStationSubmitActivity.class);
		intent.putExtra("bs_id", bs_id);
		// The item's number is sent as rule_id and used with bs_id to look the item up again.
		intent.putExtra("rule_id", baseStationItem.getNumber());
		context.startActivity(intent);
	}

	@Override
	public void onDataRetrieve(DataHandler dataHandler, int resultCode,
			Object data) {
		// Responses are routed by comparing the handler reference with the fields kept here;
		// upload responses are matched by type instead.
		if (dataHandler == getCommentsHandler) {
			commentsEditText.setEnabled(true);
			if (resultCode == DataHandler.OK) {
				JSONObject object;
				String commentString = null;
				try {
					// Invalid JSON or a missing description leaves commentString null, so the
					// field and the item keep their current text.
					object = new JSONObject((String) data);
					commentString = object.getString("description");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (!TextUtils.isEmpty(commentString)) {
					commentsEditText.setText(commentString);
					baseStationItem.setComments(commentString);
				}

			}
		} else if (dataHandler == submitCheckItemHandler) {
			commentsEditText.setEnabled(true);
			findViewById(R.id.base_submit_qualified).setEnabled(true);
			findViewById(R.id.base_submit_unqualified).setEnabled(true);
			findViewById(R.id.base_submit_cancel).setEnabled(true);
			// The pending status and comment are applied only on OK, so a failed submit leaves the
			// item unchanged and the screen open.
			if (resultCode == DataHandler.OK) {
				baseStationItem.setComments(tempCommentsText);
				baseStationItem.setCheckoutStatus(tempCheckStatus);
				finish();
			} else if (resultCode == DataHandler.ERROR) {
				Toast.makeText(this, "提交失败！", Toast.LENGTH_SHORT).show();
			}
		} else if (dataHandler instanceof UploadImageInfoHandler) {
			uploadBtn.setEnabled(true);
			if (resultCode == DataHandler.OK) {
				String path = (String) data;
				Log.e("BaseStationListActivity", "ImagePath:" + path);
				Toast.makeText(this, "上传成功！", Toast.LENGTH_SHORT).show();
			} else if (resultCode == DataHandler.ERROR) {
				Toast.makeText(this, "上传失败！", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void startToCamarer() {

		if (!SDcardUtils.isSdPresent()) {
			Toast.makeText(this, "SD卡不存在", Toast.LENGTH_LONG).show(); // sd卡检测
			return;
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // 打开照相机
		// If the file cannot be created, the camera is not started.
		Uri uri = null;
		// Directory is the SD root plus PHOTO_GRAGH_STORGE; a failed mkdirs is only logged, and
		// the launch is abandoned only if creating the file below throws.
		String mDirectryName = SDcardUtils.SdPath() + PHOTO_GRAGH_STORGE;
		File file = new File(mDirectryName);
		if (!file.exists()) {
			boolean b = file.mkdirs();
			if (!b) {
				Log.e(TAG, "拍照文件夹没有创建成功");
			}
		}

		// Unique name from the current millis, in the form Photo<millis>.jpg.
		String photoPath = mDirectryName + File.separatorChar + "Photo"
				+ System.currentTimeMillis() + ".jpg"; // 生成该文件名称
		file = new File(photoPath);
		try {
			// An empty file is created up front and its path kept in cameraOutput, because the
			// camera only receives a Uri and the result handler needs the path.
			file.createNewFile();
			uri = Uri.fromFile(file);// 获得该文件uri
			this.cameraOutput = photoPath;

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "无法创建文件:" + photoPath, Toast.LENGTH_SHORT).show();
			return;
		}

		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);// 设置拍照后图片保存到指定路径output
		intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, MAX_SIZE);

		try {
			this.startActivityForResult(intent, REQUEST_CODE_IMAGE_CPATURE);
		} catch (ActivityNotFoundException e) {
			// 没有取到照相activty
			Toast.makeText(this, "系统不支持拍摄照片", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled capture deletes the empty placeholder so no zero-byte files pile up; any
		// other result code is treated as a finished photo.
		if (resultCode == RESULT_CANCELED) { // 如果用户点取消,覆盖之前的
            try {
                (new File(cameraOutput)).delete();
            } catch (Exception e) {
            }
            this.cameraOutput = null;
		} else {
			setPhotoImage(data); // 显示用户刚刚操作的照片
		}
	}

	private void setPhotoImage(Intent data) {
		if (!SDcardUtils.isSdPresent()) {
			Toast.makeText(this, "SD卡不存在", Toast.LENGTH_SHORT).show(); // sd卡检测
			this.cameraOutput = null;
		} else {
			// cameraOutput may come from saved state if the activity was recreated while the
			// camera was open.
			File outPutFile = new File(cameraOutput); // 这个文件时在onActivityResult()之前创建的
			// A zero length means the camera wrote nothing, which is handled like a missing file.
			if (outPutFile.exists() && outPutFile.length() != 0) {
				String temp = null;
				// Decoded under a 1400 by 1400 limit before the location text is combined with it.
				Bitmap b = ImageUtils.loadBitmapFromPathLimitSiding(
						cameraOutput, 1400, 1400);
				// The raw capture path moves to temp and cameraOutput gets a new timestamped name
				// for the processed image, so the raw file can be deleted afterwards.
				temp = cameraOutput;
				cameraOutput = SDcardUtils.SdPath() + PHOTO_GRAGH_STORGE
						+ File.separatorChar + "Photo"
						+ System.currentTimeMillis() + ".jpg";
				// Text saved by the listener; null if no fix was ever stored.
				mylocation = preferences.getString("location", null);
				Bitmap desBitmap =  PictureUtils.createBitmap(context, b,
						mylocation);
			PictureUtils.saveBitmap(desBitmap, cameraOutput);
				File file = new File(temp);
				if (file.exists()) {
					file.delete();
				} else {
					Toast.makeText(context, "文件不存在", Toast.LENGTH_SHORT).show();
				}
				Log.i(TAG, "setPhotoImage:" + cameraOutput);
				// The processed path joins the item's local list, then the grid list is rebuilt
				// and the item stored and persisted so the photo survives the screen closing.
				baseStationItem.getImagePathList().add(cameraOutput);
				AddImageData(baseStationItem);
				((ApplicationInstance) getApplication())
						.setAddPicBaseStationItem(baseStationItem);
				DMLManager.getIntance(this).executeAction(
						new AddPicSetCheckItemAction(this, baseStationItem,
								bs_id));
				if (myAdapter != null) {
					myAdapter.notifyDataSetChanged();
				}

			} else {
				Toast.makeText(this, "无法获取文件:" + cameraOutput, Toast.LENGTH_SHORT)
						.show();
				Log.e(TAG, "无法获取文件:" + cameraOutput + "文件大小为"
						+ outPutFile.exists() + outPutFile.length());
                try {
                    (new File(cameraOutput)).delete();
                } catch (Exception e) {
                }
                this.cameraOutput = null;
			}
		}
	}

	/**
	 * Rebuilds the grid list in place, remote URLs first and then local paths; e.g. 2 URLs and 3
	 * paths give 5 entries with the paths at positions 2 to 4. Null or empty lists add nothing,
	 * and clearing rather than replacing keeps the adapter's reference valid.
	 */
	public void AddImageData(
			AddPicBaseStationItem AddPicBaseStationItem) {
		ImageUrls.clear();
		if (AddPicBaseStationItem.getImagetUrlList() != null
				&& AddPicBaseStationItem.getImagetUrlList().size() > 0) {
			ImageUrls.addAll(AddPicBaseStationItem.getImagetUrlList());
		}
		if (AddPicBaseStationItem.getImagePathList() != null
				&& AddPicBaseStationItem.getImagePathList().size() > 0) {
			ImageUrls.addAll(AddPicBaseStationItem.getImagePathList());
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Log.i(TAG, "调用了BaseStationListActivity的onSaveInstanceState");
		if (cameraOutput != null) {
			outState.putString(CAMERA_OUTPUT_SAVE, cameraOutput); // 保存关于拍照产生的数据
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		Log.i(TAG, "调用了BaseStationListActivity的onRestoreInstanceState");
		super.onRestoreInstanceState(savedInstanceState);
		// Only fills cameraOutput while it is still null, so a value already set is not
		// overwritten.
		if (savedInstanceState != null && (this.cameraOutput == null)) { // 恢复onSaveInstanceState()保存的数据
			this.cameraOutput = savedInstanceState
					.getString(CAMERA_OUTPUT_SAVE);
		}
	}

	private void InitLocation() {

		LocationClientOption option = new LocationClientOption();
		// 可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
		option.setLocationMode(tempMode);// 设置定位模式
		// 可选，默认gcj02，设置返回的定位结果坐标系
		option.setCoorType("gcj02");
		option.setOpenGps(true);
		// A scan span of 1000 ms makes the client repeat requests every second until the listener
		// stops it.
		int span = 1000;
		// 可选，设置是否需要地址信息，默认不需要
		option.setIsNeedAddress(fandili);
		option.setScanSpan(span);// 可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
		mLocationClient.setLocOption(option);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The listener stops the client after a fix, so it may already be stopped here.
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.stop();
			mLocationClient = null;
		}
	}

	// Receive Location
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				// Only network and GPS fix types count as a location; any other type goes to the
				// fallback branches below.
				if (location.getLocType() == BDLocation.TypeNetWorkLocation
						|| location.getLocType() == BDLocation.TypeGpsLocation) {
					StringBuffer sb = new StringBuffer(256);
					if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
						Toast.makeText(getApplicationContext(), "定位成功",
								Toast.LENGTH_SHORT).show();
						mLocationClient.stop();
					} else if (location.getLocType() == BDLocation.TypeGpsLocation) {
						Toast.makeText(getApplicationContext(), "定位成功",
								Toast.LENGTH_SHORT).show();
						// After a GPS fix the next round starts again in high accuracy mode with
						// address lookup.
						tempMode = LocationMode.Hight_Accuracy;
						fandili = true;
						mLocationClient.stop();
					}

					// For longitude 120.5 and latitude 30.2 the stored text is 经度 : 120.5   纬度 :
					// 30.2; setPhotoImage later reads it back from preferences.
					sb.append("经度 : ");
					sb.append(location.getLongitude());
					sb.append("   纬度 : ");
					sb.append(location.getLatitude());
					mylocation = sb.toString();
					locationTime = System.currentTimeMillis();

					// commit writes synchronously, so the time and text are in preferences before
					// the camera result is handled.
					SharedPreferences.Editor editor = preferences.edit();
					editor.putLong("locationTime", locationTime);
					editor.putString("location", mylocation);
					editor.commit();
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}

					Log.e("BaiduLocationApiDem", sb.toString());
					// The camera opens straight after a fix, so the user does not need to tap
					// again.
					startToCamarer();
					findViewById(R.id.photo_camera_bt).setEnabled(true);
				} else if (BaseStationSubmitActivity
						.isOPenGPS(getApplicationContext())) {
					Toast.makeText(getApplicationContext(), "使用GPS定位", Toast.LENGTH_SHORT).show();
					tempMode = LocationMode.Device_Sensors;
					fandili = false;
					InitLocation();
				} else {
					Toast.makeText(getApplicationContext(), "打开GPS重新定位", Toast.LENGTH_SHORT).show();
					mLocationClient.stop();
					findViewById(R.id.photo_camera_bt).setEnabled(true);
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}

			}
		}

	}
	/**
	 * True when the system GPS provider is enabled; network location is not considered.
	 */
	public static final boolean isOPenGPS(Context context) {
		final LocationManager manager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		boolean gps = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		return gps;
	}
}
