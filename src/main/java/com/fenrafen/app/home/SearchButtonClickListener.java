/*
 * Runs a search with the trimmed input when the button is tapped, or shows a prompt toast when the
 * trimmed text is empty. For example, "   " counts as empty.
 */
package com.fenrafen.app.home;

import android.view.View;
import android.widget.Toast;

class SearchButtonClickListener implements View.OnClickListener {
    final SearchActivity activity;

    SearchButtonClickListener(SearchActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        if (activity.searchInput.getText().toString().trim() != null
                && !"".equals(activity.searchInput.getText().toString().trim())) {
            activity.search(activity.searchInput.getText().toString().trim());
        } else {
            Toast.makeText(activity, "请输入搜索关键字", Toast.LENGTH_SHORT).show();
        }
    }
}
