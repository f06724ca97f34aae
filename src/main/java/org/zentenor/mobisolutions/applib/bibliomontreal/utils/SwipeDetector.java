package org.zentenor.mobisolutions.applib.bibliomontreal.utils;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import org.zentenor.mobisolutions.applib.bibliomontreal.MainActivity;

/**
 * The Class SwipeDetector.
 */
public class SwipeDetector implements View.OnTouchListener {

	static final String logTag = "ActivitySwipeDetector";
	private MainActivity activity;
	/**
	 * Distance in pixels (MotionEvent coordinates) a finger must travel before a swipe counts.
	 */
	static final int MIN_DISTANCE = 50;
	private float downX, downY, upX, upY;

	/**
	 * Instantiates a new swipe detector.
	 *
	 * @param activity the activity
	 */
	public SwipeDetector(MainActivity activity) {
		this.activity = activity;
	}

	/**
	 * On right to left swipe.
	 */
	public void onRightToLeftSwipe() {
		Log.d(logTag, "RightToLeftSwipe!");
		// Horizontal swipes call changePage() with +1 or -1; vertical ones use the same values.
		activity.changePage(1);
	}

	/**
	 * On left to right swipe.
	 */
	public void onLeftToRightSwipe() {
		Log.d(logTag, "LeftToRightSwipe!");
		activity.changePage(-1);
	}

	/**
	 * On top to bottom swipe.
	 */
	public void onTopToBottomSwipe() {
		Log.d(logTag, "onTopToBottomSwipe!");
		activity.changePage(-1);
	}

	/**
	 * On bottom to top swipe.
	 */
	public void onBottomToTopSwipe() {
		Log.d(logTag, "onBottomToTopSwipe!");
		activity.changePage(1);
	}

	// -----------------------
	/** 
	 * Swipe Action 
	 */
	public boolean onTouch(View v, MotionEvent event) {

		// Starts at true so that DOWN and other actions are reported as consumed.
		boolean isSwapConsumed = true; 

		// Only one finger
		if ( event.getPointerCount() > 1) {
			// Multi-touch events are consumed without tracking, so a pinch never counts as a
			// swipe.
			return true;
		}

		switch ( event.getAction()) {

		// At Touch
		case MotionEvent.ACTION_DOWN: {
			downX = event.getX();
			downY = event.getY();
		}
		break;

		// At release
		case MotionEvent.ACTION_UP: {
			upX = event.getX();
			upY = event.getY();

			// A positive delta means the finger moved left (or up): for example, down at x=200 and
			// up at x=100 gives 100, a right-to-left swipe.
			float deltaX = downX - upX;
			float deltaY = downY - upY;

			// horizontal swipe detection
			if ( Math.abs(deltaX) > MIN_DISTANCE ) {
				// left or right
				if ( deltaX < 0 ) { this.onLeftToRightSwipe(); return true; }
				if ( deltaX > 0 ) { this.onRightToLeftSwipe(); return true; }
			} else {
				Log.d(logTag, "Swipe Horiz was only " + Math.abs(deltaX) + " long, need at least " + MIN_DISTANCE);
				// Vertical
				if ( Math.abs(deltaY) > MIN_DISTANCE ) {
					// top or down
					if ( deltaY < 0 ) { this.onTopToBottomSwipe(); return true; }
					if ( deltaY > 0 ) { this.onBottomToTopSwipe(); }
					return true;
				}
				Log.d(logTag, "Swipe Vert was only " + Math.abs(deltaY) + " long, need at least " + MIN_DISTANCE);
				// We don't consume the event
				isSwapConsumed = false; 
			}           
		}
		break;

		default:
			break;
		}

		return isSwapConsumed; 
	}
}
