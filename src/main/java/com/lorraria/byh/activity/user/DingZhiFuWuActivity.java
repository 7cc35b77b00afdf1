/*
 * Shows five collapsible explanation sections, each made of a clickable row, a body text and an
 * arrow image. initViews looks up the three views for each section and registers this activity as
 * the click listener for every row, and setTitleBar does the same for the back image. onClick uses
 * the clicked view's id to pick a section and toggles it. No separate open/closed flag is kept:
 * the body's current visibility is the state, and the arrow drawable is swapped to match it.
 */
package com.lorraria.byh.activity.user;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorraria.byh.R;
import com.lorraria.byh.base.BaseActivity;

public class DingZhiFuWuActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Sections are grouped by index: shuomingN is the tappable row, shuomingNContent is the body
	 * it shows or hides, and shuomingNImage is its arrow.
	 */
	private LinearLayout shuoming1,shuoming2,shuoming3,shuoming4,shuoming5;
	private TextView shuoming1Content,shuoming2Content,shuoming3Content,shuoming4Content,shuoming5Content;
	private ImageView shuoming1Image,shuoming2Image,shuoming3Image,shuoming4Image,shuoming5Image;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Adds nothing beyond the superclass call.
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int setContent() {
		// Stores this activity in the inherited context field before handing back the layout id.
		context = this;
		return R.layout.activity_dingzhifuwu;
	}

	@Override
	protected void initViews() {
		shuoming1 = (LinearLayout) findViewById(R.id.dingzhishuoming1);
		shuoming1Content = (TextView) findViewById(R.id.dingzhishuoming1_content);
		shuoming1Image = (ImageView) findViewById(R.id.dingzhishuoming1_image);
		shuoming2 = (LinearLayout) findViewById(R.id.dingzhishuoming2);
		shuoming2Content = (TextView) findViewById(R.id.dingzhishuoming2_content);
		shuoming2Image = (ImageView) findViewById(R.id.dingzhishuoming2_image);
		shuoming3 = (LinearLayout) findViewById(R.id.dingzhishuoming3);
		shuoming3Content = (TextView) findViewById(R.id.dingzhishuoming3_content);
		shuoming3Image = (ImageView) findViewById(R.id.dingzhishuoming3_image);
		
		shuoming4 = (LinearLayout) findViewById(R.id.dingzhishuoming4);
		shuoming4Content = (TextView) findViewById(R.id.dingzhishuoming4_content);
		shuoming4Image = (ImageView) findViewById(R.id.dingzhishuoming4_image);
		
		shuoming5 = (LinearLayout) findViewById(R.id.dingzhishuoming5);
		shuoming5Content = (TextView) findViewById(R.id.dingzhishuoming5_content);
		shuoming5Image = (ImageView) findViewById(R.id.dingzhishuoming5_image);
		
		// Only the rows get the listener, so a tap anywhere on a row reaches onClick with that
		// row's id; the body and arrow are never the clicked view.
		shuoming1.setOnClickListener(this);
		shuoming2.setOnClickListener(this);
		shuoming3.setOnClickListener(this);
		shuoming4.setOnClickListener(this);
		shuoming5.setOnClickListener(this);
		
		
	}

	@Override
	protected void setTitleBar() {
		titleBackImageView.setOnClickListener(this);
		titleTextView.setText("订制服务说明");
	}

	/**
	 * View.setBackground(Drawable) needs API 16, so the lint check for newer APIs is silenced
	 * here.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dingzhishuoming1:
			// Any state other than VISIBLE (GONE or INVISIBLE) falls to the else branch and opens
			// the section. The first tap therefore flips whatever the layout set initially, and
			// the arrow shows "down" when collapsed and "up" when expanded.
			if(shuoming1Content.getVisibility()==View.VISIBLE){
				shuoming1Content.setVisibility(View.GONE);
				shuoming1Image.setBackground(getResources().getDrawable(R.drawable.down));
			}else{
				shuoming1Content.setVisibility(View.VISIBLE);
				shuoming1Image.setBackground(getResources().getDrawable(R.drawable.up));
			}
			break;
		case R.id.dingzhishuoming2:
			if(shuoming2Content.getVisibility()==View.VISIBLE){
				shuoming2Content.setVisibility(View.GONE);
				shuoming2Image.setBackground(getResources().getDrawable(R.drawable.down));
			}else{
				shuoming2Content.setVisibility(View.VISIBLE);
				shuoming2Image.setBackground(getResources().getDrawable(R.drawable.up));
			}

			break;
		case R.id.dingzhishuoming3:
			if(shuoming3Content.getVisibility()==View.VISIBLE){
				shuoming3Content.setVisibility(View.GONE);
				shuoming3Image.setBackground(getResources().getDrawable(R.drawable.down));
			}else{
				shuoming3Content.setVisibility(View.VISIBLE);
				shuoming3Image.setBackground(getResources().getDrawable(R.drawable.up));
			}

			break;
		case R.id.dingzhishuoming4:
			if(shuoming4Content.getVisibility()==View.VISIBLE){
				shuoming4Content.setVisibility(View.GONE);
				shuoming4Image.setBackground(getResources().getDrawable(R.drawable.down));
			}else{
				shuoming4Content.setVisibility(View.VISIBLE);
				shuoming4Image.setBackground(getResources().getDrawable(R.drawable.up));
			}

			break;
		case R.id.dingzhishuoming5:
			if(shuoming5Content.getVisibility()==View.VISIBLE){
				shuoming5Content.setVisibility(View.GONE);
				shuoming5Image.setBackground(getResources().getDrawable(R.drawable.down));
			}else{
				shuoming5Content.setVisibility(View.VISIBLE);
				shuoming5Image.setBackground(getResources().getDrawable(R.drawable.up));
			}

			break;
		// The title bar's back image shares this listener and simply closes the screen.
		case R.id.title_imageview_goback:
			finish();
			break;
		}
	}

}
