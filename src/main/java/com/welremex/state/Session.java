/*
 * Keeps one HTTP conversation with a server as a singleton and turns its XML replies into a tree
 * of form, control and element states. Work from any thread reaches a single worker thread through
 * a queue: init and processEvents enqueue themselves when called off that thread, and run() takes
 * queued elements from the front and routes them. Initialization GETs the start URL, takes the
 * host from its base href, then POSTs device parameters to Init; later, accumulated events are
 * serialized to XML and POSTed to Content. Each reply goes through handleResponse, which flattens
 * the document depth-first and uses parallel stacks to attach every node to its parent, reusing
 * states registered by id. A cookie captured from the first replies is sent with every request,
 * and two timers report idle timeouts to observers.
 */
package com.welremex.state;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;

import com.welremex.app.App;
import com.welremex.common.DeviceCaps;
import com.welremex.common.Environment;
import com.welremex.common.KeyValue;
import com.welremex.common.Sorter;
import com.welremex.common.Timer;
import com.welremex.common.TimerObserver;
import com.welremex.common.Util;
import com.welremex.common.xml.objectmodel.Node;
import com.welremex.common.xml.objectmodel.TreeBuilder;
import com.welremex.log.Logger;
import com.welremex.shlinfo.ActivityBase;
import com.welremex.shlinfo.IdeoMobileService;
import com.welremex.ui.ContainerBinder;
import com.welremex.ui.OptionsMenuItem;
import com.welremex.ui.TabControlBinder;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.WeakHashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.security.auth.x500.X500Principal;

/**
 * TimerObserver lets the two idle timers call back into onTick, and Runnable makes run() the body
 * of the worker thread created below.
 */
public class Session implements TimerObserver, Runnable {
	public static final String TP_MESSAGE_LOCATION = "GPSL";
	public static final String TP_MESSAGE_SELECTION = "Selection";
	public static final String TP_MESSAGE_BENEFITS = "BenefitFilter";
	/**
	 * When this flag is true and MessageToServer is not null, the next event request gets one
	 * extra IMCM element built from TypeMessage and MessageToServer; the flag is then cleared but
	 * the message is kept.
	 */
	public static boolean isSendMessageToServer = false;
	public static String TypeMessage = Session.TP_MESSAGE_LOCATION;
	public static String MessageToServer = null;
	/**
	 * When not null, init sends this value as the USERLOGINDATA parameter of the Init POST.
	 */
	public static String LAUNCH_PARAMETER = null;

	/**
	 * Static progress marker: get sets FIRST_CONNECT_STAGE, post sets SERVER_RESPOND_STAGE - 1
	 * (the value 2) on entry, SERVER_RESPOND_STAGE on a 200 reply and FORM_BUILDING_STAGE after
	 * the body is read; nothing here resets it.
	 */
	public static int appInitStage = 0;

	public final static int FIRST_CONNECT_STAGE = 1;
	public final static int REDIRECT_STAGE = 2;
	public final static int SERVER_RESPOND_STAGE = 3;
	public final static int FORM_BUILDING_STAGE = 4;
	
	public static boolean isShowProgress = true;

	/**
	 * Wraps a parameter key so Sorter can order keys; compareTo casts its argument, so it may only
	 * be compared with other ComparableString objects, and order is plain case-sensitive String
	 * order, e.g. "BH" before "PH" before "SAH".
	 */
	static class ComparableString implements com.welremex.common.Comparable {
		private String _data = "";

		public ComparableString(final String data) {
			_data = data;
		}

		public int compareTo(final Object o) {
			return _data.compareTo(((ComparableString) o).getData());
		}

		public String getData() {
			return _data;
		}

	}

	public String getSessionCookie() {
		return _sessionCookie;
	}

	/**
	 * Gates the dumps of request and response XML; they print only when Logger.isDebug is also
	 * true.
	 */
	private boolean isPrintXML = false;

	// session manager implementation using singleton design pattern.
	private static Session _this = null;
	/**
	 * Static count of get calls; get refuses without a request once it exceeds 5, so six GETs run
	 * (0 through 5 pass the test) until cleanup resets it to zero.
	 */
	private static int CountRequests = 0;

	// session state constants.
	public static final int STATE_PREINIT = -1;
	/**
	 * routeEvent moves the state to INIT or BUSY while work runs and back to IDLE afterwards;
	 * raiseEvents only sends events while the state is IDLE.
	 */
	public static final int STATE_INIT = 0;
	public static final int STATE_IDLE = 1;
	public static final int STATE_BUSY = 2;

	// observer collection holder.
	private final Vector _observers = new Vector();

	/**
	 * Non-null exactly while an idle-logged-in timer exists, which is what isLoggedIn reports;
	 * every handleResponse restarts it.
	 */
	private Timer _idleLoggedInDetector = null;
	/**
	 * Ninety-second timer started by startTextClearDetector only while not logged in.
	 */
	private Timer _idleClearTextDetector = null;

	// connection streams.
	private InputStream _inputStream = null;

	/**
	 * Opened by post for the request body and closed and nulled by close after every request.
	 */
	private OutputStream _outputStream = null;

	/**
	 * Shared by post and get and released by close; both are only reached from the worker-thread
	 * branches of init and processEvents, so one request is open at a time.
	 */
	HttpURLConnection conn = null;

	/**
	 * Holds only the part of set-cookie before the first ';', e.g. "ID=abc; Path=/" becomes
	 * "ID=abc"; cleanup clears it.
	 */
	private String _sessionCookie = null;
	/**
	 * Milliseconds used for both the connect and the read timeout of every request.
	 */
	private int _connTimeout = 600000; // 10 min

	/**
	 * The init loop stops repeating once this is false; cleanup sets it false.
	 */
	boolean isAlive = true;
	/**
	 * While true, post reads set-cookie even if get already captured a cookie; the first post
	 * clears it, so later posts take a cookie only when none is held.
	 */
	boolean postredirect = true;

	// event management section.
	private final Vector _queue = new Vector();

	/**
	 * The worker runs this Session in its own thread group with a requested stack of 10,000,000
	 * bytes, which the platform may treat as a hint; a Thread can be started once, so a second
	 * start() throws inside start and is swallowed there.
	 */
	private Thread _worker = new Thread(new ThreadGroup("Session"), Session.this, "Session", 10000000);

	/**
	 * state machine.
	 */
	private int _state = STATE_PREINIT;

	// events collection section.
	private final Vector _events = new Vector();

	// initialization parameters.
	private String _url = "";
	/**
	 * Base URL cut from the base href in init; it prefixes the Init, Content and resource URLs.
	 */
	private String _host = "";
	/**
	 * Set to "main" and ".wgx" in init, so the Init URL is the host followed by "Init.main.wgx".
	 */
	private String _app = "";
	private String _ext = "";

	/**
	 * Set by start; init reads its sizes, platform, serial and version.
	 */
	private DeviceCaps _device = null;
	/**
	 * Incremented once per handleResponse call, so observers can tell replies apart.
	 */
	private int _responseId = 0;
	/**
	 * Id-to-state map filled by registerComponent; keys are held weakly, so an entry can vanish
	 * once nothing else holds its id string.
	 */
	private WeakHashMap _components = new WeakHashMap();
	/**
	 * Only set while no form state exists, i.e. from the Dir attribute of the reply that creates
	 * the first form.
	 */
	private boolean _isRTLSession = false;
	/**
	 * Taken from the LR attribute of the root R element and sent back as the LR attribute of the
	 * next event request.
	 */
	private String _lastRenderId = "";
	private String _focusedControlId = null;
	/**
	 * Top-level form; handleResponse replaces it when a depth-1 form arrives with a different Id.
	 */
	private FormState _formState = null;
	private FormStateCollection _forms = null;
	/**
	 * Each IM element found under a CMDS element is appended here as an ElementState.
	 */
	private Vector _invocationMethods = new Vector();
	/**
	 * Set by raiseEvents and cleared in the finally block of processEvents.
	 */
	private boolean _isSuspended = false;
	/**
	 * While true, createEvent inserts new events before the last queued event instead of
	 * appending.
	 */
	private boolean _isOnBeforeRaiseEvents = false;
	private boolean _isEventRaising = false;
	/**
	 * Set by raiseEvents(long); while true, raiseEvents() returns without sending.
	 */
	private boolean _raiseEventsIsScheduled = false;

	/**
	 * Filled by get from the first server certificate and consumed and nulled by init, so it
	 * reaches only one Init POST.
	 */
	private Hashtable<String, String> _sslHeaders = null;

