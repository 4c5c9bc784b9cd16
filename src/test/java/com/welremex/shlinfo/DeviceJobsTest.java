/*
 * Checks the jobs that touch the device, with Robolectric's shadows playing sensors, location,
 * notifications, contacts and screen orientation. Each test sets up the shadow first, launches the
 * served form, triggers the device event and then waits for the request or screen change it
 * causes. The language, settings, name and subscription chosen in one run are stored and come back
 * in the INIT request of the next launch, which is why one test replaces its Host partway through.
 * Static fields on App and the service are read and reset directly.
 */
package com.welremex.shlinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.ImageView;

import com.welremex.app.App;
import com.welremex.host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** The jobs that touch the device; Robolectric's shadows play the device. */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {
	/**
	 * Not final, because the first test swaps in a second Host to play the next launch; tearDown
	 * stops whichever one is current.
	 */
	private Host host = new Host();

	@After
	public void tearDown() {
		host.stop();
	}

	private ActivityBase activity() {
		return (ActivityBase) host.view.get();
	}

	@Test
	public void languageSettingsNameAndSubscriptionAreSentAtTheNextLaunch() throws Exception {
		host.serve("src/test/forms/device").launch();
		// Hebrew is the starting language, so the "ok" key gives the Hebrew string.
		assertEquals("אישור", App.getLocalizedHebrewString("ok", activity()));
		host.find("Join").performClick();
		assertNotNull(host.awaitRequest("<E SR=\"6\" TP=\"Click\"/>"));
		// The subscription flag is set only once the server's answer to the Join click has been
		// handled.
		assertTrue(Host.idleUntil(() -> App.isSubscribeUser));
		host.stop();

		// A fresh Host plays the next launch; what the first run stored must show up in its INIT
		// request.
		host = new Host();
		host.serve("src/test/forms/device").launch();
		final String init = host.awaitRequest("INIT ");
		// SL carries the language and IMUSERNAME the name, percent-encoded as UTF-8 bytes.
		assertTrue(init, init.contains("SL=he-IL") && init.contains("USERPREF=pref1") && init.contains("IMUSERNAME=%D7%93%D7%A0%D7%94"));
		assertTrue(init, init.contains("SubscribeUser=true") && init.contains("CustomerPointer=cust42") && init.contains("REG=true"));
	}

	@Test
	public void aLanguageButtonSwitchesToEnglishAndSendsItsClick() throws Exception {
		host.serve("src/test/forms/device").launch();
		host.find("English").performClick();
		assertNotNull(host.awaitRequest("<E SR=\"8\" TP=\"Click\"/>"));
		// The English button changes App.LANGUAGE itself, so localized strings switch at once.
		assertEquals("en-US", App.LANGUAGE);
		assertEquals("OK", App.getLocalizedHebrewString("ok", activity()));
	}

	@Test
	public void theNotificationShowsWhileNoActivityIsBound() throws Exception {
		host.serve("src/test/forms/device").launch();
		final NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// Tearing down the only activity leaves the service with no activity bound, and exactly
		// one notification appears; its content intent opens ActivityLauncher.
		host.view.pause().stop().destroy();
		assertEquals(1, shadowOf(notifications).size());
		final Intent opens = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
		assertEquals(ActivityLauncher.class.getName(), opens.getComponent().getClassName());

		// Creating a launcher binds an activity again, and the notification is removed once the
		// app is idle.
		Robolectric.buildActivity(ActivityLauncher.class).create();
		Host.idleUntil(() -> shadowOf(notifications).size() == 0);
		assertEquals(0, shadowOf(notifications).size());
	}

	@Test
	public void aShakeIsSentToTheServer() throws Exception {
		final SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// The accelerometer must be registered before launch, or the activity finds no sensor to
		// listen to.
		shadowOf(sensors).addSensor(accelerometer);
		host.serve("src/test/forms/device").launch();
		assertTrue(shadowOf(sensors).hasListener(activity()));
		// A reading of 30 m/s² along z, about three times gravity's 9.81, is taken as a shake.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 0, 0, 30 }).build());
		final String sent = host.awaitRequest("X=\"1007\"");
		// A shake is sent as a right-button DoubleClick on SR 1.
		assertTrue(sent, sent.contains("SR=\"1\"") && sent.contains("TP=\"DoubleClick\"") && sent.contains("BTN=\"R\""));
	}

	@Test
	public void theLocationFollowsTheNetworkWhereGpsIsOff() throws Exception {
		final LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// Fine location is granted, network is on and GPS is off, and the static GPS flag is reset
		// so that no fix from an earlier test takes precedence over the network fixes.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		IdeoMobileService._gotGPSPosition = false;
		host.serve("src/test/forms/device").launch();
		// Two fixes at different latitudes, so each one must replace the stored location rather
		// than merely set it.
		final double[] latitudes = { 32.1, 31.2 };
		for (int i = 0; i < latitudes.length; i++) {
			final double latitude = latitudes[i];
			final Location fix = new Location(LocationManager.NETWORK_PROVIDER);
			fix.setLatitude(latitude);
			fix.setLongitude(34.8);
			// the listener asks for fixes at least a second apart
			fix.setElapsedRealtimeNanos((i + 1) * 10_000_000_000L);
			// With i = 0 and 1 the fixes are stamped at 10 s and 20 s.
			shadowOf(locations).simulateLocation(fix);
			// latitude is a fresh final for each pass so that the lambda compares against this
			// pass's value exactly.
			assertTrue("the fix at " + latitude + " arrives", Host.idleUntil(() -> IdeoMobileService._location != null && IdeoMobileService._location.getLatitude() == latitude));
		}
	}

	/** The contacts provider of the device. */
	public static class Contacts extends ContentProvider {
		/**
		 * Answers by URI prefix: phone URIs give three numbers (home, mobile and work fax), email
		 * URIs give one work address, and any other URI gives the single contact with id 7 that
		 * has a phone number.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			final String path = uri.toString();
			if (path.startsWith(Phone.CONTENT_URI.toString())) {
				final MatrixCursor phones = new MatrixCursor(new String[] { Phone.NUMBER, Phone.TYPE });
				phones.addRow(new Object[] { "03-555", Phone.TYPE_HOME });
				phones.addRow(new Object[] { "050-555", Phone.TYPE_MOBILE });
				phones.addRow(new Object[] { "fax", Phone.TYPE_FAX_WORK });
				return phones;
			}
			if (path.startsWith(Email.CONTENT_URI.toString())) {
				final MatrixCursor emails = new MatrixCursor(new String[] { Email.DATA, Email.TYPE });
				emails.addRow(new Object[] { "dana@example.com", Email.TYPE_WORK });
				return emails;
			}
			final MatrixCursor contact = new MatrixCursor(new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER });
			contact.addRow(new Object[] { "7", "Dana", "1" });
			return contact;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void aPickedContactsNumbersAndEmailsAreOfferedForTheTextBox() throws Exception {
		// Registers Contacts under the real contacts authority, so the app's contact queries reach
		// it.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		host.serve("src/test/forms/device").launch();
		host.find("Contacts").performClick();
		// The pick activity is started asynchronously, so the test waits for it before reading it.
		Host.idleUntil(() -> shadowOf(activity()).peekNextStartedActivityForResult() != null);
		final Intent pick = shadowOf(activity()).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Returns the URI of contact 7, the id that Contacts answers with.
		shadowOf(activity()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
		final AlertDialog chooser = Host.awaitDialog();
		assertEquals("בחר מספר", shadowOf(chooser).getTitle().toString());
		// The provider offers three numbers and one address, yet the chooser holds three entries,
		// so one number is left out; index 2 is the address, as the text box then shows.
		assertEquals(3, chooser.getListView().getAdapter().getCount());
		shadowOf(chooser).clickOnItem(2);
		assertNotNull(host.find("dana@example.com"));
	}

	@Test
	public void turningTheDeviceSendsTheOrientationAndShowsTheAnswerWhereLandscapeIsAllowed() throws Exception {
		host.serve("src/test/forms/device").launch();
		// Each turn sends its own code (1002 for landscape, 1001 for portrait), and the server's
		// answer shows the page that matches.
		RuntimeEnvironment.setQualifiers("+land");
		host.view.configurationChange();
		assertNotNull(host.awaitRequest("X=\"1002\""));
		assertNotNull("the answer's landscape page shows", host.next().find("landscape page"));
		RuntimeEnvironment.setQualifiers("+port");
		host.view.configurationChange();
		assertNotNull(host.awaitRequest("X=\"1001\""));
		assertNotNull("the answer's portrait page shows", host.next().find("portrait page"));
	}

	@Test
	public void landscapeShowsTheServersImageWhereItIsNotAllowed() throws Exception {
		// This form allows only portrait. Turning to landscape fetches the server's land image and
		// shows it in place of the form, and turning back starts ActivityView again.
		host.serve("src/test/forms/portrait").launch();
		RuntimeEnvironment.setQualifiers("+land");
		host.view.configurationChange();
		assertNotNull(host.awaitRequest("GET Images.land.wgx"));
		assertTrue(host.content().getChildAt(0) instanceof ImageView);
		RuntimeEnvironment.setQualifiers("+port");
		host.view.configurationChange();
		assertEquals(ActivityView.class.getName(), shadowOf(host.view.get()).getNextStartedActivity().getComponent().getClassName());
	}
}
