/*
 * Click handler on HomeActivity that opens CateActivity with no extras: the same screen the
 * category grid's "more" cell opens.
 */
package com.fenrafen.app.home;

import android.content.Intent;
import android.view.View;

class OpenCateListener implements View.OnClickListener {
    final HomeActivity activity;

    OpenCateListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent catIntent = new Intent(activity.getActivity(), CateActivity.class);
        activity.startActivity(catIntent);
    }
}
