/*
 * Exercises finding and booking services through the real UI against BackendServer. Each test
 * first calls publish(), which registers two providers and their services through the app's own
 * endpoints and then logs out. The tests then drive the home tiles, city switch, list paging,
 * sorting, price range and search, the map markers, the ordering gates, and the three pricing
 * types through to order submission. Static fields in Constants (yijiId, erjiId, cityId) are
 * shared with the app and asserted directly. rows() reads the list adapter, and the remaining
 * helpers work dialogs, popups and for-result intents by hand.
 */
package com.lorraria.byh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorraria.byh.activity.findservice.*;
import com.lorraria.byh.activity.user.DengluActivity;
import com.lorraria.byh.activity.user.LocationActivity;
import com.lorraria.byh.entity.FenLeiEntity;
import com.lorraria.byh.entity.FindServiceListEntity;
import com.lorraria.byh.fragment.FindServiceFrament;
import com.lorraria.byh.fragment.HomeFragment;
import com.lorraria.byh.utils.Constants;
import com.lorraria.byh.utils.StringUtils;
import com.lorraria.byh.views.CalendarCard;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.BackendServer;

/** Browse, filter, map, view and book a service. */
public class FindServiceTest extends AppTestBase {
	/**
	 * A and B are the providers and BUYER is the buyer; a and b hold the provider uids that
	 * publish() assigns.
	 */
	static final String A = "13900000001", B = "13900000002", BUYER = "13900000009";
	int a, b;

	/**
	 * Covers the home banner, a category tile, the category popup from the list and switching the
	 * city.
	 */
	@Test
	public void homeBannerTileAndCity() {
		publish();
		IndexActivity app = startApp();
		HomeFragment home = ReflectionHelpers.getField(app, "homeFragment");
		// Two indicator dots mean two banners have loaded; the category entity must also have
		// children before the tiles are usable.
		waitUntil(() -> ((ViewGroup) app.findViewById(R.id.img_yuan_dian)).getChildCount() == 2
				&& !((FenLeiEntity) ReflectionHelpers.getField(home, "entity")).getChild().isEmpty());
		app.findViewById(R.id.home_image_sirendingzhi).performClick();
		// The tile sets the shared first-level class and switches to the list.
		assertEquals("4", Constants.yijiId);
		waitUntil(() -> rows(app).size() == 1);
		assertEquals("上门美甲", rows(app).get(0).getClassname());
		assertEquals("私人订制", text(app, R.id.findservice_tv_fenlei));
		FindServiceFrament list = ReflectionHelpers.getField(app, "findServiceFrament");
		click(list, R.id.findservice_tv_fenlei);
		ListView yi = popup().getContentView().findViewById(R.id.pop_list_yiji), er = popup().getContentView().findViewById(R.id.pop_list_erji);
		// The popup's first-level list holds 16 classes once loaded.
		waitUntil(() -> yi.getAdapter().getCount() == 16);
		yi.performItemClick(null, 5, 0); // 家庭助理
		er.performItemClick(null, 0, 0); // 家政保洁
		// The ten 家政保洁 services fill exactly one first page of 10 rows.
		waitUntil(() -> rows(app).size() == 10);
		app.findViewById(R.id.content_home_rb).performClick();
		app.findViewById(R.id.home_image_daibandaigou).performClick();
		waitUntil(() -> rows(app).isEmpty()); // nothing published under 代办代购
		// Choosing a first-level tile resets the second-level id to 0.
		assertEquals(0, Constants.erjiId);
		app.findViewById(R.id.content_home_rb).performClick();
		TextView city = home.getView().findViewById(R.id.title_textview_goback);
		// The old reference is kept so a reload after the city change can be detected by identity.
		Object categories = ReflectionHelpers.getField(home, "entity");
		city.performClick();
		ListView cities = popup().getContentView().findViewById(R.id.listview);
		waitUntil(() -> cities.getAdapter().getCount() == 3);
		cities.performItemClick(null, 1, 0);
		assertEquals("上海", city.getText().toString());
		// Position 1 in the city list is city id 2, and the change replaces the category entity.
		assertEquals(2, Constants.cityId);
		waitUntil(() -> ReflectionHelpers.getField(home, "entity") != categories);
	}

