/*
 * Holds one process-wide enabled flag and passes each set to the registered listeners in
 * registration order.
 */
package com.galdanex.common;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide VPN state, shared by the main and worker threads; listeners are called on the
 * thread that sets the state.
 */
public class VpnStateManager {
	private static final VpnStateManager instance = new VpnStateManager();
	private final CopyOnWriteArrayList<VpnStateListener> listeners = new CopyOnWriteArrayList<VpnStateListener>();
	private volatile boolean vpnEnabled = false;

	public static VpnStateManager getInstance() {
		return instance;
	}

	public void addListener(VpnStateListener listener) {
		// An equal listener already present is not added again, so it is called once per set.
		listeners.addIfAbsent(listener);
	}

	public void removeListener(VpnStateListener listener) {
		listeners.remove(listener);
	}

	public void setVpnEnabled(boolean enabled) {
		// Written before notifying, so a listener reading isVpnEnabled sees the new value;
		// listeners are called even when it is unchanged.
		vpnEnabled = enabled;
		for (VpnStateListener listener : listeners)
			listener.onFilterToggled(enabled);
	}

	public boolean isVpnEnabled() {
		return vpnEnabled;
	}
}
