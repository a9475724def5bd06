/*
 * Runs the login screen. onCreate sizes the logo from the screen width and gives the form fields,
 * login, register, close, password-toggle and taobao_login buttons to listener objects that each
 * hold this activity. From onResume the activity listens to its root layout. onLayoutChange treats
 * a height change larger than a third of the window as the keyboard opening or closing, and starts
 * a collapse or an expand thread. The cookie helpers each build a new PersistentCookieStore on
 * this activity, so no cookie state is kept in fields, and startTaobaoLogin shows a spinner before
 * handing a callback holding this activity to the MemberSDK LoginService.
 */
package com.fenrafen.app.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnLayoutChangeListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.ali.auth.third.core.MemberSDK;
import com.ali.auth.third.login.LoginService;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.fenrafen.app.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.apache.http.cookie.Cookie;

@SuppressLint("NewApi")
public class LoginActivity extends Activity implements OnLayoutChangeListener {
	
	WindowManager windowManager;
	int screenWidth;
	int screenHeight;
	
	private View rootLayout;
	/**
	 * Window height captured in onCreate. keyboardThreshold is a third of it, so a 1920 px display
	 * gives 640 px, and onLayoutChange only reacts to bottom-edge shifts larger than that.
	 */
	private int windowHeight = 0;
	private int keyboardThreshold = 0;

	
	ScrollView scrollView;
	
	Button taobaoLoginButton;
	
	String savedUsername;
	String savedPassword;
	
	ImageView logoView;
	/**
	 * 40% of the screen width rounded up: a 1080 px wide screen gives ceil(432.0) = 432 px, which
	 * is applied as the logo's layout height.
	 */
	int logoHeight;
	
	ImageView loadingView;
	
	/**
	 * Replaced by a new dialog on each startTaobaoLogin call; the field keeps only the latest one.
	 */
	ProgressDialog progressDialog;
	
	int keyState = 0;
	
	final Handler loginHandler = new LoginAnimHandler(this);
	

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView; calling it afterwards throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        setContentView(R.layout.activity_login);
        
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        screenWidth = windowManager.getDefaultDisplay().getWidth();
    	screenHeight = windowManager.getDefaultDisplay().getHeight();
    	

    	
    	// Root view whose bottom edge onLayoutChange compares; the layout listener is attached to
    	// it in onResume, not here.
    	rootLayout = findViewById(R.id.root_layout);
        
        windowHeight = this.getWindowManager().getDefaultDisplay().getHeight();  

        keyboardThreshold = windowHeight/3;
        
        
        scrollView = (ScrollView) findViewById(R.id.scroll_login);
        
        loadingView = (ImageView) findViewById(R.id.sku_loading);
        
        taobaoLoginButton = (Button) findViewById(R.id.taobao_login);
        
    	LinearLayout topTopLayou = (LinearLayout) findViewById(R.id.top_top);
    	
        Button regButton = (Button) findViewById(R.id.reg_go);
    	Button loginButton = (Button) findViewById(R.id.login_go);
    	ImageButton loginBack = (ImageButton) findViewById(R.id.close);
        ImageButton passwordButton = (ImageButton) findViewById(R.id.qiehuan);

        logoView = (ImageView) findViewById(R.id.logo);
        
    	ViewGroup.LayoutParams logoParams = logoView.getLayoutParams();

    	logoHeight = (int) Math.ceil(screenWidth * 0.4);
    	
    	logoParams.height = logoHeight;
    	
    	logoView.setLayoutParams(logoParams);
    	
    	loginBack.setOnClickListener(new LoginBackClickListener(this));
    	
    	regButton.setOnClickListener(new RegisterClickListener(this));
        
        EditText userName = (EditText) findViewById(R.id.username);
        
        EditText userPass = (EditText) findViewById(R.id.password);
        
        passwordButton.setOnClickListener(new PasswordToggleListener(this, passwordButton, userPass));
    	
    	// Both watchers receive both fields and the login button, so an edit in either field can
    	// see the current state of the other.
    	userName.addTextChangedListener(new LoginFieldWatcher(this, userName, userPass, loginButton));
    	
    	userPass.addTextChangedListener(new PasswordFieldWatcher(this, userName, userPass, loginButton));
    	
    	taobaoLoginButton.setOnClickListener(new TaobaoLoginClickListener(this));
    	
    	loginButton.setOnClickListener(new LoginSubmitListener(this, userName, userPass));
    	
    	
    }
    
    @Override
	protected void onResume() {
		super.onResume();
		rootLayout.addOnLayoutChangeListener(this);
		MobclickAgent.onResume(this);		
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	// 布局高度变化超过窗口高度的三分之一时启动对应的线程
	@Override
	public void onLayoutChange(View v, int left, int top, int right,
			int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// Runs on every layout change, before the keyboard check and whatever its result.
		scrollView.scrollTo(0, 0);
		// A zero bottom on either side, as on the first layout, is ignored. With a 640 px
		// threshold, a bottom moving from 1920 to 1100 shrinks by 820 and starts the collapse
		// thread, and moving back grows by 820 and starts the expand thread. A 300 px change
		// starts neither.
		if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyboardThreshold)) {
			
			// A new thread is started for each qualifying change; nothing here waits for or
			// cancels an earlier one.
			LoginCollapseThread collapseThread = new LoginCollapseThread(this);
			
			collapseThread.start();

		} else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyboardThreshold)) {

			LoginExpandThread expandThread = new LoginExpandThread(this);
			
			expandThread.start();

		}
	}
	
	// 将本地保存的cookie拼成字符串
    private String getCookieString() {
        // Logs the cookie count and each name under the tag bug, then joins each cookie with a
        // non-empty name and value as name=value; so a=1, b with an empty value and c=3 give
        // a=1;c=3;, and an empty store gives an empty string.
        PersistentCookieStore persistentCookieStore = new PersistentCookieStore(this);  
        List<Cookie> cookies = persistentCookieStore.getCookies();  
        Log.d("bug", "cookies.size() = " + cookies.size());  
        for (Cookie c : cookies) {  
        	Log.d("bug", c.getName());  
        }  
        StringBuffer sbBuffer = new StringBuffer();  
        for (int i = 0; i < cookies.size(); i++) {  
            Cookie cookie = cookies.get(i);  
            String name = cookie.getName();  
            String value = cookie.getValue();
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {  
                sbBuffer.append(name + "=");  
                sbBuffer.append(value + ";");  
            }  
        }  
        return sbBuffer.toString(); 
    }
	
    protected void applyCookieStore(AsyncHttpClient client){
		// The client gets a store kept in persistent storage, so cookies set by responses are
		// still there for later clients built the same way.
		client.setCookieStore(new PersistentCookieStore(this));
	}
    
    protected List<Cookie> getCookies(){
    	
    	
    	return new PersistentCookieStore(this).getCookies();
		
	}
    
    public void clearCookies(){
		new PersistentCookieStore(this).clear();
	}
    
    final void startTaobaoLogin(){

		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("正在淘宝登陆中...");
		progressDialog.show();
		
		final LoginService loginService = MemberSDK.getService(LoginService.class);
		loginService.auth(this, new TaobaoLoginCallback(this));
	}
	
}
