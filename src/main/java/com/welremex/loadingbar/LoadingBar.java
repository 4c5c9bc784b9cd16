/*
 * A custom view that draws a frame bitmap and then a row of segment bitmaps on top of it. A
 * background thread requests a redraw every period. Each redraw adds one segment, up to the cap
 * for the current Session init stage, so the bar creeps forward and then waits at each stage's
 * limit. start must be called before the bar animates, and stopThread ends the redraw loop.
 */
package com.welremex.loadingbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import com.welremex.shlinfo.R;
import com.welremex.state.Session;

public class LoadingBar extends View implements Runnable {
	private int _progress;
	private long _period;

	/**
	 * Segments start this many pixels in from the frame's top-left corner on both axes.
	 */
	static private int START_SHIFT = 2;
	private volatile boolean isAlive = false;
	private Thread _thread = null;
	
	public Bitmap _segmentBitmap;
	public Bitmap _frameBitmap;
	
	public LoadingBar(Context context) {
		super(context);
		loadResources();
	}

	private void loadResources() {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inPurgeable = true;
		_frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.frame, o);
		_segmentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.segment, o);	
	}

	/**
	 * Resets progress to zero and starts a new redraw thread; each call creates its own thread.
	 */
	public void start(long period) {
		_period = period;
		_progress = 0;
		isAlive = true;
		_thread = new Thread(this);
		_thread.start();
	}

	protected void onDraw(Canvas c) {
		int x = START_SHIFT;
		int y = START_SHIFT;
		c.drawBitmap(_frameBitmap, 0, 0, null);
		// Segments sit side by side; with progress 3 and a 10 px wide segment they are drawn at x
		// = 2, 12 and 22.
		for (int i = 0; i < _progress; i++) {
			c.drawBitmap(_segmentBitmap, x, y, null);
			x += _segmentBitmap.getWidth();
		}
		// advance the bar up to the limit of the current init stage
		switch (Session.appInitStage) {
		// The caps are 8, 16, 18 and 20. A stage not listed leaves progress unchanged, and
		// REDIRECT_STAGE lifts progress from 8 to 16 over eight redraws.
		case Session.FIRST_CONNECT_STAGE:
			if (_progress < 8)
				_progress++;
			break;
		case Session.REDIRECT_STAGE:
			if (_progress < 16)
				_progress++;
			break;
		case Session.SERVER_RESPOND_STAGE:
			if (_progress < 18)
				_progress++;
			break;
		case Session.FORM_BUILDING_STAGE:
			if (_progress < 20)
				_progress++;
			break;
		}
	}

	public void stopThread() {
		isAlive = false;
	}
	
	/**
	 * The flag is checked only between sleeps, so the thread ends up to one period after
	 * stopThread. An interrupted sleep is printed and the loop goes on.
	 */
	public void run() {
		while (isAlive) {
			postInvalidate();
			try {
				Thread.sleep(_period);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
