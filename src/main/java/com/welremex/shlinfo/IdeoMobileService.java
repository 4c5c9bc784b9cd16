/*
 * An Android service that sets the app up when it is created. It loads subscription flags and
 * stored user settings into App statics, gets the sensor and location managers, picks a starting
 * location, opens the resource cache and sets the user agent. It then starts the Session singleton
 * with the device's capabilities and registers itself as an observer. The static sound, GPS and
 * accelerometer helpers work through static managers and the static _this set in onCreate, so they
 * depend on onCreate having run. onDestroy stops GPS and sound, detaches and stops the session,
 * and clears notifications and the cache.
 */
package com.welremex.shlinfo;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.welremex.app.App;
import com.welremex.cache.ResourceCache;
import com.welremex.common.Base64;
import com.welremex.common.DeviceCaps;
import com.welremex.common.Environment;
import com.welremex.common.Util;
import com.welremex.common.Version;
import com.welremex.log.Logger;
import com.welremex.state.Session;
import com.welremex.state.SessionEvent;
import com.welremex.state.SessionObserver;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.util.Timer;

public class IdeoMobileService extends Service implements SessionObserver,
		LocationListener {
	/**
	 * One shared player for all sounds; playSound releases the previous player before it creates
	 * the next.
	 */
	private static MediaPlayer _soundManager;
	public static Location _location;

	private static LocationManager _locationManager;
	private static SensorManager _sensorManager;
	private Session _session = null;
	private NotificationManager _notifManager = null;
	private final IBinder _binder = new IdeoMobileServiceBinder();

	public static boolean _askedForGPS = false;
	public static boolean _gotGPSPosition = false;
	/**
	 * Holds the latest fix, or else the last passive fix from onCreate, or else a fixed fallback
	 * location.
	 */
	public static Location _historicalLocation = null;

	private int seconds;
	private Timer exitTimer;

	private static final int EXIT_TIMEOUT = 5;

	/**
	 * Plays a raw resource once. Because stopSound runs first, only one sound plays at a time.
	 */
	public static void playSound(Context context, int resource) {
		stopSound();
		_soundManager = MediaPlayer.create(context, resource);
		_soundManager.setLooping(false);
		_soundManager.start();
	}

	public static boolean isPlaying() {
		return _soundManager != null && _soundManager.isPlaying();
	}

	public static void stopSound() {
		if (_soundManager != null) {
			_soundManager.stop();
			_soundManager.release();
			// Nulling the field makes isPlaying false and makes repeated stopSound calls do
			// nothing.
			_soundManager = null;
		}
	}

	public void onLocationChanged(Location loc) {

		_location = loc;
		// On the first fix, when GPS is enabled, drops the current listener and re-registers on
		// GPS alone with no time or distance limit; otherwise the current listener stays. The
		// flag is set even if that throws, so the switch is tried once until the flag is cleared.
		if (!_gotGPSPosition && _location != null && _this != null) {
			try {
				if (_locationManager
						.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					_locationManager.removeUpdates(_this);
					_locationManager.requestLocationUpdates(
							LocationManager.GPS_PROVIDER, 0, 0, _this);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			_gotGPSPosition = true;
		}
		// Updated on every fix, including the first one that triggers the switch to GPS.
		IdeoMobileService._historicalLocation = loc;

	}

	public static void stopGps() {
		try {
			if (_this != null)
				_locationManager.removeUpdates(_this);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Prefers the network provider, then GPS, with a 1000 ms minimum interval and no distance
	 * limit. If neither provider is enabled, nothing is registered. This service's _this instance
	 * is the listener.
	 */
	public static void startGps() {
		try {
			if (_locationManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
				_locationManager.requestLocationUpdates(
						LocationManager.NETWORK_PROVIDER, 1000, 0, _this);
			} else if (_locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				_locationManager.requestLocationUpdates(
						LocationManager.GPS_PROVIDER, 1000, 0, _this);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	/**
	 * Reads one UTF string from the private storage file and splits it on "#". At least two fields
	 * are needed: the first becomes the settings and is cleared if it contains "NaN", and the
	 * second is Base64-decoded into the user name. For "s#n", the settings become "s" and the name
	 * is decoded from "n". A missing file is printed and leaves the App values unchanged.
	 */
	public void loadUserSettings() {

		String[] arrayUserData;
		try {
			FileInputStream fIn = openFileInput(App.STORAGE_FILE_NAME);
			DataInputStream strmDataType = new DataInputStream(fIn);

			String userData = strmDataType.readUTF();
			strmDataType.close();
			String delimiter = "#";
			arrayUserData = userData.split(delimiter);
			if (arrayUserData != null && arrayUserData.length > 1) {

				App.USER_SETTINGS = arrayUserData[0];
				if (App.USER_SETTINGS.contains("NaN"))
					App.USER_SETTINGS = "";

				App.USER_NAME = Base64.Decode(arrayUserData[1]);
				System.out.println("checkLanguage(USER_NAME)---> "
						+ App.USER_NAME);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Registers for the accelerometer at normal delay. This relies on onCreate having set
	 * _sensorManager; stopSensorListener checks for null instead.
	 */
	public static void setSensorListener(SensorEventListener l) {
		_sensorManager.registerListener(l, _sensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	public static void stopSensorListener(SensorEventListener l) {
		if (_sensorManager == null)
			return;
		_sensorManager.unregisterListener(l);
	}

	/**
	 * Set first in onCreate so the static helpers and getInstance can reach the running service.
	 */
	static IdeoMobileService _this = null;

	public static IdeoMobileService getInstance() {
		return _this;
	}

	public void onCreate() {
		_this = this;

		// Subscription flags and user settings are loaded before the session is started below.
		checkSubscription();
		loadUserSettings();

		if (Logger.isDebug)
			Log.w("Devon: ", "Registered: " + App.isRegistered);

		_sensorManager = (SensorManager) getApplicationContext()
				.getSystemService(SENSOR_SERVICE);
		try {
			_locationManager = (LocationManager) getApplicationContext()
					.getSystemService(LOCATION_SERVICE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			_historicalLocation = _locationManager
					.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Used when the manager has no passive fix or the lookup threw; the provider is named
		// "none".
		if (_historicalLocation == null) {
			Location loc = new Location("none");
			loc.setLatitude(32.059646);
			loc.setLongitude(34.785351);
			_historicalLocation = loc;
		}
		// Load the necessary resources, open datastore & cache.
		super.onCreate();

		ResourceCache.open();

		// The user agent comes from a string resource and falls back to a default when that string
		// is empty.
		String agent = getString(R.string.user_agent);
		if (Util.isNullOrEmpty(agent))
			agent = "MobileClient by ExampleSoft";
		Environment.setValue("user-agent", agent);

		_notifManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		_session = Session.getInstance();
		_session.addObserver(this);

		DisplayMetrics dm = new DisplayMetrics();

		WindowManager w = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		w.getDefaultDisplay().getMetrics(dm);

		// This reassignment replaces the metrics read from the window manager, so the width and
		// height below come from the application resources.
		dm = getApplicationContext().getResources().getDisplayMetrics();

		int iconH = getIconHeight();
		double height = dm.heightPixels;
		double width = dm.widthPixels;

		// DeviceCaps packs screen width and height, status icon height, density scale, device ID,
		// app version and line number.
		_session.start(getString(R.string.app_url), new DeviceCaps((int) width,
				(int) height, iconH, App.densityScale,
				((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId(),
				getVersion(), (((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE))
						.getLine1Number())), 10000);
	}

	// status bar icon height by platform version and screen density
	public int getIconHeight() {
		// Default for SDK 8 and below. For example, SDK 10 at high density gives 38, SDK 9 at low
		// density gives 19, and any SDK above 10 gives 48.
		int retVal = 25;
		if (Build.VERSION.SDK_INT > 8) {
			if (Build.VERSION.SDK_INT == 10 || Build.VERSION.SDK_INT == 9) {
				if (App.densityDpi == DisplayMetrics.DENSITY_LOW)
					retVal = 19;
				else if (App.densityDpi == DisplayMetrics.DENSITY_MEDIUM)
					retVal = 25;
				else if (App.densityDpi == DisplayMetrics.DENSITY_HIGH)
					retVal = 38;
				else if (App.densityDpi == DisplayMetrics.DENSITY_XHIGH)
					retVal = 48;
				else
					retVal = 48;
			} else
				retVal = 48;
		} else if (Build.VERSION.SDK_INT == 10 || Build.VERSION.SDK_INT == 9)
			if (App.densityDpi == DisplayMetrics.DENSITY_MEDIUM)
				retVal = 24;
			else if (App.densityDpi == DisplayMetrics.DENSITY_HIGH)
				retVal = 36;
			else if (App.densityDpi == DisplayMetrics.DENSITY_LOW)
				retVal = 18;
			else if (App.densityDpi == DisplayMetrics.DENSITY_XHIGH)
				retVal = 48;
			else
				retVal = 48;
		return retVal;
	}

	/**
	 * Reads the private "subscription" preferences into App statics, defaulting to an empty
	 * pointer and false flags.
	 */
	public void checkSubscription() {
		try {
			SharedPreferences prefs = getSharedPreferences("subscription", Context.MODE_PRIVATE);
			App.CustomerPointer = prefs.getString("CustomerPointer", "");
			App.isSubscribeUser = prefs.getBoolean("isSubscribeUser", false);
			App.isRegistered = prefs.getBoolean("isRegistered", false);

			if (Logger.isDebug) {
				System.out.println("isSubscribeUser->" + App.isSubscribeUser);
				System.out.println("CustomerPointer->" + App.CustomerPointer);
				System.out.println("isRegistered->" + App.isRegistered);
			}
		} catch (Exception ex) {
			ex.printStackTrace();

		}
	}

	/**
	 * The observer is removed before the session is stopped, and the field is nulled before the
	 * singleton is destroyed.
	 */
	public void onDestroy() {
		super.onDestroy();
		stopGps();
		stopSound();

		if (_session != null) {
			_session.removeObserver(this);
			_session.stop();
			_session = null;
			Session.destroyInstance();
		}

		_notifManager.cancelAll();
		ResourceCache.clear();
	}

	/**
	 * Bound clients get the binder and, through it, a direct reference to this service.
	 */
	public IBinder onBind(Intent intent) {
		return _binder;
	}

	public boolean onUnbind(Intent intent) {
		// Returning false means Android will not call onRebind for later bindings.
		return false;
	}

	protected Session getSession() {
		return _session;
	}

	/**
	 * Looks up the package by this class's Java package name and falls back to Version(1, 0) on
	 * any failure.
	 */
	protected Version getVersion() {
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(
					getClass().getPackage().getName(), 0);
			return new Version(packageInfo.versionName);
		} catch (Exception e) {
			Util.logStackTrace(e);
		}
		return new Version(1, 0);
	}

	/**
	 * Same lookup as getVersion; falls back to 1.
	 */
	protected int getVersionCode() {
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(
					getClass().getPackage().getName(), 0);
			return packageInfo.versionCode;
		} catch (Exception e) {
			Util.logStackTrace(e);
		}
		return 1;
	}

	public void handleEvent(SessionEvent e) {
		switch (e.getType()) {
		case SessionEvent.TYPE_OBSERVERS_COUNT_CHANGED:
			// The observer count event carries an Integer; 1 outside STATE_PREINIT posts the
			// notification, and any other value clears all notifications.
			boolean fgFlag = ((Integer) e.getData()).intValue() == 1;
			if (fgFlag && Session.STATE_PREINIT != _session.getState()) {
				Notification notif = new Notification(R.drawable.status,
						App.getLocalizedHebrewString("app_name", _this),
						System.currentTimeMillis());

				PendingIntent pintent = PendingIntent.getActivity(this, 0,
						new Intent(this, ActivityLauncher.class), 0);
				notif.setLatestEventInfo(this,
						App.getLocalizedHebrewString("app_name", _this), "",
						pintent);
				// A fixed ID, so each new post replaces the earlier notification, and tapping it
				// opens ActivityLauncher.
				_notifManager.notify(9999, notif);
			} else {
				_notifManager.cancelAll();
			}
			break;
		}
	}

	/**
	 * Lets clients bound in the same process call the service directly.
	 */
	public class IdeoMobileServiceBinder extends Binder {
		public IdeoMobileService getService() {
			return IdeoMobileService.this;
		}
	}
}
