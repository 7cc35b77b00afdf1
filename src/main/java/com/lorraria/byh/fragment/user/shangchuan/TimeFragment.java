/*
 * Takes an hourly rate and derives day and week rates from it, shows them in two text views and
 * reports all three through getPrice. The fragment is its own TextWatcher on the hourly field, so
 * each edit recomputes the derived values. initView also computes them once from the layout's
 * initial text, then requests the platform fee percentage for the label.
 */
package com.lorraria.byh.fragment.user.shangchuan;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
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

public class TimeFragment extends BaseFragment implements TextWatcher {

	private EditText edit_hour;
	private TextView edit_day;
	private TextView edit_week;
	private TextView ppTextView;

	@Override
	protected void setTitleBar() {
		
	}

	@Override
	protected int setLayoutID() {
		// context is a field inherited from BaseFragment; it is assigned the hosting activity
		// here.
		context = getActivity();
		return R.layout.fragment_time;
	}

	@Override
	protected void initView(View view) {
		edit_hour = (EditText) view.findViewById(R.id.fuwujiage_edit_hour);
		edit_day = (TextView) view.findViewById(R.id.fuwujiage_edit_day);
		edit_week = (TextView) view.findViewById(R.id.fuwujiage_edit_week);
		ppTextView = (TextView) view.findViewById(R.id.time_textview_pp);
		// Registered before the initial values are written. Those writes go to edit_day and
		// edit_week, not edit_hour, so they do not trigger onTextChanged.
		edit_hour.addTextChangedListener(this);
		// A day counts as 8 hours, a week as 5 days
			edit_day.setText(String.format("%.0f", 8.0
					* Integer.parseInt(edit_hour.getText().toString())));
			// Both initial values parse the layout's hourly text as an integer and format it with
			// no decimals, e.g. "3" gives 24 for the day and 120 here for the week.
			edit_week
					.setText(String.format("%.0f",
							8.0 * Integer.parseInt(edit_hour.getText().toString())
									* 5));	
		getPay();
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}
	private void getPay() {
		String ppUrl = "http://www.app-backend.example/index.php/App/index/ServiceProviderFee";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		NetDataUtils.getNetDataForGet(getActivity(), ppUrl, params, payCallBack);

	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Clearing the field, or a lone ".", blanks both derived values.
		if (s.toString().trim().equals("") || s.toString().trim().equals(".") || s == null){
			edit_day.setText("");
			edit_week.setText("");
		}else {
			// Parsed as a double and concatenated, so the result keeps a decimal part: "3" gives
			// 24.0 and 120.0, "2.5" gives 20.0 and 100.0.
			edit_day.setText(8 * Double.parseDouble(s.toString()) +"");
			edit_week.setText(8 * Double.parseDouble(s.toString()) * 5
					+"");	
		}
		
	}

	/**
	 * Returns the hour, day and week texts in that order, or null when the hourly text is exactly
	 * "0". Day and week are whatever the views currently show.
	 */
	@Override
	public List<String> getPrice() {
		List<String> list = new ArrayList<String>();
		if ("0".equals(edit_hour.getText().toString())) {
			list=null;	
		} else {
			list.add(edit_hour.getText().toString());
			list.add(edit_day.getText().toString());
			list.add(edit_week.getText().toString());
		}
		return list;
	}

	/**
	 * On success, data is cast to String and shown as the fee percentage; failure and error change
	 * nothing.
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
