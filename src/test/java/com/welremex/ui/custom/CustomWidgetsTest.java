/*
 * Launches the client against src/test/forms/custom and checks each custom widget. These are the
 * date and date-time pickers with their range message, an HTML page that enables a button once
 * read to its end, the news ticker, the accordion, the gallery, the horizontal scroll panel, the
 * side panel, a vertical label and a two-state button. The helpers work on raw views: press sends
 * a single touch down, idle asserts that the session returns to STATE_IDLE, and left reads a
 * view's AbsoluteLayout x. Several tests click Update and then check that the widget follows the
 * server's new values. tearDown stops the ticker through a static call before stopping the host.
 */
package com.welremex.ui.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.welremex.host.Host;
import com.welremex.shlinfo.R;
import com.welremex.state.Session;
import com.welremex.ui.custom.datetimepicker.DateTimePicker;
import com.welremex.ui.custom.expandablelist.ExpandableListBinder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.Calendar;

/** The custom widgets, from the stand-in's form. */
@RunWith(RobolectricTestRunner.class)
public class CustomWidgetsTest {
	private final Host host = new Host();

	@After
	public void tearDown() {
		// A static call, not tied to this test's host, so the ticker is stopped here before the
		// next test starts.
		NewsTickerPanel.stopIt();
		host.stop();
	}

