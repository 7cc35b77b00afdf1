package com.lorraria.byh;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.services.help.Inputtips;
import com.lorraria.byh.activity.findservice.ZhiFuFangShiActivity;
import com.lorraria.byh.activity.user.DengluActivity;
import com.lorraria.byh.activity.user.ZhuceActivity;

import com.lorraria.byh.utils.Constants;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.Locale;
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
		// reset clears stored users between tests; each test also uses its own mobile number.
		BackendServer.startForTests();
		BackendServer.reset();
		// Each test is a fresh start of the app: its static state as a new process has it.
		Constants.cityId = 1;
		Constants.yijiId = "";
		Constants.erjiId = 0;
		Constants.className = null;
		MyAPPlication.jing = 116.397228;
		MyAPPlication.wei = 39.916978;
	}

	/** Runs the main looper until the condition holds (replies arrive on it), at most 10 s. */
	protected static void waitUntil(BooleanSupplier done) {
		// A wall-clock limit is used because requests run on NetDataUtils' worker thread and real
		// HTTP, which idle() does not advance.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// idle() runs the replies posted to the main looper.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			// The sleep gives the worker thread time to finish.
			try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
		}
	}

	protected static IndexActivity startApp() {
		// A launcher intent, so IndexActivity starts as it would from the home screen.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), IndexActivity.class);
		return Robolectric.buildActivity(IndexActivity.class, launch).setup().get();
	}

	/** Starts the activity that the given one asks for next (waiting for a reply that starts it), as Android would. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		// Peeks while waiting, then consumes. A different activity class fails here.
		waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !type.getName().equals(intent.getComponent().getClassName()))
			throw new AssertionError("expected " + type.getSimpleName() + ", got " + intent);
		// The activity is built with the captured intent so it receives its extras.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Waits until the payment screen holds the balance and the order it pays for. */
	protected static ZhiFuFangShiActivity loaded(ZhiFuFangShiActivity pay) {
		// Both the balance text and orderbh are filled by replies that may arrive separately.
		waitUntil(() -> text(pay, R.id.zhifufangshi_text_yue).length() > 0 && !"".equals(ReflectionHelpers.getField(pay, "orderbh")));
		return pay;
	}

	/** Registers the mobile with password 123456 on the register screen, then logs in; returns the user id. */
	protected static int signUpAndLogIn(String mobile) {
		// Built directly rather than by navigating, so the screens sign-up opens are left queued.
		ZhuceActivity zhuce = Robolectric.buildActivity(ZhuceActivity.class).setup().get();
		type(zhuce, R.id.zhuce_phone, mobile);
		zhuce.findViewById(R.id.zhuce_yanzhengmahuoqubt).performClick();
		// smsCode has a value only after the code reply arrives.
		waitUntil(() -> ReflectionHelpers.getField(zhuce, "cookieStores") != null);
		type(zhuce, R.id.zhuce_yanzhengma, BackendServer.smsCode(mobile));
		type(zhuce, R.id.zhuce_mima1, "123456");
		type(zhuce, R.id.zhuce_mima2, "123456");
		((CheckBox) zhuce.findViewById(R.id.register_cb_deal)).setChecked(true);
		zhuce.findViewById(R.id.zhuce_quedingbt).performClick();
		// Waits on the server record rather than a toast.
		waitUntil(() -> BackendServer.userId(mobile) != 0);
		int uid = logIn(mobile);
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ; // the screens sign-up opened
		return uid;
	}

	/** Logs the registered mobile in with password 123456 on the login screen; returns the user id. */
	protected static int logIn(String mobile) {
		DengluActivity denglu = Robolectric.buildActivity(DengluActivity.class).setup().get();
		type(denglu, R.id.userEdit, mobile);
		type(denglu, R.id.pwdEdit, "123456");
		denglu.findViewById(R.id.denglubt).performClick();
		int uid = BackendServer.userId(mobile);
		// Checks the uid too, because a "登陆成功" toast may remain from an earlier login.
		waitUntil(() -> MyAPPlication.user.getUid() == uid && "登陆成功".equals(toast()));
		return uid;
	}

	/** Sends one of the app's requests as a form (a route under /index.php/App/) and checks that it succeeded; the body. */
	protected static String post(String route, Object... kv) {
		try {
			StringBuilder q = new StringBuilder();
			for (int i = 0; i < kv.length; i += 2)
				q.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(String.valueOf(kv[i + 1]), "UTF-8"));
			// Uses the same byh.server property that NetDataUtils.open redirects to.
			HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("byh.server") + "/index.php/App/" + route).openConnection();
			c.setDoOutput(true);
			c.getOutputStream().write(q.toString().getBytes(StandardCharsets.UTF_8));
			String body = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			// This matches check(), where Result 0 means success. It is a text match, so the JSON
			// must have no space after the colon.
			assertTrue(route + ": " + body, body.contains("\"Result\":0"));
			return body;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** The backend stand-in's page at the path (as a WebView of the app would get it). */
	protected static String page(String path) {
		try (InputStream in = new URL(System.getProperty("byh.server") + path).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** Sends the identity certification (index/smrz) as ZaixianRenZhengActivity does; sex "0" a woman, "1" a man. */
	protected static void submitIdentity(int uid, String sex) {
		post("index/smrz", "uid", uid, "username", "张三", "identity", "11010519491231002X", "sex", sex, "url", "a.jpg", "url1", "b.jpg");
	}

	/** Gets the user identity-certified: submitted, then approved. */
	protected static void certify(int uid, String sex) {
		submitIdentity(uid, sex);
		// Approval is applied on the server directly, not through an app screen.
		BackendServer.approveIdentity(uid);
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static String toast() {
		// The latest toast persists, so a stale one is returned until a new toast appears.
		return ShadowToast.getTextOfLatestToast();
	}

	/** Clicks the view and returns the toast it shows (checks answered on the spot). */
	protected static String clickToast(Activity a, int id) {
		a.findViewById(id).performClick();
		// Valid only when the click toasts synchronously; otherwise the previous toast is
		// returned.
		return toast();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The texts shown once the clock has run on a little (animations end, layouts are done). */
	protected static String shown(View view) {
		// Advances the main-looper clock by 300 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		return texts(view);
	}

	protected static String shown(Activity a) {
		return shown(a.getWindow().getDecorView());
	}

	/** Makes the address tips of the screen (Inputtips' geocoder) offer this one place. */
	protected static void offer(Activity screen, String district, String name, double lat, double lng) {
		Address a = new Address(Locale.CHINA);
		a.setFeatureName(name);
		a.setSubLocality(district);
		a.setLatitude(lat);
		a.setLongitude(lng);
		// Sets the result of the geocoder that Inputtips uses for this screen.
		shadowOf(Inputtips.getGeocoder(screen)).setFromLocation(Collections.singletonList(a));
	}

	/** The first view of the type under the view (itself included), or null. */
	@SuppressWarnings("unchecked")
	protected static <T extends View> T find(View root, Class<T> type) {
		// A depth-first, pre-order search.
		if (type.isInstance(root)) return (T) root;
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T t = find(((ViewGroup) root).getChildAt(i), type);
			if (t != null) return t;
		}
		return null;
	}

	/** The texts of the visible TextViews under the view, one a line. */
	protected static String texts(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		// Invisible or gone views are skipped together with all their children.
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
	}
}
