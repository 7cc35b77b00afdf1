package com.lorraria.byh;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import org.junit.Test;

public class StartTest extends AppTestBase {

	@Test
	public void startShowsBannerAndCategoriesAndSwitchesTabs() {
		IndexActivity app = startApp();
		ViewPager banner = (ViewPager) app.findViewById(R.id.viewpager_image);
		waitUntil(() -> banner.getAdapter() != null && banner.getAdapter().getCount() > 0);
		TextView title = (TextView) app.findViewById(R.id.title_textview_title);
		app.findViewById(R.id.content_my_rb).performClick();
		waitUntil(() -> texts(app.getWindow().getDecorView()).contains("立即登录"));
		assertEquals("我的", title.getText().toString());
		app.findViewById(R.id.content_more_rb).performClick();
		waitUntil(() -> texts(app.getWindow().getDecorView()).contains("意见反馈"));
		assertEquals("更多", title.getText().toString());
	}
}
