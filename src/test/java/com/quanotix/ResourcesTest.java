/*
 * Inflates every layout declared in R.layout into a fresh FrameLayout under Robolectric, failing
 * with the layout's field name when one yields no children. The final check that more than 60
 * layouts were visited keeps an empty field list from passing silently.
 */
package com.quanotix;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.xuedaibao.sp2p.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
	/** Every layout of the app inflates with the views that it names. */
	@Test
	public void everyLayoutInflates() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LayoutInflater inflater = LayoutInflater.from(activity);
		int count = 0;
		// getFields returns the public static int fields, and getInt(null) reads each static value
		// as the layout id.
		for (Field f : R.layout.class.getFields()) {
			FrameLayout parent = new FrameLayout(activity);
			inflater.inflate(f.getInt(null), parent, true);
			assertTrue(f.getName(), parent.getChildCount() > 0);
			count++;
		}
		assertTrue(count > 60);
	}
}
