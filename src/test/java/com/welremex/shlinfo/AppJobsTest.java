/*
 * Drives the app-wide jobs of ActivityBase and Session through a Host that serves a form
 * directory, launches the activities and records every request sent. Each test acts on the live
 * activity (menu, keys, exit, idle time) and then waits for a request that contains an expected
 * substring, or for a dialog. Between actions it waits for the Session to return to STATE_IDLE, so
 * that one request is not sent while another is still in flight. Host.Exit is thrown where the app
 * ends its process, and the tests catch it.
 */
package com.welremex.shlinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.welremex.common.Environment;
import com.welremex.host.Host;
import com.welremex.state.Session;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

/** The app-wide jobs of ActivityBase and Session, from the host with the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {
	/**
	 * A new Host for each test instance; tearDown stops it so that no server or activity carries
	 * over into the next test.
	 */
	private final Host host = new Host();

	@After
	public void tearDown() {
		host.stop();
	}

	/**
	 * A dialog built on a custom view is described through that view, and any other dialog through
	 * its plain message, so one check covers both kinds.
	 */
	private static String dialogText(AlertDialog dialog) {
		final ShadowAlertDialog shadow = shadowOf(dialog);
		return shadow.getView() != null ? Host.describe(shadow.getView(), "") : String.valueOf(shadow.getMessage());
	}

	private static void awaitIdle() {
		// Fails the test if idleUntil gives up before the Session reaches STATE_IDLE.
		assertTrue(Host.idleUntil(() -> Session.getInstance().getState() == Session.STATE_IDLE));
	}

	private ActivityBase activity() {
		// host.view holds the activity that shows the form; the jobs under test are reached
		// through its ActivityBase methods.
		return (ActivityBase) host.view.get();
	}

	@Test
	public void anErrorAnswerShowsTheCommunicationErrorWithExit() throws Exception {
		host.serve("src/test/forms/jobs").launch();
		host.find("Fail").performClick();
		assertNotNull(host.awaitRequest("CONTENT "));
		final AlertDialog dialog = Host.awaitDialog();
		assertTrue(dialogText(dialog), dialogText(dialog).contains("Communication error"));
		assertEquals("Exit", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
	}

	@Test
	public void anUnreachableServerAtLaunchShowsTheCommunicationError() {
		// start is called with no serve first, so nothing answers the first request.
		host.start();
		assertTrue(dialogText(Host.awaitDialog()).contains("Communication error"));
	}

	@Test
	public void aNewerVersionAsksToUpdateAndUpdateOpensTheUrlAndExits() throws Exception {
		host.serve("src/test/forms/newer").start();
		final AlertDialog dialog = Host.awaitDialog();
		assertTrue(dialogText(dialog), dialogText(dialog).contains("A newer version is available.\nPlease update"));
		try {
			dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			// An idleUntil that never succeeds keeps running the app until the Exit from the
			// update button surfaces; fail is reached only if it never does.
			Host.idleUntil(() -> false);
			fail("Update exits");
		} catch (Host.Exit expected) {
		}
		// The update intent is started from the launcher activity, the one that was showing the
		// dialog.
		final Intent update = shadowOf(host.launcher.get()).getNextStartedActivity();
		assertEquals("market://details?id=com.welremex.shlinfo", update.getDataString());
	}

	@Test
	public void theLoadedPagesMenuSendsItsItemsAndItsExitItemExits() throws Exception {
		host.serve("src/test/forms/jobs").launch();
		final RoboMenu menu = new RoboMenu(activity());
		activity().onPrepareOptionsMenu(menu);
		// Only the loaded page's items are built, so two items appear and the item of page 8 is
		// left out.
		assertEquals(2, menu.size());
		assertNull("page 8 is not the loaded page", menu.findMenuItem("Other"));
		final MenuItem about = menu.findMenuItem("About");
		assertEquals(10, about.getItemId());
		assertNotNull(about.getIcon());
		// The icon of the About item is fetched from the server as an image.
		assertNotNull(host.awaitRequest("GET Images.logo.wgx"));

		activity().onOptionsItemSelected(about);
		// The item is sent as a DoubleClick on SR 1, and its Y value matches the item id 10.
		final String sent = host.awaitRequest("TP=\"DoubleClick\"");
		assertTrue(sent, sent.contains("SR=\"1\"") && sent.contains("X=\"1005\"") && sent.contains("Y=\"10\""));
		// Lets the About request finish before Quit is chosen.
		awaitIdle();

		final MenuItem quit = menu.findMenuItem("Quit");
		// Quit sits in group 1 and sends the same X="1000" that exit sends.
		assertEquals(1, quit.getGroupId());
		activity().onOptionsItemSelected(quit);
		assertNotNull(host.awaitRequest("X=\"1000\""));
	}

	@Test
	public void backAndSearchKeysSendTheirCodes() throws Exception {
		host.serve("src/test/forms/jobs").launch();
		// onKeyDown returns true for Back, so the key is consumed rather than closing the
		// activity.
		assertTrue(activity().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertNotNull(host.awaitRequest("X=\"1004\""));
		awaitIdle();
		activity().onKeyDown(KeyEvent.KEYCODE_SEARCH, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
		assertNotNull(host.awaitRequest("X=\"1008\""));
	}

	@Test
	public void exitLogsOutStopsTheServiceAndEndsTheProcess() throws Exception {
		host.serve("src/test/forms/jobs").launch();
		try {
			activity().exit();
			fail("exit ends the process");
		} catch (Host.Exit expected) {
		}
		assertNotNull(host.awaitRequest("X=\"1000\""));
		// exit also stops the app's service; the stopped component is checked by class name.
		assertEquals(IdeoMobileService.class.getName(), shadowOf(activity()).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void idleTimeoutLogsOutAndOffersExit() throws Exception {
		host.serve("src/test/forms/jobs").launch();
		// Lowers idle_loggedin_duration to 300 so that the next selection already finds the idle
		// limit exceeded.
		Environment.setValue("idle_loggedin_duration", 300);
		activity().onOptionsItemSelected(new RoboMenu(activity()).add(0, 10, 0, "About"));
		final AlertDialog dialog = Host.awaitDialog();
		assertTrue(String.valueOf(shadowOf(dialog).getMessage()).contains("inactivity"));
		assertNotNull(host.awaitRequest("X=\"1000\""));
	}

	@Test
	public void comingBackAfterTheIdleTimeLogsOut() throws Exception {
		host.serve("src/test/forms/jobs").launch();
		// pausedTime is compared with System.currentTimeMillis, so this backdates the pause by
		// 400000 ms; the resume after the pause then finds the idle limit exceeded.
		ActivityBase.pausedTime = System.currentTimeMillis() - 400000;
		host.view.pause().resume();
		assertTrue(String.valueOf(shadowOf(Host.awaitDialog()).getMessage()).contains("inactivity"));
		assertNotNull(host.awaitRequest("X=\"1000\""));
	}
}
