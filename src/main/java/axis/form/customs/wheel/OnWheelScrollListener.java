package axis.form.customs.wheel;

/** Start and end of a wheel scroll (the end is where KwWheelPicker reads the selected item). */
public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);
	void onScrollingFinished(WheelView wheel);
}
