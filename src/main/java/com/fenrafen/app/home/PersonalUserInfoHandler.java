/*
 * Applies the user-info answer to PersonalActivity. Status "0" shows the login views, sets the
 * money text to zero and wipes the given preferences; any other status shows the user's name and
 * money. The favour and money click listeners read the loggedIn flag it sets.
 */
package com.fenrafen.app.home;

import android.content.SharedPreferences;
import android.view.View;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

class PersonalUserInfoHandler extends AsyncHttpResponseHandler {
    final PersonalActivity activity;
    final SharedPreferences preferences;

    PersonalUserInfoHandler(PersonalActivity activity,
                            SharedPreferences preferences) {
        this.activity = activity;
        this.preferences = preferences;
    }

    @Override
    public void onSuccess(String response) {
        super.onSuccess(response);
        try {
            JSONObject json = new JSONObject(response);
            // The status is compared as a string, so only "0" means logged out; any other value,
            // such as "1", counts as logged in.
            String result = json.getString("status").toString();
            if (result.equals("0")) {
                activity.loggedIn = false;
                activity.loginLayout
                        .setVisibility(View.VISIBLE);
                activity.userInfoLayout
                        .setVisibility(View.GONE);
                activity.moneyText.setText("\uffe50.00");
                // clear() removes every key of these preferences, and commit() writes the emptied
                // set before returning.
                preferences.edit().clear().commit();
            } else {
                activity.loggedIn = true;
                activity.loginLayout
                        .setVisibility(View.GONE);
                activity.userInfoLayout
                        .setVisibility(View.VISIBLE);
                activity.userNameText.setText(json.getString(
                        "name").toString());
                activity.moneyText.setText("\uffe5"
                        + json.getString("money").toString());
            }
        } catch (JSONException e) {
            // A missing "name" or "money" throws after loggedIn and the layout visibility are
            // already set, so the old name and money texts stay.
            e.printStackTrace();
        }
    }
}
