/*
 * Empties the search box, which fires the input's text watchers with an empty text like any other
 * edit.
 */
package com.fenrafen.app.home;

import android.view.View;

class SearchClearClickListener implements View.OnClickListener {

	final SearchActivity activity;

	SearchClearClickListener(SearchActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.searchInput.setText("");
	}
}
