/*
 * A FrameLayout-based chart tool box: a toggle button beside a panel, which holds two fixed
 * buttons at the top and a scrolling column of 32 selectable tool buttons. Clicks go out through
 * ToolBoxToggleListener. The toggle flips the open state, a list button joins a single selection,
 * and the two fixed buttons clear that selection and ask for an indicator layer change.
 * updatePosition sizes and anchors the whole box against the given bounds, then calls
 * layoutToggleButton, which carves the toggle strip out of totalRect and stores the rest as
 * contentRect. layoutPanel then sizes the panel children from contentRect, so that order must
 * hold.
 */
package com.quarinex.axis.chartsolution.settingview.toolbox;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.quarinex.axis.chartsolution.define.ChartDefine;

import java.io.IOException;
import java.io.InputStream;

import chart.geometry.Bounds;
import app.chart.display.AppUtils;
import app.chart.display.ScreenScaler;

/**
 * The side constants are tested by parity: odd values (LEFT, RIGHT) put the toggle strip on a
 * vertical edge, even values (TOP, BOTTOM, and the default 0) put it on a horizontal edge.
 */
public class ToolBox extends FrameLayout {
    
    public static final int LEFT = 1;
    public static final int TOP = 2;
    public static final int RIGHT = 3;
    public static final int BOTTOM = 4;
    
    /**
     * Action codes passed to onChosen: NONE when a selection is dropped, TOGGLE_SHOWN when a tool
     * button becomes chosen.
     */
    public static final int NONE = 0;
    public static final int TOGGLE_SHOWN = 1;
    
    public FrameLayout toggleButton;
    public FrameLayout panelLayout;
    public ScrollView scrollView;
    public LinearLayout buttonContainer;
    
    public com.quarinex.axis.chartsolution.settingview.toolbox.ToolBoxButton secondButton, firstButton;
    
    public com.quarinex.axis.chartsolution.settingview.toolbox.ToolBoxButton[] buttons;
    
    /**
     * Every click handler calls this listener without a null check, so it must be set through
     * setOnToolBoxToggleListener before the user can tap anything.
     */
    public interface ToolBoxToggleListener {
        void onToggle(boolean open);
        void onChosen(int action, int chosenKey);
        void onIndicatorLayerChanged(int pageNo, int mode);
    }
    
    public ToolBoxToggleListener toggleListener;
    public OnClickListener buttonClickListener;
    
    /**
     * Key of the currently chosen list button, or -1 when none is chosen; all assigned keys are
     * non-negative, so -1 never collides with a real key.
     */
    public int chosenKey = -1;
    
    public boolean opened = false;
    public int position = 0;
    /**
     * Thickness of the toggle strip along the box's axis, overwritten from the toggle image size;
     * 45 stays in use only if that image cannot be read.
     */
    public int buttonSize = 45;
    public int margin = 9;
    
    public Context context;
    
    public Typeface typeface = null;
    
