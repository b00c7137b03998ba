// Stand-in for the cloud's device, sharing, group and message requests (part of Cloud).
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;

class DeviceRoutes {
	/** A group of devices of one user. */
	static class Group {
		int id;
		String name;
		List<String> dids = new CopyOnWriteArrayList<String>();
		Cloud.User owner;
	}

	static final AtomicInteger nextGroup = new AtomicInteger(1);

	static Device bound(Cloud cloud, String did, Cloud.User u) throws Cloud.Failure {
		Device d = cloud.device(did);
		if (d == null || !d.users.contains(Cloud.need(u))) {
			throw new Cloud.Failure(3001);
		}
		return d;
	}

	/** Whether pin is the hex of timestamp encrypted with the device's pin. */
	static boolean provesPin(Device d, String pin, String timestamp) {
		byte[] enc = Frames.crypt(Cipher.ENCRYPT_MODE, timestamp.getBytes(StandardCharsets.US_ASCII), d.pin);
		return Frames.hex(enc).equalsIgnoreCase(pin);
	}

	static JSONArray array(List<String> list) {
		return new JSONArray(list);
	}

	static void install(final Cloud cloud) {
		String v2 = "/v2.0";
		cloud.route("GET", v2 + "/app/devices", (m, b, u) -> {
			JSONArray devs = new JSONArray();
			for (Device d : cloud.devices) {
				if (d.users.contains(Cloud.need(u))) {
					devs.put(new JSONObject().put("did", d.did).put("name", d.name).put("online", d.online ? 1 : 0)
							.put("model", d.model).put("modelId", d.model).put("lanPin", d.lanPin).put("order", d.order));
				}
			}
			JSONArray group = new JSONArray();
			for (Group g : cloud.groups.values()) {
				if (g.owner == u) {
					group.put(new JSONObject().put("id", g.id).put("name", g.name).put("dids", array(g.dids)));
				}
			}
			return Cloud.ok().put("devs", devs).put("group", group);
		});
		cloud.route("GET", v2 + "/app/device/desc/(\\w+)", (m, b, u) -> {
			JSONObject models = new JSONObject(new String(Files.readAllBytes(Paths.get(Cloud.DATA + "models.json")), StandardCharsets.UTF_8));
			if (!models.has(m.group(1))) {
				throw new Cloud.Failure(3001);
			}
			return Cloud.ok().put("data", models.getJSONArray(m.group(1)));
		});
		cloud.route("POST", v2 + "/app/bind/(\\w+)", (m, b, u) -> {
			Device d = cloud.device(m.group(1));
			if (d == null || !provesPin(d, b.optString("pin"), b.optString("timestamp"))) {
				throw new Cloud.Failure(3001);
			}
			if (!d.users.contains(Cloud.need(u))) {
				d.users.add(u);
			}
			return Cloud.ok();
		});
		cloud.route("GET", v2 + "/app/bind/(\\w+)", (m, b, u) -> {
			Device d = cloud.shares.remove(m.group(1));
			if (d == null) {
				throw new Cloud.Failure(3002);
			}
			if (!d.users.contains(Cloud.need(u))) {
				d.users.add(u);
			}
			return Cloud.ok();
		});
		cloud.route("GET", v2 + "/app/share/(\\w+)", (m, b, u) -> {
			Device d = bound(cloud, m.group(1), u);
			String sk = Cloud.hex(32);
			cloud.shares.put(sk, d);
			return Cloud.ok().put("sk", sk);
		});
		cloud.route("POST", v2 + "/app/unbind/(\\w+)", (m, b, u) -> {
			Device d = bound(cloud, m.group(1), u);
			String other = b.has("usr") ? b.getString("usr") : b.optString("host", null);
			d.users.remove(other == null ? u : cloud.user(other));
			return Cloud.ok();
		});
		cloud.route("POST", v2 + "/app/unbind/(\\w+)/(\\w+)", (m, b, u) -> {
			bound(cloud, m.group(2), u).users.remove(u);
			return Cloud.ok();
		});
		cloud.route("PUT", v2 + "/app/device/(\\w+)", (m, b, u) -> {
			Device d = bound(cloud, b.has("sid") ? b.getString("sid") : m.group(1), u);
			d.name = b.getString("name");
			return Cloud.ok();
		});
		cloud.route("POST", v2 + "/app/reset/(\\w+)", (m, b, u) -> {
			Device d = bound(cloud, m.group(1), u);
			if (!d.pin.equals(b.optString("pin")) && !provesPin(d, b.optString("pin"), b.optString("timestamp"))) {
				throw new Cloud.Failure(3001);
			}
			d.users.clear();
			return Cloud.ok();
		});
		cloud.route("POST", v2 + "/app/transfer", (m, b, u) -> {
			Device d = bound(cloud, b.optString("did"), u);
			Cloud.User to = cloud.user(b.optString("to"));
			if (to == null || d.users.get(0) != u) {
				throw new Cloud.Failure(2003);
			}
			d.users.remove(to);
			d.users.add(0, to);
			return Cloud.ok();
		});
		cloud.route("POST", v2 + "/app/device/sort", (m, b, u) -> {
			for (String did : Device.iterable(b)) {
				bound(cloud, did, u).order = b.getInt(did);
			}
			return Cloud.ok();
		});
		cloud.route("GET", v2 + "/app/users/(\\w+)", (m, b, u) -> {
			Device d = bound(cloud, m.group(1), u);
			JSONArray data = new JSONArray();
			for (Cloud.User user : d.users) {
				data.put(new JSONObject().put("uid", user.uid).put("telephone", user.telephone)
						.put("nickname", user.nickname).put("host", user == d.users.get(0) ? 1 : 0));
			}
			return Cloud.ok().put("data", data);
		});
		cloud.route("POST", v2 + "/app/group", (m, b, u) -> {
			Group g = new Group();
			g.id = nextGroup.getAndIncrement();
			g.name = b.optString("name");
			g.owner = Cloud.need(u);
			JSONArray dids = b.optJSONArray("dids");
			for (int i = 0; dids != null && i < dids.length(); i++) {
				g.dids.add(dids.getString(i));
			}
			cloud.groups.put(g.id, g);
			return Cloud.ok().put("id", g.id);
		});
		cloud.route("PUT", v2 + "/app/group/(\\d+)", (m, b, u) -> {
			Group g = cloud.groups.get(Integer.valueOf(m.group(1)));
			if (g == null || g.owner != u) {
				throw new Cloud.Failure(3004);
			}
			g.name = b.optString("name", g.name);
			JSONArray dids = b.optJSONArray("dids");
			if (dids != null) {
				g.dids.clear();
				for (int i = 0; i < dids.length(); i++) {
					g.dids.add(dids.getString(i));
				}
			}
			return Cloud.ok();
		});
		cloud.route("DELETE", v2 + "/app/group/(\\d+)", (m, b, u) -> {
			Group g = cloud.groups.get(Integer.valueOf(m.group(1)));
			if (g == null || g.owner != u) {
				throw new Cloud.Failure(3004);
			}
			cloud.groups.remove(g.id);
			return Cloud.ok();
		});
		cloud.route("POST", v2 + "/app/offMsgs", (m, b, u) -> {
			List<JSONObject> kept = cloud.offline.getOrDefault(Cloud.need(u), new CopyOnWriteArrayList<JSONObject>());
			JSONArray data = new JSONArray();
			int count = b.optInt("count", 50);
			while (!kept.isEmpty() && data.length() < count) {
				data.put(kept.remove(0));
			}
			return Cloud.ok().put("data", data).put("rest", kept.size());
		});
		cloud.route("GET", v2 + "/app/devices/version", (m, b, u) -> {
			JSONArray data = new JSONArray();
			for (Device d : cloud.devices) {
				if (d.users.contains(Cloud.need(u))) {
					data.put(d.versionInfo(0)).put(d.versionInfo(1));
				}
			}
			return Cloud.ok().put("data", data);
		});
		cloud.route("GET", v2 + "/app/device/version/(\\w+)", (m, b, u) -> {
			Device d = bound(cloud, m.group(1), u);
			return Cloud.ok().put("module", d.versionInfo(0)).put("device", d.versionInfo(1));
		});
	}
}
