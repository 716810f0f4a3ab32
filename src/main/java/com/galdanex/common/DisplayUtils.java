/*
 * Converts between dp and pixels using the display density, and hides an activity's action bar.
 */
package com.galdanex.common;

import android.app.Activity;
import android.content.Context;

public class DisplayUtils {
	public static int dpToPx(Context context, int dp) {
		// Rounds to the nearest pixel, so 240 dp at density 1.5 gives 360.
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * 状态栏高度，单位 dp
	 */
	public static int getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// The framework's pixel size is divided by density and rounded, so 38 px at density 1.5
		// gives 25.
		return Math.round(context.getResources().getDimensionPixelSize(id)
				/ context.getResources().getDisplayMetrics().density);
	}

	/**
	 * Hides the action bar, so that the layout's own title sits right under the status bar.
	 */
	public static void setupWindow(Activity activity) {
		activity.getActionBar().hide();
	}
}
