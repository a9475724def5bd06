/*
 * Two-pane category browser. Categories loaded from the server fill the left ListView through
 * CateAdapter. Tapping one highlights it, scrolls it toward the middle and shows its subcategories
 * in a fresh RightCateActivity fragment. parseCates turns the category array into maps keyed name,
 * id and subcate. selectedPosition is shared by onItemClick and getView and decides which row is
 * drawn highlighted. The adapter field is not assigned in onCreate, so it must be set before any
 * item click.
 */
package com.fenrafen.app.home;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.fenrafen.app.R;
import com.fenrafen.app.plug.CircleProgressView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CateActivity extends FragmentActivity implements
		AdapterView.OnItemClickListener {
	CateAdapter adapter;
	RightCateActivity rightFragment;

	ListView listView;
	LinearLayout cateLayout;
	RelativeLayout loadingLayout;
	CircleProgressView progressView;

	/**
	 * Starts at 0, so the first category is drawn highlighted before any click.
	 */
	int selectedPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_cate);
		listView = (ListView) findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
		cateLayout = (LinearLayout) findViewById(R.id.cate);
		loadingLayout = (RelativeLayout) findViewById(R.id.loadings);
		progressView = (CircleProgressView) findViewById(R.id.circleProgressbar);

		ImageButton closeBtn = (ImageButton) findViewById(R.id.back);
		closeBtn.setOnClickListener(new CateCloseClickListener(this));
		LinearLayout searchBtn = (LinearLayout) findViewById(R.id.search_btn);
		searchBtn.setOnClickListener(new CateSearchClickListener(this));
		 
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("g", "api");
		params.put("m", "cate");
		// Sends g=api and m=cate; CateDataHandler receives the category list and this activity.
		client.get(getResources().getString(R.string.web) + "index.php", params, new CateDataHandler(this));
	}

	/**
	 * A missing key stops the loop, and the categories parsed before it are still returned. A
	 * sub_cate value that is an array or object is kept as its JSON text, to be passed on to the
	 * fragment.
	 */
	final ArrayList<Map<String, String>> parseCates(JSONArray cates) {
		ArrayList<Map<String, String>> cateItems = new ArrayList<Map<String, String>>();
		Map<String, String> cateItemMap;
		try {
			int cateL = cates.length();
			for (int i = 0; i < cateL; i++) {
				JSONObject cate = cates.getJSONObject(i);
				cateItemMap = new HashMap<String, String>();
				cateItemMap.put("name", cate.getString("name").toString());
				cateItemMap.put("id", cate.getString("id").toString());
				cateItemMap.put("subcate", cate.getString("sub_cate").toString());
				cateItems.add(cateItemMap);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return cateItems;
	}

	public class CateAdapter extends BaseAdapter {
		private ArrayList<Map<String, String>> items;
		private Context context;

		/**
		 * The item list stays null until setItems runs, and getCount throws until then.
		 */
		public CateAdapter(Context context) {
			this.context = context;
		}

		public void setItems(ArrayList<Map<String, String>> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CateItemHolder holder;
			if (convertView == null) {
				holder = new CateItemHolder();

				convertView = View.inflate(context, R.layout.cate_item, null);

				holder.nameView = (TextView) convertView.findViewById(R.id.cate_name);
				holder.lineView = convertView.findViewById(R.id.cate_line);

				convertView.setTag(holder);
			} else {
				holder = (CateItemHolder) convertView.getTag();
			}
			holder.nameView.setText(items.get(position).get("name").toString());
			// Recycled rows are always reset to the plain colors in the else branch, so a
			// highlight never sticks to a reused view.
			if (position == selectedPosition) {
				convertView.setBackgroundColor(getResources().getColor(R.color.white));
				holder.nameView.setTextColor(getResources().getColor(R.color.reds));
				holder.lineView.setBackgroundColor(getResources().getColor(R.color.reds));
			} else {
				convertView.setBackgroundColor(getResources().getColor(R.color.transparent));
				holder.nameView.setTextColor(getResources().getColor(R.color.cate_name));
				holder.lineView.setBackgroundColor(getResources().getColor(R.color.transparent));
			}
			return convertView;
		}

		public class CateItemHolder {
			private TextView nameView;
			private View lineView;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// scroll offset is half the number of visible items
		int visibleCount = listView.getLastVisiblePosition() - listView.getFirstVisiblePosition();
		int offset = visibleCount / 2;
		selectedPosition = position;
 		// Redraws the list so getView moves the highlight to the new selectedPosition.
 		adapter.notifyDataSetChanged();
		// Posted to run after the list has handled the redraw, rather than scrolling during the
		// click callback.
		listView.post(new CateScrollRunnable(this, position, offset));
		 
		// A new fragment on every click, even on the already selected row; replace drops the
		// previous one, and the transaction is not added to the back stack.
		rightFragment = new RightCateActivity();
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
 		transaction.replace(R.id.fragment_container, rightFragment);
		 
		Bundle bundle = new Bundle();
		// The cast holds because parseCates builds every row as a HashMap.
		HashMap<String, String> cate = (HashMap<String, String>) adapter.getItem(position);
		
		// The fragment gets the raw subcategory text under the key "RightCateActivity" and the
		// category name under "name"; arguments must be set before commit.
		bundle.putString("RightCateActivity", cate.get("subcate").toString()); 
		bundle.putString("name", cate.get("name").toString());
		
		rightFragment.setArguments(bundle);
		transaction.commit();
 
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
