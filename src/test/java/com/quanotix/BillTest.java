/*
 * Drives the bill screens against the stub server: the borrow and finance lists with their month
 * headers, paging and refresh, the borrow bill detail with its pay dialog, offline repayment, the
 * collecting and completed lists and the funds menu. Each test logs in, may edit server.data()
 * before opening a screen, then opens activities with open and checks both the views and the
 * records the server holds afterwards. The private helpers fake touch gestures, render adapter
 * rows and find bills by sign, so tests depend on list positions only through them.
 */
package com.quanotix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.quanotix.activity.BillActivity;
import com.quanotix.activity.BorrowBillDetailActivity;
import com.quanotix.activity.BorrowdesActivity;
import com.quanotix.activity.BorrowdeslistActivity;
import com.quanotix.activity.CollectingBillActivity;
import com.quanotix.activity.CompleteBillActivity;
import com.quanotix.activity.ContractDetailActivity;
import com.quanotix.activity.CreditSetActivity;
import com.quanotix.activity.DealRecordActivity;
import com.quanotix.activity.FinancialBillDetailActivity;
import com.quanotix.base.CommonActivity;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.BorrowBill;
import com.quanotix.fragment.xbd.FundsManageFragment;
import com.quanotix.fragment.xbd.RepaymentFragment;
import com.quanotix.pulltorefresh.PullToRefreshBase;
import com.xuedaibao.sp2p.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stub.StubServer;

public class BillTest extends StubCase {

	/**
	 * Builds an explicit intent from the Robolectric application context, so it can be made before
	 * any activity exists.
	 */
	private static Intent intent(Class<?> c) {
		return new Intent(RuntimeEnvironment.getApplication(), c);
	}

