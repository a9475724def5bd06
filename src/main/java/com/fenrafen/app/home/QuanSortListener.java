/*
 * Passes a sort-tab change to QuanActivity.
 */
package com.fenrafen.app.home;

import com.fenrafen.app.plug.SortTabsController;

class QuanSortListener implements SortTabsController.SortListener {
    final QuanActivity activity;

    QuanSortListener(QuanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSortChanged(int which) {
        // loadSortedPage runs before sortType is updated, so during that call sortType still holds
        // the previous choice; later refresh and load-more requests read the new one.
        activity.loadSortedPage(which);
        activity.sortType = which;
    }
}
