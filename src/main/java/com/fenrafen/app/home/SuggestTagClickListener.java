/*
 * Runs a search for a hot tag when it is clicked: the tag's "k" value is sent to
 * SearchActivity.search, put in the search input and saved through the fragment's saveLocation.
 */
package com.fenrafen.app.home;

import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

class SuggestTagClickListener
implements View.OnClickListener {
    final JSONObject item;
    final SuggestHotTagHandler handler;

    SuggestTagClickListener(SuggestHotTagHandler handler, JSONObject item) {
        this.handler = handler;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        // The fragment must sit in a SearchActivity for these casts to succeed.
        try {
            ((SearchActivity)this.handler.fragment.getActivity()).search(this.item.getString("k").toString());
            ((SearchActivity)this.handler.fragment.getActivity()).searchInput.setText(this.item.getString("k").toString());
            this.handler.fragment.saveLocation(this.item.getString("k").toString());
            return;
        }
        catch (JSONException e) {
            e.printStackTrace();
            return;
        }
    }
}
