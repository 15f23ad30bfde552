/*
 * Robolectric tests for the promotion, invitation, help and more screens, and for DataHandler's
 * request helpers, run against the stub server. Screens are started directly or by hosting a
 * fragment in CommonActivity through a plain launcher. Each click is followed by checking the
 * intent it started, and the next screen is then built from that intent. List rows, WebView
 * content and share log lines are read back and compared with stub data. One test points the
 * static DataHandler.DOMAIN at a server that always refuses, then sets it back to the stub's URL
 * so later requests reach the stub again.
 */
package com.quanotix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.quanotix.activity.CompanyAboutActivity;
import com.quanotix.activity.HelpDesActivity;
import com.quanotix.activity.HelpListActivity;
import com.quanotix.activity.MainActivity;
import com.quanotix.base.CommonActivity;
import com.quanotix.base.MySingleton;
import com.quanotix.engine.DataHandler;
import com.quanotix.fragment.xbd.InviteFriendsFragment;
import com.quanotix.fragment.xbd.MyAwardDetailFragment;
import com.quanotix.fragment.xbd.MyPromoteFragment;
import com.quanotix.pulltorefresh.PullToRefreshBase;
import com.sun.net.httpserver.HttpServer;
import com.xuedaibao.sp2p.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PromoteHelpTest extends StubCase {

	/**
	 * A bare activity, used to launch others or to give DataHandler a context.
	 */
	private Activity plain() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Hosts the fragment the way the app does: CommonActivity.start records an intent naming it,
	 * and that intent builds the CommonActivity.
	 */
	private CommonActivity host(Class<?> fragment) {
		Activity a = plain();
		CommonActivity.start(a, fragment.getName());
		return Robolectric.buildActivity(CommonActivity.class, nextStarted(a)).setup().get();
	}

	private static int rows(Activity a) {
		ListView lv = find(a.findViewById(R.id.listBody), ListView.class);
		// -1 means no list or no adapter yet, so a caller waiting for a count never mistakes an
		// unloaded list for an empty one.
		return lv == null || lv.getAdapter() == null ? -1 : lv.getAdapter().getCount();
	}

	private static ShadowWebView.LoadDataWithBaseURL page(Activity a, int id) {
		// Null until loadDataWithBaseURL has been called on the WebView.
		return shadowOf((WebView) a.findViewById(id)).getLastLoadDataWithBaseURL();
	}

	/** Scrolls the list to its end and drags it up as a finger would. */
	private static void pullUp(Activity a) {
		PullToRefreshBase<?> ptr = find(a.findViewById(R.id.listBody), PullToRefreshBase.class);
		ListView lv = (ListView) ptr.getRefreshableView();
		// Moving to the last row and letting 100 ms pass lets the list lay out at its end, which a
		// pull from the bottom needs.
		lv.setSelection(lv.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		long t = SystemClock.uptimeMillis();
		// The gesture starts 5 px above the bottom and goes 300 px up, with events 10 ms apart. i
		// == 0 picks the start point, so both moves and the release happen at the upper point.
		float x = ptr.getWidth() / 2f, y0 = ptr.getHeight() - 5, y1 = y0 - 300;
		int[] acts = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < acts.length; i++)
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, acts[i], x, i == 0 ? y0 : y1, 0));
	}

	private static Intent help(Activity from, int id, String title) {
		// Checks that the next started activity is the help text screen with the given id and
		// title, and returns the intent so the caller can build that screen.
		Intent i = nextStarted(from);
		assertEquals(HelpDesActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(id, i.getIntExtra("Key_id", 0));
		assertEquals(title, i.getStringExtra("title"));
		return i;
	}

	/**
	 * Clicks without running the looper; callers wait with until afterwards.
	 */
	private static void tab(MainActivity main, int index) {
		((ViewGroup) main.findViewById(android.R.id.tabs)).getChildAt(index).performClick();
	}

	@Test
	public void myPromotionShowsRewardAndPromotedUsers() throws Exception {
		login("test", "123456");
		CommonActivity promote = host(MyPromoteFragment.class);
		until(() -> "150.00".equals(text(promote, R.id.cpsReward)));
		promote.findViewById(R.id.promoteDetail).performClick();
		CommonActivity detail = Robolectric.buildActivity(CommonActivity.class, nextStarted(promote)).setup().get();
		// The detail list's first page has 18 rows.
		until(() -> rows(detail) == 18);
		assertTrue(texts(detail.getWindow().getDecorView()).contains("friend01"));
		assertTrue(texts(detail.getWindow().getDecorView()).contains("被推荐人"));
	}

	@Test
	public void inviteShowsCodeAndSharesTheLink() throws Exception {
		login("test", "123456");
		CommonActivity invite = host(InviteFriendsFragment.class);
		until(() -> "T1001".equals(text(invite, R.id.inviteCode)));
		assertEquals("好友成功借款后发放奖励", text(invite, R.id.rule));
		assertEquals("奖励可用于还款", text(invite, R.id.usage));
		invite.findViewById(R.id.btnShare).performClick();
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The share dialog lists four targets.
		assertEquals(4, dialog.getListView().getAdapter().getCount());
		// Each share is logged with a page URL built from the invite code, the default text and
		// the image URL; this rebuilds the expected tail of that log line.
		String shared = ": " + server.url() + "/spread?code=T1001 | "
				+ invite.getString(R.string.default_share_content) + " | " + server.url() + "/files/promote.png";
		shadowOf(dialog).clickOnItem(2);
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("UMSocialService");
		assertEquals("分享到 QQ" + shared, logs.get(logs.size() - 1).msg);
		invite.findViewById(R.id.btnShare).performClick();
		// Reopening and picking item 0 logs another line, checked as the newest one.
		shadowOf(dialog).clickOnItem(0);
		logs = ShadowLog.getLogsForTag("UMSocialService");
		assertEquals("分享到 WEIXIN" + shared, logs.get(logs.size() - 1).msg);
	}

	@Test
	public void helpCentreListsCategoriesTitlesAndText() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Tab 2 lists help categories once the stub's reply arrives.
		tab(main, 2);
		until(() -> texts(main.getWindow().getDecorView()).contains("账户安全"));
		String shown = texts(main.getWindow().getDecorView());
		assertTrue(shown.contains("新手指南\n") && shown.contains("借款帮助\n") && shown.contains("还款帮助\n"));
		// The category view tagged 2 opens its title list with Key_id 2.
		main.findViewById(R.id.tabHost).findViewWithTag(2).performClick();
		Intent toList = nextStarted(main);
		assertEquals(2, toList.getIntExtra("Key_id", 0));
		HelpListActivity list = Robolectric.buildActivity(HelpListActivity.class, toList).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.help_list);
		// This category has four titles, and the first one opens help id 105 with its title.
		until(() -> lv.getAdapter().getCount() == 4);
		assertEquals("推广活动说明", lv.getAdapter().getItem(3));
		shadowOf(lv).performItemClick(0);
		HelpDesActivity des = Robolectric.buildActivity(HelpDesActivity.class, help(list, 105, "借款条件")).setup().get();
		until(() -> page(des, R.id.help_content) != null);
		assertTrue(page(des, R.id.help_content).data.contains("借款条件的详细说明"));
		assertEquals("借款条件", text(des, R.id.title));
	}

	@Test
	public void moreTabShowsContactsAndDials() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		tab(main, 3);
		until(() -> main.findViewById(R.id.email) != null && texts(main.findViewById(R.id.email)).contains("service@example.com"));
		assertTrue(texts(main.findViewById(R.id.contactUs)).contains("400-000-0000"));
		// Pressing the contact row shows a confirm dialog with the number and service hours.
		// Confirming must start a dial or call intent to that number and close the dialog.
		main.findViewById(R.id.contactUs).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		assertTrue(texts(ask.getWindow().getDecorView()).contains("400-000-0000\n\n服务时间：09:00 - 18:00"));
		ask.findViewById(R.id.warn_sure_bt).performClick();
		Intent dial = nextStarted(main);
		assertTrue(Intent.ACTION_DIAL.equals(dial.getAction()) || Intent.ACTION_CALL.equals(dial.getAction()));
		assertEquals("tel:400-000-0000", dial.getDataString());
		assertFalse(ask.isShowing());
	}

	@Test
	public void companyPageShowsContentWithAbsoluteImages() throws Exception {
		CompanyAboutActivity about = Robolectric.buildActivity(CompanyAboutActivity.class).setup().get();
		until(() -> page(about, R.id.mWebview) != null);
		ShadowWebView.LoadDataWithBaseURL shown = page(about, R.id.mWebview);
		// Relative image paths in the content become absolute with the stub's URL, which is also
		// passed as the base URL.
		assertEquals("<h3>公司介绍</h3><p>我们是一家助学借款服务平台。</p><img src=\"" + server.url() + "/files/about.png\"/>", shown.data);
		assertEquals(server.url(), shown.baseUrl);
	}

	@Test
	public void promoteListPagesAndAwardListIsTheOtherBody() throws Exception {
		login("test", "123456");
		CommonActivity promote = host(MyPromoteFragment.class);
		until(() -> "150.00".equals(text(promote, R.id.cpsReward)));
		promote.findViewById(R.id.promoteDetail).performClick();
		CommonActivity detail = Robolectric.buildActivity(CommonActivity.class, nextStarted(promote)).setup().get();
		until(() -> rows(detail) == 18);
		// This second server answers every path with error -3. Pointing DataHandler.DOMAIN at it
		// makes the next page request fail.
		HttpServer busy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		busy.createContext("/", ex -> {
			byte[] b = "{\"error\":-3,\"msg\":\"busy\"}".getBytes();
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		busy.start();
		DataHandler.DOMAIN = "http://127.0.0.1:" + busy.getAddress().getPort();
		pullUp(detail);
		settle();
		busy.stop(0);
		// The domain is set back before the second pull, which brings the list to 20 rows.
		DataHandler.DOMAIN = server.url();
		pullUp(detail);
		until(() -> rows(detail) == 20);
		settle();
		// With all rows loaded the footer reports no more data, and a further pull must leave the
		// count at 20.
		assertTrue(texts(detail.getWindow().getDecorView()).contains("没有更多数据了"));
		pullUp(detail);
		settle();
		assertEquals(20, rows(detail));

		// The award list is another fragment in CommonActivity; it shows 5 rows and reports no
		// more data at once.
		promote.findViewById(R.id.awardDetail).performClick();
		Intent toAward = nextStarted(promote);
		assertEquals(MyAwardDetailFragment.class.getName(), toAward.getStringExtra("fragment"));
		CommonActivity award = Robolectric.buildActivity(CommonActivity.class, toAward).setup().get();
		until(() -> rows(award) == 5);
		String shown = texts(award.getWindow().getDecorView());
		assertTrue(shown.contains("推广奖励 1") && shown.contains("110.00") && shown.contains("没有更多数据了"));
	}

	@Test
	public void promoteUsageOpensHelpAndTitleOpensInvite() throws Exception {
		login("test", "123456");
		CommonActivity promote = host(MyPromoteFragment.class);
		until(() -> "150.00".equals(text(promote, R.id.cpsReward)));
		// Usage opens help id 110, and the right side of the title bar opens the invite screen.
		promote.findViewById(R.id.promoteUsage).performClick();
		help(promote, 110, "推荐好友");
		promote.findViewById(R.id.top_right_ll).performClick();
		assertEquals(InviteFriendsFragment.class.getName(), nextStarted(promote).getStringExtra("fragment"));
	}

	@Test
	public void moreRowsOpenTheirHelpTextsAndEmptyContactAsksNothing() throws Exception {
		// An empty contactUs value means pressing the row shows no dialog, so the latest dialog is
		// still the one from before.
		server.data().getJSONObject("conf").getJSONObject("more").put("contactUs", "");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		tab(main, 3);
		until(() -> main.findViewById(R.id.email) != null && texts(main.findViewById(R.id.email)).contains("service@example.com"));
		Dialog before = ShadowDialog.getLatestDialog();
		main.findViewById(R.id.contactUs).performClick();
		assertTrue(ShadowDialog.getLatestDialog() == before);
		// Rows and expected help ids and titles match by index.
		int[] rowIds = {R.id.guide, R.id.about, R.id.safeControl};
		int[] helpIds = {101, 103, 104};
		String[] labels = {"新手指南", "关于我们", "安全保障"};
		for (int i = 0; i < 3; i++) {
			main.findViewById(rowIds[i]).performClick();
			help(main, helpIds[i], labels[i]);
		}
		main.findViewById(R.id.about).performClick();
		HelpDesActivity des = Robolectric.buildActivity(HelpDesActivity.class, nextStarted(main)).setup().get();
		until(() -> page(des, R.id.help_content) != null);
		// Images inside help text are made absolute with the stub URL too.
		assertTrue(page(des, R.id.help_content).data.contains("<img src=\"" + server.url() + "/files/about.png\""));
	}

	@Test
	public void moreRowsOpenNothingBeforeTheirHelpIdsArrive() throws Exception {
		// With the stub stopped the help ids never arrive. Every started intent is then drained,
		// and none may open the help screen.
		server.stop();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		tab(main, 3);
		settle();
		for (int id : new int[] {R.id.guide, R.id.about, R.id.safeControl})
			main.findViewById(id).performClick();
		for (Intent i = nextStarted(main); i != null; i = nextStarted(main))
			assertFalse(String.valueOf(i.getComponent()).contains("HelpDesActivity"));
	}

	@Test
	public void companyPageWithoutNetworkOnlyToasts() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the page shows a toast and never loads its WebView.
		shadowOf(cm).setActiveNetworkInfo(null);
		CompanyAboutActivity about = Robolectric.buildActivity(CompanyAboutActivity.class).setup().get();
		settle();
		assertEquals("无法连接到网络", lastToast());
		assertNull(page(about, R.id.mWebview));
	}

	@Test
	public void dataHandlerSavesListsAndStopsRefusals() throws Exception {
		Activity a = plain();
		List<Message> got = new ArrayList<Message>();
		Handler h = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Message.obtain copies each message because the looper recycles the original once
				// handleMessage returns.
				got.add(Message.obtain(msg));
			}
		};
		com.android.volley.RequestQueue q = MySingleton.getInstance(a).getRequestQueue();
		Map<String, String> p = DataHandler.getNewParameters(1);
		p.put("name", "test");
		p.put("pwd", DataHandler.encrypt3DES("123456"));
		DataHandler.sendTrueRequest(q, p, a, h, false);
		// The first reply's object carries the user id that the next two requests send.
		until(() -> got.size() == 1);
		String id = ((org.json.JSONObject) got.get(0).obj).getString("id");
		p = DataHandler.getNewParameters(187);
		p.put("id", id);
		p.put("contact_name", "赵老师");
		p.put("contact_mobile", "13900000009");
		DataHandler.sendTrueRequest(q, p, a, h, false);
		until(() -> got.size() == 2);
		p = DataHandler.getNewParameters(186);
		p.put("id", id);
		// The list reply comes through sendListRequest with what 200 and must hold the contact
		// added just before.
		DataHandler.sendListRequest(q, p, a, h);
		until(() -> got.size() == 3);
		assertEquals(200, got.get(2).what);
		assertTrue(got.get(2).obj.toString().contains("\"contact_mobile\":\"13900000009\""));

		p = DataHandler.getNewParameters(1);
		p.put("name", "test");
		// A wrong password is refused with a toast and never reaches the handler.
		p.put("pwd", DataHandler.encrypt3DES("bad"));
		DataHandler.sendTrueRequest(q, p, a, h, false);
		until(() -> "用户名或密码错误".equals(lastToast()));
		p = DataHandler.getNewParameters(186);
		// An unknown id is refused with the login-expired dialog instead of a message.
		p.put("id", "999");
		DataHandler.sendTrueRequest(q, p, a, h, false);
		until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(a.getString(R.string.please_login_expired)));
		settle();
		// After both refusals settle, the handler must still hold only the three earlier messages.
		assertEquals(3, got.size());
	}
}
