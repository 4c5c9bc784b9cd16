/*
 * Runs under Robolectric. One test saves the LanguagePack table to bytes and reads it back,
 * expecting an ampersand and angle brackets to survive unchanged. The other expects urlEncoder to
 * escape '+' as %2B and a space as %20.
 */
package com.welremex.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Text that leaves the app: the saved language table and form values. */
@RunWith(RobolectricTestRunner.class)
public class EncodingTest {

	@Test
	public void theLanguageTableKeepsTextWithMarkupCharacters() {
		final LanguagePack pack = LanguagePack.getInstance();
		pack.getEntries().put("terms", "Terms & <conditions>");
		assertTrue(pack.fromByteArray(pack.toByteArray()));
		assertEquals("Terms & <conditions>", pack.getEntry("terms"));
	}

	@Test
	public void aPlusSignIsEscapedSoTheServerDoesNotReadASpace() {
		assertEquals("a%2Bb%20c", Util.urlEncoder("a+b c"));
	}
}
