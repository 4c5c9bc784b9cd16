/*
 * Checks the form fields built from the served form, each found by its server id. Text boxes show
 * VLB and hint, send ValueChange when focus leaves, filter keys by type, enforce minimum lengths,
 * compute fields from others, and enable buttons once the required fields are filled. Text areas,
 * check boxes and combo boxes are checked for rendering and for what they send. Typing is
 * simulated with setText, with one append per character, or with key events, because each one
 * reaches different listeners.
 */
package com.welremex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.welremex.host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Text boxes and their rules, text areas, check boxes and combo boxes. */
@RunWith(RobolectricTestRunner.class)
public class FieldsTest {
	private final Host host = new Host();

	@After
	public void tearDown() {
		host.stop();
	}

	private EditText box(String id) {
		// byId looks a view up by the Id the server gave its control.
		return (EditText) Host.byId(id);
	}

	private static void leave(EditText box) {
		// Calls the focus listener directly, which is what sends the value when a box is left.
		box.getOnFocusChangeListener().onFocusChange(box, false);
	}

	/** Types the text one character at a time, as a keyboard does. */
	private static void enter(EditText box, String text) {
		for (char c : text.toCharArray()) {
			// One append per character fires the text watchers once per keystroke, unlike a single
			// setText.
			box.append(String.valueOf(c));
		}
	}

	private static String type(EditText box, int keyCode) {
		// The text after the key shows whether the box's filter took the character.
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		return box.getText().toString();
	}

	@Test
	public void aTextBoxShowsItsValueAndSendsWhatIsTypedOnLeaving() throws Exception {
		host.serve("src/test/forms/fields").launch();
		final EditText name = box("40");
		assertEquals("start", name.getText().toString());
		assertEquals("Your name", name.getHint().toString());
		// 41 is read-only and 42 is disabled.
		assertFalse(box("41").isFocusable());
		assertFalse(box("42").isEnabled());
		name.setText("Dana");
		leave(name);
		assertNotNull(host.awaitRequest("<E SR=\"40\" TP=\"ValueChange\" TX=\"Dana\"/>"));
		assertTrue(Host.idleUntil(() -> com.welremex.state.Session.getInstance().getState() == 1));

		// The keyboard's Next action on 50 is turned into a click on 51.
		box("50").onEditorAction(EditorInfo.IME_ACTION_NEXT);
		assertNotNull("the keyboard action clicks the next control", host.awaitRequest("<E SR=\"51\" TP=\"Click\"/>"));
		assertTrue("a server update of VLB shows", Host.idleUntil(() -> "from server".equals(name.getText().toString())));
	}

	@Test
	public void aTooShortTextShowsItsMessage() throws Exception {
		host.serve("src/test/forms/fields").launch();
		box("43").setText("ab");
		leave(box("43"));
		// The minimum-length message comes in a custom-view dialog, so its view is described.
		assertTrue(Host.describe(shadowOf(Host.awaitDialog()).getView(), "").contains("\"Too short!\""));
	}

	@Test
	public void eachBoxFiltersWithItsOwnCharacters() throws Exception {
		host.serve("src/test/forms/fields").launch();
		assertEquals("type 6 takes a dot", ".", type(box("44"), KeyEvent.KEYCODE_PERIOD));
		assertEquals("type 10 takes no dot", "", type(box("45"), KeyEvent.KEYCODE_PERIOD));
		assertEquals("*", type(box("45"), KeyEvent.KEYCODE_STAR));
		assertEquals("1", type(box("46"), KeyEvent.KEYCODE_1));
		assertEquals("1", type(box("46"), KeyEvent.KEYCODE_5));
		assertTrue(box("47").getTransformationMethod() instanceof PasswordTransformationMethod);
	}

	@Test
	public void aCalculatedFieldFollowsItsSource() throws Exception {
		host.serve("src/test/forms/fields").launch();
		box("48").setText("3");
		// A whole result shows without decimals (7), and any other result with two (3.50).
		assertEquals("7", box("49").getText().toString());
		box("48").setText("1.25");
		assertEquals("3.50", box("49").getText().toString());
	}

	@Test
	public void aButtonIsEnabledOnceItsFieldsAreFilled() throws Exception {
		host.serve("src/test/forms/fields").launch();
		// 53 is enabled only once both 52 and 54 hold text.
		final View ready = Host.byId("53");
		assertFalse(ready.isEnabled());
		box("52").setText("x");
		assertFalse(ready.isEnabled());
		box("54").setText("y");
		assertTrue(ready.isEnabled());
	}

