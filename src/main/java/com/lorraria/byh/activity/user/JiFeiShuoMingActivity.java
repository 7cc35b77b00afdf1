/*
 * Shows three collapsible billing explanation sections, each a clickable row with a body text and
 * an arrow image. initViews binds the views for each section and registers this activity as the
 * listener for each row, and setTitleBar adds the back image. onClick reads the clicked id, flips
 * the matching body between VISIBLE and GONE, and sets the arrow to "up" when it opens and "down"
 * when it closes.
 */
package com.lorraria.byh.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorraria.byh.R;
import com.lorraria.byh.base.BaseActivity;

public class JiFeiShuoMingActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The fields line up by index: row N toggles shuomingNContent and updates shuomingNImage.
	 */
	private LinearLayout shuoming1, shuoming2, shuoming3;
	private TextView shuoming1Content, shuoming2Content, shuoming3Content;
	private ImageView shuoming1Image, shuoming2Image, shuoming3Image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int setContent() {
		// The inherited context field is set to this activity while the layout id is supplied.
		context = this;
		return R.layout.activity_jifeishuoming;
	}

	@Override
	protected void initViews() {
		shuoming1 = (LinearLayout) findViewById(R.id.jifeishuoming1);
		shuoming1Content = (TextView) findViewById(R.id.jifeishuoming1_content);
		shuoming1Image = (ImageView) findViewById(R.id.jifeishuoming1_image);
		shuoming2 = (LinearLayout) findViewById(R.id.jifeishuoming2);
		shuoming2Content = (TextView) findViewById(R.id.jifeishuoming2_content);
		shuoming2Image = (ImageView) findViewById(R.id.jifeishuoming2_image);
		shuoming3 = (LinearLayout) findViewById(R.id.jifeishuoming3);
		shuoming3Content = (TextView) findViewById(R.id.jifeishuoming3_content);
		shuoming3Image = (ImageView) findViewById(R.id.jifeishuoming3_image);

		// Listeners go on the rows only, so onClick always receives a row id or the back image id.
		shuoming1.setOnClickListener(this);
		shuoming2.setOnClickListener(this);
		shuoming3.setOnClickListener(this);
	}

	@Override
	protected void setTitleBar() {
		titleBackImageView.setOnClickListener(this);
		titleTextView.setText("计费方式说明");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jifeishuoming1:
			// The body's visibility is the only open/closed record. A body that is not VISIBLE,
			// including one hidden by the layout at start, is opened by the tap.
			if (shuoming1Content.getVisibility() == View.VISIBLE) {
				shuoming1Content.setVisibility(View.GONE);
				shuoming1Image.setBackground(getResources().getDrawable(R.drawable.down));
			} else {
				shuoming1Content.setVisibility(View.VISIBLE);
				shuoming1Image.setBackground(getResources().getDrawable(R.drawable.up));
			}
			break;
		case R.id.jifeishuoming2:
			if (shuoming2Content.getVisibility() == View.VISIBLE) {
				shuoming2Content.setVisibility(View.GONE);
				shuoming2Image.setBackground(getResources().getDrawable(R.drawable.down));
			} else {
				shuoming2Content.setVisibility(View.VISIBLE);
				shuoming2Image.setBackground(getResources().getDrawable(R.drawable.up));
			}

			break;
		case R.id.jifeishuoming3:
			if (shuoming3Content.getVisibility() == View.VISIBLE) {
				shuoming3Content.setVisibility(View.GONE);
				shuoming3Image.setBackground(getResources().getDrawable(R.drawable.down));
			} else {
				shuoming3Content.setVisibility(View.VISIBLE);
				shuoming3Image.setBackground(getResources().getDrawable(R.drawable.up));
			}

			break;
		// The back image closes the screen.
		case R.id.title_imageview_goback:
			finish();
			break;
		}
	}

}
