// Stand-in for the cloud's app, catalog and guide requests (part of Cloud): the start page, the
// APK, feedback, official messages, the product catalog zip and the setup guides from stubs/data.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

class AppRoutes {

	static void install(final Cloud cloud) {
		String v2 = "/v2.0";
		cloud.route("GET", v2 + "/app/startpage/(\\w+)", (m, b, u) -> Cloud.file(Cloud.DATA + "startpage.png", "startpage.png"));
		cloud.route("GET", v2 + "/app/version/\\w+/android", (m, b, u) -> Cloud.ok().put("version", "1." + cloud.appVersionCode)
				.put("versionCode", cloud.appVersionCode).put("note", "Fixes").put("url", cloud.httpAddress() + v2 + "/app/app.apk").put("force", 0));
		cloud.route("POST", v2 + "/app/base", (m, b, u) -> Cloud.ok());
		cloud.route("GET", v2 + "/app/app.apk", (m, b, u) -> Cloud.file(Cloud.DATA + "app.apk", "app.apk"));
		cloud.route("GET", v2 + "/app/(\\w+)/download", (m, b, u) -> Cloud.file(Cloud.DATA + "app.apk", "app.apk"));
		cloud.route("POST", v2 + "/app/feedback/(\\w+)", (m, b, u) -> feedback(cloud, b.put("appId", m.group(1)), u));
		cloud.route("POST", v2 + "/app/device/feedback/(\\w+)", (m, b, u) -> feedback(cloud, b, u));
		cloud.route("GET", v2 + "/app/message/(\\w+)", (m, b, u) -> {
			JSONObject msg = cloud.messages.get(m.group(1));
			if (msg == null) {
				throw new Cloud.Failure(3005);
			}
			return new JSONObject(msg.toString());
		});
		cloud.route("PUT", v2 + "/app/subscribe", (m, b, u) -> {
			Cloud.need(u).subscribed = b.optInt("subscribe") == 1;
			return Cloud.ok();
		});
		cloud.route("GET", v2 + "/app/catalog/(\\w+)/zip/md5", (m, b, u) -> Cloud.ok().put("md5", Frames.md5(Files.readAllBytes(zip(m.group(1)).toPath()))));
		cloud.route("GET", v2 + "/app/catalog/(\\w+)/zip", (m, b, u) -> Cloud.file(zip(m.group(1)).getPath(), m.group(1) + ".zip"));
		cloud.route("GET", v2 + "/app/catalog/(\\w+)/list", (m, b, u) -> {
			Cloud.need(u);
			try (java.util.zip.ZipFile zip = new java.util.zip.ZipFile(zip(m.group(1)))) {
				byte[] json = Cloud.readAll(zip.getInputStream(zip.getEntry(m.group(1) + ".json")));
				JSONObject catalog = new JSONObject(new String(json, StandardCharsets.UTF_8));
				return Cloud.ok().put("data", catalog.getJSONArray("data").getJSONObject(0).getJSONArray("children"));
			}
		});
		cloud.route("GET", v2 + "/app/catalog/(\\w+)(/2)?", (m, b, u) -> {
			Cloud.need(u);
			JSONObject guides = new JSONObject(new String(Files.readAllBytes(Paths.get(Cloud.DATA + "guides.json")), StandardCharsets.UTF_8));
			if (!guides.has(m.group(1))) {
				throw new Cloud.Failure(3001);
			}
			JSONArray data = new JSONArray(guides.getJSONArray(m.group(1)).toString());
			for (int i = 0; i < data.length(); i++) {
				JSONObject step = data.getJSONObject(i);
				step.put("image", cloud.httpAddress() + v2 + "/app/guide/" + step.getString("image"));
			}
			return Cloud.ok().put("data", data);
		});
		cloud.route("GET", v2 + "/app/guide/(\\w+\\.png)", (m, b, u) -> Cloud.file(Cloud.DATA + m.group(1), m.group(1)));
	}

	private static JSONObject feedback(Cloud cloud, JSONObject body, Cloud.User u) throws Exception {
		if (body.optString("content").isEmpty()) {
			throw new Cloud.Failure(2005);
		}
		cloud.feedback.add(body.put("uid", Cloud.need(u).uid));
		return Cloud.ok();
	}

	private static File zip(String id) throws Cloud.Failure {
		File zip = new File(Cloud.DATA + id + ".zip");
		if (!zip.exists()) {
			throw new Cloud.Failure(3001);
		}
		return zip;
	}
}