    /**
     * The toggle click flips opened and reports it; if a tool was chosen, it also deselects every
     * button and reports NONE with the old key, so closing or opening always drops the selection.
     */
    public ToolBox(Context context, View parent) {
        super(context);
        
        this.context = context;
        
        typeface = Typeface.createFromAsset(context.getAssets(), "font/ARIAL.TTF");
        
        this.toggleButton = new FrameLayout(context);
        this.addView(this.toggleButton);
        this.toggleButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                opened = !opened;
                toggleListener.onToggle(opened);
                
                if (chosenKey != -1) {
                    clearChosen(); 
                    toggleListener.onChosen(NONE, chosenKey);
                    chosenKey = -1;
                }
            }
        });
        
        // Returning false leaves touch events unconsumed, so they reach the child views and the
        // normal click handling.
        this.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        initViews();
    }
    
    @Override
    public void dispatchDraw(Canvas canvas) {
        // The toggle stays hidden until layoutToggleButton has produced contentRect at least once.
        super.dispatchDraw(canvas);
        
        this.toggleButton.setVisibility(contentRect == null ? View.GONE : View.VISIBLE);
    }
    
    /**
     * Builds the view tree once: panel (background image, or solid gray if the asset cannot be
     * decoded) containing firstButton, secondButton and a scroll view that wraps a vertical column
     * of list buttons.
     */
    public void initViews() {
        panelLayout = new FrameLayout(getContext());
        this.addView(panelLayout);
        
        try {
            Bitmap bitmap = decodeAsset("chart_toolbox_image/toolbar_bg.png");
            panelLayout.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
        } catch (Exception e) {
            panelLayout.setBackgroundColor(0xFF545454);
        }
        
        scrollView = new ScrollView(getContext());
        scrollView.setFillViewport(true);
        scrollView.setVerticalScrollBarEnabled(false);
        
        buttonContainer = new LinearLayout(getContext());
        buttonContainer.setOrientation(LinearLayout.VERTICAL);
        
        // Shared by all list buttons to give single selection. Tapping the chosen button deselects
        // it and reports NONE. Tapping another clears all, marks this one and reports
        // TOGGLE_SHOWN. In both cases the button's own key is reported.
        buttonClickListener = new OnClickListener() {
            public void onClick(View view) {
                com.quarinex.axis.chartsolution.settingview.toolbox.ToolBoxButton button = (com.quarinex.axis.chartsolution.settingview.toolbox.ToolBoxButton)view;
                int action;
                
                if (button.getChosen()) {
                    action = NONE;
                    button.setChosen(false);
                    chosenKey = -1;
                } else {
                    action = TOGGLE_SHOWN;
                    clearChosen();
                    button.setChosen(true);
                    chosenKey = button.getEstimateKey();
                }
                
                toggleListener.onChosen(action, button.getEstimateKey());
            }
        };
        firstButton = new com.quarinex.axis.chartsolution.settingview.toolbox.ToolBoxButton(getContext());
        firstButton.setImgName("toolbar_01");
        // These two buttons are not part of the selectable list. Each drops any current selection
        // (reporting NONE for it) before requesting its indicator layer mode; the second button
        // differs only in the mode it sends.
        firstButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                clearChosen();
                if (chosenKey != -1) {
                    toggleListener.onChosen(NONE, chosenKey);
                    chosenKey = -1;
                }
                toggleListener.onIndicatorLayerChanged(ChartDefine.CHART_CURRENT_SELECT, ChartDefine.ESTIMATE_LINE_LATEST);
            }
        });
        
        secondButton = new com.quarinex.axis.chartsolution.settingview.toolbox.ToolBoxButton(getContext());
        secondButton.setImgName("toolbar_02");
        secondButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                clearChosen();
                if(chosenKey != -1){
                    toggleListener.onChosen(NONE, chosenKey);
                    chosenKey = -1;
                }
                toggleListener.onIndicatorLayerChanged(ChartDefine.CHART_CURRENT_SELECT, ChartDefine.ESTIMATE_LINE_ALL);
            }
        });
        
        // Parallel to keys: index i gives button i its image and its estimate key; both arrays
        // must keep exactly 32 entries to match the buttons array.
        final String[] imgNames = new String[] {"toolbar_03", "toolbar_04", "toolbar_05", "toolbar_06", 
                "toolbar_08", "toolbar_11", "toolbar_10",  "toolbar_09", 
                "toolbar_12", "toolbar_13", "toolbar_14", "toolbar_15", 
                "toolbar_16", "toolbar_17", "toolbar_18", "toolbar_19", 
                "toolbar_20", "toolbar_21", "toolbar_22", "toolbar_23", 
                "toolbar_24", "toolbar_25", "toolbar_26", "toolbar_27",
                "toolbar_28", "toolbar_29", "toolbar_30",  "toolbar_31",
                "toolbar_33", "toolbar_34", "toolbar_35", "toolbar_36"};

        final int[] keys = new int[] {10, 11, 20, 21,
                22, 32, 31, 30,
                40, 41, 43, 42,
                50, 51, 60, 61,
                62, 63, 64, 70,
                71, 72, 80, 81,
                82, 83, 84, 90,
                100, 110, 111, 73};
        
        buttons = new com.quarinex.axis.chartsolution.settingview.toolbox.ToolBoxButton[32];
        for (int i = 0; i < buttons.length; i++) {
            buttons[i] = new com.quarinex.axis.chartsolution.settingview.toolbox.ToolBoxButton(getContext());
            buttons[i].setImgName(imgNames[i]);
            buttons[i].setEstimateKey(keys[i]);
            buttons[i].setOnClickListener(buttonClickListener);
            buttonContainer.addView(buttons[i]);
        }
        
        scrollView.addView(buttonContainer);
        
        panelLayout.addView(firstButton);
        panelLayout.addView(secondButton);
        // Added last so the scroll view sits above the two fixed buttons in the FrameLayout's
        // z-order; layoutPanel gives it a top margin so they do not overlap.
        panelLayout.addView(scrollView);
        
    }
    
    /**
     * totalRect is the box's full area, toggleButtonRect the toggle's area inside it, and
     * contentRect what remains for the panel; contentRect stays null until the first
     * layoutToggleButton.
     */
    public Bounds contentRect;
    public Bounds totalRect;
    public Bounds toggleButtonRect;
    
    /**
     * When toggleButtonName is set, the toggle image is looked up as a drawable resource in
     * packageName instead of the built-in asset.
     */
    public String packageName;
    public String toggleButtonName;
    
    /**
     * Needs totalRect already set. Both branches size the toggle image, place it on one edge of
     * totalRect and store the remaining area as contentRect in coordinates relative to the box.
     */
    public final void layoutToggleButton() {
        int width = 0;
        int height = 0;
        
        // The ".png" suffix is stripped because getIdentifier expects a bare resource name.
        if (toggleButtonName != null) {
            toggleButtonName = toggleButtonName.replace(".png", "");
            Resources res = context.getResources();
            int resID = res.getIdentifier(toggleButtonName, "drawable", packageName);
            toggleButton.setBackgroundResource(resID);
            
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the image size is read into options here; the drawable itself was already
            // applied as the background above.
            BitmapFactory.decodeResource(res, resID, options);
            
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metrics);
            // The image size is scaled by densityDpi/160 and then by the ScreenScaler ratios; a
            // 30-pixel-wide image at 320 dpi with widthRatio 1 gives a width of 60.
            float scale = (float)metrics.densityDpi / (float)DisplayMetrics.DENSITY_DEFAULT;
            
            width = (int)(options.outWidth * scale * ScreenScaler.getInstance().widthRatio);
            height = (int)(options.outHeight * scale * ScreenScaler.getInstance().heightRatio);
            
            double x = totalRect.left;
            double y = totalRect.top;
            double w = totalRect.width;
            double h = totalRect.height;
            
            // The toggle button takes a strip on one side; the content gets the rest
            if (position % 2 == 1) {
                buttonSize = width;
                double toggleX;
                // For LEFT the toggle sits on the right edge so it sticks out from a box anchored
                // left. With left 0, right 300 and a 40-wide image, toggleX is 300-40-0 = 260, and
                // the content starts at 0 with width 260. For RIGHT the content starts at 40 and
                // the toggle at 0.
                if (position == LEFT) {
                    toggleX = totalRect.right - width - x;
                    x = 0;
                } else {
                    x = width;
                    toggleX = 0;
                }
                w -= width;
                // The toggle is centered vertically: with top 0, bottom 400 and height 60 it
                // starts at 200-30 = 170; height/2 is integer division.
                toggleButtonRect = new Bounds(toggleX, (totalRect.bottom - y) / 2 - (height / 2), width, height);
            } else {
                buttonSize = height;
                double toggleY;
                if (position == TOP) {
                    toggleY = totalRect.bottom - height - y;
                    y = 0;
                } else {
                    y = height;
                    toggleY = 0;
                }
                h -= height;
                toggleButtonRect = new Bounds((totalRect.right - x) / 2 - (width / 2), toggleY, width, height);
            }
            
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height, Gravity.TOP);
            params.setMargins((int)toggleButtonRect.left, (int)toggleButtonRect.top, 0, 0);
            // The view is measured and laid out immediately with the computed rectangle, and the
            // margins set in the layout params keep that position on later layout passes.
            toggleButton.measure(width, height);
            toggleButton.layout((int)toggleButtonRect.left, (int)toggleButtonRect.top, (int)toggleButtonRect.right, (int)toggleButtonRect.bottom);
            toggleButton.setLayoutParams(params);

            contentRect = new Bounds(x, y, w, h);
        } else {
            
            // This branch uses the built-in asset, the open or closed image by the current state,
            // only for its size. If reading fails, the previous buttonSize is used for both sides.
            // The placement arithmetic matches the branch above.
            width = buttonSize;
            height = buttonSize;
            Bitmap bitmap;
            try {
                if (opened) {
                    bitmap = decodeAsset("chart_toolbox_image/btn_toolbar01.png");
                } else {
                    bitmap = decodeAsset("chart_toolbox_image/btn_toolbar.png");
                }
                width = bitmap.getWidth();
                height = bitmap.getHeight();
            } catch (IOException e) {
                e.printStackTrace();
            }
            double x = totalRect.left;
            double y = totalRect.top;
            double w = totalRect.width;
            double h = totalRect.height;
            
            if (position % 2 == 1) {
                buttonSize = width;
                double toggleX;
                if (position == LEFT) {
                    toggleX = totalRect.right - width - x;
                    x = 0;
                } else {
                    x = width;
                    toggleX = 0;
                }
                w -= width;
                toggleButtonRect = new Bounds(toggleX, (totalRect.bottom - y) / 2 - (height / 2), width, height);
            } else {
                buttonSize = height;
                double toggleY;
                if (position == TOP) {
                    toggleY = totalRect.bottom - height - y;
                    y = 0;
                } else {
                    y = height;
                    toggleY = 0;
                }
                h -= height;
                toggleButtonRect = new Bounds((totalRect.right - x) / 2 - (width / 2), toggleY, width, height);
            }
            
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height, Gravity.TOP);
            params.setMargins((int)toggleButtonRect.left, (int)toggleButtonRect.top, 0, 0);
            toggleButton.measure(width, height);
            toggleButton.layout((int)toggleButtonRect.left, (int)toggleButtonRect.top, (int)toggleButtonRect.right, (int)toggleButtonRect.bottom);
            toggleButton.setLayoutParams(params);

            contentRect = new Bounds(x, y, w, h);
        }
        
        
    }
    
    /**
     * Needs contentRect from layoutToggleButton. Heights are split in twelfths: firstButton takes
     * the first, secondButton the second, and the scroll view the remaining ten. With a height of
     * 600, that gives 50, 50 and 500 starting at 100.
     */
    public final void layoutPanel() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)contentRect.width, (int)contentRect.height, Gravity.TOP);
        // Only a left margin is applied, so for TOP and BOTTOM the panel still starts at the box's
        // top and ignores contentRect.top.
        params.setMargins((int)contentRect.left, 0, 0, 0);
        panelLayout.setLayoutParams(params);
        
        params = new FrameLayout.LayoutParams((int)contentRect.width, (int)(contentRect.height*10/12), Gravity.TOP);
        params.setMargins(0, (int)(contentRect.height*2/12), 0, 0);
        scrollView.setLayoutParams(params);
        
        params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonContainer.setLayoutParams(params);
        
        params = new FrameLayout.LayoutParams((int)contentRect.width, (int)contentRect.height/12, Gravity.TOP);
        firstButton.setLayoutParams(params);
        
        params = new FrameLayout.LayoutParams((int)contentRect.width, (int)contentRect.height/12, Gravity.TOP);
        params.setMargins(0, (int)(contentRect.height/12), 0, 0);
        secondButton.setLayoutParams(params);
        
        // One params object is shared by all list buttons, each a full content width wide and one
        // twelfth of the content height tall.
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams((int)contentRect.width, (int)(contentRect.height/12), 48.0F);
        containerParams.setMargins(0, 0, 0, 0);
        
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].setLayoutParams(containerParams);            
        }
        // Visibility follows opened as of this call; flipping opened through the toggle does not
        // re-run this method by itself.
        if (opened) {
            panelLayout.setVisibility(View.VISIBLE);
        } else {
            panelLayout.setVisibility(View.GONE);
        }
    }
    
    public Bounds getRectToggleButton() {
        return toggleButtonRect;
    }
    
    public Bounds getRectTotal() {
        return totalRect;
    }
    
    public int getToolBoxButtonsSize() {
        return buttonSize;
    }
    
    public boolean isOpen() {
        return opened;
    }
    
    /**
     * Opens a bitmap from the app assets and closes the stream even when decoding throws;
     * IOException from opening propagates to the caller.
     */
    private Bitmap decodeAsset(String path) throws IOException {
        InputStream in = context.getAssets().open(path);
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }
    
    public void clearChosen() {
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].setChosen(false);
        }
    }
    
    /**
     * Sets the side, works out buttonSize from the toggle image along the side's axis, then builds
     * totalRect: the given bounds plus the toggle strip, anchored to that side.
     */
    public void updatePosition(int position, Bounds bounds) {
        this.position = position;
        
        int width = (int)bounds.width;
        int height = (int)bounds.height;
        
        double x = bounds.left;
        double y = bounds.top;
        
        // Same resource lookup and density scaling as in layoutToggleButton; only the axis
        // dimension is kept as buttonSize.
        if (toggleButtonName != null) {
            toggleButtonName = toggleButtonName.replace(".png", "");
            Resources res = context.getResources();
            int resID = res.getIdentifier(toggleButtonName, "drawable", packageName);
            toggleButton.setBackgroundResource(resID);
            
            BitmapFactory.Options options = new BitmapFactory.Options();
            BitmapFactory.decodeResource(res, resID, options);
            
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metrics);
            float scale = (float)metrics.densityDpi / (float)DisplayMetrics.DENSITY_DEFAULT;

            int imageWidth = (int)(options.outWidth * scale * ScreenScaler.getInstance().widthRatio);
            int imageHeight = (int)(options.outHeight * scale * ScreenScaler.getInstance().heightRatio);
            
            if (this.position % 2 == 1) {
                buttonSize = imageWidth;
            } else {
                buttonSize = imageHeight;
            }
        } else {
            try {
                Bitmap bitmap;
                if (opened) {
                    bitmap = decodeAsset("chart_toolbox_image/btn_toolbar01.png");
                } else {
                    bitmap = decodeAsset("chart_toolbox_image/btn_toolbar.png");
                }
                // In the asset branch, this is where the toggle background is applied, so the open
                // or closed image is refreshed only when updatePosition runs.
                toggleButton.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
                
                int imageWidth = bitmap.getWidth();
                int imageHeight = bitmap.getHeight();
                if (this.position % 2 == 1) {
                    buttonSize = imageWidth;
                } else {
                    buttonSize = imageHeight;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        
        // When closed only the toggle button strip is shown
        if (!opened) {
            if (this.position % 2 == 1) {
                width = 0;
            } else {
                height = 0;
            }
        }
        
        if (this.position % 2 == 1) {
            width += buttonSize;
            if (this.position == LEFT) {
                x = bounds.left;
            } else {
                // For RIGHT and BOTTOM the box is pinned to the far edge, so its origin moves as
                // its size changes between open and closed.
                x = bounds.right - width;
            }
        } else {
            height += buttonSize;
            if (this.position == TOP) {
                y = bounds.top;
            } else {
                y = bounds.bottom - height;
            }
        }
        
        totalRect = new Bounds(x, y, width, height);
        // The box is placed in its parent first, and the two layout passes then work inside the
        // new totalRect.
        AppUtils.placeInFrame(this, totalRect);
        this.layoutToggleButton();
        this.layoutPanel();
    }
    
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Each layout pass resets totalRect to local coordinates at the origin, with the size
        // actually given to the view.
        totalRect = new Bounds(new Rect(0, 0, right - left, bottom - top));
        super.onLayout(changed, left, top, right, bottom);
    }
    
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        switch (MeasureSpec.getMode(heightMeasureSpec)) {
        case MeasureSpec.EXACTLY:
            height = MeasureSpec.getSize(heightMeasureSpec);
            break;
        case MeasureSpec.AT_MOST:
            height = MeasureSpec.getSize(heightMeasureSpec);
            break;
        // UNSPECIFIED is mode 0, so the raw spec value already equals its size part.
        case MeasureSpec.UNSPECIFIED:
            height = heightMeasureSpec;
            break;
        }
        
        int width = 0;
        switch (MeasureSpec.getMode(widthMeasureSpec)) {
        case MeasureSpec.EXACTLY:
            width = MeasureSpec.getSize(widthMeasureSpec);
            break;
        case MeasureSpec.AT_MOST:
            width = MeasureSpec.getSize(widthMeasureSpec);
            break;
        case MeasureSpec.UNSPECIFIED:
            width = widthMeasureSpec;
            break;
        }
        
        // super.onMeasure still measures the children; the box's own size is then replaced with
        // the size taken from the specs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        super.setMeasuredDimension(width, height);
    }
    
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }
    
    @Override
    public boolean performClick() {
        return this.toggleButton.performClick();
    }
    
    public void setOnToolBoxToggleListener(ToolBoxToggleListener listener) {
        toggleListener = listener;
    }
    
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
    
    public void setToggleButtonName(String toggleButtonName) {
        this.toggleButtonName = toggleButtonName;
    }
}
