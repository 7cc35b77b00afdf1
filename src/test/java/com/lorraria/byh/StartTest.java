package com.lorraria.byh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorraria.byh.activity.user.DengluActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

import server.BackendServer;

public class StartTest extends AppTestBase {

	@Test
	public void startShowsBannerAndCategoriesAndSwitchesTabs() {
		IndexActivity app = startApp();
		ViewPager banner = (ViewPager) app.findViewById(R.id.viewpager_image);
		waitUntil(() -> banner.getAdapter() != null && banner.getAdapter().getCount() > 0);
		// The page before pausing is kept so that both checks are made against it, whatever page
		// the auto-scroll has reached by then.
		int item = banner.getCurrentItem();
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(app);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6)); // paused: the banner stands
		assertEquals(item, banner.getCurrentItem());
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(app);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6)); // resumed: it turns again
		// This passes only if exactly one step happens during the six idle seconds after resume.
		assertEquals(item + 1, banner.getCurrentItem());
		TextView title = (TextView) app.findViewById(R.id.title_textview_title);
		app.findViewById(R.id.content_my_rb).performClick();
		waitUntil(() -> texts(app.getWindow().getDecorView()).contains("立即登录"));
		assertEquals("我的", title.getText().toString());
		app.findViewById(R.id.content_more_rb).performClick();
		waitUntil(() -> texts(app.getWindow().getDecorView()).contains("意见反馈"));
		assertEquals("更多", title.getText().toString());
		JsonObject seed = ReflectionHelpers.getStaticField(BackendServer.class, "seed");
		// remove hands back the old banners, so they can be put back later.
		JsonElement banners = seed.remove("banners");
		seed.add("banners", new JsonArray());
		try { // no banner at all: an empty pager
			ViewPager none = (ViewPager) startApp().findViewById(R.id.viewpager_image);
			waitUntil(() -> none.getAdapter() != null && none.getAdapter().getCount() == 0);
		} finally {
			// This runs even when the wait above fails, so later tests in the same JVM still get
			// the seeded banners.
			seed.add("banners", banners);
		}
	}

	@Test
	public void unreachableServerShowsTheNetworkFailure() {
		String server = System.getProperty("byh.server");
		// Nothing is expected to listen on port 1 of the loopback address, so the login request
		// fails to connect.
		System.setProperty("byh.server", "http://127.0.0.1:1");
		try {
			DengluActivity login = Robolectric.buildActivity(DengluActivity.class).setup().get();
			type(login, R.id.userEdit, "13800000009");
			type(login, R.id.pwdEdit, "123456");
			login.findViewById(R.id.denglubt).performClick();
			waitUntil(() -> "网络连接失败，请设置网络连接".equals(toast()));
		} finally {
			System.setProperty("byh.server", server);
		}
	}
}
