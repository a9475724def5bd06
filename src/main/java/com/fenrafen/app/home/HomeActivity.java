/*
 * Builds the home screen fragment: a two-column product grid under a header that holds a banner
 * gallery, a JSON-built layout block and a category grid. The data comes from JSON kept by
 * JsonCache under "home_data", or from an HTTP GET to index.php with g=api, handled by
 * HomeDataResponseHandler, when nothing is kept or the kept text can't be read. onCreate prepares
 * the ImageLoader and display options that both adapters and the layout builder use, so it must
 * run before onCreateView. HomeDataParser turns the JSON arrays into string maps that ItemAdapter
 * and CategoryAdapter bind by key. Clicks, refresh, load-more, cart and update actions go to
 * listener and handler objects that are each given this fragment.
 */
package com.fenrafen.app.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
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
import com.fenrafen.app.plug.MyPagerGalleryView;
import com.fenrafen.app.util.JsonCache;
import com.fenrafen.app.util.JsonLayoutBuilder;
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

public class HomeActivity extends Fragment {	
	
	//--- 当前页面加载的 翻页参数
	int loadState = 1,itemPage = 1;
	
	
	// 标题列表数组
	String[] bannerTitles = {"1", "2", "3", "4"};
	
	
	//  图片首次显示时淡入
	static class FadeInImageListener extends SimpleImageLoadingListener {

