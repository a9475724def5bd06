/*
 * Robolectric tests for the score log, daily sign-in, settings and logout. They use helpers and
 * fields taken by static import from AccountJobsTest. score() builds a streak by signing a new
 * user in over HTTP with the app's session cookie, moving the backend calendar on a day between
 * sign-ins, and then opens the score screen through the money screen. Other tests hand JSON
 * straight to the response handlers or read SharedPreferences, the cookie stores and the cache
 * folder.
 */
package com.fenrafen.app.home;

import static com.fenrafen.app.home.AccountJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.*;
import android.widget.*;

import com.fenrafen.app.AppRun;
import com.fenrafen.app.R;
import com.fenrafen.app.util.*;
import com.loopj.android.http.PersistentCookieStore;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.File;
import java.net.*;
import java.nio.file.Files;

/** Score log, daily sign-in, settings and logout, from the personal tab. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
	/** A new user, signed on the given number of past days, on the score screen. */
	MyScoreActivity score(int days) throws Exception {
		start();
		newUser();
		for (int i = 0; i < days; i++) {
			URLConnection c = new URL("http://127.0.0.1:18080/index.php?g=api&m=sign&a=ajax_sign").openConnection();
			// Sends the PHPSESSID value of the first stored cookie, so each sign-in counts for the
			// user the app is logged in as.
			c.setRequestProperty("Cookie", "PHPSESSID=" + new PersistentCookieStore(main).getCookies().get(0).getValue());
			c.getInputStream().close();
			// Moving the server a day on lets the next sign-in continue the streak instead of
			// being refused.
			backend.BackendServer.nextDay();
		}
		MoneyActivity money = tap(main, p.rootView, R.id.my_money, MoneyActivity.class);
		return tap(money, money.getWindow().getDecorView(), R.id.my_score, MyScoreActivity.class);
	}

	static void toEnd(MyScoreActivity s) {
		ListView v = s.listView.getRefreshableView();
		s.listView.onScroll(v, 0, 1, v.getCount());
		s.listView.onScroll(v, v.getCount() - 1, 1, v.getCount());
		// Seven log rows is everything the seven sign-ins of scoreLog produce.
		await(() -> s.adapter.items.size() == 7);
	}

	@Test
	public void scoreLog() throws Exception {
		MyScoreActivity s = score(7); // 5+10+...+35 points, more than a page
		await(() -> s.adapter.items != null);
		is("140", s.totalScoreText);
		toEnd(s);
		drag(s.listView, 100, 20, 100, 320);
		s.listView.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 100, 320, 0));
		// The pull drops the appended rows, so the first page of six is left.
		await(() -> !s.listView.isRefreshing() && s.adapter.items.size() == 6);
		toEnd(s);
		back(s); // page 1 again, and the next page asked is page 2 again
		await(() -> s.adapter.items.size() == 6);
		toEnd(s);
	}

	@Test
	public void dailySignIn() throws Exception {
		MyScoreActivity s = score(0);
		SignActivity sign = tap(s, s.listView, R.id.score_action, SignActivity.class);
		await(() -> sign.loadingLayout.getVisibility() == View.GONE);
		is("今天签到，可获得5积分哦～", sign.noticeText);
		sign.signButtonLayout.performClick();
		await(() -> !sign.progressDialog.isShowing());
		// The answer sets the streak text, the score and the local sign_count together.
		is("已连续签到1天", sign.signCountText);
		is("我的积分:5", sign.pointsDetailsText);
		assertFalse(sign.signButtonLayout.isClickable());
		sign.signButtonLayout.performClick(); // the same day again: refused, still signed; the dialog closes (issue 19)
		await(() -> !sign.progressDialog.isShowing());
		assertEquals("今天已经签到过了", toast());
		is("我的积分:5", sign.pointsDetailsText);

		backend.BackendServer.nextDay();
		SignActivity next = tap(s, s.listView, R.id.score_action, SignActivity.class);
		await(() -> next.loadingLayout.getVisibility() == View.GONE);
		// A streak of 1 from yesterday makes today's sign-in worth 10 points, giving a total of 5
		// + 10 = 15.
		is("今天签到，可获得10积分哦～", next.noticeText);
		next.signButtonLayout.performClick();
		await(() -> !next.progressDialog.isShowing());
		is("已连续签到2天", next.signCountText);
		is("我的积分:15", next.pointsDetailsText);
		assertEquals(2, next.getSharedPreferences("sign", 0).getInt("sign_count", 0)); // what NewSignView draws
		tap(next, next.getWindow().getDecorView(), R.id.ll_points_details, MyScoreActivity.class);
		next.findViewById(R.id.back).performClick();
		assertTrue(next.isFinishing());
		// A drag from x = 2 across 60% of the screen width closes the first sign screen, which
		// stayed open underneath.
		drag(sign.getWindow().getDecorView(), 2, 200, sign.getResources().getDisplayMetrics().widthPixels * 0.6f, 200);
		assertTrue(sign.isFinishing());
	}

	@Test // issue 19: the sign screen shows its layout when started the plain way
	public void jpSignShowsItsLayout() {
		JP_Sign s = Robolectric.buildActivity(JP_Sign.class).setup().get();
		assertTrue(((ViewGroup) s.findViewById(android.R.id.content)).getChildCount() > 0);
	}

	@Test
	public void signAnsweredBeforeTodayLoaded() {
		// Created only, so today's state never loads before the button is pressed.
		SignActivity sign = Robolectric.buildActivity(SignActivity.class).create().get();
		sign.signButtonLayout.performClick();
		// The handler gets the answer directly. It stores point as points and signs as sign_count.
		new SignSubmitHandler(sign).onSuccess("{\"data\":{\"signs\":\"1\",\"point\":\"5\",\"tmr_point\":\"10\",\"score\":\"5\"}}");
		assertEquals(Integer.valueOf(5), sign.points);
		assertEquals(1, sign.getSharedPreferences("sign", 0).getInt("sign_count", 0));
	}

	@Test
	public void settings() throws Exception {
		start();
		// A file in the cache root and one in a nested folder, so clearing has to walk folders
		// too.
		Files.write(new File(main.getCacheDir(), "c").toPath(), new byte[2048]);
		File sub = new File(main.getCacheDir(), "d/e");
		assertTrue(sub.mkdirs());
		Files.write(new File(sub, "c").toPath(), new byte[2048]); // a folder's files go too (issue 21)
		SetingActivity set = tap(main, p.rootView, R.id.seting, SetingActivity.class);
		is("V1.0", set.findViewById(R.id.version));
		Checkable push = (Checkable) set.findViewById(R.id.push_switch);
		assertTrue(push.isChecked());
		((View) push).performClick();
		assertFalse(set.getSharedPreferences("push", 0).getBoolean("switch", true));
		// A new settings screen reads the stored switch and shows it off.
		assertFalse(((Checkable) tap(main, p.rootView, R.id.seting, SetingActivity.class).findViewById(R.id.push_switch)).isChecked());

		assertNotEquals("0.0B", ((TextView) set.findViewById(R.id.huancun)).getText().toString());
		set.findViewById(R.id.clear_huancun).performClick();
		await(() -> "缓存清除完成".equals(toast()));
		is("0.0B", set.findViewById(R.id.huancun));
		assertFalse(new File(main.getCacheDir(), "d").exists());

		Dialog before = ShadowDialog.getLatestDialog();
		set.findViewById(R.id.version_check).performClick();
		// Waits for a dialog newer than any shown before.
		await(() -> ShadowDialog.getLatestDialog() != before);
		Dialog d = ShadowDialog.getLatestDialog();
		is("检测到新版本1.1", d.findViewById(R.id.versionname));
		d.findViewById(R.id.d_ok).performClick();
		assertEquals("后台下载更新,请稍后", toast());
		Intent update = shadowOf(set).getNextStartedService();
		assertTrue(update.getComponent().getClassName().endsWith("UpdateService"));
		assertEquals("http://127.0.0.1:18080/files/app-update.apk", update.getStringExtra("url"));
		// An answer with version 1 makes the check report that this version is current.
		new UpdateResponseHandler(new UpdateCheckClickListener(set)).onSuccess("{\"data\":{\"version\":1}}");
		assertEquals("当前版本是最新版", toast());
		assertEquals("512.0B", CacheUtils.formatSize(512));
		// 1536 / 1024 = 1.5, shown with two decimals. Sizes under 1024 stay in bytes with one
		// decimal.
		assertEquals("1.50KB", CacheUtils.formatSize(1536));
		assertEquals("2.25MB", CacheUtils.formatSize(2.25 * 1048576));
	}

	@Test
	public void logout() {
		start();
		newUser();
		SetingActivity set = tap(main, p.rootView, R.id.seting, SetingActivity.class);
		set.findViewById(R.id.outlogin).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		is("确定退出当前登录账号吗？", d.findViewById(R.id.alert_text));
		d.findViewById(R.id.d_ok).performClick();
		assertTrue(set.isFinishing());
		// Logout empties the "user" preferences, the persistent cookie store and the cookies that
		// CookieHelper reports.
		assertTrue(set.getSharedPreferences("user", 0).getAll().isEmpty());
		assertTrue(new PersistentCookieStore(set).getCookies().isEmpty());
		assertTrue(CookieHelper.getCookies(set).isEmpty());
	}
}
