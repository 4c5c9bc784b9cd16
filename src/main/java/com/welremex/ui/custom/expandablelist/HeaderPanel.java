/*
 * Puts a given view into a horizontal LinearLayout that is neither clickable nor focusable, first
 * moving the view out of any parent it already has. Because of that, the same panel view can be
 * wrapped again on a later call without addView throwing an IllegalStateException.
 */
package com.welremex.ui.custom.expandablelist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * The accordion's group row: wraps the header panel's view. It takes no taps itself, so they
 * reach the header's button.
 */
public class HeaderPanel extends LinearLayout {

	public HeaderPanel(Context context, View panel) {
		super(context);
		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setClickable(false);
		this.setFocusable(false);
		// A view can have only one parent, so the panel is detached first.
		if (panel.getParent() != null) {
			((ViewGroup) panel.getParent()).removeView(panel);
		}
		this.addView(panel);
	}
}
