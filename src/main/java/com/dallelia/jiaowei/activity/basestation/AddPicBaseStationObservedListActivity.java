/*
 * Shows the on-site checklist for one base station as a grouped, expandable list and sends its
 * pictures and results to the server. onCreate fills the rule list either from the station's
 * cached download or through rulesHandler, and onDataRetrieve then parses, saves and shows the
 * result. The submit button queues every local picture in haveUpload and uploads one file at a
 * time. Each upload reply arrives in onDataRetrieve and starts the next upload. When the queue is
 * done, submitResult posts the JSON result, and the submit reply clears the station's stored
 * download and closes the screen. onScroll keeps a copy of the current group header pinned at the
 * top of the list.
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
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dallelia.jiaowei.ApplicationInstance;
import com.dallelia.jiaowei.R;
import com.dallelia.jiaowei.constpool.NetWork;
import com.dallelia.jiaowei.dml.AddPicCheckItemAction;
import com.dallelia.jiaowei.dml.DMLManager;
import com.dallelia.jiaowei.dml.UpdateAddPicStationAction;
import com.dallelia.jiaowei.dml.UpdateAddPicStationSubmitAction;
import com.dallelia.jiaowei.handler.AddPicSubmitCheckItemHandler;
import com.dallelia.jiaowei.handler.GetAllPicHandler;
import com.dallelia.jiaowei.handler.UploadImageInfoHandler;
import com.dallelia.jiaowei.http.DataHandler;
import com.dallelia.jiaowei.http.OnDataRetrieveListener;
import com.dallelia.jiaowei.model.AddPicBaseStationItem;
import com.dallelia.jiaowei.model.AddPicBaseStationRulesItem;
import com.dallelia.jiaowei.model.AddPicStationInfo;
import com.dallelia.jiaowei.utils.SDcardUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * AddPicBaseStationObservedListActivity:展示基站现场检查项界面
 */

