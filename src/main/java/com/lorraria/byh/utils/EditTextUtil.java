/*
 * Limits an EditText to at most two digits after the decimal point and puts a 0 in front of a
 * leading point. It does this by rewriting the text inside the watcher.
 */
package com.lorraria.byh.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class EditTextUtil {

	/** 只能输入两位小数 */
	public static void setPricePoint(final EditText editText) {
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String str = s.toString();
				int p = str.indexOf(".");
				// Example: "12.345" has its point at 2, and 6 - 2 = 4 > 3, so the text becomes
				// "12.34".
				if (p >= 0 && str.length() - p > 3) {
					str = str.substring(0, p + 3);
					// setText calls this watcher again. The corrected text then passes both
					// checks, except that ".555" first becomes ".55" and then "0.55".
					editText.setText(str);
					editText.setSelection(str.length());
				} else if (p == 0) {
					editText.setText("0" + str);
					// Example: ".5" becomes "0.5" with the cursor placed after the point.
					editText.setSelection(2);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
}
