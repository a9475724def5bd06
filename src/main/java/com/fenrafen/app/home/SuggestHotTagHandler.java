/*
 * Builds the hot-tag area of SuggestFragment from a reply's "data" array. It adds a bold title
 * TextView to flowLayout, then one clickable TextView per entry that shows the entry's "k" text
 * and is styled by its "r" flag. Each tag's click goes to a SuggestTagClickListener holding the
 * entry, which runs the search. All the added views share one margin object.
 */
package com.fenrafen.app.home;

import android.os.Build;
import android.view.ViewGroup;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.fenrafen.app.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SuggestHotTagHandler
extends AsyncHttpResponseHandler {
    final SuggestFragment fragment;

    SuggestHotTagHandler(SuggestFragment suggestFragment) {
        this.fragment = suggestFragment;
    }

    @Override
    public void onSuccess(String content) {
        super.onSuccess(content);
        try {
            JSONObject response = new JSONObject(content);
            JSONArray items = response.getJSONArray("data");
            // One MarginLayoutParams instance serves every added view; its margins of 10 are raw
            // pixels and are not scaled for screen density.
            ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            marginLayoutParams.leftMargin = 10;
            marginLayoutParams.rightMargin = 10;
            marginLayoutParams.topMargin = 10;
            marginLayoutParams.bottomMargin = 10;
            TextView titleView = new TextView(this.fragment.appContext);
            titleView.setText("\u70ed\u641c\u6807\u7b7e\uff1a");
            titleView.setTextSize(14.0f);
            titleView.setTextColor(this.fragment.appContext.getResources().getColor(R.color.black_1));
            titleView.getPaint().setFakeBoldText(true);
            this.fragment.flowLayout.addView(titleView, marginLayoutParams);
            int n = items.length();
            for (int i = 0; i < n; ++i) {
                JSONObject item = items.getJSONObject(i);
                TextView textView = new TextView(this.fragment.appContext);
                // An "r" of "1" gets the search_resou_style_r background with reds text; any other
                // value gets search_resou_style with black text. A missing "r" or "k" throws
                // JSONException, which ends the loop and keeps the tags added so far.
                if (item.getString("r").toString().equals("1")) {
                    // setBackground exists from API 16 (JELLY_BEAN) on; older versions use
                    // setBackgroundResource with the same drawable.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        textView.setBackground(this.fragment.appContext.getResources().getDrawable(R.drawable.search_resou_style_r));
                    } else {
                        textView.setBackgroundResource(R.drawable.search_resou_style_r);
                    }
                    textView.setTextColor(this.fragment.appContext.getResources().getColor(R.color.reds));
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        textView.setBackground(this.fragment.appContext.getResources().getDrawable(R.drawable.search_resou_style));
                    } else {
                        textView.setBackgroundResource(R.drawable.search_resou_style);
                    }
                    textView.setTextColor(this.fragment.appContext.getResources().getColor(R.color.black));
                }
                textView.setText(item.getString("k").toString());
                textView.setPadding(10, 5, 10, 5);
                textView.setTextSize(12.0f);
                textView.setOnClickListener(new SuggestTagClickListener(this, item));
                this.fragment.flowLayout.addView(textView, marginLayoutParams);
            }
            return;
        }
        catch (JSONException e) {
            e.printStackTrace();
            return;
        }
    }
}
