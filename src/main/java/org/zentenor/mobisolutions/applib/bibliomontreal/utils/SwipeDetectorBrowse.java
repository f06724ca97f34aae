/*
 * Touch listener that handles no gesture: onTouch returns false, so every event goes on to the
 * view's own handling.
 */
package org.zentenor.mobisolutions.applib.bibliomontreal.utils;

import android.view.MotionEvent;
import android.view.View;

public class SwipeDetectorBrowse implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
