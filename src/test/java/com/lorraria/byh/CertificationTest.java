/*
 * Drives the app's certification screens under Robolectric against the in-process BackendServer.
 * Each test starts the app, signs up a fresh number and works through the forms. The photo helper
 * answers the camera/album and crop intents by hand and waits for the upload. Server approvals
 * then have to show up on the 我的 tab, which myTabShows forces to reload. Car and driver
 * certification both depend on identity first being submitted and approved, so each test runs
 * those steps in that order.
 */
package com.lorraria.byh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Spinner;

import com.lorraria.byh.activity.user.DaicheRenzhengActivity;
import com.lorraria.byh.activity.user.DaijiaRenzhengActivity;
import com.lorraria.byh.activity.user.InfoActivity;
import com.lorraria.byh.activity.user.ZaixianRenZhengActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import server.BackendServer;

/** Identity, 带车 and 代驾 certification, profile. */
public class CertificationTest extends AppTestBase {

	/** Taps the photo view, picks 相机 or 相册, answers as camera/album and crop would (a crop app without a bitmap
	 *  first), taps the other views given before the reply, waits for the upload. */
	private static void photo(Activity a, int view, boolean camera, String urlField, int... tapFirst) throws Exception {
		a.findViewById(view).performClick();
		// Item 0 of the chooser is taken as the camera and item 1 as the album; if the dialog's
		// order changes, every photo step picks the wrong source.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(camera ? 0 : 1);
		ShadowActivity sa = shadowOf(a);
		IntentForResult pick = sa.getNextStartedActivityForResult();
		// For the camera the image must be written to the EXTRA_OUTPUT path the app chose. For the
		// album a temp file is made and handed back as the result's data URI.
		File f = camera ? new File(((Uri) pick.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())
				: File.createTempFile("album", ".png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			// A 32x18 bitmap, which is already 16:9, matching the aspect the crop request is
			// checked for below.
			Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The camera reply carries no data intent because the image already sits at EXTRA_OUTPUT;
		// the album reply carries the file URI.
		sa.receiveResult(pick.intent, Activity.RESULT_OK, camera ? null : new Intent().setData(Uri.fromFile(f)));
		IntentForResult crop = sa.getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// Checks a 16:9 crop output by cross-multiplying: outputX 320 and outputY 180 give 16*180
		// = 9*320 = 2880 on both sides.
		assertEquals(16 * crop.intent.getIntExtra("outputY", 0), 9 * crop.intent.getIntExtra("outputX", 0));
		// The crop input is decoded before replying so that the second reply can carry a real
		// bitmap under "data".
		Bitmap cropped = BitmapFactory.decodeFile(crop.intent.getData().getPath());
		sa.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("return-data", true));
		sa.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		for (int other : tapFirst) a.findViewById(other).performClick();
		// The upload counts as finished once the activity's private field named by urlField
		// becomes non-null, read by reflection; renaming that field breaks the wait.
		waitUntil(() -> ReflectionHelpers.getField(a, urlField) != null);
	}

	/** Re-shows the 我的 tab (it reloads the user) and waits until it shows the text. */
	private static void myTabShows(IndexActivity app, String text) {
		// Switching to 更多 and back makes the 我的 tab show again, which reloads the user; a single
		// click on the tab already selected would not.
		app.findViewById(R.id.content_more_rb).performClick();
		app.findViewById(R.id.content_my_rb).performClick();
		// Polls until the joined text of every view under the container includes the expected
		// text.
		waitUntil(() -> texts(app.findViewById(R.id.container)).contains(text));
	}

	/**
	 * Fills in accepted values, adds the front photo by camera and the hand-held photo by album,
	 * then submits and returns once the success toast appears.
	 */
	private static void fillIdentity(ZaixianRenZhengActivity z) throws Exception {
		type(z, R.id.zaixianrenzheng_name, "张三");
		type(z, R.id.zaixianrenzheng_shenfenzheng, "11010519491231002X");
		((Spinner) z.findViewById(R.id.zaixianrenzheng_spinner)).setSelection(1);
		photo(z, R.id.zaixianrenzheng_zhengmian, true, "urlimg1", R.id.zaixianrenzheng_shouchi);
		photo(z, R.id.zaixianrenzheng_shouchi, false, "urlimg2");
		z.findViewById(R.id.zaixianrenzheng_tijiao).performClick();
		waitUntil(() -> "身份认证将在24小时内进行审核，请耐心等待".equals(toast()));
	}

	/** Picks a date in the dialog the time row opens. */
	private static void pickDate(Activity a, int row) {
		a.findViewById(row).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so 4 is May; the stored date later reads "2010-5-6".
		dialog.updateDate(2010, 4, 6);
		dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		// Runs the tasks posted to the main looper so the date listener has filled the row before
		// the caller submits.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Covers identity validation, submission, the under-review state, approval and then the
	 * profile view that the avatar opens afterwards.
	 */
	@Test
	public void identityCertificationThenProfile() throws Exception {
		IndexActivity app = startApp();
		int uid = signUpAndLogIn("13800000021");
		myTabShows(app, "(未认证)");
		app.findViewById(R.id.circleimg).performClick();
		ZaixianRenZhengActivity z = next(app, ZaixianRenZhengActivity.class);
		// The checks fire in order: name, then ID format, then the front photo, so each toast
		// appears only once the earlier fields pass.
		assertEquals("姓名不能为空", clickToast(z, R.id.zaixianrenzheng_tijiao));
		type(z, R.id.zaixianrenzheng_name, "张三");
		// The same digits ending in 1 are expected to be rejected, while ending in X (the next
		// line) passes the format check.
		type(z, R.id.zaixianrenzheng_shenfenzheng, "110105194912310021");
		assertEquals("请输入正确的身份证格式", clickToast(z, R.id.zaixianrenzheng_tijiao));
		type(z, R.id.zaixianrenzheng_shenfenzheng, "11010519491231002X");
		assertEquals("请添加正面照片", clickToast(z, R.id.zaixianrenzheng_tijiao));
		fillIdentity(z);
		Map<String, Object> u = BackendServer.userRecord(uid);
		// Joined with spaces: name, ID number, sex "0" from spinner position 1, and renzheng "2"
		// after submission.
		assertEquals("张三 11010519491231002X 0 2", u.get("username") + " " + u.get("identity") + " " + u.get("sex") + " " + u.get("renzheng"));
		assertTrue(z.isFinishing());
		myTabShows(app, "13800000021(审核中)");
		app.findViewById(R.id.circleimg).performClick();
		// While under review the avatar only shows a toast and opens nothing.
		assertEquals("个人资料正在审核中", toast());
		BackendServer.approveIdentity(uid);
		myTabShows(app, "带车认证");
		// The tab text can change before the cached user is reloaded, so this waits separately for
		// renzheng "3".
		waitUntil(() -> "3".equals(MyAPPlication.user.getRenzheng()));
		assertEquals("13800000021", text(app, R.id.nametv));
		// the avatar now opens the profile
		app.findViewById(R.id.circleimg).performClick();
		InfoActivity info = next(app, InfoActivity.class);
		String shown = texts(info.getWindow().getDecorView());
		// The invitation code is read from the server record, since it is assigned there and never
		// typed.
		for (String s : new String[] { "张三", "女", "13800000021", "11010519491231002X", (String) u.get("yqm") })
			assertTrue(s + " in " + shown, shown.contains(s));
	}

	/**
	 * Covers the 带车 and 代驾 forms: the gate before identity approval, the validation order of each
	 * form, the stored documents and the final approved states.
	 */
	@Test
	public void carAndDriverCertification() throws Exception {
		IndexActivity app = startApp();
		int uid = signUpAndLogIn("13800000022");
		myTabShows(app, "(未认证)");
		app.findViewById(R.id.denglutv).performClick();
		// The 带车 entry is refused until identity is certified.
		assertEquals("请先点击头像，进行身份认证", toast());
		app.findViewById(R.id.circleimg).performClick();
		fillIdentity(next(app, ZaixianRenZhengActivity.class));
		BackendServer.approveIdentity(uid);
		myTabShows(app, "代驾认证");
		waitUntil(() -> "3".equals(MyAPPlication.user.getRenzheng()));

		// 带车
		app.findViewById(R.id.denglutv).performClick();
		DaicheRenzhengActivity c = next(app, DaicheRenzhengActivity.class);
		assertEquals("张三", text(c, R.id.renzheng_xingming));
		// Each row holds the toast expected after filling one more field. null fills nothing, ""
		// picks the date, and any other value is a view id typed as "A" plus that id. For example,
		// row 2 types into jiashizhenghao and then expects the date error.
		String[][] form = { { "驾驶证号不能为空", null }, { "领证时间不能为空", "" + R.id.renzheng_jiashizhenghao },
				{ "驾照档案编号不能为空", "" }, { "车牌号不能为空", "" + R.id.renzheng_bianhao },
				{ "车辆类型不能为空", "" + R.id.renzheng_chepai }, { "车辆所有人不能为空", "" + R.id.renzheng_cheliangleixing },
				{ "请上传图片", "" + R.id.renzheng_suoyouren } };
		for (String[] step : form) {
			// Fields accumulate across rows, so each submit fails only on the next empty field.
			if ("".equals(step[1])) pickDate(c, R.id.renzheng_timelayout);
			else if (step[1] != null) type(c, Integer.parseInt(step[1]), "A" + step[1]);
			assertEquals(step[0], clickToast(c, R.id.tijiaoshenhebt));
		}
		((Spinner) c.findViewById(R.id.renzheng_youxiaoqi)).setSelection(2);
		((Spinner) c.findViewById(R.id.renzheng_zhunjiachexing)).setSelection(2);
		photo(c, R.id.renzheng_jiashizhengimg, true, "jsz", R.id.renzheng_xingshizhengimg);
		photo(c, R.id.renzheng_xingshizhengimg, false, "xsz");
		// With only two of the three photos uploaded, submission still fails on pictures.
		assertEquals("请上传图片", clickToast(c, R.id.tijiaoshenhebt));
		photo(c, R.id.renzheng_jiaoqiangxianimg, false, "jqxd");
		c.findViewById(R.id.tijiaoshenhebt).performClick();
		waitUntil(() -> "您提交的资料的将会认证".equals(toast()));
		// After a 带车 submission dcrz is 1 and djrz stays 0.
		assertEquals("1 0", MyAPPlication.user.getDcrz() + " " + MyAPPlication.user.getDjrz());
		// The server keeps the submitted form as a map of strings; the cast is unchecked and the
		// variable is reused for the 代驾 document.
		@SuppressWarnings("unchecked")
		Map<String, String> doc = (Map<String, String>) BackendServer.userRecord(uid).get("dcrzDoc");
		// Spinner position 2 gives yxq and zjcx "2", and cllx is the text typed into the
		// vehicle-type field.
		assertEquals("2010-5-6 2 2 A" + R.id.renzheng_cheliangleixing, doc.get("clrq") + " " + doc.get("yxq") + " " + doc.get("zjcx") + " " + doc.get("cllx"));
		myTabShows(app, "带车审核中");

		// 代驾
		app.findViewById(R.id.zhucetv).performClick();
		DaijiaRenzhengActivity d = next(app, DaijiaRenzhengActivity.class);
		assertEquals("驾驶证号不能为空", clickToast(d, R.id.tijiaoshenhebtdaijia));
		type(d, R.id.renzheng_jiashizhenghaodaijia, "110105194912310021");
		assertEquals("领证时间不能为空", clickToast(d, R.id.tijiaoshenhebtdaijia));
		pickDate(d, R.id.renzheng_timedaijialayout);
		assertEquals("驾照档案编号不能为空", clickToast(d, R.id.tijiaoshenhebtdaijia));
		type(d, R.id.renzheng_bianhaodaijia, "DA001");
		photo(d, R.id.renzheng_jiashizhengdaijiaimg, false, "urlimg", R.id.renzheng_shouchidaijiaimg);
		assertEquals("请上传图片", clickToast(d, R.id.tijiaoshenhebtdaijia));
		photo(d, R.id.renzheng_shouchidaijiaimg, true, "urlimg1");
		((Spinner) d.findViewById(R.id.renzheng_zhunjiachexingdaijia)).setSelection(1);
		d.findViewById(R.id.tijiaoshenhebtdaijia).performClick();
		waitUntil(() -> "您提交的资料的将会认证".equals(toast()));
		doc = (Map<String, String>) BackendServer.userRecord(uid).get("djrzDoc");
		// This form's validity value is expected as "0" because no validity spinner was set here,
		// and zjcx is 1 from the spinner.
		assertEquals("2010-5-6 0 1 DA001", doc.get("clrq") + " " + doc.get("yxq") + " " + doc.get("zjcx") + " " + doc.get("dabh"));
		myTabShows(app, "代驾审核中");
		BackendServer.approveCar(uid);
		BackendServer.approveDriver(uid);
		// Both approvals are shown together after one reload; the 带车 text is checked in the same
		// container.
		myTabShows(app, "代驾已认证");
		assertTrue(texts(app.findViewById(R.id.container)).contains("带车已认证"));
	}
}
