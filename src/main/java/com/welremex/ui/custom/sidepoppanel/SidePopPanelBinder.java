package com.welremex.ui.custom.sidepoppanel;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.AbsoluteLayout;

import com.welremex.state.ControlState;
import com.welremex.ui.PanelBinder;

import java.util.Timer;
import java.util.TimerTask;

public class SidePopPanelBinder extends PanelBinder {
	//panel will move right
	public static final int SIDE_POP_PANEL_TYPE_RIGHT = 0;
	
	//panel will move left
	public static final int SIDE_POP_PANEL_TYPE_LEFT = 1;
	
	//panel will move top
	public static final int SIDE_POP_PANEL_TYPE_TOP = 2;
	
	//panel will move bottom
	public static final int SIDE_POP_PANEL_TYPE_BOTTOM = 3;
	
	//true open
	//false close
	private boolean isOpen = false;
	
	private int type = 0;
	
	private int slideDist = 0;
	
	//The default value is 1000(milliseconds)
	private long timeout = 1000;
	
	public SidePopPanelBinder(Handler handler, Context context, ControlState metadata) {
		super(handler, context, metadata);
		
		try {
			isOpen = metadata.isSidePopPanelOpen();
			type = metadata.getSidePopPanelType();
			slideDist = metadata.getSidePopPanelSlideDist();
			// If a read fails, fields read before it keep their values and the rest keep their
			// defaults.
			timeout = metadata.getSidePopPanelShowTimeMillis();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		
		// One-shot timer that fires after timeout ms. _handler is a field initializer, so it
		// already exists here; it runs onSlide on the thread that created the binder, not the
		// timer thread.
		waitTimer = new Timer();
		waitTimer.schedule(new RemovePanel(), timeout);
	}
	
	public Handler _handler = new Handler() {
    	public void handleMessage(Message msg) {
    		onSlide();
    		
    		// The timer has fired its only task; cancelling ends its thread.
    		waitTimer.cancel();
    	}
    };
	
	/**
	 * When open, shifts the panel slideDist pixels from its metadata position in the direction of
	 * type, and the next call restores it. Otherwise it restores the metadata position, and the
	 * next call slides again. This only works when the parent uses AbsoluteLayout params.
	 */
	public void onSlide() {
		try {
			
			if (isOpen) {
				switch (type) {
					case SIDE_POP_PANEL_TYPE_RIGHT:
						if (_control.getLayoutParams() instanceof AbsoluteLayout.LayoutParams)
							_control.setLayoutParams(new AbsoluteLayout.LayoutParams(_metadata.getWidth(), _metadata.getHeight(), _metadata.getLeft()+this.slideDist, _metadata.getTop()));
						break;
					case SIDE_POP_PANEL_TYPE_LEFT:
						if (_control.getLayoutParams() instanceof AbsoluteLayout.LayoutParams)
							_control.setLayoutParams(new AbsoluteLayout.LayoutParams(_metadata.getWidth(), _metadata.getHeight(), _metadata.getLeft()-this.slideDist, _metadata.getTop()));
						break;
					case SIDE_POP_PANEL_TYPE_TOP:
						if (_control.getLayoutParams() instanceof AbsoluteLayout.LayoutParams)
							_control.setLayoutParams(new AbsoluteLayout.LayoutParams(_metadata.getWidth(), _metadata.getHeight(), _metadata.getLeft(), _metadata.getTop()-this.slideDist));
						break;
					case SIDE_POP_PANEL_TYPE_BOTTOM:
						if (_control.getLayoutParams() instanceof AbsoluteLayout.LayoutParams)
							_control.setLayoutParams(new AbsoluteLayout.LayoutParams(_metadata.getWidth(), _metadata.getHeight(), _metadata.getLeft(), _metadata.getTop()+this.slideDist));
						break;
				}
				isOpen = false;
			}
			else {
				if (_control.getLayoutParams() instanceof AbsoluteLayout.LayoutParams)
					_control.setLayoutParams(new AbsoluteLayout.LayoutParams(_metadata.getWidth(), _metadata.getHeight(), _metadata.getLeft(), _metadata.getTop()));
				
				isOpen = true;
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private Timer waitTimer;
	class RemovePanel extends TimerTask {
		public void run() {
			Message msg = Message.obtain();
			_handler.sendMessage(msg);
		}
	}
}
