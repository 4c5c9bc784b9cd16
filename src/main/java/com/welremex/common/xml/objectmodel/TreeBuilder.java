/*
 * Builds a tree of Node objects by acting as the event listener for an XMLParser. Each start tag
 * makes a node under the current one, text goes to the current node, and a matching end tag moves
 * back up to the parent. rootNode is set whenever a tag starts while no node is open, and
 * createTree returns it once parsing finishes.
 */
package com.welremex.common.xml.objectmodel;

import com.welremex.common.xml.XMLEventListener;
import com.welremex.common.xml.XMLParser;

import java.io.IOException;
import java.io.Reader;
import java.util.Hashtable;

public class TreeBuilder implements XMLEventListener {
	private Node rootNode;
	private Node currentNode = null;
	
	
	public Node createTree(Reader is) throws IOException {	
		XMLParser parser = new XMLParser(this);	
		parser.parse(is);
		return rootNode;
	}

	public Node createTree(Reader is, boolean convertAllTagNamesToLowerCase) throws IOException {	
		XMLParser parser = new XMLParser(this);
		parser.convertAllTagNamesToLowerCase(convertAllTagNamesToLowerCase);
		parser.parse(is);
		return rootNode;
	}

	public void tagStarted(String name, Hashtable attributes) {
		Node newNode = new Node(currentNode, name, attributes);
		if (currentNode == null) {
			rootNode = newNode;
		}
		currentNode = newNode;
	}

	public void plaintextEncountered(String text) {
		// Text that arrives while no element is open is dropped.
		if (currentNode != null) {
			currentNode.addText(text);
		}
	}

	public void tagEnded(String name) {       
       String currentNodeName = currentNode.getFullName();
		// End tags whose name differs from the open node's full name are ignored, so the current
		// node stays where it is.
		if (currentNodeName.equals(name)) {
			currentNode = currentNode.getParent();
		}
	}
}
