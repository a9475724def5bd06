/*
 * Reacts to the signal sent after the cache is cleared: it shows a short toast, then reads the
 * external cache directory size again so the cache row shows the new figure.
 */
package com.fenrafen.app.home;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrafen.app.util.CacheUtils;

class CacheClearedHandler extends Handler  {

	final SetingActivity activity;
    final TextView cacheView;
    
    CacheClearedHandler(SetingActivity activity, TextView cacheView) {
        this.activity = activity;
        this.cacheView = cacheView;
    }

    @Override
    public void handleMessage(Message msg) {
        // The message code is not checked, so any message sent to this handler triggers the toast
        // and refresh.
        Toast.makeText(activity, "缓存清除完成", Toast.LENGTH_SHORT).show();
        // A failed size lookup is only logged, which leaves the old text in place even though the
        // toast has already appeared.
        try {
            cacheView.setText(CacheUtils.getFormattedFolderSize(activity.getExternalCacheDir()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
};
