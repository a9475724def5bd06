package com.fenrafen.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.fenrafen.app.home.LoadActivity;
import com.fenrafen.app.home.MainActivity;
import com.fenrafen.app.plug.MyPagerGalleryView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Runs the app the way it starts, against the backend replacement, for the tests and the start example. */
public final class AppRun {
	static {
		// Started once, when the class loads, so every request the app makes has a server to
		// answer it.
		backend.BackendServer.start();
	}

	/**
	 * Lets the main looper's clock run along with the wall clock (so animations such as the banner's
	 * auto-scroll end) until the condition holds, for at most ten seconds; answers whether it held.
	 */
	public static boolean waitFor(Callable<Boolean> condition) {
		try {
			ShadowLooper main = shadowOf(Looper.getMainLooper());
			// 500 rounds of 20 ms give the ten-second bound.
			for (int i = 0; i < 500; i++) {
				// A bounded run: a task that posts itself again at once (a fling) can't hold the loop.
				for (int n = 0; n < 200 && !main.isIdle(); n++) main.runOneTask();
				if (condition.call()) return true;
				Thread.sleep(20);
				// The looper's clock moves as far as the wall clock slept, so delayed posts come
				// due in step.
				ShadowSystemClock.advanceBy(Duration.ofMillis(20));
			}
			return false;
		} catch (Exception e) {
			// An exception from the condition or an interrupted sleep reaches the caller
			// unchecked.
			throw new RuntimeException(e);
		}
	}

	/** Idles the main looper while background work runs for the given time. */
	public static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		// The condition can't hold early, so this always runs the whole time, capped at ten
		// seconds.
		waitFor(() -> System.currentTimeMillis() >= end);
	}

	/**
	 * The launcher intent opens LoadActivity, which hands over to MainActivity. The banner's auto-play flings the
	 * gallery, whose scroll posts itself again until the clock moves, and Robolectric's clock stands still while
	 * setup() idles the looper: so the clock moves along with the wall clock for the whole launch.
	 */
	public static MainActivity launch() {
		Thread clock = new Thread(() -> {
			try {
				while (true) {
					Thread.sleep(20);
					// While waitFor also steps the clock, both advance it, so the clock runs ahead
					// of the wall.
					ShadowSystemClock.advanceBy(Duration.ofMillis(20));
				}
			} catch (InterruptedException end) {
			}
		});
		clock.start();
		try {
			Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setClassName("com.fenrafen.app", LoadActivity.class.getName());
			Activity load = Robolectric.buildActivity(LoadActivity.class, launcher).setup().get();
			Intent[] next = new Intent[1];
			// The array carries the intent out of the lambda, which can't assign a local.
			waitFor(() -> (next[0] = shadowOf(load).getNextStartedActivity()) != null);
			MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
			// Waits until the banner exists and has its adapter; only then is auto-play stopped.
			waitFor(() -> main.findViewById(R.id.adgallery) != null
					&& ((MyPagerGalleryView) main.findViewById(R.id.adgallery)).getAdapter() != null);
			((MyPagerGalleryView) main.findViewById(R.id.adgallery)).stopAutoPlay();
			return main;
		} finally {
			// Interrupting ends the clock thread even when the launch throws.
			clock.interrupt();
		}
	}

	/** A finger pulls the pull-to-refresh view down 300dp from its top. */
	public static void pull(View view) {
		long t = SystemClock.uptimeMillis();
		float h = 300 * view.getResources().getDisplayMetrics().density;
		// x stays at 50 while y grows, which makes a straight downward drag in 50 ms steps.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 10 + h / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 10 + h, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 50, 10 + h, 0));
	}

	/** The grid's footer row, with its "more" text and its loading view. */
	public static View footer(GridView g) {
		// Assumes the footer fills the whole last row: with 2 columns and 12 entries it is at
		// position 10.
		return g.getAdapter().getView(g.getAdapter().getCount() - g.getNumColumns(), null, g);
	}

	/** Starts the activity that the given activity asked to start last. */
	public static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// A null intent means nothing was started; a different class fails too, and the message
		// names what came.
		if (next == null || !next.getComponent().getClassName().equals(type.getName())) {
			throw new AssertionError("expected " + type.getSimpleName() + ", got " + next);
		}
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/** The text of every shown TextView under the view, one a line. */
	public static String visibleText(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		// A hidden view hides its whole subtree, so its children are skipped as well.
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
		}
	}

	/** loopj 1.4.4's ResponderHandler holds its response handler weakly and the screens keep none: an answer queued while the
	 *  looper is busy is lost if a GC comes first (often under Robolectric, seldom on a device). Held strongly here. */
	@Implements(className = "com.loopj.android.http.AsyncHttpResponseHandler$ResponderHandler", isInAndroidSdk = false)
	public static class StrongResponder {
		@RealObject Handler real;
		AsyncHttpResponseHandler responder;

		@Implementation
		protected void __constructor__(AsyncHttpResponseHandler responder) {
			this.responder = responder;
			// Still runs the real constructor so the handler keeps working; the field only keeps
			// the responder reachable.
			Shadow.invokeConstructor(real.getClass(), real,
					ReflectionHelpers.ClassParameter.from(AsyncHttpResponseHandler.class, responder));
		}
	}
}
