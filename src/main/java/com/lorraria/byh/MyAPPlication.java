/*
 * Sets up process-wide services at startup: the image loader, the saved user profile, network
 * location updates and then push messaging. The signed-in user lives in the static user field,
 * which readUserInfo loads from SharedPreferences and updataUserInfo writes back under the same
 * keys; clearUserInfo empties it and saves. Each successful location fix replaces the static jing
 * and wei coordinates and, when the uid is not 0, posts them with the uid to the server, ignoring
 * the reply.
 */
package com.lorraria.byh;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.lorraria.byh.utils.NetDataCallBack;
import com.lorraria.byh.utils.NetDataUtils;
import com.lorraria.byh.utils.SharepreUtil;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.message.BasicNameValuePair;

public class MyAPPlication extends Application implements AMapLocationListener{
	/**
	 * Set by readUserInfo in onCreate; the static helpers below dereference it without a null
	 * check, so they rely on onCreate having run.
	 */
	public static UserBean user;
	/**
	 * Default coordinates that hold until the first successful fix overwrites them; upLocation
	 * sends whatever is stored here.
	 */
	public static double jing = 116.397228;
	public static double wei  = 39.916978;
	/**
	 * Counts successful fixes and appears only in the log text.
	 */
	private static int locationCount = 0;
	
	public static String COSTRECEIVER_ACTION = "com.lorraria.byh.rece";
	
	@Override
	public void onCreate() {
		super.onCreate();
		initImageLoadr();
		// readUserInfo runs before getLocation because the fix callback reads user.getUid().
		readUserInfo();
		getLocation();
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
	}
	
