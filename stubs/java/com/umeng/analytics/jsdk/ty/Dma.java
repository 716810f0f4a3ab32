// Stand-in for the ad SDK's start-up call: no server, no ads; the call is logged.
package com.umeng.analytics.jsdk.ty;

import android.content.Context;
import android.util.Log;

public class Dma {
	public static void i(Context context) {
		Log.i("umeng", "Dma.i " + context.getClass().getSimpleName());
	}
}
