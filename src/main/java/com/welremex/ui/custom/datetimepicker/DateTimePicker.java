/*
 * Wraps a DatePicker and a TimePicker from the inflated layout and answers Calendar-style field
 * queries from them. The two buttons drive a ViewSwitcher whose child 0 is taken as the date page
 * and child 1 as the time page. get maps Calendar constants onto the pickers' current values, and
 * the update methods write into the pickers directly.
 */
package com.welremex.ui.custom.datetimepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TimePicker;
import android.widget.ViewSwitcher;

import com.welremex.app.App;
import com.welremex.shlinfo.R;

import java.util.Calendar;

/**
 * A date picker and a time picker in one view (R.layout.datetimepicker), with two buttons that
 * switch between them.
 */
public class DateTimePicker extends RelativeLayout implements View.OnClickListener {
	private final DatePicker datePicker;
	private final TimePicker timePicker;
	private final ViewSwitcher viewSwitcher;

	public DateTimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.datetimepicker, this, true);
		datePicker = (DatePicker) findViewById(R.id.DatePicker);
		timePicker = (TimePicker) findViewById(R.id.TimePicker);
		viewSwitcher = (ViewSwitcher) findViewById(R.id.DateTimePickerVS);
		final Button toDate = (Button) findViewById(R.id.SwitchToDate);
		final Button toTime = (Button) findViewById(R.id.SwitchToTime);
		toDate.setText(App.getLocalizedHebrewString("set_date", context));
		toTime.setText(App.getLocalizedHebrewString("set_time", context));
		toDate.setOnClickListener(this);
		toTime.setOnClickListener(this);
	}

	public void onClick(View v) {
		// With two children, showNext toggles between them, so one step always reaches the wanted
		// page. A press on the button for the page already showing does nothing.
		final int wanted = (v.getId() == R.id.SwitchToDate) ? 0 : 1;
		if (viewSwitcher.getDisplayedChild() != wanted) {
			viewSwitcher.showNext();
		}
	}

	public void updateDate(int year, int month, int day) {
		// DatePicker months count from 0, as Calendar.MONTH does, so values pass through unchanged
		// in both directions.
		datePicker.updateDate(year, month, day);
	}

	public void updateTime(int hourOfDay, int minute) {
		timePicker.setHour(hourOfDay);
		timePicker.setMinute(minute);
	}

	/**
	 * The hour is read once and serves all three hour-based fields; any field not listed throws an
	 * IllegalArgumentException.
	 */
	public int get(int field) {
		final int hour = timePicker.getHour();
		switch (field) {
			case Calendar.YEAR:
				return datePicker.getYear();
			case Calendar.MONTH:
				return datePicker.getMonth();
			case Calendar.DAY_OF_MONTH:
				return datePicker.getDayOfMonth();
			case Calendar.HOUR_OF_DAY:
				return hour;
			case Calendar.HOUR:
				// Gives the 12-hour clock value: hour 13 gives 1, and hours 0 and 12 both give 0,
				// as Calendar.HOUR does.
				return hour % 12;
			case Calendar.MINUTE:
				return timePicker.getMinute();
			case Calendar.AM_PM:
				// Hours 0 to 11 are AM and hours 12 to 23 are PM.
				return hour < 12 ? Calendar.AM : Calendar.PM;
		}
		throw new IllegalArgumentException("field " + field);
	}

	public boolean is24HourView() {
		return timePicker.is24HourView();
	}

	public void setIs24HourView(boolean is24HourView) {
		// The hour is read before the mode change and set again afterwards, so the picked time
		// keeps its hour whichever mode the picker now shows.
		final int hour = timePicker.getHour();
		timePicker.setIs24HourView(is24HourView);
		timePicker.setHour(hour);
	}
}
