/*
 * Lists favourite items, fetched from the server's favor module, as a two-column grid, and sends
 * cookies from a persistent store with each request. onCreate wires the views, the listeners and
 * the first request, and the handler object given to each request receives the response. In edit
 * mode every cell shows a selection overlay. selectedPositions records the chosen adapter
 * positions, and FavoriteAdapter redraws each cell's checked state from that set on every bind.
 * updateDeleteButton shows or hides the delete button from the same set, with deleteState keeping
 * the show animation from replaying. initImageLoader must run before any cell is bound.
 */
package com.fenrafen.app.home;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.GridViewWithHeaderAndFooter;
import com.handmark.pulltorefresh.library.PullToRefreshHeadGridView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.fenrafen.app.R;
import com.fenrafen.app.plug.CircleProgressView;
import com.fenrafen.app.plug.HttpClientHolder;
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
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavorActivity extends Activity {
	// 加载框
	CircleProgressView progressView;
	RelativeLayout loadingLayout;
	// grid
	PullToRefreshHeadGridView pullToRefreshGrid;
	GridViewWithHeaderAndFooter gridView;
	// 适配器
	FavoriteAdapter adapter;
	// 底部加载处理
	TextView moreDataText;
	LinearLayout moreLoadsLayout;
	/**
	 * loadMore only sends a request while this is 1, and it sets it to 2 as it sends, so repeated
	 * last-item events during a request add no pages. It must return to 1 before another page can
	 * load.
	 */
	int loadState = 1; // 1:idle 2:loading
	/**
	 * Number of the last page requested. The first request sends no p parameter, and loadMore
	 * increments first, so the first extra page asks for p=2.
	 */
	int pageNumber = 1;

	String categoryId;

	// 图片缓存
	ImageLoader imageLoader;
	DisplayImageOptions displayOptions;

	// 屏幕分辨率
	WindowManager windowManager;
	/**
	 * Pixel size of the default display, read once in onCreate; getView makes each cell half of
	 * screenWidth.
	 */
	int screenWidth, screenHeight;

	// 编辑模式
	boolean editMode = false;
	/**
	 * Adapter positions of the selected cells. editMode decides whether getView shows the overlay
	 * at all, and only while it is true does getView read this set. Adding the same position twice
	 * leaves the set unchanged. updateDeleteButton shows the delete button whenever the set is not
	 * empty.
	 */
	Set<Integer> selectedPositions = new HashSet<Integer>();

	// /////////////////删除按钮部分////////////////
	Button deleteButton;
	Animation showAnimation;
	Animation hideAnimation;
	/**
	 * 0 while the delete button is hidden and 1 once it has been shown. updateDeleteButton uses it
	 * so the show animation plays only when the selection goes from empty to non-empty.
	 */
	int deleteState = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题栏
		setContentView(R.layout.activity_favor);

		// Must come before any cell is bound, because getView reads imageLoader and
		// displayOptions, which this call assigns.
		initImageLoader();
		// 图片缓存

		// 获取屏幕宽度
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		screenWidth = windowManager.getDefaultDisplay().getWidth();
		screenHeight = windowManager.getDefaultDisplay().getHeight();

		// 小部件
		ImageButton closeButton = (ImageButton) findViewById(R.id.back);
		deleteButton = (Button) findViewById(R.id.delete);
		// 关闭button点击事件
		closeButton.setOnClickListener(new FavorBackListener(this));
		// 动画
		showAnimation = AnimationUtils.loadAnimation(this, R.anim.del_alpha_btn);
		// Both animations are loaded once here and reused by updateDeleteButton on every change.
		hideAnimation = AnimationUtils.loadAnimation(this, R.anim.del_alpha_btn1);

		loadingLayout = (RelativeLayout) findViewById(R.id.loadings);
		progressView = (CircleProgressView) findViewById(R.id.circleProgressbar);
		pullToRefreshGrid = (PullToRefreshHeadGridView) findViewById(R.id.temaiggv);
		// The grid starts hidden and no method in this class makes it visible again, so the code
		// that shows it works through the pullToRefreshGrid field.
		pullToRefreshGrid.setVisibility(View.GONE);
		gridView = pullToRefreshGrid.getRefreshableView();
		gridView.setNumColumns(2);

		// The adapter starts with no list and is not attached here. setItems must run before the
		// adapter is asked for its count, because getCount reads the list directly.
		adapter = new FavoriteAdapter(this);

		// 加载和底部加载条目
		View moreView = View.inflate(this, R.layout.lay1, null);
		moreDataText = (TextView) moreView.findViewById(R.id.moredata);
		moreLoadsLayout = (LinearLayout) moreView.findViewById(R.id.moreloads);
		// 顶部留白

		View nullView = View.inflate(this, R.layout.top_null, null);
		gridView.addHeaderView(nullView);
		// The header only adds blank space at the top. The footer holds moreDataText and
		// moreLoadsLayout, which loadMore swaps while a page loads.
		gridView.addFooterView(moreView);
		// 取初次数据
		loadItems();

		// Each listener is handed this activity. reloadItems, loadMore and updateDeleteButton are
		// package-visible, so classes in this package can call them.
		pullToRefreshGrid.setOnRefreshListener(new FavorRefreshListener(this));

		pullToRefreshGrid.setOnLastItemVisibleListener(new FavorLoadMoreListener(this));

		pullToRefreshGrid.setOnItemClickListener(new FavorItemClickListener(this));

		// 编辑切换button点击
		final Button editButton = (Button) findViewById(R.id.favor_edit);
		// The edit toggle and the delete listener are given the same editButton instance.
		editButton.setOnClickListener(new FavorEditToggleListener(this, editButton));

		deleteButton.setOnClickListener(new FavorDeleteListener(this, editButton));
	}

	/**
	 * Requests the first page with g=api, m=favor, a=item and no page number. The client comes
	 * from a new HttpClientHolder and gets the persistent cookie store before the request, so
	 * stored cookies are sent with it. The response goes to FavorInitHandler.
	 */
	private void loadItems() {
		// httpget
		HttpClientHolder clientHolder = new HttpClientHolder(this);
		AsyncHttpClient client = clientHolder.getClient();
		attachCookies(client);
		RequestParams params = new RequestParams();
		params.put("g", "api");
		params.put("m", "favor");
		params.put("a", "item");
		client.get(getResources().getString(R.string.web) + "index.php", params, new FavorInitHandler(this));
	}

	// 重新加载条目
	final void reloadItems() {
		// httpget
		HttpClientHolder clientHolder = new HttpClientHolder(this);
		// Sends the same query as loadItems with the same cookie store, but hands the response to
		// FavorRefreshHandler. pageNumber, editMode and selectedPositions are left as they are.
		AsyncHttpClient client = clientHolder.getClient();
		attachCookies(client);
		RequestParams params = new RequestParams();
		params.put("g", "api");
		params.put("m", "favor");
		params.put("a", "item");

		client.get(getResources().getString(R.string.web) + "index.php", params, new FavorRefreshHandler(this));
	}

	// 解析条目
	ArrayList<Map<String, String>> parseItems(JSONArray json) {
		// Each element must hold all ten keys read below. A JSONException from any element ends
		// the loop, and the maps built before it are still returned: for five elements where the
		// third lacks quan, the result holds two maps. A null json throws NullPointerException,
		// which is not caught.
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

	// 加载更多
	final void loadMore() {
		// 判断是否正在加载
		if (loadState == 1) {
			// 标志ui
			moreDataText.setVisibility(View.GONE);
			// Swaps the footer to its loading row, marks loadState busy, then requests page
			// pageNumber+1 with the loadItems query plus p and cookies attached. The response goes
			// to FavorLoadMoreHandler. A call while loadState is 2 does nothing; after the first
			// load this sends p=2.
			moreLoadsLayout.setVisibility(View.VISIBLE);

			loadState = 2;

			// 请求数据
			pageNumber++;
			// httpget
			HttpClientHolder clientHolder = new HttpClientHolder(this);
			AsyncHttpClient client = clientHolder.getClient();
			attachCookies(client);
			RequestParams params = new RequestParams();
			params.put("g", "api");
			params.put("m", "favor");
			params.put("a", "item");
			params.put("p", String.valueOf(pageNumber));

			client.get(getResources().getString(R.string.web) + "index.php", params, new FavorLoadMoreHandler(this));
		}
	}

	// 适配器
	class FavoriteAdapter extends BaseAdapter {
		/**
		 * Binds the parsed maps to favor_item views that carry an extra edit overlay. Rows are
		 * addressed by their index in items, and getItemId returns that index.
		 */
		private Context context;
		private ImageLoadingListener fadeListener = new FadeInImageListener();

		public FavoriteAdapter(Context context) {
			this.context = context;
		}

		/**
		 * Null until setItems runs. setItems stores the caller's list itself, and appendItems adds
		 * to that same list.
		 */
		ArrayList<Map<String, String>> items;

		public void setItems(ArrayList<Map<String, String>> items) {
			this.items = items;
		}

		/**
		 * Adds the new maps after the current last row and redraws; setItems must have run first.
		 * Only this method calls notifyDataSetChanged.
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
			FavorViewHolder holder;
			// A new view is inflated and all twelve children are looked up once, including the
			// edit overlay and its icon. A recycled view brings its holder back through the tag.
			if (convertView == null) {
				holder = new FavorViewHolder();
				convertView = View.inflate(context, R.layout.favor_item, null);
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
				holder.editModeLayout = (LinearLayout) convertView.findViewById(R.id.editmode);
				holder.editIcon = (ImageView) convertView.findViewById(R.id.edit_ic);

				convertView.setTag(holder);
			} else {
				holder = (FavorViewHolder) convertView.getTag();
			}

			// Checked state is worked out again from selectedPositions on every bind, because a recycled
			// holder still carries the last row's state.
			if (FavorActivity.this.editMode) {
				holder.editModeLayout.setVisibility(View.VISIBLE);
				// 是否处于被选状态
				if (selectedPositions.contains(position)) {
					holder.setChecked(true);
				} else {
					holder.setChecked(false);
				}
			} else {
				holder.editModeLayout.setVisibility(View.GONE);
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
			// The image view's tag stores the URL last requested into it, so a recycled view
			// rebound to the same URL skips the loader. A fresh view has no tag, so its first bind
			// always loads. For example, binding URL A to the same view twice calls displayImage
			// once.
			if (!items.get(position).get("pic_url").toString().equals(holder.imageView.getTag())) {
				imageLoader
						.displayImage(items.get(position).get("pic_url").toString(), holder.imageView, displayOptions,
								fadeListener);
				holder.imageView.setTag(items.get(position).get("pic_url").toString());

			}
			ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();

			// Takes the ceiling of half the width: on a 1080-pixel screen each image is 540 by
			// 540, and on 1081 it is 541. Height is set equal to width, so images are square.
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

			// 编辑模式
			ViewGroup.LayoutParams editParams = holder.editModeLayout.getLayoutParams();
			// The overlay height is the sum of the image, title and price-bar heights from this
			// view's last layout pass. A view that has never been laid out reports 0 for each, so
			// its first bind gives the overlay a height of 0.
			editParams.height = holder.imageView.getHeight() + holder.titleView.getHeight() + holder.priceBottom.getHeight();
			holder.editModeLayout.setLayoutParams(editParams);
			return convertView;
		}

	}

	/**
	 * An inner class because setChecked reads the activity's resources. Its checked flag belongs
	 * to the holder alone, so getView sets it from selectedPositions on each bind in edit mode.
	 */
	class FavorViewHolder implements Checkable {
		TextView titleView;
		ImageView imageView;
		View itemBottom;
		TextView couponPriceView;
		TextView priceView;
		LinearLayout priceBottom;
		ImageView newsIcon;
		LinearLayout quanLayout;
		TextView quanPriceView;
		TextView quanTitleView;
		LinearLayout editModeLayout;
		ImageView editIcon;
		private boolean checked = false;

		public FavorViewHolder() {
		}

		@Override
		public void setChecked(boolean checked) {
			this.checked = checked;
			// If a holder's editIcon was never set, only the flag changes; otherwise the icon
			// switches between the pressed and normal drawables.
			if (editIcon != null) {
				if (this.checked) {
					editIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_collect_press));
				} else {
					editIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_collect_nor));
				}
			}
		}

		@Override
		public boolean isChecked() {
			return checked;
		}

		@Override
		public void toggle() {
			// Goes through setChecked, so the icon follows the flipped flag.
			setChecked(!checked);
		}

	}

	// 动画效果
	private static class FadeInImageListener extends SimpleImageLoadingListener {
		/**
		 * This list is static, so every instance of this listener class shares it for the
		 * process's life. A URL fades in only on its first load, and later loads show at once. The
		 * list only grows, and each contains call scans all of it.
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

	// 初始化图片缓存设置
	private void initImageLoader() {

		// The default configuration is passed to init first. A second configuration is then built
		// and passed to init: a 2 MiB (2,097,152-byte) frequency-limited memory cache, one size
		// per image, a 50 MiB disk cache under imageloader/Cache with MD5 names, three threads,
		// newest task first, and 5-second connect and 30-second read timeouts.
		ImageLoaderConfiguration defaultConfig = ImageLoaderConfiguration.createDefault(this);

		ImageLoader.getInstance().init(defaultConfig);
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
		// Shows image_indicator while loading and image_fail for an empty URI or a failure.
		// RGB_565 uses two bytes per pixel instead of four, and considerExifParams applies the
		// EXIF orientation.
		displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.image_indicator) // 加载中
				.showImageForEmptyUri(R.drawable.image_fail) // 加载失败
				.showImageOnFail(R.drawable.image_fail).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

	}

	/**
	 * Gives the client a new PersistentCookieStore on this context. The loopj store keeps cookies
	 * in SharedPreferences, so cookies saved from earlier responses go out with the next request.
	 * This must be called before client.get for the cookies to apply.
	 */
	protected void attachCookies(AsyncHttpClient client) {
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
		client.setCookieStore(myCookieStore);
	}

	// 刷新删除按钮
	final void updateDeleteButton() {
		// With no selection, every call resets deleteState, plays the hide animation and sets the
		// button GONE. With a selection, the button is shown and animated only when deleteState
		// was 0, so a second or third pick leaves it alone. Call this after each change to
		// selectedPositions.
		if (selectedPositions.size() == 0) {
			deleteState = 0;
			deleteButton.clearAnimation();
			deleteButton.startAnimation(hideAnimation);
			deleteButton.setVisibility(View.GONE);
		} else {
			if (deleteState == 0) {
				deleteState = 1;
				deleteButton.setVisibility(View.VISIBLE);
				deleteButton.clearAnimation();
				deleteButton.startAnimation(showAnimation);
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
