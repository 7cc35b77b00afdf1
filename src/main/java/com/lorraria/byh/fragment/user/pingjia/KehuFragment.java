/*
 * Lists the evaluations kept under the my field for the logged-in user. initView finds the count
 * label and the list, binds a PingJiaAdapter to the fragment-owned list, and calls getData.
 * getData POSTs the user's uid to the evaluation-management URL. The success callback parses a
 * PingjiaManagerBean, copies its my rows into the list, redraws it and writes the count. The
 * request depends only on MyAPPlication.user, which must be non-null when the view is built.
 */
package com.lorraria.byh.fragment.user.pingjia;

import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorraria.byh.MyAPPlication;
import com.lorraria.byh.R;
import com.lorraria.byh.adapter.PingJiaAdapter;
import com.lorraria.byh.base.BaseFragment;
import com.lorraria.byh.bean.PingjiaManagerBean;
import com.lorraria.byh.entity.PingJiaEntity;
import com.lorraria.byh.utils.Constants;
import com.lorraria.byh.utils.NetDataCallBack;
import com.lorraria.byh.utils.NetDataUtils;
import com.lorraria.byh.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.message.BasicNameValuePair;

public class KehuFragment extends BaseFragment {

	private TextView counttv;
	private ListView listview;
	private PingJiaAdapter adapter;
	private List<PingJiaEntity> list = new ArrayList<PingJiaEntity>();
	private int id;

	@Override
	protected void setTitleBar() {

	}

	@Override
	protected int setLayoutID() {
		return R.layout.fragment_pingjia_kehu;
	}

	@Override
	protected void initView(View view) {
		counttv = (TextView) view.findViewById(R.id.pingjia_kehucount);
		listview = (ListView) view.findViewById(R.id.pingjia_kehulistview);
		// Falls back to 0 when the starting intent has no id extra; the value is only logged, and
		// getData never sends it.
		id = getActivity().getIntent().getIntExtra("id", 0);
		Log.i("tag", id + "");
		adapter = new PingJiaAdapter(getActivity(), list);
		listview.setAdapter(adapter);
		getData();
	}

	private void getData() {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		String url = Constants.URL_PINGJIAGUANLI;
		// The uid is sent as its decimal string form.
		pairs.add(new BasicNameValuePair("uid", MyAPPlication.user.getUid() + ""));
		NetDataUtils.getNetDataForPostByOther(getActivity(), url, pairs, myCallBack);
	}

	NetDataCallBack myCallBack = new NetDataCallBack() {

		@Override
		public void onNetSuccess(String t, CookieStore cookieStore) {
			Log.i("tag", t);
			Gson g = new Gson();
			PingjiaManagerBean bean = g.fromJson(t, PingjiaManagerBean.class);
			list.clear();
			// Uses the my field; TarenFragment posts to the same URL and reads order from the same
			// bean instead.
			list.addAll(bean.my);
			adapter.notifyDataSetChanged();
			// The list holds only this response's rows, so the count is theirs.
			counttv.setText(list.size() + "人评价");
		}

		@Override
		public void onNetFailure() {
		}

		@Override
		public void onNetError(String errMsg) {
			// Shows a short toast with the activity as context; onNetFailure leaves the list and
			// count unchanged.
			ToastUtil.showToast(getActivity(), errMsg);
		}
	};

}
