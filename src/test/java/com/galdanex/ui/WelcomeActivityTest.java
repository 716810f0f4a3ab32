/*
 * Checks the splash's timing and hand-off, the order of the analytics calls each screen makes, and
 * the low-SDK warning, with the main looper idled by hand.
 */
package com.galdanex.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdanex.common.VersionUtils;
import com.ruwiops.mbksjso.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** The app's start, as the launcher runs it: the splash, then the main screen. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

	@Test
	public void splashOpensMainScreenAfter1200ms() {
		// Taken before setup, so the 1200 ms is counted from creation.
		long created = SystemClock.uptimeMillis();
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// The splash view is the content root's first child, a TextView showing the app name.
		TextView splash = (TextView) ((ViewGroup) welcome.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(welcome.getString(R.string.app_name), splash.getText().toString());
		assertTrue(welcome.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

		// Idles to 1 ms short of the deadline: created at 100 with now at 100 gives 1199 ms, and
		// if setup took 5 ms it gives 1194.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(created + 1199 - SystemClock.uptimeMillis()));
		assertNull(shadowOf(welcome).peekNextStartedActivity());
		assertFalse(welcome.isFinishing());
		// The final millisecond starts MainActivity with fade animations and finishes the splash.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(R.anim.fade_in, shadowOf(welcome).getPendingTransitionEnterAnimationResourceId());
		assertEquals(R.anim.fade_out, shadowOf(welcome).getPendingTransitionExitAnimationResourceId());
		assertTrue(welcome.isFinishing());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertEquals(main.getString(R.string.btn_open_text), ((TextView) main.findViewById(R.id.btn_master)).getText());
	}

	@Test
	public void screensReportSessionsToAnalytics() {
		// The splash is paused before the main screen is set up, as when one replaces the other.
		ActivityController<WelcomeActivity> splash = Robolectric.buildActivity(WelcomeActivity.class).setup().pause();
		Robolectric.buildActivity(MainActivity.class).setup();
		String log = "";
		// Joins every umeng-tagged message with a trailing semicolon, so order can be checked by
		// substring.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("umeng"))
			log += item.msg + ";";
		// Creation logs API.umeng and then Dma.i; on the main screen the update calls follow, all
		// before resume.
		assertTrue(log, log.startsWith("API.umeng WelcomeActivity;Dma.i WelcomeActivity;"));
		assertTrue(log, log.contains("resume WelcomeActivity;pause WelcomeActivity;"));
		assertTrue(log, log.contains("API.umeng MainActivity;Dma.i MainActivity;update.b false;update check: no update;resume MainActivity;"));
	}

	@Test
	public void checkVersionWarnsBelowApi14Only() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// No toast appears at the test's own SDK level.
		assertNull(ShadowToast.getLatestToast());
		int sdk = Build.VERSION.SDK_INT;
		// SDK_INT is static final and is patched to 13 through reflection, then restored in
		// finally so later tests see the real level.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 13);
		try {
			VersionUtils.checkVersion(welcome);
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
		assertEquals(welcome.getString(R.string.version_too_low), ShadowToast.getTextOfLatestToast());
	}
}
