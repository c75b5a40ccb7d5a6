/*
 * Draws a combo box from three border images, a title and a transparent tap target; a tap adds a
 * popup overlay to a layout the caller supplies, with one button per string. attachItems must run
 * first: it stores the parent and the list, sizes the popup and builds the item buttons. Opening
 * swaps the borders to their chosen drawables through setChosen. Choosing an item sets the title
 * through selectItem, notifies the listener and collapses. A tap on the overlay outside the items
 * collapses it and reports through onAppendedItemSelected. Both inner classes use the outer
 * listener and index, reaching the outer list through getOwner.
 */
package com.quarinex.axis.chartsolution.settingview.settingview.control;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import com.quarinex.axis.chartsolution.settingview.settingview.control.ResourceManager;

import app.chart.display.AppUtils;
import app.chart.display.ScreenScaler;
import app.chart.display.ThemeManager;

public class AxDropDownList extends FrameLayout {
	/**
	 * Passed to createItemButton to decide which border edges an item keeps; attachItems gives
	 * FIRST to index 0, LAST to the final index and MIDDLE to the rest.
	 */
	public static int ITEM_TYPE_FIRST = 0;
	public static int ITEM_TYPE_MIDDLE = 1;
	public static int ITEM_TYPE_LAST = 2;

	/**
	 * Tracks whether the popup is shown; setChosen keeps it in step with the border drawables.
	 */
	public boolean chosen = false;
	/**
	 * Names handed to ResourceManager.getDrawable; the normal set shows while closed and the
	 * chosen set while the popup is open.
	 */
	public String leftNormalName, centerNormalName, rightNormalName;
	public String leftChosenName, centerChosenName, rightChosenName;
	public ImageView leftImage, centerImage, rightImage;
	public TextView titleView;
	public AxDropDownListAppendedView listView;
	/**
	 * Layout the popup is added to and removed from; it stays null until attachItems, and the tap
	 * handler ignores taps while it is null.
	 */
	public FrameLayout parentLayout = null;
	/**
	 * Identifies this list to the listener: every callback passes this value, not the position of
	 * the chosen item.
	 */
	public int index = 0;
	/**
	 * -1 means nothing is chosen yet, so the first selectItem with a valid index always sets the
	 * title.
	 */
	public int selectedIndex = -1;
	/**
	 * Read only through getInitX; updatePosition moves the popup without changing it.
	 */
	public int initX = 0;

	public ArrayList<String> itemList = null;
	public Button clickButton;

	public OnSetSelectIndexListener onSetSelectIndexListener;

	/**
	 * onDropDownOpen fires before the popup is added. onItemSelected fires after the title is
	 * updated but before collapsing. onAppendedItemSelected fires after collapsing from a tap
	 * outside the items.
	 */
	public interface OnSetSelectIndexListener {
		public void onItemSelected(int index);
		public void onDropDownOpen(AxDropDownList dropDownList);
		public void onAppendedItemSelected(int index);
	}

	public void setOnSetSelectIndexListener(OnSetSelectIndexListener listener) {
		onSetSelectIndexListener = listener;
	}

	public AxDropDownList(Context context) {
		super(context);

		leftNormalName = "combo_left";
		centerNormalName = "combo_center";
		rightNormalName = "combo_right";
		leftChosenName = "combo_left_en";
		centerChosenName = "combo_center_en";
		rightChosenName = "combo_right_en";

		leftImage = new ImageView(getContext());
		leftImage.setVisibility(View.VISIBLE);
		leftImage.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(leftNormalName));
		addView(leftImage);
		// The three images chain edge to edge: 0 + 10 = 10, 10 + 90 = 100, 100 + 36 = 136, the
		// width the title and click button also span.
		AppUtils.placeView(leftImage, 0, 0, 10, 50);

