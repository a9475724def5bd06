/*
 * An endlessly looping image banner built on Gallery. configure stores the images and indicator
 * views, sets up ImageLoader and display options, and builds one ImageView per image. It installs
 * an adapter that reports Integer.MAX_VALUE items for two or more images and maps each position to
 * an image by remainder, then draws the indicator dots, selects a middle position and starts a
 * Timer for auto-play. A touch pauses the Timer until the finger lifts, a fling moves exactly one
 * image, and each selection recolours the dots and sets the index that clicks report. configure
 * must run before any touch, since touch handling reads the image list.
 */
package com.fenrafen.app.plug;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrafen.app.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * 自动轮播的图片Gallery
 */
public class MyPagerGalleryView extends Gallery implements
		View.OnTouchListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

	private Context context;
	private ArrayList<Map<String, String>> imageData;
	private int[] imageResIds;
	private List<ImageView> imageViews;
	private int currentPosition = 0;// 当前图片位置
	private int lastPosition = 0;// 上一张图片位置
	private LinearLayout indicatorContainer;// 指示器容器LinearLayout
	private int indicatorSelectedRes;
	private int indicatorNormalRes;
	private TextView indicatorText;// 指示器文本

	@SuppressLint("HandlerLeak")
	Handler handler = new PagerScrollHandler(this);
	/**
	 * Non-null only while auto-play is scheduled; stopAutoPlay sets it to null because a cancelled
	 * Timer cannot be scheduled again.
	 */
	private Timer timer;
	private int autoPlayInterval;// 自动滚动间隔时间
	/** 图片资源加载器 */
	ImageLoader	imageLoader;
	/** 图片资源展示参数配置 */
	DisplayImageOptions displayOptions;
	private String[] texts;

	public MyPagerGalleryView(Context context) {
		super(context);
	}

	public MyPagerGalleryView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyPagerGalleryView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 初始化图片、指示器并开始自动播放
	 * 
	 * @param imageData
	 *            图片资源链接
	 * @param imageResIds
	 *            图片资源ID集合
	 * @param autoPlayInterval
	 *            自动播放间隔时间 0则不自动播放
	 * @param indicatorContainer
	 *            指示器容器
	 * @param indicatorNormalRes
	 *            指示器样式
	 */
	public void configure(Context context,
			ArrayList<Map<String, String>> imageData, int[] imageResIds,
			int autoPlayInterval, LinearLayout indicatorContainer,
			int indicatorSelectedRes, int indicatorNormalRes,
			TextView indicatorText, String[] texts) {

		// Pass either imageData (each map's "img" URL) or imageResIds; imageResIds is used only
		// when imageData is null.
		this.context = context;

		this.imageData = imageData;
		this.imageResIds = imageResIds;
		this.autoPlayInterval = autoPlayInterval;
		this.indicatorContainer = indicatorContainer;
		this.indicatorSelectedRes = indicatorSelectedRes;
		this.indicatorNormalRes = indicatorNormalRes;
		this.indicatorText = indicatorText;
		this.texts = texts;
		
		// 针对ImageLoader的配置
		
		ImageLoaderConfiguration tempConfig = ImageLoaderConfiguration
				.createDefault(context);
		ImageLoader.getInstance().init(tempConfig);
		// 创建保存路径
		File cacheDir = StorageUtils.getOwnCacheDirectory(context,
				"imageloader/Cache");
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.memoryCacheExtraOptions(480, 800)
				.threadPoolSize(3)
				.threadPriority(3).denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024).diskCacheSize(50 * 1024 * 1024)
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.diskCacheFileCount(100).diskCache(new UnlimitedDiskCache(cacheDir))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(new BaseImageDownloader(context, 5000, 30000))
				.writeDebugLogs().build();
		ImageLoader.getInstance().init(config);
		imageLoader = ImageLoader.getInstance();
		// 创建显示配置参数;
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.image_indicator)
				.showImageForEmptyUri(R.drawable.image_fail).showImageOnFail(R.drawable.image_fail)
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true)
				// 设置图片解码格式
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();// 构建显示配置参数

		// 为页面添加图片资源
		createImageViews();
		// 使用ImageAdapter适配器填充数据
		setAdapter(new GalleryAdapter());
		// 设置监听事件
		setOnItemClickListener(this);
		setOnTouchListener(this);
		setOnItemSelectedListener(this);
		setSoundEffectsEnabled(false);// 去掉点击声音
		setAnimationDuration(700);// 动画间隔
		setUnselectedAlpha(1.0f);// 未选中相册的透明度
		setSpacing(0);// Gallery之间间隙
		// Starts at a middle multiple of the image count so position % count is 0: 3 images give
		// (2147483647 / 2 / 3) * 3 = 1073741823, image 0. One image gives selection 0; none, no selection.
		// 生成滚动指示器 (before the selection, whose listener marks the dots)
		updateIndicators();
		if (imageViews.size() > 0)
			setSelection((getCount() / 2 / imageViews.size()) * imageViews.size());// 默认从中间某个位置开始
		// 设置焦点
		setFocusableInTouchMode(true);
		// 开始自动播放
		startAutoPlay();
	}

	/**
	 * 创建所有页面
	 */
	private void createImageViews() {
		imageViews = new ArrayList<ImageView>();
		// URL images are requested from the ImageLoader here and fill their ImageView later;
		// resource images are set at once.
		int length = (null != imageData) ? imageData.size()
				: imageResIds.length;
		for (int i = 0; i < length; i++) {
			// 页面容器
			ImageView iv = new ImageView(context);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);// 填充
			iv.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			if (null == imageData) {
				iv.setImageResource(imageResIds[i]);
			} else {
				imageLoader.displayImage(imageData.get(i).get("img"), iv, displayOptions);
			}
			imageViews.add(iv);
		}
	}

	/**
	 * 根据图片数量生成指示器
	 */
	private void updateIndicators() {
		// With fewer than two images there are no dots, and the container's height is set to 0,
		// which collapses it.
		if (indicatorContainer != null && imageViews.size() < 2) {
			indicatorContainer.removeAllViews();
			indicatorContainer.getLayoutParams().height = 0;
		} else if (indicatorContainer != null) {
			int indicatorWidth = 0;
			int margin = 0;
			indicatorContainer.removeAllViews();
			// Sizes come from the container's layout-param height, so the container needs a fixed
			// pixel height: 20 px gives 14 px dots with 4 px margins on each side.
			indicatorWidth = (int) (indicatorContainer.getLayoutParams().height * 0.7);
			margin = (int) (indicatorContainer.getLayoutParams().height * 0.2);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(indicatorWidth,
					indicatorWidth);
			layoutParams.setMargins(margin, 0, margin, 0);
			for (int i = 0; i < imageViews.size(); i++) {
				View indicator = new View(context);
				indicator.setLayoutParams(layoutParams);
				indicator.setBackgroundResource(indicatorNormalRes);
				indicatorContainer.addView(indicator);
			}
			// The first dot starts selected, matching lastPosition 0 and the starting selection of
			// image 0.
			indicatorContainer.getChildAt(0).setBackgroundResource(
					indicatorSelectedRes);
		}
	}

	class GalleryAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Integer.MAX_VALUE items let the user scroll in either direction almost without
			// limit; with zero or one image the real count is used, so a single image does not
			// scroll.
			return (imageViews.size() < 2) ? imageViews.size() : Integer.MAX_VALUE;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The same prebuilt view is returned for every position that maps to an image, and
			// convertView is ignored: with 3 images, position 1073741824 shows image 1.
			return imageViews.get(position % imageViews.size());
		}
	}

	/*
	 * 监听事件
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// 向左滑动
		onKeyDown(isLeftSwipe(e1, e2) ? KeyEvent.KEYCODE_DPAD_LEFT
				: KeyEvent.KEYCODE_DPAD_RIGHT, null);
		return true;
	}

	/**
	 * 是否是向左滑动
	 */
	private boolean isLeftSwipe(MotionEvent e1, MotionEvent e2) {
		return e2.getX() > e1.getX() + 50;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	// 触控事件
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Any action other than up or cancel pauses auto-play while the finger is down; returning
		// false lets the Gallery still handle the touch.
		if (MotionEvent.ACTION_UP != event.getAction() && MotionEvent.ACTION_CANCEL != event.getAction()) {
			stopAutoPlay();
		} else {
			startAutoPlay();
		}
		return false;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// 获取当前图片下标即染色指示器
		currentPosition = position % imageViews.size();
		// 设置多个指示器，页面数量超过1才显示指示器 即当前图片位置改变指示器效果改变
		if (indicatorContainer != null && imageViews.size() > 1) {
			// lastPosition holds the previously marked dot, so only two dots are repainted per
			// change; indicatorText must be non-null whenever the dots are shown, and it displays
			// the 0-based index.
			indicatorContainer.getChildAt(lastPosition).setBackgroundResource(
					indicatorNormalRes);
			indicatorContainer.getChildAt(currentPosition)
					.setBackgroundResource(indicatorSelectedRes);
			indicatorText.setText(""
					+ currentPosition);
			lastPosition = currentPosition;

		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	public interface BannerClickListener {
		void onPageClick(int pageIndex);
	}

	/**
	 * 页面点击监听
	 */
	private BannerClickListener itemClickListener;

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Reports the image index from the last selection, not the adapter position.
		if (itemClickListener != null)
			itemClickListener.onPageClick(currentPosition);
	}

	public void setMyOnItemClickListener(BannerClickListener l) {
		itemClickListener = l;
	}

	/**
	 * 关闭自动滚动
	 */
	public void stopAutoPlay() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * 开启自动滚动
	 */
	public void startAutoPlay() {
		// Starts only when no Timer is running, there are at least two images and the interval is
		// positive, so repeated calls from touch-up do not stack Timers. The task first runs one
		// interval after scheduling and then every interval, on the Timer's own thread.
		if (timer == null && imageViews.size() > 1 && autoPlayInterval > 0) {
			timer = new Timer();
			timer.schedule(new PagerAutoScrollTask(this), autoPlayInterval,
					autoPlayInterval);
		}
	}
}