	/**
	 * Only ACTION_DOWN at (5,5) is sent, with no UP, so the widgets pressed here must act on the
	 * down alone.
	 */
	private static void press(View v) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
	}

	private static void idle() {
		assertTrue(Host.idleUntil(() -> Session.getInstance().getState() == Session.STATE_IDLE));
	}

	private static int left(View v) {
		// Throws ClassCastException for a view whose layout params are not AbsoluteLayout's.
		return ((AbsoluteLayout.LayoutParams) v.getLayoutParams()).x;
	}

	@Test
	public void theDatePickerTakesADateInRangeAndShowsTheMessageForOneOutside() throws Exception {
		host.serve("src/test/forms/custom").launch();
		press(Host.byId("170"));
		AlertDialog dialog = Host.awaitDialog();
		DatePicker picker = (DatePicker) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0);
		// DatePicker months are zero-based, so 5 is June.
		assertEquals(5, picker.getMonth());
		// Month index 6 is July; it is written back as 20-07-2026, day-month-year with a two-digit
		// month.
		picker.updateDate(2026, 6, 20);
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertNotNull(host.awaitRequest("<E SR=\"170\" TP=\"ValueChange\" TX=\"20-07-2026\"/>"));
		// The next press needs the session idle after that post.
		idle();

		press(Host.byId("170"));
		dialog = Host.awaitDialog();
		picker = (DatePicker) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0);
		// 5 January 2027 is past the field's range: a toast shows the field's message and the text
		// keeps 20-07-2026.
		picker.updateDate(2027, 0, 5);
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertTrue(Host.idleUntil(() -> "Too late".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("20-07-2026", ((TextView) Host.byId("170")).getText().toString());

		press(Host.byId("200"));
		dialog = Host.awaitDialog();
		picker = (DatePicker) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0);
		// Field 200 holds a two-digit year. It opens in 2026, and the chosen date is written back
		// in the same short form, 20-07-26.
		assertEquals("a two-digit year opens in this century", 2026, picker.getYear());
		picker.updateDate(2026, 6, 20);
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertNotNull("a two-digit year is written back", host.awaitRequest("<E SR=\"200\" TP=\"ValueChange\" TX=\"20-07-26\"/>"));
	}

	/**
	 * Takes the latest dialog straight after the press, without waiting as Host.awaitDialog does,
	 * so the press must show it before returning. The picker is found by R.id.DateTimePicker.
	 */
	private static DateTimePicker openDateTime() {
		press(Host.byId("171"));
		final Dialog dialog = ShadowDialog.getLatestDialog();
		return (DateTimePicker) dialog.findViewById(R.id.DateTimePicker);
	}

	@Test
	public void theDateAndTimePickerOpensOnTheValueAndWritesItsChoice() throws Exception {
		host.serve("src/test/forms/custom").launch();
		DateTimePicker picker = openDateTime();
		// The value opens on 10 December at hour 14.
		assertEquals("a December value opens on December", Calendar.DECEMBER, picker.get(Calendar.MONTH));
		assertEquals(10, picker.get(Calendar.DAY_OF_MONTH));
		assertEquals(14, picker.get(Calendar.HOUR_OF_DAY));
		picker.updateDate(2026, Calendar.DECEMBER, 24);
		picker.updateTime(18, 5);
		ShadowDialog.getLatestDialog().findViewById(R.id.SetDateTime).performClick();
		// The choice is written as day-month-year with 24-hour time and a padded minute, so 18 and
		// 5 become 18:05.
		assertNotNull(host.awaitRequest("<E SR=\"171\" TP=\"ValueChange\" TX=\"24-12-2026 18:05\"/>"));
		idle();

		picker = openDateTime();
		// The reopened dialog starts from the value just written, day 24.
		assertEquals(24, picker.get(Calendar.DAY_OF_MONTH));
		// 1 January 2028 is out of range, so only the field's message shows.
		picker.updateDate(2028, Calendar.JANUARY, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.SetDateTime).performClick();
		assertTrue(Host.idleUntil(() -> "Too late".equals(ShadowToast.getTextOfLatestToast())));

		host.find("Update").performClick();
		assertTrue(Host.idleUntil(() -> "01-03-2026 08:00".equals(((EditText) Host.byId("171")).getText().toString())));
		// Calendar.MARCH is 2; the update's 01-03-2026 08:00 must also become the dialog's
		// starting value.
		assertEquals("the dialog opens on the updated value", Calendar.MARCH, openDateTime().get(Calendar.MONTH));
	}

	@Test
	public void theHtmlPageShowsAndScrollingEnablesItsButton() throws Exception {
		host.serve("src/test/forms/custom").launch();
		// The page is fetched under the name Pages.terms.html and loaded as data with a base URL.
		assertNotNull(host.awaitRequest("GET Pages.terms.html"));
		final ViewGroup scroll = (ViewGroup) Host.byId("172");
		final WebView page = (WebView) scroll.getChildAt(0);
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<h1>Terms</h1>"));
		assertFalse(Host.byId("173").isEnabled());
		// A 400 high page in a 100 high view: the platform reports each scroll.
		scroll.layout(10, 60, 310, 160);
		page.setBottom(400);
		// onScrollChanged is protected on View, so it is called by reflection with (left, top,
		// oldLeft, oldTop).
		final Method scrolled = View.class.getDeclaredMethod("onScrollChanged", int.class, int.class, int.class, int.class);
		scrolled.setAccessible(true);
		// Scrolling to 200 and back to 100 leaves the button off, since 200 plus the view's 100
		// only reaches 300 of the page's 400.
		scrolled.invoke(scroll, 0, 200, 0, 100);
		scrolled.invoke(scroll, 0, 100, 0, 200);
		assertFalse("the page is not read to its end yet", Host.byId("173").isEnabled());
		// At 300 the view's bottom reaches 400, the page's end, and the button is enabled.
		scrolled.invoke(scroll, 0, 300, 0, 100);
		assertTrue(Host.byId("173").isEnabled());
	}

	@Test
	public void theNewsTickerRotatesItsImagesAndATapIsSent() throws Exception {
		host.serve("src/test/forms/custom").launch();
		assertNotNull(host.awaitRequest("GET Images.logo.wgx"));
		assertNotNull(host.awaitRequest("GET Images.land.wgx"));
		final ImageView ticker = (ImageView) Host.byId("174");
		// Waits for the first image, then keeps that instance so the next check needs a different
		// drawable object, not a redraw.
		assertTrue(Host.idleUntil(() -> ticker.getDrawable() != null));
		final Object first = ticker.getDrawable();
		assertTrue("the next image shows", Host.idleUntil(() -> ticker.getDrawable() != first));
		press(ticker);
		// The press is posted as an event with X="1006", reported as a DoubleClick with BTN="R".
		final String sent = host.awaitRequest("X=\"1006\"");
		assertTrue(sent, sent.contains("TP=\"DoubleClick\"") && sent.contains("BTN=\"R\""));
	}

	@Test
	public void theAccordionOpensAGroupReportsItAndFollowsAnUpdate() throws Exception {
		host.serve("src/test/forms/custom").launch();
		// The list is reached through the binder held as the tag of state 175.
		final ExpandableListView list = ((ExpandableListBinder) Session.getInstance().getStateById("175").getTag()).el;
		// Clicking 183 opens group 1 and writes that index, 1, into field 186.
		Host.byId("183").performClick();
		assertTrue(list.isGroupExpanded(1));
		assertEquals("1", ((EditText) Host.byId("186")).getText().toString());
		host.find("Update").performClick();
		// The update replaces the groups with three, so group indexes now run from 0 to 2.
		assertTrue("a Controls update rebuilds the groups", Host.idleUntil(() -> list.getExpandableListAdapter().getGroupCount() == 3));
		// The result is not asserted; if 197 never appears, the next line fails with a
		// NullPointerException.
		Host.idleUntil(() -> Host.byId("197") != null);
		Host.byId("197").performClick();
		assertTrue(list.isGroupExpanded(2));
		assertEquals("2", ((EditText) Host.byId("186")).getText().toString());
	}

	@Test
	public void theGalleryShowsItsImagesAndAnEmptyViewForARowWithout() throws Exception {
		host.serve("src/test/forms/custom").launch();
		final Gallery gallery = (Gallery) ((ViewGroup) Host.byId("187")).getChildAt(0);
		// Two rows: the first yields an ImageView with a drawable, and the second, which has no
		// image, still yields an ImageView.
		assertEquals(2, gallery.getAdapter().getCount());
		assertNotNull(((ImageView) gallery.getAdapter().getView(0, null, gallery)).getDrawable());
		assertTrue(gallery.getAdapter().getView(1, null, gallery) instanceof ImageView);
	}

	@Test
	public void theHorizontalScrollPanelScrollsItsWideImage() throws Exception {
		host.serve("src/test/forms/custom").launch();
		final ViewGroup scroll = (ViewGroup) ((ViewGroup) Host.byId("188")).getChildAt(0);
		// The image is 600 wide. Measuring and laying out the scroll at 300x50 leaves 300 of
		// overhang, so a scroll to 100 lies within it and is kept.
		assertEquals(600, ((ImageView) scroll.getChildAt(0)).getDrawable().getIntrinsicWidth());
		scroll.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
		scroll.layout(0, 0, 300, 50);
		scroll.scrollTo(100, 0);
		assertEquals(100, scroll.getScrollX());
	}

	@Test
	public void theSidePanelSlidesAndEachSlideCommandTogglesIt() throws Exception {
		host.serve("src/test/forms/custom").launch();
		final View panel = Host.byId("189");
		// With no click, the panel moves to x 160 after its delay; each Slide click then toggles
		// it, to 10 and back to 160.
		assertTrue("it slides after its time", Host.idleUntil(() -> left(panel) == 160));
		host.find("Slide").performClick();
		assertEquals(10, left(panel));
		host.find("Slide").performClick();
		assertEquals(160, left(panel));
	}

	@Test
	public void theVerticalLabelAndTheTwoStateButtonKeepTheirPlaceAndState() throws Exception {
		host.serve("src/test/forms/custom").launch();
		// The vertical label sits at x 200 or more, and it must still do so after an update
		// changes its text to Turned.
		assertTrue(left(Host.byId("191")) >= 200);
		assertNotNull("the two-state button fetches its IM", host.awaitRequest("GET two.png"));
		final TwoStateButtonBinder.TwoStateButtonControl twoState = (TwoStateButtonBinder.TwoStateButtonControl) Host.byId("192");
		// One click moves currentText to the index whose text is Off.
		twoState.performClick();
		assertEquals("Off", twoState.buttonText[twoState.currentText]);
		host.find("Update").performClick();
		idle();
		assertTrue(Host.idleUntil(() -> "Turned".equals(Session.getInstance().getStateById("191").getText())));
		assertTrue("after an update it keeps its L", left(Host.byId("191")) >= 200);
	}
}
