/*
 * Launches the client against the form folder src/test/forms/panels through Host and checks how
 * each kind of panel lays out, colours and wires its children. It then presses Update so the
 * server resends parts of the form, and checks the changed views. Each test works through the host
 * field, and tearDown stops it so nothing carries into the next test. Views are found by their
 * text with host.find or by control id with Host.byId, and posts to the server are matched with
 * host.awaitRequest. The update helper fixes the order: the session must be idle before the Update
 * click, and idle again with the resent views present before the test reads them.
 */
package com.welremex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.welremex.host.Host;
import com.welremex.state.Session;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Panels of every kind, laid out from the stand-in's form and updated from it. */
@RunWith(RobolectricTestRunner.class)
public class PanelsTest {
	private final Host host = new Host();

	@After
	public void tearDown() {
		host.stop();
	}

	/**
	 * Drives one Update round trip and returns only once its result is on screen, so callers can
	 * assert on the new views straight away.
	 */
	private void update() {
		// The click is made only once the session reports STATE_IDLE, so it is not issued while an
		// earlier exchange is still running.
		assertTrue(Host.idleUntil(() -> Session.getInstance().getState() == Session.STATE_IDLE));
		host.find("Update").performClick();
		// Checks that the click reached the server as a Click event from SR 60 before waiting on
		// the answer.
		assertNotNull(host.awaitRequest("<E SR=\"60\" TP=\"Click\"/>"));
		// Requires both an idle session and a view with the text added, so this helper only fits
		// forms whose Update answer adds such a view.
		assertTrue(Host.idleUntil(() -> Session.getInstance().getState() == Session.STATE_IDLE && host.find("added") != null));
	}

	@Test
	public void panelsPlaceTheirChildrenAndFollowTheServer() throws Exception {
		host.serve("src/test/forms/panels").launch();
		final String screen = host.screen();
		// Passing the whole screen dump as the message shows every view's entry when the expected
		// one is missing.
		assertTrue(screen, screen.contains("TextView \"in panel\" [5,45 150x20]"));
		assertEquals(Color.MAGENTA, ((ColorDrawable) Host.byId("70").getBackground()).getColor());
		// A row with its own image keeps that background, while panel 70 above has its colour set
		// as a ColorDrawable.
		assertFalse("the row keeps its row image", Host.byId("80").getBackground() instanceof ColorDrawable);
		assertNotNull(host.find("user control"));
		assertNotNull(host.find("flow 1"));
		assertNotNull(host.find("flow 2"));

		update();
		assertNotNull("a Controls update adds the re-sent children", host.find("added"));
		// The same answer removes old children via cls and adds new ones, so one update covers
		// both paths.
		assertNull("cls clears the panel", host.find("to clear"));
		assertNotNull(host.find("after cls"));
		assertTrue("the scroll list shows its new row", Host.idleUntil(() -> Host.byId("95").isShown()));
		assertTrue("the table list shows its new row", Host.idleUntil(() -> Host.byId("107").isShown()));
	}

	@Test
	public void rowsSendTheirClickOrShowTheirHint() throws Exception {
		host.serve("src/test/forms/panels").launch();
		// The separator is child 0 of row 82's group.
		final View separator = ((ViewGroup) Host.byId("82")).getChildAt(0);
		assertEquals("a separator colour below #100000 shows", Color.BLUE, ((ColorDrawable) separator.getBackground()).getColor());
		// Row 82 has a hint, so a tap shows its text in a dialog.
		Host.tap(Host.byId("82"));
		assertTrue(Host.describe(shadowOf(Host.awaitDialog()).getView(), "").contains("Row hint"));
		// Tapping view 92 sends a Click whose SR is 93, so the event's SR differs from the tapped
		// view's id.
		Host.tap(Host.byId("92"));
		assertNotNull(host.awaitRequest("<E SR=\"93\" TP=\"Click\"/>"));
		// Row 106 is tapped only after an update, and its Click again names a different SR, 107.
		update();
		Host.tap(Host.byId("106"));
		assertNotNull(host.awaitRequest("<E SR=\"107\" TP=\"Click\"/>"));
	}

