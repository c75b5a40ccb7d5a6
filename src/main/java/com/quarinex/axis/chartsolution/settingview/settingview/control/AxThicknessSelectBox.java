/*
 * A dropdown for picking a line thickness, built on AxDropDownList, with one image for each
 * choice. The collapsed box shows the image of the selected entry. attachDropDown builds the
 * pop-up list of AxThicknessButton rows; tapping one selects its index, notifies the box's select
 * listener and collapses the list. The list height is itemCount times 50, which gives 250 for the
 * five images listed.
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

public class AxThicknessSelectBox extends AxDropDownList {
    public ImageView imageView;
    /**
     * Asset file names in thickness order; each choice's index is its position in this list.
     */
    public ArrayList<String> imageNames;
    /**
     * Overwritten with imageNames.size() in the constructor, so it tracks the list if entries are
     * added.
     */
    public int itemCount = 5;

    public AxThicknessSelectBox(Context context) {
        super(context);

        imageNames = new ArrayList<String>();
        imageNames.add("combo_line1.png");
        imageNames.add("combo_line2.png");
        imageNames.add("combo_line3.png");
        imageNames.add("combo_line4.png");
        imageNames.add("combo_line5.png");
        itemCount = imageNames.size();

        imageView = new ImageView(getContext());
        imageView.setVisibility(View.VISIBLE);
        addView(imageView);

        AppUtils.placeView(imageView, 10, 0, 90, 50);
    }

    @Override
    public void selectItem(int index) {
        // Selecting the index that is already selected does nothing, so the image reloads only on
        // a change; an index outside 0 to 4 makes imageNames.get throw IndexOutOfBoundsException.
        if (selectedIndex != index) {
            imageView.setBackgroundDrawable(ResourceManager.getInstance().getAssetDrawable(getContext(), "image/", imageNames.get(index)));
            selectedIndex = index;
        }
    }

    @Override
    public void updatePosition(int x, int y) {
        // Keeps the list height in step with itemCount: 5 times 50 is 250.
        listView.layoutItems(x, y, itemCount * 50);
    }

    @Override
    public int getItemCount() {
        return this.itemCount;
    }

    /**
     * Creates a new listView and a new set of buttons on every call, one button for each image
     * name.
     */
    public void attachDropDown(FrameLayout baseLayout, int x, int y) {
        this.initX = x;
        this.parentLayout = baseLayout;

        listView = new AxDropDownListAppendedView(getContext());
        listView.layoutItems(x, y, itemCount * 50);

        ArrayList<View> items = new ArrayList<View>();

        for (int i = 0; i < itemCount; i ++) {
            AxThicknessButton button = new AxThicknessButton(getContext());
            button.setIndex(i);
            button.setItemImage(imageNames.get(i));

            items.add(button);
        }

        listView.addItemViews(items);
    }


    /**
     * An inner, non-static class, so its tap handler can call the enclosing box's selectItem and
     * collapse.
     */
    public class AxThicknessButton extends FrameLayout {
        public Button button;
        public int index = 0;
        public ImageView imageView;

        public AxThicknessButton(Context context) {
            super(context);

            imageView = new ImageView(getContext());
            imageView.setVisibility(View.VISIBLE);
            addView(imageView);

            button = new Button(getContext());
            button.setVisibility(View.VISIBLE);
            button.setBackgroundColor(Color.TRANSPARENT);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This button's own index is applied to the box before the listener is
                    // notified and the list collapses; onSetSelectIndexListener must already be
                    // set on the box.
                    selectItem(index);
                    onSetSelectIndexListener.onItemSelected(AxThicknessSelectBox.this.index);
                    collapse();
                }
            });
            addView(button);

            AppUtils.placeView(imageView, 10, 0, 90, 50);
            // The transparent button is added above the image and given a wider width argument, so
            // it takes taps over the image area.
            AppUtils.placeView(button, 0, 0, 136, 50);
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setItemImage(String imageName) {
            this.imageView.setBackgroundDrawable(ResourceManager.getInstance().getAssetDrawable(getContext(), "image/", imageName));
        }
    }
}
