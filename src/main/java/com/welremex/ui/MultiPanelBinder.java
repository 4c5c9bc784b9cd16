/*
 * Lays out the child panels as horizontally sliding pages that are dragged with a finger. The
 * constructor collects each child panel with a non-negative scroll order into _panels, indexed by
 * that order. It then adds a page indicator and a separator line to the panels. This binder is the
 * touch listener on its own view, on each panel and on everything touchable inside them. A drag
 * shifts every panel by the running offset currentPanelX, and release snaps the offset to the
 * nearest whole page.
 */
package com.welremex.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.AbsoluteLayout;

import com.welremex.common.Util;
import com.welremex.log.Logger;
import com.welremex.state.ControlState;

import java.util.ArrayList;
import java.util.Vector;

public class MultiPanelBinder extends PanelBinder implements OnTouchListener{

	private static final int GAP = 5;
	/**
	 * Raw X of the previous touch event; reset to 0 on release.
	 */
	private int initialMotionX;
	private int width, height;
	private int _selectedPage = 0;
	private boolean _canBeSlided = false;
	private int x;
	private int y;
	private int _xInitPos = 0;
	private PanelBinder[] _panels = null;
	/**
	 * Drag offset in pixels, kept within 0..width*(pages-1). At rest it equals page index times
	 * width.
	 */
	private int currentPanelX;
	//panel currently at the visual location
	private int currentPanel;

	private VerticalLineBetweenPanels[] verticalLineBetweenPanels;

	/**
	 * Parsed from a comma-separated list, for example "0,2" becomes {0, 2}. A bad entry throws
	 * into the empty catch, leaving that slot and later ones at 0.
	 */
	private int[] landscapeSupportedList;

	public MultiPanelBinder(Handler handler, Context myContext, ControlState metadata) {
		super(handler, myContext, metadata);
		if (Logger.isDebug) {
			System.out.println("in multipanel");
		}


		try{
			if(getMetadata().getMultiPanelLandscapeSupport() != null){
				String[] list = Util.split(getMetadata().getMultiPanelLandscapeSupport(), ",");
				landscapeSupportedList = new int[list.length];
				for(int i = 0; i<list.length; i++){
					landscapeSupportedList[i] = Integer.parseInt(list[i]); 
				}
			}

		}catch(Exception e){}
		//get the PanelBinder per page 


		Vector controls = metadata.getControls();
		// One slot for each page, so children that are not pages leave no empty slot.
		int pages = 0;
		// The first pass counts pages so the array has exactly one slot per page.
		for(int i = 0; i<controls.size();i++){
			Object control = ((ControlState)controls.elementAt(i)).getTag();
			if(control instanceof PanelBinder && ((PanelBinder)control).getMetadata().getScrollOrder()>-1){
				pages++;
			}
		}
		_panels= new PanelBinder[pages];
		for(int i = 0; i<controls.size();i++){
			Object control = ((ControlState)controls.elementAt(i)).getTag();
			if(control instanceof PanelBinder){
				int scrollOrder = ((PanelBinder)control).getMetadata().getScrollOrder();
				if(scrollOrder>-1){
					// scrollOrder is used directly as the page index and must be below the page
					// count. Children that are not panels, or that have a negative order, are
					// not pages.
					_panels[scrollOrder] = (PanelBinder) control;
				}
			}
		}
		width = metadata.getWidth();
		height = metadata.getHeight();
		// The metadata's right and bottom values serve as the left and top of every panel's layout
		// params.
		x = metadata.getRight();
		y = metadata.getBottom();
		// Only page 0 is positioned here; the others are placed at the first touch event. At least
		// one page must exist, or this index throws.
		_panels[0]._control.setLayoutParams(new AbsoluteLayout.LayoutParams(width, height, x, y)); 
		resetTouchables();
		currentPanelX = 0;
		initialMotionX = 0;
		currentPanel = 0;
		addScrollLineToPanels(width,height);
		addVerticalLineBetweenPanels();
		setVerticalLineBetweenPanelsInvisible();
	}

	private void addVerticalLineBetweenPanels() {
		// The array is sized to the page count, but only length-1 entries are filled. The line at
		// index i-1 lives in panel i.
		verticalLineBetweenPanels = new VerticalLineBetweenPanels[_panels.length];
		for(int i = 1; i<_panels.length; i++){
			VerticalLineBetweenPanels vlbp = new VerticalLineBetweenPanels(getControl().getContext());
			verticalLineBetweenPanels[i-1] = vlbp;
			_panels[i].getContainer().addView(vlbp);
		}
	}

	private void addScrollLineToPanels(int width,int height){		
		for(int i = 0; i<_panels.length; i++){
			// Each panel gets an indicator view that knows its own page index.
			_panels[i].getContainer().addView(new ScrollPanelView(getControl().getContext(), width,height,i));
		}
	}

	private void resetTouchables() {
		// The listener is also set on the touchables inside each panel, so a drag that starts on a
		// child control still moves the pages.
		_control.setOnTouchListener((OnTouchListener) this);
		// Iterate on panels
		if(_panels != null){
			for (int i=0;i<_panels.length;i++){
				_panels[i]._control.setOnTouchListener((OnTouchListener) this);
				// Enable recursive, multi level touch events
				ArrayList<View> containedTouchables = _panels[i]._control.getTouchables();

				for (int j=0;j<containedTouchables.size();j++)
					containedTouchables.get(j).setOnTouchListener((OnTouchListener) this);
			}
		}
	}

	public void refresh() {
		super.refresh();
		resetTouchables();
	}