	/**
	 * Rebuilt by getOptionsMenu from the IMMENU attribute of the tab pages in each reply.
	 */
	private Vector<OptionsMenuItem> _options = new Vector();

	/**
	 * 1 when the device height exceeds its width and 2 otherwise, as set in init; 0 before init
	 * runs.
	 */
	private int startOrientation = 0;

	/**
	 * Private so instances come only from getInstance.
	 */
	private Session() {
		isAlive = true;
	}

	/**
	 * Creates the instance on first use; after destroyInstance the next call builds a fresh
	 * Session with a new, unstarted worker thread and empty state.
	 */
	public static Session getInstance() {
		if (_this == null) {
			_this = new Session();
		}
		return _this;
	}

	/**
	 * Runs cleanup on the calling thread (timers stopped, connection closed, cookie cleared); it
	 * does not enqueue TYPE_TERMINATE, so stop() is the path that ends the worker thread.
	 */
	public static void destroyInstance() {
		if (_this != null) {
			_this.cleanup();
			_this = null;
		}
	}

	/**
	 * Duplicates are rejected by equals; the new count is sent to every observer including the one
	 * just added, and handlers run while the observer lock is held.
	 */
	public void addObserver(final SessionObserver o) {
		synchronized (_observers) {
			if (!_observers.contains(o)) {
				_observers.addElement(o);
				notifyObserver(new SessionEvent(Session.this, SessionEvent.TYPE_OBSERVERS_COUNT_CHANGED, new Integer(_observers.size())));
			}
		}
	}

	/**
	 * The count notice goes out only if the observer was present, and the removed observer does
	 * not receive it.
	 */
	public void removeObserver(final SessionObserver o) {
		synchronized (_observers) {
			if (_observers.removeElement(o)) {
				notifyObserver(new SessionEvent(Session.this, SessionEvent.TYPE_OBSERVERS_COUNT_CHANGED, new Integer(_observers.size())));
			}
		}
	}

	public FormState getFormState() {
		return _formState;
	}

	public int getQueueSize() {
		synchronized (_queue) {
			return _queue.size();
		}
	}

	public int getState() {
		return _state;
	}

	public String getFocusedControlId() {
		return _focusedControlId;
	}

	/**
	 * Swaps ".wgx" for the session extension and prefixes the host; since init sets the extension
	 * to ".wgx", the result is the host plus the resource unchanged.
	 */
	public String getURL(final String resource) {
		final String s = Util.replace(resource, ".wgx", _ext);
		return _host + s;
	}

	/**
	 * Builds a form body with keys in sorted order, each key and value URL-encoded and joined with
	 * '&'; e.g. {SW=480, BH=800} gives "BH=800&SW=480", and an empty table gives "".
	 */
	private String paramsToString(final Hashtable params) {
		final StringBuffer sb = new StringBuffer();
		final Vector keys = new Vector();
		for (final Enumeration en = params.keys(); en.hasMoreElements();) {
			keys.addElement(new ComparableString((String) en.nextElement()));
		}

		Sorter.sort(keys);

		for (int i = 0; i < keys.size(); i++) {
			final String key = ((ComparableString) keys.elementAt(i)).getData();
			final String value = (String) params.get(key);
			if (value != null) {
				sb.append(Util.urlEncoder(key));
				sb.append("=");
				sb.append(Util.urlEncoder(value));
				sb.append("&");
			}
		}
		// Drops the separator left after the last pair.
		if (sb.length() > 0 && sb.charAt(sb.length() - 1) == '&') {
			sb.deleteCharAt(sb.length() - 1);
		}
		return sb.toString();
	}

	/**
	 * Opens a new connection per call, writes the UTF-8 body, then reads the whole reply on 200;
	 * any other status throws an IOException whose message becomes the response text, so callers
	 * read an error reason from the same buffer.
	 */
	private boolean post(final String host, final String path, final String data, final StringBuffer response) {
		// blocking call; on failure the error message is appended to the response and false is returned.
		try {
			appInitStage = SERVER_RESPOND_STAGE - 1;

			if (Logger.isDebug)
				System.out.println("post >>>");

			String url = host;
			if (!Util.isNullOrEmpty(path)) {
				url += path;
			}

			byte[] bin = null;
			if (data != null) {
				// With null data no body is written, though output is still enabled on the
				// connection.
				bin = data.getBytes("UTF-8");
			}

			if (Logger.isDebug)
				System.out.println("post url: " + url);
			if (Logger.isDebug)
				System.out.println("post path: " + path);
			if (Logger.isDebug)
				System.out.println("post data: " + data);

			if (Logger.isDebug)
				System.out.println("in Session; establishing connection yo URL:" + url);
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(_connTimeout);
			conn.setReadTimeout(_connTimeout);
			conn.setDoOutput(true);
			// Unlike get, the user agent comes from the Environment setting, defaulting to an
			// empty string.
			conn.setRequestProperty("user-agent", Environment.getValue("user-agent", ""));
			conn.setRequestProperty("content-type", "application/x-www-form-urlencoded; charset=utf-8");

			// if there is an existing session use it to further communication
			if (_sessionCookie != null) {
				conn.setRequestProperty("cookie", _sessionCookie);
			}
			if (bin != null) {
				// The body must be written before getResponseCode, which completes the request and
				// reads the status.
				_outputStream = conn.getOutputStream();
				_outputStream.write(bin);
				_outputStream.flush();
			}

			final int rc = conn.getResponseCode();

			// try to get the current session cookie.
			if (_sessionCookie == null || postredirect) {
				postredirect = false;
				final String cookie = conn.getHeaderField("set-cookie");
				if (Logger.isDebug)
					System.out.println("post session cookie received: " + (cookie != null));
				if (cookie != null) {
					_sessionCookie = cookie.split(";")[0];
				}
			}
			if (Logger.isDebug)
				System.out.println("_sessionCookie set->" + (_sessionCookie != null));
			if (Logger.isDebug)
				System.out.println("rc->" + rc);

			// A 302 outside STATE_INIT throws here, and during init it reaches the final else and
			// throws too, so every non-200 status fails; init compares the resulting message with
			// "found" to retry once.
			if (rc == HttpURLConnection.HTTP_MOVED_TEMP && _state != STATE_INIT) {
				throw new IOException((conn.getResponseMessage()));
			} else if (rc == HttpURLConnection.HTTP_OK) {
				appInitStage = Session.SERVER_RESPOND_STAGE;
				if (_sessionCookie == null) {
					final String cookie = conn.getHeaderField("set-cookie");
					if (cookie != null) {
						_sessionCookie = cookie.split(";")[0];
					}
				}

				// Chunks of 1024 bytes are collected first and decoded as UTF-8 once, so a
				// multi-byte character split across two reads still decodes correctly.
				_inputStream = new BufferedInputStream(conn.getInputStream(), 512);

				final ByteArrayOutputStream buff = new ByteArrayOutputStream();
				final byte[] chunk = new byte[1024];

				for (;;) {
					final int read = _inputStream.read(chunk, 0, chunk.length);
					if (read == -1)
						break;
					buff.write(chunk, 0, read);
				}
				response.append(new String(buff.toByteArray(), "UTF-8"));
				appInitStage = FORM_BUILDING_STAGE;
				return true;
			} else {
				throw new IOException((conn.getResponseMessage()));
			}
		} catch (final Exception e) {
			// A null exception message is appended as the text "null", which callers see as the
			// response.
			e.printStackTrace();
			response.append(e.getMessage());
		} finally {
			// Runs on success and failure alike, so the connection and streams never outlive a
			// call.
			close();
			if (isPrintXML && Logger.isDebug) {
				final char[] responseBytes = new char[response.length()];
				response.getChars(0, response.length(), responseBytes, 0);
				Logger.printOut("Sesson ResponseBytes length---> " + responseBytes.length);
				Logger.printOut("Sesson has Read from stream--->");
				for (int i = 0; i < responseBytes.length; i++) {
					System.out.print(responseBytes[i]);
					// Flushes standard output every 2048 characters while the reply is dumped.
					if (i % 2048 == 0) {
						System.out.flush();
					}
				}
				System.out.println("");
			}
			if (Logger.isDebug)
				Logger.printOut("Session.Post() <<<");
		}
		// Reached only through the catch block; the success path returns true inside the try.
		return false;
	}

