/*
 * Inflates the main layout at hdpi and checks the measured sizes and margins of the centre image
 * and the switch button.
 */
package com.galdanex.ui.view;

import static org.junit.Assert.*;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup.MarginLayoutParams;

import com.ruwiops.mbksjso.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** At density 1.5, the main layout's exact px sizes and margins are taken as dp, once. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "hdpi")
public class BLViewsTest {

	@Test
	public void exactSizesAndMarginsScaleOnce() {
		View root = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.activity_main, null);
		// RelativeLayout measures each child twice, the second time with its measured width.
		root.measure(MeasureSpec.makeMeasureSpec(720, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(1280, MeasureSpec.EXACTLY));
		View image = root.findViewById(R.id.imgv_center);
		View button = root.findViewById(R.id.btn_master);
		// Each value is the layout's number times 1.5, so 200 gives 300 here; scaling twice would
		// give 450.
		assertEquals(300, image.getMeasuredWidth());
		assertEquals(300, image.getMeasuredHeight());
		// 120 × 1.5 = 180.
		assertEquals(180, ((MarginLayoutParams) image.getLayoutParams()).topMargin);
		// 160 and 48, scaled, give 240 by 72.
		assertEquals(240, button.getMeasuredWidth());
		assertEquals(72, button.getMeasuredHeight());
		// 40 × 1.5 = 60.
		assertEquals(60, ((MarginLayoutParams) button.getLayoutParams()).bottomMargin);
	}
}
