/*
 * Shows the child panel binders as swipeable screens of a HorizontalPager inside a FrameLayout,
 * with a ScrollPanelView on top that draws one dot per panel and marks the current one. The
 * pager's screen-switch listener moves the dot view to the new screen. Every panel-number change
 * recomputes the static isLandscapeSupported flag from a comma-separated list of panel numbers in
 * the metadata. A Controls property change rebuilds the pager and dot view in the same way as the
 * constructor. The dot view reads panelCount to place its dots and to bound next and prev.
 */
package com.welremex.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import com.welremex.common.Util;
import com.welremex.shlinfo.ActivityBase;
import com.welremex.shlinfo.R;
import com.welremex.state.ControlState;
import com.welremex.state.PropertyChangedEvent;

public class HorizontalPagerBinder extends ContainerBinder {

	public static final int GALLERY_SPACING = 10;
	public static final boolean isScrollFromRTL = false;
	/**
	 * Static, so it is shared by every pager; each ScrollPanelView rewrites it whenever its panel
	 * number changes.
	 */
	public static boolean isLandscapeSupported = true;
	/**
	 * Decoded once, by the first ScrollPanelView built, and reused by all later ones.
	 */
	public static Bitmap imgWhiteDot = null;
	public static Bitmap imgGrayDot = null;
	HorizontalPager pager = null;
	Context _context = null;
	private ScrollPanelView downPanel = null;
	int panelCount = 0;
	private int[] landscapeSupportedList;


	/**
	 * Redraws only when the screen differs from the dot view's panel. It reads the downPanel field
	 * at call time, so after a rebuild it updates the new dot view.
	 */
	private final HorizontalPager.OnScreenSwitchListener onScreenSwitchListener = new HorizontalPager.OnScreenSwitchListener() {
		@Override
		public void onScreenSwitched(int screen) {
			if (downPanel.getPanelNumber() != screen) {
				downPanel.setPanelNumber(screen);
				downPanel.invalidate();
			}
		}
	};

	public HorizontalPagerBinder(Handler h, Context context, ControlState metadata) {
		super(h, new FrameLayout(context), metadata, false, false);

		this._context = context;
		this.pager = new HorizontalPager(_context);

		// Parses, for example, "0,2" into {0, 2}. A non-numeric entry ends parsing silently,
		// leaving the later slots at 0.
		try {
			if (getMetadata().getMultiPanelLandscapeSupport() != null) {

				String[] list = Util.split(getMetadata().getMultiPanelLandscapeSupport(), ",");

				this.landscapeSupportedList = new int[list.length];
				for (int i = 0; i < list.length; i++) {
					this.landscapeSupportedList[i] = Integer.parseInt(list[i]);
				}
			}
		} catch (Exception e) {
		}

		int width = _metadata.getWidth();
		int height = _metadata.getHeight();
		panelCount = getMetadata().getControls().size();
		downPanel = new ScrollPanelView(_context, width, height, 0, _metadata);
		// The dot view is built at panel 0 and then moved to the selected index, which also
		// re-evaluates the landscape flag.
		downPanel.setPanelNumber(_metadata.getSelectedPanelIndex());

		// Panels are placed by scroll order, so orders must be distinct and within
		// 0..panelCount-1. An out-of-range order throws, and a gap leaves a null that fails in the
		// addView loop. For example, children with orders 2, 0, 1 become screens in the order
		// second, third, first child.
		PanelBinder[] tmp = new PanelBinder[panelCount]; // used to arrange the
		// panels with its scrollorder.
		int i;
		for (i = 0; i < getMetadata().getControls().size(); i++) {
			PanelBinder control = (PanelBinder) BindingManager.createControl(context, (ControlState) getMetadata().getControls().elementAt(i));
			tmp[control.getMetadata().getScrollOrder()] = control;
		}

		for (i = 0; i < tmp.length; i++) {
			pager.addView(tmp[i].getControl());
		}
		((FrameLayout) getControl()).addView(pager);
		((FrameLayout) getControl()).addView(downPanel);

		pager.setOnScreenSwitchListener(onScreenSwitchListener);
		pager.setCurrentScreen(_metadata.getSelectedPanelIndex(), false);
	}

