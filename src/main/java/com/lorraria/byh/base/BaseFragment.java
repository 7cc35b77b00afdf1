/*
 * Base for fragments whose layout holds the shared title bar. onCreateView inflates the layout
 * from setLayoutID and finds the title views in it. It then calls setTitleBar and initView, in
 * that order, and returns the view. The host activity is cached when the fragment is created.
 */
package com.lorraria.byh.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorraria.byh.R;

import java.util.List;

public abstract class BaseFragment extends Fragment {
	protected Activity activity;
	protected Context context;
	protected ImageView titleBackImageView;
	protected TextView titleBackTextView;
	protected TextView titleTextView;
	protected LinearLayout titleLayout;
	protected TextView titleFunctionTextView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity is captured in onCreate, so it is set before onCreateView and the subclass
		// hooks run.
		activity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(setLayoutID(), null);
		// The title views must be found before setTitleBar uses them, so this call comes first.
		initTitleBar(view);
		setTitleBar();
		initView(view);
		return view;
	}

	protected abstract int setLayoutID();

	protected abstract void setTitleBar();

	protected abstract void initView(View view);

	/**
	 * The lookups search only the inflated fragment view; a missing id leaves its field null.
	 */
	protected void initTitleBar(View view) {
		titleLayout = (LinearLayout) view.findViewById(R.id.title_layout);
		titleBackImageView = (ImageView) view
				.findViewById(R.id.title_imageview_goback);
		titleBackTextView = (TextView) view
				.findViewById(R.id.title_textview_goback);
		titleTextView = (TextView) view.findViewById(R.id.title_textview_title);
		titleFunctionTextView = (TextView) view
				.findViewById(R.id.title_textview_fanction);
	}

	/**
	 * Returns null unless a subclass overrides it.
	 */
	public List<String> getPrice() {
		return null;
	}
}
