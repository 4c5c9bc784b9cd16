/*
 * Runs the app's entry screen: it shows a splash with a loading bar, starts and binds
 * `IdeoMobileService`, and reacts to the `Session` that the service owns. Session events come in
 * through `handleEvent`, are posted to the UI thread and are handled in `handleEventInrternal`.
 * That method drives the delayed progress dialog, the error, timeout and version dialogs, and the
 * hand-off to `ActivityView`. `restoreUi` builds `mainForm` from the stored form state.
 * Orientation changes, key presses, shake gestures and menu picks are turned into `BindingManager`
 * events. Static fields hold shared state across instances: `_this` marks the one live instance
 * whose events count, and the orientation and loading flags decide when a rotation rebuilds the
 * screen.
 */
package com.welremex.shlinfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.AbsoluteLayout.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welremex.app.App;
import com.welremex.cache.Cache;
import com.welremex.cache.ResourceCache;
import com.welremex.common.Base64;
import com.welremex.common.Environment;
import com.welremex.common.HebrewSupporter;
import com.welremex.common.Timer;
import com.welremex.common.TimerObserver;
import com.welremex.common.Util;
import com.welremex.loadingbar.LoadingBar;
import com.welremex.log.Logger;
import com.welremex.state.ComponentState;
import com.welremex.state.Event;
import com.welremex.state.Session;
import com.welremex.state.SessionEvent;
import com.welremex.state.SessionObserver;
import com.welremex.ui.BindingManager;
import com.welremex.ui.ControlBinder;
import com.welremex.ui.FormBinder;
import com.welremex.ui.HorizontalPagerBinder;
import com.welremex.ui.OptionsMenuItem;
import com.welremex.ui.TextBoxBinder;
import com.welremex.ui.custom.NewsTickerPanel;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

public class ActivityBase extends Activity implements SessionObserver, TimerObserver, SensorEventListener {

	/**
	 * Latest created instance. `onCreate` finishes the previous one and replaces it,
	 * `startNextView` sets it to null, and `handleEvent` ignores calls on any instance that is not
	 * this one.
	 */
	public static ActivityBase _this = null;
	/**
	 * Static, so the first-run cache check in `clearCacheIsNewApp` runs at most once per process.
	 */
	private static boolean _firstTime = true;

	/**
	 * Request code for the contact picker. `onActivityResult` treats every other request code,
	 * including the 0 used by `openSettingsGPS`, as a return from location settings.
	 */
	private static final int PICK_CONTACT = 3;

	/**
	 * `onResume` checks idle time against this only when it is positive, so the default of 0
	 * disables the idle logout on resume.
	 */
	public static long pausedTime = 0L;
	/**
	 * Sleep period of each `LogoutThread` cycle, in milliseconds.
	 */
	private static final int TIME_OUT = 30000; // 30 seconds
	/**
	 * Orientation this code believes is on screen. It stays UNDEFINED until the first
	 * `onConfigurationChanged`, which seeds it from `initialOrientation`; `exit` resets it.
	 */
	public static int currentOrientation = Configuration.ORIENTATION_UNDEFINED;
	/**
	 * Recorded once per process in `onCreate` (counter 0 and still UNDEFINED) and reset by `exit`.
	 */
	private static int initialOrientation = Configuration.ORIENTATION_UNDEFINED;
	/**
	 * While true, `onConfigurationChanged` does not start another rebuild. It is set in `onCreate`
	 * and on a handled rotation, and cleared by `restoreUi`, `exit` and the landscape-unsupported
	 * path.
	 */
	public static boolean isLoading = false;
	/**
	 * Number of `onConfigurationChanged` calls since start or the last `exit`; `onCreate` reads it
	 * to decide whether to capture `initialOrientation`.
	 */
	private static int counter = 0;
	/**
	 * Image shown when the form cannot be used in landscape. It is built on first use and reused
	 * across instances.
	 */
	private static ImageView notLandscapeSupportedLogo = null;
	/**
	 * Created at most once per process, in `restoreUi`.
	 */
	private static Thread logoutThread = null;
	
	/**
	 * Root binder of the current form, built in `restoreUi`. Most users cast it to `FormBinder`,
	 * so it must be non-null and of that type when they run.
	 */
	static ControlBinder mainForm = null;
	/**
	 * Title for the contact chooser, taken from the contact event. Null means the localized
	 * default, and it is set back to null after a choice.
	 */
	static String TITLE_FOR_CHOOSER = null;
	private String btn;
	/**
	 * Kept from `onPrepareOptionsMenu` so a rotation can rebuild the menu with the new enabled
	 * state.
	 */
	private Menu menuOptions;
	/**
	 * Set by `exit`. It makes `exit` run only once per instance and makes `handleEventInrternal`
	 * drop every later event.
	 */
	private boolean _terminating = false;
	
	/**
	 * Set by `sendLogoutEvent`, so the logout event and its dialogs happen at most once per
	 * instance.
	 */
	private boolean _isLoggedOut = false;
	
	/**
	 * Current delay timer. `onTick` shows the progress dialog only for this timer and only while
	 * it is still set, so a request that ends before the tick shows no dialog.
	 */
	private Timer _delayTimer = null;
	private ProgressDialog _progress = null;
	/**
	 * UI-thread handler created in `onCreate`. Session events and timer ticks from other threads
	 * are posted through it.
	 */
	private Handler _handler = null;
	private IdeoMobileService _service = null;
	/**
	 * Rotated screenshot of the previous layout, shown as a placeholder while a rotation rebuilds
	 * the form.
	 */
	private BitmapDrawable bmScreen = null;
	/**
	 * Text view that receives the detail chosen in `ChooseDialog`.
	 */
	public TextView mResult = null;

	/**
	 * Returns null after `startNextView` or before the first `onCreate`; `saveUserLanguage`
	 * depends on it for its file context.
	 */
	public static ActivityBase getInstance() {
		return _this;
	}

