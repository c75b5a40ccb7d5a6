/*
 * Callbacks that MyGesture makes for left and right flings and for scroll steps; MyGesture ignores
 * their boolean results.
 */
package com.mirerix.common;

import android.view.MotionEvent;

public interface onMyGestureListener {
    boolean runFlingLeft(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
    boolean runFlingRight(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
    boolean runScrollLeft(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);
    boolean runScrollRight(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);
}
