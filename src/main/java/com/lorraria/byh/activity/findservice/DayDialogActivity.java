/*
 * Shows a month calendar in which the user toggles dates for the uid in the intent, or for the
 * logged-in user when that extra is blank. initViews builds the CalendarCard, seeds the selection
 * from the intent's "data" list and starts a GET request for that uid's schedule. The callback
 * sorts the response into busy, rest and half-day lists that mark the calendar. Taps on dates in
 * ntCdList or dosCdList are refused, and other taps toggle the date in selectCdList. The ensure
 * button returns the edited selection with result code 100, while the back key returns the list
 * the activity was started with.
 */
package com.lorraria.byh.activity.findservice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorraria.byh.MyAPPlication;
import com.lorraria.byh.R;
import com.lorraria.byh.base.BaseActivity;
import com.lorraria.byh.bean.TimeBean;
import com.lorraria.byh.entity.TimeEntity;
import com.lorraria.byh.utils.CustomDate;
import com.lorraria.byh.utils.CustomDateUtils;
import com.lorraria.byh.utils.DateLists;
import com.lorraria.byh.utils.NetDataCallBack;
import com.lorraria.byh.utils.NetDataUtils;
import com.lorraria.byh.utils.ToastUtil;
import com.lorraria.byh.utils.ViewSetUtils;
import com.lorraria.byh.views.CalendarCard;
import com.lorraria.byh.views.CalendarCard.OnCellClickListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.message.BasicNameValuePair;