public class AddPicBaseStationObservedListActivity extends Activity implements
		OnScrollListener ,OnClickListener,OnDataRetrieveListener{

	/**
	 * Tag for this screen's log output; PRE adds it as a prefix to the header-scrolling log
	 * messages.
	 */
	private static final String TAG = "AddPicBaseStationObservedListActivity";
	private static final String PRE = TAG + "--";
	
	/**
	 * listView is the expandable list; indicatorGroup is a frame drawn over its top that holds a
	 * copy of the current group header row.
	 */
	private ExpandableListView listView;
	private LayoutInflater mInflater; 
	private FrameLayout indicatorGroup;
	/**
	 * Height of a real group row, measured in onScroll; while it is 0 the pinned header is not
	 * bound or moved.
	 */
	private int indicatorGroupHeight;
	private MyExpandableListAdapter mAdapter; // ExpandableListView对应的适配器
	/**
	 * Station record loaded from the database by bs_id; its download, downloaded, submitted and
	 * num fields are updated and saved again as the screen works.
	 */
	private AddPicStationInfo currentStationInfo; // 对应的基站item信息对象
	
	/**
	 * Groups of check items parsed from the station's download JSON; the adapter holds this same
	 * list object, so adding to it and calling notifyDataSetChanged updates the screen.
	 */
	private ArrayList<AddPicBaseStationRulesItem> bsRuleList;
	/**
	 * Replaced in onCreate by the "bs_id" extra, which startActivity puts into the intent as a
	 * string.
	 */
	private String bs_id = "1";

	private DisplayImageOptions options;
	private ImageLoader imageLoader =ImageLoader.getInstance();
	/**
	 * Handler that downloads the station's rules; onDataRetrieve compares against this exact
	 * instance to tell its replies from upload and submit replies.
	 */
	private GetAllPicHandler rulesHandler;
	Context context;
	SharedPreferences preferences;
	String name,pass;
	ProgressDialog progressDialog;
	/**
	 * Group whose header is bound into indicatorGroup; -1 means no group has been bound yet.
	 */
	private int indicatorGroupId = -1;
	/**
	 * Points at the haveUpload entry whose upload is in flight; the upload error branch retries
	 * the file at this index.
	 */
	int index =0;// 当前上传的图片下标
	/**
	 * Retries spent on the current file; it resets to 0 after each successful upload and after the
	 * last retry fails.
	 */
	int Uploadcount = 0;
	
	/**
	 * Maps an item number, as a string, to the server image paths that go into that item's
	 * "image_list".
	 */
	private HashMap<String,ArrayList<String>> uploadMap;
	/**
	 * Upload queue with one entry per local picture, in list order; an entry's tag becomes true
	 * once it is uploaded or skipped.
	 */
	private ArrayList<uploadTag> haveUpload;
	/**
	 * Builds the list screen, then fills it from the cached download when the station has one, or
	 * else starts the download and lets onDataRetrieve fill it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		context = this;
		rulesHandler=new GetAllPicHandler(this);
		rulesHandler.setOnDataRetrieveListener(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.expand_listview_layout);
		// 接收传递过来的当前基站id
		bs_id = getIntent().getStringExtra("bs_id");
		// Loaded before the branch below, which reads isBs_isdownload from it.
		currentStationInfo = AddPicStationInfo.getAddPicCurrentStationByBsidFromDB(context,bs_id);
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		listView = (ExpandableListView) findViewById(R.id.expandableListView);
		indicatorGroup = (FrameLayout) findViewById(R.id.topGroup);
		// The list starts empty and is bound to the adapter before it has any items.
		bsRuleList = new ArrayList<AddPicBaseStationRulesItem>();
		mAdapter = new MyExpandableListAdapter(this, bsRuleList);
		listView.setAdapter(mAdapter);
		listView.setOnScrollListener(this);
		listView.setGroupIndicator(null); // 视觉上就只有一个indicator了
		// Puts one group-row layout inside the pinned-header frame; onScroll later reuses it as
		// convertView for getGroupView.
		mInflater.inflate(R.layout.list_item, indicatorGroup, true);
		// 图片异步加载的配置
		options = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading().cacheInMemory()
				.cacheOnDisc().imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300))
				.build();
		// Must come before the download request below, because it loads name and pass from
		// preferences.
		initView();
		// A station that was already downloaded keeps its rules JSON in the database, so no
		// network call is needed.
		if(currentStationInfo.isBs_isdownload()){
			/*
			 * 如果已经下载数据，解析数据生成item列表，并绑定到view
			 */
			
			try {
				// Each array element becomes one group; elements that give no pro_name after load
				// are dropped.
				String result = currentStationInfo.getBs_download();
				Log.i(TAG,"result:"+result);
			JSONArray jsonArray = new JSONArray(result);
	       
	        for(int i=0; i<jsonArray.length(); i++){
	            JSONObject ruleJson = jsonArray.getJSONObject(i);
	            AddPicBaseStationRulesItem item = new AddPicBaseStationRulesItem();
	            if(item!=null)
	            {
	         	   item.load(this, ruleJson);
	         	   if(item.getPro_name() != null)
	         	   bsRuleList.add(item);
	            }
	        }
			} catch (JSONException e) {
				Log.e("BaseStationRulesItem", "json error!!!!!!!!!");
				e.printStackTrace();
			}
			// Items stored earlier for this station, keyed by item number as a string; an item
			// found here keeps its stored picture paths and URLs.
			HashMap<String,AddPicBaseStationItem> map = AddPicBaseStationItem.getBaseStationCheckItemListFromDB(this, bs_id);
		     
			 for(int i=0; i<bsRuleList.size(); i++)
		      {
		    	 AddPicBaseStationRulesItem rulesItem = bsRuleList.get(i);
		    	 ArrayList<AddPicBaseStationItem> bsRuleItemList = rulesItem.getBaseStationItem();
		    	  for (int j=0;j<bsRuleItemList.size();j++)
		              {
		            	   AddPicBaseStationItem item=bsRuleItemList.get(j);
		            	   // Example: an item numbered 7 is looked up as "7". If it is found, its
		            	   // lists come from the stored item; if not, it starts with empty lists.
		            	   AddPicBaseStationItem itemResult = map.get(item.getNumber()+"");
		            	   if(itemResult != null){
		            		    item.setCheckoutStatus(AddPicBaseStationItem.STAUS_OFF_TEST); // 默认值为-1（尚未检查）
			            	    item.setComments("");
			            	    item.setImagePathList(itemResult.getImagePathList());
		            		    item.setImageUrlList(itemResult.getImagetUrlList());
		            		    // A null or empty stored URL string becomes "" so later checks
		            		    // against "" behave the same for both cases.
		            		    if(itemResult.getImageUrl()!=null&&!itemResult.getImageUrl().equals("")){
		            		    	item.setImageUrl(itemResult.getImageUrl());
		            		    }else{
		            		    	item.setImageUrl("");
		            		    }
		            		    
		            	   }
		            	   else{
		            		    // An item with no stored record gets empty lists, so the picture
		            		    // counts in GetNum and getChildView stay safe.
		            		    item.setCheckoutStatus(AddPicBaseStationItem.STAUS_OFF_TEST); // 默认值为-1（尚未检查）
		            		    item.setComments("");
		                    	item.setImageUrl("");
		                    	item.setImagePathList(new ArrayList<String>());
				                item.setImageUrlList(new ArrayList<String>());
				                Log.e("1017", "item.setImageUrl");
		            	   }
		              }
		    	  rulesItem.setBaseStationItem(bsRuleItemList);
		      }
		}else{
			// The reply comes back through onDataRetrieve, which fills bsRuleList and refreshes
			// the list.
			rulesHandler.check(currentStationInfo.getBs_id()+"",name,pass);
			Toast.makeText(this, "正在下载，请勿离开!", Toast.LENGTH_SHORT).show();
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
		}
		
		
		
		
	}
	/**
	 * 初始化界面的方法，主要是绑定事件
	 */
	private void initView() {
		// Wires the back and submit buttons and sets the title. It also reads the saved
		// credentials and records which station is current in the shared preferences.
		findViewById(R.id.imageViewBack).setOnClickListener(this);
		findViewById(R.id.btn_submit_all).setOnClickListener(this);
		((TextView)findViewById(R.id.titleName)).setText("单站现场检查规范");
		 preferences=getSharedPreferences("jiaowei_userinfo", Context.MODE_PRIVATE);
	      Editor editor=preferences.edit();
	      name=preferences.getString("name", null);
	      pass=preferences.getString("passwd", null);
	      // When no station is recorded, or a different one is, locationTime is reset to 0 and
	      // jzid becomes this bs_id. Reopening the same station leaves locationTime as it was.
	      if(preferences.getString("jzid", null)==null){
	    	  editor.putLong("locationTime", 0);
	    	  editor.putString("jzid", bs_id);
	      }else{
	    	 if (! preferences.getString("jzid", null).equals(bs_id)) {
	    		 editor.putLong("locationTime", 0);
		    	  editor.putString("jzid", bs_id);
			}
	      }
	      // A single commit covers both branches; when the station did not change, nothing was put
	      // and the commit writes nothing new.
	      editor.commit();	
	}
	/**
	 * Deletes photos in the app's SD-card photo folder that no downloaded station's stored items
	 * still refer to. It first gathers every stored image path from all downloaded stations.
	 */
	public void ClearSubmitPic() {
		ArrayList<String> imagepaths=new ArrayList<String>();
		ArrayList<AddPicStationInfo>addPicStationInfos=AddPicStationInfo.getAllStationListFromDB(context);
		for (int i = 0; i < addPicStationInfos.size(); i++) {
			AddPicStationInfo info=addPicStationInfos.get(i);
			if (info.isBs_isdownload()) {
				ArrayList<AddPicBaseStationItem>addPicBaseStationItem=AddPicBaseStationItem.getAddPicBaseStationCheckItemListFromDB(context,info.getBs_id());
				for (int j = 0; j < addPicBaseStationItem.size(); j++) {
					for (int k = 0; k < addPicBaseStationItem.get(j).getImagePathList().size(); k++) {
						imagepaths.add(addPicBaseStationItem.get(j).getImagePathList().get(k));
					}
				}
			}
		}
		// Files are matched by exact absolute path against the stored paths.
		File file=new File(SDcardUtils.SdPath()+File.separatorChar+"JiaoWei"+File.separatorChar+"PhotoGragh");
		if (file.exists()) {
			File[] files=file.listFiles();
			for (int i = 0; i < files.length; i++) {
				// With no stored paths at all, every file in the folder is deleted in the else
				// branch.
				if (imagepaths.size()>0) {
					for (int j = 0; j < imagepaths.size(); j++) {
						if (files[i].getAbsolutePath().equals(imagepaths.get(j))) {
							break;
						}else {
							// A file is deleted only when the scan reaches the last path without a
							// match. Example: with paths [a, b] and file c, j=0 and j=1 both miss,
							// and at j=1 (size-1) c is deleted. File a breaks out at j=0 and is
							// kept.
							if (j==imagepaths.size()-1) {
								files[i].delete();
							}
						}
					}
				}else {
					files[i].delete();
				}
				
					
			}
		}
	}
	 /**
     * 此Activity的对外的静态调用方法
     * 
     * @param context
     * @param stationInfo
     */
    public static void startActivity(Context context, AddPicStationInfo stationInfo) {

        // Static entry point. The station id goes in the intent as a string, and the full station
        // object is placed on the application object.
        Intent intent = new Intent(context, AddPicBaseStationObservedListActivity.class);
        // Lets a caller that is not an Activity start this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("bs_id", stationInfo.getBs_id()+"");

        // 将站点信息保存到application中
        ApplicationInstance application = (ApplicationInstance) context.getApplicationContext();
        // Stored on the application object, while onCreate reloads the station from the database
        // by bs_id.
        application.setAddPicStationInfo(stationInfo);

        context.startActivity(intent);
    }


	/**
	 * Holds the views of a child row so a recycled row can skip findViewById.
	 */
	private class ChildViewHolder {
        ImageView checkedStatus;
		TextView rollName;
		TextView pic_num;
    }

	/**
	 * Redraws the rows when the activity comes back to the front, so the picture counts reflect
	 * the current contents of each item's lists.
	 */
	@Override
     protected void onRestart() {

		super.onRestart();
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * One callback for three handlers. Rule-download replies fill and save the list, upload
	 * replies move along the picture queue, and submit replies close the screen or re-enable the
	 * submit button.
	 */
	@Override
	public void onDataRetrieve(DataHandler dataHandler, int result, Object data) 
	{
	    // Rule download: compared by identity with the one handler made in onCreate.
	    if(dataHandler == rulesHandler){
							          	 
            switch (result) {							
									case DataHandler.OK:											
										{
											  Log.i(TAG,"RULES:"+data);
											  Toast.makeText(AddPicBaseStationObservedListActivity.this, "下载成功!", Toast.LENGTH_SHORT).show();
											  // The raw JSON is kept on the station so a later
											  // visit can parse it in onCreate without downloading
											  // again.
											  currentStationInfo.setBs_download((String)data);
											  currentStationInfo.setBs_isdownload(true);
											  try {
													String result1 = currentStationInfo.getBs_download();
													System.out.println("result:"+result1);
												// Same parsing as onCreate, appending to bsRuleList.
												JSONArray jsonArray = new JSONArray(result1);
										       
										        for(int i=0; i<jsonArray.length(); i++){
										            JSONObject ruleJson = jsonArray.getJSONObject(i);
										            AddPicBaseStationRulesItem item = new AddPicBaseStationRulesItem();
										            if(item!=null)
										            {
										         	   item.load(this, ruleJson);
										         	   if(item.getPro_name() != null)
										         	   bsRuleList.add(item);
										            }
										        }
												
												 for(int i=0; i<bsRuleList.size(); i++)
											      {
													 ArrayList<AddPicBaseStationItem> datas=bsRuleList.get(i).getBaseStationItem();
													
												       for (int j=0;j<datas.size();j++)
												              {
												            	   if(datas.get(j).getImageUrl() != null)
												            	   Log.e("123", datas.get(j).getImageUrl());
												            	   AddPicBaseStationItem temp = datas.get(j);
												            	   Log.e("qian", temp.getImageUrl()+"");
												            	   ((ApplicationInstance) getApplication()).setAddPicBaseStationItem(bsRuleList.get(i).getBaseStationItem().get(j));
										                           // Each item is set on the application object and
										                           // then saved to the database under bs_id.
										                           DMLManager.getIntance(this).executeAction(new AddPicCheckItemAction(this, bsRuleList.get(i).getBaseStationItem().get(j),bs_id));
												            	   // imageUrl holds comma-separated server paths, and
												            	   // each non-empty one is preloaded through the image
												            	   // loader. Example: "a.jpg,,b.jpg" loads base URL
												            	   // plus a.jpg and base URL plus b.jpg.
												            	   if(temp.getImageUrl()!=null&&!temp.getImageUrl().equals("")){
												            		   String imageUrls[] = temp.getImageUrl().split(",");
													            		   for(int m = 0;m<imageUrls.length;m++){
													            			   if(!imageUrls[m].equals("")&&imageUrls[m]!=null){
														            		   imageLoader.loadImage(NetWork.getUrl(context)+imageUrls[m], options, null);
													            		   }
													            	  }
												            	   }
												              }
											      }
												
											} catch (JSONException e) {
												Log.e("BaseStationRulesItem", "json error!!!!!!!!!");
												e.printStackTrace();
											}
											 // Second pass. It resets status and comments, makes
											 // sure both lists exist, and splits imageUrl into the
											 // URL list that GetNum, getChildView and submitResult
											 // count.
											 for(int i=0; i<bsRuleList.size(); i++)
										      {
										    	 AddPicBaseStationRulesItem rulesItem = bsRuleList.get(i);
										    	 ArrayList<AddPicBaseStationItem> bsRuleItemList = rulesItem.getBaseStationItem();
										    	  for (int j=0;j<bsRuleItemList.size();j++)
										              {
										            	   AddPicBaseStationItem item=bsRuleItemList.get(j);
										            	   if(item != null){
										            	   item.setCheckoutStatus(AddPicBaseStationItem.STAUS_OFF_TEST); // 默认值为-1（尚未检查）
										            	   item.setComments("");
										            	   // A null list would make the size() calls in GetNum
										            	   // and getChildView throw.
										            	   if(item.getImagePathList()==null){
										            		   item.setImagePathList(new ArrayList<String>());
										            	   }
										   				  if(item.getImagetUrlList()==null){
										   					  item.setImageUrlList(new ArrayList<String>()); 
										   				  }
										            	   // The split pieces are added without filtering, so
										            	   // an empty piece between two commas adds "".
										            	   if(item.getImageUrl()!=null&&!item.getImageUrl().equals("")){
										            		   String[] temp = item.getImageUrl().split(",");
									                           for(int k=0;k<temp.length;k++){
									                        	   item.getImagetUrlList().add(temp[k]);
									                           }
										            	   }
										            	   }
										              }
										    	  rulesItem.setBaseStationItem(bsRuleItemList);
										      }
											 // num stores the total picture count, local plus
											 // server; onClick's back branch reads it back from
											 // the database.
											 currentStationInfo.setNum(""+GetNum());
											 ((ApplicationInstance) getApplication()).setAddPicStationInfo(currentStationInfo);
											 // Saves the station with its download, downloaded
											 // flag and count so the next visit takes the cached
											 // branch in onCreate.
											 DMLManager.getIntance(this).executeAction(new UpdateAddPicStationAction(currentStationInfo,this));
											 if (mAdapter != null)
							                         {
							                              mAdapter.notifyDataSetChanged();
							                         }
										  
										}
									
					  					break;
					  					
									 // Download failed; the list stays empty.
									 case DataHandler.ERROR:
									 {
						                      	Toast.makeText(AddPicBaseStationObservedListActivity.this, "下载失败，请检查网络连接", Toast.LENGTH_SHORT).show();
									 }     
             }
	    }else if (dataHandler instanceof UploadImageInfoHandler) {
	    	// Upload reply. A success carries the server path of the file just sent, and a failure
	    	// triggers a retry of the same file.
	    	Log.e(TAG, "UploadImageInfoHandler revoke");
	    	switch (result) {							
			case DataHandler.OK:											
				{
					 
					  // Server path for the file that was in flight.
					  String str = (String)data;
					 
					  // Uploads run one at a time, so the in-flight file is the first entry not
					  // yet tagged. The scan restarts from 0 to find it.
					  index = 0;
					  while(index<haveUpload.size()){
							// Reaching the last entry means it was the one in flight, since all
							// earlier entries are tagged. Its path is recorded and the results are
							// submitted.
							if(index == haveUpload.size()-1){
								haveUpload.get(index).newPath = str;
								if(uploadMap.get(haveUpload.get(index).ruleID) != null){
								  uploadMap.get(haveUpload.get(index).ruleID).add(str);
								  progressDialog.setProgress(index+1);
								}
				            	  Uploadcount = 0;
					              progressDialog.dismiss();
					              Toast.makeText(AddPicBaseStationObservedListActivity.this, "所有图片上传成功！", Toast.LENGTH_SHORT).show();
								  Log.i(TAG,"submit");
					              submitResult();
							}else{
								// First untagged entry before the last: record its path, mark it
								// done, then start the next upload.
								if(!haveUpload.get(index).tag){
		    						haveUpload.get(index).newPath = str;
		    						haveUpload.get(index).tag = true;
		    						if(uploadMap.get(haveUpload.get(index).ruleID) != null){
		    						  uploadMap.get(haveUpload.get(index).ruleID).add(str);
		    						}
		    						// Each file gets its own retry budget.
		    						Uploadcount = 0;
		    						progressDialog.setProgress(index+1);
		    						UploadImageInfoHandler uploadImageInfoHandler = new UploadImageInfoHandler(this);
			            			uploadImageInfoHandler.setOnDataRetrieveListener(this);
		    						int i=0;
		    						// Starts the first later entry for which uploadFile returns
		    						// true and records it in index. Entries that return false are
		    						// tagged as done and counted in the progress.
		    						for(i = index+1;i<haveUpload.size();i++){
				            			  if(uploadImageInfoHandler.uploadFile(haveUpload.get(i).oldPath,haveUpload.get(i).name,
													haveUpload.get(i).pass,bs_id,haveUpload.get(i).ruleID)){
				            				  index = i;
				            				  break;
				            			  }else{
				            				  // i+1 counts the skipped file and those before it;
				            				  // with index 0 confirmed and entry 1 skipped,
				            				  // progress becomes 2.
				            				  progressDialog.setProgress(i+1);
				            				  haveUpload.get(i).tag = true;
				            			  }
		    						}
		    						 // Every remaining entry was skipped, so nothing is in flight
		    						 // and the results go out now.
		    						 if(i == haveUpload.size()){
		    							 progressDialog.dismiss();
				            		     submitResult();
					            	 }
		    						break;
		    					}
							}
							index++;
						}
						 // Logs index and queue size run together with the path, e.g. index 2 and
						 // size 5 print as "25".
						 Log.e(TAG,"RULES:"+index+haveUpload.size()+str);
					
				}
			
			  									break;
			  					
			  					 case DataHandler.ERROR:
			  					 {
			  							 
			  							 // Re-sends the file at index up to 5 more times
			  							 // (Uploadcount 0 through 4). The reply to each retry
			  							 // comes back to this same method.
			  							 if(Uploadcount<5){
			  								 Uploadcount++;
			  								 UploadImageInfoHandler uploadImageInfoHandler = new UploadImageInfoHandler(this);
				        			         uploadImageInfoHandler.setOnDataRetrieveListener(this);
				        			         uploadImageInfoHandler.uploadFile(haveUpload.get(index).oldPath,haveUpload.get(index).name,
										     haveUpload.get(index).pass,bs_id,haveUpload.get(index).ruleID);
			  							 }else{
			  								// Gives up after the retries. Paths gathered so far
			  								// stay in uploadMap, and the button is re-enabled so
			  								// the user can start a new submit, which rebuilds the
			  								// queue.
			  								Toast.makeText(AddPicBaseStationObservedListActivity.this,"网络不佳，上传失败！",
			  								Toast.LENGTH_SHORT).show();
			  								Uploadcount = 0;
			  								progressDialog.dismiss();
			  								findViewById(R.id.btn_submit_all).setEnabled(true);
			  							 }
			  					 }            
	    }
	}else if (dataHandler instanceof AddPicSubmitCheckItemHandler) {
		// Reply to the final result submit.
		switch (result) {
		case DataHandler.OK:
			
            Toast.makeText(AddPicBaseStationObservedListActivity.this, "提交成功！", Toast.LENGTH_SHORT).show();
            // The station is marked submitted and its cached download, flag and count are cleared,
            // so the next visit downloads again.
            currentStationInfo.setBs_issubmit(true);
            currentStationInfo.setBs_download("");
            currentStationInfo.setBs_isdownload(false);
            currentStationInfo.setNum("");
            ((ApplicationInstance) getApplication()).setAddPicStationInfo(currentStationInfo);
            DMLManager.getIntance(this).executeAction(new UpdateAddPicStationSubmitAction(currentStationInfo, this));
           // Spins re-reading the station from the database until its record no longer says
           // downloaded, so finish only runs after the saved record shows the cleared state.
           // currentStationInfo ends up as the re-read record.
           while ((currentStationInfo=AddPicStationInfo.getAddPicCurrentStationByBsidFromDB(context,bs_id)).isBs_isdownload()) {
		   }
           finish();
			break;

		// data is cast to Integer here, so an error reply must carry an Integer code.
		case DataHandler.ERROR:
			/*
           	 * 2代表该基站已经提交过数据
           	 */
			if ((Integer)data==2) {
				// The server already has this station's data. The station is saved through the
				// submit action and the screen closes without clearing the cached download.
				Toast.makeText(AddPicBaseStationObservedListActivity.this, "该基站数据已经提交，请勿重复提交！", Toast.LENGTH_SHORT).show();
				
				((ApplicationInstance) getApplication()).setAddPicStationInfo(currentStationInfo);
				DMLManager.getIntance(this).executeAction(new UpdateAddPicStationSubmitAction(currentStationInfo, this));
				finish();
				
			}
			else {
			// Any other error lets the user press submit again.
			findViewById(R.id.btn_submit_all).setEnabled(true);
			
			Toast.makeText(AddPicBaseStationObservedListActivity.this, "网络故障，提交失败！", 
					Toast.LENGTH_SHORT).show();
			}

			break;
		}
	}
	}
	/**
	 * Builds {"bs_result":[{"sub_pro_id":n,"image_list":[{"image":path},...]},...]} with one entry
	 * per item and sends it with the saved credentials. Depends on uploadMap and its per-item
	 * lists, which the submit dialog creates.
	 */
	private void submitResult(){
		JSONObject jsonObjectSubmit = new JSONObject();
		JSONArray arrayResult = new JSONArray();
		// Appends each item's URLs that were already on the server after the newly uploaded paths.
		// The list is fetched without a null check, so it must already exist.
		for(int i = 0;i<bsRuleList.size();i++){
			AddPicBaseStationRulesItem rulesItem = bsRuleList.get(i);
			for(int j = 0;j<rulesItem.getBaseStationItem().size();j++){
				AddPicBaseStationItem addPicBaseStationItem = rulesItem.getBaseStationItem().get(j);
				ArrayList<String> p = addPicBaseStationItem.getImagetUrlList();
			    if(p!=null&&p.size()>0){
			    	for(int m=0;m<p.size();m++){
			    		uploadMap.get(addPicBaseStationItem.getNumber()).add(p.get(m));
			    		 Log.e("test", p.get(m)+"进来了");
			    	}
			    }
			}
		}
		// One result object per item, in list order; an item with no map entry gets an empty
		// image_list.
		for(int i = 0;i<bsRuleList.size();i++){
			AddPicBaseStationRulesItem rulesItem = bsRuleList.get(i);
			for(int j = 0;j<rulesItem.getBaseStationItem().size();j++){
				AddPicBaseStationItem addPicBaseStationItem = rulesItem.getBaseStationItem().get(j);
				JSONObject jsonObject = new JSONObject();
		        try {
					// Example: item 12 with one new upload "p1" and one old URL "u1" becomes
					// {"sub_pro_id":"12","image_list":[{"image":"p1"},{"image":"u1"}]}.
					jsonObject.put("sub_pro_id", addPicBaseStationItem.getNumber()+"");
					JSONArray array = new JSONArray();
					 if(uploadMap.get(addPicBaseStationItem.getNumber()+"") != null){
						for(int k = 0; k < uploadMap.get(addPicBaseStationItem.getNumber()+"").size();k++){
							JSONObject jsonObject1 = new JSONObject();
							jsonObject1.put("image",uploadMap.get(addPicBaseStationItem.getNumber()+"").get(k));
							Log.e(TAG, uploadMap.get(addPicBaseStationItem.getNumber()+"").get(k)+"");
							array.put(jsonObject1);
						}
					} 
					jsonObject.put("image_list", array);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
		        arrayResult.put(jsonObject);
			}
			
		}
		try {
			// A failed put is only logged, and the object is still sent.
			jsonObjectSubmit.put("bs_result", arrayResult);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String param = jsonObjectSubmit.toString();
		Log.e(TAG, "submit:"+param);
		// The reply returns to onDataRetrieve through the AddPicSubmitCheckItemHandler branch.
		AddPicSubmitCheckItemHandler handler=new AddPicSubmitCheckItemHandler(this);
		handler.setOnDataRetrieveListener(this);
		// The local name and passwd here hide the fields for this method.
		SharedPreferences preferences=getSharedPreferences("jiaowei_userinfo", Context.MODE_PRIVATE);
		String name=preferences.getString("name", null);
		String passwd=preferences.getString("passwd", null);
		handler.check( name, passwd, bs_id, param);
		
	}
	
	/**
	 * Back saves the picture count and leaves; submit asks for confirmation and then starts the
	 * upload queue.
	 */
	public void onClick(View v) {
		 switch (v.getId()) {
           case R.id.imageViewBack:
          // A station that was never downloaded closes at once.
          if (currentStationInfo.isBs_isdownload()) {
		  // Reads the database record rather than the in-memory station. If its stored download is
		  // null or empty, back does nothing.
		  if (AddPicStationInfo.getAddPicCurrentStationByBsidFromDB(context,bs_id).getBs_download()==null||AddPicStationInfo.getAddPicCurrentStationByBsidFromDB(context,bs_id).getBs_download().equals("")) {

		  }else {
		  // The count is saved before leaving. ""+GetNum() is never empty, so finishing depends on
		  // the re-read record showing the saved value.
		  currentStationInfo.setNum(""+GetNum());
		  ((ApplicationInstance) getApplication()).setAddPicStationInfo(currentStationInfo);
		  DMLManager.getIntance(this).executeAction(new UpdateAddPicStationAction(currentStationInfo, this));
		  if (AddPicStationInfo.getAddPicCurrentStationByBsidFromDB(context,bs_id).getNum()==null||
		  "".equals(AddPicStationInfo.getAddPicCurrentStationByBsidFromDB(context,bs_id).getNum())) {
		  }else {
			  finish();
		}
          }
          }else {
        	  // Station not downloaded: close without saving.
        	  finish();
          }
			break;
		// Shows a confirmation dialog; only the positive button starts the upload and submit.
		case R.id.btn_submit_all:{
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
			alertDialog
					.setTitle("提示")
					.setCancelable(false)
					.setMessage("确认提交至服务器？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// Set to true right here, so the if branch below is the one
									// that runs.
									boolean isCanSubmit = true;
									
									if (isCanSubmit) {
										// Stops a second submit while one is running. The failure
										// paths in onDataRetrieve turn the button back on.
										findViewById(R.id.btn_submit_all).setEnabled(false);
										SharedPreferences preferences=getSharedPreferences("jiaowei_userinfo", Context.MODE_PRIVATE);
										String name=preferences.getString("name", null);
										String passwd=preferences.getString("passwd", null);
										// The queue and map are rebuilt on each submit, dropping
										// any earlier partial progress.
										haveUpload = new ArrayList<uploadTag>();
										uploadMap = new HashMap<String,ArrayList<String>>();
										for(int i=0; i<bsRuleList.size();i++){
									    	 AddPicBaseStationRulesItem rulesItem = bsRuleList.get(i);
									    	 ArrayList<AddPicBaseStationItem> bsRuleItemList = rulesItem.getBaseStationItem();
									    	 for(int j=0;j<bsRuleItemList.size();j++){
									    		 ArrayList<String> imageList = bsRuleItemList.get(j).getImagePathList();
									    	     ArrayList<String> pathList = new ArrayList<String>();
									    	     // One queue entry for each local picture path,
									    	     // carrying the credentials and the item number as a
									    	     // string.
									    	     for(int k = 0; k<imageList.size();k++){
									    	    	uploadTag Tag = new uploadTag();
									    		String path =imageList.get(k);
									    		Tag.name = name;
									    		Tag.pass =passwd;
									    		Tag.oldPath = path;
									    		Tag.ruleID = bsRuleItemList.get(j).getNumber()+"";
									    		haveUpload.add(Tag);
									    		}
									    		// Every item gets an empty list, so the upload
									    		// callbacks and submitResult can add to it; items
									    		// without pictures get one too.
									    		uploadMap.put(bsRuleItemList.get(j).getNumber()+"", pathList);
									    		 }
									    	 }
										
										//执行图片上传
										Toast.makeText(context, "开始上传，请勿离开！", Toast.LENGTH_SHORT).show();
										// Progress counts queue entries, e.g. 3 pictures gives max
										// 3, and each uploaded or skipped entry moves it on by
										// one.
										if(haveUpload.size()>0){
										progressDialog = new ProgressDialog(context);
				    					progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				    					progressDialog.setMax(haveUpload.size());
				    					progressDialog.show();
				    					Log.i(TAG, "UPLOAD THE FIRST");
				    					UploadImageInfoHandler uploadImageInfoHandler = new UploadImageInfoHandler(AddPicBaseStationObservedListActivity.this);
				    					uploadImageInfoHandler.setOnDataRetrieveListener(AddPicBaseStationObservedListActivity.this);
				    					int i;
		    						    // Starts the first entry whose uploadFile call returns
		    						    // true; entries that return false are tagged and counted
		    						    // as done, as in the upload callback.
		    						    for( i=0;i<haveUpload.size();i++){
				            			  if(uploadImageInfoHandler.uploadFile(haveUpload.get(i).oldPath,haveUpload.get(i).name,
													haveUpload.get(i).pass,bs_id,haveUpload.get(i).ruleID)){
				            				  index = i;
				            				  break;
				            			  }else{
				            				  progressDialog.setProgress(i+1);
				            				  haveUpload.get(i).tag = true;
				            			  }
		    						    }
		    						    // No upload could start, so the results are submitted with
		    						    // only the server URLs already known.
		    						    if(i ==haveUpload.size()){
		    						    	progressDialog.dismiss();
			            					submitResult();
		    						    }
										}else{
											 // 没有需要上传的图片，直接提交结果数据
											 submitResult();
										}
									} else {
										Toast.makeText(context, "您有未验收完成项，不能提交",Toast.LENGTH_SHORT).show();
									}
								}
							}).setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
			// 显示alertDialog
			alertDialog.create();
			alertDialog.show();}
			break;
		}
		 
	}
	/**
	 * Sums local picture paths and server URLs over all items. Example: items with (1 path, 2
	 * URLs) and (0 paths, 1 URL) give 4. Both lists of every item must be non-null.
	 */
	public int GetNum(){
		int num=0;
		for(int i=0;i<bsRuleList.size();i++){
			ArrayList<AddPicBaseStationItem> datas=bsRuleList.get(i).getBaseStationItem();
		       for (int j=0;j<datas.size();j++)
		              {
		    	   		// Local and server counts are added; a picture in both lists counts twice.
		    	   		int size1=datas.get(j).getImagePathList().size();
		    	   		int size2=datas.get(j).getImagetUrlList().size();
		    	   		num=num+size1+size2;
		            	   
		              }
		}		
		return num;
		
	}

	/**
	 * Keeps a pinned copy of the top group's header over the list. The copy is hidden when a real
	 * group row sits at the top, and it is pushed up as the next group's header arrives.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		ExpandableListView listView = (ExpandableListView) view;
		// Flat list position of the row under the list's top-left corner.
		int npos = view.pointToPosition(0, 0);
		if (npos == AdapterView.INVALID_POSITION) {
			return; // 无效位置
		}
		long pos = listView.getExpandableListPosition(npos);
		int childPos = ExpandableListView.getPackedPositionChild(pos);
		int groupPos = ExpandableListView.getPackedPositionGroup(pos);
		// A child position of INVALID_POSITION means the top row is a group row. Its height is
		// recorded, and the overlay is hidden because the real row already shows.
		if (childPos == AdapterView.INVALID_POSITION) {
			View groupView = listView.getChildAt(npos
					- listView.getFirstVisiblePosition());
			indicatorGroupHeight = groupView.getHeight();
			indicatorGroup.setVisibility(View.GONE);
		} else {
			indicatorGroup.setVisibility(View.VISIBLE);
		}
		// Before any group row has been measured, there is no height to place the overlay with.
		if (indicatorGroupHeight == 0) {
			return;
		}
		// 设置头部group需要显示的内容
		if (groupPos != indicatorGroupId) {
			// Rebinds the overlay's own row through the adapter, so it shows the new group's name
			// and expanded icon. Tapping the overlay collapses that group.
			mAdapter.getGroupView(groupPos, listView.isGroupExpanded(groupPos),
					indicatorGroup.getChildAt(0), null);
			indicatorGroupId = groupPos;
			Log.e(TAG, PRE + "bind to new group,group position = " + groupPos);
			indicatorGroup.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					listView.collapseGroup(indicatorGroupId);
				}
			});
		}
		// Stops here while no group has been bound.
		if (indicatorGroupId == -1) {
			return;
		}
		// 设置头部view的偏移量，以实现动画
		int showHeight = indicatorGroupHeight;
		// Finds the row just below the overlay's bottom edge to see whether the next group's
		// header is pushing into it.
		int nEndPos = listView.pointToPosition(0, indicatorGroupHeight);
		if (nEndPos != AdapterView.INVALID_POSITION) {
				int groupPos2 = ExpandableListView
						.getPackedPositionGroup(listView
								.getExpandableListPosition(nEndPos));
				// Example: a header height of 64 with the next group's row top at 40 gives
				// showHeight 40, so the overlay's top margin becomes -24 and it slides up by 24
				// px.
				if (groupPos2 != indicatorGroupId) {
					View viewNext = listView.getChildAt(nEndPos
							- listView.getFirstVisiblePosition());
					showHeight = viewNext.getTop();
					Log.e(TAG, PRE
							+ "update the show part height of indicator group:"
							+ showHeight);
				}
				MarginLayoutParams lp = (MarginLayoutParams) indicatorGroup
						.getLayoutParams();
				// When the row below still belongs to the same group, showHeight stays at the full
				// height and the margin is 0.
				lp.topMargin = -(indicatorGroupHeight - showHeight); // 负的偏移量使头部被下一个group顶上去
				indicatorGroup.setLayoutParams(lp);
		}
	}

	/**
	 * Nothing to do on scroll-state changes; all header work happens in onScroll.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

    /**
     * Adapter over bsRuleList: groups are rule items shown by pro_name, and children are their
     * check items shown by sub name with a picture count.
     */
    public class MyExpandableListAdapter extends BaseExpandableListAdapter {
    	/**
    	 * Same list object as the activity's bsRuleList, so changes made there show after
    	 * notifyDataSetChanged.
    	 */
    	private ArrayList<AddPicBaseStationRulesItem> rulesItemList; // 父视图对应的规则列表
    	private Context context;

    	/**
    	 * 构造函数，初始化一些变量
    	 * 
    	 * @param context
    	 * @param itemList
    	 */
    	public MyExpandableListAdapter(Context context,
    			ArrayList<AddPicBaseStationRulesItem> itemList) {

    		this.context = context;
    		this.rulesItemList = itemList;

    	}

    	// 得到groupPosition,childPosition对应的检查点
    	@Override
    	public Object getChild(int groupPosition, int childPosition) {
    		// The text shown in a child row; getChildView turns it into a string.
    		return rulesItemList.get(groupPosition).getBaseStationItem().get(childPosition).getPro_sub_name();
    	}

    	// 直接以childPosition作为id
    	@Override
    	public long getChildId(int groupPosition, int childPosition) {

    		// Ids are plain positions within their group.
    		return childPosition;
    	}

    	// 返回group下检查点的数量
    	@Override
    	public int getChildrenCount(int groupPosition) {

    		// Reads the live item list, so a group's size follows the changes made to bsRuleList.
    		return rulesItemList.get(groupPosition).getBaseStationItem().size();
    	}

    	// group类型的view的创建方法
    	public TextView getGenericView() {

    		// Fixed 64-pixel row height and 36-pixel left padding, in raw pixels, not
    		// density-scaled.
    		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
    				ViewGroup.LayoutParams.MATCH_PARENT, 64);

    		TextView textView = new TextView(AddPicBaseStationObservedListActivity.this);
    		textView.setLayoutParams(lp);
    		// Center the text vertically
    		textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
    		// Set the text starting position
    		textView.setPadding(36, 0, 0, 0);
    		textView.setTextColor(Color.BLACK);

    		return textView;
    	}

    	// 设置childPosition对应的检查点的现场状态
    	@Override
    	public View getChildView(int groupPosition, int childPosition,
    			boolean isLastChild, View convertView, ViewGroup parent) {
    		// Reuses the holder stored in a recycled row's tag, or inflates child_record and saves
    		// a new holder.
    		ChildViewHolder childViewHolder;
    		if (convertView == null) {

    			childViewHolder = new ChildViewHolder();
    			convertView=mInflater.inflate(R.layout.child_record, null);
    			childViewHolder.rollName = (TextView) convertView
    					.findViewById(R.id.chiled_textView);
    			childViewHolder.pic_num=(TextView)convertView.findViewById(R.id.pic_num);
    			childViewHolder.checkedStatus = (ImageView) convertView
    					.findViewById(R.id.chiled_status);
    			convertView.setTag(childViewHolder);
    		} else {

    			childViewHolder = (ChildViewHolder) convertView.getTag();
    		}
    		childViewHolder.rollName.setText(getChild(groupPosition, childPosition).toString());
    		// The status icon is always hidden on this screen.
    		childViewHolder.checkedStatus.setVisibility(View.GONE);
    		final AddPicBaseStationItem item=rulesItemList.get(groupPosition).getBaseStationItem().get(childPosition);
    		// Shows local plus server pictures, the same sum GetNum makes for a single item.
    		childViewHolder.pic_num.setText(""+(item.getImagePathList().size()+item.getImagetUrlList().size()));
    		// Opening an item hands it and the station to the submit screen; onRestart redraws the
    		// counts on return.
    		convertView.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					AddPicBaseStationSubmitActivity.startActivity(context, bs_id, item,currentStationInfo);
				}
			});
    		return convertView;
    	}

    	// 返回(Group)
    	@Override
    	public Object getGroup(int groupPosition) {

    		// Group label is the rule's pro_name.
    		return rulesItemList.get(groupPosition).getPro_name();
    	}

    	// 返回 (Group)Size的大小
    	@Override
    	public int getGroupCount() {
    		return rulesItemList.size();

    	}

    	// 根据位置返回 (Group)
    	@Override
    	public long getGroupId(int groupPosition) {
    		// Group ids are positions, like child ids.
    		return groupPosition;
    	}

    	// 设置(Group)
    	@Override
    	public View getGroupView(int groupPosition, boolean isExpanded,
    			View convertView, ViewGroup parent) {
    		View v;
    		if (convertView == null) {
    			// Also used by onScroll, which passes the overlay's existing row as convertView so
    			// it is bound in place rather than inflated.
    			v = mInflater.inflate(R.layout.list_item, null);
    		} else {
    			v = convertView;
    		}

    		TextView textView = (TextView) v.findViewById(R.id.textView);
    		textView.setText(getGroup(groupPosition).toString());

    		ImageView image = (ImageView) v.findViewById(R.id.expland_tag);
    		// The arrow icon follows the expanded state the caller passes in.
    		if (isExpanded) {
    			image.setImageResource(R.drawable.expland_on);
    		} else {
    			image.setImageResource(R.drawable.expland_off);
    		}
    		return v;
    	}

    	@Override
    	public boolean isChildSelectable(int groupPosition, int childPosition) {
    		return true;
    	}

    	/**
    	 * Reported as stable although ids are plain positions.
    	 */
    	@Override
    	public boolean hasStableIds() {
    		return true;
    	}

    }
    /**
     * One queued picture upload, tracking where the file lives on the device and what the server
     * returned for it.
     */
    class uploadTag{
    	public String name;
    	public String pass;
    	/**
    	 * False until the entry is uploaded or skipped; the upload callback uses the first false
    	 * entry to match a reply to its file.
    	 */
    	public boolean tag;
    	/**
    	 * oldPath is the local file sent, newPath is the server path returned for it, and ruleID
    	 * is the item number string used as the uploadMap key.
    	 */
    	public String oldPath,newPath,ruleID;
    	public uploadTag(){
    		tag = false;
    		oldPath = "";
    		newPath = "";
    		ruleID = "";
    	}
    }
}
