/*
 * Robolectric tests of paying for an order and of the buyer's order list. order() builds the data
 * straight through backend posts: a certified, located seller, a 120 元 service, and an order
 * booked by a second user who stays logged in. payScreen goes from SubmitOrderActivity to
 * ZhiFuFangShiActivity; unionPay and weChat run one payment through the stub plugin or the WeChat
 * result screen and return what the app shows. Balances and order states are set and read through
 * BackendServer's static methods, and each step waits for the asynchronous replies it depends on.
 */
package com.lorraria.byh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.lorraria.byh.activity.findservice.SubmitOrderActivity;
import com.lorraria.byh.activity.findservice.ZhiFuFangShiActivity;
import com.lorraria.byh.activity.user.QianbaoActivity;
import com.lorraria.byh.activity.user.TraceActivity;
import com.lorraria.byh.activity.user.YudingActivity;
import com.lorraria.byh.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.uppay.PayActivity;

import java.lang.reflect.Method;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import server.BackendServer;

/** Paying for an order, my orders and tracking the provider. */
public class PayAndOrdersTest extends AppTestBase {

	@Test
	public void payByBalanceOnlyWhenItCovers() throws Exception {
		startApp();
		String id = order();
		int buyer = MyAPPlication.user.getUid();
		ZhiFuFangShiActivity zf = payScreen(id);
		// The extra screen is only created, never started, and the tap on its balance row must go
		// through without throwing.
		Robolectric.buildActivity(ZhiFuFangShiActivity.class, zf.getIntent()).create().get().findViewById(R.id.zhifufangshi_ll_yue).performClick(); // before its order loads
		// The new buyer has a balance of 0, so paying by balance is refused with a toast.
		assertEquals("余额:0元", text(zf, R.id.zhifufangshi_text_yue));
		zf.findViewById(R.id.zhifufangshi_ll_yue).performClick();
		assertEquals("余额不足,请选择其他支付方式!", toast());
		BackendServer.topUp(buyer, 200);
		// After the top-up, a new screen is built so that it loads the balance again and shows
		// 200.
		ZhiFuFangShiActivity again = loaded(Robolectric.buildActivity(ZhiFuFangShiActivity.class, zf.getIntent()).setup().get());
		assertEquals("余额:200元", text(again, R.id.zhifufangshi_text_yue));
		again.findViewById(R.id.zhifufangshi_ll_yue).performClick();
		waitUntil(() -> "支付成功!".equals(toast()));
		next(again, IndexActivity.class);
		assertEquals(1, BackendServer.orderRecord(Integer.parseInt(id)).get("status"));
		QianbaoActivity wallet = Robolectric.buildActivity(QianbaoActivity.class).setup().get();
		// The buyer's wallet then shows 80: the 200 topped up less the 120 order price.
		waitUntil(() -> "80".equals(text(wallet, R.id.qianbao_ketixian)));
	}

	@Test
	public void unionPayAndWeChatShowTheirAnswers() throws Exception {
		// The stored app id is cleared and the WeChat refresh broadcast sent; once the main looper
		// has run, the app's receiver must have registered the id again.
		ReflectionHelpers.setStaticField(WXAPIFactory.class, "appId", null);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("YOUR_WX_APP_ID", WXAPIFactory.getAppId()); // AppRegister
		startApp();
		String id = order();
		ZhiFuFangShiActivity zf = payScreen(id);
		// With no answer set, the UnionPay stub answers as a cancel; the next two runs set fail
		// and then success.
		assertEquals("用户取消了支付", unionPay(zf));
		PayActivity.setNextPayResult("fail");
		assertEquals("支付失败！", unionPay(zf));
		PayActivity.setNextPayResult("success");
		assertEquals("支付成功！", unionPay(zf));
		// Once the looper has run, the success dialog's negative button leads back to
		// IndexActivity.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		next(zf, IndexActivity.class);
		// With no WeChat answer set, the result screen ends on the failure text.
		assertEquals("支付失败,请重新下单!", text(weChat(zf), R.id.wx_callback));
		WXAPIFactory.setNextPayResult(0);
		WXPayEntryActivity wx = weChat(zf);
		assertEquals("支付失败,请重新下单!", text(wx, R.id.wx_callback)); // not yet confirmed
		// Once the backend marks the payment confirmed, tapping the text queries again and it
		// turns to success.
		BackendServer.confirmWxPayment(Integer.parseInt(id));
		wx.findViewById(R.id.wx_callback).performClick();
		waitUntil(() -> "支付成功!".equals(text(wx, R.id.wx_callback)));
		wx.findViewById(R.id.title_textview_fanction).performClick();
		next(wx, IndexActivity.class);
	}

