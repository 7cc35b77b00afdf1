/*
 * Shows an hourly service's details and lets a buyer pick dates and a start and end time, prices
 * the booking and requests an order id. initViews wires the click handlers, adds the calendar and
 * posts the service id taken from the launching intent. The detail reply fills entity, starts the
 * provider-schedule request and renders the texts and an auto-scrolling image carousel. The
 * schedule reply fills myTimeList, which marks calendar days and drives conflict checks. Each
 * change of dates or times runs setTime, which validates through cheakTime and recomputes total;
 * the order button repeats that check after login and identity gates.
 */
package com.lorraria.byh.activity.findservice;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.Gson;
import com.lorraria.byh.MyAPPlication;
import com.lorraria.byh.R;
import com.lorraria.byh.ServiceContentBean;
import com.lorraria.byh.activity.user.DengluActivity;
import com.lorraria.byh.activity.user.ZaixianRenZhengActivity;
import com.lorraria.byh.adapter.ImagePagerAdapter;
import com.lorraria.byh.base.BaseActivity;
import com.lorraria.byh.bean.BaseBean;
import com.lorraria.byh.bean.TimeBean;
import com.lorraria.byh.entity.ImageEntity;
import com.lorraria.byh.entity.ServiceContentEntity;
import com.lorraria.byh.entity.TimeEntity;
import com.lorraria.byh.utils.CustomDate;
import com.lorraria.byh.utils.CustomDateUtils;
import com.lorraria.byh.utils.DateLists;
import com.lorraria.byh.utils.NetDataCallBack;
import com.lorraria.byh.utils.NetDataUtils;
import com.lorraria.byh.utils.StringUtils;
import com.lorraria.byh.utils.ToastUtil;
import com.lorraria.byh.utils.ViewSetUtils;
import com.lorraria.byh.views.AutoScrollViewPager;
import com.lorraria.byh.views.CalendarCard;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.message.BasicNameValuePair;

