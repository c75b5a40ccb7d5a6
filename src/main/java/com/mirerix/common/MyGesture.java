/*
 * Turns raw touch events into horizontal swipe and scroll callbacks. The owner passes each
 * MotionEvent to onTouchEvent(), which feeds a GestureDetector built on the current activity. The
 * detector's listener reports qualifying flings and every horizontal scroll step to the
 * onMyGestureListener given to the constructor. A null listener means gestures are still detected,
 * but nothing is called.
 */
package com.mirerix.common;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.mirerix.activity.BaseMyApp;

public class MyGesture {
    private GestureDetector m_Gesture = null;
    private onMyGestureListener m_Listener = null;

    /**
     * Distance in pixels and speed in pixels per second, both compared against the X axis only.
     */
    private final static int SWIPE_MIN_DISTANCE = 120;
    private final static int SWIPE_THRESHOLD_VELOCITY = 200;

    public MyGesture(onMyGestureListener listener){
        this.m_Listener = listener;
        m_Gesture = new GestureDetector(BaseMyApp.getInstance().getCurrentActivity(),new GestureDetector.OnGestureListener(){

            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event lets the detector go on to report scrolls and flings for
                // this gesture.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Left fling: start X minus end X must exceed 120 (400 to 250 gives 150) and the
                // speed must exceed 200. Vertical movement is ignored.
                if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY){
                    if(m_Listener != null){
                        m_Listener.runFlingLeft(e1,e2,velocityX,velocityY);
                    }
                    // Reports the fling as handled even when no listener is set.
                    return true;
                }

                if(e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE  && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY){
                    if(m_Listener != null){
                        m_Listener.runFlingRight(e1,e2,velocityX,velocityY);
                    }
                    return true;
                }
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

                if(m_Listener != null){
                    // distanceX is the previous X minus the current X, so a positive value means
                    // the finger moved left. A value of zero calls neither method.
                    if (distanceX > 0) {
                        m_Listener.runScrollLeft(e1, e2, distanceX, distanceY);
                    } else if (distanceX < 0) {
                        m_Listener.runScrollRight(e1, e2, distanceX, distanceY);
                    }
                }

                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }
        });
        m_Gesture.setIsLongpressEnabled(true);

    }

    /**
     * Returns whether the detector consumed the event.
     */
    public boolean onTouchEvent(MotionEvent event){
        return m_Gesture.onTouchEvent(event);
    }
}
