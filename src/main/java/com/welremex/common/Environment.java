/*
 * Process-wide key/value store backed by a static Hashtable. Typed setValue overloads box
 * primitives on write, and typed getValue overloads unbox on read, falling back to the given
 * default when the key is absent. Each Hashtable call is synchronized on its own, but a read
 * followed by a write is not atomic. Reading with the wrong typed overload throws
 * ClassCastException; for example, setValue(k, 5) followed by getValue(k, false) fails.
 */
package com.welremex.common;

import com.welremex.log.Logger;

import java.util.Hashtable;

public class Environment {
	
	// ---------------------------------------------------------------------------------------------
	
    private static Hashtable _collection = new Hashtable();
	
	// ---------------------------------------------------------------------------------------------
	
    public static void remove(Object key) {
    	_collection.remove(key);
    }
    
    public static boolean contains(Object key) {
    	return _collection.containsKey(key);
    }
    
    /**
     * Null keys or values are skipped, because Hashtable rejects nulls. The existing entry stays
     * as it was.
     */
    public static void setValue(Object key, Object value) {
    	if (key != null && value != null) {
   			_collection.put(key, value);
    	}
    }

    public static void setValue(Object key, int value) {
        if (key != null) {
   			_collection.put(key, new Integer(value));
        }
    }
 
    public static void setValue(Object key, double value) {
        if (key != null) {
   			_collection.put(key, new Double(value));
        }
    }

    /**
     * Unlike the other setters, the boolean setter also logs each change.
     */
    public static void setValue(Object key, boolean value) {
        if (key != null) {
   			_collection.put(key, new Boolean(value));
   			log("setValue", key + ": " + value);
        }
    }    
    
    /**
     * Java picks the most specific overload, so a String default calls the String version, which
     * casts the stored value to String.
     */
    public static Object getValue(Object key, Object def) {
    	Object value = _collection.get(key);
		if (value == null) {
			value = def;
		}
		return value;		
  	}  
    
    /**
     * Returns null when the key is absent. A null key throws, because Hashtable.get does not
     * accept null.
     */
    public static Object getValue(Object key) {
    	Object value = _collection.get(key);
		return value;		
  	}  
    
    public static String getValue(Object key, String def) {
    	String value = (String)_collection.get(key);
		if (value == null) {
			value = def;
		}
		return value;		
  	}    
    
    /**
     * ResourceCache reads "persistent_cache" through this overload, with false as the default.
     */
    public static boolean getValue(Object key, boolean def) {    

		Boolean value = (Boolean)_collection.get(key);    	
		if (value != null) {
			return value.booleanValue();
		}
		return def;	

  	}    

    public static int getValue(Object key, int def) {
    	Integer value = (Integer)_collection.get(key);    	
		if (value != null) {
			return value.intValue();
		}
		return def;		
  	}    

    public static double getValue(Object key, double def) {
    	Double value = (Double)_collection.get(key);    	
		if (value != null) {
			return value.doubleValue();
		}
		return def;
    }

    // ---------------------------------------------------------------------------------------------
    
    private static void log(String function, String msg) {
    	Logger.log("Environment." + function + "\t" + msg);
    }

    // ---------------------------------------------------------------------------------------------
}
