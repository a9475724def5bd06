/*
 * Shows one brand's goods in a two-column grid. A header holds the banner, logo and description
 * taken from the intent extras, and a footer holds the "load more" indicator. All three requests
 * go to the same index.php endpoint with g=api, m=brand, a=view and the category id.
 * requestBrandInfo runs once from onCreate, requestBrandItems serves a pull-to-refresh, and
 * loadMore adds a page number. Each handler receives this activity, and the paging handler shares
 * loadState and pageNumber with loadMore. parseGoods turns a JSON goods array into string maps,
 * and GoodsAdapter renders those maps.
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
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

public class BrandCateItemActivity extends Activity {
	ImageLoader imageLoader;
	DisplayImageOptions displayOptions;
	WindowManager windowManager;
	/**
	 * Screen size in pixels, read once in onCreate; it sizes the header banner and each grid cell.
	 */
	int screenWidth, screenHeight;
	RelativeLayout loadingLayout;
	CircleProgressView progressView;
	GoodsAdapter adapter;
	PullToRefreshHeadGridView pullToRefreshGrid;
	GridViewWithHeaderAndFooter gridView;
	TextView moreDataText;
	LinearLayout moreLoadsLayout;
	/**
	 * Comes from the "cid" extra and is sent with every request.
	 */
	String categoryId;
	/**
	 * loadState 1 means more pages may be requested, and 2 means a request is in flight.
	 * pageNumber is the last page asked for.
	 */
	int loadState = 1, pageNumber = 1;
	
	@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Android requires window features to be requested before setContentView.
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.setContentView(R.layout.activity_brand_cate_item);
			
			// Must run before any displayImage call, because it sets imageLoader and
			// displayOptions.
			this.initImageLoader();
			FadeInImageListener imageListener = new FadeInImageListener();
			
			this.windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
			this.screenWidth = this.windowManager.getDefaultDisplay().getWidth();
			this.screenHeight = this.windowManager.getDefaultDisplay().getHeight();
			
			Intent intent = this.getIntent();
            String title = intent.getStringExtra("title");
            this.categoryId = intent.getStringExtra("cid");
            String newpic = intent.getStringExtra("newpic");
            String logo = intent.getStringExtra("logo");
            String desc = intent.getStringExtra("desc");
            
            TextView titleText = (TextView) this.findViewById(R.id.title);
            titleText.setText(title);
            
            ImageButton backButton = (ImageButton) this.findViewById(R.id.back);
            backButton.setOnClickListener(new BrandCateBackListener(this));
			
			this.loadingLayout = (RelativeLayout) this.findViewById(R.id.loadings);
	        this.progressView = (CircleProgressView) this.findViewById(R.id.circleProgressbar);
	        this.pullToRefreshGrid = (PullToRefreshHeadGridView) this.findViewById(R.id.temaiggv);
	        this.pullToRefreshGrid.setVisibility(View.GONE);
	        this.gridView = (GridViewWithHeaderAndFooter) this.pullToRefreshGrid.getRefreshableView();
	        this.gridView.setNumColumns(2);

	        // The adapter starts with a null item list, so setItems must be called before the
	        // adapter is attached: getCount reads items directly.
	        this.adapter = new GoodsAdapter(this);
        
	        // loadMore toggles the footer's text and loading views between "more data" and
	        // "loading".
	        View foot = View.inflate(this, R.layout.lay1, null);
	        this.moreDataText = (TextView) foot.findViewById(R.id.moredata);
	        this.moreLoadsLayout = (LinearLayout) foot.findViewById(R.id.moreloads);
	        
	        
	        View head = View.inflate(this, R.layout.top_brand_cate_head, null);

	        ImageView img = (ImageView) head.findViewById(R.id.top_img);
	        ImageView iconImg = (ImageView) head.findViewById(R.id.logo);
	        TextView descText = (TextView) head.findViewById(R.id.desc);
	        
	        descText.setText(desc);
	        this.imageLoader.displayImage(logo, iconImg, this.displayOptions, imageListener);
	        
	        ViewGroup.LayoutParams imageLayoutParams = img.getLayoutParams();
	        imageLayoutParams.width = this.screenWidth;
	        // The banner is full width with a height of 40% of it, rounded up; a 1080 px screen
	        // gives 432 px.
	        imageLayoutParams.height = (int) Math.ceil(this.screenWidth * 0.4);
	        img.setLayoutParams(imageLayoutParams);
	          
	        this.imageLoader.displayImage(newpic, img, this.displayOptions, imageListener);
	        
	        
	        this.gridView.addHeaderView(head);
	        this.gridView.addFooterView(foot);
	        // Initial load; its handler receives the activity and fills the grid.
	        this.requestBrandInfo();
	        
	        this.pullToRefreshGrid.setOnRefreshListener(new BrandCateRefreshListener(this));
	        this.pullToRefreshGrid.setOnLastItemVisibleListener(new BrandCateItemLoadMoreListener(this));
	        this.pullToRefreshGrid.setOnItemClickListener(new BrandCateItemClickListener(this));
	}
	
	/**
	 * Sends no page parameter; requestBrandItems builds the same request and differs only in its
	 * handler.
	 */
	@SuppressWarnings("deprecation")
	private void requestBrandInfo() {
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams requestParams = new RequestParams();
		requestParams.put("g", "api");
		requestParams.put("m", "brand");
		requestParams.put("a", "view");
		requestParams.put("cid", this.categoryId);
    	// The base URL is the "web" string resource followed by "index.php".
    	httpClient.get(BrandCateItemActivity.this.getResources().getString(R.string.web)+"index.php", requestParams, new BrandCateItemInitHandler(this));
	}
	
	@SuppressWarnings("deprecation")
	final void requestBrandItems() {
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams requestParams = new RequestParams();
		requestParams.put("g", "api");
		requestParams.put("m", "brand");
		requestParams.put("a", "view");
		requestParams.put("cid", this.categoryId);
		httpClient.get(BrandCateItemActivity.this.getResources().getString(R.string.web)+"index.php", requestParams, new BrandCateItemRefreshHandler(this));
	}
	
	@SuppressWarnings("deprecation")
	final void loadMore() {
		// Acts only while idle, so repeated last-item callbacks don't send duplicate requests. The
		// load-more handler must set loadState back; otherwise paging stops.
		if (this.loadState == 1) {
			// Hides the footer's "more data" text and shows its loading row while the request
			// runs.
			this.moreDataText.setVisibility(View.GONE);
			this.moreLoadsLayout.setVisibility(View.VISIBLE);
			this.loadState = 2;
			// The page is incremented before the request; a failed request rolls it back.
			this.pageNumber++;
			
			AsyncHttpClient httpClient = new AsyncHttpClient();
			RequestParams requestParams = new RequestParams();
			requestParams.put("g", "api");
			requestParams.put("m", "brand");
			requestParams.put("a", "view");
			requestParams.put("cid", this.categoryId);
			// pageNumber starts at 1, so the first call sends p=2 and the next call p=3.
			requestParams.put("p", String.valueOf(this.pageNumber));
        	httpClient.get(BrandCateItemActivity.this.getResources().getString(R.string.web)+"index.php", requestParams, new BrandCateItemLoadMoreHandler(this));
		}
	}
	
	/**
	 * Maps each goods object to a HashMap with eight string keys. getString throws on a missing
	 * key, and the catch sits outside the loop, so one bad item ends parsing. In that case the
	 * items already parsed are returned: three items where the second lacks "zk" give a
	 * one-element list. A null array is not caught.
	 */
	final ArrayList<Map<String, String>> parseGoods(JSONArray items) {
		ArrayList<Map<String, String>> jsonLists = new ArrayList<Map<String, String>>();

		Map<String, String> map;
		JSONObject item;
		
		try {
			int len = items.length();
			
			for (int i = 0; i < len; i++) {
				item = items.getJSONObject(i);
				map = new HashMap<String, String>();
				map.put("id", item.getString("id").toString());
				map.put("coupon_price", item.getString("coupon_price").toString());
				map.put("coupon_rate", item.getString("coupon_rate").toString());
				map.put("pic_url", item.getString("pic_url").toString());
				map.put("price", item.getString("price").toString());
				map.put("title", item.getString("title").toString());
				map.put("volume", item.getString("volume").toString());
				map.put("zk", item.getString("zk").toString());
				jsonLists.add(map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return jsonLists;
	}
	
	/**
	 * Builds the shared Universal Image Loader setup: three LIFO worker threads, a 2 MB
	 * frequency-limited memory cache, and an MD5-named disk cache under the app's own
	 * "imageloader/Cache" directory. It uses 5 s connect and 30 s read timeouts.
	 */
	private void initImageLoader() {
		
		ImageLoaderConfiguration imageLoaderConfig = ImageLoaderConfiguration.createDefault(this);
		ImageLoader.getInstance().init(imageLoaderConfig);
		
		// 自定义缓存目录的图片加载配置
		File cacheDir = StorageUtils.getOwnCacheDirectory(this, "imageloader/Cache");
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
		        .memoryCacheExtraOptions(480, 800)
		        .threadPoolSize(3)
		        .threadPriority(3)
		        .denyCacheImageMultipleSizesInMemory()
		        .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
		        .memoryCacheSize(2 * 1024 * 1024)
		        .diskCacheSize(50 * 1024 * 1024)
		        .diskCacheFileNameGenerator(new Md5FileNameGenerator())
		        .tasksProcessingOrder(QueueProcessingType.LIFO)
		        .diskCacheFileCount(100)
		        .diskCache(new UnlimitedDiskCache(cacheDir))
		        .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
		        .imageDownloader(new BaseImageDownloader(this, 5 * 1000, 30 * 1000))
		        .writeDebugLogs()
		        .build();
		ImageLoader.getInstance().init(config);
		
        // Images use a placeholder while loading and a failure image for an empty URI or an error.
        // They are cached in memory and on disk. RGB_565 takes 2 bytes per pixel instead of
        // ARGB_8888's 4.
        this.imageLoader = ImageLoader.getInstance();
        // 默认的图片显示选项
        this.displayOptions = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.image_indicator)
        .showImageForEmptyUri(R.drawable.image_fail)
        .showImageOnFail(R.drawable.image_fail)
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .considerExifParams(true)
        .bitmapConfig(Bitmap.Config.RGB_565).build();
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Umeng session tracking needs onPause and onResume paired in every activity.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	/**
	 * Fades an image in over 1000 ms only the first time its URL finishes loading. The URL list is
	 * static and synchronized, so the header's listener and the adapter's listener share it. When
	 * a recycled cell reloads the same URL, the image appears without a fade. contains scans the
	 * whole list, so each check grows with the number of URLs seen.
	 */
	private static class FadeInImageListener extends SimpleImageLoadingListener {

	    static final List<String> loadedUrls = Collections.synchronizedList(new LinkedList<String>());

	    @Override
	    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	        super.onLoadingComplete(imageUri, view, loadedImage);
	        if (loadedImage != null) {
	            ImageView imageView = (ImageView) view;
	            boolean firstDisplay = !loadedUrls.contains(imageUri);
	            if (firstDisplay) {
	                FadeInBitmapDisplayer.animate(imageView, 1000);
	                loadedUrls.add(imageUri);
	            }
	        }
	    }

	} 
	
	/**
	 * Renders goods maps as grid cells. setItems replaces the list without notifying, so the
	 * caller must attach the adapter or notify afterwards. addItems appends and refreshes, and it
	 * needs setItems to have been called first.
	 */
	class GoodsAdapter extends BaseAdapter {
		ArrayList<Map<String, String>> items;
		private Context context;

		
		public GoodsAdapter(Context context) {
			this.context = context;
		}
		
		public void setItems(ArrayList<Map<String, String>> goods) {
			this.items = goods;
		}
		
		public void addItems(ArrayList<Map<String, String>> goods) {
			this.items.addAll(goods);
	        this.notifyDataSetChanged();
		}
		
		/**
		 * Each adapter has its own listener instance, but the fade history is shared through the
		 * static list.
		 */
		private ImageLoadingListener imageListener = new BrandCateItemActivity.FadeInImageListener();
		
	    @Override
	    public int getCount() {
	        return this.items.size();
	    }

	    @Override
	    public Object getItem(int position) {
	        return this.items.get(position);
	    }

	    @Override
	    public long getItemId(int position) {
	        return position;
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        ViewHolder holder;
	        // Views are looked up once per inflated cell and kept in the tag; recycled cells reuse
	        // them.
	        if (convertView == null) {
	        	holder = new ViewHolder();
	            convertView = View.inflate(this.context, R.layout.home_item, null);
	            holder.titleText = (TextView) convertView.findViewById(R.id.title);
	            holder.image = (ImageView) convertView.findViewById(R.id.img);
	            holder.itemBottom = convertView.findViewById(R.id.itembottom);
	            holder.priceText = (TextView) convertView.findViewById(R.id.price);
	            holder.couponPriceText = (TextView) convertView.findViewById(R.id.coupon_price);
	            holder.priceBottom = (LinearLayout) convertView.findViewById(R.id.price_bottom);
	            holder.newsImage = (ImageView) convertView.findViewById(R.id.news);
	            holder.quanLayout = (LinearLayout) convertView.findViewById(R.id.quan);
	            holder.quanPriceText = (TextView) convertView.findViewById(R.id.quan_price);
	            holder.quanTitleText = (TextView) convertView.findViewById(R.id.quan_title);
	            convertView.setTag(holder);
	        } else {
	        	holder = (ViewHolder) convertView.getTag();
	        }

	        holder.titleText.setText(this.items.get(position).get("title").toString());
	        imageLoader.displayImage(this.items.get(position).get("pic_url").toString(), holder.image, displayOptions, this.imageListener);
	        
	        ViewGroup.LayoutParams imageLayoutParams = holder.image.getLayoutParams();
	        // Each cell is half the screen width with a 2:3 image; a 1080 px screen gives a
	        // 540×360 image.
	        int imageWidth = (int) Math.ceil(screenWidth * 0.50);
	        imageLayoutParams.width = imageWidth;
	        imageLayoutParams.height = (int) Math.ceil(imageWidth * 0.6666666666666667);
	        holder.image.setLayoutParams(imageLayoutParams);
	        
	        ViewGroup.LayoutParams titleLayoutParams = holder.titleText.getLayoutParams();
	        titleLayoutParams.width = imageWidth;
	        holder.titleText.setLayoutParams(titleLayoutParams);
	        
	        // Adding a char to a String concatenates, so the result is a yen sign before the
	        // price, as in "¥59.00".
	        holder.priceText.setText('\u00A5'+this.items.get(position).get("price").toString());
	        holder.couponPriceText.setText('\u00A5'+this.items.get(position).get("coupon_price").toString());
	        // setFlags replaces all paint flags with strike-through plus anti-alias. It runs on
	        // every bind because cells are recycled.
	        holder.priceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG); 
	        
	        ViewGroup.LayoutParams priceLayoutParams = holder.priceBottom.getLayoutParams();
	        priceLayoutParams.width = imageWidth;
	        holder.priceBottom.setLayoutParams(priceLayoutParams);
	        
	        return convertView;
	    }
	    
	    public class ViewHolder {
	        private TextView titleText;
	        private ImageView image;
	        private View itemBottom;
	        private TextView priceText;
	        private TextView couponPriceText;
	        private LinearLayout priceBottom;
	        private ImageView newsImage;
	        private LinearLayout quanLayout;
	        private TextView quanPriceText;
	        private TextView quanTitleText;
	    }

	}
}
