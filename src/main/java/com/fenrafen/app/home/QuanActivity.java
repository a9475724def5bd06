/*
 * Shows coupon items from the server in a single-column pull-to-refresh grid. onCreate configures
 * the process-wide ImageLoader and the display options for row images. onCreateView builds the
 * grid with a sort-tab header and a load-more footer, and sends the first GET to index.php with
 * g=api, m=quan and a sort key. It also hands refresh, load-more, scroll, item-click, sort and
 * cart handling to listener classes that are given this fragment. parseQuanList turns a JSON array
 * into the string maps QuanAdapter renders, and loadSortedPage repeats the request for another
 * sort behind a progress dialog.
 */
package com.fenrafen.app.home;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.GridViewWithHeaderAndFooter;
import com.handmark.pulltorefresh.library.PullToRefreshHeadGridView;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.widget.IconTextView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.fenrafen.app.R;
import com.fenrafen.app.font.FontelloModule;
import com.fenrafen.app.plug.CircleProgressView;
import com.fenrafen.app.plug.SortTabsController;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;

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

/**
 * QuanMainActivity creates one instance per tab, so several run side by side, each with its own
 * fields and adapter but one shared ImageLoader.
 */
public class QuanActivity extends Fragment {

	View rootView;
	View contentView;
	RelativeLayout loadingLayout;
	CircleProgressView progressBar;
	PullToRefreshHeadGridView quanList;
	GridViewWithHeaderAndFooter gridView;
	QuanAdapter adapter;
	
	View moreView; // 加载更多view 
    int lastFirstVisible;
    
    // 分页
    int loadState = 1;
    int pageNumber = 1;
    private boolean loading = false;
	int toolbarState = 0;

	Animation translateAnim;
	Animation translateFromAnim;
	
	WindowManager windowManager;
	int screenWidth;
	int screenHeight;
	
	// 加载图片
	ImageLoader imageLoader;
	DisplayImageOptions displayOptions;
	
    private Context context;
    
    /**
     * Sort tab index fed to sortKeyFor; 0 gives the key "default", which is what the first request
     * in onCreateView sends.
     */
    int sortType = 0;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers the Fontello icon font with Iconify, so the {fe-...} markup QuanAdapter puts
		// into IconTextView rows renders as icons.
		Iconify.with(new FontelloModule());
		
		context = getActivity().getApplicationContext();
		
		// UIL
		ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(context);
		// ImageLoader is a singleton, so this default init and the configured init below both
		// target the same instance that every tab fragment and RegActivity use.
		ImageLoader.getInstance().init(config);
		
		File cacheDir = StorageUtils.getOwnCacheDirectory(context, "imageloader/Cache");

