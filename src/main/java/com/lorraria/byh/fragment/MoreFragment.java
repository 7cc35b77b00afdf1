/*
 * Builds the "more" screen, where each row is bound in initView and every click goes through
 * onClick. Most rows open a fixed activity, but feedback needs a non-zero user id and sends other
 * users to login instead. The help row fetches a phone number from the server, keeps it in phone
 * and offers to dial it. The version row sends the installed version name to the server and, on
 * success, shows the new-version marker and an update dialog. Logout runs in order: the push alias
 * is cleared first, then the server sign-out, whose result clears the stored user.
 */
package com.lorraria.byh.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.Gson;
import com.lorraria.byh.IndexActivity;
import com.lorraria.byh.MyAPPlication;
import com.lorraria.byh.R;
import com.lorraria.byh.activity.more.FanKuiActivity;
import com.lorraria.byh.activity.more.GuanYuActivity;
import com.lorraria.byh.activity.more.HuiYuanZhuCeActivity;
import com.lorraria.byh.activity.more.PingTaiGuiZeActivity;
import com.lorraria.byh.activity.more.PingTaiYuanli2Activity;
import com.lorraria.byh.activity.more.YinSiXieYiActivity;
import com.lorraria.byh.activity.more.YongHuXieYiActivity;
import com.lorraria.byh.activity.user.DengluActivity;
import com.lorraria.byh.base.BaseFragment;
import com.lorraria.byh.bean.BaseBean;
import com.lorraria.byh.utils.DialogUtils;
import com.lorraria.byh.utils.NetDataCallBack;
import com.lorraria.byh.utils.NetDataUtils;
import com.lorraria.byh.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.message.BasicNameValuePair;

/**
 * @Description 更多
 */
public class MoreFragment extends BaseFragment implements View.OnClickListener{

	private TextView guanyuwomen;
	private TextView userDeal;
	private TextView memberRegister;
	private TextView pingTaiGuize;
	private TextView yinSiXieYi;
	private TextView pingTaiYuanLi;
	private TextView yijianfuikui;
	private TextView bangzhuzhongxin;
	private LinearLayout banbengengxin;
	private TextView tuichuzhanghao;
	private HomeFragment homeFragment;
	private List<BaseFragment> fragmentList = new ArrayList<BaseFragment>();
	private FragmentManager fm;
	/**
	 * Help phone from the latest server reply; it stays null until the first successful fetch and
	 * is read by the dial buttons of both dialogs.
	 */
	private String phone;
	private TextView newVersion;
	/**
	 * An empty string means the installed version has not been read yet, so the version row reads
	 * it on its first click.
	 */
	private String versionName = "";
	/**
	 * Any success reply to the version check counts as a newer version: the body t is not parsed.
	 */
	private NetDataCallBack myCallBack = new NetDataCallBack() {
		
		@Override
		public void onNetSuccess(String t, CookieStore cookieStore) {
			ToastUtil.showToast(context, "有最新版本。。。。");
			newVersion.setVisibility(View.VISIBLE);
			showMessage();
		}
		
		@Override
		public void onNetFailure() {
			
		}
		
		@Override
		public void onNetError(String errMsg) {
			// Only an error hides the marker; onNetFailure leaves it as it was.
			newVersion.setVisibility(View.GONE);
		}
	};
	private NetDataCallBack callBack = new NetDataCallBack() {
		
		@Override
		public void onNetSuccess(String t, CookieStore cookieStore) {
			// The body must be a BaseBean whose data is a JSON string, because the cast to String
			// fails on any other type.
			Gson g = new Gson();
			BaseBean bean = g.fromJson(t, BaseBean.class);
			phone = (String) bean.data;
			showDialog();
			
		}
		
		@Override
		public void onNetFailure() {
			
		}
		
		@Override
		public void onNetError(String errMsg) {
			ToastUtil.showToast(context, errMsg);
		}
	};
	
	@Override
	protected int setLayoutID() {
		// Runs before the view is built and sets context, which every callback, toast and dialog
		// below relies on.
		context = getActivity();
		return R.layout.fragment_more;
	}

