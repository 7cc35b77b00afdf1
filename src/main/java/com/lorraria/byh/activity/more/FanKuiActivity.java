/*
 * Collects feedback text, held to 400 characters by a text watcher, and posts it when the submit
 * button is pressed. The input must be non-blank before any request is built. getNetData opens the
 * login screen when the stored uid is empty or 0. It leaves out the uid parameter in that case but
 * still adds name and content and posts them. On success a toast is shown and the screen closes;
 * failure and error only show a toast.
 */
package com.lorraria.byh.activity.more;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.lorraria.byh.MyAPPlication;
import com.lorraria.byh.R;
import com.lorraria.byh.activity.user.DengluActivity;
import com.lorraria.byh.base.BaseActivity;
import com.lorraria.byh.utils.NetDataCallBack;
import com.lorraria.byh.utils.NetDataUtils;
import com.lorraria.byh.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.message.BasicNameValuePair;

public class FanKuiActivity extends BaseActivity implements OnClickListener {

	private EditText edit;
	private Button fankuibt;

	@Override
	protected int setContent() {
		return R.layout.activity_yijianfankui;
	}

	@Override
	protected void initViews() {
		edit = (EditText) findViewById(R.id.yijianfankui_edit);
		fankuibt = (Button) findViewById(R.id.yijianfankui_bt);
		fankuibt.setOnClickListener(this);
		edit.addTextChangedListener(mTextWatcher);
	}

	// 监听文本变化
	TextWatcher mTextWatcher = new TextWatcher() {

		private CharSequence temp;// 变化后的文本
		private int editStart;// 光标开始位置
		private int editEnd;// 光标结束位置
		// This is the length limit; text longer than this is cut back in afterTextChanged.
		final int charMaxNum = 400;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Keeps the whole new text so afterTextChanged can measure it, since onTextChanged
			// runs before afterTextChanged for the same edit.
			temp = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// 获取光标开始位置
			editStart = edit.getSelectionStart();
			// 获取光标结束位置
			editEnd = edit.getSelectionEnd();
			// Only text strictly longer than 400 is cut; exactly 400 characters passes.
			if (temp.length() > charMaxNum) {
				ToastUtil.showToast(context, "你输入的字数已经超过了限制！");
				// Deletes from one place before the selection start up to the selection end. For
				// example, after typing a 401st character at the end the cursor sits at 401, so
				// delete(400, 401) drops the character just typed.
				s.delete(editStart - 1, editEnd);
				int tempSelection = editStart;
				// setText runs this watcher again with the cut text, which is back at 400 in the
				// typed-at-end case, so no second deletion happens.
				edit.setText(s);
				edit.setSelection(tempSelection);
			}
		}
	};

	@Override
	protected void setTitleBar() {
		titleBackImageView.setOnClickListener(this);
		titleTextView.setText("意见反馈");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yijianfankui_bt:
			// The trim makes input that is only whitespace count as empty, and then no request is
			// sent.
			if (edit.getText().toString() == null
					|| edit.getText().toString().trim().equals("")) {
				ToastUtil.showToast(context, "反馈内容不能为空");
			} else {
				getNetData();
			}
			break;
		case R.id.title_imageview_goback:
			finish();
			break;
		default:
			break;
		}

	}

	private void getNetData() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		String url;
		url = "http://www.api.example/index.php/App/index/yjfk";
		// A uid of empty or 0 means no user is logged in.
		if("".equals(MyAPPlication.user.getUid())||MyAPPlication.user.getUid()==0){
			Intent intent=new Intent(context, DengluActivity.class);
			startActivity(intent);
		}else{
		params.add(new BasicNameValuePair("uid",MyAPPlication.user.getUid()+""));
		}
		// name and content are added on both branches, so the post below runs whether or not a uid
		// was added.
		params.add(new BasicNameValuePair("name",MyAPPlication.user.getUsername()));
		params.add(new BasicNameValuePair("content", edit.getText().toString()));
		// The fields are sent as a POST body, and the result arrives in myCallBack.
		NetDataUtils.getNetDataForPost(context, url, params, myCallBack);
	}

	private NetDataCallBack myCallBack = new NetDataCallBack() {

		@Override
		public void onNetSuccess(String result, CookieStore cookieStore) {
			// The reply body is not read; any success callback counts as sent and closes the
			// screen.
			ToastUtil.showToast(context, "发送成功");
			finish();
		}

		@Override
		public void onNetFailure() {
			ToastUtil.showToast(context, "网络连接失败，请设置网络连接");
		}

		@Override
		public void onNetError(String errMsg) {
			ToastUtil.showToast(context, errMsg);
		}
	};

}
