// Stands in for the platform's backend server: a loopback HTTP server answering the app's opt
// requests from an in-memory state seeded from stubs/server/stub-data.json.
package stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class StubServer {
	static final int PAGE = 18;
	private final HttpServer http;
	private final File root;
	private final JSONObject db;
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	private final Random random = new Random();
	private int seq = 1;

	private StubServer(int port) throws IOException {
		root = new File("stubs/server");
		db = JSON.parseObject(new String(Files.readAllBytes(new File(root, "stub-data.json").toPath()), StandardCharsets.UTF_8));
		for (JSONObject u : rows("users")) {
			u.put("pwd", des(u.getString("pwd")));
			u.put("dealpwd", des(u.getString("dealpwd")));
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", ex -> {
			try {
				handle(ex);
			} catch (Exception e) {
				e.printStackTrace();
				send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			}
		});
		http.start();
	}

	public static StubServer start(int port) throws IOException {
		return new StubServer(port);
	}

	public static void main(String[] args) throws IOException {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("stub server at " + s.url());
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** The whole state; lock on it while reading from another thread. */
	public JSONObject data() {
		return db;
	}

	public JSONObject user(String username) {
		return find("users", "username", username);
	}

	/** The stored form of a password, as the app's encrypt3DES sends it. */
	public String des(String plain) {
		try {
			Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(db.getJSONObject("conf").getString("des3Key").getBytes("UTF-8"), "DESede"));
			return Base64.getEncoder().encodeToString(c.doFinal(plain.getBytes("UTF-8")));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- HTTP ----

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		JSONObject r;
		if (path.equals("/app/services")) {
			r = answer(q, false, null);
		} else if (path.equals("/app/upload") && "POST".equals(ex.getRequestMethod())) {
			r = answer(q, true, multipartFile(ex));
		} else {
			byte[] b;
			synchronized (db) {
				b = uploads.get(path);
			}
			if (b == null && path.startsWith("/captcha/")) b = captcha(path.substring(9).replace(".png", ""));
			File f = new File(root, path);
			if (b == null && !path.contains("..") && f.isFile()) b = Files.readAllBytes(f.toPath());
			if (b == null) send(ex, 404, "text/plain", "not found".getBytes());
			else send(ex, 200, String.valueOf(URLConnection.guessContentTypeFromName(path)), b);
			return;
		}
		send(ex, 200, "application/json;charset=UTF-8",
				JSON.toJSONString(r, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b.length);
		OutputStream o = ex.getResponseBody();
		o.write(b);
		o.close();
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> m = new HashMap<String, String>();
		if (raw != null) for (String kv : raw.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
		return m;
	}

	/** The bytes of the part named "file" of a multipart/form-data body. */
	private static byte[] multipartFile(HttpExchange ex) throws IOException {
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		InputStream in = ex.getRequestBody();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) bo.write(buf, 0, n);
		byte[] body = bo.toByteArray();
		if (ct == null || !ct.contains("boundary=")) return null;
		byte[] sep = ("--" + ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
		for (int p = indexOf(body, sep, 0); p >= 0;) {
			int next = indexOf(body, sep, p + sep.length);
			int hEnd = indexOf(body, "\r\n\r\n".getBytes(), p);
			if (next < 0 || hEnd < 0 || hEnd > next) return null;
			String head = new String(body, p, hEnd - p, StandardCharsets.ISO_8859_1);
			if (head.contains("name=\"file\"")) {
				byte[] f = new byte[next - 2 - (hEnd + 4)];
				System.arraycopy(body, hEnd + 4, f, 0, f.length);
				return f;
			}
			p = next;
		}
		return null;
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
			return i;
		}
		return -1;
	}

	private byte[] captcha(String randomId) throws IOException {
		String code;
		synchronized (db) {
			code = db.getJSONObject("captchas").getString(randomId);
		}
		if (code == null) return null;
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(80, 30, java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = img.createGraphics();
		g.setColor(java.awt.Color.WHITE);
		g.fillRect(0, 0, 80, 30);
		g.setColor(java.awt.Color.BLACK);
		g.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.BOLD, 20));
		g.drawString(code, 12, 22);
		g.dispose();
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		javax.imageio.ImageIO.write(img, "png", o);
		return o.toByteArray();
	}

	// ---- state helpers ----

	static class Refusal extends RuntimeException {
		final int code;

		Refusal(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	private static void check(boolean ok, String msg) {
		if (!ok) throw new Refusal(-3, msg);
	}

	private List<JSONObject> rows(String table) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		JSONArray a = db.getJSONArray(table);
		for (int i = 0; i < a.size(); i++) l.add(a.getJSONObject(i));
		return l;
	}

	/** Rows of a table that belong to a user, in table order (the same objects, so changes stick). */
	private List<JSONObject> rows(String table, JSONObject user) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject o : rows(table)) if (user.getString("id").equals(o.getString("userId"))) l.add(o);
		return l;
	}

	/** The first row of a state table whose key has this value (as text), or null. */
	public JSONObject find(String table, String key, Object value) {
		for (JSONObject o : rows(table)) if (value != null && String.valueOf(value).equals(o.getString(key))) return o;
		return null;
	}

	private JSONObject me(Map<String, String> q, String key) {
		JSONObject u = find("users", "id", q.get(key));
		if (u == null) throw new Refusal(-2, "未登录或者登录过期");
		return u;
	}

	private long nextId(String table, String key) {
		long max = 0;
		for (JSONObject o : rows(table)) max = Math.max(max, o.getLongValue(key));
		return max + 1;
	}

	private static String s(Map<String, String> q, String k) {
		String v = q.get(k);
		return v == null ? "" : v.trim();
	}

	private static double num(Map<String, String> q, String k) {
		try {
			return Double.parseDouble(s(q, k));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static void page(JSONObject r, List<?> all, Map<String, String> q) {
		int cp = Math.max(1, (int) num(q, "currPage"));
		r.put("totalNum", all.size());
		r.put("list", new ArrayList<Object>(all.subList(Math.min(all.size(), (cp - 1) * PAGE), Math.min(all.size(), cp * PAGE))));
	}

	private static JSONObject pick(JSONObject from, String... keys) {
		JSONObject o = new JSONObject();
		for (String k : keys) o.put(k, from.get(k));
		return o;
	}

	private JSONObject bill(JSONObject u, Map<String, String> q) {
		JSONObject b = find("bills", "sign", q.get("billId"));
		check(b != null && u.getString("id").equals(b.getString("userId")), "账单不存在");
		return b;
	}

	private static boolean unpaid(JSONObject bill) {
		return !"0".equals(bill.getString("status"));
	}

	private void areas(JSONObject r) {
		r.put("provinceList", db.get("provinces"));
		r.put("cityList", db.get("cities"));
		r.put("areaList", db.get("areas"));
	}

	private static String statusText(String st) {
		return "0".equals(st) ? "已还款" : "-2".equals(st) ? "已逾期" : "-9".equals(st) ? "审核中" : "待还款";
	}

	// ---- the opt codes ----

	private JSONObject answer(Map<String, String> q, boolean isUpload, byte[] upload) {
		JSONObject r = new JSONObject(true);
		r.put("error", -1);
		r.put("msg", "操作成功");
		synchronized (db) {
			try {
				if (isUpload) upload(r, q, upload);
				else opt(r, q, Integer.parseInt(q.get("OPT")));
			} catch (Refusal e) {
				r = new JSONObject(true);
				r.put("error", e.code);
				r.put("msg", e.getMessage());
			}
		}
		return r;
	}

	private void upload(JSONObject r, Map<String, String> q, byte[] file) {
		JSONObject u = me(q, "id");
		check(file != null && file.length > 0, "上传失败");
		String name = "/upload/" + u.getString("id") + "_" + (seq++) + ".jpg";
		uploads.put(name, file);
		if ("1".equals(q.get("head"))) u.put("headImg", name);
		r.put("msg", "上传成功");
		r.put("filename", name);
	}

	private void opt(JSONObject r, Map<String, String> q, int opt) {
		JSONObject conf = db.getJSONObject("conf"), u, b, o;
		switch (opt) {
		case 1: // login
			u = find("users", "username", s(q, "name"));
			check(u != null && u.getString("pwd").equals(q.get("pwd")), "用户名或密码错误");
			r.putAll(pick(u, "id", "username", "headImg"));
			r.put("msg", "登录成功");
			break;
		case 6: // reset the login password of the account bound to a phone
			u = find("users", "phone", s(q, "cellPhone"));
			check(u != null, "该手机号未绑定账户");
			u.put("pwd", q.get("newpwd"));
			r.put("msg", "重置密码成功");
			break;
		case 18: // loan products
			page(r, rows("products"), q);
			break;
		case 19: // product details
			o = find("products", "id", q.get("productId"));
			check(o != null, "产品不存在");
			u = find("users", "id", q.get("id"));
			r.putAll(pick(o, "reviewMaterial", "optReviewMaterial", "applyconditons"));
			r.put("limitRange", o.getString("minAmount") + "~" + o.getString("maxAmount"));
			r.put("isLogin", u != null);
			r.put("isEmailVerified", u != null && u.getBooleanValue("emailVerified"));
			r.put("isAddBaseInfo", u != null && u.get("person") != null);
			break;
		case 20:
			r.put("repayWay", db.get("repayWay"));
			r.put("purpose", db.get("purpose"));
			break;
		case 21: // publish a borrow application
			u = me(q, "id");
			o = new JSONObject(true);
			o.put("id", nextId("applies", "id"));
			o.put("userId", u.getString("id"));
			o.put("title", s(q, "title"));
			o.put("amount", num(q, "amount"));
			o.put("purpose", s(q, "purpose"));
			o.put("period", (int) num(q, "period"));
			o.put("repayment_type_id", s(q, "repayment_type_id"));
			o.put("description", s(q, "description"));
			o.put("status", "审核中");
			db.getJSONArray("applies").add(o);
			r.put("msg", "发布借款成功");
			break;
		case 28:
			u = me(q, "id");
			r.put("promoteImg", conf.get("promoteImg"));
			r.put("spreadLink", url() + "/spread?code=" + u.getString("investCode"));
			break;
		case 35: // finance bills
			page(r, rows("finance", me(q, "id")), q);
			break;
		case 87: // borrow bills
			page(r, rows("bills", me(q, "id")), q);
			r.put("page", new JSONObject().fluentPut("page", r.remove("list")));
			break;
		case 42: // bills still to repay
		case 44: { // repaid bills
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject x : rows("bills", me(q, "id"))) {
				if (unpaid(x) != (opt == 42)) continue;
				o = new JSONObject(true);
				o.put("title", x.get("title"));
				o.put("amount", x.get("repayment_amount"));
				o.put("period", Math.min(x.getIntValue("has_payed_periods") + 1, x.getIntValue("loan_periods")));
				o.put("periods", x.get("loan_periods"));
				o.put("time", x.containsKey("real_repayment_time") ? x.get("real_repayment_time") : x.get("repayment_time"));
				o.put("status", statusText(x.getString("status")));
				l.add(o);
			}
			page(r, l, q);
			break;
		}
		case 49: // a debt's details
		case 50: // the borrower of a debt
			o = find("debts", "id", q.get("sign"));
			check(o != null, "债权不存在");
			if (opt == 49) {
				r.putAll(o);
				r.remove("userId");
				r.remove("borrowerId");
				break;
			}
			u = find("users", "id", o.get("borrowerId"));
			r.putAll(pick(u, "username", "creditScore", "creditLimit", "bidCounts", "bidSumAmount"));
			if (u.get("person") != null) r.putAll(pick(u.getJSONObject("person"), "realityName", "sex", "age"));
			break;
		case 74: { // help categories
			JSONArray l = new JSONArray();
			for (JSONObject c : rows("helpCats")) {
				o = pick(c, "id", "name");
				int n = 0;
				for (JSONObject h : rows("helps")) if (h.getIntValue("cat") == c.getIntValue("id")) n++;
				o.put("counts", n);
				l.add(o);
			}
			r.put("list", l);
			break;
		}
		case 77:
			r.put("content", conf.get("company"));
			break;
		case 88: { // bill details
			u = me(q, "id");
			b = bill(u, q);
			r.put("pact", conf.get("pact"));
			r.put("platformName", conf.get("platformName"));
			r.put("hotline", conf.get("hotline"));
			r.put("realCollectedAmount", unpaid(b) ? b.getDoubleValue("repayment_amount") : 0);
			r.put("voucher", u.getLongValue("voucher"));
			JSONObject d = pick(b, "bid_title", "repayment_time", "produce_bill_time", "repayment_type", "bill_number",
					"loan_amount", "repayment_fee", "apr", "loan_periods", "has_payed_periods", "status");
			d.put("user_name", u.get("username"));
			d.put("current_pay_amount", b.get("repayment_amount"));
			d.put("user_balance", u.get("balance"));
			d.put("loan_principal_interest", Math.round(b.getDoubleValue("loan_amount") * (100 + b.getDoubleValue("apr"))) / 100.0);
			r.put("billDetail", d);
			break;
		}
		case 89: { // repay a bill from the balance
			u = me(q, "id");
			b = bill(u, q);
			check(u.getString("dealpwd").equals(q.get("pay_password")), "交易密码错误");
			check(unpaid(b), "该账单已还款");
			check(!"-9".equals(b.getString("status")), "该账单正在审核中");
			double v = "1".equals(q.get("is_use_voucher")) ? Math.min(num(q, "voucher_used"), u.getDoubleValue("voucher")) : 0;
			double pay = b.getDoubleValue("repayment_amount") - v;
			check(u.getDoubleValue("balance") >= pay, "余额不足");
			u.put("balance", Math.round((u.getDoubleValue("balance") - pay) * 100) / 100.0);
			u.put("voucher", u.getDoubleValue("voucher") - v);
			b.put("status", "0");
			b.put("is_overdue", "0");
			b.put("real_repayment_time", new JSONObject().fluentPut("time", System.currentTimeMillis()));
			r.put("msg", "还款成功");
			break;
		}
		case 98:
			r.put("userBanks", rows("cards", me(q, "id")));
			break;
		case 104: // trade password
		case 105: { // login password
			u = me(q, "id");
			String phone = s(q, "cellPhone"), code = db.getJSONObject("sms").getString(phone);
			check(u.get("phone") == null || phone.equals(u.getString("phone")), "手机号与绑定的手机不一致");
			check(code != null && code.equals(s(q, "randomCode")), "短信验证码错误");
			String key = opt == 105 ? "pwd" : "dealpwd", nw = s(q, opt == 105 ? "newloginpwd" : "newdealpwd");
			check(u.getString(key).equals(q.get(opt == 105 ? "oldloginpwd" : "currentdealpwd")), opt == 105 ? "原登录密码错误" : "原交易密码错误");
			u.put(key, nw);
			u.put("phone", phone);
			db.getJSONObject("sms").remove(phone);
			r.put("msg", "修改成功，请重新登录");
			break;
		}
		case 112: { // credit rating
			u = me(q, "id");
			double owed = 0;
			for (JSONObject x : rows("bills", u)) if (unpaid(x)) owed += x.getDoubleValue("repayment_amount");
			for (JSONObject x : rows("applies", u)) owed += x.getDoubleValue("amount");
			r.putAll(pick(u, "creditScore", "creditLimit", "creditRating"));
			r.put("overCreditLine", Math.round(owed * 100) / 100.0);
			r.put("lastCreditLine", Math.round((u.getDoubleValue("creditLimit") - owed) * 100) / 100.0);
			r.put("isOverBorrow", u.getDoubleValue("creditLimit") <= owed);
			break;
		}
		case 122: { // home
			u = find("users", "id", q.get("id"));
			JSONArray ads = new JSONArray();
			for (JSONObject a : rows("ads")) {
				o = (JSONObject) a.clone();
				if (o.getString("url").startsWith("/")) o.put("url", url() + o.getString("url"));
				ads.add(o);
			}
			r.put("homeAds", ads);
			o = (JSONObject) db.getJSONObject("home").clone();
			o.put("activityId", conf.get("activityId"));
			o.put("isPerfected", u != null && schedule(u) == 100);
			r.put("homeDatas", o);
			break;
		}
		case 127:
			r.put("code", conf.get("versionCode"));
			r.put("version", conf.get("version"));
			r.put("path", conf.get("apkPath"));
			break;
		case 133: // delete a bank card
			u = me(q, "user_id");
			o = find("cards", "id", q.get("accountId"));
			check(o != null && u.getString("id").equals(o.getString("userId")), "银行卡不存在");
			db.getJSONArray("cards").remove(o);
			r.put("msg", "删除成功");
			break;
		case 175: { // account tab
			u = me(q, "id");
			double owed = 0;
			JSONObject next = null;
			for (JSONObject x : rows("bills", u))
				if (unpaid(x)) {
					owed += x.getDoubleValue("repayment_amount");
					if (next == null || x.getJSONObject("repayment_time").getLongValue("time") < next.getJSONObject("repayment_time").getLongValue("time")) next = x;
				}
			r.putAll(pick(u, "unreadLetters", "balance", "bidSumAmount", "bidCounts"));
			r.put("recentRepaying", next == null ? 0 : next.getDoubleValue("repayment_amount"));
			r.put("repayingAmount", Math.round(owed * 100) / 100.0);
			r.put("photo", u.get("headImg"));
			break;
		}
		case 176: {
			double sum = 0;
			for (JSONObject x : rows("awards", me(q, "id"))) sum += x.getDoubleValue("cps_award");
			r.put("cpsAmount", sum);
			r.put("cpsDescription", conf.get("cpsDescription"));
			r.put("activityId", conf.get("activityId"));
			break;
		}
		case 177:
			r.put("investCode", me(q, "id").get("investCode"));
			r.put("cpsRule", conf.get("cpsRule"));
			r.put("cashUsage", conf.get("cashUsage"));
			break;
		case 178:
			page(r, rows("promotions", me(q, "id")), q);
			break;
		case 179:
			page(r, rows("awards", me(q, "id")), q);
			break;
		case 180:
			u = me(q, "id");
			r.put("schedule", schedule(u));
			r.put("isAddBaseInfo", u.get("person") != null);
			r.put("isAddEducationInfo", u.get("edu") != null);
			r.put("isAddAuthInfo", u.get("auth") != null);
			r.put("isAddBankCardInfo", !rows("cards", u).isEmpty());
			r.put("isAddContacts", !rows("contacts", u).isEmpty());
			break;
		case 181: // personal info
			u = me(q, "id");
			if (u.get("person") != null) r.putAll(u.getJSONObject("person"));
			else r.put("isCompleteData", false);
			areas(r);
			break;
		case 182: { // save personal info
			u = me(q, "id");
			o = new JSONObject(true);
			o.put("isCompleteData", true);
			o.put("realityName", s(q, "reality_name"));
			o.put("sex", "1".equals(q.get("sex")) ? "男" : "女");
			o.put("age", (int) num(q, "age"));
			o.put("idNo", s(q, "idNumber"));
			o.put("pocketMoney", (long) num(q, "pocket_money"));
			o.put("address", s(q, "address"));
			o.put("familyAddress", s(q, "family_address"));
			String[][] ids = {{"provinceId", "province_id"}, {"cityId", "city_id"}, {"areaId", "area_id"},
					{"familyProvinceId", "family_province_id"}, {"familyCityId", "family_city_id"}, {"familyAreaId", "family_area_id"}};
			for (String[] k : ids) o.put(k[0], (long) num(q, k[1]));
			u.put("person", o);
			r.put("msg", "保存资料成功");
			break;
		}
		case 183: // education info
			u = me(q, "id");
			if (u.get("edu") != null) r.putAll(u.getJSONObject("edu"));
			else r.put("isAddEducationInfo", false);
			if (u.get("person") != null) r.put("realityName", u.getJSONObject("person").get("realityName"));
			areas(r);
			break;
		case 184: { // save education info
			u = me(q, "id");
			int edu = (int) num(q, "education_id");
			JSONArray names = conf.getJSONArray("educations");
			o = new JSONObject(true);
			o.put("isAddEducationInfo", true);
			o.put("educationId", edu);
			o.put("educationName", names.get(edu - 1));
			o.put("schoolName", s(q, "school_name"));
			o.put("schoolTime", s(q, "school_time"));
			o.put("endSchoolTime", s(q, "end_school_time"));
			o.put("dormAddress", s(q, "dorm_address"));
			o.put("dormProvinceId", (long) num(q, "dorm_province_id"));
			o.put("dormCityId", (long) num(q, "dorm_city_id"));
			o.put("dormAreaId", (long) num(q, "dorm_area_id"));
			u.put("edu", o);
			if (u.get("person") != null && !s(q, "reality_name").isEmpty())
				u.getJSONObject("person").put("realityName", s(q, "reality_name"));
			r.put("msg", "保存成功");
			break;
		}
		case 185: { // photo authentication
			u = me(q, "id");
			o = new JSONObject(true);
			o.put("isAddAuthInfo", true);
			for (String k : new String[]{"photo", "id_card_pro", "id_card_con", "student_pro", "student_con"}) o.put(k, s(q, k));
			u.put("auth", o);
			r.put("msg", "资料已提交，请等待审核");
			break;
		}
		case 193:
			u = me(q, "id");
			if (u.get("auth") != null) r.putAll(u.getJSONObject("auth"));
			else r.put("isAddAuthInfo", false);
			break;
		case 186:
			r.put("list", rows("contacts", me(q, "id")));
			break;
		case 187: // add a contact
			u = me(q, "id");
			o = new JSONObject(true);
			o.put("contact_id", nextId("contacts", "contact_id"));
			o.put("userId", u.getString("id"));
			o.put("contact_name", s(q, "contact_name"));
			o.put("contact_relation", Math.max(1, (int) num(q, "contact_relation")));
			o.put("contact_mobile", s(q, "contact_mobile"));
			o.put("contact_unit", s(q, "contact_unit"));
			o.put("contact_position", s(q, "contact_position"));
			db.getJSONArray("contacts").add(o);
			r.put("msg", "添加成功");
			break;
		case 192: // delete a contact
			u = me(q, "id");
			o = find("contacts", "contact_id", q.get("contact_id"));
			check(o != null && u.getString("id").equals(o.getString("userId")), "联系人不存在");
			db.getJSONArray("contacts").remove(o);
			r.put("msg", "删除成功");
			break;
		case 189: { // offline repayment: amount and the platform's accounts
			u = me(q, "id");
			b = bill(u, q);
			r.put("amount", b.get("repayment_amount"));
			r.put("voucher", u.get("voucher"));
			r.putAll(db.getJSONObject("alipay"));
			List<JSONObject> pc = rows("platformCards");
			for (int i = 0; i < pc.size(); i++) {
				r.put("bankName" + (i + 1), pc.get(i).get("bankName"));
				r.put("bankCardName" + (i + 1), pc.get(i).get("bankCardName"));
				r.put("bankCardNo" + (i + 1), pc.get(i).get("bankCardNo"));
			}
			break;
		}
		case 190: { // submit an offline repayment for review
			u = me(q, "id");
			b = bill(u, q);
			check(unpaid(b) && !"-9".equals(b.getString("status")), "该账单无需还款");
			o = new JSONObject(true);
			o.putAll(q);
			o.remove("OPT");
			o.put("userId", u.getString("id"));
			db.getJSONArray("transfers").add(o);
			b.put("status", "-9");
			r.put("msg", "已提交平台审核");
			break;
		}
		case 191:
			r.put("voucher", me(q, "id").get("voucher"));
			break;
		case 194:
			r.putAll(conf.getJSONObject("more"));
			break;
		case 201: // image verify code
			newCaptcha(r);
			break;
		case 202: { // SMS code
			String code = db.getJSONObject("captchas").getString(s(q, "randomID"));
			check(code != null && code.equalsIgnoreCase(s(q, "imgCode")), "图形验证码错误");
			db.getJSONObject("captchas").remove(s(q, "randomID"));
			db.getJSONObject("sms").put(s(q, "cellPhone"), String.valueOf(100000 + random.nextInt(900000)));
			r.put("msg", "验证码已发送");
			newCaptcha(r); // the app shows the next image code from this reply too
			break;
		}
		case 203:
			u = me(q, "id");
			r.put("phone", u.get("phone") == null ? "null" : u.getString("phone"));
			break;
		case 204: { // register
			check(s(q, "name").length() >= 2, "请输入用户名");
			check(find("users", "username", s(q, "name")) == null, "用户名已存在");
			u = new JSONObject(true);
			u.put("id", String.valueOf(nextId("users", "id")));
			u.put("username", s(q, "name"));
			u.put("pwd", q.get("pwd"));
			u.put("dealpwd", q.get("pwd"));
			u.put("investCode", "T" + (1000 + u.getIntValue("id")));
			u.put("creditRating", "/files/rating.png");
			db.getJSONArray("users").add(u);
			r.putAll(pick(u, "id", "username"));
			r.put("msg", "注册成功");
			break;
		}
		case 205: // help text
			o = find("helps", "id", q.get("Key_id"));
			check(o != null, "内容不存在");
			r.putAll(pick(o, "id", "title", "content"));
			break;
		case 206: { // help titles of a category
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject h : rows("helps")) if (h.getString("cat").equals(s(q, "Key_id"))) l.add(pick(h, "id", "title"));
			page(r, l, q);
			break;
		}
		case 207: { // the periods of a bill's loan: the user's bills of that loan, in period order
			u = me(q, "id");
			b = bill(u, q);
			List<JSONObject> bills = new ArrayList<JSONObject>();
			for (JSONObject x : rows("bills", u)) if (x.getString("bid_title").equals(b.getString("bid_title"))) bills.add(x);
			bills.sort((x, y) -> x.getIntValue("has_payed_periods") - y.getIntValue("has_payed_periods"));
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject x : bills) {
				o = new JSONObject(true);
				o.put("billtitle", x.getString("title"));
				o.put("billamount", x.getString("repayment_amount"));
				o.put("repaymenttime", f.format(new java.util.Date(x.getJSONObject("repayment_time").getLongValue("time"))));
				o.put("overduemark", x.getString("is_overdue"));
				o.put("status", x.getString("status"));
				l.add(o);
			}
			r.put("totalNum", l.size()); // every period: the screen asks for no pages
			r.put("list", l);
			break;
		}
		case 208: // add a bank card
			u = me(q, "id");
			check(!s(q, "bankName").isEmpty() && s(q, "account").length() >= 4 && !s(q, "accountName").isEmpty(), "请填写完整的银行卡信息");
			o = new JSONObject(true);
			o.put("id", nextId("cards", "id"));
			o.put("userId", u.getString("id"));
			o.put("bankName", s(q, "bankName"));
			o.put("account", s(q, "account"));
			o.put("accountName", s(q, "accountName"));
			db.getJSONArray("cards").add(o);
			r.put("msg", "添加成功");
			break;
		case 209: { // debts of one creditor page
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject d : rows("debts", me(q, "id"))) if (d.getString("type").equals(s(q, "type"))) l.add(d);
			page(r, l, q);
			break;
		}
		default:
			throw new Refusal(-3, "未知的请求");
		}
	}

	private void newCaptcha(JSONObject r) {
		String id = "R" + (seq++), code = String.valueOf(1000 + random.nextInt(9000));
		db.getJSONObject("captchas").put(id, code);
		r.put("randomID", id);
		r.put("imgUrl", "/captcha/" + id + ".png");
	}

	private int schedule(JSONObject u) {
		int n = 0;
		if (u.get("person") != null) n++;
		if (u.get("edu") != null) n++;
		if (u.get("auth") != null) n++;
		if (!rows("cards", u).isEmpty()) n++;
		if (!rows("contacts", u).isEmpty()) n++;
		return n * 20;
	}
}