	@Test
	public void myOrdersPayAndTrackTheProvider() throws Exception {
		IndexActivity app = startApp();
		String id = order();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		// The real network info is kept and then cleared, so the order screen opens offline and
		// shows its offline text; it is restored before the retry tap.
		shadowOf(cm).setActiveNetworkInfo(null);
		app.findViewById(R.id.content_my_rb).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		app.findViewById(R.id.my_reserve).performClick();
		YudingActivity yd = next(app, YudingActivity.class);
		WebView web = (WebView) yd.findViewById(R.id.webview_dingdan);
		View offline = yd.findViewById(R.id.textview_dingdan);
		assertEquals(View.VISIBLE, offline.getVisibility());
		shadowOf(cm).setActiveNetworkInfo(net);
		// The WebView's client gets the callbacks of a successful page load, as a real load would
		// give them.
		shadowOf(web).performSuccessfulPageLoadClientCallbacks();
		offline.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, offline.getVisibility());
		String index = shadowOf(web).getLastLoadedUrl();
		assertEquals("http://www.appserver.example/index.php/App/Order/index/uid/" + MyAPPlication.user.getUid(), index);
		// On the list page the title action is invisible but still clickable; a tap there only
		// toasts that the order state could not be got.
		assertEquals(View.INVISIBLE, yd.findViewById(R.id.title_textview_fanction).getVisibility());
		yd.findViewById(R.id.title_textview_fanction).performClick();
		assertEquals("获取订单状态失败,请稍候重试!", toast());
		// The page as the WebView gets it: its pay button calls the bridge, its detail link is followed.
		String page = page(new URL(index).getPath());
		// The first call of the form AndroidJs.name('digits') gives the bridge method's name and
		// the order id it passes.
		Matcher pay = Pattern.compile("AndroidJs\\.(\\w+)\\('(\\d+)'\\)").matcher(page);
		assertTrue(pay.find());
		// The method is looked up by that name with one String parameter and must carry
		// @JavascriptInterface, without which a WebView on API 17 and later does not expose it to
		// the page.
		Method m = shadowOf(web).getJavascriptInterface("AndroidJs").getClass().getMethod(pay.group(1), String.class);
		assertTrue(m.isAnnotationPresent(JavascriptInterface.class));
		m.invoke(yd, pay.group(2));
		// This buyer was never topped up, so the payment screen opened through the bridge shows 0.
		assertEquals("余额:0元", text(loaded(next(yd, ZhiFuFangShiActivity.class)), R.id.zhifufangshi_text_yue));
		Matcher detail = Pattern.compile("href=\"(/index.php/App/Order/detail/[^\"]+)\"").matcher(page);
		assertTrue(detail.find() && page(detail.group(1)).contains("生日策划"));
		WebViewClient client = shadowOf(web).getWebViewClient();
		// The detail link with a seller query gets no assertion; a tel: link must start
		// ACTION_DIAL.
		client.shouldOverrideUrlLoading(web, "http://www.appserver.example/index.php/App/Order/detail?sellerid=3");
		client.shouldOverrideUrlLoading(web, "tel:4000000000");
		assertEquals(Intent.ACTION_DIAL, shadowOf(yd).getNextStartedActivity().getAction());
		assertTrue(client.shouldOverrideUrlLoading(web, "http://www.appserver.example" + detail.group(1))); // loaded once, by the app
		shadowOf(Looper.getMainLooper()).idle();
		// Loading the detail page changes the title, and the title action now opens the provider's
		// track on the map.
		assertEquals("订单详情", text(yd, R.id.title_textview_title));
		yd.findViewById(R.id.title_textview_fanction).performClick();
		TraceActivity trace = next(yd, TraceActivity.class);
		AMap map = ((MapView) trace.findViewById(R.id.map_map_map)).getMap();
		waitUntil(() -> map.getRouteOverlays().size() == 1);
		// The camera centres halfway between the seller's 39.95 and the app's own latitude
		// MyAPPlication.wei; with wei at 39.99 the target would be 39.97.
		assertEquals((39.95 + MyAPPlication.wei) / 2, map.getCameraPosition().target.latitude, 1e-6);
		// Started without extras, TraceActivity finishes at once and toasts that the provider's
		// position could not be got.
		assertTrue(Robolectric.buildActivity(TraceActivity.class).setup().get().isFinishing());
		assertEquals("获取商户坐标失败，请稍候重试!", toast());
	}

	/** A provider's 生日策划 service (type 0, 120 yuan) booked by a new buyer, who stays logged in; the order id. */
	private static String order() throws Exception {
		// The seller is certified and placed at 39.95, 116.40 before the service is posted;
		// TraceActivity later centres on this latitude.
		String seller = signUpAndLogIn("13800000021") + "";
		certify(Integer.parseInt(seller), "1");
		post("index/weizhi", "uid", seller, "jing", "116.40", "wei", "39.95", "address", "北京东城区", "csid", "1");
		post("Service/service", "csid", "1", "classid", "103", "content", "生日派对", "tcontent", "", "uid", seller, "img", "", "sum", "120", "dan", "0", "daner", "1");
		// The buyer signs up last and so stays logged in; the start time is now plus 86400
		// seconds, one day ahead. The data field of the reply is the new order id.
		String buyer = signUpAndLogIn("13800000022") + "", start = System.currentTimeMillis() / 1000 + 86400 + "";
		return new JSONObject(post("index/xiadanshijian", "lid", BackendServer.lastServiceId() + "", "uid", buyer, "starttime", start, "price", "120", "aggregate", "120")).getString("data");
	}

	/** Submits the order with a note on SubmitOrderActivity and opens the payment screen it asks for. */
	private static ZhiFuFangShiActivity payScreen(String id) {
		SubmitOrderActivity submit = Robolectric.buildActivity(SubmitOrderActivity.class, new Intent().putExtra("id", id)).setup().get();
		// The note is typed only after the order number has loaded.
		waitUntil(() -> text(submit, R.id.order_tv_num).length() > 0);
		type(submit, R.id.message, "请准时");
		submit.findViewById(R.id.submit_tv_zhifu).performClick();
		waitUntil(() -> shadowOf(submit).peekNextStartedActivity() != null);
		return loaded(next(submit, ZhiFuFangShiActivity.class));
	}

	/** Pays by UnionPay: the plugin answers as set; returns the message of the result dialog. */
	private static String unionPay(ZhiFuFangShiActivity zf) {
		zf.findViewById(R.id.zhifufangshi_ll_yinhangka).performClick();
		waitUntil(() -> shadowOf(zf).peekNextStartedActivity() != null);
		Intent started = shadowOf(zf).getNextStartedActivity();
		// The stub plugin is only created; the result code and intent it set, chosen by
		// setNextPayResult, are fed into the payment screen's onActivityResult.
		PayActivity plugin = Robolectric.buildActivity(PayActivity.class, started).create().get();
		shadowOf(zf).receiveResult(started, shadowOf(plugin).getResultCode(), shadowOf(plugin).getResultIntent());
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Pays by WeChat: opens the result screen WeChat starts and waits for its answer. */
	private static WXPayEntryActivity weChat(ZhiFuFangShiActivity zf) {
		zf.findViewById(R.id.zhifufangshi_ll_weixin).performClick();
		waitUntil(() -> shadowOf(zf).peekNextStartedActivity() != null);
		WXPayEntryActivity wx = next(zf, WXPayEntryActivity.class);
		// The result screen first shows a text starting with 正在查询; the wait ends once the query
		// has answered.
		waitUntil(() -> !text(wx, R.id.wx_callback).startsWith("正在查询"));
		return wx;
	}
}
