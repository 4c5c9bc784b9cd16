/*
 * Stores an incoming sessionId extra in Session.LAUNCH_PARAMETER before the base onCreate runs, so
 * the value is already in place during that start. Without the extra, the field keeps whatever
 * value it had.
 */
package com.welremex.shlinfo;

import android.os.Bundle;

import com.welremex.state.Session;

/**
 * The launcher activity: shows the splash while the session starts. A "sessionId" extra (the
 * "switch" button command) is sent to the server as USERLOGINDATA.
 */
public class ActivityLauncher extends ActivityBase {

	@Override
	public void onCreate(final Bundle icicle) {
		final String sessionId = getIntent().getStringExtra("sessionId");
		if (sessionId != null)
			Session.LAUNCH_PARAMETER = sessionId;
		super.onCreate(icicle);
	}
}
