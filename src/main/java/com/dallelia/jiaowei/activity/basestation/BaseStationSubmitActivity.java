/*
 * Shows one check item of a base station and lets the inspector mark it qualified, unqualified or
 * untested, edit its comment, take photos and, for location items, compare a location fix with the
 * station's stored coordinates. Status changes, new photos, location results and the comment on
 * leaving are written back to the shared item held by ApplicationInstance and persisted through a
 * SetCheckItemAction run by DMLManager. Callers open it through startActivity, which stores the
 * item and station info in the application first, because onCreate reads them back by bs_id and
 * rule_id. A photo needs a location fix no older than twenty minutes: the photo button starts the
 * location client, MyLocationListener saves the fix to shared preferences and then opens the
 * camera, and onActivityResult stamps the location text onto the picture and adds it to the item.
 * cameraOutput carries the photo path across the camera round trip and is kept in the instance
 * state.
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
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dallelia.gridview.PhotoGridView;
import com.dallelia.jiaowei.ApplicationInstance;
import com.dallelia.jiaowei.R;
import com.dallelia.jiaowei.adapter.SubmitImageGridAdapter;
import com.dallelia.jiaowei.dml.DMLManager;
import com.dallelia.jiaowei.dml.SetCheckItemAction;
import com.dallelia.jiaowei.handler.GetItemCommentsHandler;
import com.dallelia.jiaowei.handler.SubmitCheckItemHandler;
import com.dallelia.jiaowei.handler.UploadImageInfoHandler;
import com.dallelia.jiaowei.http.DataHandler;
import com.dallelia.jiaowei.http.OnDataRetrieveListener;
import com.dallelia.jiaowei.model.BaseStationItem;
import com.dallelia.jiaowei.model.StationInfo;
import com.dallelia.jiaowei.utils.ImageUtils;
import com.dallelia.jiaowei.utils.PictureUtils;
import com.dallelia.jiaowei.utils.SDcardUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseStationSubmitActivity extends Activity implements View.OnClickListener, OnDataRetrieveListener {
	/**
	 * Request code passed to startActivityForResult for the camera intent.
	 */
	public static final int REQUEST_CODE_IMAGE_CPATURE = 101;

	/**
	 * Folder for photos, relative to the SD card root; it starts with a separator so it can be
	 * appended straight to SdPath().
	 */
	public static final String PHOTO_GRAGH_STORGE = File.separatorChar + "JiaoWei" + File.separatorChar
			+ "PhotoGragh";

	/**
	 * Size limit sent to the camera app as EXTRA_SIZE_LIMIT: 2 * 1024 * 1024 = 2,097,152 bytes.
	 */
	public static final int MAX_SIZE = 2 * 1024 * 1024;

	private static final String TAG = "BaseStationListActivity";
	/**
	 * Bundle keys for the in-progress photo path and for the draft comment and status, written in
	 * onSaveInstanceState.
	 */
	private static final String CAMERA_OUTPUT_SAVE = "camera_output_save";
	private static final String TEMP_COMMENTS_TEXT = "tempCommentsText";
	private static final String TEMP_CHECK_STATUS = "tempCheckStatus";

	/**
	 * Absolute path of the photo file currently in progress; null when no photo is pending or
	 * after a cancelled or failed capture.
	 */
	private String cameraOutput;
	private Context context;


	private EditText commentsEditText;

	private String bs_id;
	private BaseStationItem baseStationItem;

	private GetItemCommentsHandler getCommentsHandler;
	private SubmitCheckItemHandler submitCheckItemHandler;

	private ImageButton uploadBtn;

	private ImageView submitStatusImageView;
	/**
	 * Status and comment shown on screen, kept apart from the item so they can be saved in the
	 * bundle and applied on a successful submit.
	 */
	private int tempCheckStatus;
	private String tempCommentsText;

	ProgressDialog progressDialog;

	private ImageView picture;

	/**
	 * Location mode and address flag read by InitLocation; failed fixes switch them to sensor-only
	 * mode without address, and a GPS fix switches them back.
	 */
	private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
	private Boolean fandili = true;
	private LocationClient mLocationClient;
	private MyLocationListener myLocationListener = new MyLocationListener();

	String locText, mylocation = "";
	/**
	 * True only while a fix was asked for by the get-location button; then the listener grades the
	 * distance instead of opening the camera.
	 */
	boolean IsRefresh = false;

	SubmitImageGridAdapter myAdapter;

	/**
	 * Time in milliseconds of the last saved fix, loaded from the "locationTime" preference so the
	 * twenty-minute window survives restarts.
	 */
	private long locationTime = 0;

	private StationInfo currentStationInfo;

	SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.base_station_submit_layout);
		Intent i = getIntent();

		// bs_id and rule_id come from startActivity; bs_id must be a numeric string because it is
		// later parsed with Integer.parseInt.
		bs_id = i.getStringExtra("bs_id");
		String rule_id = i.getStringExtra("rule_id");
		Log.e("INTENT-----", "bs_id=" + bs_id + ";rule_id:" + rule_id);
		// The item and station info are looked up in the application object, so they must have
		// been stored there before launch, as startActivity does.
		baseStationItem = ((ApplicationInstance) getApplication()).getBaseStationItem(bs_id,
				rule_id + "");
		currentStationInfo = ((ApplicationInstance) getApplication()).getsetStationInfo(bs_id);

		initView(savedInstanceState);

		// The listener is registered before options are set; the client is only started later by
		// the location or photo buttons.
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(myLocationListener);
		InitLocation();
	}

	private void initView(Bundle savedInstanceState) {
		findViewById(R.id.imageViewBack).setOnClickListener(this);
		findViewById(R.id.base_submit_qualified).setOnClickListener(this);
		findViewById(R.id.base_submit_unqualified).setOnClickListener(this);
		findViewById(R.id.base_submit_cancel).setOnClickListener(this);
		findViewById(R.id.photo_camera_bt).setOnClickListener(this);
		findViewById(R.id.button_get_loc).setOnClickListener(this);

		// Same preferences file the listener writes the last fix time and text to.
		preferences = getSharedPreferences("jiaowei_userinfo", MODE_PRIVATE);

		locationTime = preferences.getLong("locationTime", 0);

		submitStatusImageView = (ImageView) findViewById(R.id.base_submit_status);
		commentsEditText = (EditText) findViewById(R.id.base_submit_comment_et);
		if (baseStationItem != null) {
			if (baseStationItem.isIs_YPFJ()) {
				((ImageView) findViewById(R.id.base_check_tag)).setImageResource(R.drawable.ypfj);
			}

			((TextView) findViewById(R.id.base_submit_title)).setText(baseStationItem.getPro_sub_name());

			// After recreation the draft text from the bundle wins over the item's stored comment,
			// so unsaved edits survive a rotation.
			if (savedInstanceState != null) {
				tempCommentsText = savedInstanceState.getString(TEMP_COMMENTS_TEXT);
				if (tempCommentsText == null) {
					tempCommentsText = "";
				}
				commentsEditText.setText(tempCommentsText);
			} else {
				if (baseStationItem.getComments() != null) {
					commentsEditText.setText(baseStationItem.getComments());
				} else {
					// With no stored comment the field starts disabled; it is enabled again when
					// the server's reply for the kept comment comes back.
					commentsEditText.setEnabled(false);
					getCommentsHandler = new GetItemCommentsHandler(context);
					getCommentsHandler.setOnDataRetrieveListener(this);
					// Both bs_id and the item number must parse as integers, or parseInt throws
					// before the request is sent.
					getCommentsHandler.fetchDetail(Integer.parseInt(bs_id), Integer.parseInt(baseStationItem.getNumber()));
				}
			}

			int status;
			// getInt returns 0 when the key is absent; the switch below maps any value matching
			// none of the three statuses to off-test.
			if (savedInstanceState != null) {
				status = savedInstanceState.getInt(TEMP_CHECK_STATUS);
			} else {
				status = baseStationItem.getCheckoutStatus();
			}

			switch (status) {
			case BaseStationItem.STAUS_OFF_TEST:
				submitStatusImageView.setImageResource(R.drawable.status_off_test);
				tempCheckStatus = BaseStationItem.STAUS_OFF_TEST;
				break;
			case BaseStationItem.STAUS_UN_OK:
				submitStatusImageView.setImageResource(R.drawable.status_unqualified);
				tempCheckStatus = BaseStationItem.STAUS_UN_OK;
				break;
			case BaseStationItem.STAUS_OK:
				submitStatusImageView.setImageResource(R.drawable.status_qualified);
				tempCheckStatus = BaseStationItem.STAUS_OK;
				break;
			default:
				submitStatusImageView.setImageResource(R.drawable.status_off_test);
				tempCheckStatus = BaseStationItem.STAUS_OFF_TEST;
			}

			((TextView) findViewById(R.id.titleName)).setText(baseStationItem.getPro_name());
			((TextView) findViewById(R.id.base_submit_description_text)).setText(baseStationItem
					.getDescription());

			// Items without location checking hide the locate button and show the result area;
			// location items do the reverse and ask for GPS up front.
			if (!baseStationItem.isIs_Loc()) {
				((ImageView) findViewById(R.id.button_get_loc)).setVisibility(View.GONE);
				((LinearLayout) findViewById(R.id.result)).setVisibility(View.VISIBLE);
			} else {
				((ImageView) findViewById(R.id.button_get_loc)).setVisibility(View.VISIBLE);
				((LinearLayout) findViewById(R.id.result)).setVisibility(View.GONE);

				// Only the GPS provider counts here; network location alone still triggers the
				// prompt.
				if (!isOPenGPS(getApplicationContext())) {
					new AlertDialog.Builder(context)
							.setTitle("提示")
							.setMessage("请先打开GPS，然后定位。")
							.setCancelable(false)
							.setPositiveButton("设置", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent();
									intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
									// NEW_TASK is needed because the settings screen is started
									// from the application context, not from an activity.
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

									try {
										getApplicationContext().startActivity(intent);
									} catch (ActivityNotFoundException e) {
										intent.setAction(Settings.ACTION_SETTINGS);
										try {
											getApplicationContext().startActivity(intent);
										} catch (Exception e1) {
										}
									}

									dialog.dismiss();
								}
							}).setNegativeButton("取消", null).create().show();
				}
			}

			// For a station that is not full, the previous comment and the failure reason are
			// shown, with "无" as the placeholder when either is null or empty; otherwise both rows
			// are hidden.
			if (!currentStationInfo.IsFull()) {
				Log.e("IsFull", currentStationInfo.IsFull() + "");
				String old_comment = baseStationItem.getOld_comments();
				String fail_reason = baseStationItem.getFail_reason();

				if (old_comment != null && !"".equals(old_comment)) {
					((TextView) findViewById(R.id.old_comment)).setText(old_comment);
				} else {
					((TextView) findViewById(R.id.old_comment)).setText("无");
				}

				if (fail_reason != null && !"".equals(fail_reason)) {
					((TextView) findViewById(R.id.fail_reason)).setText(fail_reason);
				} else {
					((TextView) findViewById(R.id.fail_reason)).setText("无");
				}
			} else {
				findViewById(R.id.lay_fail_reason).setVisibility(View.GONE);
				findViewById(R.id.lay_old_comment).setVisibility(View.GONE);
			}
		}
		PhotoGridView gridview = (PhotoGridView) findViewById(R.id.imageGridview);

		// The grid adapter is given the same item object whose image list setPhotoImage appends
		// to, so notifyDataSetChanged is enough to show new photos.
		myAdapter = new SubmitImageGridAdapter(BaseStationSubmitActivity.this, baseStationItem, bs_id);
		gridview.setAdapter(myAdapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The client is only stopped if it was started; it is nulled so no later callback code in
		// this activity reuses it.
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.stop();
			mLocationClient = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Controls are disabled first so no second tap can change the item while it is saved and
		// the activity finishes.
		case R.id.imageViewBack:
			commentsEditText.setEnabled(false);
			v.setEnabled(false);
			findViewById(R.id.base_submit_qualified).setEnabled(false);
			findViewById(R.id.base_submit_unqualified).setEnabled(false);
			findViewById(R.id.base_submit_cancel).setEnabled(false);
			String tempComments = commentsEditText.getEditableText().toString();
			// The edited comment is only written into the item here; the status buttons save the
			// item without touching its comment.
			baseStationItem.setComments(tempComments);
			((ApplicationInstance) getApplication()).setBaseStationItem(baseStationItem);
			DMLManager.getIntance(BaseStationSubmitActivity.this).executeAction(
					new SetCheckItemAction(BaseStationSubmitActivity.this, baseStationItem, bs_id));
			finish();
			break;
		case R.id.button_get_loc:
			Log.i("BaseStationListActivity", "begin loc");
			// Marks this fix as a distance check, so the listener grades the item instead of
			// opening the camera.
			IsRefresh = true;
			InitLocation();
			mLocationClient.start();
			break;
		// Each status button updates the icon, the draft status and the item itself, then stores
		// and persists the item at once.
		case R.id.base_submit_qualified:
			submitStatusImageView.setImageResource(R.drawable.status_qualified);
			tempCheckStatus = BaseStationItem.STAUS_OK;
			baseStationItem.setCheckoutStatus(BaseStationItem.STAUS_OK);
			((ApplicationInstance) getApplication()).setBaseStationItem(baseStationItem);
			DMLManager.getIntance(BaseStationSubmitActivity.this).executeAction(
					new SetCheckItemAction(BaseStationSubmitActivity.this, baseStationItem, bs_id));
			break;
		case R.id.base_submit_unqualified:
			submitStatusImageView.setImageResource(R.drawable.status_unqualified);
			tempCheckStatus = BaseStationItem.STAUS_UN_OK;
			baseStationItem.setCheckoutStatus(BaseStationItem.STAUS_UN_OK);
			((ApplicationInstance) getApplication()).setBaseStationItem(baseStationItem);
			DMLManager.getIntance(BaseStationSubmitActivity.this).executeAction(
					new SetCheckItemAction(BaseStationSubmitActivity.this, baseStationItem, bs_id));
			break;
		case R.id.base_submit_cancel:
			submitStatusImageView.setImageResource(R.drawable.status_off_test);
			tempCheckStatus = BaseStationItem.STAUS_OFF_TEST;
			baseStationItem.setCheckoutStatus(BaseStationItem.STAUS_OFF_TEST);
			((ApplicationInstance) getApplication()).setBaseStationItem(baseStationItem);
			DMLManager.getIntance(BaseStationSubmitActivity.this).executeAction(
					new SetCheckItemAction(BaseStationSubmitActivity.this, baseStationItem, bs_id));
			break;
		case R.id.photo_camera_bt:
			if (SDcardUtils.isSdPresent()) {
				// 1000 * 60 * 20 = 1,200,000 ms, i.e. twenty minutes; a fix older than that, or
				// none at all (locationTime 0), forces a new fix before the camera opens.
				if ((System.currentTimeMillis() - locationTime) > 1000 * 60 * 20) {
					if (isOPenGPS(context)) {
						InitLocation();
						mLocationClient.start();
						progressDialog = new ProgressDialog(context);
						progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						progressDialog.setMessage("定位中，请稍后。。。");
						progressDialog.setCancelable(false);

						// Cancelling stops the client and re-enables the camera button, which
						// stays disabled while the fix is pending to prevent a second request.
						progressDialog.setButton("取消定位", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								progressDialog.dismiss();
								mLocationClient.stop();
								findViewById(R.id.photo_camera_bt).setEnabled(true);
							}
						});
						progressDialog.show();
						findViewById(R.id.photo_camera_bt).setEnabled(false);
					} else {
						// Same GPS prompt as in initView, but started from the activity context.
						new AlertDialog.Builder(context)
								.setTitle("提示")
								.setMessage("请先打开GPS，然后定位。")
								.setCancelable(false)
								.setPositiveButton("打开GPS", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										Intent intent = new Intent();
										intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

										try {
											context.startActivity(intent);
										} catch (ActivityNotFoundException e) {
											intent.setAction(Settings.ACTION_SETTINGS);
											try {
												context.startActivity(intent);
											} catch (Exception e1) {
											}
										}

										dialog.dismiss();
									}
								}).setNegativeButton("取消", null).create().show();
					}
				} else {
					// A recent fix is on record, so the camera opens straight away and the photo
					// is stamped with the stored location text.
					startToCamarer();
				}
			} else {
				Toast.makeText(BaseStationSubmitActivity.this, "SD卡不存在", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Entry point for this screen: stores and persists the item and stores the station info before
	 * launch, so onCreate can find both by bs_id and the item number passed as rule_id.
	 */
	public static void startActivity(Context context, String bs_id, BaseStationItem base_item,
			StationInfo currentStationInfo) {
		((ApplicationInstance) context.getApplicationContext()).setBaseStationItem(base_item);
		DMLManager.getIntance(context).executeAction(
				new SetCheckItemAction(context, base_item, bs_id));

		((ApplicationInstance) context.getApplicationContext()).setStationInfo(currentStationInfo);

		Intent intent = new Intent(context, BaseStationSubmitActivity.class);
		intent.putExtra("bs_id", bs_id);
		intent.putExtra("rule_id", base_item.getNumber());
		context.startActivity(intent);
	}

	@Override
	public void onDataRetrieve(DataHandler dataHandler, int resultCode, Object data) {
		// Handlers are told apart by identity; only the comments fetch started in initView matches
		// the first branch.
		if (dataHandler == getCommentsHandler) {
			commentsEditText.setEnabled(true);
			if (resultCode == DataHandler.OK) {
				String commentString = null;
				// A reply without "description", or one that is not JSON, leaves commentString
				// null, so the field keeps its current text.
				try {
					commentString = new JSONObject((String) data).getString("description");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (!TextUtils.isEmpty(commentString)) {
					commentsEditText.setText(commentString);
					baseStationItem.setComments(commentString);
				}
			}
		} else if (dataHandler == submitCheckItemHandler) {
			// On success the draft comment and status are applied to the item and the screen
			// closes; on error the controls are re-enabled for another try.
			commentsEditText.setEnabled(true);
			findViewById(R.id.base_submit_qualified).setEnabled(true);
			findViewById(R.id.base_submit_unqualified).setEnabled(true);
			findViewById(R.id.base_submit_cancel).setEnabled(true);
			if (resultCode == DataHandler.OK) {
				baseStationItem.setComments(tempCommentsText);
				baseStationItem.setCheckoutStatus(tempCheckStatus);
				finish();
			} else if (resultCode == DataHandler.ERROR) {
				Toast.makeText(BaseStationSubmitActivity.this, "提交失败！", Toast.LENGTH_SHORT).show();
			}
		} else if (dataHandler instanceof UploadImageInfoHandler) {
			uploadBtn.setEnabled(true);

			if (resultCode == DataHandler.OK) {
				Log.e(TAG, "ImagePath:" + data);
				Toast.makeText(BaseStationSubmitActivity.this, "上传成功！", Toast.LENGTH_SHORT).show();
			} else if (resultCode == DataHandler.ERROR) {

				Toast.makeText(BaseStationSubmitActivity.this, "上传失败！", Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Creates an empty, timestamped target file such as Photo<millis>.jpg in the photo folder and
	 * hands its URI to the camera, so the picture lands at a known path stored in cameraOutput.
	 */
	private void startToCamarer() {
		if (!SDcardUtils.isSdPresent()) {
			Toast.makeText(BaseStationSubmitActivity.this, "SD卡不存在", Toast.LENGTH_LONG).show();
		} else {
			Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			String mDirectryName = SDcardUtils.SdPath() + PHOTO_GRAGH_STORGE;
			File fileDir = new File(mDirectryName);
			// A failed mkdirs is only logged; createNewFile below then fails and the method
			// returns with a toast.
			if (!fileDir.exists() && !fileDir.mkdirs()) {
				Log.e(TAG, "拍照文件夹没有创建成功");
			}
			String targetFilePath = new StringBuilder().append(mDirectryName).append(File.separatorChar)
					.append("Photo").append(System.currentTimeMillis()).append(".jpg").toString();
			File target = new File(targetFilePath);
			// If the file cannot be created, the camera is not started.
			Uri outputUri = null;
			try {
				target.createNewFile();
				outputUri = Uri.fromFile(target);
				cameraOutput = targetFilePath;
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(BaseStationSubmitActivity.this, "无法创建文件:" + targetFilePath, Toast.LENGTH_SHORT).show();
				return;
			}
			i.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
			i.putExtra(MediaStore.EXTRA_SIZE_LIMIT, MAX_SIZE);
			try {
				startActivityForResult(i, REQUEST_CODE_IMAGE_CPATURE);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(BaseStationSubmitActivity.this, "系统不支持拍摄照片", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}
	}

	/**
	 * Every result is treated as the camera result: a cancel deletes the empty target file,
	 * anything else is processed by setPhotoImage.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_CANCELED) {
			// Any failure building or deleting the file is ignored; the path is cleared either
			// way.
			try {
				new File(cameraOutput).delete();
			} catch (Exception e) {

			}
			cameraOutput = null;
		} else {
			setPhotoImage(data);
		}
	}

	/**
	 * Checks that the camera wrote a non-empty file, loads it with a 1400 by 1400 limit, saves a
	 * new image built from it and the stored location text at a fresh path, deletes the original,
	 * and adds the new path to the item.
	 */
	private void setPhotoImage(Intent data) {
		if (!SDcardUtils.isSdPresent()) {
			Toast.makeText(BaseStationSubmitActivity.this, "SD卡不存在", Toast.LENGTH_SHORT).show();
			cameraOutput = null;
			return;
		}
		File outPutFile = new File(cameraOutput);
		// A missing or zero-length file means the camera wrote nothing; the empty file is removed
		// and no path is added.
		if (!outPutFile.exists() || outPutFile.length() == 0) {
			Toast.makeText(BaseStationSubmitActivity.this, "无法获取文件:" + cameraOutput, Toast.LENGTH_SHORT).show();
			Log.e(TAG, "无法获取文件:" + cameraOutput + "文件大小为" + outPutFile.exists() + outPutFile.length());
			try {
				new File(cameraOutput).delete();
			} catch (Exception e) {

			}
			cameraOutput = null;
			return;
		}

		Bitmap bitmap = ImageUtils.loadBitmapFromPathLimitSiding(cameraOutput, 1400, 1400);
		// The original path is kept in temp so that file can be deleted after the new image is
		// saved under the new cameraOutput.
		String temp = cameraOutput;
		cameraOutput = new StringBuilder().append(SDcardUtils.SdPath()).append(PHOTO_GRAGH_STORGE)
				.append(File.separatorChar).append("Photo").append(System.currentTimeMillis()).append(".jpg")
				.toString();

		// Reads the location text saved by the listener, so the stamp matches the last recorded
		// fix rather than the in-memory field.
		mylocation = preferences.getString("location", null);

		PictureUtils.saveBitmap(PictureUtils.createBitmap(context, bitmap, mylocation), cameraOutput);

		File file = new File(temp);
		if (file.exists())
			file.delete();
		else
			Toast.makeText(context, "文件不存在", Toast.LENGTH_SHORT).show();

		Log.i(TAG, "setPhotoImage:" + cameraOutput);
		Log.i(TAG, "setPhotoImage:" + cameraOutput);
		// The new path is added to the item's image list, then the item is stored and persisted so
		// the photo is kept with the check item.
		baseStationItem.getImagePathList().add(cameraOutput);

		((ApplicationInstance) getApplication()).setBaseStationItem(baseStationItem);
		DMLManager.getIntance(BaseStationSubmitActivity.this).executeAction(
				new SetCheckItemAction(BaseStationSubmitActivity.this, baseStationItem, bs_id));

		if (myAdapter != null)
			myAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Log.i(TAG, "调用了BaseStationListActivity的onSaveInstanceState");
		// The camera app runs while this activity is in the background; if the activity is
		// recreated, the path is needed again when the result arrives.
		if (cameraOutput != null) {
			outState.putString(CAMERA_OUTPUT_SAVE, cameraOutput);
		}
		// The draft that onCreate restores from the bundle.
		outState.putInt(TEMP_CHECK_STATUS, tempCheckStatus);
		outState.putString(TEMP_COMMENTS_TEXT, commentsEditText.getText().toString());
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		Log.i(TAG, "调用了BaseStationListActivity的onRestoreInstanceState");
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			// A path that is already set is kept; otherwise the one saved before recreation is
			// restored so onActivityResult can find the photo file.
			if (cameraOutput == null) {
				cameraOutput = savedInstanceState.getString(CAMERA_OUTPUT_SAVE);
			}
		}
	}

	/**
	 * Handles each fix from the location client: a network or GPS fix either grades the item by
	 * distance or saves the fix and opens the camera; other result types retry in sensor-only mode
	 * when GPS is on, or give up and reset the photo UI.
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {

			if (location != null) {
				if (location.getLocType() == BDLocation.TypeNetWorkLocation
						|| location.getLocType() == BDLocation.TypeGpsLocation) {
					// Location items build a detailed text of time, method, coordinates and
					// satellites or address; in the distance-check path this text becomes the
					// item's comment.
					if (baseStationItem.isIs_Loc()) {
						StringBuffer sb = new StringBuffer(256);
						sb.append("定位时间 : ");
						sb.append(location.getTime());
						sb.append("\n定位方式 : ");
						if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
							sb.append("网络定位 ");

							Toast.makeText(getApplicationContext(), "定位成功", Toast.LENGTH_SHORT)
									.show();
							// The client is stopped after one good fix; with a 1000 ms scan span
							// it would otherwise keep reporting every second.
							mLocationClient.stop();

						} else if (location.getLocType() == BDLocation.TypeGpsLocation) {
							sb.append("GPS定位 ");
							Toast.makeText(getApplicationContext(), "定位成功", Toast.LENGTH_SHORT)
									.show();
							// A GPS fix restores high-accuracy mode with address lookup for the
							// next request.
							tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
							fandili = true;
							mLocationClient.stop();
						} else if (location.getLocType() == 68) {
							sb.append("离线定位 ");
						} else {
							sb.append(location.getLocType());
						}
						sb.append("\n坐标系标准 :gcj-02 ");
						sb.append("\n经度 : ");
						sb.append(location.getLongitude());
						sb.append("\n纬度 : ");
						sb.append(location.getLatitude());
						// Plain coordinate text kept for stamping photos and saved to preferences
						// in the photo path.
						mylocation = "经度 :" + location.getLongitude() + "  纬度 :" + location.getLatitude();
						if (location.getLocType() == BDLocation.TypeGpsLocation) {
							sb.append("\n卫星数目 : ");
							sb.append(location.getSatelliteNumber());
						} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
							sb.append("\n地址信息 : ");
							sb.append(location.getAddrStr());
						}

						// Example: with a fix radius of 30 m and a station error of 50 m the limit
						// is 80 m, so a distance of 60 m marks the item qualified and 95 m marks
						// it unqualified.
						if (IsRefresh) {
							double length = DistanceOfTwoPoints(location.getLatitude(),
									location.getLongitude(), currentStationInfo.getBs_latitude(),
									currentStationInfo.getBs_Longitude());
							sb.append("\n误差距离 : ");
							double err = location.getRadius() + currentStationInfo.getError();
							sb.append(length + "米");
							if (length < err) {
								submitStatusImageView.setImageResource(R.drawable.status_qualified);
								tempCheckStatus = BaseStationItem.STAUS_OK;
								baseStationItem.setCheckoutStatus(BaseStationItem.STAUS_OK);

							} else {

								submitStatusImageView.setImageResource(R.drawable.status_unqualified);
								tempCheckStatus = BaseStationItem.STAUS_UN_OK;
								baseStationItem.setCheckoutStatus(BaseStationItem.STAUS_UN_OK);
							}
							Log.i(TAG, "LOC:" + sb.toString() + currentStationInfo.getError());
							// The comment field is disabled and filled with the location report,
							// which is also stored and persisted as the item's comment.
							commentsEditText.setEnabled(false);
							locText = sb.toString();
							commentsEditText.setText(locText);
							baseStationItem.setComments(locText);

							((ApplicationInstance) getApplication()).setBaseStationItem(baseStationItem);
							DMLManager.getIntance(context).executeAction(
									new SetCheckItemAction(context, baseStationItem, bs_id));

							Log.e("BaiduLocationApiDem", sb.toString());
							// Reset so a later fix from the photo button takes the camera path.
							IsRefresh = false;
						} else {

							// Photo path: the fix time and text are saved to preferences, which
							// restarts the twenty-minute window, and the camera opens once the
							// dialog is closed.
							locationTime = System.currentTimeMillis();

							SharedPreferences.Editor editor = preferences.edit();

							editor.putLong("locationTime", locationTime);
							editor.putString("location", mylocation);
							editor.commit();

							if (progressDialog != null && progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							findViewById(R.id.photo_camera_bt).setEnabled(true);
							startToCamarer();
						}

					} else {

						// Items without location checking only need the coordinates for the photo
						// stamp; no distance is computed and the status is not changed.
						StringBuffer sb = new StringBuffer(256);
						if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
							Toast.makeText(getApplicationContext(), "定位成功", Toast.LENGTH_SHORT)
									.show();
							mLocationClient.stop();

						} else if (location.getLocType() == BDLocation.TypeGpsLocation) {
							Toast.makeText(getApplicationContext(), "定位成功", Toast.LENGTH_SHORT)
									.show();
							tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
							fandili = true;
							mLocationClient.stop();
						} else {
							location.getLocType();

						}

						// Coordinates in the form "经度 : <lng>   纬度 : <lat>", saved as the stamp
						// text.
						sb.append("经度 : ");
						sb.append(location.getLongitude());
						sb.append("   纬度 : ");
						sb.append(location.getLatitude());

						mylocation = sb.toString();
						findViewById(R.id.photo_camera_bt).setEnabled(true);
						locationTime = System.currentTimeMillis();

						SharedPreferences.Editor editor = preferences.edit();

						editor.putLong("locationTime", locationTime);
						editor.putString("location", mylocation);
						editor.commit();

						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						startToCamarer();

						Log.e("BaiduLocationApiDem", sb.toString());
					}
				} else if (location.getLocType() == BDLocation.TypeServerError) {
					// A server error with GPS on switches to device-sensor mode without address
					// lookup and reapplies the options; the client is left running so later fixes
					// use them.
					if (isOPenGPS(getApplicationContext())) {
						Toast.makeText(getApplicationContext(), "使用GPS定位", Toast.LENGTH_SHORT)
								.show();
						tempMode = LocationClientOption.LocationMode.Device_Sensors;
						fandili = false;
						InitLocation();
					} else {
						// With GPS off the request is abandoned: the client stops, the camera
						// button is re-enabled and the progress dialog, if shown, is closed.
						Toast.makeText(getApplicationContext(), "打开GPS重新定位", Toast.LENGTH_SHORT)
								.show();
						mLocationClient.stop();
						findViewById(R.id.photo_camera_bt).setEnabled(true);
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}

					}

				} else if (location.getLocType() == BDLocation.TypeCriteriaException) {
					
					// Handled the same way as a server error.
					if (isOPenGPS(getApplicationContext())) {
						Toast.makeText(getApplicationContext(), "使用GPS定位", Toast.LENGTH_SHORT)
								.show();
						tempMode = LocationClientOption.LocationMode.Device_Sensors;
						fandili = false;
						InitLocation();
					} else {
						Toast.makeText(getApplicationContext(), "打开GPS重新定位", Toast.LENGTH_SHORT)
								.show();
						mLocationClient.stop();
						findViewById(R.id.photo_camera_bt).setEnabled(true);
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}

					}

				} else {

					// Any other result type is handled the same way as a server error.
					if (isOPenGPS(getApplicationContext())) {
						Toast.makeText(getApplicationContext(), "使用GPS定位", Toast.LENGTH_SHORT)
								.show();
						tempMode = LocationClientOption.LocationMode.Device_Sensors;
						fandili = false;
						InitLocation();
					} else {
						Toast.makeText(getApplicationContext(), "打开GPS重新定位", Toast.LENGTH_SHORT)
								.show();
						mLocationClient.stop();
						findViewById(R.id.photo_camera_bt).setEnabled(true);
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}

					}

				}

			}

		}

	}

	/**
	 * Builds fresh options from tempMode and fandili, with GCJ-02 coordinates, GPS enabled and a
	 * fix every 1000 ms; it must be called before start so a new request uses the current mode.
	 */
	private void InitLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(tempMode);
		option.setCoorType("gcj02");
		int span = 1000;
		option.setOpenGps(true);
		option.setScanSpan(span);
		option.setIsNeedAddress(fandili);
		mLocationClient.setLocOption(option);
	}

	/**
	 * Equatorial radius in meters, so distances come out in meters.
	 */
	private static final double EARTH_RADIUS = 6378137;

	/**
	 * Converts degrees to radians, e.g. 180 becomes π.
	 */
	private static double rad(double d) {
		return d * Math.PI / 180.0;
	}


	/**
	 * Great-circle distance in meters from the haversine formula. Example: two points 0.001
	 * degrees of latitude apart on the same meridian give a = 1.7453e-5 rad and b = 0, so s ≈ a,
	 * and 1.7453e-5 * 6378137 ≈ 111.3195 m.
	 */
	public static double DistanceOfTwoPoints(double lat_a, double lng_a, double lat_b,
			double lng_b) {
		double radLat1 = rad(lat_a);
		double radLat2 = rad(lat_b);
		double a = radLat1 - radLat2;
		double b = rad(lng_a) - rad(lng_b);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		s = s * EARTH_RADIUS;
		// round to four decimal places
		s = Math.round(s * 10000) / 10000.0;
		return s;
	}

	/**
	 * Reports only whether the GPS provider is enabled; network location is not checked.
	 */
	public static final boolean isOPenGPS(Context context) {
		final LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
}
