/*
 * Shows a downloaded captcha image with a fade-in, then passes the activity's current cookies to
 * CookieHelper.
 */
package com.fenrafen.app.home;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.fenrafen.app.util.CookieHelper;

import org.apache.http.Header;

class CaptchaImageHandler extends AsyncHttpResponseHandler {

	final AlphaAnimation fadeAnimation;
	final RegActivity activity;
	final ImageView img;

	CaptchaImageHandler(RegActivity activity, ImageView img, AlphaAnimation anim) {
		this.activity = activity;
		this.img = img;
		this.fadeAnimation = anim;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
		super.onSuccess(statusCode, headers, binaryData);

		Bitmap bitmap = BitmapFactory.decodeByteArray(binaryData, 0, binaryData.length);
		img.setImageBitmap(bitmap);

		// The view is reset and the running fade is cancelled before startNow, so a quick second
		// load restarts the fade instead of joining it partway.
		img.clearAnimation();
		fadeAnimation.cancel();

		img.setAnimation(fadeAnimation);
		fadeAnimation.startNow();

		// This runs only inside onSuccess, so a failed download leaves the saved cookies as they
		// were.
		CookieHelper.setCookies(activity.getCookies(), activity);
	}
}
