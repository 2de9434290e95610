/*
 * Sets up app-wide services at startup: it configures the shared image loader and installs a crash
 * handler as the default uncaught-exception handler. It also caches four model objects in static
 * fields that all callers share. On its first call, or after its field is set to null, each getter
 * loads the object from the database and keeps it. The matching setter replaces or clears that
 * cached value.
 */
package com.dallelia.jiaowei;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.dallelia.jiaowei.exception.CrashHandler;
import com.dallelia.jiaowei.model.AddPicBaseStationItem;
import com.dallelia.jiaowei.model.AddPicBaseStationRulesItem;
import com.dallelia.jiaowei.model.AddPicStationInfo;
import com.dallelia.jiaowei.model.BaseStationItem;
import com.dallelia.jiaowei.model.BaseStationRulesItem;
import com.dallelia.jiaowei.model.StationInfo;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class ApplicationInstance extends Application {
	private static final String TAG = "ApplicationInstance";
	private static StationInfo stationInfo;// 验电列表中的站
	private static AddPicStationInfo addPicStationInfo;
	private static BaseStationItem baseStationItem;
	private static AddPicBaseStationItem addPicBaseStationItem;

	@Override
	public void onCreate() {
		// The framework requires super.onCreate to run before this subclass does its own startup
		// work.
		super.onCreate();
		// 初始化ImageLoader
		initImageLoader(getApplicationContext());

		// 获取CrashHandler实例
		CrashHandler crashHandler = CrashHandler.getInstance();
		// 注册crashHandler
		crashHandler.init(getApplicationContext());

		// 设置CrashHandler为程序的默认处理器
		Thread.setDefaultUncaughtExceptionHandler(crashHandler);
	}

	/**
	 * The bs_id argument is used only while the cache is empty. A later call with a different id
	 * still returns the first station until setStationInfo replaces it, or sets it to null so the
	 * next call reloads.
	 */
	public StationInfo getsetStationInfo(String bs_id) {
		if (stationInfo == null) {
			Log.i(TAG, "stationInfo=null");
			stationInfo = StationInfo.getCurrentStationByBsidFromDB(
					ApplicationInstance.this, bs_id);
		}
		return stationInfo;
	}

	public void setStationInfo(StationInfo stationInfo) {
		ApplicationInstance.stationInfo = stationInfo;
	}

	public AddPicStationInfo getsetAddPicStationInfo(String bs_id) {
		if (addPicStationInfo == null) {
			Log.i(TAG, "stationInfo=null");
			addPicStationInfo = AddPicStationInfo
					.getCurrentStationByBsidFromDB(ApplicationInstance.this,
							bs_id);
		}
		return addPicStationInfo;
	}

	public void setAddPicStationInfo(AddPicStationInfo stationInfo) {
		ApplicationInstance.addPicStationInfo = stationInfo;
	}

	/**
	 * The lookup goes through BaseStationRulesItem. As with the station getter, bs_id and rule_id
	 * matter only on the first load.
	 */
	public BaseStationItem getBaseStationItem(String bs_id, String rule_id) {
		if (baseStationItem == null) {
			Log.i(TAG, "baseStationItem=null");
			baseStationItem = BaseStationRulesItem
					.getBaseStationRulesItemFromDB(ApplicationInstance.this,
							bs_id, rule_id);
		}
		return baseStationItem;
	}

	public void setBaseStationItem(BaseStationItem baseStationItem) {
		ApplicationInstance.baseStationItem = baseStationItem;
	}

	public AddPicBaseStationItem getAddPicBaseStationItem(String bs_id,
			String rule_id) {
		if (addPicBaseStationItem == null) {
			Log.i(TAG, "baseStationItem=null");
			addPicBaseStationItem = AddPicBaseStationRulesItem
					.getAddPicBaseStationRulesItemFromDB(
							ApplicationInstance.this, bs_id, rule_id);
		}
		return addPicBaseStationItem;
	}

	public void setAddPicBaseStationItem(
			AddPicBaseStationItem baseStationItem) {
		ApplicationInstance.addPicBaseStationItem = baseStationItem;
	}

	/**
	 * 初始化ImageLoader
	 */
	public static void initImageLoader(Context context) {
		// Thread priority is NORM_PRIORITY - 2 = 3. The LRU memory cache holds 2 * 1024 * 1024 =
		// 2,097,152 bytes and keeps one size per image. LIFO loads the most recently requested
		// image first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024)
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.enableLogging()
				.build();

		// ImageLoader is a singleton and must be initialised before images are displayed, so
		// onCreate calls this first.
		ImageLoader.getInstance().init(config);
	}
}
