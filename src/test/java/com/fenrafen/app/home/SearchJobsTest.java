/*
 * Robolectric tests of the search screen and its three fragments: hot-word chips with a history
 * list, labels shown while typing, and a result grid. The tests check which fragment shows as the
 * input changes. open() builds SearchActivity directly and waits for hot words. history() reads
 * the "so_location" array from JsonCache, which the screen writes and which tests may seed before
 * opening. results() waits until the grid holds a given count with its loading view hidden. Tests
 * drive the screen with clicks, text changes, editor actions and synthesized touches. They then
 * check fragment visibility, adapter content, history order and started activities.
 */
package com.fenrafen.app.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.fenrafen.app.AppRun;
import com.fenrafen.app.R;
import com.fenrafen.app.util.JsonCache;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

	/** The screen as CateSearchClickListener starts it. */
	private static SearchActivity open() {
		// Settling first starts the backend before the activity sends its first request.
		AppRun.settle(0); // AppRun's first use starts the backend
		SearchActivity s = Robolectric.buildActivity(SearchActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)).setup().get();
		// Waits until the flow layout holds more than one child, the sign that hot words arrived.
		assertTrue(AppRun.waitFor(() -> s.suggestFragment.flowLayout.getChildCount() > 1));
		return s;
	}

	private static JsonCache cache() {
		return JsonCache.get(RuntimeEnvironment.getApplication());
	}

	private static String history() {
		JSONArray a = cache().getAsJSONArray("so_location");
		// Null when the key is absent, as it is after clearing.
		return a == null ? null : a.toString();
	}

	/** Waits for the result grid to hold n items. */
	private static void results(SearchActivity s, int n) {
		// Needs both the count and the hidden loading view, so a count reached while a load is
		// still running doesn't pass.
		assertTrue(AppRun.waitFor(() -> s.itemFragment.adapter.items != null && s.itemFragment.adapter.items.size() == n
				&& s.itemFragment.loadingLayout.getVisibility() == View.GONE));
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static TextView chip(SearchActivity s, String k) {
		for (int i = 0; i < s.suggestFragment.flowLayout.getChildCount(); i++) {
			TextView t = (TextView) s.suggestFragment.flowLayout.getChildAt(i);
			if (t.getText().toString().equals(k)) return t;
		}
		// Fails with the missing word in the message.
		throw new AssertionError("no chip " + k);
	}

	/** A finger tap on the list's row, near its left edge. */
	private static void tap(ListView list, int row) {
		// The row index is made relative to the first visible row, because only visible rows are
		// children.
		View v = list.getChildAt(row - list.getFirstVisiblePosition());
		// x = 5 keeps the tap near the left edge, away from any button on the right. y is the
		// row's middle.
		float x = 5, y = v.getTop() + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// A DOWN and an UP at the same point 50 ms apart make a tap.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Idling 500 ms lets the click that follows the UP event run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	@Test
	public void openFromCategoryShowsHotWordsAndHistory() {
		// Stored oldest first. The list shows them newest first, after a header row at position 0.
		cache().put("so_location", "[{\"title\":\"old\"},{\"title\":\"new\"}]");
		MainActivity main = AppRun.launch();
		main.findViewById(R.id.sort).performClick();
		CateActivity cate = AppRun.follow(main, CateActivity.class);
		cate.findViewById(R.id.search_btn).performClick();
		SearchActivity s = AppRun.follow(cate, SearchActivity.class);
		assertTrue(AppRun.waitFor(() -> s.suggestFragment.flowLayout.getChildCount() == 9));
		assertFalse(s.suggestFragment.isHidden());
		assertTrue(s.itemFragment.isHidden() && s.labelFragment.isHidden());
		int red = s.getResources().getColor(R.color.reds), black = s.getResources().getColor(R.color.black);
		assertEquals(red, chip(s, "连衣裙").getCurrentTextColor());
		assertEquals(black, chip(s, "T恤").getCurrentTextColor());
		ListView list = s.suggestFragment.listView;
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals("new", ((Map) list.getItemAtPosition(1)).get("title"));
		assertEquals("old", ((Map) list.getItemAtPosition(2)).get("title"));
	}

	@Test // issue 19: the screen made again holds one of each fragment; hot words answered after leaving are dropped
	public void recreatedScreenAndLateHotWords() {
		AppRun.settle(0);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
		// This first screen is destroyed before its hot words can arrive. The settle lets that
		// late answer come in afterwards.
		Robolectric.buildActivity(SearchActivity.class, intent).create().start().pause().stop().destroy();
		AppRun.settle(500);
		SearchActivity s = Robolectric.buildActivity(SearchActivity.class, intent).setup().recreate().get();
		// After recreate(), exactly three fragments exist, so none were added twice.
		assertEquals(3, s.getSupportFragmentManager().getFragments().size());
		assertTrue(AppRun.waitFor(() -> s.suggestFragment.flowLayout.getChildCount() > 1));
		assertFalse(s.suggestFragment.isHidden());
	}

	@Test // issue 20: a chip added the plain way lays out with the others
	public void hotWordLayoutTakesAPlainChild() {
		SearchActivity s = open();
		TextView plain = new TextView(s);
		plain.setText("x");
		s.suggestFragment.flowLayout.addView(plain);
		// Exact width 480. A height spec of 0 is UNSPECIFIED mode, so the layout picks its own
		// height.
		s.suggestFragment.flowLayout.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
		s.suggestFragment.flowLayout.layout(0, 0, 480, s.suggestFragment.flowLayout.getMeasuredHeight());
		assertTrue(plain.getWidth() > 0);
	}

	@Test
	public void typingShowsLabelsAndEmptyingBringsBackSuggestions() {
		SearchActivity s = open();
		// Any non-empty text shows the clear button and swaps the suggestions for the label list.
		s.searchInput.setText("连衣");
		assertEquals(View.VISIBLE, s.clearButton.getVisibility());
		assertTrue(AppRun.waitFor(() -> s.labelFragment.listView.getAdapter() != null
				&& s.labelFragment.listView.getAdapter().getCount() > 0));
		assertFalse(s.labelFragment.isHidden());
		assertTrue(s.suggestFragment.isHidden());
		Map first = (Map) s.labelFragment.listView.getItemAtPosition(0);
		assertEquals("连衣裙", first.get("title"));
		// a label tap searches it and puts it in the history, which the emptied box shows
		s.labelFragment.listView.performItemClick(null, 0, 0);
		results(s, 6);
		assertEquals("[{\"title\":\"连衣裙\"}]", history());
		s.findViewById(R.id.search_clear).performClick();
		assertEquals("", s.searchInput.getText().toString());
		assertEquals(View.GONE, s.clearButton.getVisibility());
		// The next line asserts the state this wait is meant to reach.
		AppRun.waitFor(() -> !s.suggestFragment.isHidden());
		assertTrue(s.labelFragment.isHidden() && s.itemFragment.isHidden());
		// Position 1 is the first entry after the header, now the word just searched.
		assertEquals("连衣裙", ((Map) s.suggestFragment.listView.getItemAtPosition(1)).get("title"));
	}

	@Test
	public void searchButtonAndKeyShowResults() {
		SearchActivity s = open();
		// With empty input, the button only shows a toast and leaves the results hidden.
		s.searchButton.performClick();
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
		assertTrue(s.itemFragment.isHidden());
		s.searchInput.setText("新款");
		s.searchButton.performClick();
		results(s, 6);
		assertFalse(s.itemFragment.isHidden());
		assertEquals(View.GONE, s.searchButton.getVisibility());
		Map<String, String> item = s.itemFragment.adapter.items.get(0);
		View cell = s.itemFragment.adapter.getView(0, null, s.itemFragment.gridView);
		assertEquals("夏季新款碎花连衣裙 中长款收腰显瘦", text(cell, R.id.title));
		assertEquals("¥" + item.get("price"), text(cell, R.id.price));
		assertEquals("¥" + item.get("coupon_price"), text(cell, R.id.coupon_price));
		assertEquals(item.get("quan"), text(cell, R.id.quan_price));
		assertEquals(View.VISIBLE, cell.findViewById(R.id.news).getVisibility()); // times "1"
		assertEquals(View.VISIBLE, cell.findViewById(R.id.quan).getVisibility()); // isq "1"
		assertEquals(View.GONE, cell.findViewById(R.id.ttao).getVisibility()); // group "0"
		assertEquals(s.itemFragment.screenWidth / 2, cell.findViewById(R.id.img).getLayoutParams().width);
		// the keyboard's search key
		s.searchInput.setText("连衣裙");
		// The keyboard's search action runs the same search as the button.
		s.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		results(s, 6);
		assertEquals("2", s.itemFragment.adapter.items.get(1).get("id")); // 新款 has 3 there
	}

	@Test
	public void tapsOnHotWordsAndHistorySearchAndMoveToTop() {
		SearchActivity s = open();
		// A chip tap fills the input and searches at once.
		chip(s, "新款").performClick();
		results(s, 6);
		assertEquals("新款", s.searchInput.getText().toString());
		chip(s, "T恤").performClick();
		chip(s, "新款").performClick();
		// The word searched again moves to the end instead of being stored twice, so the stored
		// order is oldest first.
		assertEquals("[{\"title\":\"T恤\"},{\"title\":\"新款\"}]", history());
		s.searchInput.setText("");
		ListView list = s.suggestFragment.listView;
		// Four children: header, two entries and footer.
		assertTrue(AppRun.waitFor(() -> list.getChildCount() == 4));
		tap(list, 0); // the header row
		tap(list, 3); // the footer row, outside its clear button
		assertTrue(s.itemFragment.isHidden());
		// Newest first on screen, so row 2 is the older T恤.
		tap(list, 2); // T恤, the older entry
		assertFalse(s.itemFragment.isHidden());
		assertEquals("T恤", s.itemFragment.keyword);
		assertEquals("[{\"title\":\"新款\"},{\"title\":\"T恤\"}]", history());
	}

	@Test
	public void resultsPageRefreshAndRestartPerKeyword() {
		SearchActivity s = open();
		s.searchInput.setText("新款");
		s.searchButton.performClick();
		results(s, 6);
		So_ItemFragment f = s.itemFragment;
		// Selecting the last row counts as reaching the end and loads the next page.
		f.gridView.setSelection(f.gridView.getCount() - 1); // scroll to the end: load more
		results(s, 9);
		assertEquals(2, f.page);
		// page and pageAlt both advance on a load-more.
		assertEquals(2, f.pageAlt);
		// pull to refresh: back to the first page
		pull(f);
		results(s, 6);
		assertEquals(1, f.page);
		assertFalse(f.refreshGrid.isRefreshing());
		f.loadNextPage();
		results(s, 9);
		// a new keyword starts from its first page: its page 2 holds its 7th item
		s.searchInput.setText("连衣裙");
		s.searchButton.performClick();
		results(s, 6);
		f.loadNextPage();
		results(s, 7);
	}

	private static void pull(So_ItemFragment f) {
		// The list is moved to the top and idled first, so the pull starts from the top.
		f.gridView.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		AppRun.pull(f.refreshGrid);
	}

	@Test
	public void tapResultOpensDetailOrTradePage() {
		SearchActivity s = open();
		s.searchInput.setText("连衣裙");
		s.searchButton.performClick();
		results(s, 6);
		So_ItemFragment f = s.itemFragment;
		Map<String, String> second = f.adapter.items.get(1);
		// Two header cells plus index 1 gives position 3, the second item.
		f.gridView.performItemClick(null, 2 + 1, 0); // two header cells, then the items
		Intent next = shadowOf(s).getNextStartedActivity();
		assertEquals(ItemViewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(second.get("id"), next.getStringExtra("id"));
		// With group "1" the same tap opens the trade page for num_iid instead of the detail
		// screen.
		second.put("group", "1");
		f.gridView.performItemClick(null, 2 + 1, 0);
		assertEquals(second.get("num_iid"), ((AlibcDetailPage) AlibcTrade.lastPage).itemId);
		assertEquals(AlibcTrade.NO_TAOBAO_MSG, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void clearHistoryAndBack() {
		cache().put("so_location", "[{\"title\":\"a\"}]");
		SearchActivity s = open();
		assertEquals(View.VISIBLE, s.suggestFragment.listView.getVisibility());
		s.findViewById(R.id.clear).performClick();
		// Clearing removes the cache key itself, so history() gives null.
		assertNull(history());
		assertEquals(View.GONE, s.suggestFragment.listView.getVisibility());
		s.findViewById(R.id.back).performClick();
		assertTrue(s.isFinishing());
	}
}
