/*
 * Shows the checkout list layout titled 基站, with a back button that closes the screen.
 */
package com.dallelia.jiaowei.activity.basestation;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.dallelia.jiaowei.R;
import com.dallelia.jiaowei.adapter.StationCheckoutAdapter;

/**
 * 剔除待检基站列表
 *
 */
public class BaseStationAvetoListActivity extends Activity implements
		View.OnClickListener {
	private static final String TAG = "BaseStationAvetoListActivity";
	private StationCheckoutAdapter adapter;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.checkout_list_layout);
		initView();
	}

	private void initView() {
		findViewById(R.id.imageViewBack).setOnClickListener(this);
		((TextView) findViewById(R.id.titleName)).setText("基站");
		listView = (ListView) findViewById(R.id.base_station_list);

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageViewBack:
			finish();
			break;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// When the user returns to this screen, the adapter, if one has been set, is told to
		// redraw so that changed data appears in the list.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

}
