/*
 * Runs the whole app once under Robolectric with native graphics. Host starts the server on a form
 * folder and launches the app; the test then prints the view tree, renders the root view to a PNG,
 * and prints every line the server logged. The finally block stops the host even when the launch
 * fails.
 */
package com.welremex.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: runs the app against the stand-in serving -Dforms (stubs/forms by default), prints
 * what the screen shows and saves it as target/screen.png. It asserts nothing; the README's start
 * command runs it, the test command does not.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

	@Test
	public void run() throws Exception {
		final Host host = new Host();
		try {
			host.serve(System.getProperty("forms", "stubs/forms")).launch();
			final View root = host.content().getRootView();
			System.out.println("The screen shows:\n" + Host.describe(root, ""));
			// Bitmap sizes below 1 are rejected, so a root that was never laid out still yields a
			// 1x1 image.
			final Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
				// PNG is lossless, so the quality argument has no effect here.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Saved target/screen.png");
			System.out.println("The stand-in received:\n" + String.join("\n", host.requests));
		} finally {
			host.stop();
		}
	}
}
