package com.lorraria.byh.activity.user;

import android.view.View;
import android.view.View.OnClickListener;

import com.lorraria.byh.R;
import com.lorraria.byh.base.BaseActivity;

/**
 * The registration agreement page, opened from the link under the register form.
 */
public class PromiseActivity extends BaseActivity implements OnClickListener {

	@Override
	protected int setContent() {
		context = this;
		return R.layout.activity_promise;
	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void setTitleBar() {
		titleBackImageView.setOnClickListener(this);
		titleTextView.setText("用户注册协议");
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
