/*
 * Shows the user's service calendar and a switch that suspends or resumes all of the user's
 * services. Every onResume fetches the user's time entries, CustomDateUtils.getDatesState splits
 * them into three date lists, and those lists are pushed into the CalendarCard. Tapping the switch
 * posts the opposite of the current isRing state; only on success does isRing flip and setService
 * update the global user's ztfw flag, the switch icon and the stored user info. The more-settings
 * row opens TimeDialogActivity, whose new entries appear here when onResume fetches again.
 */
package com.lorraria.byh.activity.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.util.Log;
import android.view.View;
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

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.message.BasicNameValuePair;

/**
 * 用户时间设置界面
 */
public class TimeActivity extends BaseActivity implements View.OnClickListener, CalendarCard.OnCellClickListener
{
	private LinearLayout dateLayout;
	private ImageView pastImageView;
	private ImageView nextImageView;
	private TextView monthTextView;
	private TextView yearTextView;
	private LinearLayout calendarLayout;
	private CalendarCard calendarCard;
	private ImageView kaiguan;
	/**
	 * Dates in the calendar's first state; rebuilt from the server on each fetch and also toggled
	 * locally by clickDate.
	 */
	private List<CustomDate> dosCdList = new ArrayList<CustomDate>();
	private List<CustomDate> ntCdList = new ArrayList<CustomDate>();
	private List<CustomDate> halfCdList = new ArrayList<CustomDate>();
	private List<CustomDate> selectCdList = new ArrayList<CustomDate>();
	/**
	 * Tracks the user's ztfw value: true when ztfw is nonzero, false when it is 0.
	 */
	private boolean isRing = true;
	private LinearLayout moreTimeSetting;
	private List<TimeEntity> myTimeList = new ArrayList<TimeEntity>();
	/**
	 * Receives the time entries, replaces myTimeList wholesale and then redraws the calendar.
	 */
	private NetDataCallBack netDataCallBack = new NetDataCallBack()
	{

		@Override
		public void onNetSuccess(String json, CookieStore cookieStore)
		{
			Log.i("info", "t=" + json);
			Gson g = new Gson();
			TimeBean tb = g.fromJson(json, TimeBean.class);
			List<TimeEntity> tn = tb.data;
			myTimeList.clear();
			myTimeList.addAll(tn);
			setDateState();
		}

		@Override
		public void onNetFailure()
		{
			ToastUtil.showToast(context, "网络连接失败，请设置网络连接");
		}

		@Override
		public void onNetError(String errMsg)
		{
			// An error message equal to "空" is ignored; any other message is shown.
			if (!errMsg.equals("空"))
				ToastUtil.showToast(context, errMsg);
		}
	};
	/**
	 * Handles the switch request; isRing flips only here, so a failed request leaves both the
	 * state and the icon as they were.
	 */
	private NetDataCallBack stopCallBack = new NetDataCallBack()
	{

		@SuppressLint("NewApi")
		@Override
		public void onNetSuccess(String json, CookieStore cookieStore)
		{
			// Example: with ztfw 1, isRing is true, so onStopService sends type 0; on success
			// isRing becomes false and setService stores ztfw 0 and shows the on drawable.
			if (isRing)
			{
				ToastUtil.showToast(context, "服务已开启");
				isRing = false;
			}
			else
			{
				ToastUtil.showToast(context, "已暂停服务,您的服务将不在平台上显示");
				isRing = true;
			}
			setService();
		}

		@Override
		public void onNetFailure()
		{
		}

		@Override
		public void onNetError(String errMsg)
		{
			ToastUtil.showToast(context, errMsg);
		}
	};

	@Override
	protected int setContent()
	{
		// context is assigned here; the toasts and network calls in this class read it.
		context = this;
		return R.layout.activity_user_time;
	}

	@Override
	protected void initViews()
	{
		dateLayout = (LinearLayout) findViewById(R.id.date_layout);
		pastImageView = (ImageView) findViewById(R.id.date_image_past);
		nextImageView = (ImageView) findViewById(R.id.date_image_next);
		monthTextView = (TextView) findViewById(R.id.date_textview_month);
		yearTextView = (TextView) findViewById(R.id.date_textview_year);
		calendarLayout = (LinearLayout) findViewById(R.id.date_layout_calender);
		kaiguan = (ImageView) findViewById(R.id.time_set_kaiguan);
		moreTimeSetting = (LinearLayout) findViewById(R.id.time_more_setting);
		pastImageView.setOnClickListener(this);
		nextImageView.setOnClickListener(this);
		kaiguan.setOnClickListener(this);
		moreTimeSetting.setOnClickListener(this);
		// The switch starts from the cached global user's ztfw flag, so no request is needed to
		// draw it.
		int zt = MyAPPlication.user.getZtfw();
		if (zt == 0)
		{
			isRing = false;
		}
		else
		{
			isRing = true;
		}
		// Draws the switch icon from isRing; it also writes the same ztfw value back and calls
		// updataUserInfo.
		setService();
		initCalendar();

	}

