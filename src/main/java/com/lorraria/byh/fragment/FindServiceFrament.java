/*
 * Shows a paged list of services fetched from a remote endpoint and filtered by city, location,
 * shared category ids in Constants, search text, price range and sort order. Each filter control
 * updates its field, resets page to 1 and calls addData. The callback back then replaces the list
 * for page 1 or appends for later pages. Pull-down reloads page 1 and pull-up requests the next
 * page, and failures undo that increment. Row taps open a detail activity chosen by the row's
 * type, and the title's back text opens a map with the loaded rows.
 */
package com.lorraria.byh.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorraria.byh.MyAPPlication;
import com.lorraria.byh.R;
import com.lorraria.byh.activity.findservice.MapActivity;
import com.lorraria.byh.activity.findservice.ServiceContentCaseActivity;
import com.lorraria.byh.activity.findservice.ServiceContentGongLiActivity;
import com.lorraria.byh.activity.findservice.ServiceContentHourActivity;
import com.lorraria.byh.adapter.ClassTwoAdapter;
import com.lorraria.byh.adapter.ClassifyAdapter;
import com.lorraria.byh.adapter.FindServiceListAdapter;
import com.lorraria.byh.base.BaseFragment;
import com.lorraria.byh.bean.FenLeiBean;
import com.lorraria.byh.bean.FindServiceBaseBean;
import com.lorraria.byh.entity.FenLeiEntity;
import com.lorraria.byh.entity.FindServiceListEntity;
import com.lorraria.byh.utils.Constants;
import com.lorraria.byh.utils.NetDataCallBack;
import com.lorraria.byh.utils.NetDataUtils;
import com.lorraria.byh.utils.ToastUtil;
import com.lorraria.byh.utils.ViewSetUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.message.BasicNameValuePair;

/**
 * 发现服务界面的碎片
 *
 */
public class FindServiceFrament extends BaseFragment implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2<ListView>{
	/**
	 * True means the search panel is hidden and the next tap on the title function view opens it.
	 * False means the next tap runs the search and hides the panel.
	 */
	boolean isRunning = true;
	private TextView fenlei,jiagepaixu,jiagequjian;//筛选选项
	private LinearLayout layout;
	private EditText seachFuWuMingCheng,seachFuWuDiZhi;
	private PullToRefreshListView listView;
	private ImageView backTop;
	private ClassifyAdapter yijiadapter;
	private ClassTwoAdapter erJiAdapter;
	private FindServiceListAdapter adapter;
	/**
	 * These lists are handed to adapters and changed in place before notifyDataSetChanged, so they
	 * must not be reassigned.
	 */
	private List<FenLeiEntity> yijiList=new ArrayList<FenLeiEntity>();
	private List<FenLeiEntity> erjiList = new ArrayList<FenLeiEntity>();
	private List<FindServiceListEntity> entityList = new ArrayList<FindServiceListEntity>();
	/**
	 * Both prices stay 0 until a range is picked in showJiaGeQuJian, and addData sends them as
	 * price1 and price2.
	 */
	private int price1 = 0;//最低价格
	private int price2 = 0;//最高价格
	/**
	 * The page number starts at 1. Every filter change resets it to 1, a pull-up raises it, and a
	 * failed request for a later page lowers it again.
	 */
	private int page = 1;//页数
	private String classname = "";//服务名称
	private String address = "";//服务地址
	/**
	 * showJiaGePaiXu also sets "2", for its 接单率 option.
	 */
	private String sum = "0";//是否升序降序，默认是0，升序，降序为1
	@Override
	protected int setLayoutID() {
		// The context is taken from the host activity here, and initView uses it right away to
		// build the list adapter.
		context = getActivity();
		return R.layout.fragment_findservice;
	}

