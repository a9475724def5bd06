/*
 * Opens the brand's goods screen when a brand tile is tapped. The tapped entry's fields are passed
 * to BrandCateItemActivity as string extras.
 */
package com.fenrafen.app.home;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

class BrandCateListItemClickListener implements AdapterView.OnItemClickListener {
    final BrandCateListFragment fragment;

    BrandCateListItemClickListener(BrandCateListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter item at the tapped position is a map. Each of the five keys read below must
        // be present with a non-null value, or toString() throws a NullPointerException.
        HashMap map = (HashMap) this.fragment.adapter.getItem(position);
        Intent i = new Intent(this.fragment.getActivity(), BrandCateItemActivity.class);
        // The map's "activityId" value travels under the extra name "cid"; the other four keep
        // their own names.
        i.putExtra("cid", map.get("activityId").toString());
        i.putExtra("title", map.get("title").toString());
        i.putExtra("newpic", map.get("newpic").toString());
        i.putExtra("logo", map.get("logo").toString());
        i.putExtra("desc", map.get("desc").toString());
        this.fragment.startActivity(i);
    }
}
