/*
 * A full-screen color picker overlay, shown by AxColorSettingButton. A transparent 640x1800
 * dismiss button sits underneath a 582x330 panel. The panel is a frame of eight edge and corner
 * images around a dark center, with a grid of 45 solid color buttons on top. The class holds no
 * selection state. The owner installs one click listener on every color button and a
 * PaletteListener for dismissal, and it can move the panel vertically with setYPosition.
 */
package com.quarinex.axis.chartsolution.settingview.settingview.control;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;

import com.quarinex.axis.chartsolution.settingview.settingview.control.ResourceManager;

import app.chart.display.AppUtils;

public class AxColorPaletteView extends FrameLayout {

    /**
     * One instance is shared by every AxColorSettingButton. Its context comes from the caller
     * that last created it.
     */
    public static AxColorPaletteView instance = null;

    public PaletteListener paletteListener;
    /**
     * Five rows of nine color strings, each passed to AppUtils.parseColor. Row i and column j give
     * the grid position.
     */
    public String[][] colors = new String[][]
    {
        {"0xffc3fdba","0xfffdf4b5","0xffffcbca","0xfffebeea","0xffcbdbff","0xffc1f8ff","0xffdac3ff","0xffffbe88","0xffe8e8e8"},
        {"0xff88fb75","0xffffec69","0xffff9190","0xffff87d9","0xff8caeff","0xff6dddea","0xffac77fe","0xffd68544","0xffb4b4b4"},
        {"0xff2ede11","0xffffd200","0xffff5d5b","0xffff3bc1","0xff5f8efb","0xff0fc6db","0xff8e56e3","0xffb7621d","0xff7f7f7f"},
        {"0xff0f9802","0xffff9910","0xffdd2a26","0xffff00a2","0xff386eea","0xff07a2b4","0xff703bc1","0xff964a0c","0xff565656"},
        {"0xff0a6601","0xffff5a00","0xffd30400","0xffbf006c","0xff0040d6","0xff027685","0xff541aad","0xff693305","0xff131313"}
    };
    public FrameLayout paletteLayout;
    /**
     * Filled in row-major order, so the button for row i and column j is at i*9+j.
     */
    public ArrayList<Button> paletteButtons = new ArrayList<Button>();
    public ImageView topSwatch;
    public ImageView topLeftSwatch;
    public ImageView topRightSwatch;
    public ImageView leftSwatch;
    public ImageView rightSwatch;
    public ImageView bottomSwatch;
    public ImageView bottomLeftSwatch;
    public ImageView bottomRightSwatch;
    public Button centerSwatchButton;
    public Button dismissButton;

    public interface PaletteListener {
        void onPaletteDismissed();
        View.OnClickListener getButtonClickListener();
         int getIndexFromColorButton();
    }

    /**
     * Created lazily on first call, and created again when called with a different context or
     * while the last one is still attached, e.g. to a setting window closed with it open.
     */
    public static AxColorPaletteView getInstance(Context context) {
        if (instance == null || instance.getContext() != context || instance.getParent() != null) {
            instance = new AxColorPaletteView(context);
        }
        return instance;
    }

