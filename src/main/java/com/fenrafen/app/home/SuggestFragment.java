/*
 * Builds the search suggestion screen: a flow layout of hot tags fetched from the server, and a
 * list of past search terms kept in a JSON cache under "so_location". The history list shows the
 * newest term first and stays hidden while the cache holds nothing. saveLocation moves a repeated
 * term to the end of the stored array, and refreshLocations rebuilds the list from the cache. The
 * adapter's titles must be set before the list gets the adapter, because the count and every row
 * read them.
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.fenrafen.app.R;
import com.fenrafen.app.util.JsonCache;
import com.fenrafen.app.plug.XCFlowLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SuggestFragment extends Fragment {
    Context appContext;
    View rootView;
    XCFlowLayout flowLayout;
    ListView listView;
    SuggestAdapter adapter;
    JsonCache jsonCache;

    /**
     * param1 is ignored, and no arguments are put on the fragment.
     */
    public static SuggestFragment newInstance(String param1) {
        SuggestFragment fragment = new SuggestFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The application context is kept for the cache, the spacing math and the adapter.
        appContext = getActivity().getApplicationContext();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.suggest_fragment, container, false);

        jsonCache = JsonCache.get(appContext);

        flowLayout = (XCFlowLayout) rootView.findViewById(R.id.flow);
        // pxToDp treats 25 as pixels, so at density 2.0 the spacing is (int)(12.5 + 0.5) = 13.
        flowLayout.setHorizontalSpacing(pxToDp(appContext, 25));
        flowLayout.setVerticalSpacing(pxToDp(appContext, 25));

        listView = (ListView) rootView.findViewById(R.id.list);
        listView.setVisibility(View.GONE);

        // The hot-tag request starts before the list is set up, and its answer goes to
        // SuggestHotTagHandler.
        fetchSuggestions();

        View footer = getLayoutInflater(null).inflate(R.layout.search_location_bottom_label, null, false);
        View header = getLayoutInflater(null).inflate(R.layout.search_location_top_label, null, false);

        Button clear = (Button) footer.findViewById(R.id.clear);

        clear.setOnClickListener(new SuggestClearListener(this));

        // Passing false makes the header and footer unselectable. The header still shifts every
        // row's list position up by one.
        listView.addFooterView(footer, null, false);
        listView.addHeaderView(header, null, false);

        adapter = new SuggestAdapter(appContext);

        // With no stored history the adapter is created but not attached, and its titles stay
        // null.
        if (jsonCache.getAsJSONArray("so_location") != null) {
            JSONArray history = jsonCache.getAsJSONArray("so_location");
            listView.setVisibility(View.VISIBLE);
            adapter.setTitles(parseTitles(history));
            listView.setAdapter(adapter);
        }

        listView.setOnItemClickListener(new SuggestItemClickListener(this));

        return rootView;
    }

    /**
     * Backs the history list with a list of maps that each hold one "title" string. titles is null
     * until setTitles runs, so getCount and appendTitles need it to run first.
     */
    class SuggestAdapter extends BaseAdapter {
        private Context context;
        ArrayList<Map<String, String>> titles;

        public SuggestAdapter(Context context) {
            this.context = context;
        }

        public void setTitles(ArrayList<Map<String, String>> titles) {
            this.titles = titles;
        }

        public void appendTitles(ArrayList<Map<String,String>> titles) {
            this.titles.addAll(titles);
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return this.titles.size();
        }

        @Override
        public Object getItem(int position) {
            return this.titles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder holder;

            // Recycled rows keep their ViewHolder in the view tag, so only new rows inflate the
            // layout and look up the title view.
            if (convertView == null) {
                holder = new ViewHolder();
                view = View.inflate(this.context, R.layout.search_location_title, null);
                holder.titleView = (TextView) view.findViewById(R.id.title);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            holder.titleView.setText(titles.get(position).get("title").toString());

            return view;
        }

        public class ViewHolder {
            private TextView titleView;
        }
    }

    /**
     * Rebuilds the history from the cache. If the list already has an adapter, the titles are
     * emptied and refilled in place. Otherwise they are set and the adapter is attached. An empty
     * cache hides the list.
     */
    public void refreshLocations() {
        if (jsonCache.getAsJSONArray("so_location") != null) {
            JSONArray history = jsonCache.getAsJSONArray("so_location");
            listView.setVisibility(View.VISIBLE);
            // With a header added, getAdapter returns a wrapper, so this only tests whether any
            // adapter was attached.
            if (listView.getAdapter() != null) {
                adapter.titles.clear();
                adapter.appendTitles(parseTitles(history));
                adapter.notifyDataSetChanged();
            } else {
                adapter.setTitles(parseTitles(history));
                listView.setAdapter(adapter);
            }
        } else {
            listView.setVisibility(View.GONE);
        }
    }

    /**
     * Walks the array from its last element to its first, so stored [a, b, c] gives titles c, b,
     * a. A JSON error stops the walk and returns the titles read so far.
     */
    private ArrayList<Map<String,String>> parseTitles(JSONArray histories) {
        ArrayList<Map<String,String>> titles = new ArrayList<>();
        try {
            for (int i = histories.length() - 1; i > -1; i--) {
                JSONObject history = histories.getJSONObject(i);
                Map<String,String> title = new HashMap<>();
                title.put("title", history.getString("title").toString());
                titles.add(title);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return titles;
    }

    /**
     * Requests hot search tags with g=api, m=search and a=resou from index.php under the web base
     * string, using a new async client for each call.
     */
    private void fetchSuggestions() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("g", "api");
        params.put("m", "search");
        params.put("a", "resou");
        client.get(getResources().getString(R.string.web) + "index.php",
                params, new SuggestHotTagHandler(this));
    }

    /**
     * Records a search term. If no array is stored, it creates one that holds the term. Otherwise
     * each entry with the same title is removed and the term is appended, so the term becomes the
     * newest. The array is then written back to the cache.
     */
    final void saveLocation(String location) {
        if (jsonCache.getAsJSONArray("so_location") == null) {
            try {
                JSONArray titles = new JSONArray();
                JSONObject title = new JSONObject();
                title.put("title", location);
                titles.put(title);
                jsonCache.put("so_location", titles);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                boolean found = false;
                JSONArray titles = jsonCache.getAsJSONArray("so_location");
                JSONObject title = new JSONObject();
                title.put("title", location);
                // Removal shifts later entries down while i keeps rising. With [a, x, b] and term
                // x, index 1 is removed and x appended, giving [a, b, x]. At i = 2 the appended x
                // matches again and is removed and re-appended, and the result stays [a, b, x].
                for (int i = 0; i < titles.length(); i++) {
                    if (titles.getJSONObject(i).getString("title").toString().equals(location)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            titles.remove(i);
                        } else {
                            try {
                                // If the reflective removal throws, the exception is printed and
                                // the term is still appended.
                                removeFromJsonArray(i, titles);
                            }
                            catch(Exception e) {
                                e.printStackTrace();
                            }
                        }
                        titles.put(title);
                        jsonCache.put("so_location", titles);
                        found = true;
                    }
                }
                if (!found) {
                    titles.put(title);
                    jsonCache.put("so_location", titles);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // JSONArray.remove is missing before API 19, so the backing list is edited through reflection
    private void removeFromJsonArray(int i, JSONArray instance) throws Exception {
        // Negative indices and indices past the end are ignored. If JSONArray has no "values"
        // field, the lookup throws to the caller.
        if (i >= 0) {
            Field valuesField = JSONArray.class.getDeclaredField("values");
            List values;
            valuesField.setAccessible(true);
            values = (List) valuesField.get(instance);
            if (i < values.size())
                values.remove(i);
        }
    }

    /**
     * Rounds to the nearest pixel: 10 dp at density 1.5 gives (int)(15 + 0.5) = 15.
     */
    private static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Divides by density and rounds: 25 at density 3.0 gives (int)(8.33 + 0.5) = 8.
     */
    private static int pxToDp(Context context, float px) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (px / density + 0.5f);
    }
}
