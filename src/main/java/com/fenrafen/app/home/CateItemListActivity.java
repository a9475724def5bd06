/*
 * Shows one category's items as a two-column grid, loaded page by page from the server whose base
 * address is the R.string.web string. onCreate reads the title and cid extras from the launching
 * intent, builds the grid with a blank header and a load-more footer, and sends the first request.
 * The handler object given to each request receives the response and is handed this activity.
 * parseItems turns a JSON array into string maps, and ItemAdapter binds those maps into cells.
 * initImageLoader must run before any cell is bound, because getView reads imageLoader and
 * displayOptions.
 */
package com.fenrafen.app.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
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
import com.umeng.analytics.MobclickAgent;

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

public class CateItemListActivity extends Activity {
	CircleProgressView progressView;
	RelativeLayout loadingLayout;
	PullToRefreshHeadGridView pullToRefreshGrid;
	GridViewWithHeaderAndFooter gridView;

	ItemAdapter adapter;

	TextView moreDataText;
	LinearLayout moreLoadsLayout;
	/**
	 * loadMore only sends a request while this is 1, and it sets it to 2 as it sends, so repeated
	 * last-item events during a request add no pages. It has to be set back to 1 before another
	 * page can load.
	 */
	int loadState = 1; // 1:idle 2:loading
	/**
	 * Number of the last page requested. The first request sends no p parameter, and loadMore
	 * increments before sending, so the first extra page asks for p=2.
	 */
	int pageNumber = 1;

	// 分类id
	String categoryId;

	// 图片缓存
	ImageLoader imageLoader;
	DisplayImageOptions displayOptions;

	WindowManager windowManager;
	/**
	 * Pixel size of the default display, read once in onCreate; getView uses the width to make
	 * each cell half the screen wide.
	 */
	int screenWidth, screenHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题栏
		setContentView(R.layout.activity_cate_item_list);

		// Must come before any cell is bound, because getView reads imageLoader and
		// displayOptions, which this call assigns.
		initImageLoader();
		// 图片缓存
		FadeInImageListener fadeImageListener = new FadeInImageListener();

		// 获取屏幕宽度
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		screenWidth = windowManager.getDefaultDisplay().getWidth();
		screenHeight = windowManager.getDefaultDisplay().getHeight();

		Intent intent = getIntent();
		String categoryTitle = intent.getStringExtra("title");
		// Kept in categoryId and sent as cid with the first, refresh and load-more requests.
		categoryId = intent.getStringExtra("cid");
		((TextView) findViewById(R.id.title)).setText(categoryTitle);

		ImageButton closeButton = (ImageButton) findViewById(R.id.back);
		closeButton.setOnClickListener(new CateItemListCloseListener(this));

		loadingLayout = (RelativeLayout) findViewById(R.id.loadings);
		progressView = (CircleProgressView) findViewById(R.id.circleProgressbar);
		pullToRefreshGrid = (PullToRefreshHeadGridView) findViewById(R.id.temaiggv);
		// The grid starts hidden and no method in this class makes it visible again, so the code
		// that shows it works through the pullToRefreshGrid field.
		pullToRefreshGrid.setVisibility(View.GONE);
		gridView = pullToRefreshGrid.getRefreshableView();
		// Two columns, matching getView, which sizes each image, title and price bar to half the
		// screen width.
		gridView.setNumColumns(2);

		// The adapter starts with no list and is not attached to the grid here. setItems must run
		// before the adapter is asked for its count, because getCount reads the list directly.
		adapter = new ItemAdapter(this);

		// 加载和底部加载条目
		View moreView = View.inflate(this, R.layout.lay1, null);
		moreDataText = (TextView) moreView.findViewById(R.id.moredata);
		moreLoadsLayout = (LinearLayout) moreView.findViewById(R.id.moreloads);
		// 顶部留白
		View nullView = View.inflate(this, R.layout.top_null, null);
		// The header only adds blank space at the top. The footer holds moreDataText and
		// moreLoadsLayout, which loadMore swaps while a page loads.
		gridView.addHeaderView(nullView);
		gridView.addFooterView(moreView);

		// 取初次数据
		loadItems();

		// Each listener is handed this activity; reloadItems and loadMore are package-visible, so
		// classes in this package can call them.
		pullToRefreshGrid.setOnRefreshListener(new CateItemListRefreshListener(this));

		pullToRefreshGrid.setOnLastItemVisibleListener(new CateItemListLoadMoreListener(this));

