// Stand-in for the UnionPay payment plugin: finishes at once with a result whose "pay_result" is
// "cancel", unless a test called setNextPayResult("success" or "fail") for this payment.
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {
	private static String nextPayResult = "cancel";

	/** pay_result of the next payment; used once, then back to "cancel". */
	public static void setNextPayResult(String result) {
		nextPayResult = result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_OK, new Intent().putExtra("pay_result", nextPayResult));
		nextPayResult = "cancel";
		finish();
	}
}
