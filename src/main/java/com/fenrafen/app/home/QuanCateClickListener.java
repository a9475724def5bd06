/*
 * Starts CateActivity from the QuanActivity's host activity on every click;
 * QuanMainCateClickListener does the same for QuanMainActivity.
 */
package com.fenrafen.app.home;

import android.content.Intent;
import android.view.View;

class QuanCateClickListener implements View.OnClickListener {
    final QuanActivity activity;

    QuanCateClickListener(QuanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent cate = new Intent(activity.getActivity(), CateActivity.class);
        activity.startActivity(cate);
    }
}
