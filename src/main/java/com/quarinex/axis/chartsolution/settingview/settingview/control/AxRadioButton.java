/*
 * A radio-style row made of an icon, a title and a transparent tap area laid over both. A tap is
 * only reported to the RadioClickListener. The chosen flag and its icon change only through
 * setChosen, so whoever handles the tap decides which button ends up selected.
 */
package com.quarinex.axis.chartsolution.settingview.settingview.control;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarinex.axis.chartsolution.settingview.settingview.control.RadioButtonGroup;
import com.quarinex.axis.chartsolution.settingview.settingview.control.ResourceManager;

import app.chart.display.AppUtils;

public class AxRadioButton extends FrameLayout {
    public Button clickButton;
    public ImageView iconView;
    /**
     * Only stored and returned; this class does not read it when the chosen state changes.
     */
    public RadioButtonGroup buttonGroup;
    public RadioClickListener listener;
    public String normalImageName;
    public String selectedImageName;
    public TextView titleView;
    /**
     * Decides which icon image is shown; taps alone never change it.
     */
    public boolean chosen = false;

    public interface RadioClickListener {
        abstract void onRadioClick(AxRadioButton button);
    }

    public AxRadioButton(Context context) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);

        init();
    }

    public void init() {
        // Image keys that setChosen looks up in ResourceManager; the icon starts with the normal
        // image, which matches chosen starting as false.
        normalImageName = "radio";
        selectedImageName = "radio_dn";

        iconView = new ImageView(getContext());
        iconView.setVisibility(View.VISIBLE);
        iconView.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(normalImageName));
        addView(iconView);

        titleView = new TextView(getContext());
        addView(titleView);

        // Added last, so it sits above the icon and title and receives the taps.
        clickButton = new Button(getContext());
        clickButton.setVisibility(View.VISIBLE);
        clickButton.setBackgroundColor(Color.TRANSPARENT);
        clickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When no listener is set, taps are ignored.
                if (listener != null) {
                    listener.onRadioClick(AxRadioButton.this);
                }
            }
        });
        addView(clickButton);

        AppUtils.placeView(iconView, 10, 10, 40, 40);
        AppUtils.placeView(titleView, 60, 0, 300, 60);
        // The tap area takes the title's 300 and 60 size arguments from origin 0,0, so it lies
        // over both the icon and the title.
        AppUtils.placeView(clickButton, 0, 0, 300, 60);
    }

    public RadioButtonGroup getButtonGroup() {
        return buttonGroup;
    }

    public boolean getChosen() {
        return chosen;
    }

    public String getTitleText() {
        return (String) titleView.getText();
    }

    public void setButtonGroup(RadioButtonGroup buttonGroup) {
        this.buttonGroup = buttonGroup;
    }

    /**
     * Switches the icon between selectedImageName and normalImageName; passing the current value
     * just loads the same image again.
     */
    public void setChosen(boolean chosen) {
        this.chosen = chosen;

        if (chosen) {
            iconView.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(selectedImageName));
        } else {
            iconView.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(normalImageName));
        }
    }

    public void setOnClickRadioBtnListener(RadioClickListener listener) {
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