	@Override
	protected void initView(View view) {
		fm = getActivity().getSupportFragmentManager();
		guanyuwomen = (TextView)view.findViewById(R.id.textview_guanyuwomen);
		userDeal = (TextView)view.findViewById(R.id.textview_yonghuxieyi);
		memberRegister = (TextView)view.findViewById(R.id.textview_huiyuanzhuce);
		pingTaiGuize = (TextView)view.findViewById(R.id.textview_pingtaiguize);
		yinSiXieYi = (TextView)view.findViewById(R.id.textview_yinsixieyi);
		pingTaiYuanLi = (TextView)view.findViewById(R.id.textview_pingtaiyuanli);
		yijianfuikui = (TextView)view.findViewById(R.id.yijianfankui_layout);
		bangzhuzhongxin = (TextView)view.findViewById(R.id.bangzhuzhongxin_layout);
		banbengengxin = (LinearLayout)view.findViewById(R.id.banbengengxin_layout);
		tuichuzhanghao = (TextView)view.findViewById(R.id.tuichuzhanghao_layout);
		newVersion = (TextView)view.findViewById(R.id.new_version);
		// Must run after tuichuzhanghao is found, since panduan sets its visibility.
		panduan();
		guanyuwomen.setOnClickListener(this);
		userDeal.setOnClickListener(this);
		memberRegister.setOnClickListener(this);
		pingTaiGuize.setOnClickListener(this);
		yinSiXieYi.setOnClickListener(this);
		pingTaiYuanLi.setOnClickListener(this);
		yijianfuikui.setOnClickListener(this);
		bangzhuzhongxin.setOnClickListener(this);
		banbengengxin.setOnClickListener(this);
		tuichuzhanghao.setOnClickListener(this);
	}
	
	/**
	 * 判断用户是否登录
	 */
	public void panduan() {
		// A uid of 0 means no logged-in user; onClick uses the same test for the feedback row.
		if (MyAPPlication.user.getUid()==0) {
			tuichuzhanghao.setVisibility(View.GONE);
		} else {
			tuichuzhanghao.setVisibility(View.VISIBLE);
			
		}
	}

	@Override
	protected void setTitleBar() {
		titleBackImageView.setVisibility(View.GONE);
		titleTextView.setText("更多");
	}

	

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.textview_guanyuwomen:
			startActivity(new Intent(getActivity(),GuanYuActivity.class));
			break;
		case R.id.textview_yonghuxieyi:
			startActivity(new Intent(getActivity(),YongHuXieYiActivity.class));
			
			break;
		case R.id.textview_huiyuanzhuce:
			startActivity(new Intent(getActivity(),HuiYuanZhuCeActivity.class));
			
			break;
		case R.id.textview_pingtaiguize:
			startActivity(new Intent(getActivity(),PingTaiGuiZeActivity.class));
			
			break;
		case R.id.textview_yinsixieyi:
			startActivity(new Intent(getActivity(),YinSiXieYiActivity.class));

			break;
		case R.id.textview_pingtaiyuanli:
			startActivity(new Intent(getActivity(),PingTaiYuanli2Activity.class));
			
			break;
		case R.id.yijianfankui_layout:
			// A visitor with uid 0 is shown a toast and sent to the login screen instead of the
			// feedback form.
			if (MyAPPlication.user.getUid()==0) {
				ToastUtil.showToast(getActivity(), "您还未登录，请前去登录！");
				startActivity(new Intent(getActivity(),DengluActivity.class));
			} else {
				startActivity(new Intent(getActivity(),FanKuiActivity.class));
			}
			
			break;
		case R.id.bangzhuzhongxin_layout:
			getNetPhone();
			break;
		case R.id.banbengengxin_layout:
			// The version is looked up only while versionName is null or empty, and a failed
			// lookup leaves it empty, so the next click tries again.
			if (versionName==null||versionName.equals("")) {
				getVersionName();
			}
			getNetdata();
			
			break;
		case R.id.tuichuzhanghao_layout:
			// The progress dialog opened here is dismissed by jpushCallback on a non-zero code, or
			// by setAliasCallBack once the sign-out request returns.
			DialogUtils.showProgressDialog(context, "正在退出登陆...");
			logoutJPush();
			break;

