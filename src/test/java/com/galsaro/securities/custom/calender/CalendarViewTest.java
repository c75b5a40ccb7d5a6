package com.galsaro.securities.custom.calender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import calendar.CalendarCell;

/** The calendar picker (FbCalendar's view): a month grid whose taps report the touched cell. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CalendarViewTest {

	private final List<CalendarCell> touched = new ArrayList<CalendarCell>();

	private CalendarView showFebruary2024() {
		CalendarView view = new CalendarView(RuntimeEnvironment.getApplication(), 26);
		Calendar date = Calendar.getInstance();
		date.set(2024, Calendar.FEBRUARY, 10);
		view.setDate(view.getContext(), date);
		view.setOnCellTouchListener(cell -> touched.add(cell));
		// 20 + 7*58 + 20 wide, 8 rows of 50: header, weekdays, six weeks
		view.layout(0, 0, 446, 400);
		return view;
	}

	private void tap(CalendarView view, Rect r) {
		long t = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0);
		MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0);
		assertTrue(view.onTouchEvent(down));
		assertTrue(view.onTouchEvent(up));
	}

	@Test
	public void tappingADayReportsThatDayAndMarksOtherMonthsDays() {
		CalendarView view = showFebruary2024();
		assertEquals(2024, view.getYear());
		assertEquals(Calendar.FEBRUARY, view.getMonth());

		// 1 Feb 2024 is a Thursday: row 0 is 28 29 30 31 | 1 2 3
		CalendarCell first = view.dayCells[0][4];
		tap(view, first.getBounds());
		assertEquals(1, touched.size());
		assertSame(first, touched.get(0));
		assertEquals(1, touched.get(0).getDay());

		// the leading January days are drawn as DayCell, weekend columns as HolidayCell
		assertEquals(28, view.dayCells[0][0].getDay());
		assertTrue(view.dayCells[0][0] instanceof CalendarView.DayCell);
		assertTrue(view.dayCells[1][0] instanceof CalendarView.HolidayCell);
		assertEquals(4, view.dayCells[1][0].getDay());

		// the date given to setDate is today's cell
		assertNotNull(view.selectedCell);
		assertEquals(10, view.selectedCell.getDay());
	}

	@Test
	public void headerArrowIsReportedAndNextMonthRebuildsTheGrid() {
		CalendarView view = showFebruary2024();
		CalendarCell next = view.headerCells[2];
		tap(view, next.getBounds());
		assertEquals(1, touched.size());
		assertTrue(touched.get(0) instanceof CalendarView.HeaderCell);
		assertEquals(2, touched.get(0).getDay());

		view.showNextMonth();
		assertEquals(Calendar.MARCH, view.getMonth());
		// 1 Mar 2024 is a Friday; 10 Feb is not in this month, so nothing is today
		assertEquals(1, view.dayCells[0][5].getDay());
		assertEquals(null, view.selectedCell);
	}
}
