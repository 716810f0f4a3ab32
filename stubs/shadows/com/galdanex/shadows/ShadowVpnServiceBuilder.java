// Stand-in for the device's VPN interface, which Robolectric lacks: addAddress and addRoute record
// their values, and establish hands out one end of a pipe as the tun device once the app has consent.
package com.galdanex.shadows;

import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.IOException;

@Implements(VpnService.Builder.class)
public class ShadowVpnServiceBuilder {
	public static String address;
	public static String route;
	@RealObject
	private VpnService.Builder builder;

	/**
	 * No check is made here, unlike Android, whose addAddress throws IllegalArgumentException for
	 * a bad address or prefix.
	 */
	@Implementation
	protected VpnService.Builder addAddress(String address, int prefixLength) {
		ShadowVpnServiceBuilder.address = address + "/" + prefixLength;
		return builder;
	}

	@Implementation
	protected VpnService.Builder addRoute(String address, int prefixLength) {
		route = address + "/" + prefixLength;
		return builder;
	}

	@Implementation
	protected ParcelFileDescriptor establish() throws IOException {
		if (VpnService.prepare(RuntimeEnvironment.getApplication()) != null)
			return null;
		return ParcelFileDescriptor.createPipe()[0];
	}
}
