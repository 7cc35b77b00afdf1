/*
 * Presents an about page made of five collapsible sections, each with a clickable header row, an
 * arrow image and a content text. Every header goes to the one onClick. It switches that section's
 * content between visible and gone and sets the arrow to up when open and down when closed. Each
 * section starts in whatever state the layout gives it, because the code sets no visibility before
 * the first click. The back image in the title bar closes the screen.
 */
package com.lorraria.byh.activity.more;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorraria.byh.R;
import com.lorraria.byh.base.BaseActivity;

public class GuanYuActivity extends BaseActivity implements OnClickListener {

	/**
	 * Header rows; a click on one of these is the only thing that opens or closes a section.
	 */
	private LinearLayout fuwu, yonghu, fuwushang, kehu, anquan;
	private ImageView fuwuImage, yonghuImage, fuwushangImage, kehuImage,
			anquanImage;
	/**
	 * Content texts whose visibility is each section's open or closed state; no separate flag is
	 * kept.
	 */
	private TextView fuwuContent, yonghuContent, fuwushangContent, kehuContent,
			anquanContent;

	@Override
	protected int setContent() {
		return R.layout.activity_guanyu;
	}

	@Override
	protected void initViews() {
		fuwu = (LinearLayout) findViewById(R.id.fuwu);
		fuwuImage = (ImageView) findViewById(R.id.fuwu_image);
		fuwuContent = (TextView) findViewById(R.id.fuwu_content);
		yonghu = (LinearLayout) findViewById(R.id.yonghu);
		yonghuImage = (ImageView) findViewById(R.id.yonghu_image);
		yonghuContent = (TextView) findViewById(R.id.yonghu_content);
		fuwushang = (LinearLayout) findViewById(R.id.fuwushang);
		fuwushangImage = (ImageView) findViewById(R.id.fuwushang_image);
		fuwushangContent = (TextView) findViewById(R.id.fuwushang_content);
		kehu = (LinearLayout) findViewById(R.id.kehu);
		kehuImage = (ImageView) findViewById(R.id.kehu_image);
		kehuContent = (TextView) findViewById(R.id.kehu_content);
		anquan = (LinearLayout) findViewById(R.id.anquan);
		anquanImage = (ImageView) findViewById(R.id.anquan_image);
		anquanContent = (TextView) findViewById(R.id.anquan_content);
		// Each header needs this registration, or its case in onClick never runs.
		fuwu.setOnClickListener(this);
		yonghu.setOnClickListener(this);
		fuwushang.setOnClickListener(this);
		kehu.setOnClickListener(this);
		anquan.setOnClickListener(this);
	}

	@Override
	protected void setTitleBar() {
		titleBackImageView.setOnClickListener(this);
		titleTextView.setText("关于我们");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fuwu:
			// Any state other than VISIBLE, INVISIBLE included, counts as closed, so that click
			// sets it to VISIBLE.
			if (fuwuContent.getVisibility() == View.VISIBLE) {
				fuwuContent.setVisibility(View.GONE);
				// GONE rather than INVISIBLE, so the closed text takes no space in the layout.
				fuwuImage.setBackground(getResources().getDrawable(R.drawable.down));
			} else {
				fuwuContent.setVisibility(View.VISIBLE);
				fuwuImage.setBackground(getResources().getDrawable(R.drawable.up));
			}
			break;
			
		// Each remaining case repeats the same toggle for its own content and arrow pair, so
		// sections open and close independently and several can be open at once.
		case R.id.yonghu:
			if (yonghuContent.getVisibility() == View.VISIBLE) {
				yonghuContent.setVisibility(View.GONE);
				yonghuImage.setBackground(getResources().getDrawable(R.drawable.down));
			} else {
				yonghuContent.setVisibility(View.VISIBLE);
				yonghuImage.setBackground(getResources().getDrawable(R.drawable.up));
			}
			break;
		case R.id.fuwushang:
			if (fuwushangContent.getVisibility() == View.VISIBLE) {
				fuwushangContent.setVisibility(View.GONE);
				fuwushangImage.setBackground(getResources().getDrawable(R.drawable.down));
			} else {
				fuwushangContent.setVisibility(View.VISIBLE);
				fuwushangImage.setBackground(getResources().getDrawable(R.drawable.up));
			}
			break;
		case R.id.kehu:
			if (kehuContent.getVisibility() == View.VISIBLE) {
				kehuContent.setVisibility(View.GONE);
				kehuImage.setBackground(getResources().getDrawable(R.drawable.down));
			} else {
				kehuContent.setVisibility(View.VISIBLE);
				kehuImage.setBackground(getResources().getDrawable(R.drawable.up));
			}
			break;
		case R.id.anquan:
			if (anquanContent.getVisibility() == View.VISIBLE) {
				anquanContent.setVisibility(View.GONE);
				anquanImage.setBackground(getResources().getDrawable(R.drawable.down));
			} else {
				anquanContent.setVisibility(View.VISIBLE);
				anquanImage.setBackground(getResources().getDrawable(R.drawable.up));
			}
			break;
		// This is the back image from the base title bar.
		case R.id.title_imageview_goback:
			finish();
			break;
		default:
			break;
		}
	}

}
