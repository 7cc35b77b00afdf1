/*
 * Builds the home screen, which has an auto-scrolling banner, a grid of fifteen service icons and
 * a city picker in the title bar, all fed by GET requests through NetDataUtils. initView fetches
 * banner images and the category tree. A city chosen in the popup is stored in Constants.cityId
 * and the categories are fetched again for it. An icon tap looks up its category id by display
 * name in the last category reply, writes the selection into the static Constants fields and hands
 * the id to IndexActivity.goServer. The banner callback fills imageIdList, and the pager and dot
 * indicator both read that list.
 */
package com.lorraria.byh.fragment;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.lorraria.byh.IndexActivity;
import com.lorraria.byh.R;
import com.lorraria.byh.adapter.CityAdapter;
import com.lorraria.byh.adapter.ImagePagerAdapter;
import com.lorraria.byh.base.BaseFragment;
import com.lorraria.byh.bean.CityBean;
import com.lorraria.byh.bean.FenLeiBean;
import com.lorraria.byh.bean.LunboImageBaseBean;
import com.lorraria.byh.entity.CityListEntity;
import com.lorraria.byh.entity.FenLeiEntity;
import com.lorraria.byh.entity.ImageEntity;
import com.lorraria.byh.utils.Constants;
import com.lorraria.byh.utils.NetDataCallBack;
import com.lorraria.byh.utils.NetDataUtils;
import com.lorraria.byh.utils.ToastUtil;
import com.lorraria.byh.utils.ViewSetUtils;
import com.lorraria.byh.views.AutoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.message.BasicNameValuePair;

