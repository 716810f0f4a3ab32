// Stand-in for the analytics SDK's session and event calls: no server, each call is logged.
package com.umeng.a;

import android.content.Context;
import android.util.Log;

public class b {
	public static void a(Context context, String event) {
		Log.i("umeng", "event " + event);
	}

	public static void a(Context context) {
		Log.i("umeng", "pause " + context.getClass().getSimpleName());
	}

	public static void b(Context context) {
		Log.i("umeng", "resume " + context.getClass().getSimpleName());
	}

	public static void a(boolean value) {
		Log.i("umeng", "b.a " + value);
	}
}
