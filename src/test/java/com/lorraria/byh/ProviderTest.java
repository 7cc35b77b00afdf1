/*
 * Robolectric tests of the provider's side: publishing, managing and pausing services, reading
 * reviews and received orders, and setting times not served. Static helpers build on each other:
 * provider() signs up, certifies and sets an address; publish() walks the publish screen through
 * its sub-screens, each of which answers through result(); and buyAndPay() books and pays as a
 * second user. MyAPPlication.user and the data in BackendServer are shared by the steps, so order
 * matters: certification before the address, the address before publishing, and a log-in before
 * each user acts. Lists and pages load asynchronously, which is why steps wait on texts and
 * toasts.
 */
package com.lorraria.byh;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.*;
import android.view.*;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.*;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.king.photo.util.Bimp;
import com.lorraria.byh.activity.findservice.*;
import com.lorraria.byh.activity.user.*;
import com.lorraria.byh.utils.*;

import java.io.*;
import java.net.URL;
import java.time.Duration;
import java.util.*;

import org.junit.Test;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import server.BackendServer;

/** The provider side: my services, publishing, managing, reviews, received orders, time. */
public class ProviderTest extends AppTestBase {

	// ------------------------------------------------------------ setup and screen steps

	/** Reopens the 我的 tab, which reloads the profile, until the profile holds the state. */
	static void refresh(IndexActivity app, String renzheng) {
		// Going to the home tab and back makes the 我的 tab load the profile again; the wait ends
		// once renzheng equals the value given. Tests pass 1 after sign-up, 2 after identity is
		// submitted, and 3 once the user is approved or certified.
		app.findViewById(R.id.content_home_rb).performClick();
		app.findViewById(R.id.content_my_rb).performClick();
		waitUntil(() -> renzheng.equals(MyAPPlication.user.getRenzheng()));
	}

	/** Picks the suggested address 朝阳区望京 on LocationActivity and saves it. */
	static void setAddress(IndexActivity app, LocationActivity loc) {
		offer(loc, "朝阳区", "望京", 39.99, 116.47);
		waitUntil(() -> text(loc, R.id.title_textview_fanction).length() > 0);
		type(loc, R.id.location_edittext_address, "望京");
		ListView tips = (ListView) loc.findViewById(R.id.location_list_adds);
		waitUntil(() -> tips.getAdapter() != null && tips.getAdapter().getCount() > 0);
		// The first suggestion is picked and saved, and the upload of the address is confirmed by
		// its toast.
		tips.performItemClick(null, 0, 0);
		loc.findViewById(R.id.location_textview_sure).performClick();
		waitUntil(() -> "上传地址成功".equals(toast()));
		// refresh gets the current renzheng, so its own wait ends at once; the wait on a non-empty
		// address is what holds until the profile has reloaded.
		refresh(app, MyAPPlication.user.getRenzheng());
		waitUntil(() -> !MyAPPlication.user.getAddress().isEmpty());
	}

	/** Signs up, gets identity certified and sets the address (我的 → 我的位置). */
	static IndexActivity provider(String mobile) {
		IndexActivity app = startApp();
		int uid = signUpAndLogIn(mobile);
		// certify with "1" must bring renzheng to 3, and the address is set only after that.
		certify(uid, "1");
		refresh(app, "3");
		app.findViewById(R.id.my_location).performClick();
		setAddress(app, next(app, LocationActivity.class));
		return app;
	}

