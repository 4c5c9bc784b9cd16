/*
 * Checked exception type that adds no fields or behaviour of its own.
 */
package com.welremex.common.xml;

public class EndOfXMLException extends Exception {

}
