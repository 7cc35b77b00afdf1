/*
 * Presents the platform rules as eight collapsible sections, each made of a clickable header row,
 * a content text and an arrow image. Every header reports to the one onClick, which tells them
 * apart by view id. A click switches that section's content between VISIBLE and GONE and sets its
 * arrow to up when open and down when closed. No open or closed flag is stored; the content view's
 * current visibility is the state, and the layout decides how each section starts. The back image
 * in the title bar closes the screen.
 */
package com.lorraria.byh.activity.more;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorraria.byh.R;
import com.lorraria.byh.base.BaseActivity;

public class PingTaiGuiZeActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * Header rows, one for each section; clicks on these drive every toggle.
	 */
	private LinearLayout yaoqiu, shenhe, fuwufei, zhifu, dongjie, tixian,
			yuding, tuichu;
	/**
	 * Content texts whose visibility records each section's open or closed state.
	 */
	private TextView yaoqiuContent, shenheContent, fuwufeiContent,
			zhifuContent, dongjieContent, tixianContent, yudingContent,
			tuichuContent;
	/**
	 * Arrow images, kept in step with the matching content text at every toggle.
	 */
	private ImageView yaoqiuImage, shenheImage, fuwufeiImage, zhifuImage,
			dongjieImage, tixianImage, yudingImage, tuichuImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int setContent() {
		context = this;
		return R.layout.activity_pingtaiguize;
	}

	@Override
	protected void initViews() {
		// Header, content and image are looked up as a trio per section; a missing id leaves a
		// null field that fails when its listener is set below.
		yaoqiu = (LinearLayout) findViewById(R.id.yaoqiu);
		yaoqiuContent = (TextView) findViewById(R.id.yaoqiu_content);
		yaoqiuImage = (ImageView) findViewById(R.id.yaoqiu_image);
		shenhe = (LinearLayout) findViewById(R.id.shenhe);
		shenheContent = (TextView) findViewById(R.id.shenhe_content);
		shenheImage = (ImageView) findViewById(R.id.shenhe_image);
		fuwufei = (LinearLayout) findViewById(R.id.fuwufei);
		fuwufeiContent = (TextView) findViewById(R.id.fuwufei_content);
		fuwufeiImage = (ImageView) findViewById(R.id.fuwufei_image);
		zhifu = (LinearLayout) findViewById(R.id.zhifu);
		zhifuContent = (TextView) findViewById(R.id.zhifu_content);
		zhifuImage = (ImageView) findViewById(R.id.zhifu_image);
		dongjie = (LinearLayout) findViewById(R.id.dongjie);
		dongjieContent = (TextView) findViewById(R.id.dongjie_content);
		dongjieImage = (ImageView) findViewById(R.id.dongjie_image);
		tixian = (LinearLayout) findViewById(R.id.tixian);
		tixianContent = (TextView) findViewById(R.id.tixian_content);
		tixianImage = (ImageView) findViewById(R.id.tixian_image);
		yuding = (LinearLayout) findViewById(R.id.yuding);
		yudingContent = (TextView) findViewById(R.id.yuding_content);
		yudingImage = (ImageView) findViewById(R.id.yuding_image);
		tuichu = (LinearLayout) findViewById(R.id.tuichu);
		tuichuContent = (TextView) findViewById(R.id.tuichu_content);
		tuichuImage = (ImageView) findViewById(R.id.tuichu_image);
		// All eight headers share this activity as their listener, so each id must have its own
		// case in onClick.
		yaoqiu.setOnClickListener(this);
		shenhe.setOnClickListener(this);
		fuwufei.setOnClickListener(this);
		zhifu.setOnClickListener(this);
		dongjie.setOnClickListener(this);
		tixian.setOnClickListener(this);
		yuding.setOnClickListener(this);
		tuichu.setOnClickListener(this);
	}

	@Override
	protected void setTitleBar() {
		titleBackImageView.setOnClickListener(this);
		titleTextView.setText("平台规则");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yaoqiu:
			// If the text is showing, a click hides it and shows the down arrow; the next click
			// shows it again with the up arrow. Any state that is not VISIBLE is treated as
			// closed.
			if (yaoqiuContent.getVisibility() == View.VISIBLE) {
				yaoqiuContent.setVisibility(View.GONE);
				// GONE takes the hidden text out of the layout, so the rows below move up.
				yaoqiuImage.setBackground(getResources().getDrawable(R.drawable.down));
			} else {
				yaoqiuContent.setVisibility(View.VISIBLE);
				yaoqiuImage.setBackground(getResources().getDrawable(R.drawable.up));
			}
			break;
			
		// Same toggle for its own trio; opening one section leaves the others as they are, so
		// several can be open at once.
		case R.id.shenhe:
			if (shenheContent.getVisibility() == View.VISIBLE) {
				shenheContent.setVisibility(View.GONE);
				shenheImage.setBackground(getResources().getDrawable(R.drawable.down));
			} else {
				shenheContent.setVisibility(View.VISIBLE);
				shenheImage.setBackground(getResources().getDrawable(R.drawable.up));
			}
			break;
		case R.id.fuwufei:
			if (fuwufeiContent.getVisibility() == View.VISIBLE) {
				fuwufeiContent.setVisibility(View.GONE);
				fuwufeiImage.setBackground(getResources().getDrawable(R.drawable.down));
			} else {
				fuwufeiContent.setVisibility(View.VISIBLE);
				fuwufeiImage.setBackground(getResources().getDrawable(R.drawable.up));
			}
			break;
		case R.id.zhifu:
			if (zhifuContent.getVisibility() == View.VISIBLE) {
				zhifuContent.setVisibility(View.GONE);
				zhifuImage.setBackground(getResources().getDrawable(R.drawable.down));
			} else {
				zhifuContent.setVisibility(View.VISIBLE);
				zhifuImage.setBackground(getResources().getDrawable(R.drawable.up));
			}
			break;
		case R.id.dongjie:
			if (dongjieContent.getVisibility() == View.VISIBLE) {
				dongjieContent.setVisibility(View.GONE);
				dongjieImage.setBackground(getResources().getDrawable(R.drawable.down));
			} else {
				dongjieContent.setVisibility(View.VISIBLE);
				dongjieImage.setBackground(getResources().getDrawable(R.drawable.up));
			}
			break;
		case R.id.tixian:
			if (tixianContent.getVisibility() == View.VISIBLE) {
				tixianContent.setVisibility(View.GONE);
				tixianImage.setBackground(getResources().getDrawable(R.drawable.down));
			} else {
				tixianContent.setVisibility(View.VISIBLE);
				tixianImage.setBackground(getResources().getDrawable(R.drawable.up));
			}
			break;
		case R.id.yuding:
			if (yudingContent.getVisibility() == View.VISIBLE) {
				yudingContent.setVisibility(View.GONE);
				yudingImage.setBackground(getResources().getDrawable(R.drawable.down));
			} else {
				yudingContent.setVisibility(View.VISIBLE);
				yudingImage.setBackground(getResources().getDrawable(R.drawable.up));
			}
			break;
		case R.id.tuichu:
			if (tuichuContent.getVisibility() == View.VISIBLE) {
				tuichuContent.setVisibility(View.GONE);
				tuichuImage.setBackground(getResources().getDrawable(R.drawable.down));
			} else {
				tuichuContent.setVisibility(View.VISIBLE);
				tuichuImage.setBackground(getResources().getDrawable(R.drawable.up));
			}
			break;
		// This is the back image from the base title bar.
		case R.id.title_imageview_goback:
			finish();
			break;
		// Clicks from views not listed above are ignored.
		default:
			break;
		}

	}
}