		default:
			break;
		
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Checks the login state again whenever the screen returns, such as after the login
		// screen, so the logout row follows the current user.
		panduan();
	}
	
	/**
	 * 获取版本信息
	 */
	private void getNetdata() {

		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		
		String url = "http://www.service-api.example/index.php/App/index/bbh";
		// Sent as the "bbh" query value; it stays empty if the package lookup failed.
		pairs.add(new BasicNameValuePair("bbh", versionName));
		NetDataUtils.getNetDataForGet(context, url, pairs, myCallBack);
	}
	
	/**
	 * 是否要更新版本
	 */
	private void showMessage() {
		// Cancel only dismisses the dialog; confirm uses the same dial path as showDialog.
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle("版本更新")
				.setMessage("是否更新最新版本")
				.setNeutralButton("取消",new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								dialog.dismiss();

							}
						}).setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								// A help phone not loaded yet is loaded first: its dialog dials it.
								if (phone == null) {
									getNetPhone();
									return;
								}
								Intent intent=new Intent(Intent.ACTION_DIAL);
								intent.addCategory(Intent.CATEGORY_DEFAULT);
								intent.setData(Uri.parse("tel:"+phone));
								startActivity(intent);
							}
						}).create();
		dialog.show();
	}
	
	/**
	 * 获取版本信息
	 * @return
	 * 返回当前版本号
	 */
	private String getVersionName(){
		// Reads versionName of the installed package into the field. On NameNotFoundException the
		// field keeps its old value, and onClick ignores the returned copy.
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * 客服电话
	 */
	private void getNetPhone() {

		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		
		String url = "http://www.service-api.example/index.php/App/Phone/index";
		// Sends no parameters; every click of the help row fetches the number again and opens a
		// new dialog.
		NetDataUtils.getNetDataForGet(context, url, pairs, callBack);
	}
	
	/**
	 * 弹出拨打电话的对话框
	 */
	private void showDialog() {
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle("客服电话")
				.setMessage(phone)
				.setNeutralButton("取消",new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								dialog.dismiss();

							}
						}).setPositiveButton("拨号", new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								
								// ACTION_DIAL only opens the dialer with the number filled in, so
								// the user still has to start the call.
								Intent intent=new Intent(Intent.ACTION_DIAL);
								intent.addCategory(Intent.CATEGORY_DEFAULT);
								intent.setData(Uri.parse("tel:"+phone));
								startActivity(intent);
							}
						}).create();
		dialog.show();
	}
	

	/***************************** 退出登录 ********************************************/
	private TagAliasCallback jpushCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int responseCode, String alias, Set<String> tags) {
			Log.i("jpush", "responseCode:" + responseCode + "\n alias:" + alias);
			if (responseCode == 0) {
				logout();
			} else {
				DialogUtils.dismissProgressDialog();
				ToastUtil.showToast(context, "退出账号失败,请稍后重试!");
			}

		}
	};
	/**
	 * Handles the sign-out reply. Success clears the stored user and casts context to
	 * IndexActivity, so the host activity must be an IndexActivity. Failure also clears the stored
	 * user, while an error only shows the message and keeps it.
	 */
	private NetDataCallBack setAliasCallBack = new NetDataCallBack() {
		@Override
		public void onNetSuccess(String t, CookieStore cookieStore) {
			DialogUtils.dismissProgressDialog();
			ToastUtil.showToast(context, "退出账号成功");
			MyAPPlication.clearUserInfo(context);
			((IndexActivity) context).goMyServer();
		}

		@Override
		public void onNetFailure() {
			DialogUtils.dismissProgressDialog();
			ToastUtil.showToast(context, "网络连接失败，请设置网络连接");
			MyAPPlication.clearUserInfo(context);
		}

		@Override
		public void onNetError(String errMsg) {
			DialogUtils.dismissProgressDialog();
			ToastUtil.showToast(context, errMsg);
		}
	};

	private void logout() {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		String url = "http://www.service-api.example/index.php/App/index/signOut";
		// The uid is read here, before any callback clears the user, and is turned into text by
		// string concatenation.
		pairs.add(new BasicNameValuePair("uid", MyAPPlication.user.getUid() + ""));
		NetDataUtils.getNetDataForPost(context, url, pairs, setAliasCallBack,false,"");
	}

	private void logoutJPush() {
		// An empty alias is passed to the JPush setAlias call, and the result arrives
		// asynchronously in jpushCallback.
		JPushInterface.setAlias(context, "", jpushCallback);
	}

}
