/*
 * Hides the QuanActivity toolbar when the list scrolls down and shows it when the list scrolls up,
 * by comparing each first visible position with the one kept in lastFirstVisible. The activity
 * holds the toolbar state and both animations.
 */
package com.fenrafen.app.home;

import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

class QuanScrollListener implements AbsListView.OnScrollListener {
    final QuanActivity activity;
    final LinearLayout toolbarLayout;

    QuanScrollListener(QuanActivity activity, LinearLayout toolbarLayout) {
        this.activity = activity;
        this.toolbarLayout = toolbarLayout;
    }

    /**
     * The scroll state is ignored; only changes of position drive the toolbar.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // lastFirstVisible holds the previous first visible position. toolbarState 0 means the
        // toolbar is shown and 1 means hidden.
        if (firstVisibleItem > activity.lastFirstVisible && activity.toolbarState == 0) {
            toolbarLayout.clearAnimation();
            toolbarLayout.startAnimation(activity.translateFromAnim);
            toolbarLayout.setVisibility(View.GONE);
            activity.toolbarState = 1;
        }
        if (firstVisibleItem < activity.lastFirstVisible && activity.toolbarState == 1) {
            toolbarLayout.clearAnimation();
            toolbarLayout.setVisibility(View.VISIBLE);
            toolbarLayout.startAnimation(activity.translateAnim);
            activity.toolbarState = 0;
        }
        // At the top the toolbar is hidden without an animation. This check runs after the show
        // step, so scrolling from position 2 to 0 while hidden first shows the toolbar and then
        // hides it again, ending in state 1.
        if (firstVisibleItem < 1 && activity.toolbarState == 0) {
            toolbarLayout.setVisibility(View.GONE);
            activity.toolbarState = 1;
        }
        // The position is stored after all checks, so each call compares against the previous
        // call's position; an unchanged position away from the top changes nothing.
        activity.lastFirstVisible = firstVisibleItem; // 更新滑动前的位置
    }
}
