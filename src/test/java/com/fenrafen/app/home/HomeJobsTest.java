/*
 * Drives the launcher and the home tab under Robolectric against the local backend and checks each
 * screen job against what that backend answers. Helpers read the backend's JSON directly (get,
 * api, pages), so expected values come from the same source the app reads. Other helpers read the
 * home fragment's adapter, feed it scrolls and touches, and take started activities, services and
 * dialogs from Robolectric shadows. Most tests begin with home(), which launches MainActivity and
 * waits for the goods grid. Some tests first seed JsonCache or make BackendServer fail a request,
 * which steers the app onto its cached or failure path.
 */
package com.fenrafen.app.home;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static com.fenrafen.app.AppRun.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.page.AlibcMyCartsPage;
import com.fenrafen.app.AppRun;
import com.fenrafen.app.R;
import com.fenrafen.app.plug.MyPagerGalleryView;
import com.fenrafen.app.services.UpdateService;
import com.fenrafen.app.util.JsonCache;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.security.Permission;
import java.util.Map;

/** Issue 5: the home tab and the main screen, each job from the launcher against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

	static byte[] get(String url) throws Exception {
		// Reads the whole response body; try-with-resources closes the stream even when reading
		// throws.
		try (InputStream in = new URL(url).openStream()) { return in.readAllBytes(); }
	}

	static JSONObject api(String query) throws Exception {
		// The query is appended raw, so it must be empty (the home page) or start with "&", as in
		// "&p=2" or "&m=update"; only the envelope's "data" object is returned, and a missing
		// "data" throws JSONException.
		return new JSONObject(new String(get("http://127.0.0.1:18080/index.php?g=api" + query), "UTF-8")).getJSONObject("data");
	}

	static android.app.Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The ids of the backend's goods pages 1 to n. */
	static String pages(int n) throws Exception {
		// Builds a comma-terminated id string such as "a,b,c," in the same format as ids(), so the
		// two compare directly; pages(2) is page 1's ids followed by page 2's, which is what the
		// adapter holds after one append.
		String s = "";
		for (int p = 1; p <= n; p++) {
			JSONArray items = api("&p=" + p).getJSONArray("items");
			for (int i = 0; i < items.length(); i++) s += items.getJSONObject(i).getString("id") + ",";
		}
		return s;
	}

	static String ids(HomeActivity h) {
		String s = "";
		// Reads the adapter's backing list in display order, so a duplicated or reordered item
		// changes the string.
		for (Map<String, String> m : h.itemAdapter.items) s += m.get("id") + ",";
		return s;
	}

	/** The launcher, then the home tab once its goods are shown. */
	static HomeActivity home() {
		// Fragment 0 is the home tab; the wait fails the test if the grid never becomes visible
		// within waitFor's limit.
		HomeActivity h = (HomeActivity) AppRun.launch().fragments.get(0);
		assertTrue(waitFor(() -> h.pullToRefreshGrid.getVisibility() == VISIBLE));
		return h;
	}

	static MyPagerGalleryView gallery(HomeActivity h) {
		return h.bannerView.findViewById(R.id.adgallery);
	}

	static Intent opened(Class<?> type) {
		// A null (nothing started) makes getComponent throw NullPointerException, so this also
		// asserts that some activity was started.
		Intent next = started();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return next;
	}

	static Intent started() {
		// Each call consumes one intent from the shadow's queue, so consecutive calls see
		// consecutive starts and null once none is left.
		return shadowOf(app()).getNextStartedActivity();
	}

	static void scrollToEnd(HomeActivity h) {
		// The first call reports the list at the top, and the second reports a window whose last
		// visible row is the last item; for example, with total 8 it reports first 6 and count 2,
		// so 6 + 2 reaches 8.
		int total = h.gridView.getAdapter().getCount();
		h.pullToRefreshGrid.onScroll(h.gridView, 0, 1, total);
		h.pullToRefreshGrid.onScroll(h.gridView, total - 2, 2, total);
	}

	static void touch(View v, int action, float y) {
		long t = SystemClock.uptimeMillis();
		// The event lands at the view's horizontal centre, with y in the view's own coordinates
		// and no meta state.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, v.getWidth() / 2f, y, 0));
		// a finger's lift on the banner starts its auto-play again (see AppRun.launch)
		((MyPagerGalleryView) v.getRootView().findViewById(R.id.adgallery)).stopAutoPlay();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static Dialog updateDialog() {
		// The update check answers asynchronously, so this polls until a dialog exists and is
		// showing rather than reading it at once.
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
		return ShadowDialog.getLatestDialog();
	}

	@Test // job 1, issue 4: the launcher ends on the home tab with the backend's page
	public void launcherShowsHomeTabWithBackendGoods() throws Exception {
		HomeActivity h = home();
		MainActivity main = (MainActivity) h.getActivity();
		// The checked radio button must be the first child, which is the home tab.
		assertEquals(main.tabGroup.getChildAt(0).getId(), main.tabGroup.getCheckedRadioButtonId());
		assertEquals(GONE, h.loadingLayout.getVisibility());
		JSONObject data = api("");
		ViewGroup dots = h.bannerView.findViewById(R.id.ovl_oo);
		assertEquals(data.getJSONArray("ad").length(), dots.getChildCount());
		// The banner caption must follow the gallery's selected position modulo 3; for example,
		// position 4 must show "1".
		assertTrue(waitFor(() -> text(h.bannerView, R.id.adgallerytxt).equals("" + gallery(h).getSelectedItemPosition() % 3)));
		assertEquals(data.getJSONArray("layout").length(), ((ViewGroup) h.layoutContainer.getChildAt(0)).getChildCount());
		GridView cates = h.bannerView.findViewById(R.id.index_head_category_girdView);
		assertEquals(data.getJSONArray("cate").length(), cates.getAdapter().getCount());
		JSONArray goods = data.getJSONArray("items");
		assertEquals(pages(1), ids(h));
		for (int i = 0; i < goods.length(); i++) {
			JSONObject g = goods.getJSONObject(i);
			View c = h.itemAdapter.getView(i, null, h.gridView);
			TextView price = c.findViewById(R.id.price);
			// Both price fields carry the "¥" prefix, so the joined text reads title, ¥price,
			// ¥coupon_price.
			assertEquals(g.getString("title") + "¥" + g.getString("price") + "¥" + g.getString("coupon_price"),
					text(c, R.id.title) + price.getText() + text(c, R.id.coupon_price));
			// The original price is drawn struck through.
			assertTrue((price.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
			// Each badge is visible only when its field is exactly "1"; any other value hides it.
			assertEquals(g.getString("times").equals("1") ? VISIBLE : GONE, c.findViewById(R.id.news).getVisibility());
			assertEquals(g.getString("isq").equals("1") ? VISIBLE : GONE, c.findViewById(R.id.quan).getVisibility());
		}
		// The app caches the whole response under "home_data" with a "data" wrapper, and that
		// cached content must equal the backend's page.
		assertEquals(data.toString(), new JSONObject(JsonCache.get(main).getString("home_data")).getJSONObject("data").toString());
	}

	@Test // cached start: the kept page (no banners here) at once, then the backend's
	public void laterStartShowsKeptPageThenRefreshes() throws Exception {
		JSONObject data = api("");
		// The seeded page has no banners and only the sixth item, so it is easy to tell apart from
		// a fresh page 1.
		data.put("ad", new JSONArray()).put("items", new JSONArray().put(data.getJSONArray("items").get(5)));
		JsonCache.get(app()).put("home_data", new JSONObject().put("data", data).toString());
		HomeActivity h = (HomeActivity) AppRun.launch().fragments.get(0);
		// No wait is used here: the kept page must be shown as soon as launch returns.
		assertEquals(VISIBLE, h.pullToRefreshGrid.getVisibility());
		assertEquals(0, gallery(h).getAdapter().getCount());
		// The refresh then replaces the single kept item with the backend's full page 1.
		assertTrue(waitFor(() -> ids(h).equals(pages(1))));
		assertEquals(api("").toString(), new JSONObject(h.dataCache.getString("home_data")).getJSONObject("data").toString());
	}

	@Test // job 2: a pull reloads page 1 and ends; the next load asks page 2 again
	public void pullDownReloadsFirstPage() throws Exception {
		HomeActivity h = home();
		scrollToEnd(h);
		// Twelve cells means two pages here, as eighteen means three in the paging test.
		assertTrue(waitFor(() -> h.itemAdapter.getCount() == 12));
		// Presses at y 10, drags through 150 to 300 and lifts there, a 290-pixel pull.
		for (int[] e : new int[][] { { ACTION_DOWN, 10 }, { ACTION_MOVE, 150 }, { ACTION_MOVE, 300 }, { ACTION_UP, 300 } }) {
			touch(h.pullToRefreshGrid, e[0], e[1]);
		}
		// Refreshing starts on the lift itself, before any waiting.
		assertTrue(h.pullToRefreshGrid.isRefreshing());
		assertTrue(waitFor(() -> !h.pullToRefreshGrid.isRefreshing()));
		// The pull drops page 2; the following scroll that fetches page 2 again shows that the
		// page counter was reset.
		assertEquals(pages(1), ids(h));
		scrollToEnd(h);
		assertTrue(waitFor(() -> h.itemAdapter.getCount() == 12));
		assertEquals(pages(2), ids(h));
	}

	@Test // issue 19: a failed pull and a failed next page end their indicators; the page is asked again
	public void failedPullAndPageEndAndAreAskedAgain() throws Exception {
		HomeActivity h = home();
		View footer = AppRun.footer(h.gridView);
		View more = footer.findViewById(R.id.moredata), loading = footer.findViewById(R.id.moreloads);
		// Makes the backend answer with status 500, so the page-2 request fails.
		backend.BackendServer.fail("", 500);
		scrollToEnd(h);
		// After the failure the footer goes back from the spinner to its text, and the list keeps
		// page 1 unchanged.
		assertTrue(waitFor(() -> more.getVisibility() == VISIBLE));
		assertEquals(GONE, loading.getVisibility());
		assertEquals(pages(1), ids(h));
		// Scrolling again retries the same page 2 rather than skipping to page 3.
		scrollToEnd(h);
		assertTrue(waitFor(() -> h.itemAdapter.getCount() == 12));
		assertEquals(pages(2), ids(h));
		backend.BackendServer.fail("", 500);
		for (int[] e : new int[][] { { ACTION_DOWN, 10 }, { ACTION_MOVE, 150 }, { ACTION_MOVE, 300 }, { ACTION_UP, 300 } }) {
			touch(h.pullToRefreshGrid, e[0], e[1]);
		}
		assertTrue(h.pullToRefreshGrid.isRefreshing());
		assertTrue(waitFor(() -> !h.pullToRefreshGrid.isRefreshing()));
		// A failed pull keeps both loaded pages rather than clearing them.
		assertEquals(pages(2), ids(h));
	}

	@Test // issue 19: a kept page that can't be read is fetched as on a first start
	public void unreadableKeptPageIsFetched() throws Exception {
		JSONObject data = api("");
		// Without "cate" the kept page cannot be used; the app must fetch as on a first start and
		// end with the loading layer hidden.
		data.remove("cate");
		JsonCache.get(app()).put("home_data", new JSONObject().put("data", data).toString());
		HomeActivity h = (HomeActivity) AppRun.launch().fragments.get(0);
		assertTrue(waitFor(() -> h.pullToRefreshGrid.getVisibility() == VISIBLE));
		assertEquals(GONE, h.loadingLayout.getVisibility());
		assertEquals(pages(1), ids(h));
	}

	@Test // job 3, paging: the end appends the next page, one request at a time; footer: loading, then its text
	public void scrollToEndAppendsNextPage() throws Exception {
		HomeActivity h = home();
		View footer = AppRun.footer(h.gridView);
		View more = footer.findViewById(R.id.moredata), loading = footer.findViewById(R.id.moreloads);
		scrollToEnd(h);
		scrollToEnd(h); // again while page 2 is on its way: no second request
		assertEquals(VISIBLE, loading.getVisibility());
		assertEquals(GONE, more.getVisibility());
		assertTrue(waitFor(() -> more.getVisibility() == VISIBLE));
		assertEquals(GONE, loading.getVisibility());
		// Waits long enough for a duplicate request to land; the list then holds exactly two
		// pages, not page 2 twice.
		AppRun.settle(300);
		assertEquals(pages(2), ids(h));
		scrollToEnd(h);
		assertTrue(waitFor(() -> h.itemAdapter.getCount() == 18));
		assertEquals(pages(3), ids(h));
	}

	@Test // job 4: banner, block image, category, "more", goods cell open their pages; the footer none
	public void tapsOpenTheirPages() throws Exception {
		HomeActivity h = home();
		JSONObject data = api("");
		MyPagerGalleryView gallery = gallery(h);
		// touch() stops auto-play after each event, so the banner stays on its first slide and the
		// tap opens ad 0.
		touch(gallery, ACTION_DOWN, gallery.getHeight() / 2f);
		touch(gallery, ACTION_UP, gallery.getHeight() / 2f);
		assertEquals(data.getJSONArray("ad").getJSONObject(0).getString("url"), opened(WebLoadsActivity.class).getStringExtra("url"));

		((ViewGroup) ((ViewGroup) h.layoutContainer.getChildAt(0)).getChildAt(0)).getChildAt(0).performClick();
		// The first cell of the first layout row opens its "click" url in the web page.
		assertEquals(data.getJSONArray("layout").getJSONObject(0).getJSONArray("sub").getJSONObject(0).getString("click"),
				opened(WebLoadsActivity.class).getStringExtra("url"));

		GridView cates = h.bannerView.findViewById(R.id.index_head_category_girdView);
		JSONObject cate = data.getJSONArray("cate").getJSONObject(0);
		// Position 0 opens the first category's list with its item_cate and name, while the last
		// position opens CateActivity instead.
		cates.performItemClick(null, 0, 0);
		Intent list = opened(CateItemListActivity.class);
		assertEquals(cate.getString("item_cate"), list.getStringExtra("cid"));
		assertEquals(cate.getString("name"), list.getStringExtra("title"));
		cates.performItemClick(null, cates.getAdapter().getCount() - 1, 0);
		opened(CateActivity.class);

		h.gridView.performItemClick(null, 2 + 3, 0); // two header cells, then the fourth goods cell
		assertEquals(data.getJSONArray("items").getJSONObject(3).getString("id"), opened(ItemViewActivity.class).getStringExtra("id"));
		h.gridView.performItemClick(null, 2 + 6, 0); // the footer row
		// No activity starts from the footer row.
		assertNull(started());
	}

	@Test // job 5: sort opens CateActivity; cart hands the cart page to the trade stand-in
	public void sortAndCartButtons() {
		HomeActivity h = home();
		h.rootView.findViewById(R.id.sort).performClick();
		opened(CateActivity.class);
		// Clearing lastPage first means a non-null value afterwards must come from this click.
		AlibcTrade.lastPage = null;
		h.rootView.findViewById(R.id.carts).performClick();
		assertTrue(AlibcTrade.lastPage instanceof AlibcMyCartsPage);
		assertNull(started());
		// The cart button must not finish the screen.
		assertFalse(h.getActivity().isFinishing());
	}

	@Test // job 6: a newer version's dialog; OK downloads through UpdateService and offers the install
	public void updateDialogDownloadsAndOffersInstall() throws Exception {
		home();
		View root = updateDialog().getWindow().getDecorView();
		JSONObject u = api("&m=update");
		assertEquals("检测到新版本" + u.getString("version_name"), text(root, R.id.versionname));
		// The backend's literal backslash-n sequences must show as line breaks.
		assertEquals(u.getString("content").replace("\\n", "\n"), text(root, R.id.alert_text));
		root.findViewById(R.id.d_ok).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		Intent service = shadowOf(app()).getNextStartedService();
		assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
		assertEquals(u.getString("url"), service.getStringExtra("url"));
		// Robolectric does not run started services, so the captured intent is used to create and
		// start UpdateService by hand.
		Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
		// The array lets the lambda keep the intent it polled, since a lambda cannot assign a
		// local variable.
		Intent[] in = new Intent[1];
		assertTrue(waitFor(() -> (in[0] = started()) != null));
		assertEquals(Intent.ACTION_VIEW, in[0].getAction());
		assertEquals("application/vnd.android.package-archive", in[0].getType());
		// The file offered for install must hold exactly the bytes the url serves.
		assertArrayEquals(get(u.getString("url")), app().getContentResolver().openInputStream(in[0].getData()).readAllBytes());
	}

	@Test // version compare: close dismisses; only a newer version prompts; "no update" needs no url
	public void updateDialogOnlyForNewerVersion() {
		HomeActivity h = home();
		Dialog d = updateDialog();
		d.findViewById(R.id.d_close).performClick();
		assertFalse(d.isShowing());
		// Counts the dialogs shown so far, so the later checks count only new ones.
		int shown = ShadowDialog.getShownDialogs().size();
		// Messages with version 1 and 0 must not open a dialog; the first also has no url, and
		// must not fail for it.
		h.updateHandler.obtainMessage(1, "{'data':{'version':1}}").sendToTarget();
		h.updateHandler.obtainMessage(1, "{'data':{'version':0,'url':'u'}}").sendToTarget();
		AppRun.settle(100);
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
		// Only version 2 adds one dialog.
		h.updateHandler.obtainMessage(1, "{'data':{'version':2,'url':'u','version_name':'2','content':'c'}}").sendToTarget();
		AppRun.settle(100);
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
	}

	@Test // job 7: the radio buttons switch tabs; back shows the hint, back again within 2 s ends the app
	public void tabsSwitchAndBackTwiceExits() {
		MainActivity main = (MainActivity) home().getActivity();
		// Ends on tab 0, so the back key is tested from the home tab.
		for (int tab : new int[] { 1, 2, 3, 4, 0 }) {
			main.tabGroup.getChildAt(tab).performClick();
			assertTrue(waitFor(() -> {
				for (int j = 0; j < 5; j++) {
					// Exactly the chosen fragment may be added and not hidden; any other visible
					// fragment fails the check.
					if ((j == tab) != (main.fragments.get(j).isAdded() && !main.fragments.get(j).isHidden())) return false;
				}
				return true;
			}));
		}
		// The first back is consumed, shows the toast and does not finish.
		assertTrue(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// The old manager is kept so that finally restores it for later tests even when an
		// assertion fails.
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() { // System.exit(0) would end the test JVM
			// Allowing every other permission lets the app run and lets the old manager be set
			// back.
			@Override public void checkPermission(Permission perm) {}

			@Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
		});
		try {
			main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			fail("no exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
		// finish() has run before the exit attempt, since the screen is already finishing.
		assertTrue(main.isFinishing());
	}

	@Test // job 8: a tapped push opens the web page, item, category list or app by its type
	public void pushClickOpensByType() {
		// Each row gives the custom JSON body, the activity it must open, the extra to read and
		// its expected value; type 4 opens LoadActivity with no "url" extra, hence null.
		Object[][] cases = { { "'type':'1','url':'http://x/'", WebLoadsActivity.class, "url", "http://x/" },
				{ "'type':'2','itemid':'7'", ItemViewActivity.class, "id", "7" },
				{ "'type':'3','cid':'2'", CateItemListActivity.class, "cid", "2" }, { "'type':'4'", LoadActivity.class, "url", null } };
		for (Object[] c : cases) {
			UMessage msg = new UMessage();
			msg.custom = "{" + c[0] + "}";
			// Calls the registered click handler directly, as a tapped notification would.
			PushAgent.getInstance(app()).getNotificationClickHandler().dealWithCustomAction(app(), msg);
			Intent next = opened((Class<?>) c[1]);
			assertEquals(c[3], next.getStringExtra((String) c[2]));
			// The start comes from the Application context, so the intent must carry
			// FLAG_ACTIVITY_NEW_TASK.
			assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		}
	}
}
