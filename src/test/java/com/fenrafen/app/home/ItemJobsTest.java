/*
 * Checks the item detail screen, its buy, coupon, favourite and share buttons, the favourites list
 * and the in-app web page, all against the local backend. A detail is reached by tapping the home
 * grid (openFromHome) or by building ItemViewActivity with an id extra (detail); both wait for its
 * loading layer to go. Users are created straight through the backend's HTTP api, with the session
 * cookie kept in a one-element array. They are then logged in through the app's LoginActivity, so
 * the app and the backend share the account. AppRun.follow takes over each activity that a screen
 * starts.
 */
package com.fenrafen.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.fenrafen.app.AppRun;
import com.fenrafen.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Scanner;

/** Item detail, buy and coupon, favourite and share on the detail, the favourites list and the web page. */
@RunWith(RobolectricTestRunner.class)
public class ItemJobsTest {
	/**
	 * TITLE and NUM_IID are what the detail of the home tab's first goods cell shows.
	 */
	static final String WEB = "http://127.0.0.1:18080/index.php", TITLE = "夏季新款碎花连衣裙 中长款收腰显瘦", NUM_IID = "520000104729";

	static ItemViewActivity loaded(ItemViewActivity a) {
		// The loading layer turning GONE marks the detail as loaded.
		assertTrue(AppRun.waitFor(() -> a.loadingLayout.getVisibility() == View.GONE));
		return a;
	}

	/** Taps the first goods cell of the home tab (item 1) and opens the detail it starts. */
	static ItemViewActivity openFromHome(MainActivity main) {
		HomeActivity home = (HomeActivity) main.fragments.get(0);
		home.gridView.performItemClick(null, firstItem(home.gridView), 0);
		return loaded(AppRun.follow(main, ItemViewActivity.class));
	}

