/*
 * Shows a date on a Button and lets the user change it through a CalendarView overlay that opens
 * when the button is tapped. initView reads options from the layout data, sets the start date and
 * sizes the button text. Its click listener adds the overlay to the button's parent and checks
 * each touched cell against the month and day limits. An accepted cell goes to getSelect, which
 * updates the shared mCalendar and mDate and the button text, and fires event 103 when the date
 * changed. lu_setDate and lu_getDate set and read the same state as yyyyMMdd text without firing
 * the event.
 */
package axis.form.customs;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import axis.common.AxisColor;
import axis.common.AxisPush;
import axis.common.fmProperties;
import axis.common.util.axImageManager;
import axis.form.define.AxisForm;
import axis.form.util.ObjectUtils;

import com.galsaro.securities.custom.calender.CalendarView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import calendar.CalendarCell;

public class FbCalendar extends AxisForm
{
	private Button			mButton;
	private Context			mContext;
	/**
	 * Cached selected date in mDataFormat; it stays null until the first read, lu_setDate or
	 * getSelect fills it.
	 */
	private String			mDate		= null;
	private Calendar		mCalendar	= null;
	private String			mFormat		= "yyyy/MM/dd";
	/**
	 * -1 means no lower month limit; mMaxMonth 0 allows no month after the current one.
	 */
	private int				mMinMonth	= -1;
	private int				mMaxMonth	= 0;
	/**
	 * When positive, a plain-cell pick more than this many whole days from the current time, in
	 * either direction, is rejected.
	 */
	private int				mMaxDay		= 0;
	/**
	 * Days added once to the starting calendar in initView, so "defdiff=-1" opens on yesterday.
	 */
	private int				mDefDiff	= 0;
	private String			mDataFormat	= "yyyyMMdd";

	public Rect m_Rect = null;

	public FbCalendar( Context context, fmProperties.foLayoutProperties layoutProperty, Rect lt )
	{
		super( context, layoutProperty, lt );
		mContext = context;
		mCalendar = Calendar.getInstance( Locale.TAIWAN );
		m_Rect = lt;
		initView( context, layoutProperty, lt );
	}

	/**
	 * The pattern matters only on the first call, while mDate is null; after that the cached
	 * string is returned whatever pattern is passed.
	 */
	private String getDate( String pattern )
	{
		if( mDate == null ) mDate = getToday( pattern );
		return mDate;
	}

	public String lu_getDate()
	{
		return getDate( mDataFormat );
	}

	/**
	 * Expects yyyyMMdd digits: "20240315" gives year 2024, zero-based month 2 and day 15. Input
	 * shorter than 8 characters or with month 00 is ignored, and non-digits make parseInt throw.
	 * Unlike getSelect, this never fires the change event.
	 */
	public void lu_setDate( String date )
	{
		if( date.length() < 8 ) return;
		if( mContext == null ) return;
		int year = Integer.parseInt( date.substring( 0, 4 ) );
		int month = Integer.parseInt( date.substring( 4, 6 ) );
		if( month <= 0 ) return;
		month--;
		int day = Integer.parseInt( date.substring( 6, 8 ) );
		if( mCalendar == null ) mCalendar = Calendar.getInstance( Locale.TAIWAN );
		mCalendar.set( Calendar.YEAR, year );
		mCalendar.set( Calendar.MONTH, month );
		mCalendar.set( Calendar.DATE, day );
		mDate = ( new SimpleDateFormat( mDataFormat ) ).format( mCalendar.getTime() );
		String today = ( new SimpleDateFormat( mFormat ) ).format( mCalendar.getTime() );
		if( mButton == null )
		{
			mButton = new Button( mContext );
		}
		mButton.setText( today );
	}

	/**
	 * Month is zero-based, as Calendar uses. The old and new dates are compared as formatted
	 * strings, so picking the same day fires nothing. If mCalendar was null, the old date is ""
	 * and the event always fires. mButton must already exist, which initView ensures.
	 */
	private void getSelect( int selYear, int selMonth, int selDay )
	{
		String oldDate = "";
		SimpleDateFormat format = new SimpleDateFormat( mDataFormat );
		if( mCalendar == null )
		{
			mCalendar = Calendar.getInstance( Locale.TAIWAN );
		}
		else
		{
			oldDate = format.format( mCalendar.getTime() );
		}
		mCalendar.set( selYear, selMonth, selDay );
		mDate = format.format( mCalendar.getTime() );
		boolean pushFlag = oldDate.equalsIgnoreCase(mDate)?false:true;
		SimpleDateFormat fmt = new SimpleDateFormat(mFormat);
		String today = fmt.format(mCalendar.getTime());
		mButton.setText(today);
		if(pushFlag) setEvent();
	}

