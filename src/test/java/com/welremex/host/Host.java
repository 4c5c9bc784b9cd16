/*
 * A test harness that plays Android's part around the app under Robolectric. serve starts the
 * server as a separate Java process and collects its output lines into requests. start builds and
 * binds the service and creates the launcher. next waits for each started activity intent, builds
 * that activity, and waits until it shows the form. The static helpers tap, find and describe
 * views and poll the main looper. Calls go serve, then start or launch, then next as often as the
 * screen changes, and stop last; stop kills the server, lifts the exit block and resets the app's
 * statics.
 */
package com.welremex.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.welremex.app.App;
import com.welremex.cache.ResourceCache;
import com.welremex.shlinfo.ActivityBase;
import com.welremex.shlinfo.ActivityLauncher;
import com.welremex.shlinfo.IdeoMobileService;
import com.welremex.state.Session;
import com.welremex.ui.ControlBinder;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The host part that Android does for the app: the stand-in server started as its users start
 * it, the service bound, the launcher created and the activity it starts brought up.
 */
public class Host {
	/**
	 * The server is started on this port, which serve passes to it as its second argument.
	 */
	public static final int PORT = 8087;

	/** Thrown where the app calls System.exit, which would end the test run. */
	public static class Exit extends SecurityException {
	}

	/**
	 * Volatile because checkExit reads it on whichever thread calls System.exit.
	 */
	private static volatile boolean exitBlocked = false;

