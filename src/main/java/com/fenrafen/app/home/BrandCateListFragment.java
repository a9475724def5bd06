/*
 * Shows one brand category as a single-column pull-to-refresh grid of brand cards, each with a
 * title, a description and a full-width image. The first-page request goes out from
 * setUserVisibleHint or onActivityCreated while the grid is still hidden. Pull-to-refresh calls
 * refreshData, and reaching the last item calls loadNextPage. The response handlers can turn the
 * JSON into rows with parseBrands and hand them to BrandCateAdapter. loadNextPage sends a request
 * only while canLoadMore is 1 and then sets it to 2, so the next page waits until something sets
 * the flag back.
 */
package com.fenrafen.app.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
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

public class BrandCateListFragment extends Fragment {
	View rootView;
	RelativeLayout loadingLayout;
	CircleProgressView progressView;
	
	ImageLoader imageLoader;
	DisplayImageOptions displayOptions;

	PullToRefreshHeadGridView pullToRefreshGrid;
	GridViewWithHeaderAndFooter gridView;
	TextView moreDataText;
	LinearLayout moreLoadsLayout;
	LinearLayout topLayout;
	BrandCateAdapter adapter;

	/**
	 * Page-request gate: 1 lets loadNextPage send a request, 2 marks one as sent; nothing in this
	 * class sets it back to 1.
	 */
	int canLoadMore = 1;
	/**
	 * Last page number requested; the first-page request sends no page parameter, so the first
	 * load-more asks for page 2.
	 */
	int pageNumber = 1;
	/**
	 * Used only when the fragment has no arguments bundle at all.
	 */
	String defaultCid = "19";
	String cid;

	View emptyView;
	WindowManager windowManager;
	int screenWidth;
	int screenHeight;

	private Context context;

