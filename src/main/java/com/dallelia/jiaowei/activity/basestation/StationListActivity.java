/*
 * Shows the base stations of the city picked in a spinner, filled from the local database and kept
 * in step with a server list. The city choices come from the "citys" intent extra. Picking a city
 * runs SetBSData, which shows the stored stations at once and asks CitysHandler for the server
 * copy. The reply arrives in onDataRetrieve, which saves, replaces or deletes database rows to
 * match the server and refills the list, or falls back to stored data on a network error. A search
 * dialog filters the same list by id or name and by full state, with the checkbox choice kept in
 * tag.
 */
package com.dallelia.jiaowei.activity.basestation;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dallelia.jiaowei.R;
import com.dallelia.jiaowei.adapter.BaseStationAdapter;
import com.dallelia.jiaowei.adapter.CitysSpinnerAdapter;
import com.dallelia.jiaowei.dml.DMLManager;
import com.dallelia.jiaowei.dml.DeleteStationAction;
import com.dallelia.jiaowei.dml.SaveStationAction;
import com.dallelia.jiaowei.handler.CitysHandler;
import com.dallelia.jiaowei.http.DataHandler;
import com.dallelia.jiaowei.http.OnDataRetrieveListener;
import com.dallelia.jiaowei.model.StationInfo;
import com.dallelia.jiaowei.model.UserCityBean;
import com.dallelia.jiaowei.utils.ParseCitysUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One object serves as the click listener for every view, dispatching on view id in onClick, and
 * as the reply listener for the data handler.
 */
public class StationListActivity extends Activity implements View.OnClickListener, OnDataRetrieveListener {
    private final static String TAG = "StationListActivity";
    private ListView listView;
    private BaseStationAdapter adapter;

    private Spinner Citys;

    private Context context;

    /**
     * Shared by the initial load, the search branches and the server reply. All but the load in
     * SetBSData and the error branch of onDataRetrieve clear and refill this same list object,
     * then call notifyDataSetChanged.
     */
    private ArrayList<StationInfo> stationInfosList;
    private String citycode;

    SharedPreferences preferences;
    /**
     * Holds the stations built from the last server reply that was read. The search branches in
     * onClick declare local lists of the same name and do not touch this field.
     */
    ArrayList<StationInfo> tempList;

    private  ImageView serch;
    Dialog dialog;
    private EditText serch_text;
    private CheckBox isfull;
    private CheckBox isnotfull;
    private ImageView delete_text;
    private int tag = 0;//搜索条件。0不包括是否充电，1为充满，2为未充满

    private CitysHandler citysHandler;

    ArrayList<UserCityBean> Citydata;
    CitysSpinnerAdapter spinnerAdapter;

