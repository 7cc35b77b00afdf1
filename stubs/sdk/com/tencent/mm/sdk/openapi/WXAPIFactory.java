// Stand-in for the WeChat SDK (billing and sharing). sendReq of a PayReq starts the app's
// .wxapi.WXPayEntryActivity with extras that handleIntent turns into a PayResp; its errCode is -2
// (user cancelled) unless a test called setNextPayResult. sendReq of a SendMessageToWX.Req is
// kept for getLastRequest(). isWXAppInstalled tells whether package com.tencent.mm is installed.
// registerApp keeps the app id for getAppId().
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
	private static int nextPayResult = -2;
	private static SendMessageToWX.Req lastRequest;
	private static String appId;

	/** errCode of the next payment's answer (0 = paid); used once, then back to -2. */
	public static void setNextPayResult(int errCode) {
		nextPayResult = errCode;
	}

	public static SendMessageToWX.Req getLastRequest() {
		return lastRequest;
	}

	public static String getAppId() {
		return appId;
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	/**
	 * checkSignature is ignored in this stub; the WeChat SDK then checks WeChat's signing
	 * certificate.
	 */
	public static IWXAPI createWXAPI(final Context context, String id, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				appId = id;
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				// Only payment answers are read in this stub; the WeChat SDK also hands share
				// answers to onResp.
				if (intent.getIntExtra("_wxapi_command_type", 0) != ConstantsAPI.COMMAND_PAY_BY_WX) {
					return false;
				}
				PayResp resp = new PayResp();
				resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", -1);
				handler.onResp(resp);
				return true;
			}

			@Override
			public boolean isWXAppInstalled() {
				try {
					context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (req instanceof PayReq) {
					Intent intent = new Intent().setClassName(context,
							context.getPackageName() + ".wxapi.WXPayEntryActivity")
							.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
							.putExtra("_wxapi_command_type", ConstantsAPI.COMMAND_PAY_BY_WX)
							.putExtra("_wxapi_baseresp_errcode", nextPayResult);
					nextPayResult = -2;
					context.startActivity(intent);
					return true;
				}
				if (req instanceof SendMessageToWX.Req) {
					lastRequest = (SendMessageToWX.Req) req;
					return true;
				}
				return false;
			}
		};
	}
}
