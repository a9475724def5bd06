/*
 * Shows a two-column product grid with pull-to-refresh and paging. onCreate sets up the shared
 * image loader. onCreateView builds the grid with an empty header and a hidden "more" footer, then
 * requests index.php with g=api and m=shijiu from the R.string.web base and hands the response and
 * footer to ShijiuDataHandler. Refresh, reaching the last item and item clicks go to listener
 * classes given this fragment, which reach its adapter, loadState and pageNumber. parseItems turns
 * a JSON array into string maps that ItemAdapter binds, sizing each cell from screenWidth.
 */
package com.fenrafen.app.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;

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

public class ShijiuActivity extends Fragment {
	ItemAdapter adapter;
	private Context context;
	WindowManager windowManager;
	int screenWidth;
	int screenHeight;
	GridViewWithHeaderAndFooter gridView;

	CircleProgressView progressView;
	ImageLoader imageLoader;
	DisplayImageOptions displayOptions;
	RelativeLayout loadingLayout;
	PullToRefreshHeadGridView pullToRefreshGrid;
	/**
	 * loadState is 1 when idle and 2 while a request runs, and pageNumber is the last page asked
	 * for; both start at 1.
	 */
	int loadState = 1;
	int pageNumber = 1;
	View headView;
	View rootView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity().getApplicationContext();

		ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(context);
		ImageLoader.getInstance().init(config);

