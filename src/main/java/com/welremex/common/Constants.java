/*
 * Shared constants. LOGGER is the java.util.logging name under which Cache logs its warnings.
 */
package com.welremex.common;

public class Constants {

	// ---------------------------------------------------------------------------------------------

	public final static String LOGGER = "com.welremex";

	// ---------------------------------------------------------------------------------------------

}
