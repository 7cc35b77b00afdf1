/*
 * Hosts one price-entry fragment, chosen by the integer "type" extra (0 to 4), and returns the
 * price it collects to the calling activity. initViews adds that fragment to the container and
 * records it in fragmentlist. The confirm button reads the last fragment's getPrice() list and
 * finishes with result code 6, carrying the list under "jiage". The title back arrow and the
 * hardware back key both finish with RESULT_CANCELED and an empty "jiage" string.
 */
package com.lorraria.byh.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.lorraria.byh.R;
import com.lorraria.byh.base.BaseActivity;
import com.lorraria.byh.base.BaseFragment;
import com.lorraria.byh.fragment.user.shangchuan.DaicheFragment;
import com.lorraria.byh.fragment.user.shangchuan.DaijiaFragment;
import com.lorraria.byh.fragment.user.shangchuan.DanFragment;
import com.lorraria.byh.fragment.user.shangchuan.PaoTuiFragment;
import com.lorraria.byh.fragment.user.shangchuan.TimeFragment;
import com.lorraria.byh.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class TianxiejiageActivity1 extends BaseActivity implements View.OnClickListener{
	private FragmentManager fm;//创建该Activity时，新建一个FragmentManager
	private DanFragment danfragment; // 单一价格FragmentView
	private DaicheFragment daichefragment; // 代车内容FragmentView
	private TimeFragment timefragment; // 计时内容FragmentView
	private DaijiaFragment daijiafragment; // 代驾内容FragmentView
	private PaoTuiFragment paotuifragment; // 跑腿内容FragmentView
	private int type;//从上个activity传过来的类型值
	private Button button;// 确定按钮    
	/**
	 * Fragments in the order they were added; onClick treats the last entry as the active price
	 * form.
	 */
	private List<BaseFragment> fragmentlist=new ArrayList<BaseFragment>(); 
	private int pos=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// These are assigned before super.onCreate, so they already hold values if the base
		// class's setup reads them; type falls back to 0 when the extra is absent.
		fm = getSupportFragmentManager();
		context = TianxiejiageActivity1.this;
		type = getIntent().getIntExtra("type", 0);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int setContent() {
		return R.layout.activity_tianxiejiage;
	}

	@Override
	protected void initViews() {
		button = (Button) findViewById(R.id.tianxiejiage_bt);
		button.setOnClickListener(this);
		// On a fresh activity fragmentlist is empty, so this hides nothing and each case below
		// takes its add branch.
		this.hideAllFragment();
		switch (type) {
			// Example: type 2 creates a TimeFragment, appends it as fragmentlist's only entry and
			// adds it to the container; a type outside 0 to 4 adds no fragment.
			case 0:
				if (danfragment == null) {
					danfragment = new DanFragment();
					fragmentlist.add(danfragment);
					fm.beginTransaction().add(R.id.tianxiejiage_container,danfragment).commit();
				} else {
					fm.beginTransaction().show(danfragment).commit();
				}
				break;
			case 1:
				if (daichefragment == null) {
					daichefragment = new DaicheFragment();
					fragmentlist.add(daichefragment);
					fm.beginTransaction().add(R.id.tianxiejiage_container,daichefragment).commit();
				} else {
					fm.beginTransaction().show(daichefragment).commit();
				}
				break;
			case 2:
				if (timefragment == null) {
					timefragment = new TimeFragment();
					fragmentlist.add(timefragment);
					fm.beginTransaction().add(R.id.tianxiejiage_container,timefragment).commit();
				} else {
					fm.beginTransaction().show(timefragment).commit();
				}
				break;
			case 3:
				if (daijiafragment == null) {
					daijiafragment = new DaijiaFragment();
					fragmentlist.add(daijiafragment);
					fm.beginTransaction().add(R.id.tianxiejiage_container,daijiafragment).commit();
				} else {
					fm.beginTransaction().show(daijiafragment).commit();
				}
				break;
			case 4:
				if (paotuifragment == null) {
					paotuifragment = new PaoTuiFragment();
					fragmentlist.add(paotuifragment);
					fm.beginTransaction().add(R.id.tianxiejiage_container,paotuifragment).commit();
				} else {
					fm.beginTransaction().show(paotuifragment).commit();
				}
				break;
		}
	}

	@Override
	protected void setTitleBar() {
		titleBackImageView.setOnClickListener(this);
		titleTextView.setText("填写价格");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Cancelling still attaches the extra, so the caller always finds a "jiage" key, here
			// an empty string.
			case R.id.title_imageview_goback:
				Intent intent = new Intent();
				intent.putExtra("jiage", "");
				setResult(RESULT_CANCELED, intent);
				finish();
				break;
			case R.id.tianxiejiage_bt:
				//防止用户在没输入任务价格的时候，点击了完成按钮
				
				BaseFragment bf=fragmentlist.get( fragmentlist.size()-1);
				// A null from getPrice() keeps the user on this screen with a toast; any non-null
				// list, even an empty one, is accepted.
				if(bf.getPrice()==null){
					ToastUtil.showToast(context, "价格不能为0");
					break;
				}
				
					List<String> list = bf.getPrice();					
					Intent intent1 = new Intent();
					// The raw ArrayList cast requires getPrice() to return an ArrayList at
					// runtime; any other List type throws ClassCastException here.
					intent1.putParcelableArrayListExtra("jiage", (ArrayList) list);
					setResult(6, intent1);
					finish();
				
				break;
		}
	}

	/**
	 * Hides every fragment added so far, one transaction each, so only the fragment added or shown
	 * afterwards stays visible.
	 */
	private void hideAllFragment() {
		for(int i=0;i<fragmentlist.size();i++){
			fm.beginTransaction().hide(fragmentlist.get(i)).commit();
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Mirrors the title back arrow; the event is still passed to the superclass afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("jiage", "");
			setResult(RESULT_CANCELED, intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
