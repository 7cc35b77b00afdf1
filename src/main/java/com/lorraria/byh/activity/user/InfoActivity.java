/*
 * Shows the logged-in user's profile from the static MyAPPlication.user object without any network
 * call. initViews finds the text views, makes the invitation-code field selectable and fills every
 * field through getinfo. The back image closes the screen.
 */
package com.lorraria.byh.activity.user;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.lorraria.byh.MyAPPlication;
import com.lorraria.byh.R;
import com.lorraria.byh.base.BaseActivity;
import com.lorraria.byh.views.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class InfoActivity extends BaseActivity implements View.OnClickListener {
	private CircleImageView circleimg;
	private TextView name, sex, phone, idcard, address, yqm;

	@Override
	protected int setContent() {
		return R.layout.activity_info;
	}

	/**
	 * setTextIsSelectable needs API 11, hence the suppressed lint check.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void initViews() {
		circleimg = (CircleImageView) findViewById(R.id.info_imgtouxiang);
		name = (TextView) findViewById(R.id.info_xingmingtv2);
		sex = (TextView) findViewById(R.id.info_xingbietv2);
		phone = (TextView) findViewById(R.id.info_shoujitv2);
		idcard = (TextView) findViewById(R.id.info_zhengjiantv2);
		address = (TextView) findViewById(R.id.info_dizhitv2);
		yqm = (TextView) findViewById(R.id.info_yaoqingtv2);
		// Lets the user select and copy the invitation code.
		yqm.setTextIsSelectable(true);
		getinfo();
	}

	private void getinfo() {
		// ImageLoader loads the avatar from the face URL into the circular image view.
		ImageLoader.getInstance().displayImage(MyAPPlication.user.getFace(), circleimg);
		name.setText(MyAPPlication.user.getUsername());
		// A sex of "0" is shown as female and "1" as male; any other value leaves the view's text
		// as the layout set it.
		if (MyAPPlication.user.getSex().equals("0")) {
			sex.setText("女");
		} else if (MyAPPlication.user.getSex().equals("1")) {
			sex.setText("男");
		}
		phone.setText(MyAPPlication.user.getMobile());
		idcard.setText(MyAPPlication.user.getIdentity());
		address.setText(MyAPPlication.user.getAddress());
		yqm.setText(MyAPPlication.user.getYqm());
	}

	@Override
	protected void setTitleBar() {
		titleTextView.setText("个人信息");
		titleBackImageView.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.title_imageview_goback:
			finish();
			break;

		}
	}

}
