/*
 * Fragment for the personal tab. onCreateView inflates the layout and sizes the top header to 30%
 * of the screen width. It passes that header and its height to the DampView and binds each entry
 * row or button to a listener class that holds this fragment; the four order entries get a type
 * number and the refund button a fixed URL. onResume picks the logged-out or logged-in panel from
 * the user SharedPreferences. When logged in, it shows the stored name and money before asking the
 * server for fresh user info.
 */
package com.fenrafen.app.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.fenrafen.app.R;
import com.fenrafen.app.plug.DampView;
import com.fenrafen.app.plug.HttpClientHolder;

import java.util.List;

import org.apache.http.cookie.Cookie;

@SuppressLint("NewApi")
public class PersonalActivity extends Fragment implements DampView.ScrollViewListener{
	
	/**
	 * Application context taken in onCreate, which runs before onCreateView and onResume; onResume
	 * uses it for the preferences and the HTTP client.
	 */
	private Context context;
	
	WindowManager windowManager;
	
	int screenWidth;
	int screenHeight;
	
	int scrollOffset;
	float topAlpha;
	
	DampView dampView;
	
	RelativeLayout topBgLayout;
	
	LinearLayout loginLayout;
	RelativeLayout userInfoLayout;
	
	TextView userNameText;
	TextView moneyText;
	
	RelativeLayout aboutLayout;
	
	/**
	 * ceil(screenWidth × 0.3), so a 1080 px screen gives 324 px. It is used both as the header
	 * height and as the DampView maximum.
	 */
	int topHeight;
	
	View rootView;
	