	/**
	 * On connect it registers this activity as a session observer, starts GPS and replays the
	 * session's current state as events. An activity that binds while the session is already
	 * initializing or busy therefore gets the same notifications as one that watched it start.
	 */
	private ServiceConnection _connection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			_service = ((IdeoMobileService.IdeoMobileServiceBinder) service).getService();
			_service.getSession().addObserver(_this);
			IdeoMobileService.startGps();
			switch (_service.getSession().getState()) {
				case Session.STATE_INIT:
					_this.handleEvent(new SessionEvent(_service.getSession(), SessionEvent.TYPE_INIT_STARTED));
					break;
				case Session.STATE_BUSY:
					_this.handleEvent(new SessionEvent(_service.getSession(), SessionEvent.TYPE_REQUEST_STARTED));
					break;
			}
			// IDLE or BUSY means form state already exists, so the UI is rebuilt from it. INIT
			// waits for the init events instead. BUSY goes through both switches.
			switch (_service.getSession().getState()) {
				case Session.STATE_IDLE:
				case Session.STATE_BUSY:
					restoreUi();
					break;
			}
		}

		public void onServiceDisconnected(ComponentName className) {
			// Later code reaches the service through `IdeoMobileService`'s static accessors, not
			// this field.
			_service = null;
		}
	};

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Requests a 32-bit window surface with an alpha channel.
		this.getWindow().setFormat(PixelFormat.RGBA_8888);
	}

	/**
	 * Non-cancelable prompt. Its settings button opens location settings with request code 0, and
	 * the return is handled by the GPS branch of `onActivityResult`.
	 */
	public void buildAlertMessageNoGps() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(_this);
		builder.setMessage(Html.fromHtml("<H1>"+App.getLocalizedHebrewString("activate_gps_services", _this)+"</H1>")).setCancelable(false)
		    .setPositiveButton(App.getLocalizedHebrewString("settings", _this), new DialogInterface.OnClickListener() {
			   public void onClick(final DialogInterface dialog, final int id) {
			       openSettingsGPS();
			   }
		   })
		    .setNegativeButton(App.getLocalizedHebrewString("cancel", _this), new DialogInterface.OnClickListener() {
			   public void onClick(final DialogInterface dialog, final int id) {
			       dialog.cancel();
			   }
		   });
		final AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Plain message dialog; its only button just dismisses it.
	 */
	public void buildAlertMessageWrongData(String msg) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(_this);
		builder.setMessage(msg).setCancelable(false)
		    .setPositiveButton(App.getLocalizedHebrewString("ok", _this), new DialogInterface.OnClickListener() {
			   public void onClick(final DialogInterface dialog, final int id) {

			   }
		   });
		final AlertDialog alert = builder.create();
		alert.show();
	}

	public void openSettingsGPS() {
		this.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0);
	}

	/**
	 * On RESULT_OK, a contact pick gathers that contact's phones and emails and shows them in a
	 * chooser. Any other request re-reads the allowed location providers and restarts GPS when the
	 * setting is non-null.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == PICK_CONTACT) {
			if (resultCode == RESULT_OK) {
				// Assumes a non-null result Intent whenever the picker returns RESULT_OK.
				Uri contactData = data.getData();
				Vector<String> vec = getContactData(contactData);
				ChooseDialog(VectorToCharSequence(vec));
			}

		}else{
			final String provider = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
			if (provider != null) {
				IdeoMobileService.startGps();
			}
		}
	}
  
	/**
	 * Uses the private file `app_data` as a first-run marker. If opening it fails, the shared
	 * `Cache` is emptied and the marker is written, so later launches keep their cache. Either way
	 * `_firstTime` is cleared.
	 */
	private void clearCacheIsNewApp() {
		if ( _firstTime ) { // check if it's the first run of the app, so will clear the cache if so.
		    String FILENAME = "app_data";

		    try {
			  // `openFileInput` throws `FileNotFoundException` when the marker does not exist,
			  // which sends control to the first-run branch.
			  openFileInput( FILENAME );
			  _firstTime = false;
			} catch ( Exception e ) {
			    e.printStackTrace();

			    Cache.clear(); // removing the files from the cache.
			    _firstTime = false;

			    try {
				    // Only the file's existence is checked later; the boolean written into it is
				    // never read here.
				    FileOutputStream fos = openFileOutput( FILENAME , Context.MODE_PRIVATE );
				    ObjectOutputStream ois = new ObjectOutputStream( fos );
				    ois.writeBoolean( true );
				    ois.close();
				    fos.close();
				} catch ( Exception ex ) {
				    ex.printStackTrace();
				}
			}
		}
	}
        
	/** Called when the activity is first created. */
	@Override
	public void onCreate(final Bundle icicle) {
		/* Setting screen width, screen height and density */
		Display display = ((WindowManager) getSystemService( Context.WINDOW_SERVICE )).getDefaultDisplay();
		// Order matters here. Screen metrics and the crash handler come first, then the cache
		// check, then `super.onCreate`. Next comes the swap of `_this`, then the resource flags,
		// then the service start and bind, then the language, and finally the splash view.
		// `requestWindowFeature` must come before `setSplashImage` calls `setContentView`.
		App.screenWidth = display.getWidth();
		App.screenHeight = display.getHeight();
                
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics( metrics );
		App.densityDpi = metrics.densityDpi;
		// Maps the density bucket to an index from 0 (low) to 4 (extra-extra-high). Any other
		// density leaves `App.DPI` unchanged.
		switch (metrics.densityDpi) {
			case DisplayMetrics.DENSITY_LOW: // 120 dpi
				App.DPI = 0;
				break;
			case DisplayMetrics.DENSITY_MEDIUM: // 160 dpi
				App.DPI = 1;
				break;
			case DisplayMetrics.DENSITY_HIGH: // 240 dpi
				App.DPI = 2;
				break;
			case DisplayMetrics.DENSITY_XHIGH: // 320 dpi
				App.DPI = 3;
				break;
			case DisplayMetrics.DENSITY_XXHIGH: // 480 dpi
				App.DPI = 4;
				break;
		}

		// Matches exact pixel sizes in either order, because the display width and height follow
		// the current rotation. For example 800x480 and 480x800 both give WQVGA800 with
		// `densityScale` 1.5. Sizes not listed leave both fields unchanged.
		if( App.screenWidth == 240 && App.screenHeight == 320 || App.screenWidth == 320 && App.screenHeight == 240 ){
		    App.screenResolution = App.QVGA;
		}else if( App.screenWidth == 320 && App.screenHeight == 480 || App.screenWidth == 480 && App.screenHeight == 320 ){
		    App.screenResolution = App.HVGA;
		}else if( App.screenWidth == 240 && App.screenHeight == 400 || App.screenWidth == 400 && App.screenHeight == 240 ){
		    App.screenResolution = App.WQVGA400;
		}else if( App.screenWidth == 240 && App.screenHeight == 432 || App.screenWidth == 432 && App.screenHeight == 240 ){
		    App.screenResolution = App.WQVGA432;
		}else if( App.screenWidth == 480 && App.screenHeight == 854 || App.screenWidth == 854 && App.screenHeight == 480 ){
		    App.screenResolution = App.WQVGA854;
	   	    App.densityScale = 1.5f;
		}else if( App.screenWidth == 480 && App.screenHeight == 800 || App.screenWidth == 800 && App.screenHeight == 480 ){
		    App.screenResolution = App.WQVGA800;
		    App.densityScale = 1.5f;
		}else if( App.screenWidth == 540 && App.screenHeight == 960 || App.screenWidth == 960 && App.screenHeight == 540 ){
		    App.screenResolution = App.QHD;
	   	    App.densityScale = 1.5f;
		}else if( App.screenWidth == 600 && App.screenHeight == 1024 || App.screenWidth == 1024 && App.screenHeight == 600 ){
		    App.screenResolution = App.WQVGA1024;
	   	    App.densityScale = 1.5f;
		}else if( App.screenWidth == 1280 && App.screenHeight == 800 || App.screenWidth == 800 && App.screenHeight == 1280 ){
		    App.screenResolution = App.WXGA;
	   	    App.densityScale = 1.5f;
		}

		/* Setting the unhandled exception handler */
		Thread.setDefaultUncaughtExceptionHandler( new Thread.UncaughtExceptionHandler() {
			// Any uncaught throwable on any thread shows an error toast and calls `exit`, which
			// ends the process with `System.exit(0)`.
			public void uncaughtException( Thread thread , Throwable ex ) {
				ex.printStackTrace();
				Toast toast = Toast.makeText( ActivityBase.this.getApplicationContext(), "Error", Toast.LENGTH_LONG );
				toast.setDuration(6000);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				exit();
			}
		} );
		
		clearCacheIsNewApp();
		
		System.out.println("------------------------------------onCreate()-------------------------------");
		super.onCreate(icicle);
		// Also resets `Session.isShowProgress` to true, even when no dialog is open.
		hideProgress()	;
		// Finishes the previous instance so only this one stays live; `handleEvent` then accepts
		// events only on this instance.
		if (_this != null)
			_this.finish();
		_this = this;
		_handler = new Handler();
		BindingManager.setHandler(_handler);
		App.font = Typeface.createFromAsset(getAssets(), "Arial.ttf");
		App.fontBold = Typeface.createFromAsset(getAssets(), "ArialBold.ttf");
		isLoading = true;
		// Captured only once per process. After that `counter` is above 0 until `exit` resets it.
		if(counter == 0 && initialOrientation == Configuration.ORIENTATION_UNDEFINED){
			initialOrientation = this.getResources().getConfiguration().orientation;			
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		final String brand = Build.BRAND;
		final String tags = Build.TAGS;
		final String disp = Build.DISPLAY;
		final String product = Build.PRODUCT;
		final String device = Build.DEVICE;
		System.out.println("shouldReverseStrings(brand)->" + brand);
		System.out.println("shouldReverseStrings(tags)->" + tags);
		System.out.println("shouldReverseStrings(display)->" + disp);
		System.out.println("shouldReverseStrings(product)->" + product);
		System.out.println("shouldReverseStrings(device)->" + device);
		// Each resource is read in its own try block, so a missing or malformed value leaves its
		// `Environment` key unset and readers use their defaults. For example, `onResume` falls
		// back to 300000 ms for the idle duration. Negative delay and duration values are also
		// skipped.
		Environment.setValue("activity", this);
		try {
			final int delay = Integer.parseInt(getString(R.string.splash_delay));
			if (delay >= 0)
				Environment.setValue("splash_delay", delay);
		}
		catch (final Exception e) {
		}
		try {
			Environment.setValue("MVersion", getString(R.string.version));
		}
		catch (final Exception e) {
		}
		try {
			final boolean anim = Boolean.parseBoolean(getString(R.string.view_switch_animation));
			Environment.setValue("view_switch_animation", anim);
		}
		catch (final Exception e) {
		}
		try {
			final boolean rtl = Boolean.parseBoolean(getString(R.string.RTL));
			Environment.setValue("RTL", rtl);
		}
		catch (final Exception e) {
		}
		try {
			final boolean cache = Boolean.parseBoolean(getString(R.string.persistent_cache));
			Environment.setValue("persistent_cache", cache);
		}
		catch (final Exception e) {
		}
		try {
			// The service is started as well as bound, so it outlives the unbind in `onDestroy`
			// until `exit` stops it.
			final Intent intent = new Intent(this, IdeoMobileService.class);
			startService(intent);
			bindService(intent, _connection, Context.BIND_AUTO_CREATE);
		}
		catch (final Exception e) {
			Util.logStackTrace(e);
		}
		try {
			final int duration = Integer.parseInt(getString(R.string.idle_loggedin_duration));
			if (duration >= 0)
				Environment.setValue("idle_loggedin_duration", duration);
		}
		catch (final Exception e) {
		}
		/* Setting User Language */
		if(App.LANGUAGE.equalsIgnoreCase("")){
			App.LANGUAGE = checkLanguage();
		}
		if(Logger.isDebug){
			Log.w("Sergo: ", "1 Language: checkLanguage()---> " + App.LANGUAGE);
		}
		if(App.LANGUAGE.equalsIgnoreCase("")){
		    /* Use the most preferred locale */
		    final String lang  = getResources().getConfiguration().locale.getLanguage();
		    final String country = getResources().getConfiguration().locale.getCountry(); // which needed for Language -> Hebrew "iw-IL" or "iw"		    
		    App.LANGUAGE = lang+"-"+country;
		    saveUserLanguage();
		    if(Logger.isDebug){
			    Log.w("Sergo: ", "2 Language: saveUserLanguage()--->" + App.LANGUAGE);
		    }
		}
		// The splash stays on screen until the service connects and `restoreUi` or a session event
		// replaces it.
		setSplashImage() ;
	}

	/* Creates the menu items */
	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {
		// Rebuilt each time the menu opens, from the session's options: items are enabled in
		// portrait and disabled in landscape. The menu is cleared only when options exist. Errors
		// are logged and true is returned anyway.
		try {
			menuOptions = menu;
			OptionsMenuItem currentOption;
			final Vector<OptionsMenuItem> options = Session.getInstance().getOptions();
			if (options.size() != 0)
				menu.clear();
			if(!isLandscapeMode()){
				for (int i = 0; i < options.size(); i++) {
					currentOption = options.elementAt(i);
					final MenuItem menuItem = menu.add(currentOption.getGroup() , currentOption.getId() , Menu.NONE , currentOption.getName());
					if (currentOption.getIcon() != null)
						menuItem.setIcon(currentOption.getIcon());
					menuItem.setEnabled(true);
				}
				// The fallback item is in the exit group, which onOptionsItemSelected treats as exit.
				if (menu.size() == 0) 
					menu.add(OptionsMenuItem.EXIT_GROUP, 0, 0, App.getLocalizedHebrewString("exit", _this)).setIcon(android.R.drawable.ic_menu_close_clear_cancel);
			}
			else{
				for (int i = 0; i < options.size(); i++) {
					currentOption = options.elementAt(i);
					final MenuItem menuItem = menu.add(currentOption.getGroup() , currentOption.getId() , Menu.NONE , currentOption.getName());
					if (currentOption.getIcon() != null)
						menuItem.setIcon(currentOption.getIcon());
					menuItem.setEnabled(false);
				}
			}
		}
		catch (final Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/* Handles item selections */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		try {
			final int id = item.getItemId();
			// The exit group always exits. Any other item is sent as a menu-item-click event with the
			// item id in Y.
			if (item.getGroupId() == OptionsMenuItem.EXIT_GROUP)
				exit();
			else {
				// The event targets the current form's metadata, with right button "R" and the
				// menu-click code in X; `raiseEvents` then dispatches the pending events.
				final Event event = BindingManager.createEvent(((FormBinder) Session.getInstance().getFormState().getTag()).getMetadata() , "DoubleClick" , true);
				event.setProperty("BTN", "R");
				event.setProperty("X", Event.EVENT_ON_MENU_ITEM_CLICK);
				event.setProperty("Y", String.valueOf(id));
				BindingManager.raiseEvents();
			}
		}
		catch (final Exception ex) {
			ex.printStackTrace();
		}
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("------------------------------------onResume()-------------------------------");
		// Idle check on return. If the app was paused longer than `idle_loggedin_duration`
		// (default 300000 ms), it logs out once and shows a dialog whose only button exits. For
		// example, a pause 400000 ms ago exceeds 300000 ms and triggers it.
		if(pausedTime > 0 && (System.currentTimeMillis() - pausedTime) > Environment.getValue("idle_loggedin_duration", 300000)){
			hideProgress();
			if(!_isLoggedOut){
				sendLogoutEvent();
				final AlertDialog.Builder alert = new AlertDialog.Builder(this);

				alert.setTitle(App.getLocalizedHebrewString("app_name", _this));
				alert.setMessage(App.getLocalizedHebrewString("has_no_activity_msg", _this));
				alert.setIcon(android.R.drawable.ic_dialog_alert);
				alert.setPositiveButton(App.getLocalizedHebrewString("exit", _this), new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int whichButton) {
				    	exit();
				    }
				});
	
				alert.show();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Each link of the chain is null-checked, so the shake listener is stopped only when a
		// form exists and has shake enabled.
		if(Session.getInstance() != null && Session.getInstance().getFormState() != null && Session.getInstance().getFormState().getTag() != null && ((FormBinder) Session.getInstance().getFormState().getTag()).isShakeEventEnabled()){
			stopShakeListener();
		}
		System.gc();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.out.println("------------------------------------onDestroy()-------------------------------");
		// Unbinds only when the service instance still exists, and uses the static accessor rather
		// than `_service`.
		Environment.setValue("activity", null);
		if (IdeoMobileService.getInstance() != null) {
			IdeoMobileService.getInstance().getSession().removeObserver(this);
			unbindService(_connection);
		}
	}

	/* Allows orientation changes only where the current form supports them */
	private void setOrientationChangeSupported(){
		// Three outcomes. If both the form and the pager allow landscape and the form rejects
		// portrait, landscape is locked. If both allow landscape and portrait is fine, rotation is
		// free. Otherwise portrait is locked.
		if(((FormBinder) mainForm).isLandscapeSupport() && HorizontalPagerBinder.isLandscapeSupported){
			if(((FormBinder) mainForm).isPortraitNotSupported()){
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); // Lock Landscape
			}else{
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			}
		}else{
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // Lock Portrait
		}
	}
	
	@Override
	public void handleEvent(final SessionEvent e) {
		// Observer callbacks can come from non-UI threads. The call is posted to this instance's
		// handler, and calls on a replaced instance are dropped.
		if (this == _this) { // handling events for last instance of activity
								// only!!
			_handler.post(new Runnable() {
				public void run() {
					handleEventInrternal(e);
				}
			});
		}
	}

	private void displayProgressDialog(final String msg) {
		// Stops shake detection and redraws the splash first. The dialog appears only while
		// `Session.isShowProgress` is true, which `sendLogoutEvent` clears and `hideProgress`
		// restores.
		if(Session.getInstance() != null && Session.getInstance().getFormState() != null && Session.getInstance().getFormState().getTag() != null && ((FormBinder) Session.getInstance().getFormState().getTag()).isShakeEventEnabled()){
			stopShakeListener();
		}
		setSplashImage() ;
		if( Session.isShowProgress == true ){
			_progress = ProgressDialog.show(this , App.getLocalizedHebrewString("app_name", _this), msg , true);
			_progress.setCancelable(false);
			_progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface arg0) {
					exit();
				}
			});
		}
	}

	private void handleEventInrternal(final SessionEvent e) {
		// `_this` is checked again because `startNextView` may clear it between the post and this
		// run.
		if (_terminating || _this == null )
			return;
		try {
			switch (e.getType()) {
			// Only the timer starts here; the progress dialog waits for its tick in `onTick`.
			case SessionEvent.TYPE_REQUEST_SCHEDULED:
				startDelayTimer();
				break;
			case SessionEvent.TYPE_REQUEST_COMPLETED:
					stopDelayTimer();
					// The flag is set by `onConfigurationChanged` before it sends an orientation
					// event. Its answer is shown by a new `ActivityView`, and the flag is removed
					// so only this completion uses it.
					if (Environment.getValue("restore-ui", false)) {
						Environment.remove("restore-ui");
						startNextView();
		        	} else {
		        		hideProgress()	;
						
		        		setOrientationChangeSupported();
		        		if (((FormBinder) mainForm).isShakeEventEnabled())
		        			startShakeListener();
					}
					// Save subscription data
					try{
						// Skipped when already subscribed with a pointer. Otherwise, server data
						// starting with "SubscribeUser=true" marks the user subscribed and takes
						// the pointer from the second ';' field. For example
						// "SubscribeUser=true;ABC" gives "ABC". Failures such as null server data
						// are logged.
						if( App.isSubscribeUser && !Util.isNullOrEmpty( App.CustomerPointer ) ){ // App was already Subscribed 
						}else{
							if( Session.getInstance().getFormState().getServerData().startsWith("SubscribeUser=true") ){
								App.isSubscribeUser = true;
								if( Session.getInstance().getFormState().getServerData().contains(";") ){
									App.CustomerPointer = Session.getInstance().getFormState().getServerData().split(";")[1];
								}
								Session.getInstance().saveSubscription();
							}
						}
					}catch(Exception ex){
						ex.printStackTrace();
					}
				break;
			// Both failure types show the localized communication error. The dialog is cancelable,
			// so the user can dismiss it without choosing its exit button.
			case SessionEvent.TYPE_INIT_FAILED:
			case SessionEvent.TYPE_REQUEST_FAILED: {
				stopDelayTimer();
				hideProgress();
				final FrameLayout fl = new FrameLayout(this);
				TextView tv = new TextView(this);
				tv.setText(App.getLocalizedHebrewString("comm_error", _this));
				tv.setTextSize(18.0f);
				tv.setPadding(5, 5, 5, 5);

				// For Hebrew text, gravity is either forced right or chosen by `HebrewSupporter`
				// from the message itself.
				if( App.isLanguageHebrew() ){
				    try{
					if( HebrewSupporter.shouldFixAlignmentInAlert ){
					    tv.setGravity( Gravity.RIGHT );
					}else{
					    tv.setGravity( HebrewSupporter.getComponentAlignment(Gravity.RIGHT, App.getLocalizedHebrewString("comm_error", _this) )  );
					}
				    }catch( Exception ex ){
					ex.printStackTrace();
				    }
				}
				
				fl.addView(tv);

				final AlertDialog.Builder alert = new AlertDialog.Builder(this);

				alert.setView(fl);
				alert.setTitle(App.getLocalizedHebrewString("app_name", _this));
				alert.setIcon(android.R.drawable.ic_dialog_alert);
				alert.setCancelable(true);
				alert.setPositiveButton(App.getLocalizedHebrewString("exit", _this), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						exit();
					}
				});

				alert.show();

				break;
			}
			// Same logout path and dialog as the idle check in `onResume`, plus stopping shake
			// detection.
			case SessionEvent.TYPE_SESSION_TIMEOUT:
				if( Session.getInstance() != null && Session.getInstance().getFormState() != null && Session.getInstance().getFormState().getTag() != null && ((FormBinder) Session.getInstance().getFormState().getTag()).isShakeEventEnabled()){
					stopShakeListener();
				}
				hideProgress();
				if (!_isLoggedOut) {
					sendLogoutEvent();
					final AlertDialog.Builder alert = new AlertDialog.Builder(this);

					alert.setTitle(App.getLocalizedHebrewString("app_name", _this));
					alert.setMessage(App.getLocalizedHebrewString("has_no_activity_msg", _this));
					alert.setIcon(android.R.drawable.ic_dialog_alert);
					alert.setPositiveButton(App.getLocalizedHebrewString("exit", _this), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							exit();
						}
					});

					alert.show();

				}
				break;
			case SessionEvent.TYPE_WRONG_DATE:
				if(Logger.isDebug) Log.w("Sergo: To Check --> ","Wrong date Detected");
				// The event data's text is shown as the toast message.
				Toast toast = Toast.makeText(getApplicationContext(), e.getData().toString(), Toast.LENGTH_LONG);
				toast.setDuration(6000);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				break;
			case SessionEvent.TYPE_CREDENTIALS_CLEAR_TIMEOUT:
					// Requires `mainForm` to be set.
					mainForm.clearTextBox();
				break;
			case SessionEvent.TYPE_SET_GET_CONTACT:
				// Fire the default android contact chooser
				Intent intent = new Intent(Intent.ACTION_PICK,
				ContactsContract.Contacts.CONTENT_URI);
				// The event data is split on '_': part 1 is the target control's state id and part
				// 2 is the Base64 title, so at least three parts are needed. The title and target
				// are set right after the picker is launched, before its result can come back in
				// `onActivityResult`.
				String[] tmp = e.getData().toString().split("_");
				startActivityForResult(intent, PICK_CONTACT);
				TITLE_FOR_CHOOSER = Base64.Decode(tmp[2]);
				ComponentState meta = Session.getInstance().getStateById(tmp[1]);
				mResult = (TextView) ((TextBoxBinder) meta.getTag()).getControl();				
				
				break;
			case SessionEvent.TYPE_INIT_COMPLETED:
				hideProgress();
				try {
					System.out.println("verFromServer->" + Session.getInstance().getFormState().getCurrentVersion());
					System.out.println("currVer->" + (String) Environment.getValue("MVersion"));
					// Both versions must parse as integers; a parse failure falls to the catch,
					// which continues to the next view. For example, server "12" against current
					// "11" shows the update dialog, while "11" against "11" goes straight on.
					final int verFromServer = Integer.parseInt(Session.getInstance().getFormState().getCurrentVersion());
					final int currVer = Integer.parseInt((String) Environment.getValue("MVersion"));
					System.out.println("verFromServer->" + verFromServer);
					System.out.println("currVer->" + currVer);

					if (verFromServer > currVer) {
						String endLine = "\t";
						final FrameLayout fl = new FrameLayout(this);
	
						TextView tv = new TextView(this);
						// Tab characters in the localized message become `<br>` so that
						// `Html.fromHtml` renders them as line breaks.
						final String text = Util.replaceSubstring( App.getLocalizedHebrewString("newer_version_available", _this) , endLine , "<br>" );
						
						tv.setText( Html.fromHtml( text ) );
						tv.setTextSize(18.0f);
						tv.setPadding(5, 5, 5, 5);
						
						if( App.isLanguageHebrew() ){
						    try{
							if( HebrewSupporter.shouldFixAlignmentInAlert ){
							    tv.setGravity( Gravity.RIGHT );
							}else{
							    tv.setGravity( HebrewSupporter.getComponentAlignment(Gravity.RIGHT , text )  ); 
							}
						    }catch( Exception ex ){
							ex.printStackTrace();
						    }
						}
	
						fl.addView(tv);
						
						final AlertDialog.Builder alert = new AlertDialog.Builder(this);
	
						alert.setTitle(App.getLocalizedHebrewString("app_name", _this));
						alert.setView(fl);
						alert.setCancelable(false);
						alert.setIcon(android.R.drawable.ic_dialog_alert);
						// The dialog cannot be cancelled, so the update button, which opens the
						// server's update URL and then exits, is the only way out.
						alert.setNegativeButton(App.getLocalizedHebrewString("update", _this), new DialogInterface.OnClickListener() {
						    public void onClick(DialogInterface dialog, int whichButton) {
						    	startActivity(new Intent(Intent.ACTION_VIEW,  Uri.parse( Session.getInstance().getFormState().getUrlForUpdate() )));
						    	exit();
						    }
						});
		
						alert.show();
						// Skips `startNextView`, keeping this screen behind the update dialog.
						break;
					}
					startNextView();
				}catch(Exception ex){
					ex.printStackTrace();
					startNextView();
				}
				break;
			}
		}
		catch (final Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Clearing `_this` stops this instance from taking events and keeps the next `onCreate` from
	 * finishing it. `ActivityView` is then started and this activity finishes.
	 */
	private void startNextView() {
		BindingManager.clearUiControls();
		_this = null;
		try{
			startActivity(new Intent(getApplicationContext(), ActivityView.class));
		}catch(Exception e){
			System.out.println("Exception()->" + e);
		}
		hideProgress();
		finish();
	}

	/**
	 * The flag is set first, so repeat calls never resend. With form state present, it raises an
	 * exit event with the progress dialog suppressed, waits 2 seconds on the calling thread and
	 * then destroys the `Session`.
	 */
	public void sendLogoutEvent() {
		_isLoggedOut = true;
		if(Session.getInstance() != null && Session.getInstance().getFormState() != null){
			Event ev = BindingManager.createEvent( Session.getInstance().getFormState() , "DoubleClick" , true );
			ev.setProperty("BTN", "R"); // Mouse right button
			ev.setProperty("X", Event.EVENT_ON_CLICK_EXIT);
			Session.isShowProgress = false;
			BindingManager.raiseEvents();
			try {
				Thread.sleep(2 * 1000);
			}
			catch (final InterruptedException e) {
				e.printStackTrace();
			}
			Session.destroyInstance();
			
		}
	}

	/**
	 * Runs once per instance. It logs out if needed, resets the static orientation and loading
	 * state, stops the service, finishes, and ends the process with `System.exit(0)`.
	 */
	public void exit() {
		if (_terminating == false) {
			_terminating = true;
			if (_isLoggedOut == false)
				sendLogoutEvent();
			
			BindingManager.clearMessages();
			isLoading = false;
			currentOrientation = Configuration.ORIENTATION_UNDEFINED; // release the last oriented view
			initialOrientation = Configuration.ORIENTATION_UNDEFINED;
			counter = 0;
			stopService(new Intent(this, IdeoMobileService.class));
			stopService(new Intent(this, ActivityView.class));
			this.finish();
			System.exit(0);
		}
	}

	/**
	 * Always re-enables progress dialogs, even when none is shown.
	 */
	private void hideProgress() {
		Session.isShowProgress = true;
		if (_progress != null) {
			_progress.dismiss();
			_progress = null;
		}
	}
	
	
	public static void setLoading(boolean newIsLoading) {
		isLoading = newIsLoading;
	}

	/**
	 * Based on the tracked `currentOrientation`, not the live configuration.
	 */
	public static boolean isLandscapeMode(){
		return (currentOrientation == Configuration.ORIENTATION_LANDSCAPE);
	}
	
	public int getLastOrientation(){
		return currentOrientation;
	}
	
	/**
	 * Feeds the live configuration back in, so a rebuild happens if it differs from the tracked
	 * orientation.
	 */
	public void reloadPage(){
		onConfigurationChanged(this.getResources().getConfiguration());
	}
	
	@Override
	public void onConfigurationChanged(final Configuration newConfig){
		// Before anything else it snapshots the form's root view and rotates it as a placeholder:
		// 90 degrees when the tracked orientation was landscape, -90 otherwise. The rest of the
		// work happens only when the new orientation differs from the tracked one and no load is
		// running.
		counter ++;
		try{
			
			if(mainForm.getControl() != null){
				View rootView = mainForm.getControl().getRootView();
				rootView.setDrawingCacheEnabled(true);
				Bitmap bm = rootView.getDrawingCache();
				// Rotate the screenshot to the new orientation
			    Matrix matrix = new Matrix(); 
			    if(currentOrientation == Configuration.ORIENTATION_LANDSCAPE){
			    	matrix.postRotate(90);
				}else{
					matrix.postRotate(-90);
				}
			    bmScreen = new BitmapDrawable(Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true));
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		// On the first call the tracked orientation is seeded from the one captured in `onCreate`.
		if(currentOrientation == Configuration.ORIENTATION_UNDEFINED){			
			currentOrientation = initialOrientation;
		}
		
		if( (currentOrientation != newConfig.orientation) && !isLoading && (counter >= 1)) {
			isLoading = true;
			BindingManager.clearUiControls();
			currentOrientation = newConfig.orientation;
			
			ImageView logo = new ImageView(this.getApplicationContext());
			logo.setBackgroundDrawable(bmScreen);
			// Setting Background Image into ImageView layout
			
			setContentView(logo);
					
			// If the form or pager cannot do landscape, rotating to landscape shows the
			// unsupported image and clears loading. Rotating back hands off to a new
			// `ActivityView`.
			boolean isLandscapeNotSupported = (((FormBinder) mainForm).isLandscapeSupport() == false || HorizontalPagerBinder.isLandscapeSupported == false);
			if(isLandscapeNotSupported){
				if(currentOrientation == Configuration.ORIENTATION_LANDSCAPE){			    
					setLandscapeNotSupportedImage();
					setLoading(false);
				}else{
					startNextView();
				}
				if (menuOptions != null) onPrepareOptionsMenu(menuOptions);
			}else{
				// Forms that allow portrait redraw the splash and raise an orientation event with
				// the matching X code. They also lock the screen to the new orientation until the
				// answer arrives.
				if(((FormBinder)mainForm).isPortraitNotSupported() == false){
					super.onConfigurationChanged(newConfig);
				 	setSplashImage() ;
						
					Event ev = BindingManager.createEvent(Session.getInstance().getFormState() , "DoubleClick" , true );
					ev.setProperty("BTN", "R"); // Mouse right button
					if( newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ){				
						ev.setProperty("X", Event.EVENT_ON_CLICK_ORIENTATION_LANDSCAPE);
						this.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ); // Lock Landscape
					}else{				
						ev.setProperty("X", Event.EVENT_ON_CLICK_ORIENTATION_PORTRAIT);
						this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // Lock Portrait
					}
					// The answer's layout is shown by a new view (case 22).
					Environment.setValue("restore-ui", true);
					BindingManager.raiseEvents();
					// Returns early because `super.onConfigurationChanged` has already been called
					// on this path.
					return;
				}
				// Landscape-only forms keep the placeholder and only refresh the menu's enabled
				// state.
				if (menuOptions != null) onPrepareOptionsMenu(menuOptions);
			}
		}
		super.onConfigurationChanged(newConfig);
	}
	
	private void setLandscapeNotSupportedImage() {
		// Looks up the name in the form's IMLIMG attribute and uses "Images.<name>.wgx" as the
		// resource key. It tries `ResourceCache` first, then downloads the image and stores it. An
		// empty attribute returns without changing the view, leaving the placeholder.
		if( notLandscapeSupportedLogo==null ){ // Lazy loading		    
		    String landscapeUnSupportedImageName = Session.getInstance().getFormState().getAttribute("IMLIMG");
		    if( landscapeUnSupportedImageName==null || landscapeUnSupportedImageName.equals("") ) return;

		    StringBuffer actualImageName = new StringBuffer("Images.").append(landscapeUnSupportedImageName).append(".wgx");

		    Bitmap image = ResourceCache.get(actualImageName.toString());
		    if (image == null) {
		        String imageUrl = Session.getInstance().getResourceUri(actualImageName.toString());
		        image = Util.downloadImage(imageUrl, 5000, new StringBuffer());
		        ResourceCache.put(actualImageName.toString(), image);
		    }

		    // setting logo image
		    notLandscapeSupportedLogo = new ImageView( this.getApplicationContext() );
		    notLandscapeSupportedLogo.setImageBitmap(image);
		}

		setContentView(notLandscapeSupportedLogo);
	}

	/**
	 * Synchronized because `LogoutThread` reads this flag from its own thread.
	 */
	public synchronized void setDoLogout(boolean shouldLogout){
		doLogout = shouldLogout;
	}
	
	public synchronized boolean getDoLogout(){
		return doLogout;
	}

	 /**
	  * Adopts the form's selected language only when it is non-blank and differs from the current
	  * one, ignoring case, then saves it.
	  */
	 public static void getCurrentLanguageFromMetadataAndSave(){
		 String lang = Session.getInstance().getFormState().getSelectedLanguage();
		 if(Logger.isDebug){
				Log.w("Sergo: ", "3 Language: From FormState---> " + lang);			
		}
		if(lang != null && lang.trim().length()>0){
			if(Logger.isDebug){
				Log.w("Sergo: ", "4 Language: From FormState---> " + lang);			
			}
			if(!lang.equalsIgnoreCase(App.LANGUAGE)){
			    App.LANGUAGE = lang;
			    saveUserLanguage();
			    if(Logger.isDebug){
				Log.w("Sergo: ", "5 Language: From FormState---> Saved!");				
			    }
			}			
		}
	 }
	 /**
	  * Returns an empty string when the language file is missing or unreadable.
	  */
	 public String checkLanguage(){		 
		 String lang = "";
		 try{		    
			FileInputStream fIn = this.openFileInput(App.LANGUAGE_FILE_NAME);
			DataInputStream strmDataType = new DataInputStream(fIn);

			lang = strmDataType.readUTF();
			strmDataType.close();
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return lang;
		
	 }
	 
         /**
          * Needs `getInstance()` for its file context. With no live instance, the exception is
          * caught and nothing is saved.
          */
         public static void saveUserLanguage(){
             try{
                FileOutputStream fOut = ActivityBase.getInstance().openFileOutput(App.LANGUAGE_FILE_NAME,Context.MODE_PRIVATE);
                DataOutputStream strmDataType = new DataOutputStream(fOut);		
                strmDataType.writeUTF(App.LANGUAGE);
                strmDataType.close();
                if(Logger.isDebug) Log.w("Sergo: ", "4 Language: SAVED---> " + App.LANGUAGE);
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
        }
        
        /**
         * Stores one UTF record of the form "<settings>#<Base64 of user name>", with empty
         * settings written as "NaN". For example, settings "a=1" give "a=1#" followed by the
         * encoded name.
         */
        public void SaveUserSettings(){
            try{
                String udata = ((FormBinder)mainForm).getMetadata().getUserSettings();
                App.USER_NAME = Session.getInstance().getFormState().getUserName();
                if( udata==null || udata.length()==0 ) udata = "NaN";
                FileOutputStream fOut = this.openFileOutput(App.STORAGE_FILE_NAME,Context.MODE_PRIVATE);
                DataOutputStream strmDataType = new DataOutputStream(fOut);		
                StringBuffer serialUserData = new StringBuffer(udata).append("#").append(Base64.Encode(App.USER_NAME));
                System.out.println("SaveUserSettings->"+serialUserData);
                strmDataType.writeUTF(serialUserData.toString());
                strmDataType.flush();
                strmDataType.close();
            } catch( Exception ex ){
	      ex.printStackTrace();
            }
        }
	
	// Shake detection state
	private float mAccel;
	/**
	 * Magnitude of the latest and the previous acceleration vectors; `mAccel` is the filtered
	 * change between them.
	 */
	private float mAccelCurrent;
	private float mAccelLast;
	private boolean isWaitingForShake = false;
	/**
	 * Starts true; `LogoutThread` exits the app when it is still true at the end of a cycle.
	 */
	private boolean doLogout = true;
	
	/**
	 * Every `TIME_OUT` ms it checks the flag: if still true it exits; otherwise it sets the flag
	 * back to true, so a logout is avoided only if something clears it again within each 30-second
	 * window. An interrupted sleep just starts the next cycle.
	 */
	public class LogoutThread implements Runnable {
		public void run() {
		    while( true ){
			try {
			    Thread.sleep( TIME_OUT );
			}
			catch ( Exception e) {
				  continue;
			}
			if(getDoLogout()){
				exit();
				return;
			}
			setDoLogout(true);
		    }
		}
	}
	  @Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Without form state or a bound form, keys get default handling. The menu key in
			// landscape, the back key and the search key are always consumed, whether or not the
			// form handles them, so back never leaves the activity through the default path.
			boolean result = true;
			if(Session.getInstance().getFormState() == null){
				return super.onKeyDown(keyCode, event);
			}
			if(Session.getInstance().getFormState().getTag() == null){
				return super.onKeyDown(keyCode, event);
			}                       
			// Menu Button
			if (keyCode == KeyEvent.KEYCODE_MENU && currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
				result = true;
			}  else {
				// Back Button
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if(((FormBinder) Session.getInstance().getFormState().getTag()).isBackButtonHooked()){
						// A hooked back key in landscape first returns to portrait: it locks
						// portrait, shows the splash and raises the portrait event instead of a
						// back event.
						if(currentOrientation == Configuration.ORIENTATION_LANDSCAPE){
							currentOrientation = Configuration.ORIENTATION_PORTRAIT;
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // Lock Portrait
							setSplashImage() ;
							Event ev = BindingManager.createEvent(Session.getInstance().getFormState() , "DoubleClick" , true );
							ev.setProperty("BTN", "R"); // Mouse right button
							ev.setProperty("X", Event.EVENT_ON_CLICK_ORIENTATION_PORTRAIT);
							BindingManager.raiseEvents();
						}else{
							Event ev = BindingManager.createEvent(((FormBinder) Session.getInstance().getFormState().getTag()).getMetadata() , "DoubleClick" , true);
							ev.setProperty("BTN", "R"); // Mouse right button
							ev.setProperty("X", Event.EVENT_ON_CLICK_BACK);
							BindingManager.raiseEvents();
						}
					}
					result = true;
				}else{
				    	// Search button
					if(keyCode == KeyEvent.KEYCODE_SEARCH){
						if(((FormBinder) Session.getInstance().getFormState().getTag()).isSearchButtonEnabled()){
							Event ev = BindingManager.createEvent(((FormBinder) Session.getInstance().getFormState().getTag()).getMetadata() , "DoubleClick" , true);
							ev.setProperty("BTN", "R"); // Mouse right button
							ev.setProperty("X", Event.EVENT_ON_CLICK_SEARCH);
							BindingManager.raiseEvents();
						}
						result = true;	
					}else{
						result = super.onKeyDown(keyCode, event);
					}
					
				}
			}
			return result;
		}
	  
	  public static Context getCurrentActivityContext(){
		  return _this;
	  }
		@Override
		public void onSensorChanged(SensorEvent sensorEvent) {
			if (sensorEvent == null)
				return;
			// Assumes at least three values, as the accelerometer gives.
			float x = sensorEvent.values[0]; 
			float y = sensorEvent.values[1]; 
			float z = sensorEvent.values[2]; 
			
			mAccelLast = mAccelCurrent;
			mAccelCurrent = (float) Math.sqrt((double) (x * x + y * y + z * z));
			float delta = mAccelCurrent - mAccelLast;
			// High-pass filter: earlier change decays by 0.9 per reading and new change adds to
			// it. At rest the magnitude stays near 9.81, so the delta is about 0 and `mAccel`
			// fades. A jump from 9.8 to 19.8 adds 10, passing the threshold of 8.
			mAccel = mAccel * 0.9f + delta; // perform low-cut filter
			
			if(isWaitingForShake){
				isWaitingForShake = false;
				// A shake counts only while media is not playing; after one shake, the listener is
				// stopped.
				if (mAccel > 8 && !IdeoMobileService.isPlaying() ) {
					shakeDeviceOccurred();
					stopShakeListener();
				}
				isWaitingForShake = true;
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		/**
		 * Raises a shake event on the current form state with the same right-button convention as
		 * other events.
		 */
		private void shakeDeviceOccurred() {
			Event ev = BindingManager.createEvent(Session.getInstance().getFormState() , "DoubleClick" , true );
			ev.setProperty("BTN", "R"); // Mouse right button
			ev.setProperty("X", Event.EVENT_ON_SHAKE);
			BindingManager.raiseEvents();
		}

		public void startShakeListener() {
			if(Logger.isDebug) System.out.println("startShakeListener()->");
			mAccel = 0.00f;
			// Both readings are seeded with gravity so the first real reading gives a delta near 0
			// instead of a false spike of about 9.8.
			mAccelCurrent = SensorManager.GRAVITY_EARTH;
			mAccelLast = SensorManager.GRAVITY_EARTH;
			IdeoMobileService.setSensorListener(this);
			isWaitingForShake = true;			
		}

		public void stopShakeListener() {
			if(Logger.isDebug) System.out.println("stopShakeListener()->");
			IdeoMobileService.stopSensorListener(this);	
			isWaitingForShake = false;
		}

	public void startWeb(String txt){
		try{
		    // Failures, such as no app able to open the URI, are logged.
		    startActivity( new Intent(Intent.ACTION_VIEW, Uri.parse(txt) ));
		}catch(Exception e){
		  e.printStackTrace();
		}
	}
	
	
	/**
	 * Copies the strings in order into an array of the same length.
	 */
	public CharSequence[] VectorToCharSequence(Vector<String> v){
		CharSequence[] res = new CharSequence[v.size()];
		for(int i =0; i < v.size();i++){
			res[i] = v.elementAt(i);
		}
		return res;
	}
	
	/**
	 * Reads the picked contact's id and phone flag. It collects phone numbers of home, mobile and
	 * work type, then emails of custom, home, mobile, other and work type, skipping other types.
	 * The result is empty when the cursor has no row.
	 */
	public Vector<String> getContactData(Uri contactData) {
		Vector<String> result = new Vector<String>();
		// Get all phones
		ContentResolver cr = getContentResolver();
		Cursor contactsCursor = managedQuery(contactData, null,null,null,null);
		if (contactsCursor.moveToFirst()) {

			String id =contactsCursor.getString(contactsCursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));

			contactsCursor.getString(contactsCursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));

			String hasPhoneNumber =contactsCursor.getString( contactsCursor.getColumnIndexOrThrow( ContactsContract.Contacts.HAS_PHONE_NUMBER) );

			// The phone table is queried only when HAS_PHONE_NUMBER is greater than 0, while
			// emails are queried for every contact.
			if (Integer.parseInt(hasPhoneNumber) > 0) {

				Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { id }, null);

			while (phones.moveToNext()) {

				String Number =phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

				int Type = phones.getInt(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
				switch (Type) {

                                   case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:

                                      result.add(Number); //(type == 1 handles Home numbers)

                                      break;

                                   case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:

                                      result.add(Number); //(type == 2 handles mobile numbers)

                                       break;

                                  case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:

                                      result.add(Number); //(type == 3 handles work numbers)

                                      break;

                                }
			}
			phones.close();

				}

			// Get Email

			Cursor emails =cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[] { id }, null);

			while (emails.moveToNext()) {

				String email =emails.getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));

				int Type = emails.getInt(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE));

				switch (Type) {
					case ContactsContract.CommonDataKinds.Email.TYPE_CUSTOM:
						result.add(email);
						break;
					case ContactsContract.CommonDataKinds.Email.TYPE_HOME:
						result.add(email);
						break;
					case ContactsContract.CommonDataKinds.Email.TYPE_MOBILE:
						result.add(email);
					break;
					case ContactsContract.CommonDataKinds.Email.TYPE_OTHER:
						result.add(email);
						break;
					case ContactsContract.CommonDataKinds.Email.TYPE_WORK:
						result.add(email);
					break;
				}
			}
			emails.close();
		}
		return result;
	}


	
	/**
	 * No item is preselected (-1). Tapping one writes it into `mResult`, closes the dialog and
	 * resets the title for the next pick.
	 */
	public void ChooseDialog(final CharSequence[] items) {
		if (TITLE_FOR_CHOOSER == null)
			TITLE_FOR_CHOOSER = App.getLocalizedHebrewString("pick_an_item", _this);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(TITLE_FOR_CHOOSER);
		builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {		
				public void onClick(DialogInterface dialog, int item) {
					mResult.setText(items[item]);
					dialog.dismiss();
					TITLE_FOR_CHOOSER = null;
				}		
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	protected void setSplashImage() {
		final ImageView logo = new ImageView(this.getApplicationContext());

		final TextView version = new TextView( this.getApplicationContext() );
		version.setTextColor( Color.BLACK );
		version.setTypeface( App.fontBold );
		version.setTextSize( 12.0f );
		version.setText( App.getLocalizedHebrewString("display_version", _this) );
		version.setGravity( Gravity.CENTER );

		// Uses the landscape splash only when the tracked orientation is landscape.
		if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE)
                    logo.setBackgroundResource(R.drawable.splash_l);
		else
                    logo.setBackgroundResource(R.drawable.splash);

		final LoadingBar loadingBar = new LoadingBar(this.getApplicationContext());
		final int h = loadingBar._frameBitmap.getHeight(); // Loading bar height
		// The layout is centered on the loading bar's frame size. For example, on a 480x800 screen
		// with a 200x20 frame: h=20, vh=30, space=10, x=140, y=800-20-30-10-80=660, then vw=384,
		// vx=48, vy=690. The version label sits just under the bar, and both end 10% above the
		// bottom.
		int vh =(int) (h * 1.5); // Version display height
		final int space = h / 2;
		final int w = loadingBar._frameBitmap.getWidth();
		int x = (App.screenWidth - w) / 2;
		int y = App.screenHeight  - h - vh - space - (int) (App.screenHeight * 0.1);

		int vw = (int) (App.screenWidth * 0.8);
		int vx = (App.screenWidth - vw) / 2;
		int vy = y + h + space;

		if(Logger.isDebug){
			Log.w("Sergo: ", " Loading Bar X: " + x);
			Log.w("Sergo: ", " Loading Bar Y: " + y);
			Log.w("Sergo: ", " Loading Bar W: " + w);
			Log.w("Sergo: ", " Loading Bar H: " + h);	
		}

		
		final AbsoluteLayout al=new AbsoluteLayout(this.getApplicationContext());
		final LayoutParams logoParams = new LayoutParams( App.screenWidth, App.screenHeight, 0, 0);
		final LayoutParams loadingBarParams = new LayoutParams( w, h, x, y);
		final LayoutParams versionParams = new LayoutParams( vw, vh, vx, vy);
		
		// Children are drawn in the order added, so the version label and loading bar appear on
		// top of the full-screen splash.
		al.addView( logo, logoParams );
		al.addView(  version , versionParams );
		al.addView(  loadingBar , loadingBarParams );
		
		setContentView(al);   
		loadingBar.start(100);
	}
	
	/**
	 * Starts the delay timer so a slow build shows progress. It drops the old form and ticker,
	 * then builds a new form from the session's form state and focused control. Language and user
	 * settings are saved before the form is shown.
	 */
	private void restoreUi(){
		try {
			startDelayTimer();
			BindingManager.clearUiControls();
	        	if (mainForm != null)
	            		mainForm.clearIt();
	        	mainForm = null;
	        	NewsTickerPanel.stopIt();
	        	isLoading = false;
			mainForm = BindingManager.createControl(this , Session.getInstance().getFormState() , Session.getInstance().getFocusedControlId() );
			// Setting User Language
			getCurrentLanguageFromMetadataAndSave();
			if (mainForm != null) {
				SaveUserSettings();
				setOrientationChangeSupported();
				_handler.post(new Runnable() {
					public void run() {
						// If the live orientation differs from the tracked one, the form is
						// rebuilt through `reloadPage` instead of being shown.
						if (currentOrientation != Configuration.ORIENTATION_UNDEFINED && getResources().getConfiguration().orientation != currentOrientation) {
							stopDelayTimer();
							hideProgress();
							reloadPage();
						} else {
							stopDelayTimer();
							setContentView(mainForm.getControl());
							hideProgress();
							if (((FormBinder) mainForm).isShakeEventEnabled())
								startShakeListener();
							if(logoutThread == null){
								logoutThread = new Thread(new LogoutThread());
							}
						}
					}
				});
			}
			else {
				// With no form built, the splash stays on screen with the timer and dialog
				// cleared.
				stopDelayTimer();
				hideProgress();
			}
		}
		catch (final Exception e) {
			e.printStackTrace();
			stopDelayTimer();
			hideProgress();
		}
	}
	
	protected synchronized void startDelayTimer() {
		// Replaces any earlier timer reference; `onTick` ignores ticks from timers other than the
		// current one.
		_delayTimer = new Timer(this);
		_delayTimer.startDisposable(0);
	}

	protected synchronized void stopDelayTimer() {
		if (_delayTimer != null) {
			_delayTimer.stop();
			_delayTimer = null;
		}
	}

	public synchronized void onTick( Timer timer ) {
	    if( timer.equals( _delayTimer ) ) {
		_handler.post( new Runnable() {
			public void run() {
		            // Checked again at run time because `stopDelayTimer` may run between the post
		            // and this point.
		            if( _delayTimer != null )
	        		displayProgressDialog( App.getLocalizedHebrewString("loading", _this) );
            }
        } );
		}
	}
}
