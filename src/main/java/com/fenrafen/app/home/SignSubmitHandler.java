/*
 * Applies the reply to a sign-in submission on SignActivity. On success it records the new state
 * in the "sign" preferences, bumps signDays and adds the returned score to points. It then
 * refreshes the texts, the sign view and the button, and closes the progress dialog last.
 */
package com.fenrafen.app.home;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

class SignSubmitHandler
extends AsyncHttpResponseHandler {
    final SignActivity activity;

    SignSubmitHandler(SignActivity signActivity) {
        this.activity = signActivity;
    }

    @Override
    public void onSuccess(String response) {
        super.onSuccess(response);
        try {
            JSONObject json = new JSONObject(response);
            JSONObject data = json.getJSONObject("data");
            // Only a "signs" value of "1" counts as success; any other value leaves the UI as it is,
            // closes the progress dialog and shows the server's message.
            if (data.getString("signs").toString().equals("1")) {
                SharedPreferences.Editor editor = this.activity.getSharedPreferences("sign", 0).edit();
                editor.putInt("signs", 1);
                // sign_count is stored as the old signDays plus one, computed before the increment
                // below, so the stored count and the field agree: 4 becomes 5 in both.
                editor.putInt("sign_count", 1 + this.activity.signDays);
                editor.putString("point", data.getString("point").toString());
                editor.putInt("today", Integer.parseInt(data.getString("tmr_point").toString()));
                editor.commit();
                ++this.activity.signDays;
                this.activity.signCountText.setText("\u5df2\u8fde\u7eed\u7b7e\u5230" + this.activity.signDays + "\u5929");
                this.activity.noticeText.setText("\u660e\u65e5\u518d\u7b7e\u5230\uff0c\u53ef\u83b7\u5f97" + data.getString("tmr_point").toString() + "\u79ef\u5206\u54e6\uff5e");
                // points grows by the reply's score rather than being replaced, so it stays in
                // step with the total loaded by SignStatusHandler.
                this.activity.points = this.activity.points + Integer.parseInt(data.getString("score").toString());
                this.activity.cornerText.setVisibility(View.GONE);
                this.activity.signView.refresh();
                // The button gets state 1 with the reply's point string, the same value saved
                // above and read back by SignStatusHandler on the next load.
                this.activity.updateSignButton(1, data.getString("point").toString());
                this.activity.pointsDetailsText.setText(this.activity.buildPointsText());
                this.activity.progressDialog.dismiss();
            } else {
                this.activity.progressDialog.dismiss();
                Toast.makeText(this.activity, json.getString("msg"), Toast.LENGTH_SHORT).show();
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Throwable error, String content) {
        super.onFailure(error, content);
        // No answer: the progress dialog closes, the state stays as it was.
        this.activity.progressDialog.dismiss();
    }
}
