/*
 * Launches the app through AppRun and clicks each bottom tab in turn. For each tab it prints the
 * visible text and renders the window's decor view into a PNG under target. Native graphics mode
 * makes the drawn bitmap hold real pixels rather than a blank image.
 */
package com.fenrafen.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.RadioGroup;

import com.fenrafen.app.home.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** The README's start: launches the app, then for each tab prints its text and writes target/tab-N.png. Not a test. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {
	@Test
	public void start() throws Exception {
		MainActivity main = AppRun.launch();
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.home_radio_button_group);
		View screen = main.getWindow().getDecorView();
		for (int i = 0; i < tabs.getChildCount(); i++) {
			tabs.getChildAt(i).performClick();
			// The pause lets the tab's background loads return and fill its views before the text
			// and picture are taken.
			AppRun.settle(1500);
			System.out.println("== tab " + i + "\n" + AppRun.visibleText(screen));
			Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(shot));
			try (FileOutputStream out = new FileOutputStream("target/tab-" + i + ".png")) {
				shot.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
	}
}
