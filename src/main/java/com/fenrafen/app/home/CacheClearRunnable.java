/*
 * Clears the app's cache through CacheUtils on the thread that runs it, then sends message 1 to
 * the given handler so the follow-up runs on that handler's thread.
 */
package com.fenrafen.app.home;

import android.os.Handler;
import android.os.Message;

import com.fenrafen.app.util.CacheUtils;

class CacheClearRunnable implements Runnable { 

    final SetingActivity activity;
    final Handler handler;
    
    CacheClearRunnable(SetingActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }
    
    @Override
    public void run() {
        CacheUtils.clearAll(activity.getApplicationContext(), "");
        // 子线程不能直接修改UI数据
        Message message = handler.obtainMessage(1, null);
        handler.sendMessage(message);
    }
}