    /**
     * The raw "citys" extra is kept so it can be passed unchanged to HGJZListActivity. count is
     * the spinner position last selected and goes with it.
     */
    String citys;
    int count=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // SetBSData replaces this handler on every city load, and onDataRetrieve only accepts
        // replies from whichever instance is current.
        citysHandler = new CitysHandler(getApplication());
        citysHandler.setOnDataRetrieveListener(this);
        initView();
    }

    private void initView() {
        // Android requires window features to be requested before setContentView; calling it after
        // content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.basestation_list_layout);
        ((TextView) findViewById(R.id.titleName)).setText("基站列表");
        listView = (ListView) findViewById(R.id.base_station_list);
        Citys = (Spinner) findViewById(R.id.base_station_city);
        findViewById(R.id.refresh).setOnClickListener(this);
        findViewById(R.id.serchs).setOnClickListener(this);
        findViewById(R.id.add_pic).setOnClickListener(this);

        Intent intent1 = getIntent();
        citys = intent1.getStringExtra("citys");
        // Citydata lines up with the spinner rows, so a spinner position indexes straight into it
        // to find the city code.
        Citydata = ParseCitysUtils.ParseCitys(citys);
        Log.e("111", intent1.getStringExtra("citys"));
        spinnerAdapter = new CitysSpinnerAdapter(getApplication(), Citydata);
        Citys.setAdapter(spinnerAdapter);
        Citys.setSelection(0);

        Citys.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Every database query, server request and sync step below is scoped to this city
                // code, so it must be set before SetBSData runs.
                citycode = Citydata.get(position).getCity_code();
                // Kept so the next screen can open on the same spinner row.
                count = position;

                SetBSData();

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    //刷新保站数据
    public void SetBSData() {
        preferences = getSharedPreferences("jiaowei_userinfo", Activity.MODE_PRIVATE);
        // Both values are null when no credentials have been stored, and they are passed to check
        // as they are.
        String name_temp = preferences.getString("name", null);
        String passwd_temp = preferences.getString("passwd", null);
        // This request is asynchronous, and its answer arrives in onDataRetrieve. The DB list
        // below is shown right away, so the screen has data before the server replies. Each
        // request gets its own handler, so a reply for a city left since is not taken.
        citysHandler = new CitysHandler(getApplication());
        citysHandler.setOnDataRetrieveListener(this);
        citysHandler.check(citycode, name_temp, passwd_temp);

        // The list is built here before the server answers, so it always reflects the database as
        // it was when the city was chosen.
        stationInfosList = StationInfo.getCurrentsStationListFromDB(
                getApplication(), citycode);
        adapter = new BaseStationAdapter(getApplication(), stationInfosList);
        listView.setAdapter(adapter);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageViewBack: {
                this.finish();
            }
            break;
            case R.id.refresh: {
                Toast.makeText(getApplication(), "正在刷新数据", Toast.LENGTH_SHORT).show();
                SetBSData();
            }
            break;
            case R.id.serchs:
                // A new dialog and view tree are built on each open. The previous checkbox and
                // text references are replaced, and tag starts again from the unchecked boxes.
                tag = 0;
                dialog = new Dialog(context, R.style.progress_dialog);
                LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.activity_serch, null);
                serch = (ImageView) layout
                        .findViewById(R.id.bt_serch);
                isfull = (CheckBox) layout.findViewById(R.id.isfull);
                isfull.setOnClickListener(this);//获取是否选中充满和没有充满的值
                serch.setOnClickListener(this);
                serch_text = (EditText) layout.findViewById(R.id.serch_base_station);
                delete_text = (ImageView) layout.findViewById(R.id.delete_text);
                delete_text.setOnClickListener(this);
                isnotfull = (CheckBox) layout.findViewById(R.id.isnotfull);
                isnotfull.setOnClickListener(this);
                serch_text.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // The clear icon is visible only while the field holds text. Tapping it
                        // empties the field, which hides the icon again.
                        if (editable.length() == 0) {
                            delete_text.setVisibility(View.GONE);
                        } else {
                            delete_text.setVisibility(View.VISIBLE);
                        }

                    }
                });
                dialog.setContentView(layout);
                dialog.show();
                break;
            case R.id.delete_text:
                serch_text.setText("");
                break;
            case R.id.isfull:
                // Checking both boxes means no filter, the same as checking neither. For example,
                // isfull checked with isnotfull unchecked gives tag 1, and checking isnotfull as
                // well gives 0.
                if (isfull.isChecked()) {
                    if (isnotfull.isChecked()) {
                        tag = 0;
                    } else {
                        tag = 1;
                    }
                } else if (isnotfull.isChecked()) {
                    tag = 2;
                } else {
                    tag = 0;
                }
                break;
            case R.id.isnotfull:
                // Same mapping as the isfull case, so the order in which the boxes are tapped does
                // not change the result.
                if (isnotfull.isChecked()) {
                    if (isfull.isChecked()) {
                        tag = 0;
                    } else {
                        tag = 2;
                    }
                } else if (isfull.isChecked()) {
                    tag = 1;
                } else {
                    tag = 0;
                }
                break;
            case R.id.bt_serch:
                String temp = serch_text.getText().toString();
                // With no text, filtering by full state is done in the database query. With text,
                // the database is searched by id or name and the full-state filter runs in memory
                // below.
                if (temp == null || "".equals(temp)) {//判断是空值还是其他的状态
                    // Each branch also dismisses the dialog and resets tag to 0, so the next
                    // search starts with no filter.
                    if (tag == 0) {//查询所有小区除小区编码外的数据
                        stationInfosList.clear();
                        stationInfosList.addAll(StationInfo.getCurrentsStationListFromDB(
                                getApplication(), citycode));
                        adapter.notifyDataSetChanged();
                        // The empty-result check runs the same query a second time instead of
                        // reading the list size.
                        if (StationInfo.getCurrentsStationListFromDB(
                                getApplication(), citycode).size() <= 0) {
                            Toast.makeText(context, "没有查询到数据！", Toast.LENGTH_SHORT).show();
                        }
                        dialog.dismiss();
                        tag = 0;
                    } else if (tag == 1) {//查询充满点
                        //数据库查询有充满态和小区编码字段，所有这里需要加判断
                        stationInfosList.clear();
                        // tag is passed as is, so the query gets 1 for full stations or 2 for
                        // stations not full.
                        stationInfosList.addAll(StationInfo.getCurrentStationByBsIsFullFromDB(
                                context, tag, citycode));
                        adapter.notifyDataSetChanged();
                        if (StationInfo.getCurrentStationByBsIsFullFromDB(
                                context, tag, citycode).size() <= 0) {
                            Toast.makeText(context, "没有查询到数据！", Toast.LENGTH_SHORT).show();
                        }
                        dialog.dismiss();
                        tag = 0;
                    } else if (tag == 2) {//查询未充满点
                        stationInfosList.clear();
                        stationInfosList.addAll(StationInfo.getCurrentStationByBsIsFullFromDB(
                                context, tag, citycode));
                        adapter.notifyDataSetChanged();
                        if (StationInfo.getCurrentStationByBsIsFullFromDB(
                                context, tag, citycode).size() <= 0) {
                            Toast.makeText(context, "没有查询到数据！", Toast.LENGTH_SHORT).show();
                        }
                        dialog.dismiss();
                        tag = 0;
                    }
                    break;
                }
                if (tag == 0) {
                    // The search text matches either the station id or the station name, within
                    // the current city only.
                    ArrayList<StationInfo> tempList = new ArrayList<StationInfo>();
                    tempList.addAll(StationInfo.getCurrentStationByBsidorBsNameFromDB(
                            context, temp, citycode));
                    stationInfosList.clear();
                    stationInfosList.addAll(tempList);
                    adapter.notifyDataSetChanged();
                    if (StationInfo.getCurrentStationByBsidorBsNameFromDB(
                            context, temp, citycode).size() <= 0) {
                        Toast.makeText(context, "没有查询到数据！", Toast.LENGTH_SHORT).show();
                    }
                    dialog.dismiss();
                    tag = 0;
                } else if (tag == 1) {//查询充满点
                    ArrayList<StationInfo> tempList = new ArrayList<StationInfo>();
                    // For example, if the name search returns three stations and one has IsFull
                    // true, only that one is kept when tag is 1, and the other two are kept when
                    // tag is 2.
                    for (StationInfo stationInfo : StationInfo.getCurrentStationByBsidorBsNameFromDB(
                            context, temp, citycode)) {
                        if (stationInfo.IsFull()) {
                            tempList.add(stationInfo);
                        }

                    }
                    stationInfosList.clear();
                    stationInfosList.addAll(tempList);
                    adapter.notifyDataSetChanged();
                    // Unlike the no-text branches, the empty check here uses the filtered list, so
                    // a name match with the wrong full state still shows the toast.
                    if (tempList.size() <= 0) {
                        Toast.makeText(context, "没有查询到数据！", Toast.LENGTH_SHORT).show();
                    }
                    dialog.dismiss();
                    tag = 0;
                } else if (tag == 2) {//查询未充满点
                    ArrayList<StationInfo> tempList = new ArrayList<StationInfo>();
                    for (StationInfo stationInfo : StationInfo.getCurrentStationByBsidorBsNameFromDB(
                            context, temp, citycode)) {
                        if (!stationInfo.IsFull()) {
                            tempList.add(stationInfo);
                        }

                    }
                    stationInfosList.clear();
                    stationInfosList.addAll(tempList);
                    adapter.notifyDataSetChanged();
                    if (tempList.size() <= 0) {
                        Toast.makeText(context, "没有查询到数据！", Toast.LENGTH_SHORT).show();
                    }
                    dialog.dismiss();
                    tag = 0;
                }
                break;

            case R.id.add_pic:
                // The next screen gets the same city data and the selected position, so it can
                // open on the same city.
                Intent intent = new Intent(getApplication(), HGJZListActivity.class);

                intent.putExtra("citys", citys);
                intent.putExtra("count", count);
                startActivity(intent);
                break;

            default:
                break;
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Only redraws from the current list. No database or server reload happens when returning
        // to this screen.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDataRetrieve(DataHandler dataHandler, int resultCode,
                               Object data) {
        // A reply from a handler that SetBSData has since replaced fails this identity check and
        // is dropped.
        if (dataHandler == citysHandler) {
            // resultCode OK means the server answered with a JSON array string of stations. The
            // local DB is then synced to that array. New ids are saved, and ids whose full state
            // changed are deleted and saved again. Local ids missing from the reply are deleted.
            if (resultCode == DataHandler.OK) {

                // Keyed by station id, as the lookups below show. The map is read once before the
                // reply is applied, so the saves and deletes queued below do not change it.
                HashMap<String, StationInfo> tempdataDB = StationInfo.getCurrentStationListFromDB(context, citycode);
                Log.e("111", "tempdata.size" + tempdataDB.size());
                try {
                    // data must be a String holding a JSON array. Any other type or malformed text
                    // throws and lands in the catch at the end, with nothing synced.
                    JSONArray jsonArray = new JSONArray((String) data);
                    tempList = new ArrayList<StationInfo>();

                    if (jsonArray != null && !"".equals(jsonArray)) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            StationInfo stationInfo = new StationInfo();
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            stationInfo.setBs_id(jsonObject.getString("bs_id"));
                            stationInfo.setBs_name(jsonObject.getString("bs_name"));
                            stationInfo.setCity_code(citycode);
                            // Each station must carry all these keys. A missing key or a wrong
                            // type throws, which stops the loop and leaves the shown list
                            // unchanged.
                            stationInfo.setBs_isfull(jsonObject.getInt("bs_isFull"));
                            stationInfo.setBs_Longitude(jsonObject.getDouble("bs_longitude"));
                            stationInfo.setBs_latitude(jsonObject.getDouble("bs_latitude"));
                            try {
                                // bs_error is read as a string and parsed, so "12" gives 12. A
                                // missing or non-numeric value falls back to 300 instead of ending
                                // the sync.
                                stationInfo.setError(Integer.valueOf(jsonObject.getString("bs_error")));
                            } catch (Exception e) {
                                stationInfo.setError(300);
                                Log.e(TAG, e.getMessage());
                            }
                            StationInfo stationInfoDB = tempdataDB.get(stationInfo.getBs_id());

                            // A station id not yet stored is saved as new.
                            if (stationInfoDB == null) {
                                DMLManager.getIntance(StationListActivity.this).executeAction(new SaveStationAction(stationInfo, StationListActivity.this));
                            } else {
                                // For example, if the stored row is full and the server now says
                                // it is not, the stored row is deleted and the server version is
                                // saved in its place.
                                if (!(stationInfoDB.isBs_isfull() == stationInfo.isBs_isfull())) {
                                    Log.e("stationInfoDB", (stationInfoDB.isBs_isfull() == stationInfo.isBs_isfull()) + "");
                                    DMLManager.getIntance(StationListActivity.this).executeAction(new DeleteStationAction(stationInfo, StationListActivity.this));
                                    DMLManager.getIntance(StationListActivity.this).executeAction(new SaveStationAction(stationInfo, StationListActivity.this));
                                } else {
                                    // When the full state matches, the stored object is shown, so
                                    // any other field changes from the server are neither saved
                                    // nor displayed.
                                    stationInfo = stationInfoDB;
                                }
                            }
                            tempList.add(stationInfo);
                        }

                        // The list is refilled only after the whole array parsed without error. If
                        // parsing fails partway, saves queued for earlier stations stay queued but
                        // the screen keeps its old list.
                        stationInfosList.clear();
                        stationInfosList.addAll(tempList);


                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                    // An empty server array means every stored station for this city is deleted.
                    // The loop below cannot cover this case because its inner loop never runs on
                    // an empty list.
                    if (tempList.size() == 0) {
                        for (String datas : tempdataDB.keySet()) {
                            Log.e("555", "sss" + datas);
                            DMLManager.getIntance(StationListActivity.this).executeAction(new DeleteStationAction(tempdataDB.get(datas), StationListActivity.this));
                            Log.e(TAG, "服务器不存在，则删除数据库上的数据");
                        }

                    }
                    // A stored id is deleted only when the scan reaches the last server entry
                    // without a match. For example, with stored ids A and B and server ids A and
                    // C, A matches at index 0 and stops, B matches nothing and is deleted at index
                    // 1, and C was saved earlier as new.
                    for (String datas : tempdataDB.keySet()) {
                        Log.e("444", "sss" + datas);
                        for (int i = 0; i < tempList.size(); i++) {

                            if (tempdataDB.get(datas).getBs_id().equals(tempList.get(i).getBs_id())) {
                                break;
                            } else {
                                if (i == tempList.size() - 1) {
                                    DMLManager.getIntance(StationListActivity.this).executeAction(new DeleteStationAction(tempdataDB.get(datas), StationListActivity.this));
                                    Log.e(TAG, "服务器不存在，则删除数据库上的数据");


                                }

                            }
                        }
                    }
                } catch (final Exception e) {
                    // Any failure in parsing or syncing is only logged. No toast is shown and the
                    // list keeps whatever it showed before.
                    Log.e(TAG, "" + e.getMessage());
                }
            } else if (resultCode == DataHandler.ERROR) {
                Toast.makeText(this, "网络连接失败，获取本地数据", Toast.LENGTH_SHORT).show();
                // Falls back to the stations stored for this city, so the screen can still show
                // data without the server.
                stationInfosList.clear();
                stationInfosList.addAll(StationInfo.getCurrentsStationListFromDB(
                        getApplication(), citycode));
                if (stationInfosList == null || stationInfosList.size() <= 0) {
                    Toast.makeText(this, "获取本地数据失败", Toast.LENGTH_SHORT).show();
                    Log.e(TAG, "2");
                } else {
                    // A new adapter is set only when stored data exists. When the list is empty,
                    // the old adapter stays attached to the now-cleared list.
                    adapter = new BaseStationAdapter(getApplication(), stationInfosList);
                    listView.setAdapter(adapter);
                    Log.e(TAG, "1 ");
                }
            }
        }

    }

}
