/*
 * Two-level bitmap cache. An in-memory Hashtable keyed by path sits in front of the disk Cache.
 * The disk level is used only when the Environment flag "persistent_cache" is true and the path
 * does not contain "nocache" in any letter case. get falls back to disk on a memory miss and
 * copies disk hits into memory. clear empties only the memory level.
 */
package com.welremex.cache;

import android.graphics.Bitmap;

import com.welremex.common.Environment;

import java.util.Hashtable;

public class ResourceCache {

	private static final Hashtable _cache = new Hashtable();

	public static void open() {
		Cache.open();
	}

	public static void clear() {
		synchronized (_cache) {
			_cache.clear();
		}
	}

	public static Bitmap get(String path) {
		Object ret = null;

		synchronized (_cache) {
			ret = _cache.get(path);

			if (ret != null && ret instanceof Bitmap) {
				ret = (Bitmap) ret;
			} else if (Environment.getValue("persistent_cache", false) && (path.toLowerCase().indexOf("nocache") < 0)) {
				ret = Cache.getBitmap(path);

				if (ret != null) {
					_cache.put(path, ret);
				}
			} else {
				ret = null;
			}
		}

		return (Bitmap) ret;
	}

	public static void put(String path, Bitmap img) {
		synchronized (_cache) {
			Object prev = _cache.put(path, img);
			// A disk copy is written only when the path is new to memory. Replacing a bitmap under
			// an existing path leaves the earlier disk file unchanged.
			if (Environment.getValue("persistent_cache", false) && prev == null && (path.toLowerCase().indexOf("nocache") < 0)) {				
				Cache.addBitmap(img, path);
			}
		}
	}
}
