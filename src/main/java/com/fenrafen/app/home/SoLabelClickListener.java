/*
 * Runs a search when a label row is tapped: the row's title goes to SearchActivity.search, into
 * the search input, and to the fragment's saveHistory.
 */
package com.fenrafen.app.home;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

class SoLabelClickListener
implements AdapterView.OnItemClickListener {
    final So_LabelFragment fragment;

    SoLabelClickListener(So_LabelFragment soLabelFragment) {
        this.fragment = soLabelFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The fragment must belong to a SearchActivity, or the casts below throw
        // ClassCastException.
        HashMap item = (HashMap)this.fragment.adapter.getItem(position);
        ((SearchActivity)this.fragment.getActivity()).search(item.get("title").toString());
        ((SearchActivity)this.fragment.getActivity()).searchInput.setText(item.get("title").toString());
        this.fragment.saveHistory(item.get("title").toString());
    }
}