	@Override
	protected void setTitleBar()
	{
		titleTextView.setText("时间设置");
		titleFunctionTextView.setText("确定");
		titleBackImageView.setOnClickListener(this);
		titleFunctionTextView.setOnClickListener(TimeActivity.this);
		titleFunctionTextView.setVisibility(View.GONE);
	}

	private void initCalendar()
	{
		calendarCard = new CalendarCard(context, this, false);
		calendarLayout.addView(calendarCard);
		ViewSetUtils.setViewHeigh(context, calendarCard, 7, 6);
	}

	private void getNetData()
	{
		List<NameValuePair> pairs = new ArrayList<>();
		String url = "http://api.service.example/index.php/App/Shijian/index";
		pairs.add(new BasicNameValuePair("uid", MyAPPlication.user.getUid() + ""));
		NetDataUtils.getNetDataForGet(context, url, pairs, netDataCallBack);
	}

	private void setDateState()
	{
		// Clearing before addAll makes each fetch replace the three lists rather than extend them,
		// which also discards dates toggled by clickDate since the last fetch.
		DateLists ds = CustomDateUtils.getDatesState(myTimeList);
		dosCdList.clear();
		halfCdList.clear();
		ntCdList.clear();
		dosCdList.addAll(ds.dosDates);
		halfCdList.addAll(ds.halfDates);
		ntCdList.addAll(ds.ntDates);
		calendarCard.setAllList(dosCdList, ntCdList, halfCdList);
	}

	/**
	 * 点击开关后上传数据
	 */
	private void onStopService()
	{
		// The request carries the target state: 0 when isRing is true, 1 when it is false.
		int type = isRing ? 0 : 1;
		String stopUrl = "http://api.service.example/index.php/app/Shijian/suspendAllServices";
		List<NameValuePair> pairs = new ArrayList<>();
		pairs.add(new BasicNameValuePair("uid", MyAPPlication.user.getUid() + ""));
		pairs.add(new BasicNameValuePair("type", type + ""));
		NetDataUtils.getNetDataForPost(context, stopUrl, pairs, stopCallBack);
	}

	/**
	 * 设置服务暂停后的设置开关颜色
	 */
	@SuppressLint("NewApi")
	private void setService()
	{
		// When isRing is true this stores ztfw 1 with the of drawable; when it is false it stores
		// ztfw 0 with the on drawable, and in both cases the global user is then saved.
		if (isRing)
		{
			MyAPPlication.user.setZtfw(1);
			kaiguan.setBackground(getResources().getDrawable(R.drawable.of));
		}
		else
		{
			MyAPPlication.user.setZtfw(0);
			kaiguan.setBackground(getResources().getDrawable(R.drawable.on));
		}
		MyAPPlication.updataUserInfo(context);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.time_set_kaiguan:
				onStopService();
				break;
			case R.id.time_more_setting:
				Intent intent = new Intent(context, TimeDialogActivity.class);
				startActivity(intent);
				break;
			case R.id.date_image_past:
				calendarCard.leftSlide();
				break;
			case R.id.date_image_next:
				calendarCard.rightSlide();
				break;
			case R.id.title_textview_fanction:
				onSure();
				break;
			case R.id.title_imageview_goback:
				onBack();
				break;
		}
	}

	/**
	 * 点击返回按钮时调用
	 */
	private void onBack()
	{
		finish();
	}

	/**
	 * 确认按钮调用
	 */
	private void onSure()
	{
		ToastUtil.showToast(context, "确定");
	}

	@Override
	public void clickDate(CustomDate date)
	{
		// Tapping a date toggles it in dosCdList on this device only; nothing is sent to the
		// server, and the next fetch rebuilds the list.
		if (CustomDateUtils.isContian(dosCdList, date))
		{
			CustomDateUtils.removeItem(dosCdList, date);
		}
		else
		{
			dosCdList.add(date);
		}

		calendarCard.setDosCdList(dosCdList);
	}

	@Override
	public void changeDate(CustomDate date)
	{
		// Called when the calendar changes page; shows the new page's month and year.
		monthTextView.setText(date.month + "月");
		yearTextView.setText(date.year + "");
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Fetching on every resume means entries saved in TimeDialogActivity show up once the user
		// returns here.
		getNetData();
	}
}
