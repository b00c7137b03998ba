// Stand-in for the cloud's device data, timer task and infrared requests (part of Cloud): the
// statistics and history come from each device's value history, timer tasks and private data are
// kept in memory, and the IR brands and code libraries come from stubs/data/ir.json.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

class DataRoutes {
	/** Buckets of a statistic period: the date that selects the entries and the key each one sums into. */
	private static final Map<String, String[]> PERIODS = new ConcurrentHashMap<String, String[]>();

	static {
		PERIODS.put("year", new String[] { "yyyy", "yyyy-MM" });
		PERIODS.put("month", new String[] { "yyyy-MM", "yyyy-MM-dd" });
		PERIODS.put("week", new String[] { "yyyy-ww", "yyyy-MM-dd" });
		PERIODS.put("day", new String[] { "yyyy-MM-dd", "HH" });
	}

	static JSONObject ir() throws Exception {
		return new JSONObject(new String(Files.readAllBytes(Paths.get(Cloud.DATA + "ir.json")), StandardCharsets.UTF_8));
	}

	static JSONObject task(Map<String, JSONObject> tasks, String id) throws Cloud.Failure {
		JSONObject task = tasks.get(id);
		if (task == null) {
			throw new Cloud.Failure(3003);
		}
		return task;
	}

	static JSONArray tasksOf(Map<String, JSONObject> tasks, String did) {
		JSONArray list = new JSONArray();
		for (JSONObject t : tasks.values()) {
			if (did.equals(t.optString("did"))) {
				list.put(t);
			}
		}
		return list;
	}

