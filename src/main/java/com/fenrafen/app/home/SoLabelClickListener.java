package com.fenrafen.app.home;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

/**
 * Runs a search for a tapped label and records it in history.
 */
class SoLabelClickListener
implements AdapterView.OnItemClickListener {
    final So_LabelFragment fragment;

    SoLabelClickListener(So_LabelFragment soLabelFragment) {
        this.fragment = soLabelFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int n, long l) {
        // The host must be a SearchActivity, or the casts throw ClassCastException.
        HashMap hashMap = (HashMap)this.fragment.adapter.getItem(n);
        ((SearchActivity)this.fragment.getActivity()).search(hashMap.get("title").toString());
        ((SearchActivity)this.fragment.getActivity()).searchInput.setText(hashMap.get("title").toString());
        this.fragment.saveHistory(hashMap.get("title").toString());
    }
}
