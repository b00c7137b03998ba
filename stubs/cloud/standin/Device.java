// Stand-in for a device: its identity (did, model, the 8-character lanPin of the LAN link and the
// 32-character pin that binding proves), its attribute values, and who it is bound to. The cloud
// forwards the app's query and opt messages to it and sends its pushes on to the app.
package standin;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Device {
	public final String did;
	public final String model;
	public final String lanPin;
	public final String pin;
	public volatile String name;
	public volatile boolean online = true;
	public volatile int order;
	public final Map<String, String> values = new ConcurrentHashMap<String, String>();
	/** Firmware: [0] the module's, [1] the device's, as current version and offered new version. */
	public final String[] version = { "1.0.0", "1.0.0" };
	public final String[] newVersion = { "", "" };
	/** When each version in newVersion, or else in version, came out, in milliseconds. */
	public final long[] versionTime = { System.currentTimeMillis(), System.currentTimeMillis() };
	/** How the next upgrade ends: "success", "fail", or "stall" (no progress after the start). */
	public volatile String otaOutcome = "success";
	/** Each value the device took: time (seconds), aid and value. */
	public final List<JSONObject> history = new CopyOnWriteArrayList<JSONObject>();
	/** The data an app saved for the device, with the time it was saved. */
	public volatile JSONObject privateData;
	/** The bound users, the host first. */
	public final List<Cloud.User> users = new CopyOnWriteArrayList<Cloud.User>();

	public Device(String did, String model, String name) {
		this.did = did;
		this.model = model;
		this.name = name;
		this.lanPin = Cloud.hex(8);
		this.pin = Cloud.hex(32);
	}

	/** The answer to a query or opt message: the values asked or changed. */
	synchronized JSONObject answer(JSONObject msg) throws Exception {
		JSONObject reply = new JSONObject().put("mid", msg.optString("mid")).put("from", did);
		if (!online) {
			return reply.put("code", 3001);
		}
		JSONObject as = new JSONObject();
		if ("opt".equals(msg.optString("cmd"))) {
			JSONObject set = msg.optJSONObject("as");
			for (String aid : set == null ? new java.util.ArrayList<String>() : iterable(set)) {
				record(aid, set.getString(aid));
				as.put(aid, set.getString(aid));
			}
		} else {
			for (Map.Entry<String, String> e : values.entrySet()) {
				as.put(e.getKey(), e.getValue());
			}
		}
		return reply.put("code", 0).put("as", as);
	}

	/** Takes a value and keeps it in the history. */
	public void record(String aid, String value) throws Exception {
		values.put(aid, value);
		history.add(new JSONObject().put("time", System.currentTimeMillis() / 1000).put("aid", aid).put("value", value));
	}

	/** A version entry of the version requests: type 0 module, 1 device. */
	JSONObject versionInfo(int type) throws Exception {
		return new JSONObject().put("did", did).put("otaType", type).put("ver", version[type]).put("newVer", newVersion[type])
				.put("info", newVersion[type].isEmpty() ? "" : "Improvements").put("ts", String.valueOf(versionTime[type])).put("cancel", 1);
	}

	/** Runs the upgrade of the module (0) or the device (1), reporting each step through report. */
	void upgrade(final int type, final Cloud.Push report) {
		Cloud.thread("ota", () -> {
			try {
				int[][] steps = "stall".equals(otaOutcome) ? new int[][] { { 1, 0 } }
						: "fail".equals(otaOutcome) ? new int[][] { { 1, 0 }, { 2, 50 }, { 4, 50 } }
						: new int[][] { { 1, 0 }, { 2, 50 }, { 3, 100 }, { 5, 0 }, { 6, 50 }, { 7, 100 } };
				for (int[] step : steps) {
					Thread.sleep(300);
					if (step[0] == 7) {
						version[type] = newVersion[type];
						newVersion[type] = "";
					}
					report.send(new JSONObject().put("cmd", "otaPost").put("from", did).put("status", step[0])
							.put("percent", step[1]).put("type", type).put("version", version[type]));
				}
			} catch (Exception e) {
				// the app went away
			}
		});
	}

	static List<String> iterable(JSONObject json) {
		List<String> keys = new java.util.ArrayList<String>();
		java.util.Iterator<String> it = json.keys();
		while (it.hasNext()) {
			keys.add(it.next());
		}
		return keys;
	}
}