	static void install(final Cloud cloud) {
		final String v2 = "/v2.0";
		final Map<String, JSONObject> tasks = new ConcurrentHashMap<String, JSONObject>();
		cloud.route("POST", v2 + "/app/timertask/add", (m, b, u) -> {
			DeviceRoutes.bound(cloud, b.optString("did"), u);
			String id = Cloud.hex(16);
			tasks.put(id, b.put("taskId", id).put("expired", false));
			return Cloud.ok().put("task_id", id);
		});
		cloud.route("GET", v2 + "/app/timertask/get/(\\w+)", (m, b, u) ->
				Cloud.ok().put("total", tasksOf(tasks, DeviceRoutes.bound(cloud, m.group(1), u).did).length()));
		cloud.route("DELETE", v2 + "/app/timertask/delete/(\\w+)", (m, b, u) -> {
			JSONArray removed = tasksOf(tasks, DeviceRoutes.bound(cloud, m.group(1), u).did);
			for (int i = 0; i < removed.length(); i++) {
				tasks.remove(removed.getJSONObject(i).getString("taskId"));
			}
			return Cloud.ok().put("total", removed.length());
		});
		cloud.route("GET", v2 + "/app/timertask/(\\w+)", (m, b, u) -> Cloud.ok().put("data", task(tasks, m.group(1))));
		cloud.route("PUT", v2 + "/app/timertask/(\\w+)", (m, b, u) -> {
			JSONObject task = task(tasks, m.group(1));
			for (String key : Device.iterable(b)) {
				task.put(key, b.get(key));
			}
			return Cloud.ok();
		});
		cloud.route("DELETE", v2 + "/app/timertask/(\\w+)", (m, b, u) -> {
			tasks.remove(task(tasks, m.group(1)).getString("taskId"));
			return Cloud.ok();
		});
		cloud.route("GET", v2 + "/app/timertasks/(\\w+)", (m, b, u) ->
				Cloud.ok().put("data", tasksOf(tasks, DeviceRoutes.bound(cloud, m.group(1), u).did)));

		cloud.route("GET", v2 + "/statistic/(\\w+)/(\\w+)/sum/(\\w+)/([\\w-]+)", (m, b, u) -> {
			Device d = DeviceRoutes.bound(cloud, m.group(1), u);
			String[] period = PERIODS.get(m.group(3));
			if (period == null) {
				throw new Cloud.Failure(2005);
			}
			Map<String, Long> sums = new TreeMap<String, Long>();
			for (JSONObject h : d.history) {
				Date time = new Date(h.getLong("time") * 1000);
				if (h.getString("aid").equals(m.group(2)) && new SimpleDateFormat(period[0]).format(time).equals(m.group(4))) {
					sums.merge(new SimpleDateFormat(period[1]).format(time), Long.valueOf(h.getString("value")), Long::sum);
				}
			}
			JSONArray data = new JSONArray();
			long total = 0;
			for (Map.Entry<String, Long> e : sums.entrySet()) {
				data.put(new JSONObject().put(e.getKey(), e.getValue()));
				total += e.getValue();
			}
			return Cloud.ok().put("data", data).put("total", total)
					.put("max", sums.isEmpty() ? 0L : (long) java.util.Collections.max(sums.values()))
					.put("min", sums.isEmpty() ? 0L : (long) java.util.Collections.min(sums.values()));
		});
		cloud.route("POST", "/v1.0/device/(\\w+)/datapoints", (m, b, u) -> {
			Device d = DeviceRoutes.bound(cloud, m.group(1), u);
			Map<String, JSONArray> byAid = new TreeMap<String, JSONArray>();
			for (JSONObject h : d.history) {
				byAid.computeIfAbsent(h.getString("aid"), k -> new JSONArray())
						.put(new JSONObject().put("key", String.valueOf(h.getLong("time"))).put("value", h.getString("value")));
			}
			JSONArray data = new JSONArray();
			for (Map.Entry<String, JSONArray> e : byAid.entrySet()) {
				data.put(new JSONObject().put("device_value_id", Integer.parseInt(e.getKey())).put("data", e.getValue()));
			}
			return Cloud.ok().put("success", 1).put("data", data);
		});
		cloud.route("PUT", v2 + "/device/data/add/(\\w+)", (m, b, u) -> {
			DeviceRoutes.bound(cloud, m.group(1), u).privateData = new JSONObject().put("extPropVal", b.optString("data"))
					.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			return Cloud.ok();
		});
		cloud.route("GET", v2 + "/device/data/(\\w+)", (m, b, u) -> {
			Device d = DeviceRoutes.bound(cloud, m.group(1), u);
			return d.privateData == null ? Cloud.ok() : Cloud.ok().put("data", d.privateData);
		});

		final Map<String, Boolean> registrations = new ConcurrentHashMap<String, Boolean>();
		cloud.route("GET", v2 + "/yaokan/request", (m, b, u) -> {
			String id = Cloud.hex(12);
			registrations.put(id, Boolean.TRUE);
			return Cloud.ok().put("id", id);
		});
		cloud.route("GET", v2 + "/yaokan/brand/(\\w+)/(\\d+)", (m, b, u) -> {
			registered(registrations, m.group(1));
			JSONArray brands = ir().getJSONObject("brands").optJSONArray(m.group(2));
			return Cloud.ok().put("data", new JSONObject().put("rs", brands == null ? new JSONArray() : brands).toString());
		});
		cloud.route("GET", v2 + "/yaokan/remote/(\\d+)/(\\d+)/(\\d+)/(\\d+)/(\\w+)", (m, b, u) -> {
			registered(registrations, m.group(5));
			JSONArray libraries = ir().getJSONObject("libraries").optJSONArray(m.group(1));
			return Cloud.ok().put("data", new JSONObject().put("rs", libraries == null ? new JSONArray() : libraries).toString());
		});
		cloud.route("GET", v2 + "/yaokan/code/(\\w+)/(\\d+)/(\\w+)", (m, b, u) -> {
			registered(registrations, m.group(3));
			JSONObject lib = library(m.group(1));
			return Cloud.ok().put("data", new JSONArray().put(new JSONObject(lib.toString())
					.put("rc_command", lib.getJSONObject("rc_command").toString())));
		});
		cloud.route("POST", v2 + "/infrared/dataparse", (m, b, u) -> {
			Cloud.need(u);
			JSONArray rids = new JSONArray();
			JSONObject libraries = ir().getJSONObject("libraries");
			for (String bid : Device.iterable(libraries)) {
				JSONArray list = libraries.getJSONArray(bid);
				for (int i = 0; i < list.length(); i++) {
					if (list.getJSONObject(i).getJSONObject("rc_command").toString().contains("\"" + b.optString("data") + "\"")) {
						rids.put(list.getJSONObject(i).getString("rid"));
					}
				}
			}
			return Cloud.ok().put("rs", rids);
		});
	}

	private static void registered(Map<String, Boolean> registrations, String id) throws Cloud.Failure {
		if (registrations.remove(id) == null) {
			throw new Cloud.Failure(1003);
		}
	}

	static JSONObject library(String rid) throws Exception {
		JSONObject libraries = ir().getJSONObject("libraries");
		for (String bid : Device.iterable(libraries)) {
			JSONArray list = libraries.getJSONArray(bid);
			for (int i = 0; i < list.length(); i++) {
				if (list.getJSONObject(i).getString("rid").equals(rid)) {
					return list.getJSONObject(i);
				}
			}
		}
		throw new Cloud.Failure(3001);
	}
}
