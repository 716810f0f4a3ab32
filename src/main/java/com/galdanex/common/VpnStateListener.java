/*
 * Has one method, so a lambda or method reference can implement it.
 */
package com.galdanex.common;

/**
 * Told by VpnStateManager each time the VPN state is set.
 */
public interface VpnStateListener {
	void onFilterToggled(boolean enabled);
}
