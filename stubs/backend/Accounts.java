// Part of the backend stand-in (see BackendServer): the state it keeps in memory. Users (none at start),
// sessions named by the PHPSESSID cookie (user and captcha), favourites, sign-in streaks and score logs.
package backend;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;

class Accounts {
	static class User {
		String id, name, password, openid;
		int score, streak;
		String lastSign; // yyyy-MM-dd of the last sign-in
		final List<JSONObject> logs = new ArrayList<JSONObject>(); // newest first
		final LinkedHashSet<String> favors = new LinkedHashSet<String>(); // num_iid, oldest first
	}

	static class Session {
		User user;
		String captcha;
	}

	final Map<String, User> users = new HashMap<String, User>();
	final Map<String, Session> sessions = new HashMap<String, Session>();
	final Random random = new Random();
	String lastCaptcha = "";
	int dayOffset, logId;

	String newSession() {
		String sid = Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(System.nanoTime());
		sessions.put(sid, new Session());
		return sid;
	}

	String newCaptcha(Session s) {
		s.captcha = String.format("%04d", random.nextInt(10000));
		return lastCaptcha = s.captcha;
	}

	User add(String name, String password, String openid) {
		User u = new User();
		u.id = String.valueOf(users.size() + 1);
		u.name = name;
		u.password = password;
		u.openid = openid;
		users.put(name, u);
		return u;
	}

	User byOpenid(String openid) {
		for (User u : users.values()) if (openid != null && openid.equals(u.openid)) return u;
		return null;
	}

	static JSONObject info(User u) throws JSONException {
		return new JSONObject().put("id", u.id).put("username", u.name).put("email", "").put("mobile", "")
				.put("money", "0.00").put("score", String.valueOf(u.score));
	}

	/** The server's calendar: today plus the days a test moved it on (BackendServer.nextDay). */
	String day(int plus) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, dayOffset + plus);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	/** The streak still alive: it counts if the last sign-in was today or yesterday. */
	int streak(User u) {
		return day(0).equals(u.lastSign) || day(-1).equals(u.lastSign) ? u.streak : 0;
	}

	/** Points for the n-th day of a streak: 5, 10, ... up to 35 from the seventh day on. */
	static int points(int n) {
		return Math.min(n, 7) * 5;
	}

	/** m=sign&a=sign: signs (1 if signed today), sign_count, today (points the next sign-in gives), score. */
	JSONObject signState(User u) throws JSONException {
		int n = u == null ? 0 : streak(u);
		return new JSONObject().put("signs", u != null && day(0).equals(u.lastSign) ? "1" : "0")
				.put("sign_count", String.valueOf(n)).put("today", String.valueOf(points(n + 1)))
				.put("score", String.valueOf(u == null ? 0 : u.score));
	}

	/** m=sign&a=ajax_sign: one sign-in a day; the streak goes on from yesterday or starts again. Null if signed. */
	JSONObject sign(User u) throws JSONException {
		if (day(0).equals(u.lastSign)) return null;
		u.streak = streak(u) + 1;
		u.lastSign = day(0);
		int pt = points(u.streak);
		u.score += pt;
		u.logs.add(0, new JSONObject().put("id", String.valueOf(++logId)).put("action", "每日签到（连续" + u.streak + "天）")
				.put("score", "+" + pt).put("type", "1")
				.put("add_time", day(0) + new SimpleDateFormat(" HH:mm").format(new java.util.Date())));
		return new JSONObject().put("signs", "1").put("point", String.valueOf(pt))
				.put("tmr_point", String.valueOf(points(u.streak + 1))).put("score", String.valueOf(pt));
	}
}
