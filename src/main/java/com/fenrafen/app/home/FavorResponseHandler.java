/*
 * Interprets the favour request's JSON reply for FavorClickListener by its top-level "status". "0"
 * wipes the stored preferences and opens LoginActivity with the unfavoured layout shown. "1" shows
 * the unfavoured layout and "2" the favoured one, each with a short toast. Any other status, or a
 * body that is not JSON, leaves the loading layout showing.
 */
package com.fenrafen.app.home;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

class FavorResponseHandler extends AsyncHttpResponseHandler {
    final FavorClickListener owner;

    FavorResponseHandler(FavorClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String s) {
        super.onSuccess(s);
        try {
            JSONObject jsonObject = new JSONObject(s);
            // getString throws JSONException when "status" is missing, which lands in the catch
            // and changes no view.
            if (jsonObject.getString("status").toString().equals("0")) {
                SharedPreferences.Editor editor = this.owner.prefs.edit();
                // clear() drops every key in these preferences, not just "userid", so the next tap
                // in FavorClickListener finds no user and opens login without sending a request.
                editor.clear();
                editor.commit();
                this.owner.normalLayout.setVisibility(View.VISIBLE);
                this.owner.favoredLayout.setVisibility(View.GONE);
                this.owner.loadingLayout.setVisibility(View.GONE);
                Intent intentLogin = new Intent(this.owner.activity, LoginActivity.class);
                this.owner.activity.startActivity(intentLogin);
            } else if (jsonObject.getString("status").toString().equals("1")) {
                this.owner.normalLayout.setVisibility(View.VISIBLE);
                this.owner.favoredLayout.setVisibility(View.GONE);
                this.owner.loadingLayout.setVisibility(View.GONE);
                Toast.makeText(this.owner.activity, "已取消收藏", Toast.LENGTH_SHORT).show();
            } else if (jsonObject.getString("status").toString().equals("2")) {
                this.owner.normalLayout.setVisibility(View.GONE);
                this.owner.favoredLayout.setVisibility(View.VISIBLE);
                this.owner.loadingLayout.setVisibility(View.GONE);
                Toast.makeText(this.owner.activity, "已添加收藏", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
