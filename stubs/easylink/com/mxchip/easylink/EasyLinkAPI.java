// Stand-in for the vendor EasyLink library's EasyLinkAPI (called members only). Instead of the
// radio, it hands SSID, password and extra data over loopback to a device stand-in listening on
// TCP PORT as one JSON line, and calls onFTCfinished with the line the device answers.
package com.mxchip.easylink;

import android.content.Context;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

public class EasyLinkAPI {
	public static int PORT = 8000;
	private volatile boolean running;

	public EasyLinkAPI(Context context) {
	}

	public void startEasyLink_FTC(Context context, final String ssid, final String pwd, final String extraData,
			final FTCListener listener) {
		running = true;
		new Thread("EasyLink") {
			@Override
			public void run() {
				while (running) {
					try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), PORT)) {
						JSONObject setup = new JSONObject().put("ssid", ssid).put("pwd", pwd).put("extra", extraData);
						OutputStream out = socket.getOutputStream();
						out.write((setup + "\n").getBytes("UTF-8"));
						out.flush();
						String answer = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8")).readLine();
						if (answer != null && running) {
							listener.onFTCfinished(socket.getInetAddress().getHostAddress(), answer);
							return;
						}
					} catch (Exception e) {
						// no device is listening yet: try again
					}
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		}.start();
	}

	public void stopEasyLink() {
		running = false;
	}

	public void stopFTC() {
		running = false;
	}
}
