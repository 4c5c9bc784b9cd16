/*
 * Shows an HTML page in a scrolling area and enables a button once the user scrolls down to the
 * page's end. The constructor fetches text from the session URL for the metadata source and trims
 * it to its html element. It loads the text into a disabled WebView inside an ObservableScrollView
 * placed at the metadata bounds, and registers itself as that view's scroll listener. A button
 * command starting with enablebutton_ provides ids. onScrollChanged calls checkIsRead at the
 * bottom, and checkIsRead enables the first id's ImageButtonBinder.
 */
package com.welremex.ui.custom;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;

import com.welremex.common.Util;
import com.welremex.log.Logger;
import com.welremex.state.ComponentState;
import com.welremex.state.ControlState;
import com.welremex.state.Session;
import com.welremex.ui.ControlBinder;
import com.welremex.ui.ImageButtonBinder;
import com.welremex.ui.custom.observablescrollview.ObservableScrollView;
import com.welremex.ui.custom.observablescrollview.ScrollViewListener;

public class HTMLTextAreaBinder extends ControlBinder implements
		ScrollViewListener {

	/**
	 * Vertical scroll offset from the latest scroll change.
	 */
	public int mScrollY = 0;
	private static final int HTML_AGREEMENT_SCROLL_HEIGHT_HVGA = 7000;
	private static final int HTML_AGREEMENT_SCROLL_HEIGHT_WQVGA = 11000;
	private static final int HTML_AGREEMENT_SCROLL_HEIGHT_WQVGA854 = 10000;
	private static final int HTML_AGREEMENT_SCROLL_HEIGHT_WQVGA1024 = 8000;
	private static final int HTML_AGREEMENT_SCROLL_HEIGHT_QHD = 9000;
	private static final int HTML_AGREEMENT_SCROLL_HEIGHT_WXGA = 1300;

	/**
	 * Stays null unless the button command starts with enablebutton_, in any letter case.
	 */
	private String[] bindIdListToEnable = null;
	
	public HTMLTextAreaBinder(Handler handler, Context context, ControlState metadata, boolean is) {
		super(handler, new ObservableScrollView(context), metadata);
		_metadata = metadata;
		
		// This lookup is outside the try, so an exception from it is not caught here.
		String URL = Session.getInstance().getURL(metadata.getSource());
		try {
			WebView wv = new WebView(context);
			wv.setBackgroundColor(0);
			wv.setEnabled(false);
			
			String outputStr = Util.getTextFromURL(URL);

			if (Logger.isDebug)
				Log.w("Orvin: HTMLTextAreaBinder", "getTextFromURL--->URL: " + URL);

			if (Logger.isDebug)
				Log.w("Orvin: HTMLTextAreaBinder", "getTextFromURL--->outputStr: " + outputStr);
			
			// keeps only the <html>...</html> part of the response
			if (!outputStr.startsWith("<html") && outputStr.indexOf("<html") >= 0) {
				outputStr = outputStr.substring(outputStr.indexOf("<html"));
			}
			
			// Cuts after the first "</html>", dropping anything that follows. A page without
			// these tags is shown as it came.
			if (!outputStr.endsWith("</html>") && outputStr.indexOf("</html>") >= 0) {
				outputStr = outputStr.substring(0, outputStr.indexOf("</html>") + "</html>".length());
			}

			wv.loadDataWithBaseURL(null, outputStr, "text/html", "UTF-8", null);
			
			getControl().setLayoutParams(
					new AbsoluteLayout.LayoutParams(
							getMetadata().getWidth(),
							getMetadata().getHeight(),
							getMetadata().getLeft(),
							getMetadata().getTop()));

			getControl().setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
			((ObservableScrollView) getControl()).addView(wv, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
			((ObservableScrollView) getControl()).setScrollViewListener(this);
			
			if (getMetadata().getButtonCommand() != null
					&& getMetadata().getButtonCommand().trim()
							.length() > 0) {
				String txtCommand = getMetadata()
						.getButtonCommand();
				if (txtCommand
						.toLowerCase()
						.startsWith("enablebutton_")) {
					// Util.split gets the text between the first and second underscore, with "#":
					// "EnableButton_12#13" passes "12#13".
					bindIdListToEnable = Util
							.split(txtCommand
											.split("_")[1],
									"#");
				} else {
					bindIdListToEnable = null;
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
    @Override
	public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
    	mScrollY = scrollView.getScrollY();
        // The read check runs when scrolling down brings the bottom of the page into view.
        if(y > oldy && y + scrollView.getHeight() >= scrollView.getChildAt(0).getHeight()) {
        	checkIsRead();
        }
    }

    /**
     * Only the first listed id is enabled, and only if its tag is an ImageButtonBinder. This may
     * run on every downward scroll at the bottom, and an exception from the lookup is printed and
     * ignored.
     */
    public void checkIsRead() {
    	try {
			if (bindIdListToEnable != null
					&& bindIdListToEnable.length >= 1) {
				ComponentState meta = Session.getInstance()
						.getStateById(bindIdListToEnable[0]);
				if (meta.getTag() instanceof ImageButtonBinder) {
					((ImageButtonBinder) meta.getTag()).setMeEnabled(true);
				}
			}
    	} catch (Exception ex) {
    		ex.printStackTrace();
    	}
    }
}