	/**
	 * Covers opening each pricing type, paging, back-to-top, page resets on tab or filter changes,
	 * class filters, sorting, price range and search.
	 */
	@Test
	public void serviceListPagesFiltersSearchesAndOpensByType() {
		publish();
		IndexActivity app = startApp();
		FindServiceFrament list = list(app);
		// With the default order, 代驾 is the first row.
		assertEquals("代驾", rows(app).get(0).getClassname());
		open(app, "上门美甲");
		assertEquals(id("上门美甲", app), next(app).getStringExtra("id"));
		open(app, "健身教练");
		assertEquals(ServiceContentHourActivity.class.getName(), next(app).getComponent().getClassName());
		open(app, "跑腿代送");
		Intent gongli = next(app);
		assertEquals(ServiceContentGongLiActivity.class.getName(), gongli.getComponent().getClassName());
		assertEquals("4", gongli.getStringExtra("type"));
		PullToRefreshListView ptr = app.findViewById(R.id.listView1);
		// Page 2 adds the remaining 4 of the 14 published services (2 from B, 12 from A), giving
		// 10 + 4 = 14 rows.
		list.onPullUpToRefresh(ptr);
		waitUntil(() -> rows(app).size() == 14);
		View top = list.getView().findViewById(R.id.findservice_backtop);
		ptr.getRefreshableView().setSelection(13);
		waitUntil(() -> top.getVisibility() == View.VISIBLE);
		top.performClick();
		// The list view has a header row at position 0, so the top is reached at position 0 or 1.
		waitUntil(() -> top.getVisibility() == View.GONE && ptr.getRefreshableView().getFirstVisiblePosition() <= 1);
		list.onPullUpToRefresh(ptr);
		// A third page has nothing left, which only gives a toast.
		waitUntil(() -> "无更多数据！".equals(toast()));
		app.findViewById(R.id.content_home_rb).performClick();
		app.findViewById(R.id.content_seach_rb).performClick(); // back from page 2: page 1 again
		waitUntil(() -> rows(app).size() == 10);
		list.onPullUpToRefresh(ptr);
		waitUntil(() -> rows(app).size() == 14);
		click(list, R.id.findservice_tv_jiagepaixu);
		popup().getContentView().findViewById(R.id.jiagepaixu_tv_digao).performClick(); // on page 2: the sorted page 1
		waitUntil(() -> rows(app).size() == 10);
		list.onPullUpToRefresh(ptr);
		waitUntil(() -> rows(app).size() == 14);
		click(list, R.id.findservice_tv_fenlei);
		ListView yi0 = popup().getContentView().findViewById(R.id.pop_list_yiji);
		waitUntil(() -> yi0.getAdapter().getCount() == 16);
		yi0.performItemClick(null, 15, 0); // on page 2, a class without children: its page 1 (empty)
		waitUntil(() -> rows(app).isEmpty());
		// The first tap opens the search panel and the second submits it.
		click(list, R.id.title_textview_fanction);
		type(app, R.id.findservice_seach_fuwumingcheng, "保洁");
		click(list, R.id.title_textview_fanction);
		waitUntil(() -> rows(app).size() == 10 && rows(app).get(0).getClassname().equals("家政保洁"));
		ShadowToast.reset(); // the empty class above showed the same toast
		list.onPullUpToRefresh(ptr);
		// The search returned all ten 家政保洁 rows, so there is no further page.
		waitUntil(() -> "无更多数据！".equals(toast()));
		list.onPullDownToRefresh(ptr);
		// Pulling down reloads page 1.
		waitUntil(() -> rows(app).size() == 10);

		click(list, R.id.findservice_tv_fenlei);
		ListView yi = popup().getContentView().findViewById(R.id.pop_list_yiji), er = popup().getContentView().findViewById(R.id.pop_list_erji);
		waitUntil(() -> yi.getAdapter().getCount() == 16);
		yi.performItemClick(null, 15, 0);
		// A class with no children gives a toast and an empty list instead of a second-level
		// choice.
		assertEquals("无二级分类", toast());
		waitUntil(() -> rows(app).isEmpty());
		click(list, R.id.findservice_tv_fenlei);
		PopupWindow pop = popup();
		ListView yi2 = pop.getContentView().findViewById(R.id.pop_list_yiji), er2 = pop.getContentView().findViewById(R.id.pop_list_erji);
		waitUntil(() -> yi2.getAdapter().getCount() == 16);
		ShadowToast.reset();
		yi2.performItemClick(null, 15, 0); // the selected class again: nothing happens
		assertTrue(pop.isShowing());
		assertEquals(0, ShadowToast.shownToastCount());
		yi2.performItemClick(null, 5, 0); // 家庭助理
		// 家庭助理 has two second-level classes.
		assertEquals(2, er2.getAdapter().getCount());
		er2.performItemClick(null, 0, 0); // 家政保洁
		// The default order puts the lowest price, 600, first.
		waitUntil(() -> rows(app).size() == 10 && rows(app).get(0).getZhi().equals("￥600元/单"));
		assertEquals("家政保洁", ((TextView) list.getView().findViewById(R.id.findservice_tv_fenlei)).getText().toString());

		click(list, R.id.findservice_tv_jiagepaixu);
		popup().getContentView().findViewById(R.id.jiagepaixu_tv_gaodi).performClick();
		// 高到低 puts 1500 first.
		waitUntil(() -> rows(app).get(0).getZhi().equals("￥1500元/单"));
		click(list, R.id.findservice_tv_jiagequjian);
		popup().getContentView().findViewById(R.id.pop_zhongjianjia).performClick();
		// The middle price range keeps five of the ten prices, with 1000 in the first row.
		waitUntil(() -> rows(app).size() == 5 && rows(app).get(0).getZhi().equals("￥1000元/单"));

		click(list, R.id.title_textview_fanction);
		assertEquals(View.VISIBLE, list.getView().findViewById(R.id.findservice_seach).getVisibility());
		type(app, R.id.findservice_seach_fuwumingcheng, "保洁");
		type(app, R.id.findservice_seach_fuwudizhi, "中关村");
		click(list, R.id.title_textview_fanction);
		// Every 保洁 service belongs to A at 三里屯, so adding the address 中关村 leaves nothing.
		waitUntil(() -> rows(app).isEmpty());
		// A search clears the first-level class to "".
		assertEquals("", Constants.yijiId);
	}

