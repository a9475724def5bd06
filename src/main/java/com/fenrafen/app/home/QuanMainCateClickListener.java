/*
 * Starts CateActivity from the QuanMainActivity's host activity on every click, as
 * QuanCateClickListener does for QuanActivity.
 */
package com.fenrafen.app.home;

import android.content.Intent;
import android.view.View;

class QuanMainCateClickListener implements View.OnClickListener {
    final QuanMainActivity activity;

    QuanMainCateClickListener(QuanMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent cate = new Intent(activity.getActivity(), CateActivity.class);
        activity.startActivity(cate);
    }
}
