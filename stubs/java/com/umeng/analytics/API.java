// Stand-in for the analytics SDK's start-up call: no server, the call is logged.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class API {
	public static void umeng(Context context) {
		Log.i("umeng", "API.umeng " + context.getClass().getSimpleName());
	}
}
