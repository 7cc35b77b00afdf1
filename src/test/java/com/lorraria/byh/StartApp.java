package com.lorraria.byh;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** The start: the backend stand-in, then the app from its launcher; saves and prints each tab. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		System.out.println("backend stand-in at " + System.getProperty("byh.server"));
		IndexActivity app = startApp();
		String[] tabs = { "首页", "私人订制", "我的", "更多" };
		int[] ids = { R.id.content_home_rb, R.id.content_seach_rb, R.id.content_my_rb, R.id.content_more_rb };
		File dir = new File("target/screens");
		dir.mkdirs();
		for (int i = 0; i < tabs.length; i++) {
			app.findViewById(ids[i]).performClick();
			long end = System.currentTimeMillis() + 3000;
			while (System.currentTimeMillis() < end) waitUntil(() -> true);
			View root = app.getWindow().getDecorView();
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
