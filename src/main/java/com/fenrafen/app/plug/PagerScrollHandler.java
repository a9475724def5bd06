/*
 * Handler that moves a MyPagerGalleryView along. On every message it feeds the view a scroll with
 * null events and then a simulated right d-pad key press.
 */
package com.fenrafen.app.plug;

import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

class PagerScrollHandler extends Handler {
    final MyPagerGalleryView view;

    PagerScrollHandler(MyPagerGalleryView view) {
        super();
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The message's what is never checked, so any message triggers the step.
        view.onScroll(null, null, 1, 0);
        // 向右方向键，切换到下一张
        view.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
    }
}
