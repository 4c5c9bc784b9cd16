/*
 * A panel binder that applies an HTML-style background colour when built and routes property
 * changes. Changes are ignored while the parent is hidden or when the view belongs to a different
 * activity than ActivityBase._this. A Controls change is handed to a parent vertical table panel,
 * or it rebuilds a parent vertical scroll panel. A "cls" panel command clears the container before
 * the update, and a Left change re-anchors the layout.
 */
package com.welremex.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.ViewGroup;

import com.welremex.shlinfo.ActivityBase;
import com.welremex.state.ControlState;
import com.welremex.state.PropertyChangedEvent;

public class PanelBinder extends FlowLayoutPanelBinder {

	/**
	 * Set through setVerticalScrollPanel; together with parentVsp it decides whether a Controls
	 * change rebuilds the scroll panel.
	 */
	boolean isVerticalScrollPanel = false;
	public VerticalScrollPanelBinder parentVsp = null;
	public VerticalTablePanelBinder parentVspNew = null;

	public PanelBinder(Handler handler, Context myContext, ControlState metadata) {
		super(handler, myContext, metadata);

		try{
			String colorName = metadata.getHTMLStyleBackgroundColor();
			if(colorName != null){
				// An unknown colour name makes parseColor throw into the catch, leaving the
				// default background.
				_control.setBackgroundColor(Color.parseColor(colorName)); 
			}
		}catch(Exception e){}
	}

	public PanelBinder(Handler handler, Context myContext, ControlState metadata,boolean isclickable) {
		super(handler, myContext, metadata, isclickable);
		try{
			String colorName = metadata.getHTMLStyleBackgroundColor();
			if(colorName != null){
				_control.setBackgroundColor(Color.parseColor(colorName)); 
			}
		}catch(Exception e){}
	}

	public PanelBinder(Handler handler, ViewGroup container, ControlState metadata, boolean isclickable,
			boolean isDownloadbackground) {
		super(handler, container, metadata, isclickable, isDownloadbackground);
	}
	
	public void setVerticalScrollPanel(boolean verticalScrollPanel){
		isVerticalScrollPanel = verticalScrollPanel;
	}

	@Override
	protected void handlePropertyChangedInternal(final PropertyChangedEvent e) {
		if(!isParentVisible(_metadata.getParent())){
			return;
		}
		// Make sure it's this activity that alivе property should update.
		if (ActivityBase._this != _control.getContext()) {
			return;
		}
		if ("Controls".equals(e.getProperty()) && (parentVspNew != null)){

			// The panel registers itself as scrolledPanel first, so refreshContent knows which
			// panel changed.
			parentVspNew.scrolledPanel = this;
			parentVspNew.refreshContent();
		}
		else if ("Controls".equals(e.getProperty()) && isVerticalScrollPanel && (parentVsp != null)) {
			super.handlePropertyChangedInternal(e);
			// The scroll view holds one child, which reinit replaces.
			parentVsp.getContainer().removeAllViews();
			parentVsp.reinit();
			parentVsp.refreshBackground();
		}
		else if (getMetadata().getPanelCommand() != null && getMetadata().getPanelCommand().equalsIgnoreCase("cls")) {
			if (parentVsp!=null) {
				parentVsp.getContainer().removeAllViews();
				super.handlePropertyChangedInternal(e);
				parentVsp.reinit();
				parentVsp.refreshBackground();
			}
			else if(parentVspNew == null)
			{
				getContainer().removeAllViews();
				super.handlePropertyChangedInternal(e);
				refreshBackground();
			}
		} else if("Left".equals(e.getProperty())) {
			// A Left change re-anchors the layout instead of taking the default handling.
			anchor2LinearLayout(_metadata);
		} else{
			super.handlePropertyChangedInternal(e);
		}			
	}
}
