/*
 * Completes a captcha refresh by decoding the returned bytes into a bitmap and showing it in the
 * refresh listener's image view, then restarting the listener's fade animation.
 */
package com.fenrafen.app.home;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

class CaptchaRefreshResponseHandler extends AsyncHttpResponseHandler {

	final CaptchaRefreshListener captchaClick;
	
	CaptchaRefreshResponseHandler(CaptchaRefreshListener captchaClick) {
		this.captchaClick = captchaClick;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
		super.onSuccess(statusCode, headers, binaryData);

		Bitmap bitmap = BitmapFactory.decodeByteArray(binaryData, 0, binaryData.length);
		captchaClick.img.setImageBitmap(bitmap);

		// Clearing and cancelling before startNow means a repeated tap restarts the fade from its
		// beginning.
		captchaClick.img.clearAnimation();
		captchaClick.fadeAnimation.cancel();

		captchaClick.img.setAnimation(captchaClick.fadeAnimation);
		captchaClick.fadeAnimation.startNow();
	}
}
