/*
 * Shows a static member-registration layout under its title. initViews wires nothing, so the back
 * image, which closes the screen, is the only control that handles clicks.
 */
package com.lorraria.byh.activity.more;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.lorraria.byh.R;
import com.lorraria.byh.base.BaseActivity;

public class HuiYuanZhuCeActivity extends BaseActivity implements OnClickListener{

   
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int setContent() {
		context = this;
		return R.layout.activity_huiyuanzhuce;
	}

	/**
	 * Left empty, so no views from the layout are looked up and none get listeners.
	 */
	@Override
	protected void initViews() {
		
	}

	@Override
	protected void setTitleBar() {
		titleBackImageView.setOnClickListener(this);
		titleTextView.setText("会员注册");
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
