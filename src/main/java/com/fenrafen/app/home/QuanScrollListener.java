package com.fenrafen.app.home;

import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

/**
 * Hides the toolbar when scrolling down and shows it again when scrolling up.
 */
class QuanScrollListener implements AbsListView.OnScrollListener {
    final QuanActivity activity;
    final LinearLayout toolbarLayout;

    QuanScrollListener(QuanActivity activity, LinearLayout toolbarLayout) {
        this.activity = activity;
        this.toolbarLayout = toolbarLayout;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // itemCount holds the previous first visible position. lastItemIndex 0 means the toolbar
        // is shown and 1 means hidden.
        if (firstVisibleItem > activity.itemCount && activity.lastItemIndex == 0) {
            toolbarLayout.clearAnimation();
            toolbarLayout.startAnimation(activity.translateFromAnim);
            toolbarLayout.setVisibility(View.GONE);
            activity.lastItemIndex = 1;
        }
        // Scrolling up past the previous position shows the toolbar again.
        if (firstVisibleItem < activity.itemCount && activity.lastItemIndex == 1) {
            toolbarLayout.clearAnimation();
            toolbarLayout.setVisibility(View.VISIBLE);
            toolbarLayout.startAnimation(activity.translateAnim);
            activity.lastItemIndex = 0;
        }
        // Right at the top of the list, the toolbar is hidden without animation.
        if (firstVisibleItem < 1 && activity.lastItemIndex == 0) {
            toolbarLayout.setVisibility(View.GONE);
            activity.lastItemIndex = 1;
        }
        activity.itemCount = firstVisibleItem; // 更新滑动前的位置
    }
}