		/**
		 * Static, so one list serves every FadeInImageListener: the ones in both adapters and the
		 * one given to JsonLayoutBuilder. A URL fades in only on its first load while the process
		 * lives, so scrolling back to the same picture shows it at once.
		 */
		static final List<String> displayedUrls = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
			super.onLoadingComplete(imageUri, view, loadedBitmap);
			// A null bitmap records nothing, so a later successful load of that URL still fades
			// in.
			if (loadedBitmap != null) {
				ImageView img = (ImageView) view;
				boolean firstDisplay = !displayedUrls.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(img, 1000);
					displayedUrls.add(imageUri);
				}
			}
		}
	}
	
	/**
	 * Both are set in onCreate and read by both adapters and by JsonLayoutBuilder, so onCreate
	 * must run before any binding.
	 */
	ImageLoader imageLoader;
	DisplayImageOptions displayOptions;
	
	ItemAdapter itemAdapter;
	/**
	 * Binds product maps from parseItems to home_item cells; setItems must be called before the
	 * adapter is attached, because getCount reads items with no null check.
	 */
	class ItemAdapter extends BaseAdapter{
		
		ArrayList<Map<String, String>> items;
		
		// 图片加载监听
		private ImageLoadingListener imageListener = new FadeInImageListener();
		
		private Context context;
		
		public ItemAdapter(Context context) {
			this.context = context;
		}
		
		public void setItems(ArrayList<Map<String, String>> items) {
			this.items = items;
		}
		
		/**
		 * Needs setItems first; addAll grows the very list object passed to setItems, then asks
		 * the grid to redraw.
		 */
		public void appendItems(ArrayList<Map<String, String>> items) {
			
			this.items.addAll(items);
			
			this.notifyDataSetChanged();
		}
		
		public int getCount() {
			
			return this.items.size();
		}

		public Object getItem(int position) {

			return this.items.get(position);
		}

		public long getItemId(int position) {

			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			
			ItemViewHolder holder;
			
			// Cells are inflated once and then recycled; the holder kept in the tag saves the
			// child lookups, so a rebind only calls setters.
			if (convertView == null) {
				
				holder = new ItemViewHolder();
				convertView =  View.inflate(context, R.layout.home_item, null);
				holder.titleView = (TextView) convertView.findViewById(R.id.title);
				holder.imageView = (ImageView) convertView.findViewById(R.id.img);
				holder.bottomView = convertView.findViewById(R.id.itembottom);
				holder.priceView = (TextView) convertView.findViewById(R.id.price);
				holder.couponPriceView = (TextView) convertView.findViewById(R.id.coupon_price);
				holder.priceBottomLayout = (LinearLayout) convertView.findViewById(R.id.price_bottom);
				holder.newsView = (ImageView) convertView.findViewById(R.id.news);
				holder.quanLayout = (LinearLayout) convertView.findViewById(R.id.quan);
				holder.quanPriceView = (TextView) convertView.findViewById(R.id.quan_price);
				holder.quanTitleView = (TextView) convertView.findViewById(R.id.quan_title);
				
				convertView.setTag(holder);
			} else {
				
				holder = (ItemViewHolder) convertView.getTag();
			}
			
			// Both branches set visibility because a recycled cell may still show the previous
			// row's badge. Rows from parseItems always carry all eleven keys, so these gets don't
			// return null.
			if (items.get(position).get("times").equals("1")) {
				holder.newsView.setVisibility(View.VISIBLE);
			}else{
				holder.newsView.setVisibility(View.GONE);
			}
			if (items.get(position).get("isq").equals("1")) {
				holder.quanLayout.setVisibility(View.VISIBLE);
				holder.quanPriceView.setText(items.get(position).get("quan").toString());
			}else{
				holder.quanLayout.setVisibility(View.GONE);
			}
			
			holder.titleView.setText(items.get(position).get("title").toString());
			
			// The image view's tag holds the URL it last requested; a recycled cell that already
			// asked for this URL skips the reload, otherwise loading starts and the tag is
			// updated.
			if (!items.get(position).get("pic_url").toString().equals(holder.imageView.getTag())) {

				imageLoader.displayImage(items.get(position).get("pic_url").toString(),
						holder.imageView, displayOptions, imageListener);

				holder.imageView.setTag(items.get(position).get("pic_url").toString());
			}
			
			ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
			// Each cell is half the screen wide to fit two columns: a screenWidth of 1080 gives
			// 540, and 1081 gives ceil(540.5) = 541. The image is made square, and the title and
			// price row take the same width.
			int imageWidth = (int) Math.ceil(screenWidth * 0.5);

			params.width = imageWidth;
			params.height = imageWidth;
			holder.imageView.setLayoutParams(params);
			
			ViewGroup.LayoutParams titleparams = holder.titleView.getLayoutParams();
			titleparams.width = imageWidth;
			holder.titleView.setLayoutParams(titleparams);
			
			
			// A char plus a String is string concatenation, so a price of "39.9" shows as ¥39.9.
			holder.priceView.setText('\u00A5'+ items.get(position).get("price").toString());
			holder.couponPriceView.setText('\u00A5'+ items.get(position).get("coupon_price").toString());
			
			// setFlags replaces all paint flags, so every bind sets the original price to
			// struck-through and anti-aliased, whatever the recycled view had before.
			holder.priceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); 
			
			ViewGroup.LayoutParams priceparams = holder.priceBottomLayout.getLayoutParams();
			priceparams.width = imageWidth;
			holder.priceBottomLayout.setLayoutParams(priceparams);
			
			return convertView;
		}

		//---------  适配器  viewholder
		public class ItemViewHolder {
			private TextView titleView;
			private ImageView imageView;
			private View bottomView;
			private TextView priceView;
			private TextView couponPriceView;
			private LinearLayout  priceBottomLayout;
			private ImageView  newsView;
			private LinearLayout  quanLayout;
			private TextView  quanPriceView;
			private TextView  quanTitleView;
		}
	}
	
	
	CategoryAdapter categoryAdapter;
	/**
	 * Uses the same recycling and tag-guarded image loading as ItemAdapter, for maps from
	 * parseCategories, where "img" holds the JSON icon field; setItems must come before the
	 * adapter is attached.
	 */
	class CategoryAdapter extends BaseAdapter{
		
		ArrayList<Map<String, String>> items;
		private ImageLoadingListener imageListener = new FadeInImageListener();
		private Context context;
		
		public CategoryAdapter(Context context) {
			this.context = context;
		}
		
		public void setItems(ArrayList<Map<String, String>> items) {
			this.items = items;
		}
		
		public int getCount() {
			
			return this.items.size();
		}

		public Object getItem(int position) {

			return this.items.get(position);
		}

		public long getItemId(int position) {

			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			
			CategoryViewHolder holder;
			
			if (convertView == null) {
				
				holder = new CategoryViewHolder();
				convertView = View.inflate(context, R.layout.index_category_item,	null);

				holder.imageView = (ImageView) convertView.findViewById(R.id.index_category_item_imgView);
				holder.nameView = (TextView) convertView.findViewById(R.id.index_category_item_txtName);
				
				convertView.setTag(holder);
			} else {
				
				holder = (CategoryViewHolder) convertView.getTag();
			}

			if (!items.get(position).get("img").toString().equals(holder.imageView.getTag())) {

				imageLoader.displayImage(items.get(position).get("img").toString(),
						holder.imageView, displayOptions, imageListener);

				holder.imageView.setTag(items.get(position).get("img").toString());
			}
			
			holder.nameView.setText(items.get(position).get("name").toString());
			
			return convertView;
		}

		//---------  适配器  viewholder
		public class CategoryViewHolder {
			private ImageView imageView;
			private TextView nameView;
		}
	}
	
	View bannerView;
	
	CircleProgressView progressView;
	WindowManager windowManager;
	PullToRefreshHeadGridView pullToRefreshGrid;
	int screenWidth,screenHeight;
	GridViewWithHeaderAndFooter gridView;
	RelativeLayout loadingLayout;
	
	//-------首页DATA Parser数据 块
	class HomeDataParser{
		/**
		 * Builds one map per JSON object. getString throws when a key is missing, and the catch
		 * ends the loop, so only the entries before the first bad one are returned: if entry 2 of
		 * 5 lacks "type", entries 0 and 1 come back. The JSON "content" field is stored as "img".
		 */
		public ArrayList<Map<String, String>>  parseBanners(JSONArray jsonBanners) {
			
			ArrayList<Map<String, String>> banners = new ArrayList<Map<String, String>>();
			
			try {

				int len = jsonBanners.length();
				
				for (int i = 0; i < len; i++) {
					JSONObject adItem = jsonBanners.getJSONObject(i);

					Map<String, String> banner = new HashMap<String, String>();

					banner.put("name", adItem.getString("name").toString());
					banner.put("url", adItem.getString("url").toString());
					banner.put("img", adItem.getString("content").toString());
					banner.put("type", adItem.getString("type").toString());

					banners.add(banner);
				}
				
			}catch(JSONException e){
				e.printStackTrace();
			}
			
			return banners;
		}
		
		/**
		 * Same stop-at-first-error rule; "icon" is stored as "img", the key CategoryAdapter reads.
		 */
		public ArrayList<Map<String, String>>  parseCategories(JSONArray jsonCategories) {
			
			ArrayList<Map<String, String>> categories = new ArrayList<Map<String, String>>();
			
			try {

				int len = jsonCategories.length();

				for (int i = 0; i < len; i++) {
					JSONObject cateItem = jsonCategories.getJSONObject(i);

					Map<String, String> cate = new HashMap<String, String>();

					cate.put("name", cateItem.getString("name").toString());
					cate.put("link", cateItem.getString("link").toString());
					cate.put("img", cateItem.getString("icon").toString());
					cate.put("item_cate", cateItem.getString("item_cate").toString());

					categories.add(cate);
				}
				
			}catch(JSONException e){
				e.printStackTrace();
			}
			return categories;
		}
		
		/**
		 * Each item needs all eleven fields; the keys match those that ItemAdapter.getView reads.
		 */
		public ArrayList<Map<String, String>>  parseItems(JSONArray jsonItems) {
			
			ArrayList<Map<String, String>> itemArray = new ArrayList<Map<String, String>>();
			
			try {

				int len = jsonItems.length();

				for (int i = 0; i < len; i++) {
					JSONObject item = jsonItems.getJSONObject(i);

					Map<String, String> itemObj = new HashMap<String, String>();

					itemObj.put("coupon_price",
							item.getString("coupon_price").toString());
					itemObj.put("id", item.getString("id").toString());
					itemObj.put("jumpurl",
							item.getString("jumpurl").toString());
					itemObj.put("num_iid",
							item.getString("num_iid").toString());
					itemObj.put("pic_url",
							item.getString("pic_url").toString());
					itemObj.put("price", item.getString("price").toString());
					itemObj.put("shop_type",
							item.getString("shop_type").toString());
					itemObj.put("times", item.getString("times").toString());
					itemObj.put("title", item.getString("title").toString());
					itemObj.put("isq", item.getString("isq").toString());
					itemObj.put("quan", item.getString("quan").toString());

					itemArray.add(itemObj);
				}
				
			}catch(JSONException e){
				e.printStackTrace();
			}
			return itemArray;
		}
	}
	
	Handler dataHandler;
	Handler updateHandler;
	/**
	 * Read under "home_data" in onCreateView; a non-null value skips the network request.
	 */
	JsonCache dataCache;
	View rootView;
	Context context;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
		// The application context lives longer than the activity, so the loader and adapters keep
		// it instead of the activity.
		context = getActivity().getApplicationContext();

		// 创建全局的 UIL配置对象

		ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(context);
		ImageLoader.getInstance().init(config);

		File cacheDir = StorageUtils.getOwnCacheDirectory(context, "imageloader/Cache");
		// Builds a second configuration: 3 download threads, LIFO order so the most recently
		// requested images go first, a 2 MB frequency-limited memory cache, a disk cache under
		// imageloader/Cache with MD5 file names, and 5 s connect and 30 s read timeouts.
		ImageLoaderConfiguration config2 = new ImageLoaderConfiguration.Builder(context)
				.memoryCacheExtraOptions(480, 800)
				.threadPoolSize(3)
				.threadPriority(3)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024)
				.diskCacheSize(50 * 1024 * 1024)
				.diskCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO)
				.diskCacheFileCount(100)
				.diskCache(new UnlimitedDiskCache(cacheDir))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000))
				.writeDebugLogs().build();

		ImageLoader.getInstance().init(config2);

		imageLoader = ImageLoader.getInstance();

		// Shared display options: a placeholder while loading, a failure image for empty or failed
		// URIs, memory and disk caching, and RGB_565 bitmaps, which take 2 bytes per pixel instead
		// of 4.
		displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.image_indicator)
				.showImageForEmptyUri(R.drawable.image_fail).showImageOnFail(R.drawable.image_fail).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)

				.bitmapConfig(Bitmap.Config.RGB_565)

				.build();
		
		
	}
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
			rootView = inflater.inflate(R.layout.activity_home, container, false);
		
			windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
	        // Screen size is read before any adapter binds, because cell, banner and dialog sizes
	        // all use screenWidth.
	        screenWidth = windowManager.getDefaultDisplay().getWidth();
	        screenHeight = windowManager.getDefaultDisplay().getHeight();
	     
	        //---------------------消息 Handler--------------------------------------------------
	        updateHandler = new HomeMessageHandler(this);
	        dataHandler = new HomeDataHandler(this);
	        
	        checkVersion();
	      		
			//----------------PTR Start 启动首页数据读取任务-------------------------------------------
	        //----Loading Layout
	        loadingLayout = (RelativeLayout) rootView.findViewById(R.id.loadings);
	        progressView = (CircleProgressView) rootView.findViewById(R.id.circleProgressbar);

			pullToRefreshGrid = (PullToRefreshHeadGridView) rootView.findViewById(R.id.temaiggv); 
			// The grid stays hidden behind the loading layout until data is bound; the cache
			// branch below reveals it.
			pullToRefreshGrid.setVisibility(View.GONE);
			
			gridView = pullToRefreshGrid.getRefreshableView();
			// Two columns, matching the half-screen-width cells in ItemAdapter.
			gridView.setNumColumns(2);
			
			itemAdapter = new ItemAdapter(context);
			
			//---------- 主页切换至 分类页面
	        ImageButton sortBtn = (ImageButton) rootView.findViewById(R.id.sort);
	        sortBtn.setOnClickListener(new OpenCateListener(this));
	        
	        //---------- 打开购物车
	        ImageButton cartBtn = (ImageButton) rootView.findViewById(R.id.carts);
	        cartBtn.setOnClickListener(new HomeCartClickListener(this));
			
			bannerView = getLayoutInflater(null).inflate(R.layout.home_banner, null, false);
			
			MyPagerGalleryView mGallery = (MyPagerGalleryView) bannerView.findViewById(R.id.adgallery);
			
			ViewGroup.LayoutParams bannerParams = mGallery.getLayoutParams();
			bannerParams.width = screenWidth;
			// Banner height follows the screen width: 1080 gives ceil(417.6) = 418 px.
			bannerParams.height = (int) Math.ceil(screenWidth * 0.3866666666666667);

			mGallery.setLayoutParams(bannerParams);
			
			LinearLayout mGroup = (LinearLayout) bannerView.findViewById(R.id.ovl_oo);
			TextView textView = (TextView) bannerView.findViewById(R.id.adgallerytxt);

			//----首页Layout
			layoutContainer = (RelativeLayout) bannerView.findViewById(R.id.homes);
			
			// The header goes in before any adapter is set on the grid; the footer is added on the
			// cache path just before the adapter.
			gridView.addHeaderView(bannerView);
			
			// Set view of LoadMore
			View loadMoreView = getLayoutInflater(null).inflate(R.layout.lay1,
					null, false);
			
			TextView txtView = (TextView) loadMoreView.findViewById(R.id.moredata);
			LinearLayout loadView = (LinearLayout) loadMoreView.findViewById(R.id.moreloads);

			GridView categoryGridView = (GridView) bannerView.findViewById(R.id.index_head_category_girdView);
			
			categoryAdapter = new CategoryAdapter(context);
			
			// 构造json cache
			dataCache = JsonCache.get(context);
	        
			// A null value leads to the first-start path, which fetches from the server.
			String data = dataCache.getString("home_data");
			
			//--- 无Cache 数据，执行异步任务，否则不执行
			if (data == null) {
				
				// 30 s timeout; the response handler is handed the same gallery, dot group,
				// caption, category grid and footer views that the cache branch binds.
				AsyncHttpClient client = new AsyncHttpClient();
		        client.setTimeout(30000);
		        RequestParams params = new RequestParams();
		        params.put("g", "api");
		         
		        String url = getResources().getString(R.string.web) + "index.php";
		         
		        client.get(url, params, new HomeDataResponseHandler(this, mGallery, mGroup, textView, categoryGridView, loadMoreView));
		        
			}else{
				
				try {
					
					// Expected shape: a "data" object holding the arrays "ad", "items", "cate" and
					// "layout". "ad" and "items" are read first, so if either is missing, control
					// goes straight to the refetch in the outer catch.
					JSONObject jsonObject = new JSONObject(data);
					
					JSONObject rst = jsonObject.getJSONObject("data");
					
					JSONArray jsonBanners = rst.getJSONArray("ad");
					
                    JSONArray jsonItems = rst.getJSONArray("items");
					
                    // 构造首页JSON装配
                    try {
						
                    	// Layout errors are caught on their own, so a missing or bad "layout"
                    	// leaves the container's current content, while banners, categories and
                    	// goods still show.
                    	JSONArray jsonLayout = rst.getJSONArray("layout");
                        
						layoutContainer.removeAllViews();

						FadeInImageListener imageListener = new FadeInImageListener();

						JsonLayoutBuilder layoutBuilder = new JsonLayoutBuilder(getActivity(),
								imageLoader, displayOptions, imageListener, windowManager);
						View homeView = layoutBuilder.buildLayout(jsonLayout);

						layoutContainer.addView(homeView);

					} catch (JSONException e) {
						e.printStackTrace();
					}
                    
					HomeDataParser parser = new HomeDataParser();
					  
					// 幻灯片数据
	
					mGallery.configure(context, parser.parseBanners(jsonBanners), null, 3000, mGroup,
							R.drawable.dot_focused, R.drawable.dot_normal,
							textView, bannerTitles);
					
					// The banners are parsed a second time here, and OpenBannerUrlListener
					// receives that list.
					bindBannerClicks(mGallery,
							parser.parseBanners(jsonBanners));
					
					// Category 分类数据
					JSONArray jsonCategories = rst.getJSONArray("cate");
					
					categoryAdapter.setItems(parser.parseCategories(jsonCategories));
					
					categoryGridView.setAdapter(categoryAdapter);

	                // Set view of LoadMore
					gridView.addFooterView(loadMoreView);
					 
					// Goods List
					itemAdapter.setItems(parser.parseItems(jsonItems));

					// The adapter is set through the pull-to-refresh wrapper after the header and
					// footer are in place; only then is the loading view hidden and the grid
					// shown.
					pullToRefreshGrid.setAdapter(itemAdapter);
					
					loadingLayout.setVisibility(View.GONE);
					pullToRefreshGrid.setVisibility(View.VISIBLE);
					progressView.stopAnimation();
					
					// 读取推荐板块信息
					loadRecommendations();
					
				} catch (JSONException e) {
					e.printStackTrace();
					// A kept page that can't be read: the page is fetched as on a first start.
					AsyncHttpClient client = new AsyncHttpClient();
					client.setTimeout(30000);
					// RequestParams("g", "api") makes the same query as the first-start request,
					// so both paths call index.php?g=api.
					client.get(getResources().getString(R.string.web) + "index.php", new RequestParams("g", "api"),
							new HomeDataResponseHandler(this, mGallery, mGroup, textView, categoryGridView, loadMoreView));
				}
			}
			
			// These listeners are attached on every path, whether the data came from the cache or
			// is still loading.
			pullToRefreshGrid.setOnRefreshListener(new HomeRefreshListener(this));
			pullToRefreshGrid.setOnLastItemVisibleListener(new LoadMoreListener(this, txtView, loadView));
			categoryGridView.setOnItemClickListener(new CateGridItemClickListener(this));// 点击Category事件响应
			pullToRefreshGrid.setOnItemClickListener(new GoodsItemClickListener(this));//事物GridView点击监听
			
			return rootView;
	}
	
	//-------------------UPDATE Check----------------------------
	private void checkVersion(){
		
		// HomeUpdateThread is started and not waited on, so onCreateView carries on at once.
		new HomeUpdateThread(this).start();
	}
	
	//-------------------Show Aler Box 显示提示框-------------------
	final void showUpdateDialog(String resultString) {

		// A reply that isn't JSON, or lacks "data" or "version", is logged and no dialog appears.
		try {
			JSONObject jsonObj = new JSONObject(resultString);
			JSONObject rst = jsonObj.getJSONObject("data");
			
			int currentVersion = getVersionCode();
			int newVersion = rst.getInt("version");

			// An installed 12 against a server 13 shows the dialog; an equal or lower server
			// number does nothing.
			if (currentVersion < newVersion) {

				// Read only for a newer version: a "no update" answer may have no url.
				final String updateUrl = rst.getString("url").toString();

				LayoutInflater inflater = LayoutInflater.from(getActivity());
				
				LinearLayout myLayout = (LinearLayout) inflater.inflate( R.layout.update_alert, null);
				
				final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();

				// Not cancelable: back or a tap outside won't close it, only the two buttons.
				alertDialog.setCancelable(false);
				alertDialog.show();

				// The custom layout is put into the window after show(), replacing the content
				// AlertDialog would display.
				alertDialog.getWindow().setContentView(myLayout);

				
				LinearLayout mainLayout = (LinearLayout) myLayout.findViewById(R.id.main_layout);
				
				TextView txtView = (TextView) myLayout.findViewById(R.id.alert_text);
				TextView versionNameView = (TextView) myLayout.findViewById(R.id.versionname);
				ViewGroup.LayoutParams params = mainLayout.getLayoutParams();
				
				// The dialog box is 80% of the screen width: 1080 gives 864.
				int divWidth = (int) Math.ceil(screenWidth * 0.8);

				params.width = divWidth;
				mainLayout.setLayoutParams(params);
				
				versionNameView.setText("检测到新版本" + rst.getString("version_name").toString());
				
				String alertString = rst.getString("content").toString();

				// The server text carries backslash-n as two characters; replacing them gives real
				// line breaks.
				txtView.setText(alertString.replace("\\n", "\n").toString());
				
				Button btnClose = (Button) myLayout.findViewById(R.id.d_close);
				Button btnYes= (Button) myLayout.findViewById(R.id.d_ok);
				
				
				// Both listeners get the dialog; the yes button's listener also gets the update
				// URL.
				btnClose.setOnClickListener(new DismissDialogListener(this,alertDialog));
				btnYes.setOnClickListener(new StartUpdateListener(this, alertDialog, updateUrl));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	//获取当前版本号
	private int getVersionCode(){	   
	
		// Stays 0 when the package can't be found, which makes any positive server version count
		// as newer.
		int currentVersion = 0;
		
	    PackageManager manager = getActivity().getPackageManager();
	    PackageInfo info;
		
		try {
			
			info = manager.getPackageInfo(getActivity().getPackageName(), 0);
			 currentVersion = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			
		    e.printStackTrace();
		}

	    return currentVersion;
	}
	
	
	
	//--------------加载推荐班子数据-----------------------------
	private void loadRecommendations() {
		
		// FetchIndexThread is given this fragment, started, and not waited on; only the cache path
		// calls this.
		new FetchIndexThread(this).start();
	}
	
	final void bindBannerClicks(MyPagerGalleryView mGallery,
			ArrayList<Map<String, String>> banners) {
		
		// The listener keeps the banner maps, whose "url" and "type" keys come from parseBanners.
		mGallery.setMyOnItemClickListener(new OpenBannerUrlListener(this, banners));
	}
	
	/**
	 * Set in onCreateView from the banner header; the cache path clears it and adds the view built
	 * by JsonLayoutBuilder.
	 */
	RelativeLayout  layoutContainer;
}
