/*
 * Opens ItemViewActivity for a tapped grid cell, passing the cell's "id" as a string extra.
 */
package com.fenrafen.app.home;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

class ShijiuItemClickListener
implements AdapterView.OnItemClickListener {
    final ShijiuActivity activity;

    ShijiuItemClickListener(ShijiuActivity shijiuActivity) {
        this.activity = shijiuActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this.activity.getActivity(), ItemViewActivity.class);
        // position is used unchanged as the adapter index; the row must be a HashMap holding an
        // "id" key, or the toString call throws NullPointerException.
        HashMap item = (HashMap) this.activity.adapter.getItem(position);
        intent.putExtra("id", item.get("id").toString());
        this.activity.startActivity(intent);
    }
}
