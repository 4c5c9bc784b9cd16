package com.welremex.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.welremex.common.Util;
import com.welremex.shlinfo.R;
import com.welremex.state.ControlState;

import java.util.Vector;

/**
 * The Class HorizontalScrollMultiPanelBinder.
 */
public class HorizontalScrollMultiPanelBinder extends PanelBinder implements
		View.OnTouchListener {

	/**
	 * isScrollFromRTL: not in use.
	 */
	public static final boolean isScrollFromRTL = false;

	/**
	 * Separate from the same-named fields of HorizontalPagerBinder.
	 */
	public static Bitmap imgWhiteDot = null;
	public static Bitmap imgGrayDot = null;

	public static boolean isLandscapeSupported = true;



	ScrollPanelView downPanel = null;

	/**
	 * _panels reference to Array of panels.
	 */
	private PanelBinder[] _panels = null;

	private VerticalLineBetweenPanels[] verticalLineBetweenPanels;

	/**
	 * Drawn inside every panel except panel 0, and sized from the binder's width and height, not
	 * its own.
	 */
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
			// With width 320 and height 480 this fills x 315..320 from the top down to y 432.
			canvas.drawRect((int) ((float) width * 0.985), 0,
					width, (int) ((float) height * 0.90), this.lineColor);
		}

	}

	/**
	 * Inner class of the view which draws the small circles and the rectangle
	 * and manage the circles.
	 */
	public class ScrollPanelView extends View {
		private int width; // measured in pixel
		private int height; // measured in pixel

		private int panelNumber = 0;
		private int[] landscapeSupportedList;

		/**
		 * Instantiates a new scroll panel view.
		 *
		 * @param context
		 *            the context
		 * @param width
		 *            the width
		 * @param height
		 *            the height
		 * @param panel
		 *            the panel
		 * @param metadata
		 *            the metadata
		 */
		public ScrollPanelView(final Context context, final int width,
				final int height, final int panel, ControlState metadata) { // initialization

			super(context);
			if (imgWhiteDot == null) {
				imgWhiteDot = BitmapFactory.decodeResource(getResources(),
						R.drawable.white_dot16);
				imgGrayDot = BitmapFactory.decodeResource(getResources(),
						R.drawable.grey_dot16);
			}

			this.setFocusable(true);
			this.setFocusableInTouchMode(true);

			this.width = width;
			this.height = height;
			this.panelNumber = panel;

			try {
				if (metadata.getMultiPanelLandscapeSupport() != null) {

					String[] list = Util
							.split(metadata.getMultiPanelLandscapeSupport(),
									",");

					this.landscapeSupportedList = new int[list.length];
					for (int i = 0; i < list.length; i++) {
						this.landscapeSupportedList[i] = Integer
								.parseInt(list[i]);
					}
				}

				this.checkisLandscapeSupport();
			} catch (Exception ex) {

				ex.printStackTrace();
			}

		}

		/**
		 * Check isLandscapeSupport.
		 */
		public void checkisLandscapeSupport() {

			// With no list every panel allows landscape; otherwise only the listed panel numbers
			// do.
			if (this.landscapeSupportedList != null) {
				for (int i = 0; i < this.landscapeSupportedList.length; i++) {
					if (this.landscapeSupportedList[i] == this.panelNumber) {
						HorizontalScrollMultiPanelBinder.isLandscapeSupported = true;
						return;
					}
				}
				HorizontalScrollMultiPanelBinder.isLandscapeSupported = false;
			} else {
				HorizontalScrollMultiPanelBinder.isLandscapeSupported = true;
			}
		}

		/**
		 * Get panel's No.
		 *
		 * @return the int
		 */
		public int getPanelNumber() {
			return this.panelNumber;
		}

		/**
		 * Scroll to the right.
		 */
		public void next() {
			// Bounded by the number of panel slots.
			if (this.panelNumber < _panels.length - 1) {
				this.panelNumber++;
				this.checkisLandscapeSupport();
			}
		}

		/**
		 * Scroll to the left.
		 */
		public void prev() {
			if (this.panelNumber > 0) {
				this.panelNumber--;
				this.checkisLandscapeSupport();
			}
		}

		/**
		 * Sets the panel number.
		 *
		 * @param i
		 *            the new panel number
		 */
		public void sepPanelNumber(int i) {
			this.panelNumber = i;
			this.checkisLandscapeSupport();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// The band is drawn first so the dots sit on top of it.
			drawRectangle(canvas);
			drawCircles(canvas);
		}

		/**
		 * Draw circles.
		 *
		 * @param canvas
		 *            the canvas
		 */
		private void drawCircles(Canvas canvas) {
			// Dot starts are 4r = 32 px apart, each dot 2r = 16 px wide, 24 px above the bottom.
			// With 3 panels and width 320: 160 - 40 = 120, so the dots cover 120..200.
			int xc, yc, r = 8; // yc = y_cordinate of the center of the circle (
			// measured in pixels)
			// r = radius of the cicrle (measured in pixel)
			// xc = x_cordinate of the center of the first circle (measured in
			// pixels)

			yc = height - 24;

			if (_panels.length % 2 == 0) {
				xc = (width) / 2 - (((_panels.length / 2) * r * 4 - r));
			} else {
				xc = (width) / 2 - (((_panels.length / 2 * r * 4 + r)));

			}

			for (int i = 0; i < _panels.length; i++, xc += r * 4) {

				Rect dst = new Rect(xc, yc - r, xc + r * 2, yc + r);

				// Dots run in reverse, so panel 0 is the rightmost one, matching panels laid out
				// with higher indexes further left. With 3 panels and panel 0 active, dot i = 2 is
				// white.
				if (panelNumber == _panels.length - 1 - i) { // if the panel is
					// active so draw
					// a fill circle.
					canvas.drawBitmap(imgWhiteDot, null, dst, null);
				} else {

					canvas.drawBitmap(imgGrayDot, null, dst, null);

				}

			}
		}

		/**
		 * Draw rectangle.
		 *
		 * @param canvas
		 *            the canvas
		 */
		private void drawRectangle(Canvas canvas) {
			Paint line = new Paint();
			line.setColor(Color.BLACK);
			// 48 px strip along the bottom edge.
			canvas.drawRect(0, height - 48, width, height, line); // drawing a
			// rectangle
			return;
		}

	} // end of inner class (ScrollpanelView).

	/**
	 * x and y come from the binder's right and bottom and serve as the panels' layout origin.
	 */
	private int currentPanelX, x, y;

	/**
	 * Set while a horizontal drag is in progress.
	 */
	boolean isLRM = false;

	private int width, height;

	/**
	 * HorizontalScrollMultiPanelBinder constructor.
	 *
	 * @param h
	 *            the handler
	 * @param context
	 *            the context
	 * @param metadata
	 *            the metadata
	 */
	public HorizontalScrollMultiPanelBinder(Handler h, Context context,
			ControlState metadata) {
		super(h, context, metadata);

		Vector controls = metadata.getControls();
		_panels = new PanelBinder[controls.size()];

		for (int i = 0; i < controls.size(); i++) {
			ControlState control = (ControlState) controls.elementAt(i);

			Object tag = control.getTag();
			if (tag instanceof PanelBinder) {
				PanelBinder binder = ((PanelBinder) tag);
				int scrollOrder = binder.getMetadata().getScrollOrder();

				// Orders outside 0..size-1 and tags that are not PanelBinders are skipped, leaving
				// null slots. Every slot, panel 0 included, must be filled or the code below
				// throws.
				if (scrollOrder > -1 && scrollOrder < controls.size()) {
					_panels[scrollOrder] = binder;
				}
			}
		}

		width = metadata.getWidth();
		height = metadata.getHeight();
		x = metadata.getRight();
		y = metadata.getBottom();
		// Only panel 0 is placed now; the rest keep their own layout until the first drag or
		// release.
		_panels[0]._control.setLayoutParams(new AbsoluteLayout.LayoutParams(
				width, height, x, y));
		resetTouchables();

		downPanel = new ScrollPanelView(this.getControl().getContext(), width,
				height, 0, metadata);
		this.currentPanelX = width * downPanel.getPanelNumber();

		this.getContainer().addView(downPanel);
		// Divider lines exist from the start but show only during a horizontal drag.
		addVerticalLineBetweenPanels();
		this.setVerticalLineBetweenPanelsInvisible();

	}

	private void setVerticalLineBetweenPanelsVisible(){
		for (int i = 1; i < this._panels.length; i++) {
			verticalLineBetweenPanels[i-1].setVisibility(android.view.View.VISIBLE);
		}
	}

	private void setVerticalLineBetweenPanelsInvisible(){
		for (int i = 1; i < this._panels.length; i++) {
			verticalLineBetweenPanels[i-1].setVisibility(android.view.View.INVISIBLE);
		}
	}
	private void addVerticalLineBetweenPanels(){
		// n-1 lines for n panels: line i-1 sits in panel i, so panel 0 gets none and the last slot
		// stays null.
		verticalLineBetweenPanels = new VerticalLineBetweenPanels[this._panels.length];
		for (int i = 1; i < this._panels.length; i++) {
			VerticalLineBetweenPanels vlbp = new VerticalLineBetweenPanels(this.getControl().getContext());
			verticalLineBetweenPanels[i-1] = vlbp;
			this._panels[i].getContainer().addView(vlbp);
		}
	}

	/**
	 * Does nothing.
	 */
	@Override
	public void refresh() {
	}

	/**
	 * Assign reference of on touch listener for panels.
	 */
	private void resetTouchables() {
		// Set on the container, each panel view and each panel binder, so a swipe starting on any
		// of them reaches onTouch.
		this._control.setOnTouchListener(this);

		if (_panels != null) {
			for (int i = 0; i < _panels.length; i++) {
				_panels[i]._control.setOnTouchListener(this);
				_panels[i].setOnTouchListener(this);
			}
		}
	}

	/**
	 * Used to handle swipe between panels horizontally.
	 * 
	 * @param v
	 *            reference of touched view
	 * @param event
	 *            reference of MotionEvent which triggered touch listener
	 * @return true if event is handled and false otherwise
	 */
	@Override
	public boolean onTouch(final View v, final MotionEvent event) {

		int action = event.getAction();
		int x_touch = (int) event.getX();
		int y_touch = (int) event.getY();
		// Compares the current point with the oldest sample batched into this event.
		// An event without samples counts as no move.
		int _x_touch = event.getHistorySize() > 0 ? (int) event.getHistoricalX(0) : x_touch;
		int _y_touch = event.getHistorySize() > 0 ? (int) event.getHistoricalY(0) : y_touch;
		int _dx = Math.abs(x_touch - _x_touch);
		int _dy = Math.abs(y_touch - _y_touch);

		// Down only resets the drag state and is not consumed.
		if (action == MotionEvent.ACTION_DOWN) {
			currentPanelX = width * downPanel.getPanelNumber();
			isLRM = false;
			return false;
		}
		if (action == MotionEvent.ACTION_UP) {

			int prev = downPanel.getPanelNumber();
			// Picks the panel with more than half of the binder's width visible.
			calculatePanel();
			if (isLRM) {
				isLRM = false;
				// If a horizontal drag left the same panel, it still steps by one: leftward finger
				// motion goes to prev, rightward to next.
				if (prev == downPanel.getPanelNumber()) {
					if (_x_touch > x_touch) {
						downPanel.prev();
					} else {

						downPanel.next();
					}
				}
			}

			// Snap: panel i sits at x + width * (active - i), so the active panel is at x and
			// panel active+1 is one width to its left.
			for (int i = 0; i < _panels.length; i++) {
				_panels[i]._control
						.setLayoutParams(new AbsoluteLayout.LayoutParams(width,
								height, x
								+ width
								* (downPanel.getPanelNumber() - i),
								y));
			}
			this.setVerticalLineBetweenPanelsInvisible();

			return true;
		} else if (action == MotionEvent.ACTION_MOVE) {
			// Mostly vertical motion, ties included, cancels the horizontal drag.
			if (_dx <= _dy) {
				isLRM = false;
			} else {
				isLRM = true;
				this.setVerticalLineBetweenPanelsVisible();
				// Panels move twice the finger distance, clamped to 0..width*(n-1). Width 320 with
				// 3 panels gives 0..640.
				currentPanelX += (x_touch - _x_touch) * 2;
				if (currentPanelX < 0) {
					currentPanelX = 0;
				} else if (currentPanelX > (width * (_panels.length - 1))) {
					currentPanelX = (width * (_panels.length - 1));
				}
				for (int i = 0; i < _panels.length; i++) {
					_panels[i]._control.setLayoutParams(new AbsoluteLayout.LayoutParams(width, height, x + currentPanelX - width * (i), y));

				}

			}
		}
		return false;
	}

	/**
	 * Find Active Panel.
	 */
	private void calculatePanel() {
		int w0 = this.getControl().getWidth();
		Rect pr;
		for (int i = 0; i < _panels.length; i++) {
			pr = new Rect();
			boolean is = _panels[i]._control.getLocalVisibleRect(pr);
			// A later panel wins when several qualify; if none does, the number is unchanged.
			if (is && pr.width() > w0 / 2) {
				downPanel.sepPanelNumber(i);
			}
		}
	}

}
