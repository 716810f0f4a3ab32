/*
 * Drives the main screen under Robolectric, from the splash to a running tunnel. launch waits for
 * the worker handler, and click flips the switch and idles the worker looper. switchOnWithConsent
 * answers the consent dialog and runs VpnRouterService by hand. Because VpnStateManager is shared,
 * tearDown turns it off after each test.
 */
package com.galdanex.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.ParcelFileDescriptor;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdanex.common.DisplayUtils;
import com.galdanex.common.VpnStateManager;
import com.galdanex.services.VpnRouterService;
import com.galdanex.shadows.ShadowVpnServiceBuilder;
import com.ruwiops.mbksjso.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVpnService;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** The main screen, opened by the launcher's splash. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	/**
	 * Opens the main screen as the splash does, after 1200 ms of main-looper time.
	 */
	private void launch() throws InterruptedException {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1200));
		controller = Robolectric.buildActivity(MainActivity.class, shadowOf(welcome).getNextStartedActivityForResult().intent).setup();
		main = controller.get();
		// The worker thread sets messageHandler, so this polls until it appears before any click.
		while (main.messageHandler == null)
			Thread.sleep(10);
	}

	/**
	 * on means the button offers closing and the description reads opened.
	 */
	private void assertTexts(boolean on) {
		assertEquals(main.getString(on ? R.string.btn_close_text : R.string.btn_open_text),
				((TextView) main.findViewById(R.id.btn_master)).getText().toString());
		assertEquals(main.getString(on ? R.string.opened_text : R.string.closed_text),
				((TextView) main.findViewById(R.id.txv_state_discription)).getText().toString());
	}

	@After
	public void tearDown() {
		controller.destroy();
		// Resets the shared flag, which also notifies any listener still registered, so the next
		// test starts off.
		VpnStateManager.getInstance().setVpnEnabled(false);
	}

	@Test
	public void showsStateVersionAndPlacesTexts() throws InterruptedException {
		launch();
		assertTexts(false);
		assertEquals("版本号：1.0", ((TextView) main.findViewById(R.id.version)).getText().toString());
		View image = main.findViewById(R.id.imgv_center);
		View state = main.findViewById(R.id.txv_state_discription);
		// The description starts exactly 240 dp below the image's top, and the next line checks
		// that this clears the image.
		assertEquals(image.getTop() + DisplayUtils.dpToPx(main, 240), state.getTop());
		assertTrue(state.getTop() >= image.getBottom());
		controller.windowFocusChanged(true);
		RelativeLayout.LayoutParams title = (RelativeLayout.LayoutParams) main.findViewById(R.id.txv_title).getLayoutParams();
		// The title's top margin is 83 dp minus the status bar's dp height, in px; with a 25 dp
		// bar that is 58 dp.
		assertEquals(DisplayUtils.dpToPx(main, 83 - DisplayUtils.getStatusBarHeight(main)), title.topMargin);

		// Back is consumed and only moves the task behind others; the activity does not finish.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(shadowOf(main).isTaskMovedToBack());
		assertFalse(main.isFinishing());
	}

	/** Clicks the switch: the texts flip at once, the worker acts 200 ms later. */
	private void click(boolean on) {
		main.findViewById(R.id.btn_master).performClick();
		assertTexts(on);
		// Runs the worker looper 200 ms ahead, so the delayed start or stop message is handled.
		shadowOf(main.messageHandler.getLooper()).idleFor(Duration.ofMillis(200));
	}

	/** Switches on, answers the VPN consent with OK and runs the service that this starts. */
	private ServiceController<VpnRouterService> switchOnWithConsent() {
		click(true);
		Intent consent = shadowOf(main).getNextStartedActivityForResult().intent;
		// From here VpnService.prepare reports consent, so the builder's establish returns a
		// descriptor instead of null.
		ShadowVpnService.setPrepareResult(null);
		// OK turns the state on and starts VpnRouterService, which is then created and started
		// here by hand with startId 1.
		shadowOf(main).receiveResult(consent, Activity.RESULT_OK, null);
		assertTrue(VpnStateManager.getInstance().isVpnEnabled());
		Intent started = shadowOf(main).getNextStartedService();
		assertEquals(VpnRouterService.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildService(VpnRouterService.class, started).create().startCommand(0, 1);
	}

	/** The Router thread, once it runs the native router. */
	private static Thread router(VpnRouterService service) throws InterruptedException {
		Thread router = ReflectionHelpers.getField(service, "routerThread");
		// Polls every 10 ms for up to 500 tries, about 5 s; a thread not yet started or already
		// finished has an empty stack.
		for (int i = 0; i < 500; i++) {
			StackTraceElement[] stack = router.getStackTrace();
			if (stack.length > 0 && stack[0].getMethodName().equals("startTunnel"))
				return router;
			Thread.sleep(10);
		}
		throw new AssertionError("the Router thread never ran the native router");
	}

	@Test
	public void switchOnWithConsentRunsTheTunnelUntilDestroyed() throws InterruptedException {
		launch();
		ServiceController<VpnRouterService> service = switchOnWithConsent();
		// These values are recorded by ShadowVpnServiceBuilder when the service builds its
		// interface.
		assertEquals("26.26.26.26/32", ShadowVpnServiceBuilder.address);
		assertEquals("0.0.0.0/0", ShadowVpnServiceBuilder.route);
		Thread router = router(service.get());
		// By now event 1000 has been logged; after destroy, 1001 is expected.
		assertTrue(ShadowLog.getLogsForTag("umeng").stream().anyMatch(item -> item.msg.equals("event 1000")));
		ParcelFileDescriptor tunnel = ReflectionHelpers.getField(service.get(), "tunnelFd");

		// Destroying the service must end the router thread within 2 s, close the tunnel, turn the
		// state off and reset the texts.
		service.destroy();
		router.join(2000);
		assertFalse(router.isAlive());
		assertThrows(IllegalStateException.class, tunnel::getFd);
		assertFalse(VpnStateManager.getInstance().isVpnEnabled());
		assertTexts(false);
		assertTrue(ShadowLog.getLogsForTag("umeng").stream().anyMatch(item -> item.msg.equals("event 1001")));
	}

	@Test
	public void vpnDisabledClosesTheTunnelAndStopsTheService() throws InterruptedException {
		launch();
		ServiceController<VpnRouterService> service = switchOnWithConsent();
		router(service.get());
		ParcelFileDescriptor tunnel = ReflectionHelpers.getField(service.get(), "tunnelFd");
		// Listeners run on the calling thread, so the service has already closed the tunnel and
		// stopped itself when this returns.
		VpnStateManager.getInstance().setVpnEnabled(false);
		assertThrows(IllegalStateException.class, tunnel::getFd);
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		assertTexts(false);
		service.destroy();
	}

	@Test
	public void consentRefusedTurnsTheScreenBackOff() throws InterruptedException {
		launch();
		click(true);
		Intent consent = shadowOf(main).getNextStartedActivityForResult().intent;
		// A cancelled consent reverts the texts and leaves the state off, with no service started.
		shadowOf(main).receiveResult(consent, Activity.RESULT_CANCELED, null);
		assertTexts(false);
		assertFalse(VpnStateManager.getInstance().isVpnEnabled());
		assertNull(shadowOf(main).getNextStartedService());
	}

	@Test
	public void switchOffAndOnWhileUpOnlyFlipsTheFilter() throws InterruptedException {
		// Set before launch, so the screen opens in the on state.
		VpnStateManager.getInstance().setVpnEnabled(true);
		launch();
		assertTexts(true);
		click(false);
		click(true);
		assertTrue(VpnStateManager.getInstance().isVpnEnabled());
		// With the state already on, switching back on asks for no consent and starts no service.
		assertNull(shadowOf(main).getNextStartedActivityForResult());
		assertNull(shadowOf(main).getNextStartedService());
	}

	@Test
	public void serviceWithoutConsentStopsAndShowsOff() throws InterruptedException {
		VpnStateManager.getInstance().setVpnEnabled(true);
		launch();
		// Started without the consent step, so establish gets no tunnel and the service turns the
		// state off and stops itself.
		VpnRouterService service = Robolectric.buildService(VpnRouterService.class).create().startCommand(0, 1).get();
		assertFalse(VpnStateManager.getInstance().isVpnEnabled());
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertTexts(false);
	}
}
