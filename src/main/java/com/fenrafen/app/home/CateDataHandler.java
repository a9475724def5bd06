/*
 * Builds the category screen from the answer's "data" array. It hides the loading view, shows the
 * category layout, and sets a new CateAdapter on the left list. It then puts a RightCateActivity
 * fragment into the container, with the selected category's "subcate" and "name" as arguments.
 * Only onSuccess is overridden here.
 */
package com.fenrafen.app.home;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.fenrafen.app.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CateDataHandler extends AsyncHttpResponseHandler {
    final CateActivity activity;

    CateDataHandler(CateActivity activity) {
        this.activity = activity;
    }

    @Override
    @Deprecated
    public void onSuccess(String s) {
        super.onSuccess(s);
        this.activity.loadingLayout.setVisibility(View.GONE);
        this.activity.progressView.stopAnimation();
        this.activity.cateLayout.setVisibility(View.VISIBLE);
        try {
            JSONArray jsonArray = new JSONObject(s).getJSONArray("data");
            // A fresh adapter is made on every answer, replacing any earlier one. CateAdapter is
            // an inner class of the activity, hence the activity.new form.
            this.activity.adapter = this.activity.new CateAdapter(this.activity);
            this.activity.adapter.setItems(this.activity.parseCates(jsonArray));
            this.activity.listView.setAdapter(this.activity.adapter);
            // An empty answer has no category to show on the right.
            if (this.activity.adapter.getCount() == 0) return;
            this.activity.rightFragment = new RightCateActivity();
            FragmentTransaction transaction = this.activity.getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, this.activity.rightFragment);
            // The right pane gets the sub categories of the selected category
            Bundle bundle = new Bundle();
            // selectedPosition chooses which parsed category feeds the right pane. Its "subcate"
            // value is stored under the key "RightCateActivity".
            bundle.putString("RightCateActivity", this.activity.parseCates(jsonArray).get(this.activity.selectedPosition).get("subcate"));
            bundle.putString("name", this.activity.parseCates(jsonArray).get(this.activity.selectedPosition).get("name"));
            // Arguments are set before the commit, so the fragment has them by the time it is
            // attached.
            this.activity.rightFragment.setArguments(bundle);
            transaction.commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
