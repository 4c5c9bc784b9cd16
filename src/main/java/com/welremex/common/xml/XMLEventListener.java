/*
 * Callbacks for XML events: a start tag with its attributes, a run of text, and an end tag.
 */
package com.welremex.common.xml;

import java.util.Hashtable;

public interface XMLEventListener {
	void tagStarted(String name, Hashtable attributes);
	void plaintextEncountered(String text);
	void tagEnded(String name);
}
