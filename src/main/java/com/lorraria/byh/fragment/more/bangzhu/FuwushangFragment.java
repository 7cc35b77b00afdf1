/*
 * Shows a help list fetched by a parameterless GET to the bzby endpoint. initView binds a
 * BangZhuAdapter to a list that the fragment owns, then calls getdata. The success callback parses
 * the body and fills that same list in place, then tells the adapter to redraw. The adapter holds
 * this exact list instance, so updates must go into it rather than into a new list. Error messages
 * appear as a long toast, and failures are ignored.
 */
package com.lorraria.byh.fragment.more.bangzhu;

import android.util.Log;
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

public class FuwushangFragment extends BaseFragment{
	private ListView listview;
	private BangZhuAdapter adapter;
	/**
	 * Shared by the adapter and the callback; it is created with the fragment, so it outlives any
	 * rebuilt view.
	 */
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
		// The request is sent on every initView; its rows replace the list's, so a rebuilt view
		// shows each row once.
		getdata();
	}
	private void getdata(){
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		String url="http://www.service-host.example/index.php/App/index/bzby";
		NetDataUtils.getNetDataForGet(getActivity(), url, pairs, myCallBack);		
	}
	NetDataCallBack myCallBack = new NetDataCallBack() {
		
		@Override
		public void onNetSuccess(String t, CookieStore cookieStore) {
			Log.i("tag", t);
			Gson g = new Gson();
			// The whole body is parsed, and its data field supplies the rows.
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
			// context comes from BaseFragment, not from getActivity().
			ToastUtil.showLongToast(context, errMsg);
		}
	};

}
