/*
 * Declares one callback receiving a View and its MotionEvent, returning a boolean.
 */
package com.mirerix.common.control.kwdailychart;

import android.view.MotionEvent;
import android.view.View;

public interface ItouchesMoved{

	boolean touchesMoved(View view, MotionEvent event);

}
