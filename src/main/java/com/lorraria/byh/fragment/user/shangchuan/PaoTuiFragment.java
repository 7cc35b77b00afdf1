/*
 * Edits an errand price made of four values: daytime base fare within 5 km, daytime per-km
 * surcharge, night base fare and night per-km surcharge. It also shows the platform fee
 * percentage. initView reads the category id from the hosting activity's intent, then sends two
 * independent requests: a GET for the fee and a POST for suggested prices for that category. The
 * suggestion callback writes the values into both hint labels and the four fields, which the user
 * may edit before getPrice reads them.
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

public class PaoTuiFragment extends BaseFragment {

	private TextView jianyitv1;
	private TextView jianyitv2;
	private EditText edit1, edit2, edit3, edit4;
	private TextView ppTextView;
	/**
	 * Category id from the intent extra classid, 0 when the extra is absent; it is sent as text in
	 * the suggestion request.
	 */
	private int id;
	@Override
	protected void setTitleBar() {

	}

	@Override
	protected int setLayoutID() {
		return R.layout.fragment_paotui;
	}

	@Override
	protected void initView(View view) {
		id = getActivity().getIntent().getIntExtra("classid", 0);
		edit1 = (EditText) view.findViewById(R.id.jiage_paotui_edit1);
		edit2 = (EditText) view.findViewById(R.id.jiage_paotui_edit2);
		edit3 = (EditText) view.findViewById(R.id.jiage_paotui_edit3);
		edit4 = (EditText) view.findViewById(R.id.jiage_paotui_edit4);
		jianyitv1 = (TextView) view.findViewById(R.id.jianyijiage_paotui1);
		jianyitv2 = (TextView) view.findViewById(R.id.jianyijiage_paotui2);
		ppTextView = (TextView) view.findViewById(R.id.paotui_textview_pp);
		// The two requests are not chained. Their callbacks update separate views, so either may
		// finish first.
		getPay();
		getdate();
	}
	private void getPay() {
		String ppUrl = "http://www.app-backend.example/index.php/App/index/ServiceProviderFee";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		NetDataUtils.getNetDataForGet(getActivity(), ppUrl, params, payCallBack);

	}
	private void getdate() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		String url = "http://www.app-backend.example/index.php/App/Advice/index/classid";
		params.add(new BasicNameValuePair("classid",id+""));
		// Posts classid=<id> through the alternate POST helper; myCallBack handles the reply.
		NetDataUtils.getNetDataForPostByOther(getActivity(), url, params, myCallBack);
	}
	/**
	 * Returns the four field texts in the order day base, day surcharge, night base, night
	 * surcharge. Returns null if any text is exactly "0"; the comparison is untrimmed, so " 0" or
	 * an empty field still passes.
	 */
	@Override
	public List<String> getPrice() {
		List<String> list = new ArrayList<String>();
		if (!"0".equals(edit1.getText().toString())&&!"0".equals(edit2.getText().toString())
				&&!"0".equals(edit3.getText().toString())&&!"0".equals(edit4.getText().toString())) {
			list.add(edit1.getText().toString());
			list.add(edit2.getText().toString());
			list.add(edit3.getText().toString());
			list.add(edit4.getText().toString());
		} else {
			list=null;	
		}
		return list;
	}

	/**
	 * Same fee handling as the other upload fragments: data is cast to String and shown as a
	 * percentage, and failures change nothing.
	 */
	private NetDataCallBack payCallBack = new NetDataCallBack() {
		@Override
		public void onNetSuccess(String json, CookieStore cookiestore) {
			Gson gson = new Gson();
			BaseBean bean = gson.fromJson(json, BaseBean.class);
			String Fee = (String) bean.data;
			ppTextView.setText("按服务收入应收取" + Fee + "%作为平台管理");	
		}
		@Override
		public void onNetFailure() {
		}
		@Override
		public void onNetError(String json) {
		}
	};
	 NetDataCallBack myCallBack = new NetDataCallBack() {

	        @Override
	        public void onNetSuccess(String json, CookieStore cookiestore) {
	            Gson gson = new Gson();
	            JianyiBean bean = gson.fromJson(json, JianyiBean.class);
	            // getBt and getBc feed the 06:00-17:59 line, and getYw and getYc the 18:00-05:59
	            // line. For example, Bt "8" and Bc "2" read 5公里内8元，超出5公里按2元/公里加收.
	            Jianyi jiaGe = bean.jy;
	            jianyitv1.setText("06:00-17:59 5公里内" + jiaGe.getBt() 
	            		+ "元，超出5公里按" + jiaGe.getBc() + "元/公里加收");
	            jianyitv2.setText("18:00-05:59 5公里内" + jiaGe.getYw() 
	            		+ "元，超出5公里按" + jiaGe.getYc() + "元/公里加收");
	            // Prefilling overwrites anything typed before the reply arrives, so getPrice
	            // returns the suggested values unless the user edits afterwards.
	            edit1.setText(jiaGe.getBt());
	            edit2.setText(jiaGe.getBc());
	            edit3.setText(jiaGe.getYw());
	            edit4.setText(jiaGe.getYc());
	        }

	        @Override
	        public void onNetFailure() {
	            
	        }

	        @Override
	        public void onNetError(String json) {
	            
	        }

	    };
}
