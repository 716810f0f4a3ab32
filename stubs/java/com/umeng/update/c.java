// Stand-in for the update service: no server; the check is logged and finds no update.
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class c {
	public static void b(boolean value) {
		Log.i("umeng", "update.b " + value);
	}

	public static void a(Context context) {
		Log.i("umeng", "update check: no update");
	}
}
