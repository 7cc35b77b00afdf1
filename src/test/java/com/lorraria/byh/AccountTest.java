/*
 * Drives the account screens end to end against the local BackendServer: registering with an SMS
 * code and logging in, logging out and resetting the password, and location uploads plus setting
 * the user's own address. Each test starts the app with startApp and moves between screens with
 * next. Replies arrive on the main looper only after the background request, so the tests wait for
 * them with waitUntil. The assertions check both what the screens show or toast and what
 * BackendServer stored for the user.
 */
package com.lorraria.byh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.lorraria.byh.activity.user.DengluActivity;
import com.lorraria.byh.activity.user.LocationActivity;
import com.lorraria.byh.activity.more.YongHuXieYiActivity;
import com.lorraria.byh.activity.user.ZhaohuiActivity;
import com.lorraria.byh.activity.user.ZhuceActivity;
import com.lorraria.byh.utils.SharepreUtil;

import java.time.Duration;

import org.apache.http.client.CookieStore;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import server.BackendServer;

/** Log in, register, reset password, log out, my location (and the location upload). */
public class AccountTest extends AppTestBase {

	/**
	 * The login reply arrives asynchronously, so the helper waits for the expected toast instead
	 * of reading toast() at once.
	 */
	private static void logIn(DengluActivity d, String mobile, String pw, String expect) {
		type(d, R.id.userEdit, mobile);
		type(d, R.id.pwdEdit, pw);
		d.findViewById(R.id.denglubt).performClick();
		waitUntil(() -> expect.equals(toast()));
	}