public class DayDialogActivity extends BaseActivity implements OnClickListener,
		OnCellClickListener {

	private LinearLayout dateLayout, calendarLayout;// 日历部分
	private ImageView pastImageView, nextImageView;// 上一月，下一月
	private TextView monthTextView, yearTextView;

	private CalendarCard calendarCard;
	/**
	 * Filled only by setDateState from the server schedule; clickDate rejects dates found in this
	 * list or in ntCdList, while dates in halfCdList can still be selected.
	 */
	private List<CustomDate> dosCdList = new ArrayList<CustomDate>();// 忙
	private List<CustomDate> ntCdList = new ArrayList<CustomDate>();// 休
	private List<CustomDate> halfCdList = new ArrayList<CustomDate>();// 半天
	private List<CustomDate> selectCdList = new ArrayList<CustomDate>();// 选择

	/**
	 * Holds the latest parsed schedule; the callback clears it before refilling, so setDateState
	 * only sorts the newest response.
	 */
	private List<TimeEntity> myTimeList = new ArrayList<TimeEntity>();

	private Button ensure;
	private String uid = "";

	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stretches the window to full width while its height follows the content.
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected int setContent() {
		context = this;
		return R.layout.activity_day_dialog;
	}

	@Override
	protected void initViews() {
		// 日历部分
		dateLayout = (LinearLayout) findViewById(R.id.date_layout);
		pastImageView = (ImageView) findViewById(R.id.date_image_past);
		nextImageView = (ImageView) findViewById(R.id.date_image_next);
		monthTextView = (TextView) findViewById(R.id.date_textview_month);
		yearTextView = (TextView) findViewById(R.id.date_textview_year);
		calendarLayout = (LinearLayout) findViewById(R.id.date_layout_calender);
		ensure = (Button) findViewById(R.id.ensure);
		pastImageView.setOnClickListener(this);
		nextImageView.setOnClickListener(this);
		ensure.setOnClickListener(this);

		// Creates calendarCard, which the selection and schedule steps below both write to, so
		// this call must come first.
		initCalendar();
		uid = getIntent().getStringExtra("uid");
		// A blank "uid" extra means the schedule of the logged-in user is loaded instead.
		if (uid.equals("")) {
			uid = MyAPPlication.user.getUid() + "";
		}

		ArrayList<CustomDate> dateList = getIntent().getParcelableArrayListExtra("data");
		selectCdList.clear();
		// The entries are copied into selectCdList, so later toggles change only this list and
		// onBack can read the untouched original from the intent again.
		selectCdList.addAll(dateList);
		calendarCard.setSelectCdList(selectCdList);
		getNetTime();
	}

	@Override
	protected void setTitleBar() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ensure:
			Intent intent = new Intent();
			intent.putParcelableArrayListExtra("data",
					(ArrayList<CustomDate>) selectCdList);
			// onBack uses the same result code 100, so the caller reads "data" the same way
			// however the dialog closes.
			setResult(100, intent);
			finish();
			break;
		case R.id.date_image_past:
			calendarCard.leftSlide();
			break;

		case R.id.date_image_next:
			calendarCard.rightSlide();
			break;

		default:
			break;
		}
	}

	/**
	 * Refills selectCdList from the intent's original "data" list before setting the result, so
	 * taps made here are dropped; it only sets the result and leaves closing to the default back
	 * handling.
	 */
	private void onBack() {
		ArrayList<CustomDate> dateList = getIntent().getParcelableArrayListExtra("data");
		selectCdList.clear();
		selectCdList.addAll(dateList);
		Intent intent = new Intent();
		intent.putParcelableArrayListExtra("data",
				(ArrayList<CustomDate>) selectCdList);
		setResult(100, intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBack();
		}
		// Returning the superclass result lets the back key still close the activity after onBack
		// has set the result.
		return super.onKeyDown(keyCode, event);
	}

	// 获取时间信息
	private void getNetTime() {
		// Sends uid as a GET parameter; the reply arrives in netDataCallBack, which fills
		// myTimeList and marks the calendar.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		String strurl = "http://www.service.example/index.php/App/Shijian/index";
		params.add(new BasicNameValuePair("uid", uid));
		NetDataUtils.getNetDataForGet(context, strurl, params, netDataCallBack);
	}

	private void setDateState() {
		// CustomDateUtils sorts myTimeList into busy, half-day and rest dates, which are appended
		// to the existing lists; all three then go to the card in the busy, rest, half order that
		// setAllList takes.
		DateLists dateLists = CustomDateUtils.getDatesState(myTimeList);
		dosCdList.addAll(dateLists.dosDates);
		halfCdList.addAll(dateLists.halfDates);
		ntCdList.addAll(dateLists.ntDates);
		calendarCard.setAllList(dosCdList, ntCdList, halfCdList);
	}

	// 初始化日历
	private void initCalendar() {
		calendarCard = new CalendarCard(this, this, true);
		calendarLayout.addView(calendarCard);
		ViewSetUtils.setViewHeigh(context, calendarCard, 7, 6);
	}

	@Override
	public void clickDate(CustomDate date) {

		date.toString();
		// Example: a date in ntCdList shows the conflict toast and leaves the selection unchanged,
		// while a date that is only in halfCdList falls through to the toggle.
		if (CustomDateUtils.isContian(ntCdList, date)
				|| CustomDateUtils.isContian(dosCdList, date)) {
			ToastUtil.showToast(context, "您所选日期与商家时间冲突,请重新选择!");
		} else {
			// Toggle: tapping a selected date removes it and tapping an unselected one adds it, so
			// this path never stores a date twice.
			if (CustomDateUtils.isContian(selectCdList, date)) {
				/** 已经存在时 删除掉 */
				CustomDateUtils.removeItem(selectCdList, date);
			} else {
				selectCdList.add(date);
			}
			// The card gets the list again after every change so it can redraw the selection.
			calendarCard.setSelectCdList(selectCdList);
		}

	}

	@Override
	public void changeDate(CustomDate date) {
		monthTextView.setText(date.month + "月");
		yearTextView.setText(date.year + "");
	}

	private NetDataCallBack netDataCallBack = new NetDataCallBack() {

		@Override
		public void onNetSuccess(String t, CookieStore cookieStore) {
			Log.i("info", "t=" + t);
			Gson gson = new Gson();
			// Parses the whole body as TimeBean and replaces the contents of myTimeList with its
			// data before setDateState marks the calendar.
			TimeBean timeBean = gson.fromJson(t, TimeBean.class);
			List<TimeEntity> timeList = timeBean.data;
			myTimeList.clear();
			myTimeList.addAll(timeList);
			setDateState();
		}

		@Override
		public void onNetFailure() {
			ToastUtil.showToast(context, "网络连接失败，请设置网络连接");
		}

		@Override
		public void onNetError(String errMsg) {
			// Error messages are shown as a toast, except when the text equals the one value
			// compared here, which is dropped without notice.
			if (!errMsg.equals("空")) {
				ToastUtil.showToast(context, errMsg);
			}

		}
	};
}
