/*
 * Keeps at most one progress dialog for the whole app in a static field. Showing a new one always
 * dismisses the previous one first.
 */
package com.lorraria.byh.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 全局唯一的进度框
 */
public class DialogUtils {

	private static ProgressDialog dialog;

	/** 非Activity的context无法显示对话框，此时不显示 */
	public static void showProgressDialog(Context context, String msg) {
		dismissProgressDialog();
		// A finishing Activity or a non-Activity context cannot host a window, so nothing is
		// shown, and a later dismiss finds null.
		if (context instanceof Activity && !((Activity) context).isFinishing()) {
			// Indeterminate and cancelable, so the back key can close it.
			dialog = ProgressDialog.show(context, null, msg, true, true);
		}
	}

	public static void dismissProgressDialog() {
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
				// 所在的Activity已销毁
			}
		}
		// Cleared even when the dismiss failed, so the next call starts fresh.
		dialog = null;
	}
}
