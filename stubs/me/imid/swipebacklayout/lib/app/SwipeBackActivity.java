// Stand-in for SwipeBackLayout's SwipeBackActivity: a touch that starts within 20dp of the left edge and
// moves right by more than a third of the screen width finishes the activity.
package me.imid.swipebacklayout.lib.app;

import android.app.Activity;
import android.view.MotionEvent;

public class SwipeBackActivity extends Activity {
	private boolean tracking;
	private float startX;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		float density = getResources().getDisplayMetrics().density;
		if (action == MotionEvent.ACTION_DOWN) {
			startX = ev.getX();
			tracking = startX < 20 * density;
		} else if (tracking && (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP)
				&& ev.getX() - startX > getResources().getDisplayMetrics().widthPixels / 3f) {
			tracking = false;
			// Finishes at once, where SwipeBackLayout animates the page out.
			finish();
			return true;
		}
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) tracking = false;
		return super.dispatchTouchEvent(ev);
	}
}
