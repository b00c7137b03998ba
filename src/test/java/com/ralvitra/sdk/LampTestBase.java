/*
 * Gives each device test a logged-in SDK whose listener is a Recorder and whose account already
 * owns a lamp.
 */
package com.ralvitra.sdk;

import com.ralvitra.CloudTestBase;

import org.junit.Before;

import standin.Device;

/** The SDK logged in, its listener recording, with a lamp bound to the user and in the device list. */
public abstract class LampTestBase extends CloudTestBase {
	protected final Recorder calls = new Recorder();
	protected Device lamp;

	@Before
	public void loggedInWithALamp() throws Exception {
		lamp = cloud.addDevice(new Device("lamp0000000000001a", "100lamp00001", "Lamp"), PHONE);
		startSdk();
		sdk.setSdkListener(calls);
		login();
		sdk.queryDeviceList();
		// Taking this call here means a subclass's first next("onQueryDeviceList") gets its own
		// call, not the setup's.
		calls.next("onQueryDeviceList");
	}
}
