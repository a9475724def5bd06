/*
 * Drives the personal tab of MainActivity against backend.BackendServer through register, login,
 * balance and the order, cart and about rows. start launches the app and opens the fifth tab. It
 * keeps MainActivity and its PersonalActivity fragment in static fields that every helper reads,
 * so each test calls start first. register and newUser create accounts using the captcha the
 * server issued last. back pauses and resumes MainActivity as if a pushed screen had closed, after
 * which the tab shows the current session.
 */
package com.fenrafen.app.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.*;
import android.text.method.PasswordTransformationMethod;
import android.view.*;
import android.widget.*;

import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.login.LoginService;
import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.page.*;
import com.fenrafen.app.AppRun;
import com.fenrafen.app.R;
import com.loopj.android.http.PersistentCookieStore;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/** The personal tab, register, login, balance and the tab's rows, from the tab button. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	static MainActivity main;
	static PersonalActivity p;

	static PersonalActivity start() {
		main = AppRun.launch();
		((RadioGroup) main.findViewById(R.id.home_radio_button_group)).getChildAt(4).performClick();
		// Gives the tab switch 100ms of looper time before the fragment is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Index 4 matches the fifth radio button clicked above.
		return p = (PersonalActivity) main.fragments.get(4);
	}

	/** AppRun's wait, twice: a first captcha can be slow on a busy machine. */
	static void await(Callable<Boolean> c) {
		// Fails only when both waits, each up to ten seconds, run out.
		assertTrue(AppRun.waitFor(c) || AppRun.waitFor(c));
	}

	static <T extends Activity> T tap(Activity from, View v, int id, Class<T> type) {
		assertTrue(v.findViewById(id).performClick());
		// follow checks that the click asked for exactly this activity class, then builds it from
		// that intent.
		return AppRun.follow(from, type);
	}

	static void back(Activity a) {
		new Instrumentation().callActivityOnPause(a);
		new Instrumentation().callActivityOnResume(a);
		// A condition that holds at once just runs up to 200 queued main-looper tasks, so the
		// resume's work gets going.
		AppRun.waitFor(() -> true);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void is(String expected, View v) {
		assertEquals(expected, ((TextView) v).getText().toString());
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static String user(Activity a) {
		// Empty string when nobody is stored, so a logged-out user compares equal to "".
		return a.getSharedPreferences("user", 0).getString("name", "");
	}

	static Bitmap shown(ImageView v) {
		return ((BitmapDrawable) v.getDrawable()).getBitmap();
	}

	/** Taps the captcha, fills the form and sends it; answers once the screen closed or showed a new captcha. */
	static RegActivity register(String name, boolean rightCode) {
		RegActivity reg = tap(main, p.rootView, R.id.reg_btn, RegActivity.class);
		ImageView ver = (ImageView) reg.findViewById(R.id.ver);
		await(() -> ver.getAnimation() != null);
		Bitmap[] last = {shown(ver)};
		ver.performClick();
		// A click on the captcha image asks for a new one; the bitmap object changes only once
		// that image has arrived.
		await(() -> shown(ver) != last[0]);
		for (int id : new int[] {R.id.username, R.id.password, R.id.repassword, R.id.vercode}) {
			assertFalse(reg.regButton.isEnabled()); // until all four are filled
			type(reg, id, id == R.id.username ? name : id == R.id.vercode ? " " : "pw");
		}
		// A code of one space still leaves the button disabled, so blank text counts as empty.
		assertFalse(reg.regButton.isEnabled());
		// lastCaptcha is the code behind the image now shown; "x" never matches it.
		type(reg, R.id.vercode, rightCode ? backend.BackendServer.lastCaptcha() : "x");
		assertTrue(reg.regButton.isEnabled());
		// Remembered so the wait below can tell a refreshed captcha, which follows a refused form,
		// from the screen finishing.
		last[0] = shown(ver);
		reg.regButton.performClick();
		await(() -> reg.isFinishing() || shown(ver) != last[0]);
		return reg;
	}

	static String newUser() {
		// nanoTime keeps names unique across tests that share one server, which refuses a taken
		// name.
		String name = "u" + System.nanoTime();
		assertTrue(register(name, true).isFinishing());
		back(main);
		return name;
	}

	static void drag(View v, float x0, float y0, float x1, float y1) {
		// Event times 0 and 50; the finger moves 250 px down without lifting.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, x1, y1, 0));
	}

	@Test
	public void personalTabFollowsTheSession() {
		start();
		assertEquals(View.GONE, p.userInfoLayout.getVisibility());
		is("￥0.00", p.moneyText);
		int bottom = p.topBgLayout.getBottom();
		drag(p.dampView, 100, 100, 100, 350);
		// A 250 px pull stretches the header by 100 px.
		assertEquals(bottom + 100, p.topBgLayout.getLayoutParams().height);

		String name = newUser();
		// The name stored locally must be replaced by the name the server reports when the tab
		// resumes.
		main.getSharedPreferences("user", 0).edit().putString("name", "stale").commit();
		back(main);
		await(() -> p.userNameText.getText().toString().equals(name));
		assertEquals(View.GONE, p.loginLayout.getVisibility());
		new PersistentCookieStore(main).clear(); // no session: m=uinfo answers status "0", which logs out
		back(main);
		await(() -> p.loginLayout.getVisibility() == View.VISIBLE);
		// Logging out empties the whole "user" preferences file.
		assertTrue(main.getSharedPreferences("user", 0).getAll().isEmpty());
	}

	@Test
	public void register() {
		start();
		String name = "u" + System.nanoTime();
		RegActivity reg = register(name, true);
		assertEquals("注册成功", toast());
		// A successful registration also stores the new name as the logged-in user.
		assertEquals(name, user(reg));
		assertEquals(MainActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
		// a taken name, a wrong captcha: the server's message and a new captcha
		assertFalse(register(name, true).isFinishing());
		assertEquals("用户名已被注册", toast());
		RegActivity again = register(name + "b", false);
		assertFalse(again.isFinishing());
		assertEquals("验证码错误", toast());
		backend.BackendServer.fail("user", 500); // no answer: the loading view stops and says so (issue 19)
		again.regButton.performClick();
		assertEquals(View.VISIBLE, again.skuLoadingView.getVisibility());
		// The loading view has to hide again even though the request failed.
		await(() -> again.skuLoadingView.getVisibility() == View.GONE);
		assertEquals("网络异常，请稍后重试", toast());
	}

	@Test
	public void login() {
		start();
		String name = newUser();
		main.getSharedPreferences("user", 0).edit().clear().commit();
		// Clearing both the stored user and the cookie makes the tab start logged out before the
		// login screen opens.
		new PersistentCookieStore(main).clear();
		back(main);
		LoginActivity login = tap(main, p.rootView, R.id.login_btn, LoginActivity.class);
		View go = login.findViewById(R.id.login_go), eye = login.findViewById(R.id.qiehuan);
		type(login, R.id.username, name);
		// A one-space password keeps the login button disabled.
		type(login, R.id.password, " ");
		assertFalse(go.isEnabled());
		type(login, R.id.password, "bad");
		assertTrue(go.isEnabled());
		EditText pw = (EditText) login.findViewById(R.id.password);
		// The eye toggles the password between shown and hidden; two clicks restore the mask.
		eye.performClick();
		assertFalse(pw.getTransformationMethod() instanceof PasswordTransformationMethod);
		eye.performClick();
		assertTrue(pw.getTransformationMethod() instanceof PasswordTransformationMethod);
		// the keyboard takes half the window, then goes
		int wh = login.getWindowManager().getDefaultDisplay().getHeight(), logo = login.logoHeight;
		for (int up = 1; up >= 0; up--) {
			// Arguments are new bottom then old bottom: on the first pass the bottom falls from wh
			// to wh/2, so the logo collapses to 0; on the second it rises from wh/2 to wh and the
			// logo returns to logoHeight.
			login.onLayoutChange(login.findViewById(R.id.root_layout), 0, 0, 9, wh / (1 + up), 0, 0, 9, wh / (2 - up));
			AppRun.settle(300);
			// Real time plus looper time lets the logo height animation finish before it is
			// checked.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
			assertEquals(up == 1 ? 0 : logo, login.logoView.getLayoutParams().height);
		}
		go.performClick();
		await(() -> login.loadingView.getVisibility() == View.GONE);
		assertEquals("用户名或密码错误", toast());
		backend.BackendServer.fail("user", 500); // no answer: the loading view stops and says so (issue 19)
		go.performClick();
		assertEquals(View.VISIBLE, login.loadingView.getVisibility());
		await(() -> login.loadingView.getVisibility() == View.GONE);
		assertEquals("网络异常，请稍后重试", toast());
		type(login, R.id.password, "pw");
		go.performClick();
		await(login::isFinishing);
		assertEquals(name, user(login));
		// A successful login leaves the server's session cookie in the persistent store.
		assertEquals("PHPSESSID", new PersistentCookieStore(login).getCookies().get(0).getName());

		LoginActivity tb = tap(main, p.rootView, R.id.login_btn, LoginActivity.class);
		tb.findViewById(R.id.taobao_login).performClick();
		// With no third-party session at all the login fails at once.
		assertEquals("淘宝授权失败！", toast());
		LoginService.session = new Session(); // no openid: the server refuses, the dialog closes (issue 19)
		LoginService.session.openId = "";
		try {
			tb.findViewById(R.id.taobao_login).performClick();
			assertTrue(tb.progressDialog.isShowing());
			await(() -> !tb.progressDialog.isShowing());
		} finally {
			// Reset in finally so later tests never see a leftover session.
			LoginService.session = null;
		}
		assertEquals("淘宝授权失败", toast());
		Session s = LoginService.session = new Session();
		// Fresh ids make the server treat this as a new account, whose nick becomes the stored
		// user.
		s.nick = s.openId = s.openSid = "tb" + System.nanoTime();
		s.avatarUrl = "a.png";
		try {
			tb.findViewById(R.id.taobao_login).performClick();
			await(tb::isFinishing);
		} finally {
			LoginService.session = null;
		}
		assertEquals(s.nick, user(tb));
		assertFalse(tb.progressDialog.isShowing());
	}

	@Test
	public void balanceOnlyLoggedIn() {
		start();
		// While logged out, the balance row opens the login screen instead.
		tap(main, p.rootView, R.id.my_money, LoginActivity.class);
		newUser();
		MoneyActivity money = tap(main, p.rootView, R.id.my_money, MoneyActivity.class);
		// The balance block shows only once the server's answer arrived.
		await(() -> money.scoreInfoLayout.getVisibility() == View.VISIBLE);
		is("0.00", money.moneyText);
		is("0积分", money.scoreText);
		tap(money, money.getWindow().getDecorView(), R.id.my_score, MyScoreActivity.class);
	}

	@Test
	public void ordersRefundCartAndAboutRows() {
		View tab = start().rootView;
		int[] orders = {R.id.all_order, R.id.order_d, R.id.order_fh, R.id.order_sh};
		for (int i = 0; i < 4; i++) {
			tab.findViewById(orders[i]).performClick();
			// The four order rows open the orders page with statuses 0 to 3 in the order listed.
			assertEquals(i, ((AlibcMyOrdersPage) AlibcTrade.lastPage).status);
		}
		tab.findViewById(R.id.order_tk).performClick();
		assertEquals("https://h5.m.taobao.com/awp/mtb/olist.htm?sta=3", ((AlibcPage) AlibcTrade.lastPage).url);
		tab.findViewById(R.id.carts).performClick();
		assertTrue(AlibcTrade.lastPage instanceof AlibcMyCartsPage);
		tab.findViewById(R.id.my_about).performClick();
		// The about row opens WebLoadsActivity with the backend's about address as its "url"
		// extra.
		assertEquals("http://127.0.0.1:18080/index.php?g=api&m=about",
				AppRun.follow(main, WebLoadsActivity.class).getIntent().getStringExtra("url"));
	}
}