public class ServiceContentHourActivity extends BaseActivity implements
		View.OnClickListener, CalendarCard.OnCellClickListener {
	private TextView title;
	private ImageView fanhui,pastImageView,nextImageView,hourTimeImage,contentImage;
	private AutoScrollViewPager viewPager;
	private List<ImageEntity> imageIdList=new ArrayList<ImageEntity>();
	public List<ImageView> imgYuandian = new ArrayList<ImageView>();
	private LinearLayout layout,calendarLayout;
	/**
	 * True while the time section is collapsed; each tap on hour_xuanze_time flips it along with
	 * the arrow icon and the section's visibility.
	 */
	private boolean isRuning = true;
	/**
	 * Only setDate writes this builder.
	 */
	private StringBuilder stringBuilder = null;
	/**
	 * Shared by both time pickers, which reset it to the current time before opening a dialog.
	 */
	Calendar c = Calendar.getInstance();
	private TextView startTime,endTime,date,monthTextView,yearTextView;
	private LinearLayout showtime,choiceServiceTime,choiceDate,endLayout,dateLayout,
	startLayot,serviceLayout, serviceContent,serviceEvaluate;
	/**
	 * Same collapsed flag as isRuning, but for the service-content section.
	 */
	private boolean isRuning1 = true;
	private TextView danjia,danwei,location,miaoshu,shuoming,feiyong;
	private Button submitOrder;
	/**
	 * Service id from the launching intent, sent when fetching details, when ordering and to the
	 * evaluation page.
	 */
	private     String lid;
	private ServiceContentEntity entity=new ServiceContentEntity();
	/**
	 * Written only by setDate's listener.
	 */
	private String checkedDate;
	private CalendarCard calendarCard;
	private List<CustomDate> dosCdList = new ArrayList<CustomDate>();// 双休
	private List<CustomDate> ntCdList = new ArrayList<CustomDate>();// 无时间
	private List<CustomDate> halfCdList = new ArrayList<CustomDate>();// 半天
	/**
	 * Replaced wholesale by the DayDialogActivity result; while empty, cheakTime fails, so no
	 * price is computed and no order is sent.
	 */
	private List<CustomDate> selectCdList = new ArrayList<CustomDate>();// 已选择时间
	/**
	 * Provider schedule from getNetTime, used both to colour calendar days and by the conflict
	 * test in cheakTime.
	 */
	private List<TimeEntity> myTimeList = new ArrayList<TimeEntity>();// 服务提供者的时间集合
	/**
	 * cheakTime sets perTime to the span of the last day it checks, in whatever unit
	 * StringUtils.getStrToDate returns.
	 */
	private long sTime, eTime, perTime=0l;
	/**
	 * Last computed fee; it stays 0 until setTime succeeds and is sent as "aggregate" with the
	 * order.
	 */
	private int total=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int setContent() {
		context = this;
		return R.layout.activity_servicecontenthour;
	}

	@Override
	protected void initViews() {
		fanhui = (ImageView) findViewById(R.id.hour_image);
		viewPager = (AutoScrollViewPager) findViewById(R.id.viewpager_image);
		layout = (LinearLayout) findViewById(R.id.img_yuan_dian);
		title = (TextView) findViewById(R.id.hour_tv_title);
		danjia = (TextView) findViewById(R.id.hour_tv_univalence);
		danwei = (TextView) findViewById(R.id.hour_tv_unit);
		location = (TextView) findViewById(R.id.hour_tv_location);
		miaoshu = (TextView) findViewById(R.id.hour_tv_miaoshu);
		shuoming = (TextView) findViewById(R.id.hour_tv_shuoming);

		choiceServiceTime = (LinearLayout) findViewById(R.id.hour_xuanze_time);
		showtime = (LinearLayout) findViewById(R.id.hour_ll);
		choiceDate = (LinearLayout) findViewById(R.id.hour_xuanze_date);
		date = (TextView) findViewById(R.id.hour_tv_dialog);

		startLayot = (LinearLayout) findViewById(R.id.hour_ll_starttime);
		endLayout = (LinearLayout) findViewById(R.id.hour_ll_endtime);
		startTime = (TextView) findViewById(R.id.hour_tv_starttime);
		endTime = (TextView) findViewById(R.id.hour_tv_endtime);
		serviceLayout = (LinearLayout) findViewById(R.id.servicecontent_ll_content);
		serviceContent = (LinearLayout) findViewById(R.id.hour_ll_fuwucontent);
		hourTimeImage=(ImageView) findViewById(R.id.hour_time_image);
		contentImage=(ImageView) findViewById(R.id.hour_content_image);
		
		serviceEvaluate=(LinearLayout) findViewById(R.id.service_ll_pingjia);
		feiyong=(TextView) findViewById(R.id.hour_tv_total);
		submitOrder=(Button) findViewById(R.id.service_btn_xiadan);
		dateLayout=(LinearLayout) findViewById(R.id.date_layout);
		pastImageView=(ImageView) findViewById(R.id.date_image_past);
		nextImageView=(ImageView) findViewById(R.id.date_image_next);
		monthTextView=(TextView) findViewById(R.id.date_textview_month);
		yearTextView=(TextView) findViewById(R.id.date_textview_year);
		calendarLayout=(LinearLayout) findViewById(R.id.date_layout_calender);
		
		pastImageView.setOnClickListener(this);//日历往前滑动
		nextImageView.setOnClickListener(this);//日历往后滑动
		ViewSetUtils.setViewHeigh(context,viewPager, 2,1);//图片展示

		choiceServiceTime.setOnClickListener(this);
		choiceDate.setOnClickListener(this);
		fanhui.setOnClickListener(this);
		startLayot.setOnClickListener(this);
		endLayout.setOnClickListener(this);
		serviceLayout.setOnClickListener(this);
		serviceEvaluate.setOnClickListener(this);
		submitOrder.setOnClickListener(this);
		
	
	// The calendar is created before any request, so calendarCard already exists when the schedule
	// reply reaches setDateState.
	initCalendar();	
		getNetData();
	}
	
	private NetDataCallBack netDataCallBack = new NetDataCallBack() {

		@Override
		public void onNetSuccess(String t, CookieStore cookieStore) {
			Log.i("info", "t="+t);
			Gson g=new Gson();
			TimeBean tb=g.fromJson(t, TimeBean.class);
			List<TimeEntity> tn=tb.data;
			// Clearing first makes a repeated reply replace the schedule instead of appending to
			// it.
			myTimeList.clear();
			myTimeList.addAll(tn);
			setDateState();
		}

		@Override
		public void onNetFailure() {
			ToastUtil.showToast(context, "网络连接失败，请设置网络连接");
		}

		@Override
		public void onNetError(String errMsg) {
			// Errors whose text is the literal 空 are swallowed without a toast.
			if(!errMsg.equals("空")){
				ToastUtil.showToast(context, errMsg);
			}
		}
	};
	
	private void getNetTime() {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		String url = "http://www.app-server.example/index.php/App/Shijian/index";
		// Needs the provider uid from entity, which is why this request is only started from the
		// detail reply's success handler.
		pairs.add(new BasicNameValuePair("uid", entity.getUid()));
		NetDataUtils.getNetDataForGet(context, url, pairs, netDataCallBack);
	}
	
	private void setDateState(){
		// CustomDateUtils sorts the schedule into three day categories; they are appended to the
		// existing lists and all three are handed to the calendar for marking.
		DateLists ds=CustomDateUtils.getDatesState(myTimeList);
		dosCdList.addAll(ds.dosDates);
		halfCdList.addAll(ds.halfDates);
		ntCdList.addAll(ds.ntDates);
		calendarCard.setAllList(dosCdList,ntCdList,halfCdList);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hour_xuanze_time:
			if (isRuning) {
				showtime.setVisibility(View.VISIBLE);
				// setBackground needs a newer API level, hence the NewApi suppression on onClick.
				hourTimeImage.setBackground(getResources().getDrawable(R.drawable.up));
				isRuning = false;
			} else {
				isRuning = true;
				hourTimeImage.setBackground(getResources().getDrawable(R.drawable.down));
				showtime.setVisibility(View.GONE);
			}
			break;
		case R.id.servicecontent_ll_content:
			if (isRuning1) {
				serviceContent.setVisibility(View.VISIBLE);
				contentImage.setBackground(getResources().getDrawable(R.drawable.up));
				isRuning1 = false;
			} else {
				isRuning1 = true;
				contentImage.setBackground(getResources().getDrawable(R.drawable.down));
				serviceContent.setVisibility(View.GONE);
			}
			break;
		case R.id.service_ll_pingjia:
			Intent intent1 = new Intent(context, PingJiaActivity.class).putExtra("id", lid);
			startActivity(intent1);
			break;
			
		case R.id.service_btn_xiadan:
			// A uid of 0 counts as not logged in: the login screen opens and this screen closes.
			if(MyAPPlication.user.getUid()==0){
				ToastUtil.showToast(context, "您还未登陆");
				 Intent intent = new Intent(context, DengluActivity.class);
	             startActivity(intent);
	             finish();
			}else{
				// Renzheng "1" asks for identity verification through a dialog, "2" means
				// verification is pending; any other value may order.
				if("1".equals(MyAPPlication.user.getRenzheng())){
		    		ToastUtil.showToast(context, "请先进行身份认证");
		    		showdialog();
		    	}else if("2".equals(MyAPPlication.user.getRenzheng())){
		    		ToastUtil.showToast(context, "身份认证审核中,暂不能下单");
		    	}else{
		    		// The provider uid is a string and the user uid is numeric, so the user uid is
		    		// turned into a string before comparing.
		    		if(entity.getUid().equals(new StringBuilder().append(MyAPPlication.user.getUid()).toString())){
		    			ToastUtil.showToast(context, "您不能购买自己的服务!");
		    		}else{
		    		// When a day conflicts, cheakTime shows its own conflict toast before
		    		// returning false, so this "choose time" toast follows it.
		    		if(cheakTime()){
		    			getOrderId();	
		    		}else{
		    			ToastUtil.showToast(context, "请选择时间!");
		    		}
		    		}
		    	 }
			}
			break;
		case R.id.hour_image:
			finish();
		break;
		case R.id.hour_xuanze_date:
			Intent dayIntent = new Intent(context,DayDialogActivity.class);
			dayIntent.putExtra("uid", entity.getUid());
			// Passes the provider uid and the current selection; request code 100 is the one
			// onActivityResult handles.
			dayIntent.putParcelableArrayListExtra("data",(ArrayList)selectCdList);
			startActivityForResult(dayIntent,100);
			break;
		case R.id.hour_ll_starttime:
			//设置开始时间
			getStartTime();
			break;
		case R.id.hour_ll_endtime:
			//设置结束时间
			getEndTime();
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
	 * 取选择的时间
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Replaces the whole selection with the returned dates and reprices through setTime.
		if (100 == requestCode) {
			ArrayList<CustomDate> d = data.getParcelableArrayListExtra("data");
			selectCdList.clear();
			selectCdList.addAll(d);
			setTime();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 日期选择
	 */
	private void setDate() {
		Calendar c = Calendar.getInstance();// 也可在括号内添加TimeZone或local
		DatePickerDialog dateDialog = new DatePickerDialog(context,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int month, int dayOfMonth) {
						// DatePicker months are zero-based, hence month + 1: month 2, day 5 gives
						// "…-3-5".
						stringBuilder = new StringBuilder("");
						stringBuilder
								.append(year).append("-")
								.append(month + 1).append("-")
								.append(dayOfMonth);
						date.setText(stringBuilder);
						checkedDate=date.getText().toString();
						setTime();
					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));
		dateDialog.setTitle("请选择时间");
		dateDialog.show();
	}

	@Override
	protected void setTitleBar() {

	}
	
	/**
	 * 初始化日历
	 */
	private void initCalendar() {
		// This activity is the cell listener, so paging the calendar calls changeDate.
		calendarCard = new CalendarCard(context,this, false);
		calendarLayout.addView(calendarCard);
		ViewSetUtils.setViewHeigh(context,calendarCard,7,6);
	}
	
	private void getNetData() {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		String url = "http://www.app-server.example/index.php/App/index/shijian";
		Intent intent=getIntent();
		// Stored in lid so that later order and evaluation calls reuse the same id.
		lid=intent.getStringExtra("id");
		pairs.add(new BasicNameValuePair("id", lid));
		NetDataUtils.getNetDataForPost(context, url, pairs, back);
	}
	
	private NetDataCallBack back = new NetDataCallBack() {
        
        @Override
        public void onNetFailure() {
            ToastUtil.showToast(context, "网络连接失败，请设置网络连接");
        }

        @Override
        public void onNetError(String errMsg) {
            ToastUtil.showToast(context, errMsg);
        }

        @Override
        public void onNetSuccess(String t, CookieStore cookieStore) {
            Gson g=new Gson();
              ServiceContentBean bean=g.fromJson(t, ServiceContentBean.class);
              // entity must be set before getNetTime reads its uid and before setView renders it.
              entity=bean.data;
              getNetTime();
      		setView();
        }
    };
    
    private void setView(){
    	     title.setText(entity.getClassname());
    	     danjia.setText("￥"+entity.getSum()+"元/");
    	     danwei.setText(entity.getDw());
    	     location.setText(entity.getAddress());
    	     miaoshu.setText(entity.getContent());
    	     shuoming.setText(entity.getTcontent());
    	     // Until a valid time span is chosen, the fee line shows just the unit price.
    	     feiyong.setText(new StringBuilder().append(entity.getSum()).append("元").toString());
    	   imageIdList.clear();
   		imageIdList.addAll(entity.getImage());
   		setLunBoImage();
     	
    }
	private void getOrderId(){
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		String url = "http://www.app-server.example/index.php/App/index/queshij";
		pairs.add(new BasicNameValuePair("lid", lid));
		String uid=new StringBuilder().append(MyAPPlication.user.getUid()).toString();
		pairs.add(new BasicNameValuePair("uid", uid));//购买人id
		StringBuffer sb = new StringBuffer();
		 // Each date is prefixed with a comma and substring(1) drops the first one, so two dates
		 // give "d1,d2". substring(1) needs at least one date, which cheakTime guaranteed before
		 // onClick called this method.
		 for (CustomDate cd : selectCdList) {
		            sb.append("," + cd.toString());
		        }
		 String day=sb.substring(1);
		pairs.add(new BasicNameValuePair("dayDate", day));
		pairs.add(new BasicNameValuePair("startDate", startTime.getText().toString()));
		pairs.add(new BasicNameValuePair("endDate", endTime.getText().toString()));
		pairs.add(new BasicNameValuePair("price", new StringBuilder().append(entity.getSum()).toString()));
		// total is whatever setTime last computed from the same checks.
		pairs.add(new BasicNameValuePair("aggregate", new StringBuilder().append(total).toString()));
	
		NetDataUtils.getNetDataForGet(context, url, pairs, callback);
	}
	
	 private NetDataCallBack callback = new NetDataCallBack() {

			@Override
			public void onNetFailure() {
				ToastUtil.showToast(context, "网络连接失败，请设置网络连接");
			}

			@Override
			public void onNetError(String errMsg) {
				ToastUtil.showToast(context, errMsg);
			}

			@Override
			public void onNetSuccess(String t, CookieStore cookieStore) {
				Gson g=new Gson();
				BaseBean bean=g.fromJson(t, BaseBean.class);
				// The reply's data is cast to a String order id and handed to SubmitOrderActivity.
				String id=(String) bean.data;
			    Log.i("info","id="+id);
				Intent intent = new Intent(context, SubmitOrderActivity.class);
				intent.putExtra("id", id);
				startActivity(intent);
			}
		};
		
		private void showdialog(){
			// "Confirm" opens the online verification screen; "Cancel" only closes the dialog.
			AlertDialog dialog = new AlertDialog.Builder(context)
			.setTitle("提示")
			.setMessage("请先进行身份认证")
			.setNeutralButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}
			})
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					Intent intent=new Intent(context, ZaixianRenZhengActivity.class);
		             startActivity(intent);
				}
			}).create();
			dialog.show();
		}
	
	 private TimePickerDialog.OnTimeSetListener myTimeSetListener = new TimePickerDialog.OnTimeSetListener() {  
          
	        @Override  
	        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {  
	          // Hour and minute are zero-padded so 9:05 becomes "09:05", the form cheakTime
	          // appends to each date before parsing.
	          StringBuilder builder=new StringBuilder();
	        	if(hourOfDay<10){
	      			builder.append("0");
	      		}
	      		builder.append(hourOfDay+":");
	      		if(minute<10){
	      			builder.append("0");
	      		}
	      		builder.append(minute);
	            startTime.setText(builder.toString());
	            setTime();
	        }  
	    };  
	    
	    private void getStartTime(){
	    	// The dialog opens at the current time in 24-hour mode.
	    	c.setTimeInMillis(System.currentTimeMillis());  
	        int hour = c.get(Calendar.HOUR_OF_DAY);  
	        int minute = c.get(Calendar.MINUTE);  
	        TimePickerDialog timePickerDialog=new TimePickerDialog(context, myTimeSetListener, hour, minute, true);
	        timePickerDialog.setTitle("请选择时间"); 
			timePickerDialog.show();
	    }
	    
	    private void setTime(){
	    	if(cheakTime()){
	    		// perTime is divided by 60 twice, rounding up when the second division leaves a
	    		// remainder: perTime 5400 gives l = 90, d = 1, remainder 30, so d = 2.
	    		int l=(int)(perTime/60);
	    		int d=l/60;
	    		if(l%60!=0){
	    			d=d+1;
	    		}
	    		int ds=selectCdList.size();
	    		// The price goes through a string to a double and is truncated to an int, so 50.8
	    		// becomes 50.
	    		String sum=new StringBuilder().append(entity.getSum()).toString();
	    		double sumd=Double.parseDouble(sum);
	    		int t=(int)sumd;
	    		// Fee is units times the truncated price times the number of days: d = 2, price 50
	    		// and 3 days give 300.
	    		total=d*t*ds;
	    		Log.i("inf","total="+total);
	    		feiyong.setText(new StringBuilder().append(total).append("元").toString());
	    	}
	    }
	    
	    private boolean cheakTime(){
	    	// Both times must be non-blank and at least one date must be chosen; otherwise false
	    	// is returned without a toast.
	    	if(startTime.getText().toString()!=null&& !startTime.getText().toString().trim().equals("")){
				if(endTime.getText().toString()!=null && !endTime.getText().toString().trim().equals("")){
					if(selectCdList!=null && selectCdList.size()>=1){
						for (CustomDate cd:selectCdList) {
							  // Joins each date with the start and end times as "date HH:mm" so
							  // both can be parsed to comparable values.
							  String cdStart=new StringBuilder().append(cd.toString())
									  .append(" ").append(startTime.getText().toString()).toString();
							  String cdEnd=new StringBuilder().append(cd.toString())
									  .append(" ").append(endTime.getText().toString()).toString();
								long cds = StringUtils.getStrToDate(cdStart);
								long cde = StringUtils.getStrToDate(cdEnd);
								// An end that is not after the start fails the whole check, with
								// no toast.
								if(cds<cde){
									perTime=cde-cds;
									// Each day's span is tested against the provider schedule; the
									// first conflict shows a toast naming the day and stops the
									// check.
									boolean isConflict=CustomDateUtils.isConflict(myTimeList, cds, cde);
									if(isConflict){
										 ToastUtil.showToast(context, cd+"时间冲突!");
										return false;
									}						  
								}else{
									return false;
								}
						}
						// Reached only when every selected day has a valid, conflict-free span.
						return true;
					}else{
						return false;
					}
				}else{
					return false;
				}
		}else{
			return false;
		}
	    }
	    
	    private void getEndTime(){
	    	c.setTimeInMillis(System.currentTimeMillis());  
	        int hour = c.get(Calendar.HOUR_OF_DAY);  
	        int minute = c.get(Calendar.MINUTE);  
	        TimePickerDialog timePickerDialog=new TimePickerDialog(context, endTimeSetListener, hour, minute, true);
	        timePickerDialog.setTitle("请选择时间"); 
			timePickerDialog.show();    
	    }
	    
	    private TimePickerDialog.OnTimeSetListener endTimeSetListener = new TimePickerDialog.OnTimeSetListener() {  
	        @Override  
	        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {  
	        	 StringBuilder builder=new StringBuilder();
	        	 if(hourOfDay<10){
	      			builder.append("0");
	      		}
	      		builder.append(hourOfDay+":");
	      		if(minute<10){
	      			builder.append("0");
	      		}
	      		builder.append(minute);
	            // Zero-padded the same way as the start time so both parse alike in cheakTime.
	            endTime.setText(builder);
	            setTime();
	        }  
	    };  

	private void setLunBoImage() {
		// The adapter loops without end and the pager advances every 5000 ms.
		viewPager.setAdapter(new ImagePagerAdapter(context,
				imageIdList).setInfiniteLoop(true));
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		viewPager.setInterval(5000);
		viewPager.startAutoScroll();
		  if (imageIdList.size() != 0) {    
			  // The start page is a multiple of the image count, so position % size is 0 and
			  // matches dot 0: with 3 images it starts at 99.
			  viewPager.setCurrentItem(100 - 100 % imageIdList.size());                
			   setGalleryIndex(layout, 0);
			  }
	}

	@Override
	public void onPause() {
		super.onPause();
		// Auto-scroll stops while the activity is paused and restarts in onResume.
		viewPager.stopAutoScroll();
	}

	@Override
	public void onResume() {
		super.onResume();
		viewPager.startAutoScroll();
	}

	/**
	 * Rebuilds every indicator dot on each call, giving the dot at index the highlighted icon;
	 * returns null and leaves the layout unchanged when there are no images.
	 */
	private List<ImageView> setGalleryIndex(LinearLayout viewgroup, int index) {

		int size = imageIdList == null ? 0
				: imageIdList.size();
		if (size != 0) {
			viewgroup.removeAllViews();
			imgYuandian.clear();

			for (int i = 0; i < size; i++) {
				ImageView newimage = new ImageView(context);
				newimage.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				newimage.setPadding(5, 0, 5, 0);
				if (i == index) {
					newimage.setImageResource(R.drawable.lunboicon);
				} else {
					newimage.setImageResource(R.drawable.yuandian);
				}
				imgYuandian.add(newimage);
				viewgroup.addView(newimage);
			}
			return imgYuandian;
		} else {
			return null;
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			// Maps the looping pager position to a real image index: position 100 with 3 images
			// highlights dot 1.
			setGalleryIndex(
					layout,
					position
							% imageIdList.size());
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	/**
	 * 选择日期事件
	 */
	@Override
	public void clickDate(CustomDate date) {
		
		
	}
	
	@Override
	public void changeDate(CustomDate date) {
		// Called by the calendar when its page changes, to refresh the month and year labels.
		monthTextView.setText(date.month+"月");
		yearTextView.setText(date.year+"");
	}
}
