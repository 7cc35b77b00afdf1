/*
 * Shows the recommendation layout with no data of its own; the title back button closes it.
 */
package com.lorraria.byh.activity.user;

import android.view.View;

import com.lorraria.byh.R;
import com.lorraria.byh.base.BaseActivity;

/**
 * 
 * @ClassName:TuijianActivity.java
 * @ProjectName:BangYiHu
 * @Description:我的推荐界面
 */
public class TuijianActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected int setContent() {
		return R.layout.activity_tuijian;
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void setTitleBar() {
		titleBackImageView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the back arrow is wired to this listener.
		case R.id.title_imageview_goback:
			finish();
			break;

		default:
			break;
		}
	}
}