	/**
	 * Feeds DOWN at y=500, then MOVE and UP at 500+dy, all with one timestamp, straight to
	 * onTouchEvent. With dy=-600 the finger ends at y=-100, an upward drag used for pull-up paging
	 * at the list end; with dy=600 it ends at y=1100, a pull-down refresh at the top.
	 */
	private static void pull(View v, float dy) {
		long t = SystemClock.uptimeMillis();
		int[] acts = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int a : acts) v.onTouchEvent(MotionEvent.obtain(t, t, a, 100, a == MotionEvent.ACTION_DOWN ? 500 : 500 + dy, 0));
	}

	/**
	 * Builds the row afresh with no convertView, so its texts follow the current adapter data even
	 * when the row is off screen.
	 */
	private static String row(ListView l, int i) {
		return texts(l.getAdapter().getView(i, null, l));
	}

	/**
	 * Month headers are null items in these adapters, so counting non-null items gives bills, not
	 * rows.
	 */
	private static int bills(ListView l) {
		int n = 0;
		for (int i = 0; i < l.getAdapter().getCount(); i++) if (l.getAdapter().getItem(i) != null) n++;
		return n;
	}

	/**
	 * Returns the position of the bill with that sign, or -1; items are cast to BorrowBill, so
	 * this only suits the borrow list.
	 */
	private static int at(ListView l, String sign) {
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			Object b = l.getAdapter().getItem(i);
			if (b != null && sign.equals(((BorrowBill) b).getSign())) return i;
		}
		return -1;
	}

	/**
	 * The billId and status extras choose the bill; a non-empty billTitle shows the detail reply
	 * has been displayed.
	 */
	private BorrowBillDetailActivity detail(String sign, String status) throws Exception {
		Intent i = intent(BorrowBillDetailActivity.class).putExtra("billId", sign).putExtra("status", status);
		final BorrowBillDetailActivity a = open(BorrowBillDetailActivity.class, i);
		until(() -> ((TextView) a.findViewById(R.id.billTitle)).length() > 0);
		return a;
	}

	/**
	 * The condition demands a dialog holding actualPay, so an older dialog still recorded by
	 * ShadowDialog is not returned.
	 */
	private Dialog payDialog(BorrowBillDetailActivity a) throws Exception {
		a.findViewById(R.id.btn_paybill).performClick();
		until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.actualPay) != null);
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Reads the borrow tab's list and waits for its first page before tests count rows.
	 */
	private ListView billList(BillActivity a) throws Exception {
		final PullToRefreshBase<?> p = (PullToRefreshBase<?>) a.findViewById(R.id.billBorrow);
		final ListView l = (ListView) p.getRefreshableView();
		until(() -> l.getAdapter().getCount() > 0);
		return l;
	}

	@Test
	public void billsListUnderMonthHeadersWithStates() throws Exception {
		login("test", "123456");
		BillActivity a = open(BillActivity.class, intent(BillActivity.class));
		ListView l = billList(a);
		// The first page brings 18 bills; position 0 is a month header, a null item rendered as a
		// year-and-month line.
		assertEquals(18, bills(l));
		assertNull(l.getAdapter().getItem(0));
		assertTrue(row(l, 0).matches("\\d{4}年\\d{1,2}月\\n"));
		View r = l.getAdapter().getView(at(l, "B1020"), null, l);
		assertTrue(texts(r).startsWith("助学借款 第20期\n未还款\n￥725"));
		// The status label's background shows the state: red for unpaid B1020, gray for B1017
		// under review, green for paid B1015.
		assertEquals(R.drawable.bg_red, shadowOf(r.findViewById(R.id.tv_normal_type).getBackground()).getCreatedFromResId());
		r = l.getAdapter().getView(at(l, "B1017"), null, l);
		assertTrue(texts(r).contains("审核中"));
		assertEquals(R.drawable.bg_gray, shadowOf(r.findViewById(R.id.tv_normal_type).getBackground()).getCreatedFromResId());
		r = l.getAdapter().getView(at(l, "B1016"), null, l);
		// B1016 is overdue, so its row carries the 逾 mark before 未还款; paid B1015 must not.
		assertTrue(texts(r).contains("逾\n未还款"));
		r = l.getAdapter().getView(at(l, "B1015"), null, l);
		assertFalse(texts(r).contains("逾"));
		assertTrue(texts(r).contains("已还款"));
		assertEquals(R.drawable.bg_green, shadowOf(r.findViewById(R.id.tv_normal_type).getBackground()).getCreatedFromResId());
	}
	@Test
	public void pullDownReloadsAndPullUpAppendsUntilShortPage() throws Exception {
		login("test", "123456");
		BillActivity a = open(BillActivity.class, intent(BillActivity.class));
		final ListView l = billList(a);
		PullToRefreshBase<?> p = (PullToRefreshBase<?>) a.findViewById(R.id.billBorrow);
		// Scrolling to the last row first puts the list at its end, where a pull-up asks for the
		// next page.
		l.setSelection(l.getCount() - 1);
		settle();
		pull(p, -600);
		// The second page adds the last 2 bills (18 + 2 = 20) and the footer reads 没有更多数据了; a
		// further pull-up must leave the count at 20.
		until(() -> bills(l) == 20);
		assertTrue(texts(p).contains("没有更多数据了"));
		pull(p, -600);
		settle();
		assertEquals(20, bills(l));
		// Marking B1020 paid on the server and pulling down from the top reloads only the first
		// page: the count falls back to 18 and the row shows 已还款.
		server.find("bills", "sign", "B1020").put("status", "0");
		l.setSelection(0);
		settle();
		pull(p, 600);
		until(() -> bills(l) == 18 && row(l, at(l, "B1020")).contains("已还款"));
	}

	@Test
	public void financeTabPagesPastMonthHeadersAndOpensDetail() throws Exception {
		login("test", "123456");
		// Sixteen clones of F105, signed F20 to F215, give the finance data a second page: the
		// first holds 18 bills and the pull-up adds 3 for 21.
		for (int n = 0; n < 16; n++) {
			JSONObject f = (JSONObject) server.find("finance", "sign", "F105").clone();
			f.put("sign", "F2" + n);
			server.data().getJSONArray("finance").add(f);
		}
		BillActivity a = open(BillActivity.class, intent(BillActivity.class));
		PullToRefreshBase<?> p = (PullToRefreshBase<?>) a.findViewById(R.id.billFinance);
		final ListView l = (ListView) p.getRefreshableView();
		until(() -> bills(l) == 18);
		l.setSelection(l.getCount() - 1);
		settle();
		pull(p, -600);
		until(() -> bills(l) == 21);
		// Position 1 is the first bill after the month header; clicking it opens
		// FinancialBillDetailActivity for F101.
		assertTrue(row(l, 1).startsWith("理财账单 1\n"));
		l.performItemClick(l.getAdapter().getView(1, null, l), 1, 1);
		Intent i = nextStarted(a);
		assertEquals(FinancialBillDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("F101", i.getStringExtra("billId"));
		// One list is scrolled to its end and the other to its top, so a pull-up on borrow and a
		// pull-down on finance each act on their own list, ending at 20 and 18.
		final ListView b = billList(a);
		l.setSelection(0);
		b.setSelection(b.getCount() - 1);
		settle();
		pull(a.findViewById(R.id.billBorrow), -600);
		pull(p, 600);
		until(() -> bills(b) == 20 && bills(l) == 18);
	}

	@Test
	public void rowOpensDetailForResultAndPaidBillRefreshesList() throws Exception {
		login("test", "123456");
		BillActivity a = open(BillActivity.class, intent(BillActivity.class));
		final ListView l = billList(a);
		int pos = at(l, "B1020");
		l.performItemClick(l.getAdapter().getView(pos, null, l), pos, pos);
		Intent i = nextStarted(a);
		assertEquals(BorrowBillDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("B1020", i.getStringExtra("billId"));
		// The detail is started for a result with request code 173; feeding RESULT_OK back after
		// the server marks B1020 paid makes the list reload and show 已还款.
		assertEquals(173, shadowOf(a).getNextStartedActivityForResult().requestCode);
		server.find("bills", "sign", "B1020").put("status", "0");
		shadowOf(a).receiveResult(i, Activity.RESULT_OK, null);
		until(() -> row(l, at(l, "B1020")).contains("已还款"));
	}
	@Test
	public void billDetailFillsAndOpensFiguresPeriodsAndContract() throws Exception {
		login("test", "123456");
		// Status -1 is passed for unpaid B1020, whose figures are 725 due and 10000 borrowed, with
		// 19 of 24 periods paid, leaving 5.
		BorrowBillDetailActivity a = detail("B1020", "-1");
		String t = texts(a.getWindow().getDecorView());
		assertTrue(t.contains("助学借款\n尊敬的  test  用户"));
		assertTrue(t, t.contains("账单明细\n本期应还金额:725 元\n") && t.contains("还款方式：按月还款\n"));
		a.findViewById(R.id.tv_bid_des).performClick();
		BorrowdesActivity d = open(BorrowdesActivity.class, nextStarted(a));
		t = texts(d.getWindow().getDecorView());
		assertTrue(t, t.contains("借款金额：10000") && t.contains("本期应还：725.00"));
		assertTrue(t, t.contains("总期数：24\n") && t.contains("已还期数：19\n") && t.contains("剩余期数：5\n"));
		a.findViewById(R.id.tv_pay_des).performClick();
		final BorrowdeslistActivity pl = open(BorrowdeslistActivity.class, nextStarted(a));
		final ListView periods = (ListView) pl.findViewById(R.id.borrowdes_list);
		// The periods list holds 20 rows; each sample bill sits at the index given by its
		// has_payed_periods, and its row reads title, status and amount, then the due date
		// formatted as yyyy-MM-dd from repayment_time.time.
		until(() -> periods.getAdapter().getCount() == 20);
		for (String[] p : new String[][] { { "B1001", "已还款\n￥535.0" }, { "B1016", "逾\n未还款\n￥685.0" }, { "B1020", "未还款\n￥725.0" } }) {
			JSONObject b = server.find("bills", "sign", p[0]);
			String due = new java.text.SimpleDateFormat("yyyy-MM-dd").format(b.getJSONObject("repayment_time").getLongValue("time"));
			assertEquals(b.getString("title") + "\n" + p[1] + "\n" + due + "\n", row(periods, b.getIntValue("has_payed_periods")));
		}
		// The contract page loads its HTML through loadDataWithBaseURL, so the shadow's last data
		// is checked rather than a URL.
		a.findViewById(R.id.tv_loan_contract).performClick();
		Intent c = nextStarted(a);
		assertEquals(ContractDetailActivity.class.getName(), c.getComponent().getClassName());
		ContractDetailActivity ca = open(ContractDetailActivity.class, c);
		assertTrue(shadowOf((android.webkit.WebView) ca.findViewById(R.id.news_content)).getLastLoadDataWithBaseURL().data.contains("<p>借款协议</p>"));
	}

	@Test
	public void noContractToasts() throws Exception {
		login("test", "123456");
		// Removing conf.pact leaves no contract, so the click must start nothing and toast 暂无合同;
		// B1015 opened with status 0 hides the pay buttons.
		server.data().getJSONObject("conf").remove("pact");
		BorrowBillDetailActivity a = detail("B1015", "0");
		assertEquals(View.GONE, a.findViewById(R.id.btnContainer).getVisibility());
		a.findViewById(R.id.tv_loan_contract).performClick();
		assertNull(nextStarted(a));
		assertEquals("暂无合同", lastToast());
	}

	@Test
	public void payingBillWithVoucherMarksItPaid() throws Exception {
		login("test", "123456");
		final BorrowBillDetailActivity a = detail("B1020", "-1");
		Dialog d = payDialog(a);
		TextView pay = (TextView) d.findViewById(R.id.actualPay);
		assertEquals("725.00元", pay.getText().toString());
		((CheckBox) d.findViewById(R.id.useVoucher)).performClick();
		// Checking the voucher lowers the figure from 725.00 to 675.00, a deduction of 50.
		assertEquals("675.00元", pay.getText().toString());
		((EditText) d.findViewById(R.id.login_pwd_et)).setText("123456");
		d.findViewById(R.id.bn_ok).performClick();
		// After 还款成功 the detail returns RESULT_OK and hides its buttons, and the server shows
		// B1020 paid, the balance cut from 20000 to 19325 and the voucher spent.
		until(() -> "还款成功".equals(lastToast()));
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals(View.GONE, a.findViewById(R.id.btnContainer).getVisibility());
		assertEquals("0", server.find("bills", "sign", "B1020").getString("status"));
		JSONObject u = server.user("test");
		assertEquals(20000 - 675, u.getDoubleValue("balance"), 0.001);
		assertEquals(0, u.getDoubleValue("voucher"), 0.001);
	}

	@Test
	public void payRefusalsShowMsgOrLoginDialog() throws Exception {
		login("test", "123456");
		final BorrowBillDetailActivity a = detail("B1019", "-1");
		Dialog d = payDialog(a);
		((EditText) d.findViewById(R.id.login_pwd_et)).setText("111111");
		// A wrong trade password is refused with 交易密码错误 and leaves the bill unpaid at -1.
		d.findViewById(R.id.bn_ok).performClick();
		until(() -> "交易密码错误".equals(lastToast()));
		assertEquals("-1", server.find("bills", "sign", "B1019").getString("status"));
		final Dialog d2 = payDialog(a);
		((EditText) d2.findViewById(R.id.login_pwd_et)).setText("123456");
		// Deleting the user on the server after the dialog is filled means the pay request comes
		// back for an unknown user; the expected outcome is a new dialog, other than d2, that
		// mentions 登录.
		server.data().getJSONArray("users").remove(server.user("test"));
		d2.findViewById(R.id.bn_ok).performClick();
		until(() -> ShadowDialog.getLatestDialog() != d2 && ShadowDialog.getLatestDialog().isShowing());
		assertTrue(dialogText().contains("登录"));
	}

	@Test
	public void offlineRepaymentGoesToReview() throws Exception {
		login("test", "123456");
		BorrowBillDetailActivity a = detail("B1020", "-1");
		a.findViewById(R.id.btnOffLine).performClick();
		final CommonActivity c = open(CommonActivity.class, nextStarted(a));
		final TextView card = (TextView) c.findViewById(R.id.bankCardInValue);
		until(() -> card.length() > 0);
		// The offline form starts with the voucher applied (675.00 of 725.00); unchecking it
		// restores 725.00, so the transfer is later stored with is_use_voucher false.
		assertEquals("725.00", ((TextView) c.findViewById(R.id.amount)).getText().toString());
		TextView pay = (TextView) c.findViewById(R.id.actualPay);
		assertEquals("实际还款金额：675.00元", pay.getText().toString());
		((CheckBox) c.findViewById(R.id.useVoucher)).performClick();
		assertEquals("实际还款金额：725.00元", pay.getText().toString());
		card.performClick();
		View wheel = ShadowDialog.getLatestDialog().findViewById(R.id.wheel);
		// The tap lands at density * 40 * 3.5, the middle of wheel row 3, one below the current
		// card, the same spot as wheel(3, ...).
		float y = wheel.getResources().getDisplayMetrics().density * 40 * 3.5f;
		long t = SystemClock.uptimeMillis();
		wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y, 0));
		ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
		assertTrue(card.getText().toString().contains("6228999900002222"));
		((EditText) c.findViewById(R.id.bankName)).setText("建设银行");
		((EditText) c.findViewById(R.id.cardNo)).setText("6217000011112222");
		// The server record keeps the card confirmed on the wheel as bank_card and the typed bank
		// as transfer_bank.
		c.findViewById(R.id.btnEnter).performClick();
		until(() -> ShadowDialog.getLatestDialog().isShowing() && dialogText().contains("已提交平台审核"));
		JSONObject tr = server.find("transfers", "billId", "B1020");
		assertEquals("6228999900002222", tr.getString("bank_card"));
		assertEquals("false", tr.getString("is_use_voucher"));
		assertEquals("建设银行", tr.getString("transfer_bank"));
		// The bill moves to status -9 while under review; dismissing the 已提交平台审核 dialog finishes
		// both the form and the detail, which returns RESULT_OK.
		assertEquals("-9", server.find("bills", "sign", "B1020").getString("status"));
		ShadowDialog.getLatestDialog().dismiss();
		settle();
		assertTrue(c.isFinishing());
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
	}

	/** Taps the wheel row `row` (0 to 4, the current card at 2), then sure or cancel. */
	private static void wheel(int row, int button) {
		View w = ShadowDialog.getLatestDialog().findViewById(R.id.wheel);
		// Each row spans 40 dp and the tap hits its middle: row 3 gives density * 140, row 4
		// density * 180.
		float y = w.getResources().getDisplayMetrics().density * 40 * (row + 0.5f);
		long t = SystemClock.uptimeMillis();
		w.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		w.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y, 0));
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
	}

	@Test
	public void offlineRepaymentWaitsForItsDataSendsTheConfirmedCardAndCanBeSentAgain() throws Exception {
		login("test", "123456");
		// With the server stopped the form opens without its data, so pressing enter sends nothing
		// and leaves the button enabled.
		server.stop();
		CommonActivity c = open(CommonActivity.class, intent(CommonActivity.class).putExtra("fragment",
				RepaymentFragment.class.getName()).putExtra("args", RepaymentFragment.configArgs("B1020")));
		settle();
		((EditText) c.findViewById(R.id.bankName)).setText("建设银行");
		((EditText) c.findViewById(R.id.cardNo)).setText("6217000011112222");
		View enter = c.findViewById(R.id.btnEnter);
		enter.performClick();
		assertTrue(enter.isEnabled());
		// A fresh stub server is started and DataHandler.DOMAIN repointed to its URL so later
		// requests reach it; tapping loadStatusBox reloads the form.
		server = StubServer.start(0);
		DataHandler.DOMAIN = server.url();
		c.findViewById(R.id.loadStatusBox).performClick();
		final TextView card = (TextView) c.findViewById(R.id.bankCardInValue);
		until(() -> card.length() > 0);
		card.performClick();
		// Row 3 confirmed with sure picks the card; row 4 closed with cancel must leave that
		// confirmed card in place.
		wheel(3, R.id.sure);
		card.performClick();
		wheel(4, R.id.cancel);
		assertTrue(card.getText().toString().contains("6228999900002222"));
		// With the bill already paid the server refuses with 该账单无需还款 and enter stays enabled, so
		// after status returns to -1 the same form can be sent again and the transfer carries the
		// confirmed card.
		server.find("bills", "sign", "B1020").put("status", "0");
		enter.performClick();
		until(() -> "该账单无需还款".equals(lastToast()));
		assertTrue(enter.isEnabled());
		server.find("bills", "sign", "B1020").put("status", "-1");
		enter.performClick();
		until(() -> dialogText().contains("已提交平台审核"));
		assertEquals("6228999900002222", server.find("transfers", "billId", "B1020").getString("bank_card"));
	}

	private ListView exList(Activity a, int id) throws Exception {
		// Advances the main looper by 600 ms so work posted with a delay inside that window runs
		// before the list is fetched.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		return (ListView) ((PullToRefreshBase<?>) a.findViewById(id)).getRefreshableView();
	}

	@Test
	public void collectingBillsRowsExpand() throws Exception {
		login("test", "123456");
		CollectingBillActivity a = open(CollectingBillActivity.class, intent(CollectingBillActivity.class));
		final ListView l = exList(a, R.id.lv_collecting);
		// Five collecting bills; a row shows title and 待收 amount until collecting_item_bill is
		// clicked, which expands it to the period 20/24 and 待还款.
		until(() -> l.getAdapter().getCount() == 5);
		View r = l.getAdapter().getView(0, null, l);
		assertEquals("助学借款 第20期\n待收：￥725.00\n", texts(r));
		r.findViewById(R.id.collecting_item_bill).performClick();
		assertTrue(texts(r).contains("第20/24期\n") && texts(r).endsWith("待还款\n"));
		assertTrue(texts(a.findViewById(R.id.lv_collecting)).contains("没有更多数据了"));
		// Paying B1020 on the server and pulling down refreshes the list to 4 rows.
		server.find("bills", "sign", "B1020").put("status", "0");
		pull(a.findViewById(R.id.lv_collecting), 600);
		until(() -> l.getAdapter().getCount() == 4);
	}

	@Test
	public void completedBillsPagesAndExpand() throws Exception {
		login("test", "123456");
		// Five clones of B1001, signed B900 to B904, push the completed list past one page: 18
		// rows first, then 20 after the pull-up from row 17, with the no-more footer.
		for (int n = 0; n < 5; n++) {
			JSONObject b = (JSONObject) server.find("bills", "sign", "B1001").clone();
			b.put("sign", "B90" + n);
			server.data().getJSONArray("bills").add(b);
		}
		CompleteBillActivity a = open(CompleteBillActivity.class, intent(CompleteBillActivity.class));
		final ListView l = exList(a, R.id.lv_complete);
		until(() -> l.getAdapter().getCount() == 18);
		View r = l.getAdapter().getView(0, null, l);
		// The collapsed row hides its 已还款 status; clicking complete_item_bill expands it.
		assertFalse(texts(r).contains("已还款"));
		r.findViewById(R.id.complete_item_bill).performClick();
		assertTrue(texts(r).contains("已还款"));
		l.setSelection(17);
		settle();
		pull(a.findViewById(R.id.lv_complete), -600);
		until(() -> l.getAdapter().getCount() == 20);
		assertTrue(texts(a.findViewById(R.id.lv_complete)).contains("没有更多数据了"));
	}

	@Test
	public void billListsEmptyLoginExpiredOrNoNetwork() throws Exception {
		// lisi has no completed bills, so the list toasts 暂无数据; once lisi is removed on the server
		// the collecting list brings up a login dialog; with the server stopped the list toasts
		// msg_bad_net and its header must not stay at 正在刷新.
		login("lisi", "654321");
		CompleteBillActivity a = open(CompleteBillActivity.class, intent(CompleteBillActivity.class));
		exList(a, R.id.lv_complete);
		until(() -> "暂无数据".equals(lastToast()));
		server.data().getJSONArray("users").remove(server.user("lisi"));
		CollectingBillActivity c = open(CollectingBillActivity.class, intent(CollectingBillActivity.class));
		exList(c, R.id.lv_collecting);
		until(() -> ShadowDialog.getLatestDialog() != null && dialogText().contains("登录"));
		server.stop();
		CompleteBillActivity e = open(CompleteBillActivity.class, intent(CompleteBillActivity.class));
		exList(e, R.id.lv_complete);
		until(() -> e.getString(R.string.msg_bad_net).equals(lastToast()));
		assertFalse(texts(e.findViewById(R.id.lv_complete)).contains("正在刷新"));
	}

	@Test
	public void fundsManageOpensRecordCardsAndBills() throws Exception {
		login("test", "123456");
		// A bare Activity hosts the start call so the intent CommonActivity.start sends can be
		// read from its shadow.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		CommonActivity.start(host, FundsManageFragment.class.getName());
		CommonActivity c = open(CommonActivity.class, nextStarted(host));
		// ids and to are parallel arrays: the records, card and bill entries open
		// DealRecordActivity, CreditSetActivity and BillActivity, in that order.
		int[] ids = { R.id.fundsRecord, R.id.cardManage, R.id.bill };
		Class<?>[] to = { DealRecordActivity.class, CreditSetActivity.class, BillActivity.class };
		for (int k = 0; k < 3; k++) {
			c.findViewById(ids[k]).performClick();
			assertEquals(to[k].getName(), nextStarted(c).getComponent().getClassName());
		}
	}
}