	/**
	 * The mDefDiff offset is added here only when this call creates mCalendar. The constructor
	 * creates mCalendar first, so the offset in initView is the one that applies.
	 */
	private String getToday( String format )
	{
		if( format == null ) format = mDataFormat;
		if( mCalendar == null )
		{
			mCalendar = Calendar.getInstance( Locale.TAIWAN );
			mCalendar.add( Calendar.DATE, mDefDiff );
		}
		SimpleDateFormat fmt = new SimpleDateFormat( format );
		String today = fmt.format( mCalendar.getTime() );
		return today;
	}

	/**
	 * m_data holds colon-separated key=value pairs, such as "format=yyyy-MM-dd:min=3:max=1".
	 * Unknown keys and keys without a value are skipped. A non-numeric value for min, max, maxday
	 * or defdiff throws NumberFormatException.
	 */
	private void initView( Context context, fmProperties.foLayoutProperties layoutProperty, Rect lt )
	{
		if( layoutProperty == null ) return;
		String buttonImage = null;
		String data = layoutProperty.m_data;
		if( data != null && data.length() > 0 )
		{
			String sd[] = layoutProperty.m_data.split( ":" );
			for( int i = 0; i < sd.length; i++ )
			{
				String tmp[] = sd[i].split( "=" );
				if( tmp[0].equals( "format" ) )
				{
					if( tmp.length > 1 ) mFormat = tmp[1];
				}
				else if( tmp[0].equals( "min" ) )
				{
					if( tmp.length > 1 ) mMinMonth = Integer.parseInt( tmp[1] );
				}
				else if( tmp[0].equals( "max" ) )
				{
					if( tmp.length > 1 ) mMaxMonth = Integer.parseInt( tmp[1] );
				}
				else if( tmp[0].equals( "maxday" ) )
				{
					if( tmp.length > 1 ) mMaxDay = Integer.parseInt( tmp[1] );
				}
				else if( tmp[0].equals( "defdiff" ) )
				{
					if( tmp.length > 1 ) mDefDiff = Integer.parseInt( tmp[1] );
				}
				else if( tmp[0].equals( "image" ) )
				{
					if( tmp.length > 1 )
					{
						buttonImage = tmp[1];
						String s = buttonImage.substring( 0, buttonImage.length() - 4);
						buttonImage.substring( 0, buttonImage.length() - 4);
					}
				}
			}
		}
		mCalendar.add( Calendar.DATE, mDefDiff );
		String today = getToday( mFormat );
		if( mButton == null )
		{
			mButton = new Button( context );
		}
		mButton.setText( today );
		if( buttonImage != null )
		{
			Drawable myImageDrawableFocused = axImageManager.getImage( context, layoutProperty.m_sdHome, buttonImage );
			mButton.setBackgroundDrawable( myImageDrawableFocused );
		}
		else
		{

			mButton.setBackgroundColor( (int) AxisColor.getColor( layoutProperty.m_sPaintColor ) );
		}
		FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams( lt.width(), lt.height(), Gravity.LEFT | Gravity.TOP );
		layout.setMargins( 0, 0, 0, 0 );
		mButton.setLayoutParams( layout );
		mButton.setPadding( 0, 0, 0, 0 );
		// Scales the designed font size by the ratio of actual to designed width. For example, a
		// width of 300 against a designed 200 gives 1.5, so a font size of 12 becomes 18. A ratio
		// that is not positive falls back to 1.0.
		Double percentW = ( (double) lt.width() / layoutProperty.m_rect.width() );
		if(percentW.doubleValue() <= 0.0){
			percentW = 1.0;
		}
		int textSize = (int) ( layoutProperty.m_fontSize * percentW );
		final Paint paint = mButton.getPaint();
		paint.setTextSize(textSize);
		float fontLength = (float)lt.width(); //View的寬度 
		// shrink the text until it fits the button width
		while(paint.measureText(today) > fontLength)
		{ 
			// Shrinks the size one step at a time until today's text fits the button width. The
			// final size is also the cell text size passed to CalendarView.
			textSize--;
			paint.setTextSize(textSize);
		}
		final int celltext = textSize ;
		int textColor = (int) AxisColor.getColor( layoutProperty.m_textColor );
		mButton.setTextColor( textColor );
		mButton.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View arg0 )
			{
				// Each tap builds a new overlay in the button's parent, which must be a
				// FrameLayout or the cast throws. The overlay is removed only after an accepted
				// cell touch, so a rejected touch leaves it open.
				final CalendarView cv = new CalendarView( mContext, celltext);
				cv.setDate( mContext, mCalendar );
				final FrameLayout fmLayout = (FrameLayout) mButton.getParent();
				fmLayout.addView( cv );
				cv.setElevation( 8 * mContext.getResources().getDisplayMetrics().density );	// above the page's Material buttons
				cv.setOnCellTouchListener( new CalendarView.OnCellTouchListener()
				{
					@Override
					public void onTouch( CalendarCell cell )
					{
						int year = cv.getYear();
						int month = cv.getMonth();
					    int day = cell.getDay();
					    // The limits are measured from the real current date, not from the
					    // selected mCalendar.
					    Calendar cal_today = Calendar.getInstance(Locale.TAIWAN);
					    int todayMonth = cal_today.get(Calendar.MONTH);
						if( cell instanceof CalendarView.DayCell )
						{
							// A DayCell with a day below 15 is taken as belonging to the following
							// month, and any other as belonging to the preceding month. The target
							// month is moved over a year boundary when needed.
							if( day < 15 )
							{
							    // Computes how many months ahead the target month lies. If today
							    // is in March and March is shown, the value is 0+0+1=1: with
							    // mMaxMonth 0 the touch is rejected, and with 1 April is selected.
							    if(((year - cal_today.get(Calendar.YEAR)) * 12 + (month - todayMonth) + 1) > mMaxMonth){ return;}
								if( month == Calendar.DECEMBER )
								{
									month = Calendar.JANUARY;
									year++;
								}
								else
								{
									month++;
								}
							}
							else
							{
				                // Counts how many months the shown month lies before today's
				                // month. If today is in May and March is shown, the count is 2, so
				                // with mMinMonth 2 the step back to February is refused.
				                int difyear = cal_today.get(Calendar.YEAR) - year;
				                int difmonth = cal_today.get(Calendar.MONTH) - month;
				                int diffmonth = difmonth + (difyear * 12);
				                if((mMinMonth >= 0) && (diffmonth >= mMinMonth)){return;}
								if( month == Calendar.JANUARY )
								{
									month = Calendar.DECEMBER;
									year--;
								}
								else
								{
									month--;
								}
							}

							getSelect( year, month, day );

						}
						else if( cell instanceof CalendarView.HeaderCell )
						{
							// Left moves back only while the shown month is fewer than mMinMonth
							// months back; right moves ahead only while it is fewer than mMaxMonth
							// months ahead, so with the default 0 it never passes the current
							// month.
							if( day == 0 ) // arrow left
							{
				                // If today is in May 2024 and January 2024 is shown, the count is
				                // 4, so with mMinMonth 4 the left arrow does nothing.
				                int difyear = cal_today.get(Calendar.YEAR) - year;
				                int difmonth = cal_today.get(Calendar.MONTH) - month;
				                int diffmonth = difmonth + (difyear * 12);
				                if((mMinMonth >= 0) && (diffmonth >= mMinMonth)){return;}
								cv.showPreviousMonth();
							}
							else if( day == 2 ) // arrow right
							{
				                // Here the count is positive when the shown month is ahead of
				                // today's month, the reverse of the left-arrow sign.
				                int difyear = year - cal_today.get(Calendar.YEAR);
				                int difmonth =  month - cal_today.get(Calendar.MONTH);
				                int diffmonth = difmonth + (difyear * 12);
				                if(diffmonth < mMaxMonth)
				                	cv.showNextMonth();
							}
							// header touches keep the calendar open
							return;
						}
						else
						{
							// A positive count means the shown month is in the past. For a month
							// ahead, the count is negative, so -mMaxMonth marks the furthest
							// allowed month.
							int difyear = cal_today.get(Calendar.YEAR) - year;
			                int difmonth = cal_today.get(Calendar.MONTH) - month;
			                int diffmonth = difmonth + (difyear * 12);
							StringBuilder bu  = new StringBuilder();
							bu.append("diffmonth: ");
							bu.append(diffmonth);
							bu.append(",day:");
							bu.append(day);
							bu.append(", now day: ");
							bu.append(cal_today.get(Calendar.DAY_OF_MONTH));
            				// A plain cell is rejected if it lies more than mMinMonth months back,
            				// or after today in the current month when no later month is allowed,
            				// or before today's day in the oldest allowed month, or after today's
            				// day in the furthest allowed month.
            				if(((diffmonth > mMinMonth) && (mMinMonth >= 0))||
            					((diffmonth == 0) && (day > cal_today.get(Calendar.DAY_OF_MONTH)) && (mMaxMonth < 1)) ||
            					((mMinMonth >= 0) && (diffmonth == mMinMonth) && (day < cal_today.get(Calendar.DAY_OF_MONTH))) ||	// 超過最小日期
            					((diffmonth == (mMaxMonth * -1)) && (day > cal_today.get(Calendar.DAY_OF_MONTH))))	// 超過最大日期
            					return;
            				// Only the whole-day count is checked, because toDays truncates. For
            				// example, with mMaxDay 30, a day 45 days back is refused while one 30
            				// days and some hours back passes.
            				if(mMaxDay > 0){
            					Calendar tmpcal = Calendar.getInstance(Locale.TAIWAN);
	                            tmpcal.set(year,month,day);
	                            long millisecond = Math.abs(tmpcal.getTimeInMillis()-cal_today.getTimeInMillis());
	                            int daysDiff = (int) TimeUnit.MILLISECONDS.toDays(millisecond);
		                        if((daysDiff) > mMaxDay)
		                            return;
            				}
							getSelect(year,month,day);
						}
						// Reached only after an accepted DayCell or plain cell, which closes the
						// overlay.
						fmLayout.removeView( cv );
					}
				} );
			}
		} );
	}

	@Override
	public void clear()
	{

	}

	/**
	 * The table-style accessors return fixed zero, null or false values. The date is read through
	 * lu_getDate rather than getData.
	 */
	@Override
	public int getColCount()
	{
		return 0;
	}

	@Override
	public String getData()
	{
		return null;
	}

	@Override
	public String getItemData( int row, int col )
	{
		return null;
	}

	/**
	 * Returns the stored rectangle whatever reload is.
	 */
	@Override
	public Rect getRect( boolean reload )
	{
		return m_Rect;
	}

	@Override
	public int getRowCount()
	{
		return 0;
	}

	/**
	 * The button is the only view this form hands to its container.
	 */
	@Override
	public View getView()
	{
		return mButton;
	}

	@Override
	public void insert( int row, String data )
	{

	}

	@Override
	public boolean isEnable()
	{
		return false;
	}

	@Override
	public boolean isVisible()
	{
		return false;
	}

	@Override
	public void pushData( String data )
	{

	}

	@Override
	public void pushItemData( String data, int row, int col )
	{

	}

	@Override
	public void reload()
	{

	}

	@Override
	public void remove( int row )
	{

	}

	@Override
	public void setAllData( String value )
	{

	}

	@Override
	public void setData( String value, boolean isTrim )
	{

	}

	@Override
	public void setData( byte[] bData, int len, int key )
	{

	}

	@Override
	public void setDomino()
	{

	}

	@Override
	public void setEnable( boolean enable )
	{

	}

	@Override
	public void setFocus()
	{

	}

	@Override
	public void setItemData( String data, int row, int col, boolean trim )
	{

	}

	@Override
	public void setLayout( Rect lt, boolean sameRect )
	{

	}

	/**
	 * Only stores the rectangle; the button's layout params set in initView stay as they were.
	 */
	@Override
	public void setRect( Rect lt )
	{
		m_Rect = lt;
	}

	@Override
	public void setVisible( boolean visible )
	{

	}

	@Override
	public int getValidRowCount()
	{
		return 0;
	}

	@Override
	public String getGridHeader()
	{
		return null;
	}

	@Override
	public void setGridHeader( String ih )
	{

	}

	@Override
	public void setBackColor( long arg0 )
	{

	}

	@Override
	public void setTextColor( long arg0 )
	{

	}

	@Override
	public long getBackColor()
	{
		return 0;
	}

	@Override
	public long getTextColor()
	{
		return 0;
	}

	@Override
	public void timeout( int cycle )
	{

	}

	@Override
	public int getGridHeaderLength()
	{
		return 0;
	}

	@Override
	public void refresh()
	{

	}

	@Override
	public void pushObject(String evtName, ArrayList<AxisPush> aPushObj, AxisPush cPushObj)
	{

	}

	/**
	 * Passes this form and the fixed code 103 to ObjectUtils.eventCall. In this class it is called
	 * only from getSelect, after the formatted date has changed.
	 */
	private void setEvent()
	{
		ObjectUtils.eventCall(this, 103);
	}

	@Override
	public void free()
	{
		
	}
}
