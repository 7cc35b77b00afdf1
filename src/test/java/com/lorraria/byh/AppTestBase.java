package com.lorraria.byh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lorraria.byh.activity.user.DengluActivity;
import com.lorraria.byh.activity.user.ZhuceActivity;

import com.lorraria.byh.utils.Constants;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.BackendServer;

/** Starts the backend stand-in for each test and drives the app as its launcher does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	@Before
	public void startBackend() {
		BackendServer.startForTests();
		BackendServer.reset();
		Constants.cityId = 1;
		Constants.yijiId = "";
	}

	/** Runs the main looper until the condition holds (replies arrive on it), at most 10 s. */
	protected static void waitUntil(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
		}
	}

	protected static IndexActivity startApp() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), IndexActivity.class);
		return Robolectric.buildActivity(IndexActivity.class, launch).setup().get();
	}

	/** Starts the activity that the given one asked for last, as Android would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !type.getName().equals(intent.getComponent().getClassName()))
			throw new AssertionError("expected " + type.getSimpleName() + ", got " + intent);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Registers the mobile with password 123456 on the register screen, then logs in; returns the user id. */
	protected static int signUpAndLogIn(String mobile) {
		ZhuceActivity zhuce = Robolectric.buildActivity(ZhuceActivity.class).setup().get();
		type(zhuce, R.id.zhuce_phone, mobile);
		zhuce.findViewById(R.id.zhuce_yanzhengmahuoqubt).performClick();
		waitUntil(() -> ReflectionHelpers.getField(zhuce, "cookieStores") != null);
		type(zhuce, R.id.zhuce_yanzhengma, BackendServer.smsCode(mobile));
		type(zhuce, R.id.zhuce_mima1, "123456");
		type(zhuce, R.id.zhuce_mima2, "123456");
		((CheckBox) zhuce.findViewById(R.id.register_cb_deal)).setChecked(true);
		zhuce.findViewById(R.id.zhuce_quedingbt).performClick();
		waitUntil(() -> BackendServer.userId(mobile) != 0);
		DengluActivity denglu = Robolectric.buildActivity(DengluActivity.class).setup().get();
		type(denglu, R.id.userEdit, mobile);
		type(denglu, R.id.pwdEdit, "123456");
		denglu.findViewById(R.id.denglubt).performClick();
		waitUntil(() -> MyAPPlication.user.getUid() != 0 && "登陆成功".equals(toast()));
		return MyAPPlication.user.getUid();
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The texts of the visible TextViews under the view, one a line. */
	protected static String texts(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
	}
}
