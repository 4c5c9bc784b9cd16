/*
 * Follows a cold start: the launcher shows a splash with an image, the version and a loading bar,
 * and then fetches /app. It then sends INIT with the screen size, current version and language,
 * after which ActivityView lays out the first form where the server placed it.
 */
package com.welremex.shlinfo;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.welremex.host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	private final Host host = new Host();

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void launcherShowsTheSplashThenTheViewShowsTheFirstForm() throws Exception {
		host.serve("stubs/forms").launch();
		final String splash = Host.describe(host.launcher.get().findViewById(android.R.id.content), "");
		assertTrue(splash, splash.contains("ImageView") && splash.contains("TextView \"Version 1.0\"") && splash.contains("LoadingBar"));

		assertNotNull(host.awaitRequest("GET /app"));
		final String init = host.awaitRequest("INIT ");
		// SW and SH carry the screen size, CUR_VER the app version and SL the language.
		assertTrue(init, init.contains("SW=480") && init.contains("SH=800") && init.contains("CUR_VER=1") && init.contains("SL=en-US"));

		assertTrue(host.view.get() instanceof ActivityView);
		final String screen = host.screen();
		// host.screen lists each view as its type, its text and [x,y width x height].
		assertTrue(screen, screen.contains("TextView \"Hello from the server\" [20,40 440x50]"));
		assertTrue(screen, screen.contains("EditText \"\" [20,120 440x60]"));
		assertTrue(screen, screen.contains("\"Send\" [20,220 200x70]"));
	}
}
