/*
 * Shows a help list from the bzkh endpoint, reusing the fuwushang layout and list view ID.
 * initView binds a BangZhuAdapter to the fragment-owned list and calls getdata, which sends a
 * parameterless GET. The success callback parses the body into a BangZhuBean and puts its data
 * rows into that same list. It then calls notifyDataSetChanged, because the adapter reads the list
 * by reference. Error messages show as a long toast; failures do nothing.
 */
package com.lorraria.byh.fragment.more.bangzhu;

import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.lorraria.byh.R;
import com.lorraria.byh.adapter.BangZhuAdapter;
import com.lorraria.byh.base.BaseFragment;
import com.lorraria.byh.bean.BangZhuBean;
import com.lorraria.byh.bean.BangZhuInfo;
import com.lorraria.byh.utils.NetDataCallBack;
import com.lorraria.byh.utils.NetDataUtils;
import com.lorraria.byh.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;

public class KehuFragment extends BaseFragment {
	private ListView listview;
	private BangZhuAdapter adapter;
	private List<BangZhuInfo> bangzhuinfo = new ArrayList<BangZhuInfo>();
	@Override
	protected void setTitleBar() {

	}

	@Override
	protected int setLayoutID() {
		return R.layout.fragment_fuwushang;
	}

	@Override
	protected void initView(View view) {
		listview=(ListView) view.findViewById(R.id.fuwushang_listview);
		adapter = new BangZhuAdapter(getActivity(), bangzhuinfo);
		listview.setAdapter(adapter);
		// Each call replaces the rows with the fetched ones, so a rebuilt view shows each row once.
		getdata();
	}
	private void getdata(){
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		String url="http://www.service-host.example/index.php/App/index/bzkh";
		NetDataUtils.getNetDataForGet(getActivity(), url, pairs, myCallBack);		
	}
	/**
	 * Held as a field so that each request made by getdata reports to the same callback.
	 */
	NetDataCallBack myCallBack = new NetDataCallBack() {
		
		@Override
		public void onNetSuccess(String t, CookieStore cookieStore) {
			Gson g = new Gson();
			// The whole response body must match BangZhuBean; the rows are taken from its data
			// field.
			BangZhuBean bangzhu = g.fromJson(t, BangZhuBean.class);
			bangzhuinfo.clear();
			bangzhuinfo.addAll(bangzhu.data);
			adapter.notifyDataSetChanged();
		}
		
		@Override
		public void onNetFailure() {
		}
		
		@Override
		public void onNetError(String errMsg) {
			ToastUtil.showLongToast(context, errMsg);
		}
	};

}
