/*
 * Edits a free-text special description capped at 40 characters and hands it back to the calling
 * screen. Saving returns the text with result code 5. The back arrow or Back key returns
 * RESULT_CANCELED with an empty "miaoshu2" extra.
 */
package com.lorraria.byh.activity.user;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lorraria.byh.R;
import com.lorraria.byh.base.BaseActivity;
import com.lorraria.byh.utils.ToastUtil;

public class Miaoshu2Activity extends BaseActivity implements
		View.OnClickListener {

	private Button baocunbt;
	private EditText edittext;
	private String miaoshu2;

	@Override
	protected int setContent() {

		return R.layout.activity_miaoshu;
	}

	@Override
	protected void initViews() {

		baocunbt = (Button) findViewById(R.id.shangchuan_miaoshubt);
		edittext = (EditText) findViewById(R.id.shangchuan_miaoshuedit);
		baocunbt.setOnClickListener(this);
		edittext.addTextChangedListener(mTextWatcher);
	}

	@Override
	protected void setTitleBar() {

		titleBackImageView.setOnClickListener(this);
		titleTextView.setText("特殊描述");
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.shangchuan_miaoshubt:

			miaoshu2 = edittext.getText().toString();
			Intent intent = new Intent();
			intent.putExtra("miaoshu2", miaoshu2);
			Miaoshu2Activity.this.setResult(5, intent);
			finish();
			break;
		case R.id.title_imageview_goback:
			Intent i = new Intent();
			i.putExtra("miaoshu2", "");
			Miaoshu2Activity.this.setResult(RESULT_CANCELED, i);
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * Enforces the 40-character limit. onTextChanged keeps the new text in temp, and
	 * afterTextChanged trims it if it is too long.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {
		private CharSequence temp;
		private int editStart;
		private int editEnd;

		/**
		 * 未输入字符串的时候调用
		 */
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		/**
		 * 输入字符串的时候调用
		 */
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
		}

		/**
		 * 字符串变化之后
		 */
		public void afterTextChanged(Editable s) {
			editStart = edittext.getSelectionStart();
			editEnd = edittext.getSelectionEnd();
			
			// On overflow the character just before the cursor is deleted. For example, typing a
			// 41st character at cursor 41 deletes the range 40 to 41, leaving 40. setText then
			// runs this watcher again, but at 40 characters the check fails and it stops.
			if (temp.length() > 40) {
				ToastUtil.showToast(context, "你输入的字数已经超过了限制！");
				s.delete(editStart - 1, editEnd);
				int tempSelection = editStart;
				edittext.setText(s);
				edittext.setSelection(tempSelection);
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// This matches the back arrow: the caller gets RESULT_CANCELED with an empty description.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent();
			i.putExtra("miaoshu2", "");
			Miaoshu2Activity.this.setResult(RESULT_CANCELED, i);
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}
}
