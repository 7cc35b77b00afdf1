/*
 * Loads the reviews for the intent's "id" with one GET request and shows them in a list, together
 * with two figures and a review count. The response callback appends the parsed entries to the
 * adapter's list and stores count, jdl and ycj. setView then writes those values to the two text
 * views and the title. On an error reply the figures are set to zero and the title shows a count
 * of 0; on a network failure only a toast appears.
 */
package com.lorraria.byh.activity.findservice;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorraria.byh.R;
import com.lorraria.byh.adapter.PingJiaAdapter;
import com.lorraria.byh.base.BaseActivity;
import com.lorraria.byh.bean.PingjiaBean;
import com.lorraria.byh.entity.PingJiaEntity;
import com.lorraria.byh.utils.NetDataCallBack;
import com.lorraria.byh.utils.NetDataUtils;
import com.lorraria.byh.utils.ToastUtil;
import com.lorraria.byh.views.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.message.BasicNameValuePair;

/**
 * 评价
 */
public class PingJiaActivity extends BaseActivity implements OnClickListener {
	private TextView jiedianlv, chengjiao;
	private MyListView listView;

	private PingJiaAdapter adapter;
	/**
	 * Shared with the adapter, so adding to it and calling notifyDataSetChanged updates the list
	 * view.
	 */
	private List<PingJiaEntity> list = new ArrayList<PingJiaEntity>();

	private int jdl, ycj;
	private String count = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int setContent() {
		context = this;
		return R.layout.activity_ping_jia;
	}

	@Override
	protected void initViews() {
		jiedianlv = (TextView) findViewById(R.id.findservice_tv_jiedianlv);
		chengjiao = (TextView) findViewById(R.id.findservice_tv_chengjiao);
		listView = (MyListView) findViewById(R.id.pingjia_listview_list);
		adapter = new PingJiaAdapter(context, list);
		listView.setAdapter(adapter);
		// setTitleBar sets no title text; the title is written only when the response arrives.
		addData();
	}

	private void addData() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		String strurl = "http://www.service.example/index.php/App/index/pingjia";

		String id = getIntent().getStringExtra("id");

		params.add(new BasicNameValuePair("id", id));

		NetDataUtils.getNetDataForGet(context, strurl, params, back);
	}

	private NetDataCallBack back = new NetDataCallBack() {

		@Override
		public void onNetSuccess(String t, CookieStore cookieStore) {
			Gson g = new Gson();
			PingjiaBean bean = g.fromJson(t, PingjiaBean.class);
			List<PingJiaEntity> pbList = bean.data;
			// Entries are appended rather than replaced, so each response adds its data to what is
			// already shown.
			list.addAll(pbList);
			adapter.notifyDataSetChanged();
			count = bean.count;
			jdl = bean.jdl;
			Log.i("info", "jdl=" + jdl);
			ycj = bean.ycj;
			setView();
		}

		@Override
		public void onNetFailure() {
			ToastUtil.showToast(context, "网络连接失败，请设置网络连接");
		}

		@Override
		public void onNetError(String errMsg) {
			jiedianlv.setText("0%");
			chengjiao.setText("0单");
			titleTextView.setText("评价(0)");
		}
	};

	/**
	 * Example: jdl 95, ycj 12 and count "8" show "95%", "12单" and the title "评价(8)".
	 */
	private void setView() {
		jiedianlv.setText(jdl + "%");
		chengjiao.setText(ycj + "单");
		titleTextView.setText("评价(" + count + ")");
	}

	@Override
	protected void setTitleBar() {
		// Only the back button is set up here; clicking it finishes the activity through onClick.
		titleBackImageView.setVisibility(View.VISIBLE);
		titleBackImageView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_imageview_goback:
			finish();
			break;

		default:
			break;
		}
	}
}
