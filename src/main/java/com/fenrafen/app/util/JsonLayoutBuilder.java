/*
 * Builds a view tree from a JSON array inside a white vertical root layout. An object whose
 * "layout" is "LinearLayout" becomes a weighted container filled from its "sub" array. An
 * "ImageView" is sized as a fraction of the screen width with a w:h aspect ratio and loaded
 * through the supplied image loader. A non-empty "click" attaches a JsonLayoutClickListener, which
 * reads this builder's context.
 */
package com.fenrafen.app.util;

import android.content.Context;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenrafen.app.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonLayoutBuilder {
	Context context; 
	ImageLoader imageLoader;
	DisplayImageOptions displayOptions;
	ImageLoadingListener imageListener;
	WindowManager windowManager;
	int screenWidth, screenHeight;
	
	public JsonLayoutBuilder(Context context, ImageLoader imageLoader, DisplayImageOptions displayOptions, ImageLoadingListener imageListener, WindowManager windowManager) {
		this.context = context;
		this.imageLoader = imageLoader;
		this.displayOptions = displayOptions;
		this.imageListener = imageListener;
		this.windowManager = windowManager;
		
		// Read once here, so a later rotation does not change the sizes of images built
		// afterwards.
		this.screenWidth = this.windowManager.getDefaultDisplay().getWidth();
		this.screenHeight = this.windowManager.getDefaultDisplay().getHeight();
	}

	public LinearLayout buildLayout(JSONArray jsonArray) throws JSONException {
		
		LinearLayout rootLayout = new LinearLayout(this.context);
		rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setBackgroundColor(this.context.getResources().getColor(R.color.white));
		
		// A JSONException is printed and the partly filled root is still returned.
		try { 
			addChildren(jsonArray, rootLayout); 
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return rootLayout;
	}
	
	private void addChildren(JSONArray jsonArray, LinearLayout rootLayout) throws JSONException {
		
		int len = jsonArray.length();
		
		for (int i = 0; i < len; i++) {
			JSONObject child = jsonArray.getJSONObject(i);
			
			// A "layout" value other than these two is skipped. A missing "layout" key throws and
			// ends the loop at this level.
			if (child.getString("layout").toString().equals("LinearLayout")) {
				LinearLayout childLayout = createLinearLayout(child);
				// The container is attached before it is filled, so a failure inside "sub" leaves
				// a partly filled child while its siblings continue.
				rootLayout.addView(childLayout);
			
				try {
					this.addChildren(child.getJSONArray("sub"), childLayout);
				} catch (JSONException e) { 
					e.printStackTrace();
				}
				
			} else if (child.getString("layout").toString().equals("ImageView")) {
				ImageView image = createImageView(child);
				rootLayout.addView(image);
			}
		}
	}
	
	private LinearLayout createLinearLayout(JSONObject params) throws JSONException {
		LinearLayout layout = new LinearLayout(this.context);
		// Width fills the parent and height wraps content; the weight is parsed from the "weight"
		// string.
		layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, Float.parseFloat(params.getString("weight").toString())));
		// Any value other than "HORIZONTAL" gives a vertical layout.
		if (params.getString("orientation").toString().equals("HORIZONTAL")) {
			layout.setOrientation(LinearLayout.HORIZONTAL);
		} else {
			layout.setOrientation(LinearLayout.VERTICAL);
		}
		
		return layout;
	}
	
	private ImageView createImageView(JSONObject params) throws JSONException {
		ImageView image = new ImageView(this.context);
		
		// w and h are parsed as ints and stored as floats so the ratio divides in floating point.
		float w = Integer.parseInt(params.getString("w").toString());
		float h = Integer.parseInt(params.getString("h").toString());
		
		int realWidth = (int) Math.ceil(Float.parseFloat(params.getString("screen").toString()) * this.screenWidth);
		// With screen=0.5 on a 1080 px display and w=750, h=300: realWidth is 540 and realHeight
		// is ceil(540/750×300) = 216.
		int realHeight = (int) Math.ceil(realWidth / w * h);
		
		image.setLayoutParams(new LinearLayout.LayoutParams(realWidth, realHeight, Float.parseFloat(params.getString("weight").toString())));
		// FIT_XY stretches the image to exactly the computed box.
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		
		this.imageLoader.displayImage(params.getString("src").toString(), image, this.displayOptions, this.imageListener);
		
		// The "click" key must be present; an empty string means no listener.
		if (!params.getString("click").toString().equals("")) {
			image.setOnClickListener(new JsonLayoutClickListener(this, params));
		}
		
		return image;
	}
	
	private static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 10 dp at density 3 gives 30.
        return (int) (dp * density + 0.5F);
    }

	
	/**
	 * Reverse of dpToPx with the same rounding: 30 px at density 3 gives 10 dp.
	 */
	private static int pxToDp(Context context, float px) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (px / density + 0.5F);
    }
}
