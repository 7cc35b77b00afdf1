/*
 * Sends HTTP GET, form POST or multipart file-upload requests on one shared background thread and
 * reports each outcome on the main thread through NetDataCallBack. Every public entry point passes
 * its choices to request. request shows the optional progress dialog, builds the URL or body with
 * encode, connects through open (which may redirect to the byh.server host) and reads the reply
 * with read. check then sorts the reply: a body that is not JSON, including the null left by any
 * failure, becomes onNetFailure; a non-zero Result becomes onNetError; anything else becomes
 * onNetSuccess. A given CookieStore is sent as a Cookie header, and keepCookie gathers the reply's
 * Set-Cookie headers into a new store.
 */
package com.lorraria.byh.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONObject;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.lorraria.byh.entity.ImageUploadEntity;

/**
 * 网络请求工具：后台线程请求，主线程回调
 */
public class NetDataUtils {

	/**
	 * Default progress-dialog text for every overload that takes no message of its own; uploadFile
	 * passes no message, so it shows no dialog.
	 */
	private static final String LOADING = "正在加载...";
	/** 请求依次执行，回调按请求顺序到达 */
	private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

	/**
	 * GET: the encoded params are appended to the URL's query string, no cookies are sent or kept,
	 * and the default dialog is shown.
	 */
	public static void getNetDataForGet(Context context, String url,
			List<NameValuePair> params, NetDataCallBack callBack) {
		request(context, url, params, callBack, false, false, null, LOADING, null);
	}

	/**
	 * POST with the params sent as a url-encoded UTF-8 form body.
	 */
	public static void getNetDataForPost(Context context, String url,
			List<NameValuePair> params, NetDataCallBack callBack) {
		request(context, url, params, callBack, true, false, null, LOADING, null);
	}

	/** keepCookie为true时保存返回的cookie并交给回调 */
	public static void getNetDataForPost(Context context, String url,
			List<NameValuePair> params, NetDataCallBack callBack,
			boolean keepCookie) {
		// When keepCookie is false the callback receives a null CookieStore, as it does from every
		// overload that doesn't set keepCookie.
		request(context, url, params, callBack, true, keepCookie, null, LOADING, null);
	}

	/** 带上cookie请求 */
	public static void getNetDataForPost(Context context, String url,
			List<NameValuePair> params, NetDataCallBack callBack,
			CookieStore cookieStore) {
		// Sends the store's cookies but keeps none from the reply, so the callback still receives
		// a null store.
		request(context, url, params, callBack, true, false, cookieStore, LOADING, null);
	}

	/** show为false时不显示进度框 */
	public static void getNetDataForPost(Context context, String url,
			List<NameValuePair> params, NetDataCallBack callBack,
			boolean show, String message) {
		// A null message is how request is told to skip the dialog, so with show false the reply
		// also skips dismissing it.
		request(context, url, params, callBack, true, false, null, show ? message : null, null);
	}

	/** 数据不在data中的接口，由调用者解析 */
	public static void getNetDataForPostByOther(Context context, String url,
			List<NameValuePair> params, NetDataCallBack callBack) {
		// request gets exactly the same arguments as the four-argument POST, so the raw body
		// reaches onNetSuccess unchanged.
		request(context, url, params, callBack, true, false, null, LOADING, null);
	}

	/**
	 * An active network that reports connected gives true; no active network gives false.
	 */
	public static boolean isConnnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 上传文件，成功时回调上传后文件的地址 */
	public static void uploadFile(Context context, String url, String key,
			String path, NetDataCallBack callBack) {
		// Upload mode: no params and no dialog, and the array carries {key, path}; on success only
		// the data field of the parsed reply reaches the callback.
		request(context, url, null, callBack, true, false, null, null,
				new String[] { key, path });
	}

