/*
 * Collects two prices for the service class passed in the intent. initView reads classid, finds
 * the two inputs and the labels, blanks the suggestion labels and starts two independent requests.
 * getPay GETs the platform fee percentage and shows it. getdate POSTs classid to the advice URL
 * and fills in the suggested price for the first 3 km and the per-km price beyond that. getPrice,
 * which overrides BaseFragment, returns the typed prices. Every failure and error callback here is
 * empty, so the labels keep their earlier text.
 */
package com.lorraria.byh.fragment.user.shangchuan;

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

public class DaicheFragment extends BaseFragment {
	private TextView jianyi1, jianyi2;
	private int id;
	private EditText edit1,edit2;
	private TextView ppTextView;
	@Override
	protected void setTitleBar() {

	}

	@Override
	protected int setLayoutID() {
		return R.layout.fragment_daiche;
	}

	@Override
	protected void initView(View view) {
		// Defaults to 0 when the intent has no classid; both requests send it as a string.
		id = getActivity().getIntent().getIntExtra("classid", 0);
		ppTextView = (TextView) view.findViewById(R.id.daiche_textview_pp);
		edit1 = (EditText) view.findViewById(R.id.jiage_daiche_edit);
		edit2 = (EditText) view.findViewById(R.id.jiage_daiche_edit_dayu3);
		jianyi1 = (TextView) view.findViewById(R.id.jianyijiage_daiche1);
		jianyi2 = (TextView) view.findViewById(R.id.jianyijiage_daiche2);
		// Cleared so that nothing shows until the advice response arrives.
		jianyi1.setText("");
		jianyi2.setText("");
		// Neither request waits for the other, so their callbacks may run in either order.
		getPay();
		getdate();
		
	}
	private void getPay(){
		String ppUrl="http://www.service-host.example/index.php/App/index/ServiceProviderFee";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("classid", id +""));
		NetDataUtils.getNetDataForGet(getActivity(), ppUrl, pairs, payCallBack);
	}
	private NetDataCallBack payCallBack = new NetDataCallBack() {
		
		@Override
		public void onNetSuccess(String t, CookieStore cookieStore) {
			Gson g = new Gson();
			BaseBean bean = g.fromJson(t, BaseBean.class);
			// The cast expects data to be a string; p is shown as a percentage, so "10" reads as
			// 10%.
			String p = (String) bean.data;
			ppTextView.setText("按服务收入应收取"+p+"%作为平台管理");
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
			// getQb fills the price for the first 3 km and getCg the per-km price past 3 km.
			jianyi1.setText(jianyi.getQb()+"元/3公里");
			jianyi2.setText("超过3公里  " + jianyi.getCg() + "元/公里");

		}

		@Override
		public void onNetFailure() {

		}

		@Override
		public void onNetError(String errMsg) {

		}
	};
	/**
	 * Returns null when either input is exactly "0"; otherwise it returns both raw strings, start
	 * price first. For example, "8" and "2" give ["8","2"], and "8" and "0" give null. Blank or
	 * "0.0" text is passed through unchanged.
	 */
	@Override
	public List<String> getPrice(){
		List<String> list = new ArrayList<String>();
		if("0".equals(edit1.getText().toString())|| "0".equals(edit2.getText().toString())){
			list=null;
		}else{
		list.add(edit1.getText().toString());
		list.add(edit2.getText().toString());
		}
		return list;
	}
}
