/*
 * Reads the installed version name and shows a toast on platforms older than the VpnService level.
 */
package com.galdanex.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import com.ruwiops.mbksjso.R;

public class VersionUtils {
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// A failed package lookup yields an empty string rather than null.
			return "";
		}
	}

	/**
	 * VpnService exists from API 14 on; below that the user is told so.
	 */
	public static void checkVersion(Activity activity) {
		// Only SDK levels 13 and below show the toast; nothing happens otherwise.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			Toast.makeText(activity, R.string.version_too_low, Toast.LENGTH_LONG).show();
	}
}
