/*
 * Lists the user's published services in a pull-to-refresh list and lets the user add a new one
 * through a footer row. getData posts the uid to the service list endpoint, and myCallBack
 * replaces the contents of list, which the adapter shares, then ends the refresh animation. The
 * list reloads on every onResume and on each pull. Tapping a row opens the service details with
 * its fields as extras. Tapping the footer checks identity verification and address before opening
 * the upload screen.
 */
package com.lorraria.byh.activity.user;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorraria.byh.MyAPPlication;
import com.lorraria.byh.R;
import com.lorraria.byh.adapter.ServiceAdapter;
import com.lorraria.byh.base.BaseActivity;
import com.lorraria.byh.entity.ServiceBaseBean;
import com.lorraria.byh.entity.ServiceBean;
import com.lorraria.byh.utils.NetDataCallBack;
import com.lorraria.byh.utils.NetDataUtils;
import com.lorraria.byh.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.message.BasicNameValuePair;

/**
 * 我的服务
 */
public class ServiceActivity extends BaseActivity implements View.OnClickListener{
	

	private PullToRefreshListView lv;
	private ServiceAdapter adapter;
	/**
	 * This same list instance is handed to ServiceAdapter. It must be cleared and refilled in
	 * place, not replaced, for notifyDataSetChanged to show the new rows.
	 */
	private List<ServiceBean> list = new ArrayList<ServiceBean>();
	private View tianjiafuwu;


	@Override	
	protected int setContent() {
		// context is set to this activity before the layout id is returned. initViews below uses
		// it for the footer, the adapter and the intents.
		context = this;
		return R.layout.activity_service;
	}

	@Override
	protected void initViews() {					
		lv = (PullToRefreshListView) findViewById(R.id.service_listview);
		tianjiafuwu=LayoutInflater.from(context).inflate(R.layout.listviewfooter, null);
		tianjiafuwu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Log.i("<-address---->","打印地址\n "+MyAPPlication.user.getAddress());
				                               			
              // The checks run in this order. A renzheng of "1" sends the user to verification,
              // "2" only shows a warning, and an empty address sends the user to the location
              // screen. Any other case opens the upload screen, including a null address, since
              // "".equals(null) is false.
              if("1".equals(MyAPPlication.user.getRenzheng()))
              {
            	  ToastUtil.showToast(context, "未身份认证,请先身份认证");
       		      Intent intent = new Intent(context,ZaixianRenZhengActivity.class);
          		  startActivity(intent);
          		  finish();
              }
              else if("2".equals(MyAPPlication.user.getRenzheng()))
              {
            	  ToastUtil.showToast(context, "身份认证中,无法上传服务");
              }
              else if("".equals(MyAPPlication.user.getAddress()))
              {
            	  ToastUtil.showToast(context,"未设置地址,请在我的位置设置");
       		      Intent intent = new Intent(context,LocationActivity.class);
       		      intent.putExtra("type", 1);// 我的位置, as MyFragment opens it
          		  startActivity(intent);
          		  finish();
              }
              else
              { 
                 startActivityForResult(new Intent(context,ShangchuanfuwuActivity.class),123);
              		 
              }
			}

		});
		adapter = new ServiceAdapter(context, list);
		lv.setAdapter(adapter);

		lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getData();

			}
		});

		ListView listView = lv.getRefreshableView();
		listView.addFooterView(tianjiafuwu);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The refreshable ListView puts its pull header at position 0, so data row i sits
				// at position i + 1.
				ServiceBean sb = list.get(position - 1);
				if(sb!=null){
				Intent intent = new Intent();
				intent.putExtra("id", sb.getId());
				intent.putExtra("price", sb.getSum());
				intent.putExtra("name", sb.getClassname());
				intent.putExtra("jiedanlv", sb.getCs());// 接单率
				intent.putExtra("chengjiao", sb.getCjl());// 成交量
				intent.putExtra("type", sb.getType());
				intent.putExtra("img", sb.getUrl());
				intent.putExtra("state", sb.getState());//状态
				// dantype is attached only for services of type 0.
				if(sb.getType()==0){
					intent.putExtra("dantype", sb.getDan());
				}
				intent.setClass(context, ServiceXiangqingActivity.class);
				startActivity(intent);
			}
			}
		});
	}

	/**
	 * 获取数据
	 */
	private void getData() {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		String url = "http://www.service-host.example/index.php/App/service/servicelist";
		pairs.add(new BasicNameValuePair("uid",MyAPPlication.user.getUid()+""));
		NetDataUtils.getNetDataForPost(context,url,pairs,myCallBack);
	}

	NetDataCallBack myCallBack = new NetDataCallBack() {

		@Override
		public void onNetSuccess(String result, CookieStore cookieStore) {
			Log.i("servicelist", result);
			Gson g = new Gson();
			ServiceBaseBean bean = g.fromJson(result, ServiceBaseBean.class);
			List<ServiceBean> services = bean.data;
			// The list is replaced rather than appended to, so each refresh shows exactly the
			// server's current list.
			list.clear();
			list.addAll(services);
			adapter.notifyDataSetChanged();
			lv.onRefreshComplete();
		}

		@Override
		public void onNetFailure() {
			ToastUtil.showToast(context, "网络连接失败");
			lv.onRefreshComplete();
		}

		@Override
		public void onNetError(String errMsg) {
			// onRefreshComplete is called in every outcome so the pull header never stays
			// spinning. An error shows no message.
			lv.onRefreshComplete();
		}
	};

	@Override
	protected void setTitleBar() {
		titleTextView.setText("我的服务");
		titleBackImageView.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_imageview_goback:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * The list reloads whenever the screen returns to the foreground, including after the upload
	 * screen closes, so new services appear without a pull.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		getData();
	}

}
