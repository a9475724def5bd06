/*
 * Opens the item list for a tapped subcategory, passing the row's "id" as "cid" and a title built
 * from the parent category name and the row's "name".
 */
package com.fenrafen.app.home;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

class RightCateItemClickListener implements AdapterView.OnItemClickListener {
	final RightCateActivity activity;

	RightCateItemClickListener(RightCateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Intent intent = new Intent(activity.getActivity(), CateItemListActivity.class);
		@SuppressWarnings("unchecked")
		HashMap<String, String> item = (HashMap<String, String>) activity.adapter.getItem(position);
		// For example, categoryName "Shoes" and a row name of "Boots" give the title "Shoes —
		// Boots"; a row without "name" or "id" throws here.
		intent.putExtra("title", activity.categoryName + " — " + item.get("name").toString());
		intent.putExtra("cid", item.get("id").toString());
		activity.startActivity(intent);

	}
}
