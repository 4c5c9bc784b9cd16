/*
 * Shows a date as centred text in a TextView and lets the user change it through a DatePicker
 * dialog that opens on touch or click. When the dialog's button is pressed, the chosen date is
 * formatted in one of four patterns and compared with the min and max bounds from the metadata. An
 * out-of-range date is reported to the session through _handler. A date in range is written to the
 * view, stored as the VLB attribute and raised as a ValueChange event. findMinMaxAndSplitter sets
 * splitChar and the numeric bounds, so it runs before each check, and Text, Value and Enabled
 * property changes are posted to _handler and reapplied there.
 */
package com.welremex.ui.custom;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welremex.app.App;
import com.welremex.common.Base64;
import com.welremex.common.Font;
import com.welremex.common.HebrewSupporter;
import com.welremex.log.Logger;
import com.welremex.shlinfo.ActivityBase;
import com.welremex.shlinfo.R;
import com.welremex.state.ComponentState;
import com.welremex.state.ControlState;
import com.welremex.state.ElementState;
import com.welremex.state.Event;
import com.welremex.state.PropertyChangedEvent;
import com.welremex.state.Session;
import com.welremex.state.SessionEvent;
import com.welremex.ui.BindingManager;
import com.welremex.ui.ControlBinder;
import com.welremex.ui.IClickListener;

import java.util.Calendar;

public class DatePickerBinder extends ControlBinder implements IClickListener, View.OnTouchListener, DatePicker.OnDateChangedListener {
	
	/**
	 * Format codes matched against getDatePickerFormat: codes 0 and 1 use "-", codes 2 and 3 use
	 * "/", and codes 1 and 3 write the year with two digits.
	 */
	public static final int FORMAT_ddMMyyyy_Dash = 0;
	public static final int FORMAT_ddMMyy_Dash = 1;
	public static final int FORMAT_ddMMyyyy_Slash = 2;
	public static final int FORMAT_ddMMyy_Slash = 3;
	/**
	 * Dates as numbers made by joining the year, month and day parts, so a later date gives a
	 * larger number when the parts have fixed widths: "01-02-2020" becomes 20200201.
	 */
	long minToCheck = 0;
	long maxToCheck = 0;
	long currToCheck = 0;
	/**
	 * Used both to split the bound strings and to join the formatted date; it keeps its previous
	 * value if the format code is none of the four.
	 */
	String splitChar = "-";

