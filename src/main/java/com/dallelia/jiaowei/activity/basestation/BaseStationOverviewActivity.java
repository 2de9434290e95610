/*
 * Shows one base station's acceptance screen, from which the user opens the check lists or submits
 * the whole acceptance for that station. Callers go through the static startActivity, which stores
 * the station in the application instance before launching, because the submit step reads the
 * station back from there by its id. Submitting disables the button and sends the request through
 * a SubmitBaseStationHandler. The handler's reply comes back to onDataRetrieve, which either
 * closes the screen or enables the button again.
 */
package com.dallelia.jiaowei.activity.basestation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dallelia.jiaowei.ApplicationInstance;
import com.dallelia.jiaowei.R;
import com.dallelia.jiaowei.dml.DMLManager;
import com.dallelia.jiaowei.dml.SetCurrentStationAction;
import com.dallelia.jiaowei.handler.SubmitBaseStationHandler;
import com.dallelia.jiaowei.http.DataHandler;
import com.dallelia.jiaowei.http.OnDataRetrieveListener;
import com.dallelia.jiaowei.model.StationInfo;

public class BaseStationOverviewActivity extends Activity implements View.OnClickListener,OnDataRetrieveListener{
    private static final String TAG = "BaseStationOverviewActivity";
    private Button submitBtn;
    /**
     * Station id taken from the launching intent; it is passed on to the observed list and used to
     * look up the stored station when submitting.
     */
    private String bs_id;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.bs_overview_layout);
        // The id is handed on to the check list; the station itself is read from the application
        // instance set in startActivity.
        bs_id = getIntent().getStringExtra("bs_id");
        initView();
    }

    public void initView(){
         String name="";
        // Because name starts empty, the else branch runs and the title is just "基站".
        if(!TextUtils.isEmpty(name)){
            name=name+"基站";
        }else{
            name="基站";
        }
        ((TextView)findViewById(R.id.titleName)).setText(name);
        submitBtn = (Button) findViewById(R.id.btn_submit_all);
        submitBtn.setText("提交");
        submitBtn.setOnClickListener(this);
        findViewById(R.id.imageViewBack).setOnClickListener(this);
        findViewById(R.id.base_station_reject).setOnClickListener(this);
        findViewById(R.id.base_station_observe).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            case R.id.imageViewBack:
                finish();
                break;
            case R.id.base_station_reject:
                   intent=new Intent(this,BaseStationAvetoListActivity.class);
                   startActivity(intent);
                break;
            case R.id.base_station_observe:
                intent=new Intent(this,BaseStationObservedListActivity.class);
                intent.putExtra("bs_id", bs_id);
                startActivity(intent);
                break;
            case R.id.btn_submit_all:
                // The button stays disabled until onDataRetrieve reports an error, which blocks a
                // second submit while one is pending.
                submitBtn.setEnabled(false);
                SubmitBaseStationHandler handler = new SubmitBaseStationHandler(this);
                handler.setOnDataRetrieveListener(this);
                // The id used here comes from the station stored by startActivity, not from the
                // intent extra directly; it must be a decimal integer, or Integer.parseInt throws
                // NumberFormatException.
                handler.submit(Integer.parseInt(((ApplicationInstance) getApplication()).getsetStationInfo(bs_id).getBs_id()));
                break;

        }
    }

    /**
     * Keeps the station in the application instance, where onClick looks it up, and records it as
     * the current station through DMLManager before starting the screen.
     */
    public static void startActivity(Context context, StationInfo station) {
        Intent intent = new Intent(context, BaseStationOverviewActivity.class);
        intent.putExtra("bs_id", station.getBs_id());
        ((ApplicationInstance) context.getApplicationContext()).setStationInfo(station);
        DMLManager.getIntance(context).executeAction(new SetCurrentStationAction(context, station));
        context.startActivity(intent);
    }

    @Override
    public void onDataRetrieve(DataHandler dataHandler, int resultCode, Object result) {
          if(dataHandler instanceof SubmitBaseStationHandler){
              // On success the screen closes, so the button is not enabled again.
              if (resultCode == DataHandler.OK) {
                  Toast.makeText(this, "验收提交成功！", Toast.LENGTH_SHORT).show();
                  finish();
              } else if (resultCode == DataHandler.ERROR) {
                  Toast.makeText(this, "验收提交失败！", Toast.LENGTH_SHORT).show();
                  // Enabling the button again lets the user retry after a failed submit.
                  submitBtn.setEnabled(true);
              }
          }
    }
}