	/**
	 * Reset on every onResume from whether a stored userid exists.
	 */
	Boolean loggedIn = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity().getApplicationContext(); 
	}

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		rootView = inflater.inflate(R.layout.activity_personal, container,false);
		
		windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		screenWidth = windowManager.getDefaultDisplay().getWidth();
    	screenHeight = windowManager.getDefaultDisplay().getHeight();
    	
    	dampView = (DampView) rootView.findViewById(R.id.scroll);
    	dampView.setScrollViewListener(this);
    	
    	topBgLayout = (RelativeLayout) rootView.findViewById(R.id.top_bg);
    	
    	loginLayout = (LinearLayout) rootView.findViewById(R.id.login_lay);
    	
    	userInfoLayout = (RelativeLayout) rootView.findViewById(R.id.user_info);
    	
    	userNameText = (TextView) rootView.findViewById(R.id.user_name);
    	
    	moneyText = (TextView) rootView.findViewById(R.id.score);
    	
    	aboutLayout = (RelativeLayout) rootView.findViewById(R.id.my_about);
    	
    	Button loginButton = (Button) rootView.findViewById(R.id.login_btn);
    	Button regButton = (Button) rootView.findViewById(R.id.reg_btn);
    	ImageButton setingButton = (ImageButton) rootView.findViewById(R.id.seting);
    	ImageButton cartsButton = (ImageButton) rootView.findViewById(R.id.carts);
    	
    	loginButton.setOnClickListener(new PersonalLoginClickListener(this));
    	regButton.setOnClickListener(new PersonalRegisterClickListener(this));
    	setingButton.setOnClickListener(new PersonalSettingsClickListener(this));
    	cartsButton.setOnClickListener(new PersonalCartClickListener(this));
    	
    	ViewGroup.LayoutParams topParams = topBgLayout.getLayoutParams();
    	
    	topHeight = (int) Math.ceil(screenWidth * 0.3);
    	
    	// The width is set to the full screen width, not left to the layout file.
    	topParams.width = screenWidth;
    	topParams.height = topHeight;
    	
    	topBgLayout.setLayoutParams(topParams);
    	
    	// The DampView gets the header height through setMaxDY and the header itself through
    	// setImageView.
    	dampView.setMaxDY(topHeight);
    	dampView.setImageView(topBgLayout);
    	
    	// Alpha of the header as read right after sizing.
    	topAlpha = topBgLayout.getAlpha();
    	
    	RelativeLayout allOrder = (RelativeLayout) rootView.findViewById(R.id.all_order);
    	Button unPayOrder = (Button) rootView.findViewById(R.id.order_d);
    	Button unSendOrder = (Button) rootView.findViewById(R.id.order_fh);
    	Button unGetOrder = (Button) rootView.findViewById(R.id.order_sh);
    	Button refundOrder = (Button) rootView.findViewById(R.id.order_tk);
    	
    	// Order type numbers passed to the listener: 0 for the all-orders row, and 1, 2 and 3 for
    	// the three status buttons.
    	bindOrderClick(allOrder, 0);
    	bindOrderClick(unPayOrder, 1);
    	bindOrderClick(unSendOrder, 2);
    	bindOrderClick(unGetOrder, 3);
    	
    	// The refund button gets a fixed page URL rather than an order type.
    	bindUrlClick(refundOrder, "https://h5.m.taobao.com/awp/mtb/olist.htm?sta=3");
    	

    	aboutLayout.setOnClickListener(new PersonalAboutClickListener(this));
    	
    	RelativeLayout myMoney = (RelativeLayout) rootView.findViewById(R.id.my_money);
    	myMoney.setOnClickListener(new PersonalMoneyClickListener(this));
    	

    	RelativeLayout myFav = (RelativeLayout) rootView.findViewById(R.id.my_fav);
    	myFav.setOnClickListener(new PersonalFavorClickListener(this));

		return rootView;
	}

	@Override
	public void onScrolled(DampView scrollView, int x, int y, int oldx,
			int oldy) {
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Mode 0 is Context.MODE_PRIVATE. Missing keys read as an empty userid and name, score 0
		// and money 0.00.
		SharedPreferences sp = context.getSharedPreferences("user", 0);
		
		String userId = sp.getString("userid", "");
		String userNick = sp.getString("name", "");
		String userScore = sp.getString("score", "0");
		String userMoney = sp.getString("money", "0.00");
		
		// An empty userid means logged out; the money text is reset to ￥0.00 so a balance shown
		// earlier does not stay on screen.
		if(TextUtils.isEmpty(userId)){
			loggedIn = false;
			this.loginLayout.setVisibility(View.VISIBLE);
			this.userInfoLayout.setVisibility(View.GONE);
			this.moneyText.setText("￥0.00");
		}else{
			loggedIn = true;
			this.loginLayout.setVisibility(View.GONE);
			this.userInfoLayout.setVisibility(View.VISIBLE);
			this.userNameText.setText(userNick);
			// Stored values appear at once; the request then fetches user info, and its handler
			// gets the same preferences object.
			this.moneyText.setText("￥" + userMoney);
			
			HttpClientHolder holder = new HttpClientHolder(this.context);
			
			AsyncHttpClient client = holder.getClient();
			
			applyCookieStore(client);
			
			RequestParams params = new RequestParams(); 
	        params.put("g", "api");
	        params.put("m", "uinfo");
	        client.get(getResources().getString(R.string.web) + "index.php", params, new PersonalUserInfoHandler(this, sp));
		}

	}
	
	// 将本地保存的cookie拼成字符串
    private String getCookieString() {
        // Logs the count and names under the tag bug, then joins cookies whose name and value are
        // both non-empty, so a=1 and c=3 give a=1;c=3;. The store here is built on the application
        // context.
        PersistentCookieStore persistentCookieStore = new PersistentCookieStore(this.context);  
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
    
    /**
     * Each call makes a new listener holding this fragment and the order type.
     */
    public void bindOrderClick(View view, int oType){
    	
    	view.setOnClickListener(new PersonalOrdersClickListener(this ,oType));
    	
    	
    	
    }
    
    public void bindUrlClick(View view, String url){
    	
    	view.setOnClickListener(new PersonalOpenUrlClickListener(this, url));
    	
    	
    	
    }
    
	/**
	 * getActivity() is non-null only while the fragment is attached; onResume calls this while
	 * attached.
	 */
	protected void applyCookieStore(AsyncHttpClient client){
  		
  		client.setCookieStore(new PersistentCookieStore(getActivity()));
  	}
	
}
