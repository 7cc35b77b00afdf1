/*
 * Collects a real-name verification form: a name, an ID number, a sex choice and two photos. Each
 * photo is taken with the camera or picked from the gallery, cropped to 16:9 at 160x90, shown as a
 * preview and uploaded. The string the server returns for each upload is kept for the form.
 * Tapping an image sets the static pos slot (1 front, 2 handheld), and that slot selects the
 * preview and the upload callback when the crop result arrives. Submit checks the fields in order
 * and posts the form only once both upload results are present; on success it shows a review
 * notice and closes.
 */
package com.lorraria.byh.activity.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorraria.byh.MyAPPlication;
import com.lorraria.byh.R;
import com.lorraria.byh.base.BaseActivity;
import com.lorraria.byh.utils.FileUtils;
import com.lorraria.byh.utils.IdCard_U;
import com.lorraria.byh.utils.NetDataCallBack;
import com.lorraria.byh.utils.NetDataUtils;
import com.lorraria.byh.utils.ToastUtil;
import com.lorraria.byh.utils.ViewSetUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.message.BasicNameValuePair;

public class ZaixianRenZhengActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText name, shenfenzheng;
	/**
	 * Server replies from the two image uploads, set only in the upload success callback; submit
	 * is blocked while either is null or empty.
	 */
	private String urlimg1 = null, urlimg2 = null;
	private ImageView zhengmian, shouchi;
	private Button tijiaobt;
	/**
	 * Order matters: getsex maps the label at index 0 to 1 and anything else to 0.
	 */
	private static final String[] sex = { "男", "女" };
	private Spinner spinner;// 下拉框
	private ArrayAdapter<String> adapter;
	private TextView spinnertv;

	private static final int NONE = 0;
	/* 拍照的请求标记 */
	private static final int PHOTO_GRAPH = 1;
	/* 从相册选取的请求标记 */
	private static final int PHOTO_ZOOM = 2;
	/* 切割图片的请求标记 */
	private static final int PHOTO_RESULT = 3;
	/**
	 * Photo slot targeted by the current pick. It is static, so every instance of this activity
	 * shares it, and it keeps its value until the next tap on an image.
	 */
	private static int pos = 0;
	/* 拍照保存图片的路径 */
	private String photoPath = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/PatrolSignSystem/Info";
	/**
	 * The camera writes its output to this path through EXTRA_OUTPUT, and the PHOTO_GRAPH result
	 * reads the same path back.
	 */
	private String photoFullName = photoPath + "/image.jpg";
	private Uri imageUri = Uri.fromFile(new File(photoPath, "image.jpg"));

	@Override
	protected int setContent() {
		return R.layout.activity_zaixianrenzheng;
	}

	@Override
	protected void initViews() {
		name = (EditText) findViewById(R.id.zaixianrenzheng_name);
		shenfenzheng = (EditText) findViewById(R.id.zaixianrenzheng_shenfenzheng);
		zhengmian = (ImageView) findViewById(R.id.zaixianrenzheng_zhengmian);
		shouchi = (ImageView) findViewById(R.id.zaixianrenzheng_shouchi);
		tijiaobt = (Button) findViewById(R.id.zaixianrenzheng_tijiao);
		ViewSetUtils.setViewWhithAndHeigh(this, zhengmian, 50, 16, 9);
		ViewSetUtils.setViewWhithAndHeigh(this, shouchi, 50, 16, 9);
		setspinner();
		zhengmian.setOnClickListener(this);
		shouchi.setOnClickListener(this);
		tijiaobt.setOnClickListener(this);
	}

	private void setspinner() {
		spinnertv = (TextView) findViewById(R.id.zaixianrenzheng_spinnerText);
		// Hidden, but it still holds the selected label, which getsex reads instead of asking the
		// spinner.
		spinnertv.setVisibility(View.GONE);
		spinner = (Spinner) findViewById(R.id.zaixianrenzheng_spinner);
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, sex);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		// 绑定 Spinner 的点击事件
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Mirrors the chosen label into spinnertv so that getsex can compare it with the
				// text "男".
				spinnertv.setText(sex[position]);
			}

			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		spinner.setVisibility(View.VISIBLE);
	}

	@Override
	protected void setTitleBar() {
		titleBackImageView.setOnClickListener(this);
		titleTextView.setText("在线认证");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zaixianrenzheng_zhengmian:
			pos = 1;
			newdialog();
			break;
		case R.id.zaixianrenzheng_shouchi:
			pos = 2;
			newdialog();
			break;
		case R.id.zaixianrenzheng_tijiao:
			// Checks run in order and break at the first failure, so only one toast appears and
			// nothing is sent.
			if (TextUtils.isEmpty(name.getText())) {
				ToastUtil.showToast(context, "姓名不能为空");
				break;
			}
			if (!IdCard_U.isIDCard(shenfenzheng.getText().toString())) {
				ToastUtil.showToast(context, "请输入正确的身份证格式");
				break;
			}
			// These stay empty until an upload succeeds, so a photo that is previewed but whose
			// upload is pending or failed still blocks submission.
			if (urlimg1 == null || urlimg1.equals("")) {
				ToastUtil.showToast(context, "请添加正面照片");
				break;
			}
			if (urlimg2 == null || urlimg2.equals("")) {
				ToastUtil.showToast(context, "请添加手持身份证照片");
				break;
			}
			getdate();
			break;
		case R.id.title_imageview_goback:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Posts the logged-in user's uid, the name, the ID number, sex as 1 or 0, and the two upload
	 * results as url and url1.
	 */
	private void getdate() {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		String url = "https://api.example/index.php/App/index/smrz";
		pairs.add(new BasicNameValuePair("uid", MyAPPlication.user.getUid()
				+ ""));
		pairs.add(new BasicNameValuePair("username", name.getText().toString()));
		pairs.add(new BasicNameValuePair("identity", shenfenzheng.getText()
				.toString()));
		pairs.add(new BasicNameValuePair("sex", getsex() + ""));
		pairs.add(new BasicNameValuePair("url", urlimg1));
		pairs.add(new BasicNameValuePair("url1", urlimg2));
		NetDataUtils.getNetDataForPost(context, url, pairs, myCallBack);
	}

	/**
	 * On success the activity closes; onNetFailure is empty, so a failed connection shows no
	 * message.
	 */
	NetDataCallBack myCallBack = new NetDataCallBack() {

		@Override
		public void onNetSuccess(String result, CookieStore cookieStore) {
			ToastUtil.showToast(context, "身份认证将在24小时内进行审核，请耐心等待");
			ZaixianRenZhengActivity.this.finish();
		}

		@Override
		public void onNetFailure() {

		}

		@Override
		public void onNetError(String errMsg) {
			ToastUtil.showToast(context, errMsg);
		}
	};

	/**
	 * Returns 1 only when the hidden label equals "男"; any other text, including an empty one,
	 * gives 0.
	 */
	private int getsex() {
		int sex = 0;
		if (spinnertv.getText().equals("男"))
			sex = 1;
		return sex;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Activity.RESULT_CANCELED is 0, so a cancelled camera, gallery or crop screen is ignored
		// here.
		if (resultCode != NONE) {
			// 拍照
			if (requestCode == PHOTO_GRAPH) {
				File photo = new File(photoFullName);
				startPhotoZoom(Uri.fromFile(photo));
			}
			if (data == null)
				return;
			// 读取相册缩放图片
			if (requestCode == PHOTO_ZOOM) {
				startPhotoZoom(data.getData());
			}
			// 处理结果
			if (requestCode == PHOTO_RESULT) {
				Bundle extras = data.getExtras();
				// With return-data set to true, the crop screen returns the bitmap in the "data"
				// extra.
				if (extras != null && extras.get("data") != null) {
					Bitmap photo = extras.getParcelable("data");
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					photo.compress(Bitmap.CompressFormat.JPEG, 75, stream);

					switch (pos) {
					case 1:
						zhengmian.setImageBitmap(photo);
						// The preview is set before the upload starts, so it shows the new photo
						// even if the upload later fails.
						String path = FileUtils.getBitmapPath(photo);
						NetDataUtils.uploadFile(context,
								"https://api.example/index.php/App/index/image",
								"image", path, callbackuploadimage(pos));
						break;
					case 2:
						shouchi.setImageBitmap(photo);
						String path1 = FileUtils.getBitmapPath(photo);
						NetDataUtils.uploadFile(context,
								"https://api.example/index.php/App/index/image",
								"image", path1, callbackuploadimage(pos));
						break;
					default:
						break;
					}
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Captures pos as a final value when the upload starts, so a later tap that changes the static
	 * pos does not redirect this result.
	 */
	NetDataCallBack callbackuploadimage(final int pos) {
		return new NetDataCallBack() {

			@Override
			public void onNetSuccess(String result, CookieStore cookieStore) {
				switch (pos) {
				case 1:
					urlimg1 = result;
					break;
				case 2:
					urlimg2 = result;
					break;
				default:
					break;
				}
			}

			@Override
			public void onNetFailure() {

			}

			@Override
			public void onNetError(String errMsg) {
				ToastUtil.showToast(context, errMsg);
			}
		};
	}


	/**
	 * Asks for a 16:9 crop scaled to 160x90 and returned inline; the result comes back as
	 * PHOTO_RESULT.
	 */
	private void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 16);
		intent.putExtra("aspectY", 9);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 160);
		intent.putExtra("outputY", 90);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_RESULT);
	}

	/**
	 * Item 0 opens the camera and item 1 opens the gallery; each result returns through
	 * onActivityResult.
	 */
	private void newdialog() {
		new AlertDialog.Builder(this)
				.setItems(new String[] { "相机", "相册" },
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								Intent camera;
								switch (which) {
								case 0:
									// The directory is created first so that the camera app can
									// write to photoFullName.
									File file = new File(photoPath);
									if (!file.exists()) {
										file.mkdirs();
									}
									File photo = new File(photoFullName);
									imageUri = Uri.fromFile(photo);
									// 照相
									camera = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);
									camera.putExtra(MediaStore.EXTRA_OUTPUT,
											imageUri);
									startActivityForResult(camera, PHOTO_GRAPH);
									break;
								case 1:
									// 相册
									camera = new Intent(Intent.ACTION_PICK,
											null);
									camera.setDataAndType(
											MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
											"image/*");
									startActivityForResult(camera, PHOTO_ZOOM);
									break;
								default:
									break;
								}
							}
						}).show();
	}
}
