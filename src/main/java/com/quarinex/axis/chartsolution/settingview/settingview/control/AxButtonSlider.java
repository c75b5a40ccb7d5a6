/*
 * Provides a slider control made from image pieces: a SeekBar with transparent track and thumb
 * catches touches, while image views draw the track, fill, knob and value bubble. All pieces are
 * positioned by `AppUtils.placeView` in the fixed units of a 324-wide track. The integer value
 * lives in `sliderValue`, clamped to `minValue..maxValue`; SeekBar progress is that value minus
 * `minValue`. `setRange` should come first, because it sets the SeekBar maximum to the span. The
 * minus and plus buttons step by one, and dragging changes the value live. The listener fires on
 * each button click and once when a drag ends, with the slider's `index`.
 */
package com.quarinex.axis.chartsolution.settingview.settingview.control;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.chart.display.AppUtils;
import app.chart.display.ScreenScaler;
import app.chart.display.ThemeManager;

import com.quarinex.axis.chartsolution.settingview.settingview.control.ResourceManager;

public class AxButtonSlider extends FrameLayout {
    /**
     * The callback receives the slider's own index, so one listener can serve several sliders.
     */
    public interface OnSliderValueChangedListener {
        void onSliderValueChanged(int itemIndex);
    }

    public OnSliderValueChangedListener sliderListener;
    public SeekBar seekBar;
    public TextView nameLabel;
    public TextView valueText;
    public Button minusButton;
    public Button plusButton;
    public ImageView leftBarY;
    public ImageView centerBarY;
    public ImageView centerBar;
    public ImageView rightBar;
    public ImageView circleImage;
    public ImageView inputImage;
    /**
     * Drawable keys for ResourceManager: the "_y" fill keys are used at rest, and the "_o" keys
     * while a drag is active.
     */
    public final String keyBarLeft = "control_bar_left";
    public final String keyBarCenter = "control_bar_center";
    public final String keyBarRight = "control_bar_right";
    public final String keyBarLeftY = "control_bar_left_y";
    public final String keyBarCenterY = "control_bar_center_y";
    public final String keyBarRightY = "control_bar_right_y";
    public final String keyBarLeftO = "control_bar_left_o";
    public final String keyBarCenterO = "control_bar_center_o";
    public final String keyBarRightO = "control_bar_right_o";

    /**
     * The SeekBar keeps Android's default maximum of 100 until setRange is called, which matches
     * this default 0..100 range.
     */
    public int minValue = 0;
    public int maxValue = 100;
    public int sliderValue = 0;
    /**
     * Passed back to the listener to identify this slider.
     */
    public int index = 0;
    /**
     * Scales only the shown text; the stored value stays an unscaled integer.
     */
    public float displayScale = 1;

    public AxButtonSlider(Context context) {
        super(context);
        initViews();
    }

