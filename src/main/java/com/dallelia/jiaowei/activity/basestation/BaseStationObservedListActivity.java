/*
 * Shows one base station's inspection rules as an expandable list of rule groups and their check
 * items, then uploads the items' photos one at a time and submits every result to the server.
 * onCreate either parses the rules JSON already held in the StationInfo or asks GetRulesHandler to
 * fetch it, and both paths merge saved check results by item number. Every server reply comes back
 * through onDataRetrieve, which drives the photo chain through the shared index, Uploadcount,
 * haveUpload and uploadMap fields before calling submitResult. onScroll keeps a pinned copy of the
 * top group header in indicatorGroup.
 */
package com.dallelia.jiaowei.activity.basestation;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dallelia.jiaowei.ApplicationInstance;
import com.dallelia.jiaowei.R;
import com.dallelia.jiaowei.dml.DMLManager;
import com.dallelia.jiaowei.dml.UpdateStationAction;
import com.dallelia.jiaowei.handler.GetRulesHandler;
import com.dallelia.jiaowei.handler.SubmitCheckItemHandler;
import com.dallelia.jiaowei.handler.UploadImageInfoHandler;
import com.dallelia.jiaowei.http.DataHandler;
import com.dallelia.jiaowei.http.OnDataRetrieveListener;
import com.dallelia.jiaowei.model.BaseStationItem;
import com.dallelia.jiaowei.model.BaseStationRulesItem;
import com.dallelia.jiaowei.model.StationInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own scroll, click and data listener, so every handler it creates reports
 * back to onDataRetrieve.
 */