		centerImage = new ImageView(getContext());
		centerImage.setVisibility(View.VISIBLE);
		centerImage.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(centerNormalName));
		addView(centerImage);
		AppUtils.placeView(centerImage, 10, 0, 90, 50);

		rightImage = new ImageView(getContext());
		rightImage.setVisibility(View.VISIBLE);
		rightImage.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(rightNormalName));
		addView(rightImage);
		AppUtils.placeView(rightImage, 100, 0, 36, 50);

		titleView = new TextView(this.getContext());
		titleView.setTextSize(ScreenScaler.dpToPx(28.0F));
		titleView.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
		titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		addView(titleView);
		AppUtils.placeView(titleView, 10, 0, 126, 50);

		// Built once here but not added to any layout; expand and collapse add it to parentLayout
		// and remove it again.
		listView = new AxDropDownListAppendedView(getContext());
		AppUtils.placeView(listView, 0, 0, 640, 1800);

		// Added last, so it lies above the images and title and receives taps anywhere on the 136
		// by 50 area.
		clickButton = new Button(getContext());
		clickButton.setVisibility(View.VISIBLE);
		clickButton.setBackgroundColor(Color.TRANSPARENT);
		clickButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Taps before attachItems do nothing, since expand needs parentLayout.
				if (parentLayout != null) {
					if (onSetSelectIndexListener != null) {
						onSetSelectIndexListener.onDropDownOpen(AxDropDownList.this);
					}
					expand();
				}
			}
		});
		addView(clickButton);
		AppUtils.placeView(clickButton, 0, 0, 136, 50);
	}

	/**
	 * Restores the normal border drawables and takes the popup off parentLayout, which attachItems
	 * must have set.
	 */
	public void collapse() {
		setChosen(false);
		parentLayout.removeView(listView);
	}

	/**
	 * FIRST items get plain sides in place of their bottom corners so they join the item below,
	 * and LAST items lose their top corners. MIDDLE items keep the full rounded frame from the
	 * constructor. For three items the types run FIRST, MIDDLE, LAST; a single item is FIRST only.
	 */
	public AxDropDownButton createItemButton(int itemType, String itemText, int index) {
		AxDropDownButton button = new AxDropDownButton(getContext());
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
	 * Needs itemList from attachItems; an index outside it makes ArrayList.get throw. Selecting
	 * the current index again is skipped and leaves the title as it is.
	 */
	public void selectItem(int itemIndex) {
		if (selectedIndex != itemIndex) {
			titleView.setText(itemList.get(itemIndex));
			selectedIndex = itemIndex;
		}
	}
	
	/**
	 * Each item is 50 tall, so four items give a popup 200 tall placed at (initX, initY). Buttons
	 * are created in list order, each carrying its position i as its index, and addItemViews
	 * stacks them at y = i * 50.
	 */
	public void attachItems(ArrayList<String> itemList, FrameLayout view, int initX, int initY) {
		this.initX = initX;
		parentLayout = view;
		listView.layoutItems(initX, initY, itemList.size() * 50);
		this.itemList = itemList;

		ArrayList<View> itemViewList = new ArrayList<View>();
		for (int i = 0; i < itemList.size(); i++) {
			int itemType = ITEM_TYPE_MIDDLE;
			if (i == 0) {
				itemType = ITEM_TYPE_FIRST;
			} else if (i == itemList.size() - 1) {
				itemType = ITEM_TYPE_LAST;
			}

			AxDropDownButton button = createItemButton(itemType, itemList.get(i), i);
			itemViewList.add(button);
		}
		listView.addItemViews(itemViewList);
	}

	/**
	 * Moves and resizes the popup only; itemList must already be set, and the height is recomputed
	 * from its current size.
	 */
	public void updatePosition(int initX, int initY) {
		listView.layoutItems(initX, initY, itemList.size() * 50);
	}

	/**
	 * Every expand must be followed by collapse before the next one, because ViewGroup.addView
	 * throws when the popup already has a parent.
	 */
	public void expand() {
		setChosen(true);
		parentLayout.addView(listView);
	}

	public boolean getChosen() {
		return chosen;
	}

	public int getIndex() {
		return index;
	}

	public int getInitX() {
		return initX;
	}

	/**
	 * Returns 0 before attachItems instead of failing on the null list.
	 */
	public int getItemCount() {
		if (itemList == null) {
			return 0;
		} else {
			return itemList.size();
		}
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}
	
	/**
	 * Picks the chosen or normal drawable for all three images; it does not add or remove the
	 * popup.
	 */
	public void setChosen(boolean chosen) {
		this.chosen = chosen;

		if (chosen) {
			leftImage.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(leftChosenName));
			centerImage.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(centerChosenName));
			rightImage.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(rightChosenName));
		} else {
			leftImage.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(leftNormalName));
			centerImage.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(centerNormalName));
			rightImage.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(rightNormalName));
        }
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setTitleText(String titleString) {
		titleView.setText(titleString);
	}
	
	/**
	 * The popup overlay: a transparent button covering the whole area, behind a framed listLayout
	 * that holds the item buttons. As an inner class it reads the outer list's listener.
	 */
	public class AxDropDownListAppendedView extends FrameLayout {
		public Button listViewClickButton;
		public FrameLayout listLayout;
		public ImageView topLeftImage, topCenterImage, topRightImage;
		public ImageView middleLeftImage, middleCenterImage, middleRightImage;
		public ImageView bottomLeftImage, bottomCenterImage, bottomRightImage;

		public AxDropDownListAppendedView(Context context) {
			super(context);

			// Added before listLayout, so the item buttons lie above it and it catches only taps
			// outside them; such a tap collapses the list and reports the list's index.
			listViewClickButton = new Button(getContext());
			listViewClickButton.setVisibility(View.VISIBLE);
			listViewClickButton.setBackgroundColor(Color.TRANSPARENT);
			listViewClickButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					getOwner().collapse();
					if (onSetSelectIndexListener != null) {
						onSetSelectIndexListener.onAppendedItemSelected(getOwner().index);
					}
				}
			});
			addView(listViewClickButton);
			AppUtils.placeView(listViewClickButton, 0, 0, 640, 1800);

			listLayout = new FrameLayout(getContext());
			addView(listLayout);
			// These placements of listLayout and its border images are replaced by layoutItems,
			// which attachItems calls.
			AppUtils.placeView(listLayout, 29, 250, 582, 330);

			topLeftImage = new ImageView(getContext());
			topLeftImage.setVisibility(View.VISIBLE);
			topLeftImage.setBackgroundDrawable(ResourceManager.getInstance().getDrawable("combo_downpopup1"));
			listLayout.addView(topLeftImage);
			AppUtils.placeView(topLeftImage, 0, 0, 10, 10);

			topCenterImage = new ImageView(getContext());
			topCenterImage.setVisibility(View.VISIBLE);
			topCenterImage.setBackgroundDrawable(ResourceManager.getInstance().getDrawable("combo_downpopup2"));
			listLayout.addView(topCenterImage);
			AppUtils.placeView(topCenterImage, 10, 0, 562, 10);

			topRightImage = new ImageView(getContext());
			topRightImage.setVisibility(View.VISIBLE);
			topRightImage.setBackgroundDrawable(ResourceManager.getInstance().getDrawable("combo_downpopup3"));
			listLayout.addView(topRightImage);
			AppUtils.placeView(topRightImage, 572, 0, 10, 10);

			middleLeftImage = new ImageView(getContext());
			middleLeftImage.setVisibility(View.VISIBLE);
			middleLeftImage.setBackgroundDrawable(ResourceManager.getInstance().getDrawable("combo_downpopup4"));
			listLayout.addView(middleLeftImage);
			AppUtils.placeView(middleLeftImage, 0, 10, 10, 310);

			middleCenterImage = new ImageView(getContext());
			middleCenterImage.setVisibility(View.VISIBLE);
			// The center is a theme color, not a drawable, so only the border pieces come from
			// ResourceManager.
			middleCenterImage.setBackgroundColor(ThemeManager.getInstance().resolveInt("chart_control_dropdown_color", ""));
			listLayout.addView(middleCenterImage);
			AppUtils.placeView(middleCenterImage, 10, 10, 562, 310);

			middleRightImage = new ImageView(getContext());
			middleRightImage.setVisibility(View.VISIBLE);
			middleRightImage.setBackgroundDrawable(ResourceManager.getInstance().getDrawable("combo_downpopup5"));
			listLayout.addView(middleRightImage);
			AppUtils.placeView(middleRightImage, 572, 10, 10, 310);

			bottomLeftImage = new ImageView(getContext());
			bottomLeftImage.setVisibility(View.VISIBLE);
			bottomLeftImage.setBackgroundDrawable(ResourceManager.getInstance().getDrawable("combo_downpopup6"));
			listLayout.addView(bottomLeftImage);
			AppUtils.placeView(bottomLeftImage, 0, 310, 10, 10);

			bottomCenterImage = new ImageView(getContext());
			bottomCenterImage.setVisibility(View.VISIBLE);
			bottomCenterImage.setBackgroundDrawable(ResourceManager.getInstance().getDrawable("combo_downpopup7"));
			listLayout.addView(bottomCenterImage);
			AppUtils.placeView(bottomCenterImage, 10, 310, 562, 10);

			bottomRightImage = new ImageView(getContext());
			bottomRightImage.setVisibility(View.VISIBLE);
			bottomRightImage.setBackgroundDrawable(ResourceManager.getInstance().getDrawable("combo_downpopup8"));
			listLayout.addView(bottomRightImage);
			AppUtils.placeView(bottomRightImage, 572, 310, 10, 10);
		}

		private AxDropDownList getOwner() {
	        return AxDropDownList.this;
		}
		
		/**
		 * Stacks the views 50 apart from the top of listLayout; none may already have a parent.
		 */
		public void addItemViews(ArrayList<View> items) {
			for (int i = 0; i < items.size(); i++) {
				listLayout.addView(items.get(i));
				AppUtils.placeView(items.get(i), 0, i * 50, 136, 50);
			}
		}
		
		/**
		 * itemHeight is the height of the whole popup. The frame is a 10-wide border around a
		 * 116-wide center: for two items, itemHeight 100 gives side strips 80 tall at y = 10 and
		 * the bottom row at y = 90.
		 */
		public void layoutItems(int initX, int initY, int itemHeight) {
			AppUtils.placeView(listLayout, initX, initY, 136, itemHeight);

			AppUtils.placeView(topLeftImage, 0, 0, 10, 10);
			AppUtils.placeView(topCenterImage, 10, 0, 116, 10);
			AppUtils.placeView(topRightImage, 126, 0, 10, 10);

			AppUtils.placeView(middleLeftImage, 0, 10, 10, itemHeight - 20);
			AppUtils.placeView(middleCenterImage, 10, 10, 116, itemHeight - 20);
			AppUtils.placeView(middleRightImage, 126, 10, 10, itemHeight - 20);

			AppUtils.placeView(bottomLeftImage, 0, itemHeight - 10, 10, 10);
			AppUtils.placeView(bottomCenterImage, 10, itemHeight - 10, 116, 10);
			AppUtils.placeView(bottomRightImage, 126, itemHeight - 10, 10, 10);
		}
	}

	/**
	 * One item 136 by 50: a nine-piece frame, its text and a transparent button on top. The frame
	 * pieces load from assets under image/ rather than by resource name.
	 */
	public class AxDropDownButton extends FrameLayout {
		public ImageView topLeftImage, topCenterImage, topRightImage;
		public ImageView middleLeftImage, middleCenterImage, middleRightImage;
		public ImageView bottomLeftImage, bottomCenterImage, bottomRightImage;

		public TextView textView;
		public Button button;
		public int index = 0;

		public AxDropDownButton(Context context) {
			super(context);

			topLeftImage = new ImageView(getContext());
			topLeftImage.setVisibility(View.VISIBLE);
			topLeftImage.setBackgroundDrawable(ResourceManager.getInstance().getAssetDrawable(getContext(), "image/", "combo_downpopup1.png"));
			addView(topLeftImage);
			AppUtils.placeView(topLeftImage, 0, 0, 10, 10);

			topCenterImage = new ImageView(getContext());
			topCenterImage.setVisibility(View.VISIBLE);
			topCenterImage.setBackgroundDrawable(ResourceManager.getInstance().getAssetDrawable(getContext(), "image/", "combo_downpopup2.png"));
			addView(topCenterImage);
			AppUtils.placeView(topCenterImage, 10, 0, 116, 10);

			topRightImage = new ImageView(getContext());
			topRightImage.setVisibility(View.VISIBLE);
			topRightImage.setBackgroundDrawable(ResourceManager.getInstance().getAssetDrawable(getContext(), "image/", "combo_downpopup3.png"));
			addView(topRightImage);
			AppUtils.placeView(topRightImage, 126, 0, 10, 10);

			middleLeftImage = new ImageView(getContext());
			middleLeftImage.setVisibility(View.VISIBLE);
			middleLeftImage.setBackgroundDrawable(ResourceManager.getInstance().getAssetDrawable(getContext(), "image/", "combo_downpopup4.png"));
			addView(middleLeftImage);
			// The side strips run from y = 10 to 40, leaving 10 for each edge row within the
			// height of 50.
			AppUtils.placeView(middleLeftImage, 0, 10, 10, 30);

			middleCenterImage = new ImageView(getContext());
			middleCenterImage.setVisibility(View.VISIBLE);
			middleCenterImage.setBackgroundColor(ThemeManager.getInstance().resolveInt("chart_control_dropdown_color", ""));
			addView(middleCenterImage);
			AppUtils.placeView(middleCenterImage, 10, 10, 116, 30);

			middleRightImage = new ImageView(getContext());
			middleRightImage.setVisibility(View.VISIBLE);
			middleRightImage.setBackgroundDrawable(ResourceManager.getInstance().getAssetDrawable(getContext(), "image/", "combo_downpopup5.png"));
			addView(middleRightImage);
			AppUtils.placeView(middleRightImage, 126, 10, 10, 30);

			bottomLeftImage = new ImageView(getContext());
			bottomLeftImage.setVisibility(View.VISIBLE);
			bottomLeftImage.setBackgroundDrawable(ResourceManager.getInstance().getAssetDrawable(getContext(), "image/", "combo_downpopup6.png"));
			addView(bottomLeftImage);
			AppUtils.placeView(bottomLeftImage, 0, 40, 10, 10);

			bottomCenterImage = new ImageView(getContext());
			bottomCenterImage.setVisibility(View.VISIBLE);
			bottomCenterImage.setBackgroundDrawable(ResourceManager.getInstance().getAssetDrawable(getContext(), "image/", "combo_downpopup7.png"));
			addView(bottomCenterImage);
			AppUtils.placeView(bottomCenterImage, 10, 40, 116, 10);

			bottomRightImage = new ImageView(getContext());
			bottomRightImage.setVisibility(View.VISIBLE);
			bottomRightImage.setBackgroundDrawable(ResourceManager.getInstance().getAssetDrawable(getContext(), "image/", "combo_downpopup8.png"));
			addView(bottomRightImage);
			AppUtils.placeView(bottomRightImage, 126, 40, 10, 10);

			textView = new TextView(this.getContext());
			textView.setTextSize(ScreenScaler.dpToPx(28.0F));
			textView.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
			textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			addView(textView);

			button = new Button(getContext());
			button.setVisibility(View.VISIBLE);
			button.setBackgroundColor(Color.TRANSPARENT);
			// Sets the title first, so a listener that reads getSelectedIndex sees the new item,
			// then collapses.
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					getOwner().selectItem(getButtonIndex());
					if (onSetSelectIndexListener != null) {
						onSetSelectIndexListener.onItemSelected(getOwner().index);
					}
					getOwner().collapse();
				}
			});
			addView(button);

			// Both views are placed after being added; the button spans the whole item, so the
			// text takes no taps.
			AppUtils.placeView(textView, 10, 0, 126, 50);
			AppUtils.placeView(button, 0, 0, 136, 50);
		}

		private int getButtonIndex() {
			return index;
        }

        private AxDropDownList getOwner() {
            return AxDropDownList.this;
        }

        // Replaces the rounded top corners with the plain side borders (used for the last item)
        public void applyTopRowStyle() {
            topLeftImage.setBackgroundDrawable(ResourceManager.getInstance().getAssetDrawable(getContext(), "image/", "combo_downpopup4.png"));
            topCenterImage.setBackgroundColor(ThemeManager.getInstance().resolveInt("chart_control_dropdown_color", ""));
            topRightImage.setBackgroundDrawable(ResourceManager.getInstance().getAssetDrawable(getContext(), "image/", "combo_downpopup5.png"));
        }

        // Replaces the rounded bottom corners with the plain side borders (used for the first item)
        public void applyBottomRowStyle() {
            bottomLeftImage.setBackgroundDrawable(ResourceManager.getInstance().getAssetDrawable(getContext(), "image/", "combo_downpopup4.png"));
            bottomCenterImage.setBackgroundColor(ThemeManager.getInstance().resolveInt("chart_control_dropdown_color", ""));
            bottomRightImage.setBackgroundDrawable(ResourceManager.getInstance().getAssetDrawable(getContext(), "image/", "combo_downpopup5.png"));
        }

        public void setItemText(String text) {
			textView.setText(text);
		}

		public int getIndex() {
			return index;
		}

		public void setIndex(int idx) {
			index = idx;
		}
	}
}
