/*
 * Clears the suggestion history: the "so_location" entry is removed from the fragment's jsonCache,
 * the adapter's titles are emptied and notified, and the list view is hidden.
 */
package com.fenrafen.app.home;

import android.view.View;

class SuggestClearListener
implements View.OnClickListener {
    final SuggestFragment fragment;

    SuggestClearListener(SuggestFragment suggestFragment) {
        this.fragment = suggestFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.jsonCache.remove("so_location");
        this.fragment.adapter.titles.clear();
        this.fragment.adapter.notifyDataSetChanged();
        this.fragment.listView.setVisibility(View.GONE);
    }
}
