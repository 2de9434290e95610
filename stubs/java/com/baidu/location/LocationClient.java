/*
 * Stand-in for the location SDK's LocationClient (see BDLocation). It takes the device's last fix
 * from Android's LocationManager: the GPS provider when GPS is on, else the network provider. On
 * start(), and every scan span while started, each registered listener gets a BDLocation on the
 * main looper: a GPS or network fix, or TypeCriteriaException when the device has no fix.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class LocationClient {
	private final LocationManager locationManager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final ArrayList<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable locate = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = fix();
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (!started) {
			started = true;
			handler.post(locate);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(locate);
	}

	public boolean isStarted() {
		return started;
	}

	/**
	 * Coordinates pass on as Android gives them, whatever coorType asks, whereas the SDK converts
	 * them to the type requested.
	 */
	private BDLocation fix() {
		BDLocation result = new BDLocation();
		boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		Location location = locationManager.getLastKnownLocation(
				gps ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER);
		if (location == null) {
			result.locType = BDLocation.TypeCriteriaException;
			return result;
		}
		result.locType = gps ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
		result.latitude = location.getLatitude();
		result.longitude = location.getLongitude();
		result.radius = location.getAccuracy();
		result.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(location.getTime()));
		if (location.getExtras() != null) {
			result.satelliteNumber = location.getExtras().getInt("satellites");
		}
		return result;
	}
}
