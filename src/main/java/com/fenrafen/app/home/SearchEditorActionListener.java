/*
 * Runs a search with the trimmed input when the keyboard's search action or the Enter key is used;
 * when the text is empty it shows a prompt toast instead.
 */
package com.fenrafen.app.home;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final SearchActivity activity;
    
    SearchEditorActionListener(SearchActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        String key = activity.searchInput.getText().toString().trim();
        // event is null for actions that come without a key event, so it is checked before its key
        // code is read.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            if (key != null && !"".equals(key)) {
                activity.search(key);
                handled = true;
            } else {
                Toast.makeText(activity, "请输入搜索关键字", Toast.LENGTH_SHORT).show();
                // Both branches return true so the action counts as consumed; any other action
                // returns false and keeps its default handling.
                handled = true;
            }
        }
        return handled;
    }
}
