/*
 * Hosts the main screen as four tabs in a RadioGroup, each backed by a fragment placed in
 * R.id.container. A tab's fragment is created and added the first time its button is checked, then
 * kept in fragmentList and only hidden or shown afterwards, with a refresh call on each later
 * visit. Other code switches tabs through goServer and goMyServer, and the back key must be
 * pressed twice within two seconds to quit.
 */
package com.lorraria.byh;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Toast;

import com.lorraria.byh.base.BaseActivity;
import com.lorraria.byh.base.BaseFragment;
import com.lorraria.byh.fragment.FindServiceFrament;
import com.lorraria.byh.fragment.HomeFragment;
import com.lorraria.byh.fragment.MoreFragment;
import com.lorraria.byh.fragment.MyFragment;
import com.lorraria.byh.utils.Constants;
import com.lorraria.byh.utils.ViewSetUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class IndexActivity extends BaseActivity implements OnCheckedChangeListener {

	private int[] indexRadioIds = {R.id.content_home_rb,R.id.content_seach_rb,R.id.content_my_rb,R.id.content_more_rb};
	private HomeFragment homeFragment;
	private RadioGroup indexRadioGroup;
	private FindServiceFrament findServiceFrament;
	private RadioButton typeButton;
	private MyFragment myFragment;
	/**
	 * Every tab fragment created so far, in creation order; hideAllFragment walks this list, so a
	 * fragment must be put here when it is added to the manager.
	 */
	private List<BaseFragment> fragmentList = new ArrayList<BaseFragment>();
	private FragmentManager fm;
	private int pos = 0;
	private MoreFragment moreFragment;
	private RadioButton myButton;
	private ImageView newMessage;
	/**
	 * Starts as the city id in text form; goServer overwrites it just before switching to the
	 * search tab.
	 */
	private String typeId = Constants.cityId +"";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		fm = getSupportFragmentManager();
		context=this;
		// the fragments are added anew in initViews, so none is restored beside them
		super.onCreate(null);
	}
	@Override
	protected int setContent() {
		return R.layout.activity_index;
	}

	@Override
	protected void initViews() {
		indexRadioGroup = (RadioGroup) findViewById(R.id.index_radiogroup_index);
		typeButton = (RadioButton) findViewById(R.id.content_seach_rb);
		myButton = (RadioButton) findViewById(R.id.content_my_rb);
		newMessage = (ImageView) findViewById(R.id.new_message);
		// Integer arithmetic: if getScrenWhitch returns 1080, this is 1080/4 = 270, times 5 =
		// 1350, plus 80 = 1430 pixels.
		int width = ViewSetUtils.getScrenWhitch(this)/4*5 +80;
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = 10;
		newMessage.setLayoutParams(params);
		// The listener is attached before the first check so that checking the first tab runs
		// onCheckedChanged and adds the home fragment.
		indexRadioGroup.setOnCheckedChangeListener(this);
		indexRadioGroup.check(indexRadioIds[0]);
	}

	@Override
	protected void setTitleBar() {
		titleLayout.setVisibility(View.GONE);
	}
	
	
	
	/**
	 * Commits one hide transaction per known fragment; onCheckedChanged then shows or adds the
	 * chosen tab's fragment afterwards.
	 */
	private void hideAllFragment(){
		for(int i=0;i<fragmentList.size();i++){
			fm.beginTransaction().hide(fragmentList.get(i)).commit();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		hideAllFragment();
		switch (checkedId) {
		case R.id.content_home_rb:
			// The first visit creates and adds the fragment; later visits only show it, and each
			// tab below follows the same pattern.
			if (homeFragment == null) {
				homeFragment = new HomeFragment();
				fragmentList.add(homeFragment);
				fm.beginTransaction().add(R.id.container, homeFragment).commit();
			} else {
				fm.beginTransaction().show(homeFragment).commit();
			}
			break;
		case R.id.content_seach_rb:
			titleTextView.setText("私人订制");
			titleFunctionTextView.setVisibility(View.INVISIBLE);
			if (findServiceFrament == null) {
				findServiceFrament = new FindServiceFrament();
				fragmentList.add(findServiceFrament);
				fm.beginTransaction().add(R.id.container, findServiceFrament).commit();
			} else {
				// These refresh calls run only on revisits, not when the fragment is first
				// created.
				fm.beginTransaction().show(findServiceFrament).commit();	
				findServiceFrament.setTypeId();
				findServiceFrament.puanduanfenlei();
			}
			
			break;
		case R.id.content_my_rb:
			titleTextView.setText("我的");
			titleFunctionTextView.setVisibility(View.INVISIBLE);
			if (myFragment == null) {
				myFragment = new MyFragment();
				fragmentList.add(myFragment);
				fm.beginTransaction().add(R.id.container, myFragment).commit();
			} else {
				fm.beginTransaction().show(myFragment).commit();
				myFragment.getNetData();
			}
			break;
		case R.id.content_more_rb:
			titleTextView.setText("更多");
			titleFunctionTextView.setVisibility(View.VISIBLE);
			if (moreFragment == null) {
				moreFragment = new MoreFragment();
				fragmentList.add(moreFragment);
				fm.beginTransaction().add(R.id.container, moreFragment).commit();
			} else {
				fm.beginTransaction().show(moreFragment).commit();
				moreFragment.panduan();
			}
			break;
		}
	}
	/**
	 * Static, so it is shared across instances; the Timer thread resets it two seconds after the
	 * first back press.
	 */
	private static Boolean isExit = false;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {	
	        // Back is always consumed here, so the default back handling never runs; other keys go
	        // to the base class.
	        if(keyCode==KeyEvent.KEYCODE_BACK){

				exitBy2Click();
	            return true;
	        }
	        else{
	            return super.onKeyDown(keyCode, event);
	        }

		}

	/**
	 * The first call arms the flag and shows a hint; a second call before the 2000 ms timer clears
	 * it finishes the activity and ends the process. The timer cancels itself after resetting the
	 * flag.
	 */
	private void exitBy2Click() {
		if (isExit == false ) {
		isExit = true; // 准备退出
		Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
		final Timer tExit = new Timer();
		tExit.schedule(new TimerTask() {
		@Override
		public void run() {
		isExit = false; // 取消退出
		tExit.cancel();
		}
		}, 2000); // 2秒后重置退出标记

		} else {
			finish();
			System.exit(0);
		}
		}
	
	
	/**
	 * Checking typeButton fires onCheckedChanged only when the search tab is not already checked,
	 * so a call made while it is selected stores typeId without refreshing that fragment.
	 */
	public void goServer(String typeId){
		this.typeId=typeId;
		typeButton.setChecked(true);
	}
	public void goMyServer(){
		myButton.setChecked(true);
	}

	
}
