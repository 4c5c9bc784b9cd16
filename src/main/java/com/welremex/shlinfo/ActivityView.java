package com.welremex.shlinfo;

/**
 * The activity that shows the server's form. The form stays on screen while a request is
 * waiting, so the splash is never shown here.
 */
public class ActivityView extends ActivityBase {

	@Override
	protected void setSplashImage() {
	}
}
