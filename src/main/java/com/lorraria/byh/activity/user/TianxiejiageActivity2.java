/*
 * Activity subclass whose content layout id is 0 and whose view and title hooks do nothing.
 */
package com.lorraria.byh.activity.user;

import com.lorraria.byh.base.BaseActivity;

public class TianxiejiageActivity2 extends BaseActivity {

	@Override
	protected int setContent() {
		
		return 0;
	}

	@Override
	protected void initViews() {
		
	}

	@Override
	protected void setTitleBar() {
		
	}
}
