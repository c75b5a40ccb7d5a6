/*
 * Provides an image-backed button: a transparent Button lies over a title TextView in a 60×60
 * frame, and the frame's background switches between `imgName` and `imgName` + "_dn" with the
 * chosen state. `setImgName` must be called before `setChosen` so both names exist. Clicks go to
 * whatever listener `setClickListener` attaches to the inner button.
 */
package com.quarinex.axis.chartsolution.settingview.settingview.control;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quarinex.axis.chartsolution.settingview.settingview.control.ResourceManager;

import app.chart.display.AppUtils;

public class AxChartButton extends FrameLayout {
    public Button button;
    public TextView titleView;
    public boolean chosen = false;
    public String imgName = null;
    public String pressedImgName = null;

    public AxChartButton(Context context) {
        super(context);

        titleView = new TextView(getContext());
        addView(titleView);

        // The button is added after the title, so it sits on top and takes the touches while the
        // title shows through.
        button = new Button(getContext());
        button.setVisibility(View.VISIBLE);
        button.setBackgroundColor(Color.TRANSPARENT);
        addView(button);

        AppUtils.placeView(titleView, 0,0, 60,60);
        AppUtils.placeView(button, 0,0, 60,60);
    }

    public void clickButton() {
        // Runs the attached listener from code, as if the button were tapped.
        button.performClick();
    }

    public boolean getChosen() {
        return chosen;
    }

    /**
     * Only swaps the background; no click listener is called.
     */
    public void setChosen(boolean value) {
        chosen = value;
        if (value == true) {
            setBackgroundDrawable(ResourceManager.getInstance().getDrawable(pressedImgName));
        } else {
            setBackgroundDrawable(ResourceManager.getInstance().getDrawable(imgName));
        }
    }

    public void setClickListener(OnClickListener listener) {
        button.setOnClickListener(listener);
    }

    public void setImgName(String name) {
        imgName = name;
        // For example, "tab_chart" gives a pressed image named "tab_chart_dn".
        pressedImgName = String.format("%s_dn", imgName);
        // Always shows the unpressed image, whatever the chosen flag holds.
        setBackgroundDrawable(ResourceManager.getInstance().getDrawable(imgName));
    }

    public void setTitleGravity(int gravity) {
        titleView.setGravity(gravity);
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    public void setTitleTextColor(int color) {
        titleView.setTextColor(color);
    }

    public void setTitleTextSize(int size) {
        titleView.setTextSize(size);
    }

    public void setTitleTypeface(Typeface typeface) {
        titleView.setTypeface(typeface);
    }
}
