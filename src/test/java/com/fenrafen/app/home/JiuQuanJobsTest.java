/*
 * Robolectric tests that launch the main screen, switch to the list tabs at index 2 and 3, and
 * compare what their adapters hold with JSON fetched from the local test backend for the same
 * query. open() launches the app, taps the tab and waits for the first page. backend(), ids() and
 * quanIds() turn backend answers into id lists, so order and paging can be compared. toEnd()
 * reports a scroll to the last row, which makes a tab ask for its next page. Some tests arm
 * BackendServer.fail just before an action to check that the indicators for that action close and
 * that the page is asked for again.
 */
package com.fenrafen.app.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.page.AlibcMyCartsPage;
import com.fenrafen.app.AppRun;
import com.fenrafen.app.R;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/** The 9.9 tab and the coupon tab, from the tab buttons of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class JiuQuanJobsTest {
	/**
	 * Set by open() or directly by a test; AppRun.follow and sortBy use it afterwards.
	 */
	MainActivity main;

	/** Launches the app and taps tab 2 (9.9) or 3 (coupons); answers its fragment once the first page is in. */
	<T> T open(int tab) throws Exception {
		main = AppRun.launch();
		((RadioGroup) main.findViewById(R.id.home_radio_button_group)).getChildAt(tab).performClick();
		// The fragment list is indexed like the radio children. The wait below casts tab 2 to
		// JiukuaiActivity and every other tab to QuanActivity.
		Object f = main.fragments.get(tab);
		// A non-null adapter.items means the first page answer was handled; the assert fails if
		// waitFor gives up.
		assertTrue(AppRun.waitFor(() -> tab == 2 ? ((JiukuaiActivity) f).adapter.items != null
				: ((QuanActivity) f).adapter.items != null));
		// Lets layout finish, so grid children exist for the later getChildAt and performItemClick
		// calls.
		AppRun.settle(100);
		// The unchecked cast lets callers assign the result to either fragment type. A wrong type
		// fails at the caller's assignment with ClassCastException.
		@SuppressWarnings("unchecked") T t = (T) f;
		return t;
	}

	/** The goods the backend replacement gives for a query. */
	static List<JSONObject> backend(String query) throws Exception {
		// The query is appended after the fixed g=api parameter, for example "m=jiu&p=2". The try
		// block closes the stream.
		try (InputStream in = new URL("http://127.0.0.1:18080/index.php?g=api&" + query).openStream()) {
			// The "\\A" delimiter makes Scanner return the whole body as one token. An answer
			// without a "data" array throws JSONException.
			JSONArray a = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray("data");
			List<JSONObject> out = new ArrayList<>();
			for (int i = 0; i < a.length(); i++) out.add(a.getJSONObject(i));
			return out;
		}
	}

	static List<String> ids(List<?> items) throws Exception {
		List<String> out = new ArrayList<>();
		// Backend items are JSONObjects and adapter items are Maps, so both can be compared as
		// plain id lists. A Map without "id" throws NullPointerException.
		for (Object o : items) out.add(o instanceof JSONObject ? ((JSONObject) o).getString("id") : ((Map<?, ?>) o).get("id").toString());
		return out;
	}

	/**
	 * Concatenates pages 1 to pages for one sort key. quanIds("default", 2) is page 1's ids
	 * followed by page 2's, which is what the adapter holds after one load-more.
	 */
	static List<String> quanIds(String sort, int pages) throws Exception {
		List<String> out = new ArrayList<>();
		for (int p = 1; p <= pages; p++) out.addAll(ids(backend("m=quan&sort=" + sort + "&p=" + p)));
		return out;
	}

	/** A finger drags the list down from its top and lets go. */

	/** The last row scrolls into view. */
	static void toEnd(PullToRefreshAdapterViewBase<?> w, AbsListView inner) {
		// n counts every row of the inner list, headers and footer included.
		int n = inner.getCount();
		// Reports the top first and then the last row out of n rows, so the wrapper sees a move
		// that reaches the end.
		w.onScroll(inner, 0, 1, n);
		w.onScroll(inner, n - 1, 1, n);
	}

	@Test
	public void jiukuaiTab() throws Exception {
		JiukuaiActivity jiu = open(2);
		assertEquals(ids(backend("m=jiu")), ids(jiu.adapter.items));
		assertEquals(View.VISIBLE, jiu.refreshGrid.getVisibility());
		assertEquals(View.GONE, jiu.loadingLayout.getVisibility());
		assertEquals(2, jiu.gridView.getNumColumns());

		toEnd(jiu.refreshGrid, jiu.gridView);
		// loadState back at 1 with more than six items is the sign that page 2 was appended.
		assertTrue(AppRun.waitFor(() -> jiu.loadState == 1 && jiu.adapter.items.size() > 6));
		List<String> both = ids(backend("m=jiu"));
		both.addAll(ids(backend("m=jiu&p=2")));
		assertEquals(both, ids(jiu.adapter.items));

		AppRun.pull(jiu.refreshGrid);
		// Checked right after the pull, before any answer arrives.
		assertTrue(jiu.refreshGrid.isRefreshing());
		assertTrue(AppRun.waitFor(() -> !jiu.refreshGrid.isRefreshing()));
		assertEquals(ids(backend("m=jiu")), ids(jiu.adapter.items));
		// A refresh drops the appended page, so the page counter starts at 1 again.
		assertEquals(1, jiu.loadedPages);

		AppRun.settle(100);
		// Position 5 is two header cells plus index 3, which is both.get(3).
		int pos = 2 + 3; // a header row of two cells, then the fourth good
		// getChildAt counts only visible children, so the adapter position is offset by the first
		// visible position.
		jiu.gridView.performItemClick(jiu.gridView.getChildAt(pos - jiu.gridView.getFirstVisiblePosition()), pos, 0);
		assertEquals(both.get(3), AppRun.follow(main, ItemViewActivity.class).getIntent().getStringExtra("id"));
		jiu.rootView.findViewById(R.id.sort).performClick();
		AppRun.follow(main, CateActivity.class);
		// Cleared first so the assertion can't pass on a page left by an earlier tap.
		AlibcTrade.lastPage = null;
		jiu.rootView.findViewById(R.id.carts).performClick();
		assertTrue(AlibcTrade.lastPage instanceof AlibcMyCartsPage);
	}

	@Test // issue 22: a garbled first page still ends the loading view
	public void jiukuaiGarbledFirstPageEndsLoading() throws Exception {
		main = AppRun.launch();
		// Armed before the tab is tapped, so the very first page request gets the garbled answer.
		backend.BackendServer.fail("jiu", 200);
		((RadioGroup) main.findViewById(R.id.home_radio_button_group)).getChildAt(2).performClick();
		JiukuaiActivity jiu = (JiukuaiActivity) main.fragments.get(2);
		// The null check covers the time before the fragment's view is built.
		assertTrue(AppRun.waitFor(() -> jiu.loadingLayout != null && jiu.loadingLayout.getVisibility() == View.GONE));
	}

	@Test // issues 19, 22: a failed next page or pull ends its indicator; the page is asked again
	public void jiukuaiFailedPageAndPull() throws Exception {
		JiukuaiActivity jiu = open(2);
		View footer = AppRun.footer(jiu.gridView);
		// Armed after the first page, so the failure hits the load-more request.
		backend.BackendServer.fail("jiu", 500);
		toEnd(jiu.refreshGrid, jiu.gridView);
		assertTrue(AppRun.waitFor(() -> jiu.loadState == 1));
		// After the failure the footer shows its moredata view instead of the loading row.
		assertEquals(View.VISIBLE, footer.findViewById(R.id.moredata).getVisibility());
		assertEquals(View.GONE, footer.findViewById(R.id.moreloads).getVisibility());
		// The second scroll asks for page 2 again and now succeeds.
		toEnd(jiu.refreshGrid, jiu.gridView);
		assertTrue(AppRun.waitFor(() -> jiu.loadState == 1 && jiu.adapter.items.size() > 6));
		List<String> both = ids(backend("m=jiu"));
		both.addAll(ids(backend("m=jiu&p=2")));
		assertEquals(both, ids(jiu.adapter.items));
		backend.BackendServer.fail("jiu", 500);
		AppRun.pull(jiu.refreshGrid);
		assertTrue(jiu.refreshGrid.isRefreshing());
		assertTrue(AppRun.waitFor(() -> !jiu.refreshGrid.isRefreshing()));
		// A failed pull leaves both pages in place.
		assertEquals(both, ids(jiu.adapter.items));
	}

	@Test // issues 19, 22: a failed next page ends its loading row and is asked again, a failed sort its dialog; a bar is at most full
	public void quanFailedPageAndFullBar() throws Exception {
		QuanActivity q = open(3);
		View footer = AppRun.footer(q.gridView);
		backend.BackendServer.fail("quan", 500);
		toEnd(q.quanList, q.gridView);
		assertTrue(AppRun.waitFor(() -> q.loadState == 1));
		assertEquals(View.GONE, footer.findViewById(R.id.moreloads).getVisibility());
		toEnd(q.quanList, q.gridView);
		assertTrue(AppRun.waitFor(() -> q.loadState == 1 && q.adapter.items.size() > 6));
		assertEquals(quanIds("default", 2), ids(q.adapter.items));
		// This failure hits the sort request started by the volume tap.
		backend.BackendServer.fail("quan", 500); // a failed sort closes its dialog too
		header(q).findViewById(R.id.volume_btn).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertTrue(AppRun.waitFor(() -> !d.isShowing()));

		// 300 taken against 100 left gives a rate of 3.0. The label is capped at 100% and the bar
		// at full width; with screenWidth 480 that is ceil(134.4) = 135.
		q.adapter.items.get(0).put("Quan_receive", "300");
		q.adapter.items.get(0).put("Quan_surplus", "100");
		// A null convertView makes the adapter build a fresh row from the edited map.
		View row = q.adapter.getView(0, null, q.gridView);
		assertEquals("100%", text(row, R.id.bar_bar));
		assertEquals((int) Math.ceil(q.screenWidth * 0.28), row.findViewById(R.id.bar).getLayoutParams().width);
	}

	@Test
	public void quanList() throws Exception {
		QuanActivity q = open(3);
		List<JSONObject> page1 = backend("m=quan&sort=default");
		assertEquals(ids(page1), ids(q.adapter.items));
		assertEquals(View.VISIBLE, q.quanList.getVisibility());
		assertEquals(View.GONE, q.loadingLayout.getVisibility());
		// every row: title, prices, shop-type glyph, coupon share and the taken/left bar
		int barw = (int) Math.ceil(q.screenWidth * 0.28);
		for (int i = 0; i < page1.size(); i++) {
			JSONObject g = page1.get(i);
			View row = q.adapter.getView(i, null, q.gridView);
			// The title is shown after an ideographic space (U+3000) and three plain spaces.
			assertEquals("\u3000   " + g.getString("title"), text(row, R.id.title));
			assertEquals("\u00A5" + g.getString("quan"), text(row, R.id.quan_price));
			assertEquals("\u00A5 " + g.getString("coupon_price"), text(row, R.id.coupon_price));
			assertEquals("领券立减" + g.getString("percent") + "%", text(row, R.id.percent));
			// Shop type "B" gets one glyph and every other value gets the other.
			assertEquals(g.getString("shop_type").equals("B") ? "\u25d1" : "\u25d0", text(row, R.id.types));
			// For example, 25 over 100 gives 0.25. The label rounds up to "25%", while the width
			// truncates: barw 135 gives (int) 33.75 = 33.
			float rate = Float.parseFloat(g.getString("Quan_receive")) / Float.parseFloat(g.getString("Quan_surplus"));
			assertEquals((int) Math.ceil(rate * 100) + "%", text(row, R.id.bar_bar));
			assertEquals((int) (barw * rate), row.findViewById(R.id.bar).getLayoutParams().width);
		}

		toEnd(q.quanList, q.gridView);
		assertTrue(AppRun.waitFor(() -> q.loadState == 1 && q.adapter.items.size() > 6));
		assertEquals(quanIds("default", 2), ids(q.adapter.items));
		AppRun.pull(q.quanList);
		assertTrue(AppRun.waitFor(() -> !q.quanList.isRefreshing()));
		assertEquals(ids(page1), ids(q.adapter.items));

		AppRun.settle(100);
		// One header row plus index 2 gives position 3.
		int pos = 1 + 2; // the sort bar header row, then the third coupon
		q.gridView.performItemClick(q.gridView.getChildAt(pos - q.gridView.getFirstVisiblePosition()), pos, 0);
		assertEquals(ids(page1).get(2), AppRun.follow(main, ItemViewActivity.class).getIntent().getStringExtra("id"));
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Taps a sort tab; the progress dialog shows until the sorted page is in. */
	void sortBy(QuanActivity q, View bar, int tab, String key) throws Exception {
		bar.findViewById(tab).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertTrue(AppRun.waitFor(() -> !d.isShowing()));
		// The key doubles as the assertion message, which names the sort that failed.
		assertEquals(key, quanIds(key, 1), ids(q.adapter.items));
		int red = main.getResources().getColor(R.color.reds, null);
		for (int id : new int[] {R.id.default_btn, R.id.price_text, R.id.volume_btn, R.id.zk_btn}) {
			// Only the tapped tab is red. The price tab is checked through its price_text view,
			// because price_btn is not among the ids checked.
			boolean marked = id == tab || id == R.id.price_text && tab == R.id.price_btn;
			assertEquals(key, marked, ((TextView) bar.findViewById(id)).getCurrentTextColor() == red);
		}
	}

	View header(QuanActivity q) {
		// Scrolling to the top puts the header row, which holds a copy of the sort bar, at child
		// 0.
		q.gridView.setSelection(0);
		AppRun.settle(50);
		return q.gridView.getChildAt(0);
	}

	@Test
	public void quanSorting() throws Exception {
		QuanActivity q = open(3);
		// toptop is the floating bar, shown over the list when the header's own bar has scrolled
		// away.
		View top = q.rootView.findViewById(R.id.toptop);
		sortBy(q, header(q), R.id.volume_btn, "volume");
		sortBy(q, header(q), R.id.price_btn, "price");
		// A second price tap, even from the other bar, switches to the descending order, so both
		// bars share one price toggle.
		sortBy(q, top, R.id.price_btn, "price_desc"); // one price toggle for both bars
		sortBy(q, top, R.id.zk_btn, "rate");
		// After another sort, price starts ascending again.
		sortBy(q, header(q), R.id.price_btn, "price");
		sortBy(q, header(q), R.id.default_btn, "default");
		assertEquals(0, q.sortType);
	}

	@Test
	public void sortRestartsPagingAndIsKept() throws Exception {
		QuanActivity q = open(3);
		// Two load-mores grow the list to 12 and then 18 items, six per page.
		for (int n = 12; n <= 18; n += 6) {
			toEnd(q.quanList, q.gridView);
			final int size = n;
			assertTrue(AppRun.waitFor(() -> q.loadState == 1 && q.adapter.items.size() == size));
		}
		sortBy(q, header(q), R.id.zk_btn, "rate");
		toEnd(q.quanList, q.gridView);
		// After the sort, one load-more gives 12 items, that is page 2 of the new order and not
		// page 4.
		assertTrue(AppRun.waitFor(() -> q.loadState == 1 && q.adapter.items.size() == 12));
		assertEquals(quanIds("rate", 2), ids(q.adapter.items));
		q.gridView.setSelection(0);
		AppRun.settle(50);
		AppRun.pull(q.quanList);
		assertTrue(AppRun.waitFor(() -> !q.quanList.isRefreshing()));
		// The pull keeps the rate sort and returns to its first page.
		assertEquals(quanIds("rate", 1), ids(q.adapter.items));
	}

	@Test
	public void floatingSortBarAndButtons() throws Exception {
		QuanActivity q = open(3);
		View top = q.rootView.findViewById(R.id.toptop);
		int n = q.gridView.getCount();
		// The first visible row is 0 here, so the header's bar is on screen.
		q.quanList.onScroll(q.gridView, 0, 3, n); // at the top: the header's bar is in view
		assertEquals(View.GONE, top.getVisibility());
		q.quanList.onScroll(q.gridView, 3, 3, n); // down
		assertEquals(View.GONE, top.getVisibility());
		// Up and down are judged by comparing the first visible row with the previous call: 3 to 2
		// is up, 2 to 4 is down.
		q.quanList.onScroll(q.gridView, 2, 3, n); // up
		assertEquals(View.VISIBLE, top.getVisibility());
		assertSame(q.translateAnim, top.getAnimation());
		q.quanList.onScroll(q.gridView, 4, 3, n); // down again
		assertEquals(View.GONE, top.getVisibility());
		assertSame(q.translateFromAnim, top.getAnimation());

		q.rootView.findViewById(R.id.sort).performClick();
		AppRun.follow(main, CateActivity.class);
		AlibcTrade.lastPage = null;
		q.rootView.findViewById(R.id.carts).performClick();
		assertTrue(AlibcTrade.lastPage instanceof AlibcMyCartsPage);
	}
}
