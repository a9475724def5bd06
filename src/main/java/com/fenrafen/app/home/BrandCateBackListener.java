/*
 * Click handler that closes the brand category screen by finishing the BrandCateItemActivity it
 * was built with.
 */
package com.fenrafen.app.home;

import android.view.View;

class BrandCateBackListener implements View.OnClickListener {
    final BrandCateItemActivity activity;

    BrandCateBackListener(BrandCateItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        activity.finish();
    }
}
