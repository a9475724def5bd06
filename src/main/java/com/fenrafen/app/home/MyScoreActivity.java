/*
 * Shows the score history in a pull-to-refresh list, with a header view for the total and the sign
 * action and a footer view for paging. Three methods send the same GET to index.php with g=api,
 * m=uinfo and a=score, each with its own handler: loadScore on every onResume, refreshScore for a
 * pull, and loadMore, which adds p=pageNumber. The package-private loadState and pageNumber guard
 * the paging, so only one load-more request is sent until loadState is set back to 1.
 * parseScoreList turns the JSON array into string maps, and ScoreAdapter renders those maps as
 * rows.
 */
package com.fenrafen.app.home;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.fenrafen.app.R;
import com.fenrafen.app.plug.CircleProgressView;
import com.fenrafen.app.plug.HttpClientHolder;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyScoreActivity extends Activity {
	
	WindowManager windowManager;
	
	int screenWidth;
	int screenHeight;
	
	CircleProgressView progressView;
	
	ScoreAdapter adapter;
	
	PullToRefreshListView listView;
	
	RelativeLayout loadingLayout;
	
	TextView totalScoreText;
	TextView moreDataText;
	
	LinearLayout moreLoadsLayout;
	
	/**
	 * 1 means a load-more may be sent. loadMore sets it to 2 before sending, and every later
	 * loadMore call does nothing until the value is set back to 1.
	 */
	int loadState=1;
	
	/**
	 * Page 1 is what loadScore fetches, since it sends no p, so the first loadMore asks for p=2
	 * and the next for p=3.
	 */
	int pageNumber=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        setContentView(R.layout.activity_my_score);
        
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        screenWidth = windowManager.getDefaultDisplay().getWidth();
    	screenHeight = windowManager.getDefaultDisplay().getHeight();
    	
    	ImageButton backButton = (ImageButton) findViewById(R.id.back);
    	
    	backButton.setOnClickListener(new ScoreBackClickListener(this));
    	
    	loadingLayout = (RelativeLayout)findViewById(R.id.loadings);
    	
    	progressView = (CircleProgressView) findViewById(R.id.circleProgressbar);
    	
    	listView = (PullToRefreshListView) findViewById(R.id.score);
    	
    	listView.setVisibility(View.GONE);

    	
    	// Starts with items null, so setItems has to run before the adapter is asked for its count
    	// or rows and before addItems; otherwise they throw NullPointerException.
    	adapter = new ScoreAdapter(this);
    	
    	View footView = View.inflate(this, R.layout.lay1, null);

    	View topView = View.inflate(this, R.layout.score_top_info, null);
    	
    	totalScoreText = (TextView)topView.findViewById(R.id.score_total);
    	
    	moreDataText = (TextView)footView.findViewById(R.id.moredata);
        
        moreLoadsLayout = (LinearLayout) footView.findViewById(R.id.moreloads);
        
        RelativeLayout scoreAction = (RelativeLayout) topView.findViewById(R.id.score_action);
        
        scoreAction.setOnClickListener(new ScoreSignClickListener(this));
        
        // Header and footer go onto the inner ListView from getRefreshableView, not onto the
        // pull-to-refresh wrapper. The footer holds the moredata text and the moreloads spinner
        // that loadMore swaps.
        listView.getRefreshableView().addFooterView(footView);
        listView.getRefreshableView().addHeaderView(topView);
    	
        listView.setOnRefreshListener(new ScoreRefreshListener(this));

        listView.setOnLastItemVisibleListener(new MyScoreLoadMoreListener(this));

    }
    
    /**
     * First-page request: it sends no p parameter, and the result goes to MyScoreFirstPageHandler.
     */
    private void loadScore(){
    	HttpClientHolder holder = new HttpClientHolder(this);
    	
		AsyncHttpClient client = holder.getClient();
		
		applyCookieStore(client);
		
		RequestParams params = new RequestParams(); 
        params.put("g", "api");
        params.put("m", "uinfo");
        params.put("a", "score");
        client.get(getResources().getString(R.string.web) + "index.php", params, new MyScoreFirstPageHandler(this));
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
		// Reloads on every return to the screen, not just on the first start.
		loadScore();
	}
    
    /**
     * Same request as loadScore but with MyScoreRefreshHandler; this method itself leaves
     * pageNumber and loadState unchanged.
     */
    final void refreshScore(){
    	HttpClientHolder holder = new HttpClientHolder(this);
    	
		AsyncHttpClient client = holder.getClient();
		
		applyCookieStore(client);
		
		RequestParams params = new RequestParams(); 
        params.put("g", "api");
        params.put("m", "uinfo");
        params.put("a", "score");
        client.get(getResources().getString(R.string.web) + "index.php", params, new MyScoreRefreshHandler(this));
		
	}
    
    /**
     * Copies action, id, score, type and add_time from each entry as strings. A missing key makes
     * getString throw, and the single catch sits outside the loop, so parsing stops there and the
     * entries before it are returned. Three entries with the second lacking type give a one-item
     * list, and an empty array gives an empty list.
     */
    ArrayList<Map<String, String>> parseScoreList(JSONArray jsonList){
		
		ArrayList<Map<String, String>> tuans = new ArrayList<Map<String, String>>();
        
        try {
        	
        	int l = jsonList.length();
			
			JSONObject tuanObj;
			
			for(int i=0; i<l; i++){
				
				tuanObj = jsonList.getJSONObject(i);
				
				Map<String, String> item = new HashMap<String, String>();

                item.put("action", tuanObj.getString("action").toString());
                item.put("id", tuanObj.getString("id").toString());
                item.put("score", tuanObj.getString("score").toString());
                item.put("type", tuanObj.getString("type").toString());
                item.put("add_time", tuanObj.getString("add_time").toString());
                tuans.add(item);
			}
				
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return tuans;
		
	}
    
    final void loadMore(){
		
		if(loadState==1){
			// The footer swaps its text for the spinner while the request runs.
			moreDataText.setVisibility(View.GONE);
			moreLoadsLayout.setVisibility(View.VISIBLE);
			loadState=2;
        	// The page number goes up before the request; a failed request rolls it back.
        	pageNumber++;

    		HttpClientHolder holder = new HttpClientHolder(this);
    		
    		AsyncHttpClient client = holder.getClient();
    		
    		applyCookieStore(client);
    		
    		RequestParams params = new RequestParams(); 
            params.put("g", "api");
            params.put("m", "uinfo");
            params.put("a", "score");
            params.put("p", String.valueOf(pageNumber));
            client.get(getResources().getString(R.string.web) + "index.php", params, new MyScoreLoadMoreHandler(this));

		}
		
	}

    class ScoreAdapter extends BaseAdapter {

    	/**
    	 * Set by reference in setItems, so addItems appends to the caller's list itself.
    	 */
    	ArrayList<Map<String, String>> items;

    	private Context context;
    	
        public ScoreAdapter(Context context){
    		this.context = context;
    	}

        public void setItems(ArrayList<Map<String, String>> items) {
    		this.items = items;
    	}

        public void addItems(ArrayList<Map<String, String>> tuanSources){
        	
        	items.addAll(tuanSources);
        	
        }

        @Override
    	public int getCount() {
    		return items.size();
    	}

        @Override
    	public Object getItem(int arg0) {
    		return items.get(arg0);
    	}

        @Override
    	public long getItemId(int arg0) {
    		// The position doubles as the id.
    		return arg0;
    	}

        @Override
    	public View getView(int position, View convertView, ViewGroup parent) {
    		ViewHolder holder;
        	
        	// Row views are inflated once and then reused; the ViewHolder kept in the tag avoids
        	// repeated findViewById calls.
        	if (convertView == null) {  
        		holder = new ViewHolder();  
        		
        		convertView = View.inflate(this.context, R.layout.lay_score_item, null);

        		holder.actionText = (TextView) convertView.findViewById(R.id.action);
        		holder.timeText = (TextView) convertView.findViewById(R.id.add_time);
        		holder.scoreText = (TextView) convertView.findViewById(R.id.score);
        		convertView.setTag(holder);                     
        	} else {  
        		holder = (ViewHolder) convertView.getTag();  
        	} 

        	// Each map must hold action, add_time, score and type, as parseScoreList puts them; a
        	// missing one throws NullPointerException here.
        	holder.actionText.setText(items.get(position).get("action").toString());

        	holder.timeText.setText(items.get(position).get("add_time").toString());
        	holder.scoreText.setText(items.get(position).get("score").toString());
        	
        	// Type 1 colours the score with reds and any other type with divide. Both branches set
        	// the colour because a reused row keeps its previous one.
        	if(items.get(position).get("type").toString().equals("1")){
        		holder.scoreText.setTextColor(getResources().getColor(R.color.reds));
        	}else{
        		holder.scoreText.setTextColor(getResources().getColor(R.color.divide));
        	}

            return convertView;
    	}
        
        public class ViewHolder {  
        	
        	private TextView actionText;
        	
        	private TextView scoreText;

            private TextView timeText;
        }

    }
    
}
