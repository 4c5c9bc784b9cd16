/*
 * Holds one language's key-to-text table as a shared instance and converts it to and from UTF-8
 * XML: a root element carrying the language id with one child element per key. fromByteArray
 * parses bytes with TreeBuilder and passes the root to deserialize, which replaces the id and
 * entries; toByteArray encodes the output of serialize.
 */
package com.welremex.common;

import com.welremex.common.xml.objectmodel.Node;
import com.welremex.common.xml.objectmodel.TreeBuilder;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;

public class LanguagePack implements XmlSerializable {

	private static LanguagePack _this	= null;
	private String 				_lang	= "";
	private Hashtable 			_entries = new Hashtable();
	
	
	private LanguagePack() {
	}
	
	private LanguagePack(String language, Hashtable entries) {
		_lang = language;
		_entries = entries;
	}
	
	
	/**
	 * Creates the shared instance on the first call; every later call returns that same object.
	 */
	public static LanguagePack getInstance() {
		if (_this == null) {
			_this = new LanguagePack();
		}
		return _this;
	}
		
	public String getNodeName() {
		return "language";
	}
	
	public String serialize() {
		String s = "";
		
		try {
			StringBuffer doc = new StringBuffer();
			doc.append("<?xml version='1.0' encoding='UTF-8'?>");
			
			doc.append("<");
			doc.append(getNodeName());
			doc.append(com.welremex.common.xml.Util.attribute("id", _lang));
			doc.append(">");
			
			Enumeration keys = _entries.keys();
			while (keys.hasMoreElements()) {
				String key = (String)keys.nextElement();
				String value = (String)_entries.get(key);
				// Entries with an empty key are skipped; element order follows Hashtable
				// enumeration, not insertion order.
				if (key != null && value != null && key.length() > 0) {
					doc.append(com.welremex.common.xml.Util.startTag(key));
					// '&' is escaped before '<' so the '&' inside '&lt;' is not escaped again:
					// "a<b&c" becomes "a&lt;b&amp;c".
					doc.append(value.replace("&", "&amp;").replace("<", "&lt;"));
					doc.append(com.welremex.common.xml.Util.endTag(key));
				}
			}
			
			doc.append(com.welremex.common.xml.Util.endTag(getNodeName()));
			
			s = doc.toString();
		} catch (Exception ex) {
		}
		
		return s;
	}
	
	public boolean deserialize(Node node) {
		// A root without an id returns false and leaves the current language and entries
		// untouched.
		if(node.getAttribute("id") == null) return false;
		
		_lang = node.getAttribute("id");
		
		_entries.clear();
		
		for(int i = 0; i < node.getChildren().size(); i++) {
			Node elem = (Node)(node.getChildren().elementAt(i));
			// If a child name repeats, only the last one's text is kept.
			_entries.put(elem.getName(), elem.getText());
		}
		
		return true;
	}
	
	public String getLanguage() {
		return _lang;
	}
	
	public Hashtable getEntries() {
		// Returns the live table, so a caller's changes alter this pack.
		return _entries;
	}
	
	
	public String getEntry(String key) {
		if (key == null || "".equals(key)) {
			return "";
		}
		
		String s = (String)_entries.get(key);
		// A missing key yields the key itself as the text.
		if (s == null) return getDefault(key);
		
		return s;
	}
	
	private String getDefault(String key) {
		return key;
	}
	
	
	
	public byte[] toByteArray() {
		byte[] result = null;
		try {
			result = serialize().getBytes("UTF-8");
		} catch (Exception ex) {
			// On failure a one-byte array is returned instead of null.
			result = new byte[1];
		}
		return result;
	}
	
	public boolean fromByteArray(byte[] bin) {
		boolean rc = false;
		
		try {
			Node doc = new TreeBuilder().createTree(
					new InputStreamReader(
							new ByteArrayInputStream(bin, 0, bin.length), "UTF-8"));
			rc = deserialize(doc);
		} catch (Exception ex) {
		}
		
		return rc;
	}
}
