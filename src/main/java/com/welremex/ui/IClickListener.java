package com.welremex.ui;

import android.view.View;

/**
 * The Interface IClickListener.
 */
public interface IClickListener {
	
	/**
	 * On click.
	 */
	void onClick();
	
	/**
	 * Gets the control.
	 *
	 * @return the control
	 */
	View getControl();
}
