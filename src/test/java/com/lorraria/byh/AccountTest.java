package com.lorraria.byh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lorraria.byh.activity.user.DengluActivity;
import com.lorraria.byh.activity.user.PromiseActivity;
import com.lorraria.byh.activity.user.ZhaohuiActivity;
import com.lorraria.byh.activity.user.ZhuceActivity;
import com.lorraria.byh.utils.SharepreUtil;

import java.time.Duration;

import org.apache.http.client.CookieStore;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import server.BackendServer;

/** J12 log in, J13 register, J14 reset password, J15 log out. */
public class AccountTest extends AppTestBase {

	/** Clicks the view and returns the toast it shows (checks answered on the spot). */
	private static String clickToast(android.app.Activity a, int id) {
		a.findViewById(id).performClick();
		return toast();
	}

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
		waitUntil(() -> texts(app.findViewById(R.id.container)).contains("免费注册"));
		app.findViewById(R.id.zhucetv).performClick();
		ZhuceActivity z = next(app, ZhuceActivity.class);
		// agreement: the box gates the submit button, its link opens the agreement
		Button ok = z.findViewById(R.id.zhuce_quedingbt);
		CheckBox deal = z.findViewById(R.id.register_cb_deal);
		deal.setChecked(false);
		assertFalse(ok.isEnabled());
		deal.setChecked(true);
		assertTrue(ok.isEnabled());
		TextView link = z.findViewById(R.id.register_tv_deal);
		((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
		next(z, PromiseActivity.class);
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
		assertEquals("密码不能为空或不小于6位", clickToast(z, R.id.zhuce_quedingbt));
		type(z, R.id.zhuce_mima1, "123456");
		assertEquals("两次密码输入不一致", clickToast(z, R.id.zhuce_quedingbt));
		// the code: countdown, session cookie kept and sent back with the code the stand-in sent
		Button code = z.findViewById(R.id.zhuce_yanzhengmahuoqubt);
		code.performClick();
		waitUntil(() -> ReflectionHelpers.getField(z, "cookieStores") != null);
		assertFalse(((CookieStore) ReflectionHelpers.getField(z, "cookieStores")).getCookies().isEmpty());
		assertFalse(code.isEnabled());
		assertTrue(code.getText().toString().endsWith("秒后可重发"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertTrue(code.isEnabled());
		assertEquals("获取验证码", code.getText().toString());
		type(z, R.id.zhuce_mima2, "123456");
		z.findViewById(R.id.zhuce_quedingbt).performClick();
		waitUntil(() -> "验证码错误".equals(toast()));
		type(z, R.id.zhuce_yanzhengma, BackendServer.smsCode(m));
		z.findViewById(R.id.zhuce_quedingbt).performClick();
		waitUntil(() -> "注册成功".equals(toast()));
		DengluActivity d = next(z, DengluActivity.class);

		// J12: the login checks, a refused password, then the login chain
		assertEquals("手机号不能为空", clickToast(d, R.id.denglubt));
		type(d, R.id.userEdit, "12345");
		assertEquals("手机号无效", clickToast(d, R.id.denglubt));
		type(d, R.id.userEdit, m);
		assertEquals("密码不能为空", clickToast(d, R.id.denglubt));
		logIn(d, m, "654321", "密码错误");
		assertEquals(0, MyAPPlication.user.getUid());
		logIn(d, m, "123456", "登陆成功");
		int uid = BackendServer.userId(m);
		assertEquals(uid, MyAPPlication.user.getUid());
		assertEquals(uid, SharepreUtil.getInstant(d).getInt("uid", 0));
		assertEquals(uid + "", BackendServer.userRecord(uid).get("alias"));
		assertTrue(d.isFinishing());
		app.findViewById(R.id.content_more_rb).performClick();
		app.findViewById(R.id.content_my_rb).performClick();
		waitUntil(() -> texts(app.findViewById(R.id.container)).contains(m + "(未认证)"));
	}

	@Test
	public void logOutThenResetPassword() {
		String m = "13800000012";
		IndexActivity app = startApp();
		int uid = signUpAndLogIn(m);
		// J15: 更多 -> 退出账号
		app.findViewById(R.id.content_more_rb).performClick();
		waitUntil(() -> texts(app.findViewById(R.id.container)).contains("退出账号"));
		app.findViewById(R.id.tuichuzhanghao_layout).performClick();
		waitUntil(() -> "退出账号成功".equals(toast()));
		assertEquals(0, MyAPPlication.user.getUid());
		assertEquals(0, SharepreUtil.getInstant(app).getInt("uid", -1));
		assertEquals("", BackendServer.userRecord(uid).get("alias"));
		waitUntil(() -> texts(app.findViewById(R.id.container)).contains("立即登录"));
		assertEquals("我的", ((TextView) app.findViewById(R.id.title_textview_title)).getText().toString());

		// J14: 立即登录 -> 找回密码 -> new password
		app.findViewById(R.id.denglutv).performClick();
		DengluActivity d = next(app, DengluActivity.class);
		d.findViewById(R.id.zhaohuitv).performClick();
		ZhaohuiActivity z = next(d, ZhaohuiActivity.class);
		assertEquals(View.GONE, z.findViewById(R.id.zhuce_ll).getVisibility());
		type(z, R.id.zhuce_phone, "13800000099");
		z.findViewById(R.id.zhuce_yanzhengmahuoqubt).performClick();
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
		logIn(again, m, "123456", "密码错误");
		assertEquals(0, MyAPPlication.user.getUid());
		logIn(again, m, "654321", "登陆成功");
		assertEquals(uid, MyAPPlication.user.getUid());
	}
}
