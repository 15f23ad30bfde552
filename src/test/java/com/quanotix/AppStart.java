/*
 * Boots MainActivity against the stub data as a JUnit method so it runs from the test runner, then
 * reports what the Home tab shows: the screen texts, the ad pager's page count, any open dialog's
 * texts and a PNG rendering of the decor view.
 */
package com.quanotix;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.quanotix.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start (not a test): runs the stub server, opens MainActivity under Robolectric, lets the
 * Home tab load, prints the texts on the screen and writes target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart extends StubCase {
	@Test
	public void start() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		View screen = main.getWindow().getDecorView();
		System.out.println("=== Screen texts ===\n" + texts(screen));
		// The pager must already hold an adapter from the Home reply, since getCount is called on
		// it directly.
		android.support.v4.view.ViewPager ads = (android.support.v4.view.ViewPager) main.findViewById(com.xuedaibao.sp2p.R.id.autoLoop);
		System.out.println("=== Home ads from the stub: " + ads.getAdapter().getCount() + " pages");
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing())
			System.out.println("=== Dialog ===\n" + texts(dialog.getWindow().getDecorView()));
		// The bitmap takes the decor view's laid-out size, set by the w360dp-h640dp qualifier;
		// NATIVE graphics mode makes draw paint real pixels.
		Bitmap bm = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bm));
		// mkdirs creates target when it is absent so the FileOutputStream can open.
		new java.io.File("target").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/start.png");
	}
}
