/*
 * Forwards a click on the clear-cache control to the settings activity's clearCache, along with
 * the TextView that is later refreshed with the new cache size.
 */
package com.fenrafen.app.home;

import android.view.View;
import android.widget.TextView;

class ClearCacheClickListener implements View.OnClickListener { 
    
    final SetingActivity activity;
    final TextView cacheView;
    
    ClearCacheClickListener(SetingActivity activity, TextView cacheView) {
        this.activity = activity;
        this.cacheView = cacheView;
    }
    
    @Override
    public void onClick(View v) {
        activity.clearCache(cacheView);
    }
    
}