	@Test
	public void registerWithCodeThenLogIn() {
		String m = "13800000011";
		IndexActivity app = startApp();
		app.findViewById(R.id.content_my_rb).performClick();
		// Waits for the logged-out view of the 我的 tab before tapping its register link.
		waitUntil(() -> texts(app.findViewById(R.id.container)).contains("免费注册"));
		app.findViewById(R.id.zhucetv).performClick();
		ZhuceActivity z = next(app, ZhuceActivity.class);
		// agreement: the box gates the submit button, its link opens the agreement
		Button ok = z.findViewById(R.id.zhuce_quedingbt);
		CheckBox deal = z.findViewById(R.id.register_cb_deal);
		// The checkbox alone switches the submit button on and off.
		deal.setChecked(false);
		assertFalse(ok.isEnabled());
		deal.setChecked(true);
		assertTrue(ok.isEnabled());
		TextView link = z.findViewById(R.id.register_tv_deal);
		((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
		next(z, YongHuXieYiActivity.class);
		// the form's checks, in order
		assertEquals("请填写手机号", clickToast(z, R.id.zhuce_quedingbt));
		type(z, R.id.zhuce_phone, "1380000");
		assertEquals("手机号无效", clickToast(z, R.id.zhuce_yanzhengmahuoqubt));
		assertEquals("请填写正确的手机号", clickToast(z, R.id.zhuce_quedingbt));
		type(z, R.id.zhuce_phone, m);
		assertEquals("验证码不能为空", clickToast(z, R.id.zhuce_quedingbt));
		type(z, R.id.zhuce_yanzhengma, "1234");
		assertEquals("密码不能为空", clickToast(z, R.id.zhuce_quedingbt));
		type(z, R.id.zhuce_mima1, "123");
		type(z, R.id.zhuce_mima2, "123");
		// A three-character password trips the length rule before the two entries are compared; at
		// six characters the mismatch is reported next.
		assertEquals("密码不能为空或不小于6位", clickToast(z, R.id.zhuce_quedingbt));
		type(z, R.id.zhuce_mima1, "123456");
		assertEquals("两次密码输入不一致", clickToast(z, R.id.zhuce_quedingbt));
		// the code: countdown, session cookie kept and sent back with the code the stand-in sent
		Button code = z.findViewById(R.id.zhuce_yanzhengmahuoqubt);
		code.performClick();
		// Waits through reflection for the private cookieStores, which is set when the code reply
		// returns its session cookie; it must hold cookies so that submitting can send them back.
		waitUntil(() -> ReflectionHelpers.getField(z, "cookieStores") != null);
		assertFalse(((CookieStore) ReflectionHelpers.getField(z, "cookieStores")).getCookies().isEmpty());
		assertFalse(code.isEnabled());
		assertTrue(code.getText().toString().endsWith("秒后可重发"));
		// Runs the looper clock past the countdown so the button resets without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertTrue(code.isEnabled());
		assertEquals("获取验证码", code.getText().toString());
		type(z, R.id.zhuce_mima2, "123456");
		z.findViewById(R.id.zhuce_quedingbt).performClick();
		// The code field still holds 1234, which the backend rejects; the real code from
		// BackendServer.smsCode then succeeds.
		waitUntil(() -> "验证码错误".equals(toast()));
		type(z, R.id.zhuce_yanzhengma, BackendServer.smsCode(m));
		z.findViewById(R.id.zhuce_quedingbt).performClick();
		waitUntil(() -> "注册成功".equals(toast()));
		DengluActivity d = next(z, DengluActivity.class);

		// the login checks, a refused password, then the login chain
		assertEquals("手机号不能为空", clickToast(d, R.id.denglubt));
		type(d, R.id.userEdit, "12345");
		assertEquals("手机号无效", clickToast(d, R.id.denglubt));
		type(d, R.id.userEdit, m);
		assertEquals("密码不能为空", clickToast(d, R.id.denglubt));
		logIn(d, m, "654321", "密码错误");
		// A refused login leaves the global user at uid 0.
		assertEquals(0, MyAPPlication.user.getUid());
		logIn(d, m, "123456", "登陆成功");
		int uid = BackendServer.userId(m);
		assertEquals(uid, MyAPPlication.user.getUid());
		// A successful login stores uid in the userinfo preferences and sets the backend record's
		// alias to the uid as a string.
		assertEquals(uid, SharepreUtil.getInstant(d).getInt("uid", 0));
		assertEquals(uid + "", BackendServer.userRecord(uid).get("alias"));
		assertTrue(d.isFinishing());
		app.findViewById(R.id.content_more_rb).performClick();
		// Switching tabs away and back reloads the 我的 page, which now shows the mobile with
		// "(未认证)".
		app.findViewById(R.id.content_my_rb).performClick();
		waitUntil(() -> texts(app.findViewById(R.id.container)).contains(m + "(未认证)"));
	}

	@Test
	public void logOutThenResetPassword() {
		String m = "13800000012";
		IndexActivity app = startApp();
		// signUpAndLogIn drains the activities its own screens queued, so the next started
		// activity seen below is one this test opens.
		int uid = signUpAndLogIn(m);
		// 更多 -> 退出账号
		app.findViewById(R.id.content_more_rb).performClick();
		waitUntil(() -> texts(app.findViewById(R.id.container)).contains("退出账号"));
		app.findViewById(R.id.tuichuzhanghao_layout).performClick();
		waitUntil(() -> "退出账号成功".equals(toast()));
		// Logging out resets the global user, writes uid 0 to the preferences and clears the alias
		// on the backend record.
		assertEquals(0, MyAPPlication.user.getUid());
		assertEquals(0, SharepreUtil.getInstant(app).getInt("uid", -1));
		assertEquals("", BackendServer.userRecord(uid).get("alias"));
		waitUntil(() -> texts(app.findViewById(R.id.container)).contains("立即登录"));
		assertEquals("我的", text(app, R.id.title_textview_title));

		// 立即登录 -> 找回密码 -> new password
		app.findViewById(R.id.denglutv).performClick();
		DengluActivity d = next(app, DengluActivity.class);
		d.findViewById(R.id.zhaohuitv).performClick();
		ZhaohuiActivity z = next(d, ZhaohuiActivity.class);
		// The reset screen hides the zhuce_ll block.
		assertEquals(View.GONE, z.findViewById(R.id.zhuce_ll).getVisibility());
		type(z, R.id.zhuce_phone, "13800000099");
		z.findViewById(R.id.zhuce_yanzhengmahuoqubt).performClick();
		// The backend refuses a number it doesn't know; the clock is then run past the countdown
		// before the next code request.
		waitUntil(() -> "该手机号未注册".equals(toast()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		type(z, R.id.zhuce_phone, m);
		z.findViewById(R.id.zhuce_yanzhengmahuoqubt).performClick();
		waitUntil(() -> "验证码已发送,请注意查收!".equals(toast()));
		type(z, R.id.zhuce_yanzhengma, BackendServer.smsCode(m));
		type(z, R.id.zhuce_mima1, "654321");
		type(z, R.id.zhuce_mima2, "654321");
		z.findViewById(R.id.zhuce_quedingbt).performClick();
		waitUntil(() -> "修改密码成功".equals(toast()));
		DengluActivity again = next(z, DengluActivity.class);
		// The old password now fails, and the new one logs in as the same uid.
		logIn(again, m, "123456", "密码错误");
		assertEquals(0, MyAPPlication.user.getUid());
		logIn(again, m, "654321", "登陆成功");
		assertEquals(uid, MyAPPlication.user.getUid());
	}

	@Test
	public void locationFixesGoUpThenSetMyLocation() {
		IndexActivity app = startApp();
		int uid = signUpAndLogIn("13800000013");
		// the background part: a location fix while logged in goes to Sszz/sszz
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(31.2304);
		fix.setLongitude(121.4737);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		waitUntil(() -> "121.4737".equals(BackendServer.userRecord(uid).get("ljing")));
		assertEquals("31.2304", BackendServer.userRecord(uid).get("lwei"));

		// 我的 -> 我的位置 (type 1): city, address tips, map camera, weizhi
		app.findViewById(R.id.content_my_rb).performClick();
		waitUntil(() -> app.findViewById(R.id.my_location) != null);
		app.findViewById(R.id.my_location).performClick();
		LocationActivity loc = next(app, LocationActivity.class);
		TextView city = loc.findViewById(R.id.title_textview_fanction);
		assertEquals("我的位置", text(loc, R.id.title_textview_title));
		AMap map = ((MapView) loc.findViewById(R.id.location_map_map)).getMap();
		// The map camera starts at the simulated location, not at the default coordinates set in
		// the base class.
		assertEquals(31.2304, map.getCameraPosition().target.latitude, 1e-6);
		waitUntil(() -> "北京".equals(city.getText().toString()));
		city.performClick();
		ListView cities = shadowOf(loc.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
		shadowOf(cities).performItemClick(1);
		assertEquals("上海", city.getText().toString());
		// offer makes the tip lookup return exactly one place, so the tips list should settle at
		// one row.
		offer(loc, "黄浦区", "人民广场", 31.2336, 121.4759);
		type(loc, R.id.location_edittext_address, "人民广场");
		ListView tips = loc.findViewById(R.id.location_list_adds);
		waitUntil(() -> tips.getAdapter() != null && tips.getAdapter().getCount() == 1);
		// Confirm stays disabled while only text has been typed.
		assertFalse(loc.findViewById(R.id.location_textview_sure).isEnabled());
		shadowOf(tips).performItemClick(0);
		// Choosing the tip fills in district plus name and moves the camera to its coordinates.
		assertEquals("黄浦区人民广场", text(loc, R.id.location_edittext_address));
		assertEquals(121.4759, map.getCameraPosition().target.longitude, 1e-6);
		loc.findViewById(R.id.location_textview_sure).performClick();
		waitUntil(() -> "上传地址成功".equals(toast()));
		// Upload success finishes the screen; switching tabs reloads the user, whose address, csid
		// and latitude come from the city and place chosen here.
		assertTrue(loc.isFinishing());
		app.findViewById(R.id.content_more_rb).performClick();
		app.findViewById(R.id.content_my_rb).performClick();
		waitUntil(() -> "黄浦区人民广场".equals(MyAPPlication.user.getAddress()));
		assertEquals(2, MyAPPlication.user.getCsid());
		assertEquals("31.2336", MyAPPlication.user.getWei());
	}
}
