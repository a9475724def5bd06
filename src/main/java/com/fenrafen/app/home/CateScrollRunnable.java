/*
 * Smooth-scrolls the category list to position plus offset when run. For example, position 5 with
 * offset -2 scrolls toward row 3.
 */
package com.fenrafen.app.home;

class CateScrollRunnable implements Runnable {
    final CateActivity activity;
    final int offset;
    final int position;

    CateScrollRunnable(CateActivity activity, int position, int offset) {
        this.activity = activity;
        this.position = position;
        this.offset = offset;
    }

    @Override
    public void run() {
        this.activity.listView.smoothScrollToPosition(this.position + this.offset);
    }
}