    public AxColorPaletteView(Context context) {
        super(context);

        // Added first, so it is drawn beneath the panel. Taps outside the panel land on it and
        // dismiss the palette.
        dismissButton = new Button(getContext());
        dismissButton.setVisibility(VISIBLE);
        dismissButton.setBackgroundColor(Color.TRANSPARENT);
        dismissButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // No null check, so setOnColorPaletteListener must be called before the overlay
                // can be tapped.
                paletteListener.onPaletteDismissed();
            }
        });
        addView(dismissButton);
        AppUtils.placeView(dismissButton, 0, 0, 640, 1800);

        paletteLayout = new FrameLayout(getContext());
        addView(paletteLayout);
        // An x of 29 with a width of 582 centers the panel in the 640-wide overlay, since
        // 29+582+29=640. The y of 250 is only a default; setYPosition replaces it.
        AppUtils.placeView(paletteLayout, 29, 250, 582, 330);

        topLeftSwatch = new ImageView(getContext());
        topLeftSwatch.setVisibility(VISIBLE);
        topLeftSwatch.setBackgroundDrawable(ResourceManager.getInstance().getDrawable("popup_color1"));
        paletteLayout.addView(topLeftSwatch);
        // The frame uses 10x10 corners and edges 10 thick. The long edges are 562 wide and the
        // side edges 310 tall, so 10+562+10=582 and 10+310+10=330 match the panel size.
        AppUtils.placeView(topLeftSwatch, 0, 0, 10, 10);

        topSwatch = new ImageView(getContext());
        topSwatch.setVisibility(VISIBLE);
        topSwatch.setBackgroundDrawable(ResourceManager.getInstance().getDrawable("popup_color2"));
        paletteLayout.addView(topSwatch);
        AppUtils.placeView(topSwatch, 10, 0, 562, 10);

        topRightSwatch = new ImageView(getContext());
        topRightSwatch.setVisibility(VISIBLE);
        topRightSwatch.setBackgroundDrawable(ResourceManager.getInstance().getDrawable("popup_color3"));
        paletteLayout.addView(topRightSwatch);
        AppUtils.placeView(topRightSwatch, 572, 0, 10, 10);


        leftSwatch = new ImageView(getContext());
        leftSwatch.setVisibility(VISIBLE);
        leftSwatch.setBackgroundDrawable(ResourceManager.getInstance().getDrawable("popup_color4"));
        paletteLayout.addView(leftSwatch);
        AppUtils.placeView(leftSwatch, 0, 10, 10, 310);

        // The center fills the inside of the frame. It is added before the grid, so the color
        // buttons draw on top of it.
        centerSwatchButton = new Button(getContext());
        centerSwatchButton.setVisibility(VISIBLE);
        centerSwatchButton.setBackgroundColor(0xff292929);
        paletteLayout.addView(centerSwatchButton);
        AppUtils.placeView(centerSwatchButton, 10, 10, 562, 310);

        rightSwatch = new ImageView(getContext());
        rightSwatch.setVisibility(VISIBLE);
        rightSwatch.setBackgroundDrawable(ResourceManager.getInstance().getDrawable("popup_color5"));
        paletteLayout.addView(rightSwatch);
        AppUtils.placeView(rightSwatch, 572, 10, 10, 310);

        bottomLeftSwatch = new ImageView(getContext());
        bottomLeftSwatch.setVisibility(VISIBLE);
        bottomLeftSwatch.setBackgroundDrawable(ResourceManager.getInstance().getDrawable("popup_color6"));
        paletteLayout.addView(bottomLeftSwatch);
        AppUtils.placeView(bottomLeftSwatch, 0, 320, 10, 10);

        bottomSwatch = new ImageView(getContext());
        bottomSwatch.setVisibility(VISIBLE);
        bottomSwatch.setBackgroundDrawable(ResourceManager.getInstance().getDrawable("popup_color7"));
        paletteLayout.addView(bottomSwatch);
        AppUtils.placeView(bottomSwatch, 10, 320, 562, 10);

        bottomRightSwatch = new ImageView(getContext());
        bottomRightSwatch.setVisibility(VISIBLE);
        bottomRightSwatch.setBackgroundDrawable(ResourceManager.getInstance().getDrawable("popup_color8"));
        paletteLayout.addView(bottomRightSwatch);
        AppUtils.placeView(bottomRightSwatch, 572, 320, 10, 10);

        // The buttons are 58 square on a stride of 63, leaving 5 between them, with an offset of
        // 10 for the frame. The last button, row 4 and column 8, sits at x=10+8*63=514 and
        // y=10+4*63=262. It ends at 572 and 320, exactly the inner edges of the frame.
        for (int i = 0; i < 5; ++i) {
            for (int j = 0; j < 9; ++j) {
                Button paletteButton = new Button(getContext());
                paletteButton.setBackgroundColor(AppUtils.parseColor(colors[i][j]));
                paletteLayout.addView(paletteButton);
                paletteButtons.add(paletteButton);
                AppUtils.placeView(paletteButton, 10+(j*63), 10+(i*63), 58, 58);
            }
        }
    }

    public void setOnColorPaletteListener(PaletteListener listener) {
        paletteListener = listener;
    }

    /**
     * One listener serves all 45 buttons, so it must find the color from the clicked view itself.
     * AxColorSettingButton does this by reading the button's pixel.
     */
    public void setOnPaletteButtonClickListener(OnClickListener listener) {
        for (int i = 0; i < paletteButtons.size(); ++i) paletteButtons.get(i).setOnClickListener(listener);
    }

    /**
     * Only the panel's vertical position changes; its x and size stay fixed.
     */
    public void setYPosition(int yPosition) {
        AppUtils.placeView(paletteLayout, 29, yPosition, 582, 330);
    }
}
