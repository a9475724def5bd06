/*
 * Switches the search screen's fragments as the input changes, and only onTextChanged does any
 * work. Non-empty text shows the clear button and, while searchState is 0, sends each new text to
 * labelFragment and shows it. Empty text hides the clear button, refreshes suggestFragment's list
 * and shows that fragment instead.
 */
package com.fenrafen.app.home;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SearchTextWatcher implements TextWatcher {

    final SearchActivity activity;
    
    SearchTextWatcher(SearchActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void afterTextChanged(Editable s) {
        
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        
    }
    
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        if (s.length() != 0) {
            activity.clearButton.setVisibility(View.VISIBLE);
            // When searchState is not 0, typing only shows the clear button and leaves the visible
            // fragment as it is.
            if (activity.searchState == 0) {// 更新labelFragment的Display状态
                activity.labelFragment.searchLabel(s.toString());
                activity.getSupportFragmentManager().beginTransaction().hide(activity.suggestFragment)
                        .hide(activity.itemFragment).show(activity.labelFragment).commit();
            }
            
        } else {
            // Clearing the text always returns to suggestFragment, whatever searchState holds.
            activity.searchButton.setVisibility(View.VISIBLE);
            activity.clearButton.setVisibility(View.GONE);
            activity.suggestFragment.refreshLocations();
            activity.getSupportFragmentManager().beginTransaction().hide(activity.labelFragment)
                    .hide(activity.itemFragment).show(activity.suggestFragment).commit();
        }
        
        // After every change the cursor goes to the end of the text, for example to position 3 for
        // "abc".
        activity.searchInput.setSelection(s.length());// 保持光标的位置
    }
}
