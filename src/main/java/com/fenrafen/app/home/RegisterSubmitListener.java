/*
 * Starts a registration when the submit button is clicked. It shows the activity's loading view
 * with the tip animation, posts the trimmed username, password, repeated password and captcha to
 * the register endpoint, and leaves the outcome to RegisterResponseHandler. The captcha view and
 * fade animation are not used here. The handler chain reads them through this listener when a
 * refused registration loads a new captcha.
 */
package com.fenrafen.app.home;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.fenrafen.app.R;
import com.fenrafen.app.plug.HttpClientHolder;

class RegisterSubmitListener implements View.OnClickListener {
    
    final RegActivity activity;
    final ImageView captchaView;
    final AlphaAnimation fadeAnimation;
    
    RegisterSubmitListener(RegActivity activity, ImageView captchaView, AlphaAnimation fadeAnimation) {
        this.activity = activity;
        this.captchaView = captchaView;
        this.fadeAnimation = fadeAnimation;
    }
    
    @Override
    public void onClick(View v) {
        activity.skuLoadingView.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.tip);
        LinearInterpolator lin = new LinearInterpolator();
        // A linear interpolator keeps the animation at constant speed, with no easing at the start
        // or end of each cycle.
        animation.setInterpolator(lin);
        activity.skuLoadingView.setAnimation(animation);
        
        AsyncHttpClient client = new HttpClientHolder(activity).getClient();
        // The persistent cookie store sends the saved cookies, the same store the captcha requests
        // use.
        client.setCookieStore(new PersistentCookieStore(activity));
        RequestParams params = new RequestParams();
        // Each value is trimmed, so " abc " is sent as "abc"; no empty check is done before
        // posting.
        params.put("username", activity.usernameInput.getText().toString().trim());
        params.put("password", activity.passwordInput.getText().toString().trim());
        params.put("repassword", activity.repasswordInput.getText().toString().trim());
        params.put("captcha", activity.captchaInput.getText().toString().trim());
        client.post(activity.getResources().getString(R.string.web) + "index.php?g=api&m=user&a=register",
                params, new RegisterResponseHandler(this));
    }
}
