/*
 * Loads the user's sign-in state into SignActivity. On success it reads signs, sign_count, today
 * and score from the "data" object and stores the first three as ints in the "sign"
 * SharedPreferences. It copies sign_count and signs into signDays and signStatus, and fills the
 * counter, notice and points text. It then reveals the scroll view and hides the loading layout. A
 * failed request only ends the loading state.
 */
package com.fenrafen.app.home;

import android.content.SharedPreferences;
import android.view.View;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

class SignStatusHandler
extends AsyncHttpResponseHandler {
    final SignActivity activity;

    SignStatusHandler(SignActivity signActivity) {
        this.activity = signActivity;
    }

    @Override
    public void onSuccess(String response) {
        super.onSuccess(response);
        try {
            JSONObject json = new JSONObject(response);
            JSONObject data = json.getJSONObject("data");
            SharedPreferences sharedPreferences = this.activity.getSharedPreferences("sign", 0);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Each value arrives as a string and goes through Integer.parseInt; a non-numeric
            // value throws NumberFormatException, which the JSONException catch below does not
            // handle.
            editor.putInt("signs", Integer.parseInt(data.getString("signs").toString()));
            editor.putInt("sign_count", Integer.parseInt(data.getString("sign_count").toString()));
            editor.putInt("today", Integer.parseInt(data.getString("today").toString()));
            editor.commit();
            this.activity.signDays = Integer.parseInt(data.getString("sign_count").toString());
            this.activity.signStatus = Integer.parseInt(data.getString("signs").toString());
            // A signStatus of 1 takes the already-signed branch: the corner badge hides and the
            // button gets state 1 with the "point" string that SignSubmitHandler saved, defaulting
            // to "0". Any other value shows the badge and gives state 2 with an empty string.
            if (this.activity.signStatus == 1) {
                String point = sharedPreferences.getString("point", "0");
                this.activity.cornerText.setVisibility(View.GONE);
                this.activity.signCountText.setText("\u5df2\u8fde\u7eed\u7b7e\u5230" + this.activity.signDays + "\u5929");
                this.activity.noticeText.setText("\u660e\u65e5\u518d\u7b7e\u5230\uff0c\u53ef\u83b7\u5f97" + data.getString("today").toString() + "\u79ef\u5206\u54e6\uff5e");
                this.activity.updateSignButton(1, point);
                this.activity.signView.refresh();
            } else {
                this.activity.cornerText.setVisibility(View.VISIBLE);
                this.activity.signCountText.setText("\u5df2\u8fde\u7eed\u7b7e\u5230" + this.activity.signDays + "\u5929");
                this.activity.noticeText.setText("\u4eca\u5929\u7b7e\u5230\uff0c\u53ef\u83b7\u5f97" + data.getString("today").toString() + "\u79ef\u5206\u54e6\uff5e");
                this.activity.updateSignButton(2, "");
                this.activity.signView.refresh();
            }
            // points is assigned before buildPointsText runs, so the details text shows this
            // reply's score.
            this.activity.points = Integer.valueOf(data.getString("score").toString());
            this.activity.pointsDetailsText.setText(this.activity.buildPointsText());
            this.activity.scrollView.setVisibility(View.VISIBLE);
            this.activity.loadingLayout.setVisibility(View.GONE);
            this.activity.progressView.clearAnimation();
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    @Deprecated
    public void onFailure(Throwable error, String content) {
        super.onFailure(error, content);
        // No answer: the loading view ends, as after an answer.
        this.activity.loadingLayout.setVisibility(View.GONE);
        this.activity.progressView.clearAnimation();
    }
}
