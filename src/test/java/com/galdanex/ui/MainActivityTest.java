package com.galdanex.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdanex.common.DisplayUtils;
import com.galdanex.common.VpnStateManager;
import com.ruwiops.mbksjso.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The main screen, opened by the launcher's splash. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	private void launch() throws InterruptedException {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1200));
		controller = Robolectric.buildActivity(MainActivity.class, shadowOf(welcome).getNextStartedActivity()).setup();
		main = controller.get();
		while (main.messageHandler == null)
			Thread.sleep(10);
	}

	private void assertTexts(boolean on) {
		assertEquals(main.getString(on ? R.string.btn_close_text : R.string.btn_open_text),
				((TextView) main.findViewById(R.id.btn_master)).getText().toString());
		assertEquals(main.getString(on ? R.string.opened_text : R.string.closed_text),
				((TextView) main.findViewById(R.id.txv_state_discription)).getText().toString());
	}

	@After
	public void tearDown() {
		controller.destroy();
		VpnStateManager.getInstance().setVpnEnabled(false);
	}

	@Test
	public void showsStateVersionAndPlacesTexts() throws InterruptedException {
		launch();
		assertTexts(false);
		assertEquals("版本号：1.0", ((TextView) main.findViewById(R.id.version)).getText().toString());
		View image = main.findViewById(R.id.imgv_center);
		View state = main.findViewById(R.id.txv_state_discription);
		assertEquals(image.getTop() + DisplayUtils.dpToPx(main, 240), state.getTop());
		assertTrue(state.getTop() >= image.getBottom());
		controller.windowFocusChanged(true);
		RelativeLayout.LayoutParams title = (RelativeLayout.LayoutParams) main.findViewById(R.id.txv_title).getLayoutParams();
		assertEquals(DisplayUtils.dpToPx(main, 83 - DisplayUtils.getStatusBarHeight(main)), title.topMargin);

		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(shadowOf(main).isTaskMovedToBack());
		assertFalse(main.isFinishing());
	}
}
