/*
 * Checks the context menu that the server supplies. A long press on a control sends that control a
 * right-button Click, and the server's answer is shown as a list dialog. Choosing an item sends a
 * left Click on the item's own id, removes the menu's state from the Session and clears
 * context-menu-invoker, so that a later long press builds the menu again. A tel item dials instead
 * of sending.
 */
package com.welremex.shlinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewParent;
import android.widget.ListView;

import com.welremex.common.Environment;
import com.welremex.host.Host;
import com.welremex.state.Session;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ContextMenuTest {
	private final Host host = new Host();

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void aLongPressAsksForTheServersMenuAndAnItemSendsItsClick() throws Exception {
		host.serve("src/test/forms/menu").launch();
		// The press on 164 sends nothing: the request carries only 160's right click and must not
		// mention 164.
		Host.longPress(Host.byId("164"));
		Host.longPress(Host.byId("160"));
		final String sent = host.awaitRequest("CONTENT ");
		assertTrue(sent, sent.contains("<E SR=\"160\" TP=\"Click\" ") && sent.contains("BTN=\"R\"") && !sent.contains("SR=\"164\""));

		// The menu is shown after the answer arrives, so the test waits for a showing dialog.
		assertTrue("the menu shows", Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
		final Dialog menu = ShadowDialog.getLatestDialog();
		final ListView items = items(menu);
		assertEquals(3, items.getAdapter().getCount());
		// Item 1 (Delete) is disabled, so it can't be chosen.
		assertFalse("Delete is disabled", items.getChildAt(1).isEnabled());
		items.performItemClick(items.getChildAt(0), 0, 0);
		final String chosen = host.awaitRequest("SR=\"162\"");
		assertTrue(chosen, chosen.contains("TP=\"Click\"") && chosen.contains("BTN=\"L\""));
		assertTrue(Host.idleUntil(() -> Session.getInstance().getStateById("161") == null));
		assertNull(Environment.getValue("context-menu-invoker"));
		// The long press must not also fire an ordinary click on 160.
		assertFalse("no plain click follows the long press", host.requests.toString().contains("<E SR=\"160\" TP=\"Click\"/>"));

		Host.longPress(Host.byId("160"));
		// A second long press brings up a new dialog, not the one that just closed.
		assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog() != menu && ShadowDialog.getLatestDialog().isShowing()));
		final ListView again = items(ShadowDialog.getLatestDialog());
		again.performItemClick(again.getChildAt(2), 2, 2);
		// The dial intent is started from the application context, so it is read there.
		final Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("a tel item dials its number", "tel:101", call == null ? null : call.getDataString());
	}

	/**
	 * Climbs from the view labelled Copy through its parents until it reaches the ListView that
	 * holds the menu items.
	 */
	private static ListView items(Dialog menu) {
		ViewParent list = Host.find(menu.getWindow().getDecorView(), "Copy").getParent();
		while (!(list instanceof ListView)) {
			list = list.getParent();
		}
		return (ListView) list;
	}
}
