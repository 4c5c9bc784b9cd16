/*
 * Wraps the first child panel of its metadata in a ScrollView with an overlaid scrollbar, and
 * sizes and places both views from their metadata. The panel's view is replaced by a LinearLayout
 * subclass, and the panel is linked back to this binder. This binder listens for touches on the
 * scroll view, on the panel and on the panel's touchable views. When a gesture ends, it tells the
 * panel whether the gesture moved.
 */
package com.welremex.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.welremex.state.ControlState;
import com.welremex.state.ElementState;
import com.welremex.state.PropertyChangedEvent;

import java.util.ArrayList;

public class VerticalScrollPanelBinder extends ContainerBinder implements View.OnTouchListener
{
	/**
	 * Reset on down and set by any action other than down or up, so at up it records whether the
	 * gesture moved.
	 */
	private boolean _isscrolled = false;
	public static Bitmap DRILL_DOWN_BUTTON_IMAGE = null;
	PanelBinder scrolledPanel = null;

	public VerticalScrollPanelBinder(Handler handler, Context context, ControlState metadata)
	{
		super(handler, new ScrollView(context), metadata, true, true);

		int width = metadata.getWidth();
		int height = metadata.getHeight();
		int x = metadata.getLeft();
		int y = metadata.getTop();

		reinit();

		// The params are replaced only when the view already has AbsoluteLayout params; the new
		// ones carry the metadata's size and position.
		if (getControl().getLayoutParams() instanceof AbsoluteLayout.LayoutParams) {
			getControl().setLayoutParams(new AbsoluteLayout.LayoutParams(
					width, height, x, y));
		}

		getControl().setScrollBarStyle(ScrollView.SCROLLBARS_OUTSIDE_OVERLAY);

		// The panel binder is read from the tag of the same first child element that reinit()
		// added.
		scrolledPanel = (PanelBinder) ((ElementState) metadata.getControls().elementAt(0)).getTag();

		scrolledPanel.setVerticalScrollPanel(true);
		// The panel's own view is swapped for a plain LinearLayout subclass, which is then given
		// the panel metadata's bounds below.
		scrolledPanel._control = new ScrollPanelControl(scrolledPanel.getControl().getContext(), scrolledPanel.getMetadata());

		width = scrolledPanel.getMetadata().getWidth();
		height = scrolledPanel.getMetadata().getHeight();
		x = scrolledPanel.getMetadata().getLeft();
		y = scrolledPanel.getMetadata().getTop();

		if (scrolledPanel._control.getLayoutParams() instanceof AbsoluteLayout.LayoutParams) {
			scrolledPanel._control.setLayoutParams(new AbsoluteLayout.LayoutParams(
					width, height, x, y));
		}

		scrolledPanel.parentVsp = this;

		resetTouchables();

		this.refreshBackground();
	}

	@Override
	public void setOnTouchListener(View.OnTouchListener listener) {
		_control.setOnTouchListener(listener); 
	}

	public void reinit(){
		this.addControl((ControlState) _metadata.getControls().elementAt(0));
		this.refreshBackground();
	}

	@Override
	protected void handlePropertyChangedInternal(PropertyChangedEvent e)
	{
		downloadResources();

		if ("Visible".equals(e.getProperty())) {
			_control.setVisibility(_metadata.isVisible() ? View.VISIBLE : View.INVISIBLE);
		}

		refresh();
	}

	private void resetTouchables() {
		_control.setOnTouchListener(this);

		scrolledPanel._control.setOnTouchListener(this);

		// Only views that are touchable at this moment get the listener; views the panel gains
		// later are not registered here.
		ArrayList<View> c_touchables = scrolledPanel._control.getTouchables();

		for(int j=0;j<c_touchables.size(); j++)
			c_touchables.get(j).setOnTouchListener(this);	
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {

		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN){
			this._isscrolled = false;
		}
		else if (motionEvent.getAction() == MotionEvent.ACTION_UP){
			// The panel gets whether any action other than down or up, such as a move, came since
			// the last down.
			scrolledPanel.clearFocus(this._isscrolled);
		}
		else
		{
			this._isscrolled = true;
		}

		// Returning false leaves the event unconsumed, so the scroll view and the touched child
		// still handle it.
		return false;
	}

	static class ScrollPanelControl extends LinearLayout {
		public ScrollPanelControl(Context context, ControlState metadata) {
			super(context);
		}
	}
}