	/**
	 * Covers the map markers for the listed services and the map when the list is empty.
	 */
	@Test
	public void mapShowsListedServicesBySex() {
		publish();
		IndexActivity app = startApp();
		FindServiceFrament list = list(app);
		click(list, R.id.title_textview_goback);
		AMap map = ((MapView) next(app, MapActivity.class).findViewById(R.id.map_map_map)).getMap();
		// Counter slots: 0 is the own-location marker, 1 is the male-provider marker and 2 is
		// anything else.
		int[] icons = new int[3];
		for (Marker m : map.getMapScreenMarkers())
			icons[m.getIcon().getResId() == R.drawable.bg_marker_my ? 0 : m.getIcon().getResId() == R.drawable.marker_nan ? 1 : 2]++;
		assertEquals(1, icons[0]);
		assertEquals(2, icons[1]); // B, a man
		// The map shows only the 10 listed rows: B's 2 services and 8 of A's, not all 12 of A's.
		assertEquals(8, icons[2]); // A, a woman
		click(list, R.id.findservice_tv_fenlei);
		ListView yi = popup().getContentView().findViewById(R.id.pop_list_yiji);
		waitUntil(() -> yi.getAdapter().getCount() == 16);
		yi.performItemClick(null, 15, 0);
		waitUntil(() -> rows(app).isEmpty());
		click(list, R.id.title_textview_goback);
		map = ((MapView) next(app, MapActivity.class).findViewById(R.id.map_map_map)).getMap();
		assertEquals("附近没商家", toast());
		// With an empty list only the own-location marker remains.
		assertEquals(1, map.getMapScreenMarkers().size());
	}