	@Test
	public void theDashboardShowsItsValueAndFollowsItsStateAcrossSessions() throws Exception {
		// Runs the same checks twice: pass 0 on the field's host and pass 1 on a new Host, so the
		// value and its update must also show after a second launch in the same process. The
		// finally block stops each host even when an assertion fails.
		for (int session = 0; session < 2; session++) {
			final Host host = session == 0 ? this.host : new Host();
			try {
				host.serve("src/test/forms/panels").launch();
				final DashBoardPanelBinder.DashboardPanel gauge = (DashBoardPanelBinder.DashboardPanel) Host.byId("140");
				assertEquals("1500", gauge.centerBalanceLabel.getText().toString());
				// The assertion takes child 2 as the hand; an animation set on it shows the move
				// to the value.
				assertNotNull("the hand moves to the value", gauge.getChildAt(2).getAnimation());
				host.find("Update").performClick();
				assertTrue(Host.idleUntil(() -> "-2000".equals(gauge.centerBalanceLabel.getText().toString())));
			} finally {
				host.stop();
			}
		}
	}

	@Test
	public void aSwipeTurnsThePagerAndTheDotsFollow() throws Exception {
		host.serve("src/test/forms/panels").launch();
		// The pager is reached through the binder held as the tag of state 110, not through the
		// view tree.
		final HorizontalPager pager = ((HorizontalPagerBinder) Session.getInstance().getStateById("110").getTag()).pager;
		final View dots = ((ViewGroup) Host.byId("110")).getChildAt(1);
		assertEquals(0, pager.getCurrentScreen());
		// Clearing the flag first means the later wasInvalidated check sees only redraws caused by
		// the swipe.
		shadowOf(dots).clearWasInvalidated();
		// The swipe goes down at x 280, then makes five moves of 50 px left, 20 ms apart (230,
		// 180, 130, 80, 30), then goes up at x 30 at 120 ms: 250 px left in 120 ms.
		pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 280, 50, 0));
		for (int i = 1; i <= 5; i++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(0, 20 * i, MotionEvent.ACTION_MOVE, 280 - 50 * i, 50, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(0, 120, MotionEvent.ACTION_UP, 30, 50, 0));
		// Screens count from 0, so screen 1 is the second page.
		assertTrue("the pager settles on page 2", Host.idleUntil(() -> pager.getCurrentScreen() == 1));
		assertTrue("the dots are redrawn", shadowOf(dots).wasInvalidated());
	}

	@Test
	public void theTableLayoutPlacesCellsByRowAndColumnAndShowsUpdates() throws Exception {
		host.serve("src/test/forms/panels").launch();
		// The TableLayout is the first child of control 120's group, and two rows are expected.
		final TableLayout table = (TableLayout) ((ViewGroup) Host.byId("120")).getChildAt(0);
		assertEquals(2, table.getChildCount());
		final ViewGroup firstRow = (ViewGroup) table.getChildAt(0);
		assertEquals("cell 01", ((TextView) firstRow.getChildAt(1)).getText().toString());
		// Cells are the control views themselves: child 0 of the first row is the very view with
		// id 121, and child 1 holds the text cell 01.
		assertSame(firstRow.getChildAt(0), Host.byId("121"));
		update();
		assertTrue(Host.idleUntil(() -> host.find("cell changed") != null));
	}

	@Test
	public void theListViewShowsRowsSendsTapsAndDropsRemovedRows() throws Exception {
		host.serve("src/test/forms/panels").launch();
		final ListView list = (ListView) Host.byId("150");
		assertEquals(2, list.getAdapter().getCount());
		// Clicking item position 1 sends MM="2", so the sent row number is the zero-based position
		// plus one.
		shadowOf(list).performItemClick(1);
		assertNotNull(host.awaitRequest("<E SR=\"150\" MM=\"2\" TP=\"Click\"/>"));
		update();
		// The update answer removes one of the two rows, leaving an adapter count of 1.
		assertTrue(Host.idleUntil(() -> list.getAdapter().getCount() == 1));
	}
}
