/*
 * An expandable list row that can be selected or closed: a header with a title, side text, a close
 * button and an expand toggle, above a content panel kept at zero height until expanded. Header
 * taps and close taps are reported with the row's index through ListItemSelectListener. Expanding
 * and collapsing are handled entirely inside the row and report nothing. Content is appended with
 * setContent, and the last height given is the one the next expansion uses.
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

import com.quarinex.axis.chartsolution.settingview.settingview.control.ResourceManager;

import app.chart.display.AppUtils;
import app.chart.display.ScreenScaler;
import app.chart.display.ThemeManager;

public class AxSelectableExpandListButton extends LinearLayout {
    public AxChartButton expandButton;
    public AxChartButton closeButton;
    public Button clickButton;
    public ListItemSelectListener listener;
    public FrameLayout headerLayout;
    public ImageView backgroundView;
    public ImageView shadeView;
    public LinearLayout contentLayout;
    public String downImageName;
    public String upImageName;
    public TextView sideTextView;
    public TextView titleView;
    /**
     * Passed to every ListItemSelectListener callback; defaults to 0.
     */
    public int index = 0;
    /**
     * The last height passed to setContent; expanding converts it with ScreenScaler.dpToFloat.
     */
    public int contentHeight = 0;

    public interface ListItemSelectListener {
        public abstract void onItemClose(int index);
        public abstract void onItemSelect(int index);
    }

    public AxSelectableExpandListButton(Context context) {
        super(context);
        setOrientation(VERTICAL);

        init();
    }

    public void createContentLayout() {
        contentLayout = new LinearLayout(getContext());
        // Zero height hides the panel until the expand button is chosen.
        LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        contentLayout.setOrientation(VERTICAL);
        contentLayout.setLayoutParams(param);
        contentLayout.setBackgroundColor(ThemeManager.getInstance().resolveInt("chart_setting_base_background_color", ""));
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

        upImageName = "btn_up_en";
        downImageName = "btn_down";

        shadeView = new ImageView(getContext());
        shadeView.setVisibility(View.VISIBLE);
        shadeView.setBackgroundDrawable(ResourceManager.getInstance().getDrawable("bg_grey_02"));
        headerLayout.addView(shadeView);

        titleView = new TextView(getContext());
        headerLayout.addView(titleView);

        // Added after the title, so wherever their placements overlap the side text draws over it.
        sideTextView = new TextView(getContext());
        headerLayout.addView(sideTextView);

        clickButton = new Button(getContext());
        clickButton.setVisibility(View.VISIBLE);
        clickButton.setBackgroundColor(Color.TRANSPARENT);
        // Added after both text views, so it lies over them and takes taps across the header up to
        // the close button.
        clickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemSelect(index);
                }
            }
        });
        headerLayout.addView(clickButton);

        closeButton = new AxChartButton(getContext());
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setImgName("btn_x");
        closeButton.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClose(index);
                }
            }
        });
        headerLayout.addView(closeButton);

        expandButton = new AxChartButton(getContext());
        expandButton.setVisibility(View.VISIBLE);
        expandButton.setImgName(downImageName);
        expandButton.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The open state is kept in the chosen flag of the clicked view's parent, read as
                // an AxChartButton.
                AxChartButton button = (AxChartButton) v.getParent();
                LayoutParams param;

                if (button.getChosen()) { // 축소
                    button.setChosen(false);
                    button.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(downImageName));
                    param = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
                } else { // 확장
                    button.setChosen(true);
                    button.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(upImageName));
                    // Example: after setContent(view, 200), expanding sets the panel height to
                    // dpToFloat(200, false) truncated to int, and collapsing sets it back to 0.
                    param = new LayoutParams(LayoutParams.MATCH_PARENT, (int) ScreenScaler.dpToFloat(contentHeight, false));
                }

                contentLayout.setLayoutParams(param);
            }
        });
        headerLayout.addView(expandButton);

        // The background stops at the close button; the shade and close button share one
        // placement, with the shade beneath.
        AppUtils.placeView(backgroundView, 0, 0, 520, 60);
        AppUtils.placeView(shadeView, 520, 0, 60, 60);
        AppUtils.placeView(titleView, 10, 0, 580, 60);
        AppUtils.placeView(sideTextView, 360, 0, 150, 60);
        AppUtils.placeView(clickButton, 0, 0, 520, 60);
        AppUtils.placeView(closeButton, 520, 0, 60, 60);
        AppUtils.placeView(expandButton, 580, 0, 60, 60);

        addView(headerLayout);
    }

    public void init() {
        // The header is added first, so it stays above the content in the vertical layout.
        createHeader();
        createContentLayout();
    }

    /**
     * Appends without removing earlier views, so two calls stack both views in the panel while
     * only the second height is kept. A panel that is already open keeps its old height until it
     * is collapsed and reopened.
     */
    public void setContent(FrameLayout view, int height) {
        contentLayout.addView(view);
        contentHeight = height;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Replaces the handler installed in createHeader, so after this call header taps no longer
     * reach onItemSelect.
     */
    public void setClickListener(View.OnClickListener listener) {
        clickButton.setOnClickListener(listener);
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setOnListItemSelectListener(ListItemSelectListener listener) {
        this.listener = listener;
    }

    public void setSideGravity(int gravity) {
        sideTextView.setGravity(gravity);
    }

    public void setSideText(String text) {
        sideTextView.setText(text);
    }

    public void setSideTextColor(int color) {
        sideTextView.setTextColor(color);
    }

    public void setSideTextSize(int dp) {
        sideTextView.setTextSize(dp);
    }

    public void setSideTypeface(Typeface typeface) {
        sideTextView.setTypeface(typeface);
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
