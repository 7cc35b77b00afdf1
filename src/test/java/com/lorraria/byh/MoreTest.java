/*
 * Robolectric tests that drive the 更多 and 我的 tabs of IndexActivity by clicks and check what
 * follows: toasts, titled AlertDialogs, intents started through the shadow activity, and the
 * request the WeChat API stub captures. Static BackendServer state, such as the latest version,
 * decides what the app answers. Views inside a tab come from fragments, so they are looked up
 * through view(), which polls until they exist. readPage opens a page from its row, has toggle
 * walk its view tree section by section, and leaves by the back arrow.
 */
package com.lorraria.byh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorraria.byh.activity.more.*;
import com.lorraria.byh.activity.user.DengluActivity;
import com.lorraria.byh.activity.user.DingZhiFuWuActivity;
import com.lorraria.byh.activity.user.JiFeiShuoMingActivity;
import com.lorraria.byh.activity.user.PublishServiceActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;

/** Share, feedback, help, version, static pages, leaving. */
public class MoreTest extends AppTestBase {

	@Test
	public void recommendToFriendsSharesThroughWeChat() {
		IndexActivity app = startApp();
		int uid = signUpAndLogIn("13800000032");
		app.findViewById(R.id.content_my_rb).performClick();
		view(app, R.id.recommend_friend).performClick();
		// Without an installed package named com.tencent.mm the row stops at this toast; the
		// shadow package manager then gets such a package, so the second click reaches the WeChat
		// API.
		assertEquals("你还未安装微信客户端", toast());
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		shadowOf(app.getPackageManager()).installPackage(wechat);
		view(app, R.id.recommend_friend).performClick();
		// The stub keeps the last request sent: its link ends with the sharer's uid, and its scene
		// is a single chat (WXSceneSession), not the timeline.
		SendMessageToWX.Req req = WXAPIFactory.getLastRequest();
		assertTrue(req.message.mediaObject.webpageUrl.endsWith("/index.php/App/index/tjhy/uid/" + uid));
		assertEquals("私人订制服务共享平台", req.message.title);
		assertEquals("加入私人订制服务，马上赚钱", req.message.description);
		assertTrue(req.message.thumbData.length > 0);
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
	}

	@Test
	public void feedbackNeedsLoginAndTextWithinLimit() {
		IndexActivity app = startApp();
		app.findViewById(R.id.content_more_rb).performClick();
		view(app, R.id.yijianfankui_layout).performClick();
		// Logged out, the row only toasts and starts DengluActivity, which next() must find before
		// the test logs in.
		assertEquals("您还未登录，请前去登录！", toast());
		next(app, DengluActivity.class);
		signUpAndLogIn("13800000033");
		view(app, R.id.yijianfankui_layout).performClick();
		FanKuiActivity fankui = next(app, FanKuiActivity.class);
		fankui.findViewById(R.id.yijianfankui_bt).performClick();
		assertEquals("反馈内容不能为空", toast());
		EditText edit = (EditText) fankui.findViewById(R.id.yijianfankui_edit);
		// 400 NUL characters replaced by 好 fill the field exactly to its limit; appending one more
		// must raise the toast while the length stays 400.
		edit.setText(new String(new char[400]).replace('\0', '好'));
		edit.setSelection(400);
		edit.getText().append("多");
		assertEquals("你输入的字数已经超过了限制！", toast());
		assertEquals(400, edit.length());
		type(fankui, R.id.yijianfankui_edit, "希望增加夜间服务");
		fankui.findViewById(R.id.yijianfankui_bt).performClick();
		// Sending goes to the backend, so the test waits for the success toast before it checks
		// that the screen is closing.
		waitUntil(() -> "发送成功".equals(toast()));
		assertTrue(fankui.isFinishing());
	}

	@Test
	public void helpShowsServicePhoneAndDials() {
		IndexActivity app = startApp();
		app.findViewById(R.id.content_more_rb).performClick();
		view(app, R.id.bangzhuzhongxin_layout).performClick();
		AlertDialog dialog = dialog("客服电话");
		assertEquals("400-600-8000", shadowOf(dialog).getMessage().toString());
		// The positive button must start ACTION_DIAL for the number the dialog shows; the test
		// waits for the start rather than expecting it at once.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent dial = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:400-600-8000", dial.getDataString());
	}

	@Test
	public void versionCheckShowsBadgeOnlyForNewerVersion() {
		IndexActivity app = startApp();
		app.findViewById(R.id.content_more_rb).performClick();
		View check = view(app, R.id.banbengengxin_layout), badge = view(app, R.id.new_version);
		// The server reports 1.1 before the check, and the badge must stay hidden until a check
		// has run.
		BackendServer.setLatestVersion("1.1");
		assertEquals(View.GONE, badge.getVisibility());
		check.performClick();
		waitUntil(() -> "有最新版本。。。。".equals(toast()));
		assertEquals(View.VISIBLE, badge.getVisibility());
		dialog("版本更新").getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // loads the help phone first
		dialog("客服电话").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals("tel:400-600-8000", shadowOf(app).getNextStartedActivity().getDataString());
		// Once the server reports 1.0, a new check hides the badge again.
		BackendServer.setLatestVersion("1.0");
		check.performClick();
		waitUntil(() -> badge.getVisibility() == View.GONE);
	}

