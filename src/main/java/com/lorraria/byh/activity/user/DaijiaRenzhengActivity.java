/*
 * Collects a driver's certification details and two cropped photos, uploads each photo as soon as
 * it is cropped, and then posts the form to the server. Tapping an image view sets pos and offers
 * camera or gallery, and the result comes back through onActivityResult. It then goes through the
 * system crop activity, and the cropped bitmap is shown and uploaded. Each upload's reply string
 * is stored in urlimg or urlimg1, and the submit button only sends the form once every text field
 * is filled and both of those hold non-blank values. Spinner choices are turned into numeric codes
 * by their listeners and sent with the text fields.
 */
package com.lorraria.byh.activity.user;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorraria.byh.MyAPPlication;
import com.lorraria.byh.R;
import com.lorraria.byh.base.BaseActivity;
import com.lorraria.byh.utils.FileUtils;
import com.lorraria.byh.utils.NetDataCallBack;
import com.lorraria.byh.utils.NetDataUtils;
import com.lorraria.byh.utils.ToastUtil;
import com.lorraria.byh.utils.ViewSetUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.message.BasicNameValuePair;

public class DaijiaRenzhengActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * NONE equals the cancelled result code 0, which onActivityResult treats as nothing to do; the
	 * other three are request codes that route each returned result to the camera, gallery and
	 * crop-result steps.
	 */
	private static final int NONE = 0;
	private static final int PHOTO_GRAPH = 1;// 拍照
	private static final int PHOTO_ZOOM = 2; // 缩放
	private static final int PHOTO_RESULT = 3;// 结果
	/**
	 * Camera shots are written to one fixed file under external storage, so each new photo
	 * overwrites the previous one, and the crop step reads it back from the same path.
	 */
	private String photoPath = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/PatrolSignSystem/Info";
	private String photoFullName = photoPath + "/image.jpg";
	private Uri imageUri = Uri.fromFile(new File(photoPath, "image.jpg"));
	/**
	 * Which image slot the current pick belongs to: 1 for the first image view, 2 for the second;
	 * set by onClick before the chooser dialog opens and read when the crop result arrives.
	 */
	private static int pos = 0;
	private TextView name;
	private EditText jiashengzhenghao;
	private TextView shijian;
	private Spinner youxiaoqi;
	private Spinner zhunjiachexing;
	private EditText bianhao;
	private Button tijiao;
	private ImageView jiashizhengimg;
	private ImageView shouchijiashizhengimg;
	private LinearLayout timelayout;
	private StringBuilder stringBuilder;
	private TextView tv;

	@Override
	protected int setContent() {
		return R.layout.activity_daijia;
	}

	/**
	 * Server replies from the two photo uploads; submit stays blocked while either is null or
	 * blank.
	 */
	private String urlimg = null;
	private String urlimg1 = null;
	/**
	 * Selected spinner labels and the codes derived from them; each code stays null until its
	 * listener sees one of the recognised labels.
	 */
	private String youxiaoDate = null;
	private String youxiaodate = null;
	private String zhujia = null;
	private String zhujiache = null;

	@Override
	protected void initViews() {
		tv = (TextView) this.findViewById(R.id.daijia_xingmtv);
		tv.setFocusableInTouchMode(true);
		timelayout = (LinearLayout) this
				.findViewById(R.id.renzheng_timedaijialayout);
		name = (TextView) this.findViewById(R.id.renzheng_xingmingdaijia);
		jiashengzhenghao = (EditText) this
				.findViewById(R.id.renzheng_jiashizhenghaodaijia);
		shijian = (TextView) this.findViewById(R.id.renzheng_timedaijia);
		youxiaoqi = (Spinner) this.findViewById(R.id.renzheng_youxiaoqidaijia);
		zhunjiachexing = (Spinner) this
				.findViewById(R.id.renzheng_zhunjiachexingdaijia);
		bianhao = (EditText) this.findViewById(R.id.renzheng_bianhaodaijia);
		tijiao = (Button) this.findViewById(R.id.tijiaoshenhebtdaijia);
		jiashizhengimg = (ImageView) this
				.findViewById(R.id.renzheng_jiashizhengdaijiaimg);
		shouchijiashizhengimg = (ImageView) this
				.findViewById(R.id.renzheng_shouchidaijiaimg);
		// Both image views are given a 16 by 9 ratio, the same ratio the crop intent requests in
		// startPhotoZoom.
		ViewSetUtils.setViewWhithAndHeigh(this, jiashizhengimg, 50, 16, 9);
		ViewSetUtils.setViewWhithAndHeigh(this, shouchijiashizhengimg, 50, 16,
				9);
		tijiao.setOnClickListener(this);
		jiashizhengimg.setOnClickListener(this);
		shouchijiashizhengimg.setOnClickListener(this);
		timelayout.setOnClickListener(this);
		/**
		 * 有效期
		 */
		youxiaoqi
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
												View view, int position, long id) {
						// Maps the chosen label to the code later sent as yxq: "6年" gives "0",
						// "10年" gives "1", "永久" gives "2"; any other label leaves the previous
						// code in place.
						youxiaoDate = parent.getItemAtPosition(position).toString();
						if (youxiaoDate.equals("6年")) {
							youxiaodate = "0";
						} else if (youxiaoDate.equals("10年")) {
							youxiaodate = "1";
						} else if (youxiaoDate.equals("永久")) {
							youxiaodate = "2";
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		zhunjiachexing
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
												View view, int position, long id) {
						// Maps the chosen label to the code later sent as zjcx: "C1" gives "0",
						// "C2" gives "1", "B1" gives "2"; any other label leaves the previous code
						// in place.
						zhujia = parent.getItemAtPosition(position).toString();
						if (zhujia.equals("C1")) {
							zhujiache = "0";
						} else if (zhujia.equals("C2")) {
							zhujiache = "1";
						} else if (zhujia.equals("B1")) {
							zhujiache = "2";
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		// The name comes from the logged-in user held by MyAPPlication, so a user must already be
		// set when this screen opens.
		name.setText(MyAPPlication.user.getUsername());
	}

	@Override
	protected void setTitleBar() {
		titleBackImageView.setOnClickListener(this);
		titleTextView.setText("认证资料");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.renzheng_timedaijialayout:
				// The picker opens on the device's current date.
				Calendar c = Calendar.getInstance();
				DatePickerDialog dateDialog = new DatePickerDialog(this,
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker datePicker, int year,
													int month, int day) {
								stringBuilder = new StringBuilder("");
								// DatePicker months are zero-based, hence month + 1; parts are not
								// zero-padded, so a month index of 2 and day 5 end the text with
								// "-3-5".
								stringBuilder.append(year + "-" + (month + 1) + "-"
										+ day);
								shijian.setText(stringBuilder);
							}
						}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
						c.get(Calendar.DAY_OF_MONTH));
				dateDialog.setTitle("请选择时间");
				dateDialog.show();
				break;
			case R.id.title_imageview_goback:
				finish();
				break;
			case R.id.renzheng_jiashizhengdaijiaimg:
				// pos is set before the dialog opens so the later crop result knows which view and
				// URL field to fill.
				pos = 1;
				newdialog();
				break;
			case R.id.renzheng_shouchidaijiaimg:
				pos = 2;
				newdialog();
				break;
			case R.id.tijiaoshenhebtdaijia:
				// Checks run in order and only the first failing one shows a message, so the user
				// fixes one field at a time.
				if (name.getText().toString() == null
						|| "".equals(name.getText().toString())) {
					ToastUtil.showToast(context, "姓名不能为空");
				} else if (jiashengzhenghao.getText().toString() == null
						|| "".equals(jiashengzhenghao.getText().toString())) {
					ToastUtil.showToast(context, "驾驶证号不能为空");
				} else if (shijian.getText().toString() == null
						|| "".equals(shijian.getText().toString())) {
					ToastUtil.showToast(context, "领证时间不能为空");
				} else if (bianhao.getText().toString() == null
						|| "".equals(bianhao.getText().toString())) {
					ToastUtil.showToast(context, "驾照档案编号不能为空");
				} else if (urlimg == null || urlimg.trim().equals("")
						|| urlimg1 == null || urlimg1.trim().equals("")) {
					ToastUtil.showToast(context, "请上传图片");
				} else {
					getnetdata();
				}
				break;
		}
	}

	/**
	 * 代驾认证提交网络请求
	 */
	private void getnetdata() {
		String url = "https://www.app-service.example/index.php/App/index/djrzaction";
		// Fields are posted as form pairs: yxq and zjcx carry the spinner codes, url and url1 the
		// two upload replies, and uid the logged-in user's id as text.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("name", name.getText().toString()));
		params.add(new BasicNameValuePair("jszh", jiashengzhenghao.getText()
				.toString()));
		params.add(new BasicNameValuePair("clrq", shijian.getText().toString()));
		params.add(new BasicNameValuePair("yxq", youxiaodate));
		params.add(new BasicNameValuePair("zjcx", zhujiache));
		params.add(new BasicNameValuePair("dabh", bianhao.getText().toString()));
		params.add(new BasicNameValuePair("url", urlimg));
		params.add(new BasicNameValuePair("url1", urlimg1));
		params.add(new BasicNameValuePair("uid", MyAPPlication.user.getUid()
				+ ""));
		NetDataUtils.getNetDataForPost(context, url, params, myCallBack);
	}

	/**
	 * 对话框
	 */
	private void newdialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(new String[]{"相机", "相册"}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
					// 当点击拍照时
					case 0:
						// The directory is created first so the camera app has somewhere to write
						// the fixed output file.
						File file = new File(photoPath);
						if (!file.exists()) {
							file.mkdirs();// 创建照片的存储目录
						}
						File photo = new File(photoFullName);
						imageUri = Uri.fromFile(photo);
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						// With EXTRA_OUTPUT set, the image goes to that file rather than back in
						// the result Intent, which is why onActivityResult reads the file for this
						// request.
						intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
						startActivityForResult(intent, PHOTO_GRAPH);
						break;
					// 当点击相册时
					case 1:
						// The gallery pick is limited to images on external media; its chosen URI
						// arrives in the result's data and is passed on to cropping.
						Intent intent2 = new Intent(Intent.ACTION_PICK,
								null);
						intent2.setDataAndType(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								"image/*");
						startActivityForResult(intent2, PHOTO_ZOOM);
						break;
					default:
						break;
				}
			}
		});
		builder.show();
	}

	/**
	 * 当获取相册或者相机返回的结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled camera, gallery or crop step ends here without changing any state.
		if (resultCode == NONE)
			return;
		// 拍照
		if (requestCode == PHOTO_GRAPH) {
			// This step runs before the null-data check because a camera writing to EXTRA_OUTPUT
			// may return no Intent; the photo is read from the fixed file instead.
			File photo = new File(photoFullName);
			startPhotoZoom(Uri.fromFile(photo));
		}
		// The gallery and crop results both need the returned Intent, so a missing one stops here.
		if (data == null)
			return;
		// 读取相册缩放图片
		if (requestCode == PHOTO_ZOOM) {
			startPhotoZoom(data.getData());
		}
		// 处理结果
		if (requestCode == PHOTO_RESULT) {
			// Setting return-data in startPhotoZoom makes the crop activity put the cropped bitmap
			// in the "data" extra.
			Bundle extras = data.getExtras();
			if (extras != null && extras.get("data") != null) {
				Bitmap photo = extras.getParcelable("data");
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				photo.compress(Bitmap.CompressFormat.JPEG, 75, stream);
				// Each upload's callback keeps the slot that pos names now, so tapping the other
				// photo before the reply arrives leaves the URL in its own field.
				switch (pos) {
					case 1: {
						// 把得到的图片绑定在控件上显示
						jiashizhengimg.setImageBitmap(photo);
						// 获得图片地址，然后上传图片
						String path1 = FileUtils.getBitmapPath(photo);
						String url = "https://www.app-service.example/index.php/App/index/image";
						NetDataUtils.uploadFile(context, url, "image",
								path1, callbackuploadimage(pos));
						break;
					}
					case 2: {
						// 把得到的图片绑定在控件上显示
						shouchijiashizhengimg.setImageBitmap(photo);
						// 获得图片地址，然后上传图片
						String path1 = FileUtils.getBitmapPath(photo);
						String url = "https://www.app-service.example/index.php/App/index/image";
						NetDataUtils.uploadFile(context, url, "image",
								path1, callbackuploadimage(pos));
						break;
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 处理剪切
	 */
	private void startPhotoZoom(Uri uri) {
		// Sends the camera or gallery URI to the crop action; its result returns with request code
		// PHOTO_RESULT.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 16);
		intent.putExtra("aspectY", 9);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 160);
		// The 160 by 90 output keeps the same 16:9 ratio as aspectX and aspectY.
		intent.putExtra("outputY", 90);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_RESULT);

	}

	// 网络访问
	NetDataCallBack myCallBack = new NetDataCallBack() {
		@Override
		public void onNetSuccess(String t, CookieStore cookieStore) {
			// After a successful submission the cached user's djrz flag is set to "1" and the
			// screen closes.
			ToastUtil.showToast(context, "您提交的资料的将会认证");
			MyAPPlication.user.setDjrz("1");
			finish();
		}

		@Override
		public void onNetFailure() {
			ToastUtil.showToast(context, "网络连接失败，请设置网络连接");
		}

		@Override
		public void onNetError(String msg) {
			ToastUtil.showToast(context, msg);
		}
	};

	/**
	 * Builds an upload callback bound to the slot value passed in: 1 fills urlimg, 2 fills
	 * urlimg1, and any other value is ignored.
	 */
	NetDataCallBack callbackuploadimage(final int pos) {
		return new NetDataCallBack() {
			@Override
			public void onNetSuccess(String t, CookieStore cookieStore) {
				// Saves the reply text itself as the image URL for the slot the upload was made for.
				switch (pos) {
					case 1:
						urlimg = t;
						break;
					case 2:
						urlimg1 = t;
						break;
					default:
						break;
				}
			}

			@Override
			public void onNetFailure() {
				// A failed upload leaves the slot's URL unchanged, so submit stays blocked if that
				// URL was never set.
				ToastUtil.showToast(context, "网络连接失败，请设置网络连接");
			}

			@Override
			public void onNetError(String msg) {
				ToastUtil.showToast(context, msg);
			}
		};
	}

}
