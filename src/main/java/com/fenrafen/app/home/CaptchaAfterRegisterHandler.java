/*
 * Loads a replacement captcha after a refused registration. It decodes the response bytes into a
 * bitmap, puts it in the submit listener's captcha view and replays that listener's fade
 * animation.
 */
package com.fenrafen.app.home;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

class CaptchaAfterRegisterHandler extends AsyncHttpResponseHandler {

	final RegisterResponseHandler registerResponse;

	CaptchaAfterRegisterHandler(RegisterResponseHandler registerResponse) {
		this.registerResponse = registerResponse;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
		super.onSuccess(statusCode, headers, binaryData);

		Bitmap bitmap = BitmapFactory.decodeByteArray(binaryData, 0, binaryData.length);
		registerResponse.registerClick.captchaView.setImageBitmap(bitmap);

		// Clearing the view and cancelling the animation first stops any fade still running from
		// an earlier load, so startNow replays it from the start.
		registerResponse.registerClick.captchaView.clearAnimation();
		registerResponse.registerClick.fadeAnimation.cancel();

		registerResponse.registerClick.captchaView.setAnimation(registerResponse.registerClick.fadeAnimation);
		registerResponse.registerClick.fadeAnimation.startNow();

	}
}
