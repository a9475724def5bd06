/*
 * Timer task that, each time it runs, sends a message with what = 1 to the gallery's handler, so
 * the scroll itself runs on the handler's thread.
 */
package com.fenrafen.app.plug;

import java.util.TimerTask;

class PagerAutoScrollTask extends TimerTask {
    final MyPagerGalleryView view;

    PagerAutoScrollTask(MyPagerGalleryView galleryView) {
        super();
        view = galleryView;
    }

    @Override
    public void run() {
        view.handler.sendMessage(view.handler.obtainMessage(1));
    }

}
