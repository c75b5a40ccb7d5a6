package axis.form.customs.wheel.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/** Items of a WheelView as centred TextViews with getItemText(index); notifyDataChangedEvent redraws the wheels. */
public abstract class AbstractWheelTextAdapter {

	protected final Context context;
	private final ArrayList<DataSetObserver> m_observers = new ArrayList<DataSetObserver>();

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	public abstract CharSequence getItemText(int index);

	public abstract int getItemsCount();

	/** The view of item index: convertView reused when it is a TextView, else a new one. */
	public View getItem(int index, View convertView, ViewGroup parent) {
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setSingleLine(true);
		tv.setText(index >= 0 && index < getItemsCount() ? getItemText(index) : "");
		return tv;
	}

	public void registerDataSetObserver(DataSetObserver observer) {
		m_observers.add(observer);
	}

	public void unregisterDataSetObserver(DataSetObserver observer) {
		m_observers.remove(observer);
	}

	protected void notifyDataChangedEvent() {
		for (DataSetObserver o : new ArrayList<DataSetObserver>(m_observers))
			o.onChanged();
	}
}
