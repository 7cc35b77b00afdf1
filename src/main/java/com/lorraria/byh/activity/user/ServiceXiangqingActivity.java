/*
 * Shows the details of one service listing taken from Intent extras: name, price, image, counts,
 * an on/off state, and a price unit picked from type and dantype. It also shows a calendar card of
 * the user's time entries. Tapping the switch flips the state locally and then posts it to the
 * server. A price edited in another activity comes back as result code 6, is posted, and on
 * success is written to the price label and to sum. On start the user's time entries are fetched,
 * split into date lists and handed to the calendar.
 */
package com.lorraria.byh.activity.user;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.message.BasicNameValuePair;

public class ServiceXiangqingActivity extends BaseActivity implements
		View.OnClickListener, CalendarCard.OnCellClickListener {
	private LinearLayout dateLayout, calendarLayout;
	private TextView yearTextView, monthTextView;
	private CalendarCard calendarCard;
	private ImageView pastImageView, nextImageView, img, kaiguancheck;
	private RelativeLayout orderManage;
	private TextView service_name, service_price, service_jiedanlv,
			service_chengjiao, danweitv, jiagetv, pingjiatv;
	/**
	 * id is sent as "listid" in both posts; type picks the unit label and goes with price edits.
	 */
	private int id = 0, type = 0, cjl = 0, jiedanlv,dantype;
	private String sum = "", classname = "", imgurl = "";
	private ArrayList<String> ls;
	private String state;
	private List<CustomDate> dosCdList = new ArrayList<CustomDate>(); // 全天
	private List<CustomDate> ntCdList = new ArrayList<CustomDate>(); // 不可设置
	private List<CustomDate> halfCdList = new ArrayList<CustomDate>(); // 上下午
	private List<CustomDate> selectCdList = new ArrayList<CustomDate>(); // 选中
	/**
	 * Raw time entries from the most recent fetch; each successful fetch clears it and refills it.
	 */
	private List<TimeEntity> myTimeList = new ArrayList<TimeEntity>();
	/**
	 * Mirrors the on/off switch; it is true whenever the "state" extra is anything but "0",
	 * including when the extra is absent.
	 */
	private boolean isRing;

	@Override
	protected int setContent() {
		context = this;
		return R.layout.activity_servicexiangqing;
	}

	@Override
	protected void initViews() {
		dateLayout = (LinearLayout) findViewById(R.id.date_layout);
		pastImageView = (ImageView) findViewById(R.id.date_image_past);
		nextImageView = (ImageView) findViewById(R.id.date_image_next);
		monthTextView = (TextView) findViewById(R.id.date_textview_month);
		yearTextView = (TextView) findViewById(R.id.date_textview_year);
		calendarLayout = (LinearLayout) findViewById(R.id.date_layout_calender);
		img = (ImageView) findViewById(R.id.service_xiangqingimg);
		service_name = (TextView) findViewById(R.id.service_xiangqingmingcheng);
		service_price = (TextView) findViewById(R.id.service_xiangqingjine);
		service_jiedanlv = (TextView) findViewById(R.id.service_xiangqingjiedanlv);
		service_chengjiao = (TextView) findViewById(R.id.service_xiangqingchengjiao);
		danweitv = (TextView) findViewById(R.id.service_xiangqingtian);
		jiagetv = (TextView) findViewById(R.id.service_jiageManage);
		pingjiatv = (TextView) findViewById(R.id.service_pingjiaManage);

		kaiguancheck = (ImageView) findViewById(R.id.time_set_kaiguan);
		orderManage = (RelativeLayout) findViewById(R.id.order_manage);

		ViewSetUtils.setViewWhithAndHeigh(context, img, 30, 1, 1);
		Intent intent = getIntent();
		id = intent.getIntExtra("id", 0);
		type = intent.getIntExtra("type", 0);
		cjl = intent.getIntExtra("chengjiao", 0);
		jiedanlv = intent.getIntExtra("jiedanlv", 0);
		classname = intent.getStringExtra("name");
		sum = intent.getStringExtra("price");
		imgurl = intent.getStringExtra("img");
		state = intent.getStringExtra("state");
		
		// The constant is compared on the left, so a null state does not throw and falls through
		// to "on".
		if ("0".equals(state)) {
			kaiguancheck.setBackground(getResources().getDrawable(R.drawable.of));
			isRing=false;
		} else {
			kaiguancheck.setBackground(getResources().getDrawable(R.drawable.on));
			isRing=true;
		}
			// Type 0 reads a second extra, dantype, to pick among six unit labels, while types 1
			// to 4 use fixed labels; any other value leaves the label as the layout set it.
			switch (type) {
			case 0:
				dantype=intent.getIntExtra("dantype", 0);
				switch (dantype) {
				case 0:
					danweitv.setText("/单");
					break;
				case 1:
					danweitv.setText("/套");
					break;
				case 2:
					danweitv.setText("/次");
					break;
				case 3:
					danweitv.setText("/45分钟");
					break;
				case 4:
					danweitv.setText("/20分钟");
					break;
				case 5:
					danweitv.setText("/件");
					break;
				default:
					break;
				}			
				break;
			case 1:
				danweitv.setText("/3公里");
				break;
			case 2:
				danweitv.setText("/小时");
				break;
			case 3:
				danweitv.setText("/公里");
				break;
			case 4:
				danweitv.setText("/(5公里)");
				break;
			default:
				break;
			}
		
		service_name.setText(classname);
		titleTextView.setText(classname);
		service_price.setText("￥" + sum);
		service_jiedanlv.setText("接单率" + jiedanlv + "%");
		service_chengjiao.setText("成交(" + cjl + ")");
		ImageLoader.getInstance().displayImage(imgurl, img);

		jiagetv.setOnClickListener(this);
		pingjiatv.setOnClickListener(this);
		orderManage.setOnClickListener(this);
		kaiguancheck.setOnClickListener(this);
		pastImageView.setOnClickListener(this);
		nextImageView.setOnClickListener(this);
		// The calendar is created before the fetch starts because setDateState, run from the fetch
		// callback, hands its lists to calendarCard.
		initCalendar();
		getNetData();
	}

	@Override
	protected void setTitleBar() {
		titleTextView.setText("服务名称");
		titleBackImageView.setOnClickListener(this);
	}

	private void initCalendar() {
		calendarCard = new CalendarCard(context, this, false);
		calendarLayout.addView(calendarCard);
		ViewSetUtils.setViewHeigh(context, calendarCard, 7, 6);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_manage:
			Intent intent2 = new Intent(context,OrderManagerActivity.class);
			startActivity(intent2);
			break;
		case R.id.service_jiageManage:
			Intent intent = new Intent(context,TianxiejiageActivity1.class);
			intent.putExtra("type", type);
			intent.putExtra("price", sum);
			// The result is matched in onActivityResult only by resultCode 6; request code 11 is
			// not checked there.
			startActivityForResult(intent, 11);
			break;
		case R.id.service_pingjiaManage:
			Intent pjintent = new Intent(context,ServicePingjiaActivity.class);
			pjintent.putExtra("id", id);
			startActivity(pjintent);
			break;
		// The flag and drawable flip before closeService runs, so the post carries the new state:
		// turning on sends "1", turning off sends "0".
		case R.id.time_set_kaiguan:
			if (!isRing) {
				kaiguancheck.setBackground(getResources().getDrawable(R.drawable.on));
				isRing=true;
			} else {
				kaiguancheck.setBackground(getResources().getDrawable(R.drawable.of));
				isRing=false;
			}
			closeService();
			break;
		case R.id.date_image_past:
			calendarCard.leftSlide();
			break;
		case R.id.date_image_next:
			calendarCard.rightSlide();
			break;
		case R.id.title_imageview_goback:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case 6:
			// An empty "jiage" list sends nothing; a non-empty one is copied into ls, which then
			// drives both the post and the success callback.
			if (data.getParcelableArrayListExtra("jiage").size() != 0) {
				ls = new ArrayList<String>();
				ArrayList jiage = data.getParcelableArrayListExtra("jiage");
				ls.addAll(jiage);
				sendData();
			}
			break;
		default:
			break;

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void sendData() {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		String url = "http://www.app-server.example/index.php/App/ServiceEdit/price";
		pairs.add(new BasicNameValuePair("listid", id + ""));
		pairs.add(new BasicNameValuePair("type", type + ""));
		// Only the first element, the price, is posted; the second element is read only in
		// myCallBack.
		pairs.add(new BasicNameValuePair("sum", ls.get(0) + ""));
		NetDataUtils.getNetDataForPost(context, url, pairs, myCallBack);
	}

	private void closeService() {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		String url = "http://www.app-server.example/index.php/App/Stop/index";
		if (isRing) {
			pairs.add(new BasicNameValuePair("state", "1"));
		} else {
			pairs.add(new BasicNameValuePair("state", "0"));
		}
		pairs.add(new BasicNameValuePair("listid", id + ""));
		NetDataUtils.getNetDataForPost(context, url, pairs, callBack);

	}

	/**
	 * On success, sum takes the new price, so the next price edit opens with it. When type is 0,
	 * ls must hold at least two elements, and the label changes only if ls.get(1) is "0" to "5".
	 * For example, ls = ["88","2"] gives "￥88". For types 1 to 4 the label is set directly. For
	 * any other type only sum changes.
	 */
	NetDataCallBack myCallBack = new NetDataCallBack() {
		@Override
		public void onNetSuccess(String data, CookieStore cookies) {
			ToastUtil.showToast(context, "修改成功");
			sum = ls.get(0);
			if (type == 0) {
				if (ls.get(1).equals("0")) {
					service_price.setText("￥" + ls.get(0));
				}
				if (ls.get(1).equals("1")) {
					service_price.setText("￥" + ls.get(0));
				}
				if (ls.get(1).equals("2")) {
					service_price.setText("￥" + ls.get(0));
				}
				if (ls.get(1).equals("3")) {
					service_price.setText("￥" + ls.get(0));
				}
				if (ls.get(1).equals("4")) {
					service_price.setText("￥" + ls.get(0));
				}
				if (ls.get(1).equals("5")) {
					service_price.setText("￥" + ls.get(0));
				}
			} else if (type == 1) {
				service_price.setText("￥" + ls.get(0));
			} else if (type == 2) {
				service_price.setText("￥" + ls.get(0));
			} else if (type == 3) {
				service_price.setText("￥" + ls.get(0));
			} else if (type == 4) {
				service_price.setText("￥" + ls.get(0));
			}
		}

		@Override
		public void onNetFailure() {

		}

		@Override
		public void onNetError(String error) {

		}
	};
	/**
	 * Handles the on/off post: success shows a message matching the flipped state, an error is
	 * shown as a message, and a failure shows nothing.
	 */
	NetDataCallBack callBack = new NetDataCallBack() {
		@Override
		public void onNetSuccess(String data, CookieStore cookies) {
			if(!isRing){// isRing is the new state: off
				ToastUtil.showToast(context, "服务关闭成功");
			}else{
				ToastUtil.showToast(context, "服务开启成功");
			}			
		}

		@Override
		public void onNetFailure() {

		}

		@Override
		public void onNetError(String error) {
			ToastUtil.showToast(context, error);
		}
	};

	@Override
	public void clickDate(CustomDate date) {

	}

	@Override
	public void changeDate(CustomDate date) {
		// Shows the month followed by the character 月, and the year as a plain number.
		monthTextView.setText(date.month + "月");
		yearTextView.setText(date.year + "");

	}

	private void getNetData() {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		String url = "http://www.app-server.example/index.php/App/Shijian/index";
		// Reads the uid from MyAPPlication.user, so a signed-in user object must already be set
		// there.
		pairs.add(new BasicNameValuePair("uid", MyAPPlication.user.getUid()+""));
		NetDataUtils.getNetDataForGet(context, url, pairs, netDataCallBack);
	}
	
	private NetDataCallBack netDataCallBack = new NetDataCallBack() {
		@Override
		public void onNetSuccess(String data, CookieStore cookies) {
			Log.i("info", "t="+data);
			Gson g = new Gson();
			TimeBean tb = g.fromJson(data, TimeBean.class);
			List<TimeEntity> tn = tb.data;
			// Clearing before addAll makes a repeated fetch replace the old entries rather than
			// append to them.
			myTimeList.clear();
			myTimeList.addAll(tn);
			setDateState();
		}

		@Override
		public void onNetFailure() {
			ToastUtil.showToast(context, "网络连接失败，请设置网络连接");
		}

		@Override
		public void onNetError(String error) {
			// An error whose text is exactly "空" produces no message; any other error text is
			// shown as a message.
			if(!error.equals("空")){
				ToastUtil.showToast(context, error);
			}
		}
	};
	
	/**
	 * CustomDateUtils splits myTimeList into full-day, half-day and not-settable dates. These are
	 * appended to the matching lists without clearing them, then passed to the calendar in the
	 * order full-day, not-settable, half-day.
	 */
	private void setDateState() {
		DateLists ds = CustomDateUtils.getDatesState(myTimeList);
		dosCdList.addAll(ds.dosDates);
		halfCdList.addAll(ds.halfDates);
		ntCdList.addAll(ds.ntDates);
		calendarCard.setAllList(dosCdList, ntCdList, halfCdList);
	}
}
