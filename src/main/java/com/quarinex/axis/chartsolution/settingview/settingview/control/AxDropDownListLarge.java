/*
 * Makes a wider drop-down list, 236 instead of 136, by resizing the base parts and sending every
 * popup operation to its own wider overlay. The base constructor still builds listView and the tap
 * handler. Because expand and collapse are overridden, that handler opens largeAppendedView
 * instead. attachItems repeats the base flow but builds large item buttons and hands them to the
 * large overlay.
 */
package com.quarinex.axis.chartsolution.settingview.settingview.control;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

import app.chart.display.AppUtils;

public class AxDropDownListLarge extends AxDropDownList {

    public AxDropDownListAppendedLargeView largeAppendedView;

    public AxDropDownListLarge(Context context) {
        super(context);

        // resize view
        AppUtils.placeView(leftImage, 0, 0, 10, 50);
        // Widths chain as 10 + 190 = 200 and 200 + 36 = 236, the width the title and click button
        // now cover.
        AppUtils.placeView(centerImage, 10, 0, 190, 50);
        AppUtils.placeView(rightImage, 200, 0, 36, 50);
        AppUtils.placeView(titleView, 10, 0, 226, 50);
        AppUtils.placeView(clickButton, 0, 0, 236, 50);

        // used instead of the base class's appended view
        largeAppendedView = new AxDropDownListAppendedLargeView(getContext());
        AppUtils.placeView(largeAppendedView, 0, 0, 640, 1800);
    }

    @Override
    public void collapse() {
        // Mirrors expand, which adds largeAppendedView, so the base listView is not touched here.
        setChosen(false);
        parentLayout.removeView(largeAppendedView);
    }

    @Override
    public void attachItems(ArrayList<String> itemList, FrameLayout view, int initX, int initY) {
        this.initX = initX;
        parentLayout = view;
        largeAppendedView.layoutItems(initX, initY, itemList.size() * 50);
        this.itemList = itemList;

        ArrayList<View> itemViewList = new ArrayList<View>();
        for (int i = 0; i < itemList.size(); i++) {
            int itemType = ITEM_TYPE_MIDDLE;
            if (i == 0) {
                itemType = ITEM_TYPE_FIRST;
            } else if (i == itemList.size() - 1) {
                itemType = ITEM_TYPE_LAST;
            }

            // The overridden createItemButton returns the large type, so no cast is needed.
            AxDropDownButtonLarge button = createItemButton(itemType, itemList.get(i), i);
            itemViewList.add(button);
        }
        largeAppendedView.addItemViews(itemViewList);
    }

    @Override
    public void updatePosition(int initX, int initY) {
        largeAppendedView.layoutItems(initX, initY, itemList.size() * 50);
    }

    @Override
    public void expand() {
        setChosen(true);
        parentLayout.addView(largeAppendedView);
    }

    @Override
    public AxDropDownButtonLarge createItemButton(int itemType, String itemText, int index) {
        AxDropDownButtonLarge button = new AxDropDownButtonLarge(getContext());
        if (itemType == ITEM_TYPE_FIRST) {
            button.applyBottomRowStyle();
        } else if (itemType == ITEM_TYPE_LAST) {
            button.applyTopRowStyle();
        }
        button.setItemText(itemText);
        button.setIndex(index);

        return button;
    }


    /**
     * Builds the base 136-wide item, then widens every piece to 236; the row-style methods only
     * swap drawables, so they still work after the resize.
     */
    public class AxDropDownButtonLarge extends AxDropDownList.AxDropDownButton {

        public AxDropDownButtonLarge(Context context) {
            super(context);

            AppUtils.placeView(topLeftImage, 0, 0, 10, 10);
            AppUtils.placeView(topCenterImage, 10, 0, 216, 10);
            AppUtils.placeView(topRightImage, 226, 0, 10, 10);
            AppUtils.placeView(middleLeftImage, 0, 10, 10, 30);
            AppUtils.placeView(middleCenterImage, 10, 10, 216, 30);
            AppUtils.placeView(middleRightImage, 226, 10, 10, 30);
            AppUtils.placeView(bottomLeftImage, 0, 40, 10, 10);
            AppUtils.placeView(bottomCenterImage, 10, 40, 216, 10);
            AppUtils.placeView(bottomRightImage, 226, 40, 10, 10);
            AppUtils.placeView(textView, 10, 0, 226, 50);
            AppUtils.placeView(button, 0, 0, 236, 50);
        }
    }

    public class AxDropDownListAppendedLargeView extends AxDropDownList.AxDropDownListAppendedView {

        public AxDropDownListAppendedLargeView(Context context) {
            super(context);

            AppUtils.placeView(listLayout, 29, 250, 582, 330);
        }

        @Override
        public void addItemViews(ArrayList<View> items) {
            for (int i = 0; i < items.size(); i++) {
                listLayout.addView(items.get(i));
                AppUtils.placeView(items.get(i), 0, i * 50, 236, 50);
            }
        }

        /**
         * Positions only listLayout, with itemHeight as its height; the nine border images keep
         * the places the base constructor gave them.
         */
        @Override
        public void layoutItems(int initX, int initY, int itemHeight) {
            AppUtils.placeView(listLayout, initX, initY, 236, itemHeight);
        }
    }
}
