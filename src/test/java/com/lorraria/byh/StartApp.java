package com.lorraria.byh;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The start: the backend stand-in, then the app from its launcher; saves and prints each tab. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		System.out.println("backend stand-in at " + System.getProperty("byh.server"));
		// A provider publishes a service through the app's own requests, so that the list has something to show.
		int provider = signUpAndLogIn("13800000000");
		certify(provider, "1");
		post("index/weizhi", "uid", provider, "address", "北京市东城区", "jing", "116.4", "wei", "39.9", "csid", "1");
		post("Service/service", "uid", provider, "csid", "1", "classid", "103", "sum", "100", "dan", "0", "content", "生日派对");
		// signUpAndLogIn leaves the provider logged in. Clearing the stored user makes the app
		// start as a guest, as on a first launch.
		MyAPPlication.clearUserInfo(RuntimeEnvironment.getApplication());
		IndexActivity app = startApp();
		ViewGroup banner = (ViewGroup) app.findViewById(R.id.viewpager_image);
		// Only shoot once the first banner image has a drawable. Earlier, the saved pictures would
		// show an empty banner strip.
		waitUntil(() -> banner.getChildCount() > 0 && ((ImageView) banner.getChildAt(0)).getDrawable() != null);
		String[] tabs = { "首页", "私人订制", "我的", "更多" };
		// Matched to tabs by index, so both arrays must keep the same length and order.
		int[] ids = { R.id.content_home_rb, R.id.content_seach_rb, R.id.content_my_rb, R.id.content_more_rb };
		File dir = new File("target/screens");
		dir.mkdirs();
		for (int i = 0; i < tabs.length; i++) {
			app.findViewById(ids[i]).performClick();
			View root = app.getWindow().getDecorView();
			for (int k = 0; k < 15; k++) { // replies arrive and the clock runs on, so frames are laid out
				shown(root);
				Thread.sleep(100);
			}
			// The decor view must have been laid out by now, because a zero width or height makes
			// createBitmap throw.
			Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(shot));
			File png = new File(dir, (i + 1) + "-" + tabs[i] + ".png");
			try (FileOutputStream out = new FileOutputStream(png)) {
				shot.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("== " + tabs[i] + " (" + png + ")\n" + texts(root));
		}
	}
}