	/**
	 * Same contract as post but with a GET, the parameters in the query string and no status
	 * check; getInputStream throws for error statuses, which ends in the catch block.
	 */
	private boolean get(final String host, final String path, final Hashtable params, final StringBuffer response) {
		// blocking call; on failure the error message is appended to the response and false is returned.

		try {
			String url = host;
			
			// give up once the request limit is exceeded
			if(CountRequests>5) return false;
			else CountRequests++;
			
			if (!Util.isNullOrEmpty(path)) {
				url += path;
			}

			String data;

			if (params != null) {
				data = paramsToString(params);
			} else {
				data = "";
			}
            
			// The '?' is added only when there are encoded parameters, so a null or empty table
			// leaves the URL as given.
			if (!Util.isNullOrEmpty(data)) {
				url += "?";
				url += data;
			}

			if (Logger.isDebug)
				System.out.println("get url: " + url);
			if (Logger.isDebug)
				System.out.println("get path: " + path);
			if (Logger.isDebug)
				System.out.println("get data: " + data);
			
			appInitStage = Session.FIRST_CONNECT_STAGE;
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(_connTimeout);
			conn.setReadTimeout(_connTimeout);
			conn.setRequestProperty("user-agent", "Mozilla/5.0 (Windows; U; Windows NT 5.2; en-US; rv:1.9.0.16)" + " Gecko/2009120208 Firefox/3.0.16" + " (.NET CLR 3.5.30729)");

			// if there is an existing session use it to further communication
			if (_sessionCookie != null) {
				conn.setRequestProperty("cookie", _sessionCookie);
			}
			
			
			// try to get the current session cookie.
			if (_sessionCookie == null) {
				// Asking for a header field sends the request, so the cookie is captured before
				// the body is read.
				final String cookie = conn.getHeaderField("set-cookie");
				if (Logger.isDebug)
					System.out.println("get session cookie received: " + (cookie != null));
				if (cookie != null)
					_sessionCookie = cookie.split(";")[0];
			}

			if (Logger.isDebug)
				System.out.println("CountRequests->" + CountRequests);
			if (Logger.isDebug)
				System.out.println("_sessionCookie set->" + (_sessionCookie != null));
			_inputStream = new BufferedInputStream(conn.getInputStream(), 512);

			// Read if its a secure connection. Should be placed after getInputStream
			if (conn instanceof HttpsURLConnection) {

				try {
					final HttpsURLConnection ssl = (HttpsURLConnection) conn;
					final Certificate[] certs = ssl.getServerCertificates();

					for (int i = 0; i < certs.length; ++i) {
						final X509Certificate s = (X509Certificate) certs[i];
						_sslHeaders = new Hashtable<String, String>();

						final Hashtable<String, String> issuer = parseX500Principal(s.getIssuerX500Principal());
						if (issuer.containsKey("o"))
							_sslHeaders.put("issuer", issuer.get("o"));

						final Hashtable<String, String> subject = parseX500Principal(s.getSubjectX500Principal());
						if (subject.containsKey("cn"))
							_sslHeaders.put("subject", subject.get("cn"));

						// only first certificate should be used
						break;
					}
				} catch (final Exception ex) {
					ex.printStackTrace();
				}
			}

			final ByteArrayOutputStream buff = new ByteArrayOutputStream();
			final byte[] chunk = new byte[1024];

			for (;;) {
				final int read = _inputStream.read(chunk, 0, chunk.length);
				if (read == -1)
					break;
				buff.write(chunk, 0, read);
			}
			response.append(new String(buff.toByteArray(), "UTF-8"));
			return true;
		} catch (final Exception e) {
			// Unlike post, the failure is not printed; only its message goes to the buffer.
			response.append(e.getMessage());

		} finally {
			close();
			if (Logger.isDebug)
				System.out.println("get <<<");
		}
		return false;
	}

	public Vector<OptionsMenuItem> getOptions() {
		return _options;
	}

