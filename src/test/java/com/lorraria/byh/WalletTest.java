package com.lorraria.byh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorraria.byh.activity.user.JiluActivity;
import com.lorraria.byh.activity.user.QianbaoActivity;
import com.lorraria.byh.activity.user.QuxianActivity;
import com.lorraria.byh.activity.user.ShouzhiActivity;
import com.lorraria.byh.activity.user.XiaoxiActivity;
import com.lorraria.byh.activity.user.YinhangkaActivity;
import com.lorraria.byh.utils.StringUtils;

import java.net.URL;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import server.BackendServer;

/** The wallet, withdrawal with bank card, income/expense and withdrawal records, messages. */
public class WalletTest extends AppTestBase {

	@Test
	public void walletShowsLedgerAndWithdrawsWithDecimals() throws Exception {
		int seller = sellerWithIncome();
		QianbaoActivity wallet = open(startApp(), R.id.my_money, QianbaoActivity.class);
		// Two orders earn 90 each: the finished one is withdrawable and the other is frozen, so
		// the total is 90 + 90 = 180 and nothing has been withdrawn.
		assertFigures(wallet, "180 90 90 0");
		wallet.findViewById(R.id.qianbao_quxian).performClick();
		QuxianActivity quxian = next(wallet, QuxianActivity.class);
		// The withdrawal form starts with the whole withdrawable amount.
		waitUntil(() -> "90".equals(text(quxian, R.id.quxianjine)));
		quxian.findViewById(R.id.xuanzeyinhangkalayout).performClick();
		YinhangkaActivity card = next(quxian, YinhangkaActivity.class);
		type(card, R.id.yinhangka_tianjia, "6222020200112233445");
		card.findViewById(R.id.yinhangka_querenBt).performClick();
		waitUntil(() -> "添加成功".equals(toast()));
		QuxianActivity again = next(card, QuxianActivity.class);
		// The card is shown masked: its first four digits, ****, then its last three.
		waitUntil(() -> "6222****445".equals(text(again, R.id.quxian_yinhangkahao)));
		type(again, R.id.zhuanchujine, "12.5");
		again.findViewById(R.id.quxian_zhuanchuBt).performClick();
		waitUntil(() -> "转出成功".equals(toast()));
		// The total drops by the withdrawal, 180 − 12.5 = 167.5, and withdrawn becomes 12.5, while
		// frozen stays at 90.
		assertFigures(next(again, QianbaoActivity.class), "167.5 77 90 12.5");
		// The value is compared through equals after boxing, so the record must hold a Double of
		// 12.5.
		assertEquals(12.5, BackendServer.userRecord(seller).get("yte"));
	}

	@Test
	public void withdrawRulesAndBankCardCheck() {
		// A top-up of 6000 is above the 5000 per-withdrawal cap, so both limits can be tested.
		BackendServer.topUp(signUpAndLogIn("13800000031"), 6000);
		QianbaoActivity wallet = open(startApp(), R.id.my_money, QianbaoActivity.class);
		wallet.findViewById(R.id.qianbao_quxian).performClick();
		QuxianActivity quxian = next(wallet, QuxianActivity.class);
		waitUntil(() -> "6000".equals(text(quxian, R.id.quxianjine)));
		type(quxian, R.id.zhuanchujine, "12.345");
		// The field keeps two decimals by cutting the rest: 12.345 becomes 12.34, not 12.35.
		assertEquals("12.34", text(quxian, R.id.zhuanchujine));
		// The value 5000.01 is within the 6000 balance, so only the cap applies to it. The value
		// 6000.01 breaks both limits, and the balance message is the one expected.
		String[][] rules = {{"", "可取现金额不能为空"}, {"6000.01", "可取现金额不足"}, {"0", "转出金额不能为0元"}, {"5000.01", "每笔金额不能大于5000元"}};
		for (String[] rule : rules) {
			type(quxian, R.id.zhuanchujine, rule[0]);
			quxian.findViewById(R.id.quxian_zhuanchuBt).performClick();
			// The input is used as the assertion message, so a failure names the rule it broke.
			assertEquals(rule[0], rule[1], toast());
		}
		quxian.findViewById(R.id.xuanzeyinhangkalayout).performClick();
		YinhangkaActivity card = next(quxian, YinhangkaActivity.class);
		type(card, R.id.yinhangka_tianjia, "622202020");
		card.findViewById(R.id.yinhangka_querenBt).performClick();
		assertEquals("请输入正确的银行卡信息", toast());
		// A rejected card is never stored, and the server field stays empty.
		assertEquals("", BackendServer.userRecord(MyAPPlication.user.getUid()).get("yhk"));
	}

