/*
 * Shows a two-tab evaluation screen in which a radio group chooses which of two fragments is
 * visible in one container. Each fragment is created the first time its button is checked, added
 * to the manager and recorded in a list. After that it is only hidden or shown, never replaced, so
 * it keeps its state. The listener commits transactions through fm, so fm has to be set before any
 * button is checked.
 */
package com.lorraria.byh.activity.user;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.RadioGroup;

import com.lorraria.byh.R;
import com.lorraria.byh.base.BaseActivity;
import com.lorraria.byh.base.BaseFragment;
import com.lorraria.byh.fragment.user.pingjia.KehuFragment;
import com.lorraria.byh.fragment.user.pingjia.TarenFragment;

import java.util.ArrayList;
import java.util.List;

public class ServicePingjiaActivity extends BaseActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener{
	private RadioGroup pingjia_radiogroup;
	private KehuFragment kehufragment;
	private TarenFragment tarenfragment;

	/**
	 * Button ids indexed by pos, so pos 0 makes the first button the initial tab.
	 */
	private int[] pingjia_RadioIds = {R.id.radiogrouppingjia_kehu,R.id.radiogrouppingjia_taren};
	/**
	 * Fragments created so far, in the order they were created; hideAllFragment walks this list.
	 */
	private List<BaseFragment> fragmentlist = new ArrayList<BaseFragment>();
	private int pos = 0;
	private FragmentManager fm;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		fm = getSupportFragmentManager();

		context = this;
		// the fragments are added anew in initViews, so none is restored beside them
		super.onCreate(null);
	}
	@Override
	protected int setContent() {
		return R.layout.activity_pingjiaguanli;
	}

	@Override
	protected void initViews() {
		pingjia_radiogroup = (RadioGroup)findViewById(R.id.pingjiaguanli_radiogroup);
		// The listener is attached before the check on the next line, so that initial check fires
		// onCheckedChanged and creates the first fragment.
		pingjia_radiogroup.setOnCheckedChangeListener(this);
		pingjia_radiogroup.check(pingjia_RadioIds[pos]);

	}

	@Override
	protected void setTitleBar() {
		titleBackImageView.setOnClickListener(this);
		titleTextView.setText("评价管理");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_imageview_goback:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Everything is hidden first so that only the chosen fragment ends up visible; an
		// unmatched id leaves the container with nothing shown.
		hideAllFragment();
		switch (checkedId) {
		case R.id.radiogrouppingjia_kehu:
			if (kehufragment == null){
				kehufragment = new KehuFragment();
				// The null check keeps each fragment from being added to the list or the container
				// twice.
				fragmentlist.add(kehufragment);
				fm.beginTransaction().add(R.id.pingjia_container, kehufragment).commit();
			}else{
				fm.beginTransaction().show(kehufragment).commit();
			}
			break;
		case R.id.radiogrouppingjia_taren:
			if (tarenfragment == null){
				tarenfragment = new TarenFragment();
				fragmentlist.add(tarenfragment);
				fm.beginTransaction().add(R.id.pingjia_container, tarenfragment).commit();
			}else{
				fm.beginTransaction().show(tarenfragment).commit();
			}
			break;
		
		}
	}
	private void hideAllFragment(){
		for(int i = 0; i < fragmentlist.size(); i++){
			// Each hide is committed as its own transaction.
			fm.beginTransaction().hide(fragmentlist.get(i)).commit();
		}
	}
}