	/**
	 * IMMENU holds ';'-separated entries of "id,text,icon", e.g. "1,Home,h.png;2,Help,q.png" gives
	 * two items; an entry with fewer than three fields makes nextToken throw, and the outer catch
	 * leaves the list partly built.
	 */
	private void getOptionsMenu(final Node doc) {
		try {
			boolean foundLoaded = false;

			final Vector tabPages = doc.getChildrenByName("WC:TP");
			for (int i = 0; i < tabPages.size() && !foundLoaded; i++) {
				final Node currentTab = (Node) tabPages.elementAt(i);
				// The flag is set before this tab is handled, so the LO="1" tab itself is still
				// read and only later tabs are skipped.
				foundLoaded = "1".equals(currentTab.getAttribute("LO"));
				final String visible = currentTab.getAttribute("V");
				if (currentTab.getAttribute("IMMENU") != null) {
					// A tab without a V attribute counts as visible.
					if (visible == null || (visible != null && visible.equals("1"))) {
						final String optionsMenuText = currentTab.getAttribute("IMMENU");
						// The list is cleared for each visible tab that has IMMENU, and the loop
						// stops after the loaded (LO="1") tab, so that tab wins. If no tab has it,
						// the previous options stay.
						_options.clear();
						final StringTokenizer subs = new StringTokenizer(optionsMenuText, ";");
						while (subs.hasMoreElements()) {
							final String next_line = subs.nextToken();
							final StringTokenizer subsLine = new StringTokenizer(next_line, ",");
							final String id = subsLine.nextToken(); // id of action
							final String text = subsLine.nextToken(); // show text to the user
							final String icon = subsLine.nextToken(); // icon url for sub menu			
							final OptionsMenuItem option = new OptionsMenuItem(text, id, icon);
							_options.add(option);
						}
					}
				}
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Formats the instant in the default time zone as day_month_year_hour_minute_second with
	 * two-digit fields; e.g. day 5, month 3, hour 9, minute 7, second 3 give
	 * "05_03_<year>_09_07_03".
	 */
	public static String getTime(final long date) {
		String s = "";
		final Calendar myCalendar = Calendar.getInstance();
		final Date tmp = new Date(date);
		myCalendar.setTime(tmp);
		final int day = myCalendar.get(myCalendar.DAY_OF_MONTH);
		// month starts in Calendar from 0 but in Date from 1
		final int month = myCalendar.get(myCalendar.MONTH) + 1;
		final int year = myCalendar.get(myCalendar.YEAR);
		final int hours = myCalendar.get(myCalendar.HOUR_OF_DAY);
		final int minutes = myCalendar.get(myCalendar.MINUTE);
		final int seconds = myCalendar.get(myCalendar.SECOND);
		s += helperString(hours) + "_";
		s += helperString(minutes) + "_";
		s += helperString(seconds);
		s = helperString(day) + "_" + helperString(month) + "_" + year + "_" + s;
		return s;
	}

	/**
	 * Pads values below 10 with one leading zero, so 7 gives "07" and 12 stays "12".
	 */
	private static String helperString(final int number) {
		if (number < 10)
			return "0" + Integer.toString(number);
		else
			return Integer.toString(number);
	}

	/**
	 * Called off the worker it only enqueues an urgent TYPE_INIT; routeEvent later calls it again
	 * on the worker, wrapped in STATE_INIT and STATE_IDLE.
	 */
	public void init() { // START POINT
		if (!Thread.currentThread().equals(_worker)) {
			scheduleEventExecution(new QueueElement(Session.this, QueueElement.TYPE_INIT), true);
		} else {
			try {
				notifyObserver(new SessionEvent(Session.this, SessionEvent.TYPE_INIT_STARTED));

				// Repeats the GET and Init POST while handleResponse returns -1 and isAlive holds;
				// the GET limit bounds how many rounds can reach the server.
				while (true) {
					final StringBuffer response = new StringBuffer();
					// A failed GET ends init only once more than one GET has been counted;
					// otherwise the text left in the buffer is parsed below.
					if (!get(_url, null, null, response)) {
						if (CountRequests > 1) {
							notifyObserver(new SessionEvent(Session.this, SessionEvent.TYPE_INIT_FAILED, response.toString()));
							return;
						}					
					}

					try {
						// Takes the text after "<base href=", drops its first character and ends
						// just before the quote preceding "/>"; e.g. <base href="abc/"/> gives
						// "abc/".
						final int idxUrlBegin = response.toString().indexOf("<base href=") + 11;
						_host = response.toString().substring(idxUrlBegin);
						final int idxUrlEnd = _host.indexOf("/>") - 1;
						_host = _host.substring(1, idxUrlEnd);

						_app = "main";
						_ext = ".wgx";

						if (Util.isNullOrEmpty(_host)) {
							notifyObserver(new SessionEvent(Session.this, SessionEvent.TYPE_INIT_FAILED, "invalid server response"));
							return;
						}
					} catch (final Exception e) {
						e.printStackTrace();
						notifyObserver(new SessionEvent(Session.this, SessionEvent.TYPE_INIT_FAILED, "invalid server response"));
						return;
					}

					if (Logger.isDebug)
						System.out.println("init host: " + _host);
					if (Logger.isDebug)
						System.out.println("init app: " + _app);
					if (Logger.isDebug)
						System.out.println("init ext: " + _ext);

					if (Logger.isDebug)
						System.out.println("in Session: width=" + _device.getWidth() + "; height=" + _device.getHeight() + "; notificationBarHeight=" + _device.getNotificationBarHeight());

					// Height goes out under SAH, SH and BH and width under SAW, SW and BW;
					// ORIENTATION is "0" when height exceeds width and "1" otherwise.
					final Hashtable params = new Hashtable();
					params.put("SAH", String.valueOf(_device.getHeight()));
					params.put("SAW", String.valueOf(_device.getWidth()));
					params.put("SH", String.valueOf(_device.getHeight()));
					params.put("SW", String.valueOf(_device.getWidth()));
					params.put("SL", String.valueOf(App.LANGUAGE));
					params.put("IMUSERNAME", String.valueOf(App.USER_NAME));
					params.put("CURRENTTIME", getTime(System.currentTimeMillis()));
					params.put("REG", String.valueOf(App.isRegistered));
					params.put("SubscribeUser", String.valueOf(App.isSubscribeUser));
					if (!Util.isNullOrEmpty(App.CustomerPointer)) {
						params.put("CustomerPointer", App.CustomerPointer);
					}

					params.put("SCD", "32");
					params.put("BH", String.valueOf(_device.getHeight()));
					params.put("BW", String.valueOf(_device.getWidth()));
					params.put("PLATFORM", _device.getPlatform());
					params.put("PH", String.valueOf(_device.getNotificationBarHeight()));
					if (_device.getSerial() != null)
						params.put("SERIAL", _device.getSerial());
					if (_device.getVersion() != null)
						params.put("VERSION", String.valueOf(_device.getVersion()));
					params.put("ORIENTATION", _device.getHeight() > _device.getWidth() ? "0" : "1");
					params.put("CUR_VER", Environment.getValue("MVersion", "1"));
					if (App.USER_SETTINGS != null)
						params.put("USERPREF", App.USER_SETTINGS);

					// Uses the same height-versus-width test as ORIENTATION but encodes it as 1 or
					// 2.
					startOrientation = _device.getHeight() > _device.getWidth() ? 1 : 2;
					// if there is SSL headers add them to POST data
					if (_sslHeaders != null) {
						params.put("SSLSITE", _sslHeaders.get("subject"));
						params.put("SSLPROVIDER", _sslHeaders.get("issuer"));
						_sslHeaders = null;
					}
					if (Session.LAUNCH_PARAMETER != null) {
						params.put("USERLOGINDATA", Session.LAUNCH_PARAMETER);
					}

					params.put("DPI", String.valueOf(App.DPI));

					// Sent as the text of a Double, e.g. "4.42" or "1.0" when the release string
					// cannot be parsed.
					Double release = getDoubleReleaseNumber();
					params.put("RELEASE", String.valueOf(release));

					final int screenSize = ActivityBase.getInstance().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
					// "1" only for the extra-large screen layout size, "0" for every other size.
					params.put("ISTABLET", (screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) ? "1" : "0");

					final StringBuffer response1 = new StringBuffer();
					// Failure text other than "found" ends init; "found" gets exactly one retry
					// into a cleared buffer, and a second failure ends init with that text.
					if (!post(_host + "Init." + _app + _ext, null, paramsToString(params), response1)) {
						final boolean foundMessage = response1.toString().equalsIgnoreCase("found");
						if( foundMessage == true ) {
							// a "found" answer is retried once, into an emptied buffer.
							response1.setLength(0);
							if(!post(_host + "Init." + _app + _ext, null, paramsToString(params), response1)) {
								notifyObserver(new SessionEvent(Session.this, SessionEvent.TYPE_INIT_FAILED, response1.toString()));
								return;
							}
						} else {
							notifyObserver(new SessionEvent(Session.this, SessionEvent.TYPE_INIT_FAILED, response1.toString()));
							return;
						}
					}
					// The string reply is turned back into UTF-8 bytes because the tree builder
					// reads from a stream.
					Node doc = new TreeBuilder().createTree(new InputStreamReader(new ByteArrayInputStream(response1.toString().getBytes("UTF-8")), "UTF-8"), false);
					getOptionsMenu(doc);
					// -1 comes back when the root element is neither R nor Er, which makes the
					// loop start over with a new GET; an Er root throws and ends init as failed.
					final int interval = handleResponse(doc, true);
					System.out.println("_components size(1)->" + _components.size());
					if (-1 != interval) {
						notifyObserver(new SessionEvent(Session.this, SessionEvent.TYPE_INIT_COMPLETED));
						break;
					}
					if( !isAlive ) break;
				}
			} catch (final Exception e) {
				e.printStackTrace();
				notifyObserver(new SessionEvent(Session.this, SessionEvent.TYPE_INIT_FAILED, e.toString()));
			}
			// Runs after success and failure alike, since the catch block does not return.
			System.gc();
			Runtime.getRuntime().gc();
		}
	}

	public int getStartOrientation() {
		return startOrientation;
	}

	/**
	 * Each release step has its own try so a failure in one still lets the others run; it also
	 * forces finalization and garbage collection after every request.
	 */
	private void close() {
		try {
			if (_inputStream != null)
				_inputStream.close();
		} catch (final Exception e) {
			// swallow the exception.
		}
		try {
			if (_outputStream != null)
				_outputStream.close();
		} catch (final Exception e) {
			// swallow the exception.
		}
		try {
			if (conn != null)
				conn.disconnect();
		} catch (final Exception e) {
			// swallow the exception.
		}
		// release the output stream and connection handlers.
		_outputStream = null;
		conn = null;
		System.runFinalization();
		System.gc();
		Runtime.getRuntime().gc();
	}

	/**
	 * Static flag set by processEvents: true when the reply has no "WC:TP" nodes, false otherwise.
	 */
	private static boolean formBeingUpdated = false;

	public static boolean isFormBeingUpdated() {
		return formBeingUpdated;
	}

	/**
	 * On the worker it sends the events and applies the reply; elsewhere it reports
	 * TYPE_REQUEST_SCHEDULED and enqueues the same Vector, not a copy, so events added before the
	 * worker runs are sent as well.
	 */
	private void processEvents(final String eventQueueId, final Vector events) {

		if (Thread.currentThread().equals(_worker)) {
			InputStream is = null;
			boolean isZipped = false;
			try {
				if (Logger.isDebug)
					System.out.println("freeMemory(1)->" + (Runtime.getRuntime().freeMemory()));
				ActivityBase.setLoading(true);
				notifyObserver(new SessionEvent(Session.this, SessionEvent.TYPE_REQUEST_STARTED));

				final StringBuffer response = new StringBuffer();

				// The request body is built before posting and building it empties the event
				// Vector, so events are consumed even when the POST fails; the early return still
				// runs the finally block.
				if (!post(_host + "Content." + _app + _ext, null, createRequestEventXML(events, eventQueueId), response)) {
					notifyObserver(new SessionEvent(Session.this, SessionEvent.TYPE_REQUEST_FAILED, "network error"));
					return;
				}
				final Node doc = new TreeBuilder().createTree(new InputStreamReader(new ByteArrayInputStream(response.toString().getBytes("UTF-8")), "UTF-8"), false);
				final Vector tabContainers = doc.getChildrenByName("WC:TP");
				if (tabContainers.size() == 0) {
					formBeingUpdated = true;
				} else {
					formBeingUpdated = false;
				}
				getOptionsMenu(doc);
				handleResponse(doc, false);
				ActivityBase.getCurrentLanguageFromMetadataAndSave();
				notifyObserver(new SessionEvent(Session.this, SessionEvent.TYPE_REQUEST_COMPLETED));
			} catch (final Exception e) {
				e.printStackTrace();
				notifyObserver(new SessionEvent(Session.this, SessionEvent.TYPE_REQUEST_FAILED, e.toString()));
			} finally {
				if (isZipped) {
					try {
						is.close();
					} catch (final IOException e) {
					}
				}
				// Runs after success, failure and the network-error return alike, so the loading
				// indicator and the suspended flag are always reset.
				ActivityBase.setLoading(false);
				_isSuspended = false;
				System.gc();
				Runtime.getRuntime().gc();
			}

		} else {
			notifyObserver(new SessionEvent(Session.this, SessionEvent.TYPE_REQUEST_SCHEDULED));
			scheduleEventExecution(new QueueElement(Session.this, QueueElement.TYPE_PROCESS_EVENTS, new KeyValue(eventQueueId, events)), true);
		}
		if (Logger.isDebug)
			System.out.println("freeMemory(1)->" + (Runtime.getRuntime().freeMemory()));
	}

	/*
	 * Stores the subscription state in the shared preferences.
	 */
	public void saveSubscription() {
		if (Logger.isDebug)
			System.out.println("App.saveSubscription->" + App.CustomerPointer);
		if (Logger.isDebug)
			System.out.println("App.isSubscribeUser->" + App.isSubscribeUser);
		if (Logger.isDebug)
			System.out.println("App.isRegistered->" + App.isRegistered);
		try {
			// Mode 0 is the private mode; each value is written by its own editor and commit, so
			// the three writes are separate.
			final SharedPreferences prefs = IdeoMobileService.getInstance().getSharedPreferences("subscription", 0);
			prefs.edit().putString("CustomerPointer", App.CustomerPointer).commit();
			prefs.edit().putBoolean("isSubscribeUser", App.isSubscribeUser).commit();
			prefs.edit().putBoolean("isRegistered", App.isRegistered).commit();
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
	}

	// creates event request xml.
	private String createRequestEventXML(final Vector objEventQueue, final String strEventQueueId) {
		if (isPrintXML && Logger.isDebug)
			System.out.println("createRequestEventXML(strEventQueueId)->" + strEventQueueId);
		if (isPrintXML && Logger.isDebug)
			System.out.println("createRequestEventXML(strEventQueueId)->" + objEventQueue.size());
		final StringBuffer doc = new StringBuffer();
		doc.append("<?xml version='1.0' encoding='UTF-8'?>");

		doc.append(com.welremex.common.xml.Util.startTag("ES", false));
		doc.append(com.welremex.common.xml.Util.attribute("LR", strEventQueueId));
		doc.append(">");
		if (isPrintXML && Logger.isDebug)
			System.out.println("createRequestEventXML(1)->");
		// process the event queue element by element.
		for (final Enumeration en = objEventQueue.elements(); en.hasMoreElements();) {
			// initalize individual xml event item.
			final Event objEvent = (Event) en.nextElement();
			doc.append(com.welremex.common.xml.Util.startTag("E", false));
			// append the source;
			if (isPrintXML && Logger.isDebug)
				System.out.println("createRequestEventXML(1)->" + objEvent.getSource());
			// A source id such as "12_5", as built by getComponentId, becomes SR="12" and MM="5";
			// parts after the second are dropped.
			if (objEvent.getSource().indexOf("_") >= 0) {
				final String[] arrSource = Util.split(objEvent.getSource(), "_");
				doc.append(com.welremex.common.xml.Util.attribute("SR", arrSource[0]));
				doc.append(com.welremex.common.xml.Util.attribute("MM", arrSource[1]));
			} else {
				doc.append(com.welremex.common.xml.Util.attribute("SR", objEvent.getSource()));
			}
			if (isPrintXML && Logger.isDebug)
				System.out.println("createRequestEventXML(55)->");
			// append the event type.
			doc.append(com.welremex.common.xml.Util.attribute("TP", objEvent.getType()));
			// iterate over the properties.
			if (isPrintXML && Logger.isDebug)
				System.out.println("createRequestEventXML(77)->");
			for (final Enumeration enp = objEvent.getProperties(); enp.hasMoreElements();) {
				final String prop = (String) enp.nextElement();
				doc.append(com.welremex.common.xml.Util.attribute(prop, objEvent.getProperty(prop)));
			}
			doc.append("/");
			doc.append(">");
		}
		// Empties the caller's Vector, which for raiseEvents is the shared event list itself.
		objEventQueue.removeAllElements();
		if (isPrintXML && Logger.isDebug)
			System.out.println("createRequestEventXML(2)->");
		if (isSendMessageToServer && MessageToServer != null) {
			isSendMessageToServer = false;
			doc.append("<IMCM TP=\"").append(TypeMessage).append("\" PAYLOAD=\"").append(MessageToServer).append("\" />");
		}

		doc.append(com.welremex.common.xml.Util.endTag("ES"));
		if (isPrintXML && Logger.isDebug) {
			System.out.println("createRequestEventXML()->" + doc.toString());
		}
		return doc.toString();
	}

	// ------------------------------------------------------
	// processes the response xml.
	static class NodeContainer {
		private Node _node = null;
		private int _depth = 0;
		public NodeContainer(final Node node, final int depth) {
			_node = node;
			_depth = depth;
		}
		public Node getData() {
			return _node;
		}
		public int getDepth() {
			return _depth;
		}
	}

	/**
	 * Pre-order, depth-first walk with the root at depth 0; e.g. R containing F, which holds A and
	 * B, gives R0, F1, A2, B2, and recursion depth follows document nesting.
	 */
	private void docToList(final Node node, final int depth, final Vector list) {
		list.addElement(new NodeContainer(node, depth));
		// process the leaves.
		final Vector children = node.getChildren();
		if (children != null && children.size() != 0) {
			for (final Enumeration en = children.elements(); en.hasMoreElements();) {
				final Node c = (Node) en.nextElement();
				docToList(c, depth + 1, list);
			}
		}
	}
	
	/**
	 * Stacks and lists reused by every handleResponse call and cleared at its start; componentPath
	 * holds only component states, elementPath holds every pushed state, and each depth stack
	 * mirrors its path.
	 */
	Stack componentPath = new Stack();
	Stack componentDepth = new Stack();
	Stack elementPath = new Stack();
	Stack elementDepth = new Stack();
	Vector addedControls = new Vector(512);
	Vector nodes = new Vector();
	
	/**
	 * Returns the refresh interval from the root TM attribute, 120000 ms by default, or -1 when
	 * the root element is not R; changes are committed only when a depth-1 WG form was seen.
	 */
	public int handleResponse(final Node doc, final boolean update) throws Exception {

		// Restarts the idle-logged-in timer on every reply, with the Environment value defaulting
		// to 300000 ms; a value of 0 or below leaves any running timer in place.
		startIdleLoggedInDetector(Environment.getValue("idle_loggedin_duration", 5 * 60 * 1000));

		int timer = 2 * 60 * 1000;
		int orderTracker = 0;
		_responseId++;
		boolean clientInvocationMode = false;
		componentPath.removeAllElements();
		componentDepth.removeAllElements();
		elementPath.removeAllElements();
		elementDepth.removeAllElements();
		addedControls.removeAllElements();

		// Stays true unless a depth-1 WG form appears, and then no commit happens at the end.
		boolean isTermination = true;

		nodes.removeAllElements();
		if (Logger.isDebug)
			System.out.println("freeMemory(56)->" + (Runtime.getRuntime().freeMemory()));
		docToList(doc, 0, nodes);
		for (final Enumeration en = nodes.elements(); en.hasMoreElements();) {
			// retrieve the next item in the node list.
			final NodeContainer node = (NodeContainer) en.nextElement();
			orderTracker++;
			// the root element carries the session properties.
			if (node.getDepth() == 0) {
				if (isElement(node, "R")) {
					_lastRenderId = node.getData().getAttribute("LR");
					final String t = node.getData().getAttribute("TM");
					if (!Util.isNullOrEmpty(t)) {
						// A TM value that is not an integer throws NumberFormatException out of
						// handleResponse.
						timer = Integer.parseInt(t);
					}

					if (_formState == null) {
						_isRTLSession = (node.getData().getAttribute("Dir") != null && node.getData().getAttribute("Dir").equalsIgnoreCase("RTL"));
					}
					continue;
				}
				if (isElement(node, "Er")) {
					throw new Exception(node.getData().getAttribute("MS"));
				}
				// any other root element stops the processing.
				if (isElement(node, "RE")) {
					timer = -1;
				} else {
					timer = -1;
				}
				return timer;
			}
			// Once a depth-1 CMDS with an empty prefix is seen, invocation mode stays on for the
			// rest of the document, so any later depth-2 IM is queued.
			if (isElement(node, 1, "CMDS", "")) {
				clientInvocationMode = true;
				continue;
			} else if (clientInvocationMode && isElement(node, 2, "IM", "")) {

				final ElementState invokeMethod = new ElementState(Session.this, null, 0);

				invokeMethod.update(node.getData(), ElementState.UPDATE_MODE_CREATE);

				_invocationMethods.addElement(invokeMethod); // queued client-side invocation

			} else if (isElement(node, 1, "F", "WG")) {
				isTermination = false;
				if (_formState != null) {
					final String strFormId = node.getData().getAttribute("Id");
					if (!strFormId.equalsIgnoreCase(_formState.getId())) {
						_formState.terminate();
						_formState = new FormState(Session.this, null, node.getDepth(), _device);
						_formState.initalize(node.getData());
					} else {
						if ("1".equals(node.getData().getAttribute("RD"))) {
							_formState.deleteContentAndControl();
						} else {
							_formState.deleteContent();
						}
						_formState.update(node.getData(), ElementState.UPDATE_MODE_UPDATE);
					}
				} else {
					_formState = new FormState(Session.this, null, node.getDepth(), _device);
					_formState.initalize(node.getData());
					_formState.setReady();
				}
				// Adds form element to the current component path.
				componentPath.push(_formState);
				componentDepth.push(new Integer(1));
				elementPath.push(_formState);
				elementDepth.push(new Integer(1));
				continue;
			} else if (node.getDepth() > 1) {
				// roll back the component paths.
				if (((Integer) elementDepth.peek()).intValue() >= node.getDepth()) {
					// Trace: top element at depth 3 and a new node at depth 2 give 3 - 2 + 1 = 2
					// pops, leaving the depth-1 entry as the parent; component entries are popped
					// only when no plain element sits above the top component.
					int intDepthDiff = ((Integer) elementDepth.peek()).intValue() - node.getDepth() + 1;
					for (; intDepthDiff > 0; intDepthDiff--) {
						if (componentDepth.size() == elementDepth.size()) {
							componentPath.pop();
							componentDepth.pop();
						}
						elementDepth.pop();
						elementPath.pop();
					}
				}
				// retrieve the last component in the the current path.
				final ComponentState parentComponentState = (ComponentState) componentPath.peek();
				// retrieve the last element in the current path.
				final ElementState parentElementState = (ElementState) elementPath.peek();
				final String strComponentId = getComponentId(node.getData(), parentComponentState);
				if (!Util.isNullOrEmpty(strComponentId)) {
					// A state already registered under this id is revived with its traversal
					// position, cleared unless the node is PRM, updated and pushed back on both
					// paths.
					ComponentState currentComponentState = getStateById(strComponentId);
					if (currentComponentState != null) {
						// undelete the current component state.
						currentComponentState.undelete(orderTracker);
						if (!node.getData().getName().equalsIgnoreCase("PRM")) {
							// delete the content of current component state.
							currentComponentState.deleteContent();
						}
						
						// && binds tighter than ||, so this reads as "WG-prefixed PRM, or WG
						// form". Those are updated with UPDATE_MODE_UPDATE; every other known
						// component with UPDATE_MODE_REFRESH.
						if (node.getData().getName().equalsIgnoreCase("PRM") && isPrefix(node.getData(), "WG") || isElement(node, "F", "WG")) {
							// parameters and nested forms are updated in form mode
							currentComponentState.update(node.getData(), ElementState.UPDATE_MODE_UPDATE);
						} else {
							// update the component state with the new values.
							currentComponentState.update(node.getData(), ElementState.UPDATE_MODE_REFRESH);
						}
						// push current component state in the current path.
						componentPath.push(currentComponentState);
						componentDepth.push(new Integer(node.getDepth()));
						elementPath.push(currentComponentState);
						elementDepth.push(new Integer(node.getDepth()));
					} else {
						// instance new component state with respect to the component type.
						if (isElement(node, "F", "WG")) {
							final FormState formState = new FormState(Session.this, parentElementState, node.getDepth(), _device);
							formState.initalize(node.getData());
							parentElementState.appendChild(formState);
							currentComponentState = formState;
						} else if (isPrefix(node.getData(), "WC")) {
							// Controls scale by the current top-level form's ratios, which exist
							// here because a depth-1 form is on the stacks.
							final ControlState controlState = new ControlState(Session.this, parentElementState, node.getDepth(), _formState.getWidthScaleRatio(), _formState.getHeightScaleRatio());
							controlState.initalize(node.getData());
							// skip labels and progress bars placed directly in an "<F MXE=" form
							if ((!controlState.toString().startsWith("<L ") || !parentElementState.toString().startsWith("<F MXE="))
									&& (!controlState.toString().startsWith("<PBX ") || !parentElementState.toString().startsWith("<F MXE=")))
							{
								// A skipped label or progress bar leaves currentComponentState
								// null and pushes nothing, so its children attach to the enclosing
								// form.
								addedControls.addElement(controlState);
								parentElementState.appendChild(controlState);
								currentComponentState = controlState;
							}
						} else if (isComponent(node.getData())) {
							final ComponentState componentState = new ComponentState(Session.this, parentElementState, node.getDepth());
							componentState.initalize(node.getData());
							parentElementState.appendChild(componentState);
							currentComponentState = componentState;
						}
						if (currentComponentState != null) {
							// push component state in the current path.
							componentPath.push(currentComponentState);
							componentDepth.push(new Integer(node.getDepth()));
							elementPath.push(currentComponentState);
							elementDepth.push(new Integer(node.getDepth()));

							// Only states with an id go into the lookup map.
							if (currentComponentState.getId() != null) {
								registerComponent(currentComponentState);
							}
						}
					}
				} else { // elements without a component id are kept as plain elements
					// Plain elements go on the element path only, which is how the rollback above
					// tells them apart from components.
					final ElementState elementState = new ElementState(Session.this, parentElementState, node.getDepth());
					elementState.initalize(node.getData());
					parentElementState.appendChild(elementState);
					elementPath.push(elementState);
					elementDepth.push(new Integer(node.getDepth()));
				}
			}
		}
		if (!isTermination) {
			_formState.commit();
			getForms().commit();
		}
		return timer;
	}

	/**
	 * starts the worker thread and initalizes the session.
	 * @params
	 *   url . target url for server.
	 *   device . current device capabilities.
	 */
	public void start(final String url, final DeviceCaps device, final long timeout) {
		try {
			_url = url;
			_device = device;
			_worker.start();
			// initalize sesssion.
			init();
		} catch (final Exception e) {
		}
	}

	/**
	 * On the worker the element is routed at once and its result returned; elsewhere it is queued
	 * and true returned. Urgent elements go to the front, so of two urgent elements queued before
	 * the worker wakes, the later one runs first.
	 */
	private boolean scheduleEventExecution(final QueueElement ev, final boolean urgent) {
		boolean routeEvent;
		// if calling from the worker thread route the event directly.
		if (Thread.currentThread().equals(_worker)) {
			routeEvent = routeEvent(ev);
		}
		// else insert the event in the worker thread queue.
		else {
			synchronized (_queue) {
				if (urgent) {
					_queue.insertElementAt(ev, 0);
				} else {
					_queue.addElement(ev);
				}
				// notify observer for change in queue size.
				notifyObserver(new SessionEvent(Session.this, SessionEvent.TYPE_QUEUE_SIZE_CHANGED, new Integer(_queue.size())));
				try {
					_queue.notify();
				} catch (final Exception e) {
				}
			}
			routeEvent = true;
		}
		return routeEvent;
	}

	/**
	 * TYPE_TERMINATE runs cleanup and returns false, which is what ends the run loop; unknown
	 * types fall through and return true.
	 */
	private boolean routeEvent(final QueueElement ev) {
		switch (ev.getType()) {
			case QueueElement.TYPE_TERMINATE:
				cleanup();
				return false;
			case QueueElement.TYPE_INIT:
				setState(STATE_INIT);
				init();
				setState(STATE_IDLE);
				break;
			case QueueElement.TYPE_PROCESS_EVENTS:
				setState(STATE_BUSY);
				processEvents((String) ((KeyValue) ev.getData()).getKey(), (Vector) ((KeyValue) ev.getData()).getValue());
				setState(STATE_IDLE);
				break;
		}
		return true;
	}

	/**
	 * Observers hear about a state change only when the value actually differs.
	 */
	private void setState(final int state) {
		if (state != _state) {
			_state = state;
			notifyObserver(new SessionEvent(Session.this, SessionEvent.TYPE_STATE_CHANGED));
		}
	}

	/**
	 * Joining is skipped on the worker itself, since a thread joining itself would wait forever;
	 * there the termination element is routed directly instead of queued.
	 */
	public void stop() {
		if (_worker != null && _worker.isAlive()) {
			scheduleEventExecution(new QueueElement(Session.this, QueueElement.TYPE_TERMINATE), true);
			if (!Thread.currentThread().equals(_worker)) {
				try {
					_worker.join();
				} catch (final Exception e) {

				}
			}
		}
	}

	/**
	 * Resetting the static counter lets a later session make its GET requests again.
	 */
	private void cleanup() {
		CountRequests = 0;
		isAlive = false;
		stopIdleLoggedInDetector();
		stopTextClearDetector();
		close();
		_sessionCookie = null;
	}

	// thread implementation.
	public void run() {
		boolean done = false;
		for (;;) {
			QueueElement ev = null;
			synchronized (_queue) {
				while (_queue.size() == 0) {
					try {
						_queue.wait();
					} catch (final Exception e) {
					}
				}
				ev = (QueueElement) _queue.firstElement();
				_queue.removeElementAt(0);
				notifyObserver(new SessionEvent(Session.this, SessionEvent.TYPE_QUEUE_SIZE_CHANGED, new Integer(_queue.size())));
			}
			try {
				done = !routeEvent(ev);
				if (done) {
					break;
				}
			} catch (final Exception e) {
			}
		}
	}

	public boolean isLoggedIn() {
		return _idleLoggedInDetector != null;
	}

	/**
	 * Records the current time in ActivityBase.pausedTime and replaces any running timer; a
	 * timeout of 0 or less changes nothing.
	 */
	protected void startIdleLoggedInDetector(final long timeout) {
		if (timeout > 0) {
			ActivityBase.pausedTime = System.currentTimeMillis();
			stopIdleLoggedInDetector();
			System.out.println("startIdleLoggedInDetector()->" + timeout);
			_idleLoggedInDetector = new Timer(Session.this);
			_idleLoggedInDetector.startDisposable(timeout);
		}
	}

	public void stopTextClearDetector() {
		if (_idleClearTextDetector != null) {
			_idleClearTextDetector.stop();
			_idleClearTextDetector = null;
		}
	}

	/**
	 * Starts only while not logged in and no clear-text timer is running.
	 */
	public void startTextClearDetector() {
		if (!Session.getInstance().isLoggedIn() && _idleClearTextDetector == null) {
			_idleClearTextDetector = new Timer(Session.this);
			_idleClearTextDetector.startDisposable(1 * 90 * 1000);
		}
	}

	protected void stopIdleLoggedInDetector() {
		if (_idleLoggedInDetector != null) {
			_idleLoggedInDetector.stop();
			_idleLoggedInDetector = null;
		}
	}

	// timer implementation.
	public void onTick(final Timer t) {
		// log out after the idle timeout.
		if (t.equals(_idleLoggedInDetector)) {
			System.out.println("onTick(3)->" + getState());
			// The -100 handler sends the logout event and shows the alert.
			notifyObserver(new SessionEvent(Session.this, SessionEvent.TYPE_SESSION_TIMEOUT, "timeout"));
		} else if (t.equals(_idleClearTextDetector)) {
			System.out.println("onTick(4)->");
			// The clear-text timer removes itself either way, and observers are told only when no
			// login timer exists.
			if (Session.getInstance().isLoggedIn()) {
				// just stop
				stopTextClearDetector();
			} else {
				stopTextClearDetector();
				notifyObserver(new SessionEvent(Session.this, SessionEvent.TYPE_CREDENTIALS_CLEAR_TIMEOUT, "cleartext"));
			}
		}
	}

	// session notifier implementation.
	protected void notifyObserver(final String error) {
		notifyObserver(new SessionEvent(Session.this, SessionEvent.TYPE_ERROR, error));
	}

	/**
	 * Observers are called synchronously on the caller's thread while the observer lock is held,
	 * so a slow handler delays every other notifier.
	 */
	public void notifyObserver(final SessionEvent e) {
		synchronized (_observers) {
			// construct the observers collection enumarator.
			for (final Enumeration en = _observers.elements(); en.hasMoreElements();) {
				((SessionObserver) en.nextElement()).handleEvent(e);
			}
		}
	}

	public int getResponseId() {
		return _responseId;
	}

	public void createClickEvent(final ElementState componentState) {
		createEvent(componentState, "Click");
	}

	public void createDoubleClickEvent(final ElementState componentState) {
		createEvent(componentState, "DoubleClick");
	}

	public void createTimerEvent() {
		synchronized (getEvents()) {
			// The event carries the current form's id, so a form must exist before this is called.
			getEvents().addElement(new TimerEvent(getFormState().getId()));
		}
	}

	public void createKeepConnectedEvent() {
		synchronized (getEvents()) {
			getEvents().addElement(new KeepConnectedEvent(getFormState().getId()));
		}
	}

	// utility implementation.
	public String getGatewayUri(final String gatewayId, final String action) {
		return getResourceUri("Component." + gatewayId + "." + action + _ext);
	}

	public String getResourceUri(final String resource) {
		return getResourceUri(resource, true);
	}

	/**
	 * Resources starting with http, ftp or file (any case) are returned with only the extension
	 * swapped; relative ones are URL-encoded and prefixed either with the host or with the host
	 * cut just after the '/' that begins "/Route/".
	 */
	public String getResourceUri(final String resource, final boolean applyBase) {
		boolean relative = true;
		final String url = resource.toLowerCase();
		relative &= !url.startsWith("http");
		relative &= !url.startsWith("ftp");
		relative &= !url.startsWith("file");

		String uri = Util.replace(resource, ".wgx", _ext);
		if (relative) {
			if (applyBase) {
				uri = _host + Util.urlEncoder(uri);
			} else {
				// resolve against the host part before the "/Route/" segment.
				final int routeIndex = _host.indexOf("/Route/") + 1;
				uri = _host.substring(0, routeIndex) + Util.urlEncoder(uri);
			}
		}
		return uri;
	}

	/**
	 * Id wins; otherwise mId is prefixed with oId or with the nearest non-member owner's id, e.g.
	 * mId "5" and oId "12" give "12_5", while mId "5" with neither gives "5".
	 */
	public static String getComponentId(final Node node, final ComponentState owner) {
		String componentId = node.getAttribute("Id");
		if (Util.isNullOrEmpty(componentId)) {
			componentId = node.getAttribute("mId");
			if (!Util.isNullOrEmpty(componentId)) {
				final String ownerId = node.getAttribute("oId");
				if (!Util.isNullOrEmpty(ownerId)) {
					componentId = ownerId + "_" + componentId;
				} else {
					final ComponentState nonMemberOwner = getNonMemberState(owner);
					if (nonMemberOwner != null) {
						componentId = nonMemberOwner.getId() + "_" + componentId;
					}
				}
			}
		}
		return componentId;
	}

	/**
	 * Returns the numeric id of the first visible state matching the tab index on the selected tab
	 * page, or -1 when no tab page is selected or nothing matches; map order decides among several
	 * matches, and a non-numeric id throws NumberFormatException.
	 */
	public int getControlIdByTabIndex(final int index) {
		int i = -1;
		for (final Enumeration en = getComponents(); en.hasMoreElements();) {
			final ComponentState state = (ComponentState) en.nextElement();
			if (TabControlBinder.selectedTabPageIndex > -1 && state.getParentTabPageIndex() == TabControlBinder.selectedTabPageIndex && state.getParent() != null && state.getTabIndex() == index
					&& state.isVisible()) {
				i = Integer.valueOf(state.getId());
				break;
			}
		}
		return i;
	}

	/**
	 * A null owner matches states under any parent; states with no tag, a ContainerBinder tag or
	 * not visible are skipped, and map order decides among several matches.
	 */
	public ComponentState getStateByTabIndex(final ComponentState owner, final int index) {
		for (final Enumeration en = getComponents(); en.hasMoreElements();) {
			final ComponentState state = (ComponentState) en.nextElement();
			if ((owner == null || (owner != null && owner.equals(state.getParent()))) && state.getTabIndex() == index && !(state.getTag() instanceof ContainerBinder) && state.getTag() != null
					&& state.isVisible()) {
				return state;
			}
		}
		// no matches.
		return null;
	}

	public ComponentState getStateById(final int componentId) {
		return getStateById(String.valueOf(componentId));
	}

	public ComponentState getStateById(final String componentId) {
		return _components.containsKey(componentId) ? (ComponentState) _components.get(componentId) : null;
	}

	public Object getObjectById(final String componentId) {
		final ComponentState componentState = getStateById(componentId);
		return componentState != null ? getObjectByState(componentState) : null;
	}

	public Object getObjectByState(final ElementState state) {
		return state.getTag();
	}

	/**
	 * Walks up the parents, skipping plain elements and member components, until a non-member
	 * component or null is found.
	 */
	public static ComponentState getNonMemberState(final ElementState state) {
		ComponentState nonMemberState;
		if (state == null) {
			nonMemberState = null;
		} else if (state instanceof ComponentState) {
			nonMemberState = (ComponentState) state;
			if (nonMemberState.isMember()) {
				nonMemberState = getNonMemberState(state.getParent());
			}
		} else {
			nonMemberState = getNonMemberState(state.getParent());
		}
		return nonMemberState;
	}

	/**
	 * A node counts as a component when it has a non-empty Id or mId.
	 */
	static boolean isComponent(final Node node) {
		return !Util.isNullOrEmpty(node.getAttribute("Id")) || !Util.isNullOrEmpty(node.getAttribute("mId"));
	}

	/**
	 * Name and prefix comparisons in these helpers ignore case; the overloads without depth match
	 * at any depth.
	 */
	static boolean isElement(final NodeContainer node, final int depth, final String tag) {
		return node.getDepth() == depth && node.getData().getName().equalsIgnoreCase(tag);
	}

	static boolean isPrefix(final Node node, final String prefix) {
		return node.getPrefix().equalsIgnoreCase(prefix);
	}

	static boolean isElement(final NodeContainer node, final int depth, final String tag, final String prefix) {
		return node.getDepth() == depth && node.getData().getName().equalsIgnoreCase(tag) && node.getData().getPrefix().equalsIgnoreCase(prefix);
	}

	static boolean isElement(final NodeContainer node, final String tag, final String prefix) {
		return node.getData().getName().equalsIgnoreCase(tag) && node.getData().getPrefix().equalsIgnoreCase(prefix);
	}

	static boolean isElement(final NodeContainer node, final String tag) {
		return node.getData().getName().equalsIgnoreCase(tag);
	}

	/**
	 * With isUnique and a component source, older events of this type are removed first, from
	 * every source when isTypeUnique is true or only from this component otherwise.
	 */
	public Event createEvent(final ElementState state, final String type, final ElementState targetState, final boolean isUnique, final boolean isTypeUnique) {
		synchronized (getEvents()) {
			ComponentState componentState = null;
			if (isUnique && state instanceof ComponentState) {
				componentState = (ComponentState) state;
				// Matches are collected before removal so the Vector is not changed while it is
				// being enumerated.
				final Vector eventsToBeRemoved = new Vector();
				for (final Enumeration en = getEvents().elements(); en.hasMoreElements();) {
					final Event existingEvent = (Event) en.nextElement();
					if ((isTypeUnique || existingEvent.getSource().equals(componentState.getId())) && existingEvent.getType().equals(type)) {
						eventsToBeRemoved.addElement(existingEvent);
					}
				}
				for (final Enumeration en = eventsToBeRemoved.elements(); en.hasMoreElements();) {
					getEvents().removeElement(en.nextElement());
				}
			}
			final String strSourceId;
			// The source id is the component id only in the isUnique path; every other call,
			// including click and double-click events, uses "0".
			if (componentState != null) {
				strSourceId = componentState.getId();
			} else {
				strSourceId = "0";
			}
			final Event objEvent = new Event(strSourceId, type);

			if (targetState instanceof ComponentState) {
				final ComponentState targetComponentState = (ComponentState) targetState;
				String targetId = targetComponentState.getId();
				// A target without an id falls back to its Code attribute, and TRG is left out
				// when both are empty.
				if (Util.isNullOrEmpty(targetId)) {
					targetId = targetComponentState.getAttribute("Code");
				}
				if (!Util.isNullOrEmpty(targetId)) {
					objEvent.setProperty("TRG", targetId);
				}
			}
			if (!_isOnBeforeRaiseEvents) {
				getEvents().addElement(objEvent);
			} else {
				getEvents().insertElementAt(objEvent, getEvents().size() - 1);
			}
			return objEvent;
		}
	}

	/**
	 * The caller's id is used as the source as is, with no de-duplication.
	 */
	public Event createEvent(final String id, final String type) {
		synchronized (getEvents()) {
			final Event objEvent = new Event(id, type);

			if (!_isOnBeforeRaiseEvents) {
				getEvents().addElement(objEvent);
			} else {
				getEvents().insertElementAt(objEvent, getEvents().size() - 1);
			}
			return objEvent;
		}
	}

	public Event createEvent(final ElementState state, final String type, final boolean isUnique) {
		return createEvent(state, type, null, isUnique, false);
	}

	public Event createEvent(final ElementState state, final String type) {
		return createEvent(state, type, null, false, false);
	}

	public Event createEvent(final ElementState state, final String type, final ElementState targetState) {
		return createEvent(state, type, targetState, false, false);
	}

	/**
	 * The delay value is not read; only the scheduled flag is set.
	 */
	public void raiseEvents(final long delayInMiliseconds) {
		_raiseEventsIsScheduled = true;
	}

	public void raiseEvents() {
		if (!_raiseEventsIsScheduled && !_isEventRaising) {
			_isEventRaising = true;
			_isOnBeforeRaiseEvents = true;
			_isEventRaising = false;
			_isOnBeforeRaiseEvents = false;

			_isSuspended = true;
			// Events are sent only while the worker is idle; otherwise they stay in the shared
			// list for a later call.
			if (getState() == STATE_IDLE) {
				processEvents(_lastRenderId, getEvents());
			}
		}
	}

	/**
	 * A state registered under an existing id replaces the earlier entry.
	 */
	public void registerComponent(final ComponentState componentState) {
		_components.put(componentState.getId(), componentState);
	}

	/**
	 * Recursively unregisters child components and, for controls, child controls, terminating each
	 * control; a state that is not registered is ignored along with its children.
	 */
	public void unregisterComponent(final ComponentState componentState) {
		if (_components.containsKey(componentState.getId())) {
			Enumeration en;
			for (en = componentState.getComponents().elements(); en.hasMoreElements();) {
				unregisterComponent((ComponentState) en.nextElement());
			}
			if (componentState instanceof ControlState) {
				final ControlState controlState = (ControlState) componentState;
				for (en = controlState.getControls().elements(); en.hasMoreElements();) {
					unregisterComponent((ComponentState) en.nextElement());
				}
				controlState.terminate();
			}
			_components.remove(componentState.getId());
		}
	}

	/**
	 * Copies the values first, so callers can iterate while states are registered or removed.
	 */
	public Enumeration getComponents() {
		return new Vector(_components.values()).elements();
	}

	public boolean isRTLSession() {
		return _isRTLSession;
	}

	public FormStateCollection getForms() {
		if (_forms == null) {
			_forms = new FormStateCollection(this);
		}
		return _forms;
	}

	/**
	 * The live shared list; createEvent and the event factories lock on it, and callers changing
	 * it should do the same.
	 */
	public Vector getEvents() {
		return _events;
	}

	public DeviceCaps getDevice() {
		return _device;
	}

	/**
	 * For TYPE_PROCESS_EVENTS the data is a KeyValue of the last render id and the event Vector.
	 */
	static class QueueElement extends com.welremex.common.Event {
		public static final int TYPE_TERMINATE = 0;
		public static final int TYPE_INIT = 1;
		public static final int TYPE_PROCESS_EVENTS = 2;

		public QueueElement(final Session sender, final int type) {
			super(sender, type);
		}

		public QueueElement(final Session sender, final int type, final Object data) {
			super(sender, type, data);
		}
	}

	/**
	 * Keeps only the first dot of the OS release, e.g. "4.4.2" becomes "4.42" and "10" becomes
	 * 10.0; a release that does not parse returns 1.0.
	 */
	private Double getDoubleReleaseNumber() {

		Double ver = 1.0; // initialize returned value, in case of Exception its 1.0
		try {
			String temp = "";
			Boolean foundDot = false;
			for (int i = 0; i < Build.VERSION.RELEASE.length(); i++) {
				final char c = Build.VERSION.RELEASE.charAt(i);
				if (c == '.') {
					if (!foundDot) { // add only one '.'
						temp += c;
						foundDot = true;
					}
				} else {
					temp += c;
				}
			}
			ver = Double.valueOf(temp);
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return ver;
	}

	/**
	 * Splits the principal's string name on ',' and then '=', lowercases each key and keeps pairs
	 * with exactly two parts, e.g. "CN=host,O=Org" gives cn=host and o=Org; values holding ',' or
	 * '=' are split apart or dropped.
	 */
	private Hashtable<String, String> parseX500Principal(final X500Principal entity) {
		final Hashtable<String, String> fields = new Hashtable<String, String>();
		final String[] name = Util.split(entity.getName(), ",");
		for (int i = 0; i < name.length; i++) {
			final String[] keyValue = Util.split(name[i], "=");
			if (2 == keyValue.length) {
				fields.put(keyValue[0].toLowerCase(), keyValue[1]);
			}
		}
		return fields;
	}
}