	/**
	 * Covers each refusal on 下单: not logged in, uncertified, under review, no time chosen and
	 * buying one's own service.
	 */
	@Test
	public void orderGates() {
		publish();
		IndexActivity app = startApp();
		list(app);
		ServiceContentCaseActivity c = detail(app, "上门美甲", ServiceContentCaseActivity.class);
		c.findViewById(R.id.service_btn_xiadan).performClick();
		assertEquals("您还未登陆", toast());
		// An anonymous order attempt closes the detail and opens the login screen.
		assertTrue(c.isFinishing());
		next(c, DengluActivity.class);
		int u = signUpAndLogIn(BUYER);
		order(app, "请先进行身份认证");
		// Besides the toast, an alert with the same message is shown.
		assertEquals("请先进行身份认证", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		ServiceContentHourActivity h = detail(app, "健身教练", ServiceContentHourActivity.class);
		h.findViewById(R.id.service_btn_xiadan).performClick();
		assertFalse(h.isFinishing()); // its certification dialog stays usable
		submitIdentity(u, "1");
		// After submitIdentity the reloaded user reaches renzheng "2", and after approval "3".
		refresh(app, "2");
		order(app, "身份认证审核中,暂不能下单");
		BackendServer.approveIdentity(u);
		refresh(app, "3");
		// Once certified, the next gate is the missing service time.
		order(app, "您没有选择时间");
		logIn(A);
		// A published 上门美甲, so logged in as A the order is refused.
		order(app, "您不能购买自己的服务!");
	}

	/**
	 * Covers a per-order booking through message, balance payment and reviews, a direct
	 * SubmitOrderCaseActivity order, and sorting by 接单率.
	 */
	@Test
	public void bookPerOrderConfirmPayAndReadReviews() {
		publish();
		IndexActivity app = buyer();
		ServiceContentCaseActivity c = detail(app, "上门美甲", ServiceContentCaseActivity.class);
		// The price, unit and line breaks are separate views, so the joined text contains
		// newlines.
		assertTrue(texts(c.getWindow().getDecorView()).contains("￥120元/\n单\n"));
		assertEquals("北京市朝阳区三里屯", text(c, R.id.case_tv_location));
		pickTime(c, R.id.hour_tv_time, 10);
		String time = text(c, R.id.hour_tv_time);
		c.findViewById(R.id.service_btn_xiadan).performClick();
		SubmitOrderActivity s = submitted(c);
		int order = BackendServer.lastOrderId();
		// The server stores the start time as StringUtils.getStringToDate of the shown text,
		// converted to a string.
		assertEquals(StringUtils.getStringToDate(time) + "", BackendServer.orderRecord(order).get("starttime"));
		assertEquals("按单计费", text(s, R.id.order_tv_type));
		assertEquals("￥120", text(s, R.id.order_tv_aggregate));
		assertEquals(time, text(s, R.id.order_tv_starttime));
		s.findViewById(R.id.submit_tv_zhifu).performClick();
		// Payment is refused until a message is written.
		assertEquals("还未填写留言", toast());
		type(s, R.id.message, "请准时");
		s.findViewById(R.id.submit_tv_zhifu).performClick();
		// The second tap saves the message on the order before the payment screen opens.
		waitUntil(() -> "请准时".equals(BackendServer.orderRecord(order).get("lcontent")));
		// The top-up comes before the payment screen loads, so it shows a 200 balance.
		BackendServer.topUp(MyAPPlication.user.getUid(), 200);
		ZhiFuFangShiActivity pay = next(s, ZhiFuFangShiActivity.class);
		assertEquals("余额:200元", text(loaded(pay), R.id.zhifufangshi_text_yue));
		pay.findViewById(R.id.zhifufangshi_ll_yue).performClick();
		waitUntil(() -> "支付成功!".equals(toast()));
		BackendServer.finishOrder(order);
		BackendServer.review(order, "手艺很好");
		c.findViewById(R.id.service_ll_pingjia).performClick();
		PingJiaActivity p = next(c, PingJiaActivity.class);
		waitUntil(() -> text(p, R.id.title_textview_title).equals("评价(1)"));
		// One order taken and one finished give 100% and 1单.
		assertEquals("100%", text(p, R.id.findservice_tv_jiedianlv));
		assertEquals("1单", text(p, R.id.findservice_tv_chengjiao));
		assertTrue(texts(p.getWindow().getDecorView()).contains("手艺很好"));
		// Starts SubmitOrderCaseActivity directly with the extras a detail screen would pass.
		SubmitOrderCaseActivity sc = Robolectric.buildActivity(SubmitOrderCaseActivity.class, new Intent().putExtra("lid", id("上门美甲", app))
				.putExtra("uid", MyAPPlication.user.getUid()).putExtra("starttime", 1L).putExtra("price", "120").putExtra("aggregate", "120")).setup().get();
		// Waits for its loading dialog to close before tapping.
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		sc.findViewById(R.id.submit_tv_zhifu).performClick();
		// Submitting creates a new order and passes its id on.
		assertEquals(BackendServer.lastOrderId() + "", next(sc).getStringExtra("orderid"));
		FindServiceFrament list = list(app);
		click(list, R.id.findservice_tv_jiagepaixu);
		popup().getContentView().findViewById(R.id.jiagepaixu_tv_danlv).performClick();
		// 上门美甲 is the only service with a completed order, so it leads under 接单率.
		waitUntil(() -> rows(app).get(0).getClassname().equals("上门美甲"));
		assertEquals("接单率", ((TextView) list.getView().findViewById(R.id.findservice_tv_jiagepaixu)).getText().toString());
	}

	/**
	 * Covers distance pricing: type labels, the start-point gate, route length, and the day and
	 * night fares.
	 */
	@Test
	public void bookErrandByRouteWithDayAndNightFare() {
		publish();
		IndexActivity app = buyer();
		ServiceContentGongLiActivity dj = detail(app, "代驾", ServiceContentGongLiActivity.class);
		assertTrue(texts(dj.getWindow().getDecorView()).contains("￥4元/\n公里\n"));
		assertEquals("代驾", text(dj, R.id.gongli_tv_type));
		ServiceContentGongLiActivity g = detail(app, "跑腿代送", ServiceContentGongLiActivity.class);
		// The 跑腿代送 service shows the label 跑腿 and a 5 km base distance.
		assertEquals("跑腿", text(g, R.id.gongli_tv_type));
		assertEquals("5公里内", text(g, R.id.gongli_tv_danwei));
		g.findViewById(R.id.info_textview_start).performClick();
		// A start point cannot be chosen before a service time is set.
		assertEquals("请先选择服务时间", toast());
		pickTime(g, R.id.hour_tv_time, 10);
		place(g, R.id.info_textview_start, "天安门", 39.90, 116.40);
		place(g, R.id.info_textview_end, "奥体中心", 39.97, 116.40);
		assertEquals(1, ((MapView) g.findViewById(R.id.info_map_map)).getMap().getRouteOverlays().size());
		// The route between the two points is reported as 8 km.
		assertEquals("8公里", text(g, R.id.info_textview_long));
		// Day fare: base 10 per km for the first 5 km plus 2 per km beyond, so 10 × 5 + 2 × 3 =
		// 56.
		assertEquals("56元  (10元 X 5公里 + 2元 X 3公里)", text(g, R.id.gongli_tv_feiyong));
		pickTime(g, R.id.hour_tv_time, 20);
		// At 20:00 the night rates apply: 15 × 5 + 3 × 3 = 84.
		assertEquals("84元  (15元 X 5公里 + 3元 X 3公里)", text(g, R.id.gongli_tv_feiyong));
		g.findViewById(R.id.gongli_ll_fuwupingjia).performClick();
		assertEquals(id("跑腿代送", app), next(g).getStringExtra("id"));
		g.findViewById(R.id.service_btn_xiadan).performClick();
		SubmitOrderActivity s = submitted(g);
		assertEquals("按里程计费", text(s, R.id.order_tv_type));
		assertEquals("￥84", text(s, R.id.order_tv_aggregate));
		java.util.Map<String, Object> o = BackendServer.orderRecord(BackendServer.lastOrderId());
		// The stored start point is the tip's district followed by the name.
		assertEquals("东城区天安门", o.get("startpoint"));
		assertEquals("8公里", o.get("mileage"));
		assertEquals(StringUtils.getStringToDate(text(g, R.id.hour_tv_time)) + "", o.get("starttime"));
	}

	/**
	 * Covers hourly booking: picking free days on the calendar, conflict checks, the total, order
	 * submission and cancellation.
	 */
	@Test
	public void bookHoursOnFreeDaysThenCancel() {
		publish();
		IndexActivity app = buyer();
		ServiceContentHourActivity h = detail(app, "健身教练", ServiceContentHourActivity.class);
		assertEquals("小时", text(h, R.id.hour_tv_unit));
		h.findViewById(R.id.service_btn_xiadan).performClick();
		assertEquals("请选择时间!", toast());
		h.findViewById(R.id.service_ll_pingjia).performClick();
		assertEquals(id("健身教练", app), next(h).getStringExtra("id"));
		h.findViewById(R.id.hour_xuanze_date).performClick();
		// The for-result intent is peeked before next() consumes it, so the result can be
		// delivered back to h by hand.
		Intent ask = shadowOf(h).peekNextStartedActivityForResult().intent;
		DayDialogActivity d = next(h, DayDialogActivity.class);
		// A touch outside must not close the date dialog.
		d.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
		assertFalse(d.isFinishing());
		CalendarCard card = (CalendarCard) ((ViewGroup) d.findViewById(R.id.date_layout_calender)).getChildAt(0);
		// The provider's busy days must be loaded before taps are checked against them.
		waitUntil(() -> !((List<?>) ReflectionHelpers.getField(d, "dosCdList")).isEmpty());
		d.findViewById(R.id.date_image_next).performClick();
		Calendar m = nextMonth(1, 0);
		tap(card, m, 12);
		// B is busy all of the 12th, so that day is refused.
		assertEquals("您所选日期与商家时间冲突,请重新选择!", toast());
		tap(card, m, 10);
		tap(card, m, 11);
		d.findViewById(R.id.ensure).performClick();
		// The dialog's result is passed back by hand, since Robolectric does not return it.
		shadowOf(h).receiveResult(ask, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
		// The date prefix uses a one-based, unpadded month, such as "2025-3-".
		String day = m.get(Calendar.YEAR) + "-" + (m.get(Calendar.MONTH) + 1) + "-";
		hours(h, R.id.hour_ll_starttime, 9);
		hours(h, R.id.hour_ll_endtime, 11);
		// 9:00–11:00 on the 11th overlaps B's 10:00–12:00 busy slot.
		assertTrue(ShadowToast.showedToast(day + "11时间冲突!"));
		hours(h, R.id.hour_ll_starttime, 13);
		hours(h, R.id.hour_ll_endtime, 15);
		// 2 hours on each of 2 days at 80 per hour gives 4 × 80 = 320.
		assertEquals("320元", text(h, R.id.hour_tv_total));
		h.findViewById(R.id.service_btn_xiadan).performClick();
		SubmitOrderActivity s = submitted(h);
		assertEquals("按时间计费", text(s, R.id.order_tv_type));
		assertEquals(day + "10 13:00-15:00\n" + day + "11 13:00-15:00", text(s, R.id.order_tv_servicetime));
		s.findViewById(R.id.submit_tv_cancel).performClick();
		waitUntil(() -> "订单取消成功".equals(toast()));
		assertTrue(s.isFinishing());
		// A cancelled order has status 4 on the server.
		assertEquals(4, BackendServer.orderRecord(BackendServer.lastOrderId()).get("status"));
	}

	// ------------------------------------------------------------------ setup and helpers

	/**
	 * Providers publish with the app's own publish request: B (a man, 中关村) 代驾 at 4 a km, 健身教练 at 80 an hour, busy all of
	 * the 12th next month and 10:00-12:00 on the 11th; A (a woman, 三里屯) 上门美甲 120, 跑腿代送 (day 10 + 2/km,
	 * night 15 + 3/km) and ten 家政保洁 at 600..1500. Then the app is logged out.
	 */
	void publish() {
		// B must be signed up and certified before publishing, and must pass driver certification
		// before the 代驾 service.
		b = provider(B, "1", "北京市海淀区中关村", 116.31, 39.98);
		service(b, 104, "sum", 80, "rsum", 640, "zsum", 3200);
		post("index/djrzaction", "uid", b, "jszh", "110101199001011231", "url", "x", "url1", "y");
		BackendServer.approveDriver(b);
		service(b, 111, "sum", 4);
		// Timestamps are in seconds: busy is 10:00 on the 11th of next month and day is midnight
		// on the 12th.
		long busy = nextMonth(11, 10).getTimeInMillis() / 1000, day = nextMonth(12, 0).getTimeInMillis() / 1000;
		// 7200 s is the two-hour busy slot.
		post("Shijian/TimeSetting", "uid", b, "starttime", busy, "endtime", busy + 7200);
		// 86400 s blocks the whole day.
		post("Shijian/TimeSetting", "uid", b, "starttime", day, "endtime", day + 86400);
		a = provider(A, "0", "北京市朝阳区三里屯", 116.45, 39.93);
		service(a, 107, "sum", 120, "dan", 0, "daner", 0);
		service(a, 101, "bt", 10, "bc", 2, "yw", 15, "yc", 3);
		// i from 6 to 15 gives ten services priced 600 to 1500 in steps of 100.
		for (int i = 6; i <= 15; i++) service(a, 109, "sum", i * 100, "dan", 0, "daner", 0);
		// Logging out here means each test starts anonymous.
		MyAPPlication.clearUserInfo(RuntimeEnvironment.getApplication());
	}

	/**
	 * Signs up, certifies with the given sex, and sets the provider's location and address in city
	 * 1; returns the uid.
	 */
	int provider(String mobile, String sex, String address, double jing, double wei) {
		int uid = signUpAndLogIn(mobile);
		certify(uid, sex);
		post("index/weizhi", "uid", uid, "jing", jing, "wei", wei, "address", address, "csid", 1);
		return uid;
	}

	/**
	 * Builds the common request fields, then appends the price key/value pairs the caller gives;
	 * the image URL is taken from the byh.server system property.
	 */
	void service(int uid, int classid, Object... price) {
		List<Object> p = new ArrayList<>(List.of("uid", uid, "csid", 1, "classid", classid, "content", "服务描述", "tcontent", "特殊说明",
				"img", System.getProperty("byh.server") + "/Uploads/banner1.png"));
		Collections.addAll(p, price);
		post("Service/service", p.toArray());
	}

	/** A certified buyer, on the app's service list. */
	IndexActivity buyer() {
		certify(signUpAndLogIn(BUYER), "1");
		IndexActivity app = startApp();
		// Waits for the reloaded user to reach renzheng "3" before the list is used.
		refresh(app, "3");
		list(app);
		return app;
	}

	/** Opens 我的, which reloads the profile, then the list again. */
	static void refresh(IndexActivity app, String renzheng) {
		app.findViewById(R.id.content_my_rb).performClick();
		waitUntil(() -> renzheng.equals(MyAPPlication.user.getRenzheng()));
		app.findViewById(R.id.content_seach_rb).performClick();
	}

	/**
	 * Shows the list tab, waits for a full first page of 10 rows, and returns the fragment read
	 * from a private field.
	 */
	static FindServiceFrament list(IndexActivity app) {
		app.findViewById(R.id.content_seach_rb).performClick();
		waitUntil(() -> rows(app).size() == 10);
		return ReflectionHelpers.getField(app, "findServiceFrament");
	}

	static List<FindServiceListEntity> rows(IndexActivity app) {
		PullToRefreshListView ptr = app.findViewById(R.id.listView1);
		List<FindServiceListEntity> l = new ArrayList<>();
		// The list view exists only once the list tab has been shown; before that the result is
		// empty.
		if (ptr == null) return l;
		// The list is wrapped by a header adapter, so items are read from the wrapped adapter.
		ListAdapter ad = ((HeaderViewListAdapter) ptr.getRefreshableView().getAdapter()).getWrappedAdapter();
		for (int i = 0; i < ad.getCount(); i++) l.add((FindServiceListEntity) ad.getItem(i));
		return l;
	}

	static String id(String classname, IndexActivity app) {
		for (FindServiceListEntity e : rows(app)) if (e.getClassname().equals(classname)) return e.getId();
		// A missing class fails the test instead of returning null.
		throw new AssertionError(classname + " not listed");
	}

	static void open(IndexActivity app, String classname) {
		ListView lv = ((PullToRefreshListView) app.findViewById(R.id.listView1)).getRefreshableView();
		List<FindServiceListEntity> l = rows(app);
		// Click positions are offset by 1 for the header row; every matching row is clicked, not
		// just the first.
		for (int i = 0; i < l.size(); i++) if (l.get(i).getClassname().equals(classname)) lv.performItemClick(null, i + 1, 0);
	}

	static <T extends Activity> T detail(IndexActivity app, String classname, Class<T> type) {
		open(app, classname);
		T d = next(app, type);
		waitUntil(() -> texts(d.getWindow().getDecorView()).contains("北京市")); // the provider's address: loaded
		return d;
	}

	/** Opens the per-order detail and taps 下单: the toast it gives. */
	static void order(IndexActivity app, String expected) {
		ServiceContentCaseActivity c = detail(app, "上门美甲", ServiceContentCaseActivity.class);
		c.findViewById(R.id.service_btn_xiadan).performClick();
		assertEquals(expected, toast());
	}

	static SubmitOrderActivity submitted(Activity detail) {
		// The order is created on the server first, so this waits for the next activity to start.
		waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
		SubmitOrderActivity s = next(detail, SubmitOrderActivity.class);
		assertEquals(BackendServer.lastOrderId() + "", s.getIntent().getStringExtra("id"));
		// The order number fills in only after the order detail loads.
		waitUntil(() -> text(s, R.id.order_tv_num).length() > 0);
		return s;
	}

	static Intent next(Activity from) {
		// Consumes the next started intent, so a later call sees the one after it.
		return shadowOf(from).getNextStartedActivity();
	}

	static void click(Fragment f, int id) {
		f.getView().findViewById(id).performClick();
	}

	static PopupWindow popup() {
		// Popups are tracked per application, so this is the most recently shown one.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Today at the given hour in the date-time dialog. */
	static void pickTime(Activity a, int id, int hour) {
		a.findViewById(id).performClick();
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		// The time picker is found inside the dialog's view tree; only hour and minute are set, so
		// the date stays today.
		TimePicker t = find(d.getWindow().getDecorView(), TimePicker.class);
		t.setHour(hour);
		t.setMinute(0);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> !d.isShowing());
	}

	static void hours(Activity a, int id, int hour) {
		a.findViewById(id).performClick();
		TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// Sets the hour at minute 0 and confirms, then waits for the dialog to close.
		d.updateTime(hour, 0);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> !d.isShowing());
	}

	/** Sets the start or end point through LocationActivity: types a name, takes the tip, confirms. */
	static void place(ServiceContentGongLiActivity g, int id, String name, double lat, double lng) {
		g.findViewById(id).performClick();
		// Peeked before next() so the result can be delivered back to g by hand.
		Intent ask = shadowOf(g).peekNextStartedActivityForResult().intent;
		LocationActivity loc = next(g, LocationActivity.class);
		assertEquals(id == R.id.info_textview_start ? "设置起点" : "设置终点", text(loc, R.id.title_textview_title));
		// The offered tip's district becomes the prefix of the stored start point, such as 东城区天安门.
		offer(loc, name.equals("天安门") ? "东城区" : "朝阳区", name, lat, lng);
		type(loc, R.id.location_edittext_address, name);
		ListView tips = loc.findViewById(R.id.location_list_adds);
		// The typed name must yield exactly one tip before it is chosen.
		waitUntil(() -> tips.getAdapter() != null && tips.getAdapter().getCount() == 1);
		tips.performItemClick(null, 0, 0);
		loc.findViewById(R.id.location_textview_sure).performClick();
		shadowOf(g).receiveResult(ask, shadowOf(loc).getResultCode(), shadowOf(loc).getResultIntent());
		// Idling the main looper lets the route search answer before the caller reads the distance
		// and fare.
		shadowOf(android.os.Looper.getMainLooper()).idle(); // the route search answers
	}

	static void tap(CalendarCard card, Calendar month, int day) {
		Calendar c = (Calendar) month.clone();
		c.set(Calendar.DAY_OF_MONTH, 1);
		// Cell index = weekday of the 1st (Sunday gives 0) plus day − 1, on a 7 × 6 grid. For
		// example, with the 1st on a Wednesday (index 3), day 10 is 3 + 9 = 12: column 5, row 1,
		// tapped at the cell's centre.
		int i = c.get(Calendar.DAY_OF_WEEK) - 1 + day - 1;
		card.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, (i % 7 + 0.5f) * card.getWidth() / 7,
				(i / 7 + 0.5f) * card.getHeight() / 6, 0));
	}

	static Calendar nextMonth(int day, int hour) {
		Calendar c = Calendar.getInstance();
		// Moving to the 1st before adding a month avoids the day clamping at a month's end, for
		// example 31 January jumping past February.
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.MONTH, 1);
		c.set(Calendar.DAY_OF_MONTH, day);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}
}
