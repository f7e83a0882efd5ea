/*
 * Time picker dialog that keeps the chosen time within inclusive bounds set by setMinTime and
 * setMaxTime. Each change is checked, and an out-of-range time makes the picker snap back to the
 * last accepted time.
 */
package com.dratetia.support.clwebview;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

/**
 * 时间选择器+时间范围限制
 */
public class LimitedTimePickerDialog extends TimePickerDialog {
	public LimitedTimePickerDialog(Context context, OnTimeSetListener callBack, int hourOfDay, int minute,
                                   boolean is24HourView) {
		super(context, callBack, hourOfDay, minute, is24HourView);
		this.context = context;
		this.selectedHour = hourOfDay;
		this.selectedMinute = minute;
	}

	/**
	 * -1 is below every hour, so there is no lower bound until setMinTime is called.
	 */
	private int minHour = -1;
	private int minMinute = -1;
	
	/**
	 * 25 is above every hour, so there is no upper bound until setMaxTime is called.
	 */
	private int maxHour = 25;
	private int maxMinute = 25;
	
	private int selectedHour = 0;
	private int selectedMinute = 0;
	
	private Context context;

	/**
	 * 设置最大点，包含
	 * @param maxHour
	 * @param maxMinute
	 */
	public void setMaxTime(int maxHour, int maxMinute) {
		this.maxHour = maxHour;
		this.maxMinute = maxMinute;
	}

	/**
	 * 设置最小点，包含
	 * @param minHour
	 * @param minMinute
	 */
	public void setMinTime(int minHour, int minMinute) {
		this.minHour = minHour;
		this.minMinute = minMinute;
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		boolean isAGoodTime = true;

		// With a minimum of 9:30, choosing 9:15 matches the hour and has a smaller minute, so it
		// is rejected and the picker returns to the previous selection.
		if (hourOfDay < minHour || (hourOfDay == minHour && minute < minMinute)) {
			isAGoodTime = false;
		}
		if (hourOfDay > maxHour || (hourOfDay == maxHour && minute > maxMinute)) {
			isAGoodTime = false;
		}

		if (isAGoodTime) {
			selectedHour = hourOfDay;
			selectedMinute = minute;

		}
		
		// Runs for accepted times too, where it sets the value the picker already shows.
		updateTime(selectedHour, selectedMinute);

	}

}
