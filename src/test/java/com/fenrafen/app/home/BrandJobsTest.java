/*
 * Exercises the brand tab, brand goods lists, the brand item screen and the category screens from
 * a full app launch against backend.BackendServer. brandTab launches the app, opens the second tab
 * and waits until the first pager page has items. page finds pager fragments by the tag
 * FragmentPagerAdapter gives them. drag, reachEnd and tap feed touch events, scroll callbacks and
 * item clicks straight into the views, so paging, pull-to-refresh and navigation run their own
 * code paths. The backend's first page holds six items and the second adds one, which gives the
 * counts of 6 and 7 checked throughout.
 */
package com.fenrafen.app.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.alibaba.baichuan.android.trade.page.AlibcMyCartsPage;
import com.fenrafen.app.AppRun;
import com.fenrafen.app.R;
import com.handmark.pulltorefresh.library.PullToRefreshHeadGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The brand tab, brand goods, brand item view and the category screens, run from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class BrandJobsTest {

	static BrandActivity brandTab() {
		MainActivity main = AppRun.launch();
		((RadioGroup) main.findViewById(R.id.home_radio_button_group)).getChildAt(1).performClick();
		// Index 1 matches the second radio button clicked above.
		BrandActivity brand = (BrandActivity) main.fragments.get(1);
		assertTrue(AppRun.waitFor(() -> page(brand, 0) != null && page(brand, 0).adapter.items != null));
		return brand;
	}

	static BrandCateListFragment page(BrandActivity brand, int n) {
		// The tag joins the pager's view id and the page index, as FragmentPagerAdapter names its
		// pages.
		return (BrandCateListFragment) brand.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + n);
	}

	/** A finger moving from (x0, y0) to (x1, y1) on the view, in steps. */
	static void drag(View v, float x0, float y0, float x1, float y1) {
		// Event times start at the current uptime so the moves read as a steady 50ms-per-step
		// gesture.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten evenly spaced moves: a drag from x 20 to x 480 passes 66, 112 and so on.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	static void pull(PullToRefreshHeadGridView ptr) {
		AppRun.pull(ptr);
		assertTrue(ptr.isRefreshing());
	}

	static int tabColor(BrandActivity brand, int i) {
		return ((TextView) ((ViewGroup) brand.tabStrip.getChildAt(0)).getChildAt(i)).getCurrentTextColor();
	}

	/** The last item coming into view, as the grid reports it to the pull-to-refresh wrapper. */
	static void reachEnd(PullToRefreshHeadGridView ptr) {
		int n = ptr.getRefreshableView().getCount();
		// The first call leaves the last item just out of view, and the second makes all n
		// visible, so the last item comes into view.
		ptr.onScroll(ptr.getRefreshableView(), 0, n - 1, n);
		ptr.onScroll(ptr.getRefreshableView(), 0, n, n);
	}

	/** Taps the cell at the grid position (headers included). */
	static void tap(AbsListView grid, int pos) {
		// The grid holds views only for visible rows, so the child index is the position minus the
		// first visible one.
		assertTrue(grid.performItemClick(grid.getChildAt(pos - grid.getFirstVisiblePosition()), pos, grid.getItemIdAtPosition(pos)));
	}

	@Test
	public void brandTabPagesLoadRefreshAndMore() {
		BrandActivity brand = brandTab();
		BrandCateListFragment women = page(brand, 0);
		assertEquals(View.VISIBLE, women.pullToRefreshGrid.getVisibility());
		assertEquals(View.GONE, women.loadingLayout.getVisibility());
		// Six items, the whole first page.
		assertEquals(6, women.adapter.getCount());
		reachEnd(women.pullToRefreshGrid);
		// Page two adds one item, and canLoadMore returns to 1 once it has arrived.
		assertTrue(AppRun.waitFor(() -> women.adapter.getCount() == 7 && women.canLoadMore == 1));
		// a tap on a tab selects its page and the strip follows
		((ViewGroup) brand.tabStrip.getChildAt(0)).getChildAt(1).performClick();
		assertEquals(1, brand.viewPager.getCurrentItem());
		// 0xFFFF4400 is the colour scrollToChild gives the current tab.
		assertEquals(0xFFFF4400, tabColor(brand, 1));
		BrandCateListFragment men = page(brand, 1);
		assertTrue(AppRun.waitFor(() -> men.adapter.items != null));
		assertEquals("简行", men.adapter.items.get(0).get("title"));
		// a swipe to the right goes back, and the first page is not loaded again
		drag(brand.viewPager, 20, 200, brand.viewPager.getWidth() - 20, 200);
		AppRun.settle(500);
		assertEquals(0, brand.viewPager.getCurrentItem());
		// Still seven: coming back keeps the loaded list instead of fetching it again.
		assertEquals(7, women.adapter.getCount());
		assertEquals(0xFFFF4400, tabColor(brand, 0));
		assertNotEquals(0xFFFF4400, tabColor(brand, 1));
		pull(women.pullToRefreshGrid);
		assertTrue(AppRun.waitFor(() -> !women.pullToRefreshGrid.isRefreshing()));
		assertEquals(6, women.adapter.getCount());
		// A pull-to-refresh drops the extra page and restarts paging at page one.
		assertEquals(1, women.pageNumber);
	}

	@Test
	public void brandGoodsAndItemView() {
		BrandActivity brand = brandTab();
		tap(page(brand, 0).gridView, 1); // the first brand, under the blank header row
		BrandCateItemActivity goods = AppRun.follow(brand.getActivity(), BrandCateItemActivity.class);
		assertEquals("花间集", ((TextView) goods.findViewById(R.id.title)).getText().toString());
		assertTrue(AppRun.waitFor(() -> goods.adapter.items != null));
		assertEquals(View.VISIBLE, goods.pullToRefreshGrid.getVisibility());
		assertEquals(6, goods.adapter.getCount());
		reachEnd(goods.pullToRefreshGrid);
		assertTrue(AppRun.waitFor(() -> goods.adapter.getCount() == 7));
		pull(goods.pullToRefreshGrid);
		assertTrue(AppRun.waitFor(() -> !goods.pullToRefreshGrid.isRefreshing()));
		assertEquals(6, goods.adapter.getCount());
		tap(goods.gridView, 2); // two header cells in two columns
		BrandItemViewActivity item = AppRun.follow(goods, BrandItemViewActivity.class);
		// The first good of the list has item id "1".
		assertEquals("1", item.itemId);
		assertTrue(AppRun.waitFor(() -> item.loadingLayout.getVisibility() == View.GONE));
		java.util.Map<String, String> good = goods.adapter.items.get(0);
		assertEquals(good.get("title"), ((TextView) item.findViewById(R.id.item_title)).getText().toString());
		assertEquals(good.get("coupon_price"), ((TextView) item.findViewById(R.id.coupon_price)).getText().toString());
		assertEquals("\u00a5" + good.get("price"), ((TextView) item.findViewById(R.id.price)).getText().toString());
		assertTrue(((TextView) item.findViewById(R.id.intro)).getText().length() > 0);
		AlibcTrade.lastPage = null;
		item.findViewById(R.id.go).performClick();
		// The buy button opens the detail page for the good's item number.
		assertEquals("520000104729", ((AlibcDetailPage) AlibcTrade.lastPage).itemId);
		int y = item.screenWidth / 8;
		item.findViewById(R.id.scroll).scrollTo(0, y);
		// The bar's alpha grows with the scroll up to half a screen width: with screenWidth 480, y
		// is 60 and the alpha is 255*60/240, truncated to 63; >>> 24 takes the alpha byte.
		assertEquals((int) (255f * y / (item.screenWidth * 0.5f)), ((ColorDrawable) item.topLayout.getBackground()).getColor() >>> 24);
		item.backButton.performClick();
		// The back button finishes the item screen.
		assertTrue(item.isFinishing());
		goods.findViewById(R.id.back).performClick();
		assertTrue(goods.isFinishing());
	}

	@Test
	public void categoriesToGoodsAndSearch() {
		BrandActivity brand = brandTab();
		brand.rootView.findViewById(R.id.sort).performClick();
		CateActivity cate = AppRun.follow(brand.getActivity(), CateActivity.class);
		assertTrue(AppRun.waitFor(() -> cate.rightFragment != null && cate.rightFragment.adapter != null));
		assertEquals(View.VISIBLE, cate.cateLayout.getVisibility());
		// Four categories, with the first one's goods shown on the right at the start.
		assertEquals(4, cate.adapter.getCount());
		assertEquals("女装", cate.rightFragment.categoryName);
		// Position 2 selects the third category.
		tap(cate.listView, 2);
		assertTrue(AppRun.waitFor(() -> "美食".equals(cate.rightFragment.categoryName) && cate.rightFragment.adapter != null));
		int reds = cate.getResources().getColor(R.color.reds);
		// The selected row's name turns red, and the other rows stay in their normal colour.
		assertEquals(reds, ((TextView) cate.listView.getChildAt(2).findViewById(R.id.cate_name)).getCurrentTextColor());
		assertNotEquals(reds, ((TextView) cate.listView.getChildAt(0).findViewById(R.id.cate_name)).getCurrentTextColor());
		tap((GridView) cate.rightFragment.getView().findViewById(R.id.cate_grid), 1);
		CateItemListActivity list = AppRun.follow(cate, CateItemListActivity.class);
		// The title joins the category and the tapped subcategory.
		assertEquals("美食 — 茶饮", ((TextView) list.findViewById(R.id.title)).getText().toString());
		assertTrue(AppRun.waitFor(() -> list.adapter.items != null));
		assertEquals(View.VISIBLE, list.pullToRefreshGrid.getVisibility());
		assertEquals(6, list.adapter.getCount());
		// This id is the one handed on to ItemViewActivity below.
		assertEquals("36", list.adapter.items.get(0).get("id"));
		reachEnd(list.pullToRefreshGrid);
		assertTrue(AppRun.waitFor(() -> list.adapter.getCount() == 7));
		pull(list.pullToRefreshGrid);
		assertTrue(AppRun.waitFor(() -> !list.pullToRefreshGrid.isRefreshing()));
		assertEquals(6, list.adapter.getCount());
		tap(list.gridView, 2);
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(ItemViewActivity.class.getName(), next.getComponent().getClassName());
		// Tapping the first item, under the two header cells, passes its id.
		assertEquals("36", next.getStringExtra("id"));
		list.findViewById(R.id.back).performClick();
		assertTrue(list.isFinishing());
		cate.findViewById(R.id.search_btn).performClick();
		// The search button asks for SearchActivity.
		assertEquals(SearchActivity.class.getName(), shadowOf(cate).getNextStartedActivity().getComponent().getClassName());
		cate.findViewById(R.id.back).performClick();
		assertTrue(cate.isFinishing());
	}

	@Test
	public void brandCartButtonOpensCartPage() {
		AlibcTrade.lastPage = null;
		brandTab().rootView.findViewById(R.id.carts).performClick();
		assertTrue(AlibcTrade.lastPage instanceof AlibcMyCartsPage);
	}

	@Test
	public void brandPagingAsksEachPageOnceAndRestartsAfterRefresh() {
		BrandCateListFragment women = page(brandTab(), 0);
		reachEnd(women.pullToRefreshGrid);
		// A second end-of-list signal while page two is still loading must not ask for page three,
		// so pageNumber stays 2.
		reachEnd(women.pullToRefreshGrid); // while page 2 is on its way
		assertEquals(2, women.pageNumber);
		// canLoadMore returns to 1 only after page two has arrived.
		assertTrue(AppRun.waitFor(() -> women.canLoadMore == 1));
		assertEquals(7, women.adapter.getCount());
		pull(women.pullToRefreshGrid);
		assertTrue(AppRun.waitFor(() -> !women.pullToRefreshGrid.isRefreshing()));
		reachEnd(women.pullToRefreshGrid);
		assertTrue(AppRun.waitFor(() -> women.canLoadMore == 1));
		assertEquals(7, women.adapter.getCount()); // page 2 again, not the empty page 3
		// The more text stays shown under the list after paging restarts.
		assertEquals(View.VISIBLE, women.moreDataText.getVisibility());
	}

	@Test
	public void emptyCategoryAnswerLeavesAnEmptyList() {
		MainActivity main = AppRun.launch();
		main.findViewById(R.id.sort).performClick(); // the home tab's sort button
		CateActivity cate = AppRun.follow(main, CateActivity.class);
		assertTrue(AppRun.waitFor(() -> cate.adapter != null));
		// Feeds the handler an answer with an empty data array directly, without a request.
		new CateDataHandler(cate).onSuccess("{\"data\":[]}");
		assertEquals(0, cate.listView.getAdapter().getCount());
		// The category layout stays shown over an empty list.
		assertEquals(View.VISIBLE, cate.cateLayout.getVisibility());
	}
}