	public boolean onTouch(View touchedControl, MotionEvent event) {

		final int action = event.getAction();
		// Screen coordinates, as the touched view itself moves during the drag.
		int currentX = (int) event.getRawX();

		//start of a touch event
		if(action == MotionEvent.ACTION_DOWN){
			initialMotionX = currentX;
		}

		if(action == MotionEvent.ACTION_UP){
			// Rounds the offset to the nearest page. For example, width 480 and offset 800 give
			// 1.67, so the whole part is 1 and the fraction 0.67 ≥ 0.5 bumps it to 2.
			int stoppedAtPanel = (int)(((float)currentPanelX/(float)width));
			float moveToNext = (((float)currentPanelX/(float)width)-stoppedAtPanel);
			if(moveToNext>=0.5){
				stoppedAtPanel++;
			}
			// Keeps the snapped index inside the last page.
			if(stoppedAtPanel == _panels.length){
				stoppedAtPanel--;
			}
			initialMotionX = 0;
			// The next drag starts from the page shown.
			currentPanelX = width*stoppedAtPanel;
			for(int i = 0; i<_panels.length;i++){
				// Panel i sits at x+width*(stopped-i), so lower pages lie to the right. With
				// stopped 1 and width 480, panel 0 sits at x+480, panel 1 at x and panel 2 at
				// x-480.
				_panels[i]._control.setLayoutParams(new AbsoluteLayout. LayoutParams(width, height, x+width*(stoppedAtPanel-i), y));
			}
			setVerticalLineBetweenPanelsInvisible();
		}else if(action == MotionEvent.ACTION_MOVE){
			setVerticalLineBetweenPanelsVisible();
			// Each MOVE adds the distance since the previous event.
			int difference = currentX-initialMotionX;
			currentPanelX +=difference;
			initialMotionX = currentX;

			// Clamping stops the drag past the first or last page.
			if(currentPanelX<0){
				currentPanelX = 0;
			}else if(currentPanelX>width*(_panels.length-1)){
				currentPanelX = width*(_panels.length-1);
			}
			for(int i = 0; i<_panels.length;i++){
				// Same placement, but by pixel offset. With offset 240 and width 480, panel 0 sits
				// at x+240 and panel 1 at x-240.
				_panels[i]._control.setLayoutParams(new AbsoluteLayout. LayoutParams(width, height, x+currentPanelX-width*i, y));
			}

		}

		// Returning true consumes every event received through this listener, so the touched view
		// is given it as well, and a child's own click still works.
		touchedControl.onTouchEvent(event);
		return true;
	}

	private void setVerticalLineBetweenPanelsVisible(){
		for(int i = 1; i<_panels.length; i++){
			verticalLineBetweenPanels[i-1].setVisibility(View.VISIBLE);
		}
	}

	private void setVerticalLineBetweenPanelsInvisible(){
		for(int i = 1; i<_panels.length; i++){
			verticalLineBetweenPanels[i-1].setVisibility(View.INVISIBLE);
		}
	}

	public class VerticalLineBetweenPanels extends View {

		Paint lineColor;
		public VerticalLineBetweenPanels(Context context) {
			super(context);
			setFocusable(true); 
			setFocusableInTouchMode(true);
			lineColor = new Paint();
			lineColor.setColor(Color.BLACK);
		}

		@Override 
		protected void onDraw(Canvas canvas) { 
			// A thin bar at the panel's right edge, from 98.5% of the width to the full width and
			// from 18.5% to 90% of the height. It uses the pager's size, not this view's.
			canvas.drawRect((int)(width*0.985), (int)(height*0.185), width, (int)(height*0.9),lineColor);
		}
	}

	public class ScrollPanelView extends View {

		private float width;
		private float height;
		private int panelNumber;
		public ScrollPanelView(Context context,int width, int height, int panelNumber) {
			super(context);
			setFocusable(true); 
			setFocusableInTouchMode(true);
			this.width = (float)width;
			this.height = (float)height;
			this.panelNumber = panelNumber;
		}

		@Override 
		protected void onDraw(Canvas canvas) { 
			drawRectangle(canvas);
			drawCircles(canvas);
		}

		private void drawCircles(Canvas canvas) {
			// Dots are spaced width/20 apart. The panel's own page is a white dot at the centre;
			// lower pages are gray dots to its right and higher pages gray dots to its left. With
			// width 480 on page 1 of 3, the white dot is at 240, page 0 at 264 and page 2 at 216.
			int pixelsBetweenCircles = (int)(width / 20.0F); 
			Paint white = new Paint();
			Paint gray = new Paint();
			white.setColor(Color.WHITE);
			gray.setColor(Color.GRAY);

			// Dots sit at 93% of the height with a radius of 1.5% of the height, on the black band
			// drawn first.
			canvas.drawCircle((int)(width/2),(int)(height * 0.93), (float)(height*0.015), white);

			for(int i = 0; i < panelNumber; i++){
				canvas.drawCircle((int)(width/2+(i+1)*pixelsBetweenCircles), (int)(height * 0.93), (float)(height*0.015), gray);
			}
			for(int i = panelNumber+1; i < _panels.length; i++){
				canvas.drawCircle((int)(width/2-(i-panelNumber)*pixelsBetweenCircles), (int)(height * 0.93), (float)(height*0.015), gray);
			}
		}

		private void drawRectangle(Canvas canvas) {
			Paint background = new Paint();
			background.setColor(Color.BLACK);
			canvas.drawRect(0, (int)(height * 0.88), width, (int)(height * 0.98), background);
		}
	}


}
