/*
 * Share callback whose result, error and cancel methods all do nothing, so a share that finishes,
 * fails or is cancelled has no visible effect through it.
 */
package com.fenrafen.app.home;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

class EmptyShareListener implements UMShareListener {
    final ItemViewActivity activity;

    EmptyShareListener(ItemViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(SHARE_MEDIA platform) {

    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {

    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {

    }
}
