/*
 * Binds StationInfo records to rows of the basestation_list_item layout, showing id, name, a
 * completeness icon, and submit and download icons. The hint text follows the station's state:
 * submitted, downloaded, or not yet downloaded. Rows are recycled through a Holder kept in the
 * view tag. Tapping a row opens BaseStationObservedListActivity, but only for stations not yet
 * submitted.
 */
package com.dallelia.jiaowei.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallelia.jiaowei.R;
import com.dallelia.jiaowei.activity.basestation.BaseStationObservedListActivity;
import com.dallelia.jiaowei.model.StationInfo;

import java.util.ArrayList;

public class BaseStationAdapter extends BaseAdapter {
	private final static String TAG = "BaseStationAdapter";
	private Context context;
	/**
	 * The caller's list is stored without copying, so later changes appear after
	 * notifyDataSetChanged.
	 */
	private ArrayList<StationInfo> stationInfos;

	public BaseStationAdapter(Context context,
			ArrayList<StationInfo> stationInfos) {
		super();
		this.context = context;
		this.stationInfos = stationInfos;
	}

	@Override
	public int getCount() {
		return stationInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return stationInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it is not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		final StationInfo stationInfo = stationInfos.get(position);
		Holder holder;
		// A row is inflated only when no recycled view is offered; otherwise the cached Holder is
		// taken from the tag.
		if (view == null) {
			view = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.basestation_list_item, parent, false);
			holder = new Holder(view);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		holder.titleNumber.setText("编号: " + stationInfo.getBs_id());
		holder.title.setText("名称: " + stationInfo.getBs_name());

		// Only the last decimal digit of the value matters, and 1 means incomplete. For example,
		// 21 gives 1 and a question icon, while 10 or 12 give the full-check icon. A negative
		// value such as -1 gives -1 in Java and counts as full.
		boolean isFull = true;
		if ((stationInfo.isBs_isfull() % 10) == 1) {
			isFull = false;
		}
		if (isFull) {
			holder.checkedStatus
					.setImageResource(R.drawable.bs_list_item_all_check);
		} else {
			holder.checkedStatus
					.setImageResource(R.drawable.bs_list_item_question_check);
		}

		// A submitted station always shows the download icon, whatever its download flag says.
		if (stationInfo.isBs_issubmit()) {
			holder.isSubmit.setImageResource(R.drawable.bs_listview_tiem_submit);
			holder.isDownload
					.setImageResource(R.drawable.bs_listview_tiem_download);
			holder.content_tip.setText("已提交至服务器，等待验收！");
		} else {
			holder.isSubmit.setImageResource(R.drawable.bs_listview_tiem_unsubmit);

			// Before submission, the hint and icon depend on whether the content has been
			// downloaded.
			if (stationInfo.isBs_isdownload()) {
				holder.content_tip.setText("点击进入现场验收！");
				holder.isDownload
						.setImageResource(R.drawable.bs_listview_tiem_download);
			} else {
				holder.content_tip.setText("点击进入下载验收内容！");
				holder.isDownload
						.setImageResource(R.drawable.bs_listview_tiem_undownload);
			}

		}

	 // The listener is set on every bind. Submitted rows stay clickable, but the click does
	 // nothing for them.
	 view.setOnClickListener(new View.OnClickListener() {

	 @Override
	 public void onClick(View v) {
	 if (!stationInfo.isBs_issubmit()) {
		 BaseStationObservedListActivity.startActivity(context,
	        stationInfo);
	 }
	 }
	 });
		return view;
	}

	private class Holder {
		TextView titleNumber;
		TextView title;
		ImageView checkedStatus;
		ImageView isDownload;
		ImageView isSubmit;
		TextView content_tip;

		public Holder(View view) {
			// A null view leaves the fields null, and the first setText in getView would then
			// throw.
			if (view != null) {
				titleNumber = (TextView) view
						.findViewById(R.id.station_list_titleNumber);
				title = (TextView) view.findViewById(R.id.station_list_title);
				checkedStatus = (ImageView) view
						.findViewById(R.id.station_list_status);
				isDownload = (ImageView) view
						.findViewById(R.id.listview_tiem_isdownload);
				isSubmit = (ImageView) view
						.findViewById(R.id.listview_tiem_issubmit);
				content_tip = (TextView) view
						.findViewById(R.id.listview_content_tip);
			}
		}
	}
}
