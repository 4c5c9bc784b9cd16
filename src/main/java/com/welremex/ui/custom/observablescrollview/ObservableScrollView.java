/*
 * Forwards each scroll change to an optional listener after the ScrollView's own handling, passing
 * itself along with the new and old offsets. With no listener set, scrolling behaves exactly as in
 * a plain ScrollView.
 */
package com.welremex.ui.custom.observablescrollview;

import android.content.Context;
import android.widget.ScrollView;

/**
 * A ScrollView that reports its scroll changes to a ScrollViewListener.
 */
public class ObservableScrollView extends ScrollView {
	private ScrollViewListener scrollViewListener = null;

	public ObservableScrollView(Context context) {
		super(context);
	}

	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}
}