	static {
		// Installed once, when Host is first loaded. checkPermission allows everything, so only
		// exits are affected, and only while exitBlocked is set, which runs from start until stop.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				if (exitBlocked) {
					throw new Exit();
				}
			}
		});
	}

	/**
	 * The reader thread appends to this list while the test thread reads it, hence a copy-on-write
	 * list.
	 */
	public final List<String> requests = new CopyOnWriteArrayList<>();
	private Process server;
	public ServiceController<IdeoMobileService> service;
	public ActivityController<ActivityLauncher> launcher;
	public ActivityController<? extends Activity> view;
	/** The intent the launcher is started with. */
	public Intent launchIntent = new Intent();

	/** Starts `java stubs/AppServer.java folder PORT` and waits until it listens. */
	public Host serve(String folder) throws Exception {
		final String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		// Merging stderr into stdout means a startup error becomes the first line and appears in
		// the exception below.
		server = new ProcessBuilder(java, "stubs/AppServer.java", folder, String.valueOf(PORT)).redirectErrorStream(true).start();
		final Process started = server;
		// The hook destroys the process if the JVM ends before stop runs.
		Runtime.getRuntime().addShutdownHook(new Thread(started::destroy));
		final BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8));
		// Blocks until the server prints its first line. Anything other than a line starting with
		// "listening", or end of stream, aborts the start.
		final String first = out.readLine();
		if (first == null || !first.startsWith("listening")) {
			throw new IllegalStateException("stand-in server did not start: " + first);
		}
		// Every later output line goes to requests. A read error ends the thread without a
		// message, and as a daemon the thread never keeps the JVM alive.
		final Thread reader = new Thread(() -> {
			try {
				for (String line; (line = out.readLine()) != null;) {
					requests.add(line);
				}
			} catch (Exception e) {
			}
		});
		reader.setDaemon(true);
		reader.start();
		return this;
	}

	/** Starts the app as its launcher does: the launcher created, the service bound and created. */
	public Host start() {
		exitBlocked = true;
		final Application app = RuntimeEnvironment.getApplication();
		service = Robolectric.buildService(IdeoMobileService.class);
		// Any bind to the service's component receives the binder of this one service instance.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, IdeoMobileService.class), service.get().onBind(null));
		// launchIntent is read here, so tests must set it, with a sessionId extra for instance,
		// before calling start.
		launcher = Robolectric.buildActivity(ActivityLauncher.class, launchIntent).create();
		// On a device the launcher binds long before the first answer arrives. Here the loopback
		// can be faster, so the session's worker waits on its observer list (it notifies first)
		// until the launcher has bound.
		final Object observers = ReflectionHelpers.getField(Session.getInstance(), "_observers");
		synchronized (observers) {
			service.create();
			shadowOf(Looper.getMainLooper()).idle();
		}
		return this;
	}

	/** Starts the app and waits until the next activity shows the form. */
	public Host launch() throws Exception {
		start();
		return next();
	}

	/** Brings up the activity that the current one started and waits until it shows the form. */
	public Host next() {
		final ActivityController<? extends Activity> previous = view != null ? view : launcher;
		final Intent next = idleUntilStarted();
		// If no activity started within ten seconds, the host stays on the current activity.
		if (next == null) {
			return this;
		}
		// setup() takes the new activity through create, start, resume and visible.
		view = Robolectric.buildActivity(activityClass(next), next).setup();
		// As Android does, the finished activity is destroyed once the next one shows.
		previous.destroy();
		// Done when the base activity has an instance and the content's first child carries a tag.
		// After ten seconds the wait gives up without an error.
		idleUntil(() -> ActivityBase.getInstance() != null && content() != null && content().getChildCount() > 0 && content().getChildAt(0).getTag() != null);
		return this;
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			// The started intent names its target class, and a class that cannot be found becomes
			// an unchecked error.
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private Intent idleUntilStarted() {
		final Application app = RuntimeEnvironment.getApplication();
		final Intent[] started = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so each call consumes one start.
		// The one-element array lets the lambda hand the intent back.
		idleUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
		return started[0];
	}

	public ViewGroup content() {
		// Uses the newest activity built by next, or the launcher before next has built any.
		final Activity activity = view != null ? view.get() : launcher.get();
		return (ViewGroup) activity.findViewById(android.R.id.content);
	}

	/** What the current activity shows, as describe() prints it. */
	public String screen() {
		return describe(content(), "");
	}

	/** The view bound to the control with this id. */
	public static View byId(String id) {
		// The state's tag holds its ControlBinder, and the view comes from that binder.
		return ((ControlBinder) Session.getInstance().getStateById(id).getTag()).getControl();
	}

	/** A finger down and up at the middle of the view. */
	public static void tap(View v) {
		final float x = v.getWidth() / 2f;
		final float y = v.getHeight() / 2f;
		// Coordinates are local to the view. A down at time 0 and an up 10 ms later make a short
		// tap.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** A finger held down at the middle of the view past the long-press time, then lifted. */
	public static void longPress(View v) {
		final float x = v.getWidth() / 2f;
		final float y = v.getHeight() / 2f;
		final long held = ViewConfiguration.getLongPressTimeout() + 100;
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		// Idling the looper for the held time lets the long-press check posted by the down run
		// before the up. With a 500 ms timeout, the finger is held for 600 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(held));
		v.dispatchTouchEvent(MotionEvent.obtain(0, held, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** The first view under the current activity's content whose text is the given one. */
	public TextView find(String text) {
		return find(content(), text);
	}

	public static TextView find(View v, String text) {
		// contentEquals compares characters, so styled text matches its plain string. The search
		// is depth-first, and the first match in child order wins.
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			return (TextView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				final TextView found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		// Returns null when no view under v has this text.
		return null;
	}

	/** Waits for the newest alert shown that is not a progress dialog. */
	public static AlertDialog awaitDialog() {
		final AlertDialog[] found = new AlertDialog[1];
		idleUntil(() -> {
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				// ProgressDialog extends AlertDialog, so it has to be excluded separately. The
				// loop keeps the last match in the shown list.
				if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog)) {
					found[0] = (AlertDialog) dialog;
				}
			}
			return found[0] != null;
		});
		// Still null after ten seconds of waiting.
		if (found[0] == null) {
			throw new AssertionError("no dialog shows");
		}
		return found[0];
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static boolean idleUntil(BooleanSupplier condition) {
		final long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// The looper's clock moves with real time, so delayed posts run too.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			// The condition is checked only after each idle, so posted work always runs at least
			// once, even when the condition already holds.
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt ends the wait early with false.
				return false;
			}
		}
		// Timed out after about ten seconds of real time; callers see false.
		return false;
	}

	/** Waits until the stand-in has logged a line that contains the text. */
	public String awaitRequest(String text) {
		final String[] found = new String[1];
		idleUntil(() -> {
			for (String line : requests) {
				// Returns the first matching line ever logged, which may come from before the
				// current action.
				if (line.contains(text)) {
					found[0] = line;
					return true;
				}
			}
			return false;
		});
		// Null if no line matched within ten seconds.
		return found[0];
	}

	/** Each view's class, text and bounds, one line a view, indented by depth. */
	public static String describe(View v, String indent) {
		final int[] at = new int[2];
		// Positions are taken in the window, so nested views show absolute coordinates; a typical
		// line reads TextView "OK" [0,48 200x40].
		v.getLocationInWindow(at);
		final StringBuilder sb = new StringBuilder(indent).append(v.getClass().getSimpleName());
		if (v instanceof TextView) {
			sb.append(" \"").append(((TextView) v).getText()).append('"');
		}
		sb.append(" [").append(at[0]).append(',').append(at[1]).append(' ').append(v.getWidth()).append('x').append(v.getHeight()).append("]\n");
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				// Each level of depth adds two spaces of indent.
				sb.append(describe(((ViewGroup) v).getChildAt(i), indent + "  "));
			}
		}
		return sb.toString();
	}

	public void stop() {
		try {
			// A failure while destroying the service is printed and then passed over, so the
			// server still stops.
			if (service != null) {
				service.destroy();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (server != null) {
			server.destroy();
			try {
				// Waiting for the process to end frees the port before a following serve starts
				// another server.
				server.waitFor();
			} catch (InterruptedException e) {
				// Restores the interrupt flag that waitFor cleared when it threw.
				Thread.currentThread().interrupt();
			}
		}
		exitBlocked = false;
		// What a new process starts with.
		ResourceCache.clear();
		App.LANGUAGE = "";
		App.USER_NAME = "";
		App.USER_SETTINGS = "";
		App.isSubscribeUser = false;
		App.isRegistered = false;
		App.CustomerPointer = "";
		Session.LAUNCH_PARAMETER = null;
	}
}
