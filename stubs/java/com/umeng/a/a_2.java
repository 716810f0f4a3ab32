// Stand-in for an analytics SDK setting: no server, the call is logged.
package com.umeng.a;

import android.util.Log;

public class a_2 {
	public static void a(boolean value) {
		Log.i("umeng", "a_2.a " + value);
	}
}
