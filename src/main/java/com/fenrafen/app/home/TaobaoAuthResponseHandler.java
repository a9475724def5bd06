/*
 * Handles the server's answer to the Taobao login posted by TaobaoLoginCallback. On any status
 * other than "0", it writes the "data" user fields into the "user" preferences, saves the
 * activity's cookies through CookieHelper, shows the server message, closes the progress dialog
 * and finishes the login screen.
 */
package com.fenrafen.app.home;

import android.content.SharedPreferences;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.fenrafen.app.util.CookieHelper;

import org.json.JSONException;
import org.json.JSONObject;

class TaobaoAuthResponseHandler extends AsyncHttpResponseHandler {
    final TaobaoLoginCallback callback;

    TaobaoAuthResponseHandler(TaobaoLoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(String response) {
        super.onSuccess(response);

        try {
            JSONObject object = new JSONObject(response);
            // Status "0" means failure; the progress dialog closes and the server message is shown.
            if (object.getString("status").toString().equals("0")) {
                callback.activity.progressDialog.dismiss();
                Toast.makeText(callback.activity,
                        object.getString("msg").toString(), Toast.LENGTH_SHORT)
                        .show();
            } else {
                JSONObject user = object.getJSONObject("data");
                SharedPreferences preferences = callback.activity
                        .getSharedPreferences("user", 0);
                SharedPreferences.Editor editor = preferences.edit();
                // The same six keys as the password login are written; a missing field throws
                // before commit, so nothing is stored.
                editor.putString("userid", user.getString("id").toString());
                editor.putString("score", user.getString("score").toString());
                editor.putString("email", user.getString("email").toString());
                editor.putString("money", user.getString("money").toString());
                editor.putString("mobile", user.getString("mobile").toString());
                editor.putString("name", user.getString("username").toString());
                editor.commit();
                CookieHelper.setCookies(callback.activity.getCookies(), callback.activity);
                Toast.makeText(callback.activity,
                        object.getString("msg").toString(), Toast.LENGTH_SHORT)
                        .show();
                callback.activity.progressDialog.dismiss();
                callback.activity.finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Bad JSON, or a missing user field, takes the onFailure path, which shows no toast.
            onFailure(e, response);
        }
    }

    @Override
    public void onFailure(Throwable error, String content) {
        super.onFailure(error, content);
        // No usable answer: the progress dialog closes, so login can be tried again.
        callback.activity.progressDialog.dismiss();
    }
}
