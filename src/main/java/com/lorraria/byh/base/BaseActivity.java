/*
 * Base for portrait-only activities that have no window title and use a shared title layout.
 * onCreate fixes the order subclasses rely on: the layout from setContent, then getIntentDate,
 * then the title view lookups, then setTitleBar and finally initViews. The title fields are
 * therefore filled before setTitleBar runs.
 */
package com.lorraria.byh.base;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorraria.byh.R;

public abstract class BaseActivity extends FragmentActivity {
	protected Context context;
	protected ImageView titleBackImageView;
	protected TextView titleBackTextView;
	protected TextView titleTextView;
	protected LinearLayout titleLayout;
	protected TextView titleFunctionTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Android requires window features to be requested before setContentView, so this call
		// must stay above it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		// Subclasses get the application context here, not the activity.
		context = getApplicationContext();

		setContentView(setContent());

		getIntentDate();
		initTitleBar();
		setTitleBar();
		initViews();
	}

	protected abstract int setContent();

	protected abstract void setTitleBar();

	protected abstract void initViews();

	/**
	 * If the layout lacks one of these ids, the matching field stays null.
	 */
	protected void initTitleBar() {
		titleLayout = (LinearLayout) findViewById(R.id.title_layout);
		titleBackImageView = (ImageView) findViewById(R.id.title_imageview_goback);
		titleBackTextView = (TextView) findViewById(R.id.title_textview_goback);
		titleTextView = (TextView) findViewById(R.id.title_textview_title);
		titleFunctionTextView = (TextView) findViewById(R.id.title_textview_fanction);
	}


	/**
	 * Empty hook that a subclass overrides to read its intent before the title bar and views are
	 * set up.
	 */
	protected void getIntentDate() {

	}
}
