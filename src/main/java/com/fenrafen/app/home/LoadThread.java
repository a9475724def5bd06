/*
 * Background thread that waits one second and then calls onLoadComplete on the load screen; an
 * interrupt during the wait skips that call.
 */
package com.fenrafen.app.home;

class LoadThread extends Thread {
    final LoadActivity activity;

    LoadThread(LoadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(1000L);
            activity.onLoadComplete();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
