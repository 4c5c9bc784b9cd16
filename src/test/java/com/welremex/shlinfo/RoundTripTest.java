package com.welremex.shlinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.welremex.host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProgressDialog;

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
		host.find("").setText("a\"<&b");
		host.find("Send").performClick();
		assertNotNull(ShadowProgressDialog.getLatestDialog());
		final String sent = host.awaitRequest("CONTENT ");
		assertTrue(sent, sent.contains("<ES LR=\"1\"><E SR=\"5\" TP=\"ValueChange\" TX=\"a&quot;&lt;&amp;b\"/><E SR=\"6\" TP=\"Click\"/></ES>"));
		assertTrue(Host.idleUntil(() -> host.find("second") != null));
		assertTrue(host.view.get() instanceof ActivityView);
		assertTrue("WG:PRM merges VLB into the text box", Host.idleUntil(() -> host.find("merged") != null));
		assertNotNull("the controls not re-sent stay", host.find("Next"));

		host.find("Next").performClick();
		assertNotNull(host.awaitRequest("<ES LR=\"2\"><E SR=\"7\" TP=\"Click\"/></ES>"));
		assertTrue("the TC re-sent with SE=8 shows page 8", Host.idleUntil(() -> host.find("page two") != null));
		assertNull("RD=1 dropped the controls not re-sent", host.find("second"));
	}
}