	@Override
	protected void initView(View view) {
		//按钮
		fenlei = (TextView) view.findViewById(R.id.findservice_tv_fenlei);
		jiagepaixu = (TextView) view.findViewById(R.id.findservice_tv_jiagepaixu);
		jiagequjian = (TextView) view.findViewById(R.id.findservice_tv_jiagequjian);
		layout = (LinearLayout) view.findViewById(R.id.findservice_seach);
		seachFuWuMingCheng = (EditText) view.findViewById(R.id.findservice_seach_fuwumingcheng);
		seachFuWuDiZhi = (EditText) view.findViewById(R.id.findservice_seach_fuwudizhi);
		listView = (PullToRefreshListView) view.findViewById(R.id.listView1);
		backTop = (ImageView) view.findViewById(R.id.findservice_backtop);

		// BOTH turns on pull-down, handled by onPullDownToRefresh, and pull-up, handled by
		// onPullUpToRefresh.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new FindServiceListAdapter(context, entityList);
		listView.setAdapter(adapter);
		listView.setFocusable(false);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {
				Intent intent = new Intent();
				// Positions are shifted by one because the refreshable ListView holds a header row
				// at position 0. For example, tapping the first service gives arg2 = 1, which is
				// entityList index 0. Type "0" opens the case page, "1", "3" and "4" open the
				// GongLi page with the type passed along, "2" opens the hour page, and any other
				// type opens nothing.
				if("0".equals(entityList.get(arg2-1).getType())){
					intent.setClass(context, ServiceContentCaseActivity.class);
					intent.putExtra("id", entityList.get(arg2-1).getId());
					startActivity(intent);
				}
				if("1".equals(entityList.get(arg2-1).getType())||"4".equals(entityList.get(arg2-1).getType())||
						"3".equals(entityList.get(arg2-1).getType())){
					intent.setClass(context, ServiceContentGongLiActivity.class);
					intent.putExtra("id", entityList.get(arg2-1).getId());
					intent.putExtra("type", entityList.get(arg2-1).getType());
					startActivity(intent);
				}
				if("2".equals(entityList.get(arg2-1).getType())){
					intent.setClass(context, ServiceContentHourActivity.class);
					intent.putExtra("id", entityList.get(arg2-1).getId());
					startActivity(intent);
				}
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				// The back-to-top button appears once the first visible position is 10 or more,
				// and it hides again near the top.
				if(firstVisibleItem > 9){
					backTop.setVisibility(View.VISIBLE);
				}else{
					backTop.setVisibility(View.GONE);	
				}
			}
		});

		// The category label is set from Constants before the first load, and addData then fetches
		// page 1 using whatever category ids Constants already holds.
		puanduanfenlei();
		fenlei.setOnClickListener(this);
		jiagepaixu.setOnClickListener(this);
		jiagequjian.setOnClickListener(this);
		backTop.setOnClickListener(this);
		addData();
	}

	/**
	 * 判断分类选项中选择的名称
	 */
	public void puanduanfenlei() {
		// The label falls back to "分类" when className is null or empty.
		if(Constants.className!=null&&(!"".equals(Constants.className))){
			fenlei.setText(Constants.className);
		}else{
			fenlei.setText("分类");
		}
	}
	/**
	 * 服务列表请求的回调
	 */
	private NetDataCallBack back = new NetDataCallBack() {

		@Override
		public void onNetSuccess(String t, CookieStore cookieStore) {
			Gson g = new Gson();
			FindServiceBaseBean baseBean = g.fromJson(t, FindServiceBaseBean.class);
			List<FindServiceListEntity> pblist = baseBean.data;
			// On page 1 the old rows are dropped. On later pages rows are appended, so a pull-up
			// from page 2 to page 3 adds the third page under the existing rows. onRefreshComplete
			// stops the pull indicator in every callback.
			if(page==1){
				entityList.clear();
			}
			entityList.addAll(pblist);
			adapter.notifyDataSetChanged();
			listView.onRefreshComplete();
		}

		@Override
		public void onNetFailure() {
			// Undoing the increment means a failed pull-up from page 2 to page 3 leaves page at 2,
			// so the next pull-up asks for page 3 again.
			if(page>1){
				page--;
			}
			listView.onRefreshComplete();
			ToastUtil.showToast(context, "网络连接失败，请设置网络连接");
		}

		@Override
		public void onNetError(String errMsg) {
			// On page 1 an error empties the list so stale results are not shown. On later pages
			// the loaded rows are kept and the error is reported as having no more data.
			if(page>1){
				page--;
			}else{
				entityList.clear();
				adapter.notifyDataSetChanged();
			}
			listView.onRefreshComplete();
			ToastUtil.showToast(context, "无更多数据！");
		}
	};
	private void addData() {
		List<NameValuePair> pairs=new ArrayList<NameValuePair>();
		String url="http://www.service-api.example/index.php/App/index/fwlb";
		pairs.add(new BasicNameValuePair("shi", Constants.cityId+""));
		pairs.add(new BasicNameValuePair("yi", Constants.yijiId));
		// An erjiId of 0 means no second-level category is chosen, and "er" is then sent empty.
		if(Constants.erjiId!=0){
			pairs.add(new BasicNameValuePair("er", Constants.erjiId+""));
		}else{
			pairs.add(new BasicNameValuePair("er", ""));
		}
		pairs.add(new BasicNameValuePair("jing", MyAPPlication.jing+""));
		pairs.add(new BasicNameValuePair("wei", MyAPPlication.wei+""));
		pairs.add(new BasicNameValuePair("classname", classname));
		pairs.add(new BasicNameValuePair("page", page+""));
		pairs.add(new BasicNameValuePair("address", address));
		pairs.add(new BasicNameValuePair("price1", price1+""));
		pairs.add(new BasicNameValuePair("price2", price2+""));
		pairs.add(new BasicNameValuePair("sum", sum));
		// The request is asynchronous, and its result arrives in back.
		NetDataUtils.getNetDataForGet(context, url, pairs, back);
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		page=1;
		addData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		page++;
		addData();
	}


	@Override
	protected void setTitleBar() {
		titleBackImageView.setVisibility(View.GONE);
		titleTextView.setText("私人订制");
		titleBackTextView.setText("地图");
		titleFunctionTextView.setBackgroundResource(R.drawable.sousuo);
		titleFunctionTextView.setOnClickListener(this);
		titleBackTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both arrows are rebuilt on every click with explicit bounds because setCompoundDrawables
		// draws a drawable only within its set bounds.
		Drawable xialaDrawable = getResources().getDrawable(R.drawable.xiala);xialaDrawable.setBounds(0, 0, xialaDrawable.getMinimumWidth(), xialaDrawable.getMinimumHeight());
		Drawable shanglaDrawable = getResources().getDrawable(R.drawable.shangla);shanglaDrawable.setBounds(0, 0, shanglaDrawable.getMinimumWidth(), shanglaDrawable.getMinimumHeight());
		// Each of the three filter labels shows the up arrow when tapped while the others go back
		// to the down arrow, so any other click resets all of them.
		if(v.getId()==R.id.findservice_tv_fenlei){
			showFenLei();
		}else{
			fenlei.setCompoundDrawables(null, null, xialaDrawable, null);
			
		}
		if(v.getId()==R.id.findservice_tv_jiagepaixu){
			jiagepaixu.setCompoundDrawables(null, null, shanglaDrawable, null);
			showJiaGePaiXu();
		}else{
			jiagepaixu.setCompoundDrawables(null, null, xialaDrawable, null);
		}
		if(v.getId()==R.id.findservice_tv_jiagequjian){
			jiagequjian.setCompoundDrawables(null, null, shanglaDrawable, null);
			showJiaGeQuJian();
		}else{
			jiagequjian.setCompoundDrawables(null, null, xialaDrawable, null);
		}

		switch (v.getId()) {
			case R.id.findservice_backtop:
				listView.getRefreshableView().setSelection(0);
				break;
			case R.id.title_textview_fanction://搜索
				// The search is two-step: the first tap shows the input panel and turns the icon
				// into a "确定" text button, and the second tap runs getSeachResult and restores the
				// icon.
				if(isRunning){
					layout.setVisibility(View.VISIBLE);
					titleFunctionTextView.setText("确定");
					titleFunctionTextView.setBackgroundColor(getResources().getColor(R.color.bg_color_title));
					isRunning = false;
				}else{
					titleFunctionTextView.setText("");
					titleFunctionTextView.setBackgroundResource(R.drawable.sousuo);
					getSeachResult();
					isRunning = true;
					layout.setVisibility(View.GONE);
				}
				break;
			case R.id.title_textview_goback://跳转到地图页面
				Intent mapIntent = new Intent(context,MapActivity.class);
				Bundle bundle=new Bundle();
				// The cast holds because entityList is created as an ArrayList. MapActivity
				// receives the currently loaded rows under the key "entity".
				bundle.putParcelableArrayList("entity", (ArrayList<? extends Parcelable>) entityList);
				mapIntent.putExtras(bundle);
				startActivity(mapIntent);

				break;

			default:
				break;
		}
	}
	/**
	 * 得到搜索结果
	 */
	private void getSeachResult() {
		// The query is copied into the fields before the inputs are cleared, so later pages and
		// later filter changes still send the same classname and address.
		classname = seachFuWuMingCheng.getText().toString();
		address = seachFuWuDiZhi.getText().toString();
		if(classname!=null&&(!"".equals(classname))){
			if(address!=null&&(!"".equals(address))){
			}
		}
		seachFuWuMingCheng.setText("");
		seachFuWuDiZhi.setText("");
		// Clearing the shared category ids makes the search cover every category, and addData then
		// sends "yi" as empty and "er" as empty.
		Constants.yijiId = "";
		Constants.erjiId = 0;
		//隐藏键盘
		ViewSetUtils.hideKey(context);
		page=1;
		addData();
	}
	/**
	 * 显示价格区间
	 */
	private void showJiaGeQuJian() {
		// The popup is anchored below the category label, like the other two filter popups.
		View contentView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popupwindow_jiagequjian, null);
		TextView zuidijia = (TextView) contentView.findViewById(R.id.pop_zuidijia);
		TextView zhongjianjia = (TextView) contentView.findViewById(R.id.pop_zhongjianjia);
		TextView zuigaojia = (TextView) contentView.findViewById(R.id.pop_zuigaojia);
		//创建pop窗口
		final PopupWindow pop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置点其他地方能够消失
		pop.setFocusable(true);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.showAsDropDown(fenlei);
		zuidijia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jiagequjian.setText("0-500");
				// The three options send non-overlapping ranges: 1 to 500, 501 to 1000, and 1001
				// to 10000000. Each one reloads from page 1 and closes the popup.
				price1 = 1;
				price2 = 500;
				page=1;
				addData();
				pop.dismiss();
			}
		});
		zhongjianjia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jiagequjian.setText("501-1000");
				price1 = 501;
				price2 = 1000;
				page=1;
				addData();
				pop.dismiss();
			}
		});
		zuigaojia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jiagequjian.setText("1000以上");
				price1 = 1001;
				price2 = 10000000;
				page=1;
				addData();
				pop.dismiss();
			}
		});
	}

	/**
	 * 显示价格排序的pop
	 */
	private void showJiaGePaiXu() {
		View contentView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popupwindow_jiagepaixu, null);
		TextView priceDesc = (TextView) contentView.findViewById(R.id.jiagepaixu_tv_gaodi);
		TextView priceAsc = (TextView) contentView.findViewById(R.id.jiagepaixu_tv_digao);
		TextView dan = (TextView) contentView.findViewById(R.id.jiagepaixu_tv_danlv);

		//创建pop窗口
		final PopupWindow pop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置点其他地方能够消失
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.showAsDropDown(fenlei);

		priceAsc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jiagepaixu.setText("价格升序");
				// The sort code matches the sum field: "0" for ascending, "1" for descending, "2"
				// for the 接单率 option.
				sum ="0";
				page=1;
				addData();
				pop.dismiss();
			}
		});
		priceDesc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jiagepaixu.setText("价格降序");
				sum ="1";
				page=1;
				addData();
				pop.dismiss();

			}
		});
		dan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jiagepaixu.setText("接单率");
				sum ="2";
				page=1;
				addData();
				pop.dismiss();
			}
		});
	}
	/**
	 * 显示分类的popupwindow
	 */
	private void showFenLei() {
		View contentView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popupwindow_feilei, null);
		//创建pop窗口
		final PopupWindow pop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewSetUtils.getScrenWhitch(getActivity())/2+40);

		ListView listView1 = (ListView) contentView.findViewById(R.id.pop_list_yiji);
		ListView listView2 = (ListView) contentView.findViewById(R.id.pop_list_erji);
		ImageView hidePop = (ImageView) contentView.findViewById(R.id.pop_hide_view);
		// 设置点其他地方能够消失
		pop.setFocusable(true);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.showAsDropDown(fenlei);
		// Both adapters are rebuilt each time the popup opens but stay bound to the same yijiList
		// and erjiList. erJiAdapter is assigned below before any tap can reach the listener that
		// uses it.
		yijiadapter=new ClassifyAdapter(context, yijiList,0);
		listView1.setAdapter(yijiadapter);
		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {
				if(yijiList.get(arg2)!=null){
					// Ids are compared as strings, so tapping the first-level category that is
					// already selected does nothing. Otherwise the id is stored in Constants and
					// parsed back to an int to highlight the row.
					if(!(Constants.yijiId.equals(yijiList.get(arg2).getId()+""))){
						Constants.yijiId=yijiList.get(arg2).getId()+"";
						int yijiid=Integer.parseInt(Constants.yijiId);
						yijiadapter.setBG(yijiid);
						// A first-level category with no children becomes the final choice and
						// triggers a page-1 reload. The empty child list is still copied into
						// erjiList below, which clears the second column.
						if(yijiList.get(arg2).getChild().size()==0){
							ToastUtil.showToast(context, "无二级分类");
							String classname = yijiList.get(arg2).getClassname();
							Constants.className = classname;
							fenlei.setText(classname);
							page=1;
							addData();
							pop.dismiss();
						}
						List<FenLeiEntity> list = yijiList.get(arg2).getChild();
						erjiList.clear();
						erjiList.addAll(list);
						erJiAdapter.notifyDataSetChanged();
					}
				}
			}
		});
		erJiAdapter = new ClassTwoAdapter(context, erjiList,0);
		listView2.setAdapter(erJiAdapter);
		listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {
				// A second-level tap sets erjiId and the label and reloads. It keeps whatever
				// first-level yijiId is already stored in Constants.
				Constants.erjiId=erjiList.get(arg2).getId();
				erJiAdapter.setBG(Constants.erjiId);
				String  classname = erjiList.get(arg2).getClassname();
				Constants.className = classname;
				fenlei.setText(classname);
				page=1;
				addData();
				pop.dismiss();
			}
		});
		hidePop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		// Category data is fetched again every time the popup opens, and myCallBack fills yijiList
		// when it arrives.
		getNetData();
	}
	/**
	 * 分类数据请求的回调
	 */
	private NetDataCallBack myCallBack = new NetDataCallBack() {
		@Override
		public void onNetSuccess(String t, CookieStore cookieStore) {
			Gson g = new Gson();
			FenLeiBean bean = g.fromJson(t, FenLeiBean.class);
			FenLeiEntity entity = bean.data;
			// The children of the returned root entity are the first-level categories. Each of
			// them carries its own second-level list through getChild.
			List<FenLeiEntity> list = entity.getChild();
			yijiList.clear();
			yijiList.addAll(list);
			yijiadapter.notifyDataSetChanged();
			if(yijiList.size()==0){
				ToastUtil.showToast(context,"该分类无服务");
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
	/**
	 * Only the city id is sent here, so the category tree depends on Constants.cityId alone.
	 */
	private void getNetData() {
		List<NameValuePair> pairs=new ArrayList<NameValuePair>();
		String url = "http://www.service-api.example/index.php/App/index/feileiquan";
		pairs.add(new BasicNameValuePair("shi", Constants.cityId+""));
		NetDataUtils.getNetDataForGet(context, url, pairs, myCallBack);
	}
	/**
	 * Reloads the first page with the current filters and shared class ids.
	 */
	public void setTypeId() {
		// Callers outside this fragment can use this to reload the first page after changing the
		// shared category ids in Constants.
		page=1;
		addData();
	}

}
