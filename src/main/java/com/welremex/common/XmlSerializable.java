package com.welremex.common;

import com.welremex.common.xml.objectmodel.Node;

/**
 * serialize output should be readable by deserialize, with getNodeName as the root element name.
 */
public interface XmlSerializable {

	/*
	 * Serialize the object into a String formatted in XML
	 */
	public String serialize();
	
	/*
	 * Populate the current instance from the XML node
	 */
	public boolean deserialize(Node node);
	
	/*
	 * Return the node's name matching XML dialect
	 */
	public String getNodeName();
}
