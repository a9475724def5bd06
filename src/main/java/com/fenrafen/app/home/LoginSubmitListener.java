/*
 * On a click of the login button, shows the loading view with its animation, reads the trimmed
 * account and password into the activity, and posts them as username and password to the login
 * endpoint under the web root. The client comes from HttpClientHolder and has the activity's
 * cookie store applied before the request. The answer goes to LoginResponseHandler.
 */
package com.fenrafen.app.home;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.fenrafen.app.R;
import com.fenrafen.app.plug.HttpClientHolder;

class LoginSubmitListener implements View.OnClickListener {
    final LoginActivity activity;
    final EditText accountField;
    final EditText passwordField;

    LoginSubmitListener(LoginActivity activity, EditText accountField,
            EditText passwordField) {
        this.activity = activity;
        this.accountField = accountField;
        this.passwordField = passwordField;
    }

    @Override
    public void onClick(View v) {
        activity.loadingView.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(
                activity.getApplicationContext(), R.anim.tip);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        // A linear interpolator keeps the animation's speed constant rather than easing in and
        // out.
        animation.setInterpolator(linearInterpolator);
        activity.loadingView.setAnimation(animation);
        activity.savedUsername = accountField.getText().toString().trim();
        activity.savedPassword = passwordField.getText().toString().trim();

        HttpClientHolder httpClientHolder = new HttpClientHolder(activity);
        AsyncHttpClient client = httpClientHolder.getClient();
        // The store is applied before post, so it is in place for this request and its answer.
        activity.applyCookieStore(client);
        RequestParams params = new RequestParams();
        params.put("username", activity.savedUsername);
        params.put("password", activity.savedPassword);
        client.post(activity.getResources().getString(R.string.web)
                + "index.php?g=api&m=user&a=login", params,
                new LoginResponseHandler(this));
    }
}
