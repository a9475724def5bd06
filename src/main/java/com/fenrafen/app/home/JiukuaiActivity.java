/*
 * Fragment that lists products in a two-column pull-to-refresh grid. onCreate sets up the shared
 * ImageLoader and display options; onCreateView builds the grid with a header and a hidden footer,
 * sends a GET with g=api and m=jiu, and hands the reply to JiukuaiLoadHandler along with the
 * footer. The refresh, last-item and item-click listeners all receive this fragment, and reach its
 * adapter, grid and fields through it. parseItems turns a JSON array into maps of strings, and
 * GoodsAdapter binds those maps to grid cells, sizing each cell to half the screen width.
 */
package com.fenrafen.app.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.GridViewWithHeaderAndFooter;
import com.handmark.pulltorefresh.library.PullToRefreshHeadGridView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.fenrafen.app.R;
import com.fenrafen.app.plug.CircleProgressView;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JiukuaiActivity extends Fragment {

	WindowManager windowManager;
	View rootView;
	int screenWidth;
	int screenHeight;
	/**
	 * Application context, so the image loader and adapter do not keep the hosting activity alive.
	 */
	private Context context;
	RelativeLayout loadingLayout;
	CircleProgressView progressView;
	GridViewWithHeaderAndFooter gridView;
	PullToRefreshHeadGridView refreshGrid;
	GoodsAdapter adapter;
	ImageLoader imageLoader;
	DisplayImageOptions displayOptions;
	View emptyView;
	/**
	 * Both counters start at 1.
	 */
	int loadState = 1;
	int loadedPages = 1;
	
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses getActivity(), so the fragment must be attached when onCreate runs.
        context = this.getActivity().getApplicationContext();
        
        // ImageLoader配置
        ImageLoaderConfiguration defaultConfig = ImageLoaderConfiguration.createDefault(context);
		ImageLoader.getInstance().init(defaultConfig);
		
		File cacheDir = StorageUtils.getOwnCacheDirectory(context, "imageloader/Cache");
		// Caps memory caching at 2 MB and disk caching at 50 MB or 100 files, uses 3 loader
		// threads with the newest request first, and allows 5 s to connect and 30 s to read.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
		        .memoryCacheExtraOptions(480, 800)
		        .threadPoolSize(3).threadPriority(3)
		        .denyCacheImageMultipleSizesInMemory()
		        .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
		        .memoryCacheSize(2 * 1024 * 1024) 
		        .diskCacheSize(50 * 1024 * 1024)
		        .diskCacheFileNameGenerator(new Md5FileNameGenerator())
		        .tasksProcessingOrder(QueueProcessingType.LIFO).diskCacheFileCount(100)
		        .diskCache(new UnlimitedDiskCache(cacheDir))
		        .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
		        .imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000))
		        .writeDebugLogs().build();
		
		ImageLoader.getInstance().init(config);
		imageLoader = ImageLoader.getInstance();
		
		// Shows a placeholder while loading and a failure image for empty or failed URIs; RGB_565
		// halves the memory per pixel.
		displayOptions = new DisplayImageOptions.Builder()
		        .showImageOnLoading(R.drawable.image_indicator)
		        .showImageForEmptyUri(R.drawable.image_fail)
		        .showImageOnFail(R.drawable.image_fail)
		        .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)		        
		        .bitmapConfig(Bitmap.Config.RGB_565).build();
    }
	
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	rootView = inflater.inflate(R.layout.activity_jiukuai, container, false);
		
		windowManager = (WindowManager) this.getActivity().getSystemService(Context.WINDOW_SERVICE);
		screenWidth = windowManager.getDefaultDisplay().getWidth();
		screenHeight = windowManager.getDefaultDisplay().getHeight();
    	
		// View
		loadingLayout = (RelativeLayout) rootView.findViewById(R.id.loadings);
		LinearLayout top = (LinearLayout) rootView.findViewById(R.id.toptop);
		progressView = (CircleProgressView) rootView.findViewById(R.id.circleProgressbar);
		refreshGrid = (PullToRefreshHeadGridView) rootView.findViewById(R.id.temaiggv);
		// The grid stays hidden until data arrives, while the loading overlay shows.
		refreshGrid.setVisibility(View.GONE);
		gridView = refreshGrid.getRefreshableView();
		// Two columns, matching the half-screen-width cells GoodsAdapter lays out.
		gridView.setNumColumns(2);
		adapter = new GoodsAdapter(context);
		ImageButton sender = (ImageButton) rootView.findViewById(R.id.sort);
		LayoutInflater layoutInflater = getLayoutInflater(null);
		// The footer holds the "more data" text and a loading row; it is passed to the last-item
		// listener and the load handler.
		View footerView = layoutInflater.inflate(R.layout.lay1, null, false);
		TextView moreDataView = (TextView) footerView.findViewById(R.id.moredata);
		LinearLayout footerLoadingLayout = (LinearLayout) footerView.findViewById(R.id.moreloads);
		layoutInflater = getLayoutInflater(null);
		View headerView = layoutInflater.inflate(R.layout.top_null, null, false);
		gridView.addHeaderView(headerView);
		gridView.addFooterView(footerView);
		// Hidden until there is content to page through.
		footerView.setVisibility(View.GONE);
		
		sender.setOnClickListener(new CateClickListener(this));
		ImageButton cart = (ImageButton) rootView.findViewById(R.id.carts);
		cart.setOnClickListener(new CartClickListener(this));
    	
		// A fresh client with no cookie store, unlike the detail screen.
		AsyncHttpClient client = new AsyncHttpClient();

		RequestParams params = new RequestParams();
		params.put("g", "api");
		params.put("m", "jiu");

		// Asynchronous: onCreateView returns the view before JiukuaiLoadHandler receives the
		// reply.
		client.get(getResources().getString(R.string.web) + "index.php", params,
				new JiukuaiLoadHandler(
					this,
					footerView					
				)
		);
		
		// View
		refreshGrid.setOnRefreshListener(new JiukuaiRefreshListener(this));
		// Fires when the last grid item comes into view; the listener is given the footer's text
		// and loading views so it can show paging progress.
		refreshGrid.setOnLastItemVisibleListener(
			new JiukuaiLoadMoreListener(
				this,
				moreDataView,
				footerLoadingLayout
			)
		);
		refreshGrid.setOnItemClickListener(new JiukuaiItemClickListener(this));
		
        return rootView;
    }	
	
	// 解析商品数据json
	final ArrayList<Map<String, String>> parseItems(JSONArray items) {
		ArrayList<Map<String, String>> itemsData = new ArrayList<Map<String, String>>();

		// If any object lacks a key or is not an object, getString or getJSONObject throws, the
		// loop stops, and only the items parsed before it are returned.
		try {
			int length = items.length();
			for (int n = 0; n < length; n++) {
				JSONObject object = items.getJSONObject(n);
				Map<String, String> map = new HashMap<String, String>();
				map.put("coupon_price", object.getString("coupon_price").toString());
				map.put("id", object.getString("id").toString());
				map.put("num_iid", object.getString("num_iid").toString());
				map.put("pic_url", object.getString("pic_url").toString());
    			map.put("price", object.getString("price").toString());
    			map.put("shop_type", object.getString("shop_type").toString());
    			map.put("times", object.getString("times").toString());
    			map.put("title", object.getString("title").toString());
    			map.put("isq", object.getString("isq").toString());
				map.put("quan", object.getString("quan").toString());
    			itemsData.add(map);
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}

		return itemsData;
	}
	
	/**
	 * Fades an image in over 1000 ms only the first time its URI finishes loading; the set of URIs
	 * already shown is static and shared by all adapter instances.
	 */
	private static class FadeInImageListener extends SimpleImageLoadingListener {

        static final List<String> shownUrls = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {        	
            super.onLoadingComplete(imageUri, view, loadedImage);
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
	 * Binds product maps to grid cells, reusing cells through a view holder stored in each view's
	 * tag.
	 */
	class GoodsAdapter extends BaseAdapter {
        ArrayList<Map<String, String>> items;
        private ImageLoadingListener imageListener = new FadeInImageListener();
        private Context context;
        
        public GoodsAdapter(Context c) {      
        	this.context = c;
        }
        
        /**
         * Replaces the list by reference; it must be called before appendItems, getCount or
         * getView, since they use items directly.
         */
        public void setItems(ArrayList<Map<String, String>> data) {
        	this.items = data;
        }
        
        public void appendItems(ArrayList<Map<String, String>> newData) {
        	// Adds to the current list, then notifies the grid so it redraws with the new rows.
        	this.items.addAll(newData);
			this.notifyDataSetChanged();
        }

        public int getCount() {
        	return items.size();
        }

        public Object getItem(int position) {
        	return items.get(position);
        }

        public long getItemId(int position) {
            // Uses the position as the id, since the maps carry no numeric key.
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
        	ItemViewHolder holder;        	
        	// A new cell is inflated and its child views are looked up once; recycled cells get
        	// the holder back from their tag.
        	if (convertView == null) {
        		holder = new ItemViewHolder();
        		convertView = View.inflate(this.context, R.layout.home_item, null);
        		// Find items
        		holder.titleView = (TextView) convertView.findViewById(R.id.title);
        		holder.imageView = (ImageView) convertView.findViewById(R.id.img);
        		holder.bottomView = convertView.findViewById(R.id.itembottom);
        		holder.priceView = (TextView) convertView.findViewById(R.id.price);
        		holder.couponPriceView = (TextView) convertView.findViewById(R.id.coupon_price);
        		holder.priceBottomLayout = (LinearLayout) convertView.findViewById(R.id.price_bottom);
        		holder.newsView = (ImageView) convertView.findViewById(R.id.news);
        		holder.quanLayout = (LinearLayout) convertView.findViewById(R.id.quan);
        		holder.quanPriceView = (TextView) convertView.findViewById(R.id.quan_price);
        		holder.quanTitleView = (TextView) convertView.findViewById(R.id.quan_title);
        		convertView.setTag(holder);
        	} else {
        		holder = (ItemViewHolder) convertView.getTag();
        	}
        	
        	// Set Data        	
        	if (items.get(position).get("times").equals("1")) {
        		holder.newsView.setVisibility(View.VISIBLE);
        	} else {
        		holder.newsView.setVisibility(View.GONE);
        	}
        	
        	// "isq" equal to "1" shows the coupon badge with the "quan" value; any other value
        	// hides it.
        	if (items.get(position).get("isq").equals("1")) {
        		holder.quanLayout.setVisibility(View.VISIBLE);
        		holder.quanPriceView.setText(items.get(position).get("quan").toString());
        	} else {
        		holder.quanLayout.setVisibility(View.GONE);
        	}
        	
			holder.titleView.setText(items.get(position).get("title").toString());
			
			// 设置商品图片
			imageLoader.displayImage(items.get(position).get("pic_url").toString(), holder.imageView, displayOptions, imageListener);
			ViewGroup.LayoutParams imageParams =  holder.imageView.getLayoutParams();
        	// Half the screen width rounded up, e.g. 1081 gives ceil(540.5) = 541; the image,
        	// title and price bar all use this width.
        	int h = (int) Math.ceil(screenWidth * 0.5);
			imageParams.width = h;
			imageParams.height = h;
			//设置高度
			holder.imageView.setLayoutParams(imageParams);
			
			// 调整标题尺寸
			ViewGroup.LayoutParams titleParams = holder.titleView.getLayoutParams();
			titleParams.width = h;
			holder.titleView.setLayoutParams(titleParams);
			
			// 设置价格
			holder.priceView.setText(String.valueOf('\u00A5') + items.get(position).get("price").toString());
			holder.couponPriceView.setText(String.valueOf('\u00A5') + items.get(position).get("coupon_price").toString());
			// setFlags replaces all paint flags, so antialiasing is set again together with
			// strike-through for the original price.
			holder.priceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			
			// 设置价格栏样式
			ViewGroup.LayoutParams priceParams = holder.priceBottomLayout.getLayoutParams();
			priceParams.width = h;
			holder.priceBottomLayout.setLayoutParams(priceParams);
        	
			return convertView;
        }
        
        /**
         * Caches a cell's child views so getView does not look them up again on reuse.
         */
        public class ItemViewHolder {
        	private TextView titleView;
        	private ImageView imageView;
        	private View bottomView;
        	private TextView priceView;
        	private TextView couponPriceView;
        	private LinearLayout priceBottomLayout;
        	private ImageView newsView;
        	private LinearLayout quanLayout;
        	private TextView quanPriceView;
        	private TextView quanTitleView;
        }
        
    }
}
