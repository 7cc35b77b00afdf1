/*
 * Draws one month as a 7×6 grid of day numbers and coloured circles, and maps taps back to days.
 * year and month are the shared state: the constructor sets them to the current month, the slides
 * step them with year rollover, and each change is reported through changeDate. onDraw and
 * onTouchEvent both place day d in cell firstColumn() + d - 1. The setters replace whole lists and
 * redraw.
 */
package com.lorraria.byh.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.lorraria.byh.utils.CustomDate;
import com.lorraria.byh.utils.CustomDateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A month grid, 7 columns (Sunday first) by 6 rows. Days in the dos, nt and half lists are
 * filled in their own colour; with showSelect the selected days too. Past days are grey and
 * cannot be tapped. Tapping a day calls clickDate; a month change calls changeDate.
 */
public class CalendarCard extends View {

	private OnCellClickListener listener;
	private boolean showSelect;
	private int year, month;// month 1-12
	private List<CustomDate> dosList = new ArrayList<CustomDate>();
	private List<CustomDate> ntList = new ArrayList<CustomDate>();
	private List<CustomDate> halfList = new ArrayList<CustomDate>();
	private List<CustomDate> selectList = new ArrayList<CustomDate>();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public interface OnCellClickListener {
		void clickDate(CustomDate date);

		void changeDate(CustomDate date);
	}

	public CalendarCard(Context context, OnCellClickListener listener,
			boolean showSelect) {
		super(context);
		this.listener = listener;
		this.showSelect = showSelect;
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH) + 1;
		// The listener is told about the month before the view is attached or drawn; a null
		// listener throws here.
		listener.changeDate(new CustomDate(year, month, 1));
	}

	public void setAllList(List<CustomDate> dos, List<CustomDate> nt,
			List<CustomDate> half) {
		// The lists are stored by reference, so later changes the caller makes show at the next
		// redraw.
		dosList = dos;
		ntList = nt;
		halfList = half;
		invalidate();
	}

	public void setSelectCdList(List<CustomDate> list) {
		selectList = list;
		invalidate();
	}

	public void setDosCdList(List<CustomDate> list) {
		dosList = list;
		invalidate();
	}

	public void leftSlide() {
		month--;
		// January steps back to December of the previous year; rightSlide mirrors this at
		// December.
		if (month == 0) {
			month = 12;
			year--;
		}
		update();
	}

	public void rightSlide() {
		month++;
		if (month == 13) {
			month = 1;
			year++;
		}
		update();
	}

	private void update() {
		invalidate();
		listener.changeDate(new CustomDate(year, month, 1));
	}

	/** Column of the 1st of the shown month (0 = Sunday). */
	private int firstColumn() {
		Calendar c = Calendar.getInstance();
		// Calendar months run 0-11, hence month - 1.
		c.set(year, month - 1, 1);
		// DAY_OF_WEEK is 1 for Sunday, so Sunday maps to column 0.
		return c.get(Calendar.DAY_OF_WEEK) - 1;
	}

	private int daysInMonth() {
		Calendar c = Calendar.getInstance();
		c.set(year, month - 1, 1);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	private boolean isPast(int day) {
		Calendar c = Calendar.getInstance();
		int today = c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100
				+ c.get(Calendar.DAY_OF_MONTH);
		// year*10000 + month*100 + day keeps dates in order, so one integer comparison decides;
		// today itself is not past.
		return year * 10000 + month * 100 + day < today;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Six rows suffice: a 31-day month starting in column 6 fills indexes 6 to 36, and index
		// 36 falls in row 5, the sixth row.
		float w = getWidth() / 7f, h = getHeight() / 6f;
		int first = firstColumn();
		paint.setTextSize(h * 0.4f);
		paint.setTextAlign(Paint.Align.CENTER);
		for (int day = 1; day <= daysInMonth(); day++) {
			int i = first + day - 1;
			float x = i % 7 * w, y = i / 7 * h;
			CustomDate cd = new CustomDate(year, month, day);
			int bg = 0;
			// A day found in several lists takes the first match in this order: selected (only
			// with showSelect), dos, nt, half.
			if (showSelect && CustomDateUtils.isContian(selectList, cd)) {
				bg = Color.rgb(0x2b, 0x9a, 0xf3);
			} else if (CustomDateUtils.isContian(dosList, cd)) {
				bg = Color.rgb(0xff, 0x8a, 0x3d);
			} else if (CustomDateUtils.isContian(ntList, cd)) {
				bg = Color.rgb(0xb0, 0xb0, 0xb0);
			} else if (CustomDateUtils.isContian(halfList, cd)) {
				bg = Color.rgb(0xff, 0xd5, 0x80);
			}
			// 0 means no list matched; every colour set above is opaque and so non-zero.
			if (bg != 0) {
				paint.setColor(bg);
				canvas.drawCircle(x + w / 2, y + h / 2, Math.min(w, h) * 0.42f, paint);
			}
			// Past days get grey text even when coloured, coloured days get white text, and the
			// rest get dark grey.
			paint.setColor(isPast(day) ? Color.LTGRAY : bg != 0 ? Color.WHITE
					: Color.DKGRAY);
			canvas.drawText(day + "", x + w / 2,
					y + h / 2 - (paint.ascent() + paint.descent()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0
				&& getHeight() > 0) {
			// This inverts the layout in onDraw, e.g. with first column 3, a tap in row 1, column
			// 2 gives day 1*7 + 2 - 3 + 1 = 6.
			int col = (int) (event.getX() * 7 / getWidth());
			int row = (int) (event.getY() * 6 / getHeight());
			int day = row * 7 + col - firstColumn() + 1;
			// Blank cells before day 1 or after the last day, and past days, do nothing.
			if (col < 7 && row < 6 && day >= 1 && day <= daysInMonth()
					&& !isPast(day)) {
				listener.clickDate(new CustomDate(year, month, day));
			}
		}
		// Returning true always consumes the event, so ACTION_UP arrives after ACTION_DOWN.
		return true;
	}
}