	private void initImageLoadr() {
		File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(), "imageloader/Cache"); 
		// Images kept in memory are capped at 480 by 800, only one size per image is cached in
		// memory, and five loader threads run at a priority two below normal.
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(getApplicationContext())
		.memoryCacheExtraOptions(480, 800) // 内存缓存文件的最大长宽
		.threadPoolSize(5)//线程池内加载的数量
		.discCacheFileCount(100)
		.threadPriority(Thread.NORM_PRIORITY - 2)
		.denyCacheImageMultipleSizesInMemory()
		.discCache(new UnlimitedDiskCache(cacheDir))
		.build();
		ImageLoader.getInstance().init(configuration);
	}
	
	
	/**
	 * Writes every profile field under the keys readUserInfo reads; ztfw is an int stored in
	 * string form, so 3 becomes the text 3. commit writes synchronously, and its result is
	 * ignored.
	 */
	public static void updataUserInfo(Context context){
		SharedPreferences sp = SharepreUtil.getInstant(context);
		SharedPreferences.Editor edit = sp.edit();
		edit.putInt("uid",user.getUid()); 
		edit.putString("nickname", user.getNickname());
		edit.putString("renzheng", user.getRenzheng());
		edit.putString("face", user.getFace());
		edit.putString("username", user.getUsername());
		edit.putString("sex", user.getSex());
		edit.putString("identity", user.getIdentity());
		edit.putString("yqm", user.getYqm());
		edit.putString("dcrz", user.getDcrz());
		edit.putString("djrz", user.getDjrz());
		edit.putString("mobile", user.getMobile());
		edit.putString("address", user.getAddress());
		edit.putString("ztfw", user.getZtfw()+"");
		edit.commit();
	}
	
	
	/**
	 * A uid of 0 is what onLocationChanged treats as no user, so after this call location uploads
	 * stop until a uid is set again.
	 */
	public static void clearUserInfo(Context context){
		user.setNickname("");
		user.setRenzheng("");
		user.setUid(0);
		user.setFace("");
		user.setUsername("");
		user.setIdentity("");
		user.setSex("");
		user.setYqm("");
		user.setDcrz("");
		user.setDjrz("");
		user.setMobile("");
		user.setAddress("");
		user.setZtfw(0);
		updataUserInfo(context);
	}
	
	/**
	 * Missing keys fall back to 0 or the empty string, so a first run yields an empty user with
	 * uid 0.
	 */
	private void readUserInfo() {
		user = new UserBean();
		SharedPreferences sp = SharepreUtil.getInstant(getApplicationContext());
		user.setUid(sp.getInt("uid", 0));
		user.setNickname(sp.getString("nickname", ""));
		user.setRenzheng(sp.getString("renzheng", ""));
		user.setFace(sp.getString("face", ""));
		user.setUsername(sp.getString("username", ""));
		user.setSex(sp.getString("sex", ""));
		user.setIdentity(sp.getString("identity", "")); 
		user.setYqm(sp.getString("yqm", ""));
		user.setDcrz(sp.getString("dcrz", ""));
		user.setDjrz(sp.getString("djrz", ""));
		user.setMobile(sp.getString("mobile", ""));
		user.setAddress(sp.getString("address", ""));
		// Read as a string and parsed, matching updataUserInfo; parseInt throws
		// NumberFormatException if the stored value is not an integer.
		String zt  = sp.getString("ztfw", "0");
		user.setZtfw(Integer.parseInt(zt));
	}
	
	private LocationManagerProxy mLocationManagerProxy;
	/**
	 * 初始化定位
	 */
	private void getLocation() {
		mLocationManagerProxy = LocationManagerProxy.getInstance(getApplicationContext());
		// Asks the network provider for fixes at most every 5*60*1000 = 300000 ms, with a distance
		// threshold of 15, delivered to this object's AMapLocation callback.
		mLocationManagerProxy.requestLocationData(LocationProviderProxy.AMapNetwork, 5*60*1000, 15, this);
	}
	/**
	 * Receives the upload results and does nothing with any of them, so a failed upload is neither
	 * retried nor reported.
	 */
	NetDataCallBack myCallBack = new NetDataCallBack() {
		@Override
		public void onNetSuccess(String t, CookieStore cookieStore) {
		}
		@Override
		public void onNetFailure() {
			
		}
		@Override
		public void onNetError(String errMsg) {
			
		}
	};
	/**
	 * The plain Android listener methods are empty; fixes are handled in the AMapLocation overload
	 * below.
	 */
	@Override
	public void onLocationChanged(Location location) {
	}
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
	@Override
	public void onProviderEnabled(String provider) {
		
	}
	@Override
	public void onProviderDisabled(String provider) {
		
	}
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// An error code of 0 marks a usable fix; a null location is ignored, and a non-null one
		// with another code is only logged.
		if (amapLocation != null&&amapLocation.getAMapException().getErrorCode() == 0) {
			StringBuffer  locationSB = new StringBuffer();
			double weiDu = amapLocation.getLatitude();	// 获取纬度
			double jingDu = amapLocation.getLongitude();	// 获取经度
			locationSB.append("\n 精度信息:"+ amapLocation.getAccuracy());				//获取精度信息
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");     
			Date date = new Date(amapLocation.getTime());
			locationSB.append("\n 定位时间："+df.format(date));//定位时间
			locationSB.append("\n 地址："+amapLocation.getAddress());					//地址
			locationSB.append("\n 国家信息："+amapLocation.getCountry());				//国家信息
			locationSB.append("\n 省信息:"+amapLocation.getProvince());				//省信息
			locationSB.append("\n 城市信息:"+amapLocation.getCity());					//城市信息
			locationSB.append("\n 城区信息:"+amapLocation.getDistrict());				//城区信息
			locationSB.append("\n 街道信息:"+amapLocation.getRoad());			//街道信息
			locationSB.append("\n 城市编码:"+amapLocation.getCityCode());				//城市编码
			locationSB.append("\n 地区编码:"+amapLocation.getAdCode());					//地区编码
			// Overwrites the shared coordinates that upLocation then sends.
			jing = jingDu;
			wei = weiDu;
			locationSB.append("\n "+jing+"\n "+wei+"\n l:"+(locationCount++));
			Log.i("gaode<-app->dingwei",locationSB.toString());
			// The position is uploaded only when the uid is non-zero.
			if(user.getUid()!=0)
				upLocation();
		} else if (amapLocation != null) {
			Log.i("gaode<-e->dingwei", amapLocation.getAMapException().getErrorCode()+amapLocation.getAMapException().getErrorMessage());
		}
	}
	private void upLocation() {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		String url = "https://www.service-host.example/index.php/App/Sszz/sszz";
		// All values go as strings; a jing of 116.397228, for example, is sent as the text
		// 116.397228.
		pairs.add(new BasicNameValuePair("uid", user.getUid()+""));
		pairs.add(new BasicNameValuePair("jing", jing+""));
		pairs.add(new BasicNameValuePair("wei", wei+""));
		NetDataUtils.getNetDataForPost(getApplicationContext(), url, pairs, myCallBack, false, "");
	}
	
	
	
	
}
