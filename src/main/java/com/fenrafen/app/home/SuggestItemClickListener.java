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
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // position - 1 skips the header row; header and footer rows are not selectable, so they never come here.
        HashMap item = (HashMap)this.fragment.adapter.getItem(position - 1);
        ((SearchActivity)this.fragment.getActivity()).search(item.get("title").toString());
        ((SearchActivity)this.fragment.getActivity()).searchInput.setText(item.get("title").toString());
        this.fragment.saveLocation(item.get("title").toString());
    }
}
