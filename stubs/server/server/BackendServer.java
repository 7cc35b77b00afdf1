/*
 * Stand-in for the app's own backend (the PHP server behind /index.php/App/..., which can't be had).
 * A small in-memory HTTP server (com.sun.net.httpserver + Gson) on 127.0.0.1 that serves the routes the
 * app calls, seeded from server/seed.json. Everything else is made by the app's own calls.
 * Steps the app has no screen for (approvals, a provider taking/finishing an order, payment
 * confirmations, top-ups) are the public static methods below; nothing runs them by itself.
 */
package server;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.*;

public class BackendServer {
	static final Gson G = new Gson();
	static final Random RND = new Random();
	static final Charset UTF8 = StandardCharsets.UTF_8, LATIN1 = StandardCharsets.ISO_8859_1;
	static final String[] DAN = {"单", "套", "次", "45分钟", "20分钟", "件"}, DW = {"", "3公里", "小时", "公里", "5公里内"};
	static final String[] STATUS = {"待支付", "已支付", "已接单", "已完成", "已取消"};
	static HttpServer http;
	static String base;
	static JsonObject seed;
	static Map<Integer, Rec> cats, users, services, orders;
	static List<Rec> ranges, ledger, withdrawals, messages, reviews, feedback;
	static Map<String, Rec> codes, payments;
	static Map<String, String> lastCode;
	static Map<String, byte[]> uploads;
	static String latestVersion;

	/** A stored record: a JSON-ready map with typed getters. */
	static class Rec extends LinkedHashMap<String, Object> {
		Rec with(Object... kv) {
			for (int i = 0; i < kv.length; i += 2) put((String) kv[i], kv[i + 1]);
			return this;
		}
		String s(String k) { Object o = get(k); return o == null ? "" : o.toString(); }
		int n(String k) { Object o = get(k); return o instanceof Number ? ((Number) o).intValue() : toInt(s(k)); }
		double d(String k) { Object o = get(k); return o instanceof Number ? ((Number) o).doubleValue() : dbl(s(k)); }
	}

	/** A refused request: answered with Result 1 and this message. */
	static class No extends RuntimeException {
		No(String m) { super(m); }
	}

	static class Resp {
		int status = 200;
		String type = "application/json; charset=utf-8", cookie;
		byte[] body;
	}

	// ---------------------------------------------------------------- start, reset, test steps

	/** Starts the one instance of this JVM (once), sets byh.server and returns its base URL. */
	public static synchronized String startForTests() {
		if (http == null) start();
		System.setProperty("byh.server", base);
		return base;
	}

