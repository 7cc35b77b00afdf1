/*
 * Collects a driver's name, licence and vehicle details plus three document photos, then posts
 * them as one form for certification. Tapping a photo slot stores the slot number in pos and
 * offers camera or gallery. Either source is sent to the system crop activity at 16:9, and
 * onActivityResult shows the cropped bitmap and uploads it. Each upload callback stores the
 * server's result string in jsz, xsz or jqxd. The submit button checks every text field and all
 * three upload results before getdata posts the form; on success the user's dcrz flag becomes "1"
 * and the screen closes.
 */
package com.lorraria.byh.activity.user;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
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

public class DaicheRenzhengActivity extends BaseActivity implements
		OnClickListener {
	private EditText bianhao;// 编号
	private EditText jiashizheng;
	private EditText chepaihao;
	private EditText cheliangleixing;
	private EditText suoyouren;
	private TextView shijian;
	private TextView xingming;
	private Spinner youxiaoqi;
	private LinearLayout shijianlayout;
	private ImageView jiashizhengimg;
	private ImageView xingshizhengimg;
	private ImageView jiaoqiangxiandan;
	private Button tijiaobt;
	private TextView text;
	/**
	 * Server results for photo slots 1, 2 and 3; each stays null until its upload succeeds, and
	 * submission is refused while any is null or blank.
	 */
	private String jsz = null;
	private String xsz = null;
	private String jqxd = null;

	private Spinner zhunjiachexing;
	/**
	 * Rebuilt from scratch on every date pick, so earlier picks never accumulate.
	 */
	private StringBuilder stringBuilder = null;
	/**
	 * 有效期
	 */
	private String youxiaoDate = null;
	/**
	 * Code sent as "yxq": "0" for "6年", "1" for "10年", "2" for "永久"; any other label leaves the
	 * previous code unchanged.
	 */
	private String youxiaodate = null;
	/**
	 * 准驾车型
	 */
	private String zhunjia = null;
	/**
	 * Code sent as "zjcx": "0" for C1, "1" for C2, "2" for B1; other labels keep the previous
	 * value.
	 */
	private String zhujiache = null;
	/**
	 * 照相动作
	 */
	private static int pos = 0;
	/* 请求码 */
	private final static int NONE = 0;
	/**
	 * Request codes: 1 marks a camera capture, 2 a gallery pick that still needs cropping, 3 the
	 * crop result that is shown and uploaded.
	 */
	private final static int PHOTO_GRAPH = 1;// 拍照
	private final static int PHOTO_ZOOM = 2; // 缩放
	private final static int PHOTO_RESULT = 3;
	// 拍照存储照片
	private String photoPath = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/PatrolSignSystem/Info";
	/**
	 * The camera writes to this path, and the PHOTO_GRAPH branch of onActivityResult reads the
	 * same path, so the two must stay identical.
	 */
	private String photoFullName = photoPath + "/image.jpg";
	private Uri imageUri = Uri.fromFile(new File(photoPath, "image.jpg"));

	@Override
	protected int setContent() {
		return R.layout.activity_daiche;
	}

	@Override
	protected void initViews() {
		text = (TextView) findViewById(R.id.renzheng_xingmingtv);
		text.setFocusableInTouchMode(true);
		xingming = (TextView) findViewById(R.id.renzheng_xingming);
		jiashizheng = (EditText) findViewById(R.id.renzheng_jiashizhenghao);
		shijian = (TextView) findViewById(R.id.renzheng_time);
		shijianlayout = (LinearLayout) findViewById(R.id.renzheng_timelayout);
		youxiaoqi = (Spinner) findViewById(R.id.renzheng_youxiaoqi);
		zhunjiachexing = (Spinner) findViewById(R.id.renzheng_zhunjiachexing);
		bianhao = (EditText) findViewById(R.id.renzheng_bianhao);
		chepaihao = (EditText) findViewById(R.id.renzheng_chepai);
		cheliangleixing = (EditText) findViewById(R.id.renzheng_cheliangleixing);
		suoyouren = (EditText) findViewById(R.id.renzheng_suoyouren);
		jiashizhengimg = (ImageView) findViewById(R.id.renzheng_jiashizhengimg);
		xingshizhengimg = (ImageView) findViewById(R.id.renzheng_xingshizhengimg);
		jiaoqiangxiandan = (ImageView) findViewById(R.id.renzheng_jiaoqiangxianimg);
		tijiaobt = (Button) findViewById(R.id.tijiaoshenhebt);
		// The 16 and 9 arguments match the 16:9 aspect that startPhotoZoom asks the crop activity
		// for.
		ViewSetUtils.setViewWhithAndHeigh(this, jiashizhengimg, 50, 16, 9);
		ViewSetUtils.setViewWhithAndHeigh(this, xingshizhengimg, 50, 16, 9);
		ViewSetUtils.setViewWhithAndHeigh(this, jiaoqiangxiandan, 50, 16, 9);
		jiashizhengimg.setOnClickListener(this);
		xingshizhengimg.setOnClickListener(this);
		jiaoqiangxiandan.setOnClickListener(this);
		shijianlayout.setOnClickListener(this);
		tijiaobt.setOnClickListener(this);
		youxiaoqi
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						youxiaoDate = parent.getItemAtPosition(position)
								.toString();
						// The label text itself is compared, so the spinner's entries must match
						// these strings exactly for a code to be set.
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
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						zhunjia = parent.getItemAtPosition(position).toString();
						if (zhunjia.equals("C1")) {
							zhujiache = "0";
						} else if (zhunjia.equals("C2")) {
							zhujiache = "1";
						} else if (zhunjia.equals("B1")) {
							zhujiache = "2";
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		// The name comes from the logged-in user and is not typed here; it is the first field
		// validated on submit.
		xingming.setText(MyAPPlication.user.getUsername());
	}

	@Override
	protected void setTitleBar() {
		super.titleBackImageView.setOnClickListener(this);
		super.titleTextView.setText("认证资料");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 结果码不等于取消时候
		if (resultCode != NONE) {
			// The capture comes back as the file on disk rather than in the Intent, so this runs
			// before the null-data check and still reaches the crop step when data is null.
			if (requestCode == PHOTO_GRAPH) {

				File picture = new File(photoFullName);
				startPhotoZoom(Uri.fromFile(picture));
			}
			if (data == null)
				return;
			// 读取相册缩放图片
			if (requestCode == PHOTO_ZOOM) {
				// The gallery returns the chosen image's URI in the Intent, which is passed
				// straight to the crop step.
				startPhotoZoom(data.getData());
			}

			// 处理结果
			if (requestCode == PHOTO_RESULT) {
				Bundle extras = data.getExtras();
				// Because the crop Intent sets return-data to true, the cropped bitmap arrives
				// inline under the "data" extra.
				if (extras != null && extras.get("data") != null) {
					Bitmap photo = extras.getParcelable("data");
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					photo.compress(Bitmap.CompressFormat.JPEG, 75, stream);
					// pos still holds the slot tapped last; passing it to callbackuploadimage
					// fixes that value in the callback, so the server result fills the matching
					// field even if pos changes later.
					switch (pos) {
					case 1:
						jiashizhengimg.setImageBitmap(photo);
						String jsPath = FileUtils.getBitmapPath(photo);
						NetDataUtils.uploadFile(
								context,
								"https://www.backend.example/index.php/App/index/image",
								"image", jsPath, callbackuploadimage(pos));
						break;
					case 2:
						xingshizhengimg.setImageBitmap(photo);
						String xsPath = FileUtils.getBitmapPath(photo);
						NetDataUtils.uploadFile(
								context,
								"https://www.backend.example/index.php/App/index/image",
								"image", xsPath, callbackuploadimage(pos));
						break;

					case 3:
						jiaoqiangxiandan.setImageBitmap(photo);
						String jqPath = FileUtils.getBitmapPath(photo);
						NetDataUtils.uploadFile(
								context,
								"https://www.backend.example/index.php/App/index/image",
								"image", jqPath, callbackuploadimage(pos));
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
	 * 裁剪照片
	 * 
	 * @param uri 待裁剪图片
	 */
	private void startPhotoZoom(Uri uri) {
		// Asks for a 160 by 90 crop (16:9) returned inline; its result comes back under
		// PHOTO_RESULT.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.renzheng_timelayout:
			Calendar c = Calendar.getInstance();
			DatePickerDialog dateDialog = new DatePickerDialog(this,
					new OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							// 显示结果
							stringBuilder = new StringBuilder("");
							stringBuilder.append(year).append("-")
									.append(monthOfYear + 1).append("-")
									.append(dayOfMonth);
							shijian.setText(stringBuilder);

						}
					},
					// 设置年月日初始值
					c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.get(Calendar.DAY_OF_MONTH));
			dateDialog.setTitle("请选择时间");
			dateDialog.show();
			break;
		case R.id.tijiaoshenhebt:
			// Checks run in order and stop at the first empty field, showing only that field's
			// message; getdata runs only when every check passes.
			if (xingming.getText() == null || "".equals(xingming.getText())) {
				ToastUtil.showToast(context, "姓名不能为空");
			} else if (jiashizheng.getText().toString() == null
					|| "".equals(jiashizheng.getText().toString())) {
				ToastUtil.showToast(context, "驾驶证号不能为空");
			} else if (shijian.getText().toString() == null
					|| "".equals(shijian.getText().toString())) {
				ToastUtil.showToast(context, "领证时间不能为空");
			} else if (bianhao.getText().toString() == null
					|| "".equals(bianhao.getText().toString())) {
				ToastUtil.showToast(context, "驾照档案编号不能为空");
			} else if (chepaihao.getText().toString() == null
					|| "".equals(chepaihao.getText().toString())) {
				ToastUtil.showToast(context, "车牌号不能为空");
			} else if (cheliangleixing.getText().toString() == null
					|| "".equals(cheliangleixing.getText().toString())) {
				ToastUtil.showToast(context, "车辆类型不能为空");
			} else if (suoyouren.getText().toString() == null
					|| "".equals(suoyouren.getText().toString())) {
				ToastUtil.showToast(context, "车辆所有人不能为空");
			} else if (jsz == null || jsz.trim().equals("") || xsz == null
					|| xsz.trim().equals("") || jqxd == null
					|| jqxd.trim().equals("")) {
				ToastUtil.showToast(context, "请上传图片");
			} else {
				getdata();
			}
			break;
		case R.id.renzheng_jiashizhengimg:
			// pos must be set before the dialog opens, because the result routing in
			// onActivityResult reads it afterwards.
			pos = 1;
			newdialog();
			break;
		case R.id.renzheng_xingshizhengimg:
			pos = 2;
			newdialog();
			break;
		case R.id.renzheng_jiaoqiangxianimg:
			pos = 3;
			newdialog();
			break;
		case R.id.title_imageview_goback:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Callback for the final form post; success updates the in-memory user's dcrz flag and closes
	 * the activity.
	 */
	NetDataCallBack myCallBack = new NetDataCallBack() {

		@Override
		public void onNetSuccess(String result, CookieStore cookieStore) {
			ToastUtil.showToast(context, "您提交的资料的将会认证");
			MyAPPlication.user.setDcrz("1");
			finish();
		}

		@Override
		public void onNetFailure() {
			ToastUtil.showToast(context, "网络连接失败，请设置网络连接");
		}

		@Override
		public void onNetError(String errMsg) {
			ToastUtil.showToast(context, errMsg);
		}
	};

	/**
	 * 上传图片的 回调
	 */
	NetDataCallBack callbackuploadimage(final int pos) {
		// Built per upload so each callback keeps its own copy of the slot number.
		return new NetDataCallBack() {

			@Override
			public void onNetSuccess(String result, CookieStore cookieStore) {

				// The result string is stored as returned and later sent unchanged as jsz, xsz or
				// jqxd; a new upload for the same slot overwrites it.
				switch (pos) {
				case 1:
					jsz = result;
					break;
				case 2:
					xsz = result;
					break;

				case 3:
					jqxd = result;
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
				// An error leaves the slot's field as it was, so submit keeps asking for photos
				// until a later upload succeeds.
				ToastUtil.showToast(context, errMsg);
			}
		};
	}


	/**
	 * Builds the form from the current field texts, the spinner codes and the three upload
	 * results, then posts it with myCallBack handling the reply.
	 */
	private void getdata() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		String url = "https://www.backend.example/index.php/App/index/daiche";
		params.add(new BasicNameValuePair("name", xingming.getText().toString()));
		params.add(new BasicNameValuePair("jszh", jiashizheng.getText()
				.toString()));
		params.add(new BasicNameValuePair("clrq", shijian.getText().toString()));
		// These codes stay null until the matching spinner reports a label the listeners
		// recognise.
		params.add(new BasicNameValuePair("yxq", youxiaodate));
		params.add(new BasicNameValuePair("zjcx", zhujiache));
		params.add(new BasicNameValuePair("dabh", bianhao.getText().toString()));
		params.add(new BasicNameValuePair("cph", chepaihao.getText().toString()));
		params.add(new BasicNameValuePair("cllx", cheliangleixing.getText().toString()));
		params.add(new BasicNameValuePair("clsyr", suoyouren.getText()
				.toString()));
		params.add(new BasicNameValuePair("jsz", jsz));
		params.add(new BasicNameValuePair("xsz", xsz));
		params.add(new BasicNameValuePair("jqxd", jqxd));
		// Concatenating with an empty string turns the uid into text for the form value.
		params.add(new BasicNameValuePair("uid", MyAPPlication.user.getUid()
				+ ""));
		NetDataUtils.getNetDataForPost(context, url, params, myCallBack);
	}

	/**
	 * Item 0 starts the camera and item 1 the gallery; both lead to the crop step through
	 * onActivityResult.
	 */
	private void newdialog() {
		new AlertDialog.Builder(this)
				.setItems(new String[] { "相机", "相册" },
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								switch (which) {
								case 0:
									// The directory is created first, because the camera writes
									// the image into it.
									File cameraPath = new File(photoPath);
									if (!cameraPath.exists()) {
										cameraPath.mkdirs();
									}
									File picture = new File(photoFullName);
									imageUri = Uri.fromFile(picture);
									Intent cameraintent = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);
									cameraintent.putExtra(
											MediaStore.EXTRA_OUTPUT, imageUri);
									startActivityForResult(cameraintent,
											PHOTO_GRAPH);
									break;
								case 1:
									Intent albumIntent = new Intent(Intent.ACTION_PICK,
											null);
									albumIntent.setDataAndType(
											MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
											"image/*");
									// The gallery uses the PHOTO_ZOOM code so that its pick is
									// cropped before display and upload.
									startActivityForResult(albumIntent, PHOTO_ZOOM);
									break;
								}
							}
						}).show();
	}
}
