/*
 * On a click, requests a fresh captcha image from the server's captcha endpoint.
 * CaptchaRefreshResponseHandler then shows it, reaching img and fadeAnimation through this
 * listener's fields, so both must be set before any click.
 */
package com.fenrafen.app.home;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.fenrafen.app.R;
import com.fenrafen.app.plug.HttpClientHolder;

class CaptchaRefreshListener implements View.OnClickListener {
    
    final AlphaAnimation fadeAnimation;
    final ImageView img;
    final RegActivity activity;
    
    CaptchaRefreshListener(RegActivity activity, ImageView img, AlphaAnimation anim) {
        this.activity = activity;
        this.img = img;
        this.fadeAnimation = anim;
    }
    
    @Override
    public void onClick(View v) {
        
        AsyncHttpClient client = new HttpClientHolder(activity).getClient();
        // The persistent cookie store makes this request send the saved cookies, the same store
        // that the registration request uses.
        client.setCookieStore(new PersistentCookieStore(activity));
        
        // The current time in milliseconds is appended as the a parameter, so each refresh uses a
        // different URL.
        client.post(activity.getResources().getString(R.string.web) + "index.php?g=api&m=captcha&a="
                + System.currentTimeMillis(), new CaptchaRefreshResponseHandler(this));
    }
    
}