	@Test
	public void staticPagesOpenAndCloseEachSection() {
		IndexActivity app = startApp();
		app.findViewById(R.id.content_more_rb).performClick();
		// The last argument is how many collapsible sections the page must have; 0 means its body
		// is plain text ending with the title line.
		readPage(app, R.id.textview_guanyuwomen, GuanYuActivity.class, "关于我们", 5);
		readPage(app, R.id.textview_yonghuxieyi, YongHuXieYiActivity.class, "用户协议", 18);
		readPage(app, R.id.textview_huiyuanzhuce, HuiYuanZhuCeActivity.class, "会员注册", 0);
		readPage(app, R.id.textview_pingtaiguize, PingTaiGuiZeActivity.class, "平台规则", 8);
		readPage(app, R.id.textview_yinsixieyi, YinSiXieYiActivity.class, "隐私协议", 3);
		readPage(app, R.id.textview_pingtaiyuanli, PingTaiYuanli2Activity.class, "平台原理", 0);
		signUpAndLogIn("13800000037");
		app.findViewById(R.id.content_my_rb).performClick();
		readPage(app, R.id.custom_content, DingZhiFuWuActivity.class, "订制服务说明", 5);
		readPage(app, R.id.billing_content, JiFeiShuoMingActivity.class, "计费方式说明", 3);
		readPage(app, R.id.release_content, PublishServiceActivity.class, "发布服务说明", 4);
	}

	@Test
	public void firstBackOnIndexAsksForASecond() {
		IndexActivity app = startApp();
		// Only one ACTION_DOWN is sent, so the second press that would leave is never made.
		app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", toast());
		assertFalse(app.isFinishing());
	}

	/** Opens the page from its row, opens and closes each section, checks the body names it, leaves by the arrow. */
	private static void readPage(Activity from, int row, Class<? extends Activity> type, String title, int sections) {
		view(from, row).performClick();
		Activity page = next(from, type);
		assertEquals(title, text(page, R.id.title_textview_title));
		// Sections are counted from android.R.id.content, the parent of the activity's own layout.
		View content = page.findViewById(android.R.id.content);
		assertEquals(sections, toggle(content));
		// With no sections, the joined texts of the page must end with the title on a line of its
		// own.
		if (sections == 0) assertTrue(texts(content).endsWith("\n" + title + "\n"));
		page.findViewById(R.id.title_imageview_goback).performClick();
		assertTrue(page.isFinishing());
	}

	/** The view once the tab's fragment has been added. */
	private static View view(Activity activity, int id) {
		// Polls until the id resolves, so a view in a fragment that is not yet attached is waited
		// for rather than returned as null.
		waitUntil(() -> activity.findViewById(id) != null);
		return activity.findViewById(id);
	}

	/**
	 * Looks only at the most recent dialog; String.valueOf turns a null title into "null", so an
	 * untitled dialog does not match a real title.
	 */
	private static boolean titled(String title) {
		return ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& title.equals(String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle()));
	}

	private static AlertDialog dialog(String title) {
		waitUntil(() -> titled(title));
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/**
	 * Counts the sections under view, depth first, and checks each on the way. A section is a
	 * LinearLayout with a click listener: its child 0 is a TextView whose text the body must show,
	 * its child 1 the ImageView arrow, and its next sibling the TextView body. Each is clicked
	 * twice: hidden to shown with the up arrow, then hidden again with the down arrow. Other
	 * children are searched recursively; the body, visited next as a plain view, adds 0. Five
	 * headers anywhere in the tree return 5.
	 */
	private static int toggle(View view) {
		if (!(view instanceof ViewGroup)) return 0;
		ViewGroup group = (ViewGroup) view;
		int n = 0;
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof LinearLayout && child.hasOnClickListeners()) {
				TextView body = (TextView) group.getChildAt(i + 1);
				ImageView arrow = (ImageView) ((ViewGroup) child).getChildAt(1);
				assertEquals(View.GONE, body.getVisibility());
				child.performClick();
				assertEquals(View.VISIBLE, body.getVisibility());
				assertEquals(R.drawable.up, shadowOf(arrow.getBackground()).getCreatedFromResId());
				assertEquals(((TextView) ((ViewGroup) child).getChildAt(0)).getText(), body.getText());
				child.performClick();
				assertEquals(View.GONE, body.getVisibility());
				assertEquals(R.drawable.down, shadowOf(arrow.getBackground()).getCreatedFromResId());
				n++;
			} else {
				n += toggle(child);
			}
		}
		return n;
	}
}
