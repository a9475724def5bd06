/*
 * Handles the server's answer to the password login sent by LoginSubmitListener. The loading view
 * stops first. A "status" of "0" shows the server's "msg" as a toast and keeps the screen open.
 * Any other status stores the user fields in the "user" preferences, saves the activity's cookies
 * through CookieHelper, shows the message and finishes the login screen.
 */
package com.fenrafen.app.home;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.fenrafen.app.util.CookieHelper;

import org.json.JSONException;
import org.json.JSONObject;

class LoginResponseHandler extends AsyncHttpResponseHandler {
    final LoginSubmitListener submitListener;

    LoginResponseHandler(LoginSubmitListener submitListener) {
        this.submitListener = submitListener;
    }

    @Override
    public void onSuccess(String response) {
        super.onSuccess(response);
        // The loading view is stopped before parsing, so it ends whatever the body holds.
        submitListener.activity.loadingView.clearAnimation();
        submitListener.activity.loadingView.setVisibility(View.GONE);

        try {
            JSONObject object = new JSONObject(response);
            if (object.getString("status").toString().equals("0")) {
                Toast.makeText(submitListener.activity,
                        object.getString("msg").toString(), Toast.LENGTH_SHORT)
                        .show();
            } else {
                JSONObject user = object.getJSONObject("data");
                SharedPreferences preferences = submitListener.activity
                        .getSharedPreferences("user", 0);
                SharedPreferences.Editor editor = preferences.edit();
                // Each key must be present in "data"; a missing one throws JSONException before
                // commit, so nothing is stored and the screen stays open.
                editor.putString("userid", user.getString("id").toString());
                editor.putString("score", user.getString("score").toString());
                editor.putString("email", user.getString("email").toString());
                editor.putString("money", user.getString("money").toString());
                editor.putString("mobile", user.getString("mobile").toString());
                editor.putString("name", user.getString("username").toString());
                editor.commit();
                // Cookies are saved only after the profile commit succeeds, so the stored profile
                // and the saved cookies come from the same login.
                CookieHelper.setCookies(submitListener.activity.getCookies(), submitListener.activity);
                Toast.makeText(submitListener.activity,
                        object.getString("msg").toString(), Toast.LENGTH_SHORT)
                        .show();
                submitListener.activity.finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            submitListener.activity.loadingView.clearAnimation();
            submitListener.activity.loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFailure(Throwable error, String content) {
        super.onFailure(error, content);
        // No answer: the loading view stops and the user is told to try again.
        submitListener.activity.loadingView.clearAnimation();
        submitListener.activity.loadingView.setVisibility(View.GONE);
        Toast.makeText(submitListener.activity, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
    }
}
