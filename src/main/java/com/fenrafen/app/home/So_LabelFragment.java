/*
 * Shows label suggestions for a search term in a list and keeps a search history in a JsonCache.
 * newInstance stores the URL-encoded title as an argument, and onCreate reads it back into
 * keyword, still encoded. searchLabel clears any shown labels and asks index.php (g=api, m=search,
 * a=label) for labels matching a title; SoLabelDataHandler gets this fragment with the response,
 * and parseLabels maps each entry's name to a title. saveHistory keeps titles in the "so_location"
 * array without duplicates by moving a repeated title to the end.
 */
package com.fenrafen.app.home;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.fenrafen.app.R;
import com.fenrafen.app.util.JsonCache;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class So_LabelFragment extends Fragment {

	View rootView;
	ListView listView;
	LabelAdapter adapter;
	String keyword;
	JsonCache historyCache;

	/**
	 * Context
	 */
	private Context context;

	/**
	 * @param title
	 *            title String
	 * @return A new instance of the fragment.
	 */
	public static So_LabelFragment newInstance(String title) {
		So_LabelFragment fragment = new So_LabelFragment();
		Bundle args = new Bundle();
		try {
			// Encodes as UTF-8 form data, so for example "a b" is stored as "a+b".
			args.putString("title", URLEncoder.encode(title, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// get the context of the application
		context = this.getActivity().getApplicationContext();

		Bundle bundle = getArguments();
		// The keyword stays URL-encoded, and without arguments it falls back to an empty string.
		keyword = bundle != null ? bundle.getString("title") : "";

	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup group,
			@Nullable Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.so_label_fragment, group, false);
		// historyCache is only assigned here, so saveHistory needs onCreateView to have run first.
		historyCache = JsonCache.get(context);
		listView = (ListView) rootView.findViewById(R.id.list);
		// Not attached here; searchLabel checks listView.getAdapter() to know whether labels were
		// already shown.
		adapter = new LabelAdapter(context);
		listView.setOnItemClickListener(new SoLabelClickListener(this));
		return rootView;
	}

	/**
	 * Search label from Items
	 *
	 * @param title
	 *            Label Title
	 */
	public void searchLabel(String title) {
		if (listView.getAdapter() != null) {
			adapter.items.clear();
			adapter.notifyDataSetChanged();
		}

		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("g", "api");
		params.put("m", "search");
		params.put("a", "label");
		// Sends the title passed in, not the keyword field.
		params.put("k", title);
		httpClient.get(getResources().getString(R.string.web) + "index.php",
				params, new SoLabelDataHandler(this));
	}

	/**
	 * Each entry's "name" is stored under "title", the key the adapter reads. A missing name
	 * throws, and the catch returns only the labels parsed before it.
	 */
	ArrayList<Map<String, String>> parseLabels(JSONArray array) {
		ArrayList<Map<String, String>> arrayList = new ArrayList<Map<String, String>>();
		try {
			JSONObject jsonObject;
			Map<String, String> map;
			for (int i = 0, len = array.length(); i < len; i++) {
				jsonObject = array.getJSONObject(i);
				map = new HashMap<String, String>();
				map.put("title", jsonObject.getString("name").toString());

				arrayList.add(map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return arrayList;
	}

	/**
	 * Add search data to cache
	 *
	 * @param title
	 */
	final void saveHistory(String title) {
		// The first save creates the history array with just this title.
		if (historyCache.getAsJSONArray("so_location") == null) {
			try {
				JSONArray array = new JSONArray();
				JSONObject object = new JSONObject();
				object.put("title", title);
				array.put(object);
				historyCache.put("so_location", array);

			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else {
			try {
				JSONArray array = historyCache.getAsJSONArray("so_location");
				JSONObject object = new JSONObject();
				object.put("title", title);
				boolean hasExisit = false;

				/**
				 * Check if exists
				 */
				for (int i = 0; i < array.length(); i++) {
					// A match is removed and appended, so the newest search sits last. Trace for
					// ["a","b","c"] and "a": at i=0 it becomes ["b","c","a"], at i=1 "c" doesn't
					// match, and at i=2 "a" matches again and is moved in place, leaving
					// ["b","c","a"].
					if (array.getJSONObject(i).getString("title").toString()
							.equals(title)) {
						hasExisit = true;
						// JSONArray.remove exists only from API 19 (KitKat), so older versions go
						// through the reflection helper.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
							array.remove(i);

						} else {
							try {
								removeFromJsonArray(i, array);
							} catch (Exception e1) {
								e1.printStackTrace();
							}
						}
						array.put(object);
						historyCache.put("so_location", array);
					}
				}

				// A new title is added at the end, after all earlier entries.
				if (!hasExisit) {
					array.put(object);
					historyCache.put("so_location", array);

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Remove element from search data cache (Before KitKat)
	 *
	 * @param index
	 *            index of the element
	 * @param jsonArray
	 * @throws Exception
	 */
	private void removeFromJsonArray(int index, JSONArray jsonArray)
			throws Exception {
		// Reaches the private "values" list inside the platform JSONArray by reflection; a
		// negative or out-of-range index is ignored, and a missing field throws to the caller.
		if (index >= 0) {
			Field valuesField = JSONArray.class.getDeclaredField("values");
			valuesField.setAccessible(true);
			List values = (List) valuesField.get(jsonArray);
			if (index < values.size()) {
				values.remove(index);
			}
		}
	}

	class LabelAdapter extends BaseAdapter {
		ArrayList<Map<String, String>> items;

		private Context context;

		public class LabelTitleHolder {
			private TextView titleView;
		}

		public LabelAdapter(Context context) {
			this.context = context;
		}

		public void setItems(ArrayList<Map<String, String>> items) {
			this.items = items;

		}

		public void appendItems(ArrayList<Map<String, String>> items) {
			this.items.addAll(items);
			notifyDataSetChanged();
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

		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			LabelTitleHolder labelTitleHolder;
			// Holder pattern: the row is inflated and its title view found once, then reused
			// through the tag on recycled rows.
			if (convertView == null) {
				labelTitleHolder = new LabelTitleHolder();
				convertView = View.inflate(context,
						R.layout.search_location_title, null);
				labelTitleHolder.titleView = (TextView) convertView
						.findViewById(R.id.title);
				convertView.setTag(labelTitleHolder);
			} else {
				labelTitleHolder = (LabelTitleHolder) convertView.getTag();
			}

			labelTitleHolder.titleView.setText(items.get(position).get("title")
					.toString());

			return convertView;
		}
	}
}
