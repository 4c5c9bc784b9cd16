/*
 * Holds one options-menu entry built from a name, a numeric id string and an icon name. The icon
 * comes from ResourceCache or is downloaded under a normalized resource name and then cached under
 * the given name. A name starting with cmd_exit_ marks an exit option: the prefix is stripped and
 * the item goes in EXIT_GROUP.
 */
package com.welremex.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Menu;

import com.welremex.cache.ResourceCache;
import com.welremex.common.Util;
import com.welremex.state.Session;

public class OptionsMenuItem {
	public static final int REGULAR_GROUP = Menu.NONE;
	public static final int EXIT_GROUP = 1;

	private String _name;
	private int _id;
	private BitmapDrawable _icon;
	private boolean isExitOption;
	private int group;

	private final String EXIT_COMMAND_PREFIX = "cmd_exit_";

	public OptionsMenuItem(String name, String id, String iconName) {
		// A non-numeric id throws NumberFormatException out of the constructor.
		_id = Integer.parseInt(id);

		Bitmap iconBitmap = ResourceCache.get(iconName);
		if (iconBitmap == null) {
			// For example, the icon name "logo" becomes "Images.logo.wgx".
			StringBuffer normURL = new StringBuffer();
			if (iconName.indexOf("Images.") < 0) {
				normURL.append("Images.").append(iconName);
			}
			if (iconName.indexOf(".wgx") < 0) {
				normURL.append(".wgx");
			}

			try {
				iconBitmap = Util.downloadImage(
						Session.getInstance().getResourceUri(
								normURL.toString()), 5000, new StringBuffer());
				// The bitmap is cached under the unnormalized name, so the next lookup with the
				// same name hits. A failed download is swallowed and leaves the bitmap null.
				ResourceCache.put(iconName, iconBitmap);
			} catch (Exception e) {
			}
		}
		if (iconBitmap != null) {
			// Density 240 makes the drawable scale the bitmap as high-density artwork.
			iconBitmap.setDensity(240);
		}
		_icon = new BitmapDrawable(iconBitmap);

		// For example, "cmd_exit_Quit" becomes the name "Quit" in group 1.
		if (name.startsWith(EXIT_COMMAND_PREFIX)) {
			isExitOption = true;
			_name = name.substring(EXIT_COMMAND_PREFIX.length());
			group = EXIT_GROUP;
		}
		else {
			isExitOption = false;
			_name = name;
			group = REGULAR_GROUP;
		}
	}

	public String getName() {
		return _name;
	}

	public int getId() {
		return _id;
	}

	public BitmapDrawable getIcon() {
		return _icon;
	}
	
	public boolean isExit(){
		return isExitOption;
	}
	
	public int getGroup(){
		return group;
	}
}
