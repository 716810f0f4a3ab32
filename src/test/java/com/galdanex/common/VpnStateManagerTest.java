/*
 * Checks that VpnStateManager registers a listener once and stops calling it after removal.
 */
package com.galdanex.common;

import static org.junit.Assert.*;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class VpnStateManagerTest {

	@Test
	public void listenerAddedTwiceHearsOnceUntilRemoved() {
		// The singleton keeps its listeners and flag across tests in the same process.
		VpnStateManager manager = VpnStateManager.getInstance();
		List<Boolean> heard = new ArrayList<Boolean>();
		// Each notification appends the flag to heard.
		VpnStateListener listener = heard::add;
		manager.addListener(listener);
		manager.addListener(listener);
		manager.setVpnEnabled(true);
		assertEquals(List.of(true), heard);
		assertTrue(manager.isVpnEnabled());

		manager.removeListener(listener);
		manager.setVpnEnabled(false);
		assertEquals(List.of(true), heard);
		assertFalse(manager.isVpnEnabled());
	}
}
