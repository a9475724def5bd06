/*
 * Click handler on BrandActivity that opens CateActivity with no extras, whichever view was
 * clicked.
 */
package com.fenrafen.app.home;

import android.content.Intent;
import android.view.View;

class OpenCateFromBrandListener implements View.OnClickListener {
    final BrandActivity activity;

    OpenCateFromBrandListener(BrandActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent catIntent = new Intent(this.activity.getActivity(), CateActivity.class);
        this.activity.startActivity(catIntent);
    }
}
