package com.welremex.state;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A critical event object.
 */
public class Event 
{
	/**
	 * OnClick Exit
	 */
	public static String EVENT_ON_CLICK_EXIT = "1000";
		
	/**
	 * OnClick Orientation Portrait
	 */
	public static String EVENT_ON_CLICK_ORIENTATION_PORTRAIT = "1001";

	/**
	 * OnClick Orientation Landscape
	 */
	public static String EVENT_ON_CLICK_ORIENTATION_LANDSCAPE = "1002";

	
	public static String EVENT_ON_CLICK_BACK = "1004";
	
	/**
	 * OnMenuItem click
	 */
	public static String EVENT_ON_MENU_ITEM_CLICK = "1005";
	
	/**
	 * OnNewsTicker event
	 */
	public static String EVENT_ON_NEWS_TICKER_CLICK = "1006";
	
	/**
	 * OnShake Event
	 * 
	 */
	public static String EVENT_ON_SHAKE = "1007";
	
	/**
	 * OnClick Search
	 */
	public static String EVENT_ON_CLICK_SEARCH = "1008";
	
	private boolean _isTypeOnlyUnique = false;
	private boolean _isUnique = false;
	private String _source = "";
	private String _target = "";
	private String _type = "";
	private Hashtable _properties = null;
	
	/**
	 * Constructs a new critical event object.
	 * @param source
	 * @param type
	 */
	public Event(String source, String type) {
		// This constructor sets the target to null, replacing the "" initializer, and leaves both
		// uniqueness flags false.
		_source = source;
		_target = null;
		_type = type;
		_isUnique = false;
		_isTypeOnlyUnique = false;
	}
	
	/**
	 * 
	 * @param source
	 * @param type
	 * @param target
	 * @param isUnique
	 * @param isTypeOnlyUnique
	 */
	public Event(String source, String type, String target, boolean isUnique, boolean isTypeOnlyUnique) {
		_source = source;
		_target = target;
		_type = type;
		_isUnique = isUnique;
		_isTypeOnlyUnique = isTypeOnlyUnique;
	}
	
	public String getSource(){
		return _source;
	}
	
	public String getTarget(){
		return _target;
	}
	
	public String getType(){
		return _type;
	}
	
	public boolean isTypeOnlyUnique(){
		return _isTypeOnlyUnique;
	}

	public boolean isUnique(){
		return _isUnique;
	}
	
	/**
	 * Gets the property names.
	 */
	public Enumeration getProperties() {
		// An event with no properties returns an empty enumeration, never null. Key order follows
		// Hashtable and is not defined.
		return _properties != null ? _properties.keys() : (new Vector()).elements();
	}

	/**
	 * Sets the event property with a specific name.
	 * @param name
	 * @param value
	 */
	public void setProperty(String name,String value) {
		// The map is created on the first set. Hashtable throws NullPointerException for a null
		// name or value.
		if(_properties == null){
			_properties = new Hashtable();
		}			
		_properties.put(name,value);
	}
	/**
	 * Gets the events property with a specific name.
	 * @param name
	 * @return the property value, or an empty string if it is not set
	 */
	public String getProperty(String name) {
		// An unset name returns "", so an unset property cannot be told apart from one set to "".
		return (_properties != null && _properties.containsKey(name) ? (String)_properties.get(name) : "");
	}	
}
