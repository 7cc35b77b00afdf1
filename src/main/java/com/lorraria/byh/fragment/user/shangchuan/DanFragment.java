/*
 * Collects a price with a unit and a time basis from one text field and two spinners, and shows
 * the platform fee percentage fetched from the server. Spinner listeners turn each selected label
 * into a numeric code kept in fields. getPrice reads the text field together with those codes
 * whenever it is called. initView ends by starting the fee request, whose callback fills the fee
 * label.
 */
package com.lorraria.byh.fragment.user.shangchuan;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorraria.byh.R;
import com.lorraria.byh.base.BaseFragment;
import com.lorraria.byh.bean.BaseBean;
import com.lorraria.byh.utils.NetDataCallBack;
import com.lorraria.byh.utils.NetDataUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;

public class DanFragment extends BaseFragment{

	private String spinnerStr = "";
	private String spinnerStrtime="";
	private EditText jiageedit;
	private Spinner spinner;
	private Spinner spinnertime;
	/**
	 * Both codes start as empty strings. A selected label missing from the listener's chain keeps
	 * the previous code.
	 */
	private String spinnerupload1 = "";
	private String spinnerupload2 = "";
	private TextView ppTextView;
	@Override
	protected void setTitleBar() {

	}

	@Override
	protected int setLayoutID() {
		return R.layout.fragment_dan;
	}

	@Override
	protected void initView(View view) {
		jiageedit = (EditText) view.findViewById(R.id.fuwujiage_edit);
		ppTextView = (TextView) view.findViewById(R.id.dan_textview_pp);
		spinner = (Spinner) view.findViewById(R.id.fuwujiage_spinner);
		spinnertime = (Spinner) view.findViewById(R.id.fuwujiage_spinner2);
		// Maps the selected unit to the code sent to the server
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View arg1,
					int position, long arg3) {
				spinnerStr = parent.getItemAtPosition(position)
						.toString();
				Log.i("tag", spinnerStr);
				// Codes do not follow list order: 件 maps to 5, 20分钟 to 4 and 45分钟 to 3.
				if (spinnerStr.equals("单")) {
					spinnerupload1 = "0";
				} else if (spinnerStr.equals("套")) {
					spinnerupload1 = "1";
				} else if (spinnerStr.equals("次")) {
					spinnerupload1 = "2";
				}
				else if (spinnerStr.equals("件")) {
					spinnerupload1 = "5";
				}else if (spinnerStr.equals("20分钟")) {
					spinnerupload1 = "4";
				}else if (spinnerStr.equals("45分钟")) {
					spinnerupload1 = "3";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		spinnertime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View arg1,
					int position, long arg3) {
				spinnerStrtime = parent.getItemAtPosition(position)
						.toString();
				// Only 时间 (0) and 天 (1) are recognised; any other label leaves spinnerupload2
				// unchanged.
				if (spinnerStrtime.equals("时间")) {
					spinnerupload2 = "0";
				} else if (spinnerStrtime.equals("天")) {
					spinnerupload2 = "1";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		// Sent after ppTextView is bound, because the fee callback writes into it.
		getPay();
	}
	private void getPay() {
		String ppUrl = "http://www.app-backend.example/index.php/App/index/ServiceProviderFee";
		// The GET carries no parameters; the reply's data field is read as the fee string.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		NetDataUtils.getNetDataForGet(getActivity(), ppUrl, params, payCallBack);

	}
	
	/**
	 * Returns the price text, unit code and time code in that order, e.g. "50", "1", "0" for 50
	 * per 套 by 时间. Returns null only when the trimmed price is exactly "0", so an empty field or
	 * "00" still yields a list.
	 */
	@Override
	public List<String> getPrice() {
		List<String> list = new ArrayList<String>();
		if ("0".equals(jiageedit.getText().toString().trim())) {
			list=null;	
		} else {
			list.add(jiageedit.getText().toString());
			list.add(spinnerupload1);
			list.add(spinnerupload2);
		}
		return list;
	}

	/**
	 * Field initialisers run at construction, so this callback already exists when initView calls
	 * getPay. On success, data is cast to String and shown as a percentage, e.g. data "10" gives
	 * 按服务收入应收取10%作为平台管理. Failure and error leave the label untouched.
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
}
