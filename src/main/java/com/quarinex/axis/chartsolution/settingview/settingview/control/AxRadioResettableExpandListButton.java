/*
 * An expandable list row for a chart type: a header with a radio button, a title, a reset button
 * and an expand toggle, above a content area that stays at zero height until expanded. Header
 * taps, resets and expansions are reported with the row's index through ChartTypeListener and
 * OpenSelectViewListener. The expand button's chosen state is the only record of whether the
 * content is open, and reset fires only while it is set. Callers supply the content with
 * setContent and should set the index and listeners before the user can interact.
 */
package com.quarinex.axis.chartsolution.settingview.settingview.control;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarinex.axis.chartsolution.settingview.settingview.control.RadioButtonGroup;
import com.quarinex.axis.chartsolution.settingview.settingview.control.ResourceManager;

import app.chart.display.AppUtils;
import app.chart.display.ScreenScaler;

public class AxRadioResettableExpandListButton extends LinearLayout {
    public AxRadioButton radioButton;
    public Button clickButton;
    public AxChartButton resetButton;
    public AxChartButton expandButton;
    public ChartTypeListener chartTypeListener;
    public FrameLayout headerLayout;
    public ImageView backgroundView;
    public ImageView shadeView;
    public LinearLayout contentLayout;
    public OpenSelectViewListener openSelectListener;
    public String downImageName;
    public String upImageName;
    public TextView titleView;
    /**
     * Passed unchanged to every listener callback; defaults to 0.
     */
    public int index = 0;  // chartType
    /**
     * Height given to ScreenScaler.dpToFloat when the row expands; it stays 0 until setContent is
     * called, and expanding at 0 leaves the area empty.
     */
    public int contentHeight = 0;

    public interface ChartTypeListener {
        public abstract void onReset(int index);
        public abstract void onItemClick(int index);
    }

    public interface OpenSelectViewListener {
        public abstract void onOpenSelectView(int index);
    }

    public AxRadioResettableExpandListButton(Context context) {
        super(context);
        // Vertical, so the header, which init adds first, stacks above the content area.
        setOrientation(VERTICAL);

        init();
    }

    public void createContentLayout() {
        contentLayout = new LinearLayout(getContext());
        // Zero height keeps the content hidden until the expand button applies contentHeight.
        LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        contentLayout.setOrientation(VERTICAL);
        contentLayout.setLayoutParams(param);
        addView(contentLayout);
    }

    public void createHeader() {
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT);
        headerLayout = new FrameLayout(getContext());
        headerLayout.setLayoutParams(param);

        backgroundView = new ImageView(getContext());
        backgroundView.setVisibility(View.VISIBLE);
        backgroundView.setBackgroundDrawable(ResourceManager.getInstance().getDrawable("bg_chart_setting01"));
        headerLayout.addView(backgroundView);

        shadeView = new ImageView(getContext());
        shadeView.setVisibility(View.VISIBLE);
        shadeView.setBackgroundDrawable(ResourceManager.getInstance().getDrawable("bg_grey_02"));
        headerLayout.addView(shadeView);

        upImageName = "btn_up_en";
        downImageName = "btn_down";

        titleView = new TextView(getContext());
        headerLayout.addView(titleView);

        radioButton = new AxRadioButton(getContext());
        headerLayout.addView(radioButton);

        clickButton = new Button(getContext());
        clickButton.setVisibility(View.VISIBLE);
        clickButton.setBackgroundColor(Color.TRANSPARENT);
        // Added after the radio button and title, so it sits above them and header taps report
        // onItemClick instead of reaching the radio button underneath.
        clickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chartTypeListener != null)
                    chartTypeListener.onItemClick(index);
            }
        });
        headerLayout.addView(clickButton);

        resetButton = new AxChartButton(getContext());
        resetButton.setVisibility(View.VISIBLE);
        resetButton.setImgName("btn_reset");
        resetButton.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset is ignored while the content is collapsed, because the expand button's
                // chosen flag is what marks the row as open.
                if (expandButton.getChosen() && chartTypeListener != null)
                    chartTypeListener.onReset(index);
            }
        });
        headerLayout.addView(resetButton);

        expandButton = new AxChartButton(getContext());
        expandButton.setVisibility(View.VISIBLE);
        expandButton.setImgName(downImageName);
        expandButton.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The open state is read from, and written to, the clicked view's parent cast to
                // AxChartButton.
                AxChartButton button = (AxChartButton) v.getParent();
                LayoutParams param;

                if (button.getChosen()) { // 축소
                    button.setChosen(false);
                    button.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(downImageName));
                    param = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
                } else { // 확장
                    button.setChosen(true);
                    button.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(upImageName));
                    // The open-select listener runs before the new height is applied to the
                    // content area.
                    if (openSelectListener != null)
                        openSelectListener.onOpenSelectView(index);
                    // Example: after setContent(view, 300), expanding sets the content height to
                    // dpToFloat(300, false) truncated to int, and collapsing sets it back to 0.
                    param = new LayoutParams(LayoutParams.MATCH_PARENT, (int) ScreenScaler.dpToFloat(contentHeight, false));
                }

                contentLayout.setLayoutParams(param);
            }
        });
        headerLayout.addView(expandButton);

        // The shade and the reset button share one placement; the shade is added earlier, so it
        // lies behind the button.
        AppUtils.placeView(backgroundView, 0, 0, 640, 60);
        AppUtils.placeView(shadeView, 520, 0, 60, 60);
        AppUtils.placeView(radioButton, 0, 0, 60, 60);
        AppUtils.placeView(titleView, 70, 0, 580, 60);
        AppUtils.placeView(clickButton, 0, 0, 520, 60);
        AppUtils.placeView(resetButton, 520, 0, 60, 60);
        AppUtils.placeView(expandButton, 580, 0, 60, 60);

        addView(headerLayout);
    }

    public void init() {
        // Header first and content second, which fixes their vertical order.
        createHeader();
        createContentLayout();
    }

    /**
     * Replaces any earlier content. The new height takes effect only on the next expansion; a row
     * that is already open keeps its current height.
     */
    public void setContent(FrameLayout view, int height) {
        contentLayout.removeAllViews();
        contentLayout.addView(view);
        contentHeight = height;
    }

    public LinearLayout getContentView() {
        return contentLayout;
    }

    public int getIndex() {
        return index;
    }

    public AxRadioButton getRadioButton() {
        return radioButton;
    }

    public TextView getTitle() {
        return titleView;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setOnOpenSelectViewListener(OpenSelectViewListener listener) {
        this.openSelectListener = listener;
    }

    public void setOnSetChartTypeListener(ChartTypeListener listener) {
        this.chartTypeListener = listener;
    }

    /**
     * Passes the group to the embedded radio button, which only stores it.
     */
    public void setRadioButtonGroup(RadioButtonGroup buttonGroup) {
        radioButton.setButtonGroup(buttonGroup);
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
