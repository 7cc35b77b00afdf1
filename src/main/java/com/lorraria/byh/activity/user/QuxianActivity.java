/*
 * Withdraws money from the wallet to the user's bank card. On creation it posts the uid to the
 * same balance endpoint as QianbaoActivity. myCallBack stores the card number in yhkh, shows it
 * masked, and shows the withdrawable amount in kequtv. The transfer button checks the typed amount
 * against that displayed amount and fixed limits, then sendDate posts the amount, uid and card to
 * the withdrawal endpoint. On success, callBack returns to the wallet screen.
 */
package com.lorraria.byh.activity.user;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorraria.byh.MyAPPlication;
import com.lorraria.byh.R;
import com.lorraria.byh.base.BaseActivity;
import com.lorraria.byh.bean.BankCard;
import com.lorraria.byh.entity.BankCardInfo;
import com.lorraria.byh.utils.EditTextUtil;
import com.lorraria.byh.utils.NetDataCallBack;
import com.lorraria.byh.utils.NetDataUtils;
import com.lorraria.byh.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.message.BasicNameValuePair;

/**
 * 取现
 */
public class QuxianActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout quxianlayout, yinhangkalayout, zhuanchujinelayout;
	private TextView kequtv;
	private TextView yinhangkakahaotv;
	private EditText zhuanchujineedit;
	private Button zhuanchubt;
	/**
	 * Holds the full card number from the balance response. It stays null until a response with
	 * yhk arrives, and it is sent as-is in the withdrawal request.
	 */
	private String yhkh=null;

	@Override
	protected int setContent() {
		return R.layout.activity_quxian;
	}

	@Override
	protected void initViews() {
		quxianlayout = (LinearLayout)findViewById(R.id.kequxianjinlayout);
		yinhangkalayout = (LinearLayout) findViewById(R.id.xuanzeyinhangkalayout);
		zhuanchujinelayout = (LinearLayout) findViewById(R.id.zhuanchujinelayout);
		kequtv = (TextView) findViewById(R.id.quxianjine);
		yinhangkakahaotv = (TextView) findViewById(R.id.quxian_yinhangkahao);
		zhuanchujineedit = (EditText) findViewById(R.id.zhuanchujine);
		zhuanchubt = (Button) findViewById(R.id.quxian_zhuanchuBt);
		//设置只能输入两位小数
		EditTextUtil.setPricePoint(zhuanchujineedit);
		getNetData();
		yinhangkalayout.setOnClickListener(this);
		zhuanchubt.setOnClickListener(this);
	}

	/**
	 * 获取网络数据
	 */
	private void getNetData() {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        String url= "http://www.service-host.example/index.php/App/index/zhye";
        pairs.add(new BasicNameValuePair("uid", MyAPPlication.user.getUid()+""));
        NetDataUtils.getNetDataForPost(context,url,pairs,myCallBack);

	}
	
	NetDataCallBack myCallBack = new NetDataCallBack() {
		
		@Override
		public void onNetSuccess(String result, CookieStore cookieStore) {
			Gson g = new Gson();
			BankCard bankcard = g.fromJson(result, BankCard.class);
			BankCardInfo bankcardinfo = bankcard.data;
			Log.i("yhk", bankcardinfo.getYhk()+"");
			if(bankcardinfo.getYhk()==null)
			{
				yinhangkakahaotv.setText("");
			}else {
				// A number shorter than 4 characters is shown unmasked. A longer one keeps its
				// first four and last three characters, so "6222021234567890" shows as
				// "6222****890".
				yhkh=bankcardinfo.getYhk();
				if(yhkh.length()<4)
				{
					yinhangkakahaotv.setText(yhkh);
				}
				else
				{
				yinhangkakahaotv.setText(bankcardinfo.getYhk().substring(0, 4)+"****"+bankcardinfo.getYhk().substring(bankcardinfo.getYhk().length()-3, bankcardinfo.getYhk().length()));
			    }
			}
            // onClick parses this text back as the available balance, so it must stay a plain
            // number. A null kte becomes "0", which makes any positive amount fail the first
            // check.
            if(bankcardinfo.getKte()==null)
            {
            	kequtv.setText("0");
            }
            else {
            	kequtv.setText(bankcardinfo.getKte()+"");
				
			}
		}
		
		@Override
		public void onNetFailure() {
			Log.i("yue", "失败");
			ToastUtil.showToast(context, "网络连接失败，请设置网络连接");
		}
		
		@Override
		public void onNetError(String errMsg) {
			Log.i("yue", "网络错误");
			ToastUtil.showToast(context, errMsg);
		}
	};

	@Override
	protected void setTitleBar() {
		titleTextView.setText("取现");
		titleBackImageView.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.xuanzeyinhangkalayout:
			startActivity(new Intent(context, YinhangkaActivity.class));
			break;
		case R.id.quxian_zhuanchuBt:
			if(zhuanchujineedit.getText().toString()
					!= null&&!zhuanchujineedit.getText().toString().trim().equals(""))
			{
			     // The checks run in this order: above the balance, exactly zero, then above 5000
			     // per transfer. With a balance of 8000, an amount of 6000 is rejected by the 5000
			     // limit. With a balance of 3000, the same 6000 is reported as insufficient funds
			     // first.
			     double jine=Double.parseDouble(zhuanchujineedit.getText().toString());
			     double yue=Double.parseDouble(kequtv.getText().toString());
			     if(jine>yue)
			     {
			    	ToastUtil.showToast(context, "可取现金额不足");
			     }
			     else if(jine==0)
			     {
			    	 ToastUtil.showToast(context, "转出金额不能为0元");
			     }
			     else if(jine>5000)
			     {
			    	 ToastUtil.showToast(context, "每笔金额不能大于5000元");
			     }
			     else
			     {
			    	 sendDate();
			     }
			}
			else
			{
				
				ToastUtil.showToast(context, "可取现金额不能为空");
			}
			break;
		case R.id.title_imageview_goback:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 发送信息
	 */
	private void sendDate() {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		String url = "https://www.service-host.example/index.php/App/index/qx";
		pairs.add(new BasicNameValuePair("qxje", zhuanchujineedit.getText().toString()));
		pairs.add(new BasicNameValuePair("uid",MyAPPlication.user.getUid()+""));
		pairs.add(new BasicNameValuePair("yhk",yhkh));
		NetDataUtils.getNetDataForPost(context,url,pairs,callBack);

	}

	NetDataCallBack callBack = new NetDataCallBack() {

		@Override
		public void onNetSuccess(String result, CookieStore cookieStore) {
			         ToastUtil.showToast(context, "转出成功");
                     Intent fhIntent = new Intent(context,QianbaoActivity.class);
                     // FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing wallet
                     // screen. With the default launch mode the wallet itself is recreated, so its
                     // initViews fetches the new balance.
                     fhIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                     startActivity(fhIntent);
                     // finish closes this screen even when there was no wallet instance on the
                     // stack to clear.
                     finish();
		}

		@Override
		public void onNetFailure() {
			// On failure or error this screen stays open with the typed amount still in place, so
			// the user can retry.
			ToastUtil.showToast(context, "转出失败");
		}

		@Override
		public void onNetError(String errMsg) {
			ToastUtil.showToast(context, errMsg);
		}
	};

}