	/** Pulls the list down with the finger and lets go, as a user refreshes it. */
	static void pull(View list) {
		// All events share one down time and one event time, at x 50: a press at y 10, moves to
		// 40, 60 and 700, and a release at 700, a downward drag of 690 pixels.
		long t = SystemClock.uptimeMillis();
		for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 40}, {MotionEvent.ACTION_MOVE, 60}, {MotionEvent.ACTION_MOVE, 700}, {MotionEvent.ACTION_UP, 700}})
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
	}

	/** Hands the result the callee set back to the caller that started it for a result. */
	static void result(Activity caller, Activity callee) {
		// The caller's onActivityResult runs with the code and data the callee set, with the
		// callee's own intent standing for the request.
		shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
	}

	/** Waits until the app, on a reply, has asked for this screen. */
	static <T extends Activity> Class<T> started(Class<T> type) {
		waitUntil(() -> {
			// Peeks without taking the intent, so next() can still take it; the class name of its
			// component must match.
			Intent i = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
			return i != null && type.getName().equals(i.getComponent().getClassName());
		});
		return type;
	}

	/** Opens 我的服务 from the 我的 tab and taps the list's footer (add a service). */
	static ServiceActivity footer(IndexActivity app) {
		app.findViewById(R.id.my_service).performClick();
		ServiceActivity list = next(app, ServiceActivity.class);
		ListView lv = ((PullToRefreshListView) list.findViewById(R.id.service_listview)).getRefreshableView();
		// The last child of the refreshable list is the footer row that adds a service; what it
		// opens depends on the user's state, as myServicesFooterGates checks.
		lv.getChildAt(lv.getChildCount() - 1).performClick();
		return list;
	}

	/** Picks the category (positions in the two grids, -1: the first class as shown) on FuwuLeixingActivity and confirms it. */
	static void choose(ShangchuanfuwuActivity up, int yi, int er) {
		up.findViewById(R.id.shangchuanlayout_leixing).performClick();
		FuwuLeixingActivity kind = next(up, FuwuLeixingActivity.class);
		AdapterView<?> g1 = (AdapterView<?>) kind.findViewById(R.id.shangchuan_gridview1);
		waitUntil(() -> g1.getAdapter().getCount() > 0);
		// With yi below 0, the first grid keeps the class it shows first; the second grid's
		// position is clicked in every case, and then the screen's result is handed back.
		if (yi >= 0) g1.performItemClick(null, yi, 0);
		((AdapterView<?>) kind.findViewById(R.id.shangchuan_gridview2)).performItemClick(null, er, 0);
		kind.findViewById(R.id.title_textview_fanction).performClick();
		result(up, kind);
	}

	/** Opens a row of the publish screen, types into the screen it opens, confirms and hands the result back. */
	static <T extends Activity> T fill(ShangchuanfuwuActivity up, int row, Class<T> screen, int field, String value, int button) {
		up.findViewById(row).performClick();
		T s = next(up, screen);
		// The price screen fills its text after it opens, so typing waits until its fee note has
		// appeared.
		if (s instanceof TianxiejiageActivity1) waitUntil(() -> texts(s.getWindow().getDecorView()).contains("按服务收入应收取10%作为平台管理"));
		type(s, field, value);
		s.findViewById(button).performClick();
		result(up, s);
		return s;
	}

	/** Publishes 私人订制/上门美甲 (per order) at 120 元/单 from 我的服务 with one photo; returns the list screen. */
	static ServiceActivity publish(IndexActivity app) {
		ServiceActivity list = footer(app);
		ShangchuanfuwuActivity up = next(list, ShangchuanfuwuActivity.class);
		// The first call only checks the default first class (跑腿帮帮/跑腿代送); the second picks
		// 私人订制/上门美甲.
		choose(up, -1, 0);
		assertEquals("跑腿帮帮/跑腿代送", text(up, R.id.shangchuan_leixing));
		choose(up, 3, 1);
		up.findViewById(R.id.shangchuanlayout_tupian).performClick();
		UploadImageActivity img = next(up, UploadImageActivity.class);
		img.findViewById(R.id.upload_ll_image).performClick();
		// The content URI is registered with a stream holding a 4x4 PNG, so the app can read the
		// photo it is handed.
		Uri photo = Uri.parse("content://media/external/images/media/1");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		shadowOf(img.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
		// The picker the image screen started for a result is answered with RESULT_OK and that
		// URI.
		shadowOf(img).receiveResult(shadowOf(img).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(photo));
		img.findViewById(R.id.upload_button_image).performClick();
		waitUntil(img::isFinishing);
		result(up, img);
		fill(up, R.id.shangchuanlayout_miaoshu1, MiaoshuActivity.class, R.id.shangchuan_miaoshuedit, "上门美甲,款式齐全", R.id.shangchuan_miaoshubt);
		fill(up, R.id.shangchuanlayout_miaoshu2, Miaoshu2Activity.class, R.id.shangchuan_miaoshuedit, "需提前一天预约", R.id.shangchuan_miaoshubt);
		fill(up, R.id.shangchuanlayout_jiage, TianxiejiageActivity1.class, R.id.fuwujiage_edit, "120", R.id.tianxiejiage_bt);
		assertEquals("私人订制/上门美甲\n已上传\n上门美甲,款式齐全\n需提前一天预约\n120元/单",
				String.join("\n", text(up, R.id.shangchuan_leixing), text(up, R.id.shangchuan_tupian), text(up, R.id.shangchuan_miaoshu1),
						text(up, R.id.shangchuan_miaoshu2), text(up, R.id.shangchuan_jiage)));
		up.findViewById(R.id.shangchuan_queren).performClick();
		waitUntil(() -> "上传成功,请下拉刷新".equals(toast()));
		// After the upload, the screen closes and the shared Bimp.tempSelectBitmap list is empty,
		// so a later publish starts without a photo.
		assertTrue(up.isFinishing() && Bimp.tempSelectBitmap.isEmpty());
		return list;
	}

	/** Pulls 我的服务 to refresh it until it lists the service; returns what it shows. */
	static String myServices(ServiceActivity list) {
		View ptr = list.findViewById(R.id.service_listview);
		// A new service shows only after a pull to refresh, as the upload toast asks.
		pull(ptr);
		waitUntil(() -> shown(ptr).contains("上门美甲"));
		return texts(ptr);
	}

	/** Opens the first service of 我的服务 (after a pull to refresh). */
	static ServiceXiangqingActivity open(ServiceActivity list) {
		// After the refresh, position 1 of the refreshable view is the first service row, and that
		// row is clicked.
		myServices(list);
		((PullToRefreshListView) list.findViewById(R.id.service_listview)).getRefreshableView().performItemClick(null, 1, 0);
		return next(list, ServiceXiangqingActivity.class);
	}

	/** The texts the 私人订制 tab lists after (re)opening it; a toast tells when it is empty. */
	static String publicList(IndexActivity app) {
		app.findViewById(R.id.content_home_rb).performClick();
		// Toasts are reset before the tab opens, so a non-null toast() means this load ended with
		// one, such as 无更多数据！ for an empty list.
		ShadowToast.reset();
		app.findViewById(R.id.content_seach_rb).performClick();
		waitUntil(() -> toast() != null || shown(app.findViewById(R.id.listView1)).contains("上门美甲"));
		return shown(app.findViewById(R.id.listView1));
	}

	// ------------------------------------------------------------ my services

	@Test
	public void myServicesFooterGates() {
		IndexActivity app = startApp();
		int uid = signUpAndLogIn("13900000001");
		refresh(app, "1");
		// An uncertified user is sent to ZaixianRenZhengActivity; after identity is submitted the
		// footer only toasts; once approved but with no address it opens LocationActivity; with an
		// address it opens the publish screen.
		next(footer(app), ZaixianRenZhengActivity.class);
		assertEquals("未身份认证,请先身份认证", toast());
		submitIdentity(uid, "1");
		refresh(app, "2");
		footer(app);
		assertEquals("身份认证中,无法上传服务", toast());
		BackendServer.approveIdentity(uid);
		refresh(app, "3");
		LocationActivity loc = next(footer(app), LocationActivity.class);
		assertEquals("未设置地址,请在我的位置设置", toast());
		assertEquals("我的位置", text(loc, R.id.title_textview_title));
		setAddress(app, loc);
		next(footer(app), ShangchuanfuwuActivity.class);
	}

	// ------------------------------------------------------------ publish a service

	@Test
	public void publishedServiceShowsInMyServicesAndPublicList() {
		IndexActivity app = provider("13900000002");
		// The service shows in 我的服务 with its price, per-order unit, acceptance rate and deals, and
		// in the public list with the provider's address.
		assertTrue(myServices(publish(app)).contains("上门美甲\n￥120\n/单\n接单率0%\n成交(0)"));
		assertTrue(publicList(app).contains("上门美甲\n朝阳区望京\n￥120元/单"));
		((PullToRefreshListView) app.findViewById(R.id.listView1)).getRefreshableView().performItemClick(null, 1, 0);
		ServiceContentCaseActivity detail = next(app, ServiceContentCaseActivity.class);
		waitUntil(() -> texts(detail.getWindow().getDecorView()).contains("￥120元/"));
		// Tapping the content row makes both descriptions and the address show on the detail
		// screen.
		detail.findViewById(R.id.servicecontent_ll_content).performClick();
		String shown = shown(detail);
		assertTrue(shown, shown.contains("上门美甲,款式齐全") && shown.contains("需提前一天预约") && shown.contains("朝阳区望京"));
	}

	@Test
	public void publishChecksAndCertificationGates() {
		IndexActivity app = provider("13900000003");
		ShangchuanfuwuActivity up = next(footer(app), ShangchuanfuwuActivity.class);
		// A price is refused before a kind is chosen, and confirming without a photo is refused
		// too.
		up.findViewById(R.id.shangchuanlayout_jiage).performClick();
		assertEquals("请先选择服务类型", toast());
		choose(up, 3, 1);
		up.findViewById(R.id.shangchuan_queren).performClick();
		assertEquals("请上传图片", toast());
		up.findViewById(R.id.shangchuanlayout_miaoshu1).performClick();
		EditText edit = (EditText) next(up, MiaoshuActivity.class).findViewById(R.id.shangchuan_miaoshuedit);
		// A 40-character description is at the limit: inserting one more character toasts, and the
		// length stays 40.
		edit.setText("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十");
		edit.setSelection(40);
		edit.getText().insert(40, "多");
		assertEquals("你输入的字数已经超过了限制！", toast());
		assertEquals(40, edit.length());
		fill(up, R.id.shangchuanlayout_jiage, TianxiejiageActivity1.class, R.id.fuwujiage_edit, "0", R.id.tianxiejiage_bt);
		assertEquals("价格不能为0", toast());
		// Choosing grid positions 8 and 0 is refused with 未带车认证 for this provider; the screen
		// starts DaicheRenzhengActivity and finishes.
		choose(up, 8, 0);
		assertEquals("未带车认证,无法上传服务", toast());
		next(up, DaicheRenzhengActivity.class);
		assertTrue(up.isFinishing());
	}

	/** The price screens of the other kinds (带车, 计时, 代驾, 跑腿) as the publish screen opens them. */
	@Test
	public void priceScreensOfEachKind() {
		startApp();
		// Each row holds the type and classid extras, a text the screen must show, the field to
		// type into (0: none), its value, and the expected jiage extra. Type 1 also types 4 into a
		// second field, giving [25, 4]; for type 2, 400.0 and 2000.0 are 8 and 40 times the 50
		// typed; for type 3 each value is 1.3 times the one before: 4, 5.20, 6.76, and 8.788 shown
		// as 8.79.
		Object[][] kinds = {{1, 114, "20元/3公里", R.id.jiage_daiche_edit, "25", "[25, 4]"}, {2, 104, "", R.id.fuwujiage_edit_hour, "50", "[50, 400.0, 2000.0]"},
				{3, 111, "4元/公里", 0, "", "[4, 5.20, 6.76, 8.79]"}, {4, 101, "5公里内12元", 0, "", "[12, 2, 18, 3]"}};
		for (Object[] k : kinds) {
			Intent in = new Intent().putExtra("type", (int) k[0]).putExtra("classid", (int) k[1]);
			TianxiejiageActivity1 price = Robolectric.buildActivity(TianxiejiageActivity1.class, in).setup().get();
			waitUntil(() -> texts(price.getWindow().getDecorView()).contains("按服务收入应收取10%作为平台管理")
					&& texts(price.getWindow().getDecorView()).contains((String) k[2]));
			if ((int) k[3] != 0) type(price, (int) k[3], (String) k[4]);
			if ((int) k[0] == 1) type(price, R.id.jiage_daiche_edit_dayu3, "4");
			// A lone . in jiage_edit leaves jiage_22 empty instead of failing; typing 4 then gives
			// the prices expected.
			if ((int) k[0] == 3) { type(price, R.id.jiage_edit, "."); assertEquals("", text(price, R.id.jiage_22)); type(price, R.id.jiage_edit, "4"); }
			price.findViewById(R.id.tianxiejiage_bt).performClick();
			assertEquals(6, shadowOf(price).getResultCode());
			assertEquals(k[5], shadowOf(price).getResultIntent().getExtras().get("jiage").toString());
		}
	}

	// ------------------------------------------------------------ manage a service

	@Test
	public void manageServiceSwitchOffAndOnAndPrice() {
		IndexActivity app = provider("13900000004");
		ServiceXiangqingActivity svc = open(publish(app));
		assertTrue(texts(svc.getWindow().getDecorView()).contains("上门美甲\n￥120\n/单\n接单率0%\n成交(0)"));
		// Switching the service off must drop it from the public list, which then toasts that
		// there is no more data; switching it on again restores it.
		svc.findViewById(R.id.time_set_kaiguan).performClick();
		waitUntil(() -> "服务关闭成功".equals(toast()));
		assertFalse(publicList(app).contains("上门美甲"));
		assertEquals("无更多数据！", toast());
		svc.findViewById(R.id.time_set_kaiguan).performClick();
		waitUntil(() -> "服务开启成功".equals(toast()));

		svc.findViewById(R.id.service_jiageManage).performClick();
		TianxiejiageActivity1 price = next(svc, TianxiejiageActivity1.class);
		type(price, R.id.fuwujiage_edit, "150");
		price.findViewById(R.id.tianxiejiage_bt).performClick();
		// The new price comes back through onActivityResult and is saved, then shows as ￥150 here
		// and in the public list.
		result(svc, price);
		waitUntil(() -> "修改成功".equals(toast()));
		assertEquals("￥150", text(svc, R.id.service_xiangqingjine));
		assertTrue(publicList(app).contains("上门美甲\n朝阳区望京\n￥150元/单"));
	}

	// ------------------------------------------------------------ reviews, orders received

	/** Taps the row that opens the date-time dialog, sets tomorrow at the hour and confirms. */
	static void pick(Activity screen, int row, int hour) {
		screen.findViewById(row).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, 1);
		// updateDate takes a month counted from 0, which Calendar.MONTH already gives; the minute
		// is set to 0, so the time falls on the hour.
		find(dialog.getWindow().getDecorView(), DatePicker.class).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		find(dialog.getWindow().getDecorView(), TimePicker.class).setHour(hour);
		find(dialog.getWindow().getDecorView(), TimePicker.class).setMinute(0);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Running the main looper lets the work the confirm posted take effect before the caller
		// goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A second user books the service from the 私人订制 list with a note and pays it from the wallet. */
	static int buyAndPay(IndexActivity app, String mobile) {
		// Signing up the buyer logs the provider out; certified and topped up with 200, the buyer
		// books tomorrow at 10:00 and pays 120 from the balance.
		int buyer = signUpAndLogIn(mobile);
		certify(buyer, "1");
		refresh(app, "3");
		BackendServer.topUp(buyer, 200);
		assertTrue(publicList(app).contains("上门美甲"));
		((PullToRefreshListView) app.findViewById(R.id.listView1)).getRefreshableView().performItemClick(null, 1, 0);
		ServiceContentCaseActivity detail = next(app, ServiceContentCaseActivity.class);
		waitUntil(() -> texts(detail.getWindow().getDecorView()).contains("￥120元/"));
		pick(detail, R.id.hour_tv_time, 10);
		detail.findViewById(R.id.service_btn_xiadan).performClick();
		// started() holds until the app, after the server has replied, has asked for the order
		// screen, so next() has an intent to take.
		SubmitOrderActivity submit = next(detail, started(SubmitOrderActivity.class));
		type(submit, R.id.message, "请准时到");
		waitUntil(() -> text(submit, R.id.order_tv_title).length() > 0);
		submit.findViewById(R.id.submit_tv_zhifu).performClick();
		ZhiFuFangShiActivity pay = next(submit, started(ZhiFuFangShiActivity.class));
		assertEquals("余额:200元", text(loaded(pay), R.id.zhifufangshi_text_yue));
		pay.findViewById(R.id.zhifufangshi_ll_yue).performClick();
		waitUntil(() -> "支付成功!".equals(toast()));
		// The id of the order just paid, as the backend last stored it.
		return BackendServer.lastOrderId();
	}

	@Test
	public void reviewsAndReceivedOrdersOfMyService() throws Exception {
		IndexActivity app = provider("13900000006");
		int seller = MyAPPlication.user.getUid();
		publish(app);
		int order = buyAndPay(app, "13900000007");
		// The backend marks the order finished and reviewed directly, and then the provider logs
		// back in.
		BackendServer.finishOrder(order);
		BackendServer.review(order, "手艺很好,准时");
		logIn("13900000006");
		refresh(app, "3");
		app.findViewById(R.id.my_service).performClick();
		ServiceXiangqingActivity svc = open(next(app, ServiceActivity.class));
		// One finished order lifts the acceptance rate to 100% and the deals to 1.
		assertTrue(texts(svc.getWindow().getDecorView()).contains("接单率100%\n成交(1)"));

		svc.findViewById(R.id.service_pingjiaManage).performClick();
		ServicePingjiaActivity reviews = next(svc, ServicePingjiaActivity.class);
		waitUntil(() -> shown(reviews).contains("1人评价"));
		// The review lists the buyer's mobile and the review text; the taren tab shows 评价0个.
		assertTrue(texts(reviews.getWindow().getDecorView()).matches("(?s).*1人评价\n13900000007\n.*手艺很好,准时.*"));
		reviews.findViewById(R.id.radiogrouppingjia_taren).performClick();
		waitUntil(() -> shown(reviews).contains("评价0个"));
		// A fresh reviews screen, recreated as after a configuration change, must hold exactly one
		// child in pingjia_container, not one for each creation.
		ServicePingjiaActivity turned = Robolectric.buildActivity(ServicePingjiaActivity.class).setup().recreate().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ((ViewGroup) turned.findViewById(R.id.pingjia_container)).getChildCount());

		svc.findViewById(R.id.order_manage).performClick();
		OrderManagerActivity orders = next(svc, OrderManagerActivity.class);
		WebView web = (WebView) orders.findViewById(R.id.webview);
		String url = shadowOf(web).getLastLoadedUrl();
		// The order manager loads the seller's orders by uid; its client claims that same URL, and
		// a tel: link must start a dial intent.
		assertEquals("https://www.service.example/index.php/App/MyOrder/index/uid/" + seller, url);
		WebViewClient client = shadowOf(web).getWebViewClient();
		assertTrue(client.shouldOverrideUrlLoading(web, url)); // loaded once, by the app
		client.shouldOverrideUrlLoading(web, "tel:4000000000");
		assertEquals(Intent.ACTION_DIAL, shadowOf(orders).getNextStartedActivity().getAction());
		String page = page(new URL(url).getFile());
		String bh = (String) BackendServer.orderRecord(order).get("orderbh");
		// The page served at that path must show the order number, the service, its finished state
		// and the buyer's note.
		assertTrue(page, page.contains(bh) && page.contains("上门美甲") && page.contains("已完成") && page.contains("留言:请准时到"));
	}

	// ------------------------------------------------------------ time settings

	/** Opens the 不服务时间 dialog from 时间设置, sets tomorrow from..to o'clock (-1: not set), confirms; returns the toast. */
	static String notServing(TimeActivity time, int from, int to) {
		time.findViewById(R.id.time_more_setting).performClick();
		TimeDialogActivity dialog = next(time, TimeDialogActivity.class);
		// Half a second of main-looper time lets the dialog's delayed work run; toasts are then
		// reset, so the toast awaited is the one the confirm gives.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		ShadowToast.reset();
		// A value of -1 leaves that end of the period unpicked.
		if (from >= 0) pick(dialog, R.id.timedialog_ll_starttime, from);
		if (to >= 0) pick(dialog, R.id.timedialog_ll_endtime, to);
		dialog.findViewById(R.id.timedialog_tv_ensure).performClick();
		waitUntil(() -> toast() != null);
		return toast();
	}

	/** The days a screen's calendar marks as partly not serving. */
	static List<?> marked(Activity screen) {
		// Reads, by reflection, the private halfList of the first child of the calendar layout.
		return ReflectionHelpers.getField(((ViewGroup) screen.findViewById(R.id.date_layout_calender)).getChildAt(0), "halfList");
	}

	@Test
	public void notServingPeriodsAndPauseAllServices() {
		IndexActivity app = provider("13900000005");
		ServiceActivity list = publish(app);
		app.findViewById(R.id.time_seting).performClick();
		TimeActivity time = next(app, TimeActivity.class);
		// A start alone gives the missing-time message, 10 to 9 is refused as ending before it
		// starts, 10 to 12 is saved, and 11 to 13 overlaps 10 to 12 and is refused.
		assertEquals("请选择不服务日期及开始结束时间!", notServing(time, 10, -1));
		assertEquals("结束时间必须大于开始时间!", notServing(time, 10, 9));
		assertEquals("设置成功", notServing(time, 10, 12));
		assertEquals("与已设置时间冲突,请重新设置", notServing(time, 11, 13));
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, 1);
		// Calendar.MONTH counts from 0, so 1 is added for CustomDate.
		CustomDate tomorrow = new CustomDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
		app.findViewById(R.id.time_seting).performClick();
		TimeActivity again = next(app, TimeActivity.class);
		waitUntil(() -> marked(again).contains(tomorrow));
		// The first entry loaded is kept; another onResume must load a new list, with a different
		// first object, and still mark tomorrow only once.
		Object loaded = ((List<?>) ReflectionHelpers.getField(again, "myTimeList")).get(0);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(again); // back from the dialog: loads again
		waitUntil(() -> ((List<?>) ReflectionHelpers.getField(again, "myTimeList")).get(0) != loaded);
		assertEquals(1, Collections.frequency(marked(again), tomorrow));
		ServiceXiangqingActivity svc = open(list);
		// The service detail screen's calendar marks the same day.
		waitUntil(() -> marked(svc).contains(tomorrow));

		// The switch on 时间设置 pauses serving, as its toast says: the public list drops the service,
		// and switching back shows it again.
		again.findViewById(R.id.time_set_kaiguan).performClick();
		waitUntil(() -> "已暂停服务,您的服务将不在平台上显示".equals(toast()));
		assertFalse(publicList(app).contains("上门美甲"));
		again.findViewById(R.id.time_set_kaiguan).performClick();
		waitUntil(() -> "服务已开启".equals(toast()));
		assertTrue(publicList(app).contains("上门美甲"));
	}
}
