/*
 * Backs the city spinner with the list passed in. It keeps a reference to that list rather than a
 * copy, so later changes to the list show up in the count and rows. The closed view and the
 * dropdown rows both go through bind and differ only in the layout they inflate.
 */
package com.dallelia.jiaowei.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallelia.jiaowei.R;
import com.dallelia.jiaowei.model.UserCityBean;

import java.util.ArrayList;

/**
 * The city spinner's adapter: the city names, in spinner_item_flow when closed and in
 * spinner_down_item when dropped down.
 */
public class CitysSpinnerAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<UserCityBean> citys;

	public CitysSpinnerAdapter(Context context, ArrayList<UserCityBean> citys) {
		super();
		this.context = context;
		this.citys = citys;
	}

	@Override
	public int getCount() {
		return citys.size();
	}

	@Override
	public Object getItem(int position) {
		return citys.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids follow the list order rather than the city.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return bind(position, convertView, parent, R.layout.spinner_item_flow);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return bind(position, convertView, parent, R.layout.spinner_down_item);
	}

	/**
	 * A recycled view is reused with only its text reset. Inflating with the parent but without
	 * attaching gives the view the parent's layout params.
	 */
	private View bind(int position, View convertView, ViewGroup parent, int layout) {
		View view = convertView;
		if (view == null) {
			view = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(layout, parent, false);
		}
		((TextView) view.findViewById(R.id.itemText)).setText(citys.get(position).getCity_name());
		return view;
	}
}
