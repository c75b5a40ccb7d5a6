package calendar;

import android.graphics.Paint;
import android.graphics.Rect;

import com.galsaro.securities.custom.calender.Cell;

/**
 * The calendar cell under the names CalendarView and FbCalendar use: {@code paint} and
 * {@code fillPaint} are the cell's text and background paints, {@code getDay()} its day of month
 * and {@code getBounds()} its rectangle. Drawing and hit testing are Cell's.
 */
public class CalendarCell extends Cell {

	protected Paint paint;
	protected Paint fillPaint;

	public CalendarCell(int day, Rect rect, float textSize) {
		super(day, rect, textSize);
		paint = mPaint;
		fillPaint = mBackPaint;
	}

	public CalendarCell(String text, int day, Rect rect, float textSize, boolean bold) {
		super(text, day, rect, textSize, bold);
		paint = mPaint;
		fillPaint = mBackPaint;
	}

	public int getDay() {
		return getDayOfMonth();
	}

	public Rect getBounds() {
		return getBound();
	}
}
