/*
 * Activity that only supplies the fragment_paotui layout; its view setup and title bar hooks are
 * left empty.
 */
package com.lorraria.byh.activity.user;

import com.lorraria.byh.R;
import com.lorraria.byh.base.BaseActivity;

public class TianxiejiageActivity4 extends BaseActivity{

	@Override
	protected int setContent() {
	
		return R.layout.fragment_paotui;
	
	}

	@Override
	protected void initViews() {
		
	}

	@Override
	protected void setTitleBar() {
		
	}
}