	@Test
	public void bloodPressureIsCheckedBeforeItIsSent() throws Exception {
		host.serve("src/test/forms/fields").launch();
		// After recreate the test waits until 58 belongs to the new activity, so the views used
		// below are the live ones.
		host.view.recreate();
		Host.idleUntil(() -> Host.byId("58").getContext() == host.view.get());
		final View send = Host.byId("58");
		box("55").setText("250");
		leave(box("55"));
		// 56 and 57 are still empty, so Send stays disabled even though 55 is filled.
		assertFalse("disabled while a value is missing", send.isEnabled());
		enter(box("56"), "80");
		enter(box("57"), "70");
		assertTrue(send.isEnabled());
		send.performClick();
		// 250 fails the range check, and the click is refused with a dialog.
		assertTrue(String.valueOf(shadowOf(Host.awaitDialog()).getMessage()).contains("Out of range"));
		final int shown = ShadowDialog.getShownDialogs().size();
		box("55").setText("12.5");
		send.performClick();
		assertTrue("a reading that is not a whole number is refused", Host.idleUntil(() -> ShadowDialog.getShownDialogs().size() > shown));
		box("55").setText("120");
		send.performClick();
		assertNotNull(host.awaitRequest("<E SR=\"58\" TP=\"Click\"/>"));
	}

	@Test
	public void aTextAreaShowsRichTextAlignedAndColoured() throws Exception {
		host.serve("src/test/forms/fields").launch();
		// The area's view is a container whose first child shows the text.
		final TextView area = (TextView) ((android.view.ViewGroup) Host.byId("60")).getChildAt(0);
		assertTrue(area.getText().toString().startsWith("Rich\nline two"));
		assertEquals(Gravity.RIGHT, area.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
		assertEquals(Color.BLUE, area.getCurrentTextColor());
		assertEquals(Color.YELLOW, ((ColorDrawable) area.getBackground()).getColor());
	}

	@Test
	public void aCheckBoxTogglesOnTheFirstTapSendsAndEnablesItsDependants() throws Exception {
		host.serve("src/test/forms/fields").launch();
		assertFalse(Host.byId("62").isEnabled());
		// 64 depends on a source built before it, yet it still starts disabled.
		assertFalse("a dependant check box built after its source starts disabled", Host.byId("64").isEnabled());
		// Text typed into a focused box is sent with the check box's value in the same request,
		// before any leave.
		box("49").requestFocus();
		enter(box("49"), "typed");
		Host.tap(Host.byId("61"));
		final String sent = host.awaitRequest("<E SR=\"61\" TP=\"ValueChange\" C=\"1\"/>");
		assertNotNull("the first tap toggles and sends", sent);
		assertTrue("the typed value goes with it", sent.contains("<E SR=\"49\" TP=\"ValueChange\" TX=\"typed\"/>"));
		assertTrue(Host.idleUntil(() -> Host.byId("62").isEnabled() && Host.byId("64").isEnabled()));
		// The checked look is read from the drawable's resource id.
		assertTrue("the box shows the checked state that the server sets", Host.idleUntil(() -> shadowOf(((CheckBox) Host.byId("64")).getButtonDrawable())
				.getCreatedFromResId() == com.welremex.shlinfo.R.drawable.checkbox_checked));
	}

	@Test
	public void aComboBoxShowsItsHeaderThenTheChoiceAndSendsIt() throws Exception {
		host.serve("src/test/forms/fields").launch();
		final View combo = Host.byId("63");
		// The combo shows its header until a choice is made.
		assertTrue(Host.describe(combo, "").contains("\"Choose a city\""));
		combo.performClick();
		final Dialog list = ShadowDialog.getLatestDialog();
		// List entries are padded with spaces, while the combo shows the choice trimmed.
		final View eilat = Host.find(list.getWindow().getDecorView(), "   Eilat   ");
		eilat.performClick();
		assertFalse(list.isShowing());
		// Picking closes the list and sends the choice's VLB.
		assertNotNull(host.awaitRequest("<E SR=\"63\" TP=\"ValueChange\" VLB=\"2\"/>"));
		assertTrue(Host.describe(combo, "").contains("\"Eilat\""));
	}
}