    public void initViews() {
        nameLabel = new TextView(getContext());
        nameLabel.setTextSize(ScreenScaler.dpToPx(28));
        nameLabel.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
        nameLabel.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        nameLabel.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
        addView(nameLabel);

        minusButton = new Button(getContext());
        minusButton.setVisibility(View.VISIBLE);
        minusButton.setBackgroundDrawable(ResourceManager.getInstance().getDrawable("btn_minus"));
        minusButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Steps down only above the minimum, but the listener fires even when the value
				// did not change.
				if (sliderValue > minValue) {
					setSliderValue(sliderValue - 1);				
				}
				if (sliderListener != null) {
					sliderListener.onSliderValueChanged(index);
				}
			}
		});
        addView(minusButton);

        plusButton = new Button(getContext());
        plusButton.setVisibility(View.VISIBLE);
        plusButton.setBackgroundDrawable(ResourceManager.getInstance().getDrawable("btn_plus"));
        plusButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Steps up only below the maximum; the listener fires either way.
				if (sliderValue < maxValue) {
					setSliderValue(sliderValue + 1);	
				}
				if (sliderListener != null) {
					sliderListener.onSliderValueChanged(index);
				}
			}
		});
        addView(plusButton);

        leftBarY = new ImageView(getContext());
        leftBarY.setVisibility(View.VISIBLE);
        leftBarY.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(keyBarLeftY));
        addView(leftBarY);

        centerBarY = new ImageView(getContext());
        centerBarY.setVisibility(View.VISIBLE);
        centerBarY.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(keyBarCenterY));
        addView(centerBarY);

        centerBar = new ImageView(getContext());
        centerBar.setVisibility(View.VISIBLE);
        centerBar.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(keyBarCenter));
        addView(centerBar);

        rightBar = new ImageView(getContext());
        rightBar.setVisibility(View.VISIBLE);
        rightBar.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(keyBarRight));
        addView(rightBar);

        circleImage = new ImageView(getContext());
        circleImage.setVisibility(View.VISIBLE);
        circleImage.setBackgroundDrawable(ResourceManager.getInstance().getDrawable("control_circle"));
        addView(circleImage);

        inputImage = new ImageView(getContext());
        inputImage.setVisibility(View.VISIBLE);
        inputImage.setBackgroundDrawable(ResourceManager.getInstance().getDrawable("control_input"));
        addView(inputImage);

        valueText = new TextView(getContext());
        valueText.setTextSize(ScreenScaler.dpToPx(23));
        valueText.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_base_background_color", ""));
        valueText.setGravity(Gravity.CENTER);
        addView(valueText);

        seekBar = new SeekBar(getContext());
        // The SeekBar is invisible and only catches touches over the track; everything visible
        // comes from the image views.
        seekBar.setProgress(0);
        seekBar.setProgressDrawable(new ColorDrawable(Color.TRANSPARENT));
        seekBar.setThumb(new ColorDrawable(Color.TRANSPARENT));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags switch to the active images; progress set from code just updates
                // the value.
                if (fromUser == true) {
                    inputImage.setBackgroundDrawable(ResourceManager.getInstance().getDrawable("control_input_en"));
                    leftBarY.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(keyBarLeftO));
                    centerBarY.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(keyBarCenterO));
                    centerBar.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(keyBarCenter));
                    rightBar.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(keyBarRight));
                }
                // Progress runs from 0 to the span, so the minimum is added back: with min 10,
                // progress 30 gives 40.
                setSliderValue(progress + minValue);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Touching the track switches to the active images before any movement.
                inputImage.setBackgroundDrawable(ResourceManager.getInstance().getDrawable("control_input_en"));
                leftBarY.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(keyBarLeftO));
                centerBarY.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(keyBarCenterO));
                centerBar.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(keyBarCenter));
                rightBar.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(keyBarRight));
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Releasing the drag restores the resting images.
                inputImage.setBackgroundDrawable(ResourceManager.getInstance().getDrawable("control_input"));
                leftBarY.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(keyBarLeftY));
                centerBarY.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(keyBarCenterY));
                centerBar.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(keyBarCenter));
                rightBar.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(keyBarRight));

                // The final position is applied again, and the listener fires once per drag rather
                // than on every move.
                setSliderValue(seekBar.getProgress() + minValue);

                if (sliderListener != null) {
                    sliderListener.onSliderValueChanged(index);
                }
            }
        });
        addView(seekBar);

        // Arguments are view, x, y, width, height, in the same units as the 324-wide track that
        // setSliderValue uses.
        AppUtils.placeView(nameLabel, 2,34, 163,40);
        AppUtils.placeView(minusButton, 170,34, 40,40);
        AppUtils.placeView(plusButton, 570,34, 40,40);
        AppUtils.placeView(leftBarY,218,34, 10,40);
        // The fill starts zero wide; setSliderValue widens it to the current value.
        AppUtils.placeView(centerBarY,228,34, 0,40);
        AppUtils.placeView(centerBar,228,34, 324,40);
        // The knob is 46 wide and starts 23 left of the track start at 228, the same offset
        // setSliderValue uses.
        AppUtils.placeView(circleImage,205,30, 46,46);
        AppUtils.placeView(inputImage,199,0, 58,38);
        AppUtils.placeView(valueText,199,-4, 58,38);
        AppUtils.placeView(rightBar,551,34, 10,40);
        // The touch area covers the full track width and the full 74-unit height, bubble included.
        AppUtils.placeView(seekBar,228,0, 324,74);

        // This order puts the fill over the track and the knob over the fill.
        centerBarY.bringToFront();
        circleImage.bringToFront();
    }

    /**
     * The range must have maxValue above minValue, because setSliderValue divides by the
     * difference. The current value is not re-clamped here. Example: range 5..50 gives a SeekBar
     * maximum of 45.
     */
    public void setRange(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        seekBar.setMax(maxValue - minValue);
    }

    public float getDisplayScale() {
    	return displayScale;
    }
    
    public void setDisplayScale(float displayScale) {
    	this.displayScale = displayScale;
    }
    
    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
    
    public void setName(String name) {
        if (name == null) return;
        nameLabel.setText(name);
        // Names longer than 7 characters get smaller text so they fit the 163-wide label.
        if (name.length() > 7) {
            nameLabel.setTextSize(ScreenScaler.dpToPx(11));
        } else if (name.length() > 8) {
            nameLabel.setTextSize(ScreenScaler.dpToPx(10));
        }

    }

    public void setOnSetSliderValueListener(OnSliderValueChangedListener listener) {
        sliderListener = listener;
    }

    public int getSliderValue() {
        return sliderValue;
    }

    /**
     * The value is clamped to [minValue, maxValue] and the bar covers its position above minValue.
     * The stored and shown value is the clamped value. With range 0..100 and value 25, the bar is
     * 324 × 25 / 100 = 81 wide, and the text is "25", or "2.50" at scale 0.1.
     */
    public void setSliderValue(int value) {
        // Out-of-range input is clamped before use: 120 on a 0..100 range becomes 100.
        if (value > maxValue) {
            value = maxValue;
        } else if (value < minValue) {
            value = minValue;
        }
        // Integer division truncates: on range 0..7 with value 3, 324 × 3 / 7 = 972 / 7 = 138.
        int barWidth = (324 * (value - minValue)) / (maxValue - minValue);
        String str = "";
        Number displayValue = (float)value * displayScale;
        // Only a scale of exactly 1 prints a whole number; any other scale prints two decimals.
        if (displayScale == 1) {
            str = String.format("%d", displayValue.intValue());
        } else {
            str = String.format("%.02f", displayValue.floatValue());
        }
        valueText.setText(str);
        // setSliderValue does not move the SeekBar's progress; it only stores the value and moves
        // the images.
        sliderValue = value;
        AppUtils.placeView(centerBarY,228,34, barWidth,40);
        // The knob (46 wide) and the bubble (58 wide) are centred on the end of the fill, at 228 +
        // barWidth. The text sits 4 units above the bubble image.
        AppUtils.placeView(circleImage,228 + barWidth - 23,30, 46,46);
        AppUtils.placeView(inputImage,228 + barWidth - 29,0, 58,38);
        AppUtils.placeView(valueText,228 + barWidth - 29,-4, 58,38);

    }
}