/**
 * Handles clicks for every service icon itself. The city label in the title bar has its own
 * anonymous listener.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * This pager is started and stopped in onResume and onPause as well as in setLunBoImage.
	 */
	private AutoScrollViewPager viewPager;
	private ImageView paotuibangbang, zhuanxiangdingzhi, sirenjiaolian,
			sirendingzhi, sirenxiangdao, jiatingzhuli, qichefuwu, gexingfuwu,
			daichefuwu, moteyingbin, sirenzhuli, jiadianyanghu, wangluofuwu,
			daibandaigou, huahuihuli;
	private CityAdapter adapter;
	private ListView listView;
	/**
	 * Banner data read by the pager adapter, the page listener and the dot indicator. Its size
	 * decides how many dots are drawn.
	 */
	private List<ImageEntity> imageIdList = new ArrayList<ImageEntity>();
	/**
	 * Dot views collected by setGalleryIndex on each rebuild.
	 */
	public List<ImageView> imgYuandian = new ArrayList<ImageView>();
	/**
	 * Row that holds the banner's dot indicator.
	 */
	public LinearLayout layout;
	// 获取城市
	private List<CityListEntity> list = new ArrayList<CityListEntity>();

	// 分类
	private FenLeiEntity entity = new FenLeiEntity();

	@Override
	protected int setLayoutID() {
		// Sets context here, because the network calls, inflating, toasts and the cast to
		// IndexActivity all read it.
		context = getActivity();
		return R.layout.fragment_home;
	}

	@Override
	protected void initView(View view) {
		paotuibangbang = (ImageView) view
				.findViewById(R.id.home_image_paotuibangbang);
		zhuanxiangdingzhi = (ImageView) view
				.findViewById(R.id.home_image_zhuanxiangdingzhi);
		sirenjiaolian = (ImageView) view
				.findViewById(R.id.home_image_sirenjiaolian);
		sirendingzhi = (ImageView) view
				.findViewById(R.id.home_image_sirendingzhi);
		sirenxiangdao = (ImageView) view
				.findViewById(R.id.home_image_sirenxiangdao);
		jiatingzhuli = (ImageView) view
				.findViewById(R.id.home_image_jiatingzhuli);
		qichefuwu = (ImageView) view.findViewById(R.id.home_image_qichefuwu);
		gexingfuwu = (ImageView) view.findViewById(R.id.home_image_gexingfuwu);
		daichefuwu = (ImageView) view.findViewById(R.id.home_image_daichefuwu);
		moteyingbin = (ImageView) view.findViewById(R.id.home_image_moteyingbin);
		sirenzhuli = (ImageView) view.findViewById(R.id.home_image_sirenzhuli);
		jiadianyanghu = (ImageView) view
				.findViewById(R.id.home_image_jiadianyanghu);
		wangluofuwu = (ImageView) view.findViewById(R.id.home_image_wangluofuwu);
		daibandaigou = (ImageView) view.findViewById(R.id.home_image_daibandaigou);
		huahuihuli = (ImageView) view.findViewById(R.id.home_image_huahuihuli);

		// 设置监听
		paotuibangbang.setOnClickListener(this);
		zhuanxiangdingzhi.setOnClickListener(this);
		sirenjiaolian.setOnClickListener(this);
		sirendingzhi.setOnClickListener(this);
		sirenxiangdao.setOnClickListener(this);
		jiatingzhuli.setOnClickListener(this);
		qichefuwu.setOnClickListener(this);
		gexingfuwu.setOnClickListener(this);
		daichefuwu.setOnClickListener(this);
		moteyingbin.setOnClickListener(this);
		sirenzhuli.setOnClickListener(this);
		jiadianyanghu.setOnClickListener(this);
		wangluofuwu.setOnClickListener(this);
		daibandaigou.setOnClickListener(this);
		huahuihuli.setOnClickListener(this);

		viewPager = (AutoScrollViewPager) view.findViewById(R.id.viewpager_image);
		layout = (LinearLayout) view.findViewById(R.id.img_yuan_dian);

		// The arguments 2 and 1 are passed to ViewSetUtils to size the banner pager against the
		// screen.
		ViewSetUtils.setViewHeigh(context, viewPager, 2, 1);
		// Both requests start together and finish in either order. Until the category reply
		// arrives, icon taps fall back to the previous Constants.yijiId.
		getImage();
		getFenLei();
	}

	@Override
	protected void setTitleBar() {
		titleBackImageView.setVisibility(View.GONE);
		titleTextView.setText("私人订制服务");
		// The city label starts as this fixed text until a city is picked.
		titleBackTextView.setText("北京");

		Drawable rightDrawable = getResources().getDrawable(R.drawable.down_btn_white);
		// The arrow's bounds run from (3,3) to its minimum width and height. Without bounds,
		// setCompoundDrawables would draw nothing.
		rightDrawable.setBounds(3, 3, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
		titleBackTextView.setCompoundDrawables(null, null, rightDrawable, null);

		titleBackTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap inflates a new popup and list and requests the city list again. The
				// list shows the previous contents until the reply arrives.
				LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
				View contentView = mLayoutInflater.inflate(
						R.layout.popupwindow_citys, null);
				listView = (ListView) contentView.findViewById(R.id.listview);
				adapter = new CityAdapter(context, list);
				listView.setAdapter(adapter);
				// Inside this anonymous class, myCallBack resolves to its own field below, not to
				// the outer category callback. The city reply therefore goes to the city handler.
				getNetData();

				final PopupWindow pop = new PopupWindow(contentView,
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				pop.setFocusable(true);
				// A background drawable, together with setOutsideTouchable, lets a tap outside the
				// popup close it.
				pop.setBackgroundDrawable(new BitmapDrawable());
				pop.setOutsideTouchable(true);
				pop.showAsDropDown(titleBackTextView);

				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
											int position, long arg3) {
						// The position indexes the same list object given to CityAdapter, so the
						// tapped row maps to the city shown.
						titleBackTextView.setText(list.get(position).getClassname());
						// 将城市ID赋值给全局变量
						Constants.cityId = list.get(position).getId();
						pop.dismiss();
						// 获取分类
						getFenLei();
					}
				});
			}

			/**
			 * 获取网络数据
			 */
			private void getNetData() {
				// The city list request sends no parameters.
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				String url = "http://www.service-app.example/index.php/App/index/shi";
				NetDataUtils.getNetDataForGet(context, url, pairs, myCallBack);
			}

			private NetDataCallBack myCallBack = new NetDataCallBack() {

				@Override
				public void onNetSuccess(String result, CookieStore cookieStore) {
					Gson g = new Gson();
					CityBean bean = g.fromJson(result, CityBean.class);
					List<CityListEntity> citys  = bean.data;
					// The list is refilled in place, which keeps the one object that the adapter
					// and onItemClick use.
					list.clear();
					list.addAll(citys);
					adapter.notifyDataSetChanged();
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
		});
	}

	// 获取网络分类
	private void getFenLei() {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		String url = "http://www.service-app.example/index.php/App/index/feileiquan";
		// Concatenation turns the city id into the request's string value.
		pairs.add(new BasicNameValuePair("shi", Constants.cityId + ""));
		NetDataUtils.getNetDataForGet(context, url, pairs, myCallBack);
	}

	private NetDataCallBack myCallBack = new NetDataCallBack() {

		@Override
		public void onNetSuccess(String result, CookieStore cookieStore) {
			Gson g = new Gson();
			FenLeiBean bean = g.fromJson(result, FenLeiBean.class);
			// This replaces the empty FenLeiEntity set at field initialisation. getIdByName scans
			// its children.
			entity = bean.data;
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
	public void onClick(View v) {
		// Each case resolves the top-level id by the icon's Chinese label, resets the second-level
		// id to 0 and stores the label as the class name.
		switch (v.getId()) {
		case R.id.home_image_paotuibangbang:
			// For example, if the category reply has a child named "跑腿帮帮" with id 12, yijiId
			// becomes "12".
			Constants.yijiId = getIdByName("跑腿帮帮");
			Constants.erjiId = 0;
			Constants.className = "跑腿帮帮";
			break;
		case R.id.home_image_zhuanxiangdingzhi:
			Constants.yijiId = getIdByName("专享订制");
			Constants.erjiId = 0;
			Constants.className = "专享订制";
			break;
		case R.id.home_image_sirenjiaolian:
			Constants.yijiId = getIdByName("私人教练");
			Constants.erjiId = 0;
			Constants.className = "私人教练";
			break;
		case R.id.home_image_sirendingzhi:
			Constants.yijiId = getIdByName("私人订制");
			Constants.erjiId = 0;
			Constants.className = "私人订制";
			break;
		case R.id.home_image_sirenxiangdao:
			Constants.yijiId = getIdByName("私人向导");
			Constants.erjiId = 0;
			Constants.className = "私人向导";
			break;
		case R.id.home_image_jiatingzhuli:
			Constants.yijiId = getIdByName("家庭助理");
			Constants.erjiId = 0;
			Constants.className = "家庭助理";
			break;
		case R.id.home_image_qichefuwu:
			Constants.yijiId = getIdByName("汽车服务");
			Constants.erjiId = 0;
			Constants.className = "汽车服务";
			break;
		case R.id.home_image_gexingfuwu:
			Constants.yijiId = getIdByName("个性服务");
			Constants.erjiId = 0;
			Constants.className = "个性服务";
			break;
		case R.id.home_image_daichefuwu:
			Constants.yijiId = getIdByName("带车服务");
			Constants.erjiId = 0;
			Constants.className = "带车服务";
			break;
		case R.id.home_image_moteyingbin:
			Constants.yijiId = getIdByName("模特迎宾");
			Constants.erjiId = 0;
			Constants.className = "模特迎宾";
			break;
		case R.id.home_image_sirenzhuli:
			Constants.yijiId = getIdByName("私人助理");
			Constants.erjiId = 0;
			Constants.className = "私人助理";
			break;
		case R.id.home_image_jiadianyanghu:
			Constants.yijiId = getIdByName("家具/家电养护");
			Constants.erjiId = 0;
			Constants.className = "家具/家电养护";
			break;
		case R.id.home_image_wangluofuwu:
			Constants.yijiId = getIdByName("文化/网络服务");
			Constants.erjiId = 0;
			Constants.className = "文化/网络服务";
			break;
		case R.id.home_image_daibandaigou:
			Constants.yijiId = getIdByName("代办代购");
			Constants.erjiId = 0;
			Constants.className = "代办代购";
			break;
		case R.id.home_image_huahuihuli:
			Constants.yijiId = getIdByName("宠物／花卉护理");
			Constants.erjiId = 0;
			Constants.className = "宠物／花卉护理";
			break;
		default:
			break;
		}
		((IndexActivity) context).goServer(Constants.yijiId);
	}

	/**
	 * Does a linear scan over the category's children and returns the first exact name match. If
	 * nothing matches, or no reply has come yet, it returns the current Constants.yijiId as a
	 * string, which keeps the previous selection.
	 */
	private String getIdByName(String name) {
		// 根据点击的不同内容练级动态返回id
		List<FenLeiEntity> fleEntities = new ArrayList<FenLeiEntity>();
		if (entity.getChild() == null || "".equals(entity.getChild())) {
			return Constants.yijiId + "";
		}
		// The children are copied into a local list before the scan.
		fleEntities.addAll(entity.getChild());
		for (int i = 0; i < fleEntities.size(); i++) {
			String className = fleEntities.get(i).getClassname();
			// Children with a null or empty class name are skipped, so they never match.
			if (className != null && !"".equals(className)) {
				if (name.equals(className)) {
					return fleEntities.get(i).getId() + "";
				}
			}
		}
		return Constants.yijiId + "";
	}

	/**
	 * 从网络获取轮播图片
	 */
	private void getImage() {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		String url = "http://www.service-app.example/index.php/App/index/banner";
		// The banner request sends no parameters and uses its own callback, mcallBack.
		NetDataUtils.getNetDataForGet(context, url, pairs, mcallBack);
	}

	private NetDataCallBack mcallBack = new NetDataCallBack() {

		@Override
		public void onNetSuccess(String result, CookieStore cookieStore) {
			Gson g = new Gson();
			LunboImageBaseBean bean = g.fromJson(result, LunboImageBaseBean.class);
			List<ImageEntity> list = bean.data;
			// Images are appended to imageIdList, not swapped for a new list, and the pager is
			// then rebuilt from the result.
			imageIdList.addAll(list);
			setLunBoImage();
		}

		// Failures and errors do nothing here, so the banner stays empty without a message.
		@Override
		public void onNetFailure() {
		}

		@Override
		public void onNetError(String errMsg) {
		}

	};

	/**
	 * 设置轮播效果
	 */
	private void setLunBoImage() {
		// The infinite-loop adapter exposes many page positions. Positions are mapped back to
		// images with the modulo used below and in MyOnPageChangeListener.
		viewPager.setAdapter(new ImagePagerAdapter(context, imageIdList)
				.setInfiniteLoop(true));
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// Advances one page every 5000 ms.
		viewPager.setInterval(5000);
		viewPager.startAutoScroll();
		// Starting near item 100 leaves room to swipe backwards in the infinite loop, and
		// subtracting the remainder lands on a page whose index mod size is 0. With 3 images: 100
		// - 100 % 3 = 99, and 99 % 3 = 0. An empty imageIdList gives no pages, so none is set.
		if (!imageIdList.isEmpty()) {
			viewPager.setCurrentItem(100 - 100 % imageIdList.size());
		}

		// The starting page's index mod size is 0, so the first dot is marked.
		setGalleryIndex(layout, 0);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Auto-scroll runs only while the fragment is resumed.
		viewPager.stopAutoScroll();
	}

	@Override
	public void onResume() {
		super.onResume();
		viewPager.startAutoScroll();
	}

	// 改变指示器状态

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Maps the looped page position to an image index. With 3 images, position 100 gives dot
		 * 1.
		 */
		public void onPageSelected(int position) {
			setGalleryIndex(layout, position % imageIdList.size());
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	}

	/**
	 * 改变图片的状态
	 */
	private List<ImageView> setGalleryIndex(LinearLayout viewgroup,
			int selectedIndex) {
		// Redraws the whole indicator on every call. It makes one dot per image, with the selected
		// index using lunboicon and the rest yuandian.
		int count = 0;
		if (imageIdList == null) {
			count = 0;
		} else {
			count = imageIdList.size();
		}
		// With no images the row is left untouched and null is returned. Otherwise the old dots
		// are removed first, so the row never shows duplicates.
		if (count != 0) {

			viewgroup.removeAllViews();
			for (int i = 0; i < count; i++) {
				ImageView newimage = new ImageView(context);
				ViewGroup.LayoutParams laparams = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				newimage.setLayoutParams(laparams);
				// Gives each dot 5 pixels of space on its left and right.
				newimage.setPadding(5, 0, 5, 0);
				if (i == selectedIndex) {
					newimage.setImageResource(R.drawable.lunboicon);
				} else {
					newimage.setImageResource(R.drawable.yuandian);
				}
				imgYuandian.add(newimage);
				viewgroup.addView(newimage);
			}
			return imgYuandian;
		}
		return null;
	}

}
