/*
 * Launches the client against src/test/forms/widgets and checks labels, buttons, hints, command
 * buttons that start other activities, time sync, user switching, a modal form and pictures. Posts
 * are matched with host.awaitRequest against the lines the app server prints, such as "CONTENT "
 * before an event body or "GET name" for a file fetch. awaitStarted reads started activities one
 * at a time from Robolectric's queue. tearDown stops whichever host is current and clears the
 * static location the SOS check sets, so neither reaches the next test.
 */
package com.welremex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welremex.app.App;
import com.welremex.host.Host;
import com.welremex.shlinfo.ActivityLauncher;
import com.welremex.shlinfo.IdeoMobileService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Labels, buttons and their commands, modal dialogs, pictures and progress bars. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
	/**
	 * Not final: the switch test stops this host and puts a second one here, so tearDown stops the
	 * one still running.
	 */
	private Host host = new Host();

	@After
	public void tearDown() {
		// The location is static on IdeoMobileService and would otherwise stay set for later tests
		// in the same run.
		IdeoMobileService._location = null;
		host.stop();
	}

	private Host launch() throws Exception {
		return host.serve("src/test/forms/widgets").launch();
	}

	/**
	 * Draws onto a 200x60 bitmap so the view's drawing code runs; the callers only need it not to
	 * throw.
	 */
	private static void draw(View view) {
		view.draw(new Canvas(Bitmap.createBitmap(200, 60, Bitmap.Config.ARGB_8888)));
	}

	private static Intent awaitStarted() {
		// A one-slot array, since the lambda can only assign through an effectively final local.
		final Intent[] started = new Intent[1];
		// getNextStartedActivity takes the intent off Robolectric's queue, so each call returns
		// the next started activity. The idleUntil result is not checked, so null comes back if
		// none starts.
		Host.idleUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return started[0];
	}

	@Test
	public void labelsShowTheirStyleAndTheServersUpdates() throws Exception {
		launch();
		final TextView styled = host.find("Styled");
		assertEquals(Color.RED, styled.getCurrentTextColor());
		assertEquals(Color.GREEN, ((ColorDrawable) styled.getBackground()).getColor());
		assertEquals(24f, styled.getTextSize(), 0.01);
		assertSame(App.fontBold, styled.getTypeface());
		assertTrue(styled.getMaxLines() > 1);
		final TextView greyed = host.find("Greyed");
		assertFalse(greyed.isEnabled());
		assertEquals(Color.LTGRAY, greyed.getCurrentTextColor());
		final ProgressBar bar = (ProgressBar) Host.byId("23");
		assertEquals(40, bar.getProgress());

		// Disabled is clicked first, then Plain. The post that follows must end with Plain's
		// event, SR 6, just before </ES> and hold nothing from SR 7, so the disabled button sent
		// nothing.
		host.find("Disabled").performClick();
		host.find("Plain").performClick();
		final String sent = host.awaitRequest("CONTENT ");
		assertTrue(sent, sent.contains("<E SR=\"6\" TP=\"Click\"/></ES>") && !sent.contains("SR=\"7\""));
		// The answer to that post relabels a view to Updated and moves the bar's Precent to 75.
		assertTrue(Host.idleUntil(() -> host.find("Updated") != null));
		assertTrue("the bar follows Precent", Host.idleUntil(() -> bar.getProgress() == 75));
	}

	@Test
	public void buttonsShowTheirImagesAndPressedLook() throws Exception {
		launch();
		assertNotNull(host.awaitRequest("GET btn.png"));
		// A row button with only an IM attribute still fetches that image from the server.
		assertNotNull("an IM-only row button fetches its IM", host.awaitRequest("GET row.png"));
		final View plain = host.find("Plain");
		// The pressed state is set before drawing so the pressed look is the one drawn.
		plain.setPressed(true);
		draw(plain);
		assertNotNull(plain.getBackground());
		draw(Host.byId("10"));
		draw(Host.byId("8"));
	}

	@Test
	public void aHintShowsInADialog() throws Exception {
		launch();
		host.find("Hint").performClick();
		final AlertDialog dialog = Host.awaitDialog();
		assertTrue(Host.describe(shadowOf(dialog).getView(), "").contains("\"Tip text\""));
		// The hint dialog's button is the negative one, labelled OK.
		assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
	}

	@Test
	public void commandsOpenLinksDialAndWriteMail() throws Exception {
		launch();
		host.find("Link").performClick();
		assertEquals("http://localhost/page", awaitStarted().getDataString());
		host.find("Call").performClick();
		final Intent call = awaitStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:035551234", call.getDataString());

		// SOS reads the static IdeoMobileService._location set here. With 32.08 and 34.78 it dials
		// 101 and also posts a GPSL message whose payload is latitude#longitude.
		final Location location = new Location("gps");
		location.setLatitude(32.08);
		location.setLongitude(34.78);
		IdeoMobileService._location = location;
		host.find("SOS").performClick();
		assertEquals("tel:101", awaitStarted().getDataString());
		assertNotNull(host.awaitRequest("<IMCM TP=\"GPSL\" PAYLOAD=\"32.08#34.78\" />"));

		// Robolectric's package manager resolves no activity by default, so a mail app with an
		// ACTION_SEND text/plain filter is registered first. The mail intent must then resolve to
		// exactly that one.
		final PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		final ComponentName mailApp = new ComponentName("org.example.mail", "org.example.mail.Compose");
		shadowOf(pm).addActivityIfNotPresent(mailApp);
		final IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataType("text/plain");
		shadowOf(pm).addIntentFilterForActivity(mailApp, filter);
		host.find("Mail").performClick();
		final Intent mail = awaitStarted();
		assertEquals("dana@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals(1, pm.queryIntentActivities(mail, 0).size());
	}

	@Test
	public void syncTimeSendsTheTimeAsTheFieldsValue() throws Exception {
		launch();
		// Taken before the click, so the sent time must be at or after it.
		final long before = System.currentTimeMillis();
		host.find("Sync").performClick();
		final String sent = host.awaitRequest("CONTENT ");
		// Pulls the digits of TX from the ValueChange event of SR 19. If the pattern does not
		// match, replaceAll returns the whole body and parseLong throws, failing the test.
		final String time = sent.replaceAll(".*<E SR=\"19\" TP=\"ValueChange\"[^>]* TX=\"(\\d+)\".*", "$1");
		assertTrue(sent, Long.parseLong(time) >= before);
		// The Sync button's own Click, SR 18, is posted in the same body as the time.
		assertTrue(sent, sent.contains("<E SR=\"18\" TP=\"Click\"/>"));
	}

	@Test
	public void switchRestartsTheLauncherWithTheSessionId() throws Exception {
		launch();
		host.find("Switch").performClick();
		final AlertDialog ask = Host.awaitDialog();
		assertTrue(Host.describe(shadowOf(ask).getView(), "").contains("\"Switch user?\""));
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent restart;
		// Confirming starts activities; intents without a component are skipped until the explicit
		// restart of ActivityLauncher arrives.
		do {
			restart = awaitStarted();
		} while (restart.getComponent() == null);
		assertEquals(ActivityLauncher.class.getName(), restart.getComponent().getClassName());
		// The first host is stopped here so only the second runs for the relaunch; tearDown then
		// stops the second.
		host.stop();

		host = new Host();
		// The second launch uses the restart intent, and its Init post must then carry
		// USERLOGINDATA=sess9.
		host.launchIntent = restart;
		host.serve("src/test/forms/widgets").launch();
		assertTrue(host.awaitRequest("INIT ").contains("USERLOGINDATA=sess9"));
	}

	@Test
	public void aModalFormShowsItsTextIconAndButtons() throws Exception {
		launch();
		Host.tap(host.find("Modal"));
		final AlertDialog modal = Host.awaitDialog();
		assertTrue(Host.describe(shadowOf(modal).getView(), "").contains("\"Are you sure?\""));
		assertNotNull(host.awaitRequest("GET icon16.png"));
		// The icon is fetched first and shows in the dialog's android.R.id.icon view once loaded.
		assertTrue(Host.idleUntil(() -> ((ImageView) modal.findViewById(android.R.id.icon)).getDrawable() != null));
		// The negative button both posts a Click from SR 36 and closes the dialog.
		modal.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertNotNull(host.awaitRequest("<E SR=\"36\" TP=\"Click\"/>"));
		assertFalse(modal.isShowing());
	}

	@Test
	public void picturesShowTheirImageOrBackground() throws Exception {
		launch();
		assertNotNull(host.awaitRequest("GET pic.png"));
		// Both pictures are fetched, nocache.png included. View 21 shows its image as the drawable
		// and view 22 as its background.
		assertNotNull(host.awaitRequest("GET nocache.png"));
		assertTrue(Host.idleUntil(() -> ((ImageView) Host.byId("21")).getDrawable() != null));
		assertTrue(Host.idleUntil(() -> Host.byId("22").getBackground() != null));
	}
}
