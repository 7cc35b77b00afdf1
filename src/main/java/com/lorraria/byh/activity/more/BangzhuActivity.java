/*
 * Shows a help screen whose text comes from the server. initViews finds the text view and then
 * issues a GET request at once. The callback parses the JSON reply into a BaseBean and writes its
 * data field into that view. The back image in the title bar is the only control that acts on a
 * click, and it closes the screen.
 */
package com.lorraria.byh.activity.more;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorraria.byh.R;
import com.lorraria.byh.base.BaseActivity;
import com.lorraria.byh.bean.BaseBean;
import com.lorraria.byh.utils.NetDataCallBack;
import com.lorraria.byh.utils.NetDataUtils;
import com.lorraria.byh.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;

public class BangzhuActivity extends BaseActivity implements OnClickListener{

   
	private TextView help;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int setContent() {
		context = this;
		return R.layout.activity_bangzhu;
	}

	@Override
	protected void initViews() {
        help=(TextView) findViewById(R.id.help_tv);
        help.setOnClickListener(this);
		// The request goes out only after help is assigned, because onNetSuccess writes straight
		// into it.
		getNetData();
	}

	@Override
	protected void setTitleBar() {
		titleBackImageView.setOnClickListener(this);
		titleTextView.setText("客服中心");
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

	private void getNetData() {
		// The parameter list is empty, so the endpoint is requested with no query arguments.
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		String url;
		url="http://www.api.example/index.php/App/Phone/index";
		NetDataUtils.getNetDataForGet(context, url, params, myCallBack);
	}
	private NetDataCallBack myCallBack=new NetDataCallBack() {
		
		@Override
		public void onNetSuccess(String result, CookieStore cookieStore) {
			Gson gson=new Gson();
			BaseBean bean=gson.fromJson(result, BaseBean.class);
			// data is cast to String, so the reply's data must be a JSON string; any other JSON
			// type would not cast.
			help.setText((String)bean.data);
		}
		
		// Failure gives no feedback here; only onNetError shows a toast.
		@Override
		public void onNetFailure() {
			
		}
		
		@Override
		public void onNetError(String errMsg) {
			ToastUtil.showToast(context, errMsg);
		}
	};

}
