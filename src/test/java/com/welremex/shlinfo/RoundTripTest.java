/*
 * Checks one full request and answer. Typed text and a click are sent together in a numbered batch
 * while a progress dialog shows, and the answer updates the open form in place. A second round
 * then shows how RD=1 drops the controls that are not re-sent, while SE switches the tab control's
 * page.
 */
package com.welremex.shlinfo;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;

import com.welremex.host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RoundTripTest {
	private final Host host = new Host();

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void aTapSendsTheEventsAndTheAnswerUpdatesTheFormInPlace() throws Exception {
		host.serve("src/test/forms/roundtrip").launch();
		// The text includes a quote, < and &, so it tests the XML escaping in the sent TX.
		host.find("").setText("a\"<&b");
		// Counting the dialogs first lets the wait detect a newly shown ProgressDialog.
		final int shown = ShadowDialog.getShownDialogs().size();
		host.find("Send").performClick();
		assertTrue("IMSHOWPB shows the progress dialog", Host.idleUntil(() -> ShadowDialog.getShownDialogs().size() > shown && ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		final String sent = host.awaitRequest("CONTENT ");
		// The pending ValueChange goes before the Click in the same batch, and LR numbers the
		// batches 1, 2 and so on.
		assertTrue(sent, sent.contains("<ES LR=\"1\"><E SR=\"5\" TP=\"ValueChange\" TX=\"a&quot;&lt;&amp;b\"/><E SR=\"6\" TP=\"Click\"/></ES>"));
		assertTrue(Host.idleUntil(() -> host.find("second") != null));
		assertTrue(host.view.get() instanceof ActivityView);
		assertTrue("WG:PRM merges VLB into the text box", Host.idleUntil(() -> host.find("merged") != null));
		// The first answer did not re-send Next, yet the control stays.
		assertNotNull("the controls not re-sent stay", host.find("Next"));

		host.find("Next").performClick();
		assertNotNull(host.awaitRequest("<ES LR=\"2\"><E SR=\"7\" TP=\"Click\"/></ES>"));
		assertTrue("the TC re-sent with SE=8 shows page 8", Host.idleUntil(() -> host.find("page two") != null));
		assertNull("RD=1 dropped the controls not re-sent", host.find("second"));
	}
}
