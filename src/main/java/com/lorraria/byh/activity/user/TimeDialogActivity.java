/*
 * Dialog-style screen where the user picks a date plus a start and end time and submits the
 * start-to-end span as one time entry. On init it fetches the user's existing entries into
 * myTimeList so the confirm handler can reject overlapping spans. setTime converts the start and
 * end texts with StringUtils.getStringToDate into startSeconds and endSeconds. Confirming requires
 * both texts, an end strictly after the start and no conflict; upTime then sends uid, starttime
 * and endtime, and the activity finishes once the server reports success.
 */
package com.lorraria.byh.activity.user;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorraria.byh.MyAPPlication;
import com.lorraria.byh.R;
import com.lorraria.byh.base.BaseActivity;
import com.lorraria.byh.bean.TimeBean;
import com.lorraria.byh.entity.TimeEntity;
import com.lorraria.byh.utils.CustomDateUtils;
import com.lorraria.byh.utils.DateTimePickDialogUtil;
import com.lorraria.byh.utils.NetDataCallBack;
import com.lorraria.byh.utils.NetDataUtils;
import com.lorraria.byh.utils.StringUtils;
import com.lorraria.byh.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.message.BasicNameValuePair;

/**
 * @description 弹出框形式的时间设置。
 */
public class TimeDialogActivity extends BaseActivity implements View.OnClickListener {
	private TextView date;// 选择日期
	private TextView startTime;// 选择开始时间
	private TextView endTime;// 选择结束时间
	private TextView ensure;// 确定按钮
	
	private LinearLayout choiceDate;//时间
	private LinearLayout startLayout;//开始时间
	private LinearLayout endLayout;//结束时间
	private StringBuilder stringBuilder = null;
	private String checkedDate;//选择的时间
	
	/**
	 * Values from StringUtils.getStringToDate for the start and end texts; they stay 0 until both
	 * texts are filled and setTime runs.
	 */
	private long startSeconds = 0;
	private long endSeconds = 0;
	/**
	 * Existing entries for the conflict check; only netDataCallBack fills it, so it is empty until
	 * that fetch succeeds.
	 */
	private List<TimeEntity> myTimeList = new ArrayList<TimeEntity>();
	
	Calendar c = Calendar.getInstance();

