package axis.form.customs.wheel;

/** A tap on a wheel item. */
public interface OnWheelClickedListener {
	void onItemClicked(WheelView wheel, int itemIndex);
}
