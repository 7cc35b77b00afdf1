/*
 * Shows the logged-in user's income or spending as a server-rendered page in a WebView, built from
 * a URL with the user's uid as its last path segment. The screen opens on income. Tapping the
 * title, which carries a down arrow, drops a small menu whose two entries change the title text
 * and load the matching page. The back icon closes the screen.
 */
package com.lorraria.byh.activity.user;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorraria.byh.MyAPPlication;
import com.lorraria.byh.R;
import com.lorraria.byh.base.BaseActivity;
import com.lorraria.byh.entity.Shouzhi;
import com.lorraria.byh.utils.NetDataCallBack;
import com.lorraria.byh.utils.NetDataUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收入/支出
 */
public class ShouzhiActivity extends BaseActivity implements View.OnClickListener {
	private Button shouzhiBT;
	private TextView shourutv,zhichutv,dangtiantv,benzhoutv,sanyuetv,dangyue;
	private List<Shouzhi> list;
	private ListView lv;
	private WebView webview;
	@Override
	protected int setContent() {
		return R.layout.activity_shouzhi;
	}

	@Override
	protected void initViews() {
		webview =  (WebView) this.findViewById(R.id.shouzhi_webview);
		// The uid is added to the path, not sent as a query parameter; e.g. a uid of 7 loads
		// .../shouru/uid/7.
		webview.loadUrl("http://www.service.example/index.php/App/index/shouru/uid/"+MyAPPlication.user.getUid());
	}

	@Override
	protected void setTitleBar() {
		titleBackImageView.setOnClickListener(this);
		titleTextView.setText("收入");
		
		// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
		// minimum size first; without bounds the arrow would not appear.
		Drawable rightDrawable3 = getResources().getDrawable(
				R.drawable.down_btn_white);
		rightDrawable3.setBounds(0, 0, rightDrawable3.getMinimumWidth(),
				rightDrawable3.getMinimumHeight());
		titleTextView.setCompoundDrawables(null, null, rightDrawable3, null);
		
		// 点击标题弹出收入/支出切换菜单
		titleTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// A new popup is inflated on each tap, and shourutv and zhichutv are reassigned to
				// that popup's entries.
				LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
				View contentView = layoutInflater.inflate(R.layout.popupwindow_shouzhi, null);
				shourutv = (TextView) contentView.findViewById(R.id.pop_shouru);
				zhichutv = (TextView) contentView.findViewById(R.id.pop_zhichu);
				
				final PopupWindow pop = new PopupWindow(contentView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		        // Being focusable, having a background drawable and accepting outside touches let
		        // the popup close when the user taps outside it; it opens 10 pixels higher than
		        // the title's bottom edge.
		        pop.setFocusable(true);
		        pop.setBackgroundDrawable(new BitmapDrawable()); 
		        pop.setOutsideTouchable(true);
		        pop.showAsDropDown(titleTextView,0, -10);
		        shourutv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						
						// Each entry updates the title, closes the popup and reloads the WebView,
						// so the title always names the page on screen.
						titleTextView.setText("收入");
						pop.dismiss();
						webview.loadUrl("http://www.service.example/index.php/App/index/shouru/uid/"+MyAPPlication.user.getUid());
					}
				});
		        zhichutv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						
						titleTextView.setText("支出");
						pop.dismiss();
						webview.loadUrl("http://www.service.example/index.php/App/index/zhichu/uid/"+MyAPPlication.user.getUid());
					}
				});
				
				
			}
		});
	}

	@Override
	public void onClick(View view) {
	  switch(view.getId()){
	  // Only the back icon comes through here; the title has its own listener.
	  case R.id.title_imageview_goback:
		finish();
		break;
	  }

	}

	NetDataCallBack myCallBack1 = new NetDataCallBack() {

		@Override
		public void onNetSuccess(String content, CookieStore cookieStore) {
			
			Log.i("tag", content);
			try {
				JSONObject object = new JSONObject(content);
				String result=object.getString("Result");
				if("0".equals(result)){
					String data=object.getString("data");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			webview.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
			webview.setBackgroundColor(Color.TRANSPARENT);
		}

		@Override
		public void onNetFailure() {
			
		}

		@Override
		public void onNetError(String errMsg) {
			
		}
	};
	private void getnetDate() {
	List<NameValuePair> pairs = new ArrayList<NameValuePair>();
	String url = "http://www.service.example/index.php/App/index/shouru";
	pairs.add(new BasicNameValuePair("uid", MyAPPlication.user.getUid() + ""));
	NetDataUtils.getNetDataForGet(context, url, pairs, myCallBack1);
	}
	NetDataCallBack myCallBack2 = new NetDataCallBack() {

		@Override
		public void onNetSuccess(String content, CookieStore cookieStore) {
			
			webview.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
			webview.setBackgroundColor(Color.TRANSPARENT);
		}

		@Override
		public void onNetFailure() {
			
		}

		@Override
		public void onNetError(String errMsg) {
			
		}
	};
	private void getnetDate1() {
List<NameValuePair> pairs = new ArrayList<NameValuePair>();
String url = "http://www.service.example/index.php/App/index/zhichu";
pairs.add(new BasicNameValuePair("uid", MyAPPlication.user.getUid() + ""));
NetDataUtils.getNetDataForGet(context, url, pairs, myCallBack2);
}

}