	/** The detail of a goods id, opened with the intent the goods cells build. */
	static ItemViewActivity detail(String id) {
		AppRun.settle(0); // AppRun starts the backend
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ItemViewActivity.class).putExtra("id", id);
		// setup() takes the activity through create, start and resume before loaded() waits.
		return loaded(Robolectric.buildActivity(ItemViewActivity.class, open).setup().get());
	}

	static int firstItem(GridView grid) {
		int p = 0;
		while (grid.getAdapter().getItem(p) == null) p++;
		return p;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** A GET to the backend with the session cookie in cookie[0]. */
	static String http(String query, String[] cookie) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(WEB + "?g=api&" + query).openConnection();
		// The cookie is sent only once one has been captured; it must be set before
		// getHeaderField, which performs the request.
		if (cookie[0] != null) c.setRequestProperty("Cookie", cookie[0]);
		// Keeps only the name=value part before the first ";", replacing any earlier cookie.
		if (c.getHeaderField("Set-Cookie") != null) cookie[0] = c.getHeaderField("Set-Cookie").split(";")[0];
		try (Scanner s = new Scanner(c.getInputStream(), "UTF-8")) {
			// The "\\A" delimiter reads the whole body as one token; an empty body makes next()
			// throw NoSuchElementException.
			return s.useDelimiter("\\A").next();
		}
	}

	/** Registers a new user on the backend who favours the num_iids in order; answers the name. */
	static String register(String... favours) throws Exception {
		// nanoTime keeps names distinct between tests that share the backend.
		String name = "u" + System.nanoTime();
		String[] cookie = {null};
		// The captcha is requested first in the same session, so lastCaptcha() returns the value
		// the register call must send.
		http("m=captcha&a=1", cookie);
		http("m=user&a=register&username=" + name + "&password=pw&repassword=pw&captcha=" + backend.BackendServer.lastCaptcha(), cookie);
		for (String id : favours) http("m=favor&itemid=" + id, cookie);
		return name;
	}

	/** Logs the user in on the LoginActivity that the activity started. */
	static void login(Activity from, String name) {
		LoginActivity login = AppRun.follow(from, LoginActivity.class);
		((EditText) login.findViewById(R.id.username)).setText(name);
		((EditText) login.findViewById(R.id.password)).setText("pw");
		login.findViewById(R.id.login_go).performClick();
		// A successful login finishes LoginActivity, which returns to the screen that started it.
		assertTrue(AppRun.waitFor(login::isFinishing));
	}

	static MainActivity personalTab() {
		MainActivity main = AppRun.launch();
		((RadioGroup) main.findViewById(R.id.home_radio_button_group)).getChildAt(4).performClick();
		assertTrue(AppRun.waitFor(() -> main.findViewById(R.id.my_fav) != null));
		return main;
	}

	static boolean toast(String text) {
		// Toasts appear after asynchronous replies, so the latest one is polled for.
		return AppRun.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void detailShowsTheItemFadesTheHeaderAndGoesBack() {
		ItemViewActivity a = openFromHome(AppRun.launch());
		assertEquals(TITLE, text(a, R.id.item_title));
		assertEquals(TITLE, text(a, R.id.title));
		assertEquals("69", text(a, R.id.coupon_price));
		assertEquals("¥89", text(a, R.id.price));
		assertEquals("20", text(a, R.id.couponMoney));
		assertTrue(shown(a, R.id.quan_btn));
		assertEquals("去淘宝抢购", text(a, R.id.go));
		assertTrue(shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data.contains("<p>" + TITLE + "</p>"));
		// A quarter screen width of scroll sets the header alpha to 127 while the title stays
		// hidden.
		a.findViewById(R.id.scroll).scrollTo(0, a.screenWidth / 4);
		assertEquals(127, ((ColorDrawable) a.findViewById(R.id.tops).getBackground()).getAlpha());
		assertFalse(shown(a, R.id.title));
		a.onScrolled(null, 0, a.screenWidth, 0, 0); // past half a screen: further than this page scrolls here
		assertTrue(shown(a, R.id.title));
		a.findViewById(R.id.back).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void tmallItemWithoutCouponHidesTheCouponButton() {
		ItemViewActivity a = detail("21");
		assertEquals("去天猫抢购", text(a, R.id.go));
		assertFalse(shown(a, R.id.quan_btn));
	}

	@Test
	public void buyOpensTheTradeDetailAndCouponTheWebPage() {
		ItemViewActivity a = openFromHome(AppRun.launch());
		a.findViewById(R.id.go).performClick();
		// Buying hands a detail page carrying the item's num_iid to AlibcTrade.
		assertEquals(NUM_IID, ((AlibcDetailPage) AlibcTrade.lastPage).itemId);
		a.findViewById(R.id.quan_btn).performClick();
		WebLoadsActivity web = AppRun.follow(a, WebLoadsActivity.class);
		// The coupon button opens the coupon page for the same num_iid.
		assertEquals("https://uland.taobao.com/coupon/edetail?itemId=" + NUM_IID, shadowOf(web.webView).getLastLoadedUrl());
	}

	@Test
	public void favouriteAsksForLoginThenAddsAndRemoves() throws Exception {
		MainActivity main = AppRun.launch();
		ItemViewActivity a = openFromHome(main);
		// Without a logged-in user, the first tap starts LoginActivity.
		a.findViewById(R.id.favor_btn).performClick();
		login(a, register()); // back on the same detail
		a.findViewById(R.id.favor_btn).performClick();
		assertTrue(toast("已添加收藏"));
		assertTrue(shown(a, R.id.favor));
		// A freshly opened detail reads the favourite state back from the backend.
		a = openFromHome(main);
		assertTrue(shown(a, R.id.favor));
		assertFalse(shown(a, R.id.unfavor));
		a.findViewById(R.id.favor_btn).performClick();
		assertTrue(toast("已取消收藏"));
		assertTrue(shown(a, R.id.unfavor));
		// After removal, yet another detail shows the item as not favoured.
		assertFalse(shown(openFromHome(main), R.id.favor));
	}

	@Test
	public void favouriteWithAnExpiredSessionClearsTheUserAndAsksForLogin() {
		// A stored userid with no backend session behind it makes the favour request fail.
		RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit().putString("userid", "9").commit();
		ItemViewActivity a = detail("1");
		a.findViewById(R.id.favor_btn).performClick();
		assertTrue(AppRun.waitFor(() -> shown(a, R.id.unfavor)));
		assertFalse(a.getSharedPreferences("user", 0).contains("userid"));
		AppRun.follow(a, LoginActivity.class);
	}

	@Test
	public void shareGivesTitleTextImageAndLink() {
		ItemViewActivity a = openFromHome(AppRun.launch());
		a.findViewById(R.id.share).performClick();
		// Sharing starts a chooser; the send intent itself rides in its EXTRA_INTENT.
		Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// The subject quotes the coupon price, 69, not the list price.
		assertEquals("Fenrafen专享价：¥69元", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(TITLE + "\nhttps://item.taobao.com/item.htm?id=" + NUM_IID, send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("http://127.0.0.1:18080/img/300x300/g1.png", a.picUrl); // the UMImage's url
	}

	/** The favourites of a new user who favoured items 1..7 (newest first: 7..2, then 1). */
	static FavorActivity favourites() throws Exception {
		// Favours seven items in order; the list shows the newest first, with six on its first
		// page.
		String name = register("520000104729", "520000209458", "520000314187", "520000418916", "520000523645", "520000628374", "520000733103");
		MainActivity main = personalTab();
		main.findViewById(R.id.login_btn).performClick();
		login(main, name);
		// Relaunches the personal tab so it is built in its logged-in state.
		main = personalTab();
		main.findViewById(R.id.my_fav).performClick();
		FavorActivity f = AppRun.follow(main, FavorActivity.class);
		// items stay null until the first page arrives.
		assertTrue(AppRun.waitFor(() -> f.adapter.items != null));
		return f;
	}

	static String ids(FavorActivity f) {
		StringBuilder out = new StringBuilder();
		for (Map<String, String> item : f.adapter.items) out.append(item.get("id")).append(' ');
		return out.toString().trim();
	}


	@Test
	public void favouritesListRefreshesLoadsMoreAndOpensTheDetail() throws Exception {
		FavorActivity f = favourites();
		assertEquals("7 6 5 4 3 2", ids(f));
		// Selecting the last position reaches the end and asks for page 2, which adds item 1.
		f.gridView.setSelection(f.gridView.getAdapter().getCount() - 1); // to the end: the next page comes
		assertTrue(AppRun.waitFor(() -> f.adapter.items.size() == 7));
		assertEquals("7 6 5 4 3 2 1", ids(f));
		f.gridView.setSelection(0);
		// Returns to the top first, since the pull is only taken there.
		assertTrue(AppRun.waitFor(() -> f.gridView.getFirstVisiblePosition() == 0));
		backend.BackendServer.fail("favor", 500); // a failed pull ends too and keeps the list (issue 19)
		AppRun.pull(f.pullToRefreshGrid);
		assertTrue(f.pullToRefreshGrid.isRefreshing());
		assertTrue(AppRun.waitFor(() -> !f.pullToRefreshGrid.isRefreshing()));
		assertEquals("7 6 5 4 3 2 1", ids(f));
		AppRun.pull(f.pullToRefreshGrid);
		// A successful pull replaces the list with the first page of six and resets pageNumber to
		// 1.
		assertTrue(AppRun.waitFor(() -> f.adapter.items.size() == 6 && !f.pullToRefreshGrid.isRefreshing()));
		assertEquals(1, f.pageNumber);
		f.gridView.performItemClick(null, firstItem(f.gridView), 0);
		assertEquals("7", AppRun.follow(f, ItemViewActivity.class).itemId);
	}

	@Test
	public void deleteSendsTheMarkedItemsAndLeavesEditMode() throws Exception {
		FavorActivity f = favourites();
		f.findViewById(R.id.favor_edit).performClick();
		int first = firstItem(f.gridView);
		// Marks cells 0, 2 and 3, then taps 2 again to unmark it, so only items 7 and 4 are sent;
		// the list becomes "6 5 3 2 1".
		for (int p : new int[] {0, 2, 3, 2}) f.gridView.performItemClick(f.gridView.getChildAt(first + p), first + p, 0);
		assertTrue(shown(f, R.id.delete));
		f.findViewById(R.id.delete).performClick();
		assertTrue(AppRun.waitFor(() -> f.adapter.items.size() == 5));
		assertEquals("6 5 3 2 1", ids(f));
		// After deleting, edit mode ends, the button label is restored and the delete button
		// hides.
		assertFalse(f.editMode);
		assertEquals("编辑", text(f, R.id.favor_edit));
		assertFalse(shown(f, R.id.delete));
	}

	static void back(Activity a) {
		// Both the press and the release are sent, as a real key produces.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void webPageFollowsLoadsLinksOnceAndGoesBack() {
		MainActivity main = personalTab();
		main.findViewById(R.id.my_about).performClick();
		WebLoadsActivity w = AppRun.follow(main, WebLoadsActivity.class);
		ShadowWebView web = shadowOf(w.webView);
		// The about button opens the backend's about page.
		assertEquals(WEB + "?g=api&m=about", web.getLastLoadedUrl());
		WebChromeClient chrome = web.getWebChromeClient();
		chrome.onProgressChanged(w.webView, 50);
		// Progress 50 sets the bar to half the screen width.
		assertEquals(w.screenWidth / 2, w.progressBar.getLayoutParams().width);
		chrome.onReceivedTitle(w.webView, "关于我们");
		chrome.onProgressChanged(w.webView, 100);
		assertEquals("关于我们", text(w, R.id.title));
		// The view is hidden once loading reaches 100.
		assertFalse(shown(w, R.id.view));
		AppRun.pull(w.refreshWebView);
		// A pull reloads the page once.
		assertEquals(1, web.getReloadInvocations());
		String link = WEB + "?g=api&m=about&p=2";
		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(w.webView, link)); // loaded once, by the client
		assertEquals(link, web.getLastLoadedUrl());
		// The non-web scheme is taken by the client but loads nothing, so the last url stays the
		// link.
		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(w.webView, "taobao://item"));
		assertEquals(link, web.getLastLoadedUrl());
		web.pushEntryToHistory(WEB + "?g=api&m=about"); // the history a WebView keeps of these two loads
		web.pushEntryToHistory(link);
		// With two history entries the first back goes back inside the WebView; the second
		// finishes the screen.
		back(w);
		assertEquals(1, web.getGoBackInvocations());
		assertFalse(w.isFinishing());
		back(w);
		assertTrue(w.isFinishing());
	}
}
