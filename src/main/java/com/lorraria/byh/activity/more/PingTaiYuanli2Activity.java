/*
 * Shows a static page whose only behaviour is the title bar: BaseActivity asks setContent for the
 * layout, then setTitleBar wires the back arrow to finish().
 */
package com.lorraria.byh.activity.more;

import android.view.View;
import android.view.View.OnClickListener;

import com.lorraria.byh.R;
import com.lorraria.byh.base.BaseActivity;

/**
 * The platform principle page (平台原理) of the More tab, a static layout.
 */
public class PingTaiYuanli2Activity extends BaseActivity implements OnClickListener {

	@Override
	protected int setContent() {
		// context is set here because this is the first hook BaseActivity calls.
		context = this;
		return R.layout.activity_pingtaiyuanli2;
	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void setTitleBar() {
		titleBackImageView.setOnClickListener(this);
		titleTextView.setText("平台原理");
	}

	@Override
	public void onClick(View v) {
		// Only the back arrow is registered, so the default branch does nothing.
		switch (v.getId()) {
		case R.id.title_imageview_goback:
			finish();
			break;
		default:
			break;
		}
	}
}