		File cacheDir = StorageUtils.getOwnCacheDirectory(context,
				"imageloader/Cache");
		// Loader settings: at most 480x800 kept in memory, three low-priority threads, a 2 MB
		// (2097152-byte) frequency-limited memory cache keeping one size per image, MD5-named
		// files under imageloader/Cache, newest requests first, and 5 s connect / 30 s read
		// timeouts.
		config = new ImageLoaderConfiguration.Builder(context)
				.memoryCacheExtraOptions(480, 800)
				// 线程池内加载的数量
				.threadPoolSize(3).threadPriority(3).denyCacheImageMultipleSizesInMemory().memoryCache(new UsingFreqLimitedMemoryCache(2097152))
				.memoryCacheSize(2097152).diskCacheSize(52428800).diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).diskCacheFileCount(100)
				.diskCache(new UnlimitedDiskCache(cacheDir))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000))
				// connectTimeout (5 s), readTimeout (30 s)超时时间
				.writeDebugLogs().build();
		ImageLoader.getInstance().init(config);
		imageLoader = ImageLoader.getInstance();

		// Sets a placeholder while loading and a failure image for empty URIs and errors, caches
		// in memory and on disk, applies EXIF rotation, and decodes as RGB_565.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.image_indicator).showImageForEmptyUri(R.drawable.image_fail)
				.showImageOnFail(R.drawable.image_fail).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated against container with attachToRoot false: the container supplies layout
		// params, and the fragment manager attaches the returned view.
		rootView = inflater.inflate(
				R.layout.activity_shijiu, container, false);

		windowManager = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		// screenWidth must be set before any row binds, because ItemAdapter sizes every cell from
		// it.
		screenWidth = windowManager.getDefaultDisplay().getWidth();
		screenHeight = windowManager.getDefaultDisplay().getHeight();

		loadingLayout = (RelativeLayout) rootView.findViewById(R.id.loadings);
		LinearLayout topAll = (LinearLayout) rootView.findViewById(R.id.toptop);

		progressView = (CircleProgressView) rootView
				.findViewById(R.id.circleProgressbar);

		pullToRefreshGrid = (PullToRefreshHeadGridView) rootView
				.findViewById(R.id.temaiggv);
		pullToRefreshGrid.setVisibility(View.GONE);
		gridView = pullToRefreshGrid
				.getRefreshableView();
		// Two columns match the half-screen widths that getView gives each image, title and price
		// row.
		gridView.setNumColumns(2);

		adapter = new ItemAdapter(context);
		ImageButton button = (ImageButton) rootView
				.findViewById(R.id.sort);

		// The footer holds the load-more text and progress row. Both views go to the last-item
		// listener, and the whole footer goes to the data handler. It starts GONE.
		View more = getLayoutInflater(null).inflate(R.layout.lay1, null,
				false);
		final TextView moredataTextView = (TextView) more
				.findViewById(R.id.moredata);
		final LinearLayout linearLayout = (LinearLayout) more
				.findViewById(R.id.moreloads);
		View headerView = getLayoutInflater(null).inflate(
				R.layout.top_null, null, false);
		gridView.addHeaderView(headerView);
		gridView.addFooterView(more);
		more.setVisibility(View.GONE);

		button.setOnClickListener(new CateButtonListener(this));
		ImageButton carts = (ImageButton) rootView
				.findViewById(R.id.carts);
		carts.setOnClickListener(new CartButtonListener(this));

		// The request is asynchronous, so onCreateView returns before any data arrives, and no
		// adapter is attached to the grid here.
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("g", "api");
		params.put("m", "shijiu");
		String url = this.getResources().getString(R.string.web) + "index.php";
		httpClient.get(url, params, new ShijiuDataHandler(this, more));

		pullToRefreshGrid.setOnRefreshListener(new ShijiuRefreshListener(this));
		pullToRefreshGrid
				.setOnLastItemVisibleListener(new ShijiuLoadMoreListener(this,
						moredataTextView, linearLayout));
		pullToRefreshGrid.setOnItemClickListener(new ShijiuItemClickListener(this));
		return rootView;
	}

	/**
	 * Copies ten string fields per element. The first element that is not an object or lacks a
	 * field ends the loop, and the maps built so far are returned. For example, if element 3 of 5
	 * lacks "quan", two maps come back.
	 */
	final ArrayList<Map<String, String>> parseItems(JSONArray array) {
		ArrayList<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
		try {
			for (int i = 0, length = array.length(); i < length; i++) {
				JSONObject json = array.getJSONObject(i);
				Map<String, String> map = new HashMap<String, String>();
				map.put("coupon_price", json.getString("coupon_price")
						.toString());
				map.put("id", json.getString("id").toString());
				map.put("num_iid", json.getString("num_iid").toString());
				map.put("pic_url", json.getString("pic_url").toString());
				map.put("price", json.getString("price").toString());
				map.put("shop_type", json.getString("shop_type").toString());
				map.put("times", json.getString("times").toString());
				map.put("title", json.getString("title").toString());
				map.put("isq", json.getString("isq").toString());// 是否有优惠券
				map.put("quan", json.getString("quan").toString());
				dataList.add(map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dataList;
	}

	/**
	 * Binds product maps into cells sized to half the screen width. It uses the fragment's
	 * imageLoader, displayOptions and screenWidth, and positions double as item IDs.
	 */
	class ItemAdapter extends BaseAdapter {

		public class ViewHolder {
			private TextView titleView;
			private ImageView image;
			private TextView priceView;
			private TextView couponPriceView;
			private TextView quanTitleView;
			private TextView quanPriceView;
			private ImageView newBadge;
			private LinearLayout priceBottom;
			private View bottomView;
			private LinearLayout quanLayout;

		}

		private ImageLoadingListener listener = new FadeInImageListener();

		ArrayList<Map<String, String>> data;
		private Context context;

		public ItemAdapter(Context context) {
			this.context = context;
		}

		/**
		 * Replaces the list without notifyDataSetChanged, so it has to run before the adapter is
		 * attached. appendData also needs the list to be set first.
		 */
		public void setData(ArrayList<Map<String, String>> data) {
			this.data = data;
		}

		/**
		 * Adds to the same list object given to setData, then notifies the grid so the new rows
		 * appear below the old ones.
		 */
		public void appendData(ArrayList<Map<String, String>> data) {
			this.data.addAll(data);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// A new row is inflated once and its views are cached in a ViewHolder tag; recycled
			// rows reuse the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.home_item, null);
				holder.titleView = (TextView) convertView
						.findViewById(R.id.title);
				holder.image = (ImageView) convertView.findViewById(R.id.img);
				holder.bottomView = convertView
						.findViewById(R.id.itembottom);
				holder.priceView = (TextView) convertView
						.findViewById(R.id.price);
				holder.couponPriceView = (TextView) convertView
						.findViewById(R.id.coupon_price);
				holder.priceBottom = (LinearLayout) convertView
						.findViewById(R.id.price_bottom);

				holder.newBadge = (ImageView) convertView
						.findViewById(R.id.news);
				holder.quanLayout = (LinearLayout) convertView
						.findViewById(R.id.quan);
				holder.quanPriceView = (TextView) convertView
						.findViewById(R.id.quan_price);
				holder.quanTitleView = (TextView) convertView
						.findViewById(R.id.quan_title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Each flag sets visibility in both branches, because a recycled row may still show
			// the badge or coupon from its previous item.
			if (data.get(position).get("times").equals("1")) {
				holder.newBadge.setVisibility(View.VISIBLE);
			} else {
				holder.newBadge.setVisibility(View.GONE);
			}

			// Only "isq" equal to "1" shows the coupon block with the "quan" text; any other value
			// hides it.
			if (data.get(position).get("isq").equals("1")) {
				holder.quanLayout.setVisibility(View.VISIBLE);
				holder.quanPriceView.setText(data.get(position).get("quan")
						.toString());
			} else {
				holder.quanLayout.setVisibility(View.GONE);
			}

			holder.titleView.setText(data.get(position).get("title").toString());
			imageLoader.displayImage(data.get(position).get("pic_url").toString(),
					holder.image, displayOptions, listener);
			// For a screenWidth of 1080 the image is 540x540. For 1081, ceil(540.5) gives 541, so
			// two columns never come out narrower than the screen.
			ViewGroup.LayoutParams params = holder.image.getLayoutParams();
			params.width = (int) Math.ceil(screenWidth * 0.5);
			params.height = (int) Math.ceil(screenWidth * 0.5);
			holder.image.setLayoutParams(params);

			params = holder.titleView.getLayoutParams();
			params.width = (int) Math.ceil(screenWidth * 0.5);
			holder.titleView.setLayoutParams(params);

			holder.priceView.setText("¥" + data.get(position).get("price")
					.toString());
			holder.couponPriceView.setText("¥"
					+ data.get(position).get("coupon_price").toString());
			// setFlags replaces the paint's whole flag set, so each bind resets the original price
			// to strike-through plus anti-aliasing.
			holder.priceView.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 中划线
			params = holder.priceBottom.getLayoutParams();
			params.width = (int) Math.ceil(screenWidth * 0.5);
			holder.priceBottom.setLayoutParams(params);
			return convertView;
		}
	}

	/**
	 * Fades an image in over 1000 ms the first time its URI completes; later completions show it
	 * at once. The static synchronized list is shared by every instance and gains one entry per
	 * distinct URI.
	 */
	private static class FadeInImageListener extends SimpleImageLoadingListener {
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			super.onLoadingComplete(imageUri, view, loadedImage);
			// A null bitmap is neither animated nor recorded, so a later successful load still
			// fades in.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 1000);// 动画执行的时间,毫秒
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
