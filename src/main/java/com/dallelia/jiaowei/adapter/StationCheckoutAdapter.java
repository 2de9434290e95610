/*
 * Builds rows for the checked-out stations list. Each row shows the station's number and name with
 * their label prefixes. A status icon is chosen by whether the station has been submitted.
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
import com.dallelia.jiaowei.model.StationInfo;

import java.util.ArrayList;

/**
 * List adapter for checked-out stations, in checkout_list_item. The list is held by reference.
 */
public class StationCheckoutAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<StationInfo> stationInfos;

	public StationCheckoutAdapter(Context context,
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
		// Ids are positions, so they shift whenever the held list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		StationInfo stationInfo = stationInfos.get(position);
		// A new row is inflated only when no recycled view is given. All three child views are set
		// on every call, so a recycled row keeps nothing from the station it showed before.
		if (view == null) {
			view = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.checkout_list_item, parent, false);
		}
		((TextView) view.findViewById(R.id.checkout_list_number)).setText("编号: " + stationInfo.getBs_id());
		((TextView) view.findViewById(R.id.checkout_list_title)).setText("名称: " + stationInfo.getBs_name());
		((ImageView) view.findViewById(R.id.checkout_list_status))
				.setImageResource(stationInfo.isBs_issubmit() ? R.drawable.bs_listview_tiem_submit
						: R.drawable.bs_listview_tiem_unsubmit);
		return view;
	}
}
