/*
 * Sizes views from the screen width or a dp length at a fixed aspect ratio, stretches a GridView
 * to the height of all its rows, and hides the soft keyboard.
 */
package com.lorraria.byh.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;
import android.widget.ListAdapter;

public class ViewSetUtils {

	/** 屏幕宽度（像素） */
	public static int getScrenWhitch(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** 宽为屏幕宽度，高按 w:h 的比例 */
	public static void setViewHeigh(Context context, View view, int w, int h) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		// Integer math, so height is width * h / w rounded down, e.g. 1080 wide at 16:9 gives 607;
		// w of 0 throws.
		lp.height = getScrenWhitch(context) * h / w;
		view.setLayoutParams(lp);
	}

	/** 宽为len（dp），高按 w:h 的比例 */
	public static void setViewWhithAndHeigh(Context context, View view, int len, int w, int h) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		// Converts dp to pixels rounding half up, e.g. 100 dp at density 1.5 gives 150.
		lp.width = (int) (len * context.getResources().getDisplayMetrics().density + 0.5f);
		lp.height = lp.width * h / w;
		view.setLayoutParams(lp);
	}

	/** 按全部行设置GridView高度（放在ScrollView中时用） */
	public static void setGridViewHeightBasedOnChildren(GridView gridView) {
		ListAdapter adapter = gridView.getAdapter();
		if (adapter == null) {
			return;
		}
		// A column count below 1 is treated as 1, so every item counts as its own row.
		int columns = Math.max(gridView.getNumColumns(), 1);
		int height = 0;
		// Each row is measured by its first item, e.g. 7 items in 3 columns measures items 0, 3
		// and 6; the spacing is added after every row, the last included.
		for (int i = 0; i < adapter.getCount(); i += columns) {
			View item = adapter.getView(i, null, gridView);
			item.measure(0, 0);
			height += item.getMeasuredHeight() + gridView.getVerticalSpacing();
		}
		ViewGroup.LayoutParams lp = gridView.getLayoutParams();
		lp.height = height;
		gridView.setLayoutParams(lp);
	}

	/** 隐藏键盘 */
	public static void hideKey(Context context) {
		// The context must be an Activity; with no focused view nothing happens.
		View view = ((Activity) context).getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
