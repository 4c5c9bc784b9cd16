/*
 * Binds a flow-layout panel as a container whose root view is a new AbsoluteLayout, unless a
 * caller passes in its own ViewGroup. Only the five-argument Context constructor also builds a
 * LinearLayout and sets its orientation and gravity from the metadata's flow direction and the RTL
 * environment flag. Each added control goes through the base addControl and then through
 * anchor2LinearLayout.
 */
package com.welremex.ui;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;

import com.welremex.common.Environment;
import com.welremex.state.ComponentState;
import com.welremex.state.ControlState;

public class FlowLayoutPanelBinder extends ContainerBinder {

	public FlowLayoutPanelBinder(Handler h, Context context, ControlState metadata, boolean isclickable, boolean isDownloadbackground) {
		super(h, new AbsoluteLayout(context), metadata, isclickable, isDownloadbackground);
		LinearLayout lm = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 0);
		lm.setLayoutParams(params);
		lm.setGravity(Gravity.CENTER_HORIZONTAL);
		// left-to-right and right-to-left flows are horizontal, everything else is vertical
		switch (metadata.getFlowDirection()) {
		case ComponentState.FLOW_DIRECTION_LEFT2RIGHT:
		case ComponentState.FLOW_DIRECTION_RIGHT2LEFT:
			lm.setOrientation(LinearLayout.HORIZONTAL);
			break;
		default:
			lm.setOrientation(LinearLayout.VERTICAL);
			break;
		}
		// Horizontal flows set only the side they start from. Vertical flows pair a side with TOP
		// or BOTTOM, using RIGHT when the RTL flag is set and LEFT otherwise. Unknown directions
		// behave like top-to-bottom. For example, bottom-to-top with RTL on gives RIGHT|BOTTOM.
		int gravity = 0;
		switch (metadata.getFlowDirection()) {
		case ComponentState.FLOW_DIRECTION_LEFT2RIGHT:
			gravity |= Gravity.LEFT;
			break;
		case ComponentState.FLOW_DIRECTION_TOP2BOTTOM:
			gravity |= Environment.getValue("RTL", false) ? Gravity.RIGHT : Gravity.LEFT;
			gravity |= Gravity.TOP;
			break;
		case ComponentState.FLOW_DIRECTION_RIGHT2LEFT:
			gravity |= Gravity.RIGHT;
			break;
		case ComponentState.FLOW_DIRECTION_BOTTOM2TOP:
			gravity |= Environment.getValue("RTL", false) ? Gravity.RIGHT : Gravity.LEFT;
			gravity |= Gravity.BOTTOM;
			break;
		default:
			gravity |= Environment.getValue("RTL", false) ? Gravity.RIGHT : Gravity.LEFT;
			gravity |= Gravity.TOP;
			break;
		}
		lm.setGravity(gravity);
	}

	/**
	 * Unlike the constructor above, these constructors skip the LinearLayout orientation and
	 * gravity setup.
	 */
	public FlowLayoutPanelBinder(Handler h, Context context, ControlState metadata) {
		super(h, new AbsoluteLayout(context), metadata);
	}

	public FlowLayoutPanelBinder(Handler h, Context context, ControlState metadata, boolean isclickable) {
		super(h, new AbsoluteLayout(context), metadata, isclickable);
	}

	public FlowLayoutPanelBinder(Handler h, ViewGroup layout, ControlState metadata, boolean isclickable, boolean isDownloadbackground) {
		super(h, layout, metadata, isclickable, isDownloadbackground);
	}

	@Override
	protected void addControl(ControlState control) {
		// The base class handles the control first, then the same control state is passed to
		// anchor2LinearLayout.
		super.addControl(control);
		anchor2LinearLayout(control);
	}
}
