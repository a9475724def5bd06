/*
 * Shows one category's subcategories as an image grid. onCreate configures the process-wide
 * Universal Image Loader singleton and the display options. onCreateView parses a JSON array
 * string from the fragment arguments through parseCategories into name/id/cateimg maps and gives
 * them to CateAdapter. Each row's cateimg URL is loaded with FadeInImageListener, which fades an
 * image in only the first time its URI finishes loading. Item clicks go to
 * RightCateItemClickListener, which is given this fragment.
 */
package com.fenrafen.app.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrafen.app.R;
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

public class RightCateActivity extends Fragment {

	private Context context;
	CateAdapter adapter;
	String categoryName;
	public static final String TAG = "RightCateActivity";

	ImageLoader imageLoader;
	DisplayImageOptions displayOptions;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity().getApplicationContext();

		ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(context);
		ImageLoader.getInstance().init(config);

		File cacheDir = StorageUtils.getOwnCacheDirectory(context,
				"imageloader/Cache");
		// Loader settings: at most 480x800 kept in memory, three low-priority threads, a
		// 2097152-byte (2 MB) frequency-limited memory cache keeping one size per image, MD5-named
		// files under the app's own imageloader/Cache directory, newest requests first (LIFO), and
		// 5 s connect / 30 s read timeouts.
		config = new ImageLoaderConfiguration.Builder(context)
				.memoryCacheExtraOptions(480, 800)
				// 线程池内加载的数量
				.threadPoolSize(3).threadPriority(3).denyCacheImageMultipleSizesInMemory().memoryCache(new UsingFreqLimitedMemoryCache(2097152))
				.memoryCacheSize(2097152).diskCacheSize(52428800).diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).diskCacheFileCount(100)
				.diskCache(new UnlimitedDiskCache(cacheDir))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000))
				// connectTimeout (5 s), readTimeout (30 s)超时时间
				.writeDebugLogs().build();
		ImageLoader.getInstance().init(config);
		imageLoader = ImageLoader.getInstance();

		// Sets a placeholder while loading and a failure image for empty URIs and errors, caches
		// in memory and on disk, applies EXIF rotation, and decodes as RGB_565 at 2 bytes per
		// pixel instead of 4.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.image_indicator).showImageForEmptyUri(R.drawable.image_fail)
				.showImageOnFail(R.drawable.image_fail).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater
				.inflate(R.layout.activity_rightcate, null);

		// 右侧列表
		GridView gridView = (GridView) rootView.findViewById(R.id.cate_grid);

		Bundle bundle = this.getArguments();
		String rightList = bundle.getString("RightCateActivity");// 右侧分类列表

		categoryName = bundle.getString("name");
		JSONArray categoriesArray = null;
		// If the string is not a JSON array, the exception is printed and the grid gets no
		// adapter, so it stays empty; the click listener is still attached.
		try {
			categoriesArray = new JSONArray(rightList);
			adapter = new CateAdapter(context);
			ArrayList<Map<String, String>> list = parseCategories(categoriesArray);
			// The data is set before setAdapter because getCount reads the list as soon as the
			// grid asks for rows.
			adapter.setData(list);
			gridView.setAdapter(adapter);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		gridView.setOnItemClickListener(new RightCateItemClickListener(this));
		return rootView;
	}

	/**
	 * Stops at the first element that is not an object or lacks name, id or cateimg, and returns
	 * the maps built so far. For three elements whose second lacks cateimg, only the first is
	 * returned. An empty array gives an empty list.
	 */
	private ArrayList<Map<String, String>> parseCategories(JSONArray jsonArray) {
		ArrayList<Map<String, String>> categories = new ArrayList<Map<String, String>>();
		try {
			int length = jsonArray.length();
			for (int i = 0; i < length; i++) {
				JSONObject json = jsonArray.getJSONObject(i);
				Map<String, String> map = new HashMap<String, String>();
				map.put("name", json.getString("name").toString());
				map.put("id", json.getString("id").toString());
				map.put("cateimg", json.getString("cateimg").toString());
				categories.add(map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return categories;
	}

	/**
	 * Adapter over the parsed maps. Positions double as item IDs, and binding uses the fragment's
	 * imageLoader and displayOptions, which are set in onCreate.
	 */
	class CateAdapter extends BaseAdapter {

		public class ViewHolder {
			private ImageView image;
			private TextView name;
		}

		private ImageLoadingListener listener = new FadeInImageListener();
		private ArrayList<Map<String, String>> data;
		private Context context;

		public CateAdapter(Context context) {
			this.context = context;
		}

		public void setData(ArrayList<Map<String, String>> categories) {
			this.data = categories;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated once and its two views are cached in a ViewHolder tag.
			// Recycled rows reuse the tag and skip findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(this.context,
						R.layout.cate_subclass, null);
				holder.image = (ImageView) convertView.findViewById(R.id.img);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String url = data.get(position).get("cateimg").toString();
			imageLoader.displayImage(url, holder.image, displayOptions, listener);
			holder.name.setText(data.get(position).get("name").toString());
			return convertView;
		}
	}

	/**
	 * Fades an image in over 1000 ms the first time its URI completes. Later completions, such as
	 * a recycled row scrolled back, show it at once. The static synchronized list is shared by all
	 * instances and gains one entry per distinct URI.
	 */
	private static class FadeInImageListener extends SimpleImageLoadingListener {
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			super.onLoadingComplete(imageUri, view, loadedImage);
			// A null bitmap is neither animated nor recorded, so a later successful load of that
			// URI still fades in.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 1000);// 动画执行的时间,毫秒
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
