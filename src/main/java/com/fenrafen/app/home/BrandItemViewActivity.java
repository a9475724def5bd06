/*
 * Shows one brand item's detail page. It reads the item id from the launching intent, requests the
 * item from the server and hands the page's views to BrandItemDetailHandler to fill. A square
 * image spanning the screen width sits above a WebView whose HTML body buildHtml can wrap, and
 * bindBuyButton attaches the buy action. While the custom scroll view moves, onScrolled fades the
 * top bar from transparent to opaque white over the first half screen width of scrolling. Umeng
 * analytics is told of each resume and pause.
 */
package com.fenrafen.app.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.fenrafen.app.R;
import com.fenrafen.app.plug.CircleProgressView;
import com.fenrafen.app.plug.MyScrollView;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class BrandItemViewActivity extends Activity implements
		MyScrollView.ScrollViewListener {
	RelativeLayout loadingLayout;
	CircleProgressView progressView;
	DisplayImageOptions displayOptions;

	RelativeLayout topLayout;
	ImageButton backButton;
	TextView titleView;
	ImageLoader imageLoader;
	View lineView;

	WindowManager windowManager;
	int screenWidth;
	int screenHeight;
	
	/**
	 * Alpha of the back button's background on the 0–255 scale when the page is unscrolled;
	 * onScrolled lowers it toward 0 as the header becomes opaque.
	 */
	int backAlpha = 100;
	
	String itemId;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_brand_item_view);

		// Must run before the request below, because the response handler is given the image view
		// and the fade listener.
		initImageLoader();
		
		// A new instance per activity, but its list of shown URLs is static, so an image already
		// shown once in the process does not fade again.
		BrandItemFadeInListener fadeInListener = new BrandItemFadeInListener();
		
		
		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		screenWidth = windowManager.getDefaultDisplay().getWidth();
		screenHeight = windowManager.getDefaultDisplay().getHeight();
		
		topLayout  = (RelativeLayout) findViewById(R.id.tops);
		backButton = (ImageButton) findViewById(R.id.back);
		backButton.setOnClickListener(new BrandItemViewCloseListener(this));
		
		titleView = (TextView) findViewById(R.id.title);
		backButton.getBackground().setAlpha(backAlpha);
		lineView = findViewById(R.id.lines);
		 
		
		final TextView moneyView  = (TextView)findViewById(R.id.item_money);
		final TextView couponPriceView  = (TextView)findViewById(R.id.coupon_price);
		final TextView priceView = (TextView)findViewById(R.id.price);
		final TextView itemTitleView = (TextView)findViewById(R.id.item_title);
		final TextView quanPriceView = (TextView)findViewById(R.id.quan_price);
		final LinearLayout couponLayout = (LinearLayout)findViewById(R.id.quan_show);
		final TextView quanShowPriceView = (TextView)findViewById(R.id.quan_show_price);
		final Button buyButton = (Button)findViewById(R.id.go);
		final TextView introView = (TextView)findViewById(R.id.intro);
		final TextView cuView = (TextView)findViewById(R.id.cu);
		 
		moneyView.setText(String.valueOf('\u00a5'));
		
		loadingLayout = (RelativeLayout) findViewById(R.id.loadings);
		progressView = (CircleProgressView) findViewById(R.id.circleProgressbar);
		
		MyScrollView scrollView = (MyScrollView) findViewById(R.id.scroll);
		scrollView.setScrollViewListener(this);
		
		// The item image is made square at the screen width, for example 1080 × 1080 on a 1080 px
		// wide screen.
		final ImageView itemImgView = (ImageView) findViewById(R.id.img);
		android.view.ViewGroup.LayoutParams lp = itemImgView.getLayoutParams();
		lp.width = screenWidth;
		lp.height = screenWidth;
		itemImgView.setLayoutParams(lp);
		
		final WebView webView = (WebView) findViewById(R.id.webview);
				webView.getSettings().setDefaultTextEncodingName("utf-8");
		// TEXT_AUTOSIZING exists only from KitKat (API 19), so older versions fall back to NORMAL.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
		} else {
			webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		}
		
		Intent intent  = getIntent();
		// A missing "id" extra gives null, which is sent as the id parameter unchanged.
		itemId = intent.getStringExtra("id");
		
		
		AsyncHttpClient	client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("g", "api");
		params.put("m", "brand");
		params.put("a", "item");
		params.put("id", itemId);
		// The handler receives every view it fills plus this activity, so it can call
		// bindBuyButton and buildHtml once the item data arrives.
		client.get(getResources().getString(R.string.web) + "index.php", params, new BrandItemDetailHandler(this,itemImgView,fadeInListener,itemTitleView,couponPriceView,priceView,introView,cuView,buyButton,webView));
	}

	 
	/**
	 * Package-private so the detail handler can wire the buy button after it knows the item id.
	 */
	void bindBuyButton(Button buyButton, String itemId){
		buyButton.setOnClickListener(new BrandItemDetailTaobaoClickListener(this,itemId));
	}
	
	private void bindCouponLayout(LinearLayout couponLayout, String coupon_page){
		couponLayout.setOnClickListener(new BrandItemPageClickListener(this,coupon_page));
		
	}
	
	/**
	 * Wraps a fragment of HTML in a full page with a device-width, non-zoomable viewport and
	 * images capped at the page width. The content is inserted as given.
	 */
	final String buildHtml(String mContent) {
		String mHead = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style></head>";
		String mFoot = "</body></html>";
		return mHead + "<body>" + mContent + mFoot;
	}
	
	/**
	 * Fades an image in over 1000 ms only the first time its URL is shown in this process.
	 */
	private static class BrandItemFadeInListener extends SimpleImageLoadingListener {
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
	 * Builds a configuration with a 2 MB memory cache, a 50 MB disk size value, three newest-first
	 * download threads and 5 s / 30 s timeouts; both configurations are passed to init on the
	 * shared ImageLoader.
	 */
	private void initImageLoader() {
		imageLoader = ImageLoader.getInstance();
		ImageLoaderConfiguration config = ImageLoaderConfiguration
				.createDefault(this);
		imageLoader.init(config);

		File cacheDir = StorageUtils.getOwnCacheDirectory(this,
				"imageloader/Cache");
		ImageLoaderConfiguration 	config2 = new ImageLoaderConfiguration.Builder(
				this)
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
				.imageDownloader(new BaseImageDownloader(this, 5 * 1000, 30 * 1000))
				.writeDebugLogs().build();
		imageLoader.init(config2);
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.image_indicator)
				.showImageForEmptyUri(R.drawable.image_fail) 
				.showImageOnFail(R.drawable.image_fail).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public void onScrolled(MyScrollView scrollView, int x, int y,
			int oldx, int oldy) {
		// Within the first half screen width of scrolling the header fades by distance. For a 1080
		// px screen the range is 0–540; at y = 270, alpha is 0.5, the header alpha is 127 and the
		// back button background goes from 100 to 50.
		if (y <= screenWidth*0.5 && y >= 0) {
			//渐隐
			float alpha = (float)(y/(screenWidth*0.5));
			float headerAlpha = (255*alpha);
			//back
			float backFade = backAlpha*alpha;
			backButton.getBackground().setAlpha((int)(backAlpha-backFade));
			//topLayout
			topLayout.setBackgroundColor(Color.argb((int) headerAlpha, 255, 255, 255));
			
			backButton.setImageDrawable(getResources().getDrawable(R.drawable.topicon_back_white));
			titleView.setVisibility(View.GONE);
			//lineView
			lineView.setBackgroundColor(Color.argb((int) headerAlpha, 204, 204, 204));
		} else if (y >= 0) {
			titleView.setVisibility(View.VISIBLE);
			backButton.setImageDrawable(getResources().getDrawable(R.drawable.topicon_back_black));
			topLayout.setBackgroundColor(Color.argb(255, 255, 255, 255));
			// Sets the back button background fully transparent, matching the end of the fade
			// above.
			backButton.getBackground().setAlpha(backAlpha-backAlpha);
			lineView.setBackgroundColor(Color.argb(255, 204, 204, 204));
		}
	}
	
	 

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with onResume so Umeng analytics can time how long this page is shown.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