public class BaseStationObservedListActivity extends Activity implements
		OnScrollListener, OnClickListener, OnDataRetrieveListener {
	/**
	 * Groups are rules titled by pro_name, and children are each rule's BaseStationItem list
	 * titled by pro_sub_name. The list it holds is the same bsRuleList the activity appends to, so
	 * notifyDataSetChanged is enough to show new data.
	 */
	public class MyExpandableListAdapter extends BaseExpandableListAdapter {
		private Context context;
		private ArrayList<BaseStationRulesItem> rulesItemList;

		public MyExpandableListAdapter(Context context,
				ArrayList<BaseStationRulesItem> itemList) {
			this.context = context;
			this.rulesItemList = itemList;
		}

		/**
		 * Returns only the sub name, so getChildView fetches the item again to read its status.
		 */
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			BaseStationItem item = rulesItemList.get(groupPosition)
					.getBaseStationItem().get(childPosition);
			return item.getPro_sub_name();
		}

		/**
		 * Ids equal the child's position within its group, so they are unique only inside one
		 * group.
		 */
		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			BaseStationRulesItem rulesItem = rulesItemList.get(groupPosition);
			return rulesItem.getBaseStationItem().size();
		}

		/**
		 * Builds a black TextView row 64 px high, left-aligned and vertically centered with a 36
		 * px left inset; the row views below come from inflated layouts instead.
		 */
		public TextView getGenericView() {
			// Layout parameters for the ExpandableListView
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, 64);
			TextView textView = new TextView(BaseStationObservedListActivity.this);
			textView.setLayoutParams(lp);
			// Center the text vertically
			textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			// Set the text starting position
			textView.setPadding(36, 0, 0, 0);
			textView.setTextColor(Color.BLACK);
			return textView;
		}

		/**
		 * Reuses convertView through ChildViewHolder, so findViewById runs only when a row is
		 * first inflated.
		 */
		@Override
		public View getChildView(int groupPosition, final int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ChildViewHolder childViewHolder;

			if (convertView == null) {
				childViewHolder = new ChildViewHolder();
				convertView = mInflater.inflate(R.layout.child_record, null);
				childViewHolder.rollName = (TextView) convertView
						.findViewById(R.id.chiled_textView);
				childViewHolder.checkedStatus = (ImageView) convertView
						.findViewById(R.id.chiled_status);
				convertView.setTag(childViewHolder);
			} else {
				childViewHolder = (ChildViewHolder) convertView.getTag();
			}

			childViewHolder.rollName.setText(getChild(groupPosition,
					childPosition).toString());

			// status
			final BaseStationItem item = rulesItemList.get(groupPosition)
					.getBaseStationItem().get(childPosition);
			// Items with is_check set always show the checked icon whatever their status; others
			// map UN_OK, OK and any other status, such as STAUS_OFF_TEST, to three icons.
			if (item.isIs_check()) {
				childViewHolder.checkedStatus
						.setImageResource(R.drawable.station_checked);
			} else {
				if (item.getCheckoutStatus() == BaseStationItem.STAUS_UN_OK) {
					childViewHolder.checkedStatus
							.setImageResource(R.drawable.check_unok);
				} else if (item.getCheckoutStatus() == BaseStationItem.STAUS_OK) {
					childViewHolder.checkedStatus
							.setImageResource(R.drawable.check_ok);
				} else {
					childViewHolder.checkedStatus
							.setImageResource(R.drawable.un_check);
				}
			}

			// A new listener is attached on every bind because a recycled row may now show a
			// different item; is_check items open nothing, others open BaseStationSubmitActivity
			// with the station id and info.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (item.isIs_check()) {
						return;
					}
					BaseStationSubmitActivity.startActivity(context, bs_id,
							item, currentStationInfo);
				}
			});
			return convertView;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return rulesItemList.get(groupPosition).getPro_name();
		}

		@Override
		public int getGroupCount() {
			return rulesItemList.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		/**
		 * Group rows keep no holder, so findViewById runs on each bind and the arrow follows
		 * isExpanded. onScroll also calls this with the pinned header's view to redraw it for a
		 * new group.
		 */
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			View v;

			if (convertView == null) {
				v = mInflater.inflate(R.layout.list_item, null);
			} else {
				v = convertView;
			}

			TextView textView = (TextView) v.findViewById(R.id.textView);
			textView.setText(getGroup(groupPosition).toString());

			ImageView imageView = (ImageView) v.findViewById(R.id.expland_tag);
			if (isExpanded)
				imageView.setImageResource(R.drawable.expland_on);
			else
				imageView.setImageResource(R.drawable.expland_off);

			return v;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		/**
		 * Returns true while getGroupId and getChildId derive ids from positions.
		 */
		@Override
		public boolean hasStableIds() {
			return true;
		}
	}

	/**
	 * Caches the two child-row widgets in the row's tag.
	 */
	private class ChildViewHolder {
		TextView rollName;
		ImageView checkedStatus;
	}
	private static final String TAG = "BaseStationObservedListActivity";
	private static final String PRE = "BaseStationObservedListActivity--";
	private ExpandableListView listView;
	private FrameLayout indicatorGroup;
	private MyExpandableListAdapter mAdapter;
	/**
	 * The single list shared with mAdapter; both load paths append to it in place.
	 */
	private ArrayList<BaseStationRulesItem> bsRuleList;
	/**
	 * Height of the last group header measured at the top of the list; it stays 0 until one is
	 * measured, and while it is 0 onScroll never moves the pinned header.
	 */
	private int indicatorGroupHeight;
	/**
	 * Group currently drawn in the pinned header; -1 until one is bound.
	 */
	private int indicatorGroupId = -1;
	private LayoutInflater mInflater;
	Context context;
	SharedPreferences preferences;
	ProgressDialog progressDialog;
	/**
	 * Maps an item number, as a string, to the server paths returned for its photos; the upload
	 * callbacks fill it and submitResult reads it.
	 */
	private HashMap<String, ArrayList<String>> uploadMap;
	private GetRulesHandler rulesHandler;
	/**
	 * Replaced in onCreate by the intent's bs_id extra.
	 */
	private String bs_id = "1";
	private StationInfo currentStationInfo;
	/**
	 * Queue of photos to upload, in rule and item order, rebuilt on each confirmed submit.
	 */
	private ArrayList<uploadTag> haveUpload;
	/**
	 * Position in haveUpload of the upload in flight; a retry after an error resends this entry.
	 */
	int index = 0;
	/* 记录上传图片次数 */
	int Uploadcount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		rulesHandler = new GetRulesHandler(this);
		rulesHandler.setOnDataRetrieveListener(this);

		// 去除title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Must follow requestWindowFeature, because window features cannot be requested once
		// content is set.
		setContentView(R.layout.expand_listview_layout);

		Intent intent = getIntent();
		// The station lookup, initView and the check-result merge all key on this id, so it is
		// read first.
		bs_id = intent.getStringExtra("bs_id");
		currentStationInfo = ((ApplicationInstance) getApplication())
				.getsetStationInfo(bs_id);

		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		listView = (ExpandableListView) findViewById(R.id.expandableListView);
		indicatorGroup = (FrameLayout) findViewById(R.id.topGroup);

		// 绑定数据
		bsRuleList = new ArrayList<BaseStationRulesItem>();
		mAdapter = new MyExpandableListAdapter(this, bsRuleList);
		listView.setAdapter(mAdapter);

		listView.setOnScrollListener(this);
		listView.setGroupIndicator(null);
		/**
		 * inflate出indicator group
		 */
		mInflater.inflate(R.layout.list_item, indicatorGroup, true);

		initView();

		// Rules already fetched are parsed from the stored JSON array; otherwise a download
		// starts, and the list stays empty until onDataRetrieve fills it.
		if (currentStationInfo.isBs_isdownload()) {
			try {
				String result = currentStationInfo.getBs_download();
				Log.i(TAG, "result:" + result);
				JSONArray jsonArray = new JSONArray(result);

				for (int jsonIndex = 0; jsonIndex < jsonArray.length(); jsonIndex++) {
					JSONObject ruleJson = jsonArray.getJSONObject(jsonIndex);
					BaseStationRulesItem item = new BaseStationRulesItem();
					if (item != null) {
						item.load(BaseStationObservedListActivity.this, ruleJson);
						// Rules whose load leaves pro_name null are not added.
						if (item.getPro_name() != null) {
							bsRuleList.add(item);
						}
					}
				}
			} catch (JSONException e) {
				// A malformed array stops parsing at the bad entry; rules added before it stay in
				// the list.
				Log.e("BaseStationRulesItem", "json error!!!!!!!!!");
				e.printStackTrace();
			}

			// load check item
			HashMap<String, BaseStationItem> map = BaseStationItem
					.getBaseStationCheckItemListFromDB(this, bs_id);
			// Each item takes status, comments and photo paths from the map entry keyed by its
			// number as a string. Items without an entry start as STAUS_OFF_TEST with an empty
			// comment and no photos, which blocks submission unless the YPFJ rule in onClick
			// applies.
			for (int i = 0; i < bsRuleList.size(); i++) {
				BaseStationRulesItem rulesItem = bsRuleList.get(i);
				ArrayList<BaseStationItem> bsRuleItemList = rulesItem
						.getBaseStationItem();
				for (int j = 0; j < bsRuleItemList.size(); j++) {
					BaseStationItem item = bsRuleItemList.get(j);
					BaseStationItem itemResult = map
							.get(item.getNumber() + "");
					if (itemResult != null) {
						item.setCheckoutStatus(itemResult.getCheckoutStatus());
						item.setComments(itemResult.getComments());
						item.setImagePathList(itemResult.getImagePathList());
					} else {
						item.setCheckoutStatus(BaseStationItem.STAUS_OFF_TEST);
						item.setComments("");
						item.setImagePathList(new ArrayList<String>());
					}
				}
				rulesItem.setBaseStationItem(bsRuleItemList);
			}
		} else {
			// 下载规范
			SharedPreferences preferences = getSharedPreferences(
					"jiaowei_userinfo", Context.MODE_PRIVATE);
			String name = preferences.getString("name", null);
			String passwd = preferences.getString("passwd", null);

			// Credentials come from the jiaowei_userinfo preferences, and a missing entry is
			// passed as null; the reply arrives in onDataRetrieve through rulesHandler.
			rulesHandler.check(currentStationInfo.getBs_id() + "", name, passwd);
			Toast.makeText(this, "正在下载，请勿离开!", Toast.LENGTH_SHORT).show();
		}

		// Redraws with whatever was loaded synchronously; on a fresh download this is an empty
		// list until the callback.
		if(mAdapter != null){
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Wires the back and submit buttons, sets the title and resets the stored location time.
	 */
	private void initView() {
		((ImageView) findViewById(R.id.imageViewBack)).setOnClickListener(this);
		findViewById(R.id.btn_submit_all).setOnClickListener(this);
		TextView titleText = (TextView) findViewById(R.id.titleName);
		titleText.setText("单站现场检查规范");

		/*
		 * 基站改变时重置定位时间
		 */
		preferences = getSharedPreferences("jiaowei_userinfo",
				Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		// locationTime is zeroed, and jzid set to bs_id, when no jzid is stored or it differs from
		// bs_id; reopening the same station keeps the old time. Both branches write the same
		// values.
		if (preferences.getString("jzid", null) == null) {
			editor.putLong("locationTime", 0);
			editor.putString("jzid", bs_id);
		} else if (!preferences.getString("jzid", null).equals(bs_id)) {
			editor.putLong("locationTime", 0);
			editor.putString("jzid", bs_id);
		}
		// Runs even when nothing changed and writes synchronously.
		editor.commit();
	}

	/**
	 * Passes the StationInfo through the application object rather than the intent; only its id
	 * travels, as a string extra, and onCreate uses it to fetch the info back.
	 * FLAG_ACTIVITY_NEW_TASK lets callers pass a non-Activity context.
	 */
	public static void startActivity(Context context, StationInfo stationInfo) {
		Intent intent = new Intent(context,
				BaseStationObservedListActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("bs_id", stationInfo.getBs_id() + "");

		((ApplicationInstance) context.getApplicationContext())
				.setStationInfo(stationInfo);

		context.startActivity(intent);
	}

	/**
	 * 数据回调：下载规范、上传图片、提交结果
	 */
	@Override
	public void onDataRetrieve(DataHandler dataHandler, int resultCode,
			Object data) {
		// The download reply is matched to rulesHandler by identity. Upload and submit replies are
		// matched by type, because a new handler is created for each of those requests.
		if (dataHandler == rulesHandler) {
			if (resultCode == DataHandler.OK) {
				/*
				 * 已经成功下载到规范JSON字符串，格式：eg[{},{},...]
				 */
				Log.i(TAG, "RULES:" + data);
				Toast.makeText(this, "下载成功!", Toast.LENGTH_SHORT).show();
				// The JSON is kept on the StationInfo, which goes to the application object and to
				// DMLManager as an UpdateStationAction. onCreate takes the parse branch whenever
				// bs_isdownload is true.
				currentStationInfo.setBs_download((String) data);
				currentStationInfo.setBs_isdownload(true);
				// 将规范保存到内存
				((ApplicationInstance) getApplication())
						.setStationInfo(currentStationInfo);
				DMLManager.getIntance(this).executeAction(
						new UpdateStationAction(currentStationInfo, this));

				// Parsing and the check-result merge repeat the onCreate steps, appending to
				// bsRuleList.
				try {
					String result = currentStationInfo.getBs_download();
					System.out.println("result:" + result);
					JSONArray jsonArray = new JSONArray(result);

					for (int jsonIndex = 0; jsonIndex < jsonArray.length(); jsonIndex++) {
						JSONObject ruleJson = jsonArray.getJSONObject(jsonIndex);
						BaseStationRulesItem item = new BaseStationRulesItem();
						if (item != null) {
							item.load(BaseStationObservedListActivity.this, ruleJson);
							if (item.getPro_name() != null) {
								bsRuleList.add(item);
							}
						}
					}
				} catch (JSONException e) {
					Log.e("BaseStationRulesItem", "json error!!!!!!!!!");
					e.printStackTrace();
				}

				// load check item
				HashMap<String, BaseStationItem> map = BaseStationItem
						.getBaseStationCheckItemListFromDB(this, bs_id);
				for (int i = 0; i < bsRuleList.size(); i++) {
					BaseStationRulesItem rulesItem = bsRuleList.get(i);
					ArrayList<BaseStationItem> bsRuleItemList = rulesItem
							.getBaseStationItem();
					for (int j = 0; j < bsRuleItemList.size(); j++) {
						BaseStationItem item = bsRuleItemList.get(j);
						BaseStationItem itemResult = map
								.get(item.getNumber()+"");
						if (itemResult != null) {
							item.setCheckoutStatus(itemResult
									.getCheckoutStatus());
							item.setComments(itemResult.getComments());
							item.setImagePathList(itemResult
									.getImagePathList());
						} else {
							item.setCheckoutStatus(BaseStationItem.STAUS_OFF_TEST);
							item.setComments("");
							item.setImagePathList(new ArrayList<String>());
						}
					}
					rulesItem.setBaseStationItem(bsRuleItemList);
				}
				
				if(mAdapter != null){
					mAdapter.notifyDataSetChanged();
				}
			} else if (resultCode == DataHandler.ERROR) {
				Toast.makeText(this, "下载失败，请检查网络连接", Toast.LENGTH_SHORT).show();
			}
		} else if (dataHandler instanceof UploadImageInfoHandler) {
			Log.e(TAG, "UploadImageInfoHandler revoke");
			if (resultCode == DataHandler.OK) {
				/*
				 * 图片上传成功后走的。
				 */
				String s = (String) data;
				// The scan starts at 0 and stops at the first entry not yet marked done, which is
				// the upload that just finished, because entries are marked strictly in order.
				// With three photos: the first reply marks entry 0 and sends 1, the second marks 1
				// and sends 2, and the third reaches the last entry and submits.
				index = 0;
				for (; index < haveUpload.size(); index++) {
					// The last entry is never marked. Reaching it means every earlier entry is
					// done, so its path completes the set and submission starts.
					if (index == haveUpload.size() - 1) {
						haveUpload.get(index).newPath = s;
						// Items with is_check set have no uploadMap entry, so paths returned for
						// their photos are not kept.
						if (uploadMap.get(haveUpload.get(index).ruleID) != null) {
							uploadMap.get(haveUpload.get(index).ruleID).add(s);
							progressDialog.setProgress(index + 1);
						}
						Uploadcount = 0;
						progressDialog.dismiss();
						Toast.makeText(this, "所有图片上传成功！", Toast.LENGTH_SHORT)
								.show();
						Log.i(TAG, "submit");
						submitResult();
					} else if (haveUpload.get(index).tag == false) {
						haveUpload.get(index).newPath = s;
						haveUpload.get(index).tag = true;

						if (uploadMap.get(haveUpload.get(index).ruleID) != null) {
							uploadMap.get(haveUpload.get(index).ruleID).add(s);
						}
						Uploadcount = 0;
						progressDialog.setProgress(index + 1);

						UploadImageInfoHandler uploadImageInfoHandler = new UploadImageInfoHandler(
								BaseStationObservedListActivity.this);
						uploadImageInfoHandler
								.setOnDataRetrieveListener(BaseStationObservedListActivity.this);

						// Sends the next entry. Entries whose uploadFile returns false are marked
						// done and skipped, and index moves to the first entry that was sent.
						int i = index + 1;
						for (i = index + 1; i < haveUpload.size(); i++) {
							if (uploadImageInfoHandler.uploadFile(
									haveUpload.get(i).oldPath,
									haveUpload.get(i).name,
									haveUpload.get(i).pass, bs_id,
									haveUpload.get(i).ruleID) == true) {
								index = i;
								break;
							} else {
								// A skipped file still advances the bar; i + 1 counts the
								// skipped file and those before it, e.g. skipping i = 2 sets
								// progress 3.
								progressDialog.setProgress(i + 1);
								haveUpload.get(i).tag = true;
							}
						}
						// If every remaining entry was skipped, no further reply will come, so
						// submission starts here.
						if (i == haveUpload.size()) {
							progressDialog.dismiss();
							submitResult();
						}

						// Leaves the scan once the finished entry is handled, so later entries are
						// untouched.
						break;
					}
				}

				Log.e(TAG, "RULES:" + index + haveUpload.size() + s);
			} else if (resultCode == DataHandler.ERROR) {
				/*
				 * 图片上传失败后走的。
				 */
				if (Uploadcount < 5) {
					// Resends the entry at index. With the counter reset after each success, a
					// file is tried at most six times before the upload is abandoned.
					Uploadcount++;
					UploadImageInfoHandler uploadImageInfoHandler = new UploadImageInfoHandler(
							BaseStationObservedListActivity.this);
					uploadImageInfoHandler
							.setOnDataRetrieveListener(BaseStationObservedListActivity.this);
					uploadImageInfoHandler.uploadFile(
							haveUpload.get(index).oldPath,
							haveUpload.get(index).name,
							haveUpload.get(index).pass, bs_id,
							haveUpload.get(index).ruleID);
				} else {
					// Giving up dismisses the progress bar and re-enables the submit button, and
					// no results are submitted.
					Toast.makeText(this, "网络不佳，上传失败！", Toast.LENGTH_SHORT).show();
					Uploadcount = 0;
					progressDialog.dismiss();
					findViewById(R.id.btn_submit_all).setEnabled(true); // 设置完成按钮为可点击状态
				}

			}
		} else if (dataHandler instanceof SubmitCheckItemHandler) {
			/**
			 * 提交回调函数
			 */
			if (resultCode == DataHandler.OK) {
				/**
				 * 提交成功
				 */
				Toast.makeText(this, "提交成功！", Toast.LENGTH_SHORT).show();

				// The station is marked submitted and passed to the application object and
				// DMLManager before finish, so the flag outlives this screen.
				currentStationInfo.setBs_issubmit(true);

				((ApplicationInstance) getApplication())
						.setStationInfo(currentStationInfo);
				DMLManager.getIntance(this).executeAction(
						new UpdateStationAction(currentStationInfo, this));

				finish();
			} else if (resultCode == DataHandler.ERROR) {
				/**
				 * 提交失败
				 */

				if ((Integer) data == 2) {
					// A code of 2 in data is treated as an earlier submission and handled like
					// success.
					Toast.makeText(this, "该基站数据已经提交，请勿重复提交！",
							Toast.LENGTH_SHORT).show();
					currentStationInfo.setBs_issubmit(true);

					((ApplicationInstance) getApplication())
							.setStationInfo(currentStationInfo);
					DMLManager
							.getIntance(this)
							.executeAction(
									new UpdateStationAction(currentStationInfo,
											this));

					finish();
				} else {
					// Any other failure leaves the station unsubmitted and re-enables the button
					// for another try.
					findViewById(R.id.btn_submit_all).setEnabled(true); // 设置完成按钮为可点击状态
					Toast.makeText(this, "网络故障，提交失败！", Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
	}

	/**
	 * 提交检查结果
	 */
	private void submitResult() {
		// submit all rules
		JSONObject jsonObjectSubmit = new JSONObject();
		// Builds {bs_result:[{sub_pro_id, check_result, comment, image_list:[{image}]}],
		// bs_isFull} from every item without is_check. Image paths come from uploadMap, so the
		// uploads must run first for them to appear.
		JSONArray arrayResult = new JSONArray();
		for (int i = 0; i < bsRuleList.size(); i++) {
			BaseStationRulesItem rulesItem = bsRuleList.get(i);
			for (int j = 0; j < rulesItem.getBaseStationItem().size(); j++) {
				BaseStationItem item = rulesItem.getBaseStationItem().get(j);
				if (item.isIs_check()) {
					continue;
				}
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("sub_pro_id", item.getNumber() + "");
					jsonObject.put("check_result", item.getCheckoutStatus());
					jsonObject.put("comment", item.getComments());

					JSONArray array = new JSONArray();
					if (uploadMap.get(item.getNumber() + "") != null) {
						for (int k = 0; k < uploadMap.get(item.getNumber() + "")
								.size(); k++) {
							JSONObject jsonObject1 = new JSONObject();
							jsonObject1
									.put("image",
											uploadMap.get(item.getNumber() + "")
													.get(k));
							Log.e(TAG, uploadMap.get(item.getNumber() + "")
									.get(k) + "");
							array.put(jsonObject1);
						}
					}
					jsonObject.put("image_list", array);
				} catch (JSONException e) {
					// A failed put leaves that item's object partly filled, but it is still added
					// to the array.
					e.printStackTrace();
				}
				arrayResult.put(jsonObject);
			}
		}

		try {
			jsonObjectSubmit.put("bs_result", arrayResult);
			jsonObjectSubmit.put("bs_isFull", currentStationInfo.isBs_isfull());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String param = jsonObjectSubmit.toString();
		Log.e(TAG, "submit:" + param);
		SubmitCheckItemHandler handler = new SubmitCheckItemHandler(this);
		handler.setOnDataRetrieveListener(this);
		SharedPreferences preferences = getSharedPreferences(
				"jiaowei_userinfo", Context.MODE_PRIVATE);
		String name = preferences.getString("name", null);
		String passwd = preferences.getString("passwd", null);

		// The reply comes back through the SubmitCheckItemHandler branch of onDataRetrieve.
		handler.check(name, passwd, bs_id, param);
	}

	/**
	 * One queued photo: credentials, local path, owning item number, the server path once
	 * uploaded, and tag, which marks it done or skipped.
	 */
	class uploadTag {
		public uploadTag() {
		}

		public String name;
		public String pass;
		public boolean tag = false;
		public String oldPath = "";
		public String newPath = "";
		public String ruleID = "";
	}
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageViewBack:
			finish();
			break;
		case R.id.btn_submit_all:
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("提示").setCancelable(false).setMessage("确认提交至服务器？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// Submission is allowed when every item without is_check has a
									// status other than STAUS_OFF_TEST.
									boolean isCanSubmit = true;
									for (int i = 0; i < bsRuleList.size(); i++) {
										BaseStationRulesItem rulesItem = bsRuleList
												.get(i);
										ArrayList<BaseStationItem> itemList = rulesItem
												.getBaseStationItem();
										for (int j = 0; j < itemList.size(); j++) {
											if (itemList.get(j).isIs_check()) {
												continue;
											}
											if (itemList.get(j)
													.getCheckoutStatus() == BaseStationItem.STAUS_OFF_TEST) {
												isCanSubmit = false;
												break;
											}
										}
									}
									
									// Even with untested items, a single item anywhere that is
									// flagged YPFJ and marked STAUS_UN_OK allows submission; this
									// pass does not skip is_check items.
									if(!isCanSubmit){
										for (int i = 0; i < bsRuleList.size(); i++) {
											BaseStationRulesItem rulesItem = bsRuleList.get(i);
											ArrayList<BaseStationItem> itemList = rulesItem.getBaseStationItem();
											for (int j = 0; j < itemList.size(); j++) {
											    if(itemList.get(j).isIs_YPFJ() && itemList.get(j).getCheckoutStatus() == BaseStationItem.STAUS_UN_OK){
											    	isCanSubmit = true;
											    	break;
											    }
											}
										}
									
									}
									    
									
									if (isCanSubmit){
										// Stays disabled until an upload or submit failure
										// re-enables it, or the screen finishes.
										findViewById(R.id.btn_submit_all)
												.setEnabled(false); // 设置完成按钮为不可点击状态
										SharedPreferences preferences = getSharedPreferences(
												"jiaowei_userinfo",
												Context.MODE_PRIVATE);
										String name = preferences.getString(
												"name", null);
										String passwd = preferences.getString(
												"passwd", null);
										// Photos of every item are queued, but only items without
										// is_check get an empty list in uploadMap for the
										// callbacks to fill.
										haveUpload = new ArrayList<uploadTag>();
										uploadMap = new HashMap<String, ArrayList<String>>();
										for (int i = 0; i < bsRuleList.size(); i++) {
											BaseStationRulesItem rulesItem = bsRuleList
													.get(i);
											ArrayList<BaseStationItem> itemList = rulesItem
													.getBaseStationItem();
											for (int j = 0; j < itemList.size(); j++) {
												ArrayList<String> imageList = itemList
														.get(j)
														.getImagePathList();
												ArrayList<String> pathList = new ArrayList<String>();
												for (int k = 0; k < imageList
														.size(); k++) {
													uploadTag tag = new uploadTag();
													String path = imageList
															.get(k);
													tag.name = name;
													tag.pass = passwd;
													tag.oldPath = path;
													tag.ruleID = itemList
															.get(j)
															.getNumber() + "";
													haveUpload.add(tag);
												}

												if (itemList.get(j)
														.isIs_check()) {
													continue;
												}
												uploadMap.put(itemList.get(j)
														.getNumber() + "",
														pathList);
											}
										}
										Toast.makeText(context, "开始上传，请勿离开！",
												Toast.LENGTH_SHORT).show();
										// With no photos, results are submitted at once. Otherwise
										// the bar's maximum is the photo count, and the first
										// sendable photo starts, while any that uploadFile rejects
										// are skipped and counted.
										if (haveUpload.size() > 0) {
											progressDialog = new ProgressDialog(
													context);
											progressDialog
													.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
											progressDialog.setMax(haveUpload
													.size());
											progressDialog.show();
											Log.i(TAG, "UPLOAD THE FIRST");
											UploadImageInfoHandler uploadImageInfoHandler = new UploadImageInfoHandler(
													BaseStationObservedListActivity.this);
											uploadImageInfoHandler
													.setOnDataRetrieveListener(BaseStationObservedListActivity.this);

											int i = 0;
											for (; i < haveUpload.size(); i++) {
												if (uploadImageInfoHandler
														.uploadFile(
																haveUpload
																		.get(i).oldPath,
																haveUpload
																		.get(i).name,
																haveUpload
																		.get(i).pass,
																bs_id,
																haveUpload
																		.get(i).ruleID) == true) {
													index = i;
													break;
												} else {
													progressDialog
															.setProgress(i + 1);
													haveUpload.get(i).tag = true;
												}
											}
											// Every photo was rejected, so no callback will come
											// and submission starts directly.
											if (i == haveUpload.size()) {
												progressDialog.dismiss();
												submitResult();
											}
										} else {
											submitResult();
										}
									} else {
										Toast.makeText(context, "您有未验收完成项，不能提交", Toast.LENGTH_SHORT).show();
									}
								}
							})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
			builder.create();
			builder.show();

			break;
		}

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Redraws rows from the current item objects when the screen returns to the front, for
		// example after BaseStationSubmitActivity closes.
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Keeps indicatorGroup as a pinned copy of the group header that owns the topmost visible row,
	 * and pushes it up as the next header arrives.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		ExpandableListView listView = (ExpandableListView) view;
		// The row under the list's top-left pixel decides which group is current.
		int npos = view.pointToPosition(0, 0);
		if (npos == AbsListView.INVALID_POSITION)
			return;
		long pos = listView.getExpandableListPosition(npos);
		int childPos = ExpandableListView.getPackedPositionChild(pos);
		int groupPos = ExpandableListView.getPackedPositionGroup(pos);
		// When a group header sits at the very top, it is visible itself, so the pinned copy is
		// hidden and that header's height is recorded; when a child is at the top, the copy is
		// shown.
		if (childPos == AbsListView.INVALID_POSITION) {
			/**
			 * get the view of expanded group, and record its height
			 */
			View groupView = listView.getChildAt(npos
					- listView.getFirstVisiblePosition());
			indicatorGroupHeight = groupView.getHeight();
			indicatorGroup.setVisibility(View.GONE);
		} else {
			indicatorGroup.setVisibility(View.VISIBLE);
		}
		// showing the indicator group
		if (indicatorGroupHeight == 0)
			return;
		// update the indicator group
		if (groupPos != indicatorGroupId) {
			// Rebinds the view inflated into indicatorGroup in onCreate, passing it as convertView
			// so getGroupView fills it in place.
			mAdapter.getGroupView(groupPos, listView.isGroupExpanded(groupPos),
					indicatorGroup.getChildAt(0), null);
			indicatorGroupId = groupPos;
			Log.e(TAG, PRE + "bind to new group,group position = " + groupPos);
			indicatorGroup.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clicking the pinned header collapses the group it shows.
					listView.collapseGroup(indicatorGroupId);
				}
			});
		}
		// set the top margin to simulate the push and pull up action
		if (indicatorGroupId == -1)
			return;
		int showHeight = indicatorGroupHeight; // the default height is the
												// totalHeight
		int nEndPos = listView.pointToPosition(0, indicatorGroupHeight);
		if (nEndPos != AbsListView.INVALID_POSITION) {
			long pos2 = listView.getExpandableListPosition(nEndPos);
			int groupPos2 = ExpandableListView.getPackedPositionGroup(pos2);
			if (groupPos2 != indicatorGroupId) {
				// update the show part height
				View viewNext = listView
						.getChildAt(nEndPos - listView.getFirstVisiblePosition());
				showHeight = viewNext.getTop();

				Log.e(TAG, PRE
						+ "update the show part height of indicator group:"
						+ showHeight);
			}
			android.view.ViewGroup.MarginLayoutParams mlp = (android.view.ViewGroup.MarginLayoutParams) indicatorGroup
					.getLayoutParams();
			// If that row belongs to another group, the header shifts up by the overlap. For
			// example, a height of 64 and a next-row top of 40 give topMargin -24, leaving 40 px
			// visible; when the same group continues, showHeight stays 64 and the margin is 0.
			mlp.topMargin = -(indicatorGroupHeight - showHeight);
			indicatorGroup.setLayoutParams(mlp);
		}
	}

	/**
	 * Nothing happens on state changes; all the work is done in onScroll.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
