/*
 * Supplies no title bar, no view setup and a layout ID of 0; every base-class hook here does
 * nothing.
 */
package com.lorraria.byh.fragment.more.bangzhu;

import android.view.View;

import com.lorraria.byh.base.BaseFragment;

public class BangyouFragment extends BaseFragment{

	@Override
	protected void setTitleBar() {

	}

	@Override
	protected int setLayoutID() {
		return 0;
	}

	@Override
	protected void initView(View view) {

	}

}
