/*
 * Binds a list of AddPicStationInfo records to rows of the basestation_list_item layout, one row
 * per station. Each row shows the station id and name, a submit icon, a download icon, a hint
 * line, and a photo count once the station is downloaded. Rows are recycled through a Holder kept
 * in the view tag, so every bind rewrites each field. Tapping a row opens
 * AddPicBaseStationObservedListActivity with that row's record.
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
import com.dallelia.jiaowei.activity.basestation.AddPicBaseStationObservedListActivity;
import com.dallelia.jiaowei.model.AddPicStationInfo;

import java.util.ArrayList;

public class AddPicBaseStationAdapter extends BaseAdapter {
    private final static String TAG = "AddPicBaseStationAdapter";
    private Context context;
    /**
     * The caller's list is stored without copying, so changes made to it appear after
     * notifyDataSetChanged. A null list makes getCount throw.
     */
    private ArrayList<AddPicStationInfo> stationInfos;

    public AddPicBaseStationAdapter(Context context,
            ArrayList<AddPicStationInfo> stationInfos) {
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
        // The id is only the position, so it changes when rows are inserted or removed ahead of
        // it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        Holder holder;
        final AddPicStationInfo stationInfo = stationInfos.get(position);
        // A view is inflated only when no recycled one is offered. Its Holder is cached in the
        // tag, so the lookups run once per view.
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
        // This list always hides the check-status icon that the shared row layout also uses in
        // BaseStationAdapter.
        holder.checkedStatus.setVisibility(View.GONE);
        // The default hint is set first and only replaced for submitted stations, so a recycled
        // row never keeps the submitted text.
        holder.content_tip.setText("点击进入合格基站图片补录！");
        if (stationInfo.isBs_issubmit()) {
            holder.isSubmit.setImageResource(R.drawable.bs_listview_tiem_submit);
            holder.content_tip.setText("补录结果已提交至服务器");
        } else {
            holder.isSubmit.setImageResource(R.drawable.bs_listview_tiem_unsubmit);
        }

        if (stationInfo.isBs_isdownload()) {
            holder.isDownload.setImageResource(R.drawable.bs_listview_tiem_download);
            // The count gets the suffix 张, for example a num of 3 shows as 3张.
            holder.num.setText(stationInfo.getNum() + "张");
        } else {
            holder.isDownload.setImageResource(R.drawable.bs_listview_tiem_undownload);
            // Cleared so a recycled row does not show the count of the station it last held.
            holder.num.setText("");
        }
        // The listener is replaced on each bind, so it always captures the station now shown in
        // this row.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                 AddPicBaseStationObservedListActivity.startActivity(context,
                 stationInfo);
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
        TextView  num;

        public Holder(View view) {
            // A null view leaves every field null, and the first setText in getView would then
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
                num = (TextView) view.findViewById(R.id.num);
            }
        }
    }
}
