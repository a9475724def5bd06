/*
 * Closes the search screen when its back control is tapped, returning to the screen below it.
 */
package com.fenrafen.app.home;

import android.view.View;

class SearchBackClickListener implements View.OnClickListener {
    
    final SearchActivity activity;
    
    SearchBackClickListener(SearchActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
