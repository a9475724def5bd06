/*
 * Shows one product's detail page. onCreate reads the item id from the launching Intent, makes the
 * product image a square as wide as the screen, and sends a GET with g=api, m=item and that id to
 * the web base string plus index.php. ItemDetailResponseHandler receives the views it needs to
 * fill in, and buildHtml, bindCouponLayout and bindBuyButton are helpers for wrapping description
 * HTML and attaching click handlers. While the page scrolls, onScrolled fades the top bar from
 * clear to white and switches to dark icons past half the screen width. The lifecycle overrides
 * forward analytics sessions and share results.
 */
package com.fenrafen.app.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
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
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.fenrafen.app.R;
import com.fenrafen.app.plug.CircleProgressView;
import com.fenrafen.app.plug.HttpClientHolder;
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
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

@SuppressLint("NewApi")
public class ItemViewActivity extends Activity implements MyScrollView.ScrollViewListener {

	/**
	 * Loading overlay and its progress indicator, looked up in onCreate.
	 */
	RelativeLayout loadingLayout;
	CircleProgressView progressView;
	
	/**
	 * Back and share buttons whose background alpha and icons onScrolled changes as the page
	 * scrolls.
	 */
	ImageButton backButton, shareButton;
	RelativeLayout topBar;
	WindowManager windowManager;
	/**
	 * Screen width in pixels, read once in onCreate; it sets the image size and the scroll
	 * distance over which the top bar fades.
	 */
	int screenWidth;
	int screenHeight;
	
	ImageLoader imageLoader;
	DisplayImageOptions displayOptions;
	/**
	 * Starting background alpha (0 to 255) of the back and share buttons; scrolling lowers it
	 * toward 0.
	 */
	int buttonAlpha = 100;
	/**
	 * Product id taken from the "id" Intent extra and sent as the id request parameter.
	 */
	String itemId;
	
	// View
	TextView titleView;
	/**
	 * Divider under the top bar; its alpha follows the top bar's fade.
	 */
	View dividerLine;
	LinearLayout quanButtonLayout;
	UMShareListener shareListener = new EmptyShareListener(this);
	
	// Data
	String targetUrl;
	String quanPriceText;
	String quanConditionText;
	String picUrl;
	String itemTitle;
	TextView couponMoneyView;

	int scrollOffset = 0;
	String numIid = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    // requestWindowFeature must run before setContentView, or Android throws because content
	    // has already been added.
	    this.requestWindowFeature(Window.FEATURE_NO_TITLE);//不显示程序的标题栏
	    setContentView(R.layout.activity_item_view);
	    
	    // Runs before any view is bound so imageLoader and displayOptions are ready when the
	    // response handler shows the picture.
	    initImageLoader();
	    final FadeInImageListener fadeInImageListener = new FadeInImageListener();
	    windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		screenWidth = windowManager.getDefaultDisplay().getWidth();
		screenHeight = windowManager.getDefaultDisplay().getHeight();
		
		// 初始化顶部栏
		topBar = (RelativeLayout) this.findViewById(R.id.tops);
		backButton = (ImageButton) this.findViewById(R.id.back);
		shareButton = (ImageButton) this.findViewById(R.id.share);
		// The partly transparent background keeps the button visible over the product image while
		// the top bar is still clear.
		shareButton.getBackground().setAlpha(buttonAlpha);
		
		// 点击事件
		// 返回
        backButton.setOnClickListener(new FinishOnClickListener(this));
        
        // 分享
        shareButton.setOnClickListener(new ShareClickListener(this));
        