	/**
	 * Stores the category id in the arguments bundle so it is read back in onCreateView, including
	 * when the fragment is recreated from saved state.
	 */
	public static BrandCateListFragment newInstance(String cid) {
		BrandCateListFragment f = new BrandCateListFragment();

		Bundle args = new Bundle();
		args.putString("cid", cid);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The application context outlives the activity, so the adapter and image loader can hold
		// it without keeping the activity alive.
		context = this.getActivity().getApplicationContext();

		imageLoader = ImageLoader.getInstance();
		ImageLoaderConfiguration config = ImageLoaderConfiguration
				.createDefault(context);
		imageLoader.init(config);

		// The config built next uses a 2 MB memory cache (2 * 1024 * 1024 = 2097152 bytes), a 50
		// MB disk size value (52428800 bytes), three threads, newest-request-first (LIFO) ordering
		// and a 5 s connect / 30 s read timeout.
		File cacheDir = StorageUtils.getOwnCacheDirectory(context,
				"imageloader/Cache");
		ImageLoaderConfiguration 	config2 = new ImageLoaderConfiguration.Builder(
				context)
				.memoryCacheExtraOptions(480, 800)
				.threadPoolSize(3)
				.threadPriority(3)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(
						new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2097152).diskCacheSize(52428800)
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.diskCacheFileCount(100)
				.diskCache(
						new UnlimitedDiskCache(
								cacheDir)).defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000))
				.writeDebugLogs().build();
		imageLoader.init(config2);
		// Rows use RGB_565 bitmaps, which take half the memory of ARGB_8888 and drop transparency;
		// loading, empty-URI and failure states each show a fixed drawable.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.image_indicator)
				.showImageForEmptyUri(R.drawable.image_fail) 
				.showImageOnFail(R.drawable.image_fail).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.brand_cate_list_view, container,
				false);
		Bundle args = getArguments();
		// With a bundle but no "cid" key, getString returns null and the null goes into every
		// request unchanged.
		cid = args != null ? args.getString("cid") : defaultCid;
		
		windowManager = (WindowManager) getActivity().getSystemService(getActivity().WINDOW_SERVICE);
		screenWidth = windowManager.getDefaultDisplay().getWidth();
		screenHeight = windowManager.getDefaultDisplay().getHeight();
		loadingLayout = (RelativeLayout) rootView.findViewById(R.id.loadings);
		topLayout = (LinearLayout) rootView.findViewById(R.id.toptop);
		progressView = (CircleProgressView) rootView .findViewById(R.id.circleProgressbar);

		pullToRefreshGrid = (PullToRefreshHeadGridView) rootView.findViewById(R.id.temaiggv);
		// The grid stays hidden until data arrives, and its visibility doubles as the "first page
		// not loaded yet" marker checked before each first-page load.
		pullToRefreshGrid.setVisibility(View.GONE);
		gridView = pullToRefreshGrid.getRefreshableView();
		
		// An empty top header and a footer holding a "more data" text and a loading row;
		// loadNextPage swaps which of the two footer parts is visible.
		View topView = getLayoutInflater(null).inflate(R.layout.top_null, null, false);
		gridView.addHeaderView(topView);
		
		View footer = getLayoutInflater(null).inflate(R.layout.lay1, 	null, false);
		moreDataText = (TextView) footer.findViewById(R.id.moredata);
		moreLoadsLayout = (LinearLayout) footer.findViewById(R.id.moreloads);
		
		gridView.addFooterView(footer);
		// One column makes the grid behave like a list of full-width cards.
		gridView.setNumColumns(1);
		 
		
		// The adapter starts with no item list; setItems must run before the grid asks it for a
		// count.
		adapter = new BrandCateAdapter(this.context);
		pullToRefreshGrid.setOnRefreshListener(new BrandCateListRefreshListener(this));
		pullToRefreshGrid.setOnLastItemVisibleListener(new BrandCateListLoadMoreListener(this));
		pullToRefreshGrid.setOnItemClickListener(new BrandCateListItemClickListener(this));
		return rootView;
	}
	 
	/**
	 * Called by pagers when this page becomes the visible one, which may be before the view
	 * exists; isVisible() is false then and short-circuits the check before pullToRefreshGrid is
	 * touched.
	 */
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && isVisible() && pullToRefreshGrid.getVisibility() != View.VISIBLE) {
			loadFirstPage();
		}
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Covers fragments that are shown without a pager, where the visible hint keeps its
		// default of true. While the grid stays hidden, each such call sends another first-page
		// request.
		if (getUserVisibleHint() && pullToRefreshGrid.getVisibility() != View.VISIBLE) {
			loadFirstPage();
		}
	}

	
	/**
	 * Sends g=api, m=brand and the category id, with no page number; the result goes to
	 * BrandCateListInitHandler.
	 */
	private void loadFirstPage() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("g", "api");
		params.put("m", "brand");
		params.put("cid", cid);
		client.get(getResources().getString(R.string.web) + "index.php", params, new BrandCateListInitHandler(this));
	}

	/**
	 * Sends the same query as loadFirstPage but to the refresh handler; pageNumber and canLoadMore
	 * are left as they are here.
	 */
	final void refreshData() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("g", "api");
		params.put("m", "brand");
		params.put("cid", cid);
		client.get(getResources().getString(R.string.web) + "index.php", params, new BrandCateListRefreshHandler(this));
	}

	final void loadNextPage() {
		// Guards against repeated last-item callbacks sending duplicate requests for the same
		// page.
		if (canLoadMore==1){
			// Hides the "more data" text and shows the loading row in the footer while the page
			// request is pending.
			moreDataText.setVisibility(View.GONE);
			moreLoadsLayout.setVisibility(View.VISIBLE);
			canLoadMore = 2;
			// Incremented before the request, so from the starting value 1 the first call sends
			// p=2, the next p=3, and so on.
			pageNumber ++;
			AsyncHttpClient	client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("g", "api");
			params.put("m", "brand");
			params.put("cid", cid);
			params.put("p", String.valueOf(pageNumber));
			client.get(getResources().getString(R.string.web) + "index.php", params, new BrandCateListLoadMoreHandler(this));	 
		} 
	}

	/**
	 * Turns a JSON array of brands into one string map per brand with the eight keys the adapter
	 * and handlers read. An empty array gives an empty list.
	 */
	ArrayList<Map<String, String>> parseBrands(JSONArray brands) {
		ArrayList<Map<String, String>> brandItems = new ArrayList<Map<String, String>>();
		try {
			Map<String, String> brandMap;
			int brandsL = brands.length();
			for (int i = 0; i < brandsL; i++) {
				JSONObject brand = brands.getJSONObject(i);
				brandMap = new HashMap<String, String>();
				brandMap.put("id", brand.getString("id").toString());
				brandMap.put("logo", brand.getString("logo").toString());
				brandMap.put("newpic", brand.getString("newpic").toString());
				brandMap.put("pic", brand.getString("pic").toString());
				brandMap.put("title", brand.getString("title").toString());
				brandMap.put("desc", brand.getString("desc").toString());
				brandMap.put("banner", brand.getString("banner").toString());
				brandMap.put("activityId", brand.getString("activityId").toString());
				brandItems.add(brandMap);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return brandItems;
	}

	
	/**
	 * Fades an image in over 1000 ms only the first time its URL is shown. Later binds of the same
	 * URL, such as recycled rows scrolled back into view, appear at once.
	 */
	private static class BrandCateFadeInListener extends SimpleImageLoadingListener {
		/**
		 * Static, so the list is shared by every adapter of this fragment for the life of the
		 * process. Entries are only added, and contains scans the list linearly.
		 */
		static final List<String> shownUrls = Collections
				.synchronizedList(new LinkedList<String>()); 
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			super.onLoadingComplete(imageUri, view, loadedImage);
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !shownUrls.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer
							.animate(imageView, 1000);
					shownUrls.add(imageUri);
				}
			}
		}
	}

	/**
	 * Inner class so getView can use the fragment's imageLoader, displayOptions and screenWidth.
	 */
	class BrandCateAdapter extends BaseAdapter {

		private ImageLoadingListener fadeListener = new BrandCateFadeInListener();

		ArrayList<Map<String, String>> items;
		private Context context;

		public BrandCateAdapter(Context context) {
			this.context = context;
		}

		/**
		 * Replaces the list without notifying the grid, so the caller must refresh or attach the
		 * adapter itself.
		 */
		public void setItems(ArrayList<Map<String, String>> items) {
			this.items = items;
		}

		/**
		 * Adds to the current list in place, so setItems must have run first; it then redraws the
		 * grid.
		 */
		public void appendItems(ArrayList<Map<String, String>> items) {
			this.items.addAll(items);
			notifyDataSetChanged();
		}

		/**
		 * Throws if setItems has not run yet, since items starts as null.
		 */
		public int getCount() {
			return items.size();
		}

		public Object getItem(int position) {
			return items.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses the row view and its holder when the grid passes one back, so findViewById runs
		 * only for newly inflated rows.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			BrandCateItemHolder holder;
			if (convertView == null) {
				holder = new BrandCateItemHolder();
				convertView = View.inflate(context, R.layout.brand_cate_list_item, null);
				holder.titleView = (TextView) convertView.findViewById(R.id.title);
				holder.imageView = (ImageView) convertView.findViewById(R.id.img);
				holder.descView = (TextView) convertView.findViewById(R.id.desc);
				convertView.setTag(holder);
			} else {
				holder = (BrandCateItemHolder) convertView.getTag();
			} 
			holder.titleView.setText(items.get(position).get("title").toString());
			holder.descView.setText(items.get(position).get("desc").toString());
			// The same fade listener instance serves every row, which is why its URL list is
			// static and synchronized.
			imageLoader.displayImage(items.get(position).get("pic").toString(), holder.imageView, displayOptions, fadeListener);
			ViewGroup.LayoutParams imageParams = holder.imageView.getLayoutParams();
			// The image spans the full screen width, with height at 40% of it; on a 1080 px wide
			// screen that is 1080 × 432.
			imageParams.width = (int) Math.ceil(screenWidth*1);
			imageParams.height = (int) Math.ceil(imageParams.width*0.4);
			holder.imageView.setLayoutParams(imageParams);
			return convertView;
		}
		
		public class BrandCateItemHolder {
			private TextView titleView;
			private ImageView imageView;
			private TextView descView;
		}

	}
 
}
