/*
 * Shows the privacy terms as three collapsible sections, each with a header row, an arrow image
 * and a content text. All three headers report to onClick, which switches the matching content
 * between VISIBLE and GONE. It sets the arrow to up when the section opens and down when it
 * closes. The content's current visibility is the only state kept, so each section starts as the
 * layout sets it.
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

public class YinSiXieYiActivity extends BaseActivity implements OnClickListener {

	/**
	 * Header rows; clicks on these are the only way to open or close a section.
	 */
	private LinearLayout baomi, yuanze, tiaokuan;
	private ImageView baomiImage, yuanzeImage, tiaokuanImage;
	/**
	 * Content texts whose visibility holds each section's open or closed state.
	 */
	private TextView baomiContent, yuanzeContent, tiaokuanContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int setContent() {
		context = this;
		return R.layout.activity_yinsixieyi;
	}

	@Override
	protected void initViews() {
		baomi = (LinearLayout) findViewById(R.id.baomi);
		baomiContent = (TextView) findViewById(R.id.baomi_content);
		baomiImage = (ImageView) findViewById(R.id.baomi_image);
		yuanze = (LinearLayout) findViewById(R.id.yuanze);
		yuanzeContent = (TextView) findViewById(R.id.yuanze_content);
		yuanzeImage = (ImageView) findViewById(R.id.yuanze_image);
		tiaokuan = (LinearLayout) findViewById(R.id.tiaokuan);
		tiaokuanContent = (TextView) findViewById(R.id.tiaokuan_content);
		tiaokuanImage = (ImageView) findViewById(R.id.tiaokuan_image);
		// Each header is registered with this activity, so onClick must tell them apart by id.
		baomi.setOnClickListener(this);
		yuanze.setOnClickListener(this);
		tiaokuan.setOnClickListener(this);
	}

	@Override
	protected void setTitleBar() {
		titleBackImageView.setOnClickListener(this);
		titleTextView.setText("隐私协议");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.baomi:
			// A showing text is hidden with GONE and gets the down arrow; anything else, INVISIBLE
			// included, is shown with the up arrow.
			if (baomiContent.getVisibility() == View.VISIBLE) {
				baomiContent.setVisibility(View.GONE);
				baomiImage.setBackground(getResources().getDrawable(R.drawable.down));
			} else {
				baomiContent.setVisibility(View.VISIBLE);
				baomiImage.setBackground(getResources().getDrawable(R.drawable.up));
			}
			break;
			
		// Same toggle for the next pair; sections are independent of each other.
		case R.id.yuanze:
			if (yuanzeContent.getVisibility() == View.VISIBLE) {
				yuanzeContent.setVisibility(View.GONE);
				yuanzeImage.setBackground(getResources().getDrawable(R.drawable.down));
			} else {
				yuanzeContent.setVisibility(View.VISIBLE);
				yuanzeImage.setBackground(getResources().getDrawable(R.drawable.up));
			}
			break;
		case R.id.tiaokuan:
			if (tiaokuanContent.getVisibility() == View.VISIBLE) {
				tiaokuanContent.setVisibility(View.GONE);
				tiaokuanImage.setBackground(getResources().getDrawable(R.drawable.down));
			} else {
				tiaokuanContent.setVisibility(View.VISIBLE);
				tiaokuanImage.setBackground(getResources().getDrawable(R.drawable.up));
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