	@Test
	public void recordPagesListIncomeExpensesAndWithdrawals() throws Exception {
		int seller = sellerWithIncome();
		post("index/addyhk", "uid", seller + "", "yhk", "6222020200112233445");
		post("index/qx", "uid", seller + "", "yhk", "6222020200112233445", "qxje", "12.5");
		QianbaoActivity wallet = open(startApp(), R.id.my_money, QianbaoActivity.class);
		wallet.findViewById(R.id.qianbao_shouzhimingxi).performClick();
		ShouzhiActivity shouzhi = next(wallet, ShouzhiActivity.class);
		String income = page(shouzhi, R.id.shouzhi_webview, "http://www.service.example/index.php/App/index/shouru/uid/" + seller);
		assertTrue(income, income.contains("生日策划") && income.contains("￥90"));
		TextView title = (TextView) shouzhi.findViewById(R.id.title_textview_title);
		title.performClick();
		// The title opens a popup, and its 支出 entry switches the page to expenses.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_zhichu).performClick();
		assertEquals("支出", title.getText().toString());
		String expenses = page(shouzhi, R.id.shouzhi_webview, "http://www.service.example/index.php/App/index/zhichu/uid/" + seller);
		assertTrue(expenses, expenses.contains("提现") && expenses.contains("￥12.5") && !expenses.contains("生日策划"));
		// The wallet activity is still alive, so its row can be clicked while the records screen
		// is on top.
		wallet.findViewById(R.id.qianbao_tixianjilu).performClick();
		JiluActivity jilu = next(wallet, JiluActivity.class);
		String withdrawals = page(jilu, R.id.jilu_webview, "http://www.service-app.example/index.php/App/index/qxjl/uid/" + seller);
		assertTrue(withdrawals, withdrawals.contains("￥12.5") && withdrawals.contains("6222020200112233445"));
	}

	@Test
	public void messagesShowWhatTheServerStoredForTheUser() throws Exception {
		sellerWithIncome();
		XiaoxiActivity xiaoxi = open(startApp(), R.id.my_message, XiaoxiActivity.class);
		ListView list = (ListView) xiaoxi.findViewById(R.id.xiaoxi_listview);
		// The server-stored messages for this setup come to six rows.
		waitUntil(() -> list.getAdapter().getCount() == 6);
		StringBuilder rows = new StringBuilder();
		// Each row is built fresh with getView and a null convertView, so its texts can be read
		// without layout.
		for (int i = 0; i < 6; i++) rows.append(texts(list.getAdapter().getView(i, null, list)));
		String all = rows.toString();
		assertTrue(all, all.contains("实名认证已通过审核") && all.contains("您有新的订单:生日策划") && all.contains("已完成,收入90元可提现"));
		// The buyer's phone number and the first ten characters of the current time, as formatted
		// by strToTime, must appear in the rows.
		assertTrue(all, all.contains("13800000021") && all.contains(StringUtils.strToTime(System.currentTimeMillis() / 1000 + "").substring(0, 10)));
	}

	/** A logged-in seller with two orders of 100 paid from a buyer's balance, the first finished: 90 withdrawable, 90 frozen. */
	private static int sellerWithIncome() throws Exception {
		int buyer = signUpAndLogIn("13800000021");
		// The buyer needs 200 of balance to pay both orders of 100.
		BackendServer.topUp(buyer, 200);
		String seller = signUpAndLogIn("13800000022") + "";
		certify(Integer.parseInt(seller), "1");
		post("index/weizhi", "uid", seller, "address", "北京市东城区", "jing", "116.4", "wei", "39.9", "csid", "1");
		post("Service/service", "uid", seller, "classid", "103", "sum", "100", "content", "生日派对");
		for (int i = 0; i < 2; i++) {
			// The order is placed on the service just posted, with a fixed start time given in
			// epoch seconds.
			post("index/xiadanshijian", "uid", buyer + "", "lid", BackendServer.lastServiceId() + "", "aggregate", "100", "starttime", "1900000000");
			// Payment names the order by its orderbh, read from the server's record of the latest
			// order.
			String bh = (String) BackendServer.orderRecord(BackendServer.lastOrderId()).get("orderbh");
			post("index/balancePayment", "uid", buyer + "", "orderid", bh, "aggregate", "100");
		}
		// This finishes order id 1, the first of the two orders, which makes 90 withdrawable and
		// leaves 90 frozen.
		BackendServer.finishOrder(1);
		return Integer.parseInt(seller);
	}

	/** Checks the URL the screen's WebView loaded and returns the stand-in's page at that URL. */
	private static String page(Activity screen, int webView, String url) throws Exception {
		assertEquals(url, shadowOf((WebView) screen.findViewById(webView)).getLastLoadedUrl());
		return page(new URL(url).getFile());
	}

	private static <T extends Activity> T open(IndexActivity app, int row, Class<T> type) {
		app.findViewById(R.id.content_my_rb).performClick();
		// The row is clicked only once the 我的 tab has put it on screen.
		waitUntil(() -> app.findViewById(row) != null);
		app.findViewById(row).performClick();
		return next(app, type);
	}

	private static String figures(Activity w) {
		// The figures are joined in the order total, withdrawable, frozen, withdrawn, which is the
		// order the expected strings use.
		return text(w, R.id.qianbao_zonge) + " " + text(w, R.id.qianbao_ketixian) + " " + text(w, R.id.qianbao_dongjie) + " " + text(w, R.id.qianbao_yitixian);
	}

	private static void assertFigures(Activity wallet, String expected) {
		try {
			waitUntil(() -> expected.equals(figures(wallet)));
		} catch (AssertionError e) {
			// If the wait times out, the assertion is repeated so that the failure shows the
			// expected and actual figures.
			assertEquals(expected, figures(wallet));
		}
	}
}
