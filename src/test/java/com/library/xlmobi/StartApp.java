/*
 * Launches MainActivity from a MAIN/LAUNCHER intent, waits for the task square to load, then
 * prints every text in the window and saves a drawing of it as a PNG under target.
 */
package com.library.xlmobi;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** Starts the app (run only by: mvn -q test -Dtest=StartApp): prints the window's texts, writes target/app.png. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp")
public class StartApp extends AppTest {
	@Test
	public void start() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		final MainActivity a = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
		final ListView list = (ListView) a.tabs.get(0).view.findViewById(R.id.listview);
		// Loaded means the adapter holds rows beyond its header and footer views.
		assertTrue("task square filled", idleUntil(() -> list.getAdapter() != null
				&& list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount()));
		View decor = a.getWindow().getDecorView();
		for (String t : texts(decor, true)) System.out.println(t);
		// NATIVE graphics mode makes draw produce real pixels, and the qualifiers fix the window
		// at 360 by 780 dp.
		Bitmap b = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(b));
		try (FileOutputStream out = new FileOutputStream("target/app.png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("window picture: target/app.png");
	}
}
