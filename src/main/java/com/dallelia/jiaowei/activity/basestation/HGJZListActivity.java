/*
 * Lists the base stations of one city, where the city is chosen in a spinner filled from a JSON
 * string passed in the intent. Each selection first shows the stations already in the local
 * database, then asks the server for that city's list using the saved name and password. The
 * server reply is merged into the database: stations not stored yet are saved, and stored stations
 * the server no longer returns are deleted. If the request fails, the list is refilled from the
 * database instead. A search dialog filters the same list by station id or name within the current
 * city, and returning to the screen reloads it from the database.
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
import com.dallelia.jiaowei.adapter.AddPicBaseStationAdapter;
import com.dallelia.jiaowei.adapter.CitysSpinnerAdapter;
import com.dallelia.jiaowei.dml.DMLManager;
import com.dallelia.jiaowei.dml.DeleteAddPicStation;
import com.dallelia.jiaowei.dml.SaveAddPicStation;
import com.dallelia.jiaowei.handler.GetStationByCityHandler;
import com.dallelia.jiaowei.http.DataHandler;
import com.dallelia.jiaowei.http.OnDataRetrieveListener;
import com.dallelia.jiaowei.model.AddPicStationInfo;
import com.dallelia.jiaowei.model.UserCityBean;
import com.dallelia.jiaowei.utils.ParseCitysUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class HGJZListActivity extends Activity implements View.OnClickListener,OnDataRetrieveListener{
    private static final String TAG = "HGJZListActivity";
    private ListView listView;
    private Spinner Citys;
    private AddPicBaseStationAdapter adapter;
    private ArrayList<AddPicStationInfo> stationInfosList;
    private EditText serch_text;
    private ImageView serch,delete_text;
    Dialog dialog;
    private CheckBox isfull,isnotfull;
    ArrayList<UserCityBean> Citydata;
    private Context context;
    private GetStationByCityHandler citysHandler;
    private String citycode;
    CitysSpinnerAdapter spinnerAdapter;
    /**
     * Spinner position to select first, read from the intent's "count" extra, which defaults to 0.
     */
    int count;
    SharedPreferences preferences;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=HGJZListActivity.this;
        citysHandler=new GetStationByCityHandler(getApplication());
        citysHandler.setOnDataRetrieveListener(this);
        initView();
    }

    private void initView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_hgjzlist);
        ((TextView)findViewById(R.id.titleName)).setText("合格基站列表");
        listView = (ListView) findViewById(R.id.base_station_list);
        Citys = (Spinner) findViewById(R.id.base_station_city);
        findViewById(R.id.refresh).setOnClickListener(this);
        findViewById(R.id.serchs).setOnClickListener(this);
        findViewById(R.id.imageViewBack).setOnClickListener(this);
        Intent intent=getIntent();
        // The "citys" extra is parsed into the spinner's entries; a spinner position indexes into
        // this list.
        Citydata= ParseCitysUtils.ParseCitys(intent.getStringExtra("citys"));
         count=intent.getIntExtra("count",0);
        Log.e("111",intent.getStringExtra("citys"));
        spinnerAdapter=new CitysSpinnerAdapter(getApplication(),Citydata);
        Citys.setAdapter(spinnerAdapter);
        Citys.setSelection(count);
        // The spinner also reports its initial selection to this listener, so citycode, the list
        // and the adapter are first set here rather than in onCreate.
        Citys.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // citycode must be set before SetBSData, which uses it for both the server
                    // request and the database query.
                    citycode=Citydata.get(position).getCity_code();
                    SetBSData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
    }

    /**
     * Shows the city's stored stations right away, while the server request started here finishes
     * later and updates the same list in onDataRetrieve.
     */
    public void SetBSData() {
        preferences = getSharedPreferences("jiaowei_userinfo", Activity.MODE_PRIVATE);
        // Saved credentials are read on each call; if none were saved, null name and password are
        // passed to the handler.
        String name=preferences.getString("name",null);
        String passwd=preferences.getString("passwd",null);
        // A handler for each request, so a reply for a city left since is not taken.
        citysHandler=new GetStationByCityHandler(getApplication());
        citysHandler.setOnDataRetrieveListener(this);
        citysHandler.check(citycode,name,passwd);
        // A new list and a new adapter are made for each city; the search, onDataRetrieve and
        // onRestart then refill this same list object and notify the adapter.
        stationInfosList= AddPicStationInfo.getAddPicCurrentsStationListFromDB(getApplication(),citycode);
        adapter = new AddPicBaseStationAdapter(getApplication(), stationInfosList);
        listView.setAdapter(adapter);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageViewBack:
                finish();
                break;
            case R.id.refresh:
                Toast.makeText(getApplication(),"正在刷新数据",Toast.LENGTH_SHORT).show();
                SetBSData();
                break;
            case R.id.serchs:
                // The dialog and its views are built again on each open, so serch_text and
                // delete_text always point to the dialog that is currently shown.
                dialog=new Dialog(context,R.style.progress_dialog);
                LinearLayout linearLayout=(LinearLayout) getLayoutInflater().inflate(R.layout.activity_serch,null);
                serch=(ImageView)linearLayout.findViewById(R.id.bt_serch);
                serch.setOnClickListener(this);
                isfull=(CheckBox)linearLayout.findViewById(R.id.isfull);
                isfull.setVisibility(View.GONE);
                serch_text=(EditText)linearLayout.findViewById(R.id.serch_base_station);
                delete_text=(ImageView)linearLayout.findViewById(R.id.delete_text);
                delete_text.setOnClickListener(this);
                isnotfull=(CheckBox)linearLayout.findViewById(R.id.isnotfull);
                isnotfull.setVisibility(View.GONE);
                serch_text.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {}
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                    @Override
                    public void afterTextChanged(Editable s) {
                        // The clear icon is shown only while there is text to clear.
                        if(s.length()==0){
                            delete_text.setVisibility(View.GONE);
                        }else{
                            delete_text.setVisibility(View.VISIBLE);
                        }}
                });
                dialog.setContentView(linearLayout);
                dialog.show();
                break;
            case R.id.delete_text:
                serch_text.setText("");
                break;
            case R.id.bt_serch:
                String temp = serch_text.getText().toString();
                // Empty input just closes the dialog and leaves the list unchanged.
                if(temp != null && !"".equals(temp)){
                    stationInfosList.clear();
                    // The query is limited to the current city and matches either the station id
                    // or its name.
                    stationInfosList.addAll(AddPicStationInfo.getAddPicStationByBsidorBsNameFromDB(context, temp,citycode));
                    adapter.notifyDataSetChanged();
                    if (AddPicStationInfo.getAddPicStationByBsidorBsNameFromDB(context, temp,citycode).size() <= 0) {
                        Toast.makeText(context, "没有查询到数据！", Toast.LENGTH_SHORT).show();
                    }
                    dialog.dismiss();
                }else{
                    dialog.dismiss();

                }
                break;

        }
    }
    /**
     * Stations from the last server reply, in reply order; used below to find stored stations that
     * the server no longer returns.
     */
    ArrayList<AddPicStationInfo> tempList;
    @Override
    public void onDataRetrieve(DataHandler dataHandler, int resultCode, Object result) {
          // Only the reply from the latest handler is taken; a reply from a handler replaced by a
          // later SetBSData call is ignored.
          if(dataHandler==citysHandler){
              if (resultCode == DataHandler.OK) {
                  // Stored stations of the city, keyed by station id, used to tell new stations
                  // from ones already saved.
                  HashMap<String,AddPicStationInfo> tempdataDB= AddPicStationInfo.getAddPicCurrentStationListFromDB(context,citycode);
                  Log.e("111","tempdata.size"+tempdataDB.size());
                  try{
                      JSONArray jsonArray = new JSONArray((String)result);
                      tempList=new ArrayList<AddPicStationInfo>();
                      if (jsonArray != null && !"".equals(jsonArray)) {
                          for (int i = 0; i < jsonArray.length(); i++) {
                              AddPicStationInfo stationInfo = new AddPicStationInfo();
                              JSONObject jsonObject = jsonArray.getJSONObject(i);
                              stationInfo.setBs_id(jsonObject.getString("bs_id"));
                              stationInfo.setBs_name(jsonObject.getString("bs_name"));
                              stationInfo.setCity_code(citycode);
                              stationInfo.setBs_isfull(jsonObject.getInt("bs_isFull"));
                              stationInfo.setBs_Longitude(jsonObject.getDouble("bs_longitude"));
                              stationInfo.setBs_latitude(jsonObject.getDouble("bs_latitude"));
                              try {
                                  // When bs_error is missing or is not an integer, the station
                                  // gets 300 as its error value.
                                  stationInfo.setError(Integer.valueOf(jsonObject.getString("bs_error")));
                              } catch (Exception e) {
                                  stationInfo.setError(300);
                                  Log.e(TAG,e.getMessage());
                              }
                              //判断数据库中是否存在该数据
                              AddPicStationInfo stationInfoDB=tempdataDB.get(stationInfo.getBs_id());

                              // A station the database does not have yet is saved, and the fresh
                              // object from the reply is listed.
                              if (stationInfoDB==null) {
                                  DMLManager.getIntance(this).executeAction(new SaveAddPicStation(stationInfo,this));
                              } else {
                                  // A stored station whose download value differs from the parsed
                                  // one is listed from the database copy instead, so local state
                                  // wins over the reply for that station.
                                  if(stationInfoDB.getBs_download()!=stationInfo.getBs_download()){
                                      stationInfo=stationInfoDB;
                                  }
                              }
                              tempList.add(stationInfo);
                          }
                          // The list is replaced in place only after the whole array has parsed; a
                          // parse error leaves the old rows shown.
                          stationInfosList.clear();
                          stationInfosList.addAll(tempList);
                          if(adapter!=null) {
                              adapter.notifyDataSetChanged();
                          }
                      }
                      // With an empty reply the loop below never runs, so every stored station of
                      // the city is deleted here instead.
                      if(tempList.size()==0){
                          Iterator iter = tempdataDB.keySet().iterator();
                          while (iter.hasNext()) {
                              String datas = (String) iter.next();
                              Log.e("555","sss"+datas);
                              DMLManager.getIntance(this).executeAction(new DeleteAddPicStation(tempdataDB.get(datas),this));
                              Log.e(TAG,"服务器不存在，则删除数据库上的数据");
                          }
                      }

                      // For each stored station, the loop scans the reply and breaks on a matching
                      // id; reaching the last index without a match deletes it. For example,
                      // stored {A, B} and reply [A, C]: A matches at i=0, B fails at i=0 and i=1,
                      // the last index, so B is deleted, while C was saved as new above.
                      Iterator iter = tempdataDB.keySet().iterator();
                      while (iter.hasNext()) {
                          String datas = (String) iter.next();
                          Log.e("444","sss"+datas);
                          for(int i=0;i<tempList.size();i++){
                              if(tempdataDB.get(datas).getBs_id().equals(tempList.get(i).getBs_id())){break;}
                              if(i==tempList.size()-1){
                                  DMLManager.getIntance(this).executeAction(new DeleteAddPicStation(tempdataDB.get(datas),this));
                                  Log.e(TAG,"服务器不存在，则删除数据库上的数据");
                              }
                          }
                      }

                  }catch (Exception e){
                       // A JSON error stops the merge where it happened; save or delete actions
                       // issued before it are not undone here.
                       Log.e(TAG,e.getMessage()+"");
                  }
              } else if (resultCode == DataHandler.ERROR) {
                  Toast.makeText(this, "网络连接失败，获取本地数据",Toast.LENGTH_SHORT).show();
                  // On a network error the list falls back to the stored stations of the current
                  // city.
                  stationInfosList.clear();
                    stationInfosList.addAll(AddPicStationInfo.getAddPicCurrentsStationListFromDB(getApplication(),citycode));
                // The adapter is only notified when the database has stations; otherwise a failure
                // toast is shown.
                if (stationInfosList != null && stationInfosList.size() > 0) {

                    adapter.notifyDataSetChanged();
                    Log.e(TAG,"1 ");
                } else {
                    Toast.makeText(this, "获取本地数据失败", Toast.LENGTH_SHORT).show();
                    Log.e(TAG,"2");
                }

              }

          }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads from the database when the user comes back, using the citycode and adapter set
        // by the last spinner selection.
        stationInfosList.clear();
        stationInfosList.addAll(AddPicStationInfo.getAddPicCurrentsStationListFromDB(getApplication(),citycode));
        adapter.notifyDataSetChanged();
    }

}
