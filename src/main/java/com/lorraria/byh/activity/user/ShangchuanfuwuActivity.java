/*
 * Collects a service listing piece by piece and posts it to the server: category, images, a
 * service description, a special description and a price. Each piece comes from a child activity
 * started for a result with its own request code (101, 103 to 106), and onActivityResult copies
 * what comes back into fields and labels. The category pick must come first: every other row and
 * the submit button check erjiid, and type picks the price label and the price parameter names.
 * Submitting checks the pieces in a fixed order, then sendData posts them, and on success the
 * static Bimp selection is cleared and the screen closes.
 */
package com.lorraria.byh.activity.user;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorraria.byh.MyAPPlication;
import com.lorraria.byh.R;
import com.lorraria.byh.base.BaseActivity;
import com.lorraria.byh.utils.NetDataCallBack;
import com.lorraria.byh.utils.NetDataUtils;
import com.lorraria.byh.utils.ToastUtil;
import com.king.photo.util.Bimp;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.message.BasicNameValuePair;

/**
 * 上传服务
 */
public class ShangchuanfuwuActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout leixinglayout, tupian, miaoshu1, miaoshu2, jiage,
			ziliao;
	private Button querenbt;
	/**
	 * These are static, so yijiname and erjiname belong to the class rather than to this screen
	 * and keep their values across instances.
	 */
	private static String miaoshuStr1, miaoshuStr2, jiageStr, yijiname,
			erjiname;
	private TextView leixingtv, miaoshu1tv, miaoshu2tv, jiagetv, tupiantv,
			ziliaotv;
	private GridView grid1, grid2;
	/**
	 * Image URLs gathered from each request-103 result; addAll appends, so a second upload keeps
	 * the earlier URLs, and sendData joins them all with commas.
	 */
	private List<String> imgurl = new ArrayList<String>();
	private List<String> list;
	/**
	 * Zero means no category chosen yet; a nonzero erjiid is what unlocks the image, description
	 * and price rows and the submit button.
	 */
	private int yijiid = 0;
	private int erjiid = 0;
	/**
	 * Set by the category result and defaulting to 0; it decides both the price unit shown and
	 * which price parameters sendData adds.
	 */
	private int type;
	/**
	 * Price values from the request-106 result; index 0 is the amount, for type 0 index 1 is a
	 * unit code, and sendData reads up to index 3 depending on type.
	 */
	private List<String> ls;

	@Override
	protected int setContent() {
		// Sets the context field used by every toast, intent and network call in this class.
		context = ShangchuanfuwuActivity.this;
		return R.layout.activity_shangchuanfuwu;
	}

	@Override
	protected void initViews() {
		leixinglayout = (LinearLayout) this
				.findViewById(R.id.shangchuanlayout_leixing);
		tupiantv = (TextView) this.findViewById(R.id.shangchuan_tupian);
		tupian = (LinearLayout) this.findViewById(R.id.shangchuanlayout_tupian);
		miaoshu1 = (LinearLayout) this
				.findViewById(R.id.shangchuanlayout_miaoshu1);
		miaoshu2 = (LinearLayout) this
				.findViewById(R.id.shangchuanlayout_miaoshu2);
		jiage = (LinearLayout) this.findViewById(R.id.shangchuanlayout_jiage);
		querenbt = (Button) this.findViewById(R.id.shangchuan_queren);

		leixingtv = (TextView) this.findViewById(R.id.shangchuan_leixing);
		miaoshu1tv = (TextView) this.findViewById(R.id.shangchuan_miaoshu1);
		miaoshu2tv = (TextView) this.findViewById(R.id.shangchuan_miaoshu2);
		jiagetv = (TextView) this.findViewById(R.id.shangchuan_jiage);
		leixinglayout.setOnClickListener(this);
		tupian.setOnClickListener(this);
		miaoshu1.setOnClickListener(this);
		miaoshu2.setOnClickListener(this);
		jiage.setOnClickListener(this);
		querenbt.setOnClickListener(this);
	}

	@Override
	protected void setTitleBar() {
		titleBackImageView.setOnClickListener(this);
		titleTextView.setText("上传服务");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled child screen changes nothing, so any earlier selection stays in place.
		if (resultCode == RESULT_CANCELED) {
		} else {
			switch (requestCode) {
			case 101:
				// All four extras must be present and both ids nonzero; otherwise only the label
				// is cleared, while the stored ids, names and type keep their earlier values.
				if (data.getStringExtra("yijiname") != null
						&& data.getStringExtra("erjiname") != null
						&& data.getIntExtra("yijiID", 0) != 0
						&& data.getIntExtra("erjiID", 0) != 0) {
					yijiname = data.getStringExtra("yijiname");
					yijiid = data.getIntExtra("yijiID", 0);
					erjiname = data.getStringExtra("erjiname");
					erjiid = data.getIntExtra("erjiID", 0);
					type = data.getIntExtra("type", 0);
					Log.i("info", "type="+type);
					leixingtv.setText(yijiname + "/" + erjiname);
				} else {
					leixingtv.setText("");
				}
				// Types 1 and 3 depend on the logged-in user's certification flags: "0" opens the
				// matching certification screen and closes this one, "1" only toasts and closes,
				// and any other value lets the user continue.
				if(1 == type){
					if ("0".equals(MyAPPlication.user.getDcrz())) {
						ToastUtil.showToast(context, "未带车认证,无法上传服务");
						Intent intent = new Intent(context,
								DaicheRenzhengActivity.class);
						startActivity(intent);
						finish();
					} else if ("1".equals(MyAPPlication.user.getDcrz())) {
						ToastUtil.showToast(context, "带车认证中,无法上传服务");
						finish();
					}
				}
				if(3 == type){
					if ("0".equals(MyAPPlication.user.getDjrz())) {
						ToastUtil.showToast(context, "未代驾认证,无法上传服务");
						Intent intent = new Intent(context,
								DaijiaRenzhengActivity.class);
						startActivity(intent);
						finish();
					} else if ("1".equals(MyAPPlication.user.getDjrz())) {
						ToastUtil.showToast(context, "代驾认证中,无法上传服务");
						finish();
					}
				}
				

				break;
			case 103:

				// Nothing is changed when the returned list is empty, so the label only reads as
				// uploaded once at least one URL has come back.
				if (data.getParcelableArrayListExtra("url").size() != 0) {

					ArrayList url = data
							.getParcelableArrayListExtra("url");
					imgurl.addAll(url);

					tupiantv.setText("已上传");
				}

				break;
			case 104:
				if (data.getStringExtra("miaoshu") == null) {
					miaoshu1tv.setText("");
				} else {
					miaoshu1tv.setText(data.getStringExtra("miaoshu"));
				}

				break;
			case 105:
				if (data.getStringExtra("miaoshu2") == null) {
					miaoshu2tv.setText("");
				} else {
					miaoshu2tv.setText(data.getStringExtra("miaoshu2"));
				}

				break;
			case 106:
				// For type 0 the unit comes from the code in ls[1]; e.g. ls = ["50", "2"] shows
				// "50元/次". Types 1 to 4 use a fixed unit, and any other type leaves the label
				// unchanged.
				if (data.getParcelableArrayListExtra("jiage").size() != 0) {
					ls = new ArrayList<String>();
					ArrayList jiage = data
							.getParcelableArrayListExtra("jiage");
					ls.addAll(jiage);
					if (type == 0) {
						if (ls.get(1).equals("0")) {
							jiagetv.setText(ls.get(0) + "元/单");
						}
						if (ls.get(1).equals("1")) {
							jiagetv.setText(ls.get(0) + "元/套");
						}
						if (ls.get(1).equals("2")) {
							jiagetv.setText(ls.get(0) + "元/次");
						}

						if (ls.get(1).equals("3")) {
							jiagetv.setText(ls.get(0) + "元/45分钟");
						}
						if (ls.get(1).equals("4")) {
							jiagetv.setText(ls.get(0) + "元/20分钟");
						}

						if (ls.get(1).equals("5")) {
							jiagetv.setText(ls.get(0) + "元/件");
						}
					} else if (type == 1) {
						jiagetv.setText(ls.get(0) + "元/3公里");
					} else if (type == 2) {
						jiagetv.setText(ls.get(0) + "元/小时");
					} else if (type == 3) {
						jiagetv.setText(ls.get(0) + "元/公里");
					} else if (type == 4) {
						jiagetv.setText(ls.get(0) + "元(5公里内)");
					}
				}

				break;
			}

		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.shangchuanlayout_leixing:
			// The category picker is the only row opened without the erjiid check, because every
			// other row needs its result.
			Intent intent = new Intent(context, FuwuLeixingActivity.class);
			startActivityForResult(intent, 101);
			break;

		case R.id.shangchuanlayout_tupian:
			if (erjiid == 0) {
				ToastUtil.showToast(context, "请先选择服务类型");
			} else {
				Intent imageIntent = new Intent(context,
						UploadImageActivity.class);
				startActivityForResult(imageIntent, 103);
			}
			break;
		case R.id.shangchuanlayout_miaoshu1:
			if (erjiid == 0) {
				ToastUtil.showToast(context, "请先选择服务类型");
			} else {
				Intent intent2 = new Intent(context, MiaoshuActivity.class);
				startActivityForResult(intent2, 104);
			}

			break;
		case R.id.shangchuanlayout_miaoshu2:
			if (erjiid == 0) {
				ToastUtil.showToast(context, "请先选择服务类型");
			} else {
				Intent intent3 = new Intent(context, Miaoshu2Activity.class);
				startActivityForResult(intent3, 105);
			}

			break;
		case R.id.shangchuanlayout_jiage:
			if (erjiid == 0) {
				ToastUtil.showToast(context, "请先选择服务类型");
			} else {
				// Passes erjiid as classid and the current type as extras, and the result comes
				// back as request 106.
				Intent intent4 = new Intent(context, TianxiejiageActivity1.class);
				intent4.putExtra("classid", erjiid);
				intent4.putExtra("type", type);
				startActivityForResult(intent4, 106);
			}

			break;
		case R.id.shangchuan_queren:
			// Checks run in this order and only the first missing piece is reported; the
			// description and price checks trim the label text, so whitespace alone counts as
			// empty.
			if (erjiid == 0) {
				ToastUtil.showToast(context, "请先选择服务类型");
			} else if (imgurl.size() == 0) {
				ToastUtil.showToast(context, "请上传图片");
			} else if (miaoshu1tv.getText() == null
					|| miaoshu1tv.getText().toString().trim().equals("")) {
				ToastUtil.showToast(context, "请填写服务描述");
			} else if (miaoshu2tv.getText() == null
					|| miaoshu2tv.getText().toString().trim().equals("")) {
				ToastUtil.showToast(context, "请填写特殊描述");
			} else if (jiagetv.getText() == null
					|| jiagetv.getText().toString().trim().equals("")) {
				ToastUtil.showToast(context, "请填写服务价格");
			} else {
				sendData();
			}

			break;
		case R.id.title_imageview_goback:
			// Resets the static image selection in Bimp before leaving, so the next picker session
			// starts empty.
			Bimp.tempSelectBitmap.clear();
			Bimp.max = 0;
			finish();
			break;
		default:
			break;
		}
	}

	private void sendData() {
		// Posts form fields built from the logged-in user, the chosen category, both descriptions,
		// the image list and the price values.
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		String url = "http://www.service.example/index.php/App/Service/service";
		pairs.add(new BasicNameValuePair("csid", MyAPPlication.user.getCsid()
				+ ""));
		pairs.add(new BasicNameValuePair("classid",erjiid+""));
		pairs.add(new BasicNameValuePair("content", miaoshu1tv.getText()
				.toString()));
		pairs.add(new BasicNameValuePair("tcontent", miaoshu2tv.getText()
				.toString()));
		pairs.add(new BasicNameValuePair("uid", MyAPPlication.user.getUid()
				+ ""));
		StringBuffer sb = new StringBuffer();
		// Joins the URLs as "a,b," and then deletes the trailing comma, giving "a,b"; this depends
		// on imgurl holding at least one entry, which the submit check ensures.
		for (int i = 0; i < imgurl.size(); i++) {
			Log.i("tag", imgurl.get(i) + "");
			sb.append(imgurl.get(i) + "").append(",");
		}
		sb.deleteCharAt(sb.length() - 1);
		pairs.add(new BasicNameValuePair("img", sb.toString()));

		// 价格参数随服务类型不同
		if (type == 0) {
			// For type 0, ls needs at least three entries: amount, unit code and a third value
			// sent as daner.
			pairs.add(new BasicNameValuePair("sum", ls.get(0)));
			pairs.add(new BasicNameValuePair("dan", ls.get(1)));
			pairs.add(new BasicNameValuePair("daner", ls.get(2)));
		} else if (type == 1) {
			pairs.add(new BasicNameValuePair("sum", ls.get(0)));
			pairs.add(new BasicNameValuePair("bsum", ls.get(1)));
		} else if (type == 2) {
			pairs.add(new BasicNameValuePair("sum", ls.get(0)));
			pairs.add(new BasicNameValuePair("rsum", ls.get(1)));
			pairs.add(new BasicNameValuePair("zsum", ls.get(2)));
		} else if (type == 3) {
			pairs.add(new BasicNameValuePair("sum", ls.get(0)));
		} else if (type == 4) {
			// Type 4 sends four values under its own names and no sum field.
			pairs.add(new BasicNameValuePair("bt", ls.get(0)));
			pairs.add(new BasicNameValuePair("bc", ls.get(1)));
			pairs.add(new BasicNameValuePair("yw", ls.get(2)));
			pairs.add(new BasicNameValuePair("yc", ls.get(3)));
		}

		// The request runs through NetDataUtils, and its outcome comes back in myCallBack.
		NetDataUtils.getNetDataForPost(context, url, pairs, myCallBack);
	}

	/**
	 * On success the response body is only logged, not inspected, before the selection is cleared
	 * and the screen closes; on error the message is toasted and the screen stays open so the user
	 * can submit again.
	 */
	NetDataCallBack myCallBack = new NetDataCallBack() {

		@Override
		public void onNetSuccess(String content, CookieStore cookieStore) {
			Log.i("tag", content);
			ToastUtil.showToast(context, "上传成功,请下拉刷新");
			Bimp.tempSelectBitmap.clear();
			Bimp.max = 0;
			finish();

		}

		@Override
		public void onNetFailure() {
			Log.i("tag", "2222");
		}

		@Override
		public void onNetError(String errMsg) {
			ToastUtil.showToast(context, errMsg);
		}
	};

}
