/*
 * Builds a mutable element tree. The constructor links each new node to its parent, text
 * accumulates through addText, and the name lookups split the stored name at its first ':'.
 * getChildrenByName walks all descendants depth-first and checks each child before its own
 * subtree, so any nested matches follow the match that contains them.
 */
package com.welremex.common.xml.objectmodel;

import java.util.Hashtable;
import java.util.Vector;

/**
 * An element of a parsed document: its qualified name ("WG:F"), attributes, text and children.
 * A new node appends itself to its parent's children.
 */
public class Node {
	private final Node _parent;
	private final String _fullName;
	private final Hashtable _attributes;
	private final Vector _children = new Vector();
	private final StringBuffer _text = new StringBuffer();

	public Node(Node parent, String name, Hashtable attributes) {
		_parent = parent;
		_fullName = name;
		// A null table becomes an empty one, so getAttribute never dereferences null. A given
		// table is kept as it is, and later changes to it show through.
		_attributes = (attributes == null) ? new Hashtable() : attributes;
		if (parent != null) {
			parent._children.addElement(this);
		}
	}

	public Node getParent() {
		return _parent;
	}

	public String getFullName() {
		return _fullName;
	}

	/** The local part after the prefix: "F" for "WG:F". */
	public String getName() {
		// With no ':' indexOf gives -1 and the substring starts at 0, so the whole name is
		// returned; for "a:b:c" the local part is "b:c".
		return _fullName.substring(_fullName.indexOf(':') + 1);
	}

	/** The part before ':', or "" when the name has no prefix. */
	public String getPrefix() {
		final int idx = _fullName.indexOf(':');
		return idx < 0 ? "" : _fullName.substring(0, idx);
	}

	public Hashtable getAttributes() {
		return _attributes;
	}

	public String getAttribute(String name) {
		return (String) _attributes.get(name);
	}

	public Vector getChildren() {
		return _children;
	}

	/** Every descendant with this full name, in document order. */
	public Vector getChildrenByName(String fullName) {
		final Vector result = new Vector();
		collect(fullName, result);
		return result;
	}

	private void collect(String fullName, Vector result) {
		for (int i = 0; i < _children.size(); i++) {
			final Node child = (Node) _children.elementAt(i);
			if (child._fullName.equals(fullName)) {
				result.addElement(child);
			}
			child.collect(fullName, result);
		}
	}

	public void addText(String text) {
		// Text from several parser events is appended in order, so text that arrives split is
		// joined again.
		_text.append(text);
	}

	public String getText() {
		return _text.toString();
	}
}