	@Override
	protected void handlePropertyChangedInternal(PropertyChangedEvent e) {
		// The rebuild happens only when the parent is visible and this view's context is the
		// current ActivityBase instance. Other properties and other cases do nothing here.
		if (isParentVisible(this._metadata.getParent())) {
			if (ActivityBase._this == _control.getContext()) {
				if ("Controls".equals(e.getProperty())) {
					getContainer().removeAllViews();
					if (this.pager != null) {
						this.pager.removeAllViews();
					}

					this.pager = new HorizontalPager(_context);

					try {
						if (getMetadata().getMultiPanelLandscapeSupport() != null) {

							String[] list = Util.split(getMetadata().getMultiPanelLandscapeSupport(), ",");

							this.landscapeSupportedList = new int[list.length];
							for (int i = 0; i < list.length; i++) {
								this.landscapeSupportedList[i] = Integer.parseInt(list[i]);
							}
						}
					} catch (Exception ee) {
					}

					int width = _metadata.getWidth();
					int height = _metadata.getHeight();
					panelCount = getMetadata().getControls().size();
					downPanel = new ScrollPanelView(_context, width, height, 0, _metadata);
					downPanel.setPanelNumber(_metadata.getSelectedPanelIndex());
					downPanel.invalidate();
					PanelBinder[] tmp = new PanelBinder[panelCount]; // used
					// to
					// arrange
					// the
					// panels
					// with its
					// scrollorder.
					int i;
					for (i = 0; i < getMetadata().getControls().size(); i++) {
						PanelBinder control = (PanelBinder) BindingManager.createControl(_context, (ControlState) getMetadata().getControls().elementAt(i));
						tmp[control.getMetadata().getScrollOrder()] = control;
					}

					for (i = 0; i < tmp.length; i++) {
						pager.addView(tmp[i].getControl());
					}
					((FrameLayout) getControl()).addView(pager);
					((FrameLayout) getControl()).addView(downPanel);

					pager.setOnScreenSwitchListener(onScreenSwitchListener);
					pager.setCurrentScreen(_metadata.getSelectedPanelIndex(), false);
				}
			}
		}
	}

	public class ScrollPanelView extends View {
		private int width; // measured in pixel
		private int height;

		private int panelNumber = 0;
		private int[] landscapeSupportedList;

		/**
		 * The metadata's list is parsed again here. A parse error is printed, and the landscape
		 * flag keeps its previous value.
		 */
		public ScrollPanelView(final Context context, final int width, final int height, final int panel, ControlState metadata) { // initialization

			super(context);
			if (imgWhiteDot == null) {
				imgWhiteDot = BitmapFactory.decodeResource(getResources(), R.drawable.white_dot16);
				imgGrayDot = BitmapFactory.decodeResource(getResources(), R.drawable.grey_dot16);
			}

			this.setFocusable(true);
			this.setFocusableInTouchMode(true);

			this.width = width;
			this.height = height;
			this.panelNumber = panel;

			try {
				if (metadata.getMultiPanelLandscapeSupport() != null) {

					String[] list = Util.split(metadata.getMultiPanelLandscapeSupport(), ",");

					this.landscapeSupportedList = new int[list.length];
					for (int i = 0; i < list.length; i++) {
						this.landscapeSupportedList[i] = Integer.parseInt(list[i]);
					}
				}
				this.checkisLandscapeSupport();
			} catch (Exception ex) {

				ex.printStackTrace();
			}

		}

		/**
		 * With a list, the flag is true only when the current panel number appears in it; without
		 * a list, every panel allows landscape. For example, with the list {0, 2}, panel 1 gives
		 * false and panel 2 gives true.
		 */
		public void checkisLandscapeSupport() {

			if (this.landscapeSupportedList != null) { // landscapesupport
				// attribute is applied to
				// the panelspage.
				for (int i = 0; i < this.landscapeSupportedList.length; i++) {

					if (this.landscapeSupportedList[i] == this.panelNumber) {
						isLandscapeSupported = true;
						return;
					}
				}
				isLandscapeSupported = false;

			} else { // if landscapesupport attribute is not applied to the
				// panelspage
				isLandscapeSupported = true;

			}

		}

		public int getPanelNumber() {
			return this.panelNumber;
		}

		/**
		 * next and prev keep the panel inside 0..panelCount-1. setPanelNumber does no range check.
		 */
		public void next() {
			if (this.panelNumber < panelCount - 1) {
				this.panelNumber++;
				this.checkisLandscapeSupport();
			}
		}

		public void prev() {
			if (this.panelNumber > 0) {
				this.panelNumber--;
				this.checkisLandscapeSupport();
			}
		}

		public void setPanelNumber(int i) {
			this.panelNumber = i;

			this.checkisLandscapeSupport();
		}

		@Override
		protected void onDraw(Canvas canvas) {

			drawCircles(canvas);

		}

		/**
		 * Dots are 2r = 16 px wide, spaced 4r = 32 px apart, with their vertical middle at
		 * height-15. The first x is chosen so the row is centred. For example, with width 320 and
		 * 4 panels, xc = 160 - 64 + 8 = 104, so dots sit at 104, 136, 168 and 200 and the row ends
		 * at 216. With 3 panels, xc = 120 and the row ends at 200.
		 */
		private void drawCircles(Canvas canvas) {
			int xc, yc, r = 8;

				yc = height - 15;

			if (panelCount % 2 == 0) {
				xc = (width) / 2 - (panelCount / 2) * r * 4 + r;
			} else {
				xc = (width) / 2 - ((panelCount / 2 * r * 4 + r));
			}

			for (int i = 0; i < panelCount; i++, xc += r * 4) {

				Rect dst = new Rect(xc, yc - r, xc + r * 2, yc + r);

				// Dot i, counted left to right, stands for panel i.
				if (panelNumber == i) { // if the panel is active so draw a fill
					// circle.
					canvas.drawBitmap(imgWhiteDot, null, dst, null);
				} else {
					canvas.drawBitmap(imgGrayDot, null, dst, null);
				}
			}
		}

		private void drawRectangle(Canvas canvas) {
			Paint line = new Paint();
			line.setColor(Color.BLACK);
			canvas.drawRect(0, height - 30, width, height, line);
			return;
		}

	}

}
