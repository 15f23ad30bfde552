/*
 * Drives the password-change, contract, payment page, creditor list and app-update screens end to
 * end under Robolectric, against the stub server that StubCase starts for each test. Helpers open
 * a CommonActivity hosting a named fragment, read the newest image captcha and SMS code from the
 * server's data, and fill the password form. Tests then act on views, run the main looper through
 * until or tap, and assert on toasts, dialogs, started intents and the user records on the server.
 * Replies come back asynchronously, so every check that depends on one waits with until instead of
 * asserting at once.
 */
package com.quanotix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.quanotix.activity.CompleteUserInfoActivity;
import com.quanotix.activity.ContractDetailActivity;
import com.quanotix.activity.CreditorActivity;
import com.quanotix.activity.CreditorStatusConfirmedActivity;
import com.quanotix.activity.CreditorTransferDetailsActivity;
import com.quanotix.activity.LoginActivity;
import com.quanotix.activity.MainActivity;
import com.quanotix.activity.TransferBorrowerDetailsActivity;
import com.quanotix.base.CommonActivity;
import com.quanotix.engine.DataHandler;
import com.quanotix.fragment.AlterPwFragment;
import com.quanotix.fragment.xbd.setting.ChangePwdFragment;
import com.quanotix.fragment.xbd.setting.SafeSettingFragment;
import com.quanotix.trusteeship.TrusteeshipMgr;
import com.quanotix.trusteeship.WebViewPaymentActivity;
import com.quanotix.update.UpdateManager;
import com.xuedaibao.sp2p.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowWebView;

public class SecurityTest extends StubCase {

	/**
	 * Starts the fragment through CommonActivity.start from a throwaway host activity. It then
	 * builds the CommonActivity from the intent the host recorded, because Robolectric only
	 * records started activities and does not launch them.
	 */
	private static CommonActivity common(String fragment, Bundle args) {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		CommonActivity.start(host, fragment, args);
		return open(CommonActivity.class, nextStarted(host));
	}

	private static View root(Activity a) {
		return a.getWindow().getDecorView();
	}

