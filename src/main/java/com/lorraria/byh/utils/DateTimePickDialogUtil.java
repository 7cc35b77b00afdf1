/*
 * Builds and shows a dialog with a date picker and a 24-hour time picker stacked inside a
 * ScrollView. It starts from initDateTime, or from the current time when that is null. When the
 * user confirms, the picked moment is formatted with StringUtils.FORMAT and written into the given
 * TextView.
 */
package com.lorraria.byh.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

/**
 * 日期时间选择框，确定后把 yyyy-MM-dd HH:mm 写入TextView
 */
public class DateTimePickDialogUtil {

	private Activity activity;
	/**
	 * When this is non-null, it is converted through StringUtils.getStringToDate, whose result the
	 * code treats as seconds.
	 */
	private String initDateTime;

	public DateTimePickDialogUtil(Activity activity) {
		this(activity, null);
	}

	/** initDateTime: 初始的日期时间（yyyy-MM-dd HH:mm） */
	public DateTimePickDialogUtil(Activity activity, String initDateTime) {
		this.activity = activity;
		this.initDateTime = initDateTime;
	}

	public AlertDialog dateTimePicKDialog(final TextView textView) {
		Calendar c = Calendar.getInstance();
		if (initDateTime != null) {
			// Multiplied by 1000 because Calendar works in milliseconds.
			c.setTimeInMillis(StringUtils.getStringToDate(initDateTime) * 1000);
		}
		final DatePicker datePicker = new DatePicker(activity);
		// Both Calendar and DatePicker count months from 0, so the month is passed through without
		// +1.
		datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH), null);
		final TimePicker timePicker = new TimePicker(activity);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(c.get(Calendar.MINUTE));
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(datePicker);
		layout.addView(timePicker);
		// The ScrollView lets both pickers stay reachable on screens too short to show them
		// together.
		ScrollView scrollView = new ScrollView(activity);
		scrollView.addView(layout);
		return new AlertDialog.Builder(activity).setTitle("请选择时间")
				.setView(scrollView)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Seconds are set to 0; the milliseconds keep the current value, which the
						// minute-precision output hides.
						Calendar c = Calendar.getInstance();
						c.set(datePicker.getYear(), datePicker.getMonth(),
								datePicker.getDayOfMonth(), timePicker.getCurrentHour(),
								timePicker.getCurrentMinute(), 0);
						// Cancel does nothing, so the TextView only changes when the user
						// confirms.
						textView.setText(new SimpleDateFormat(StringUtils.FORMAT)
								.format(c.getTime()));
					}
				}).setNegativeButton("取消", null).show();
	}
}
