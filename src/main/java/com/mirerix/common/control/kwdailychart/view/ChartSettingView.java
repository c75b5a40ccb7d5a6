/*
 * Builds a dark-gray vertical strip of setting buttons for a daily chart. settingView styles the
 * layout and, only for market code F or O in either case, adds four borderless buttons. The
 * buttons are tagged 0 to 3 and share the caller's click listener, which tells them apart by
 * getTag. The view answers every touch itself and turns each ACTION_UP into a click.
 */
package com.mirerix.common.control.kwdailychart.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.galsaro.securities.R;
import com.mirerix.common.MyR;

public class ChartSettingView extends LinearLayout {

    public ChartSettingView(Context context) {
        super(context);
    }

    public ChartSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChartSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * mktt must not be null, since equalsIgnoreCase is called on it. Any other code leaves the
     * layout styled but empty, and each F or O call appends four more buttons without removing
     * earlier ones.
     */
    public void settingView(Context context, String mktt, View.OnClickListener oc){
        setOrientation(VERTICAL);
        setBackgroundColor(Color.DKGRAY);
        if(mktt.equalsIgnoreCase("F") || mktt.equalsIgnoreCase("O")) {
            addMktt(context, oc);
        }

    }

    private void addMktt(Context context, View.OnClickListener oc) {
        Button b0 = new Button(context, null, android.R.attr.borderlessButtonStyle);
        MyR.getMyR().getString();
        b0.setText(R.string.dailychart_setting2_1);
        // The tag is an Integer, so the shared listener can read it from the clicked view to know
        // which of the four buttons was pressed.
        b0.setTag(0);
        b0.setOnClickListener(oc);
        addView(b0);
        Button b1 = new Button(context, null, android.R.attr.borderlessButtonStyle);
        MyR.getMyR().getString();
        b1.setText(R.string.dailychart_setting2_2);
        b1.setTag(1);
        b1.setOnClickListener(oc);
        addView(b1);
        Button b2 = new Button(context, null, android.R.attr.borderlessButtonStyle);
        MyR.getMyR().getString();
        b2.setText(R.string.dailychart_setting2_3);
        b2.setTag(2);
        b2.setOnClickListener(oc);
        addView(b2);
        Button b3 = new Button(context, null, android.R.attr.borderlessButtonStyle);
        MyR.getMyR().getString();
        b3.setText(R.string.dailychart_setting2_4);
        b3.setTag(3);
        b3.setOnClickListener(oc);
        addView(b3);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                performClick();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        return true;
    }
}
