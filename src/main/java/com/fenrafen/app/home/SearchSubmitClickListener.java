/*
 * On click, resets searchState to 0. If the trimmed input is not empty, it shows the search
 * button, asks labelFragment to search the text and makes labelFragment the visible one of the
 * three fragments.
 */
package com.fenrafen.app.home;

import android.text.TextUtils;
import android.view.View;

class SearchSubmitClickListener implements View.OnClickListener {
	final SearchActivity activity;

	SearchSubmitClickListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The reset also happens for empty input, so later typing takes the label path of the text
		// watcher.
		activity.searchState = 0; // 开始获取label
		String text = activity.searchInput.getText().toString().trim();
		if (TextUtils.isEmpty(text)) {
			;
		} else {
			activity.searchButton.setVisibility(View.VISIBLE);
			activity.labelFragment.searchLabel(text);
			activity.getSupportFragmentManager().beginTransaction().hide(activity.suggestFragment)
					.hide(activity.itemFragment).show(activity.labelFragment).commit();
		}
	}
}
