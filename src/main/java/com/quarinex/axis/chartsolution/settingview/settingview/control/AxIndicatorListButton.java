/*
 * A row in an indicator list that lets the user add or remove one chart indicator, mark it as a
 * favorite and open its detail settings. A row tap goes to the shared AxChartSetting chart
 * channel, which adds or removes the indicator on the currently selected chart, and then to the
 * registered IndicatorClickListener. The favorite button flips its own state and the channel's
 * favorite list together. The detail button opens a SubIndicatorDetailView that sends title edits
 * back to this row through onTitleChanged. setIndicatorKey must be called before any of the
 * buttons is used.
 */
package com.quarinex.axis.chartsolution.settingview.settingview.control;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarinex.axis.chartsolution.define.ChartDefine;
import com.quarinex.axis.chartsolution.settingview.settingview.AxChartSetting;
import com.quarinex.axis.chartsolution.settingview.settingview.settingtabs.indicatordetail.SubIndicatorDetailView;

import com.quarinex.axis.chartsolution.settingview.settingview.control.ResourceManager;

import app.chart.display.AppUtils;

public class AxIndicatorListButton extends FrameLayout implements SubIndicatorDetailView.OnTitleChangeListener {
    public AxCheckBox checkBox;
    /**
     * Called after each row tap that gets past the chart channel check, so it must be set before
     * the row can be tapped.
     */
    public IndicatorClickListener listener;
    public AxChartButton favoriteButton;
    public AxChartButton detailButton;
    public ImageView iconView;
    public TextView titleView;
    /**
     * Kept in step with favoriteButton's chosen state by setFavorite, and read by the favorite
     * handler to choose between add and remove.
     */
    public boolean favorite = false;
    /**
     * The key sent to the chart channel and to the listener for every action this row performs.
     */
    public String indicatorKey = "";

    public AxIndicatorListButton(Context context) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
        init();
    }

    /**
     * Called by the SubIndicatorDetailView opened from detailButton, so a title edited there shows
     * in this row at once.
     */
    @Override
    public void onTitleChanged(String title) {
        titleView.setText(title);
    }

    public void init() {
        setBackgroundDrawable(ResourceManager.getInstance().getDrawable("bg_chart_setting01"));

        iconView = new ImageView(getContext());
        iconView.setVisibility(View.VISIBLE);
        iconView.setBackgroundDrawable(ResourceManager.getInstance().getDrawable("bg_grey_02"));
        addView(iconView);

        titleView = new TextView(getContext());
        addView(titleView);

        checkBox = new AxCheckBox(getContext());
        // The checkbox passes its tap to the row, so tapping either one runs the same add or
        // remove logic below.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performClick();
            }
        });
        addView(checkBox);

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no chart channel nothing changes, and the listener is not notified either.
                if (AxChartSetting.getInstance().chartChannel == null) return;

                // A chosen checkbox means the indicator is currently shown, so the tap removes it;
                // otherwise the tap adds it. The row never flips the checkbox itself, so the new
                // state has to be pushed back through setChosen.
                if (checkBox.getChosen()) {
                    AxChartSetting.getInstance().chartChannel.removeIndicatorData(ChartDefine.CHART_CURRENT_SELECT, indicatorKey);

                    // Removing SUB_VOLUME also removes SUB_VOLUME_MA, but adding SUB_VOLUME adds
                    // only that one key.
                    if (indicatorKey.equals("SUB_VOLUME")) {
                        AxChartSetting.getInstance().chartChannel.removeIndicatorData(ChartDefine.CHART_CURRENT_SELECT, "SUB_VOLUME_MA");
                    }
                } else {
                    AxChartSetting.getInstance().chartChannel.addIndicator(ChartDefine.CHART_CURRENT_SELECT, indicatorKey);
                }

                listener.onIndicatorKeyClick(indicatorKey);
            }
        });

        favoriteButton = new AxChartButton(getContext());
        favoriteButton.setVisibility(View.VISIBLE);
        favoriteButton.setImgName("btn_favorite");
        favoriteButton.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AxChartSetting.getInstance().chartChannel == null) return;

                // The local flag and button image change first, then the channel's favorite list
                // is updated to match.
                if (getFavorite()) {
                    setFavorite(false);
                    AxChartSetting.getInstance().chartChannel.removeFavoriteIndicatorKey(indicatorKey);
                } else {
                    setFavorite(true);
                    AxChartSetting.getInstance().chartChannel.addFavoriteIndicator(indicatorKey);
                }
            }
        });

        detailButton = new AxChartButton(getContext());
        detailButton.setVisibility(View.VISIBLE);
        detailButton.setImgName("btn_right");
        detailButton.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new detail view, registers this row as its title listener and
                // hands it to the settings container.
                SubIndicatorDetailView detailView = new SubIndicatorDetailView(getContext());
                detailView.setIndicatorView(indicatorKey);
                detailView.setOnSubIndicatorListBtnTitleChangeListener(AxIndicatorListButton.this);

                AxChartSetting.getInstance().addToContainer(detailView);
            }
        });

        addView(favoriteButton);
        addView(detailButton);

        // The icon and the favorite button get identical placement arguments; the icon is added
        // first, so it lies beneath the button as its backdrop.
        AppUtils.placeView(iconView, 520, 0, 60, 60);
        AppUtils.placeView(titleView, 70, 0, 400, 60);
        AppUtils.placeView(checkBox, 4, 4, 52, 52);
        AppUtils.placeView(favoriteButton, 520, 0, 60, 60);
        AppUtils.placeView(detailButton, 580, 0, 60, 60);
    }

    public boolean getFavorite() {
        return favorite;
    }

    public String getIndicatorKey() {
        return indicatorKey;
    }

    /**
     * Changes only the checkbox state and makes no channel call, so it is the way to bring the row
     * back in line after a tap.
     */
    public void setChosen(boolean chosen) {
        checkBox.setChosen(chosen);
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
        this.favoriteButton.setChosen(favorite ? true : false);
    }

    public void setIndicatorKey(String indicatorKey) {
        this.indicatorKey = indicatorKey;
    }

    public void setOnIndicatorListButtonClickListener(IndicatorClickListener listener) {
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

    public interface IndicatorClickListener {
        abstract void onIndicatorKeyClick(String indicatorKey);
    }
}
