/*
 * Shows a help page of four collapsible sections, each a header row with an arrow image and a body
 * text. initViews looks up the twelve views and registers this activity as the click listener on
 * the four header rows. setTitleBar adds the back arrow to the same listener. onClick then routes
 * every tap by view id, either toggling one section's body and its arrow or closing the page.
 */
package com.lorraria.byh.activity.user;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorraria.byh.R;
import com.lorraria.byh.base.BaseActivity;

/**
 * 发布服务说明
 */
public class PublishServiceActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Index n in each of these three field groups belongs to the same section. The fields are
	 * filled in initViews and read in onClick.
	 */
	private LinearLayout publishLayout1, publishLayout2, publishLayout3, publishLayout4;
	private ImageView publishImageView1, publishImageView2, publishImageView3, publishImageView4;
	private TextView publishTextView1, publishTextView2, publishTextView3, publishTextView4;
	
	@Override
	protected int setContent() {
		return R.layout.activity_publish_service;
	}

	@Override
	protected void initViews() {
		publishLayout1 = (LinearLayout) findViewById(R.id.publish_layout_1);
		publishImageView1 = (ImageView) findViewById(R.id.publish_image_1);
		publishTextView1 = (TextView) findViewById(R.id.publish_text_1);
		publishLayout2 = (LinearLayout) findViewById(R.id.publish_layout_2);
		publishImageView2 = (ImageView) findViewById(R.id.publish_image_2);
		publishTextView2 = (TextView) findViewById(R.id.publish_text_2);
		publishLayout3 = (LinearLayout) findViewById(R.id.publish_layout_3);
		publishImageView3 = (ImageView) findViewById(R.id.publish_image_3);
		publishTextView3 = (TextView) findViewById(R.id.publish_text_3);
		publishLayout4 = (LinearLayout) findViewById(R.id.publish_layout_4);
		publishImageView4 = (ImageView) findViewById(R.id.publish_image_4);
		publishTextView4 = (TextView) findViewById(R.id.publish_text_4);
		
		// Only the header rows get the listener, so a tap on a body text does nothing. Because
		// every row shares one listener, onClick has to switch on the view id.
		publishLayout1.setOnClickListener(this);
		publishLayout2.setOnClickListener(this);
		publishLayout3.setOnClickListener(this);
		publishLayout4.setOnClickListener(this);
		
	}

	@Override
	protected void setTitleBar() {
		titleTextView.setText("发布服务说明");
		titleBackImageView.setOnClickListener(this);
	}

	/**
	 * NewApi is suppressed because View.setBackground exists only from API 16, and the lint check
	 * would otherwise flag each call below.
	 */
	@SuppressLint("NewApi") @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.publish_layout_1:
			// The body's current visibility is the only toggle state, so the first tap depends on
			// how the layout declares it. A visible body collapses and gets the down arrow, while
			// a hidden or invisible body expands and gets the up arrow.
			if (publishTextView1.getVisibility()==View.VISIBLE) {
				publishTextView1.setVisibility(View.GONE);
				publishImageView1.setBackground(getResources().getDrawable(R.drawable.down));
			}else{
				publishTextView1.setVisibility(View.VISIBLE);
				publishImageView1.setBackground(getResources().getDrawable(R.drawable.up));
			}
			break;
		case R.id.publish_layout_2:
			if (publishTextView2.getVisibility()==View.VISIBLE) {
				publishTextView2.setVisibility(View.GONE);
				publishImageView2.setBackground(getResources().getDrawable(R.drawable.down));
			}else{
				publishTextView2.setVisibility(View.VISIBLE);
				publishImageView2.setBackground(getResources().getDrawable(R.drawable.up));
			}
			break;
		case R.id.publish_layout_3:
			if (publishTextView3.getVisibility()==View.VISIBLE) {
				publishTextView3.setVisibility(View.GONE);
				publishImageView3.setBackground(getResources().getDrawable(R.drawable.down));
			}else{
				publishTextView3.setVisibility(View.VISIBLE);
				publishImageView3.setBackground(getResources().getDrawable(R.drawable.up));
			}
			break;
		case R.id.publish_layout_4:
			if (publishTextView4.getVisibility()==View.VISIBLE) {
				publishTextView4.setVisibility(View.GONE);
				publishImageView4.setBackground(getResources().getDrawable(R.drawable.down));
			}else{
				publishTextView4.setVisibility(View.VISIBLE);
				publishImageView4.setBackground(getResources().getDrawable(R.drawable.up));
			}
			break;
		// The title bar's back arrow shares this listener, so its id is handled here as well.
		case R.id.title_imageview_goback:
			finish();
			break;
		default:
			break;
		}
	}

}
