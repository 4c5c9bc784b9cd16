/*
 * Drives an XmlPull parser over a character stream and turns its events into listener calls. Each
 * start tag gives its name and a Hashtable of attribute names to values, each end tag gives its
 * name, and each text event gives its content. parse first scans to the first '<' and pushes it
 * back, so the pull parser starts at markup, and a stream with no '<' produces no calls at all.
 * Names pass through name(), which lowercases them when convertAllTagNamesToLowerCase(true) was
 * called before parse.
 */
package com.welremex.common.xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.PushbackReader;
import java.io.Reader;
import java.util.Hashtable;

/**
 * Reports the start tags (raw qualified names, no namespace processing), end tags and text of a
 * document to an XMLEventListener. Whatever precedes the first '<' is skipped.
 */
public class XMLParser {
	private final XMLEventListener _listener;
	private boolean _lowerCase = false;

	public XMLParser(XMLEventListener listener) {
		_listener = listener;
	}

	public void convertAllTagNamesToLowerCase(boolean value) {
		_lowerCase = value;
	}

	public void parse(Reader reader) throws IOException {
		final PushbackReader in = new PushbackReader(reader);
		int c;
		while ((c = in.read()) != -1 && c != '<') {
		}
		if (c == -1) {
			return;
		}
		// PushbackReader's default buffer holds one character, which is exactly the '<' that the
		// loop above has read.
		in.unread(c);
		try {
			final XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(false);
			final XmlPullParser parser = factory.newPullParser();
			parser.setInput(in);
			// Only start, end and text events reach the listener; any other event type the loop
			// sees is skipped.
			for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
				if (type == XmlPullParser.START_TAG) {
					final Hashtable attributes = new Hashtable();
					for (int i = 0; i < parser.getAttributeCount(); i++) {
						attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
					}
					_listener.tagStarted(name(parser), attributes);
				} else if (type == XmlPullParser.END_TAG) {
					_listener.tagEnded(name(parser));
				} else if (type == XmlPullParser.TEXT) {
					_listener.plaintextEncountered(parser.getText());
				}
			}
		} catch (XmlPullParserException e) {
			// Parse errors leave as an IOException that carries only the message, so callers
			// handle a single checked exception type.
			throw new IOException(e.getMessage());
		}
	}

	private String name(XmlPullParser parser) {
		return _lowerCase ? parser.getName().toLowerCase() : parser.getName();
	}
}
