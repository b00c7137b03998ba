// Stand-in for the vendor EasyLink library's FTCListener (called members only): what the device
// answered when it joined the network.
package com.mxchip.easylink;

public interface FTCListener {
	void onFTCfinished(String ip, String jsonString);

	void isSmallMTU(int mtu);
}
