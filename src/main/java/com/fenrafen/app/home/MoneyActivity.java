/*
 * Shows the user's balance screen. onCreate binds the money, cash and score views and gives the
 * back and score buttons listeners that hold this activity. Each onResume sends a fresh GET to
 * index.php with g=api and m=uinfo through a client carrying the persistent cookies, with a
 * MoneyResponseHandler holding this activity, so the figures are requested again every time the
 * screen returns to the front.
 */
package com.fenrafen.app.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.fenrafen.app.R;
import com.fenrafen.app.plug.HttpClientHolder;
import com.umeng.analytics.MobclickAgent;

public class MoneyActivity extends Activity {
	
	/**
	 * Package-private, so same-package classes given this activity, such as the response handler,
	 * can reach these views.
	 */
	TextView moneyText;
	TextView cashMoneyText;
	TextView scoreText;
	
	LinearLayout scoreInfoLayout;
	RelativeLayout loadingLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        setContentView(R.layout.activity_money);
        
        scoreInfoLayout = (LinearLayout) findViewById(R.id.m_score_info);
        loadingLayout = (RelativeLayout) findViewById(R.id.loading);
        
        moneyText = (TextView) findViewById(R.id.money);
    	cashMoneyText = (TextView) findViewById(R.id.money_xj);
    	scoreText = (TextView) findViewById(R.id.score);
        
        ImageButton backButton = (ImageButton) findViewById(R.id.back);
        
        backButton.setOnClickListener(new MoneyBackClickListener(this));
        
        RelativeLayout scoreButton = (RelativeLayout) findViewById(R.id.my_score);
        
        scoreButton.setOnClickListener(new MoneyScoreClickListener(this));
        
    }
    
    // 为HttpClient设置持久化的Cookie
    protected void applyCookieStore(AsyncHttpClient client){
  		
  		client.setCookieStore(new PersistentCookieStore(this));
  	}
    
    @Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
    
    @Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		
		HttpClientHolder holder = new HttpClientHolder(this);
		AsyncHttpClient client = holder.getClient();
		
		// The cookie store is set before the request, so the request goes out with the cookies
		// already stored.
		applyCookieStore(client);
		
		RequestParams params = new RequestParams(); 
        params.put("g", "api");
        params.put("m", "uinfo");
        // The address is the R.string.web resource with index.php appended.
        client.get(getResources().getString(R.string.web) + "index.php", params, new MoneyResponseHandler(this));
	}
	
}
