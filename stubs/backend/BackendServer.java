// Stand-in for the app's PHP backend (R.string.web + "index.php?g=api&m=...&a=..."), which cannot be had
// here. A small JDK HttpServer on 127.0.0.1:18080 that answers every request the app sends with the JSON
// its handlers read, computed from the data under /backend/data (Catalog) and from the state it keeps
// (Accounts: users, PHPSESSID sessions, captchas, favourites, sign-in streaks, score logs). Lists come in
// pages of PAGE goods (param p). Images are solid-colour placeholder PNGs at /img/WxH/name.png.
// start() runs it once per JVM on daemon threads. Test hooks (over HTTP, so they reach the running copy
// from any class loader): lastCaptcha() is the code of the last captcha image issued, nextDay() moves the
// server's calendar one day on (for sign-in streaks), fail(m, code) makes the next request with that m
// answer that status with a body that is not JSON.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.imageio.ImageIO;

public class BackendServer {
	public static final int PORT = 18080;
	static final String BASE = "http://127.0.0.1:" + PORT + "/";
	static final int PAGE = 6;
	private static boolean started;
	private static Catalog catalog;
	private static final Accounts accounts = new Accounts();
	private static final Map<String, byte[]> images = new HashMap<String, byte[]>();
	private static String failing;
	private static int failCode;