		pullToRefreshGrid.setOnItemClickListener(new CateItemClickListener(this));
	}

	/**
	 * Requests the first page from index.php with g=api, m=index, a=cate and the category id, and
	 * sends no page number. Each call builds a new AsyncHttpClient, and the response goes to
	 * CateInitHandler.
	 */
	private void loadItems() {

		// httpget
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("g", "api");
		params.put("m", "index");
		params.put("a", "cate");
		params.put("cid", categoryId);

		client.get(getResources().getString(R.string.web) + "index.php", params, new CateInitHandler(this));
	}

	/**
	 * Sends the same query as loadItems but hands the response to CateRefreshHandler. pageNumber
	 * and loadState are left as they are.
	 */
	final void reloadItems() {
		// httpget
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("g", "api");
		params.put("m", "index");
		params.put("a", "cate");
		params.put("cid", categoryId);

		client.get(getResources().getString(R.string.web) + "index.php", params, new CateRefreshHandler(this));
	}

	// 解析条目
	final ArrayList<Map<String, String>> parseItems(JSONArray json) {
		// Each element must hold all ten keys read below. A JSONException from any element ends
		// the loop, and the maps built before it are still returned: for an array of five whose
		// third lacks quan, the result holds two maps. A null json throws NullPointerException,
		// which is not caught here.
		ArrayList<Map<String, String>> listItems = new ArrayList<Map<String, String>>();
		try {
			int length = json.length();
			for (int i = 0; i < length; i++) {
				JSONObject sbean = json.getJSONObject(i);
				Map<String, String> map = new HashMap<String, String>();
				map.put("coupon_price", sbean.getString("coupon_price").toString());
				map.put("id", sbean.getString("id").toString());
				map.put("num_iid", sbean.getString("num_iid").toString());
				map.put("pic_url", sbean.getString("pic_url").toString());
				map.put("price", sbean.getString("price").toString());
				map.put("shop_type", sbean.getString("shop_type").toString());
				map.put("times", sbean.getString("times").toString());
				map.put("title", sbean.getString("title").toString());
				map.put("isq", sbean.getString("isq").toString());
				map.put("quan", sbean.getString("quan").toString());
				listItems.add(map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return listItems;
	}

	/**
	 * Hides the more-data text, shows the loading row in the footer, marks loadState busy, then
	 * requests page pageNumber+1 with the loadItems query plus p, and sends the response to
	 * CateLoadMoreHandler. A call while loadState is 2 returns at once and changes nothing. For
	 * example, after the first load pageNumber is 1, so this sends p=2.
	 */
	final void loadMore() {
		// 判断是否正在加载
		if (loadState == 1) {
			// 标志ui
			moreDataText.setVisibility(View.GONE);
			moreLoadsLayout.setVisibility(View.VISIBLE);
			loadState = 2;
			// 请求数据
			pageNumber++;
			// httpget
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("g", "api");
			params.put("m", "index");
			params.put("a", "cate");
			params.put("cid", categoryId);
			params.put("p", String.valueOf(pageNumber));

			client.get(getResources().getString(R.string.web) + "index.php", params, new CateLoadMoreHandler(this));

		}
	}

	/**
	 * Binds the maps from parseItems to home_item views. Rows are addressed by their index in
	 * items, and getItemId returns that same index.
	 */
	class ItemAdapter extends BaseAdapter {
		public class ViewHolder {
			private TextView titleView;
			private ImageView imageView;
			private View itemBottom;
			private TextView priceView;
			private TextView couponPriceView;
			private LinearLayout priceBottom;
			private ImageView newsIcon;
			private LinearLayout quanLayout;
			private TextView quanPriceView;
			private TextView quanTitleView;

		}

		private Context context;
		private ImageLoadingListener fadeListener = new FadeInImageListener();

		public ItemAdapter(Context context) {
			this.context = context;

		}

		/**
		 * Null until setItems runs. setItems stores the caller's list itself, so appendItems adds
		 * to that same list.
		 */
		ArrayList<Map<String, String>> items;

		public void setItems(ArrayList<Map<String, String>> items) {
			this.items = items;
		}

		/**
		 * Adds the new maps after the current last row and redraws; setItems must have run first.
		 * Unlike setItems, this method calls notifyDataSetChanged itself.
		 */
		public void appendItems(ArrayList<Map<String, String>> items) {
			this.items.addAll(items);
			this.notifyDataSetChanged();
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new view is inflated and its children are looked up once. A recycled view brings
			// its holder back through the tag, so no lookups run for it.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.home_item, null);
				holder.titleView = (TextView) convertView.findViewById(R.id.title);
				holder.imageView = (ImageView) convertView.findViewById(R.id.img);
				holder.itemBottom = convertView.findViewById(R.id.itembottom);
				holder.priceView = (TextView) convertView.findViewById(R.id.price);
				holder.couponPriceView = (TextView) convertView.findViewById(R.id.coupon_price);
				holder.priceBottom = (LinearLayout) convertView.findViewById(R.id.price_bottom);
				holder.newsIcon = (ImageView) convertView.findViewById(R.id.news);
				holder.quanLayout = (LinearLayout) convertView.findViewById(R.id.quan);
				holder.quanPriceView = (TextView) convertView.findViewById(R.id.quan_price);
				holder.quanTitleView = (TextView) convertView.findViewById(R.id.quan_title);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// 是否为新品
			if (items.get(position).get("times").equals("1")) {
				holder.newsIcon.setVisibility(View.VISIBLE);
			} else {
				holder.newsIcon.setVisibility(View.GONE);
			}

			// 是否为有券
			if (items.get(position).get("isq").equals("1")) {
				holder.quanLayout.setVisibility(View.VISIBLE);
				holder.quanPriceView.setText(items.get(position).get("quan").toString());

			} else {
				holder.quanLayout.setVisibility(View.GONE);
			}

			holder.titleView.setText(items.get(position).get("title").toString());
			// The URL is requested on every bind. displayOptions lets memory or disk caches serve
			// it, and fadeListener fades the image in only the first time.
			imageLoader.displayImage(items.get(position).get("pic_url").toString(), holder.imageView, displayOptions,
					fadeListener);
			ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();

			// Takes the ceiling of half the width: on a 1080-pixel screen each image is 540 by
			// 540, and on 1081 it is ceil(540.5) = 541. Height is set equal to width, so images
			// are square.
			params.width = (int) Math.ceil(screenWidth * 0.5);
			params.height = params.width;
			holder.imageView.setLayoutParams(params);

			ViewGroup.LayoutParams titleParams = holder.titleView.getLayoutParams();
			titleParams.width = (int) Math.ceil(screenWidth * 0.5);
			holder.titleView.setLayoutParams(titleParams);

			holder.priceView.setText("¥" + items.get(position).get("price").toString());
			holder.couponPriceView.setText("¥" + items.get(position).get("coupon_price").toString());
			// setFlags replaces all paint flags with these two, which draws the original price
			// struck through and anti-aliased.
			holder.priceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

			ViewGroup.LayoutParams priceParams = holder.priceBottom.getLayoutParams();
			priceParams.width = (int) Math.ceil(screenWidth * 0.5);
			holder.priceBottom.setLayoutParams(priceParams);

			return convertView;
		}

	}

	// 初始化图片缓存设置
	private void initImageLoader() {

		// The default configuration is passed to init first. A second configuration is then built
		// and passed to init: a 2 MiB (2,097,152-byte) frequency-limited memory cache, one cached
		// size per image, a 50 MiB disk cache under imageloader/Cache with MD5 file names, three
		// download threads, newest task first, and 5-second connect and 30-second read timeouts.
		ImageLoaderConfiguration defauConfig = ImageLoaderConfiguration.createDefault(this);

		ImageLoader.getInstance().init(defauConfig);
		File cacheDir = StorageUtils.getOwnCacheDirectory(this, "imageloader/Cache");

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.memoryCacheExtraOptions(480, 800)
				.threadPoolSize(3).threadPriority(3)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024)).memoryCacheSize(2 * 1024 * 1024)
				.diskCacheSize(50 * 1024 * 1024).diskCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO)
				.diskCacheFileCount(100)
				.diskCache(new UnlimitedDiskCache(cacheDir)).defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(new BaseImageDownloader(this, 5 * 1000, 30 * 1000)).writeDebugLogs().build();

		ImageLoader.getInstance().init(config);

		imageLoader = ImageLoader.getInstance();
		// Shows image_indicator while loading and image_fail for an empty URI or a failed load.
		// RGB_565 stores two bytes per pixel instead of four, and considerExifParams applies the
		// EXIF orientation.
		displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.image_indicator) // 加载中
				.showImageForEmptyUri(R.drawable.image_fail) // 加载失败
				.showImageOnFail(R.drawable.image_fail).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

	}

	// 动画效果
	private static class FadeInImageListener extends SimpleImageLoadingListener {
		/**
		 * This list is static, so every instance of this listener class shares it for the life of
		 * the process. A URL fades in only the first time it loads, and later loads show at once.
		 * The list only grows, and contains scans it, so each check takes time in proportion to
		 * the number of URLs seen.
		 */
		static final List<String> loadedUrls = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			super.onLoadingComplete(imageUri, view, loadedImage);
			// A null bitmap gets no animation, and its URL is not recorded.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !loadedUrls.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 1000); // 自定义显示动画
					loadedUrls.add(imageUri);
				}
			}
		}
	}

	/**
	 * Pause and resume report this activity's session to the Umeng analytics agent, so each
	 * onResume is paired with an onPause.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