	static synchronized void start() {
		try (Reader r = new InputStreamReader(BackendServer.class.getResourceAsStream("/server/seed.json"), UTF8)) {
			seed = JsonParser.parseReader(r).getAsJsonObject();
			http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		base = "http://127.0.0.1:" + http.getAddress().getPort();
		http.createContext("/", BackendServer::handle);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend-stand-in");
			t.setDaemon(true);
			return t;
		}));
		reset();
		http.start();
	}

	/** Drops everything the app stored and restores the seeded state. */
	public static synchronized void reset() {
		cats = new HashMap<>(); users = new LinkedHashMap<>(); services = new LinkedHashMap<>(); orders = new LinkedHashMap<>();
		ranges = new ArrayList<>(); ledger = new ArrayList<>(); withdrawals = new ArrayList<>();
		messages = new ArrayList<>(); reviews = new ArrayList<>(); feedback = new ArrayList<>();
		codes = new HashMap<>(); payments = new LinkedHashMap<>(); lastCode = new HashMap<>(); uploads = new HashMap<>();
		walk(seed.getAsJsonObject("categories"), 0);
		latestVersion = seed.get("version").getAsString();
	}

	static void walk(JsonObject node, int parent) {
		for (JsonElement e : node.getAsJsonArray("child")) {
			JsonObject c = e.getAsJsonObject();
			int id = c.get("id").getAsInt();
			cats.put(id, new Rec().with("classname", c.get("classname").getAsString(), "type", c.has("type") ? c.get("type").getAsInt() : -1, "parent", parent));
			walk(c, id);
		}
	}

	/** The last SMS code sent to this mobile (zcyzm / zhyzm), or null. */
	public static synchronized String smsCode(String mobile) { return lastCode.get(mobile); }

	/** The uid registered with this mobile, or 0. */
	public static synchronized int userId(String mobile) { Rec u = byMobile(mobile); return u == null ? 0 : u.n("uid"); }

	/** A copy of the stored user (includes kte/dte/yte balances, yhk, alias), or null. */
	public static synchronized Map<String, Object> userRecord(int uid) { return copy(users.get(uid)); }

	/** A copy of the stored order (status 0 unpaid, 1 paid, 2 taken, 3 finished, 4 cancelled), or null. */
	public static synchronized Map<String, Object> orderRecord(int id) { return copy(orders.get(id)); }

	public static synchronized int lastOrderId() { return orders.size(); }

	public static synchronized int lastServiceId() { return services.size(); }

	/** A new release is out: bbh answers with this latest version (the seeded one again after reset). */
	public static synchronized void setLatestVersion(String version) { latestVersion = version; }

	/** 实名认证 passes: renzheng "2" (submitted by smrz) becomes "3". */
	public static synchronized void approveIdentity(int uid) { approve(uid, "renzheng", "2", "3", "实名认证"); }

	/** 带车认证 passes: dcrz "1" (submitted by daiche) becomes "2". */
	public static synchronized void approveCar(int uid) { approve(uid, "dcrz", "1", "2", "带车认证"); }

	/** 代驾认证 passes: djrz "1" (submitted by djrzaction) becomes "2". */
	public static synchronized void approveDriver(int uid) { approve(uid, "djrz", "1", "2", "代驾认证"); }

	static void approve(int uid, String k, String from, String to, String what) {
		Rec u = must(users.get(uid), "no user " + uid);
		if (!from.equals(u.s(k))) throw new IllegalStateException(what + " not submitted: " + k + "=" + u.s(k));
		u.put(k, to);
		msg(uid, what + "已通过审核", "系统消息");
	}

	/** The provider takes a paid order. */
	public static synchronized void acceptOrder(int orderId) {
		Rec o = must(orders.get(orderId), "no order " + orderId);
		if (o.n("status") != 1) throw new IllegalStateException("order not paid: " + STATUS[o.n("status")]);
		o.put("status", 2);
		msg(o.n("buyer"), "订单" + o.s("orderbh") + "服务者已接单", users.get(o.n("seller")).s("nickname"));
	}

	/** The provider finishes a paid or taken order: the seller's income moves from frozen (dte) to withdrawable (kte). */
	public static synchronized void finishOrder(int orderId) {
		Rec o = must(orders.get(orderId), "no order " + orderId), s = users.get(o.n("seller"));
		if (o.n("status") != 1 && o.n("status") != 2) throw new IllegalStateException("order not paid: " + STATUS[o.n("status")]);
		o.put("status", 3);
		s.with("dte", yuan(s.d("dte") - o.n("net")), "kte", yuan(s.d("kte") + o.n("net")));
		msg(o.n("buyer"), "订单" + o.s("orderbh") + "服务已完成", s.s("nickname"));
		msg(s.n("uid"), "订单" + o.s("orderbh") + "已完成,收入" + o.n("net") + "元可提现", "系统消息");
	}

	/** WeChat confirms the payment that wxzf/index prepared for this order. */
	public static synchronized void confirmWxPayment(int orderId) { confirm(orderId, "微信"); }

	/** UnionPay confirms the payment whose tn the UnionPay script handed out for this order. */
	public static synchronized void confirmUnionPayment(int orderId) { confirm(orderId, "银联"); }

	static void confirm(int orderId, String how) {
		Rec o = must(orders.get(orderId), "no order " + orderId);
		for (Rec pay : payments.values())
			if (pay.n("order") == orderId && pay.s("how").equals(how) && pay.s("state").equals("pending")) {
				if (o.n("status") != 0) throw new IllegalStateException("order not unpaid: " + STATUS[o.n("status")]);
				pay.put("state", "paid");
				pay(o, how);
				return;
			}
		throw new IllegalStateException("no pending " + how + " payment for order " + orderId);
	}

	/** Credits the user's wallet (withdrawable balance kte) with whole yuan. */
	public static synchronized void topUp(int uid, int amount) {
		Rec u = must(users.get(uid), "no user " + uid);
		u.put("kte", yuan(u.d("kte") + amount));
		ledger.add(entry(u, "in", amount, "钱包充值", "平台"));
		msg(uid, "钱包充值" + amount + "元", "系统消息");
	}

	/** The buyer reviews a finished order (the review then shows in pingjia / pingjiaguanli). */
	public static synchronized void review(int orderId, String content) {
		Rec o = must(orders.get(orderId), "no order " + orderId);
		if (o.n("status") != 3) throw new IllegalStateException("order not finished");
		reviews.add(new Rec().with("id", reviews.size() + 1, "lid", o.n("lid"), "author", o.n("buyer"), "target", o.n("seller"),
				"username", users.get(o.n("buyer")).s("nickname"), "content", content, "time", now() + ""));
	}

	static <T> T must(T t, String m) {
		if (t == null) throw new IllegalStateException(m);
		return t;
	}

	static Map<String, Object> copy(Rec r) { return r == null ? null : new LinkedHashMap<>(r); }

	// ---------------------------------------------------------------- HTTP

	static void handle(HttpExchange x) throws IOException {
		Resp r;
		try {
			Map<String, String> p = new HashMap<>();
			Map<String, byte[]> files = new HashMap<>();
			String path = x.getRequestURI().getPath(), ct = x.getRequestHeaders().getFirst("Content-Type");
			String[] seg = Arrays.stream(path.split("/")).filter(s -> !s.isEmpty()).toArray(String[]::new);
			boolean api = path.toLowerCase().startsWith("/index.php/");
			for (int i = 4; api && i + 1 < seg.length; i += 2) p.put(seg[i], seg[i + 1]);
			form(x.getRequestURI().getRawQuery(), p);
			byte[] body = x.getRequestBody().readAllBytes();
			if (ct != null && ct.contains("multipart/form-data")) multipart(body, ct, p, files);
			else form(new String(body, UTF8), p);
			String sid = null, cookie = x.getRequestHeaders().getFirst("Cookie");
			if (cookie != null)
				for (String c : cookie.split(";"))
					if (c.trim().startsWith("PHPSESSID=")) sid = c.trim().substring(10);
			synchronized (BackendServer.class) {
				r = route(path.toLowerCase(), api, seg, p, files, sid);
			}
		} catch (No e) {
			r = err(e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			r = err("参数错误");
		}
		x.getResponseHeaders().set("Content-Type", r.type);
		x.getResponseHeaders().set("Cache-Control", "no-cache");
		if (r.cookie != null) x.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + r.cookie + "; path=/");
		x.sendResponseHeaders(r.status, r.body.length);
		try (OutputStream o = x.getResponseBody()) {
			o.write(r.body);
		}
	}

	static void form(String q, Map<String, String> p) {
		if (q == null || q.isEmpty()) return;
		for (String kv : q.split("&")) {
			int e = kv.indexOf('=');
			String k = URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), UTF8);
			if (!k.isEmpty()) p.put(k, e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), UTF8));
		}
	}

	static void multipart(byte[] body, String ct, Map<String, String> p, Map<String, byte[]> files) {
		String b = ct.substring(ct.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
		for (String part : new String(body, LATIN1).split(Pattern.quote("--" + b))) {
			int h = part.indexOf("\r\n\r\n");
			String name = h < 0 ? null : attr(part.substring(0, h), "name");
			if (name == null) continue;
			String v = part.substring(h + 4);
			if (v.endsWith("\r\n")) v = v.substring(0, v.length() - 2);
			if (attr(part.substring(0, h), "filename") != null) files.put(name, v.getBytes(LATIN1));
			else p.put(name, new String(v.getBytes(LATIN1), UTF8));
		}
	}

	static String attr(String head, String a) {
		Matcher m = Pattern.compile("[; ]" + a + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	static Resp json(Object o) {
		Resp r = new Resp();
		r.body = G.toJson(o).getBytes(UTF8);
		return r;
	}

	static Resp ok(Object data) { return json(new Rec().with("Result", 0, "Message", "操作成功", "data", data)); }

	static Resp err(String m) { return json(new Rec().with("Result", 1, "Message", m)); }

	// ---------------------------------------------------------------- routes

	static Resp route(String lp, boolean api, String[] seg, Map<String, String> p, Map<String, byte[]> files, String sid) throws Exception {
		if (lp.startsWith("/uploads/") && seg.length == 2) return file(seg[1]);
		if (lp.equals("/upacp_demo_app/demo/api_05_app/form_6_2_appconsume.php")) {
			Rec o = byBh(p.get("orderbh"));
			unpaid(o);
			if (price(p.get("money")) != o.n("aggregate")) throw new No("支付金额与订单不符");
			String tn = digits(21);
			payments.put(tn, new Rec().with("order", o.n("id"), "how", "银联", "state", "pending"));
			return ok(tn);
		}
		if (!api || seg.length < 4) return notFound();
		Rec u, s, o;
		switch ((seg[2] + "/" + seg[3]).toLowerCase()) {
		// users, SMS codes
		case "index/zcyzm": return sendCode(p, sid, true);
		case "index/zhyzm": return sendCode(p, sid, false);
		case "index/reginsert": {
			String m = p.get("mobile"), pw = p.getOrDefault("password", ""), yqm = p.getOrDefault("yqm", "").trim();
			if (byMobile(m) != null) throw new No("该手机号已注册");
			if (pw.length() < 6) throw new No("密码不能少于6位");
			Rec inv = null;
			for (Rec x : users.values()) if (x.s("yqm").equalsIgnoreCase(yqm)) inv = x;
			if (!yqm.isEmpty() && inv == null) throw new No("邀请码不存在");
			checkCode(p, sid, true);
			int uid = users.size() + 1;
			String code;
			do code = hex(3).toUpperCase(); while (byField(users.values(), "yqm", code) != null);
			users.put(uid, new Rec().with("uid", uid, "mobile", m, "pw", digest("SHA-256", pw), "yqm", code, "inviter", inv == null ? 0 : inv.n("uid"),
					"nickname", m, "face", "", "username", "", "sex", "", "identity", "", "renzheng", "1", "dcrz", "0", "djrz", "0",
					"address", "", "jing", "", "wei", "", "csid", 0, "ztfw", 0, "yhk", "", "kte", 0, "dte", 0, "yte", 0, "alias", "", "ljing", "", "lwei", ""));
			if (inv != null) msg(inv.n("uid"), "您邀请的好友" + m + "已注册", "系统消息");
			return ok("");
		}
		case "index/zhreginsert": {
			u = byMobile(p.get("mobile"));
			if (u == null) throw new No("该手机号未注册");
			if (p.getOrDefault("password", "").length() < 6) throw new No("密码不能少于6位");
			checkCode(p, sid, false);
			u.put("pw", digest("SHA-256", p.get("password")));
			return ok("");
		}
		case "index/login":
			u = byMobile(p.get("mobile"));
			if (u == null) throw new No("用户不存在");
			if (!u.s("pw").equals(digest("SHA-256", p.getOrDefault("password", "")))) throw new No("密码错误");
			return ok(userJson(u));
		case "index/jpush": me(p).put("alias", p.getOrDefault("alias", "")); return ok("");
		case "index/signout": me(p).put("alias", ""); return ok("");
		case "index/usercontent": return ok(userJson(me(p)));
		// certification, upload
		case "index/image": {
			byte[] f = files.get("image");
			if (f == null || f.length == 0) throw new No("请选择图片");
			String name = "u" + (uploads.size() + 1) + (f.length > 3 && f[1] == 'P' && f[2] == 'N' ? ".png" : ".jpg");
			uploads.put(name, f);
			return ok(base + "/Uploads/" + name);
		}
		case "index/smrz":
			u = me(p);
			if (u.s("renzheng").equals("3")) throw new No("您已通过实名认证");
			need(p, "请填写姓名和身份证号并上传照片", "username", "identity", "url", "url1");
			u.with("username", p.get("username"), "identity", p.get("identity"), "sex", p.getOrDefault("sex", ""), "renzheng", "2", "smrzDoc", new HashMap<>(p));
			return ok("");
		case "index/djrzaction": return cert(p, "djrz", "jszh", "url", "url1");
		case "index/daiche": return cert(p, "dcrz", "jszh", "cph", "jsz", "xsz", "jqxd");
		// location
		case "index/weizhi":
			u = me(p);
			need(p, "请选择地址", "address");
			u.with("jing", coord(p.get("jing")), "wei", coord(p.get("wei")), "address", p.get("address"));
			if (toInt(p.get("csid")) > 0) u.put("csid", toInt(p.get("csid")));
			return ok("");
		case "sszz/sszz": me(p).with("ljing", coord(p.get("jing")), "lwei", coord(p.get("wei"))); return ok("");
		case "sszz/sszzcontent": {
			u = users.get(toInt(p.get("uid")));
			boolean live = u != null && !u.s("ljing").isEmpty();
			return ok(new Rec().with("jing", u == null ? "" : u.s(live ? "ljing" : "jing"), "wei", u == null ? "" : u.s(live ? "lwei" : "wei")));
		}
		// cities, categories, config, help
		case "index/shi": return ok(seed.get("cities"));
		case "index/feileiquan": return ok(seed.get("categories"));
		case "index/banner": {
			List<Rec> l = new ArrayList<>();
			for (JsonElement e : seed.getAsJsonArray("banners"))
				l.add(new Rec().with("id", e.getAsJsonObject().get("id").getAsInt(), "url", base + "/Uploads/" + e.getAsJsonObject().get("file").getAsString()));
			return ok(l);
		}
		case "index/serviceproviderfee": return ok(fee() + "");
		case "advice/index": return advice(p.getOrDefault("classid", "0"));
		case "phone/index": return ok(seed.get("phone").getAsString());
		case "index/bbh": {
			String latest = latestVersion;
			if (cmpVersion(latest, p.getOrDefault("bbh", "")) <= 0) throw new No("已是最新版本");
			return json(new Rec().with("Result", 0, "Message", "发现新版本" + latest, "data", latest));
		}
		case "index/bzkh": return ok(seed.getAsJsonObject("help").get("kehu"));
		case "index/bzby": return ok(seed.getAsJsonObject("help").get("fuwushang"));
		// services
		case "service/service": return publish(p);
		case "service/servicelist": {
			int uid = me(p).n("uid");
			List<Rec> l = new ArrayList<>();
			for (Rec x : services.values())
				if (x.n("uid") == uid)
					l.add(new Rec().with("id", x.n("id"), "classname", cname(x), "state", x.s("state"), "singlerate", rate(x) + "", "cs", rate(x), "cjl", done(x),
							"url", first(x), "bt", x.n("bt"), "zsum", x.s("zsum"), "rsum", x.s("rsum"), "bsum", x.s("bsum"), "dan", x.n("dan"), "type", x.n("type"), "sum", x.s("sum")));
			return ok(l);
		}
		case "index/fwlb": return fwlb(p);
		case "index/dan": case "index/shijian": case "index/licheng": case "index/paotuifuwu": {
			s = svc(p.get("id"));
			List<Rec> im = new ArrayList<>();
			for (String url : imgs(s)) im.add(new Rec().with("id", im.size() + 1, "url", url));
			return ok(new Rec().with("id", s.s("id"), "uid", s.s("uid"), "type", s.s("type"), "classname", cname(s), "sum", s.n("sum"), "dw", dw(s),
					"address", users.get(s.n("uid")).s("address"), "content", s.s("content"), "tcontent", s.s("tcontent"), "image", im,
					"bt", s.n("bt"), "bc", s.n("bc"), "yw", s.n("yw"), "yc", s.n("yc")));
		}
		case "serviceedit/price": {
			s = svc(p.get("listid"));
			int v = price(p.get("sum"));
			if (v <= 0) throw new No("请填写正确的价格");
			s.put("sum", v);
			if (s.n("type") == 4) s.put("bt", v);
			return ok("");
		}
		case "stop/index": svc(p.get("listid")).put("state", "1".equals(p.get("state")) ? "1" : "0"); return ok("");
		// schedule
		case "shijian/index": {
			int uid = toInt(p.get("uid"));
			List<Rec> l = new ArrayList<>();
			for (Rec r : ranges) if (r.n("uid") == uid) l.add(r);
			if (l.isEmpty()) throw new No("空");
			return ok(l);
		}
		case "shijian/timesetting": {
			int uid = me(p).n("uid");
			long st = Long.parseLong(p.get("starttime")), en = Long.parseLong(p.get("endtime"));
			if (en <= st) throw new No("结束时间须晚于开始时间");
			for (Rec r : ranges)
				if (r.n("uid") == uid && st < Long.parseLong(r.s("endtime")) && en > Long.parseLong(r.s("starttime"))) throw new No("与已设置时间冲突,请重新设置");
			ranges.add(new Rec().with("id", ranges.size() + 1, "uid", uid, "starttime", st + "", "endtime", en + ""));
			return ok("");
		}
		case "shijian/suspendallservices": me(p).put("ztfw", "1".equals(p.get("type")) ? 1 : 0); return ok("");
		// orders
		case "index/xiadanshijian":
			return ok(newOrder(p, "starttime", Long.parseLong(p.get("starttime")) + "").s("id"));
		case "index/queshij": {
			String[] days = p.get("dayDate").split(",");
			SimpleDateFormat f = new SimpleDateFormat("yyyy-M-d HH:mm");
			long st = f.parse(days[0] + " " + p.get("startDate")).getTime() / 1000, en = f.parse(days[days.length - 1] + " " + p.get("endDate")).getTime() / 1000;
			if (en <= st) throw new No("结束时间须晚于开始时间");
			return ok(newOrder(p, "starttime", st + "", "endtime", en + "", "houryear", p.get("dayDate"), "hourtime", p.get("startDate") + "," + p.get("endDate")).s("id"));
		}
		case "index/lichengxiadan": {
			long st = Long.parseLong(p.get("starttime"));
			need(p, "请输入起点和终点", "startpoint", "end");
			String fz = p.getOrDefault("fenzhong", "");
			return ok(newOrder(p, "starttime", st + "", "endtime", fz.matches("\\d+") ? st + Long.parseLong(fz) + "" : "", "startpoint", p.get("startpoint"),
					"end", p.get("end"), "mileage", p.getOrDefault("mileage", ""), "fenzhong", fz).s("id"));
		}
		case "index/dingcontent": {
			o = order(p.get("id"));
			Rec j = new Rec();
			for (String k : "id orderbh starttime endtime hourtime houryear type image classname price aggregate startpoint end mileage lcontent".split(" ")) j.put(k, o.s(k));
			return ok(j.with("status", STATUS[o.n("status")]));
		}
		case "index/qxdd":
			o = order(p.get("id"));
			unpaid(o);
			o.put("status", 4);
			msg(o.n("seller"), "订单" + o.s("orderbh") + "已被取消", users.get(o.n("buyer")).s("nickname"));
			return ok("");
		case "index/ordermessageinterface":
			o = order(p.get("orderid"));
			need(p, "请填写留言", "lcontent");
			o.put("lcontent", p.get("lcontent"));
			return ok("");
		// payments
		case "index/balancepayment":
			o = byBh(p.get("orderid"));
			u = me(p);
			if (o.n("buyer") != u.n("uid")) throw new No("该订单不属于当前用户");
			unpaid(o);
			if (price(p.get("aggregate")) != o.n("aggregate")) throw new No("支付金额与订单不符");
			if (u.n("kte") < o.n("aggregate")) throw new No("余额不足");
			pay(o, "余额");
			return ok("");
		case "wxzf/index": {
			o = order(p.get("orderid"));
			unpaid(o);
			if (price(p.get("je")) != o.n("aggregate")) throw new No("支付金额与订单不符");
			String prepay = "wx" + hex(14), nonce = hex(8), ts = now() + "", partner = "1000" + o.s("seller");
			payments.put(prepay, new Rec().with("order", o.n("id"), "how", "微信", "state", "pending"));
			String sign = digest("MD5", "noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + partner + "&prepayid=" + prepay + "&timestamp=" + ts).toUpperCase();
			return ok(new Rec().with("appid", "wx" + digest("MD5", base).substring(0, 16), "partnerid", partner, "prepayid", prepay, "noncestr", nonce, "timestamp", ts, "sign", sign));
		}
		case "wxzf/paymentfinished": {
			int st = order(p.get("orderid")).n("status");
			return ok(st >= 1 && st <= 3 ? "1" : "0");
		}
		// wallet
		case "index/zhye": {
			u = me(p);
			// balances may hold fen (a withdrawal of 12.5); kte is answered in whole yuan, as ZhiFuFangShi parses it with Integer.parseInt
			Rec j = new Rec().with("ze", yuan(u.d("kte") + u.d("dte")) + "", "kte", u.n("kte") + "", "dte", u.s("dte"), "yte", u.s("yte"));
			if (!u.s("yhk").isEmpty()) j.put("yhk", u.s("yhk"));
			return ok(j);
		}
		case "index/addyhk": {
			u = me(p);
			String card = p.getOrDefault("yhk", "").trim();
			if (card.length() < 10 || card.length() > 20) throw new No("请输入正确的银行卡号");
			u.put("yhk", card);
			return ok("");
		}
		case "index/qx": {
			u = me(p);
			if (u.s("yhk").isEmpty()) throw new No("请先绑定银行卡");
			double d = Double.parseDouble(p.get("qxje"));
			if (d <= 0) throw new No("请输入正确的转出金额");
			if (Math.abs(d * 100 - Math.round(d * 100)) > 1e-6) throw new No("转出金额最多两位小数");
			if (d > 5000) throw new No("单次转出不能超过5000元");
			Number a = yuan(d);
			if (d > u.d("kte")) throw new No("可转出余额不足");
			u.with("kte", yuan(u.d("kte") - d), "yte", yuan(u.d("yte") + d));
			String tail = u.s("yhk").substring(u.s("yhk").length() - 4);
			withdrawals.add(new Rec().with("uid", u.n("uid"), "jine", a, "yhk", u.s("yhk"), "state", "已转出", "time", now()));
			ledger.add(entry(u, "out", a, "提现", "银行卡尾号" + tail));
			msg(u.n("uid"), "提现" + a + "元已转出到尾号" + tail + "的银行卡", "系统消息");
			return ok("");
		}
		// messages, feedback
		case "service/news": {
			int uid = me(p).n("uid");
			List<Rec> l = new ArrayList<>();
			for (Rec m : messages) if (m.n("uid") == uid) l.add(0, m);
			return ok(l);
		}
		case "index/yjfk":
			need(p, "请输入反馈内容", "content");
			feedback.add(new Rec().with("uid", p.getOrDefault("uid", ""), "name", p.getOrDefault("name", ""), "content", p.get("content"), "time", now()));
			return ok("");
		// reviews
		case "index/pingjia": {
			String id = p.get("id");
			if (id == null || id.isEmpty() || id.equals("null")) throw new No("暂无评价");
			s = svc(id);
			List<Rec> l = new ArrayList<>();
			for (Rec r : reviews) if (r.n("lid") == s.n("id")) l.add(r);
			return json(new Rec().with("Result", 0, "Message", "操作成功", "data", l, "count", l.size() + "", "jdl", rate(s), "ycj", done(s)));
		}
		case "index/pingjiaguanli": {
			int uid = me(p).n("uid");
			List<Rec> my = new ArrayList<>(), mine = new ArrayList<>();
			for (Rec r : reviews) {
				if (r.n("target") == uid) my.add(r);
				if (r.n("author") == uid) mine.add(r);
			}
			return json(new Rec().with("Result", 0, "Message", "操作成功", "my", my, "order", mine));
		}
		// HTML pages
		case "order/index": return orderPage(toInt(p.get("uid")), true);
		case "myorder/index": return orderPage(toInt(p.get("uid")), false);
		case "order/detail": case "myorder/detail": {
			o = order(p.get("id"));
			Rec b = users.get(o.n("buyer")), se = users.get(o.n("seller"));
			List<String[]> rows = new ArrayList<>();
			String[][] f = {{"订单号", o.s("orderbh")}, {"服务", o.s("classname")}, {"状态", STATUS[o.n("status")]}, {"金额", "￥" + o.s("aggregate")},
					{"开始", time(o.s("starttime"))}, {"结束", time(o.s("endtime"))}, {"日期", o.s("houryear")}, {"时段", o.s("hourtime")}, {"起点", o.s("startpoint")},
					{"终点", o.s("end")}, {"里程", o.s("mileage")}, {"留言", o.s("lcontent")}, {"买家", b.s("nickname")}, {"服务者", se.s("nickname")}};
			for (String[] r : f) if (!r[1].isEmpty()) rows.add(new String[] {r[0], esc(r[1])});
			Rec other = lp.startsWith("/index.php/app/order/") ? se : b;
			rows.add(new String[] {"电话", "<a href=\"tel:" + esc(other.s("mobile")) + "\">" + esc(other.s("mobile")) + "</a>"});
			return page("订单详情", new String[] {"项目", "内容"}, rows, "");
		}
		case "index/qxjl": {
			List<String[]> rows = new ArrayList<>();
			for (Rec w : withdrawals)
				if (w.n("uid") == toInt(p.get("uid"))) rows.add(new String[] {time(w.s("time")), "￥" + w.s("jine"), esc(w.s("yhk")), w.s("state")});
			return page("提现记录", new String[] {"时间", "金额", "银行卡", "状态"}, rows, "");
		}
		case "index/shouru": case "index/zhichu": {
			String dir = seg[3].equalsIgnoreCase("shouru") ? "in" : "out";
			List<String[]> rows = new ArrayList<>();
			for (Rec e : ledger)
				if (e.n("uid") == toInt(p.get("uid")) && e.s("dir").equals(dir)) rows.add(new String[] {esc(e.s("mingcheng")), time(e.s("time")), esc(e.s("name")), "￥" + e.s("jine")});
			return page(dir.equals("in") ? "收入明细" : "支出明细", new String[] {"名称", "时间", "对方", "金额"}, rows, "");
		}
		case "index/tjhy": {
			u = users.get(toInt(p.get("uid")));
			return page("私人订制服务共享平台", new String[0], new ArrayList<>(), u == null ? "<p>邀请链接无效</p>"
					: "<p>" + esc(u.s("nickname")) + " 邀请您加入私人订制服务共享平台。</p><p>注册时填写邀请码:<b>" + esc(u.s("yqm")) + "</b></p>");
		}
		default: return notFound();
		}
	}

	static Resp notFound() {
		Resp r = err("接口不存在");
		r.status = 404;
		return r;
	}

	static Resp file(String name) throws IOException {
		byte[] b = uploads.get(name);
		if (b == null && name.matches("[\\w-]+\\.png"))
			try (InputStream in = BackendServer.class.getResourceAsStream("/server/" + name)) {
				if (in != null) b = in.readAllBytes();
			}
		if (b == null) return notFound();
		Resp r = new Resp();
		r.body = b;
		r.type = name.endsWith(".png") ? "image/png" : "image/jpeg";
		return r;
	}

	static Resp sendCode(Map<String, String> p, String sid, boolean reg) {
		String m = p.getOrDefault("mobile", "");
		if (!m.matches("1\\d{10}")) throw new No("请输入正确的手机号");
		if (reg && byMobile(m) != null) throw new No("该手机号已注册");
		if (!reg && byMobile(m) == null) throw new No("该手机号未注册");
		if (sid == null || sid.isEmpty()) sid = hex(13);
		String code = (1 + RND.nextInt(9)) + digits(3 + RND.nextInt(3));
		codes.put(sid, new Rec().with("mobile", m, "code", code, "reg", reg, "time", now()));
		lastCode.put(m, code);
		System.out.println("[BackendServer] SMS code for " + m + ": " + code);
		Resp r = ok("");
		r.cookie = sid;
		return r;
	}

	static void checkCode(Map<String, String> p, String sid, boolean reg) {
		Rec c = sid == null ? null : codes.get(sid);
		if (c == null || !c.s("mobile").equals(p.get("mobile")) || !c.get("reg").equals(reg)) throw new No("请先获取验证码");
		if (now() - c.n("time") > 600) throw new No("验证码已过期,请重新获取");
		if (!c.s("code").equals(p.get("yzm"))) throw new No("验证码错误");
		codes.remove(sid);
	}

	static Resp cert(Map<String, String> p, String k, String... required) {
		Rec u = me(p);
		if (!u.s("renzheng").equals("3")) throw new No("请先通过实名认证");
		if (u.s(k).equals("2")) throw new No("您已通过认证");
		need(p, "请填写完整的证件信息并上传照片", required);
		u.with(k, "1", k + "Doc", new HashMap<>(p));
		return ok("");
	}

	static Resp advice(String cid) {
		JsonObject a = seed.getAsJsonObject("advice"), row = a.getAsJsonObject(a.has(cid) ? cid : "0").deepCopy();
		String[][] from = {{"djjy", "sum", "3"}, {"qb", "sum", "1"}, {"cg", "bsum", "1"}, {"bt", "bt", "4"}, {"bc", "bc", "4"}, {"yw", "yw", "4"}, {"yc", "yc", "4"}};
		for (String[] f : from) {
			int n = 0, sum = 0;
			for (Rec s : services.values()) if (s.s("classid").equals(cid) && s.s("type").equals(f[2])) { n++; sum += s.n(f[1]); }
			if (n > 0) row.addProperty(f[0], String.valueOf(sum / n));
		}
		return json(new Rec().with("Result", 0, "Message", "操作成功", "jy", row));
	}

	static Resp publish(Map<String, String> p) {
		Rec u = me(p), c = cats.get(toInt(p.get("classid")));
		if (c == null || c.n("type") < 0) throw new No("请选择服务类型");
		int t = c.n("type");
		if (!u.s("renzheng").equals("3")) throw new No("请先通过实名认证");
		if (u.s("address").isEmpty()) throw new No("请先设置我的位置");
		if (t == 1 && !u.s("dcrz").equals("2")) throw new No("请先通过带车认证");
		if (t == 3 && !u.s("djrz").equals("2")) throw new No("请先通过代驾认证");
		List<String> img = new ArrayList<>();
		for (String x : p.getOrDefault("img", "").split(",")) if (!x.trim().isEmpty()) img.add(x.trim());
		Rec s = new Rec().with("id", services.size() + 1, "uid", u.n("uid"), "csid", toInt(p.get("csid")) > 0 ? toInt(p.get("csid")) : u.n("csid"),
				"classid", toInt(p.get("classid")), "type", t, "content", p.getOrDefault("content", ""), "tcontent", p.getOrDefault("tcontent", ""), "img", img,
				"state", "1", "dan", toInt(p.getOrDefault("dan", "0")), "daner", p.getOrDefault("daner", "0"), "time", now());
		for (String k : "sum bsum rsum zsum bt bc yw yc".split(" ")) s.put(k, p.containsKey(k) && !p.get(k).isEmpty() ? price(p.get(k)) : 0);
		if (t == 4) s.put("sum", s.n("bt"));
		if (s.n("sum") <= 0) throw new No("请填写服务价格");
		services.put(s.n("id"), s);
		return ok("");
	}

	static Resp fwlb(Map<String, String> p) {
		int shi = toInt(p.get("shi")), yi = toInt(p.get("yi")), er = toInt(p.get("er")), p1 = toInt(p.get("price1")), p2 = toInt(p.get("price2"));
		int page = Math.max(1, toInt(p.get("page")));
		String cn = p.getOrDefault("classname", ""), ad = p.getOrDefault("address", "");
		double lng = dbl(p.get("jing")), lat = dbl(p.get("wei"));
		List<Rec> l = new ArrayList<>();
		for (Rec s : services.values()) {
			Rec u = users.get(s.n("uid")), c = cats.get(s.n("classid"));
			if (s.n("csid") != shi || !s.s("state").equals("1") || u.n("ztfw") != 0) continue;
			if (er != 0 ? s.n("classid") != er : yi != 0 && c.n("parent") != yi) continue;
			if (!c.s("classname").contains(cn) && !cats.get(c.n("parent")).s("classname").contains(cn)) continue;
			if (!u.s("address").contains(ad) || (p1 != 0 || p2 != 0) && (s.n("sum") < p1 || s.n("sum") > p2)) continue;
			l.add(s);
		}
		String sum = p.getOrDefault("sum", "0");
		Comparator<Rec> by = Comparator.comparingInt((Rec s) -> sum.equals("2") ? -rate(s) : s.n("sum"));
		l.sort((sum.equals("1") ? by.reversed() : by).thenComparingInt(s -> s.n("id")));
		List<Rec> out = new ArrayList<>();
		for (Rec s : l.subList(Math.min(l.size(), page * 10 - 10), Math.min(l.size(), page * 10))) {
			Rec u = users.get(s.n("uid"));
			boolean far = u.s("jing").isEmpty() || lng == 0 && lat == 0;
			out.add(new Rec().with("id", s.s("id"), "type", s.s("type"), "url", first(s), "classname", cname(s), "address", u.s("address"),
					"zhi", "￥" + s.n("sum") + "元/" + dw(s), "jl", far ? "" : Math.round(distance(lat, lng, dbl(u.s("wei")), dbl(u.s("jing")))) + "",
					"jing", u.s("jing"), "wei", u.s("wei"), "sex", u.s("sex")));
		}
		if (out.isEmpty()) throw new No("无更多数据");
		return ok(out);
	}

	static Rec newOrder(Map<String, String> p, Object... extra) {
		Rec s = svc(p.get("lid")), b = me(p), se = users.get(s.n("uid"));
		if (b == se) throw new No("您不能购买自己的服务");
		if (!s.s("state").equals("1") || se.n("ztfw") != 0) throw new No("该服务暂停接单");
		int agg = price(p.get("aggregate")), id = orders.size() + 1;
		if (agg <= 0) throw new No("订单金额错误");
		Rec o = new Rec().with("id", id, "orderbh", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id, "lid", s.n("id"), "buyer", b.n("uid"),
				"seller", se.n("uid"), "type", s.s("type"), "classname", cname(s), "image", first(s), "price", p.getOrDefault("price", ""), "aggregate", agg,
				"starttime", "", "endtime", "", "houryear", "", "hourtime", "", "startpoint", "", "end", "", "mileage", "", "fenzhong", "", "lcontent", "",
				"status", 0, "pay", "", "net", 0, "time", now()).with(extra);
		orders.put(id, o);
		msg(se.n("uid"), "您有新的订单:" + cname(s), b.s("nickname"));
		return o;
	}

	static void pay(Rec o, String how) {
		Rec b = users.get(o.n("buyer")), s = users.get(o.n("seller"));
		int a = o.n("aggregate"), net = a * (100 - fee()) / 100;
		if (how.equals("余额")) b.put("kte", yuan(b.d("kte") - a));
		o.with("status", 1, "pay", how, "net", net);
		s.put("dte", yuan(s.d("dte") + net));
		ledger.add(entry(b, "out", a, o.s("classname") + "(" + how + "支付)", s.s("nickname")));
		ledger.add(entry(s, "in", net, o.s("classname"), b.s("nickname")));
		msg(b.n("uid"), "订单" + o.s("orderbh") + "支付成功", "系统消息");
		msg(s.n("uid"), "订单" + o.s("orderbh") + "已付款,请及时服务", b.s("nickname"));
	}

	static Resp orderPage(int uid, boolean buyer) {
		List<String[]> rows = new ArrayList<>();
		for (Rec o : orders.values()) {
			if (o.n(buyer ? "buyer" : "seller") != uid) continue;
			Rec other = users.get(o.n(buyer ? "seller" : "buyer"));
			String act = "<a href=\"/index.php/App/" + (buyer ? "Order" : "MyOrder") + "/detail/id/" + o.n("id") + "/sellerid/" + o.n("seller") + "\">详情</a>"
					+ (buyer && o.n("status") == 0 ? " <a href=\"javascript:window.AndroidJs.goPay('" + o.n("id") + "')\">去支付</a>" : "")
					+ " <a href=\"tel:" + esc(other.s("mobile")) + "\">电话</a>";
			rows.add(new String[] {esc(o.s("orderbh")), esc(o.s("classname")), time(o.s("starttime")), "￥" + o.s("aggregate"), STATUS[o.n("status")],
					buyer ? esc(other.s("nickname")) : esc(other.s("nickname")) + (o.s("lcontent").isEmpty() ? "" : "<br>留言:" + esc(o.s("lcontent"))), act});
		}
		return page(buyer ? "我的订单" : "订单管理", new String[] {"订单号", "服务", "时间", "金额", "状态", buyer ? "服务者" : "买家", "操作"}, rows, "");
	}

	static Resp page(String title, String[] head, List<String[]> rows, String extra) {
		StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>")
				.append(title).append("</title></head><body><h3>").append(title).append("</h3>").append(extra);
		if (head.length > 0 && rows.isEmpty()) b.append("<p>暂无记录</p>");
		else if (head.length > 0) {
			b.append("<table border=\"1\" cellspacing=\"0\"><tr>");
			for (String h : head) b.append("<th>").append(h).append("</th>");
			for (String[] r : rows) b.append("</tr><tr><td>").append(String.join("</td><td>", r)).append("</td>");
			b.append("</tr></table>");
		}
		Resp r = new Resp();
		r.type = "text/html; charset=utf-8";
		r.body = b.append("</body></html>").toString().getBytes(UTF8);
		return r;
	}

	// ---------------------------------------------------------------- helpers

	static Rec me(Map<String, String> p) {
		Rec u = users.get(toInt(p.get("uid")));
		if (u == null) throw new No("用户不存在,请先登录");
		return u;
	}

	static Rec svc(String id) {
		Rec s = services.get(toInt(id));
		if (s == null) throw new No("服务不存在");
		return s;
	}

	static Rec order(String id) {
		Rec o = orders.get(toInt(id));
		if (o == null) throw new No("订单不存在");
		return o;
	}

	static Rec byBh(String bh) {
		Rec o = byField(orders.values(), "orderbh", bh);
		if (o == null) throw new No("订单不存在");
		return o;
	}

	static void unpaid(Rec o) {
		if (o.n("status") == 4) throw new No("订单已取消");
		if (o.n("status") != 0) throw new No("订单已支付");
	}

	static Rec byMobile(String m) { return byField(users.values(), "mobile", m); }

	static Rec byField(Collection<Rec> c, String k, String v) {
		for (Rec r : c) if (r.s(k).equals(v)) return r;
		return null;
	}

	static void need(Map<String, String> p, String m, String... keys) {
		for (String k : keys) if (p.get(k) == null || p.get(k).trim().isEmpty()) throw new No(m);
	}

	static Rec userJson(Rec u) {
		Rec j = new Rec();
		for (String k : "uid mobile nickname face username sex identity yqm renzheng dcrz djrz address jing wei csid ztfw".split(" ")) j.put(k, u.get(k));
		return j;
	}

	static Rec entry(Rec u, String dir, Number amount, String mingcheng, String name) {
		return new Rec().with("uid", u.n("uid"), "dir", dir, "jine", amount, "mingcheng", mingcheng, "name", name, "time", now());
	}

	static void msg(int uid, String title, String laizi) {
		messages.add(new Rec().with("id", messages.size() + 1, "uid", uid, "title", title, "laizi", laizi, "time", now() + ""));
	}

	@SuppressWarnings("unchecked")
	static List<String> imgs(Rec s) { return (List<String>) s.get("img"); }

	static String first(Rec s) { return imgs(s).isEmpty() ? "" : imgs(s).get(0); }

	static String cname(Rec s) { return cats.get(s.n("classid")).s("classname"); }

	static String dw(Rec s) { return s.n("type") == 0 ? DAN[Math.min(Math.max(s.n("dan"), 0), 5)] : DW[s.n("type")]; }

	/** Acceptance rate in percent: taken or finished orders of all paid ones. */
	static int rate(Rec s) {
		int n = 0, k = 0;
		for (Rec o : orders.values())
			if (o.n("lid") == s.n("id") && o.n("status") >= 1 && o.n("status") <= 3) {
				n++;
				if (o.n("status") >= 2) k++;
			}
		return n == 0 ? 0 : 100 * k / n;
	}

	static int done(Rec s) {
		int n = 0;
		for (Rec o : orders.values()) if (o.n("lid") == s.n("id") && o.n("status") == 3) n++;
		return n;
	}

	static int fee() { return seed.get("fee").getAsInt(); }

	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dl = Math.toRadians(lat2 - lat1), dg = Math.toRadians(lng2 - lng1);
		double h = Math.sin(dl / 2) * Math.sin(dl / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dg / 2) * Math.sin(dg / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	static int cmpVersion(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int c = Integer.compare(i < x.length ? toInt(x[i]) : 0, i < y.length ? toInt(y[i]) : 0);
			if (c != 0) return c;
		}
		return 0;
	}

	static int toInt(String s) {
		try {
			return (int) Math.round(Double.parseDouble(s.trim()));
		} catch (Exception e) {
			return 0;
		}
	}

	static double dbl(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** A price in whole yuan ("120", "80.0", "15元"); refuses anything else. */
	static int price(String s) {
		try {
			return (int) Math.round(Double.parseDouble(s.replace("元", "").trim()));
		} catch (Exception e) {
			throw new No("请填写正确的价格");
		}
	}

	static String coord(String s) {
		Double.parseDouble(s);
		return s.trim();
	}

	/** An amount of money rounded to fen: an Integer when whole yuan, else a Double with at most two decimals. */
	static Number yuan(double d) {
		long fen = Math.round(d * 100);
		return fen % 100 == 0 ? (Number) (int) (fen / 100) : (Number) (fen / 100.0);
	}

	static int now() { return (int) (System.currentTimeMillis() / 1000); }

	static String time(String unix) {
		return unix.matches("\\d+") ? new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(unix) * 1000)) : esc(unix);
	}

	static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); }

	static String digits(int n) {
		StringBuilder b = new StringBuilder();
		while (b.length() < n) b.append(RND.nextInt(10));
		return b.toString();
	}

	static String hex(int bytes) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < bytes; i++) b.append(String.format("%02x", RND.nextInt(256)));
		return b.toString();
	}

	static String digest(String alg, String s) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance(alg).digest(s.getBytes(UTF8))) b.append(String.format("%02x", x));
			return b.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