	/** file: {key, path}，不为null时以multipart上传 */
	private static void request(final Context context, final String url,
			final List<NameValuePair> params, final NetDataCallBack callBack,
			final boolean post, final boolean keepCookie,
			final CookieStore sendCookies, final String dialogMsg,
			final String[] file) {
		// The dialog is shown only when the context is an Activity; any other context gets no
		// dialog.
		if (dialogMsg != null && context instanceof Activity) {
			DialogUtils.showProgressDialog(context, dialogMsg);
		}
		// Handler on the main looper, so every callback runs on the UI thread whichever thread
		// called in.
		final Handler handler = new Handler(Looper.getMainLooper());
		EXECUTOR.execute(new Runnable() {
			public void run() {
				// Both stay null unless every step succeeds; an exception anywhere below leaves
				// body null, which check turns into onNetFailure.
				String body = null;
				BasicCookieStore store = null;
				try {
					String query = encode(params);
					String u = url;
					// The ? or & choice keeps any existing query, e.g. url a?x=1 with params y=2
					// becomes a?x=1&y=2; POST keeps the params for the body instead.
					if (!post && query.length() > 0) {
						u += (u.contains("?") ? "&" : "?") + query;
					}
					HttpURLConnection conn = open(u);
					if (sendCookies != null) {
						StringBuilder sb = new StringBuilder();
						// Only name=value pairs are sent, joined by "; " (e.g. a=1; b=2); the
						// domain, path and expiry of the stored cookies are ignored.
						for (Cookie c : sendCookies.getCookies()) {
							if (sb.length() > 0) {
								sb.append("; ");
							}
							sb.append(c.getName()).append('=').append(c.getValue());
						}
						conn.setRequestProperty("Cookie", sb.toString());
					}
					if (post) {
						conn.setDoOutput(true);
						conn.setRequestMethod("POST");
						// The boundary must be the same string in the Content-Type header and in
						// the delimiters written below.
						String boundary = "----byh" + System.currentTimeMillis();
						conn.setRequestProperty("Content-Type", file == null
								? "application/x-www-form-urlencoded; charset=UTF-8"
								: "multipart/form-data; boundary=" + boundary);
						// Getting the output stream connects, so every request property must be
						// set before this point.
						OutputStream out = conn.getOutputStream();
						if (file == null) {
							out.write(query.getBytes("UTF-8"));
						} else {
							// A single part carries the file, with the key as field name and the
							// file's own name as filename; params are not written in upload mode.
							out.write(("--" + boundary
									+ "\r\nContent-Disposition: form-data; name=\""
									+ file[0] + "\"; filename=\""
									+ new File(file[1]).getName()
									+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
									.getBytes("UTF-8"));
							InputStream in = new FileInputStream(file[1]);
							copy(in, out);
							in.close();
							out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
						}
						out.close();
					}
					// read sends the request if it hasn't gone yet; a status of 400 or above gives
					// a null body and so ends as onNetFailure.
					body = read(conn);
					if (keepCookie) {
						store = new BasicCookieStore();
						// Header names are compared ignoring case; the status line's null key
						// fails the comparison and is skipped.
						for (Map.Entry<String, List<String>> h : conn.getHeaderFields().entrySet()) {
							if (!"Set-Cookie".equalsIgnoreCase(h.getKey())) {
								continue;
							}
							for (String v : h.getValue()) {
								// Each parsed cookie is copied with the host actually requested
								// (after any byh.server rewrite) and path "/", so the
								// cookie-sending overload can return it.
								for (HttpCookie hc : HttpCookie.parse(v)) {
									BasicClientCookie c = new BasicClientCookie(
											hc.getName(), hc.getValue());
									c.setDomain(conn.getURL().getHost());
									c.setPath("/");
									store.addCookie(c);
								}
							}
						}
					}
				} catch (Exception e) {
					body = null;
				}
				final String result = body;
				final BasicCookieStore cookieStore = store;
				handler.post(new Runnable() {
					public void run() {
						if (dialogMsg != null) {
							DialogUtils.dismissProgressDialog();
						}
						// Examples: {"Result":1,"Message":"x"} gives onNetError("x"), {"Result":0}
						// gives success, and a null or HTML body gives onNetFailure.
						String err = check(result);
						if (err == null) {
							callBack.onNetFailure();
						} else if (err.length() > 0) {
							callBack.onNetError(err);
						} else if (file != null) {
							// Upload success passes only the reply's data field; a reply without
							// data passes null.
							callBack.onNetSuccess(new Gson().fromJson(result,
									ImageUploadEntity.class).data, null);
						} else {
							callBack.onNetSuccess(result, cookieStore);
						}
					}
				});
			}
		});
	}

	/** null: 不是JSON；""：成功；否则为错误信息 */
	private static String check(String body) {
		try {
			JSONObject o = new JSONObject(body);
			// A missing Result counts as 0; a non-zero Result without a Message gives "" and so
			// reaches onNetSuccess.
			return o.optInt("Result", 0) != 0 ? o.optString("Message") : "";
		} catch (Exception e) {
			// A null body or non-JSON text, such as an error page, ends up here.
			return null;
		}
	}

	/** 设置了byh.server时请求发往该服务器（保留路径和参数） */
	private static HttpURLConnection open(String url) throws Exception {
		String server = System.getProperty("byh.server");
		URL u = new URL(url);
		if (server != null && server.length() > 0) {
			u = new URL(server + u.getFile());
		}
		HttpURLConnection conn = (HttpURLConnection) u.openConnection();
		// 15 s to connect and 30 s per read; a timeout throws, so the request ends as
		// onNetFailure.
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		return conn;
	}

	private static String read(HttpURLConnection conn) throws Exception {
		// Error statuses return null without reading the error stream.
		if (conn.getResponseCode() >= 400) {
			return null;
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copy(in, out);
		in.close();
		// The whole body is buffered before it is decoded, so multibyte UTF-8 characters split
		// across chunks still decode correctly.
		return out.toString("UTF-8");
	}

	private static void copy(InputStream in, OutputStream out) throws Exception {
		byte[] buf = new byte[8192];
		int n;
		// Copies in 8 KB chunks until read returns -1 at the end of the stream.
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
	}

	/**
	 * Names and values are URL-encoded as UTF-8, so spaces become +. A null value gives "name=". A
	 * null or empty list gives "", which leaves a GET URL unchanged and sends an empty POST body.
	 */
	private static String encode(List<NameValuePair> params) throws Exception {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (NameValuePair p : params) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=');
				if (p.getValue() != null) {
					sb.append(URLEncoder.encode(p.getValue(), "UTF-8"));
				}
			}
		}
		return sb.toString();
	}
}
