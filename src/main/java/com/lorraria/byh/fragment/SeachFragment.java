/*
 * Shows a title bar and two grids of service categories, both backed by one adapter over the same
 * fixed list of eight names. Tapping an item in the first grid passes its position to the
 * adapter's setSelect.
 */
package com.lorraria.byh.fragment;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;

import com.lorraria.byh.R;
import com.lorraria.byh.adapter.ServiceListAdapter;
import com.lorraria.byh.base.BaseFragment;
import com.lorraria.byh.utils.ViewSetUtils;
import com.lorraria.byh.views.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class SeachFragment extends BaseFragment {
	private MyGridView onegridView, twogridView;
	private ServiceListAdapter adapter;
	/**
	 * Filled in initView; a second initView call on the same instance would append the eight names
	 * again.
	 */
	private List<String> list = new ArrayList<String>();

	@Override
	protected int setLayoutID() {
		context = getActivity();
		return R.layout.fragment_seach;
	}

	@Override
	protected void initView(View view) {
		onegridView = (MyGridView) view.findViewById(R.id.seach_gridview1);
		twogridView = (MyGridView) view.findViewById(R.id.seach_gridview2);
		list.add("汽车服务");
		list.add("家电养护");
		list.add("私人订制");
		list.add("宠物花卉护理");
		list.add("跑腿帮帮");
		list.add("私人教练");
		list.add("小时工");
		list.add("代购代办");
		adapter = new ServiceListAdapter(context, list);
		onegridView.setAdapter(adapter);
		twogridView.setAdapter(adapter);
		// Only the first grid is resized to fit all its rows.
		ViewSetUtils.setGridViewHeightBasedOnChildren(onegridView);
		onegridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Both grids share this adapter, so the selection made here goes to the adapter
				// behind each of them.
				adapter.setSelect(position);
			}
		});

	}

	@Override
	protected void setTitleBar() {
		titleBackImageView.setVisibility(View.GONE);
		titleTextView.setText("选择服务分类");

		Drawable rightDrawable = getResources().getDrawable(R.drawable.goback);
		// setCompoundDrawables draws nothing unless bounds are set, so the intrinsic minimum size
		// is applied first; the icon sits to the right of the text.
		rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(),
				rightDrawable.getMinimumHeight());
		titleBackTextView.setCompoundDrawables(null, null, rightDrawable, null);

	}

}
