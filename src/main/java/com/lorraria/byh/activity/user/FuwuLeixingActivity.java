/*
 * Lets the user pick a two-level service category for the current city and returns the choice to
 * the calling activity. initViews requests the category tree and binds two grids to yijiList and
 * erjiList through adapters that share those list objects. The network callback fills the first
 * level and preselects its first entry, which copies that entry's children into the second level.
 * Tapping a first-level item swaps in its children, and tapping a second-level item records its
 * id, name and type. Confirm returns those values with result code 1, while both back paths return
 * zeros, empty names and RESULT_CANCELED.
 */
package com.lorraria.byh.activity.user;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.lorraria.byh.R;
import com.lorraria.byh.adapter.OneClassAdapter;
import com.lorraria.byh.base.BaseActivity;
import com.lorraria.byh.entity.CityService;
import com.lorraria.byh.entity.UploadServiceEntity;
import com.lorraria.byh.utils.Constants;
import com.lorraria.byh.utils.NetDataCallBack;
import com.lorraria.byh.utils.NetDataUtils;
import com.lorraria.byh.utils.ToastUtil;
import com.lorraria.byh.views.MyGridView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.message.BasicNameValuePair;

public class FuwuLeixingActivity extends BaseActivity implements View.OnClickListener {

	private OneClassAdapter yijiadapter, erJiAdapter;
	private List<CityService> yijiList = new ArrayList<CityService>();
	private List<CityService> erjiList = new ArrayList<CityService>();
	private MyGridView gridView1, gridView2;
	/**
	 * An id of 0 and a null name mean nothing is chosen yet. If the user confirms before tapping a
	 * second-level item, erjiID 0, a null erjiname and type 0 are sent.
	 */
	private int yijiId = 0, erjiId = 0;
	private String yijiname = null, erjiname = null;
	private int type;

	@Override
	protected int setContent() {

		return R.layout.activity_shangchuan_fuwuleixing;
	}

	@Override
	protected void initViews() {
		gridView1 = (MyGridView) findViewById(R.id.shangchuan_gridview1);
		gridView2 = (MyGridView) findViewById(R.id.shangchuan_gridview2);
		getNetData();
		// The adapters keep the same list objects, so later code refills the lists in place and
		// calls notifyDataSetChanged instead of creating new adapters. yijiId is still 0 when
		// erJiAdapter is built.
		yijiadapter = new OneClassAdapter(context, yijiList, 0);
		gridView1.setAdapter(yijiadapter);
		erJiAdapter = new OneClassAdapter(context, erjiList, yijiId);
		gridView2.setAdapter(erJiAdapter);

		gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				yijiId = yijiList.get(position).getId();
				yijiname = yijiList.get(position).getClassname();
				// setBG receives the category id, not the grid position.
				yijiadapter.setBG(yijiId);
				
					List<CityService> yiji = yijiList.get(position).getChild();
					// The second grid's contents are replaced by the tapped parent's children
					// while the list object stays the same.
					erjiList.clear();
					erjiList.addAll(yiji);
					erJiAdapter.notifyDataSetChanged();
				
			}
		});
		gridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				erjiId = erjiList.get(position).getId();
				erjiname = erjiList.get(position).getClassname();
				// The type is taken only from a second-level item and is returned only by the
				// confirm button.
				type = erjiList.get(position).getType();
				erJiAdapter.setBG(erjiId);
			}
		});

	}

	private void getNetData() {

		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		String url = "http://www.service-app.example/index.php/App/index/feileiquan";
		// The city id from Constants is sent as the "shi" query parameter, so the tree is per
		// city.
		pairs.add(new BasicNameValuePair("shi", String.valueOf(Constants.cityId)));
		NetDataUtils.getNetDataForGet(context, url, pairs, myCallBack);
	}

	private NetDataCallBack myCallBack = new NetDataCallBack() {

		@Override
		public void onNetSuccess(String t, CookieStore cookieStore) {
			Gson gson = new Gson();
			UploadServiceEntity bean = gson.fromJson(t, UploadServiceEntity.class);
			yijiList.clear();
			// The response's data object is a root node: its children are the first-level
			// categories, and each of those carries its own second-level children.
			CityService cityList = bean.data;
			List<CityService> yiji = cityList.getChild();
			yijiList.addAll(yiji);
			yijiadapter.notifyDataSetChanged();

			// With no first-level categories only a toast is shown, and nothing is preselected.
			if (yijiList.size() == 0) {
				ToastUtil.showToast(context, "无分类");
			} else {
				// Preselection mirrors a tap on position 0. For example, if the first child has id
				// 5, then yijiId becomes 5, it is highlighted, and its children fill the second
				// grid.
				yijiId = yijiList.get(0).getId();
				yijiname = yijiList.get(0).getClassname();
				yijiadapter.setBG(yijiId);
				List<CityService> erji = yijiList.get(0).getChild();
				erjiList.clear();
				erjiList.addAll(erji);
				erJiAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onNetFailure() {
			ToastUtil.showToast(context, "网络连接失败，请设置网络连接");
		}

		@Override
		public void onNetError(String errMsg) {
			ToastUtil.showToast(context, errMsg);
		}
	};

	@Override
	protected void setTitleBar() {
		titleBackImageView.setOnClickListener(this);
		titleTextView.setText("服务类型");
		titleFunctionTextView.setText("确定");
		titleFunctionTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_textview_fanction:
			Intent intent = new Intent();
			intent.putExtra("yijiID", yijiId);
			intent.putExtra("yijiname", yijiname);
			intent.putExtra("erjiID", erjiId);
			intent.putExtra("erjiname", erjiname);
			intent.putExtra("type", type);
			// Result code 1 differs from RESULT_OK (-1), so the caller has to test for 1 to read
			// these extras.
			setResult(1, intent);
			FuwuLeixingActivity.this.finish();
			break;
		case R.id.title_imageview_goback:
			Intent intent1 = new Intent();
			intent1.putExtra("yijiID", 0);
			intent1.putExtra("yijiname", "");
			intent1.putExtra("erjiID", 0);
			intent1.putExtra("erjiname", "");
			// The "type" extra is left out of the cancel result.
			setResult(RESULT_CANCELED, intent1);
			FuwuLeixingActivity.this.finish();
			break;

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("yijiID", 0);
			intent.putExtra("yijiname", "");
			intent.putExtra("erjiID", 0);
			intent.putExtra("erjiname", "");
			// This only records the cancel result; handling the key, and any closing, is left to
			// super.onKeyDown.
			setResult(RESULT_CANCELED, intent);
		}
		return super.onKeyDown(keyCode, event);
	}

}
