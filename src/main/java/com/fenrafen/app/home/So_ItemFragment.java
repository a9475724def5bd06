/*
 * Shows keyword search results as a two-column grid of product cards, with pull-to-refresh and
 * load-more. search resets paging, clears any shown results and requests the first page.
 * loadKeywordResults sends the same first-page request without touching the counters, and
 * loadNextPage advances the counters and requests the next page. Each request goes to index.php
 * with g=api, m=search, a=index and the keyword, and its response goes to a handler that is given
 * this fragment. parseItems turns a JSON array into string maps and records the group flag of the
 * last item, which decides whether the second page counter advances. The inner adapter binds each
 * map to a card sized to half the screen width, and images fade in the first time each URI is
 * shown.
 */
package com.fenrafen.app.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.GridViewWithHeaderAndFooter;
import com.handmark.pulltorefresh.library.PullToRefreshHeadGridView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.fenrafen.app.R;
import com.fenrafen.app.plug.CircleProgressView;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class So_ItemFragment extends Fragment {

	WindowManager windowManager;
	View rootView;
	PullToRefreshHeadGridView refreshGrid;
	GridViewWithHeaderAndFooter gridView;
	TextView moreDataText;
	RelativeLayout loadingLayout;
	CircleProgressView progressView;
	LinearLayout moreLoadsLayout;
	SearchResultAdapter adapter;
	View footerView;
	DisplayImageOptions displayOptions;
	ImageLoader imageLoader;
	String keyword;
	/**
	 * page and pageAlt are sent as p and pp by loadNextPage; both start at 1 and search sets them
	 * back to 1, while groupFlag holds 0 or 1 as last set by parseItems.
	 */
	int page = 1, pageAlt = 1, screenWidth, screenHeight, groupFlag = 0;

	/**
	 * Context
	 */
	private Context context;

	/**
	 * @param title
	 *            title String
	 * @return A new instance of the fragment.
	 */
	public static So_ItemFragment newInstance(String title) {
		// Creates the fragment with no arguments; its keyword is only set by a later call to
		// search.
		So_ItemFragment fragment = new So_ItemFragment();
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// get the context of the application
		context = this.getActivity().getApplicationContext();

		// initialize with a default configuration
		ImageLoaderConfiguration imageLoaderConfiguration = ImageLoaderConfiguration
				.createDefault(context);
		ImageLoader.getInstance().init(imageLoaderConfiguration);

		File cacheDir = StorageUtils.getOwnCacheDirectory(context,
				"imageloader/Cache");

		// Builds a configuration with its own cache directory under imageloader/Cache, three
		// loader threads, LIFO processing so the most recently requested images load first, and
		// downloader timeouts of 5 s to connect and 30 s to read.
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context)
				.memoryCacheExtraOptions(480, 800)
				.threadPoolSize(3)
				.threadPriority(3)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024).diskCacheSize(50 * 1024 * 1024)
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).diskCacheFileCount(100)
				.diskCache(new UnlimitedDiskCache(cacheDir))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(new BaseImageDownloader(context, 5000, 30000))
				.writeDebugLogs().build();

		ImageLoader.getInstance().init(configuration);
		imageLoader = ImageLoader.getInstance();
		// Shared by every card: it sets placeholders for loading, empty URIs and failures, caches
		// in memory and on disk, and uses RGB_565, which takes 2 bytes per pixel instead of the 4
		// of ARGB_8888.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.image_indicator)
				.showImageForEmptyUri(R.drawable.image_fail)
				.showImageOnFail(R.drawable.image_fail).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup group,
			@Nullable Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.so_item_fragment, group, false);
		refreshGrid = (PullToRefreshHeadGridView) rootView
				.findViewById(R.id.ggv);
		// The grid stays hidden until results are shown; search hides it again while a new keyword
		// loads.
		refreshGrid.setVisibility(View.GONE);
		loadingLayout = (RelativeLayout) rootView.findViewById(R.id.loadings);
		progressView = (CircleProgressView) rootView
				.findViewById(R.id.circleProgressbar);
		windowManager = (WindowManager) this.getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		// screenWidth is read again by the adapter to size each card.
		screenWidth = windowManager.getDefaultDisplay().getWidth();
		screenHeight = windowManager.getDefaultDisplay().getHeight();

		gridView = refreshGrid.getRefreshableView();
		// Two columns, so each cell is half the screen wide, which matches cellWidth in the
		// adapter.
		gridView.setNumColumns(2);

		// The footer holds the "more data" text and a loading row; loadNextPage swaps between
		// them.
		footerView = getLayoutInflater(null).inflate(R.layout.lay1, null,
				false);
		View headView = getLayoutInflater(null).inflate(R.layout.top_null,
				null, false);
		gridView.addHeaderView(headView);

		moreDataText = (TextView) footerView.findViewById(R.id.moredata);
		moreLoadsLayout = (LinearLayout) footerView.findViewById(R.id.moreloads);
		gridView.addFooterView(footerView);
		// The adapter is created here but not attached, and search and similar code test
		// gridView.getAdapter() to know whether results were already shown.
		adapter = new SearchResultAdapter(context);

		refreshGrid.setOnRefreshListener(new SoItemRefreshListener(this));
		refreshGrid.setOnLastItemVisibleListener(new SoItemLoadMoreListener(this));
		refreshGrid.setOnItemClickListener(new SoItemClickListener(this));
		return rootView;

	}

	/**
	 * Load next page
	 */
	public void loadNextPage() {
		// Swaps the footer from its text to its loading row while the next page is fetched.
		moreDataText.setVisibility(View.GONE);
		moreLoadsLayout.setVisibility(View.VISIBLE);

		// page always advances, but pageAlt advances only when the last parsed item had group
		// other than "1". For example, if the first page ended with a group "1" item, this call
		// sends p=2 and pp=1.
		page = page + 1;
		if (groupFlag == 0) {
			pageAlt = pageAlt + 1;
		}

		// A fresh client per request, with no cookie store attached.
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("g", "api");
		params.put("m", "search");
		params.put("a", "index");
		params.put("k", keyword);
		params.put("p", String.valueOf(page));
		params.put("pp", String.valueOf(pageAlt));

		httpClient.get(getResources().getString(R.string.web) + "index.php",
				params, new SoItemLoadMoreHandler(this));

	}

	/**
	 * Sends no p or pp and does not reset page or pageAlt, so later loadNextPage calls continue
	 * from the current counters.
	 */
	public void loadKeywordResults() {
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("g", "api");
		params.put("m", "search");
		params.put("a", "index");
		params.put("k", keyword);
		httpClient.get(getResources().getString(R.string.web) + "index.php",
				params, new SoItemRefreshHandler(this));

	}

	/**
	 * Search keyword from Items
	 *
	 * @param keywordValue
	 *            KeyWord String
	 */
	public void search(String keywordValue) {
		this.keyword = keywordValue;
		// A new keyword restarts paging, so the next loadNextPage sends p=2 and pp=2 unless
		// parseItems sets groupFlag to 1.
		page = 1;
		pageAlt = 1;

		// Clear previous results
		if (gridView.getAdapter() != null) {
			// Runs only once results were shown (an adapter is attached): it scrolls to the top,
			// empties the adapter's list in place and brings back the loading layout.
			gridView.smoothScrollToPosition(0);
			adapter.items.clear();
			adapter.notifyDataSetChanged();
			loadingLayout.setVisibility(View.VISIBLE);
			refreshGrid.setVisibility(View.GONE);
		}

		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("g", "api");
		params.put("m", "search");
		params.put("a", "index");
		params.put("k", keyword);

		httpClient.get(getResources().getString(R.string.web) + "index.php",
				params, new SoItemDataHandler(this));

	}

	/**
	 * Copies eleven fields of each object into a string map. getString throws if a key is missing,
	 * and the catch then ends parsing, so the result holds only the items read before the bad one,
	 * and an empty array gives an empty list with groupFlag unchanged.
	 */
	ArrayList<Map<String, String>> parseItems(JSONArray array) {
		ArrayList<Map<String, String>> arrayList = new ArrayList<Map<String, String>>();
		try {
			JSONObject jsonObject;
			Map<String, String> map;
			for (int i = 0, len = array.length(); i < len; i++) {
				jsonObject = array.getJSONObject(i);
				map = new HashMap<String, String>();
				map.put("coupon_price", jsonObject.getString("coupon_price")
						.toString());
				map.put("id", jsonObject.getString("id").toString());
				map.put("num_iid", jsonObject.getString("num_iid").toString());
				map.put("pic_url", jsonObject.getString("pic_url").toString());
				map.put("price", jsonObject.getString("price").toString());
				map.put("shop_type", jsonObject.getString("shop_type")
						.toString());
				map.put("times", jsonObject.getString("times").toString());
				map.put("title", jsonObject.getString("title").toString());
				map.put("isq", jsonObject.getString("isq").toString());
				map.put("quan", jsonObject.getString("quan").toString());
				map.put("group", jsonObject.getString("group").toString());

				// Overwritten on every iteration, so after the loop groupFlag reflects only the
				// last successfully parsed item.
				if (jsonObject.getString("group").toString().equals("1")) {
					groupFlag = 1;
				} else {
					groupFlag = 0;
				}
				arrayList.add(map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return arrayList;
	}

	class SearchResultAdapter extends BaseAdapter {
		/**
		 * Set by setItems and grown in place by appendItems; search clears this same list.
		 */
		ArrayList<Map<String, String>> items;

		private Context context;

		@SuppressWarnings("unused")
		public class ItemHolder {
			private TextView titleText, quanPriceText, quanTitleText,
					priceText, couponPriceText, ttaoText;
			private ImageView imageView, newsImage;
			private LinearLayout quanLayout, priceBottomLayout;
			private View itemBottomView;
		}

		public class ResultTitleHolder {
			private TextView titleView;
		}

		/**
		 * Image Listener
		 */
		private ImageLoadingListener imageListener = new FadeInImageListener();

		public SearchResultAdapter(Context context) {
			this.context = context;
		}

		public void setItems(ArrayList<Map<String, String>> items) {
			this.items = items;

		}

		public void appendItems(ArrayList<Map<String, String>> items) {
			this.items.addAll(items);
			notifyDataSetChanged();

		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ItemHolder itemHolder;
			// Holder pattern: the layout is inflated and its views looked up once, then reused
			// through the tag when the grid recycles a row.
			if (convertView == null) {
				itemHolder = new ItemHolder();
				convertView = View.inflate(context, R.layout.search_item, null);
				itemHolder.titleText = (TextView) convertView
						.findViewById(R.id.title);
				itemHolder.imageView = (ImageView) convertView
						.findViewById(R.id.img);
				itemHolder.itemBottomView = convertView
						.findViewById(R.id.itembottom);
				itemHolder.priceText = (TextView) convertView
						.findViewById(R.id.price);
				itemHolder.couponPriceText = (TextView) convertView
						.findViewById(R.id.coupon_price);
				itemHolder.priceBottomLayout = (LinearLayout) convertView
						.findViewById(R.id.price_bottom);
				itemHolder.newsImage = (ImageView) convertView
						.findViewById(R.id.news);
				itemHolder.quanLayout = (LinearLayout) convertView
						.findViewById(R.id.quan);
				itemHolder.quanPriceText = (TextView) convertView
						.findViewById(R.id.quan_price);
				itemHolder.quanTitleText = (TextView) convertView
						.findViewById(R.id.quan_title);
				itemHolder.ttaoText = (TextView) convertView
						.findViewById(R.id.ttao);
				convertView.setTag(itemHolder);
			} else {
				itemHolder = (ItemHolder) convertView.getTag();
			}

			// Visibility is set in both branches because a recycled view may still carry the state
			// of an earlier item.
			if (items.get(position).get("times").equals("1")) {
				itemHolder.newsImage.setVisibility(View.VISIBLE);
			} else {
				itemHolder.newsImage.setVisibility(View.GONE);
			}

			// isq "1" shows the coupon block with the "quan" value; any other value hides it.
			if (items.get(position).get("isq").equals("1")) {
				itemHolder.quanLayout.setVisibility(View.VISIBLE);
				itemHolder.quanPriceText.setText(items.get(position)
						.get("quan").toString());
			} else {
				itemHolder.quanLayout.setVisibility(View.GONE);
			}

			itemHolder.titleText.setText(items.get(position).get("title")
					.toString());

			// For group "0" the shop label is hidden; otherwise shop_type "B" shows 天猫 and any
			// other value shows 淘宝.
			if (items.get(position).get("group").toString().equals("0")) {
				itemHolder.ttaoText.setVisibility(View.GONE);
			} else {
				itemHolder.ttaoText.setVisibility(View.VISIBLE);
				if (items.get(position).get("shop_type").toString()
						.equals("B")) {
					itemHolder.ttaoText.setText("天猫");
				} else {
					itemHolder.ttaoText.setText("淘宝");
				}
			}
			imageLoader.displayImage(items.get(position)
					.get("pic_url").toString(), itemHolder.imageView, displayOptions,imageListener);

			ViewGroup.LayoutParams imgLp = itemHolder.imageView
					.getLayoutParams();
			// For example, a 1080 px screen gives 540 and a 721 px screen gives ceil(360.5) = 361;
			// the image is made square at that size.
			int cellWidth = (int) Math.ceil(screenWidth * 0.5);
			imgLp.width = cellWidth;
			imgLp.height = cellWidth;
			itemHolder.imageView.setLayoutParams(imgLp);

			ViewGroup.LayoutParams titleLp = itemHolder.titleText
					.getLayoutParams();
			titleLp.width = cellWidth;

			itemHolder.titleText.setLayoutParams(titleLp);
			itemHolder.priceText.setText('\u00A5'
					+ items.get(position).get("price").toString());
			itemHolder.couponPriceText.setText('\u00A5'
					+ items.get(position).get("coupon_price").toString());

			// setFlags replaces all paint flags with exactly strike-through and anti-alias, so the
			// original price is drawn crossed out.
			itemHolder.priceText.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			ViewGroup.LayoutParams priceLp = itemHolder.priceBottomLayout
					.getLayoutParams();
			priceLp.width = cellWidth;
			itemHolder.priceBottomLayout.setLayoutParams(priceLp);

			return convertView;
		}
	}

	/**
	 * Fades in each image the first time it is shown.
	 */
	private static class FadeInImageListener extends
			SimpleImageLoadingListener {

		/**
		 * Static, so it is shared by every listener instance for the life of the process and never
		 * trimmed here; the synchronized wrapper guards each single call.
		 */
		static final List<String> shownImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			super.onLoadingComplete(imageUri, view, loadedImage);
			// Failed loads pass no bitmap and get no animation; the cast relies on the view passed
			// to displayImage being an ImageView.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// The contains check is a linear scan of every URI shown so far.
				boolean firstDisplay = !shownImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 1000);
					shownImages.add(imageUri);
				}
			}
		}
	}

}
