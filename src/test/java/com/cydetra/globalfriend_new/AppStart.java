package com.cydetra.globalfriend_new;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (see README): runs the launcher activity under Robolectric against the backend
 * stand-in, follows the activities the app opens, prints each screen's name and visible texts and
 * saves a PNG of each under target/screens/. Left out of the test run; started by name.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

	@Test
	public void start() throws Exception {
		File dir = new File("target/screens");
		dir.mkdirs();
		launch();
		int shown = 0;
		long quietUntil = System.currentTimeMillis() + Long.getLong("start.seconds", 8) * 1000;
		while (System.currentTimeMillis() < quietUntil) {
			settle(200);
			try {
				waitFor(Activity.class);
			} catch (AssertionError nothingNew) {
				// no further screen
			}
			for (; shown < started.size(); shown++) {
				ActivityController<? extends Activity> c = started.get(shown);
				settle(500);
				show(c.get(), new File(dir, shown + "-" + c.get().getClass().getSimpleName() + ".png"));
			}
		}
	}

	private void show(Activity a, File png) throws Exception {
		System.out.println("== screen: " + a.getClass().getName());
		System.out.println(screenText(a));
		View root = a.getWindow().getDecorView();
		int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		try (FileOutputStream out = new FileOutputStream(png)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("(saved " + png + ")");
	}
}