	/** Starts the server once; later calls do nothing. Its threads are daemons. */
	public static synchronized void start() {
		if (started) return;
		System.setProperty("java.awt.headless", "true");
		final Exception[] failure = new Exception[1];
		// The dispatcher thread takes the daemon flag of the thread that starts the server.
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					catalog = new Catalog();
					HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
					server.createContext("/", BackendServer::handle);
					server.setExecutor(Executors.newSingleThreadExecutor(new ThreadFactory() {
						public Thread newThread(Runnable r) {
							Thread d = new Thread(r, "backend");
							d.setDaemon(true);
							return d;
						}
					}));
					server.start();
				} catch (BindException e) {
					// Already served by a copy of this class in another class loader of this JVM.
				} catch (Exception e) {
					failure[0] = e;
				}
			}
		});
		t.setDaemon(true);
		t.start();
		try {
			t.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		if (failure[0] != null) throw new IllegalStateException("backend did not start", failure[0]);
		started = true;
	}

	/** Test hook: the code of the last captcha image the server issued ("" before any). */
	public static String lastCaptcha() {
		return hook("captcha");
	}

	/** Test hook: moves the server's calendar one day on; returns the new date. */
	public static String nextDay() {
		return hook("nextday");
	}

	/** Test hook: the next request with this m ("" for none) answers the status (500: a server in trouble; 200: a garbled page). */
	public static void fail(String m, int code) {
		hook("fail?" + code + "&" + m);
	}

	private static String hook(String name) {
		try (InputStream in = new URL(BASE + "test/" + name).openStream()) {
			return new String(readAll(in), "UTF-8");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	static String resource(String name) throws IOException {
		try (InputStream in = BackendServer.class.getResourceAsStream("/backend/data/" + name)) {
			return new String(readAll(in), "UTF-8");
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0;) out.write(b, 0, n);
		return out.toByteArray();
	}

	static String img(int w, int h, String name) {
		return BASE + "img/" + w + "x" + h + "/" + name + ".png";
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.equals("/index.php")) api(ex);
			else if (path.startsWith("/img/")) send(ex, 200, "image/png", image(path));
			else if (path.equals("/files/" + catalog.site.getJSONObject("update").getString("file")))
				send(ex, 200, "application/vnd.android.package-archive", "update package placeholder\n".getBytes("UTF-8"));
			else if (path.equals("/test/captcha")) send(ex, 200, "text/plain", accounts.lastCaptcha.getBytes("UTF-8"));
			else if (path.equals("/test/fail")) {
				String[] q = ex.getRequestURI().getQuery().split("&", 2);
				failCode = Integer.parseInt(q[0]);
				failing = q[1];
				send(ex, 200, "text/plain", new byte[0]);
			} else if (path.equals("/test/nextday")) {
				accounts.dayOffset++;
				send(ex, 200, "text/plain", accounts.day(0).getBytes("UTF-8"));
			} else send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	/** The params of the query string and, for a POST, of the form body. */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		String body = ex.getRequestMethod().equals("POST") ? new String(readAll(ex.getRequestBody()), "UTF-8") : "";
		for (String s : (ex.getRequestURI().getRawQuery() + "&" + body).split("&")) {
			int i = s.indexOf('=');
			if (i > 0) p.put(URLDecoder.decode(s.substring(0, i), "UTF-8"), URLDecoder.decode(s.substring(i + 1), "UTF-8"));
		}
		return p;
	}

	private static String cookie(HttpExchange ex) {
		List<String> headers = ex.getRequestHeaders().get("Cookie");
		if (headers != null) for (String h : headers)
			for (String c : h.split(";"))
				if (c.trim().startsWith("PHPSESSID=") && accounts.sessions.containsKey(c.trim().substring(10))) return c.trim().substring(10);
		return null;
	}

	private static JSONObject reply(String status, String msg, Object data) throws JSONException {
		JSONObject o = new JSONObject().put("status", status).put("msg", msg);
		return data == null ? o : o.put("data", data);
	}

	private static JSONArray page(List<JSONObject> list, String p) {
		int n = 1;
		try {
			n = Math.max(1, Integer.parseInt(p));
		} catch (NumberFormatException e) {
			// no p or a bad one: the first page
		}
		JSONArray out = new JSONArray();
		for (int i = (n - 1) * PAGE; i < Math.min(n * PAGE, list.size()); i++) out.put(list.get(i));
		return out;
	}

	private static void api(HttpExchange ex) throws Exception {
		Map<String, String> p = params(ex);
		String m = p.containsKey("m") ? p.get("m") : "", a = p.containsKey("a") ? p.get("a") : "";
		if (m.equals(failing)) {
			failing = null;
			send(ex, failCode, "text/plain", "failing".getBytes("UTF-8"));
			return;
		}
		String sid = cookie(ex);
		Accounts.Session session = sid == null ? null : accounts.sessions.get(sid);
		if (session == null && (m.equals("captcha") || m.equals("user") || m.equals("oauth"))) {
			sid = accounts.newSession();
			session = accounts.sessions.get(sid);
			ex.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + sid + "; Path=/");
		}
		Accounts.User user = session == null ? null : session.user;
		Catalog c = catalog;
		JSONObject r;
		if (m.equals("about")) {
			send(ex, 200, "text/html; charset=utf-8", c.about.getBytes("UTF-8"));
			return;
		} else if (m.equals("captcha")) {
			send(ex, 200, "image/png", captcha(accounts.newCaptcha(session)));
			return;
		} else if (m.equals("")) {
			r = reply("1", "", new JSONObject().put("ad", c.site.getJSONArray("ad")).put("layout", c.site.getJSONArray("layout"))
					.put("cate", c.homeCates).put("items", page(c.list("", a, null, null, null), p.get("p"))));
		} else if (m.equals("update")) {
			JSONObject u = c.site.getJSONObject("update");
			r = reply("1", "", new JSONObject().put("version", u.getInt("version")).put("version_name", u.getString("version_name"))
					.put("content", u.getString("content")).put("url", BASE + "files/" + u.getString("file")));
		} else if (m.equals("jiu") || m.equals("shijiu") || m.equals("quan") || m.equals("index") && a.equals("cate")
				|| m.equals("brand") && a.equals("view") || m.equals("search") && a.equals("index")) {
			r = reply("1", "", page(c.list(m, a, p.get("cid"), p.get("k"), p.get("sort")), p.get("p")));
		} else if (m.equals("cate")) {
			r = reply("1", "", c.cates);
		} else if (m.equals("brand") && a.equals("item")) {
			JSONObject g = c.find("id", String.valueOf(p.get("id")));
			JSONObject b = g == null ? null : c.brand(g.getString("brand"));
			r = g == null ? reply("0", "商品不存在", null) : reply("1", "", new JSONObject().put("item", Catalog.detail(g))
					.put("info", new JSONObject().put("id", b.getString("id")).put("title", b.getString("title"))
							.put("logo", b.getString("logo")).put("pic_url", b.getString("newpic"))));
		} else if (m.equals("brand")) {
			r = reply("1", "", page(c.brandsOf(String.valueOf(p.get("cid"))), p.get("p")));
		} else if (m.equals("item")) {
			JSONObject g = c.find("id", String.valueOf(p.get("id")));
			r = g == null ? reply("0", "商品不存在", null) : reply("1", "", Catalog.detail(g)
					.put("is_favor", user != null && user.favors.contains(g.getString("num_iid")) ? "1" : "0"));
		} else if (m.equals("search") && a.equals("label")) {
			r = reply("1", "", c.labels(p.get("k")));
		} else if (m.equals("search") && a.equals("resou")) {
			r = reply("1", "", c.site.getJSONArray("hot"));
		} else if (m.equals("user") && a.equals("register")) {
			String name = String.valueOf(p.get("username")), pw = String.valueOf(p.get("password")), code = session.captcha;
			session.captcha = null; // a captcha serves one try
			if (code == null || !code.equals(p.get("captcha"))) r = reply("0", "验证码错误", null);
			else if (p.get("username") == null || name.isEmpty() || p.get("password") == null || pw.isEmpty()) r = reply("0", "用户名和密码不能为空", null);
			else if (!pw.equals(p.get("repassword"))) r = reply("0", "两次输入的密码不一致", null);
			else if (accounts.users.containsKey(name)) r = reply("0", "用户名已被注册", null);
			else r = reply("1", "注册成功", Accounts.info(session.user = accounts.add(name, pw, null)));
		} else if (m.equals("user") && a.equals("login")) {
			Accounts.User u = accounts.users.get(String.valueOf(p.get("username")));
			if (u == null || u.password == null || !u.password.equals(p.get("password"))) r = reply("0", "用户名或密码错误", null);
			else r = reply("1", "登录成功", Accounts.info(session.user = u));
		} else if (m.equals("oauth")) {
			String openid = p.get("openid"), nick = String.valueOf(p.get("nick"));
			if (openid == null || openid.isEmpty()) r = reply("0", "淘宝授权失败", null);
			else {
				Accounts.User u = accounts.byOpenid(openid);
				if (u == null) u = accounts.add(accounts.users.containsKey(nick) ? nick + "_" + (accounts.users.size() + 1) : nick, null, openid);
				r = reply("1", "登录成功", Accounts.info(session.user = u));
			}
		} else if (m.equals("uinfo") && a.equals("score")) {
			r = reply(user == null ? "0" : "1", user == null ? "请先登录" : "", new JSONObject()
					.put("score_total", String.valueOf(user == null ? 0 : user.score))
					.put("logs_list", user == null ? new JSONArray() : page(user.logs, p.get("p"))));
		} else if (m.equals("uinfo")) {
			r = user == null ? reply("0", "请先登录", null) : reply("1", "", Accounts.info(user))
					.put("name", user.name).put("money", "0.00");
		} else if (m.equals("sign") && a.equals("ajax_sign")) {
			JSONObject done = user == null ? null : accounts.sign(user);
			r = done != null ? reply("1", "签到成功", done) : reply("0", user == null ? "请先登录" : "今天已经签到过了",
					new JSONObject().put("signs", "0").put("point", "0").put("score", "0")
							.put("tmr_point", accounts.signState(user).getString("today")));
		} else if (m.equals("sign")) {
			r = reply(user == null ? "0" : "1", user == null ? "请先登录" : "", accounts.signState(user));
		} else if (m.equals("favor") && user == null) {
			r = reply("0", "请先登录", a.equals("item") ? new JSONArray() : null);
		} else if (m.equals("favor") && a.equals("item")) {
			List<JSONObject> list = new java.util.ArrayList<JSONObject>();
			for (String id : user.favors) list.add(0, c.find("num_iid", id));
			r = reply("1", "", page(list, p.get("p")));
		} else if (m.equals("favor") && a.equals("del")) {
			int n = 0;
			for (String id : String.valueOf(p.get("itemid")).split(",")) if (user.favors.remove(id)) n++;
			r = reply("1", "已删除" + n + "件收藏", null);
		} else if (m.equals("favor")) {
			String id = String.valueOf(p.get("itemid"));
			if (c.find("num_iid", id) == null) r = reply("-1", "商品不存在", null);
			else if (user.favors.remove(id)) r = reply("1", "已取消收藏", null);
			else {
				user.favors.add(id);
				r = reply("2", "已添加收藏", null);
			}
		} else {
			send(ex, 404, "application/json; charset=utf-8", reply("0", "unknown request", null).toString().getBytes("UTF-8"));
			return;
		}
		send(ex, 200, "application/json; charset=utf-8", r.toString().getBytes("UTF-8"));
	}

	/** /img/WxH/name.png: a solid colour taken from the name. */
	private static byte[] image(String path) throws IOException {
		byte[] png = images.get(path);
		if (png != null) return png;
		String[] parts = path.split("/"), size = parts[2].split("x");
		BufferedImage im = new BufferedImage(Integer.parseInt(size[0]), Integer.parseInt(size[1]), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = im.createGraphics();
		g.setColor(Color.getHSBColor((parts[3].hashCode() & 0xffff) / 65536f, 0.35f, 0.95f));
		g.fillRect(0, 0, im.getWidth(), im.getHeight());
		g.dispose();
		images.put(path, png = png(im));
		return png;
	}

	private static byte[] png(BufferedImage im) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(im, "png", out);
		return out.toByteArray();
	}

	/** Digits 0-9 in a 3x5 pixel font: one octal digit a row, top row first. */
	private static final String[] FONT = {"75557", "26227", "71747", "71717", "55711", "74717", "74757", "71111", "75757", "75717"};

	/** The captcha image: the code's digits drawn in blocks, with a few noise lines. */
	private static byte[] captcha(String code) throws IOException {
		int s = 5;
		BufferedImage im = new BufferedImage(code.length() * 4 * s + 2 * s, 7 * s, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = im.createGraphics();
		g.setColor(new Color(0xF2F2F2));
		g.fillRect(0, 0, im.getWidth(), im.getHeight());
		g.setColor(new Color(0x3355AA));
		for (int i = 0; i < code.length(); i++) {
			String glyph = FONT[code.charAt(i) - '0'];
			for (int row = 0; row < 5; row++)
				for (int col = 0; col < 3; col++)
					if (((glyph.charAt(row) - '0') >> (2 - col) & 1) == 1) g.fillRect(s + (i * 4 + col) * s, s + row * s, s, s);
		}
		g.setColor(new Color(0x99AACC));
		for (int i = 0; i < 3; i++)
			g.drawLine(0, accounts.random.nextInt(im.getHeight()), im.getWidth(), accounts.random.nextInt(im.getHeight()));
		g.dispose();
		return png(im);
	}
}