		// Decodes images for memory at most 480 by 800 and uses three loader threads. The newest
		// request is served first (LIFO), so rows just scrolled into view load first. The memory
		// cache holds up to 2 MB and drops the least frequently used images, disk files are named
		// by an MD5 of the URL, and downloads time out after 5 s to connect and 30 s to read.
		ImageLoaderConfiguration config_new = new ImageLoaderConfiguration.Builder(context)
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
				.imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000))
				.writeDebugLogs()
				.build()
				;
		ImageLoader.getInstance().init(config_new);
		// Kept for QuanAdapter.getView, which starts every row image through it.
		imageLoader = ImageLoader.getInstance();
		
		// RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, so a 411 by 411 row image
		// takes about 330 KB rather than 660 KB.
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
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		rootView = inflater.inflate(R.layout.activity_quan, container, false);


		translateAnim = AnimationUtils.loadAnimation(context, R.anim.animaition_translate);
		translateFromAnim = AnimationUtils.loadAnimation(context, R.anim.animaition_translate_from);

		windowManager = (WindowManager)getActivity().getSystemService(getActivity().WINDOW_SERVICE);
		// Width in pixels of the default display; for example, 1080 makes each row image ceil(1080
		// × 0.38) = 411 pixels square.
		screenWidth = windowManager.getDefaultDisplay().getWidth();
		screenHeight = windowManager.getDefaultDisplay().getHeight();
		
		loadingLayout = (RelativeLayout) rootView.findViewById(R.id.loadings);
		LinearLayout toptop = (LinearLayout) rootView.findViewById(R.id.toptop);
		
		progressBar = (CircleProgressView) rootView.findViewById(R.id.circleProgressbar);
		
		quanList = (PullToRefreshHeadGridView) rootView.findViewById(R.id.temaiggv);
		// The list starts hidden; nothing in this method shows it again.
		quanList.setVisibility(View.GONE);
		
		gridView = quanList.getRefreshableView();
		gridView.setNumColumns(1);
		// Not attached to the grid in this method; its items stay null until setItems is called,
		// and getCount and getView need them.
		adapter = new QuanAdapter(context);
		
		ImageButton sort = (ImageButton) rootView.findViewById(R.id.sort);
		
		LayoutInflater minflater = getLayoutInflater(null);
        // Load-more footer; its moredata text and moreloads layout are passed to
        // QuanLoadMoreListener below.
        moreView = minflater.inflate(R.layout.lay1, null, false);
        final TextView moredata = (TextView) moreView.findViewById(R.id.moredata);
        final LinearLayout moreloads = (LinearLayout) moreView.findViewById(R.id.moreloads);
        
		LayoutInflater finflater = getLayoutInflater(null);
        View fview = finflater.inflate(R.layout.tab_option, null, false);
		
		final SortTabsController myTabs = new SortTabsController(context);
		// The controller gets both the root view and the header view, and its listener is
		// QuanSortListener, which holds this fragment.
		myTabs.bindViews(rootView, fview);
		myTabs.setListener(new QuanSortListener(this));

		gridView.addHeaderView(fview); // 添加header
        // Both views are added to the inner grid so they scroll with the rows; the footer is
        // hidden from the start.
        gridView.addFooterView(moreView); // 添加footer 
        moreView.setVisibility(View.GONE);
        sort.setOnClickListener(new QuanCateClickListener(this));
        
        ImageButton carts = (ImageButton) rootView.findViewById(R.id.carts);
  		carts.setOnClickListener(new QuanCartClickListener(this));
  		
		// With sortType 0 the request is GET <web>index.php?g=api&m=quan&sort=default, where <web>
		// is the R.string.web resource; QuanListHandler gets the response.
		AsyncHttpClient client = new AsyncHttpClient();

		RequestParams params = new RequestParams();
		params.put("g", "api");
		params.put("m", "quan");
		params.put("sort", sortKeyFor(sortType));
		
		/* 提交GET请求 */
		client.get(getResources().getString(R.string.web) + "index.php", params, new QuanListHandler(this));
		
		/* 下拉刷新 */
		quanList.setOnRefreshListener(new QuanRefreshListener(this));

		/* 底部滑动触发加载 */
		quanList.setOnLastItemVisibleListener(new QuanLoadMoreListener(this, moredata, moreloads));
		
		quanList.setOnScrollListener(new QuanScrollListener(this, toptop));
		
		/* 点击条目 */		
		quanList.setOnItemClickListener(new QuanItemClickListener(this));
		
		return rootView;
	}
	
	/**
	 * Copies 13 fields of each object, as strings, into one map per item, in array order. A
	 * missing key or a non-object element throws JSONException, which ends the loop and returns
	 * the maps built so far: if the third of five objects lacks "percent", two items come back.
	 * arr must not be null, because the resulting NullPointerException is not caught here.
	 */
	ArrayList<Map<String, String>> parseQuanList(JSONArray arr) {
		ArrayList<Map<String, String>> items = new ArrayList<Map<String, String>>();
		try {
			
			for (int i = 0, len = arr.length(); i < len; i++) {
				JSONObject obj = arr.getJSONObject(i);
				
				Map<String, String> hm = new HashMap<String, String>();
				hm.put("coupon_price", obj.getString("coupon_price").toString());
				hm.put("id", obj.getString("id").toString());
				hm.put("num_iid", obj.getString("num_iid").toString());
				hm.put("pic_url", obj.getString("pic_url").toString());
				hm.put("price", obj.getString("price").toString());
				hm.put("shop_type", obj.getString("shop_type").toString());
				hm.put("times", obj.getString("times").toString());
				hm.put("title", obj.getString("title").toString());
				hm.put("isq", obj.getString("isq").toString());
				hm.put("quan", obj.getString("quan").toString());
				hm.put("Quan_surplus", obj.getString("Quan_surplus").toString());
				hm.put("Quan_receive", obj.getString("Quan_receive").toString());
				hm.put("percent", obj.getString("percent").toString());
				items.add(hm);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return items;
	}


	/**
	 * Sends the same GET as onCreateView, with sort taken from sortKeyFor (for example, 2 sends
	 * sort=price_desc), after showing a cancelable progress dialog. QuanDialogResponseHandler
	 * receives that dialog and its CircleProgressView.
	 */
	void loadSortedPage(int sortCondition) {

		String sort = sortKeyFor(sortCondition);
		final Dialog dialog = new Dialog(getActivity(), R.style.progress_dialog);
		dialog.setContentView(R.layout.program_dialog);
		CircleProgressView progressView = (CircleProgressView) dialog.findViewById(R.id.circleProgressbar);
		dialog.setCancelable(true);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.show();
		

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams thisparams = new RequestParams();
		thisparams.put("g", "api");
		thisparams.put("m", "quan");
		thisparams.put("sort", sort);
		client.get(getResources().getString(R.string.web) + "index.php", thisparams, new QuanDialogResponseHandler(this, dialog, progressView));
	}
	
	// Maps a sort tab index to the API's sort key
	final String sortKeyFor(int sortCondition) {
		String sort;
		// Only 1 to 4 have their own keys; 0, negatives and anything above 4 all give "default".
		switch (sortCondition) {
			case 1 :
				sort = "price";
				break;
			case 2 :
				sort = "price_desc";
				break;
			case 3 :
				sort = "volume";
				break;
			case 4 :
				sort = "rate";
				break;
			default :
				sort = "default";
		}
		return sort;
	}
	
	/**
	 * Renders coupon maps into rows of quan_item_layout_1, reusing row views through ViewHolder
	 * tags.
	 */
	class QuanAdapter extends BaseAdapter {
		private ImageLoadingListener imageListener = new FadeInImageListener();
		ArrayList<Map<String, String>> items;
        private Context context;
        
        /**
         * Stores the caller's list itself, not a copy, and does not call notifyDataSetChanged;
         * appendItems later adds into this same list.
         */
        public void setItems(ArrayList<Map<String, String>> items) {
        	this.items = items;
        }
        
        /**
         * Needs setItems first, because addAll on a null list throws. Unlike setItems, it notifies
         * the grid to redraw.
         */
        public void appendItems(ArrayList<Map<String, String>> items) {
        	this.items.addAll(items);
        	this.notifyDataSetChanged();
        }
        
        public QuanAdapter(Context context) {
            this.context = context;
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
	        ViewHolder mViewHolder;

	            // A null convertView means no recycled row: inflate one and keep its child views
	            // in the tag; a recycled row reads them back.
	            if (convertView == null) {
	            	mViewHolder = new ViewHolder();
	            	
	                convertView = View.inflate(context, R.layout.quan_item_layout_1, null);
	                mViewHolder.imageView = (ImageView) convertView.findViewById(R.id.img);
	                mViewHolder.titleView = (TextView) convertView.findViewById(R.id.title);
	                mViewHolder.quanPriceView = (TextView) convertView.findViewById(R.id.quan_price);
	                mViewHolder.couponPriceView = (TextView) convertView.findViewById(R.id.coupon_price);
	                
	                mViewHolder.barMainLayout = (RelativeLayout) convertView.findViewById(R.id.bar_main);
	                mViewHolder.barView = convertView.findViewById(R.id.bar);
	                mViewHolder.barTextView = (TextView) convertView.findViewById(R.id.bar_bar);
	                
	                mViewHolder.shopTypeIcon = (IconTextView) convertView.findViewById(R.id.types);
	                
	                mViewHolder.percentView = (TextView) convertView.findViewById(R.id.percent);
	                
	                convertView.setTag(mViewHolder);
	            } else {
	                mViewHolder = (ViewHolder) convertView.getTag();
	            }
	            
	            // Prices get the yen sign U+00A5: the coupon price with a space after it, the quan
	            // value without, e.g. "¥ 19.9" and "¥5".
	            String strCouponPrice = "\u00A5" + " " + items.get(position).get("coupon_price").toString();
				mViewHolder.couponPriceView.setText(strCouponPrice);
				
				mViewHolder.quanPriceView.setText("\u00A5" + items.get(position).get("quan").toString());
				
				// shop_type "B" selects icon fe-spin2; any other value selects fe-spin1.
				if (items.get(position).get("shop_type").equals("B")) {
					mViewHolder.shopTypeIcon.setText("{fe-spin2}");
				} else {
					mViewHolder.shopTypeIcon.setText("{fe-spin1}");
				}
				mViewHolder.percentView.setText("领券立减" + items.get(position).get("percent").toString() + "%");

				mViewHolder.titleView.setText("\u3000   " + items.get(position).get("title").toString());
				
	            imageLoader.displayImage(items.get(position).get("pic_url").toString(), mViewHolder.imageView, displayOptions , imageListener);
	            
	            ViewGroup.LayoutParams imageParams = mViewHolder.imageView.getLayoutParams();
	            imageParams.width = (int) Math.ceil(screenWidth * 0.38);
	            imageParams.height = (int) Math.ceil(screenWidth * 0.38);
	            mViewHolder.imageView.setLayoutParams(imageParams);
	            
				ViewGroup.LayoutParams barlp = mViewHolder.barMainLayout.getLayoutParams();
				// The bar is 28% of screen width and 16% of that tall: at 1080 pixels, ceil(302.4)
				// = 303 wide and ceil(48.48) = 49 high.
				int barw = (int) Math.ceil(screenWidth * 0.28);
				barlp.width = barw;
				barlp.height = (int) Math.ceil(barw * 0.16);
				mViewHolder.barMainLayout.setLayoutParams(barlp);
				
				ViewGroup.LayoutParams barViewParams = mViewHolder.barView.getLayoutParams();
				// Both counts must be numeric text; otherwise parseFloat throws
				// NumberFormatException out of getView.
				float received = Float.parseFloat(items.get(position).get("Quan_receive").toString());
				float surplus = Float.parseFloat(items.get(position).get("Quan_surplus").toString());
				// At most the whole bar: more received than the remaining count, or none remaining, is 100%.
				float rate = Math.min(1f, received/surplus);
				// Fill width truncates: received 30 and surplus 120 give rate 0.25, (int)(303 ×
				// 0.25) = 75 of 303 pixels, and the label 25%. With both counts 0 the ratio is
				// NaN, which casts to 0, so the fill is empty and the label reads 0%.
				barViewParams.width = (int) (barw * rate);
				mViewHolder.barView.setLayoutParams(barViewParams);
				mViewHolder.barTextView.setText((int)Math.ceil(rate * 100) + "%");

				
	            return convertView;

		}
        
        public class ViewHolder {          
            private LinearLayout headerLayout;
            private ImageView badgeView;
            private ImageView imageView;
            private TextView titleView;
            private TextView discountView;
            private TextView originalPriceView;
            private TextView couponPriceView;
            private TextView quanPriceView;
            private LinearLayout footerLayout;
            private View contentView;
            private ImageView cornerView;
            private RelativeLayout barMainLayout;
            private View barView;
            private TextView barTextView;
            private IconTextView shopTypeIcon;
            private TextView percentView;
        }
		
	}
	
	/**
	 * Fades an image in over 1000 ms the first time its URI finishes loading with a non-null
	 * bitmap; later loads of that URI show without the fade.
	 */
	private static class FadeInImageListener extends SimpleImageLoadingListener {

		/**
		 * Static, so every listener instance in the process shares it; it only grows, and contains
		 * scans it linearly on each completed load.
		 */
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
	
}