	/**
	 * Result of the upload; success closes the dialog, while failure or error only shows a toast
	 * and keeps the entered values.
	 */
	private NetDataCallBack callback=new NetDataCallBack() {
		
		@Override
		public void onNetSuccess(String json, CookieStore cookieStore) {
			ToastUtil.showToast(context, "设置成功");
			finish();
		}
		
		@Override
		public void onNetFailure() {
			ToastUtil.showToast(context, "网络连接失败，请设置网络连接");
		}
		
		@Override
		public void onNetError(String errMsg) {
			ToastUtil.showToast(context, errMsg);
		}
	};
	/**
	 * Loads existing entries; unlike the copy in TimeActivity it redraws nothing and only
	 * refreshes myTimeList.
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
			
		}

		@Override
		public void onNetFailure()
		{
			ToastUtil.showToast(context, "网络连接失败，请设置网络连接");
		}

		@Override
		public void onNetError(String errMsg)
		{
			if (!errMsg.equals("空"))
				ToastUtil.showToast(context, errMsg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Makes the window span the full width while its height wraps the content.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected int setContent() {
		// context is assigned here; the toasts, pickers and requests in this class read it.
		context = this;
		return R.layout.pop_time;
	}

	@Override
	protected void initViews() {
		choiceDate = (LinearLayout) findViewById(R.id.timedialog_ll_date);
		date = (TextView) findViewById(R.id.timedialog_tv_date);

		startTime = (TextView) findViewById(R.id.timedialog_tv_starttime);
		endTime = (TextView) findViewById(R.id.timedialog_tv_endtime);
		ensure = (TextView) findViewById(R.id.timedialog_tv_ensure);
		startLayout = (LinearLayout) findViewById(R.id.timedialog_ll_starttime);
		endLayout = (LinearLayout) findViewById(R.id.timedialog_ll_endtime);

		choiceDate.setOnClickListener(this);
		startLayout.setOnClickListener(this);
		endLayout.setOnClickListener(this);
		ensure.setOnClickListener(this);
		
		getNetData();
	}

	@Override
	protected void setTitleBar() {
	}

	@Override
	protected void getIntentDate() {
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.timedialog_ll_date:
				// The picker opens on today's date, taken from a fresh local Calendar that shadows
				// the field c.
				Calendar c = Calendar.getInstance();
				DatePickerDialog dateDialog = new DatePickerDialog(context, 
						new DatePickerDialog.OnDateSetListener() {
							
							@Override
							public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
								stringBuilder = new StringBuilder("");
								// monthOfYear from DatePicker is zero-based, hence the +1; month
								// index 0 with day 5 appends "-1-5", with no zero padding.
								stringBuilder.append(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
								date.setText(stringBuilder);
								checkedDate = date.getText().toString();
								// Recomputes the seconds only when both times are already filled;
								// the picked date itself is not sent by upTime.
								setTime();
							}
						}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
				dateDialog.setTitle("请选择时间");
				dateDialog.show();
				break;
			case R.id.timedialog_ll_starttime:
				String timeStarts = startTime.getText().toString();
				String timeEnds = endTime.getText().toString();
				DateTimePickDialogUtil startDialog;
				// The start picker opens at the current start text, otherwise at the end text,
				// otherwise at the utility's default.
				if (timeStarts != null && !"".equals(timeStarts)) {
					startDialog = new DateTimePickDialogUtil(TimeDialogActivity.this,
							timeStarts);
				}else if(timeEnds != null && !"".equals(timeEnds)){
					startDialog = new DateTimePickDialogUtil(TimeDialogActivity.this,
							timeEnds);
				}else {
					startDialog = new DateTimePickDialogUtil(TimeDialogActivity.this);
				}
				startDialog.dateTimePicKDialog(startTime);
				break;
		case R.id.timedialog_ll_endtime:
				String timeStarte = startTime.getText().toString();
				String timeEnde = endTime.getText().toString();
				DateTimePickDialogUtil endDialog;
				// The end picker mirrors this order: end text first, then start text, then the
				// default.
				if (timeEnde != null && !"".equals(timeEnde)) {
					endDialog = new DateTimePickDialogUtil(TimeDialogActivity.this, timeEnde);
				}else if(timeStarte != null && !"".equals(timeStarte)){
					endDialog = new DateTimePickDialogUtil(TimeDialogActivity.this, timeStarte);
				}else {
					endDialog = new DateTimePickDialogUtil(TimeDialogActivity.this);
				}
				endDialog.dateTimePicKDialog(endTime);
				break;
		case R.id.timedialog_tv_ensure:
				// Both time texts must be non-blank after trimming before anything is converted.
				if (!cheakTime()) {
					ToastUtil.showToast(context, "请选择不服务日期及开始结束时间!");
					break;
				}
				// Converts the current texts again, so the comparison below uses exactly what is
				// displayed now.
				setTime();
				// The comparison is strict: equal start and end values are rejected, just like an
				// end before the start.
				if(endSeconds > startSeconds){
					// The check runs against myTimeList as loaded when the screen opened.
					if (CustomDateUtils.isConflict(myTimeList, startSeconds, endSeconds)) {
						ToastUtil.showToast(context, "与已设置时间冲突,请重新设置");
						break;
					}
					upTime();
				}else {
					ToastUtil.showToast(context, "结束时间必须大于开始时间!");
				}
				break;
		default:
				break;
		}
	}
	
	/**
	 * Leaves the previous startSeconds and endSeconds untouched when either text is blank.
	 */
	private void setTime(){
		if (cheakTime()) {
			String timeStart = startTime.getText().toString();
			String timeEnd = endTime.getText().toString();
			startSeconds = StringUtils.getStringToDate(timeStart);
			endSeconds = StringUtils.getStringToDate(timeEnd);
		}	
	}
	
	/**
	 * Whitespace-only text counts as empty.
	 */
	private boolean cheakTime(){
		if (startTime.getText().toString() !=null && 
		    !startTime.getText().toString().trim().equals("") 
		    && endTime.getText().toString() != null  && 
		    !endTime.getText().toString().trim().equals("")) {
				return true;
		}else {
				return false;
		}
	}

	/** 
	 * 传递值给后台
	 */
	private void upTime()
	{
		List<NameValuePair> pairs = new ArrayList<>();
		String url = "http://api.service.example/index.php/App/Shijian/TimeSetting";
		pairs.add(new BasicNameValuePair("uid", MyAPPlication.user.getUid() + ""));
		pairs.add(new BasicNameValuePair("starttime",startSeconds + ""));
		pairs.add(new BasicNameValuePair("endtime", endSeconds + ""));
		// The span is sent as GET parameters; on success callback shows a toast and finishes this
		// activity.
		NetDataUtils.getNetDataForGet(context, url, pairs, callback);
	}

	private void getNetData()
	{
		List<NameValuePair> pairs = new ArrayList<>();
		String url = "http://api.service.example/index.php/App/Shijian/index";
		pairs.add(new BasicNameValuePair("uid", MyAPPlication.user.getUid() + ""));
		NetDataUtils.getNetDataForGet(context, url, pairs, netDataCallBack);
	}
 }