	// notifies the session when the chosen date is below the minimum (1) or above the maximum (2)
	public Handler _handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (Logger.isDebug)
				Log.w("Orvin: ", "Message Payload: " + msg.arg1);
			// arg1 picks the message text, and any value other than 1 or 2 is ignored.
			switch (msg.arg1) {
			case 1:
				Session.getInstance().notifyObserver(new SessionEvent(Session.getInstance(), SessionEvent.TYPE_WRONG_DATE,
						_metadata.getDatePickerMinMessage()));
				if (Logger.isDebug)
					Log.w("Orvin: To Check --> ", "Min Detected 1");
				break;
			case 2:
				Session.getInstance().notifyObserver(new SessionEvent(Session.getInstance(), SessionEvent.TYPE_WRONG_DATE,
						_metadata.getDatePickerMaxMessage()));
				if (Logger.isDebug)
					Log.w("Orvin: To Check --> ", "Max Detected 1");
				break;
			default:
				break;
			}
		}
	};
	Context _context;
	
	/**
	 * The constructor used for the creation of the TextBox control
	 * @param context - the application's context.
	 * @param metadata - the state object containing definition of the control
	 */
	public DatePickerBinder(Handler handler, Context context, ControlState metadata) {
		// creates new control
		super(handler, new TextView(context), metadata, false, false);
		// initEditText runs before the bounds are parsed, so a malformed bound still leaves a
		// styled control. The exception is only printed, and any bound not yet parsed stays 0.
		try {
			_metadata = metadata;
			_context = context;
			initEditText();
			findMinMaxAndSplitter();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * True for codes 1 and 3.
	 */
	private boolean isShortYear()
	{
		return _metadata.getDatePickerFormat() == FORMAT_ddMMyy_Dash || _metadata.getDatePickerFormat() == FORMAT_ddMMyy_Slash;
	}

	/**
	 * Expects each bound as day, month and year joined by the separator. A bound with fewer than
	 * three parts, or with a part that is not a number, throws out of this method. String.split
	 * takes a regex, in which "-" and "/" are literal.
	 */
	private void findMinMaxAndSplitter()
	{
		switch (_metadata.getDatePickerFormat()) {
		case FORMAT_ddMMyyyy_Dash:
			splitChar = "-";
			break;
		case FORMAT_ddMMyy_Dash:
			splitChar = "-";
			break;
		case FORMAT_ddMMyyyy_Slash:
			splitChar = "/";
			break;
		case FORMAT_ddMMyy_Slash:
			splitChar = "/";
			break;
		}

		String[] min_data = _metadata.getDatePickerMin().split(splitChar);
		String[] max_data = _metadata.getDatePickerMax().split(splitChar);

		StringBuilder sb = new StringBuilder();
		// Year goes first: with "/", the bound "15/06/24" gives "240615", which parses to 240615.
		sb.append(min_data[2]).append(min_data[1]).append(min_data[0]);
		minToCheck = Long.parseLong(sb.toString());
		// Without this, the max digits would be appended after the min digits.
		sb.delete(0, sb.length());

		sb.append(max_data[2]).append(max_data[1]).append(max_data[0]);
		maxToCheck = Long.parseLong(sb.toString());

		if (Logger.isDebug)
			Log.w("Orvin: Max To Check --> ", "" + maxToCheck);

		if (Logger.isDebug)
			Log.w("Orvin: Min To Check --> ", "" + minToCheck);

	}
	/**
	 * Initialization of the control
	 */
	private void initEditText() {
		try {
			TextView view = (TextView) getControl();
			view.setGravity(Gravity.CENTER);
			
			int height = _metadata.getHeight();

			Font font = _metadata.getFont();
			float fontSize = font.getSize();
			// -1 means the size comes from the height; the int division drops the fraction, so a
			// height of 41 gives 20.
			if (fontSize == -1) {
				fontSize = height/2;
			}
			
			// sets the font's typeface and size
			view.setTypeface(App.font);
			view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);

			if (Logger.isDebug)
				Log.w("Orvin: EditBox Height --> ", ""+height);
			
			// sets the initial text
			view.setText(_metadata.getValue());
			
			view.setSingleLine();
			view.setEnabled(true);
			
			// Rerunning this method on a property change replaces the listener with the same one.
			view.setOnTouchListener(this);
			
			// set control's background
			if (!this.getMetadata().isTextBoxBackGroundImageUse())
			{
				// Without the background image, a negative colour falls back to 0, which is fully
				// transparent.
				if (_metadata.getBackgroundColor() > -1)
					view.setBackgroundColor(_metadata.getBackgroundColor());
				else
					view.setBackgroundColor(0);
			}
			else
			{
				view.setBackgroundResource(android.R.drawable.editbox_background);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			if (Logger.isDebug)
				Log.w("Orvin: To Check --> ", "Exception");
		}
	}
	
	/**
	 * The picker reads the view's current text. The dialog's one button checks the picked date
	 * and, only if it is in range, writes it to the control and metadata.
	 */
	private void showPicker(View view)
	{
		// Do alert here
		FrameLayout fl = new FrameLayout(getControl().getContext());

		final DatePicker dp = new DatePicker(getControl().getContext());
		dp.setDescendantFocusability( DatePicker.FOCUS_BLOCK_DESCENDANTS );
		
		String value = ((TextView)view).getText().toString();
		String[] sd = value.split(splitChar);
		// The picker is initialized only when the text has exactly three parts. Otherwise the
		// picker shows its own default date. The value is written by OK alone, so scrolling and
		// then cancelling keeps it.
		if (sd.length == 3) {
			// DatePicker months are zero-based, so one is subtracted from the shown month. A
			// two-digit year is taken in this century.
			dp.init(Integer.valueOf(sd[2].trim()) + (isShortYear() ? 2000 : 0), Integer.valueOf(sd[1].trim()) - 1, Integer.valueOf(sd[0].trim()), null);
		}
		
		fl.addView(dp);
		final AlertDialog.Builder alert = new AlertDialog.Builder(getControl().getContext());
		alert.setTitle(_metadata.getDatePickerTitle());
		alert.setView(fl);
		alert.setCancelable(true);
		alert.setIcon(android.R.drawable.ic_menu_my_calendar);
		// Labelled with the ok string; it reads dp when pressed, so it gets whatever the user
		// scrolled to.
		alert.setNegativeButton(R.string.ok,  
				new DialogInterface.OnClickListener() {  
			public void onClick(DialogInterface dialog, int whichButton) { 
				TextView view = (TextView) getControl();
				// getMonth is zero-based and getCurrentDate adds 1: 5 March 2024 gives
				// "05-03-2024" in a dash format or "05-03-24" with a two-digit year.
				String date = getCurrentDate(new DateTime(dp.getDayOfMonth(), dp.getMonth(), dp.getYear())); 
				if (Logger.isDebug)
					Log.w("Orvin: Curr To Check --> ", "date: "+date);
				boolean setDate = true;
				try {
					// Re-parses the bounds so the check follows the metadata's current format and
					// limits. Any exception in this block leaves setDate true, so the date is
					// still written.
					findMinMaxAndSplitter();
					String[] curr_data = date.split(splitChar);
					StringBuilder sb = new StringBuilder();
					sb.append(curr_data[2]).append(curr_data[1]).append(curr_data[0]);
					currToCheck = Long.parseLong(sb.toString());
					
					if (Logger.isDebug)
						Log.w("Orvin: Curr To Check --> ", ""+currToCheck);
					
					// A date equal to a bound counts as in range. Outside the range, arg1 1 means
					// below and 2 means above, and the view keeps its old text.
					if(minToCheck > currToCheck){
						Message msg = Message.obtain();
						msg.arg1 = 1;
						_handler.sendMessage(msg);
						setDate = false;
					}else if(maxToCheck < currToCheck){
						Message msg = Message.obtain();
						msg.arg1 = 2;
						_handler.sendMessage(msg);
						setDate = false;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					if (Logger.isDebug)
						Log.w("Orvin: To Check --> ", "Exception");
				}
				if (setDate) {
					view.setText(date);
					alert.setTitle(date);
					
					// The write and the event are skipped when the metadata is already suspended;
					// the flag is raised only around setAttribute.
					if(!_metadata.isSuspended())
					{
						_metadata.setSuspended(true);
						_metadata.setAttribute("VLB", date);
						_metadata.setSuspended(false);
						// The event carries the new VLB value as TX.
						Event ev = BindingManager.createEvent(_metadata,
								"ValueChange", true);
						ev.setProperty("TX", _metadata
								.getAttribute("VLB"));
						// Events are raised right away only when the value change event is marked critical.
						if (_metadata.isCriticalEvent(ElementState.EVENT_VALUE_CHANGED)) {
							BindingManager.raiseEvents();
							if (Logger.isDebug)
								Log.w("Orvin: Data To Send --> ", _metadata.getAttribute("VLB"));
						}
					}
				}
			}  
		} );

		alert.show();
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// A press opens one dialog, on ACTION_DOWN only, and returning true consumes every touch
		// on the view.
		if( motionEvent.getAction() == MotionEvent.ACTION_DOWN ) {
			showPicker(view);
		}

		return true;
	}

	/**
	 * Gives a space, then dd/MM/yyyy, then HH:mm, with nothing between the year and the hour: 7
	 * January 2024 at 09:05 gives " 07/01/202409:05".
	 */
	public static String getCurrentDate() {
		 Calendar c = Calendar.getInstance();
			int mYear = c.get(Calendar.YEAR); // current year
			int mMonth = c.get(Calendar.MONTH)+1; // current month
			int mDay = c.get(Calendar.DAY_OF_MONTH); // current day
			int mHour = c.get(Calendar.HOUR_OF_DAY);  // current hour 
			int mMin = c.get(Calendar.MINUTE);  // current min
			StringBuffer time = new StringBuffer();
			time.append(" ");
			if (mDay < 10) {
				time.append("0");
			}
			time.append(mDay).append("/");
			if (mMonth < 10) {
				time.append("0");
			}
			time.append(mMonth).append("/");
			time.append(mYear);
			
			if (mHour < 10) {
				time.append("0");
			}
			time.append(mHour).append(":");
			if (mMin < 10) {
				time.append("0");
			}
			time.append(mMin);
		 
		 return  time.toString();
		 
	}
	
	/**
	 * Takes a zero-based month. Day and month are padded to two digits, and the parts are joined
	 * by splitChar in day, month, year order.
	 */
	public String getCurrentDate(DateTime dt) {
			int mYear = dt.getYear();
			int mMonth = dt.getMonth()+1;
			int mDay = dt.getDayOfMonth();
			StringBuffer time = new StringBuffer();
			if (mDay < 10) {
				time.append("0");
			}
			time.append(mDay).append(splitChar);
			if (mMonth < 10) {
				time.append("0");
			}
			time.append(mMonth).append(splitChar);
			// The two-digit-year formats write the year as two digits, as their bounds are.
			if (isShortYear()) {
				// Year 2005 gives 5, padded to "05".
				if (mYear % 100 < 10) {
					time.append("0");
				}
				time.append(mYear % 100);
			} else {
				time.append(mYear);
			}
		 
		 return  time.toString();
		 
	}

	/**
	 * month is zero-based as in Calendar, and the time of day is kept from the current moment.
	 */
	public static long getDataTimeInMilliseconds(int year, int month, int day) {
		Calendar c = Calendar.getInstance();
		c.set(year, month, day);

		return c.getTimeInMillis();

	}

	/**
	 * Opens the picker, then moves focus to the control whose tab index is the metadata's next
	 * focusable id. That state's tag must be a ControlBinder for the cast to succeed.
	 */
	@Override
	public void onClick() {
		showPicker(_control);
		int tmpId = Session.getInstance().getControlIdByTabIndex(
				_metadata.getNextFocusableId());
		ComponentState nextFocusableComponentState = Session.getInstance()
				.getStateById(tmpId);
		
		View nextView = ((ControlBinder) nextFocusableComponentState.getTag()).getControl();
		_control.clearFocus();
		nextView.requestFocus();
	}

	/**
	 * Runs the same check and write as the dialog button for each date the picker reports. It
	 * reads the date back from dp rather than from the arguments, and it does not touch any dialog
	 * title.
	 */
	@Override
	public void onDateChanged(DatePicker dp, int year, int monthOfYear, int dayOfMonth) {
		System.out.println("onDateChanged->"+year);

		String date = getCurrentDate(new DateTime(dp.getDayOfMonth(), dp.getMonth(), dp.getYear()));
		if (Logger.isDebug)
			Log.w("Orvin: Curr To Check --> ", "date: "+date);
		boolean setDate = true;
		try {
			findMinMaxAndSplitter();
			String[] curr_data = date.split(splitChar);
			StringBuilder sb = new StringBuilder();
			sb.append(curr_data[2]).append(curr_data[1]).append(curr_data[0]);
			currToCheck = Long.parseLong(sb.toString());

			if (Logger.isDebug)
				Log.w("Orvin: Curr To Check --> ", "" + currToCheck);

			if (minToCheck > currToCheck) {
				Message msg = Message.obtain();
				msg.arg1 = 1;
				_handler.sendMessage(msg);
				setDate = false;
			} else if (maxToCheck < currToCheck) {
				Message msg = Message.obtain();
				msg.arg1 = 2;
				_handler.sendMessage(msg);
				setDate = false;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			if (Logger.isDebug)
				Log.w("Orvin: To Check --> ", "Exception");
		}
		if (setDate) {
			TextView view = (TextView) getControl();
			view.setText(date);

			if (!_metadata.isSuspended()) {
				_metadata.setSuspended(true);
				_metadata.setAttribute("VLB", date);
				_metadata.setSuspended(false);
				Event ev = BindingManager.createEvent(_metadata,
						"ValueChange", true);
				ev.setProperty("TX", _metadata
						.getAttribute("VLB"));
				if (_metadata.isCriticalEvent(ElementState.EVENT_VALUE_CHANGED)) {
					BindingManager.raiseEvents();
					if (Logger.isDebug)
						Log.w("Orvin: Data To Send --> ", _metadata
								.getAttribute("VLB"));
				}
			}
		}
	}
	
    /**
     * Holder for date and time fields. The month depends on the constructor: the long one stores 1
     * to 12, the Calendar one stores 0 to 11, and the others keep what they are given, while
     * getCurrentDate(DateTime) expects 0 to 11. DayOfWeek uses Calendar numbering, where 1 is
     * Sunday.
     */
    public static class DateTime {
    	public int DayOfMonth;
    	public int DayOfWeek;
    	public int Month;
    	public int Year;
    	public int Hour;
    	public int Minute;

    	public DateTime(long time) {
    		Calendar c = Calendar.getInstance();
    		c.setTimeInMillis(time);

    		Year = c.get(Calendar.YEAR);
    		Month = c.get(Calendar.MONTH)+1;
    		DayOfMonth = c.get(Calendar.DATE);
    		DayOfWeek = c.get(Calendar.DAY_OF_WEEK);
    	}

    	public DateTime(Calendar c) {

    		Year = c.get(Calendar.YEAR);
    		Month = c.get(Calendar.MONTH);
    		DayOfMonth = c.get(Calendar.DATE);
    		DayOfWeek = c.get(Calendar.DAY_OF_WEEK);
    		Hour = c.get(Calendar.HOUR_OF_DAY);
    		Minute = c.get(Calendar.MINUTE);
    	}
    	
    	public DateTime(
    			int dayOfMonth,
    			int dayOfWeek,
    			int month,
    			int year,
    			int hour,
    			int minute) {
    		DayOfMonth = dayOfMonth;
    		DayOfWeek = dayOfWeek;
    		Month = month;
    		Year = year;
    		Hour = hour;
    		Minute = minute;
    	}
    	
    	public DateTime(
    			int dayOfMonth,
    			int month,
    			int year) {
    		DayOfMonth = dayOfMonth;
    		Month = month;
    		Year = year;
    	}

		public int getDayOfWeek() {
			return DayOfWeek;
		}

		public int getDayOfMonth() {
			return DayOfMonth;
		}

		public int getMonth() {
			return Month;
		}

		public int getYear() {
			return Year;
		}

		public int getHour() {
			return Hour;
		}

		public int getMinute() {
			return Minute;
		}

		public void setDayOfMonth(int dayOfMonth) {
			this.DayOfMonth = dayOfMonth;
		}

		public void setDayOfWeek(int dayOfWeek) {
			this.DayOfWeek = dayOfWeek;
		}

		public void setMonth(int month) {
			this.Month = month;
		}

		public void setYear(int year) {
			this.Year = year;
		}

		public void setHour(int hour) {
			this.Hour = hour;
		}

		public void setMinute(int minute) {
			this.Minute = minute;
		}
    }
    

	@Override
	public void handlePropertyChanged(PropertyChangedEvent e) {
		// Acts only while the parent is visible and the control's context is ActivityBase._this.
		// The work is posted to _handler, so the view is updated on that handler's thread.
		if (isParentVisible(_metadata.getParent()) &&  (ActivityBase._this == _control.getContext())) {
			if ("Text".equals(e.getProperty())
					|| "Value".equals(e.getProperty())
					|| "Enabled".equals(e.getProperty())) {
				try {
					_handler.post(new Runnable() {
						@Override
						public void run() {
							handlePropertyChangedInternal(e);
						}
					});
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void handlePropertyChangedInternal(PropertyChangedEvent e) {
		// Text and Value rerun all of initEditText, so font, text and background are reapplied
		// from the metadata.
		if ("Text".equals(e.getProperty())
				|| "Value".equals(e.getProperty())) {
			initEditText();
		} else if ("Enabled".equals(e.getProperty())) {
			// enables or disables the control, depending on its state
			_control.setEnabled(_metadata.isEnabled());
		}
	}

	/**
	 * A TextView shows the metadata value as it is. Any other control gets it Base64-decoded as
	 * UTF-8, with alignment from HebrewSupporter, and shows the raw value if decoding fails.
	 */
	public void rerefresh() {
		try {
			String text = _metadata.getValue();
			if (getControl() instanceof TextView) {
				TextView view = (TextView) getControl();
				view.setText(text);
				view.postInvalidate();
			} else {
				TextView view = (TextView) getControl();
				
				try {
					text = new String(Base64.decode(text), "UTF-8");
					view.setGravity(HebrewSupporter.getComponentAlignment(_metadata.getTextAlignment(), text) | Gravity.TOP);
				} catch (Exception ex) {
				}
				
				view.setText(text);
				view.postInvalidate();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
