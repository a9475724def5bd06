package com.fenrafen.app.home;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

/**
 * Runs a search for a tapped history entry.
 */
class SuggestItemClickListener
implements AdapterView.OnItemClickListener {
    final SuggestFragment fragment;

    SuggestItemClickListener(SuggestFragment suggestFragment) {
        this.fragment = suggestFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int n, long l) {
        // n - 1 skips the header row; header and footer rows are not selectable, so they never come here.
        HashMap hashMap = (HashMap)this.fragment.adapter.getItem(n - 1);
        ((SearchActivity)this.fragment.getActivity()).search(hashMap.get("title").toString());
        ((SearchActivity)this.fragment.getActivity()).searchInput.setText(hashMap.get("title").toString());
        this.fragment.saveLocation(hashMap.get("title").toString());
    }
}
