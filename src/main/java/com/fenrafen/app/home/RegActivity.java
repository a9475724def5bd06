/*
 * Registration screen with username, password, repeated-password and captcha fields; the submit
 * button is enabled only while all four, trimmed, are non-empty. onCreate sizes the logo, sets up
 * the image loader and fetches a captcha image by POST through a client with a persistent cookie
 * store. It hands captcha taps, submit and close to listener classes given this activity. While
 * the screen is resumed, large changes in the root view's bottom are read as the soft keyboard
 * opening or closing and start collapse or expand threads. Helper methods read, apply or clear the
 * persisted cookies.
 */
package com.fenrafen.app.home;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.fenrafen.app.R;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.fenrafen.app.plug.HttpClientHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.cookie.Cookie;

public class RegActivity extends Activity implements View.OnLayoutChangeListener  {
	ImageLoader imageLoader;
	DisplayImageOptions displayOptions;

	WindowManager windowManager;
	int screenWidth;
	int screenHeight;
	
	ImageView logoView;
	EditText usernameInput;
	EditText passwordInput;
	EditText repasswordInput;
	EditText captchaInput;
	ScrollView loginScroll;
	
	String usernameText;
	String passwordText;
	String repasswordText;
	String captchaText;
	
	int logoHeight;
	
	Button regButton;
	
	ImageView skuLoadingView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView; requesting a window feature after content is set throws
		// AndroidRuntimeException.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_reg);
		
		// UIL
		initImageLoader();
		FadeInImageListener imageListener = new FadeInImageListener();
		windowManager = (WindowManager)getSystemService(WINDOW_SERVICE);
		screenWidth = windowManager.getDefaultDisplay().getWidth();
		screenHeight = windowManager.getDefaultDisplay().getHeight();
		
		/*
		 *  键盘弹出、收回监听设置
		 */
		rootLayout = findViewById(R.id.root_layout);
		windowHeight = getWindowManager().getDefaultDisplay().getHeight();
		// A change in the root view's bottom larger than a third of the window counts as the
		// keyboard; on a 1920-pixel window that is 640 pixels.
		keyboardThreshold = windowHeight / 3;
		loginScroll = (ScrollView) findViewById(R.id.scroll_login);
		logoView = (ImageView) findViewById(R.id.logo);
		ViewGroup.LayoutParams logolp = logoView.getLayoutParams();
        // Logo height is 40% of screen width, rounded up: 432 pixels on a 1080-pixel screen.
        logoHeight = (int) Math.ceil(screenWidth * 0.4);
        logolp.height = logoHeight;
        logoView.setLayoutParams(logolp);
		
		skuLoadingView = (ImageView) findViewById(R.id.sku_loading);

        usernameInput = (EditText) findViewById(R.id.username);
        passwordInput = (EditText) findViewById(R.id.password);
        repasswordInput = (EditText) findViewById(R.id.repassword);
        captchaInput = (EditText) findViewById(R.id.vercode);
        
        // Each field gets its own watcher, but every watcher re-reads all four fields, so an edit
        // in any one re-checks the whole form.
        FormTextWatcher usernameWatcher = new FormTextWatcher();
        usernameInput.addTextChangedListener(usernameWatcher);
        FormTextWatcher passwordWatcher = new FormTextWatcher();
        passwordInput.addTextChangedListener(passwordWatcher);
        FormTextWatcher repasswordWatcher = new FormTextWatcher();
        repasswordInput.addTextChangedListener(repasswordWatcher);
        FormTextWatcher captchaWatcher = new FormTextWatcher();
        captchaInput.addTextChangedListener(captchaWatcher);
        
		ImageButton close = (ImageButton) findViewById(R.id.close);
		close.setOnClickListener(new RegCloseClickListener(this));
		
		final ImageView cv = (ImageView) findViewById(R.id.ver);
		// Alpha 0 to 1 over 400 ms, held at full opacity after it ends; the same object goes to
		// the first captcha load, the refresh listener and the submit listener.
		AlphaAnimation cvAnimation = new AlphaAnimation(0, 1);
		cvAnimation.setDuration(400);
		cvAnimation.setFillAfter(true);
        AsyncHttpClient client = new HttpClientHolder(this).getClient();
         // With a persistent cookie store, cookies set by the captcha response are saved, and
         // getCookies and getCookieString can read them back through new stores.
         client.setCookieStore(new PersistentCookieStore(this));
        // The a parameter is the current time in milliseconds, so each captcha URL differs.
        client.post(getResources().getString(R.string.web) + "index.php?g=api&m=captcha&a=" + System.currentTimeMillis(), new CaptchaImageHandler(this, cv, cvAnimation));
        cv.setOnClickListener(new CaptchaRefreshListener(this, cv, cvAnimation));
        

