/*
 * A section title bar with a background, a title and a reset button; pressing reset calls the
 * ResetListener with the current gubn value. gubn is read at tap time, so setGubn can change what
 * a later reset reports without setting the listener again.
 */
package com.quarinex.axis.chartsolution.settingview.settingview.control;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarinex.axis.chartsolution.settingview.settingview.control.ResourceManager;

import app.chart.display.AppUtils;

public class AxResettableTitle extends FrameLayout {
    public ImageView backgroundView;
    public ImageView shadeView;
    public TextView titleView;
    public AxChartButton resetButton;
    public ResetListener listener;
    /**
     * Predefined gubn values; this class uses only DEFAULT_GUBN, as the starting value, and
     * otherwise passes gubn through unchanged.
     */
    public static int DEFAULT_GUBN = 0;
    public static int GUBN_1 = 1;
    public static int GUBN_20 = 20;
    public static int GUBN_10 = 10;

    public int gubn = DEFAULT_GUBN;

    public interface ResetListener {
        public abstract void onReset(int gubn);
    }

    public AxResettableTitle(Context context) {
        super(context);

        init();
    }

    public void init() {
        backgroundView = new ImageView(getContext());
        backgroundView.setVisibility(View.VISIBLE);
        backgroundView.setBackgroundDrawable(ResourceManager.getInstance().getDrawable("bg_chart_setting01"));
        addView(backgroundView);

        shadeView = new ImageView(getContext());
        shadeView.setVisibility(View.VISIBLE);
        shadeView.setBackgroundDrawable(ResourceManager.getInstance().getDrawable("bg_grey_02"));
        addView(shadeView);

        titleView = new TextView(getContext());
        addView(titleView);

        resetButton = new AxChartButton(getContext());
        resetButton.setVisibility(View.VISIBLE);
        resetButton.setImgName("btn_reset");
        resetButton.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No reset is reported when no listener is set.
                if (listener != null) {
                    listener.onReset(getGubn());
                }
            }
        });
        addView(resetButton);

        // The shade and the reset button get the same placement, with the shade added first and so
        // beneath it; the title's width of 580 from x 10 runs under both.
        AppUtils.placeView(backgroundView, 0, 0, 580, 60);
        AppUtils.placeView(shadeView, 580, 0, 60, 60);
        AppUtils.placeView(titleView, 10, 0, 580, 60);
        AppUtils.placeView(resetButton, 580, 0, 60, 60);
    }

    public int getGubn() {
        return gubn;
    }

    public void setGubn(int gubn) {
        this.gubn = gubn;
    }

    public void setOnResetListener(ResetListener listener) {
        this.listener = listener;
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

    public void setTitleTextSize(int dp) {
        titleView.setTextSize(dp);
    }

    public void setTitleTypeface(Typeface typeface) {
        titleView.setTypeface(typeface);
    }
}