	/**
	 * Clicks the first view that shows exactly this text, then runs the queued main-looper work,
	 * so handlers that post, such as dialog dismissals, finish before the caller asserts. A text
	 * that is not shown makes withText return null and the click throw.
	 */
	private static void tap(View root, String text) {
		withText(root, text).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/**
	 * Returns the newest captcha key, comparing the numbers after each key's first character as
	 * ints. Keys numbered 2 and 10 give the one numbered 10, where a string comparison would pick
	 * 2. Returns null when no captcha exists. The scan holds the data object's monitor, so it does
	 * not interleave with other code that synchronizes on that object.
	 */
	private String captchaId() {
		synchronized (server.data()) {
			String last = null;
			for (String k : server.data().getJSONObject("captchas").keySet())
				if (last == null || Integer.parseInt(k.substring(1)) > Integer.parseInt(last.substring(1))) last = k;
			return last;
		}
	}

	/**
	 * Returns the answer stored for the newest captcha, which the tests type into the image-code
	 * field as a user would read it from the image.
	 */
	private String captcha() {
		synchronized (server.data()) {
			return server.data().getJSONObject("captchas").getString(captchaId());
		}
	}

	/**
	 * Opens the password-change fragment with the given type. It waits until the captcha image has
	 * loaded and the phone field is disabled. That happens for a logged-in user with a bound
	 * phone; unboundPhoneStaysEditable shows the field stays enabled otherwise, so this helper
	 * would time out for such a user.
	 */
	private CommonActivity alterPw(String type) throws Exception {
		Bundle b = new Bundle();
		b.putString("type", type);
		final CommonActivity a = common(AlterPwFragment.class.getName(), b);
		until(() -> ((ImageView) a.findViewById(R.id.codeImage)).getDrawable() != null
				&& !a.findViewById(R.id.phone).isEnabled());
		return a;
	}

	/**
	 * Fills the form in the order the screen needs. The image code must be typed before getcode is
	 * clicked, and the SMS code can only be read once the server has recorded one for the number.
	 * Without the wait on the sms map, getString would find nothing to return.
	 */
	private void fill(CommonActivity a, String old, String nw) throws Exception {
		type(a, R.id.imgCode, captcha());
		a.findViewById(R.id.getcode).performClick();
		until(() -> server.data().getJSONObject("sms").containsKey("13800000001"));
		type(a, R.id.old_pw, old);
		type(a, R.id.new_pw, nw);
		type(a, R.id.new_pw_re, nw);
		type(a, R.id.code, server.data().getJSONObject("sms").getString("13800000001"));
	}

	@Test
	public void securitySettingsOpenTheSafePasswordGrids() {
		// With no arguments, clicking loginPwd must start another CommonActivity whose fragment
		// extra names ChangePwdFragment, and that screen must hold all three password fields.
		CommonActivity set = common(SafeSettingFragment.class.getName(), null);
		set.findViewById(R.id.loginPwd).performClick();
		Intent i = nextStarted(set);
		assertEquals(ChangePwdFragment.class.getName(), i.getStringExtra("fragment"));
		CommonActivity pwd = open(CommonActivity.class, i);
		for (int id : new int[] { R.id.curPwd, R.id.newPwd, R.id.confirmPwd })
			assertNotNull(pwd.findViewById(id));
		assertTrue(texts(root(pwd)).contains("修改安全密码"));
	}

	@Test
	public void changeLoginPasswordLogsOutAndTheNewOneLogsIn() throws Exception {
		login("test", "123456");
		final CommonActivity a = alterPw("login");
		// The phone field must already show the number bound to user test.
		assertEquals("13800000001", ((EditText) a.findViewById(R.id.phone)).getText().toString());
		fill(a, "123456", "abc123");
		final Button getcode = (Button) a.findViewById(R.id.getcode);
		// After a successful send the button counts down and disables itself. Waiting for that
		// also ensures the send reply, with its fresh captcha, has been handled.
		until(() -> getcode.getText().toString().endsWith("秒后重新发送") && !getcode.isEnabled());
		String id = captchaId(); // the next image code, from the reply to the send
		assertNotNull(id);
		type(a, R.id.imgCode, captcha());
		getcode.performClick(); // a resend, without the button's 60 s wait
		until(() -> !id.equals(captchaId())); // accepted: used, and the next one made
		type(a, R.id.code, server.data().getJSONObject("sms").getString("13800000001"));
		// Submitting must store the new password, encoded as server.des does, for user test. It
		// must also clear the current user's id, finish the screen and start LoginActivity.
		a.findViewById(R.id.bn_ok).performClick();
		until(() -> "修改成功，请重新登录".equals(lastToast()));
		assertEquals(server.des("abc123"), server.user("test").getString("pwd"));
		assertNull(BaseApplication.getInstance().getCurrentUser().getId());
		assertTrue(a.isFinishing());
		Intent i = nextStarted(a);
		assertEquals(LoginActivity.class.getName(), i.getComponent().getClassName());
		// Logging in again through the UI with the new password must give user id 1, which shows
		// the server accepted it.
		LoginActivity l = open(LoginActivity.class, i);
		type(l, R.id.login_username_et, "test");
		type(l, R.id.login_pwd_et, "abc123");
		l.findViewById(R.id.login_login_bt).performClick();
		until(() -> "1".equals(BaseApplication.getInstance().getCurrentUser().getId()));
	}

	@Test
	public void tradeTypeChangesTheTradePasswordOnly() throws Exception {
		login("test", "123456");
		CommonActivity a = alterPw("deal");
		fill(a, "123456", "654321");
		a.findViewById(R.id.bn_ok).performClick();
		until(() -> "修改成功，请重新登录".equals(lastToast()));
		// Type deal writes only dealpwd; pwd must still hold the encoding of the old password.
		assertEquals(server.des("654321"), server.user("test").getString("dealpwd"));
		assertEquals(server.des("123456"), server.user("test").getString("pwd"));
	}

	@Test
	public void imageCodeReloadsAndBadFormsAreRefused() throws Exception {
		login("test", "123456");
		final CommonActivity a = alterPw("login");
		// Reloading the image code issues a second captcha on the server. With the image-code
		// field still empty, getcode must refuse locally.
		a.findViewById(R.id.getImgCode).performClick();
		until(() -> server.data().getJSONObject("captchas").size() == 2);
		a.findViewById(R.id.getcode).performClick();
		assertEquals("图形验证码为空", lastToast());
		// Each row holds the old password, the new one, the repeat and the toast expected on
		// submit. Each row fixes one more field than the row before, so the toasts show the order
		// in which the form runs its checks.
		String[][] forms = { { "", "", "", "请输入当前密码" }, { "123456", "", "", "请输入新密码" },
				{ "123456", "a1", "a2", "两次输入的密码不一致" }, { "123456", "a1", "a1", "请输入短信验证码" } };
		for (String[] f : forms) {
			type(a, R.id.old_pw, f[0]);
			type(a, R.id.new_pw, f[1]);
			type(a, R.id.new_pw_re, f[2]);
			a.findViewById(R.id.bn_ok).performClick();
			assertEquals(f[3], lastToast());
		}
		// A wrong SMS code passes the local checks and is rejected by the server. The user must
		// stay logged in with id 1, and the screen must stay open.
		type(a, R.id.code, "000000");
		a.findViewById(R.id.bn_ok).performClick();
		until(() -> "短信验证码错误".equals(lastToast()));
		assertEquals("1", BaseApplication.getInstance().getCurrentUser().getId());
		assertFalse(a.isFinishing());
	}

	@Test
	public void unboundPhoneStaysEditable() throws Exception {
		login("lisi", "654321");
		Bundle b = new Bundle();
		b.putString("type", "login");
		CommonActivity a = common(AlterPwFragment.class.getName(), b);
		// settle is used instead of until because there is no change to wait for: the phone field
		// must stay enabled and empty for user lisi.
		settle();
		EditText phone = (EditText) a.findViewById(R.id.phone);
		assertTrue(phone.isEnabled());
		assertEquals("", phone.getText().toString());
		// With the phone empty, the send button must reject the number locally.
		a.findViewById(R.id.getcode).performClick();
		assertEquals("请输入正确的手机号码", lastToast());
	}

	@Test
	public void contractShowsItsHtmlAndTheDialogClosesWhenLoaded() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ContractDetailActivity.class);
		i.putExtra("content", "<p>借款协议</p>");
		ContractDetailActivity c = open(ContractDetailActivity.class, i);
		// A dialog shows while the page loads and must close when the WebViewClient reports
		// onPageFinished.
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		WebView w = (WebView) c.findViewById(R.id.news_content);
		ShadowWebView.LoadDataWithBaseURL data = shadowOf(w).getLastLoadDataWithBaseURL();
		// The HTML is loaded with the stub server's domain as base URL. Only the end of the loaded
		// data is checked, so other markup may come before the content extra.
		assertEquals(DataHandler.DOMAIN, data.baseUrl);
		assertTrue(data.data.endsWith("<p>借款协议</p>"));
		shadowOf(w).getWebViewClient().onPageFinished(w, DataHandler.DOMAIN);
		assertFalse(d.isShowing());
		assertTrue(texts(root(c)).contains(c.getString(R.string.tv_contract)));
	}

	/**
	 * Opens the payment screen with a fixed form as its html extra.
	 * otherPagesStayAndAFailedPageReloadsOnTap relies on this value when it checks the reload.
	 */
	private WebViewPaymentActivity payment() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), WebViewPaymentActivity.class);
		i.putExtra("html", "<form>pay</form>");
		return open(WebViewPaymentActivity.class, i);
	}

	/**
	 * Simulates one payment result page. With the client callbacks enabled, loadUrl reaches the
	 * screen's WebViewClient, which for this URL hides the WebView and asks the page script to
	 * pass its HTML to the localObj bridge. Robolectric runs no JavaScript, so the test calls the
	 * bridge's showResult itself through reflection. It waits for that call to end before idling
	 * the looper, so any work the call posts to the main thread also runs.
	 */
	private static void result(WebView w, String url, String html) throws Exception {
		shadowOf(w).performSuccessfulPageLoadClientCallbacks();
		w.loadUrl(url);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(View.INVISIBLE, w.getVisibility());
		assertTrue(shadowOf(w).getLastLoadedUrl().startsWith("javascript:window.localObj.showResult("));
		Object js = shadowOf(w).getJavascriptInterface("localObj");
		java.lang.reflect.Method m = js.getClass().getMethod("showResult", String.class);
		m.setAccessible(true);
		// the page's bridge calls it on a thread of its own
		java.util.concurrent.FutureTask<Object> bridge = new java.util.concurrent.FutureTask<Object>(() -> m.invoke(js, html));
		new Thread(bridge).start();
		bridge.get();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void paymentFollowsItsPagesAndReturnsTheResult() throws Exception {
		WebViewPaymentActivity p = payment();
		assertTrue(texts(root(p)).contains(TrusteeshipMgr.getPlatformName()));
		WebView w = (WebView) p.findViewById(R.id.webView);
		assertEquals("<form>pay</form>", shadowOf(w).getLastLoadDataWithBaseURL().data);
		String url = DataHandler.DOMAIN + "/front/PaymentAction/pay";
		// A reply with error -1 and an htmlParam loads that HTML as the next page.
		result(w, url, "<body>{\"error\":-1,\"htmlParam\":\"<form>next</form>\"}</body>");
		assertEquals("<form>next</form>", shadowOf(w).getLastLoadDataWithBaseURL().data);
		// A body without JSON leaves the screen open.
		result(w, url, "<body>处理中</body>");
		assertFalse(p.isFinishing());
		// With error -3, a dialog shows the message. Confirming it finishes the screen with result
		// code 100, and the result intent carries the error, the message and the full JSON as
		// returnData.
		result(w, url, "<body>{\"error\":-3,\"msg\":\"余额不足\",\"billId\":\"B1\"}</body>");
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(texts(d.getWindow().getDecorView()).contains("余额不足"));
		tap(d.getWindow().getDecorView(), "确定");
		assertTrue(p.isFinishing());
		assertEquals(100, shadowOf(p).getResultCode());
		Intent r = shadowOf(p).getResultIntent();
		assertEquals("余额不足", r.getStringExtra("msg"));
		assertEquals(-3, r.getIntExtra("error", 0));
		assertEquals("B1", com.alibaba.fastjson.JSON.parseObject(r.getStringExtra("returnData")).getString("billId"));
	}

	@Test
	public void otherPagesStayAndAFailedPageReloadsOnTap() {
		WebViewPaymentActivity p = payment();
		WebView w = (WebView) p.findViewById(R.id.webView);
		shadowOf(w).performSuccessfulPageLoadClientCallbacks();
		// A URL other than the pay action stays visible and is loaded unchanged.
		w.loadUrl(DataHandler.DOMAIN + "/front/bank/pay");
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, w.getVisibility());
		assertEquals(DataHandler.DOMAIN + "/front/bank/pay", shadowOf(w).getLastLoadedUrl());
		View err = p.findViewById(R.id.ly_error);
		// A load error reported to the client shows the error layout. Tapping loadErrorBn hides it
		// and reloads the original form HTML, not the failed URL.
		shadowOf(w).getWebViewClient().onReceivedError(w, -2, "down", DataHandler.DOMAIN);
		assertEquals(View.VISIBLE, err.getVisibility());
		p.findViewById(R.id.loadErrorBn).performClick();
		assertEquals(View.GONE, err.getVisibility());
		assertEquals("<form>pay</form>", shadowOf(w).getLastLoadDataWithBaseURL().data);
	}

	/**
	 * Searches depth-first for the first ListView, checking v itself before its children, and
	 * returns null when there is none.
	 */
	private static ListView firstList(View v) {
		if (v instanceof ListView) return (ListView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView l = firstList(((ViewGroup) v).getChildAt(i));
				if (l != null) return l;
			}
		return null;
	}

	@Test
	public void creditorTabsListDebtsAndOpenTheirDetails() throws Exception {
		login("test", "123456");
		CreditorActivity c = open(CreditorActivity.class, null);
		assertTrue(texts(c.findViewById(R.id.indicator)).contains(c.getString(R.string.creditor_state_auctioning)));
		ViewGroup pager = (ViewGroup) c.findViewById(R.id.pager);
		// The first two pages of the pager each hold their own list. Their adapters are filled
		// from the server, here with 3 and 2 debts.
		final ListView list = firstList(pager.getChildAt(0)), list2 = firstList(pager.getChildAt(1));
		until(() -> list.getAdapter().getCount() == 3 && list2.getAdapter().getCount() == 2);
		// populateItems makes the ListView shadow create its rows, so their texts can be read.
		shadowOf(list2).populateItems();
		assertTrue(texts(list2).contains("债权转让 5"));
		shadowOf(list).populateItems();
		assertTrue(texts(list).contains("债权转让 1"));
		// Clicking position 1 of the first list must start an activity whose sign extra is 304.
		shadowOf(list).performItemClick(1);
		Intent i = nextStarted(c);
		assertEquals("304", i.getStringExtra("sign"));
		CreditorStatusConfirmedActivity s = open(CreditorStatusConfirmedActivity.class, i);
		// Each detail button of the status screen starts an activity that loads its own data, so
		// each test waits for a server field to appear in it.
		s.findViewById(R.id.creditor_stutus_transfer_details).performClick();
		final CreditorTransferDetailsActivity d = open(CreditorTransferDetailsActivity.class, nextStarted(s));
		until(() -> texts(root(d)).contains("title：债权转让 4"));
		assertTrue(texts(root(d)).contains(s.getString(R.string.creditor_status_assignee_details)));
		s.findViewById(R.id.creditor_status_bil_details).performClick();
		final TransferBorrowerDetailsActivity b = open(TransferBorrowerDetailsActivity.class, nextStarted(s));
		until(() -> texts(root(b)).contains("username：lisi"));
		assertTrue(texts(root(b)).contains(s.getString(R.string.creditor_status_bil_details)));
	}

	/**
	 * Asserts that exactly one download request exists, then scans ids upward from 0 to find it,
	 * since the id it was given is not known here.
	 */
	private static ShadowDownloadManager.ShadowRequest download() {
		ShadowDownloadManager dm = shadowOf((DownloadManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.DOWNLOAD_SERVICE));
		assertEquals(1, dm.getRequestCount());
		for (long id = 0;; id++)
			if (dm.getRequest(id) != null) return shadowOf(dm.getRequest(id));
	}

	@Test
	public void newerVersionDownloadsOnOk() throws Exception {
		MainActivity m = open(MainActivity.class, null);
		// The main screen checks for an update without being asked. The wait ends once the update
		// dialog with its message is showing.
		until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(m.getString(R.string.txt_update_msg)));
		Dialog d = ShadowDialog.getLatestDialog();
		tap(d.getWindow().getDecorView(), m.getString(R.string.txt_update_ok));
		String apk = download().getUri().toString();
		assertEquals(DataHandler.DOMAIN + "/download/sp2p.apk", apk);
		// The APK URL must really be served by the stub and answer HTTP 200.
		assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(apk).openConnection()).getResponseCode());
		// The download title is the app name followed by the offered version name.
		assertEquals(m.getString(R.string.app_name) + " 1.1", download().getTitle().toString());
	}

	@Test
	public void updateMgrCancelClosesAndUpToDateIsTold() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		com.quanotix.update.UpdateMgr.checkUpdate(a, com.android.volley.toolbox.Volley.newRequestQueue(a));
		until(() -> ShadowDialog.getLatestDialog() != null);
		Dialog d = ShadowDialog.getLatestDialog();
		tap(d.getWindow().getDecorView(), a.getString(R.string.txt_update_cancel));
		assertFalse(d.isShowing());
		// After cancel closes the dialog, versionCode 1 on the server makes the next check toast
		// that the app is current and enqueue no download.
		server.data().getJSONObject("conf").put("versionCode", 1);
		com.quanotix.update.UpdateMgr.checkUpdate(a, com.android.volley.toolbox.Volley.newRequestQueue(a));
		until(() -> "已经是最新版本".equals(lastToast()));
		assertEquals(0, shadowOf((DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
	}

	@Test
	public void updateManagerDownloadsTheApkAndCancelCloses() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// checkUpdate takes a server version code and returns whether it counts as newer: 1 does
		// not, 2 does and shows the dialog.
		assertFalse(new UpdateManager(a).checkUpdate(1));
		assertTrue(new UpdateManager(a).checkUpdate(2));
		Dialog d = ShadowDialog.getLatestDialog();
		tap(d.getWindow().getDecorView(), "取消");
		assertFalse(d.isShowing());
		// A new manager must show the dialog again; confirming it must enqueue
		// DataHandler.URL_DOWNURL.
		new UpdateManager(a).checkUpdate(2);
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		assertEquals(DataHandler.URL_DOWNURL, download().getUri().toString());
		assertTrue(DataHandler.URL_DOWNURL.endsWith("/download/sp2p.apk"));
	}

	@Test
	public void completeUserInfoShowsTitleAndGoesBack() {
		CompleteUserInfoActivity c = open(CompleteUserInfoActivity.class, null);
		// The screen must show exactly two texts, the title and the back label, each ending in the
		// newline that texts adds.
		assertEquals(c.getString(R.string.tv_complete_info) + "\n" + c.getString(R.string.tv_back) + "\n", texts(root(c)));
		tap(root(c), c.getString(R.string.tv_back));
		assertTrue(c.isFinishing());
	}
}
