/*
 * Shows a base per-km price and three prices derived from it for successive time periods, and
 * returns all four through getPrice. initView reads classid, finds the views, starts the fee and
 * advice requests, and then registers the fragment as the input's TextWatcher. The advice callback
 * sets the step rate cj before writing the suggested price into the input. That text change fires
 * onTextChanged, which recomputes the three labels with the new rate. A change to cj alone does
 * not update the labels; only a change to the text does.
 */
package com.lorraria.byh.fragment.user.shangchuan;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorraria.byh.R;
import com.lorraria.byh.base.BaseFragment;
import com.lorraria.byh.bean.BaseBean;
import com.lorraria.byh.bean.Jianyi;
import com.lorraria.byh.bean.JianyiBean;
import com.lorraria.byh.utils.NetDataCallBack;
import com.lorraria.byh.utils.NetDataUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.message.BasicNameValuePair;

public class DaijiaFragment extends BaseFragment implements TextWatcher {
	private TextView jianyitv;
	private TextView tv2, tv3, tv4, zhu;
	private int id;
	private EditText edit;
	/**
	 * Fractional step between periods; it starts at 1, meaning +100% per period, until the advice
	 * response replaces it.
	 */
	private double cj = 1;
	private TextView ppTextView;

	@Override
	protected void setTitleBar() {

	}

	@Override
	protected int setLayoutID() {
		return R.layout.fragment_daijia;
	}

	@Override
	protected void initView(View view) {
		id = getActivity().getIntent().getIntExtra("classid", 0);
		ppTextView = (TextView) view.findViewById(R.id.daijia_textview_pp);
		edit = (EditText) view.findViewById(R.id.jiage_edit);
		tv2 = (TextView) view.findViewById(R.id.jiage_22);
		tv3 = (TextView) view.findViewById(R.id.jiage_23);
		tv4 = (TextView) view.findViewById(R.id.jiage_24);
		jianyitv = (TextView) view.findViewById(R.id.jianyijiage2);
		zhu = (TextView) view.findViewById(R.id.jiage_zhu);
		getPay();
		getdate();
		Log.i("double", cj + "");
		edit.addTextChangedListener(this);
	}

	/**
	 * Sends no parameters, unlike getdate, so the fee shown does not depend on classid.
	 */
	private void getPay() {
		String ppUrl = "http://www.service-host.example/index.php/App/index/ServiceProviderFee";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		NetDataUtils.getNetDataForGet(getActivity(), ppUrl, pairs, payCallBack);
	}

	private NetDataCallBack payCallBack = new NetDataCallBack() {

		@Override
		public void onNetSuccess(String t, CookieStore cookieStore) {
			Gson g = new Gson();
			BaseBean bean = g.fromJson(t, BaseBean.class);
			String p = (String) bean.data;
			ppTextView.setText("按服务收入应收取" + p + "%作为平台管理");
		}

		@Override
		public void onNetFailure() {

		}

		@Override
		public void onNetError(String errMsg) {

		}
	};

	private void getdate() {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		String url = "http://www.service-host.example/index.php/App/Advice/index/classid";
		pairs.add(new BasicNameValuePair("classid", id + ""));
		NetDataUtils.getNetDataForPostByOther(getActivity(), url, pairs, myCallBack);
	}

	NetDataCallBack myCallBack = new NetDataCallBack() {

		@Override
		public void onNetSuccess(String t, CookieStore cookieStore) {
			Gson g = new Gson();
			JianyiBean bean = g.fromJson(t, JianyiBean.class);
			Jianyi jianyi = bean.jy;
			// cj arrives as an integer percent string, so "20" becomes 0.2; a non-integer string
			// makes parseInt throw here.
			cj = Integer.parseInt(jianyi.getCj()) / 100.0;
			jianyitv.setText(jianyi.getDjjy() + "元/公里");
			// Runs after cj is set, so the change it triggers computes the derived prices with the
			// new rate.
			edit.setText(jianyi.getDjjy());
			// Shows the raw percent string that cj was parsed from.
			zhu.setText("注:上述每时间段价格差价为" + jianyi.getCj() + "%，起步价按10公里计");
		}

		@Override
		public void onNetFailure() {

		}

		@Override
		public void onNetError(String errMsg) {

		}
	};

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	/**
	 * For price p the labels show p(1+cj), p(1+cj)^2 and p(1+cj)^3 to two decimals, so p=10 and
	 * cj=0.2 give 12.00, 14.40 and 17.28.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// each following time period costs cj more than the one before it
		// A lone ".", the only text of this decimal field that is no number, counts as empty.
		if (!s.toString().trim().equals("") && !s.toString().trim().equals(".") && s != null) {
			tv2.setText(String.format("%.2f",(Double.parseDouble(s.toString()) * (1 + cj))));
			tv3.setText(String.format("%.2f",(Double.parseDouble(s.toString()) * (1 + cj) * (1 + cj))));
			tv4.setText(String.format("%.2f",(Double.parseDouble(s.toString()) * (1 + cj) * (1 + cj) * (1 + cj))));
		} else {
			tv2.setText("");
			tv3.setText("");
			tv4.setText("");
		}
	}

	/**
	 * Returns null only when the input is exactly "0". Otherwise it returns the base price
	 * followed by the three derived labels as displayed, which are empty strings when the input is
	 * blank.
	 */
	@Override
	public List<String> getPrice() {
		List<String> list = new ArrayList<String>();
		if ("0".equals(edit.getText().toString())) {
			list = null;
		} else {
			list.add(edit.getText().toString());
			list.add(tv2.getText().toString());
			list.add(tv3.getText().toString());
			list.add(tv4.getText().toString());
		}
		return list;
	}
}
