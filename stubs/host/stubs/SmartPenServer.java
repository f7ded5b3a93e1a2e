/*
 * Stand-in for the maker's SmartPen server (everything under Constant.Ip), which can't be had: a
 * small HTTP server on this machine with its state in memory. It serves the endpoints the app calls
 * (accounts and security questions, app and firmware releases, pen lookup, data and statistics
 * uploads and the statistics download) and answers as the app's listeners read it: MessageVo code
 * "1" for success, "0" with an info text otherwise. The release (versions, known pens, files) is read
 * from the folder it is started with. start() points the app at it through the system property
 * smartpen.server, which Constant reads.
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmartPenServer {
	private final HttpServer server;
	private final File release;
	private final Map<String, JsonObject> users = new ConcurrentHashMap<>();
	private final Set<String> answered = new HashSet<>();
	private final List<JsonObject> data = new ArrayList<>();
	private final List<JsonObject> statistics = new ArrayList<>();
	private final List<Integer> dataBatches = new ArrayList<>();

	private SmartPenServer(File release) throws IOException {
		this.release = release;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts a server for the release in the given folder and points the app at it. */
	public static SmartPenServer start(File release) throws IOException {
		SmartPenServer s = new SmartPenServer(release);
		System.setProperty("smartpen.server", s.url());
		return s;
	}

	/** The release as the folder holds it now. */
	private Properties releaseInfo() {
		Properties info = new Properties();
		try (InputStream in = new FileInputStream(new File(release, "release.properties"))) {
			info.load(new InputStreamReader(in, StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new IllegalStateException("no release in " + release, e);
		}
		return info;
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized List<JsonObject> data() {
		return new ArrayList<>(data);
	}

	/** How many records each data upload carried. */
	public synchronized List<Integer> dataBatches() {
		return new ArrayList<>(dataBatches);
	}

	public synchronized List<JsonObject> statistics() {
		return new ArrayList<>(statistics);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getRawPath();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Object reply;
		try {
			reply = route(ex.getRequestMethod(), path, body);
		} catch (RuntimeException e) {
			reply = message("0", "请求有误: " + e.getMessage());
		}
		if (reply instanceof File) {
			File f = (File) reply;
			if (!f.isFile()) {
				send(ex, 404, "text/plain", new byte[0]);
			} else {
				send(ex, 200, "application/octet-stream", Files.readAllBytes(f.toPath()));
			}
		} else if (reply == null) {
			send(ex, 404, "text/plain", new byte[0]);
		} else {
			send(ex, 200, "application/json;charset=UTF-8", new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private synchronized Object route(String method, String path, String body) {
		Matcher m;
		if (method.equals("GET")) {
			if ((m = match("/SmartPen/login/([^/]+)/([^/]+)\\.json", path)) != null) {
				JsonObject user = users.get(decoded(m, 1));
				return user != null && user.get("pwd").getAsString().equals(decoded(m, 2)) ? message("1", "登录成功")
						: message("0", "用户名或密码不正确");
			}
			if ((m = match("/SmartPen/user/getSecurityQuestion/([^/]+)\\.json", path)) != null) {
				JsonObject user = users.get(decoded(m, 1));
				return user != null && user.has("question") ? message("1", user.get("question").getAsString())
						: message("0", "该用户未设置安全问题");
			}
			if (path.equals("/SmartPen/version.json")) {
				return fields("versionCode", "app.versionCode", "updateConten", "app.updateContent");
			}
			if (path.equals("/SmartPen/dfuVersion.json")) {
				return fields("versionCode", "dfu.versionCode", "versionName", "dfu.versionName", "updateContent", "dfu.updateContent");
			}
			if ((m = match("/AppDownload/([^/]+)", path)) != null) {
				return new File(release, m.group(1));
			}
			if ((m = match("/SmartPen/MacAddress/([^/]+)\\.json", path)) != null) {
				Set<String> known = new HashSet<>(List.of(releaseInfo().getProperty("pens", "").split(",")));
				Map<String, String> mac = new HashMap<>();
				mac.put("code", known.contains(decoded(m, 1)) ? "1" : "0");
				return mac;
			}
			if ((m = match("/SmartPen/statistics/([^/]+)\\.json", path)) != null) {
				JsonArray list = new JsonArray();
				for (JsonObject s : statistics) {
					if (s.get("penid").getAsString().equals(decoded(m, 1))) {
						list.add(s);
					}
				}
				return list;
			}
			return null;
		}
		switch (path) {
		case "/SmartPen/user.json": {
			JsonObject user = JsonParser.parseString(body).getAsJsonObject();
			String name = user.get("username").getAsString();
			if (users.containsKey(name)) {
				return message("0", "用户名已存在");
			}
			users.put(name, user);
			return message("1", "注册成功");
		}
		case "/SmartPen/user/securityQuestion.json": {
			JsonObject q = JsonParser.parseString(body).getAsJsonObject();
			JsonObject user = users.get(q.get("username").getAsString());
			if (user == null) {
				return message("0", "用户不存在");
			}
			user.add("question", q.get("question"));
			user.add("answer", q.get("answer"));
			return message("1", "安全问题设置成功");
		}
		case "/SmartPen/user/validateSecurityQuestion.json": {
			JsonObject a = JsonParser.parseString(body).getAsJsonObject();
			String name = a.get("username").getAsString();
			JsonObject user = users.get(name);
			if (user != null && user.has("answer") && user.get("answer").equals(a.get("answer"))) {
				answered.add(name);
				return message("1", "验证通过");
			}
			return message("0", "答案错误");
		}
		case "/SmartPen/user/resetPasword.json": {
			JsonObject u = JsonParser.parseString(body).getAsJsonObject();
			String name = u.get("username").getAsString();
			if (!answered.remove(name)) {
				return message("0", "请先回答安全问题");
			}
			users.get(name).add("pwd", u.get("pwd"));
			return message("1", "密码已重置");
		}
		case "/SmartPen/user/updatePasword.json": {
			JsonObject k = JsonParser.parseString(body).getAsJsonObject();
			JsonObject user = users.get(k.get("username").getAsString());
			if (user == null || !user.get("pwd").equals(k.get("oldpassword"))) {
				return message("0", "原密码错误");
			}
			user.add("pwd", k.get("newpassword"));
			return message("1", "密码修改成功");
		}
		case "/SmartPen/data.json":
			JsonArray batch = JsonParser.parseString(body).getAsJsonArray();
			for (JsonElement e : batch) {
				data.add(e.getAsJsonObject());
			}
			dataBatches.add(batch.size());
			return message("1", "上传成功");
		case "/SmartPen/statistics.json":
			for (JsonElement e : JsonParser.parseString(body).getAsJsonArray()) {
				statistics.add(e.getAsJsonObject());
			}
			return message("1", "上传成功");
		default:
			return null;
		}
	}

	/** A path segment as sent, percent-escapes decoded (so an escaped slash stays inside its segment). */
	private static String decoded(Matcher m, int group) {
		return java.net.URLDecoder.decode(m.group(group).replace("+", "%2B"), StandardCharsets.UTF_8);
	}

	private static Matcher match(String regex, String path) {
		Matcher m = Pattern.compile(regex).matcher(path);
		return m.matches() ? m : null;
	}

	private Map<String, String> fields(String... namesAndKeys) {
		Map<String, String> map = new HashMap<>();
		Properties info = releaseInfo();
		for (int i = 0; i < namesAndKeys.length; i += 2) {
			map.put(namesAndKeys[i], info.getProperty(namesAndKeys[i + 1]));
		}
		return map;
	}

	private static Map<String, String> message(String code, String info) {
		Map<String, String> map = new HashMap<>();
		map.put("code", code);
		map.put("info", info);
		return map;
	}
}
