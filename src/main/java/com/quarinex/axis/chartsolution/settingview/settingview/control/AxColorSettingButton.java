/*
 * An 80x24 color swatch that opens the shared AxColorPaletteView when tapped. attachPalette must
 * supply the parent layout first; until then, taps do nothing. The button registers itself as both
 * the palette's listener and the click listener for every color button. A pick reads the tapped
 * button's color, stores it as a hex string, updates the preview, notifies ColorSettingListener
 * with this index and removes the palette. A tap outside the panel removes it and sends a
 * dismissed callback.
 */
package com.quarinex.axis.chartsolution.settingview.settingview.control;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quarinex.axis.chartsolution.settingview.settingview.control.ResourceManager;

import app.chart.display.AppUtils;

public class AxColorSettingButton extends FrameLayout implements View.OnClickListener, AxColorPaletteView.PaletteListener {

    public interface ColorSettingListener {
        void onColorChanged(int index);
        void onPickButtonClicked(AxColorSettingButton senderControl);
        void onColorPaletteDismissed(int index);
    }

    public ColorSettingListener colorListener;
    public String leftDrawableName = "colorbar_left";
    public String rightDrawableName = "colorbar_right";
    public FrameLayout parentLayout = null;
    public AxColorPaletteView palette = null;
    public Button pickButton;
    public ImageView colorPreview;
    public int index = 0;
    public ImageView leftBar, rightBar;
    /**
     * Empty until setColor is called, even though the preview starts painted 0xffff0000.
     */
    public String color = "";

    public String getColor() { return color; }

    public AxColorSettingButton(Context context) {
        super(context);

        // Fetched here so attachPalette can position it before the first show.
        palette = AxColorPaletteView.getInstance(context);

        colorPreview = new ImageView(getContext());
        colorPreview.setVisibility(VISIBLE);
        colorPreview.setBackgroundColor(0xffff0000);
        addView(colorPreview);
        AppUtils.placeView(colorPreview, 0, 0, 79, 24);

        leftBar = new ImageView(getContext());
        leftBar.setVisibility(VISIBLE);
        leftBar.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(leftDrawableName));
        addView(leftBar);
        AppUtils.placeView(leftBar, 0, 0, 10, 24);

        rightBar = new ImageView(getContext());
        rightBar.setVisibility(VISIBLE);
        rightBar.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(rightDrawableName));
        addView(rightBar);
        AppUtils.placeView(rightBar, 70, 0, 10, 24);

        pickButton = new Button(getContext());
        pickButton.setVisibility(VISIBLE);
        pickButton.setBackgroundColor(Color.TRANSPARENT);
        pickButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no parent yet, the tap is ignored and the listener is not called.
                if (parentLayout == null) return;

                if (colorListener != null) {
                    // The listener hears of the tap before the palette is added.
                    colorListener.onPickButtonClicked(AxColorSettingButton.this);
                }

                showPalette();
            }
        });
        addView(pickButton);
        AppUtils.placeView(pickButton, 0, 0, 80, 24);
    }

    @Override
    public int getIndexFromColorButton() {
        return getIndex();
    }

    @Override
    public void onPaletteDismissed() {
        removePalette();

        if (colorListener != null) {
            colorListener.onColorPaletteDismissed(index);
        }
    }

    @Override
    public OnClickListener getButtonClickListener() {
        return this;
    }

    public void removePalette() {
        parentLayout.removeView(palette);
    }

    /**
     * Records where showPalette and removePalette will add and remove the overlay.
     */
    public void attachPalette(FrameLayout parentLayout, int yPosition) {
        this.parentLayout = parentLayout;
        if (palette != null) palette.setYPosition(yPosition);
    }

    public void showPalette() {
        // Fetched again because getInstance may have replaced the shared instance since
        // construction. Setting this button as the listener routes a dismiss back to the control
        // that opened it.
        palette = AxColorPaletteView.getInstance(getContext());
        palette.setOnColorPaletteListener(this);
        // Sized to cover the same 640x1800 area as the overlay's dismiss button.
        AppUtils.placeView(palette, 0, 0, 640, 1800);
        palette.setOnPaletteButtonClickListener(this);
        parentLayout.addView(palette);
    }

    public int getIndex() {
        return index;
    }

    @Override
    public void onClick(View v) {
        // Each color button is a solid background, so the pixel at (0,0) of its drawing cache is
        // its color. The cache is destroyed right after the read.
        v.buildDrawingCache();
        int pixel = v.getDrawingCache().getPixel(0, 0);
        v.destroyDrawingCache();

        // toHex turns the pixel back into the string form that setColor passes to parseColor.
        setColor(AppUtils.toHex(pixel));

        if (colorListener != null) {
            colorListener.onColorChanged(index);
        }

        removePalette();
    }

    public void setColor(String color) {
        colorPreview.setBackgroundColor(AppUtils.parseColor(color));
        this.color = color;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setOnSetColorListener(ColorSettingListener colorListener) {
        this.colorListener = colorListener;
    }

    public void setYPosition(int yPosition) {
        if (palette != null) palette.setYPosition(yPosition);
    }
}