        // The "user" preferences are only passed to the favorite click listener.
        SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE); 
	    titleView = (TextView) this.findViewById(R.id.title);
	    backButton.getBackground().setAlpha(buttonAlpha);
	    dividerLine = this.findViewById(R.id.lines);
	    
	    TextView mmIcon = (TextView) this.findViewById(R.id.item_money);
	    TextView couponPriceView = (TextView) this.findViewById(R.id.coupon_price);
	    TextView priceView = (TextView) this.findViewById(R.id.price);
	    TextView itemTitleView = (TextView) this.findViewById(R.id.item_title);
	    TextView quanPriceView = (TextView) this.findViewById(R.id.quan_price);
	    LinearLayout quanShowLayout = (LinearLayout) this.findViewById(R.id.quan_show);
	    TextView quanShowPrice = (TextView) this.findViewById(R.id.quan_show_price);
	    Button buyButton = (Button) this.findViewById(R.id.go);	    
	    TextView quanConditionView = (TextView) this.findViewById(R.id.quan_condition);
	    quanButtonLayout = (LinearLayout) this.findViewById(R.id.quan_btn);
	    couponMoneyView = (TextView) this.findViewById(R.id.couponMoney);
	    
	    // Sets the yen/yuan sign (U+00A5) as a literal so it does not depend on a string resource.
	    mmIcon.setText(String.valueOf('\u00A5'));

	    loadingLayout = (RelativeLayout) this.findViewById(R.id.loadings);
		progressView = (CircleProgressView) this.findViewById(R.id.circleProgressbar);

	    // Scroll Listener
	    MyScrollView scrollView = (MyScrollView) this.findViewById(R.id.scroll);
	    // This activity receives the scroll callbacks in onScrolled.
	    scrollView.setScrollViewListener(this);
	    
	    final ImageView imageView = (ImageView) this.findViewById(R.id.img);
	    ViewGroup.LayoutParams imageParams =  imageView.getLayoutParams();
		// Width and height both equal the screen width, so the image is square, e.g. 1080 x 1080
		// on a 1080-pixel-wide screen.
		imageParams.width = screenWidth;
		imageParams.height = screenWidth;//设置高度
		imageView.setLayoutParams(imageParams);
		
		WebView webView = (WebView) this.findViewById(R.id.webview);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		// TEXT_AUTOSIZING exists only from KitKat on; older versions fall back to NORMAL.
		if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
		} else {
			webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		}		
		
		Intent intent = this.getIntent();
		// May be null if the extra is missing; it is still sent as the id parameter.
		itemId = intent.getStringExtra("id");
		
		final LinearLayout unFavorLayout = (LinearLayout) this.findViewById(R.id.unfavor);
		final LinearLayout favorLayout = (LinearLayout) this.findViewById(R.id.favor);
		final LinearLayout favorLoadingLayout = (LinearLayout) this.findViewById(R.id.favor_loading);
		LinearLayout favorButton = (LinearLayout) this.findViewById(R.id.favor_btn);
	    
		AsyncHttpClient client = new HttpClientHolder(this).getClient();
		// Gives this client a persistent cookie store before the request, so session cookies are
		// sent with it.
		configureClient(client);

		RequestParams params = new RequestParams();
		params.put("g", "api");
		params.put("m", "item");
		params.put("id", itemId);
		
		// The request is asynchronous: onCreate returns at once and ItemDetailResponseHandler
		// fills the passed views when the reply arrives.
		client.get(getResources().getString(R.string.web) + "index.php", params,
				new ItemDetailResponseHandler(
					this,
					imageView,
					fadeInImageListener,
					itemTitleView,
					couponPriceView,
					priceView,
					buyButton,
					unFavorLayout,
					favorLayout,
					favorLoadingLayout,
					quanShowPrice,
					webView
				)
		);

        // The listener receives the same three favor layouts as the response handler, so both can
        // switch among the unfavored, favored and loading states.
        favorButton.setOnClickListener(new FavorClickListener(this, unFavorLayout, favorLayout, favorLoadingLayout, sp));
	}
	
	/**
	 * 绑定优惠券按钮
	 * @param layout
	 * @param url
	 */
	void bindCouponLayout(LinearLayout layout, String url) {
		// The listener opens the given url when the coupon area is tapped.
		layout.setOnClickListener(new UrlOpenClickListener(this, url));
	}

	/**
	 * 绑定购买按钮
	 * @param button
	 * @param itemId
	 */
	void bindBuyButton(Button button, String itemId) {
		// The buy button opens the item's detail through TaobaoDetailClickListener using the given
		// id.
		button.setOnClickListener(new TaobaoDetailClickListener(this, itemId));
	}

	/**
	 * Wraps a product description fragment in a full HTML page for the WebView.
	 */
	String buildHtml(String desc) {
		StringBuilder sb = new StringBuilder();
		// The viewport meta fixes the page to the device width and disables zoom.
		sb.append("<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>");
		// Scales every image down to the page width while keeping its aspect ratio.
		sb.append("img{max-width: 100%; width:auto; height:auto;}");
		sb.append("</style></head><body>");
		// desc is inserted as is, so its tags render as markup; a null desc appends the text
		// "null".
		sb.append(desc);
		sb.append("</body></html>");

		return sb.toString();
	}

	/**
	 * Sets up the shared ImageLoader singleton and the display options this activity uses for
	 * product images.
	 */
	private void initImageLoader() {
		
		ImageLoaderConfiguration defaultConfig = ImageLoaderConfiguration.createDefault(this);
		ImageLoader.getInstance().init(defaultConfig);
				
		// Cached files go into an imageloader/Cache folder under the app's own cache directory.
		File cacheDir = StorageUtils.getOwnCacheDirectory(this, "imageloader/Cache");
		int threadPoolSize = 3;
		// Caps memory caching at 2 MB and disk caching at 50 MB or 100 files, loads on 3 threads
		// with the newest request first, and allows 5 s to connect and 30 s to read.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
		        .memoryCacheExtraOptions(480, 800)
		        .threadPoolSize(threadPoolSize).threadPriority(threadPoolSize)
		        .denyCacheImageMultipleSizesInMemory()
		        .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
		        .memoryCacheSize(2 * 1024 * 1024) 
		        .diskCacheSize(50 * 1024 * 1024)
		        .diskCacheFileNameGenerator(new Md5FileNameGenerator())
		        .tasksProcessingOrder(QueueProcessingType.LIFO).diskCacheFileCount(100)
		        .diskCache(new UnlimitedDiskCache(cacheDir))
		        .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
		        .imageDownloader(new BaseImageDownloader(this, 5 * 1000, 30 * 1000))
		        .writeDebugLogs().build();
		
		ImageLoader.getInstance().init(config);
		imageLoader = ImageLoader.getInstance();
		
		// Shows a placeholder while loading and a failure image for an empty or failed URI;
		// RGB_565 uses half the memory per pixel of ARGB_8888.
		displayOptions = new DisplayImageOptions.Builder()
		        .showImageOnLoading(R.drawable.image_indicator)
		        .showImageForEmptyUri(R.drawable.image_fail)
		        .showImageOnFail(R.drawable.image_fail)
		        .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)		        
		        .bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	
	/**
	 * Fades an image in over 1000 ms only the first time its URI finishes loading; later loads of
	 * the same URI appear at once.
	 */
	private static class FadeInImageListener extends SimpleImageLoadingListener {

        /**
         * Static and synchronized, so it is shared by every instance of this listener and holds up
         * under loader threads calling back concurrently.
         */
        static final List<String> shownUrls = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {        	
            super.onLoadingComplete(imageUri, view, loadedImage);
            // A null bitmap means nothing to show, so the URI is not recorded and a later load can
            // still fade in.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !shownUrls.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 1000);
                    shownUrls.add(imageUri);
                }
            }
        }
    }
	
	/**
	 * Fades the top bar with scroll position over the first half screen width; negative y from
	 * overscroll changes nothing.
	 */
	@Override
	public void onScrolled(MyScrollView scrollView, int x, int y,
			int oldx, int oldy) {
		// Alpha
		if (y <= screenWidth*0.5 && y >= 0) {
			// Fraction of the fade distance scrolled: with screenWidth 1080 and y 270, res = 270 /
			// 540 = 0.5, giving top bar alpha 127 and button alpha 100 - 50 = 50.
			float res = (float) (y / (screenWidth * 0.5));
			int alpha = (int)(255 * res);
			float buttonvar = buttonAlpha * res;
			backButton.getBackground().setAlpha((int) (buttonAlpha - buttonvar));
			shareButton.getBackground().setAlpha((int) (buttonAlpha - buttonvar));
			topBar.setBackgroundColor(Color.argb(alpha, 0xFF, 0xFF, 0xFF));
			// White icons stay while the bar is still mostly transparent over the image.
			backButton.setImageDrawable(getResources().getDrawable(R.drawable.topicon_back_white));
			shareButton.setImageDrawable(getResources().getDrawable(R.drawable.topicon_share_white));
			titleView.setVisibility(View.GONE);
			dividerLine.setBackgroundColor(Color.argb(alpha, 204, 204, 204));
		} else if (y >= 0) {
			// Past the fade distance the bar is fully opaque, the title shows, icons switch to
			// black and the button backgrounds go fully transparent (alpha 0).
			titleView.setVisibility(View.VISIBLE);
			backButton.setImageDrawable(getResources().getDrawable(R.drawable.topicon_back_black));
			shareButton.setImageDrawable(getResources().getDrawable(R.drawable.topicon_share_black));
			topBar.setBackgroundColor(Color.argb(255, 255, 255, 255));
			backButton.getBackground().setAlpha(buttonAlpha - buttonAlpha);
			shareButton.getBackground().setAlpha(buttonAlpha - buttonAlpha);
			dividerLine.setBackgroundColor(Color.argb(255, 204, 204, 204));
		}
	}
	
	protected void configureClient(AsyncHttpClient client) {
		// Cookies are kept in a PersistentCookieStore, so they survive app restarts.
		client.setCookieStore(new PersistentCookieStore(ItemViewActivity.this));
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on to the share SDK so a share that left the app can finish and report
        // back.
        UMShareAPI.get(this).onActivityResult(requestCode,resultCode,data);
    }
	
	@Override
	protected void onResume() {
	    super.onResume();
	    // Starts the analytics session for this screen; it must pair with the onPause call.
	    MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}
	
}