    	regButton = (Button) findViewById(R.id.reg_go);
    	regButton.setOnClickListener(new RegisterSubmitListener(this, cv, cvAnimation));

	}

	@Override
	protected void onResume() {
		super.onResume();
		rootLayout.addOnLayoutChangeListener(this);
		// MobclickAgent.onResume here and onPause below are paired, so Umeng analytics can time
		// each visit to this screen.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

/*
 *  键盘弹出、收回监听
 */
	private View rootLayout;
	private int windowHeight = 0;
	private int keyboardThreshold = 0;

	final Handler handler = new RegAnimationHandler(this);

	@Override
	public void onLayoutChange(View v, int left, int top, int right,
			int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// Both bottoms must be non-zero, which skips the first layout, where oldBottom is 0. With
		// a 640-pixel threshold, a bottom moving from 1920 to 1100 (820 smaller) starts
		// RegCollapseThread, and moving back starts RegExpandThread; changes of 640 or less do
		// nothing.
		if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyboardThreshold)) {
			// 键盘已弹出
			new RegCollapseThread(this).start();

		} else if (oldBottom != 0 && bottom != 0
				&& (bottom - oldBottom > keyboardThreshold)) {
			// 键盘已回收
			new RegExpandThread(this).start();
		}
	}

	private class FormTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Trimmed values go into the activity fields, so text of spaces only counts as empty:
            // "  " becomes "" and keeps the button disabled.
            usernameText = usernameInput.getText().toString().trim();
            passwordText = passwordInput.getText().toString().trim();
            repasswordText = repasswordInput.getText().toString().trim();
            captchaText = captchaInput.getText().toString().trim();


			if(TextUtils.isEmpty(usernameText)
					|| TextUtils.isEmpty(passwordText)
					|| TextUtils.isEmpty(repasswordText)
					|| TextUtils.isEmpty(captchaText)
					) {

				regButton.setEnabled(false);
			}else{
				regButton.setEnabled(true);
			}
        }
        @Override
        public void afterTextChanged(Editable s) {

        }
    }
	
	/**
	 * Fades an image in over 1000 ms the first time its URI completes; its static list belongs to
	 * this class alone, separate from the list in QuanActivity's listener of the same name.
	 */
	private static class FadeInImageListener extends SimpleImageLoadingListener {

		static final List<String> loadedUris = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			super.onLoadingComplete(imageUri, view, loadedImage);
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !loadedUris.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 1000);
					loadedUris.add(imageUri);
				}
			}
		}
	}

	/**
	 * Same two-step singleton setup as QuanActivity.onCreate: a default init, then a configured
	 * one with three LIFO threads, a 2 MB memory cache, MD5-named disk files and 5 s/30 s
	 * timeouts, plus the same display options.
	 */
	private void initImageLoader() {
		ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(this);
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
		
		File cacheDir = StorageUtils.getOwnCacheDirectory(this, "imageloader/Cache");

		ImageLoaderConfiguration config_new = new ImageLoaderConfiguration.Builder(this)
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
				.build()
				;
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config_new);
		imageLoader = ImageLoader.getInstance();
		
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.image_indicator)
				.showImageForEmptyUri(R.drawable.image_fail)
				.showImageOnFail(R.drawable.image_fail)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}
	
	/**
	 * Reads the persisted cookies and logs their count and names under the tag "bug". It then
	 * joins the pairs with a non-empty name and value as name=value;, so k=1 and t=2 give
	 * "k=1;t=2;", and an empty store gives an empty string.
	 */
	private String getCookieString() {

		PersistentCookieStore persistentCookieStore = new PersistentCookieStore(this);
		List<Cookie> cookies = persistentCookieStore.getCookies();
		Log.d("bug", "cookies.size() = " + cookies.size());
		for (Cookie cookie : cookies) {
			Log.d("bug", cookie.getName());
		}

        StringBuffer buffer = new StringBuffer();
        for (int j = 0; j < cookies.size(); j++) {
            Cookie cookie = cookies.get(j);
            String name = cookie.getName();
            String value = cookie.getValue();
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
                buffer.append(name + "=");
                buffer.append(value + ";");
            }
        }
        return buffer.toString();
	}
	
	/**
	 * Each call builds a new PersistentCookieStore; instances read the same persisted cookies, so
	 * this client shares them with the one in onCreate.
	 */
	protected void applyCookieStore(AsyncHttpClient client) {
        client.setCookieStore(new PersistentCookieStore(this));
    }

    protected List<Cookie> getCookies() {
        return new PersistentCookieStore(this).getCookies();
    }

    /**
     * Clears the persisted cookies, which every store built on this context reads.
     */
    public void clearCookies() {
        new PersistentCookieStore(this).clear();
    }

}
