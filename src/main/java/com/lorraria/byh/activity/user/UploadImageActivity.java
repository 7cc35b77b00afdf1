/*
 * Lets the user add pictures through the system picker, shows them in a grid and uploads them one
 * request at a time. Each picked picture is copied into the cache directory first, and only its
 * file path is kept in the shared Bimp.tempSelectBitmap list, which the grid adapter reads
 * directly. Pressing the button starts a chain: uploadNext sends image Bimp.max, and on success
 * callBack stores the URL, advances Bimp.max and calls uploadNext again. Once Bimp.max reaches the
 * list size, the collected URLs go back to the caller.
 */
package com.lorraria.byh.activity.user;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.king.photo.util.Bimp;
import com.lorraria.byh.R;
import com.lorraria.byh.base.BaseActivity;
import com.lorraria.byh.utils.NetDataCallBack;
import com.lorraria.byh.utils.NetDataUtils;
import com.lorraria.byh.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.client.CookieStore;

/**
 * Service photos for ShangchuanfuwuActivity. Chosen pictures are copied to files whose paths go
 * to Bimp.tempSelectBitmap; 确定 uploads those from Bimp.max on, one after another, and returns
 * their URLs in the String list extra "url".
 */
public class UploadImageActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Request code that marks the picker result in onActivityResult.
	 */
	private static final int PICK = 1;
	private LinearLayout addLayout;
	private GridView gridView;
	private Button button;
	/**
	 * URLs returned by successful uploads made by this instance, in upload order.
	 */
	private ArrayList<String> urls = new ArrayList<String>();

	@Override
	protected int setContent() {
		context = this;
		return R.layout.activity_upload_image;
	}

	@Override
	protected void initViews() {
		addLayout = (LinearLayout) findViewById(R.id.upload_ll_image);
		gridView = (GridView) findViewById(R.id.upload_gridview_image);
		button = (Button) findViewById(R.id.upload_button_image);
		addLayout.setOnClickListener(this);
		button.setOnClickListener(this);
		// adapter is a field initialised where it is declared, so it already exists when
		// BaseActivity calls initViews.
		gridView.setAdapter(adapter);
	}

	@Override
	protected void setTitleBar() {
		titleBackImageView.setOnClickListener(this);
		titleTextView.setText("上传图片");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.upload_ll_image:
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, PICK);
			break;
		case R.id.upload_button_image:
			// Disabled so a second press cannot start a parallel upload chain; only the failure
			// callbacks enable it again.
			button.setEnabled(false);
			uploadNext();
			break;
		case R.id.title_imageview_goback:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker or a result with no URI adds nothing.
		if (requestCode == PICK && resultCode == RESULT_OK && data != null
				&& data.getData() != null) {
			try {
				// The millisecond timestamp gives each copy its own name, so two picks do not
				// overwrite each other.
				File file = new File(getCacheDir(), "upload_"
						+ System.currentTimeMillis() + ".jpg");
				InputStream in = getContentResolver().openInputStream(data.getData());
				FileOutputStream out = new FileOutputStream(file);
				byte[] buf = new byte[8192];
				int n;
				// Copies the picked content in 8 KB blocks until read returns -1 at the end of the
				// stream.
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
				in.close();
				out.close();
				// The path is added only after the whole copy succeeded; on any exception the user
				// sees a toast and the list is unchanged.
				Bimp.tempSelectBitmap.add(file.getAbsolutePath());
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				ToastUtil.showToast(context, "图片读取失败");
			}
		}
	}

	/** Uploads the first chosen image not yet uploaded, or returns the URLs when all are. */
	private void uploadNext() {
		// Bimp.max counts finished uploads. Example: with 3 paths and Bimp.max at 1, index 1 is
		// sent next, then index 2, and then the else branch returns.
		if (Bimp.max < Bimp.tempSelectBitmap.size()) {
			NetDataUtils.uploadFile(context,
					"http://api.example/index.php/App/index/image", "image",
					Bimp.tempSelectBitmap.get(Bimp.max), callBack);
		} else {
			// Reached only when nothing is left to upload, including a press with an empty list,
			// which returns an empty "url" list.
			Intent intent = new Intent();
			intent.putStringArrayListExtra("url", urls);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	private NetDataCallBack callBack = new NetDataCallBack() {

		@Override
		public void onNetSuccess(String result, CookieStore cookieStore) {
			urls.add(result);
			// Because Bimp.max only grows on success, pressing again after a failure resumes at
			// the failed image instead of resending earlier ones.
			Bimp.max++;
			uploadNext();
		}

		@Override
		public void onNetFailure() {
			// The chain stops here and the button is enabled again, so the user can retry from the
			// same index.
			button.setEnabled(true);
			ToastUtil.showToast(context, "上传失败，请检查网络");
		}

		@Override
		public void onNetError(String errMsg) {
			button.setEnabled(true);
			ToastUtil.showToast(context, errMsg);
		}
	};

	private BaseAdapter adapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return Bimp.tempSelectBitmap.size();
		}

		@Override
		public Object getItem(int position) {
			return Bimp.tempSelectBitmap.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = (ImageView) convertView;
			if (imageView == null) {
				imageView = new ImageView(context);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// Rows are full width and 100 dp tall: density × 100, for example 3.0 × 100 = 300
				// px.
				imageView.setLayoutParams(new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, (int) (getResources()
								.getDisplayMetrics().density * 100)));
			}
			ImageLoader.getInstance().displayImage(
					"file://" + Bimp.tempSelectBitmap.get(position), imageView);
			return imageView;
		}
	};
}
