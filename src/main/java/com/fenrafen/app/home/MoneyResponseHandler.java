/*
 * Fills the MoneyActivity screen from the server's user answer. The info layout is shown and the
 * loading layout hidden. On success, "money" goes into two text views, and "score" plus a suffix
 * goes into a third. A "status" of "0" instead clears the "user" preferences.
 */
package com.fenrafen.app.home;

import android.content.SharedPreferences;
import android.view.View;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

class MoneyResponseHandler extends AsyncHttpResponseHandler {
    final MoneyActivity activity;

    MoneyResponseHandler(MoneyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String response) {
        super.onSuccess(response);
        // These steps run before parsing, so a bad body still shows the info layout, with its
        // texts left unchanged.
        activity.scoreInfoLayout.setVisibility(View.VISIBLE);
        activity.loadingLayout.setVisibility(View.GONE);

        try {
            JSONObject object = new JSONObject(response);

            if (object.getString("status").toString().equals("0")) {
                SharedPreferences preferences = activity.getSharedPreferences(
                        "user", 0);
                SharedPreferences.Editor editor = preferences.edit();
                // clear() drops every key in "user", including userid and the other fields the
                // login handlers store.
                editor.clear();
                editor.commit();
            } else {
                JSONObject user = object.getJSONObject("data");
                activity.moneyText.setText(user.getString("money").toString());
                activity.cashMoneyText.setText(user.getString("money")
                        .toString());
                activity.scoreText.setText(user.getString("score").toString()
                        + "积分");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    @Deprecated
    public void onFailure(Throwable error, String content) {
        super.onFailure(error, content);
        // No answer: the loading view ends, as after an answer.
        activity.loadingLayout.setVisibility(View.GONE);
    }
}
